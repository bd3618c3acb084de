package pe.jalvedex.movil;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v7.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;

/**
 * FandangoApp as Android starts it in a new process. Robolectric keeps the app's classes loaded
 * from one test to the next, so the static state the app builds up (its repositories, which hold
 * the previous test's context, the filter and login flags, the ticketing client) is cleared
 * first; and the manifest's content providers (Facebook's init provider among them) are created
 * before Application.onCreate, which Robolectric leaves out.
 */
public class HostedFandangoApp extends FandangoApp {

    private static final String[] PROCESS_STATE = {
            "unnamed.RepositoryFactory", "unnamed.PayV1Controller", "unnamed.MovieFilter",
            "unnamed.LoginPresenter", "pe.jalvedex.movil.app.search.activity.SearchActivity"};

    @Override
    public void onCreate() {
        try {
            for (String name : PROCESS_STATE) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        field.set(null, type == boolean.class ? false : type == int.class ? 0 : null);
                    }
                }
            }
            // FandangoApp's static initializer sets the night mode once per process.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(android.content.ContentProvider.class),
                        provider.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
