/*
 * Keeps one WebView reference, fixed at construction.
 */
package com.tnkfactory.ad.pub;

import android.webkit.WebView;

public final class WebHolder {
    public final WebView webView;

    public WebHolder(WebView webView) {
        this.webView = webView;
    }
}
