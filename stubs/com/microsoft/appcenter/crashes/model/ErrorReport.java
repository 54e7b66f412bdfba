// Stand-in for AppCenter's ErrorReport: a crash report (the app reads nothing from it).
package com.microsoft.appcenter.crashes.model;

/**
 * Empty here, unlike AppCenter's ErrorReport, which carries the crash's id and stack trace.
 */
public class ErrorReport {
}
