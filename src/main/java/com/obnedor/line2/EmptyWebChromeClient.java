/*
 * A WebChromeClient that overrides nothing, so every callback keeps the platform's default
 * behavior.
 */
package com.obnedor.line2;

import android.webkit.WebChromeClient;

final class EmptyWebChromeClient extends WebChromeClient {
}
