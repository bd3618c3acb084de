package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.ads.conversiontracking.InstallReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReferrerJobsTest {

    /** The store's install-referrer broadcast reaches the app's receiver and is handed on to conversion tracking. */
    @Test
    public void installReferrerIsHandedOn() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        String referrer = "utm_source=job5&utm_campaign=" + System.nanoTime();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();

        // The conversion-tracking stand-in keeps the referrer it is handed.
        Field kept = InstallReceiver.class.getDeclaredField("referrer");
        kept.setAccessible(true);
        assertEquals(referrer, kept.get(null));
    }
}
