package com.ralrarex.approovsdk;

/**
 * Class for internal library functionality to report events and errors.
 */
class EventReporter {
    private NativeBridge sink;

    /**
     * Instantiates an EventReporter instance.
     *
     * @param t NativeBridge that receive the events and errors.
     */
    EventReporter(NativeBridge t) {
        this.sink = t;
    }

    /**
     * Reports a library event.
     *
     * @param event The event to report.
     */
    void report(LogEvent event) {
        // Events without details pass null as the details argument.
        this.sink.reportError(event.getCode(), null);
    }

    /**
     * Reports a library event that has supplemental details.
     *
     * @param event The event to report.
     * @param details Details to accompany the event.
     */
    void report(LogEvent event, String details) {
        this.sink.reportError(event.getCode(), details);
    }
}
