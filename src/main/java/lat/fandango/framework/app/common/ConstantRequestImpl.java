/*
 * Supplies fixed API settings and builds the HTTP headers sent with each request. The basic-auth
 * user and password come from native methods, backed by the library loaded in the static block.
 * getHeaders collects the device model, OS release, package version name and code, default locale
 * country and local IP address. It adds an Authorization header only when the ConfigStore passed
 * to the constructor holds a config whose isSigningApi() is false.
 */
package lat.fandango.framework.app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ApiConfig;
import unnamed.R;
import unnamed.AppUtils;
import unnamed.Config;
import unnamed.ConfigStore;
import unnamed.DeepLinkUtils;
import unnamed.Logger2;

public class ConstantRequestImpl implements ApiConfig {

    public static final boolean ENABLED = true;
    private ConfigStore mConfigDao;

    static {
        // Runs once when the class is first initialised, so the native methods are linked before
        // any instance can call getAuthUser or getAuthPassword.
        System.loadLibrary("native-lib");
    }

    public ConstantRequestImpl(ConfigStore configStore) {
        mConfigDao = configStore;
    }

    @Override
    public String getApiUrl() {
        return "https://rest.example/";
    }

    @Override
    public String getScheme() {
        return DeepLinkUtils.getUrlScheme().replace("://", "");
    }

    @Override
    public native String getAuthUser();

    @Override
    public native String getAuthPassword();

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getAppSecret() {
        return "";
    }

    @Override
    public HashMap<String, String> getHeaders(Context context) {
        // Fallback kept if the package lookup below throws; for a model "X1" on release "9" it is
        // "X1 - 9".
        String userAgent = Build.MODEL + " - " + Build.VERSION.RELEASE;
        try {
            userAgent = context.getString(R.string.user_agent) + " - Android - " + Build.MODEL + " - " + Build.VERSION.RELEASE + " - " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.e(e, e.getMessage());
        }

        // The language part is always "es", joined to the default locale's country code, so a
        // country of "MX" gives "es-MX".
        String country = "es-" + Locale.getDefault().getCountry();

        String appVersion;
        try {
            appVersion = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Used as the version code when the package info cannot be read.
            appVersion = "111";
            Logger2.e(e, e.getMessage());
        }

        String clientIp = AppUtils.getLocalIpAddress();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("Accept-Language", country == null ? "es" : country);
        headers.put("app-version", appVersion);
        headers.put("Fingerprint", userAgent);
        // When no local IP address is found, the user-agent string fills this header instead.
        headers.put("Client-Ip", clientIp != null ? clientIp : userAgent);
        Config config = mConfigDao.getConfig();
        // Basic credentials are added only when a config exists and isSigningApi() returns
        // false. With no config there is no Authorization header.
        boolean signedApi = config != null ? !config.isSigningApi() : false;
        if (signedApi) {
            headers.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", getAuthUser(), getAuthPassword()).getBytes(), Base64.NO_WRAP));
        }
        return headers;
    }
}
