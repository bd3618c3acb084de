/*
 * Concrete SettingsProvider returned by createDefault; each create method builds a new storage
 * object on every call, with no caching. The config, token and gift card stores each wrap their
 * own new SharedPreferencesStore, and all of those read one preferences file, so separate
 * instances still see the same data.
 */
package unnamed;

import android.content.Context;

public class DefaultAppFactory extends SettingsProvider {

    @Override
    public AppSettings createPreferences(Context context) {
        return new AppDataRepository(context);
    }

    @Override
    public UserDataSource createCache(Context context) {
        return new MovieListCache(context);
    }

    @Override
    public TicketStore createCredentials(Context context) {
        return new PrefsTicketStore(context);
    }

    @Override
    public TheaterDao createSession(Context context) {
        return new PreferencesTheaterDao(context);
    }

    @Override
    public ConfigStore createConfig(Context context) {
        return new PreferencesConfigStore(new SharedPreferencesStore(context));
    }

    @Override
    public NewsStorage createTokenStore(Context context) {
        return new SharedPreferencesNewsStorage(new SharedPreferencesStore(context));
    }

    @Override
    public GiftCardDao createGiftCardSource(Context context) {
        return new GiftCardDaoImpl(new SharedPreferencesStore(context));
    }

}
