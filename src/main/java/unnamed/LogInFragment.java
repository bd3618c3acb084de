/*
 * Sign-in and sign-up screen that collects email, password and names, and also offers Google and
 * Facebook sign-in. The fragment acts as a passive LogInView: clicks go to a LoginPresenter built
 * in onCreateView, which calls back into the view methods for progress, errors, dialogs and the
 * result. The host activity must implement OnLogInActionListener and receives the outcome. A
 * GoogleApiClient built in onCreate is connected in onStart, disconnected in onStop and dropped in
 * onDetach. Google results come back through onActivityResult, and results that match no handled
 * branch go to the Facebook callback manager.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.util.Arrays;
import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoEditTextPassword;

import org.json.JSONObject;

public class LogInFragment extends Fragment implements View.OnClickListener, LogInView, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Read permissions requested when logging in with Facebook.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email", "public_profile");
	/**
	 * onActivityResult checks this code. A successful result fills LoginPresenter's static fields
	 * and then registers the user.
	 */
	private static int REQUEST_ACCOUNT_EXTRA_INFO = 100;

	/**
	 * Created in onCreate. It receives Facebook results from the last branch of onActivityResult.
	 */
	private CallbackManager callbackManager;

	/**
	 * A successful result with this code clears the stored failure and reconnects the client if it
	 * is not already connecting.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * Used both by the sign-in intent and by connection-error resolution, so both results land in
	 * the same branch of onActivityResult.
	 */
	public static final int REQUEST_GOOGLE_SIGN_IN = 9001;
	/**
	 * A successful result with this code finishes the host activity with RESULT_OK.
	 */
	private static final int REQUEST_CREATE_ACCOUNT = 11000;

	private Context mContext;
	/**
	 * Null on a fresh instance, after onDetach, or when building it in onCreate threw.
	 */
	private GoogleApiClient mPlusClient;
	/**
	 * Gates onConnectionFailed, which starts a resolution only while this is false. onCreateView
	 * sets it true and the Google button sets it false.
	 */
	private boolean mIntentInProgress;
	/**
	 * The last resolvable connection failure, kept for resolveConnection. It is set back to null
	 * once a reconnect is attempted instead.
	 */
	private ConnectionResult mConnectionResult;

	private OnLogInActionListener mListener;

	/**
	 * When newInstance receives this action, compared ignoring case, onCreateView asks the
	 * presenter whether login can be skipped.
	 */
	private final String ARG_LOGIN = "login";

	private RelativeLayout progressLayout;
	/**
	 * The real sign-in buttons. The wrapper layouts forward taps to them, and showProgress makes
	 * them unclickable.
	 */
	private Button butGoogle, btnLogInFacebook;
	Button createAccountButton;
	CheckBox termsCheckBox;
	LinearLayout nameLayout, bottomLayout, facebookLayout, googleLayout;
	RelativeLayout bottomButtonsLayout;
	EditText emailField, firstNameField, lastNameField;
	TextView sessionText, logInText, termsText, forgetPasswordText;
	private Dialog dialog;
	/**
	 * Starts true, so sign-up is allowed until the terms checkbox is found unchecked on a click.
	 */
	private boolean acceptTermsConditions = true;

	FandangoEditTextPassword passwordField;
	/**
	 * false shows the sign-up layout with name fields and terms. true shows the login layout with
	 * the forgot-password link.
	 */
	boolean loginMode;
	/**
	 * Set while a Google resolution is running and cleared when the sign-in request comes back
	 * non-OK.
	 */
	boolean resolvingError;

	/**
	 * Static, so the value passed to newInstance is shared by all instances and outlives any
	 * single fragment.
	 */
	public static String initialAction;

	/**
	 * Presenter created in onCreateView. Every click handler and activity result calls through it.
	 */
	private LoginView mLoginActionListener;

	/**
	 * Callbacks to the host activity. onAttach throws unless the attached context implements this
	 * interface.
	 */
	public interface OnLogInActionListener {
		void onLogInRequested();
		void onFacebookButtonReady(Button loginButton);
		void onLogInErrors(List<Ticket> errors);
		void onLogInResult(UserInfo userInfo);
		void onLogInSkipped();
	}

	public LogInFragment() {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		// A failure with no resolution only shows the Play Services error dialog.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
			return;
		}

		// A resolution starts only after the user has tapped the Google button, because until then
		// the flag holds the true value set in onCreateView.
		if (!mIntentInProgress) {
			mConnectionResult = result;

			try {
				resolvingError = true;
				// The result comes back under REQUEST_GOOGLE_SIGN_IN and is handled in the same
				// branch as a sign-in result.
				result.startResolutionForResult(getActivity(), REQUEST_GOOGLE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, a plain reconnect is tried instead.
				mPlusClient.connect();
			}
		}
	}

	/**
	 * Stores the action in a static field that onCreateView reads later, and returns a fresh
	 * fragment.
	 */
	public static LogInFragment newInstance(String action) {
		initialAction = action;
		return new LogInFragment();
	}

	@Override
	public void onAttach(Context listener) {
		super.onAttach(listener);
		mContext = listener;
		// Fails fast on attach, so later mListener calls always have a host.
		if (listener instanceof OnLogInActionListener) {
			mListener = (OnLogInActionListener) listener;
		} else {
			throw new RuntimeException(listener.toString() + " must implement OnLogInActionListener");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must exist before any Facebook login, because onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope(Scopes.PROFILE))
				.requestEmail()
				.requestProfile()
				.build();
		// The client is built here whenever none exists. onDetach nulls it, so a fragment that
		// attaches again gets a new one.
		if (mPlusClient == null || !mPlusClient.isConnected()) {
			try {
				// enableAutoManage sends unresolved connection failures to this fragment's
				// onConnectionFailed. A build error is only logged and leaves the client null.
				mPlusClient = new GoogleApiClient.Builder(getActivity())
						.enableAutoManage(getActivity(), this)
						.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
						.addApi(Plus.API)
						.build();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_log_in, container, false);

		butGoogle = (Button) view.findViewById(R.id.btnLogInGoogle);
		butGoogle.setOnClickListener(this);

		btnLogInFacebook = (Button) view.findViewById(R.id.btnLogInFacebook);
		btnLogInFacebook.setOnClickListener(this);

		progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

		sessionText = (TextView) view.findViewById(R.id.tviSession);
		forgetPasswordText = (TextView)view.findViewById(R.id.tviForgetPassword);
		logInText = (TextView) view.findViewById(R.id.tviLogIn);
		emailField = (EditText) view.findViewById(R.id.eteEmail);
		firstNameField = (EditText) view.findViewById(R.id.eteFirstName);
		lastNameField = (EditText) view.findViewById(R.id.eteLastName);
		passwordField = (FandangoEditTextPassword) view.findViewById(R.id.etePassword);
		nameLayout = (LinearLayout) view.findViewById(R.id.llaName);
		bottomLayout = (LinearLayout) view.findViewById(R.id.llaButtom);
		facebookLayout = (LinearLayout) view.findViewById(R.id.llaFacebook);
		// The wrapper layouts have their own listeners, and onClick forwards their taps to the
		// buttons.
		facebookLayout.setOnClickListener(this);
		googleLayout = (LinearLayout) view.findViewById(R.id.llaGoogle);
		googleLayout.setOnClickListener(this);
		bottomButtonsLayout = (RelativeLayout)view.findViewById(R.id.llaButtomsFG);
		createAccountButton = (Button) view.findViewById(R.id.btnCreateAccount);
		createAccountButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);


		logInText.setOnClickListener(this);

		// Every new view starts in sign-up mode with no resolution running.
		loginMode = false;
		resolvingError = false;
		// Blocks onConnectionFailed from starting a resolution until the Google button is tapped.
		mIntentInProgress = true;

		// The presenter is rebuilt with each view and gets this fragment as its LogInView, so it
		// must exist before canSkipLogin runs below.
		mLoginActionListener = new LoginPresenter(getActivity(), ServiceLocator.provideLogInRepository(getActivity()), ServiceLocator.provideAccountRepository(getActivity()), this);

		// With the login action, the presenter decides whether to skip. The host is told, but the
		// view is still built and returned.
		if (initialAction != null && !initialAction.isEmpty()) {
			if (initialAction.equalsIgnoreCase(ARG_LOGIN)) {
				if (canSkipLogin()) {
					mListener.onLogInSkipped();
				}
			}
		}

		termsCheckBox = (CheckBox) view.findViewById(R.id.cbxTermsConditions);
		termsCheckBox.setOnClickListener(this);
		termsText  = (TextView) view.findViewById(R.id.tviTermsConditions);
		termsText.setOnClickListener(this);

		return view;
	}

	@Override
	public void onIdle() {
	}

	@Override
	public void onClick(View v) {
			int id = v.getId();
			// The mode is toggled before the presenter is told, so it receives the new value.
			if (id == R.id.tviLogIn) {
					toggleLoginMode();
					mLoginActionListener.showLoginOptions(loginMode);
			} else if (id == R.id.btnCreateAccount) {
					// Unchecked terms block sign-up with a toast. All four fields are trimmed
					// before they are passed on.
					if(acceptTermsConditions) {
						mLoginActionListener.validateAndSignUp(emailField.getText().toString().trim(), passwordField.getText().toString().trim(),
								firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(), loginMode);
					}else{
						Toast.makeText(getContext(),getResources().getString(R.string.error_register_terms_conditions),Toast.LENGTH_SHORT).show();
					}
			} else if (id == R.id.btnLogInGoogle) {
					// Lets onConnectionFailed start a resolution from now on.
					mIntentInProgress = false;
					signIn();
			} else if (id == R.id.llaFacebook) {
					// The wrappers delegate to the buttons, so both paths share one click handler.
					btnLogInFacebook.performClick();
			} else if (id == R.id.llaGoogle) {
					butGoogle.performClick();
			} else if (id == R.id.tviForgetPassword) {
					mLoginActionListener.showLoading();
			} else if (id == R.id.btnLogInFacebook) {
					mLoginActionListener.hideLoading();
			} else if (id == R.id.cbxTermsConditions) {
					// The checkbox state after the click sets the flag. The button is only dimmed
					// to half opacity and stays clickable.
					CheckBox checkBox = (CheckBox) v;
					if(checkBox.isChecked()){
						acceptTermsConditions = true;
						createAccountButton.setAlpha(1);
					}else{
						acceptTermsConditions = false;
						createAccountButton.setAlpha(.5f);
					}
			} else if (id == R.id.tviTermsConditions) {
					showDialogTerms();
			}

	}

	private void signIn() {

		// Being offline and having no client both show the same connection error toast.
		if (!AppUtils.isNetworkConnected(getContext())) {
			Toast.makeText(getContext(),
					getResources().getString(R.string.error_check_connection),
					Toast.LENGTH_SHORT).show();
		} else if (mPlusClient == null) {
			Toast.makeText(getContext(),
					getResources().getString(R.string.error_check_connection),
					Toast.LENGTH_SHORT).show();
		} else {
			// The result arrives in onActivityResult under REQUEST_GOOGLE_SIGN_IN.
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mPlusClient);
			startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
		}
	}


	public void toggleLoginMode() {

		Animation animZoomOutIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoomanimate);
		Animation animBottom = AnimationUtils.loadAnimation(getContext(), R.anim.exampleanimate);

		sessionText.setAnimation(animZoomOutIn);
		logInText.setAnimation(animZoomOutIn);
		// The mode is flipped first and the views are then laid out for it. true hides the names
		// and terms, shows the forgot-password link and uses login labels. false restores the
		// sign-up layout and labels.
		loginMode = !loginMode;
		if (loginMode) {
			nameLayout.setVisibility(View.GONE);
			bottomLayout.setAnimation(animBottom);
			bottomButtonsLayout.setAnimation(animBottom);

			forgetPasswordText.setVisibility(View.VISIBLE);

			termsText.setVisibility(View.GONE);
			butGoogle.setText(getString(R.string.txt_login_google));
			btnLogInFacebook.setText(getString(R.string.txt_login_facebook));
		} else {
			nameLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(animBottom);
			bottomButtonsLayout.setAnimation(animBottom);

			forgetPasswordText.setVisibility(View.GONE);

			termsText.setVisibility(View.VISIBLE);
			butGoogle.setText(getString(R.string.txt_register_google));
			btnLogInFacebook.setText(getString(R.string.txt_register_facebook));
		}
	}

	@Override
	public void onLoginSuccess(UserInfo userInfo) {
		// The host hears of the result before the presenter call and the analytics event.
		mListener.onLogInResult(userInfo);
		mLoginActionListener.startGoogleLogin();

		AnalyticsHelper.trackRegistration(
				userInfo.getEmail(),
				userInfo.getId(),
				userInfo.getFirstName(),
				userInfo.getLastName(),
				userInfo.getSocialProvider(),
				userInfo.getCountryId(),
				userInfo.isUserWasCreated()
		);
	}

	@Override
	public void showErrors(List<Ticket> tickets) {
		mListener.onLogInErrors(tickets);
	}

	@Override
	public void showEmailError(String message) {
		// Like the three methods below, this ignores the message argument and shows a fixed
		// resource string on the field.
		emailField.setError(getString(R.string.error_email));
	}

	@Override
	public void showPasswordError(String message) {
		passwordField.setError(getString(R.string.error_password));
	}

	@Override
	public void showNameError(String message) {
		firstNameField.setError(getString(R.string.error_name));
	}

	@Override
	public void showLastNameError(String message) {
		lastNameField.setError(getString(R.string.error_last_name));
	}

	@Override
	public void showMessage(String message) {
		// Returns quietly after detach, when there is no activity to build the toast from.
		if (getActivity() == null) return;

		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override public void showAlertDialog(String message) {
		// The OK callback does nothing.
		DialogHelperFactory.createDialogHelper(getContext()).showSingleButton(getString(R.string.appName), message, getString(R.string.txt_ok), new BaseDialogHelper.OneButtonCallback() {
			@Override public void onNeutral() {

			}
		}
		);
	}

	@Override
	public void setSessionTexts(String sessionTitle, String loginOption, String sessionButtonMessage) {
		sessionText.setText(sessionTitle);
		logInText.setText(loginOption);
		createAccountButton.setText(sessionButtonMessage);

	}

	@Override
	public void resolveConnection(GoogleApiClient apiClient) {
		// Does nothing without a stored failure. The apiClient argument is not used; the field's
		// client reconnects instead.
		if (mConnectionResult != null) {
			if (mConnectionResult.hasResolution()) {
				try {
					resolvingError = true;
					mConnectionResult.startResolutionForResult(getActivity(), REQUEST_GOOGLE_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					mConnectionResult = null;
					mPlusClient.connect();
				}
			} else {
				mConnectionResult = null;
				mPlusClient.connect();
			}
		}
	}

	@Override
	public void showForgetPasswordDialog() {
		// Each call builds a new dialog and overwrites the field that dismissDialog closes.
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_forget_password);

		final EditText emailInput = (EditText) dialog.findViewById(R.id.eteEmailForgotPass);
		ImageView closeBtn = (ImageView) dialog.findViewById(R.id.iviClose);
		Button acceptBtn = (Button) dialog.findViewById(R.id.btnAccept);

		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginActionListener.loginWithFacebook(emailInput.getText().toString().trim());
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The window size is set after show, so the dialog fills the screen in both directions.
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void showToast(String message) {
		// Unlike showMessage, this does not check whether the fragment is still attached.
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void dismissDialog() {
		// Precondition: showForgetPasswordDialog must have run, because the dialog field is set
		// only there.
		dialog.dismiss();
	}

	@Override
	public void loginWithFacebook() {
		// Starts the Facebook login and then registers the callback. The result reaches the
		// callback once onActivityResult passes it to callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(this, PERMISSIONS);

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback() {
					@Override
					public void onSuccess(Object o) {
						// A successful login triggers a Graph "me" request, and only its profile
						// JSON reaches the presenter.
						requestProfile((LoginResult) o);
					}

					public void requestProfile(LoginResult loginResult) {
						GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {
										// Graph errors are logged and the user is shown an
										// error; the presenter gets nothing.
										if(response.getError()!=null){
											Logger2.e("TAG error");
											Toast.makeText(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.error_check_connection), Toast.LENGTH_SHORT).show();
										}else {
											mLoginActionListener.onFacebookProfile(object);
										}
									}
								}
						).executeAsync();
					}

					// A cancelled login is ignored.
					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException e) {

						// Login errors show the same connection message as Graph failures.
						Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.error_check_connection), Toast.LENGTH_SHORT).show();

					}
				});

		// The host gets the Facebook button only after the callback is registered.
		mListener.onFacebookButtonReady(btnLogInFacebook);
	}

	@Override
	public void proceedAfterLogin() {
		mListener.onLogInRequested();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch also receives connection-resolution results, because both use the same
		// request code.
		if (requestCode == REQUEST_GOOGLE_SIGN_IN) {

			// Any non-OK result clears the resolving flag and signs out of both providers.
			if (resultCode != Activity.RESULT_OK) {
				resolvingError = false;
				signOut();
				return;
			}

			// The parsed result and the client are both passed to the presenter.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			mLoginActionListener.onGoogleSignInResult(result, mPlusClient);

		} else if (requestCode == REQUEST_CREATE_ACCOUNT && resultCode == Activity.RESULT_OK) {
				// Finishes the host with RESULT_OK so its caller sees success.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
		} else if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == Activity.RESULT_OK) {
				mConnectionResult = null;
				// Skips connect while a connection attempt is already running.
				if (!mPlusClient.isConnecting()) {
					mPlusClient.connect();
				}

		} else if (requestCode == REQUEST_ACCOUNT_EXTRA_INFO && resultCode == Activity.RESULT_OK) {

				// Defaults are written to LoginPresenter's static fields first. The extras
				// overwrite them only when googleEnabled is set.
				LoginPresenter.socialId = "U";
				LoginPresenter.createAccount = false;
				LoginPresenter.countryId = null;

				if (LoginPresenter.googleEnabled) {

					if (data.getStringExtra("gender") != null) {
						LoginPresenter.socialId = data.getStringExtra("gender");
					}
					LoginPresenter.createAccount = data.getBooleanExtra("kids", false);


					// A missing or empty extra keeps the null default.
					if(data.getStringExtra("birthday") != null && data.getStringExtra("birthday").length() > 0){
						LoginPresenter.countryId = data.getStringExtra("birthday");
					}
				}

				// Registration combines the current form text with the static values just set.
				mLoginActionListener.registerUser(emailField.getText().toString().trim(),
						passwordField.getText().toString().trim(),
						firstNameField.getText().toString().trim(),
						lastNameField.getText().toString().trim(), LoginPresenter.socialId, LoginPresenter.createAccount,
						LoginPresenter.countryId, loginMode);
		}
		else {

			// Every other result goes to the Facebook callback manager, including non-OK results
			// for the create-account, resolve-error and extra-info codes.
			callbackManager.onActivityResult(requestCode, resultCode, data);

		}

	}


	/**
	 * Google sign-out happens only while the client is connected. Facebook logout happens only
	 * when an access token exists.
	 */
	public void signOut() {
			signOutFromGplus();
			if (isFacebookLoggedIn()) {
				LoginManager.getInstance().logOut();
			}

	}

	/**
	 * Sign out of the user's account
	 * from google
	 */
	private void signOutFromGplus() {

		if(mPlusClient != null && mPlusClient.isConnected()){

			Auth.GoogleSignInApi.signOut(mPlusClient).setResultCallback(
					new ResultCallback() {
						@Override
						public void onResult(@NonNull Result result) {
							// The raw ResultCallback returns a Result, which is cast to Status
							// here. The handler then does nothing with it.
							Status status = (Status) result;
							handleSignOut(status);

						}

						public void handleSignOut(Status status){

						}


					});
		}
	}

	/**
	 * Delegates to the presenter, so it must not run before onCreateView has built it.
	 */
	public boolean canSkipLogin() {
		return mLoginActionListener.isLoginEnabled();
	}


	public boolean isFacebookLoggedIn() {
		// Any current token counts as logged in, without checking whether it has expired.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// stopAutoManage needs the activity, so it is skipped once detached; disconnect still
		// runs.
		if (mPlusClient != null && mPlusClient.isConnected()) {
			if(getActivity() != null)
				mPlusClient.stopAutoManage(getActivity());
			mPlusClient.disconnect();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the client makes the next onCreate build a fresh one.
		mPlusClient = null;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects only if onCreate managed to build a client.
		if (mPlusClient != null && !mPlusClient.isConnected()) {
			mPlusClient.connect();
		}
	}

	@Override
	public void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		// Prevents repeat submissions while a request runs. hideProgress restores all three
		// buttons.
		createAccountButton.setClickable(false);
		butGoogle.setClickable(false);
		btnLogInFacebook.setClickable(false);
	}

	@Override
	public void hideProgress() {
		progressLayout.setVisibility(View.GONE);
		createAccountButton.setClickable(true);
		butGoogle.setClickable(true);
		btnLogInFacebook.setClickable(true);
	}

	private void showDialogTerms(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.FandangoTheme_Dialog);
		builder.setTitle(getResources().getString(R.string.title_terms_conditions));

		final WebView webView = new WebView(getContext());

		webView.loadUrl("http://rest.tickets.example/pub/pay/terms-and-conditions");
		// Links inside the terms page load in the same WebView instead of leaving the app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}
		});

		// The terms page is shown in a dialog with a single accept button.
		new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
			.title(getResources().getString(R.string.title_terms_conditions))
			.customView(webView,true)
			.positiveText(getResources().getString(R.string.txt_accept))
			.show();

		}



}
