/*
 * Drives the account screens under Robolectric against an HTTP server: sign-up with an SMS code,
 * log-in, forgot-PIN from three screens, and PIN changes. Each test prepares accounts directly on
 * the server, builds an activity, types into fields and clicks. It then waits on dialogs, toasts,
 * or the server's outbox, where sent codes can be read. Screens and server calls finish off the
 * test thread, so the helpers poll with waitFor. JUnit makes a new instance per test, so each test
 * gets its own random phone and its own accounts.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.view.activities.RegisterUpActivity;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.SignInAppActivity;
import com.belririo.secretpro.view.activities.UpdatePwdActivity;
import com.belririo.secretpro.view.activities.VerificationOTPActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;

/** B1-B4: sign up with an SMS code, log in, forgot PIN and change PIN against the backend stand-in. */
@Config(shadows = AcctTest.ShadowWindowFocus.class)
public class AcctTest extends VaultTestSupport {

    /** Android gives the window's focused view; Robolectric's activity shadow keeps a field that nothing sets. */
    @Implements(Activity.class)
    public static class ShadowWindowFocus extends ShadowActivity {
        @Implementation
        @Override
        protected View getCurrentFocus() {
            // Returns the real window's focused view, so app code that asks for it during these
            // tests gets the view being typed in.
            return realActivity.getWindow().getCurrentFocus();
        }
    }

    /**
     * The number has eleven digits: "1555" plus a seven-digit number from 1000000 to 9999999, for
     * example 15554823107.
     */
    private final String phone = "1555" + (1000000 + new Random().nextInt(9000000));

    @Test
    public void signUpWithSmsCode() throws Exception {
        RegisterUpActivity reg = signUpForm("2580", "2581");
        // Kept to show later that clicking sign up with mismatched PINs opened no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();   // without Play services the hint picker says so
        reg.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(app.getString(R.string.access_code_didnot_match), ShadowToast.getTextOfLatestToast());
        assertSame("no request (its progress dialog) started", shown, ShadowDialog.getLatestDialog());
        type(reg, R.id.edt_re_pwd, "2580");
        VerificationOTPActivity otp = codeScreen(reg);
        String code = outboxCode();
        // Types a code that differs from the one sent, using 1111 only when the real code is 0000.
        type(otp, R.id.edt_code, code.equals("0000") ? "1111" : "0000");
        assertEquals("The verification code is not correct.", alertAfter(otp.findViewById(R.id.button_confirm)));
        int id = confirm(otp, code);
        // The server must accept the new phone with its PIN and report the same user id the app
        // stored.
        assertEquals(id, server("CheckUser?username=" + phone + "&password=2580").getInt("userId"));
    }

    @Test
    public void signUpOfAKnownAccountUpdatesIt() throws Exception {
        // Creating the account first makes the app's sign-up hit an existing number, so the
        // confirmed id must be the old one.
        int id = server("Login?type=signup&email=" + phone + "&password=2580").getInt("userId");
        VerificationOTPActivity otp = codeScreen(signUpForm("2580", "2580"));
        assertEquals(id, confirm(otp, outboxCode()));
    }

    @Test
    public void signUpWithACorrectedNumber() throws Exception {
        codeScreen(signUpForm("2580", "2580")).findViewById(R.id.textview_wrong_number).performClick();
        VerificationOTPActivity otp = next(VerificationOTPActivity.class);
        // Prefixing 1 makes a different number, so its outbox entry cannot be the first number's.
        String other = "1" + phone;
        type(otp, R.id.edt_phoneNo, other);
        otp.findViewById(R.id.btn_get_pin_code_data).performClick();
        waitFor("the SMS code", 10000, () -> outboxCode(other) != null);
        int id = confirm(otp, outboxCode(other));
        // The app must have stored the corrected number, not the one typed on the form.
        assertEquals(other, MyAppUtility.getPhoneNum(app));
        assertEquals(id, server("CheckUser?username=" + other + "&password=2580").getInt("userId"));
    }

    @Test
    public void logInWithPhoneAndPin() throws Exception {
        int id = server("Login?type=signup&email=" + phone + "&password=1470").getInt("userId");
        RegisterUpActivity reg = register("0");
        type(reg, R.id.edt_login_name, phone);
        type(reg, R.id.edt_pwd, "1471");
        // A wrong PIN must be refused with an alert before the right one is tried on the same
        // form.
        assertEquals("Wrong PIN. Please try again.", alertAfter(reg.findViewById(R.id.btn_signin)));
        type(reg, R.id.edt_pwd, "1470");
        assertEquals(app.getString(R.string.successfull_login), alertAfter(reg.findViewById(R.id.btn_signin)));
        // The login screen is only expected to finish after the success alert's neutral button is
        // pressed.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        waitFor("the login screen to close", 1000, reg::isFinishing);
        assertEquals(id, MyAppUtility.getUserIdData(app));
        // The user id is also kept as a string pref, and both copies must agree.
        assertEquals("" + id, SBPrefPojo.getStringPref("amazon_folder", app));
        assertTrue(MyAppUtility.isPwdkeySet(app));
        assertEquals("1470", MyAppUtility.getPwd(app));
    }

