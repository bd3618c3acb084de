/*
 * Checks that every layout in R.layout inflates inside an AppCompat activity that uses the app
 * theme. Failures are gathered and reported together rather than stopping at the first.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of R.layout inflates in an activity with the app's theme. */
    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity and its inflater are created with
        // AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        // Each public field of R.layout is read as a layout id and inflated into a fresh parent,
        // so no two layouts share a container.
        for (Field field : R.layout.class.getFields()) {
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught; each is recorded as the field name plus the
                // exception, so one run reports every failing layout.
                failures.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
