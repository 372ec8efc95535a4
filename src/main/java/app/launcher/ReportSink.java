package app.launcher;

/**
 * Receives report events, with codes, timings or key-value pairs.
 */
public interface ReportSink {
    public static final int ERROR_GENERIC = -1;
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_TIMEOUT = -3;
    public static final int ERROR_CANCELLED = -4;
    public static final int ERROR_PARSE = -5;
    public static final int ERROR_IO = -6;

    /**
     * Log a general report event.
     *
     * @param event the report event description
     */
    void log(String event);

    /**
     * Log a report event with an associated code.
     *
     * @param tag the report event tag
     * @param code the event code
     * @param message the event message
     */
    void logCode(String tag, int code, String message);

    /**
     * Log the elapsed time of a report event.
     *
     * @param tag the report event tag
     * @param startTime the start timestamp
     * @param endTime the end timestamp
     */
    void logTiming(String tag, long startTime, long endTime);

    /**
     * Log a key-value pair for a report event.
     *
     * @param key the event key
     * @param value the event value
     */
    void logPair(String key, String value);
}
