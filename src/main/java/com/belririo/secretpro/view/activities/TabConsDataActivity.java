/*
 * Shows the contacts held in the app's own database as a searchable list, and opens screens to add
 * a contact (picked from the device or typed in), edit one, or switch to the groups screen. Before
 * the layout is inflated, onCreate applies the saved language and opens the database; each
 * onResume then reloads the list and swaps the empty panel and list view to match. The pick,
 * manual-entry and groups actions need four runtime permissions. Each action stores a code in
 * pendingAction before asking, so onRequestPermissionsResult can run that same action once the
 * user grants them. Adding is refused while AmazonDataSyncService reports a download, upload or
 * delete sync.
 */
package com.belririo.secretpro.view.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.PrivateContactAdapter;
import com.ellanor.proaws.AmazonDataSyncService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TabConsDataActivity extends AppCompatActivity {

    private static final String TAG = "TabConsDataActivity";
    private ActionBar actionBar;
    private Menu mmenu;
    private FloatingActionMenu menuadd;
    private RelativeLayout relTabGroups, relEmpty;
    private FloatingActionButton fbAddFromContacts, fbInputManually;
    private ListView listView;
    /**
     * resultArrayList holds the latest database read; mContactListItems is set to that same list
     * object when it is non-empty, and it is the source the search filter reads from.
     */
    private ArrayList<PrivateContactsPojo> resultArrayList, mContactListItems;
    private boolean isEditPressed = false;
    /**
     * Reused for every search: it is cleared on each keystroke and then refilled with the matches.
     */
    private ArrayList<PrivateContactsPojo> mPrivateContactFilterList = new ArrayList<>();
    private EditText edtSearch;
    /**
     * Only read by the filter loop and not assigned anywhere in this class, so it stays 0 and the
     * comparison there holds for any list size.
     */
    private int textLength = 0;
    PrivateContactAdapter privateContactAdapter;
    private int mPos = -1;
    private String strTitle;
    /**
     * pendingAction is 1 for picking from device contacts, 2 for manual entry and 3 for the groups
     * screen; permissionAnswered becomes 1 after the first permission result.
     */
    int pendingAction = 0, permissionAnswered = 0;
    /**
     * Set when the contact picker is launched and cleared again in onResume.
     */
    private boolean isFromContactPickerData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs before setContentView, so strings inflated from the layout are taken from
            // resources already switched to the saved language.
            setLocaleData();

            setContentView(R.layout.activity_tab_contacts);
            // The database is opened here, before onResume calls MyDatabaseFun.getConInfo to load
            // the list.
            MyDatabaseFun.openDatabase(this);
            initViewsUI();
        } catch (Exception e) {
            // Any failure here is only printed, and the activity carries on with whatever had been
            // set up so far.
            e.printStackTrace();
        }
    }

    private void initViewsUI() {
        try {
            // getSupportActionBar returns null when the theme has no action bar; catching
            // Throwable turns the resulting NullPointerException into a no-op.
            actionBar = getSupportActionBar();
            actionBar.setElevation(0);
        } catch (Throwable ignored) { }

        try {
            doModifyActionBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);

            relTabGroups = findViewById(R.id.rel_layout_tab_grp);
            menuadd = findViewById(R.id.fb_menu_add);
            fbAddFromContacts = findViewById(R.id.fb_add_from_contacts);
            fbInputManually = findViewById(R.id.fb_input_manually_contact);

            listView = findViewById(R.id.lv_contact_info_data);
            relEmpty = findViewById(R.id.rel_lay_empty);
            // The empty panel shows until onResume has loaded at least one contact.
            listView.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
            edtSearch = findViewById(R.id.edt_search_item);

            // Tapping outside the expanded menu collapses it.
            menuadd.setClosedOnTouchOutside(true);
            menuadd.showMenuButton(true);

            fbAddFromContacts.setOnClickListener(clickOnListener);
            fbInputManually.setOnClickListener(clickOnListener);


            relTabGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the permission check, so a granted request can still open the
                    // groups screen afterwards.
                    pendingAction = 3;
                    if (hasPermissionToReadAndWriteCon()) {
                        try {
                            Intent intent = new Intent(TabConsDataActivity.this, GroupsItemsTabActivity.class);
                            startActivity(intent);
                            // The groups screen replaces this one with no transition animation,
                            // and finish takes this activity off the back stack.
                            overridePendingTransition(0, 0);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        requestToReadAndWriteCon();
                }
            });

            menuadd.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The colour is chosen from the open state read right after the toggle;
                        // the toggle listener below also sets the colour when the state changes.
                        menuadd.toggle(true);
                        if (menuadd.isOpened())
                            menuadd.setMenuButtonColorNormalResId(R.color.blue_menu);
                        else
                            menuadd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            menuadd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    try {
                        // While the menu is open the action bar has no title and no up arrow, and
                        // the empty panel is hidden.
                        if (opened) {
                            menuadd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            try {
                                actionBar.setTitle("");
                                actionBar.setHomeButtonEnabled(false);
                                actionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable ignored) { }

                            relEmpty.setVisibility(View.GONE);
                        } else {
                            menuadd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            doModifyActionBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);
                            // On close the empty panel comes back only when no contacts are
                            // loaded.
                            if (resultArrayList != null && resultArrayList.size() > 0)
                                relEmpty.setVisibility(View.GONE);
                            else
                                relEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Every keystroke rebuilds the filtered list; an exception is shown to the
                        // user as a toast instead of being thrown.
                        TabConsDataActivity.this.doFilterContacts(s);
                    } catch (Exception e) {
                        Toast.makeText(TabConsDataActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Starts empty, so the toggle listener shows the empty panel until onResume fills the
            // list.
            resultArrayList = new ArrayList<>();

        } catch (Exception ignored) { }
    }

    private void setLocaleData() {
        SBLogs.e(TAG, "setLocaleData: ");

        try {
            // Reads the language code saved under the "language" key.
            String langCode = SBPrefPojo.getStringPref("language", TabConsDataActivity.this);

            SBLogs.e(TAG, "setLocaleData: language: " + langCode);
            // A null or empty preference is filled with the current default locale's language
            // code, and that code is used on later starts.
            if (langCode != null && langCode.length() > 0) {
                // For a stored "fr", Locale("fr") becomes the JVM default and is written into the
                // base context's resource configuration with the current display metrics.
                Locale locale = new Locale(langCode);
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBLogs.e(TAG, "setLocaleData: else: ");
                String localeLanguage = Locale.getDefault().getLanguage();
                SBPrefPojo.setStringPref("language", TabConsDataActivity.this, localeLanguage);
            }
        } catch (Exception ignored) { }
    }

    private void requestForDoNotDisturbPermissionOrSetDNDForApi23AndUp() {
        // On API levels below 23 this method does nothing.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // if android version is 23 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if the notification policy access has been granted for the app
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                //If not, activate setting of ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
                // to manage the permission
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                // Request code 13 brings the user back through onActivityResult, which calls this
                // method again. If access is now granted the ringer is set to silent; if not, the
                // settings screen opens once more.
                startActivityForResult(intent, 13);
            } else {
                // Set the ringer mode to silent
                AudioManager audioManager = (AudioManager) getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    }

    /**
     * message is a string resource id and iconId a drawable resource id; isVisible sets both
     * home-button flags together.
     */
    private void doModifyActionBar(int message, int iconId, boolean isVisible) {
        try {
            actionBar.setTitle(message);
            actionBar.setHomeAsUpIndicator(iconId);
            actionBar.setHomeButtonEnabled(isVisible);
            actionBar.setDisplayHomeAsUpEnabled(isVisible);
        } catch (Throwable ignored) { }
    }

    /**
     * Shows menu item 0 and hides items 1 and 2, then shows the add menu again. An exception at
     * any step skips the steps after it.
     */
    private void actionBarOnCloseClick() {
        try {
            mmenu.getItem(0).setVisible(true);
            mmenu.getItem(1).setVisible(false);
            mmenu.getItem(2).setVisible(false);
            menuadd.showMenuButton(true);
            menuadd.setVisibility(View.VISIBLE);
            doModifyActionBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);
            privateContactAdapter.notifyDataSetChanged();

        } catch (Exception ignored) { }
    }

    //......Show Contacts
    private void getContactListOnUIView() {
        try {
            // A null or empty result shows the empty panel and leaves the adapter as it was.
            resultArrayList = MyDatabaseFun.getConInfo();
            if (resultArrayList != null && resultArrayList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                relEmpty.setVisibility(View.GONE);

                // The filter reads from this reference, so searching only works after a non-empty
                // load.
                mContactListItems = resultArrayList;
                loadContactListItems();
            } else {
                listView.setVisibility(View.GONE);
                relEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            listView.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
            SBLogs.e(TAG, "On Post Execute" + e.toString());
        }
    }

    private void loadContactListItems() {
        try {
            // A new adapter is built on every load. A tapped row sends its contact id under the
            // "id" extra to ContactChangeActivity.
            privateContactAdapter = new PrivateContactAdapter(this, mContactListItems);
            listView.setAdapter(privateContactAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position is resolved against whichever adapter privateContactAdapter
                        // refers to now. After a search that is the filtered adapter, so the id
                        // belongs to the row actually shown.
                        PrivateContactsPojo conpojo = (PrivateContactsPojo) privateContactAdapter.getItem(position);
                        Intent intent = new Intent(TabConsDataActivity.this, ContactChangeActivity.class);
                        intent.putExtra("id", conpojo.getId());
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            SBLogs.e(TAG, "Load Contact List" + e.toString());
        }

    }
    private void doFilterContacts(CharSequence s) {
        try {
            // Does nothing before a non-empty load. An empty query matches every row, because
            // contains("") is true, so clearing the search shows the full list again.
            if (mContactListItems != null && mContactListItems.size() > 0) {
                mPrivateContactFilterList.clear();
                for (int i = 0; i < mContactListItems.size(); i++) {
                    if (textLength <= mContactListItems.size()) {
                        String name = mContactListItems.get(i).getUserName();
                        String number = mContactListItems.get(i).getNumber();

                        // The name and query are lower-cased with Locale.ENGLISH, so the query
                        // "AB" becomes "ab" and matches the name "Cabin". The number is compared
                        // unchanged. A null name or number throws, the catch below ends the
                        // filter, and the adapter is left unchanged.
                        name = name.toLowerCase(Locale.ENGLISH);
                        s = s.toString().toLowerCase(Locale.ENGLISH);
                        if (name.contains(s) || number.contains(s)) {
                            mPrivateContactFilterList.add(mContactListItems.get(i));
                        }
                    }
                }
                // The list view gets a new adapter over the filtered list; because
                // privateContactAdapter now points to it, item clicks look up positions in the
                // filtered rows.
                privateContactAdapter = new PrivateContactAdapter(this, mPrivateContactFilterList, 1, s.toString());
                listView.setAdapter(privateContactAdapter);
            }
        } catch (Exception ignored) { }
    }

    private View.OnClickListener clickOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fb_add_from_contacts:
                    // Recorded before the permission check so that a later grant opens the picker.
                    pendingAction = 1;
                    if (hasPermissionToReadAndWriteCon()) {
                        // The picker opens only when no download, upload or delete sync is
                        // running; otherwise the backup_wait_msg toast is shown and nothing else
                        // happens.
                        int syncingType = AmazonDataSyncService.getRunningSyncData();
                        SBLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                        if (syncingType != AmazonDataSyncService.DOWNLOAD_SYNC
                                && syncingType != AmazonDataSyncService.UPLOAD_SYNC
                                && syncingType != AmazonDataSyncService.DELETE_SYNC) {
                            try {
                                // Consumed and cleared by onResume when the user comes back from
                                // the picker.
                                isFromContactPickerData = true;
                                Intent intent = new Intent(TabConsDataActivity.this, ContactItemSelectActivity.class);
                                // The picker receives the "from" extra with the value 1.
                                intent.putExtra("from", 1);
                                // The floating menu is closed with animation before the next
                                // screen starts.
                                menuadd.close(true);
                                TabConsDataActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(TabConsDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        }


                    } else
                        requestToReadAndWriteCon();
                    break;
                case R.id.fb_input_manually_contact:
                    // Here the sync check comes before pendingAction is set, so a blocked tap
                    // returns early and leaves the previous pendingAction unchanged.
                    int syncingType = AmazonDataSyncService.getRunningSyncData();
                    SBLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                    if (syncingType == AmazonDataSyncService.DOWNLOAD_SYNC
                            || syncingType == AmazonDataSyncService.UPLOAD_SYNC
                            || syncingType == AmazonDataSyncService.DELETE_SYNC) {

                        Toast.makeText(TabConsDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    pendingAction = 2;
                    if (hasPermissionToReadAndWriteCon()) {
                        try {
                            Intent intent = new Intent(TabConsDataActivity.this, ContactInfoAddActivity.class);
                            menuadd.close(true);
                            TabConsDataActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        requestToReadAndWriteCon();
                    break;
            }
        }
    };

    private boolean hasPermissionToReadAndWriteCon() {
        // Returns true only when all four permissions are granted; if any one is missing the
        // action requests them again.
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int permissionState1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int permissionState2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionState3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        return permissionState1 == PackageManager.PERMISSION_GRANTED && permissionState == PackageManager.PERMISSION_GRANTED
                && permissionState2 == PackageManager.PERMISSION_GRANTED && permissionState3 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToReadAndWriteCon() {
        try {
            // Request code 1 matches case 1 in onRequestPermissionsResult; all four permissions
            // are asked for in one dialog, in this order.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Once answered, onResume asks no more; the add buttons and OK in the dialog below
                // still ask.
                permissionAnswered = 1;
                try {
                    // Only the first two results are tested, which in request order are
                    // READ_CONTACTS and WRITE_CONTACTS.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // pendingAction was set before the request, so the same action (1 pick, 2
                        // manual, 3 groups) runs again once the request is granted.
                        if (pendingAction == 1) {
                            try {
                                pendingAction = 1;
                                isFromContactPickerData = true;
                                Intent intent = new Intent(TabConsDataActivity.this, ContactItemSelectActivity.class);
                                intent.putExtra("from", 1);
                                menuadd.close(true);
                                TabConsDataActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingAction == 2) {
                            try {
                                pendingAction = 2;
                                Intent intent = new Intent(TabConsDataActivity.this, ContactInfoAddActivity.class);
                                menuadd.close(true);
                                TabConsDataActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingAction == 3) {
                            try {
                                Intent intent = new Intent(TabConsDataActivity.this, GroupsItemsTabActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A denial opens a dialog whose OK button asks for the permissions again.
                        showingDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the name of the first account of type "com.google", or null when there is none or
     * the lookup throws. Each account name is also logged while the list is built.
     */
    public static String getGoogleAccountName(Context context) {
        String possibleName = null;
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();
            for (Account account : accounts) {
                possibleEmails.add(account.name);
                SBLogs.e("DGEN ACCOUNT", "CALENDAR LIST ACCOUNT/" + account.name);
            }

            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                possibleName = possibleEmails.get(0);
                return possibleName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return possibleName;
    }

    private void showingDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TabConsDataActivity.this);
        // The dialog cannot be cancelled; it closes only through OK, which asks for the
        // permissions again, or Close, which just dismisses it.
        builder.setCancelable(false);
        builder.setMessage(R.string.read_contact_log_permission);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                TabConsDataActivity.this.requestToReadAndWriteCon();
            }
        });

        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the static isOpening flag on SVMyAppMainActivity after the default back handling
        // has run.
        SVMyAppMainActivity.isOpening = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the code used when opening the notification-policy settings, so the
        // check-and-silence step runs again on return.
        if (requestCode == 13) {
            requestForDoNotDisturbPermissionOrSetDNDForApi23AndUp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            try {
                // While edit mode is on, the up button only leaves edit mode; otherwise it sets
                // SVMyAppMainActivity.isOpening and finishes this screen.
                if(isEditPressed)
                {
                    actionBarOnCloseClick();
                    isEditPressed = false;
                } else {
                    SVMyAppMainActivity.isOpening = true;
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass is called for every item, whether or not it was the home button.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            // Both branches reload the list from the database in the same way; the picker branch
            // also clears its flag, so a return from the picker shows the contacts just added.
            if (isFromContactPickerData) {
                try {
                    isFromContactPickerData = false;
                    resultArrayList = new ArrayList<>();
                    if (hasPermissionToReadAndWriteCon()) {
                        getContactListOnUIView();
                    } else if (permissionAnswered == 0)
                        requestToReadAndWriteCon();
                } catch (Exception ignored) { }
            } else {
                try {
                    resultArrayList = new ArrayList<>();
                    if (hasPermissionToReadAndWriteCon()) {
                        getContactListOnUIView();
                    } else if (permissionAnswered == 0)
                        requestToReadAndWriteCon();
                } catch (Exception ignored) { }

            }
        } catch (Exception ignored) { }

        // Every exception above is swallowed, so super.onResume is always reached, after the list
        // has been loaded.
        super.onResume();
    }
}
