/*
 * Contract that LoginPresenter implements for its screen: toggling the loading actions, field
 * validation and registration, choosing the session option texts, starting Facebook or Google
 * sign-in, and receiving the Google result and the Facebook profile.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public interface LoginView {
  void showLoading();

  void hideLoading();

  boolean isLoginEnabled();

  void validateAndSignUp(String email, String password, String firstName, String lastName,
      boolean isLogin);

  void registerUser(String email, String password, String firstName, String lastName,
      String socialId, boolean requestAccountCreation, String countryId, boolean isLogin);

  void showLoginOptions(boolean fromCheckout);

  void loginWithFacebook(String userToken);

  void startGoogleLogin();

  void onGoogleSignInResult(GoogleSignInResult result, GoogleApiClient client);

  void onFacebookProfile(JSONObject userProfile);
}
