/*
 * Builds one ad's frame: an image per creative URL, an optional auto-playing video and a top-right
 * close button, each tap routed to its own listener. A main-looper handler turns message codes
 * into a close, a first-creative click or a click-URL open, so any thread may post them.
 * closeListener gets onShow at most once, from onVisibilityChanged.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.event.AnimationProvider;
import com.tnkfactory.ad.pub.event.ClickListener;
import com.tnkfactory.ad.pub.event.ClickUrls;
import com.tnkfactory.ad.pub.event.CloseListener;
import com.tnkfactory.ad.pub.event.CloseSimpleListener;
import com.tnkfactory.ad.pub.event.IconLoader;
import com.tnkfactory.ad.pub.event.LayoutChangeListener;
import com.tnkfactory.ad.pub.event.ScrollChangeListener;
import com.tnkfactory.ad.pub.event.StringDecoder;

import java.util.UUID;

/**
 * The ad's frame: one image per creative, a close button, and the video when the ad has one.
 * Clicks, tags and closes reach it through its handler.
 */
public class AdBaseView extends RelativeLayout {
    public AdConfig adConfig;
    public CloseListener closeListener = null;
    public Animation showAnimation;
    public Animation closeAnimation;
    /**
     * A fresh UUID per frame, sent in every click URL the handler builds, so clicks from one
     * showing share one id.
     */
    public final String sessionId = UUID.randomUUID().toString();
    public boolean askBeforeClose = true;
    public final ViewRegistry viewRegistry = new ViewRegistry();
    public Handler handler;
    public boolean shown = false;

    public AdBaseView(Context context, int width, int height, AdConfig adConfig, boolean popup) {
        super(context);
        this.adConfig = adConfig;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Calling equals on the literal also handles a null position, which gets the bottom
        // animation like any value other than TOP.
        Animation[] animations = AnimationProvider.getAnimations("TOP".equals(adConfig.position) ? 4 : 3);
        showAnimation = animations[0];
        closeAnimation = animations[1];
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AdListener.CLOSE_SIMPLE || msg.what == AdListener.CLOSE_EXIT) {
                    close(msg.what, true);
                } else if (msg.what == 8) {
                    // Acts as a tap on the first creative: a ClickListener for index 0 runs with
                    // the frame as the clicked view.
                    new ClickListener(AdBaseView.this, 0).onClick(AdBaseView.this);
                } else if (msg.what == 1) {
                    // arg1 is the ad id: arg1 7, adType 2 and groupId 5 give
                    // ad_id=7&ad_type=2&group_id=5&index=0 plus this frame's session id.
                    ClickUrls.open(getContext(), ClickUrls.build(msg.arg1, AdBaseView.this.adConfig.adType,
                            AdBaseView.this.adConfig.groupId, 0, sessionId), true);
                }
            }
        };

        // Each creative fills the frame, and later ones lie over earlier ones; its ClickListener
        // carries its index. An empty entries list adds no images.
        for (int i = 0; i < adConfig.entries.size(); i++) {
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new ClickListener(this, i));
            addView(image, new LayoutParams(-1, -1));
            final String url = adConfig.entries.get(i);
            // One thread per image, since IconLoader.load blocks on the network and posts the
            // bitmap back itself.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IconLoader.load(url, image);
                }
            }).start();
        }
        if (adConfig.videoUrl != null) {
            AutoPlayController controller = new AutoPlayController(context, new MediaView(context, adConfig));
            addView(controller, new LayoutParams(-1, -1));
            // The decoder hands back its argument unchanged, so lookups must pass the same string
            // through the same call to match.
            viewRegistry.register(StringDecoder.decode("c77c179fed549e"), controller);
        }
        Button closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setOnClickListener(new CloseSimpleListener(this));
        LayoutParams closeParams = new LayoutParams(-2, -2);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);

        if (popup) {
            // the back key reaches the focused view only
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
        getViewTreeObserver().addOnScrollChangedListener(new ScrollChangeListener(this));
        // Runs last, after all children exist; an override in a subclass runs before that
        // subclass's own field initializers and constructor body.
        initLayoutListener();
    }

    public void initLayoutListener() {
    }

    /**
     * The tag is a link.
     */
    public void handleAction(String tag) {
        ClickUrls.open(getContext(), tag, true);
    }

    public void close(int type, boolean anim) {
        dismiss(type, anim);
    }

    public void dismiss(int type, boolean anim) {
    }

    public void onLayoutChanged() {
        // Only focusable frames pull focus back, so after a layout pass the back key keeps
        // reaching a popup.
        if (isFocusable() && !isFocused()) {
            requestFocus();
        }
    }

    public void onVisibilityChanged() {
        // The flag is set even without a listener, so a listener attached later never gets onShow
        // for this frame.
        if (!shown) {
            shown = true;
            if (closeListener != null) {
                closeListener.onShow();
            }
        }
    }
}
