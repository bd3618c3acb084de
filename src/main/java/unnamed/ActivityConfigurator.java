package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

/**
 * Applies the theme the user chose on the account screen (0 day, 1 night, 2 automatic, stored in
 * AppSettings) and the screen theme each activity needs, before its views are inflated.
 */
public final class ActivityConfigurator {

    private ActivityConfigurator() {
    }

    /** Screen theme, with or without the window action bar. Called before setContentView. */
    public static void configure(Activity activity, boolean withActionBar) {
        activity.setTheme(withActionBar ? R.style.AppTheme_ActionBar : R.style.AppTheme);
    }

    /** Day/night mode of one activity, set on its delegate before the delegate's onCreate. */
    public static void configure(AppCompatActivity activity, AppCompatDelegate delegate) {
        delegate.setLocalNightMode(nightMode(savedTheme(activity)));
    }

    /** Makes the saved choice the default day/night mode of the app. */
    public static void configure(Context context) {
        AppCompatDelegate.setDefaultNightMode(nightMode(savedTheme(context)));
    }

    /** Saves the choice and applies it to the calling activity. */
    public static void changeTheme(Activity activity, int theme, AppCompatDelegate delegate) {
        preferences(activity).setLaunchCount(theme);
        AppCompatDelegate.setDefaultNightMode(nightMode(theme));
        delegate.setLocalNightMode(nightMode(theme));
    }

    public static String getTheme(Context context) {
        int theme = savedTheme(context);
        return theme == 0 ? "Light" : theme == 2 ? "Auto" : "Dark";
    }

    /** True when the day (light) theme is in force. */
    public static boolean isConfigured(Context context) {
        int theme = savedTheme(context);
        if (theme != 2) {
            return theme == 0;
        }
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode != Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNewHomeEnabled(Context context) {
        return preferences(context).isFirstLaunch();
    }

    public static void setNewHomeEnabled(Context context, boolean enabled) {
        preferences(context).setActive(enabled);
    }

    private static int savedTheme(Context context) {
        return preferences(context).getRetries();
    }

    private static int nightMode(int theme) {
        switch (theme) {
            case 0:
                return AppCompatDelegate.MODE_NIGHT_NO;
            case 2:
                return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            default:
                return AppCompatDelegate.MODE_NIGHT_YES;
        }
    }

    private static AppSettings preferences(Context context) {
        return SettingsProvider.createDefault().createPreferences(context.getApplicationContext());
    }
}
