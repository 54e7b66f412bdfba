// Stand-in for AppCenter Analytics: only named as a service to start; it records nothing.
package com.microsoft.appcenter.analytics;

public final class Analytics {
}