    @Test
    public void forgotPinFromPinScreenLoginTabAndChangePin() throws Exception {
        server("Login?type=signup&email=" + phone + "&password=3690");
        String answer = "Your PIN has been sent to " + phone + " by SMS.";
        // The phone is saved before the PIN screen is built, and the expected answer names that
        // phone.
        MyAppUtility.savePhoneNum(app, phone);
        SignInAppActivity pin = Robolectric.buildActivity(SignInAppActivity.class).setup().get();
        assertEquals(answer, alertAfter(pin.findViewById(R.id.tv_forgot_pass)));
        RegisterUpActivity reg = register("0");
        reg.findViewById(R.id.tv_forgot_pwd).performClick();
        assertEquals(answer, alertAfter(enterInDialog(phone)));
        // Building the e-mail address from the phone keeps it unique per test. It is URL-encoded
        // for the server call because of the plus sign.
        String mail = "ana+" + phone + "@mail.example";
        server("Login?type=signup&email=" + Uri.encode(mail) + "&password=3690");
        reg.findViewById(R.id.tv_forgot_pwd).performClick();
        assertEquals("Your PIN has been sent to " + mail + " by e-mail.", alertAfter(enterInDialog(mail)));
        // The change-PIN screen must offer the same forgot-PIN dialog and give the same answer.
        UpdatePwdActivity change = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        change.findViewById(R.id.tv_forgot_pwd).performClick();
        assertEquals(answer, alertAfter(enterInDialog(phone)));
    }

    @Test
    public void changePinFromHome() throws Exception {
        server("Login?type=signup&email=" + phone + "&password=1593");
        MyAppUtility.savePhoneNum(app, phone);
        // Puts the phone, the PIN and the PIN flag in place before the home screen is built.
        MyAppUtility.savePwd(app, "1593");
        MyAppUtility.setPwdKey(app, true);
        SVMyAppMainActivity home = Robolectric.buildActivity(SVMyAppMainActivity.class).setup().get();
        home.findViewById(R.id.btn_home_change_pin).performClick();
        UpdatePwdActivity change = next(UpdatePwdActivity.class);
        type(change, R.id.edt_current_pwd, "1111");
        type(change, R.id.edt_new_pwd, "7531");
        type(change, R.id.edt_confirm_pwd, "7531");
        change.findViewById(R.id.btn_Save_data).performClick();
        // A wrong current PIN is refused with a toast before the right one is typed.
        assertEquals(app.getString(R.string.current_pwd_not_match), ShadowToast.getTextOfLatestToast());
        type(change, R.id.edt_current_pwd, "1593");
        assertEquals(app.getString(R.string.password_reset_sucessfully), alertAfter(change.findViewById(R.id.btn_Save_data)));
        assertEquals("7531", MyAppUtility.getPwd(app));
        // The server must accept the new PIN as well, not only the local store.
        assertTrue(server("CheckUser?username=" + phone + "&password=7531").has("userId"));
    }

    private RegisterUpActivity signUpForm(String pin, String again) {
        // Tab "1" is the sign-up form, while the log-in tests use "0".
        RegisterUpActivity reg = register("1");
        type(reg, R.id.edt_email_sign_up, phone);
        type(reg, R.id.edt_pwd_signup, pin);
        type(reg, R.id.edt_re_pwd, again);
        return reg;
    }

    /** Sign up on the form: the code screen opens and the server sends its SMS. */
    private VerificationOTPActivity codeScreen(RegisterUpActivity reg) {
        reg.findViewById(R.id.btn_sign_up).performClick();
        VerificationOTPActivity otp = next(VerificationOTPActivity.class);
        // waitFor polls the outbox until a code for this phone appears.
        waitFor("the SMS code", 10000, () -> outboxCode() != null);
        return otp;
    }

    /** Types the code and confirms; the account's id, checked against the prefs the app set. */
    private int confirm(VerificationOTPActivity otp, String code) {
        type(otp, R.id.edt_code, code);
        otp.findViewById(R.id.button_confirm).performClick();
        // The code screen finishing marks the account as done, and only then are the prefs read.
        waitFor("the account", 10000, otp::isFinishing);
        int id = MyAppUtility.getUserIdData(app);
        assertEquals("" + id, SBPrefPojo.getStringPref("amazon_folder", app));
        assertTrue(MyAppUtility.isPwdkeySet(app));
        return id;
    }

    private RegisterUpActivity register(String tab) {
        // The tab extra picks the form, and the other two extras are the same for every test.
        Intent intent = new Intent(app, RegisterUpActivity.class).putExtra("isFree", true)
                .putExtra("isAlreadyUser", true).putExtra("tab_type", tab);
        return Robolectric.buildActivity(RegisterUpActivity.class, intent).setup().get();
    }

    /** Clicks the view, then waits for a new alert (not a progress dialog) and gives its message. */
    private static String alertAfter(View click) {
        Dialog before = ShadowDialog.getLatestDialog();
        click.performClick();
        Dialog[] d = new Dialog[1];
        // Skips the dialog seen before the click and any progress dialog shown during requests, so
        // only the answer alert counts. The one-element array lets the lambda hand that dialog
        // out.
        waitFor("an alert", 10000, () -> (d[0] = ShadowDialog.getLatestDialog()) != before
                && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        return ((TextView) d[0].findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the latest dialog's field and gives its OK button. */
    private static View enterInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        findEdit(d.getWindow().getDecorView()).setText(text);
        // Either AlertDialog class may be in use, and each has its own getButton.
        return d instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // Searches the view tree depth first and returns the first EditText found, or null when
        // there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private String outboxCode() {
        return outboxCode(phone);
    }

    private static String outboxCode(String number) {
        try {
            return server("/outbox?phone=" + number).getString("code");
        } catch (Exception e) {
            return null;
        }
    }

    /** A GET on the backend stand-in: an API name with its query, or a path from the root. */
    private static JSONObject server(String call) throws Exception {
        // A leading slash means a path from the server root, and any other call is an API name
        // under /SecretBox/Apis/.
        URL url = new URL(backend() + (call.startsWith("/") ? call : "/SecretBox/Apis/" + call));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The \\A delimiter makes next() read the whole body as one token. An error status already
        // throws from getInputStream.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
