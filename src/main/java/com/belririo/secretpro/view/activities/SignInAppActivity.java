/*
 * Locks the app behind a numeric access code. A keypad appends digits to a password field, and the
 * OK button turns on once at least three digits are in. A match against the stored code opens
 * SVMyAppMainActivity. The forgot-code link runs a background GET request built from stored
 * account and device values, then shows the server's message in a dialog. The static
 * isOpenBaseSignIn flag is shared with StartUpScreenActivity, which checks it before starting this
 * screen: onCreate sets it, onBackPressed clears it, and onResume finishes the screen when
 * something else has cleared it.
 */
package com.belririo.secretpro.view.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.Locale;

import org.json.JSONObject;

public class SignInAppActivity extends AppCompatActivity {

    public static final String TAG = "SignInAppActivity";

    private Button btnOk;
    private EditText edtPassword;
    private TextView tvForgotPwd;
    /**
     * Holds the message parsed by readJSONData for the forgot-code dialog. If a response has
     * neither key, it keeps its earlier value, or null.
     */
    private String strMsg;
    /**
     * Static, so it outlives this instance and is visible to StartUpScreenActivity, which resets
     * it to false in its own onCreate and reads it before launching this screen.
     */
    public static boolean isOpenBaseSignIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Applied before setContentView so the layout inflates with the saved language's
            // strings.
            setLocaleData();

            isOpenBaseSignIn = true;

            // Sets SVMyAppMainActivity's static isOpening flag, which StartUpScreenActivity resets
            // to false on each launch.
            SVMyAppMainActivity.isOpening = true;

