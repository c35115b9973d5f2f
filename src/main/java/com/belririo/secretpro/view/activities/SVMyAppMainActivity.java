package com.belririo.secretpro.view.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.Locale;

/**
 * Home screen: one button per part of the vault. isOpening tells it whether coming back to the
 * front is a return from one of the app's own screens (true: set by those screens, by the PIN
 * screen and by this screen before it opens one) or a return from outside the app (false: set at
 * launch and after each check). On a return from outside, a PIN-protected premium vault is locked
 * again behind SignInAppActivity.
 */
public class SVMyAppMainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SVMyAppMainActivity";
    public static boolean isOpening = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so the buttons inflate in it.
            setLocaleData();
            setContentView(R.layout.activity_home);
            try {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setElevation(0);
                actionBar.setTitle(R.string.app_name);
            } catch (Throwable ignore) {
            }
            findViewById(R.id.btn_home_multimedia).setOnClickListener(this);
            findViewById(R.id.btn_home_documents).setOnClickListener(this);
            findViewById(R.id.btn_home_contacts).setOnClickListener(this);
            findViewById(R.id.btn_home_groups).setOnClickListener(this);
            findViewById(R.id.btn_home_cloud).setOnClickListener(this);
            findViewById(R.id.btn_home_change_pin).setOnClickListener(this);
            findViewById(R.id.btn_home_upgrade).setOnClickListener(this);
        } catch (Exception e) {
            SBLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }

    private void setLocaleData() {
        try {
            String localePref = SBPrefPojo.getStringPref("language", SVMyAppMainActivity.this);
            if (localePref == null || localePref.length() <= 0) {
                SBPrefPojo.setStringPref("language", SVMyAppMainActivity.this, Locale.getDefault().getLanguage());
            } else {
                Locale locale = new Locale(localePref);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!isOpening && MyAppUtility.isPwdkeySet(this) && MyAppUtility.isUserPremium(this)) {
                showSignInAgain();
                return;
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "onResume Exception: " + e.toString());
        }
        // The flag covers one return only; the next time home comes back from outside the app
        // it locks.
        isOpening = false;
    }

    /**
     * The PIN screen replaces the whole task, so Back from it leaves the app rather than
     * uncovering this screen; the right PIN opens a fresh home.
     */
    private void showSignInAgain() {
        try {
            SignInAppActivity.isOpenBaseSignIn = true;
            Intent intent = new Intent(SVMyAppMainActivity.this, SignInAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            SBLogs.e(TAG, "showSignInAgain Exception: " + e.toString());
        }
    }

    /**
     * Opens one of the app's own screens; isOpening is set first so the return is not taken for
     * a return from outside, also for screens that do not set it themselves.
     */
    private void openScreen(Class<?> screen) {
        try {
            isOpening = true;
            startActivity(new Intent(SVMyAppMainActivity.this, screen));
        } catch (Exception e) {
            SBLogs.e(TAG, "openScreen Exception: " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_multimedia:
                openScreen(PhotosTabSelectActivity.class);
                break;
            case R.id.btn_home_documents:
                openScreen(DocumentsDataActivity.class);
                break;
            case R.id.btn_home_contacts:
                openScreen(TabConsDataActivity.class);
                break;
            case R.id.btn_home_groups:
                openScreen(GroupsItemsTabActivity.class);
                break;
            case R.id.btn_home_cloud:
                openScreen(CloudDataActivity.class);
                break;
            case R.id.btn_home_change_pin:
                openScreen(UpdatePwdActivity.class);
                break;
            case R.id.btn_home_upgrade:
                // Deep-link users subscribe on the web page, the others through billing, as the
                // other screens route it.
                if (MyAppUtility.isDeeplinkUser(SVMyAppMainActivity.this)) {
                    openScreen(SVFlowDataActivity.class);
                } else {
                    openScreen(MyAppUpgradeActivity.class);
                }
                break;
        }
    }
}
