/*
 * Key-value storage over one Android SharedPreferences file named by PREFS_NAME, opened in mode 0,
 * the private mode, on every call rather than held in a field. Writes use commit(), which writes
 * synchronously and returns whether the change reached persistent storage, and each put method
 * passes that boolean back. When a key is missing, reads fall back to null for strings and zero
 * for int and long, while getIntOrDefault and getBooleanOrDefault take the fallback from the
 * caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStore implements PreferenceStore {

    final Context context;

    /**
     * Every instance reads and writes this same file, so the separate stores DefaultAppFactory
     * builds share one set of keys.
     */
    public static final String PREFS_NAME = "shPrfPapaya";

    public SharedPreferencesStore(Context context) {
        this.context = context;
    }

    @Override
    public boolean putString(String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(key, value);
        return editor.commit();

    }

    @Override
    public String getString2(String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString(key, null);
    }

    @Override
    public int getInt2(String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
    }

    @Override
    public int getIntOrDefault(String key, int number) {
        return context.getSharedPreferences(PREFS_NAME, 0).getInt(key, number);
    }

    @Override
    public long getLong2(String key) {
        return context.getSharedPreferences(PREFS_NAME, 0).getLong(key, 0l);
    }

    @Override
    public boolean getBooleanOrDefault(String key, boolean value) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(key, value);
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    @Override
    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    @Override
    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

}
