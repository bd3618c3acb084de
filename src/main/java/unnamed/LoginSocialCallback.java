/*
 * Reports a social login's start, cancellation, JSON profile or failure.
 */
package unnamed;

import org.json.JSONObject;

public interface LoginSocialCallback {

	void onLoginStarted();

	void onCancel();

	void onProfileReceived(JSONObject jsonObject);

	void onFailure(String message, int code);
}
