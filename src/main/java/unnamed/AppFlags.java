/*
 * Static mutable fields shared by the whole process; their values are lost when the process
 * restarts.
 */
package unnamed;

public class AppFlags {

    public static String token = null;

    public static String value = null;

    public static boolean isEnabled = false;

    public static boolean isReady = false;

}
