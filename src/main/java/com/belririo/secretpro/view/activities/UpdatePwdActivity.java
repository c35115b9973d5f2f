/*
 * Runs a change-password screen. onCreate applies the stored language, inflates the layout and
 * wires the current, new and confirm password fields. Two text watchers share the isMatching flag
 * and switch a check icon between its plain and active drawables, on the left for "ar"/"fa" and on
 * the right otherwise. The save button checks connectivity and the fields in a fixed order, then
 * starts ResetPwdkeyApi; its JSON reply is parsed by readingJSONData into mMsg and mErrorCode,
 * which decide whether the new password is saved and the screen closed. The forgot-password link
 * opens a dialog that validates an e-mail or phone entry and starts getPwdCode, which shows the
 * server's message.
 */
package com.belririo.secretpro.view.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.Locale;

import org.json.JSONObject;

public class UpdatePwdActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Context context;
    private Button mBtnSave;
    private EditText mEdtNewPassword, mEdtConfirmPassword, mEdtCurrentPassword;
    private TextView mTextViewForgotPwd;
    /**
     * True only after the new and confirm fields were last seen equal, trimmed, with at least 3
     * characters each; both watchers set and clear it.
     */
    private boolean isMatching = false;
    /**
     * mMsg and mErrorCode are written only by readingJSONData and read by both tasks'
     * onPostExecute. They keep their values between calls, so a reply without an error key leaves
     * the code from the last reply, starting at 0.
     */
    private String mMsg;
    private int mErrorCode;
    /**
     * Filled on each save click: currentPassword from the "password" preference, and curPass,
     * newPass and confirmPass from the fields, untrimmed.
     */
    String currentPassword, curPass = null, newPass = null, email, confirmPass = null;
    /**
     * Read once in onCreate; it sets the icon side and text gravity for every field.
     */
    String strLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before setContentView so the layout inflates with the chosen locale's strings.
            // strLanguage is read after it, so on a first run it gets the device language that
            // setLocaleData has just stored.
            setLocaleData();
            setContentView(R.layout.activity_forgot_pwd);
            context = this;
            strLanguage = SBPrefPojo.getStringPref("language", this);
            initViewsUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a non-empty "language" preference, makes that locale the default and pushes it into the
     * base context's resources. With none, it stores the device language code, such as "en", so
     * later reads find a value. Any exception is ignored and the screen keeps its current locale.
     */
    private void setLocaleData() {
        try {
            String langPref = "language";
            String language = SBPrefPojo.getStringPref(langPref, this);
            if (language != null && language.length() > 0) {
                Locale myLocale = new Locale(language);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref(langPref, this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) { }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViewsUI() {
        // getSupportActionBar can return null, and catching Throwable lets the screen open without
        // a title in that case.
        try {
            actionBar = getSupportActionBar();
            actionBar.setTitle(getString(R.string.change_password));
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable rx) {
        }
        mBtnSave = findViewById(R.id.btn_Save_data);
        mEdtCurrentPassword = findViewById(R.id.edt_current_pwd);
        mEdtNewPassword = findViewById(R.id.edt_new_pwd);
        mEdtConfirmPassword = findViewById(R.id.edt_confirm_pwd);
        mTextViewForgotPwd = findViewById(R.id.tv_forgot_pwd);
        // equalsIgnoreCase means "AR" or "Fa" also get right-to-left handling: the check drawable
        // goes in the left slot and the text is right-aligned.
        if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
            mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
            mEdtNewPassword.setGravity(Gravity.RIGHT);
            mEdtConfirmPassword.setGravity(Gravity.RIGHT);
            mEdtCurrentPassword.setGravity(Gravity.RIGHT);
        } else {
            mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
            mEdtNewPassword.setGravity(Gravity.LEFT);
            mEdtConfirmPassword.setGravity(Gravity.LEFT);
            mEdtCurrentPassword.setGravity(Gravity.LEFT);
        }
        mTextViewForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String language = SBPrefPojo.getStringPref("language", UpdatePwdActivity.this);
                    showEmailDialogData(language);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEdtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The new password counts as long enough at 3 trimmed characters; below that, the
                // else branch resets both icons and the flag.
                if (mEdtNewPassword.getText().toString().trim().length() >= 3) {
                    if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                        mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check_active, 0, 0, 0);
                    } else {
                        mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check_active, 0);
                    }

                    // When a match was already recorded, any edit to the new field clears the
                    // confirm icon and flag without comparing. Only when the flag is false are the
                    // values compared. Example: new and confirm both "abc" gives true; typing
                    // "abcd" resets it; deleting back to "abc" compares again and turns it on.
                    if (isMatching) {
                        if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
                        } else {
                            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
                        }
                        isMatching = false;
                    } else {
                        if (mEdtNewPassword.getText().toString().trim().equals(mEdtConfirmPassword.getText().toString().trim())) {
                            if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                                mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check_active, 0, 0, 0);
                            } else {
                                mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check_active, 0);
                            }
                            isMatching = true;
                        }
                    }

                } else {
                    if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                        mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
                        mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
                    } else {
                        mEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
                        mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
                    }
                    isMatching = false;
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
                // The confirm icon and flag are reset first, so they only come back on when the
                // checks below pass.
                if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                    mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check, 0, 0, 0);
                } else {
                    mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check, 0);
                }
                isMatching = false;
                // Both trimmed values need at least 3 characters and must be equal. Example: new
                // "abc" with confirm "ab" stays plain, and confirm "abc" turns active.
                if ((mEdtNewPassword.getText().toString().trim().length() >= 3) && (mEdtConfirmPassword.getText().toString().trim().length() >= 3)) {
                    if (mEdtNewPassword.getText().toString().trim().equals(mEdtConfirmPassword.getText().toString().trim())) {
                        if (strLanguage.equalsIgnoreCase("ar") || strLanguage.equalsIgnoreCase("fa")) {
                            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_check_active, 0, 0, 0);
                        } else {
                            mEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_check_active, 0);
                        }
                        isMatching = true;
                    }
                }
            }
        });

        // The checks run in this order, and the first failure shows its error or toast and stops:
        // online, current field not blank, current longer than 2 trimmed characters, current equal
        // to the stored password, new not blank, new longer than 2, new different from current,
        // confirm not empty, and new equal to confirm.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPassword = SBPrefPojo.getStringPref("password", UpdatePwdActivity.this);
                email = MyAppUtility.getPhoneNum(UpdatePwdActivity.this);
                curPass = mEdtCurrentPassword.getText().toString();
                newPass = mEdtNewPassword.getText().toString();
                confirmPass = mEdtConfirmPassword.getText().toString();
                if (MyAppUtility.isOnline(UpdatePwdActivity.this)) {
                    if (mEdtCurrentPassword.getText().toString().trim().length() == 0) {
                        mEdtCurrentPassword.setError(getString(R.string.required) + " " + mEdtCurrentPassword.getHint());
                    } else {
                        if (mEdtCurrentPassword.getText().toString().trim().length() > 2) {
                            // Compares the stored password with the untrimmed field text, so a
                            // trailing space makes it unequal.
                            if (currentPassword.equals(curPass)) {
                                if (mEdtNewPassword.getText().toString().trim().length() == 0) {
                                    mEdtNewPassword.setError(getString(R.string.required) + " " + mEdtNewPassword.getHint());
                                } else {
                                    if (mEdtNewPassword.getText().toString().trim().length() > 2) {
                                        if (curPass.equals(newPass)) {
                                            Toast.makeText(UpdatePwdActivity.this, R.string.wrong_pwd_msg, Toast.LENGTH_LONG).show();
                                        } else {
                                            if (mEdtConfirmPassword.getText().toString().length() != 0) {
                                                if (isPasswordMatching()) {
                                                    // Arguments arrive in doInBackground as strings[0]
                                                    // the phone number returned by getPhoneNum,
                                                    // strings[1] the current password and strings[2] the
                                                    // new one.
                                                    new UpdatePwdActivity.ResetPwdkeyApi().execute(email, curPass, newPass);
                                                } else {
                                                    Toast.makeText(UpdatePwdActivity.this, R.string.confirm_pwd_not_match, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                mEdtConfirmPassword.setError(getString(R.string.required) + " " + mEdtConfirmPassword.getHint());
                                            }
                                        }
                                    } else {
                                        Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(UpdatePwdActivity.this, R.string.current_pwd_not_match, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(UpdatePwdActivity.this, getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Exact, untrimmed equality. This differs from the watchers, which trim: "abc " against "abc"
     * shows the active icon but fails here.
     */
    private boolean isPasswordMatching() {
        if (mEdtNewPassword.getText().toString().equals(mEdtConfirmPassword.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Takes both capitalised and lowercase keys. The lowercase key is read second, so it wins when
     * both are present. A failure, such as a non-integer error value, is ignored and leaves the
     * earlier values in place.
     */
    private void readingJSONData(JSONObject jObj) {
        try {
            if (jObj.has("Result")) {
                mMsg = jObj.getString("Result");
            }
            if (jObj.has("result")) {
                mMsg = jObj.getString("result");
            }
            if (jObj.has("Error")) {
                mErrorCode = jObj.getInt("Error");
            }
            if (jObj.has("error")) {
                mErrorCode = jObj.getInt("error");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows msg in a dialog whose OK button only closes it. It uses the context stored in
     * onCreate.
     */
    void alert(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setNeutralButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the forgot-password request for the address or number entered in showEmailDialogData
     * and shows the server's Result text.
     */
    public class getPwdCode extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            try {
                // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses
                // it. A failure here is ignored.
                pd = new ProgressDialog(context);
                pd.setMessage(getApplicationContext().getString(R.string.processing_msg));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // strings[0] is the entered e-mail or phone, URL-encoded, and strings[1] is the
                // language code. The other query values come from MyAppUtility at call time.
                String apiUrl = "https://api.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.belririo.secretpro" +
                        "&platformId=1&email=" + Uri.encode(strings[0]) + "&language=" + strings[1] + "&isPremium=" + MyAppUtility.isUserPremium(UpdatePwdActivity.this) + "&isOrganic=" +
                        MyAppUtility.isOrganic(context) + "&version=2&gpsAdid=" + MyAppUtility.getAdvertisingID(UpdatePwdActivity.this) + "&adjustId=" + MyAppUtility.getAdjustId(UpdatePwdActivity.this) + "&model=" + MyAppUtility.getModel() +
                        "&SBProName=" + MyAppUtility.getFlowName(UpdatePwdActivity.this) + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(UpdatePwdActivity.this) +
                        "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(UpdatePwdActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(UpdatePwdActivity.this) +
                        "&isUnlocked=" + MyAppUtility.getPremiumSDK(UpdatePwdActivity.this) + "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(UpdatePwdActivity.this);

                SBLogs.e("Forgot Pass API", apiUrl);
                // Any exception while building or sending leaves jsonObject null, and
                // onPostExecute treats that as a connection error.
                jsonObject = HttpPostClientData.doGetJsonFromUrl(apiUrl);
            } catch (Exception e) {
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Dismisses the progress dialog, then shows the parsed message, or a toast when there
            // was no reply.
            pd.dismiss();
            if (jsonObject != null) {
                try {
                    readingJSONData(jsonObject);
                    alert(mMsg);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(context, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(jsonObject);
        }
    }

    public String editTextHaveMobileNoOrEmailMsg(EditText editText, boolean isEmail) {
        String strResult = "";
        // Empty text skips everything and returns the required-field message; non-empty text with
        // isEmail false returns an empty string.
        if (editText.getText() != null && editText.getText().length() > 0) {
            if (isEmail) {
                try {
                    if (!isValidMobileNum(editText.getText().toString())) {
                        editText.setError(getString(R.string.invalid_mobile));
                        strResult = getString(R.string.invalid_mobile);
                        try {
                            Integer.parseInt(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            // not an integer, so check it as an e-mail address
                            if (!isValidEmailData(editText.getText().toString())) {
                                editText.setError("" + getString(R.string.please_enter_valid_email));
                                strResult = getString(R.string.please_enter_valid_email);
                            } else {
                                editText.setError(null);
                                strResult = "Done";
                            }
                        }
                    } else {
                        editText.setError(null);
                        strResult = "Done";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return strResult;
        }
        editText.setError("" + getString(R.string.this_field_is_required));
        return getString(R.string.this_field_is_required);
    }

    /**
     * Null is rejected; anything else must fully match Android's EMAIL_ADDRESS pattern.
     */
    private boolean isValidEmailData(CharSequence email) {
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An empty string returns true; a non-empty one is accepted only if it fully matches Android's
     * PHONE pattern.
     */
    private static boolean isValidMobileNum(String phoneNo) {
        if (phoneNo.length() > 0) {
            if (TextUtils.isEmpty(phoneNo) || !Patterns.PHONE.matcher(phoneNo).matches())
                return false;
        } else {
            return true;
        }
        return true;
    }

    /**
     * Builds a non-cancelable dialog around a plain EditText. OK validates the text through
     * editTextHaveMobileNoOrEmailMsg and, on "Done", starts getPwdCode with that text and the lang
     * passed in.
     */
    protected void showEmailDialogData(final String lang) {
        // Forgot Pass Dialog Here
        AlertDialog.Builder alert = new AlertDialog.Builder(UpdatePwdActivity.this);
        alert.setTitle(getString(R.string.enteremail));
        final EditText input = new EditText(UpdatePwdActivity.this);
        alert.setView(input);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            final String emailOrPhone = input.getText().toString();
                            // Connectivity is checked before validation, so offline users only see
                            // the no-connection toast.
                            if (MyAppUtility.isOnline(UpdatePwdActivity.this)) {
                                String msgType = editTextHaveMobileNoOrEmailMsg(input, true);

                                if (msgType.equalsIgnoreCase("Done")) {
                                    dialog.dismiss();
                                    new UpdatePwdActivity.getPwdCode().execute(emailOrPhone, lang);
                                } else {
                                    Toast.makeText(UpdatePwdActivity.this,
                                            "" + msgType, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                Toast.makeText(
                                        UpdatePwdActivity.this,
                                        R.string.No_Internet_Connection, Toast.LENGTH_LONG)
                                        .show();
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Sends the old and new passwords for the account and, on success, saves the new credentials
     * locally.
     */
    class ResetPwdkeyApi extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        /**
         * Copied from the arguments in doInBackground so onPostExecute can save them after the
         * request.
         */
        String email = "", newpass = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UpdatePwdActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // The language is read from preferences here rather than passed in, so it reflects the
            // value at request time.
            String language = SBPrefPojo.getStringPref("language", UpdatePwdActivity.this);
            // The e-mail and both passwords are URL-encoded; the rest comes from MyAppUtility, as
            // in getPwdCode.
            String apiUrl = "https://api.example/SecretBox/Apis/UpdateUser?apisource=0&packageid=com.belririo.secretpro&platformId=1&" +
                    "email=" + Uri.encode(strings[0]) + "&oldpasscode=" + Uri.encode(strings[1]) + "&newpasscode=" + Uri.encode(strings[2]) +
                    "&language=" + language + "&isPremium=" + MyAppUtility.isUserPremium(UpdatePwdActivity.this) +
                    "&isOrganic=" + MyAppUtility.isOrganic(UpdatePwdActivity.this) + "&version=2&gpsAdid=" + MyAppUtility.getAdvertisingID(UpdatePwdActivity.this) +
                    "&model=" + MyAppUtility.getModel() + "&SBProName=" + MyAppUtility.getFlowName(UpdatePwdActivity.this) + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(UpdatePwdActivity.this) +
                    "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(UpdatePwdActivity.this) + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(UpdatePwdActivity.this) +
                    "&isUnlocked=" + MyAppUtility.getPremiumSDK(UpdatePwdActivity.this) + "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(UpdatePwdActivity.this);
            email = strings[0];
            newpass = strings[2];
            return HttpPostClientData.doGetJsonFromUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // Dismisses the dialog only if it exists and is still showing.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (jsonObject != null) {
                    try {
                        readingJSONData(jsonObject);
                        // An error code of 0 means success. That includes a reply without any
                        // error key, because the field keeps its previous value, starting at 0.
                        if (mErrorCode == 0) {
                            // Stores the activity's newPass under the "password" preference that
                            // later save clicks compare against, then records the account and
                            // password through MyAppUtility.
                            SBPrefPojo.setStringPref("password", UpdatePwdActivity.this, newPass);
                            MyAppUtility.setPwdKey(UpdatePwdActivity.this, true);
                            MyAppUtility.savePhoneNum(UpdatePwdActivity.this, email);
                            MyAppUtility.savePwd(UpdatePwdActivity.this, newpass);
                            AlertDialog.Builder b = new AlertDialog.Builder(UpdatePwdActivity.this);
                            // The dialog cannot be dismissed by back or touch, so OK, which also
                            // finishes the activity, is the only way out.
                            b.setCancelable(false);
                            b.setTitle(getString(R.string.Updated_successfully));
                            b.setMessage(getString(R.string.password_reset_sucessfully));
                            b.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                            AlertDialog al = b.create();
                            al.show();
                        } else {
                            // On a non-zero code the server's own message is shown as the error
                            // text.
                            MyAppUtility.showAlert(UpdatePwdActivity.this, getString(R.string.error), mMsg);
                        }
                    } catch (Exception e) {
                        // Covers errors while parsing the reply or building the success dialog.
                        MyAppUtility.showAlert(UpdatePwdActivity.this, getString(R.string.error), getString(R.string.problem_occured_while_resettin_password));
                    }
                } else {
                    // A null reply means the request produced no JSON, so a retrieval error is
                    // shown instead.
                    MyAppUtility.showAlert(UpdatePwdActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
