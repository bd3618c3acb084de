/*
 * Declares a sign-in contract whose implementer accepts callback objects for flag toggles,
 * messages and confirm or cancel actions. It exposes Google sign-in, URL requests, a signed
 * request submission and JSON posting. Each of these operations reports back through one of the
 * nested callback types. ResultCallback2 carries the outcomes: account loaded or updated, failure
 * code with message, session, profile and a ready GoogleApiClient.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

/**
 * Callbacks used by the sign in flow.
 */
public interface SignInCallbacks {
    interface StringCallback {
        void onMessage(String s);

        void onDismiss();
    }

    interface ActionCallback {
        void onConfirm();
        void onCancel();
    }

    interface BooleanCallback {
        void onToggle(boolean newState);
    }

    interface MessageCallback {
        void onResult(String s);

        void onError(String msg);

        void onComplete();
    }

    void setFlagCallback(BooleanCallback callback);

    void setStringCallback(StringCallback callback);

    void setActionCallback(ActionCallback callback);

    void signInWithGoogle(GoogleSignInResult result, GoogleApiClient googleApiClient, ResultCallback2 callback);

    /**
     * Uses MessageCallback, which splits a result, an error message and a completion signal into
     * separate calls.
     */
    void requestWithCallback(String url, MessageCallback callback);

    void submitRequest(String url, String method, String requestBody, String signature, String timestamp, boolean isFob, String token, boolean notifyApp, ResultCallback2 callback);

    void postJson(JSONObject jsonObject, ResultCallback2 callback);

    boolean isConnected();

    /**
     * One callback type serves several operations, so implementers receive only the methods
     * relevant to the call that produced them.
     */
    interface ResultCallback2 {
        void onAccountLoaded(ApiError apiError);

        void onFailure(int code, String message);

        void onSessionLoaded(UserInfo userInfo);

        void onProfileLoaded(UserLocation userLocation);

        void onClientReady(GoogleApiClient googleApiClient);

        void onAccountUpdated(ApiError apiError);
    }
}
