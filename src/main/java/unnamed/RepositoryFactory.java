/*
 * Lazily builds the app's repositories and managers and keeps them as static singletons, one field
 * per type, with every method synchronized on the class so two threads can't build two instances.
 * Dependencies arrive as arguments from ServiceLocator, and most repositories also get a new
 * ApiService from ServiceLocator.provideRequestCreator. Arguments matter only on the call that
 * builds an instance; later calls return the cached one. obtainAccountRepository,
 * obtainProfileRepository and obtainContactRepository instead build a new instance on every call
 * and overwrite their field.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

public class RepositoryFactory {

    /**
     * Each field is read and written only inside synchronized static methods, so all access goes
     * through the class lock.
     */
    private static SearchModel searchRepository;
    private static ShowtimesRepository movieTimeRepository;
    private static TicketDataSource locationRepository;
    private static SupportRepository contactRepository;
    private static AccountContract accountRepository;
    private static ProfileContract profileRepository;
    private static DetailContract theaterRepository;
    private static FavoritesContract favoriteRepository;
    private static SignInCallbacks logInRepository;
    private static SocialApi movieRepository;
    private static GoNowInteractor goNowRepository;
    private static NewsRepository newsRepository;
    private static AppIndexRepository appIndexRepository;
    private static RatePromptRepository mainRepository;
    private static GiftCardRepository giftCardRepository;
    private static AdResultListener configManager;

    public static synchronized GoNowInteractor obtainGoNowRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        // Only context is null-checked at runtime; @NonNull on preferencesDAO is an annotation
        // alone, so a null reaches the constructor.
        Preconditions.checkNotNull(context);

        if (goNowRepository == null) {
            // The ApiService is created only while building, so the cached instance keeps the
            // first one for the life of the process.
            goNowRepository = new GoNowInteractorImpl(context, preferencesDAO, ServiceLocator.provideRequestCreator(context));
        }

        return goNowRepository;
    }

    public static synchronized TicketDataSource obtainLocationRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);

        if (locationRepository == null) {
            locationRepository = new CityLocationRepository(context, preferencesDAO, ServiceLocator.provideRequestCreator(context));
        }

        return locationRepository;
    }

    /**
     * The parameter appIndexRepository shadows the static field of the same name; inside this
     * method the name means the argument.
     */
    public static synchronized DetailContract obtainTheaterRepository(@NonNull Context context, @NonNull TheaterDao sessionDAO, @NonNull AppSettings preferencesDAO, AppIndexRepository appIndexRepository) {
        Preconditions.checkNotNull(context);

        if (theaterRepository == null) {
            theaterRepository = new TheaterRepositoryImpl(context, sessionDAO, preferencesDAO, appIndexRepository, ServiceLocator.provideRequestCreator(context));
        }

        return theaterRepository;
    }

    public static synchronized SocialApi obtainMovieRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO, @NonNull UserDataSource cacheDAO, @NonNull ConfigStore configDAO, AppIndexRepository appRepository) {
        Preconditions.checkNotNull(context);

        // provideNetworkComponent runs on every call, before the null check, so its cost is paid
        // even when the cached repository is returned.
        NetworkComponent networkComponent = ServiceLocator.provideNetworkComponent(context);

        if (movieRepository == null) {
            // The same component fills two constructor parameters.
            movieRepository = new MovieDataManager(context,networkComponent,networkComponent, preferencesDAO, ServiceLocator.provideRequestCreator(context), cacheDAO, configDAO, appRepository, ServiceLocator.provideRequestProvider(context));
        }

        return movieRepository;
    }

    public static synchronized SearchModel obtainSearchRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);

        if(searchRepository == null) {
            searchRepository = new SearchRepository(context, preferencesDAO);
        }

        return searchRepository;
    }

    public static synchronized ShowtimesRepository obtainMovieTimeRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);
        // Together with obtainConfigManager, the only place that also null-checks a storage
        // argument at runtime.
        Preconditions.checkNotNull(preferencesDAO);

        if(movieTimeRepository == null) {
            movieTimeRepository = new ShowtimesRepositoryImpl(context,ServiceLocator.provideRequestCreator(context), preferencesDAO, ServiceLocator.provideRequestProvider(context));
        }

        return movieTimeRepository;
    }

    public static synchronized AccountContract obtainAccountRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO, @NonNull TicketStore credentialDAO) {
        Preconditions.checkNotNull(context);

        // No null check on the field: each call builds a new AccountPresenter2 and replaces the
        // stored one, while earlier callers keep their own instance.
        accountRepository = new AccountPresenter2(context, preferencesDAO,credentialDAO, ServiceLocator.provideRequestCreator(context));

        return accountRepository;
    }

    public static synchronized ProfileContract obtainProfileRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);

        // Built fresh on every call, like the account repository.
        profileRepository = new ProfilePresenter2(context, preferencesDAO, ServiceLocator.provideRequestCreator(context));

        return profileRepository;
    }

    public static synchronized SignInCallbacks obtainLogInRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO, @NonNull ConfigStore config) {
        Preconditions.checkNotNull(context);

        if (logInRepository == null) {
            logInRepository = new LoginInteractor(context, preferencesDAO, config, ServiceLocator.provideRequestCreator(context));
        }

        return logInRepository;
    }

    public static synchronized FavoritesContract obtainFavoriteRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);

        if (favoriteRepository == null) {
            favoriteRepository = new FavoritesPresenter(context, preferencesDAO, ServiceLocator.provideRequestCreator(context));
        }

        return favoriteRepository;
    }

    public static synchronized SupportRepository obtainContactRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO) {
        Preconditions.checkNotNull(context);

        // Built fresh on every call, like the account repository.
        contactRepository = new SupportRepositoryImpl(context, preferencesDAO, ServiceLocator.provideRequestCreator(context));

        return contactRepository;
    }

    /**
     * encryDAO is neither annotated nor checked, so a null passes through to NewsRepositoryImpl.
     */
    public static synchronized NewsRepository obtainNewsRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO, NewsStorage encryDAO) {
        Preconditions.checkNotNull(context);

        // Created before the null check, as in obtainMovieRepository, so every call pays for it.
        NetworkComponent networkComponent = ServiceLocator.provideNetworkComponent(context);

        if (newsRepository == null) {
            newsRepository = new NewsRepositoryImpl(networkComponent,networkComponent, ServiceLocator.provideRequestCreator(context),preferencesDAO, encryDAO);
        }

        return newsRepository;
    }

    public static synchronized AppIndexRepository obtainAppIndexRepository(@NonNull Context context, @NonNull UserDataSource cacheDAO, @NonNull TheaterDao sessionDAO) {
        Preconditions.checkNotNull(context);

        if (appIndexRepository == null) {
            // cacheDAO and sessionDAO are not checked; only context is.
            appIndexRepository = new AppIndexer(context, cacheDAO, sessionDAO);
        }

        return appIndexRepository;
    }

    /**
     * Takes no context and checks nothing; the preferences object from the first call is kept for
     * good.
     */
    public static synchronized RatePromptRepository obtainMainRepository(@NonNull AppSettings preferencesDAO) {
        if(mainRepository == null) {
            mainRepository = new RatePromptRepositoryImpl(preferencesDAO);
        }

        return mainRepository;
    }

    public static synchronized GiftCardRepository obtainGiftCardRepository(@NonNull Context context, @NonNull AppSettings preferencesDAO, @NonNull GiftCardDao giftDAO) {
        Preconditions.checkNotNull(context);

        if (giftCardRepository == null) {
            giftCardRepository = new GiftCardRepositoryImpl(context, preferencesDAO,giftDAO, ServiceLocator.provideRequestCreator(context));
        }

        return giftCardRepository;
    }

    /**
     * After clearing, the next obtainGiftCardRepository call builds a new instance from the
     * arguments it gets, while callers holding the old one keep using it.
     */
    public static synchronized void clearGiftCardRepository() {
        giftCardRepository = null;
    }

    /**
     * No context is needed here because ConfigSyncManager is built from the store and the API
     * alone.
     */
    public static synchronized AdResultListener obtainConfigManager(@NonNull ConfigStore configurationDAO, @NonNull ConfigServiceApi configApi) {
        Preconditions.checkNotNull(configurationDAO);
        Preconditions.checkNotNull(configApi);

        if (configManager == null) {
            configManager = new ConfigSyncManager(configurationDAO, configApi);
        }

        return configManager;
    }

}
