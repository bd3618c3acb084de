/*
 * Builds each repository's dependencies and hands them to RepositoryFactory, which decides whether
 * to build or return a cached instance. Every provide method calls
 * SettingsProvider.createDefault() again, so each call creates a fresh DefaultAppFactory and fresh
 * storage objects even when RepositoryFactory returns a cached repository and ignores them.
 * RepositoryFactory calls back into provideRequestCreator, provideRequestProvider and
 * provideNetworkComponent while building. provideTheaterRepository and provideMovieRepository
 * fetch the app index repository first, so that singleton is always built before either of them.
 */
package unnamed;

import android.content.Context;

import lat.fandango.framework.app.common.ConstantRequestImpl;

public class ServiceLocator {

    public static GoNowInteractor provideGoNowRepository(Context context) {
        return RepositoryFactory.obtainGoNowRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static TicketDataSource provideLocationRepository(Context context) {
        return RepositoryFactory.obtainLocationRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static DetailContract provideTheaterRepository(Context context) {
        // Java evaluates the arguments first, so provideAppIndexRepository runs here even when the
        // theater repository is already cached; createDefault() is called twice, giving two
        // field-less factories with equal results.
        return RepositoryFactory.obtainTheaterRepository(context, SettingsProvider.createDefault().createSession(context), SettingsProvider.createDefault().createPreferences(context), provideAppIndexRepository(context));
    }

    public static SocialApi provideMovieRepository(Context context) {
        // Arguments follow obtainMovieRepository's order: preferences, cache, config, then the app
        // index repository.
        return RepositoryFactory.obtainMovieRepository(context, SettingsProvider.createDefault().createPreferences(context), SettingsProvider.createDefault().createCache(context), SettingsProvider.createDefault().createConfig(context), provideAppIndexRepository(context));
    }

    public static SearchModel provideSearchRepository(Context context) {
        return RepositoryFactory.obtainSearchRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static AccountContract provideAccountRepository(Context context) {
        return RepositoryFactory.obtainAccountRepository(context, SettingsProvider.createDefault().createPreferences(context), SettingsProvider.createDefault().createCredentials(context));
    }

    public static ProfileContract provideProfileRepository(Context context) {
        return RepositoryFactory.obtainProfileRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static SignInCallbacks provideLogInRepository(Context context) {
        return RepositoryFactory.obtainLogInRepository(context, SettingsProvider.createDefault().createPreferences(context), SettingsProvider.createDefault().createConfig(context));
    }

    public static ShowtimesRepository provideMovieTimeRepository(Context context) {
        return RepositoryFactory.obtainMovieTimeRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static FavoritesContract provideFavoriteRepository(Context context) {
        return RepositoryFactory.obtainFavoriteRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static SupportRepository provideContactRepository(Context context) {
        return RepositoryFactory.obtainContactRepository(context, SettingsProvider.createDefault().createPreferences(context));
    }

    public static NewsRepository provideNewsRepository(Context context) {
        return RepositoryFactory.obtainNewsRepository(context, SettingsProvider.createDefault().createPreferences(context), SettingsProvider.createDefault().createTokenStore(context));
    }

    public static AppIndexRepository provideAppIndexRepository(Context context) {
        return RepositoryFactory.obtainAppIndexRepository(context, SettingsProvider.createDefault().createCache(context), SettingsProvider.createDefault().createSession(context));
    }

    public static RatePromptRepository provideMainRepository(Context context) {
        // Goes through getDefaultPreferencesDAO, which builds the same preferences object the
        // other methods create inline.
        return RepositoryFactory.obtainMainRepository(getDefaultPreferencesDAO(context));
    }

    private static AppSettings getDefaultPreferencesDAO(Context context) {
        return SettingsProvider.createDefault().createPreferences(context);
    }

    public static GiftCardRepository provideGiftCardRepository(Context context) {
        return RepositoryFactory.obtainGiftCardRepository(context, SettingsProvider.createDefault().createPreferences(context), SettingsProvider.createDefault().createGiftCardSource(context));
    }

    public static NetworkComponent provideNetworkComponent(Context applicationContext) {
        // Called by RepositoryFactory on every obtainMovieRepository and obtainNewsRepository
        // call.
        return NetworkComponent.Factory.create(applicationContext);
    }

    public static AdResultListener provideConfigManager(Context context) {
        // A new VolleyConfigServiceApi is constructed on every call; only the one passed on the
        // first call reaches ConfigSyncManager.
        return RepositoryFactory.obtainConfigManager(SettingsProvider.createDefault().createConfig(context), new VolleyConfigServiceApi(context));
    }

    public static ApiConfig provideRequestProvider(Context context) {
        // This and provideRequestCreator each wrap a new ConstantRequestImpl around a new config
        // store, so a repository's request creator and request provider hold separate objects over
        // the same preferences file.
        return new ConstantRequestImpl(SettingsProvider.createDefault().createConfig(context));
    }

    public static ApiService provideRequestCreator(Context context) {
        // Called once per repository build from RepositoryFactory, so each repository gets its own
        // CinemaApiClient.
        return new CinemaApiClient(context, new ConstantRequestImpl(SettingsProvider.createDefault().createConfig(context)), new ServiceRequestProvider());
    }

}