            try {
                // requestWindowFeature has to run before setContentView. Its own try block lets
                // the layout still be set if the window calls throw.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (Exception e) { }
            setContentView(R.layout.activity_sign_in);
            initViewsUI();
            // Called after initViewsUI because it needs tvForgotPwd to have been found.
            showHideForgotPwdButton();
        } catch (Exception e) { }
    }

    /**
     * Finishing removes the lock screen from the back stack, so Back from the main screen does not
     * return here.
     */
    private void startNewHomeActivity() {
        try {
            Intent svIntent = new Intent(SignInAppActivity.this, SVMyAppMainActivity.class);
            startActivity(svIntent);
            SignInAppActivity.this.finish();
        } catch (Exception e) { }
    }

    /**
     * An empty or missing language preference is filled with the device language code, e.g. "en".
     * That value is not applied to resources during this call, only on a later call.
     */
    private void setLocaleData() {
        try {
            String strLocal = SBPrefPojo.getStringPref("language", SignInAppActivity.this);
            if (strLocal != null && strLocal.length() > 0) {
                Locale locale = new Locale(strLocal);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref("language", SignInAppActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) { }
    }

    private void initViewsUI() {
        try {
            btnOk = findViewById(R.id.btn_get_pin_code_data);
            tvForgotPwd = findViewById(R.id.tv_forgot_pass);
            edtPassword = findViewById(R.id.edt_pwd);
            // OK starts disabled and grey until the keypad has produced at least three digits.
            btnOk.setEnabled(false);
            btnOk.setTextColor(getResources().getColor(R.color.background_grey));
        } catch (Exception e) { }

    }

    /**
     * Any fromWhere extra, whatever its value, hides the forgot-code link. INVISIBLE keeps the
     * link's layout space.
     */
    private void showHideForgotPwdButton() {
        try {
            String fromWhere = null;
            if (getIntent().hasExtra("fromWhere")) {
                fromWhere = getIntent().getStringExtra("fromWhere");
            }
            if (fromWhere != null) {
                tvForgotPwd.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) { }
    }

    /**
     * The thread-pool executor lets this request run alongside other AsyncTasks instead of waiting
     * on the default serial executor.
     */
    public void onBtnForgotPinClick(View view) {
        try {
            new getPwdCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the trimmed field with the stored code. On a mismatch the field is cleared and OK
     * is disabled again, so three more digits are needed. If the stored code is null, equals
     * throws and the catch leaves the screen unchanged.
     */
    public void onBtnOkClick(View view) {
        try {
            String strPassword = MyAppUtility.getPwd(SignInAppActivity.this);
            if (strPassword.equals(edtPassword.getText().toString().trim())) {
                startNewHomeActivity();
            } else {
                btnOk.setEnabled(false);
                btnOk.setTextColor(getResources().getColor(R.color.background_grey));
                Toast.makeText(SignInAppActivity.this, getResources().getString(R.string.please_enter_correct_access_code), Toast.LENGTH_LONG).show();
                edtPassword.setText("");
            }
        } catch (Exception e) { }
    }

    /**
     * Each digit handler appends its digit and enables OK once the text is longer than two
     * characters. For example, after 1 and 2 the text is "12" and OK stays off; a third press
     * gives "123" and enables it. Digit handlers never disable OK; that is left to delete, exit
     * and a wrong code.
     */
    public void onBtn1Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "1";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn2Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "2";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBtn3Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "3";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn4Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "4";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn5Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "5";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn6Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "6";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn7Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "7";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn8Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "8";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn9Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "9";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    public void onBtn0Click(View view) {
        try {
            String pin = edtPassword.getText().toString() + "0";
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) { }
    }

    /**
     * Drops the last character and checks the three-digit threshold both ways, e.g. "123" becomes
     * "12" and OK is disabled. On an empty field substring(0, -1) throws, and the catch leaves
     * everything as it was.
     */
    public void onBtnDelClick(View view) {
        try {
            String pin = edtPassword.getText().toString();
            pin = pin.substring(0, pin.length() - 1);
            edtPassword.setText("" + pin);
            if (pin.length() > 2) {
                btnOk.setEnabled(true);
                btnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            } else {
                btnOk.setEnabled(false);
                btnOk.setTextColor(getResources().getColor(R.color.background_grey));
            }
        } catch (Exception e) { }
    }

    /**
     * Clears the whole entry and resets OK to disabled without leaving the screen.
     */
    public void onBtnExitClick(View view) {
        try {
            edtPassword.setText("");
            btnOk.setEnabled(false);
            btnOk.setTextColor(getResources().getColor(R.color.background_grey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The neutral button's listener is empty because the dialog closes itself on the click.
     */
    void alert(String strMsg) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(strMsg);
            bld.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog alert = bld.create();
            alert.show();
        } catch (Exception e) { }
    }

    /**
     * Both key spellings are checked. If both are present, lowercase "result" wins because it is
     * read second.
     */
    private void readJSONData(JSONObject object) {
        try {
            if (object.has("Result")) {
                strMsg = object.getString("Result");
            }
            if (object.has("result")) {
                strMsg = object.getString("result");
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Forgot-code request: a progress dialog on the UI thread, the GET off the main thread, then a
     * result dialog or an error toast back on the UI thread.
     */
    public class getPwdCode extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(SignInAppActivity.this);
                pd.setMessage(getApplicationContext().getString(R.string.processing_msg));
                // Not cancelable, so the user cannot act until onPostExecute dismisses it.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) { }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // The email parameter carries the phone number passed through Uri.encode. Every
                // other value, including the same number as loginPhoneNumber, is appended without
                // encoding.
                String apiUrl = "https://backend.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.belririo.secretpro&platformId=1&email="
                        + Uri.encode(MyAppUtility.getPhoneNum(SignInAppActivity.this)) + "&language="
                        + SBPrefPojo.getStringPref("language", SignInAppActivity.this) + "&isPremium="
                        + MyAppUtility.isUserPremium(SignInAppActivity.this) + "&isOrganic="
                        + MyAppUtility.isOrganic(SignInAppActivity.this) + "&version=2&gpsAdid="
                        + MyAppUtility.getAdvertisingID(SignInAppActivity.this) + "&adjustId="
                        + MyAppUtility.getAdjustId(SignInAppActivity.this) + "&model=" + MyAppUtility.getModel()
                        + "&SBProName=" + MyAppUtility.getFlowName(SignInAppActivity.this) + "&deviceId="
                        + MyAppUtility.getDeviceIdFromDevice(SignInAppActivity.this) + "&subPhoneNumber="
                        + MyAppUtility.getSubscribePhoneNum(SignInAppActivity.this) + "&loginPhoneNumber="
                        + MyAppUtility.getPhoneNum(SignInAppActivity.this) + "&isUnlocked="
                        + MyAppUtility.getPremiumSDK(SignInAppActivity.this) + "&isMobSDKPremium="
                        + MyAppUtility.isMobSDKPremium(SignInAppActivity.this);
                SBLogs.e(TAG, "forget password url :" + apiUrl);
                // Any exception while building the URL or fetching falls through to return null,
                // which onPostExecute reports as a connection error.
                return HttpPostClientData.doGetJsonFromUrl(apiUrl);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // Dismissed before either outcome is shown, so the spinner never stays over the dialog
            // or toast.
            pd.dismiss();

            if (jsonObject != null) {
                try {
                    readJSONData(jsonObject);
                    // If the response had neither key, the dialog shows whatever strMsg held
                    // before.
                    alert(strMsg);
                } catch (Exception e) { }
            } else {
                Toast.makeText(SignInAppActivity.this, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(jsonObject);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag lets StartUpScreenActivity launch a fresh lock screen on the next
        // start.
        isOpenBaseSignIn = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If another screen cleared the flag while this one was in the background, this instance
        // closes on return. The flag is set back to true first, so the next lock screen that opens
        // is not closed as well.
        if(!isOpenBaseSignIn){
            isOpenBaseSignIn = true;
            finish();
        }
    }

}
