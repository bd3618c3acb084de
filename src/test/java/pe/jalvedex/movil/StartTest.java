package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.onboarding.activity.OnBoardingActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** With no user and no city saved, the splash leads to the onboarding tour. */
    @Test
    public void firstRunLandsOnOnboarding() {
        AppDriver.launch();
        Activity next = AppDriver.next(20000);
        assertEquals(OnBoardingActivity.class, next.getClass());
    }

    /** A returning user with a city saved goes from the splash to the main screen. */
    @Test
    public void returningUserLandsOnMain() {
        assertEquals(MainActivity.class, AppDriver.launchToMain().getClass());
    }
}
