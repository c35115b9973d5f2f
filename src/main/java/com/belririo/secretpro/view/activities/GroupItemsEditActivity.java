/*
 * Shows one contact group and lets the user edit its name, its call action and its message
 * template, all stored through MyDatabaseFun. onCreate applies the saved language, opens the
 * database, reads the group extras and then builds the UI; contacts load by group id and reload in
 * onResume. Two pairs of fields carry the group settings: sBlckTypeId and sTempId hold the saved
 * values, while mBlockOp and mTempId hold the working choice. Save copies the working pair into
 * the saved pair, and closing edit mode puts the saved pair back. Templates load in the background
 * through getTempList and load again after every add, change or delete. The floating menu opens
 * other screens with the group extras.
 */
package com.belririo.secretpro.view.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.ActionsPojo;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.TemplatePojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.ActionsAdapter;
import com.belririo.secretpro.view.adapter.PrivateContactAdapter;
import com.belririo.secretpro.view.adapter.TemplateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GroupItemsEditActivity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * Read from the "groupId" extra and left at 0 when that extra is absent; every contact query,
     * group update and group delete uses it.
     */
    private int mGroupId;
    private String strGroupName;
    /**
     * sBlckTypeId and sTempId are the saved action and template: set from the extras, changed only
     * by the save button, restored on cancel and passed on to every activity the floating menu
     * starts.
     */
    private int sBlckTypeId;
    private int sTempId;
    private ArrayList<PrivateContactsPojo> mContactsItemList;
    private PrivateContactAdapter privateContactAdapter;
    private FloatingActionMenu actionMenu;
    private FloatingActionButton floatingAddFromContacts;
    private FloatingActionButton floatingAddFromSBCon;
    private FloatingActionButton floatingInputManual;
    /**
     * Index into mTemplatesItems of the last long-pressed template; the edit and delete callbacks
     * read it later, and it stays -1 until the first long press.
     */
    private int mPos = -1;
    /**
     * True after Edit is picked in the template dialog, so the next imgAdd press calls
     * changeTemplate instead of saveTemp; only a successful change clears it.
     */
    private Boolean mUpdate = false;
    /**
     * True between the edit menu item and a save or cancel; the spinner listener and the template
     * text tap only open the template picker while it is set.
     */
    private Boolean mIsEditMode = false;

    /**
     * Each spinner position is also the block operation code, 0 to 3, that the selection listener
     * copies into mBlockOp.
     */
    public Spinner spinnerActionData;
    private Button btnSave;
    public EditText editGrpName;
    public TextView tvTemplate;
    private RelativeLayout relativeCustomMsg;


    // Template UI
    public ImageView imgAdd;
    public EditText edtTemplate;
    public ListView lvTemplate;
    public ArrayList<TemplatePojo> mTemplatesItems;
    /**
     * Set in onCreateOptionsMenu: item 0 is shown outside edit mode and item 1 inside it, so code
     * that runs before the menu exists fails inside its own catch.
     */
    private Menu mMenuData;

    private ListView listsView;
    /**
     * Working action code, written by spinner selection or setIncomingActionData and stored by the
     * save button.
     */
    private int mBlockOp;
    /**
     * Working template id; 0 means none is chosen, and saving with action 2 requires it to be
     * above 0.
     */
    private int mTempId = 0;
    private RelativeLayout relEmpty;

    /**
     * Becomes 1 after the first non-empty template load has mapped sTempId onto mTempId.
     */
    int storedTempMapped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set before setContentView so the layout inflates with strings in the
        // chosen language, and the database opens before initViewsUI queries contacts; an
        // exception in any step skips every step after it and leaves only a stack trace.
        try {
            setLocale();
            setContentView(R.layout.activity_edit_grp_info);
            MyDatabaseFun.openDatabase(this);
            gettingExtraData();
            initViewsUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the action bar title resource, the up icon and the up-button state in one call;
     * catching Throwable also covers a null action bar.
     */
    private void doModifyActionBar(int actionBarTitle, int imgRes, boolean isToBack) {
        try {
            actionBar.setTitle(actionBarTitle);
            actionBar.setHomeAsUpIndicator(imgRes);
            actionBar.setHomeButtonEnabled(isToBack);
            actionBar.setDisplayHomeAsUpEnabled(isToBack);
        } catch (Throwable ignored) {

        }
    }

    private void actionbarDeleteOnClick() {
        // On yes, deleteGrp removes the group and the screen closes only when it returns true; a
        // false result shows a toast and leaves the screen open.
        new AlertDialog.Builder(this).setMessage(getString(R.string.are_you_sure_want_to_delete_this_group)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (MyDatabaseFun.deleteGrp(mGroupId)) {
                        finish();
                    } else {
                        Toast.makeText(GroupItemsEditActivity.this, getString(R.string.unable_to_delete_group), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Leaves edit mode and moves the spinner and the template back to the saved sBlckTypeId and
     * sTempId, which drops any unsaved choice.
     */
    private void closeOnClickOnActionbar() {
        try {
            setEditMode(false);
            // The adapter is still null when the group had no contacts, because
            // loadContactListItems never ran.
            if (privateContactAdapter != null) {
                privateContactAdapter.notifyDataSetChanged();
            }
            mIsEditMode = false;

            setIncomingActionData(sBlckTypeId);
            mTempId = sTempId;
            tvTemplate.setText(MyDatabaseFun.getTemplateMsg(sTempId));
        } catch (Exception e) {

        }
    }

    /**
     * Finds the views, starts the first template load, fills the spinner and the group data, and
     * attaches every listener; the screen starts in view mode.
     */
    private void initViewsUI() {
        try {
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(strGroupName);
        } catch (Throwable ignored) {}
        try {
            btnSave = findViewById(R.id.btn_Save_data);
            editGrpName = findViewById(R.id.edt_group_name);
            spinnerActionData = findViewById(R.id.spin_call_action);
            tvTemplate = findViewById(R.id.tvMsgTemplate);
            relativeCustomMsg = findViewById(R.id.rel_custom_msgs);
            imgAdd = findViewById(R.id.btn_add_msg_template);
            edtTemplate = findViewById(R.id.edt_msg_template);
            lvTemplate = findViewById(R.id.lv_template_list);
            listsView = findViewById(R.id.lv_contact_info_data);
            relEmpty = findViewById(R.id.rel_lay_empty);
            actionMenu = findViewById(R.id.fb_menu_add);
            floatingAddFromContacts = findViewById(R.id.fb_add_from_contacts);
            floatingInputManual = findViewById(R.id.fb_input_manually_contact);
            floatingAddFromSBCon = findViewById(R.id.fb_add_from_hidden_contacts);

            // relEmpty becomes visible by itself whenever the contact adapter is empty.
            listsView.setEmptyView(relEmpty);
            // View mode hides the name field and the save button; setUpSpinValue disables the
            // spinner as well.
            btnSave.setVisibility(View.GONE);
            editGrpName.setVisibility(View.GONE);

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                // This first load is the one whose onPostExecute maps the saved sTempId onto
                // mTempId.
                new getTempList().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The adapter has to be set before setGroupInfo calls setSelection, or there is no
            // item to select.
            setUpSpinValue();
            setGroupInfo();


            actionMenu.setClosedOnTouchOutside(true);
            actionMenu.showMenuButton(true);
            floatingAddFromContacts.setOnClickListener(clickOnListener);
            floatingInputManual.setOnClickListener(clickOnListener);
            floatingAddFromSBCon.setOnClickListener(clickOnListener);


            // Toggles the menu with animation and picks the button colour from the state that
            // results.
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        actionMenu.toggle(true);
                        if (actionMenu.isOpened()) {
                            actionMenu.setMenuButtonColorNormalResId(R.color.blue_menu);
                        } else {
                            actionMenu.setMenuButtonColorNormalResId(R.color.white_unpressed);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opening the menu clears the title and the up button and hides menu item 0 and the
            // contact list, so only the floating options show; closing restores them.
            actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    try {

                        if (opened) {
                            actionMenu.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            try {
                                actionBar.setTitle("");
                                actionBar.setElevation(0);
                                actionBar.setHomeButtonEnabled(false);
                                actionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable ignored) {}
                            mMenuData.getItem(0).setVisible(false);
                            listsView.setVisibility(View.GONE);

                            relEmpty.setVisibility(View.GONE);
                        } else {

                            actionMenu.setMenuButtonColorNormalResId(R.color.blue_menu);

                            // doModifyActionBar sets a fixed title resource, and the next step
                            // replaces it with the group name.
                            doModifyActionBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);

                            try {
                                actionBar.setTitle(strGroupName);
                            } catch (Throwable ignored) {}
                            mMenuData.getItem(0).setVisible(true);

                            listsView.setVisibility(View.VISIBLE);
                            listsView.setEmptyView(relEmpty);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A tap on the template text opens the picker only in edit mode; in view mode the text
            // is read-only.
            tvTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mIsEditMode) {
                            relativeCustomMsg.setVisibility(View.VISIBLE);
                            setUpCustomMsgLayout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each selection first hides the picker and then sets mBlockOp from the position;
            // setSelection calls made by setIncomingActionData reach this listener too, not only
            // user taps.
            spinnerActionData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        relativeCustomMsg.setVisibility(View.GONE);

                        if (i == 0) {
                            tvTemplate.setVisibility(View.GONE);
                            mBlockOp = 0;
                        }
                        // Action 1 needs notification policy access on API 23 and above; without
                        // it the settings screen opens with request code 15, which
                        // onActivityResult handles.
                        if (i == 1) {
                            tvTemplate.setVisibility(View.GONE);
                            mBlockOp = 1;
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivityForResult(intent, 15);
                            }
                        }

                        if (i == 2) {
                            mBlockOp = 2;
                            if (mIsEditMode) {
                                relativeCustomMsg.setVisibility(View.VISIBLE);
                                setUpCustomMsgLayout();
                            }

                            // Shows the saved template sTempId rather than the working mTempId, so
                            // the text reflects the stored choice until a list tap calls
                            // setTempId; an empty message leaves the view visible but blank.
                            if (sTempId > 0) {
                                tvTemplate.setVisibility(View.VISIBLE);
                                String mSelectedTemp = MyDatabaseFun.getTemplateMsg(sTempId);
                                if (mSelectedTemp.length() > 0) {
                                    tvTemplate.setText(mSelectedTemp);
                                } else {
                                    tvTemplate.setText("");
                                }
                            } else {
                                tvTemplate.setVisibility(View.GONE);
                            }
                        }

                        if (i == 3) {
                            tvTemplate.setVisibility(View.GONE);
                            mBlockOp = 3;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // mUpdate decides whether the edited text replaces the long-pressed template or is
            // stored as a new one.
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mUpdate) {
                            changeTemplate();
                        } else {
                            saveTemp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A tap only changes the working mTempId; nothing is written to the database until the
            // save button runs.
            lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        setTempId(mTemplatesItems.get(position).getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            lvTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Only templates flagged as custom reach the Edit and Delete dialog.
                        if (!mTemplatesItems.get(i).isCustomTemp()) {
                            Toast.makeText(GroupItemsEditActivity.this, R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        } else {
                            openActionDialogData(i);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    // Consumed, so the press does not also pick the template as a tap would.
                    return true;
                }
            });


            // Needs a non-blank name, and for action 2 also a chosen template; for example, "
            // Work " is stored and shown as "Work".
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (editGrpName.getText().toString().trim().length() > 0) {

                            if (mBlockOp == 2 && mTempId <= 0) {
                                Toast.makeText(GroupItemsEditActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            MyDatabaseFun.updateGrp(mGroupId, editGrpName.getText().toString().trim(), mBlockOp, mTempId);
                            strGroupName = editGrpName.getText().toString().trim();

                            try {
                                actionBar.setTitle(strGroupName);
                            } catch (Throwable ignored) {}
                            // The saved pair is refreshed so that a later cancel restores these
                            // values and launched activities receive them.
                            sBlckTypeId = mBlockOp;
                            sTempId = mTempId;
                            mIsEditMode = false;

                            setEditMode(false);
                            // setGroupInfo reselects the spinner from the new sBlckTypeId and
                            // reloads the contacts.
                            setGroupInfo();

                        } else {
                            Toast.makeText(GroupItemsEditActivity.this, getResources().getString(R.string.Please_enter_Group_Name), Toast.LENGTH_LONG).show();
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
     * When the "language" preference is non-empty, for example "fr", it becomes the default Locale
     * and is applied to the base resources. When it is null or empty, the device language is
     * stored instead, so later launches find a value.
     */
    private void setLocale() {

        try {
            String currentLanguage;
            currentLanguage = SBPrefPojo.getStringPref("language", this);
            if (currentLanguage != null && currentLanguage.length() > 0) {
                Locale myLocale = new Locale(currentLanguage);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each extra is read only when present; missing ones leave the field defaults, 0 for the ids
     * and null for the name.
     */
    private void gettingExtraData() {
        try {
            Intent intent = getIntent();

            if (intent.hasExtra("groupId")) {
                mGroupId = intent.getIntExtra("groupId", 0);
            }

            if (intent.hasExtra("groupName")) {
                strGroupName = intent.getStringExtra("groupName");
            }

            if (intent.hasExtra("groupBlockTypeId")) {
                sBlckTypeId = intent.getIntExtra("groupBlockTypeId", 0);
            }
            if (intent.hasExtra("groupTemplateId")) {
                sTempId = intent.getIntExtra("groupTemplateId", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the contact list, shows the name field filled with strGroupName, enables the
     * spinner, swaps menu items 0 and 1, hides the floating menu and shows a close icon; false
     * reverses each of these.
     */
    private void setEditMode(boolean bToEnable) {
        try {
            relativeCustomMsg.setVisibility(View.GONE);

            if (bToEnable) {
                editGrpName.setVisibility(View.VISIBLE);
                editGrpName.setText(strGroupName);
                spinnerActionData.setEnabled(true);
                btnSave.setVisibility(View.VISIBLE);

                listsView.setVisibility(View.GONE);
                relEmpty.setVisibility(View.GONE);

                mMenuData.getItem(0).setVisible(false);
                mMenuData.getItem(1).setVisible(true);

                actionMenu.showMenuButton(false);

                actionMenu.setVisibility(View.GONE);

                doModifyActionBar(R.string.edit_group, R.drawable.img_appbar_close, true);

            } else {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view there is nothing to hide.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                editGrpName.setVisibility(View.GONE);
                spinnerActionData.setEnabled(false);
                btnSave.setVisibility(View.GONE);

                listsView.setVisibility(View.VISIBLE);
                listsView.setEmptyView(relEmpty);


                mMenuData.getItem(0).setVisible(true);
                mMenuData.getItem(1).setVisible(false);

                actionMenu.showMenuButton(true);
                actionMenu.setVisibility(View.VISIBLE);

                doModifyActionBar(R.string.contacts_groups_menu, R.drawable.img_appbar_back, true);

                try {
                    actionBar.setTitle(strGroupName);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                } catch (Throwable ignored) {}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the spinner to the saved action, then reloads the contacts for mGroupId.
     */
    private void setGroupInfo() {
        try {
            setIncomingActionData(sBlckTypeId);
            getContactByGrpIdOnUI(mGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is stored even when it is 0 or less, but only a positive id updates the text and
     * closes the picker.
     */
    private void setTempId(int mTempId) {
        try {
            this.mTempId = mTempId;
            if (this.mTempId > 0) {
                tvTemplate.setVisibility(View.VISIBLE);
                tvTemplate.setText(MyDatabaseFun.getTemplateMsg(this.mTempId));
                relativeCustomMsg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the picker opens, the template list is loaded again from the database.
     */
    private void setUpCustomMsgLayout() {
        try {
            new getTempList().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null or empty result, or any exception, hides the list and shows the empty view; otherwise
     * a new adapter is built.
     */
    private void getContactByGrpIdOnUI(int id) {
        try {
            mContactsItemList = new ArrayList<>();
            mContactsItemList = MyDatabaseFun.getConByGroupId(id);
            if (mContactsItemList != null && mContactsItemList.size() > 0) {
                loadContactListItems();
            } else {
                listsView.setVisibility(View.GONE);
                relEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listsView.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The block type id is used directly as the spinner position, so ids must follow the order of
     * ActionsPojo.getActions.
     */
    private void setIncomingActionData(int blockTypeId) {
        try {
            this.mBlockOp = blockTypeId;
            spinnerActionData.setSelection(blockTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner stays disabled until setEditMode(true) enables it.
     */
    private void setUpSpinValue() {
        try {
            spinnerActionData.setAdapter(new ActionsAdapter(ActionsPojo.getActions(this), this));
            spinnerActionData.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each load builds a fresh adapter; a tap opens ContactChangeActivity with the contact id, and
     * onResume reloads the list on return.
     */
    private void loadContactListItems() {
        try {
            privateContactAdapter = new PrivateContactAdapter(this, mContactsItemList);
            listsView.setAdapter(privateContactAdapter);
            listsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        final PrivateContactsPojo selectedContactForEdit;
                        selectedContactForEdit = (PrivateContactsPojo) privateContactAdapter.getItem(position);

                        Intent intent = new Intent(GroupItemsEditActivity.this, ContactChangeActivity.class);
                        intent.putExtra("id", selectedContactForEdit.getId());
                        GroupItemsEditActivity.this.startActivity(intent);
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
     * Stores pos in mPos because the dialog callbacks and dialogClickListener run later and read
     * the template from it.
     */
    private void openActionDialogData(final int pos) {
        mPos = pos;
        String[] items = {getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option)};
        List<String> stringList = Arrays.asList(items);
        final CharSequence[] dialogItems = stringList.toArray(new CharSequence[stringList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.actions);
        builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The choice is matched by its label text: Edit copies the template text into
                    // edtTemplate and arms mUpdate, and Delete asks for confirmation through
                    // dialogClickListener.
                    if (dialogItems[i].equals(getResources().getString(R.string.edit_option))) {
                        edtTemplate.setText("" + mTemplatesItems.get(mPos).getText());
                        mUpdate = true;
                    }
                    if (dialogItems[i].toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                        new AlertDialog.Builder(GroupItemsEditActivity.this).setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener).setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    public void setTempList() {
        try {
            lvTemplate.setAdapter(new TemplateAdapter(this, mTemplatesItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses empty text; on success it clears the input and reloads the list so the new template
     * appears.
     */
    public void saveTemp() {
        try {
            String mMsg = "" + edtTemplate.getText().toString();
            if (mMsg.length() == 0) {
                Toast.makeText(GroupItemsEditActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }
            if (MyDatabaseFun.saveTemplateData(mMsg, true)) {
                edtTemplate.setText("");
                new getTempList().execute();
            } else {
                Toast.makeText(GroupItemsEditActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the text of the template at mPos; on failure mUpdate stays true, so the next press
     * tries the update again.
     */
    private void changeTemplate() {
        try {
            String mMsg = "" + edtTemplate.getText().toString();
            if (mMsg.length() == 0) {
                Toast.makeText(this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }
            if (MyDatabaseFun.changeTemplate(mTemplatesItems.get(mPos).getId(), mMsg)) {
                edtTemplate.setText("");
                mUpdate = false;
                new getTempList().execute();
            } else {
                Toast.makeText(this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the positive button; a template that isDeleteTemplateAssigned reports as
     * assigned is kept with a toast, and any other is deleted and the list reloads.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    if (MyDatabaseFun.isTemplateAssigned(mTemplatesItems.get(mPos).getId())) {
                        Toast.makeText(GroupItemsEditActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                    } else {
                        if (MyDatabaseFun.deleteTemplateData(mTemplatesItems.get(mPos).getId())) {
                            Toast.makeText(GroupItemsEditActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                            new getTempList().execute();
                        } else {
                            Toast.makeText(GroupItemsEditActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Request 15 comes from choosing spinner action 1. If access is still not granted on API 23
     * and above, the code tries to set the interruption filter to NONE. If that call throws, the
     * settings screen opens again with the same code, so the user returns here again.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the notification policy access settings screen
        if (requestCode == 15) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        notificationManager.getCurrentInterruptionFilter();
                        notificationManager.setInterruptionFilter(
                                NotificationManager.INTERRUPTION_FILTER_NONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {

                        Intent intent = new Intent(
                                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                        startActivityForResult(intent, 15);
                    }
                }
            }
        }
    }

    /**
     * Reads all templates off the main thread behind a modal progress dialog; doInBackground
     * returns null on any exception.
     */
    private class getTempList extends AsyncTask<String, Integer, ArrayList<TemplatePojo>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks input until onPostExecute dismisses it.
            pd = new ProgressDialog(GroupItemsEditActivity.this);
            pd.setTitle(GroupItemsEditActivity.this.getResources().getString(R.string.Get_message));
            pd.setMessage(GroupItemsEditActivity.this.getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<TemplatePojo> doInBackground(String... params) {
            try {
                return MyDatabaseFun.getTemplatesList();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TemplatePojo> result) {
            try {
                pd.dismiss();
                // A null or empty result keeps the previous mTemplatesItems and adapter. Example:
                // with sTempId 5 and ids [3, 5, 8], the first load sets mTempId to 5.
                if (result != null) {
                    if (result.size() > 0) {
                        mTemplatesItems = result;
                        setTempList();
                        // storedTempMapped makes the sTempId to mTempId mapping run only on the first
                        // non-empty load, so later reloads keep the user's choice. With no
                        // matching id, mTempId stays 0.
                        if (storedTempMapped == 0) {
                            storedTempMapped = 1;
                            for (int i = 0; i < mTemplatesItems.size(); i++) {
                                if (sTempId == mTemplatesItems.get(i).getId()) {
                                    mTempId = mTemplatesItems.get(i).getId();
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Keeps the menu in mMenuData so that setEditMode and the menu toggle listener can show or
     * hide items 0 and 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.grp_menu, menu);
            mMenuData = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // Up cancels edit mode through closeOnClickOnActionbar, which drops unsaved choices,
            // and leaves the screen otherwise.
            if (menuItem.getItemId() == android.R.id.home) {
                if (mIsEditMode) {
                    closeOnClickOnActionbar();
                    mIsEditMode = false;
                } else
                    finish();
            }

            if (menuItem.getItemId() == R.id.action_delete) {
                actionbarDeleteOnClick();
            }

            if (menuItem.getItemId() == R.id.action_edit) {
                mIsEditMode = true;
                setEditMode(true);
                try {
                    // The adapter is null for a group with no contacts; the catch absorbs that
                    // case.
                    privateContactAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Also runs right after onCreate, and reloads the contacts whenever this screen returns from
     * the add or edit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getContactByGrpIdOnUI(mGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each button passes the group id and the saved action and template. "from" is 3 for the
     * contacts button and 2 for the hidden-contacts button, and manual entry passes no name or
     * "from". The menu closes before the new screen starts.
     */
    private View.OnClickListener clickOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.fb_add_from_contacts:
                        Intent intentc = new Intent(GroupItemsEditActivity.this, ContactItemSelectActivity.class);
                        intentc.putExtra("from", 3);
                        intentc.putExtra("groupId", mGroupId);
                        intentc.putExtra("groupName", strGroupName);
                        intentc.putExtra("groupBlockTypeId", sBlckTypeId);
                        intentc.putExtra("groupTemplateId", sTempId);
                        actionMenu.close(true);
                        startActivity(intentc);
                        break;
                    case R.id.fb_input_manually_contact:
                        Intent inputIntent = new Intent(GroupItemsEditActivity.this, ContactInfoAddActivity.class);
                        inputIntent.putExtra("groupId", mGroupId);
                        inputIntent.putExtra("groupBlockTypeId", sBlckTypeId);
                        inputIntent.putExtra("groupTemplateId", sTempId);
                        actionMenu.close(true);

                        startActivity(inputIntent);
                        break;
                    case R.id.fb_add_from_hidden_contacts:
                        Intent intentSBCon = new Intent(GroupItemsEditActivity.this,ContactItemSelectActivity.class);
                        intentSBCon.putExtra("from", 2);
                        intentSBCon.putExtra("groupId", mGroupId);
                        intentSBCon.putExtra("groupName", strGroupName);
                        intentSBCon.putExtra("groupBlockTypeId", sBlckTypeId);
                        intentSBCon.putExtra("groupTemplateId", sTempId);
                        actionMenu.close(true);
                        startActivity(intentSBCon);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
