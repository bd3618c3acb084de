/*
 * Sets up analytics, ads, crash reporting, attribution and deep linking once per process, before
 * any activity starts, then records the sign-in status and starts a remote config fetch. onCreate
 * runs these setup calls in a fixed order inside one try block, so an exception at any step skips
 * every later step and is only printed. getTracker lazily builds the one Google Analytics tracker
 * that activities share for screen views. buildRequestInfo assembles API request headers from the
 * locale, the device and the build, and adds basic auth when the config allows it.
 */
package pe.jalvedex.movil;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.Map;

import unnamed.AdProvider;
import unnamed.AnalyticsLifecycle;
import unnamed.ApiConfig;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsManager;
import unnamed.AppDataRepository;
import unnamed.SettingsProvider;
import unnamed.AppUtils;
import unnamed.CheckoutState;
import unnamed.Config;
import unnamed.ConversionListener;
import io.branch.referral.Branch;
import unnamed.EventTracker;
import unnamed.KitInitializer;
import unnamed.LogTree;
import unnamed.Logger2;
import unnamed.RemoteConfigManager;
import unnamed.ServiceLocator;
import unnamed.RequestHeaders;
import unnamed.ServiceKeys;
import unnamed.AppSettings;

public class FandangoApp extends Application {

    public static final boolean enabled = true;
    public CheckoutState appComponent;
    /**
     * Created on the first getTracker() call and reused after that; the synchronized getter guards
     * it.
     */
    private Tracker mTracker;
    /**
     * Assigned near the end of onCreate, so it stays null if any earlier setup step throws.
     */
    private AppSettings userPreferencesDAO;

    static{
        // The static initializer runs when the class loads, before onCreate, so every activity
        // created later gets the system-following night mode as its default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
    @Override
    public void onCreate() {
        // These two calls run before super.onCreate() and outside the try block, so an exception
        // here is not caught by the handler below.
        AnalyticsManager.setCredentials("YOUR_ACCOUNT_ID", "YOUR_ACCOUNT_TOKEN");
        AnalyticsLifecycle.register(this);
        super.onCreate();

        // Any exception stops the rest of the sequence, and the catch only prints the stack trace,
        // so the app keeps running with partial setup.
        try {
            setupComscore();

            //ADMOB
            MobileAds.initialize(getApplicationContext());

            //INSTALL FACEBOOK
            AdProvider.INSTANCE.initialize(getApplicationContext());
            AppEventsLogger.activateApp(this);

            // The crash-reporting core is built with disabled(false), so reporting is on, and
            // KitInitializer starts the kit for this application.
            CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
            Crashlytics crashlyticsKit = new Crashlytics.Builder().core(core).build();
            KitInitializer.start(this, crashlyticsKit);

            AnalyticsHelper.init(this, SettingsProvider.createDefault().createCache(this));

            Logger2.plant(new LogTree());

            ServiceKeys.setApiKey("YOUR_API_KEY");

            String trackingId;
            final AnalyticsManager analyticsManager = AnalyticsManager.getInstance(getApplicationContext());
            // Writes back the location the manager already holds, then sets opt-out to false and
            // enables reporting, so every launch through this path starts with reporting on.
            analyticsManager.setLocation(analyticsManager.getLocation());
            analyticsManager.setOptOut(false);
            analyticsManager.setReportingEnabled(true);

            // The tracking id is read after that setup and set as the customer user id before
            // initAppsFlyer(), so the id is in place when tracking starts.
            trackingId = analyticsManager.getTrackingId();

            // AppsFlyer
            EventTracker.getInstance().setCustomerUserId(trackingId);
            initAppsFlyer();

            // Creates the Branch instance that InitActivity later obtains with Branch.getInstance
            // to start a session.
            Branch.getAutoInstance(this);

            // Reports a conversion with value "1.00"; the final false marks it as non-repeatable.
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", false);

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // This tracker comes from the tracking_id resource with advertising id collection on,
            // and it is not stored; getTracker() builds a separate tracker from the global_tracker
            // XML.
            analytics.newTracker(R.string.tracking_id).enableAdvertisingIdCollection(true);

            userPreferencesDAO = new AppDataRepository(this);
            // A null getFilter() resets the sync time to 0, and the same null check then reports
            // the user as not signed in; a non-null filter counts as signed in.
            if (userPreferencesDAO.getFilter() == null) {
                userPreferencesDAO.setSyncTime(0);
            }
            AnalyticsHelper.trackSignInStatus(userPreferencesDAO.getFilter() != null);
            RemoteConfigManager.fetchRemoteConfig();
        } catch (Exception e) { e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any setup code
        // loads classes from secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that first calls racing from several threads still create only one tracker.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * The publisher configuration is added before Analytics.start, so it is already part of the
     * configuration when collection begins.
     */
    private void setupComscore() {
        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                .publisherId("YOUR_PUBLISHER_ID")
                .publisherSecret("YOUR_PUBLISHER_SECRET").build();
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.start(getApplicationContext());
    }

    /**
     * Builds a listener that only logs, then initializes the event tracker with the dev key, sets
     * the project number and starts tracking, in that order.
     */
    public void initAppsFlyer() {

        ConversionListener conversionDataListener =new ConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> attributionData) {
                // Logs every attribution pair first, then four named fields; a missing key makes
                // get() return null, which is logged as the text "null".
                for (String attrName : attributionData.keySet()) {
                    Logger2.debug("AppsFlyer_4.8.11 attribute: " + attrName + " = " + attributionData.get(attrName));
                }
                String status = " Install Type: " + attributionData.get("af_status");
                String source = " Media Source: " + attributionData.get("media_source");
                String installTime = " Install Time(GMT): " + attributionData.get("install_time");
                String clickTime = " Click Time(GMT): " + attributionData.get("click_time");
                Logger2.debug("AppsFlyer_4.8.11" + status);
                Logger2.debug("AppsFlyer_4.8.11" + source);
                Logger2.debug("AppsFlyer_4.8.11" + installTime);
                Logger2.debug("AppsFlyer_4.8.11" + clickTime);
            }

            // Attribution data delivered here is ignored.
            @Override
            public void onAttributionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger2.error("AppsFlyer_4.8.11 error onInstallConversionFailure " + errorMessage);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger2.error("AppsFlyer_4.8.11 error onAttributionFailure " + errorMessage);
            }
        };

        String devKey = "YOUR_APPSFLYER_DEV_KEY";

        EventTracker.getInstance().init(devKey, conversionDataListener, getApplicationContext());
        EventTracker.getInstance().setProjectNumber("YOUR_PROJECT_NUMBER");
        EventTracker.getInstance().startTracking(this);
    }

