/*
 * Implemented by an ad view's owner, such as ListenerForwarder; AdBaseView and MediaView call it.
 */
package com.tnkfactory.ad.pub.event;

/**
 * What an ad view tells its owner.
 */
public interface CloseListener {
    void onShow();

    void onClose(int type);

    void onClick();

    void onVideoCompletion(int verifyCode);
}
