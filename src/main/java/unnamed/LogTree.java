package unnamed;

import android.util.Log;

/**
 * Tree planted in {@link Logger2}: writes each message to logcat, tagged with the name of the
 * class that logged it.
 */
public class LogTree {

    void log(int priority, String message, Throwable t) {
        if (t != null) {
            message = message == null || message.isEmpty()
                    ? Log.getStackTraceString(t)
                    : message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, createTag(), message == null ? "" : message);
    }

    private String createTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(LogTree.class.getName()) && !name.equals(Logger2.class.getName())) {
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "Logger2";
    }
}
