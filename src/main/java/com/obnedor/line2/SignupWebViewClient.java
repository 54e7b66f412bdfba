/*
 * Drives the fragment's embedded web page. The progress bar is shown while a page loads and hidden
 * when it finishes, load errors go to WebViewFragment.showErrorState, and navigations are routed
 * by shouldOverrideUrlLoading. Returning true there stops the WebView from loading the URL;
 * returning false lets it load normally.
 */
package com.obnedor.line2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obnedor.line2.util.FileLogger;

import com.obnedor.line2.model.UrlInfo;

final class SignupWebViewClient extends WebViewClient
{
	final WebViewFragment fragment;
	
	SignupWebViewClient(WebViewFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		FileLogger.logWarning("SIGNUP_WEBVIEW onPageFinished" + url);
		fragment.progressBar.setVisibility(View.GONE);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		FileLogger.logWarning("SIGNUP_WEBVIEW onPageStarted" + url);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks run in order. A false isSubscribed blocks every navigation, and tel: links open the
	 * dialer. A path containing /sign-in opens LoginActivity and finishes the host activity, and
	 * in signup mode a matching host goes to an external browser. line2 signup links carrying the
	 * prospect id flag call onSubscribeClick, and anything else loads in the WebView.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (!fragment.isSubscribed)
		{
			FileLogger.logWarning("SIGNUP_WEBVIEW" + "No internet connection, prevent page loading:");
			return true;
		}
		if (url.startsWith("tel:"))
		{
			Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
			try
			{
				fragment.startActivity(dialIntent);
			}
			catch (ActivityNotFoundException notFoundException)
			{
				notFoundException.printStackTrace();
			}
			// The link is consumed even when no dialer exists.
			return true;
		}
		try
		{
			UrlInfo urlInfo = WebViewFragment.parseUri(fragment, url);
			if (((String)urlInfo.getPath()).contains("/sign-in"))
			{
				fragment.startActivity(new Intent(fragment.requireActivity(), LoginActivity.class));
				fragment.requireActivity().finish();
				return true;
			}
			if ((fragment.signupMode) && (((String)urlInfo.getHost()).contains("www.voiceapp.example")))
			{
				try
				{
					fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				}
				catch (ActivityNotFoundException notFoundException)
				{
					Toast.makeText(fragment.getActivity(),
							"No application can handle this request. Please install a web browser", Toast.LENGTH_LONG).show();
					notFoundException.printStackTrace();
				}
				return true;
			}
			if ((((String)urlInfo.getScheme()).equals("line2")) 
				&& (((String)urlInfo.getHost()).contains("signup")))
			{
				// getBooleanQueryParameter is true when the parameter is present and not "false"
				// or "0". When it is absent, the link loads in the WebView.
				if (Uri.parse(url).getBooleanQueryParameter(fragment.prospectIdKey, false)) {
					try
					{
						String str = Uri.parse(url).getQueryParameter(fragment.prospectIdKey);
						FileLogger.logWarning("SIGNUP_WEBVIEW " + fragment.prospectIdKey + " key value is:" + str);

						fragment.host.onSubscribeClick();
					}
					catch (Exception exception)
					{
						FileLogger.logError("SIGNUP_WEBVIEW " + fragment.prospectIdKey + " key dose not exist" + exception.getMessage());
						return false;
					}
				} else {
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch (NullPointerException nullPointerException)
		{
			// A null path, host or scheme makes the checks throw, and the URL is then left to the
			// WebView.
			return false;
		}
		return true;
	}
	
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		WebViewFragment.showErrorState(fragment, errorCode, description);
	}
}
