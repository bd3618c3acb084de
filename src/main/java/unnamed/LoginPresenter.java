/*
 * Sits between a login screen and the sign-in backend. Each user action shows progress on the view
 * and hands the work to the interactor or the Google account manager, passing this presenter as
 * the callback. The callback methods then hide progress and route each outcome back to the view.
 * Form validation runs locally and reports field errors through the same onFailure path. Static
 * flags and ids, never assigned in this class, decide whether a validated sign-up is submitted and
 * supply the social and country values it sends.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LoginPresenter implements LoginView,
    AccountContract.TicketsView, SignInCallbacks.ResultCallback2 {
  /**
   * Static, so every presenter sees the same values. validateAndSignUp uses googleEnabled and
   * facebookEnabled to pick the sign-up path and passes createAccount as requestAccountCreation.
   */
  public static boolean googleEnabled, facebookEnabled, createAccount;
  /**
   * validateAndSignUp always sends these static values, not ids supplied by its caller.
   */
  public static String socialId, countryId;
  /**
   * Codes that onFailure maps to form fields; any other code only hides progress.
   */
  public static final int ERROR_EMAIL = 1, ERROR_PASSWORD = 2, ERROR_NAME = 3, ERROR_LAST_NAME = 4;
  LogInView view;
  SignInCallbacks loginInteractor;
  AccountContract googleManager;
  Context context;

  public LoginPresenter(Context context, SignInCallbacks loginInteractor, AccountContract googleManager,
      LogInView view) {
    this.context = context;
    this.loginInteractor = loginInteractor;
    this.googleManager = googleManager;
    this.view = view;
  }

  @Override
  public void onFacebookProfile(JSONObject userProfile) {
    view.showProgress();
    loginInteractor.postJson(userProfile, this);
  }

  /**
   * Picks the three session texts for the view: from checkout the order is login, create account,
   * login; otherwise check-in, login, create account.
   */
  @Override
  public void showLoginOptions(boolean fromCheckout) {
    if (fromCheckout) {
      view.setSessionTexts(
          context.getString(R.string.txt_init_session_login),
          context.getString(R.string.txt_create_account),
          context.getString(R.string.txt_init_session_login));
    } else {
      view.setSessionTexts(context.getString(R.string.txt_check_in),
          context.getString(R.string.txt_init_session_login),
          context.getString(R.string.txt_create_account));
    }
  }

  @Override
  public void startGoogleLogin() {
    googleManager.loadTickets(this);
  }

  /**
   * Ignores a null list and keeps only tickets whose getEstado() is "1". view.showErrors is called
   * only when at least one ticket remains, and each ticket's getEstado() must not be null.
   */
  @Override
  public void showTickets(List<Ticket> tickets) {
    if (tickets == null) return;
    List<Ticket> activeTickets = new ArrayList<>();
    for (Ticket ticket :
        tickets) {
      if (ticket.getEstado().equals("1")) activeTickets.add(ticket);
    }
    if (activeTickets.size() > 0) view.showErrors(activeTickets);
  }

  /**
   * Progress is shown before the asynchronous submit, and this presenter is passed as the
   * callback, whose result methods hide it again.
   */
  @Override
  public void registerUser(String email, String password, String firstName, String lastName,
      String socialId, boolean requestAccountCreation, String countryId, boolean isLogin) {
    view.showProgress();
    loginInteractor.submitRequest(email, password, firstName, lastName, socialId,
        requestAccountCreation, countryId, isLogin, this);
  }

  /**
   * A failed check calls onFailure and does not stop, so several field errors can show at once.
   * For example, a sign-up with an empty email and a 5-character password marks both fields and
   * still checks both names. A login skips the name checks.
   */
  @Override
  public void validateAndSignUp(String email, String password, String firstName, String lastName,
      boolean isLogin) {
    boolean isValid = true;
    if (email.equals("") || !AppUtils.isValidEmail(email)) {
      onFailure(ERROR_EMAIL, context.getString(R.string.error_email));
      isValid = false;
    }
    if (password.length() < 6) {
      onFailure(ERROR_PASSWORD, context.getString(R.string.error_password));
      isValid = false;
    }
    if (isLogin && !isValid) return;

    if (!isLogin) {
      if (firstName.equals("")) {
        onFailure(ERROR_NAME, context.getString(R.string.error_name));
        isValid = false;
      }
      if (lastName.equals("")) {
        onFailure(ERROR_LAST_NAME, context.getString(R.string.error_last_name));
        isValid = false;
      }
    }
    if (!isValid) return;
    // After validation, login always registers; sign-up registers only if a social flag is set,
    // and otherwise asks the host for the extra account info first.
    if (isLogin) {
      registerUser(email, password, firstName, lastName, socialId, createAccount, countryId, true);
    } else if (googleEnabled || facebookEnabled) {
      registerUser(email, password, firstName, lastName, socialId, createAccount, countryId, false);
    } else {
      view.proceedAfterLogin();
    }
  }

  @Override
  public void onGoogleSignInResult(GoogleSignInResult result, GoogleApiClient client) {
    view.showProgress();
    loginInteractor.signInWithGoogle(result, client, this);
  }

  @Override
  public void showLoading() {
    view.showForgetPasswordDialog();
  }

  /**
   * Every outcome hides the progress shown here. Errors and results appear as toasts, and only
   * completion dismisses the dialog.
   */
  @Override
  public void loginWithFacebook(String userToken) {
    view.showProgress();
    loginInteractor.requestWithCallback(userToken, new SignInCallbacks.MessageCallback() {
      @Override
      public void onError(String message) {
        view.hideProgress();
        view.showToast(message);
      }

      @Override
      public void onResult(String message) {
        view.hideProgress();
        view.showToast(message);
      }

      @Override
      public void onComplete() {
        view.hideProgress();
        view.dismissDialog();
      }
    });
  }

  /**
   * Registers the confirm/cancel handler with the interactor: confirming starts the view's
   * Facebook login, and cancelling returns the view to idle.
   */
  @Override
  public void hideLoading() {
    loginInteractor.setActionCallback(new SignInCallbacks.ActionCallback() {
      @Override
      public void onConfirm() {
        view.loginWithFacebook();
      }

      @Override
      public void onCancel() {
        view.onIdle();
      }
    });
  }

  @Override
  public void onSessionLoaded(UserInfo userInfo) {
    view.hideProgress();
    view.onLoginSuccess(userInfo);
  }

  @Override
  public void onProfileLoaded(UserLocation userLocation) {

  }

  /**
   * Shows the error's own message when it is non-empty, otherwise the "msg" entry of the map built
   * with the context; error must not be null.
   */
  @Override
  public void onAccountLoaded(ApiError error) {
    view.hideProgress();
    if (error.getMessage() != null && error.getMessage().length() > 0) {
      view.showMessage(error.getMessage());
    } else{
      HashMap<String, String> errorMap = error.buildErrorMap(context);
      view.showMessage(errorMap.get("msg"));
    }
  }

  @Override
  public void onAccountUpdated(ApiError error) {
    view.hideProgress();
    view.showMessage(error.getMessage());
  }

  /**
   * Shared by local validation and the interactor: hides progress first, then sends the message to
   * the matching field.
   */
  @Override
  public void onFailure(int code, String message) {
    view.hideProgress();
    switch (code) {
      case ERROR_EMAIL:
        view.showEmailError(message);
        break;
      case ERROR_PASSWORD:
        view.showPasswordError(message);
        break;
      case ERROR_LAST_NAME:
        view.showLastNameError(message);
        break;
      case ERROR_NAME:
        view.showNameError(message);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean isLoginEnabled() {
    return loginInteractor.isConnected();
  }

  @Override
  public void showError(String message) {

  }

  @Override
  public void onClientReady(GoogleApiClient client) {
    view.hideProgress();
    view.resolveConnection(client);
  }
}
