/*
 * Abstract factory for the app's storage objects; createDefault returns a new DefaultAppFactory on
 * each call, and ServiceLocator calls it once per store, so changing the subclass returned here
 * changes every store the locator builds.
 */
package unnamed;

import android.content.Context;

public abstract class SettingsProvider {

    public static SettingsProvider createDefault() {
        return new DefaultAppFactory();
    }

    public abstract NewsStorage createTokenStore(Context context);

    public abstract GiftCardDao createGiftCardSource(Context context);

    public abstract AppSettings createPreferences(Context context);

    public abstract UserDataSource createCache(Context context);

    public abstract TicketStore createCredentials(Context context);

    public abstract TheaterDao createSession(Context context);

    public abstract ConfigStore createConfig(Context context);

}
