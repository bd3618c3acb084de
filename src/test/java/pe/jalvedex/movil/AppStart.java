package pe.jalvedex.movil;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): boots FandangoApp and the launcher activity under Robolectric, follows
 * the activities the app starts by itself, and prints the one it reaches with its texts. Run it
 * with `mvn -q test -Dtest=AppStart`; the replacement servers start with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity activity = AppDriver.launch();
        for (Activity next; (next = AppDriver.next(5000)) != null; ) {
            activity = next;
        }
        System.out.println("Activity: " + activity.getClass().getName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
