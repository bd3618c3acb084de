/*
 * Listens to orientation sensor events and maps the activity's current display rotation to an
 * orientation value through ScreenUtils. The listener hears only when that value changes.
 * Listening starts in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public final class OrientationTracker {

  public OrientationEventListener orientationListener;
  /**
   * Starts at -1 so that the first value that differs from it gets reported.
   */
  int lastOrientation = -1;
  Context context;
  PlayerStateListener listener;

  public OrientationTracker(Context context,
          PlayerStateListener listener) {
    this.context = context;
    this.listener = listener;

    this.orientationListener = new OrientationEventListener(context,
            SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public final void onOrientationChanged(int angle) {
        // The sensor angle is ignored and the display rotation is read instead, so context must be
        // an Activity or the cast fails.
        int currentOrientation = ScreenUtils.toOrientation(ScreenUtils.getRotation((Activity) OrientationTracker.this.context));
        if (currentOrientation != lastOrientation) {
          lastOrientation = currentOrientation;
          OrientationTracker.this.listener.onOrientationChanged(lastOrientation);
        }
      }
    };
    this.orientationListener.enable();
  }
}
