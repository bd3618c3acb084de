/*
 * Keeps the session id, the session secret and the environment name in a private SharedPreferences
 * file, reached through a lazily created shared instance. saveSessionFromHeaders takes a response
 * header map and routes each recognised header to its own save method. Each save method opens the
 * same file and writes one key with apply. The class also holds Spanish user-facing error texts as
 * constants.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Papaya {

    private static final String TAG = "PAPAYA";

    public static final String PREFS_NAME = "shPrfPapaya";

    public static final String KEY_USER_SESSION_ID = "usersessionid";

    public static final String KEY_USER_SESSION_SECRET = "usersessionsecret";

    public static final String KEY_ENVIRONMENT = "environment";

    public static final String TITLE_ERROR = "Error";

    public static final String MESSAGE_UNKNOWN_ERROR = "Ha ocurrido un error desconocido, por favor inténtalo nuevamente o más tarde.";

    public static final String MESSAGE_PARSE_ERROR = "Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.";

    public static final String MESSAGE_NO_CONNECTION = "No podemos obtener información en estos momentos. Por favor verifica tu conexión a internet o intenta nuevamente";

    private static final String MESSAGE_ERROR = "Ha ocurrido un error inesperado, por favor vuelve a intentarlo.";

    private static final String ERROR_LISTENER_NULL = "Listener no debe ser null";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Papaya papayaInstance = null;

    /**
     * Obtiene la instancia del singleton
     */
    public static Papaya getInstance() {

        if (papayaInstance == null) {
            papayaInstance = new Papaya();
        }
        return papayaInstance;
    }

    /**
     * Guarda en Shared Preferences el user session id
     */
    public void saveSessionId(Context context, String sessionId) {

        // With MODE_PRIVATE, the file is readable only by this app. apply updates the in-memory
        // preferences at once and writes to disk in the background, so a later read in the same
        // process sees the new value immediately.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_USER_SESSION_ID, sessionId);
        editor.apply();
    }

    public void saveSessionSecret(Context context, String sessionSecret) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_USER_SESSION_SECRET, sessionSecret);
        editor.apply();
    }

    /**
     * Guarda en Shared Preferences el ambiente de trabajo.
     */
    public void saveEnvironment(Context context, String environment) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(KEY_ENVIRONMENT, environment);
        editor.apply();
    }

    /**
     * Header names are looked up with Map.get, so they must match case exactly. A missing header
     * leaves the value stored by an earlier call untouched. Each present header is written on its
     * own, so a response carrying only "User-Session-Id" updates the id but keeps the old secret.
     */
    public void saveSessionFromHeaders(Context context, Map<String, String> headers) {


        String environment = headers.get("X-Environment");
        if(environment != null) {
            saveEnvironment(context, environment);
        }


        String idsession = headers.get("User-Session-Id");
        if(idsession != null) {
            saveSessionId(context, idsession );
        }

        String secretsession = headers.get("User-Session-Secret");
        if(secretsession != null) {
            saveSessionSecret(context, secretsession);
        }

    }


}
