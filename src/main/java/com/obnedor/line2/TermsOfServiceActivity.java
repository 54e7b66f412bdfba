/*
 * Full-screen host, with the action bar hidden, for a web view fragment that loads the platform's
 * terms of service url.
 */
package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class TermsOfServiceActivity extends Line2FragmentActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, so adding it again would stack a second copy.
		if (savedInstanceState == null)
		{
			Fragment fragment = new WebViewFragment();
			Bundle args = new Bundle();
			String url = NumberManager.getInstance().getPlatform().termsOfServiceUrl;
			// With no url, the fragment gets no arguments at all.
			if (url != null)
			{
				args.putString("webViewUrl", url);
				fragment.setArguments(args);
			}

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, fragment, "WebView");
			transaction.commit();
		}
	}
}
