/*
 * Splash screen that decides where a launch goes. onCreate applies the saved language and binds
 * the Play billing service to record whether any subscription is owned. It then either processes
 * an incoming deep-link URI or calls performAppData, which on first launch polls every 500 ms for
 * up to 24 ticks (about 12 seconds) for deep-link attribution. These launch paths lead to
 * startNewHomeActivity, which stores Adjust identifiers and lets navigateToHomeScreen pick the
 * upgrade screen, the flow screen or vault setup. Vault setup creates storage directories, loads
 * crypto data, migrates old data when needed, encrypts stored files and opens SignInAppActivity or
 * the main screen.
 */
package com.belririo.secretpro.view.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.VerificationLoginInterface;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBDataMigrator;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StartUpScreenActivity extends AppCompatActivity implements VerificationLoginInterface {

    private static final String TAG = "StartUpScreenActivity";

    /**
     * Created only on first launch. onDestroy calls shutdown inside a try, which absorbs the null
     * case on later launches.
     */
    ScheduledExecutorService scheduleTaskExecute;

    private TextView mTVVersion;

    /**
     * Static handle to the live splash, returned by getInstance and set to null just before
     * SignInAppActivity is started.
     */
    public static StartUpScreenActivity startUpScreenActivity;

    IInAppBillingService iInAppBillingService;

    /**
     * Counts polling runs; 24 ticks at 500 ms gives the 12-second limit.
     */
    int ticks = 0;

    /**
     * Cleared on every path where the launch is attributed to a deep link.
     */
    public boolean isShowNative = true;

    public void performAppData() {

        if (!MyAppUtility.isSecondTime(this)) {
            // On first launch, poll every 500 ms for up to 24 ticks waiting for deeplink attribution
            scheduleTaskExecute = Executors.newScheduledThreadPool(5);
            scheduleTaskExecute.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Only the periodic task touches ticks, and scheduleAtFixedRate never runs two
                    // executions of it at once.
                    ticks++;
                    if (MyAppUtility.isDeeplinkUser(StartUpScreenActivity.this)) {
                        try {
                            // Shutting down stops later runs, so each outcome navigates once.
                            scheduleTaskExecute.shutdown();
                        } catch (Exception e) { }
                        isShowNative = false;
                        // Navigation starts activities and touches the UI, so it is posted to the
                        // main thread.
                        runOnUiThread(StartUpScreenActivity.this::startNewHomeActivity);
                    } else if (ticks >= 24) {
                        try {
                            scheduleTaskExecute.shutdown();
                        } catch (Exception e) { }
                        // Only the timeout path marks the device as past first launch; a deep-link
                        // hit leaves the flag unset.
                        if(!MyAppUtility.isSecondTime(StartUpScreenActivity.this)){
                            MyAppUtility.setSecondTime(StartUpScreenActivity.this, true);
                        }
                        runOnUiThread(StartUpScreenActivity.this::startNewHomeActivity);
                    }
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        } else {
            if (MyAppUtility.isDeeplinkUser(StartUpScreenActivity.this)) {
                isShowNative = false;
            }
            startNewHomeActivity();
        }
    }

    /**
     * Adjust.getGoogleAdId returns the ID through a callback, so the check below sees only an ID
     * already stored, for example from an earlier launch. When none is stored, a second request is
     * made and navigation continues without waiting for it.
     */
    private void startNewHomeActivity() {
        try {
            MyAppUtility.setAdjustId(StartUpScreenActivity.this, Adjust.getAdid());
        } catch (Exception e) { }
        Adjust.getGoogleAdId(StartUpScreenActivity.this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String s) {
                MyAppUtility.setAdvertisingID(StartUpScreenActivity.this, s);
            }
        });
        try {
            if (MyAppUtility.getAdvertisingID(this) != null && !MyAppUtility.getAdvertisingID(this).equals("")) {
                navigateToHomeScreen();
            } else {
                Adjust.getGoogleAdId(StartUpScreenActivity.this, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String s) {
                        MyAppUtility.setAdvertisingID(StartUpScreenActivity.this, s);
                    }
                });
                navigateToHomeScreen();
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "error: " + e.toString());
        }
    }

    /**
     * The billing answer arrives later in serviceConnection.onServiceConnected and does not hold
     * up navigation.
     */
    private void callingServiceGoogle() {
        try {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) { }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iInAppBillingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iInAppBillingService = IInAppBillingService.Stub.asInterface(iBinder);
            try {
                // Queries owned "subs" purchases with API version 3 and a null continuation token,
                // so only the first page of results is read.
                Bundle skuDetails = iInAppBillingService.getPurchases(3, getPackageName(),
                        "subs", null);
                ArrayList<String> itemList = skuDetails.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // Any owned subscription marks the user as subscribed. The shared isActiveUserData
                // flag is raised only when the stored flag goes from false to true. An empty or
                // missing list clears the stored flag.
                if (itemList != null && itemList.size() > 0) {
                    if (!MyAppUtility.isGoogleWalletSub(StartUpScreenActivity.this)) {
                        MyAppUtility.setGoogleWalletSub(StartUpScreenActivity.this, true);
                        MyAppUtility.isActiveUserData = true;
                    }
                } else {
                    MyAppUtility.setGoogleWalletSub(StartUpScreenActivity.this, false);
                }
            } catch (Exception e) {
                SBLogs.e(TAG, "onServiceConnected error while query subscription");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setLocaleData();

            setContentView(R.layout.activity_splash_screen_view);

            startUpScreenActivity = this;
            // Resets both cross-screen flags so this launch can open the lock or main screen
            // again.
            SVMyAppMainActivity.isOpening = false;
            SignInAppActivity.isOpenBaseSignIn = false;
            try {
                mTVVersion = findViewById(R.id.tv_app_version);
                mTVVersion.setText("V 1.0");
            } catch (Exception e) { }

            try {
                Adjust.addSessionCallbackParameter("App_To_Adjust_DeviceId", "" + MyAppUtility.getDeviceIdFromDevice(StartUpScreenActivity.this));
            } catch (Exception e) { }

            callingServiceGoogle();

            try {
                // A URI in the launch intent is treated as a deep link. If processing it throws,
                // the normal first-launch or returning-user path runs instead.
                Uri data = getIntent().getData();
                if (data != null) {
                    try {
                        MyAppUtility.processAdjustParams(this, data);
                        isShowNative = false;
                        startNewHomeActivity();
                    } catch (Exception e) {
                        performAppData();
                    }
                } else {
                    performAppData();
                }
            } catch (Exception e) {
                performAppData();
            }

            // A launch that only brings an existing task forward finishes this splash. This check
            // runs after the navigation steps above have already begun.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }

    public void navigateToHomeScreen() {
        // Deep-link users with the in-app purchase flag who are not premium go to the upgrade
        // screen, and this splash is not finished. Other deep-link users go to the flow screen.
        // Everyone else continues to vault setup.
        if (MyAppUtility.isDeeplinkUser(this) && MyAppUtility.getInAppPurchas(this) && !MyAppUtility.isUserPremium(this)) {
            Intent upgradeIntent = new Intent(StartUpScreenActivity.this, MyAppUpgradeActivity.class);
            upgradeIntent.putExtra("fromdata", Constants.FROM_SPLASH);
            startActivity(upgradeIntent);
        } else if (MyAppUtility.isDeeplinkUser(this)) {
            startActivity(new Intent(StartUpScreenActivity.this, SVFlowDataActivity.class));
            this.finish();
        } else {
            navigateNextScreen();
        }
    }

    private void navigateNextScreen() {
        try {
            // Directories, key, IV and crypto state are prepared first, so migration and the
            // encryption pass that follow find them in place.
            MyAppUtility.createDirectory("/SecretBox/Images");
            MyAppUtility.createDirectory("/SecretBox/Videos");
            MyAppUtility.createDirectory("/SecretBox/Thumbnails");
            MyAppUtility.createDirectory("/SecretBox/Audios");
            MyAppUtility.createDirectory("/SecretBox/.temp/Audios");
            MyAppUtility.createDirectory("/SecretBox/Documents");
            MyAppUtility.loadKeyData(this);
            MyAppUtility.loadIvData(this);
            MyAppUtility.initializeCryptoData(this);

            // The migration path also ends in checkForSignInOrMenu, through MigrateProcess and
            // then RecoversFile.
            if (SBDataMigrator.isMigrationNeed()) {
                new MigrateProcess().execute();
            } else {
                checkForSignInOrMenu();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each directory is passed with its own type number, 1 to 4 in the order images, videos,
     * audios, documents. Thumbnails and the .temp folder are not included.
     */
    public void makeSureFilesAreEncrypted(){
        try {
            MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Images", 1, this);
            MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Videos", 2, this);
            MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Audios", 3, this);
            MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Documents", 4, this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The lock screen is needed only when a code is stored and the user is premium. If either is
     * missing, or a check throws, the user goes straight to the main screen.
     */
    private boolean checkSignInDataExist() {
        try {
            boolean isPwdSet = MyAppUtility.isPwdkeySet(StartUpScreenActivity.this);
            boolean isPremium = MyAppUtility.isUserPremium(StartUpScreenActivity.this);
            if (isPwdSet && isPremium) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Second migration step: shows a recovering dialog, does no background work, then removes the
     * old directory and continues to checkForSignInOrMenu on the UI thread.
     */
    private class RecoversFile extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(StartUpScreenActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Integer results) {

            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // Delete Old Directory;
                try {
                    // A failure here is logged and does not block navigation.
                    SBDataMigrator.removeOldDirectory();
                } catch (Exception e) {
                    SBLogs.e(TAG, "error: " + e.toString());
                }

                checkForSignInOrMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(results);
        }
    }

    /**
     * In the background it deletes the SecretBox directory under the SD card path and then calls
     * SBDataMigrator.moveData. When done, it chains RecoversFile on the UI thread.
     */
    public class MigrateProcess extends AsyncTask<Void, Integer, Void> {
        ProgressDialog pd;
        Context mContext;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(StartUpScreenActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();

            // The context is captured on the UI thread before doInBackground needs it.
            mContext = StartUpScreenActivity.this;

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            MyAppUtility.deleteDirec(new File(Constants.SDCARD_PATH + "/SecretBox"));

            SBDataMigrator.moveData(mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                new RecoversFile().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Returns null before onCreate runs and after checkForSignInOrMenu has handed off to the lock
     * screen.
     */
    public static StartUpScreenActivity getInstance() {
        return startUpScreenActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds only if onServiceConnected has set the service.
            if (iInAppBillingService != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) { }

        try {
            scheduleTaskExecute.shutdown();
        } catch (Exception e) { }
    }

    /**
     * Only a successful verification continues to the sign-in or menu decision; a failure leaves
     * this screen as it is.
     */
    @Override
    public void onVerificationFinished(boolean isPasswordSuccess) {

        if (isPasswordSuccess) {
            checkForSignInOrMenu();
        }

    }

    /**
     * Unlike SignInAppActivity, the default stored here is the first two characters of the locale
     * string, e.g. "en_US" gives "en". If that throws, for instance on a shorter string, the catch
     * stores getLanguage() instead.
     */
    private void setLocaleData() {
        try {
            Locale locale;
            Configuration config;
            String strLocal = SBPrefPojo.getStringPref("language", StartUpScreenActivity.this);
            if (strLocal != null && strLocal.length() > 0) {
                locale = new Locale(strLocal);
                Locale.setDefault(locale);
                config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref("language", StartUpScreenActivity.this, Locale.getDefault().toString().substring(0, 2));
            }
        } catch (Exception e) {
            SBPrefPojo.setStringPref("language", StartUpScreenActivity.this, Locale.getDefault().getLanguage());
        }
    }

    /**
     * Runs the encryption pass on the calling thread, then routes. A stored code with premium
     * status goes to SignInAppActivity unless one is already marked open; in that case nothing
     * starts and this splash stays. Otherwise the user goes to the main screen.
     */
    public void checkForSignInOrMenu(){
        makeSureFilesAreEncrypted();
        if (checkSignInDataExist()) {
            if (!SignInAppActivity.isOpenBaseSignIn) {
                startUpScreenActivity = null;
                Intent svIntent = new Intent(StartUpScreenActivity.this, SignInAppActivity.class);
                // Set before startActivity so a second call cannot launch another lock screen.
                SignInAppActivity.isOpenBaseSignIn = true;
                startActivity(svIntent);
                StartUpScreenActivity.this.finish();
            }
        } else {
            Intent svIntent = new Intent(StartUpScreenActivity.this, SVMyAppMainActivity.class);
            startActivity(svIntent);
            StartUpScreenActivity.this.finish();
        }
    }
}
