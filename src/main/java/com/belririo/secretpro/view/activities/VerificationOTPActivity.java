/*
 * Runs a two-step phone verification screen. The user types or picks a phone number, a background
 * request asks the server to send a code, and a second request checks the code the user enters.
 * When the code is accepted, the activity either updates an existing account with the number (when
 * the stored folder id preference is non-empty and not "0") or does a signup login. It then saves
 * the number, password and user id to preferences and closes. Four AsyncTask inner classes share
 * the activity's views and mcontext; each shows a non-cancelable progress dialog during its
 * request and reports failures with an alert. The intent extras "otp", "viewType", "userId" and
 * "tab_type" choose the starting state, and a static sInstance exposes the live activity until
 * onDestroy.
 */
package com.belririo.secretpro.view.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Phone number verification by one-time code
 */
public class VerificationOTPActivity extends AppCompatActivity  implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    /**
     * The number-entry panel and the code-entry panel; every branch that sets one visible sets the
     * other to GONE.
     */
    private LinearLayout mLnSendVerification,mLnVerify;
    private EditText mEdtPhoneNumber,mEdtCode;
    private Button  mBtnSend,mBtnVerify,mBtnReSend;
    private Context mcontext;
    /**
     * Parsed from the "viewType" extra in onCreate, after initViewsUI has already read the same
     * extra to choose the panel.
     */
    private int mViewType;
    /**
     * Parsed from the "userId" extra as a decimal string; stays 0 when the extra is absent.
     */
    private int mUserId = 0 ;
    /**
     * Forwarded as "tab_type" when the wrong-number link restarts this activity, so the value
     * carries over to the new instance.
     */
    public int mTabType = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
     * destroyed.
     */
    public static VerificationOTPActivity sInstance;
    private TextView mTvCounter, mTvEnterVerificationText,mTvWrongNumber;
    private GoogleApiClient googleApiClient;
    private Handler mHandler;
    private InputMethodManager inputMethodManager;
    /**
     * Milliseconds showKeyboardData waits before focusing the field and showing the soft keyboard.
     */
    static final int KEYBOARD_DELAY = 250;
    /**
     * Request code passed to startIntentSenderForResult for the hint picker and matched again in
     * onActivityResult.
     */
    private static final int RCQ_HINT_PHONE = 11;

    /**
     * Order matters here: the locale is applied before setContentView so inflated text uses the
     * saved language. The Google client and input manager are created before initViewsUI, because
     * initViewsUI may open the hint picker and hide the keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocaleData();
            setContentView(R.layout.activity_otp_info);
            sInstance = this;
            mcontext = this;
            setupActionbar();
            setUpHintNumber();
            initViewsUI();
            // An "otp" extra starts verification at once against the saved phone number, with no
            // user input; a successful reply then logs in or updates the account as in the verify
            // button path.
            if (getIntent().hasExtra("otp")) {
                new VerifyOTP().execute(MyAppUtility.getPhoneNum(mcontext), getIntent().getExtras().getString("otp"));
            }
            if (getIntent().hasExtra("viewType")) {
                // The extra is a string parsed as an int; a non-numeric value throws
                // NumberFormatException, which is caught below and skips the "tab_type" read.
                mViewType = Integer.parseInt(getIntent().getStringExtra("viewType"));
            }
            if (getIntent().hasExtra("tab_type")) {
                mTabType = getIntent().getIntExtra("tab_type", 0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * set localization data
     */
    private void setLocaleData()
    {
        try
        {
            // A saved language code becomes the default locale and is pushed into the base
            // context's resources, so later getString calls and request URLs use it.
            String language = SBPrefPojo.getStringPref("language", this);
            // With no saved language, the device's current language is stored instead, so later
            // reads of the "language" preference find a value.
            if(language != null && language.length() > 0)
            {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
            else
              SBPrefPojo.setStringPref("language", this,Locale.getDefault().getLanguage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * USed to setup the action bar
     */
    public void setupActionbar() {
        // No up arrow is shown on this screen's action bar.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Returns the running instance, or null before any onCreate or after that instance's
     * onDestroy.
     */
    public static VerificationOTPActivity getInstance() {
        return sInstance;
    }

    // Sets up the Google API client used for the phone number hint
    public void setUpHintNumber()
    {
        // enableAutoManage ties the client's connection to this activity's lifecycle, so no
        // explicit connect call appears here. The client must exist before showHintPhoneNumber
        // builds the picker intent from it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this,this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Created on the main thread during onCreate; showKeyboardData posts its delayed runnable
        // here.
        mHandler = new Handler();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Binds the views, picks the starting panel from the "viewType" extra, and wires the send,
     * resend, verify and wrong-number actions. Last, it opens the phone number hint picker when
     * the number field is still empty.
     */
    private void initViewsUI() {
        mEdtPhoneNumber = findViewById(R.id.edt_phoneNo);
        mEdtCode = findViewById(R.id.edt_code);
        mBtnVerify = findViewById(R.id.button_confirm);
        mBtnSend = findViewById(R.id.btn_get_pin_code_data);
        mBtnReSend = findViewById(R.id.btn_resend);
        mLnSendVerification = findViewById(R.id.ln_sendverification_code);
        mLnVerify = findViewById(R.id.linear_layout_onVerification);
        mTvCounter = findViewById(R.id.txt_time_counter);
        mTvEnterVerificationText = findViewById(R.id.textview_enter_verification) ;
        mTvWrongNumber = findViewById(R.id.textview_wrong_number);

        if(getIntent().hasExtra("userId"))
            mUserId = Integer.parseInt(getIntent().getStringExtra("userId"));

        if(getIntent().hasExtra("viewType")) {
            try {
                // viewType 1 fills in the saved number, requests a code at once, shows the code
                // panel and starts the 30-second resend lock, all without waiting for the server's
                // reply. Any other value, or any exception while parsing, shows the number panel
                // instead.
                if(Integer.parseInt(getIntent().getStringExtra("viewType")) == 1) {
                    try {
                        mEdtPhoneNumber.setText(MyAppUtility.getPhoneNum(mcontext));
                        // Errors while filling or sending are swallowed, so the panel switch and
                        // timer below still run.
                        new GetOTP().execute(mEdtPhoneNumber.getText().toString().trim());
                    } catch (Exception e) {}
                    mLnSendVerification.setVisibility(View.GONE);
                    mLnVerify.setVisibility(View.VISIBLE);
                    mTvEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEdtPhoneNumber.getText().toString() + " .");
                    // Counts down 30000 ms in 1000 ms ticks; resend stays disabled while it ticks
                    // and is enabled again on finish. The same timer body is also started by the
                    // send and resend buttons.
                    new CountDownTimer(30000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates; for example 7450 ms left gives 7, shown
                            // as "00:07", while 23000 ms gives "00:23".
                            long remainedSecs = millisUntilFinished / 1000;
                            if(remainedSecs < 10)
                                mTvCounter.setText("00:" + "0"+remainedSecs);
                            else// format the textview to show the easily readable format
                                mTvCounter.setText("00:" + remainedSecs);

                            // Setting this on every tick keeps resend locked for the whole
                            // countdown, even if another timer has finished in the meantime.
                            mBtnReSend.setEnabled(false);
                        }

                        public void onFinish() {
                            mTvCounter.setText("");
                            mBtnReSend.setEnabled(true);
                        }
                    }.start();
                }
                else {
                    mLnSendVerification.setVisibility(View.VISIBLE);
                    mLnVerify.setVisibility(View.GONE);
                }
            }catch (Exception e){
                // A missing or non-numeric viewType string lands here and falls back to the
                // number-entry panel.
                mLnSendVerification.setVisibility(View.VISIBLE);
                mLnVerify.setVisibility(View.GONE);
            }

        }else {
            mLnSendVerification.setVisibility(View.VISIBLE);
            mLnVerify.setVisibility(View.GONE);
        }
        // event when clicked on send pin code
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a network connection and a non-empty trimmed number. The timer
                // starts as soon as the request is queued, whether or not the server later reports
                // success.
                if (MyAppUtility.isOnline(VerificationOTPActivity.this)) {
                    if (mEdtPhoneNumber.getText().toString().trim().length() > 0) {
                        // GetOTP switches to the code panel only when the reply has Error 0.
                        new GetOTP().execute(mEdtPhoneNumber.getText().toString().trim());

                        new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long remainedSecs = millisUntilFinished / 1000;

                                if(remainedSecs < 10)
                                    mTvCounter.setText("00:" + "0"+remainedSecs);
                                else
                                  mTvCounter.setText("00:" + remainedSecs);
                                mBtnReSend.setEnabled(false);
                            }
                            public void onFinish() {
                                mTvCounter.setText("");
                                mBtnReSend.setEnabled(true);
                            }
                        }.start();

                    }else {
                       // With an empty number, the field's own hint text is reused as its error
                       // message.
                       mEdtPhoneNumber.setError(""+mEdtPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(VerificationOTPActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Resend repeats the send flow with the number still in the field; it can be clicked only
        // once a countdown has finished, because each tick disables it.
        mBtnReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyAppUtility.isOnline(VerificationOTPActivity.this)) {
                    if (mEdtPhoneNumber.getText().toString().trim().length() > 0) {
                        new GetOTP().execute(mEdtPhoneNumber.getText().toString().trim());

                        new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long remainedSecs = millisUntilFinished / 1000;
                                if(remainedSecs < 10)
                                    mTvCounter.setText("00:" + "0"+remainedSecs);
                                else
                                    mTvCounter.setText("00:" + remainedSecs);

                                mBtnReSend.setEnabled(false);
                            }
                            public void onFinish() {
                                // reset the counter
                                mTvCounter.setText("");
                                mBtnReSend.setEnabled(true);
                            }
                        }.start();

                    }else {
                        mEdtPhoneNumber.setError(""+mEdtPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(VerificationOTPActivity.this, ""+getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        mBtnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyAppUtility.isOnline(VerificationOTPActivity.this)) {
                    if (mEdtCode.getText().toString().trim().length() > 0) {

                        // The number comes from the field, which on the viewType 1 path holds the
                        // saved number, and the code comes from the code field.
                        new VerifyOTP().execute(mEdtPhoneNumber.getText().toString().trim(), mEdtCode.getText().toString().trim());

                    } else {
                        mEdtCode.setError(""+mEdtCode.getHint().toString());
                    }
                } else {
                    Toast.makeText(VerificationOTPActivity.this, ""+getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });


        // offer the phone number hint picker when no number is filled in
        mEdtPhoneNumber.setEnabled(true);
        // Focuses the number field; when the field was not prefilled by the viewType 1 path, the
        // hint picker opens and its choice returns through onActivityResult.
        mEdtPhoneNumber.requestFocus();

        if (TextUtils.isEmpty(mEdtPhoneNumber.getText().toString())) {
            showHintPhoneNumber();
        }

        mTvWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this activity without a viewType extra, so the new instance opens on
                // the number panel. It passes mFlag 1 and the current tab_type, then finishes the
                // old instance.
                Intent mNextIntent = new Intent(VerificationOTPActivity.this, VerificationOTPActivity.class);
                mNextIntent.putExtra("mFlag", 1);
                mNextIntent.putExtra("tab_type",mTabType);

                startActivity(mNextIntent);
                finish();
            }
        });

    }


    // Show the hint picker to select the phone number via the Google API client
    private void showHintPhoneNumber() {
        // The keyboard is hidden from the number field before the picker screen is launched over
        // it.
        hideKeyboardData(mEdtPhoneNumber);
        // Asks the credentials API for phone number identifiers and lets the picker show a cancel
        // button.
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build())
                        .setPhoneNumberIdentifierSupported(true)
                        .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        try {
            // The picked number arrives in onActivityResult under RCQ_HINT_PHONE; if launching
            // fails, the error is ignored and the field stays open for manual typing.
            startIntentSenderForResult(intent.getIntentSender(), RCQ_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {

        }
    }

    public void showKeyboardData(final EditText mInput) {
        // Runs KEYBOARD_DELAY ms later on the main thread; focus is requested first because
        // showSoftInput acts on the view that has focus.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInput.requestFocus();
                inputMethodManager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, KEYBOARD_DELAY);
    }

    public void hideKeyboardData(EditText et) {
        // The keyboard is hidden only when the given field is the view that currently has focus.
        View view = this.getCurrentFocus();
        if (view.equals(et)) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Compares before clearing, so a newer instance started by the wrong-number link keeps its
        // reference when this one is destroyed after it.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Connection events are not handled; the hint picker intent is built in initViewsUI without
     * waiting for onConnected.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item calls onBackPressed and then finish.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // executed once you select the number your required
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the hint picker: an OK result with an id fills the field after stripping "+", spaces
        // and hyphens, so "+1 555-0100" becomes "15550100". A cancel or a missing id shows the
        // keyboard for manual entry instead.
        if (requestCode == RCQ_HINT_PHONE) {

            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential.getId() != null) {
                    String str = credential.getId();

                    // replace removes every occurrence, not only the first.
                    if (str.contains("+")) {
                        str = str.replace("+", "");
                    }
                    if (str.contains(" ")) {
                        str = str.replace(" ", "");
                    }
                    if (str.contains("-")) {
                        str = str.replace("-", "");
                    }
                    mEdtPhoneNumber.setText(str);

                }
                else {
                    showKeyboardData(mEdtPhoneNumber);
                }
            }
            else {
                showKeyboardData(mEdtPhoneNumber);
            }
        }
        // super is called for every request code, including the hint picker's.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /********************
    *   Asyntask class *
    *********************/
    public class GetOTP extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Requests a code for the number passed as the first parameter. The dialog is created
         * before the request and dismissed when the reply is handled.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A non-cancelable dialog blocks input during the request; creation errors are
                // ignored, and onPostExecute checks pd for null before dismissing it.
                pd = new ProgressDialog(mcontext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {

            new JSONDataParser(VerificationOTPActivity.this);
            // The language preference is read again at request time, after setLocaleData has
            // stored one.
            String language = SBPrefPojo.getStringPref("language",VerificationOTPActivity.this);

            // Action=OTP asks the server to send a code to the Uri-encoded number; the other
            // parameters are account and device attributes taken from MyAppUtility.
            String mGetOTPUrl = "https://api.backend.example/SecretBox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.belririo.secretpro&platformId=1&" + "MSISDN=" + Uri.encode(params[0]) + "&Action=OTP&language=" + language
                    + "&version=2" +
                    "&gpsAdid=" + MyAppUtility.getAdvertisingID(VerificationOTPActivity.this) +
                    "&model=" + MyAppUtility.getModel() + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(VerificationOTPActivity.this) +
                    "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(VerificationOTPActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(VerificationOTPActivity.this) +
                    "&isPremium=" + MyAppUtility.isUserPremium(VerificationOTPActivity.this) +
                    "&SBProName=" + MyAppUtility.getFlowName(VerificationOTPActivity.this) +
                    "&isOrganic=" + MyAppUtility.isOrganic(VerificationOTPActivity.this) +
                    "&isUnlocked=" + MyAppUtility.getPremiumSDK(VerificationOTPActivity.this)+
                    "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(VerificationOTPActivity.this);

            SBLogs.e("GetOTP","url : "+mGetOTPUrl);
            // A null result is handled in onPostExecute with the generic error alert.
            return HttpPostClientData.doGetJsonFromUrl(mGetOTPUrl);

        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                if (object != null) {
                    // An "Error" of 0 means a code was sent and switches to the code panel. Any
                    // other value shows the server's "Result" text. A missing key, a null reply or
                    // a parse exception shows the generic message; for example,
                    // {"Error":1,"Result":"..."} shows that Result string.
                    if (object.has("Error")) {
                        if(object.getInt("Error") == 0) {

                            // Sets the shared static waiting flag in Constants before switching
                            // panels.
                            Constants.isWaiting = true;
                            mLnSendVerification.setVisibility(View.GONE);
                            mLnVerify.setVisibility(View.VISIBLE);

                            mTvEnterVerificationText.setText(getString(R.string.verification_sent_description)+" "+mEdtPhoneNumber.getText().toString()+" .");
                        }else {
                            MyAppUtility.showAlert(mcontext, "", object.getString("Result"));
                        }
                    }else {
                        MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
                }

            } catch (Exception e) {
                MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
            }
        }
    }

    // Class use for the Verify OTP And Do register
    public class VerifyOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        /**
         * Filled in doInBackground so onPostExecute can hand the verified number to UpdateLogin or
         * Login.
         */
        String phoneNumber = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mcontext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // params[0] is the phone number and params[1] the code typed by the user.
            phoneNumber = params[0];
            new JSONDataParser(VerificationOTPActivity.this);

            // Action=VCODE sends the code in the pincode parameter together with the same number
            // and device attributes as GetOTP.
            String language = SBPrefPojo.getStringPref("language",VerificationOTPActivity.this);
            // contcat the url via appending the param paarams to it
            String mVerifyOTPUrl = "https://api.backend.example/SecretBox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.belririo.secretpro&platformId=1&" + "MSISDN=" + Uri.encode(params[0]) + "&Action=VCODE" + "&pincode=" + params[1] + "&language=" +language
                    + "&version=2" +
                    "&gpsAdid=" + MyAppUtility.getAdvertisingID(VerificationOTPActivity.this) +
                    "&model=" + MyAppUtility.getModel() + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(VerificationOTPActivity.this) +
                    "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(VerificationOTPActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(VerificationOTPActivity.this) +
                    "&SBProName=" + MyAppUtility.getFlowName(VerificationOTPActivity.this) +
                    "&isPremium=" + MyAppUtility.isUserPremium(VerificationOTPActivity.this) +
                    "&isOrganic=" + MyAppUtility.isOrganic(VerificationOTPActivity.this) +
                    "&isUnlocked=" + MyAppUtility.getPremiumSDK(VerificationOTPActivity.this)+
                    "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(VerificationOTPActivity.this);

            // the pin code is masked so it does not end up in the log
            SBLogs.e("Verification","url : "+mVerifyOTPUrl.replace("&pincode=" + params[1], "&pincode=***"));

            //execute the url now
            return HttpPostClientData.doGetJsonFromUrl(mVerifyOTPUrl);

        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                if (object != null) {
                    if (object.has("Error")) {
                        if(object.getInt("Error") == 0) {
                            // a known user id updates the existing login with the phone number,
                            // otherwise a signup login is done

                            if (SBPrefPojo.getStringPref("amazon_folder", mcontext) != null && SBPrefPojo.getStringPref("amazon_folder", mcontext).length() > 0 && !SBPrefPojo.getStringPref("amazon_folder", mcontext).equals("0")) {
                                // The folder id preference must be non-null, non-empty and not "0"
                                // to count as an existing account; for example, "0" takes the
                                // signup branch. It is sent as the account id with the stored
                                // password.
                                new UpdateLogin(phoneNumber).execute(SBPrefPojo.getStringPref("amazon_folder", mcontext) + "", MyAppUtility.getPwd(mcontext));
                            } else {
                                String pwdData = MyAppUtility.getPwd(mcontext);
                                String language = SBPrefPojo.getStringPref("language",mcontext);
                                // Login parameters in order: number, password, language, type
                                // "signup" and status "1".
                                new Login().execute(phoneNumber, pwdData, language, "signup","1");
                            }
                        }
                        else {
                            MyAppUtility.showAlert(mcontext, "", object.getString("Result"));
                        }
                    } else {
                        MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
                }

            } catch (Exception e) {
                e.printStackTrace();
                MyAppUtility.showAlert(mcontext, "", mcontext.getString(R.string.something_went_wrong_please_try_later));
            }

        }
    }


    /********************
    *  Update Number
    *********************/
    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        /**
         * The number being attached to the account, given through the constructor and saved only
         * on success.
         */
        String phoneNumber = null;
        /**
         * Taken from params[1] in doInBackground and saved only when the server reports success.
         */
        String password;

        public UpdateLogin(String updatePhoneNum)
        {
            phoneNumber = updatePhoneNum;
        }

        @Override
        protected void onPreExecute()
        {
            // Unlike the other tasks, creating the dialog here is not wrapped in a try block.
            pd = new ProgressDialog(mcontext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String language = SBPrefPojo.getStringPref("language",VerificationOTPActivity.this);
            password = params[1];
            // params[0] is sent as the lowercase "id" parameter, and the new number is Uri-encoded
            // as PhoneNumber.
            String updateLogin = "https://api.backend.example/SecretBox/Apis/UpdateSignin?apisource=0&packageid=com.belririo.secretpro&platformId=1" + "&" + "Id".toLowerCase() + "=" + params[0] +
                    "&PhoneNumber=" + Uri.encode(phoneNumber)+
                    "&language=" + language +
                    "&version=2" +
                    "&gpsAdid=" + MyAppUtility.getAdvertisingID(VerificationOTPActivity.this) +
                    "&model=" + MyAppUtility.getModel() + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(VerificationOTPActivity.this) +
                    "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(VerificationOTPActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(VerificationOTPActivity.this) +
                    "&isPremium=" + MyAppUtility.isUserPremium(VerificationOTPActivity.this) +
                    "&SBProName=" + MyAppUtility.getFlowName(VerificationOTPActivity.this) +
                    "&isOrganic=" + MyAppUtility.isOrganic(VerificationOTPActivity.this) +
                    "&isUnlocked=" + MyAppUtility.getPremiumSDK(VerificationOTPActivity.this)+
                    "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(VerificationOTPActivity.this);

            new JSONDataParser(VerificationOTPActivity.this);
            return HttpPostClientData.doGetJsonFromUrl(updateLogin);
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (object != null) {
                    try {
                        int result;
                        String errorString = "";
                        // These replies use lowercase keys, unlike the "Error"/"Result" keys of
                        // the verification replies. When both exist, "result" overrides
                        // "errordescription", and a reply without "error" counts as a failure with
                        // the no-internet message.
                        if (object.has("errordescription"))
                            errorString = object.getString("errordescription");
                        if(object.has("result"))
                            errorString = object.getString("result");
                        if (object.has("error"))
                            result = object.getInt("error");
                        else {
                            result = 1;
                            errorString = getString(R.string.no_internet_cnx_found);
                        }
                        // For example, {"error":0,"userId":"42"} saves the number, the password,
                        // user id 42 and folder id "42", then closes the screen.
                        if (result == 0) {
                            MyAppUtility.savePhoneNum(VerificationOTPActivity.this, phoneNumber);
                            // Saves the same password that VerifyOTP read from MyAppUtility and
                            // passed in.
                            MyAppUtility.savePwd(VerificationOTPActivity.this, password);
                            MyAppUtility.setPwdKey(mcontext, true);

                            if (object.has("foldersize")) {
                                String foldersize = object.getString("foldersize");
                                SBPrefPojo.setStringPref("uploaded_files_size",VerificationOTPActivity.this,foldersize);
                            }
                            if (object.has("userId")) {
                                String userId = object.getString("userId");
                                // userId must parse as an int; a non-numeric value throws into the
                                // inner catch and shows the wrong-credentials alert, even though
                                // the number and password were already saved above.
                                MyAppUtility.saveUserId(VerificationOTPActivity.this, Integer.parseInt(userId));
                                SBPrefPojo.setStringPref("amazon_folder", VerificationOTPActivity.this, ""+userId);
                            }

                            // Closing happens only on success; every failure leaves the screen
                            // open behind an alert.
                            finish();
                        } else
                            MyAppUtility.showAlert(mcontext, getString(R.string.error), errorString);
                    } catch (Exception e) {
                        MyAppUtility.showAlert(mcontext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else
                    MyAppUtility.showAlert(mcontext, getString(R.string.error), getString(R.string.error_retrieving_user));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // super runs after the reply has been handled, including when the outer catch fired.
            super.onPostExecute(object);
        }
    }

    /********************
     * New Login
     *********************/
    public class Login extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String phoneNumber = "";
        String passcode = "";
        String lang = "";
        String type = "";

        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(mcontext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Parameters by position: 0 number, 1 password, 2 language, 3 type, 4 status; the
            // number is sent as the email parameter.
            type = params[3];
            passcode = params[1];
            lang = params[2];
            String authLogin = "https://api.backend.example/SecretBox/Apis/Login?apisource=0&packageid=com.belririo.secretpro&platformId=1" +
                    "&type=" + type +
                    "&email=" + Uri.encode(params[0]) +
                    "&password=" + Uri.encode(params[1]) +
                    "&language=" + params[2] +
                    "&isPremium=" + MyAppUtility.isUserPremium(VerificationOTPActivity.this) +
                    "&isOrganic=" + MyAppUtility.isOrganic(VerificationOTPActivity.this) +
                    "&status=" + params[4] +
                    "&version=2" +
                    "&gpsAdid=" + MyAppUtility.getAdvertisingID(VerificationOTPActivity.this) +
                    "&model=" + MyAppUtility.getModel() +
                    "&SBProName=" + MyAppUtility.getFlowName(VerificationOTPActivity.this) +
                    "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(VerificationOTPActivity.this) +
                    "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(VerificationOTPActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(VerificationOTPActivity.this)+
                    "&isUnlocked=" + MyAppUtility.getPremiumSDK(VerificationOTPActivity.this)+
                    "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(VerificationOTPActivity.this);
            // Stored only after the URL is built; onPostExecute reads it on success.
            phoneNumber = params[0];
            new JSONDataParser(VerificationOTPActivity.this);
            return HttpPostClientData.doGetJsonFromUrl(authLogin);
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            try {
                // The dismiss is wrapped in its own try so that reply handling still runs if the
                // dismiss throws.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }

            if (object != null) {
                try {
                    int result;
                    String errorString = "";
                    // Parses the reply the same way as UpdateLogin: "result" overrides
                    // "errordescription", and a missing "error" is treated as a failure.
                    if (object.has("errordescription"))
                        errorString = object.getString("errordescription");
                    if(object.has("result"))
                        errorString = object.getString("result");
                    if (object.has("error"))
                        result = object.getInt("error");
                    else {
                        result = 1;
                        errorString = getString(R.string.no_internet_cnx_found);
                    }
                    if (result == 0) {
                        // Unlike UpdateLogin, this path also records the number as the last login
                        // number.
                        MyAppUtility.setLastLoginPhoneNum(VerificationOTPActivity.this, phoneNumber);
                        MyAppUtility.savePhoneNum(VerificationOTPActivity.this, phoneNumber);
                        MyAppUtility.savePwd(VerificationOTPActivity.this, passcode);
                        MyAppUtility.setPwdKey(mcontext, true);

                        if (object.has("foldersize")) {
                            String foldersize = object.getString("foldersize");
                            SBPrefPojo.setStringPref("uploaded_files_size",VerificationOTPActivity.this,foldersize);
                        }
                        if (object.has("userId")) {
                            String userId = object.getString("userId");
                            MyAppUtility.saveUserId(VerificationOTPActivity.this, Integer.parseInt(userId));
                            // Storing the user id as the folder id preference means a later
                            // verification finds a non-zero folder id and takes the UpdateLogin
                            // path.
                            SBPrefPojo.setStringPref("amazon_folder",VerificationOTPActivity.this,""+userId);
                        }
                        finish();
                    } else {
                        MyAppUtility.showAlert(mcontext, getString(R.string.error), errorString);
                    }
                } catch (Exception e) {
                    MyAppUtility.showAlert(mcontext, getString(R.string.error), getString(R.string.username_pass_wrong));
                }

            } else {
                // A null reply means no user data came back, which gets its own message instead of
                // the generic one.
                MyAppUtility.showAlert(mcontext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
        }

    }


}
