/*
 * Keeps every page load inside the WebViewFragment's own WebView and shows its progress bar from
 * the start of each page load until it finishes.
 */
package com.obnedor.line2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewFragmentClient extends WebViewClient {
    final WebViewFragment fragment;

    public WebViewFragmentClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url){
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap){
        super.onPageStarted(view, url, bitmap);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url){
        // Loading the URL here and returning true tells WebView the navigation was handled, so
        // links never open in another app.
        view.loadUrl(url);
        return true;
    }
}