    /**
     * Headers come from the current device state. For example, with locale es_PE the
     * Accept-Language value is "es-PE", and with version code 42 the fingerprint header is the
     * text "42".
     */
    public RequestHeaders buildRequestInfo() {
        RequestHeaders requestHeaders = new RequestHeaders();

        // When the locale has no country, getCountry() returns an empty string, which gives a
        // value such as "es-".
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        // appVersion stays "" if the package lookup throws NameNotFoundException, so both the
        // user-agent and app-version headers are empty in that case.
        String appVersion = "";
        try {
            appVersion = getString(R.string.app_name) + " - Android - " + Build.MODEL + " - " + Build.VERSION.RELEASE + " - " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        requestHeaders.setContentType("application/json");
        requestHeaders.setAcceptLanguage(language);
        requestHeaders.setUserAgent(appVersion);
        requestHeaders.setFingerprint(Integer.toString(AppUtils.getVersionCode(this)));
        requestHeaders.setAppVersion(appVersion);
        requestHeaders.setClientIp(AppUtils.getLocalIpAddress());

        // Basic auth is only sent when the domain config does not use request signing
        Config config = SettingsProvider.createDefault().createConfig(this).getConfig();
        // A null config also leaves basic auth off; the credentials come from ServiceLocator only
        // when the flag is true.
        boolean isSigningApiEnabled = config != null && !config.isSigningApi();
        if (isSigningApiEnabled) {
            ApiConfig apiConfig = ServiceLocator.provideRequestProvider(this);
            requestHeaders.setBasicAuth(apiConfig.getAuthUser(), apiConfig.getAuthPassword());
        }

        return requestHeaders;
    }

    /**
     * Copies each map entry into the Bundle as a string extra; the Bundle's initial capacity is
     * the map size.
     */
    private Bundle from(Map<String, String> params) {
        Bundle bundle = new Bundle(params.size());
        for (Map.Entry<String, String> param : params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        return bundle;
    }
}
