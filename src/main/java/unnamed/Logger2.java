/*
 * Each level method maps to an Android log priority and calls write. write formats the message
 * once and passes it, with any throwable, to every planted LogTree in planting order.
 */
package unnamed;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Static logging facade: every message goes to the trees planted with {@link #plant(LogTree)};
 * nothing is written before a tree is planted.
 */
public final class Logger2 {

    /**
     * Guarded by the class lock, because plant and write are both static synchronized.
     */
    private static final List<LogTree> TREES = new ArrayList<>();

    private Logger2() {
    }

    public static synchronized void plant(LogTree tree) {
        TREES.add(tree);
    }

    public static void verbose(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    /**
     * b and log are extra names that write at debug priority, the same as debug.
     */
    public static void b(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        write(Log.DEBUG, t, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        write(Log.ERROR, t, message, args);
    }

    /**
     * Synchronized, so one message reaches every tree before the next one starts, and plant cannot
     * change the list during the loop.
     */
    private static synchronized void write(int priority, Throwable t, String message, Object[] args) {
        // Returns before formatting, so logging before any tree is planted costs no String.format
        // call.
        if (TREES.isEmpty()) {
            return;
        }
        // Formats only when arguments are given, so debug("done 100%") is printed as written; with
        // arguments, a malformed pattern throws from String.format here.
        if (message != null && args != null && args.length > 0) {
            message = String.format(message, args);
        }
        for (LogTree tree : TREES) {
            tree.log(priority, message, t);
        }
    }
}
