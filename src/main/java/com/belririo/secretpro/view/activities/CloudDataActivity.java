/*
 * Runs the cloud backup screen: it shows the signed-in account and the stored cloud usage, and
 * lets the user pick media types and contacts to upload to, or download from, the folder given by
 * MyAppUtility.getAmazonFolder. Upload and download share one path. A button checks premium state,
 * storage permission and the password key, the multi-choice dialog fills mSelectedMediaTypesLists,
 * and the chosen flow starts one AmazonDataSyncService size check per folder. The local broadcast
 * receiver counts the replies in inCalls against countIntent and builds four parallel lists of
 * non-empty folders. Once every reply is in, it starts the real transfer, after a server size
 * check for uploads. Contacts bypass the service and go through UploadMyContactsList or
 * DownloadMyContactsList.
 */
package com.belririo.secretpro.view.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belririo.secretpro.R;
import com.belririo.secretpro.mybackups.DownloadMyContactsList;
import com.belririo.secretpro.mybackups.UploadMyContactsList;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.ellanor.proaws.AmazonDataSyncService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class CloudDataActivity extends AppCompatActivity {

    /**
     * Notification ids passed to setNotif. NOTIF_ID_MEDIA is used for the "no media" notices from
     * the receiver and NOTIF_ID_CONTACTS for contact upload and download notices. Each id also
     * forms part of the channel id built in setNotif.
     */
    public static final int NOTIF_ID_MEDIA = 1012;
    public static final int NOTIF_ID_CONTACTS = 1017;
    /**
     * SA_UP and SA_DNL name the chosen direction. showOptionSelectDialog passes one of them to
     * startSelectedSync, and onActivityResult accepts them as request codes that rerun the same
     * flow.
     */
    private final int SA_UP = 123, SA_DNL = 124;
    /**
     * Static builder and manager, replaced on every setNotif call, so they always refer to the
     * most recently posted notification.
     */
    public static NotificationCompat.Builder notifBuilder;
    public static NotificationManager notifManager;
    private ActionBar actionbarData;
    /**
     * One intent reused by every size-check call; each cal* and check* method overwrites its
     * folder, title and sync-type extras before calling startService. Created lazily in
     * processSyncDataUpload or processSyncDataDownload.
     */
    Intent mainIntentData;
    PendingIntent pendingIntentData;
    /**
     * 1 for upload and 2 for download, set when a button is tapped so that
     * onRequestPermissionsResult can resume the same flow after a grant; 0 until either button is
     * used.
     */
    int requestedAction = 0;
    /**
     * Stops the "no media" alert from showing more than once per run; uploadFoldersData and the OK
     * button of the download alert clear it.
     */
    boolean isDiaOpen = false;
    boolean isSignOpen = false;
    private TextView tvAccountName, tvTextLimit, tvTextviewUpgrade;
    private Button btnSignUp, btnUpgrade, btnGetMoreSpace;
    private LinearLayout lnLogin, lnUpgrade, lnSync;
    private ProgressBar progLimit;
    private RelativeLayout relCloudInvite, relContent;
    /**
     * Suffix shown after the used size in tvTextLimit; updateUIView replaces it with the localized
     * storage string once the user is logged in.
     */
    private String strLimitUploaded = " of 10 TB used";
    /**
     * amazonFolderLength is the cloud usage in bytes, taken from the saved preference or the
     * server reply; mLimitUp is the byte limit the receiver sets before the server size check of
     * an upload.
     */
    private long amazonFolderLength, mLimitUp;
    ProgressDialog progressDialog;
    AlertDialog alrtDialog;
    // media types selected in the multi-choice dialog
    public static ArrayList mSelectedMediaTypesLists;
    // to identify which data type we have to upload / download

    private boolean isSyncImagesUpload = false, isSyncVideosUpload = false, isSyncAudiosUpload = false, isSyncDocumentsUpload = false;
    /**
     * Download counterparts of the upload flags: downloadFoldersData sets them from the selection,
     * and processSyncDataDownload clears each one after starting its check.
     */
    private boolean isSyncImagesDownload = false, isSyncVideosDownload = false, isSyncAudiosDownload = false, isSyncDocumentsDownload = false;

    /**
     * countIntent counts the size checks started in the current run and inCalls counts
     * ActionComplete replies; the receiver acts on a run only when the two are equal.
     */
    private int countIntent = 0, inCalls = 0;

    /**
     * Sum in bytes of the non-empty upload folders reported so far, compared with mLimitUp once
     * the server size returns; thumbnail sizes are not added to it.
     */
    private long totalLengthToProcess = 0; // total length of the media to upload

    /**
     * Parallel lists, one entry per non-empty folder in reply order: index i of each list holds
     * the folder name, notification title, progress text and completion text for the same folder.
     * They are handed over together to uploadMultipleData or downloadMultipleData.
     */
    private ArrayList<String> folderItemsList = new ArrayList<>();
    private ArrayList<String> notifTitles = new ArrayList<>();
    private ArrayList<String> notifProgressList = new ArrayList<>();
    private ArrayList<String> notifCompleteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to open the database is swallowed so the screen still loads.
        try {
            MyDatabaseFun.openDatabase(this);
        } catch (Exception e) {

        }
        try {
            // The locale is applied before setContentView so the layout and the getString calls
            // below resolve in the saved language.
            setLocaleData();
            setContentView(R.layout.activity_cloud_backup);
            // Hands the sync service static state that it reads later: localized title and
            // progress text, the application context and a fixed bucket name. All of it is set on
            // each creation, before any sync can be started from this screen.
            AmazonDataSyncService.Cloud_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonDataSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonDataSyncService.appContext = getApplicationContext();
            AmazonDataSyncService.BucketName = "secretbox1";

            // Created once and reused for both the upload and download size checks; shown in
            // processSyncDataUpload and processSyncDataDownload, then dismissed by the receiver or
            // by checkAmazonFolderLength.
            progressDialog = new ProgressDialog(this);

            initUIValue();
        } catch (Exception e) {
            Log.e("CloudDataActivity", "Exception: " + e.toString());
        }
    }

    /**
     * Binds the views that updateUIView and setLengthAndProgress use, and sets the login and
     * upgrade click handlers. The action bar setup has its own catch, so a missing action bar does
     * not stop the view binding.
     */
    private void initUIValue() {

        try {
            this.actionbarData = getSupportActionBar();
            this.actionbarData.setTitle(R.string.cloud_backup_menu);
            this.actionbarData.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable th) {
        }

        try {
            tvTextviewUpgrade = findViewById(R.id.tv_UpgradeMessage);
            btnGetMoreSpace = findViewById(R.id.btn_get_more_spce);
            btnSignUp = findViewById(R.id.btn_sign_up_data);
            lnLogin = findViewById(R.id.ln_layout_log_in);
            lnSync = findViewById(R.id.ln_layout_sync);
            relCloudInvite = findViewById(R.id.rel_cloud_invite_data);
            tvAccountName = findViewById(R.id.tv_account_name);
            progLimit = findViewById(R.id.pb_limit);
            tvTextLimit = findViewById(R.id.tv_limit);
            relContent = findViewById(R.id.rel_contain);
            lnUpgrade = findViewById(R.id.ln_layout_upgrade);
            btnUpgrade = findViewById(R.id.btn_premium_feature);

            lnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Opens RegisterUpActivity on tab "0" with sign-up disabled and checkLogin
                    // set, which are the extras of the signed-out path in alertForSetPwdKey plus
                    // checkLogin.
                    Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                    intentGotoLogin.putExtra("isFree", true);
                    intentGotoLogin.putExtra("isAlreadyUser", true);
                    intentGotoLogin.putExtra("tab_type", "0");
                    intentGotoLogin.putExtra("checkLogin", true);
                    intentGotoLogin.putExtra("disableSignup", true);
                    startActivity(intentGotoLogin);
                }
            });

            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    try {
                        // Deep-link users go to SVFlowDataActivity and all others go to
                        // MyAppUpgradeActivity; onClickAndGetMoreSpace and both premium dialogs
                        // use the same split.
                        if (MyAppUtility.isDeeplinkUser(CloudDataActivity.this)) {
                            Intent intentUpgrade = new Intent(CloudDataActivity.this, SVFlowDataActivity.class);
                            startActivity(intentUpgrade);
                        } else {
                            Intent intentUpgrade = new Intent(CloudDataActivity.this, MyAppUpgradeActivity.class);
                            startActivity(intentUpgrade);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen between the signed-in sync panel and the invite panel, depending on
     * whether the password key is set. Because onResume calls it, it also reflects logins
     * completed in RegisterUpActivity.
     */
    private void updateUIView() {

        try {
            if (MyAppUtility.isPwdkeySet(this)) {  // user logged in logic

                relCloudInvite.setVisibility(View.GONE);
                lnSync.setVisibility(View.VISIBLE);

                btnSignUp.setVisibility(View.GONE);
                lnLogin.setVisibility(View.GONE);
                tvAccountName.setText(MyAppUtility.getPhoneNum(this));

                strLimitUploaded = " " + getString(R.string.tb_cloud_storage);



                // When logged in, the get-more-space button shows only for free users.
                if (MyAppUtility.isUserPremium(this)) {
                    btnGetMoreSpace.setVisibility(View.GONE);
                } else {
                    btnGetMoreSpace.setVisibility(View.VISIBLE);
                }

                // The cached size is written by checkAmazonFolderLength and cleared by the reset
                // in the upload and download flows. A value that parseLong cannot read throws
                // NumberFormatException, which the catch absorbs, leaving the usage bar as it was.
                String strUploadedSize = SBPrefPojo.getStringPref("uploaded_files_size", this);
                if (strUploadedSize != null) { // use the cloud storage length saved earlier
                    amazonFolderLength = Long.parseLong(strUploadedSize);
                } else {
                    amazonFolderLength = 0;
                }
                setLengthAndProgress();

            } else {   // not yet logged in ...
                relCloudInvite.setVisibility(View.VISIBLE);
                lnSync.setVisibility(View.GONE);

                // A premium user who has signed out sees only the login row; anyone else sees both
                // sign-up and login.
                if (SBPrefPojo.getBooleanPref("sign_out", this) && MyAppUtility.isUserPremium(this)) { // is signout or not
                    btnSignUp.setVisibility(View.GONE);
                    lnLogin.setVisibility(View.VISIBLE);
                } else {
                    btnSignUp.setVisibility(View.VISIBLE);
                    lnLogin.setVisibility(View.VISIBLE);
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved language code to the resources of the base context. On the first run, when
     * nothing is saved, it stores the device language so later runs keep it. Example: a saved "es"
     * makes Spanish the default Locale before the layout inflates.
     */
    private void setLocaleData() {

        try {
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

    /**
     * Shows the used size and fills the progress bar as a percentage of 1,000,000,000,000 bytes.
     * Example: 250,000,000,000 bytes gives (250,000,000,000 × 100) / 1,000,000,000,000 = 25. At
     * zero the text reads "0 B" and the bar is left untouched.
     */
    private void setLengthAndProgress() {
        try {
            String strLimitTotal = MyAppUtility.formatFileSize(amazonFolderLength);
            if (amazonFolderLength != 0) {
                int percent = 0;
                if (MyAppUtility.isUserPremium(this)) {
                    // Multiplying by 100 before dividing keeps the integer result meaningful; any
                    // size under 10,000,000,000 bytes still rounds down to 0 percent.
                    percent = (int) ((amazonFolderLength * 100) / 1000000000000L);
                } else {
                    percent = (int) ((amazonFolderLength * 100) / 1000000000000L);
                }
                tvTextLimit.setText(strLimitTotal + strLimitUploaded);
                progLimit.setProgress(percent);
            } else {
                tvTextLimit.setText("0 B" + strLimitUploaded);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation sets the same static SVMyAppMainActivity.isOpening flag as onBackPressed,
        // then closes the screen.
        if (item.getItemId() == android.R.id.home) {
            SVMyAppMainActivity.isOpening = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can serve as a click handler; onUploadDataClick also calls it for free
     * users. Exceptions from starting the activity are dropped.
     */
    public void onClickAndGetMoreSpace(View view) {
        try {
            if (MyAppUtility.isDeeplinkUser(this)) {
                startActivity(new Intent(this, SVFlowDataActivity.class));
            } else {
                startActivity(new Intent(this, MyAppUpgradeActivity.class));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Premium and active users open RegisterUpActivity on tab "1" with sign-up enabled, premium
     * but inactive users get the recharge alert, and free users get the upgrade dialog.
     */
    public void onRegisterUp(View v) {
        try {
            if (MyAppUtility.isUserPremium(this)) {
                if (MyAppUtility.isActiveUserData) {
                    Intent intentRegister = new Intent(this, RegisterUpActivity.class);
                    intentRegister.putExtra("isFree", true);
                    intentRegister.putExtra("isAlreadyUser", true);
                    intentRegister.putExtra("tab_type", "1");
                    intentRegister.putExtra("disableSignup", false);
                    startActivity(intentRegister);
                } else {
                    MyAppUtility.alertRecharge(this);
                }

            } else {
                showAlertDialogForPremiumData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade prompt with the same deep-link split as the upgrade button. Cancel dismisses through
     * the alrtDialog field, which create() fills before the button can be tapped.
     */
    public void showAlertDialogForPremiumData() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.premium_msg));
        builder.setPositiveButton("" + getResources().getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    if (MyAppUtility.isDeeplinkUser(CloudDataActivity.this)) {
                        Intent intentUpgrade = new Intent(CloudDataActivity.this, SVFlowDataActivity.class);
                        startActivity(intentUpgrade);
                    } else {
                        Intent intentUpgrade = new Intent(CloudDataActivity.this, MyAppUpgradeActivity.class);
                        startActivity(intentUpgrade);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("" + getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alrtDialog.dismiss();
            }
        });

        alrtDialog = builder.create();
        alrtDialog.show();
    }

    /**
     * Upload gate, checked in this order: premium, active account, storage permission, no running
     * sync, password key. The type dialog opens with SA_UP only when every check passes. A missing
     * permission triggers the request, and onRequestPermissionsResult continues from the key check
     * using requestedAction.
     */
    public void onUploadDataClick(View view) {
        requestedAction = 1;
        if (MyAppUtility.isUserPremium(this)) {
            if (MyAppUtility.isActiveUserData) {
                if (hasPermissionToReadExternStorage()) {

                    try {
                        int backupIs = AmazonDataSyncService.getRunningSyncData();

                        // Returns early while the service reports 2, 3 or 4, the same values that
                        // uploadFoldersData treats as upload, download and delete running.
                        if (backupIs == 3 || backupIs == 2 || backupIs == 4) {  // not allowed
                            Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (checkForPwdKey()) {
                            showOptionSelectDialog(SA_UP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    requestToReadExternStorage();
                }
            } else {
                MyAppUtility.alertRecharge(this);
            }
        } else {
            onClickAndGetMoreSpace(view);
        }
    }

    /**
     * Download skips the premium and active-account checks that upload makes and starts at the
     * permission check; the rest of the gate matches upload.
     */
    public void onDownloadDataClick(View view) {
        requestedAction = 2;
        if (hasPermissionToReadExternStorage()) {
            int backupIs = AmazonDataSyncService.getRunningSyncData();
            if (backupIs == 3 || backupIs == 2 || backupIs == 4) {  // not allowed
                Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                return;
            }

            try {
                if (checkForPwdKey()) {
                    showOptionSelectDialog(SA_DNL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            requestToReadExternStorage();
        }
    }

    /**
     * Returns false and shows the set-key alert when no key is set. If isPwdkeySet throws, the
     * catch falls through and the method returns true.
     */
    private boolean checkForPwdKey() {
        try {
            boolean pwdSet = MyAppUtility.isPwdkeySet(this);
            if (!pwdSet) {
                alertForSetPwdKey(getString(R.string.set_passkey_alert));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The OK button sends premium, active users to the login tab, with sign-up disabled only when
     * the sign_out preference is true. Premium users who are not active get the recharge alert,
     * and free users get the upgrade dialog.
     */
    void alertForSetPwdKey(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(msg);

        b.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (MyAppUtility.isUserPremium(CloudDataActivity.this)) {
                        if (MyAppUtility.isActiveUserData) {
                            if (SBPrefPojo.getBooleanPref("sign_out", CloudDataActivity.this)) { // is signout or not
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", true);
                                startActivity(intentGotoLogin);
                            } else {
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", false);
                                startActivity(intentGotoLogin);
                            }

                        } else {
                            MyAppUtility.alertRecharge(CloudDataActivity.this);
                        }
                    } else
                        showAlertDialogForPremiumData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        AlertDialog alert = b.create();
        alert.show();
    }

    /**
     * The chosen rows go into the static mSelectedMediaTypesLists. The OK button passes syncType on
     * to startSelectedSync.
     */
    private void showOptionSelectDialog(final int syncType) {
        // A fresh list on every opening, because setMultiChoiceItems starts with no rows checked.
        // Row 0 is the "all" row; rows 1 to 5 are the type numbers that uploadFoldersData and
        // downloadFoldersData read.
        mSelectedMediaTypesLists = new ArrayList();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.multiselection_dialog_title)
                .setMultiChoiceItems(R.array.mediatypes, null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {

                                try {
                                    if (isChecked) {
                                        // If the user checked the item, add it to the selected items
                                        if (which != 0) { // a single media type
                                            // Worked example: checking rows 1 to 5 one at a time
                                            // adds 1, 2, 3, 4 and 5. The fifth add brings the size
                                            // to 5, so 0 is added and row 0 is checked, giving [1,
                                            // 2, 3, 4, 5, 0].
                                            if (mSelectedMediaTypesLists.size() != 5) {// 5 means images, videos, audios, docs and contacts
                                                mSelectedMediaTypesLists.add(which);
                                                if (mSelectedMediaTypesLists.size() == 5) {
                                                    // every type is selected, so mark the "all" item too
                                                    mSelectedMediaTypesLists.add(0);
                                                    ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                                }
                                            } else {
                                                // If five entries are already held, the list is
                                                // rebuilt as 0 through 5 and every row is checked.
                                                mSelectedMediaTypesLists = new ArrayList();
                                                mSelectedMediaTypesLists.add(0);
                                                mSelectedMediaTypesLists.add(1);
                                                mSelectedMediaTypesLists.add(2);
                                                mSelectedMediaTypesLists.add(3);
                                                mSelectedMediaTypesLists.add(4);
                                                mSelectedMediaTypesLists.add(5);
                                                ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                                ((AlertDialog) dialog).getListView().setItemChecked(1, true);
                                                ((AlertDialog) dialog).getListView().setItemChecked(2, true);
                                                ((AlertDialog) dialog).getListView().setItemChecked(3, true);
                                                ((AlertDialog) dialog).getListView().setItemChecked(4, true);
                                                ((AlertDialog) dialog).getListView().setItemChecked(5, true);
                                            }
                                        } else { // "all" item

                                            // Checking the "all" row stores only 1 to 5, without
                                            // 0; the sync loops ignore 0, so the result is the
                                            // same.
                                            mSelectedMediaTypesLists = new ArrayList();
                                            mSelectedMediaTypesLists.add(1);
                                            mSelectedMediaTypesLists.add(2);
                                            mSelectedMediaTypesLists.add(3);
                                            mSelectedMediaTypesLists.add(4);
                                            mSelectedMediaTypesLists.add(5);
                                            ((AlertDialog) dialog).getListView().setItemChecked(1, true);
                                            ((AlertDialog) dialog).getListView().setItemChecked(2, true);
                                            ((AlertDialog) dialog).getListView().setItemChecked(3, true);
                                            ((AlertDialog) dialog).getListView().setItemChecked(4, true);
                                            ((AlertDialog) dialog).getListView().setItemChecked(5, true);
                                        }
                                    } else {
                                        // Else, if the item is already in the array, remove it
                                        if (which != 0) { // a single media type
                                            // At five or more entries, 0 is removed first so the
                                            // "all" row no longer counts. Integer.valueOf makes
                                            // remove drop the value rather than the element at
                                            // that index. Example: unchecking row 3 turns [1, 2,
                                            // 3, 4, 5, 0] into [1, 2, 4, 5].
                                            if (mSelectedMediaTypesLists.size() >= 5) {
                                                mSelectedMediaTypesLists.remove(Integer.valueOf(0));
                                            }
                                            mSelectedMediaTypesLists.remove(Integer.valueOf(which));
                                            ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                                        } else { // "all" item
                                            // Unchecking "all" empties the list and clears every
                                            // row.
                                            mSelectedMediaTypesLists = new ArrayList();
                                            ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                                            ((AlertDialog) dialog).getListView().setItemChecked(1, false);
                                            ((AlertDialog) dialog).getListView().setItemChecked(2, false);
                                            ((AlertDialog) dialog).getListView().setItemChecked(3, false);
                                            ((AlertDialog) dialog).getListView().setItemChecked(4, false);
                                            ((AlertDialog) dialog).getListView().setItemChecked(5, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // With an empty selection the dialog still closes and only a toast shows;
                        // the user has to reopen it from the button.
                        if (mSelectedMediaTypesLists.size() == 0)
                            Toast.makeText(CloudDataActivity.this, R.string.please_select_option, Toast.LENGTH_SHORT).show();
                        else {
                            startSelectedSync(syncType);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        builder.create();
        builder.show();

    }

    /**
     * This method only sends the upload or download type to its flow.
     */
    private void startSelectedSync(int syncType) {
        try {
            // A syncType other than SA_UP or SA_DNL does nothing.
            if (syncType == SA_UP) {
                uploadFoldersData();
            } else if (syncType == SA_DNL) {
                downloadFoldersData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the network, any running sync and the stored folder, then splits the selection.
     * Contacts are uploaded directly through UploadMyContactsList, while media types set flags for
     * processSyncDataUpload. Only Resources.NotFoundException is caught here; other exceptions
     * reach the caller, where startSelectedSync and onActivityResult catch them.
     */
    public void uploadFoldersData() {
        try {
            // Clears the guard so that this run's "no media" alert can show.
            isDiaOpen = false;
            if (!MyAppUtility.isOnline(this)) {
                Toast.makeText(this, getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                return;
            }
            int backupIs = AmazonDataSyncService.getRunningSyncData();

            if (backupIs == 3) { // download is running
                Toast.makeText(this, getResources().getString(R.string.download_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            }
            else if (backupIs == 2) { // upload is running
                Toast.makeText(this, getResources().getString(R.string.upload_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            } else if (backupIs == 4) { // delete is running
                Toast.makeText(this, getResources().getString(R.string.delete_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            }

            // Only state 0 starts work; a value other than 0, 2, 3 or 4 leaves the method without
            // any message.
            if (backupIs == 0) { // nothing is running , so allowed to start
                String folderName = MyAppUtility.getAmazonFolder(this);
                // Without a stored folder the saved password, key flag, phone number, folder and
                // cached size are all cleared. The user is then routed to log in again, using the
                // same routing as alertForSetPwdKey.
                if (folderName == null || folderName.isEmpty()) {

                    SBPrefPojo.setStringPref("password", CloudDataActivity.this, "");
                    MyAppUtility.setPwdKey(CloudDataActivity.this, false);
                    MyAppUtility.savePhoneNum(CloudDataActivity.this, "");
                    SBPrefPojo.setStringPref("amazon_folder", CloudDataActivity.this, "");
                    SBPrefPojo.setStringPref("uploaded_files_size", CloudDataActivity.this, "");
                    if (MyAppUtility.isUserPremium(this)) {
                        if (MyAppUtility.isActiveUserData) {
                            if (SBPrefPojo.getBooleanPref("sign_out", CloudDataActivity.this)) { // is signout or not
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", true);
                                startActivity(intentGotoLogin);
                            } else {
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", false);
                                startActivity(intentGotoLogin);
                            }
                        } else {
                            MyAppUtility.alertRecharge(CloudDataActivity.this);
                        }
                    } else {
                        showAlertDialogForPremiumData();
                    }
                    return;
                } else {
                    folderName.trim();
                }
                // Contacts are handled inside the loop, one upload for each selected 5 entry;
                // media types only set flags here so that all their checks can start together
                // below.
                for (Object o : mSelectedMediaTypesLists) {
                    if (o.equals(1)) {
                        isSyncImagesUpload = true;
                    }
                    if (o.equals(2)) {
                        isSyncVideosUpload = true;
                    }
                    if (o.equals(3)) {
                        isSyncAudiosUpload = true;
                    }
                    if (o.equals(4)) {
                        isSyncDocumentsUpload = true;
                    }
                    if (o.equals(5)) { //opening to sync contacts
                        ArrayList<PrivateContactsPojo> contactslist = MyDatabaseFun.getConInfo();
                        // Three outcomes, each shown both as a notification and as an alert: no
                        // stored contacts, contacts already uploaded, or a new background upload
                        // into the stored folder.
                        if (contactslist != null && contactslist.size() > 0) {
                            if (MyDatabaseFun.areConNotUploaded()) {

                                // Using NOTIF_ID_CONTACTS means each contact notice replaces the
                                // previous one.
                                setNotif(NOTIF_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.uploading));
                                MyAppUtility.showAlert(this, getString(R.string.uploading_contacts), getString(R.string.uploading) + "\n" + getString(R.string.check_in_notification_bar));

                                new UploadMyContactsList(this).execute(folderName);
                            } else {
                                setNotif(NOTIF_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                                MyAppUtility.showAlert(this, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                            }
                        } else {
                            setNotif(NOTIF_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                            MyAppUtility.showAlert(this, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                        }
                    }

                }

                // Skipped when only contacts were chosen, so a contacts-only upload shows no
                // progress dialog.
                if (isSyncImagesUpload || isSyncVideosUpload || isSyncAudiosUpload || isSyncDocumentsUpload) {
                    processSyncDataUpload();
                }

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and starts one size check per flagged type. Each flag
     * is cleared after its call so a later run starts clean. The dialog stays up until the
     * receiver has seen every reply, an error arrives, or the server size check finishes.
     */
    private void processSyncDataUpload() {

        try {
            progressDialog.setMessage(getString(R.string.calculating_upload_size));
            progressDialog.setCancelable(false);
            if (progressDialog != null)
                progressDialog.show();

            // Both counters, the pending total and the folder lists start empty before any check
            // starts. Each cal* method raises countIntent before its startService. The receiver
            // runs on the main thread, so it only sees the final count, for example 3 when Images
            // and Videos are chosen.
            inCalls = 0;
            countIntent = 0;
            totalLengthToProcess = 0;
            folderItemsList = new ArrayList<>();
            notifTitles = new ArrayList<>();
            notifProgressList = new ArrayList<>();
            notifCompleteList = new ArrayList<>();
            // Created once per activity and reused across runs, so extras from an earlier check
            // stay on it until overwritten.
            if (mainIntentData == null) {
                mainIntentData = new Intent(this, AmazonDataSyncService.class);
            }

            if (isSyncImagesUpload) {
                calImagesSizeToUpload();
                isSyncImagesUpload = false;
            }
            if (isSyncVideosUpload) {
                calVideosSizeToUpload();
                isSyncVideosUpload = false;
            }
            if (isSyncAudiosUpload) {
                calAudiosSizeToUpload();
                isSyncAudiosUpload = false;
            }
            if (isSyncDocumentsUpload) {
                calDocsSizeToUpload();
                isSyncDocumentsUpload = false;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Each upload size check sets AmazonSyncType 7. The receiver sorts the replies by whether
     * remote_folder_path contains Images, Videos, Thumbnails, Audios or Documents.
     */
    private void calImagesSizeToUpload() {
        try {
            countIntent++;
            // Local source under the SecretBox directory on external storage; the remote path
            // appends getMediaFolder(1) to the account folder.
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Images";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(1));
            mainIntentData.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 7);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void calVideosSizeToUpload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Videos";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(2));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 7);
            startService(mainIntentData);

            // Choosing Videos also checks Thumbnails, so a single Videos choice adds 2 to
            // countIntent.
            calThumbnailsSizeToUpload();  //process thumbnails along the vids
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called only from calVideosSizeToUpload.
     */
    private void calThumbnailsSizeToUpload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Thumbnails";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(0));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 7);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as the images check, for the Audios folder and getMediaFolder(3).
     */
    private void calAudiosSizeToUpload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Audios";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(3));
            mainIntentData.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 7);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern again, for the Documents folder and getMediaFolder(4).
     */
    private void calDocsSizeToUpload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Documents";
            this.mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(4));
            mainIntentData.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 7);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the platform AlertDialog rather than the AppCompat one. Its OK button clears isDiaOpen
     * so that a later empty download can alert again.
     */
    private void alertForMediaDataDownload(String title, String message) {
        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
        b.setTitle(title);
        b.setMessage("" + message);
        b.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDiaOpen = false;
            }
        });
        android.app.AlertDialog alert = b.create();
        if (alert != null && !alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * This task reads the stored cloud size from the server. It then
     * either checks it against the upload limit or only refreshes the usage bar.
     */
    public class checkAmazonFolderLength extends AsyncTask<String, Integer, JSONObject> {
        /**
         * True when started from the upload size check, so that onPostExecute compares sizes and
         * starts the upload; false when started after a finished upload, where it only refreshes
         * the usage bar.
         */
        boolean uploadingFiles = false;
        /**
         * Raw folder_size string from the reply; it stays empty when the key is missing.
         */
        String folderSize = "";

        public checkAmazonFolderLength(boolean mUploading) {
            this.uploadingFiles = mUploading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs on a background thread. It builds one GET query from the stored folder, the
            // saved language and account and device details, and fetches JSON through
            // HttpPostClientData.doGetJsonFromUrl. A null result is treated as having no
            // connection.
            String language = SBPrefPojo.getStringPref("language", CloudDataActivity.this);

            String url = "https://api.example/SecretBox/Apis/gets3size?apisource=0&packageid=com.belririo.secretpro&platformId=1&bucketname=secretbox1&foldername="
                    + MyAppUtility.getAmazonFolder(CloudDataActivity.this) + "&language=" + language + "&version=" + 2
                    + "&gpsAdid=" + MyAppUtility.getAdvertisingID(CloudDataActivity.this)
                    + "&model=" + MyAppUtility.getModel()
                    + "&deviceId=" + MyAppUtility.getDeviceIdFromDevice(CloudDataActivity.this)
                    + "&subPhoneNumber=" + MyAppUtility.getSubscribePhoneNum(CloudDataActivity.this)
                    + "&loginPhoneNumber=" + MyAppUtility.getPhoneNum(CloudDataActivity.this)
                    + "&isPremium=" + MyAppUtility.isUserPremium(CloudDataActivity.this)
                    + "&SBProName=" + MyAppUtility.getFlowName(CloudDataActivity.this)
                    + "&isOrganic=" + MyAppUtility.isOrganic(CloudDataActivity.this)
                    + "&isUnlocked=" + MyAppUtility.getPremiumSDK(CloudDataActivity.this)
                    + "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(CloudDataActivity.this);

            return HttpPostClientData.doGetJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) { // updating UI from Background Thread


            // Runs on the main thread, so the dialogs and view fields can be touched here.
            if (result != null) {
                try {
                    // A missing folder_size keeps the previous amazonFolderLength. A non-numeric
                    // one throws into the catch, which only dismisses the dialog.
                    if (result.has("folder_size")) {
                        folderSize = result.getString("folder_size");
                        amazonFolderLength = Long.parseLong(folderSize);

                        // updateUIView reads this saved string on the next resume.
                        SBPrefPojo.setStringPref("uploaded_files_size", CloudDataActivity.this, folderSize);
                    }
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (uploadingFiles) {//process for uploading files
                        // Worked example: 300,000,000,000 bytes to upload plus 800,000,000,000
                        // already stored makes 1,100,000,000,000. That is above the
                        // 1,000,000,000,000 limit, so the space alert shows and nothing is
                        // uploaded.
                        if (totalLengthToProcess + amazonFolderLength > mLimitUp) {
                            alertNotEnoughDataSpace();
                        } else {
                            MyAppUtility.showAlert(CloudDataActivity.this, "", getString(R.string.uploading) + "\n" + getString(R.string.check_in_notification_bar) + "\n\n" + getString(R.string.upload_download_note));
                            // Passes the four lists that the receiver filled; the service gets
                            // them as one batch with AmazonSyncType 2.
                            uploadMultipleData(folderItemsList, notifTitles, notifProgressList, notifCompleteList);
                        }
                    } else {//process for sync ui
                        setLengthAndProgress();
                    }
                } catch (Exception e) {
                    // On a parse or UI error only the dialog is closed and the upload does not
                    // start.
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        return;
                    }

                }


            } else {
                // A null reply closes the dialog and reports no connection; no upload starts.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    MyAppUtility.showAlert(CloudDataActivity.this, getString(R.string.error), getString(R.string.no_internet_cnx_found));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                super.onPostExecute(result);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Starts one service run for all folders, using the account folder as remote root, the
     * SecretBox directory as local root, notification id 1051 and the four parallel lists. A reply
     * carrying AmazonSyncType 2 makes the receiver refresh the cloud size.
     */
    private void uploadMultipleData(ArrayList<String> folders, ArrayList<String> titles, ArrayList<String> progressTexts, ArrayList<String> completeTexts) {
        try {
            Intent mainIntent = new Intent(this, AmazonDataSyncService.class);
            mainIntent.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this));
            mainIntent.putExtra("notification_title", getString(R.string.uploading));
            mainIntent.putExtra("local_folder_path", Constants.SDCARD_PATH + "/SecretBox/");
            mainIntent.putExtra("notification_id", 1051);
            mainIntent.putExtra("folder_list", folders);
            mainIntent.putExtra("notificaiton_title_list", titles);
            mainIntent.putExtra("notification_progress_list", progressTexts);
            mainIntent.putExtra("notification_complete_list", completeTexts);
            mainIntent.putExtra("AmazonSyncType", 2);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Download counterpart of uploadMultipleData, using AmazonSyncType 3. A reply carrying type 3
     * makes the receiver process the four local media folders.
     */
    private void downloadMultipleData(ArrayList<String> folders, ArrayList<String> titles, ArrayList<String> progressTexts, ArrayList<String> completeTexts) {
        try {
            Intent mainIntent = new Intent(this, AmazonDataSyncService.class);
            mainIntent.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this));
            mainIntent.putExtra("notification_title", getString(R.string.downloading));
            mainIntent.putExtra("local_folder_path", Constants.SDCARD_PATH + "/SecretBox/");
            mainIntent.putExtra("notification_id", 1051);
            mainIntent.putExtra("folder_list", folders);
            mainIntent.putExtra("notification_progress_list", progressTexts);
            mainIntent.putExtra("notification_complete_list", completeTexts);
            mainIntent.putExtra("notificaiton_title_list", titles);
            mainIntent.putExtra("AmazonSyncType", 3);
            startService(mainIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Premium, active users are told to deselect types, premium users who are not active get the
     * recharge alert, and free users get an upgrade prompt that includes the limit message.
     */
    private void alertNotEnoughDataSpace() {
        try {
            if (MyAppUtility.isUserPremium(this)) {
                if (MyAppUtility.isActiveUserData) {
                    Toast.makeText(this, getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.deselect_type_to_upload), Toast.LENGTH_LONG).show();
                } else {
                    MyAppUtility.alertRecharge(this);
                }
            } else {
                showPremiumDataDialog(getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.upgrade_account));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download size checks use AmazonSyncType 9 with the same local and remote folders as the
     * upload checks.
     */
    private void checkImagesLengthToDownload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Images";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(1));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 9);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVideosLengthToDownload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Videos";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(2));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 9);
            startService(mainIntentData);

            // As with upload, a Videos choice also checks Thumbnails and adds 2 to countIntent.
            checkThumbnailsLengthToDownload();  //process thumbnails along the vids

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkThumbnailsLengthToDownload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Thumbnails";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(0));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 9);
            startService(mainIntentData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAudiosLengthToDownload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Audios";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(3));

            mainIntentData.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 9);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkDocsLengthToDownload() {
        try {
            countIntent++;
            String localpath = Constants.SDCARD_PATH + "/SecretBox/Documents";
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(4));
            mainIntentData.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntentData.putExtra("local_folder_path", localpath);
            mainIntentData.putExtra("AmazonSyncType", 9);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Like showAlertDialogForPremiumData, but it takes the caller's message and has a cancel
     * button that only closes the dialog.
     */
    private void showPremiumDataDialog(String msg) {

        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(msg);

            b.setNegativeButton(getString(R.string.cancel_dialog), null);

            b.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    if (MyAppUtility.isDeeplinkUser(CloudDataActivity.this)) {
                        Intent intentUpgrade = new Intent(CloudDataActivity.this, SVFlowDataActivity.class);
                        startActivity(intentUpgrade);
                    } else {
                        Intent intentUpgrade = new Intent(CloudDataActivity.this, MyAppUpgradeActivity.class);
                        startActivity(intentUpgrade);
                    }
                }
            });
            b.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same gates and credential reset as uploadFoldersData. Contacts, however, go to
     * DownloadMyContactsList without checking the local database first.
     */
    public void downloadFoldersData() {
        try {
            if (!MyAppUtility.isOnline(this)) {
                Toast.makeText(this, getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                return;
            }

            int backupIs = AmazonDataSyncService.getRunningSyncData();
            if (backupIs == 3) { // download is running
                Toast.makeText(this, getResources().getString(R.string.download_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            }
            else if (backupIs == 2) { // upload is running
                Toast.makeText(this, getResources().getString(R.string.upload_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            } else if (backupIs == 4) { // delete is running
                Toast.makeText(this, getResources().getString(R.string.delete_is_already_running) + ". " +
                        getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                return;
            }

            if (backupIs == 0) { // nothing is running , so allowed to start
                String folderName = MyAppUtility.getAmazonFolder(this);
                if (folderName == null || folderName.isEmpty()) {

                    SBPrefPojo.setStringPref("password", CloudDataActivity.this, "");
                    MyAppUtility.setPwdKey(CloudDataActivity.this, false);
                    MyAppUtility.savePhoneNum(CloudDataActivity.this, "");
                    SBPrefPojo.setStringPref("amazon_folder", CloudDataActivity.this, "");
                    SBPrefPojo.setStringPref("uploaded_files_size", CloudDataActivity.this, "");
                    if (MyAppUtility.isUserPremium(this)) {
                        if (MyAppUtility.isActiveUserData) {
                            if (SBPrefPojo.getBooleanPref("sign_out", CloudDataActivity.this)) { // is signout or not
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", true);
                                startActivity(intentGotoLogin);
                            } else {
                                Intent intentGotoLogin = new Intent(CloudDataActivity.this, RegisterUpActivity.class);
                                intentGotoLogin.putExtra("isFree", true);
                                intentGotoLogin.putExtra("isAlreadyUser", true);
                                intentGotoLogin.putExtra("tab_type", "0");
                                intentGotoLogin.putExtra("disableSignup", false);
                                startActivity(intentGotoLogin);
                            }
                        } else {
                            MyAppUtility.alertRecharge(CloudDataActivity.this);
                        }
                    } else {
                        showAlertDialogForPremiumData();
                    }
                    return;
                } else {
                    folderName.trim();
                }
                for (Object o : mSelectedMediaTypesLists) {
                    if (o.equals(1)) {
                        isSyncImagesDownload = true;
                    }
                    if (o.equals(2)) {
                        isSyncVideosDownload = true;
                    }
                    if (o.equals(3)) {
                        isSyncAudiosDownload = true;
                    }
                    if (o.equals(4)) {
                        isSyncDocumentsDownload = true;
                    }
                    // Each selected 5 entry starts a background contacts download into the stored
                    // folder and posts a notification straight away.
                    if (o.equals(5)) { //opening to sync contacts

                        setNotif(NOTIF_ID_CONTACTS, getString(R.string.downloading_contacts), getString(R.string.downloading));
                        MyAppUtility.showAlert(this, getString(R.string.downloading_contacts), getString(R.string.downloading) + "\n" + getString(R.string.check_in_notification_bar));

                        new DownloadMyContactsList(this).execute(folderName);
                    }
                }
                // A contacts-only download starts no size checks and shows no progress dialog.
                if (isSyncImagesDownload || isSyncVideosDownload || isSyncAudiosDownload || isSyncDocumentsDownload) {
                    processSyncDataDownload();
                }

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The counters and folder lists are reset before the checks start, the same as for upload.
     * The Videos check starts Thumbnails too.
     */
    private void processSyncDataDownload() {

        try {
            progressDialog.setMessage(getString(R.string.calculating_download_size));
            progressDialog.setCancelable(false);
            progressDialog.show();
            countIntent = 0;
            inCalls = 0;
            folderItemsList = new ArrayList<>();
            notifTitles = new ArrayList<>();
            notifProgressList = new ArrayList<>();
            notifCompleteList = new ArrayList<>();
            if (mainIntentData == null) {
                mainIntentData = new Intent(this, AmazonDataSyncService.class);
            }

            // Each flag is cleared right after its check starts, so the next run begins with none
            // set.
            if (isSyncImagesDownload) {
                checkImagesLengthToDownload();
                isSyncImagesDownload = false;
            }
            if (isSyncVideosDownload) {
                checkVideosLengthToDownload();
                isSyncVideosDownload = false;
            }
            if (isSyncAudiosDownload) {
                checkAudiosLengthToDownload();
                isSyncAudiosDownload = false;
            }
            if (isSyncDocumentsDownload) {
                checkDocsLengthToDownload();
                isSyncDocumentsDownload = false;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Receives the local broadcasts of AmazonDataSyncService on the main thread. ActionComplete
     * replies drive the size-check tally for types 7 and 9 and the follow-up work for finished
     * batches of types 2 and 3. ActionError only closes the progress dialog.
     */
    BroadcastReceiver mAmazonSyncServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent mIntent) {

            try {
                if (mIntent.hasExtra("ActionProgress")) {
                    mIntent.getIntExtra("ActionProgress", 0);
                }

                if (mIntent.hasExtra("ActionFiles")) {
                    mIntent.getIntExtra("ActionFiles", 0);
                }

                if (mIntent.hasExtra("ActionComplete")) { // a sync step of the service completed
                    // Counted before the type is read, so every ActionComplete reply adds to
                    // inCalls.
                    inCalls = inCalls + 1;
                    // A missing size_to_process defaults to 0, which counts the folder as empty.
                    long sizeToProcess = mIntent.getLongExtra("size_to_process", 0);
                    String remoteFolderPath = mIntent.getStringExtra("remote_folder_path");
                    int syncType = mIntent.getIntExtra("AmazonSyncType", 0);
                    // Upload size reply: a non-empty folder is appended to the four lists and its
                    // size added to totalLengthToProcess.
                    if (syncType == 7) { // size calculated for a folder to upload

                        // The folder is recognised by a word in remote_folder_path, tested in the
                        // order Images, Videos, Thumbnails, Audios, Documents; the first match
                        // wins.
                        if (remoteFolderPath.contains("Images")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Images");
                                notifTitles.add(getString(R.string.uploading_images));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.uploaded_images_successfully));
                                totalLengthToProcess = totalLengthToProcess + sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Videos")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Videos");
                                notifTitles.add(getString(R.string.uploading_videos));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.uploaded_videos_successfully));
                                totalLengthToProcess = totalLengthToProcess + sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Thumbnails")) {
                            // Thumbnails join the upload lists, but their size is left out of the
                            // total that is checked against the limit.
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Thumbnails");
                                notifTitles.add(getString(R.string.uploading_thumbnails));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.uploaded_thumbnails_successfully));
                            }
                        } else if (remoteFolderPath.contains("Audios")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Audios");
                                notifTitles.add(getString(R.string.uploading_audios));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.uploaded_audios_successfully));
                                totalLengthToProcess = totalLengthToProcess + sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Documents")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Documents");
                                notifTitles.add(getString(R.string.uploading_docs));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.uploaded_docs_successfully));
                                totalLengthToProcess = totalLengthToProcess + sizeToProcess;
                            }
                        }

                        // Worked example: choosing Images and Videos sets countIntent to 3. If all
                        // three replies report 0 bytes, the lists are still empty at inCalls 3, so
                        // the "no media" alert and notification show.
                        if (inCalls == countIntent && folderItemsList.size() == 0) { // means all selected folders are empty
                            inCalls = 0;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (!isDiaOpen) {
                                isDiaOpen = true;
                                MyAppUtility.showAlert(CloudDataActivity.this, "", getString(R.string.no_media_to_upload));
                            }

                            setNotif(NOTIF_ID_MEDIA, getString(R.string.no_media_to_upload), "");

                        } else if (inCalls == countIntent && folderItemsList.size() > 0) {
                            inCalls = 0;
                            if (MyAppUtility.isUserPremium(CloudDataActivity.this)) {
                                // Both branches set the limit to 1,000,000,000,000 bytes.
                                mLimitUp = 1000000000000L;
                            } else {
                                mLimitUp = 1000000000000L;
                            }
                            // will check cloud length at server
                            if (MyAppUtility.isOnline(CloudDataActivity.this)) {
                                new checkAmazonFolderLength(true).execute();
                            } else {
                                Toast.makeText(CloudDataActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else if (syncType == 9) {//comes for download type calculating size from images, videos etc

                        if (remoteFolderPath.contains("Images")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Images");
                                notifTitles.add(getString(R.string.downloading_images));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.download_images_successfully));
                            }

                        } else if (remoteFolderPath.contains("Videos")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Videos");
                                notifTitles.add(getString(R.string.downloading_videos));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.download_videos_successfully));
                            }
                        } else if (remoteFolderPath.contains("Thumbnails")) {
                            if (sizeToProcess > 0) {
                                folderItemsList.add("Thumbnails");
                                notifTitles.add(getString(R.string.downloading_thumbnails));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.downloaded_thumbnails_successfully));
                            }
                        } else if (remoteFolderPath.contains("Audios")) {

                            if (sizeToProcess > 0) {
                                folderItemsList.add("Audios");
                                notifTitles.add(getString(R.string.downloading_audios));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.download_audios_successfully));
                            }
                        } else if (remoteFolderPath.contains("Documents")) {

                            if (sizeToProcess > 0) {
                                folderItemsList.add("Documents");
                                notifTitles.add(getString(R.string.downloading_docs));
                                notifProgressList.add(getString(R.string.processing));
                                notifCompleteList.add(getString(R.string.download_docs_successfully));
                            }
                        }

                        // All replies are in and there is nothing to fetch: one alert through
                        // alertForMediaDataDownload, a notification, and the dialog is closed.
                        if (inCalls == countIntent && folderItemsList.size() == 0) { // means all selected folders are empty
                            if (!isDiaOpen) {
                                isDiaOpen = true;
                                alertForMediaDataDownload("", getString(R.string.no_media_to_download));
                            }
                            setNotif(NOTIF_ID_MEDIA, getString(R.string.no_media_to_download), "");
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            inCalls = 0;
                        } else if (inCalls == countIntent && folderItemsList.size() > 0) {
                            // All replies are in and there is data: the dialog closes and a single
                            // batch download starts with the collected lists.
                            inCalls = 0;

                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            MyAppUtility.showAlert(CloudDataActivity.this, "", getString(R.string.downloading) + "\n" + getString(R.string.check_in_notification_bar));
                            downloadMultipleData(folderItemsList, notifTitles, notifProgressList, notifCompleteList);
                        }

                    } else if (syncType == 2) {

                        //call the api to get the cloud data size ..
                        folderItemsList = new ArrayList<>();
                        // After a finished upload batch, the lists are reset and, when online, the
                        // cloud size is fetched with uploadingFiles false, so only the usage bar
                        // updates.
                        notifTitles = new ArrayList<>();
                        notifProgressList = new ArrayList<>();
                        notifCompleteList = new ArrayList<>();
                        if (MyAppUtility.isOnline(CloudDataActivity.this)) {
                            new checkAmazonFolderLength(false).execute();
                        }

                    } else if (syncType == 3) { // download of all selected folders completed

                        // After a finished download batch, the lists are reset and each of the
                        // four local media folders is passed to encryptFileFrmGivenDirectory with
                        // codes 1 to 4; Thumbnails is not among them.
                        folderItemsList = new ArrayList<>();
                        notifTitles = new ArrayList<>();
                        notifProgressList = new ArrayList<>();
                        notifCompleteList = new ArrayList<>();
                        MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Images", 1, CloudDataActivity.this);
                        MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Videos", 2, CloudDataActivity.this);
                        MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Audios", 3, CloudDataActivity.this);
                        MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Documents", 4, CloudDataActivity.this);

                    }
                }


                // An error only closes the progress dialog; counters and lists stay as they are
                // until the next run resets them.
                if (mIntent.hasExtra("ActionError")) {
                    mIntent.getStringExtra("ActionError");

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                }

            } catch (Resources.NotFoundException e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * Posts a simple notification under notifId, replacing any earlier one with the same id. The
     * PendingIntent wraps an empty Intent with FLAG_ONE_SHOT.
     */
    public void setNotif(int notifId, String title, String text) {
        try {
            pendingIntentData = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifBuilder = new NotificationCompat.Builder(this);
            notifBuilder.setContentTitle(title).setContentText(text).setContentIntent(pendingIntentData).setSmallIcon(R.mipmap.ic_launcher);

            // This is string concatenation, not arithmetic: for NOTIF_ID_CONTACTS 1017 the id is
            // "10001_1017", so media and contact notices get separate channels.
            final String NOTIFICATION_CHANNEL_ID = "1000" + 1 + "_" + notifId;
            // Channels exist from Android 8.0 (API 26) on; creating one again with an existing id
            // does not add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notifBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notifManager.notify(notifId, notifBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the one that requestToReadExternStorage uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                try {
                    // requestedAction remembers which button asked for the permission, so a grant resumes
                    // that flow at the password-key check.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted,

                        if (requestedAction == 1) {
                            requestedAction = 1;
                            try {
                                if (checkForPwdKey()) {
                                    showOptionSelectDialog(SA_UP);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (requestedAction == 2) {
                            requestedAction = 2;
                            try {
                                if (checkForPwdKey()) {
                                    showOptionSelectDialog(SA_DNL);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // A denial shows a dialog whose OK button asks again and whose close
                        // button gives up.
                        doShowDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any result other than PERMISSION_DENIED counts as granted.
     */
    private boolean hasPermissionToReadExternStorage() {
        int res = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return res != PackageManager.PERMISSION_DENIED;
    }

    private void requestToReadExternStorage() {
        // No explanation needed, we can request the permission.

        try {
            // The result comes back to onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void doShowDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.read_external_storage_permission);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                requestToReadExternStorage();
            }
        });

        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sets the same static flag as the up button, after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SVMyAppMainActivity.isOpening = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onResume. The receiver stays registered while the screen
        // is paused, so replies that arrive while another screen is on top are still handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If isGoogleWalletSub holds, getUserIdData is 0 and sign_out is not set,
            // RegisterUpActivity opens on tab "0" with isAlreadyUser false.
            if (MyAppUtility.isGoogleWalletSub(this)) {
                if (MyAppUtility.getUserIdData(this) == 0 && !SBPrefPojo.getBooleanPref("sign_out", this)) {
                    Intent intentUpgrade = new Intent(this, RegisterUpActivity.class);
                    intentUpgrade.putExtra("isFree", true);
                    intentUpgrade.putExtra("isAlreadyUser", false);
                    intentUpgrade.putExtra("tab_type", "0");
                    intentUpgrade.putExtra("disableSignup", false);
                    startActivity(intentUpgrade);
                }
            }

            // The action string has to match the one the service broadcasts with, or no reply
            // reaches the receiver.
            IntentFilter cloudServiceBroadcastFilter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonDataSyncService");
            // drop an earlier registration so each broadcast is handled once
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceBroadcastReceiver, cloudServiceBroadcastFilter);

            // Refreshed on every resume, so a login or sign-out made in another screen shows at
            // once.
            updateUIView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isSignOpen = false;
    }

    /**
     * Request codes SA_UP and SA_DNL rerun the matching flow on RESULT_OK, using the selection
     * still held in mSelectedMediaTypesLists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == SA_UP) {
                if (resultCode == Activity.RESULT_OK) {
                    uploadFoldersData();
                }
            } else if (requestCode == SA_DNL) {
                if (resultCode == Activity.RESULT_OK) {
                    downloadFoldersData();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
