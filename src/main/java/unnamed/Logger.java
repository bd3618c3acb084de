/*
 * Static wrapper around android.util.Log. Each warn, error, verbose, debug and info overload
 * passes its priority, tag, message and optional throwable to logInternal, which drops the call
 * while the shared static flag is false and otherwise prints one logcat entry. The flag starts
 * false, so nothing is written until setEnabled(true) is called.
 */
package unnamed;

import android.util.Log;

/**
 * Static logging facade that only writes to logcat while {@link #sEnabled} is set.
 */
public class Logger {

    /* -- FIELDS -- */

    /**
     * Logging is enabled if true. Set in {@link #setEnabled(boolean)}.
     */
    private static boolean sEnabled;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void setEnabled(
            boolean enabled
    ) {
        sEnabled = enabled;
    }

    public static void warn(
            String tag,
            String msg
    ) {
        logInternal(Log.WARN, tag, msg, null);
    }

    public static void warn(
            String tag,
            String msg,
            Throwable tr
    ) {
        logInternal(Log.WARN, tag, msg, tr);
    }

    public static void error(
            String tag,
            String msg
    ) {
        logInternal(Log.ERROR, tag, msg, null);
    }

    public static void error(
            String tag,
            String msg,
            Throwable tr
    ) {
        logInternal(Log.ERROR, tag, msg, tr);
    }

    public static void verbose(
            String tag,
            String msg
    ) {
        logInternal(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(
            String tag,
            String msg,
            Throwable tr
    ) {
        logInternal(Log.VERBOSE, tag, msg, tr);
    }

    public static void debug(
            String tag,
            String msg
    ) {
        logInternal(Log.DEBUG, tag, msg, null);
    }

    public static void debug(
            String tag,
            String msg,
            Throwable tr
    ) {
        logInternal(Log.DEBUG, tag, msg, tr);
    }

    public static void info(
            String tag,
            String msg
    ) {
        logInternal(Log.INFO, tag, msg, null);
    }

    public static void info(
            String tag,
            String msg,
            Throwable tr
    ) {
        logInternal(Log.INFO, tag, msg, tr);
    }

    /* -- HELPERS -- */

    private static void logInternal(
            int type,
            String tag,
            String msg,
            Throwable tr
    ) {
        // The flag is checked before the stack trace string is built, so disabled logging skips
        // that work.
        if (!sEnabled) {
            return;
        }

        // With a throwable, its stack trace is appended on a new line after the message: msg
        // "fail" with an exception gives "fail", a newline, then the trace.
        String stackTraceString = tr != null
                ? '\n' + Log.getStackTraceString(tr)
                : null;

        // Log.println takes the priority as an argument, so this one call serves all five levels.
        Log.println(type, tag, stackTraceString != null ? msg + stackTraceString : msg);
    }

}
