/*
 * Runs a two-tab screen where the user either signs up with a phone number, a password and a
 * confirmation, or logs in with an email or phone number and a password, and it can also request a
 * pass-code restore. Each action is checked by the validator methods first. It then starts an
 * AsyncTask that builds a GET URL from the inputs plus MyAppUtility values and passes it to
 * HttpPostClientData.doGetJsonFromUrl, handling the JSON on the UI thread. The login path shares
 * strMsg, mErrorCodeData and status: readJSONDataSignIn fills them and onPostExecute reads them
 * right away. A successful sign-up opens VerificationOTPActivity. A successful login stores
 * credentials, or runs UpdateLogin when the server returns status 0. On Android M and above, when
 * no phone number is stored, a GoogleApiClient hint picker can fill the fields through
 * onActivityResult, and the "isBack" preference decides whether back and up can leave the screen.
 */
package com.belririo.secretpro.view.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.JSONDataParser;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**Activity Tag**/
	private final static String tag = "RegisterUpActivity";
	/**
	 * Hint Request number (phone, sign up)
	 */
	private static final int RCQ_HINT_PHONE = 11;
	/**
	 * Hint Request number (phone or email, login)
	 */
	private static final int RCQ_HINT_PHONE_EMAIL = 22;
	/**Show keyboard delay**/
	static final int KEYBOARD_DELAY = 250;
	/**
	 * Edittexts for sign up phone number and pass code
	 */
	private EditText mEdtEmailSignUp, mEdtPassword, mEdtConfirmPassword;
	/**  LoginPhoneNumber  */
	private EditText mEdtEmailLogin;
	/* Login Password */
	private EditText mEdtPasswordLogin;
	/**Sign in and sign up buttons**/
	private Button mBtnSignIn,mBtnSignUp;
	/**Main Relative Layout**/
	private RelativeLayout relLoginHeader, relSignUpHeader, relLoginBG,relSignUpBG;
	/**Linearlayout for main Login**/
	private LinearLayout mLnLogin, mLnSignUpMain;
	/**Get Error Code from api**/
	private int mErrorCodeData;
	/**
	 * Tapping it opens showEmailDialogueData with the language read from preferences at click
	 * time.
	 */
	private TextView mTvForgotPassword;
	/**Progress dialog for Api response***/
	private ProgressDialog mprogressdialog;
	/**Activity context**/
	private Context context;
	/**Get Error Message**/
	private String strMsg;
    /**
     * Identifier from the last sign-up or login press; on sign-up it is stripped of '+', spaces
     * and '-' before being saved and sent.
     */
    private String strPhone;
	int mFlag = 0;
	/**
	 * Not reassigned in this class; forwarded as the int extra "tab_type" to
	 * VerificationOTPActivity after CheckUser succeeds.
	 */
	int mTabType = 1;
	/** Get google client and handler object for hint feauture **/
	private GoogleApiClient mgoogleapiclient;
	private Handler mHandler;
	private InputMethodManager inputMethodManager;
	/**
	 * isFree is set by the mere presence of the "isFree" extra, whatever its value; isMatching
	 * records whether the confirm-password check icon is currently shown active.
	 */
	private boolean isFree=false , isMatching =false;
	/**
	 * Language preference read in onCreate; "ar" or "fa" puts the check icons on the left and
	 * right-aligns the fields.
	 */
	String strLanguage ="";
	/**
	 * Read from the "disableSignup" extra; when true the sign-up tab and panel are hidden and the
	 * login field's hint and input type depend on isFree.
	 */
	private  boolean disableSignup = false;
	/**
	 * Starts at 1 and changes only when a login response carries "status", so a value from an
	 * earlier attempt carries over; 0 makes a successful login run UpdateLogin instead of the
	 * success dialog.
	 */
	int status =1;

 /*-------------------------------------------------------------------onCreate Method------------------------------------------------------------
  *****************creating main ui ,local class object and private object ***********************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Applied before setContentView so the inflated layout and getString calls use the
			// stored language.
			setLocaleData();
			setContentView(R.layout.activity_sign_up_data);
			try {
				strLanguage = SBPrefPojo.getStringPref("language", this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			/** Context object for shared preference and dialogs*/
			context = this;
			/** For InitializeButton and global object **/
			initGlobals();
			/*Initialize dialog**/
			initProgressDialog();
			/*Setup action bar and status bar**/
			setupActionbar();

		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
     // method to setup hint number api
    public  void setUpHintMobileNumber(){
        // enableAutoManage(this, this) ties the client's connect and disconnect to this activity's
        // lifecycle and reports connection failures to onConnectionFailed, which does nothing
        // here.
        try {
            /** Object creation for hint feauture, only used on android M and above **/
            mgoogleapiclient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
            // Created on the main thread with the no-argument constructor, so the runnables posted
            // by showingKeyboard run on the UI thread.
            mHandler = new Handler();
            /** InputMethod manager int'n for keyboard**/
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	private void setLocaleData() {
		try {
			// With a stored language such as "fa", it becomes the default Locale and the base
			// context's configuration is updated; with none, the device language is stored so
			// later reads of the preference get a value.
			String language = SBPrefPojo.getStringPref("language", this);
			if (language != null && language.length() > 0) {
				Locale locale = new Locale(language);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			} else {
				SBPrefPojo.setStringPref("language", this, Locale.getDefault().getLanguage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*---------------------------------------------------------------------Dismiss dialog method------------------------------------------------------------*****************Hides the shared progress dialog****************/
	public void dismissProgressDialog(){
		// Any exception from dismissing is swallowed, so calling this with the dialog already gone
		// or never shown has no effect.
		try {
			if (mprogressdialog != null) {
				mprogressdialog.dismiss();
			}
		}catch (Exception e){

		}
	}
	/*---------------------------------------------------------------------------InitializeButton method-------------------------------------------------------------*****************For get button id and object callback**************/
	protected void initGlobals() {
		try {
			/*Main layout for sign up and login**/
			relLoginHeader = findViewById(R.id.rel_layout_login_header_data);
			relSignUpHeader = findViewById(R.id.rel_layout_sign_up_header);
			relLoginBG = findViewById(R.id.rel_layout_login_bg);
			relSignUpBG = findViewById(R.id.rel_layout_sign_up_bg);
			/*LinearLayout for sign up and sign in**/
			mLnLogin = findViewById(R.id.ln_layout_login);
			mLnSignUpMain = findViewById(R.id.linear_layout_signup_main);
			/*Login button and forgiot pwd**/
			mBtnSignIn = findViewById(R.id.btn_signin);
			mTvForgotPassword = findViewById(R.id.tv_forgot_pwd);
			mEdtEmailLogin = findViewById(R.id.edt_login_name);
			mEdtPasswordLogin = findViewById(R.id.edt_pwd);
			/*Sign up button,confirm password,sign in*/
			mBtnSignUp = findViewById(R.id.btn_sign_up);
			mEdtEmailSignUp = findViewById(R.id.edt_email_sign_up);
			mEdtPassword = findViewById(R.id.edt_pwd_signup);
			mEdtConfirmPassword = findViewById(R.id.edt_re_pwd);
			// The tab_type extra is read as a String: "1" opens sign-up and any other integer
			// opens login. A non-numeric value or an extra stored as another type (getStringExtra
			// returns null and parseInt throws) also falls to login in the catch. With no extra at
			// all, the sign-up tab is shown.
			if(getIntent().hasExtra("tab_type")) {
                try {
                    int value = Integer.parseInt(getIntent().getStringExtra("tab_type"));
                    if (value == 1)
                        signUpViewSetup();
                    else {
                        loginUISetup();
                        setSignInPhoneNumLoginView();
                    }
                }catch (Exception e){
                    loginUISetup();
                    setSignInPhoneNumLoginView();


                }
            }else
			signUpViewSetup();


			// Copies the isAlreadyUser extra into the "isBack" preference, which setupActionbar,
			// onBackPressed and the up button read later.
			if(getIntent().hasExtra("isAlreadyUser")) {
				SBPrefPojo.setBooleanPref("isBack", this, getIntent().getExtras().getBoolean("isAlreadyUser"));
			}
			if(getIntent().hasExtra("isFree")){
				isFree = true;
			}
			if (getIntent().hasExtra("disableSignup"))
				disableSignup = getIntent().getExtras().getBoolean("disableSignup");
			// With sign-up disabled and isFree false, the login field accepts phone input only; in
			// every other case it takes free text for an email or phone number.
			if(disableSignup) {
				relSignUpHeader.setVisibility(View.GONE);
				mLnSignUpMain.setVisibility(View.GONE);
				if (!isFree) {
					mEdtEmailLogin.setHint(getString(R.string.phone_number_signup));
					mEdtEmailLogin.setInputType(InputType.TYPE_CLASS_PHONE);
				} else {
					mEdtEmailLogin.setHint(getString(R.string.email_or_phone_number));
					mEdtEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);

				}
			}else {
				mEdtEmailLogin.setHint(getString(R.string.email_or_phone_number));
				mEdtEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);
			}


					// A click on an empty identifier field re-enters setUpFocusView, which on
					// Android M and above opens the matching hint picker.
					mEdtEmailLogin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setUpFocusView(mEdtEmailLogin);
						}
					});

					mEdtEmailSignUp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setUpFocusView(mEdtEmailSignUp);
						}
					});
					/*Set on  click listner for Login Tab**/
					relLoginHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginUISetup();
						}
					});
					/*Set on  click listner for Sign up Tab**/
					relSignUpHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							signUpViewSetup();
						}
					});
					// For "ar" or "fa" the check drawable goes in the left slot and the text is
					// right-aligned; the two password watchers below repeat the same slot choice
					// when they swap icons.
					if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa")) {
						mEdtPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_check,0, 0, 0);
						mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check,0, 0, 0);
						mEdtPassword.setGravity(Gravity.RIGHT);
						mEdtConfirmPassword.setGravity(Gravity.RIGHT);
						mEdtPasswordLogin.setGravity(Gravity.RIGHT);
						mEdtEmailSignUp.setGravity(Gravity.RIGHT);
						mEdtEmailLogin.setGravity(Gravity.RIGHT);
					} else {
						mEdtPassword.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.img_check, 0);
						mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.img_check, 0);
						mEdtPassword.setGravity(Gravity.LEFT);
						mEdtConfirmPassword.setGravity(Gravity.LEFT);
						mEdtPasswordLogin.setGravity(Gravity.LEFT);
						mEdtEmailSignUp.setGravity(Gravity.LEFT);
						mEdtEmailLogin.setGravity(Gravity.LEFT);
					}
					/*Setup onClick method for sign up button**/
					mBtnSignUp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Three checks run in order, and each shows its own toast and
								// stops the chain: field presence and minimum length, password
								// length, then password equality.
								if (isCheckTextForNotNullSignUp()) {
									if (isCheckPasswordLengthSignUp()) {
										if (isCheckPasswordMatchSignUp()) {
											strPhone = mEdtEmailSignUp.getText().toString().trim();
											String mPasscode = mEdtPassword.getText().toString().trim();
											String language = SBPrefPojo.getStringPref("language",
													RegisterUpActivity.this);
											if (true == MyAppUtility.isOnline(RegisterUpActivity.this)) {
												// Separators are removed so the stored number is
												// digits only, e.g. "+1 555-0100" becomes
												// "15550100".
												if (strPhone.contains("+"))
													strPhone = strPhone.replace("+", "");
												if (strPhone.contains(" "))
													strPhone = strPhone.replace(" ", "");
												if (strPhone.contains("-"))
													strPhone = strPhone.replace("-", "");
												// The password and phone number are stored before
												// the server answers, so they stay saved even if
												// CheckUser reports an error.
												SBPrefPojo.setStringPref("password", RegisterUpActivity.this, mEdtPassword.getText().toString().trim());
												MyAppUtility.savePhoneNum(RegisterUpActivity.this,strPhone);
												// CheckUser reads only the first three arguments;
												// the "signup" value is not used by its
												// doInBackground.
												new CheckUser().execute(strPhone,  mPasscode,  language, "signup");

											} else {
												Toast.makeText(RegisterUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
											}
										}else {
											SBLogs.d(tag,"onButtonSingUpClick checkPasswordMatch");
										}
									}else {
										SBLogs.d(tag,"onButtonSingUpClick checkPasswordLength");
									}
								}else {
									SBLogs.d(tag,"onButtonSingUpClick checkTextForNotNull");
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
					/*Setup onClick method for sign in button**/
					mBtnSignIn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								boolean isInternet = MyAppUtility.isOnline(RegisterUpActivity.this);
								if (isInternet) {
									try {
										// The identifier must pass as a phone number or an email,
										// the password must be non-empty, and it must then have at
										// least three trimmed characters.
										if (checkTextForNotNull()) {
											if (checkTextForNotNullPasswrd()) {
												if (checkPasswordLength()) {
													strPhone = mEdtEmailLogin.getText().toString().trim();
													String mPasscode = mEdtPasswordLogin.getText().toString().trim();
													String language = SBPrefPojo.getStringPref("language",
															RegisterUpActivity.this);
													if (true == MyAppUtility.isOnline(RegisterUpActivity.this)) {
														// Unlike sign-up, the login identifier is sent as
														// typed, without stripping '+', spaces or '-'; "0"
														// becomes the request's status parameter.
														new signInTask().execute(strPhone,  mPasscode,  language, "0");
													} else {
														Toast.makeText(RegisterUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
													}
												} else {
													SBLogs.e(tag, "checkPasswordLength");
												}
											}
										} else {
											SBLogs.e(tag, "checkTextForNotNull");
										}
									} catch (Exception e) {
										SBLogs.e(tag, "Exception: " + e.toString());
									}
								} else {
									Toast.makeText(RegisterUpActivity.this,
											"" + getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
								}
							}catch (Resources.NotFoundException e){
								e.printStackTrace();
							}
						}
					});
					/*Setup onClick method for forget password**/
					mTvForgotPassword.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String language = SBPrefPojo.getStringPref("language",RegisterUpActivity.this);
								showEmailDialogueData(language);
							}catch (Resources.NotFoundException e){
								e.printStackTrace();
							}

						}
					});
					mEdtPassword.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							try {
								// With three or more trimmed password characters the password icon
								// turns active. The confirm icon then toggles: if it was active,
								// any password edit resets it; otherwise it turns active when both
								// texts are equal.
								if (mEdtPassword.getText().toString().trim().length() >= 3) {
									if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa"))
										mEdtPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_check_active, 0,0, 0);
									else
										mEdtPassword.setCompoundDrawablesWithIntrinsicBounds(0,0,  R.drawable.img_check_active,  0);

										// Any password edit made while the pair matched resets the
										// confirm icon and clears isMatching, whether or not the
										// texts still match.
										if (isMatching){
											if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa"))
												mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
											else
												mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
											isMatching =false;
								}else{
										// This equality check does not test the confirm field's
										// length; that field's own watcher requires three or more
										// characters on both sides.
										if(mEdtPassword.getText().toString().trim().equals(mEdtConfirmPassword.getText().toString().trim())) {
											if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa"))
												mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check_active, 0, 0, 0);
											else
												mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check_active, 0);
											isMatching = true;
											}
										}
							} else {
									// Below three characters both icons are reset and the pair
									// counts as not matching.
									if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
										mEdtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
										mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
									} else {
										mEdtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
										mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
									}
									isMatching = false;
							}
							}catch (Exception e){
								e.printStackTrace();
							}

						}
					});
					mEdtConfirmPassword.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							try {
								// The confirm icon is reset on every edit and turns active again
								// only when both trimmed texts have three or more characters and
								// are equal, e.g. "abc"/"abc" turns it active while "ab"/"ab"
								// leaves it inactive.
								if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa"))
									mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.img_check,0, 0, 0);
								else
								mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.img_check, 0);
								isMatching = false;
								if (mEdtPassword.getText().toString().trim().length() >= 3 && mEdtConfirmPassword.getText().toString().trim().length() >= 3) {

									if (mEdtPassword.getText().toString().trim().equals(mEdtConfirmPassword.getText().toString().trim())) {
										if (strLanguage.equalsIgnoreCase("ar")||strLanguage.equalsIgnoreCase("fa"))
											mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check_active, 0, 0, 0);
										else
											mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.img_check_active, 0);
										isMatching = true;
									}

								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}

					});


		}catch (Exception e){
			SBLogs.e(tag,"init exception :"+e.toString());
			// An exception during setup returns early, so the hint client is not built and no
			// stored number is prefilled.
			return;
		}
		try {
			// With no stored phone number, the hint client is built on Android M and above.
			// Otherwise the stored number is put into both identifier fields and the fields are
			// made focusable and clickable.
			if (MyAppUtility.getPhoneNum(RegisterUpActivity.this).equals("")) {
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					setUpHintMobileNumber();
				}
			} else {
				SBLogs.e(tag,"phoneNumber :"+MyAppUtility.getPhoneNum(RegisterUpActivity.this));
				mEdtEmailLogin.setText(MyAppUtility.getPhoneNum(RegisterUpActivity.this));
				mEdtEmailSignUp.setText(MyAppUtility.getPhoneNum(RegisterUpActivity.this));
				mEdtEmailLogin.setFocusable(true);
				mEdtEmailLogin.setFocusableInTouchMode(true);
				mEdtEmailLogin.setClickable(true);
				mEdtEmailSignUp.setFocusable(true);
				mEdtEmailSignUp.setFocusableInTouchMode(true);
				mEdtEmailSignUp.setClickable(true);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The up arrow is shown only when the "isBack" preference is true, matching the checks in
	 * onOptionsItemSelected and onBackPressed.
	 */
	public void setupActionbar() {
		SBLogs.e(tag,"setupActionbar");
		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle(getString(R.string.app_name));
		if(!SBPrefPojo.getBooleanPref("isBack",this)) {
			SBLogs.e(tag,"setupActionbar false");
			actionbar.setHomeButtonEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(false);

		}else{
			SBLogs.e(tag,"setupActionbar true");
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}
	public void initProgressDialog(){
		try {
				/*Dialog for api response**/
			mprogressdialog = new ProgressDialog(this);
			mprogressdialog.setMessage(getString(R.string.please_wait));
			mprogressdialog.setCancelable(false);
			mprogressdialog.setCanceledOnTouchOutside(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
/*---------------------------------------------------------------------Show dialog method------------------------------------------------------------*****************For show Dialog in API calls****************/
	public void showingProgressDialog() {
		try {
			SBLogs.e(tag,"show progress dialod finish");
			// Creates the shared dialog on demand if it is null, and ignores any exception from
			// showing it.
			if (mprogressdialog != null) {
			mprogressdialog.show();
			}else {
				initProgressDialog();
				if (mprogressdialog != null) {
				mprogressdialog.show();
				}
			}
		}catch (Exception e){

		}
	}
	protected boolean checkTextForNotNull() {
		boolean isValid = false;
		try {
			// Validates the login identifier as a phone number or an email; an exception during
			// the check is logged and gives false.
			isValid = editTextHaveMobileNumOrEmail(mEdtEmailLogin, true);
			if (isValid)
				return true;
			else
				return false;
		} catch (Exception e) {
			SBLogs.e(tag, "Check Text For Null: " + e.toString());
		}
		return false;
	}

	/**
	 *
	 * @return true if the login password field is not empty
	 */
	protected boolean checkTextForNotNullPasswrd() {
		try {
			// A trimmed length of zero shows a toast and gives false; any non-empty password
			// passes here, and checkPasswordLength enforces the minimum.
			if (mEdtPasswordLogin.getText().toString().trim().length() == 0) {
				Toast.makeText(RegisterUpActivity.this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean editTextHaveMobileNumOrEmail(EditText edittext, boolean flag) {
		// Emptiness uses the trimmed text, but the phone and email checks below use the raw text,
		// so surrounding spaces can fail the pattern checks.
		if (edittext.getText() == null || edittext.getText().toString().trim().length() == 0) {
			edittext.setError("" + getString(R.string.this_field_is_required));
			return false;
		}
		// With flag false, any non-empty text gives false, because the method falls through to the
		// final return.
		if (flag) {
			try {
				// A phone-pattern match clears the error and gives true. Otherwise the text is
				// tried as an int: text that parses keeps the invalid-mobile error and gives
				// false, and text that does not parse, including digit strings too long for an
				// int, is checked as an email. For example, "abc" ends with the email error and
				// false.
				if (!isValidMobileNum(edittext.getText().toString())) {
					edittext.setError(getString(R.string.invalid_mobile));
					try {
						int intvalue = Integer.parseInt(edittext.getText().toString());
						SBLogs.i(tag,(intvalue + " is a number"));
					} catch (NumberFormatException nfe) {

						SBLogs.i(tag, edittext.getText().toString() + " is not a number");
						if (!isValidEmailData(edittext.getText().toString())) {
							edittext.setError("" + getString(R.string.please_enter_valid_email));
							return false;
						} else {
							edittext.setError(null);
							return true;
						}
					}

					return false;
				} else {
					edittext.setError(null);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Validates the field as phone number or email.
	 *
	 * Returns "Done" when valid, otherwise the error message.
	 *
	 */
	public String editTextHaveMobileNumOrEmailMsg(EditText edittext, boolean flag) {
		String strCheck ="";
		if (edittext.getText() == null || edittext.getText().length() == 0) {
			edittext.setError("" + getString(R.string.this_field_is_required));
			return  getString(R.string.this_field_is_required);
		}
		if (flag) {
			try {
				if (!isValidMobileNum(edittext.getText().toString())) {
					edittext.setError(getString(R.string.invalid_mobile));
					strCheck  =getString(R.string.invalid_mobile);

					try {
						int intvalue = Integer.parseInt(edittext.getText().toString());
						SBLogs.i(tag,(intvalue + " is a number"));
					} catch (NumberFormatException nfe) {
						SBLogs.i(tag, edittext.getText().toString() + " is not a number");
						if (!isValidEmailData(edittext.getText().toString())) {
							edittext.setError("" + getString(R.string.please_enter_valid_email));
							strCheck =getString(R.string.please_enter_valid_email);

						} else {
							strCheck ="Done";
							edittext.setError(null);

						}
					}

				} else {
					strCheck ="Done";
					edittext.setError(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return strCheck;
	}
	/**
	 * Valid phone Numer
	 */
	private static boolean isValidMobileNum(String phone) {
		// An empty string gives true, so callers must reject empty input before calling it;
		// non-empty text must match Patterns.PHONE over its whole length.
		int nLength = phone.length();
		if (nLength > 0) {
			return !(TextUtils.isEmpty(phone) || !Patterns.PHONE.matcher(phone).matches());
		}else{
			return true;
		}

	}

    /**
     * Check Password Length
     * Return effective or noneffective
     */
    protected boolean checkPasswordLength() {
        boolean checkValid = false;
        try {
            // The trimmed login password needs at least three characters, the same minimum the
            // sign-up watchers use for the check icons.
            if (mEdtPasswordLogin.getText().toString().trim().length() < 3) {
                checkValid = false;
                Toast.makeText(this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
            } else {
                checkValid = true;
            }
        } catch (Exception e) {
            checkValid = false;
            SBLogs.e(tag, "checkPasswordLength: " + e.toString());
        }
        return checkValid;
    }
	/*----------------------------------------------------------------------showEmailDialogueData method------------------------------------------------------------
	 **************PopUp dialog asking for email or phone number to restore the pass code*************/
	protected void showEmailDialogueData(final String lang) {
		// The lang argument is passed unchanged to getPassCodeTask as the language parameter.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		/** Edit text object**/
		final EditText input = new EditText(this);
		alert.setTitle(getString(R.string.enteremail));
		alert.setView(input);
		alert.setCancelable(false);
		/*
		 * Get data from dialog and check for valid email or phone number
		 * **************/
		alert.setPositiveButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// The raw, untrimmed input is sent, while validation below runs on the same
					// field's text through editTextHaveMobileNumOrEmailMsg.
					String strdata = input.getText().toString();
					boolean isInternetPresent = MyAppUtility.isOnline(RegisterUpActivity.this);
					if (isInternetPresent) {
						String strValidEmail = editTextHaveMobileNumOrEmailMsg(input, true);
						// Only the "Done" result starts the restore request; any other returned
						// text is shown as a toast.
						if(strValidEmail.equalsIgnoreCase("Done")) {
							dialog.dismiss();
							new getPassCodeTask().execute(strdata, lang);
						}else{
							Toast.makeText( RegisterUpActivity.this, ""+strValidEmail, Toast.LENGTH_LONG).show();

						}
					} else {
						Toast.makeText(RegisterUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
					}
				}catch (Resources.NotFoundException e){
					e.printStackTrace();
				}
			}

		});
		alert.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}

		});
		alert.show();
	}
	/*----------------------------------------------------------------------loginviewsetup method------------------------------------------------------------
	 *******************For UI changing for login and signup*********************************/
	protected void loginUISetup() {
		SBLogs.e(tag,"loginviewsetup");
		try {
			// Highlights the login header background, shows the login panel and hides sign-up,
			// then focuses the login field, which may open the phone-or-email picker.
			relLoginBG.setBackgroundColor(getResources().getColor(R.color.primary700));
			relSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));
			mLnLogin.setVisibility(View.VISIBLE);
			mLnSignUpMain.setVisibility(View.GONE);

			setSignInPhoneNumLoginView();
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}

	}

   protected void signUpViewSetup() {
		try {
			SBLogs.e(tag,"signUpViewSetup ");
			// Mirror of loginUISetup: highlights sign-up, shows its panel and focuses the sign-up
			// field, which may open the phone-only picker.
			relLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
			relSignUpBG.setBackgroundColor(getResources().getColor(R.color.primary700));
			mLnLogin.setVisibility(View.GONE);
			mLnSignUpMain.setVisibility(View.VISIBLE);

			setSignUpPhoneNumView();
		}catch (Resources.NotFoundException e){
			SBLogs.e(tag,"signUpViewSetup e :"+e.toString());
		}
	}

	/**
	 * Method to setup phone number
	 * */
	public void setSignUpPhoneNumView(){
		try {
			// Makes the field focusable and clickable again before focusing it, since its listener
			// depends on click delivery; any exception is ignored.
			mEdtEmailSignUp.setFocusable(true);
			mEdtEmailSignUp.setFocusableInTouchMode(true);
			mEdtEmailSignUp.setClickable(true);
			setUpFocusView(mEdtEmailSignUp);
		} catch (Exception ignored) {
		}
	}
	/**
	 * Method to setup phone number
	 * */
	public void setSignInPhoneNumLoginView(){
		try {
			mEdtEmailLogin.setFocusable(true);
			mEdtEmailLogin.setFocusableInTouchMode(true);
			mEdtEmailLogin.setClickable(true);
			setUpFocusView(mEdtEmailLogin);
		} catch (Exception ignored) {
		}
	}
	public void setUpFocusView(EditText mEditTextView){
		try {
			// The picker opens only when the field is empty and the device runs Android M or
			// above. The sign-up field gets the phone-only picker; any other field gets the
			// phone-or-email picker, which always reports to mEdtEmailLogin.
			mEditTextView.setEnabled(true);
			mEditTextView.requestFocus();
			if (TextUtils.isEmpty(mEditTextView.getText().toString())) {
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					if (mEditTextView.getId()==R.id.edt_email_sign_up) {
						showHintPhone(mEditTextView);
					}else {
						showHintPhoneNoEmail();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Method to show phone number hint popup dialog with google service
	 */
	private void showHintPhone(EditText mEditTextView) {
		PendingIntent mIntent;
		try {
			// Hides the keyboard for this field first, then builds a phone-only hint request with
			// a cancel button; if building fails, nothing is launched.
			hidingKeyboard(mEditTextView);
			CredentialPickerConfig tempConfig = new CredentialPickerConfig.Builder().setShowCancelButton(true).build();
			HintRequest mHintRequest = new HintRequest.Builder().setHintPickerConfig(tempConfig).setPhoneNumberIdentifierSupported(true).build();
			mIntent = Auth.CredentialsApi.getHintPickerIntent(mgoogleapiclient,mHintRequest);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		try{
			// The picker's result returns through onActivityResult with RCQ_HINT_PHONE; a failure
			// to launch is ignored.
			startIntentSenderForResult(mIntent.getIntentSender(), RCQ_HINT_PHONE, null, 0, 0, 0);
		} catch(Exception e) {
		}
	}
	/**
	 * Method to show phone number or email hint popup dialog with google service
	 */
	private void showHintPhoneNoEmail() {
		PendingIntent mIntent;
		try {
			hidingKeyboard(mEdtEmailLogin);
			CredentialPickerConfig tempConfig = new CredentialPickerConfig.Builder().setShowCancelButton(true).build();
			// Unlike showHintPhone, this request accepts email addresses as well as phone numbers,
			// and its result comes back under RCQ_HINT_PHONE_EMAIL.
			HintRequest mHintRequest = new HintRequest.Builder().setHintPickerConfig(tempConfig).setPhoneNumberIdentifierSupported(true).setEmailAddressIdentifierSupported(true).build();
			mIntent = Auth.CredentialsApi.getHintPickerIntent(mgoogleapiclient,
                    mHintRequest);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		try{
			startIntentSenderForResult(mIntent.getIntentSender(), RCQ_HINT_PHONE_EMAIL, null, 0, 0, 0);
		} catch(Exception e) {
		}
	}

	/**set keyboard to show after every dialog show , using handler and delay post **/
	public void showingKeyboard(final EditText editText) {
		// Used when the picker is cancelled or returns no id, so the user can type instead;
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					editText.requestFocus();
					inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, KEYBOARD_DELAY);
	}
	/*---------------------------------------------------------------------hidingKeyboard method------------------------------------------------------------
	 *******************For hide key board from main screen********************/
	public void hidingKeyboard(EditText editText) {
		View currentFocus = getCurrentFocus();
		// The keyboard is hidden only when the given field is the view that currently has focus.
		if (currentFocus.equals(editText)) {
			this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/*------------------------------readJSONData method-------------------------------------------- Reads result message and error code**********************/
	public void readJSONData(JSONObject jsObjectMessage) {
		try {
			// Capitalized and lowercase keys are both accepted; when a response has both, the
			// lowercase one wins because it is read last. Missing keys leave the previous field
			// values in place.
			if (jsObjectMessage.has("Result"))
					strMsg = jsObjectMessage.getString("Result");


			if (jsObjectMessage.has("result"))
				strMsg = jsObjectMessage.getString("result");

			if (jsObjectMessage.has("Error"))
				mErrorCodeData = jsObjectMessage.getInt("Error");

			if (jsObjectMessage.has("error"))
				mErrorCodeData = jsObjectMessage.getInt("error");

		}catch (Exception e){
			SBLogs.e(tag,"Exception: "+e.getMessage());
		}
	}

	void alert(String s) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The neutral button has a null listener, so tapping OK just closes the dialog.
			alert.setMessage(s);
			alert.setNeutralButton(getString(R.string.ok), null);
			alert.create().show();
		}catch (Exception e){
			SBLogs.e(tag,"Exception: "+e.getMessage());
		}
	}

	/** Json data read for signin **/
	public void readJSONDataSignIn(JSONObject jsObjectMessage) {
		try {
			// "result" overrides "errordescription" when both exist. A response without "error"
			// forces code 1 and the no-connection message, overriding both. For example,
			// {"error":0,"status":0} leaves code 0 and status 0, which leads to UpdateLogin.
			if (jsObjectMessage.has("errordescription"))
				strMsg = jsObjectMessage.getString("errordescription");


			if (jsObjectMessage.has("result"))
				strMsg = jsObjectMessage.getString("result");

			if (jsObjectMessage.has("error"))
				mErrorCodeData = jsObjectMessage.getInt("error");
			else{
				mErrorCodeData = 1;
				strMsg= getString(R.string.no_internet_cnx_found);
			}
			if(jsObjectMessage.has("status")){
				status = jsObjectMessage.getInt("status");
			}

		}catch (Exception e){
			SBLogs.e(tag,"Exception: "+e.getMessage());
		}
	}

	/**
	 * For get phone number from Hint number feauture and set in our phone number field
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		try {
			SBLogs.e(tag,"onActivityResult");
			String strPhoneNo;
			// For the phone-only picker, the chosen id is stripped of '+', spaces and '-', e.g.
			// "+44 20-7946" becomes "44207946", and put into the sign-up field; a cancelled or
			// empty result brings up the keyboard instead.
			if (requestCode == RCQ_HINT_PHONE) {
				if (resultCode == RESULT_OK) {
					Credential credential = intentData.getParcelableExtra(Credential.EXTRA_KEY);
					if (credential.getId()!=null){
						 strPhoneNo = credential.getId();
						if (strPhoneNo.contains("+"))
							strPhoneNo = strPhoneNo.replace("+", "");
						if (strPhoneNo.contains(" "))
							strPhoneNo = strPhoneNo.replace(" ", "");
						if (strPhoneNo.contains("-"))
							strPhoneNo = strPhoneNo.replace("-", "");
						mEdtEmailSignUp.setText(strPhoneNo);
					}else {
						showingKeyboard(mEdtEmailSignUp);
					}

				} else {
					showingKeyboard(mEdtEmailSignUp);
				}
			}
			if (requestCode ==RCQ_HINT_PHONE_EMAIL){
				if (resultCode == RESULT_OK) {
					Credential credential = intentData.getParcelableExtra(Credential.EXTRA_KEY);
					if (credential.getId()!=null){
						String strInput = credential.getId();
						// Ids containing '@' are treated as emails and kept unchanged; all other
						// ids get the same separator stripping as phone numbers.
						if (!strInput.contains("@")) {
							if (strInput.contains("+"))
								strInput = strInput.replace("+", "");
							if (strInput.contains(" "))
								strInput = strInput.replace(" ", "");
							if (strInput.contains("-"))
								strInput = strInput.replace("-", "");
						}
						mEdtEmailLogin.setText(strInput);
					}else {
						showingKeyboard(mEdtEmailLogin);
					}
				}else {
					showingKeyboard(mEdtEmailLogin);
				}
			}
		// super.onActivityResult is called inside the try, after both request codes are handled.
		super.onActivityResult(requestCode, resultCode, intentData);
	}catch (Exception e){
			e.printStackTrace();
		}
	}
	/*------------------------------getPassCodeTask  AsyncTask class-------------------------------------------- Restores the pass code**********************/

	public class getPassCodeTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Own dialog, separate from mprogressdialog; execute arguments are the identifier (str[0])
		 * and the language (str[1]).
		 */
		ProgressDialog pd;
		String deviceId;

		@Override
		protected void onPreExecute() {
			try {
				pd = new ProgressDialog(RegisterUpActivity.this);
				pd.setMessage(getString(R.string.processing_msg));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}catch (Exception e){
				SBLogs.e(tag,"Exception: "+e.toString());
			}
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... str) {
			try {
				new JSONDataParser(RegisterUpActivity.this);
				String strUrl = "https://api.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
				// Only the identifier is URI-encoded; the language and the MyAppUtility values are
				// appended as they are returned.
				strUrl = strUrl + "email=" + Uri.encode(str[0]) + "&"
						+ "language=" + str[1] + "&"
						+ "isPremium=" + MyAppUtility.isUserPremium(RegisterUpActivity.this) + "&"
						+ "isOrganic=" + MyAppUtility.isOrganic(context) + "&"
						+ "version=2&"
						+ "gpsAdid=" + MyAppUtility.getAdvertisingID(RegisterUpActivity.this) + "&"
						+ "model=" + MyAppUtility.getModel() + "&"
						+ "SBProName=" + MyAppUtility.getFlowName(RegisterUpActivity.this) + "&"
						+ "deviceId=" + MyAppUtility.getDeviceIdFromDevice(RegisterUpActivity.this) +"&"
						+ "subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(RegisterUpActivity.this) +"&"
						+ "loginPhoneNumber=" + MyAppUtility.getPhoneNum(RegisterUpActivity.this) +"&"
						+ "isUnlocked=" + MyAppUtility.getPremiumSDK(RegisterUpActivity.this) +"&"
						+ "isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(RegisterUpActivity.this);
				SBLogs.e(tag, "Verify PincodeURL: " + strUrl);
				return HttpPostClientData.doGetJsonFromUrl(strUrl);
			}catch (Exception e){
				SBLogs.e(tag,"Exception: "+e.toString());
			}
			return null;
		}

		@Override

		protected void onPostExecute(JSONObject response) {
			try {
				pd.dismiss();
				// The alert shows strMsg, which keeps the text of an earlier response if this one
				// lacks both "Result" and "result".
				if (response != null) {
					readJSONData(response);

					alert(strMsg);


				} else {
					Toast.makeText(RegisterUpActivity.this, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(response);
		}

	}

	/*------------------------------signInTask  AsyncTask class-------------------------------------------- Login request**********************/
	public class signInTask extends AsyncTask<String, Integer, JSONObject> {

		/**
		 * Filled in doInBackground and read later by the success dialog's OK listener, which saves
		 * phoneNumb and passcode.
		 */
		String email="";
		String phoneNumb="";
		String passcode="";
		String lang="";
		String type = "";

		@Override
		protected void onPreExecute() {
            SBLogs.e(tag,"signInTask onPreExecute");
            showingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... str) {
            SBLogs.d(tag,"signUpTask doInBackground");
			passcode = str[1];
			phoneNumb = str[0];
			lang = str[2];
			type = "signin";
			String strUrl = "https://api.example/SecretBox/Apis/Login?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
            // str[3] becomes the status parameter; only the identifier and password are
            // URI-encoded.
            strUrl = strUrl + "type=signin&"
                    + "email=" + Uri.encode(str[0]) + "&"
                    + "password=" + Uri.encode(str[1]) + "&"
                    + "language=" + str[2] + "&"
                    + "isPremium=" + MyAppUtility.isUserPremium(RegisterUpActivity.this) + "&"
                    + "isOrganic=" + MyAppUtility.isOrganic(RegisterUpActivity.this) + "&"
                    + "status="+str[3]+"&"
                    + "version=2&"
                    + "gpsAdid=" + MyAppUtility.getAdvertisingID(RegisterUpActivity.this) + "&"
                    + "model=" + MyAppUtility.getModel() + "&"
                    + "SBProName=" + MyAppUtility.getFlowName(RegisterUpActivity.this) + "&"
                    + "deviceId=" + MyAppUtility.getDeviceIdFromDevice(RegisterUpActivity.this) + "&"
                    + "subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(RegisterUpActivity.this) + "&"
                    + "loginPhoneNumber=" + MyAppUtility.getPhoneNum(RegisterUpActivity.this) +"&"
                    + "isUnlocked=" + MyAppUtility.getPremiumSDK(RegisterUpActivity.this) +"&"
                    + "isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(RegisterUpActivity.this);
			// Password is masked before logging
			SBLogs.e(tag, "signInTask url: " + strUrl.replace("&password=" + Uri.encode(str[1]) + "&", "&password=***&"));
			email = str[0];
			new JSONDataParser(RegisterUpActivity.this);
			return HttpPostClientData.doGetJsonFromUrl(strUrl);
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			try {
				SBLogs.e(tag,"signInTask: onPostExecute, result: "+result);
				// Closes the shared dialog that onPreExecute opened through showingProgressDialog.
				if (mprogressdialog != null && mprogressdialog.isShowing()) {
					SBLogs.e(tag,"onPostExecute not null");
					mprogressdialog.dismiss();
				}

				if (result != null) {
					try {
						// Fills mErrorCodeData, strMsg and status, which the branches below read
						// right away.
						readJSONDataSignIn(result);

						if (mErrorCodeData == 0) {
                            if(status==0){
                                // Status 0 starts UpdateLogin with the stored phone number, the
                                // stored "amazon_folder" value as id and the stored password, not
                                // the values just typed.
                                new UpdateLogin(MyAppUtility.getPhoneNum(RegisterUpActivity.this)).execute("" + SBPrefPojo.getStringPref("amazon_folder", context), MyAppUtility.getPwd(context));
                            }else {
                                // Uses the framework android.app.AlertDialog rather than the
                                // androidx one imported above; nothing is saved until OK is
                                // tapped.
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(RegisterUpActivity.this);
                                alert.setMessage(getString(R.string.successfull_login));
                                alert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On OK the login is persisted: password, phone number and
                                        // last-login number, the password key, "isBack" true,
                                        // "sign_out" false and the logged-in flag.
                                        MyAppUtility.savePwd(context, passcode);
                                        MyAppUtility.savePhoneNum(context,phoneNumb);
										MyAppUtility.setLastLoginPhoneNum(context,phoneNumb);
                                        MyAppUtility.setPwdKey(RegisterUpActivity.this,true);
                                        SBPrefPojo.setBooleanPref("isBack",RegisterUpActivity.this,true);
                                        SBPrefPojo.setBooleanPref("sign_out", RegisterUpActivity.this, false);
                                        MyAppUtility.setLogIn(RegisterUpActivity.this,true);
                                        // userId stays 0 if parsing fails, and that value is still
                                        // saved along with the "amazon_folder" preference.
                                        int userId=0;
                                        if (result.has("userId")){
                                            try {
                                                userId = result.getInt("userId");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            SBLogs.e(tag, "user Id: " + userId);
                                            MyAppUtility.saveUserId(context, userId);
                                            SBPrefPojo.setStringPref("amazon_folder", RegisterUpActivity.this,  "" + userId);

                                        }
                                        if (result.has("foldersize")) {
                                            String folderSize = null;
                                            try {
                                                folderSize = result.getString("foldersize");
                                            } catch (JSONException e) {
                                            }
                                            SBLogs.d(tag, "folderSize: " + folderSize);
                                            SBPrefPojo.setStringPref("uploaded_files_size", RegisterUpActivity.this, folderSize);
                                        }
                                        // If StartUpScreenActivity has a live instance, it is told
                                        // verification finished and this screen closes. Otherwise
                                        // a non-free user gets StartUpScreenActivity started with
                                        // CLEAR_TOP, and a free user just finishes.
                                        if (StartUpScreenActivity.getInstance() != null) {
                                            SBLogs.e(tag,"Splash instance");
                                            StartUpScreenActivity.getInstance().onVerificationFinished(true);
                                            finish();

                                        }else {
                                            if (!isFree) {
                                                Intent intentadd = new Intent(getApplicationContext(), StartUpScreenActivity.class);
                                                intentadd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intentadd);
                                                finish();
                                            } else {
                                                finish();

                                            }

                                        }
                                    }
                                });
                                alert.create().show();
                            }
						} else {
                            // On a login error with a stored phone number, "isBack" is cleared, so
                            // back and up can no longer leave this screen.
                            if((MyAppUtility.getPhoneNum(RegisterUpActivity.this)!=null)&&(!MyAppUtility.getPhoneNum(RegisterUpActivity.this).equals(""))){
                            SBPrefPojo.setBooleanPref("isBack",RegisterUpActivity.this,false);
                            }
							MyAppUtility.showAlert(context, getString(R.string.error), strMsg);
							SBLogs.e(tag, "Login error message:  " + strMsg);
						}
					} catch (Exception e) {
						// A parsing or handling failure here is shown as a wrong username or
						// password message.
						dismissProgressDialog();
						SBLogs.d(tag,e.getLocalizedMessage());

						MyAppUtility.showAlert(RegisterUpActivity.this, getString(R.string.error), getString(R.string.username_pass_wrong));
					}
				} else {
					// A null response from doGetJsonFromUrl is shown as a retrieval error.
					dismissProgressDialog();

					MyAppUtility.showAlert(RegisterUpActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}




	/**
	 * isValidEmail
	 */
	private boolean isValidEmailData(CharSequence target) {
		if (target == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();

	}
  /* -----------------------------------------------UpdateLogin AsyncTask class-----------------------------------------------
  **************For new Login****************/

	public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * phoneNumber comes from the constructor; execute arguments are the id (str[0]) and the
		 * password (str[1]).
		 */
		String phoneNumber;
		String password;
		ProgressDialog pd;

		public UpdateLogin(String phoneNumber) {
			this.phoneNumber = phoneNumber;

		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RegisterUpActivity.this.context);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... str) {
			String strLang = SBPrefPojo.getStringPref("language", RegisterUpActivity.this);
			password = str[1];
			String strUrl = "https://api.example/SecretBox/Apis/UpdateSignin?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
			// "Id".toLowerCase() yields the parameter name "id"; the id is appended without
			// encoding, while the phone number is URI-encoded.
			strUrl = strUrl
					+ "Id".toLowerCase() + "=" + str[0] + "&"
					+ "PhoneNumber" + "=" + Uri.encode(phoneNumber) + "&"
					+ "language" + "=" + strLang + "&"
					+ "version" + "=" + "2" + "&"
					+ "gpsAdid" + "=" + MyAppUtility.getAdvertisingID(RegisterUpActivity.this) + "&"
					+ "model" + "=" + MyAppUtility.getModel() + "&"
					+ "deviceId" + "=" + MyAppUtility.getDeviceIdFromDevice(RegisterUpActivity.this) + "&"
					+ "subPhoneNumber" + "=" + MyAppUtility.getSubscribePhoneNum(RegisterUpActivity.this) + "&"
					+ "loginPhoneNumber" + "=" + MyAppUtility.getPhoneNum(RegisterUpActivity.this) + "&"
					+ "isPremium" + "=" + MyAppUtility.isUserPremium(RegisterUpActivity.this) + "&"
					+ "SBProName" + "=" + MyAppUtility.getFlowName(RegisterUpActivity.this) + "&"
					+ "isOrganic" + "=" + MyAppUtility.isOrganic(RegisterUpActivity.this) + "&"
					+ "isUnlocked=" + MyAppUtility.getPremiumSDK(RegisterUpActivity.this) + "&"
					+ "isMobSDKPremium="+ MyAppUtility.isMobSDKPremium(RegisterUpActivity.this);
			new JSONDataParser(RegisterUpActivity.this);
			SBLogs.e(tag,"UpdateLogin : " + strUrl);
			return HttpPostClientData.doGetJsonFromUrl(strUrl);

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				SBLogs.e(tag,"UpdateLogin result: " + result);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				if (result != null) {

					try {
						// Same key rules as readJSONDataSignIn, but with local variables, so
						// strMsg and mErrorCodeData stay untouched.
						int error=0;
						String errorMessage = "";
						if (result.has("errordescription"))
							errorMessage = result.getString("errordescription");
						if (result.has("result"))
							errorMessage = result.getString("result");
						if (result.has("error")) {
							error = result.getInt("error");
						} else {
							errorMessage = getString(R.string.no_internet_cnx_found);
							error = 1;
						}
						if (error == 0) {
							// On success the phone number and password given to this task are
							// saved and the screen closes; unlike signInTask,
							// StartUpScreenActivity is not started.
							MyAppUtility.setLastLoginPhoneNum(context,phoneNumber);
							MyAppUtility.savePhoneNum(RegisterUpActivity.this, phoneNumber);
							MyAppUtility.savePwd(RegisterUpActivity.this, password);
							MyAppUtility.setPwdKey(context,true);
							MyAppUtility.setLogIn(RegisterUpActivity.this,true);
							if (result.has("foldersize")) {
								String folderSize = result.getString("foldersize");
								SBLogs.d(tag,"folderSize: "+folderSize);
								SBPrefPojo.setStringPref("uploaded_files_size",
										RegisterUpActivity.this, folderSize);
							}
							if (result.has("userId")) {
								String foldername = result.getString("userId");
								SBLogs.e(tag, "foldername: " + foldername);
								SBPrefPojo.setStringPref("amazon_folder", RegisterUpActivity.this, "" + foldername);

							}
							finish();
						} else {
							MyAppUtility.showAlert(context, getString(R.string.error), errorMessage);
							SBLogs.e(tag, "Login error message:  " + errorMessage);
						}
					} catch (Exception e) {
						MyAppUtility.showAlert(context, getString(R.string.error), getString(R.string.username_pass_wrong));
					}
				} else {
					MyAppUtility.showAlert(context, getString(R.string.error), getString(R.string.error_retrieving_user));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}


	}
	/*----------------------------------------------------------------------CheckUser class------------------------------------------------------------
	 **************CheckUser request for a new account****************/

	public class CheckUser extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Execute arguments are the user name (str[0]), the password (str[1]) and the language
		 * (str[2]); a fourth argument is ignored.
		 */
		ProgressDialog pd;

		String email_PhoneNb = "";
		String passcode = "";
		String lang = "";

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RegisterUpActivity.this.context);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
            SBLogs.e(tag,"Login onPreExecute");
		}

		@Override
		protected JSONObject doInBackground(String... str) {
            SBLogs.e(tag,"Check User doInBackground");
			String strUrl = "https://api.example/SecretBox/Apis/CheckUser?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
			// "UserName".toLowerCase() gives the parameter name "username"; the name and password
			// are URI-encoded.
			strUrl = strUrl
					+ "UserName".toLowerCase() + "=" + Uri.encode(str[0]) + "&"
					+ "password" + "=" + Uri.encode(str[1]) + "&"
					+ "language" + "=" + str[2] + "&"
					+ "version" + "=" + "2" + "&"
					+ "gpsAdid" + "=" + MyAppUtility.getAdvertisingID(RegisterUpActivity.this) + "&"
					+ "model" + "=" + MyAppUtility.getModel()+ "&"
					+ "SBProName" + "=" + MyAppUtility.getFlowName(RegisterUpActivity.this)+ "&"
					+ "deviceId" + "=" + MyAppUtility.getDeviceIdFromDevice(RegisterUpActivity.this) + "&"
					+ "subPhoneNumber" + "=" + MyAppUtility.getSubscribePhoneNum(RegisterUpActivity.this) + "&"
					+ "loginPhoneNumber" + "=" + MyAppUtility.getPhoneNum(RegisterUpActivity.this) + "&"
					+ "isPremium" + "=" + MyAppUtility.isUserPremium(RegisterUpActivity.this) + "&"
					+ "isOrganic" + "=" + MyAppUtility.isOrganic(RegisterUpActivity.this) + "&"
					+ "isUnlocked=" + MyAppUtility.getPremiumSDK(RegisterUpActivity.this) + "&"
					+ "isMobSDKPremium="+ MyAppUtility.isMobSDKPremium(RegisterUpActivity.this);
			// Password is masked before logging
			String strLogUrl = strUrl.replace("&password=" + Uri.encode(str[1]) + "&", "&password=***&");
            SBLogs.e(tag, "Login url: " + strLogUrl);
			new JSONDataParser(RegisterUpActivity.this);
			SBLogs.e(tag,"url : " + strLogUrl);
			return HttpPostClientData.doGetJsonFromUrl(strUrl);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			try {
                SBLogs.e(tag,"Login result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (result != null) {
                    try {
                        // getInt throws when "error" is missing, which lands in the catch and
                        // shows the wrong username or password alert.
                        int error = result.getInt("error");
                        if (error == 0) {
                            if (result.has("userId")) {
                                String foldername = result.getString("userId");
                                SBLogs.e(tag, "foldername: " + foldername);
                                SBPrefPojo.setStringPref("amazon_folder", RegisterUpActivity.this, "" + foldername);

                            }
                            // On success the user moves to OTP verification with viewType "1", and
                            // this activity finishes.
                            Intent intent = new Intent(RegisterUpActivity.this, VerificationOTPActivity.class);
                            intent.putExtra("viewType", "1");
							intent.putExtra("tab_type",mTabType);
                            startActivity(intent);
                            finish();
                        } else {
                            // The server's "result" text is shown; if that key is missing,
                            // getString throws and the catch shows the generic message.
                            MyAppUtility.showAlert(context, getString(R.string.alert), result.getString("result"));
                            SBLogs.e(tag, "Login error message:  " + result.getString("result"));

                        }
                    } catch (Exception e) {
                        MyAppUtility.showAlert(context, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {

                    MyAppUtility.showAlert(context, getString(R.string.error), getString(R.string.error_retrieving_user));

                }
				super.onPostExecute(result);

			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}
	/*----------------------------------------------------------------------isCheckTextForNotNullSignUp method------------------------------------------------------------
	 **************check for not null in Sign up view****************/
	private boolean isCheckTextForNotNullSignUp() {
		boolean isValid = false;
		try {
			// Checks stop at the first failure. An empty identifier toasts the field's hint text,
			// and an identifier of 1 to 5 trimmed characters toasts invalid mobile, e.g. "12345"
			// fails while "123456" passes. Then an empty password and an empty confirmation are
			// each rejected.
			if (mEdtEmailSignUp.getText().toString().trim().length() == 0) {
				isValid = false;
				Toast.makeText(this, "" + mEdtEmailSignUp.getHint().toString(), Toast.LENGTH_LONG).show();
			}else if (mEdtEmailSignUp.getText().toString().trim().length() > 0 && mEdtEmailSignUp.getText().toString().trim().length() < 6) {
				isValid = false;
				Toast.makeText(this, "" + getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
			} else if (mEdtPassword.getText().toString().trim().length() == 0) {
				isValid = false;
				Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
			}else if (mEdtConfirmPassword.getText().toString().trim().length() == 0) {
				isValid = false;
				Toast.makeText(this, getResources().getString(R.string.please_enter_confirm_password), Toast.LENGTH_LONG).show();
			}else {
				isValid = true;
			}
		}catch (Exception e){
			isValid  =false;
			SBLogs.e(tag,"Exception: "+e.toString());
		}
		return isValid;
	}
	/*----------------------------------------------------------------------isCheckPasswordLengthSignUp method------------------------------------------------------------
	 **************check for minium length in Sign up view****************/
 private boolean isCheckPasswordLengthSignUp() {
		boolean checkValid = false;
		try {
			// Fails only when both fields have under three trimmed characters. For example, "ab"
			// with "abcd" passes here and is then rejected by isCheckPasswordMatchSignUp because
			// the texts differ.
			if (mEdtPassword.getText().toString().trim().length() < 3){
				if (mEdtConfirmPassword.getText().toString().trim().length() < 3){
					checkValid = false;
				Toast.makeText(this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
			}else {
					checkValid = true;
			}
			}else {
				checkValid = true;
			}
		} catch (Exception e) {
			checkValid = false;
			SBLogs.d(tag,"checkPasswordLength: " + e.toString());
		}
		return checkValid;
	}
	/*----------------------------------------------------------------------isCheckPasswordMatchSignUp method------------------------------------------------------------
	 **************check for same access code in Sign up view****************/
 private  boolean isCheckPasswordMatchSignUp(){
		boolean isValid = false;
		try{
			// Compares trimmed texts, the same trimming the sign-up click uses when it reads the
			// password to send.
			if (mEdtPassword.getText().toString().trim().equals(mEdtConfirmPassword.getText().toString().trim())) {
				isValid = true;
			}else {
				isValid = false;
				Toast.makeText(this, getResources().getString(R.string.access_code_didnot_match), Toast.LENGTH_LONG).show();
			}
		}catch (Exception e){
			SBLogs.d(tag,"Check password Match: "+e.toString());
			isValid = false;
		}
	return isValid;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is always consumed; the screen is left only when "isBack" is true,
            // matching the up arrow shown by setupActionbar.
            case android.R.id.home:{
                if(SBPrefPojo.getBooleanPref("isBack",this)){
                    onBackPressed();
                    finish();
                }
                return true;
            }default:
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // When "isBack" is false the back key is consumed and the activity stays open.
        if(SBPrefPojo.getBooleanPref("isBack",this)) {
            finish();
        }
    }

    /**
     * Empty callbacks required by the GoogleApiClient interfaces; connection events and failures
     * get no handling here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
