/*
 * A named event that times an interval: the start time is elapsedRealtime at construction, finish
 * subtracts it and offset from the end time, and record stores the result under a parameter chosen
 * by the name.
 */
package unnamed;

import android.os.Build;
import android.os.SystemClock;

public final class Metric extends PendingEvent {

  long value, offset;
  private long startTime, endTime;

  public Metric(String eventName) {
    this(eventName, SystemClock.elapsedRealtime());
  }

  private Metric(String eventName, long startTime) {
    super(eventName);
    this.startTime = startTime;
  }

  public final void finish(long endTime) {
    this.endTime = endTime;
    // For a start of 1000, an end of 1500 and an offset of 100, the recorded value is 400.
    record(this.endTime - startTime - offset);
  }

  public final void record(long startupTime) {
    this.value = startupTime;

    // Only "ss" and "se" add parameters; any other name only stores value.
    switch (this.name) {
      case "ss":
        put("sff", Long.toString(value));
        break;
      case "se":
        put("sst", Long.toString(value));
        put("sov", Build.VERSION.RELEASE);
        break;
      default:
        break;
    }
  }
}
