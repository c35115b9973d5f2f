/*
 * Shows the saved contact groups in a list, or an empty placeholder when there are none, and leads
 * to the screens that add or edit a group. The list is read by MyDatabaseFun.getGrps once
 * synchronously during setup and again on each resume through the getGrpList task. Both paths
 * store the result in the static mGrpList and build the adapter with loadGroupItems. The floating
 * menu button opens GroupContactsItemActivity unless a cloud sync is running. A tap on a row opens
 * GroupItemsEditActivity with that group's fields, and the contacts tab swaps to
 * TabConsDataActivity.
 */
package com.belririo.secretpro.view.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionMenu;
import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.GroupPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.GroupAdapter;
import com.ellanor.proaws.AmazonDataSyncService;

import java.util.ArrayList;
import java.util.Locale;

public class GroupsItemsTabActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ListView listViewData;
    private FloatingActionMenu menuAddData;
    /**
     * Static and shared by both load paths. It is replaced only when a load returns at least one
     * group.
     */
    public static ArrayList<GroupPojo> mGrpList;
    private RelativeLayout relEmpty, relContacts;
    /**
     * When true, the next resume reloads on the main thread instead of through the task, and the
     * flag is reset on use.
     */
    private boolean isFromConPicker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Runs before setContentView so the views inflate in the stored language.
            setLocaleData();
            setContentView(R.layout.activity_grp_tab);
            initViewsUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *        set language here
     * */
    private void setLocaleData() {
        try {
            /**
             *        retrive new language
             *        and set
             * */
            String lang = SBPrefPojo.getStringPref("language", GroupsItemsTabActivity.this);
            // A stored language code rebuilds the base context configuration with that locale.
            // With none stored, the current default language is saved for later starts.
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                /**
                 *             retrive locale data
                 *             which is select as Default language
                 * */
                SBPrefPojo.setStringPref("language", GroupsItemsTabActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initViewsUI() {
        /**
         *   layouts bind here
         *   Actionbar others
         * */
        try {
            // The database is opened here, before getGrpListOnUI at the end of this method reads
            // from it.
            MyDatabaseFun.openDatabase(this);
            try {
                /**
                 *               set actionbar
                 * */
                actionBar = getSupportActionBar();
                // Zero elevation removes the shadow under the action bar.
                actionBar.setElevation(0);
                modifyActBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable e) {
            }
            menuAddData = findViewById(R.id.fb_menu_add);
            listViewData = findViewById(R.id.lv_group_info);
            relEmpty = findViewById(R.id.rel_lay_empty);
            relContacts = findViewById(R.id.rel_con_tab);
            // The screen starts in the empty state, and getGrpListOnUI switches to the list when
            // groups exist.
            listViewData.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
            menuAddData.setClosedOnTouchOutside(true);
            menuAddData.showMenuButton(true);
            /**
             *         when new group is to add
             *         so go to next screen
             *         Contacts Group Activity
             * */
            menuAddData.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any of the three sync states blocks adding a group and shows a wait message;
                    // any other state opens the add screen.
                    int cloudStatus = AmazonDataSyncService.getRunningSyncData();
                    // no new group while a cloud sync is running
                    if ((cloudStatus == AmazonDataSyncService.DOWNLOAD_SYNC)
                            || (cloudStatus == AmazonDataSyncService.UPLOAD_SYNC || (cloudStatus == AmazonDataSyncService.DELETE_SYNC))) {
                        Toast.makeText(GroupsItemsTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(GroupsItemsTabActivity.this, GroupContactsItemActivity.class);
                        startActivity(intent);
                    }
                }
            });

            relContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupsItemsTabActivity.this, TabConsDataActivity.class);
                    startActivity(intent);
                    // A zero transition makes the tab switch look instant, and finish removes this
                    // screen from the back stack.
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            /**
             *        call method to get new Groups
             *        list and display on listview
             * */
            getGrpListOnUI();
        } catch (Exception e) {
        }
    }

    private void modifyActBar(int title, int icon, boolean isShow) {
        try {
            actionBar.setTitle(title);
            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setHomeButtonEnabled(isShow);
            actionBar.setDisplayHomeAsUpEnabled(isShow);
        } catch (Throwable e) {
        }
    }

    /**
     *        set Adapter
     *        on listview
     * */
    private void loadGroupItems() {
        try {
            // The click listener indexes mGrpList, the same list handed to the adapter, so row
            // positions match the groups.
            listViewData.setAdapter(new GroupAdapter(this, mGrpList));
            listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /**
                     *        when user click on any list
                     *        off group and go to next screen
                     *        to show
                     * */
                    Intent editGroup = new Intent(GroupsItemsTabActivity.this, GroupItemsEditActivity.class);
                    GroupPojo group = mGrpList.get(position);
                    // The group's id, name, block type and template id go to the edit screen as
                    // extras under these keys.
                    editGroup.putExtra("groupId", group.getGroupId());
                    editGroup.putExtra("groupName", group.getGroupName());
                    editGroup.putExtra("groupBlockTypeId", group.getBlockTypeId());
                    editGroup.putExtra("groupTemplateId", group.getTemplateId());
                    startActivity(editGroup);

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     *        get Groups list
     *        from database
     *         notify on listView
     * */
    private void getGrpListOnUI() {
        try {
            // Runs on the main thread. An exception is handled like an empty result, leaving only
            // the placeholder visible.
            ArrayList<GroupPojo> listGrp = MyDatabaseFun.getGrps();
            if (listGrp != null && listGrp.size() > 0) {
                listViewData.setVisibility(View.VISIBLE);
                relEmpty.setVisibility(View.GONE);
                mGrpList = listGrp;
                loadGroupItems();
            } else {
                listViewData.setVisibility(View.GONE);
                relEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            listViewData.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     *              set App bar
     *              back Pressed Click
     * */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag on SVMyAppMainActivity is set on both ways out: this back press and the up
        // arrow below.
        SVMyAppMainActivity.isOpening = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            //handle click back
            if (item.getItemId() == android.R.id.home) {
                SVMyAppMainActivity.isOpening = true;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            // On the first start this runs after initViewsUI has already loaded the list, so the
            // groups are read a second time. Returning from the add or edit screen picks up their
            // changes here.
            if (isFromConPicker) {
                isFromConPicker = false;
                getGrpListOnUI();
            } else {
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing on the default serial executor.
                new getGrpList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
        }

        super.onResume();
    }

    /**
     *        Async task class
     *        to get Groups list
     *        from database
     * */

    public class getGrpList extends AsyncTask<String, android.R.integer, ArrayList<GroupPojo>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(GroupsItemsTabActivity.this);
            pd.setTitle(getString(R.string.getting_group));
            pd.setMessage(getString(R.string.please_wait));
            // Unlike the template loader, this dialog is left cancelable by the user.
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<GroupPojo> doInBackground(String... strings) {
            try {
                return MyDatabaseFun.getGrps();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<GroupPojo> grpList) {
            try {
                pd.dismiss();
                // Same visibility rule as getGrpListOnUI: at least one group shows the list, and
                // anything else shows the placeholder.
                if (grpList != null && grpList.size() > 0) {
                    listViewData.setVisibility(View.VISIBLE);
                    relEmpty.setVisibility(View.GONE);
                    mGrpList = grpList;
                    loadGroupItems();
                } else {
                    listViewData.setVisibility(View.GONE);
                    relEmpty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                listViewData.setVisibility(View.GONE);
                relEmpty.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(grpList);
        }
    }
}
