/*
 * Clickable span for LoginFragment text whose click adds a WebViewFragment, given the url under
 * webViewUrl, to the container with tag WebView. The transaction goes on the back stack under the
 * same name, so Back returns to the login screen. Drawing turns off the underline and uses the
 * colorBlurbLink color.
 */
package com.obnedor.line2;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

final class WebLinkSpan extends ClickableSpan {
    final LoginFragment fragment;
    final String url;

    WebLinkSpan(LoginFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        Bundle args = new Bundle();
        args.putString("webViewUrl", url);
        Fragment newFragment = new WebViewFragment();
        newFragment.setArguments(args);
        FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(16908290, newFragment, "WebView");
        transaction.addToBackStack("WebView");
        transaction.commit();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(fragment.getActivity().getResources().getColor(R.color.colorBlurbLink));
    }
}
