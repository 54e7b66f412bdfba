/*
 * Clickable span for LoginFragment text that opens its url inside the app in a WebViewFragment.
 * onClick passes the url as the webViewUrl argument and adds the fragment to the container with
 * tag WebView. It also pushes the transaction on the back stack, so Back removes the page.
 * updateDrawState draws the link without underline in colorBlurbLink.
 */
package com.obnedor.line2;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

final class UrlLinkSpan extends ClickableSpan {
    final LoginFragment fragment;
    final String url;

    UrlLinkSpan(LoginFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        Bundle arguments = new Bundle();
        arguments.putString("webViewUrl", url);
        Fragment newFragment = new WebViewFragment();
        newFragment.setArguments(arguments);
        FragmentTransaction beginTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        beginTransaction.add(16908290, newFragment, "WebView");
        beginTransaction.addToBackStack("WebView");
        beginTransaction.commit();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(fragment.getActivity().getResources().getColor(R.color.colorBlurbLink));
    }
}
