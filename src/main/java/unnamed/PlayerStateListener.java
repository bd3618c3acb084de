/*
 * Callbacks for player orientation changes and idle state changes.
 */
package unnamed;

public abstract class PlayerStateListener {
  public abstract void onOrientationChanged(int orientation);
  public abstract void onStateChanged(boolean isIdle);
}
