/*
 * Callback carrying the three settings flags when they change, or a cancel.
 */
package unnamed;

public interface SettingsListener {
    void onSettingsChanged(boolean hasPush, boolean rememberMe, boolean invertedKeyboard);
    void onCancel();
}
