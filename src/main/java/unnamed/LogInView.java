/*
 * Callbacks the login presenter uses to drive the sign-in screen. They cover progress, field and
 * general errors, session labels, Google connection resolution, the forgot-password dialog,
 * Facebook login and the hand-off after login. LogInFragment implements it.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public interface LogInView {
	void showProgress();
	void hideProgress();

	void onLoginSuccess(UserInfo userInfo);
	void showErrors(List<Ticket> tickets);

	void showEmailError(String message);
	void showPasswordError(String message);
	void showNameError(String message);
	void showLastNameError(String message);
	void showMessage(String message);
	void showAlertDialog(String message);
	void setSessionTexts(String sessionTitle, String loginOption, String sessionButtonMessage);
	void resolveConnection(GoogleApiClient googleApiClient);

		void showForgetPasswordDialog();

    void showToast(String s);

	void dismissDialog();

    void loginWithFacebook();

	void onIdle();

	void proceedAfterLogin();
}
