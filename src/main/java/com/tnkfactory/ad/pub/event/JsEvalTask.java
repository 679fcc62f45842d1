/*
 * Evaluates a script by loading it as a javascript: URL in the holder's WebView; as a Runnable it
 * can be posted to the thread that owns the WebView.
 */
package com.tnkfactory.ad.pub.event;

import com.tnkfactory.ad.pub.WebHolder;

/**
 * Runs the script in the holder's WebView.
 *
 */
public final class JsEvalTask implements Runnable {
    public final WebHolder holder;
    public final String script;

    public JsEvalTask(WebHolder holder, String script) {
        this.holder = holder;
        this.script = script;
    }

    @Override
    public void run() {
        holder.webView.loadUrl("javascript:" + script);
    }
}
