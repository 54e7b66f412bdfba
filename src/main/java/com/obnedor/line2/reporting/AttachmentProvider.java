/*
 * The raw Iterable return type means callers cast each attachment themselves; the five callbacks
 * take no arguments.
 */
package com.obnedor.line2.reporting;

/**
 * Supplies the log files attached to a report, and hears how the line list is loaded and
 * selected.
 */
public interface AttachmentProvider {
    Iterable getAttachments();

    void onLinesLoaded();

    void onLineSelected();

    void onLineDeselected();

    void onSelectionStarted();

    void onSelectionFinished();
}
