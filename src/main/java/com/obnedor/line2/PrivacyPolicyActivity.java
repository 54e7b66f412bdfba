/*
 * Hides the action bar and adds a WebViewFragment that carries the platform's privacy policy URL.
 */
package com.obnedor.line2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows the platform's privacy policy page in a WebViewFragment.
 */
public class PrivacyPolicyActivity extends Line2FragmentActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		// Runs only on first creation; a recreated activity gets the fragment back from the
		// fragment manager.
		if (savedInstanceState == null)
		{
			Fragment fragment = new WebViewFragment();
			Bundle args = new Bundle();
			String url = NumberManager.getInstance().getPlatform().privacyPolicyUrl;
			// With no URL, the fragment is added without any arguments.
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
