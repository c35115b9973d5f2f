/*
 * Lets the user pick contacts and store them in the app database, in a mode chosen by the "from"
 * intent extra. Modes 1 and 3 list phone contacts, read at once and de-duplicated; any other mode
 * lists contacts already in the app database, read by the getConList task behind a progress
 * dialog. Typing in the search box rebuilds the adapter over a filtered list. The Save action view
 * then works by mode: mode 1 asks whether to remove the checked contacts from the phone and stores
 * them; mode 2 writes the intent's group, block type and template to marked stored contacts; other
 * modes store checked phone contacts with those values.
 */
package com.belririo.secretpro.view.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.ContactPickerPojo;
import com.belririo.secretpro.pojos.PhoneLogPojo;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.ContactPickerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ContactItemSelectActivity extends AppCompatActivity {

    private ListView ltView;
    /**
     * Phone contacts in modes 1 and 3, after duplicates are removed. The Save handler and
     * getContactPickerFrmPhoneId read checks and details from this list, not from the filtered
     * one.
     */
    private ArrayList<ContactPickerPojo> conList;
    /**
     * Reused by each search. It holds the same objects as conList, so anything set on a filtered
     * item is also set on the matching conList element.
     */
    private ArrayList<ContactPickerPojo> conFilter = new ArrayList<>();
    private ContactPickerAdapter conAdapter;
    private EditText edtSearch;
    private TextView tvNoData;
    /**
     * Contacts read from the app database by getConList, de-duplicated in place. It stays null
     * when the query returns nothing.
     */
    private ArrayList<PrivateContactsPojo> mPrivateCon;
    private ArrayList<PrivateContactsPojo> mPrivateConFilter = new ArrayList<>();
    /**
     * Ids of checked phone contacts, gathered by the mode-1 Save click and read by both dialog
     * buttons and by deleteBatchData.
     */
    private List<String> mPhoneConId = new ArrayList<>();
    private ActionBar actionBar;
    private int textSize = 0;
    /**
     * Static, so one view is shared by every instance of this activity and replaced on each
     * onCreateOptionsMenu call.
     */
    public static TextView tvSave;
    private String strTitle = "";
    /**
     * Mode from the "from" extra: 1 and 3 work on phone contacts, 2 on stored contacts. Without
     * the extra it stays 0, which takes the stored-contact load path.
     */
    private int mOpenedFrom = 0;
    /**
     * Group, block type and template ids from the intent, each 0 when its extra is missing. Modes
     * 2 and 3 write them to contacts.
     */
    private int mGrpId = 0;
    private String mGrpName;
    private int mBlockOp = 0;
    private int mTempId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the inflated layout and its strings use the
        // chosen language. The intent is read before initDataGlobal because fillListViewUI
        // branches on mOpenedFrom. Any exception is printed and the remaining steps are skipped.
        try {
            setLocaleData();
            setContentView(R.layout.raw_add_new_contact_pick);
            getIntentDataValue();
            initDataGlobal();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * This function is used to set language
     * */
    private void setLocaleData() {
        try {
            String lang =  SBPrefPojo.getStringPref("language", this);
            // A saved, non-empty language replaces the default locale and the base context's
            // configuration. For example, "fr" makes later getString calls resolve French
            // resources where they exist.
            if (lang != null && lang.length() > 0){
                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
            }else {
                // With no saved language, the current default language is stored, so later
                // launches take the first branch.
                lang = Locale.getDefault().getLanguage();
                SBPrefPojo.setStringPref("language", this, lang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentDataValue() {
        // With no support action bar, the first call throws and the empty catch skips every extra.
        // mOpenedFrom then stays 0, and so do the three ids.
        try {
            actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            strTitle = getResources().getString(R.string.select_contacts);
            // get data from intent
            Intent intent = getIntent();
            if (intent.hasExtra("from"))
                mOpenedFrom = intent.getIntExtra("from", 0);
            if (intent.hasExtra("groupId"))
                mGrpId = intent.getIntExtra("groupId", 0);
            if (intent.hasExtra("groupName")) {
                // The group name replaces the default title. If the extra is present but null, the
                // concatenation below shows the text "null".
                mGrpName = intent.getStringExtra("groupName");
                strTitle = mGrpName;
            }
            if (intent.hasExtra("groupBlockTypeId"))
                mBlockOp = intent.getIntExtra("groupBlockTypeId", 0);
            if (intent.hasExtra("groupTemplateId"))
                mTempId = intent.getIntExtra("groupTemplateId", 0);
            actionBar.setTitle("" + strTitle);
        } catch (Exception e) {
        }
    }

    // init all global
    private void initDataGlobal() {
        try {
            // Opened before any list load or save here calls MyDatabaseFun.
            MyDatabaseFun.openDatabase(this);
            ltView = findViewById(R.id.lv_contact_info_data);
            tvNoData = findViewById(R.id.tv_no_data);
            edtSearch = findViewById(R.id.edt_search_item);
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        filterCons(s);
                    } catch (Exception e) {
                        Toast.makeText(ContactItemSelectActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            fillListViewUI();
        } catch (
                Exception e) {

        }
    }

    // get data from phone contact or private contacts on inflate data
    private void fillListViewUI() {
        try {
            // get data from phone contacts
            if (mOpenedFrom == 1 || mOpenedFrom == 3) {
                conList = ContactPickerPojo.getContacts(this);
                // With no phone contacts, no adapter is set, so the list stays empty.
                if (conList != null && conList.size() > 0) {
                    // remove duplicate
                    List<ContactPickerPojo> withOutDuplicate = new ArrayList<>();
                    for (ContactPickerPojo contact : conList) {
                        boolean found = false;
                        Iterator<ContactPickerPojo> iterator = withOutDuplicate.iterator();
                        while (iterator.hasNext()) {
                            ContactPickerPojo next = iterator.next();
                            if (next.getId().equalsIgnoreCase(contact.getId()) || next.equals(contact)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            withOutDuplicate.add(contact);
                        }
                    }
                    // Clearing and refilling keeps the same list object, so every holder of
                    // conList sees the de-duplicated contents.
                    conList.clear();
                    conList.addAll(withOutDuplicate);
                    // bind adapter to listview
                    conAdapter = new ContactPickerAdapter(this, conList, "");
                    ltView.setAdapter(conAdapter);
                }
            } else {
                // call an async task to get contacts
                new getConList().execute();
            }
        } catch (Exception e) {
        }
    }

    // search contacts
    private void filterCons(CharSequence s) {
        try {
            if (mOpenedFrom == 1 || mOpenedFrom == 3) {
                // If the source list is null or empty, a search leaves the screen as it is.
                if (conList != null && conList.size() > 0) {
                    //clear old filter data
                    conFilter.clear();
                    // get all contact and filter
                    String phNo;
                    String userName;
                    for (int i = 0; i < conList.size(); i++) {
                        if (textSize <= conList.size()) {
                            userName = conList.get(i).getName();
                            phNo = conList.get(i).getNumber();
                            // A contact matches when its lowercased name contains the lowercased
                            // query, or its number contains it. For example, "Ann" matches
                            // "Joanna", and "555" matches "+1 555 0100". An empty query matches
                            // every contact, so clearing the box restores the full list.
                            if (userName.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase(Locale.ENGLISH)) || phNo.contains(s.toString().toLowerCase(Locale.ENGLISH))) {
                                conFilter.add(conList.get(i));
                            }
                        }
                    }
                    if (conFilter != null && conFilter.size() > 0) {
                        // give data to adapter
                        conAdapter = new ContactPickerAdapter(this, conFilter, s.toString().toLowerCase(Locale.ENGLISH));
                        ltView.setAdapter(conAdapter);
                        ltView.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        // With no match, the list is hidden and the no-data text is shown. A later
                        // matching query makes the list visible again.
                        ltView.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mPrivateCon != null && mPrivateCon.size() > 0) {
                    //clear old filter data
                    mPrivateConFilter.clear();
                    // get all contact and filter
                    String phNo;
                    String userName;
                    for (int i = 0; i < mPrivateCon.size(); i++) {
                        if (textSize <= mPrivateCon.size()) {
                            userName = mPrivateCon.get(i).getUserName();
                            phNo = mPrivateCon.get(i).getNumber();
                            if (userName.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase(Locale.ENGLISH)) || phNo.contains(s.toString().toLowerCase(Locale.ENGLISH))) {
                                mPrivateConFilter.add(mPrivateCon.get(i));
                            }
                        }
                    }
                    if (mPrivateConFilter != null && mPrivateConFilter.size() > 0) {
                        // give data to adapter
                        conAdapter = new ContactPickerAdapter(this, mPrivateConFilter, 1, s.toString().toLowerCase(Locale.ENGLISH));
                        ltView.setAdapter(conAdapter);
                        ltView.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        ltView.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // -----------------------Save selected item into Database and delete from mContact if need ------------------------

    /**
     * Delete from content provider
     */
    private void deleteBatchData(String[] mContactIds, Context context) {
        // Handles one id at a time: the contact is stored first, then its phone copy is deleted.
        // Details come from mPhoneConId at index i, while the delete uses mContactIds[i], so both
        // must list the same ids in the same order. An id missing from conList, or a failed store,
        // finishes the screen at once. Contacts already handled stay done, and the remaining ones
        // are left alone. An exception escaping the loop is swallowed without finishing.
        if (mContactIds == null) return;
        try {
            for (int i = 0; i < mContactIds.length; i++) {
                // get contact from id and save into database and delete from contacts
                ContactPickerPojo mTempCon = getContactPickerFrmPhoneId(mPhoneConId.get(i).toString());
                if (mTempCon == null) {
                    finish();
                    return;
                }
                PrivateContactsPojo tempPrivCon = new PrivateContactsPojo();
                tempPrivCon.setPhoneContactId(mTempCon.getId());
                tempPrivCon.setUserName(mTempCon.getName());
                tempPrivCon.setNumber(mTempCon.getNumber());
                // The image is stored as the text "null", not as a null reference.
                tempPrivCon.setImage("null");
                tempPrivCon.setBlockTypeId(0);
                tempPrivCon.setGroupId(0);
                tempPrivCon.setTempletId(0);
                tempPrivCon.setIsGoogle(mTempCon.isGoogle());
                // insert into database before delete, as private: a contact that cannot be stored
                // stays on the phone, with the rest of the choice, and the screen closes
                tempPrivCon.setIsPrivate(true);
                if (!saveContactIntoDatab(tempPrivCon)) {
                    Toast.makeText(context, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                //---------------------------------------- delete code --------------------------------------------

                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                ContentResolver cr = context.getContentResolver();
                // Deletes every raw contact whose CONTACT_ID equals this id, which removes the
                // phone contact. Each contact gets its own batch, so a failure affects only that
                // contact.
                operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{mContactIds[i].toString()}).build());
                try {
                    cr.applyBatch(ContactsContract.AUTHORITY, operations);
                    operations.clear();
                    // isPrivate, set before the store, stays true only when the batch returned
                    // without throwing. On any failure the stored contact is marked not private below.
                } catch (OperationApplicationException e) {
                    tempPrivCon.setIsPrivate(false);
                } catch (RemoteException e2) {
                    tempPrivCon.setIsPrivate(false);
                } catch (Exception ec) {
                    tempPrivCon.setIsPrivate(false);
                }
                //-------------------------------------End here ---------------------------------------------------
                if (!tempPrivCon.getIsPrivate()) {
                    // The stored row is found by number and rewritten as not private, with group,
                    // block type and template set to 0.
                    MyDatabaseFun.updateCon(MyDatabaseFun.getConByNumber(tempPrivCon.getNumber()).getId(), tempPrivCon.getUserName(), 0, 0, 0, false);
                }
            }
            // Reached only after every id has been handled.
            finish();
        } catch (Exception e) {
        }
    }

    // store contact into database; true when it was stored
    private boolean saveContactIntoDatab(PrivateContactsPojo tempPrivCon) {
        // Returns whether saveContactInfoData reported an insert. An exception in a later step
        // still returns true, because isInsert was already set. An exception in the insert itself
        // returns false.
        boolean isInsert = false;
        try {
            isInsert = MyDatabaseFun.saveContactInfoData(tempPrivCon);
            if (isInsert) {
                String number = tempPrivCon.getNumber();
                // get new generated contact
                PrivateContactsPojo currentCon = MyDatabaseFun.getConByNumber(number);
                PhoneLogPojo.deleteAllCallLogs(number, this, currentCon.getId());
                PhoneLogPojo.deleteSMS(this, "", number, currentCon.getId());
                Toast.makeText(ContactItemSelectActivity.this, getResources().getString(R.string.phone_logs_imported), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        return isInsert;
    }

    // show a dialog
    private void showDataDialog() {
        // Both buttons share one listener, which switches on the button pressed. The activity
        // stays open until an answer is given.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you_sure_to_delete_contact_from_phone))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .show();
    }

    // listener
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Yes stores the contacts and then removes them from the phone. No stores them
                // with isPrivate false and leaves the phone copy. Both paths store group, block
                // type and template as 0.
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    try {
                        // A null array from the conversion makes deleteBatchData return without
                        // finishing.
                        deleteBatchData(MyAppUtility.arrayListToStrArray(mPhoneConId), ContactItemSelectActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    try {
                        // call loop to save data into database
                        for (int i = 0; i < mPhoneConId.size(); i++) {
                            // get contact from id and save into database
                            ContactPickerPojo mTempCon = getContactPickerFrmPhoneId(mPhoneConId.get(i).toString());
                            // An id missing from conList finishes the screen early. Contacts saved
                            // before it stay saved.
                            if (mTempCon == null) {
                                finish();
                                return;
                            }
                            PrivateContactsPojo tempPrivCon = new PrivateContactsPojo();
                            tempPrivCon.setPhoneContactId(mTempCon.getId());
                            tempPrivCon.setUserName(mTempCon.getName());
                            tempPrivCon.setNumber(mTempCon.getNumber());
                            tempPrivCon.setImage("null");
                            tempPrivCon.setIsPrivate(false);
                            tempPrivCon.setBlockTypeId(0);
                            tempPrivCon.setGroupId(0);
                            tempPrivCon.setTempletId(0);
                            tempPrivCon.setIsGoogle(mTempCon.isGoogle());
                            // The result is ignored, so a failed store still ends with finish.
                            saveContactIntoDatab(tempPrivCon);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    // get contact pickerPojo from phone id
    private ContactPickerPojo getContactPickerFrmPhoneId(String mPhContactId) {
        try {
            // Compares ids with case-sensitive equals, unlike duplicate removal, which ignores
            // case. Returns the first match, or null when conList is null, empty or has no match.
            if (conList != null && conList.size() > 0) {
                for (int i = 0; i < conList.size(); i++) {
                    if (conList.get(i).getId().equals(mPhContactId))
                        return conList.get(i);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // get all contacts from databases and show
    public class getConList extends AsyncTask<Integer, android.R.integer, ArrayList<PrivateContactsPojo>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(ContactItemSelectActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setMessage(getString(R.string.reading_contacts));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PrivateContactsPojo> doInBackground(Integer... params) {
            ArrayList<PrivateContactsPojo> retCon = null;
            try {
                // Runs on a worker thread. An exception leaves the result null.
                retCon = MyDatabaseFun.getConInfo();
            } catch (Exception e) {
            }
            return retCon;
        }

        @Override
        protected void onPostExecute(ArrayList<PrivateContactsPojo> mCon) {
            try {
                // Dismissed before the result is checked, so it closes even when nothing was read.
                pd.dismiss();
                // A null or empty result leaves mPrivateCon null and sets no adapter. A later
                // search then changes nothing, and the mode-2 Save does nothing.
                if (mCon != null && mCon.size() > 0) {
                    mPrivateCon = mCon;
                    // remove duplicate
                    List<PrivateContactsPojo> withOutDuplicate = new ArrayList<>();
                    for (PrivateContactsPojo contact : mPrivateCon) {
                        boolean found = false;
                        Iterator<PrivateContactsPojo> iterator = withOutDuplicate.iterator();
                        while (iterator.hasNext()) {
                            PrivateContactsPojo next = iterator.next();
                            // Ids are ints here, compared with ==. The first occurrence is kept,
                            // so ids 4, 4, 7 become 4, 7.
                            if (next.getId() == contact.getId() || next.equals(contact)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            withOutDuplicate.add(contact);
                        }
                    }
                    mPrivateCon.clear();
                    mPrivateCon.addAll(withOutDuplicate);
                    // bind adapter to listview
                    conAdapter = new ContactPickerAdapter(ContactItemSelectActivity.this, mPrivateCon, 1, "");
                    ltView.setAdapter(conAdapter);
                }
            } catch (Exception e) {
            }
            super.onPostExecute(mCon);
        }
    }

    // create option menu and set text
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // A new view is built on each call and stored in the static field.
            tvSave = new TextView(this);
            tvSave.setText("");
            tvSave.setTextColor(getResources().getColor(R.color.white));
            tvSave.setPadding(0, 0, 25, 0);
            tvSave.setTypeface(null, Typeface.BOLD);
            tvSave.setTextSize(18f);
            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.save)
                    .setActionView(tvSave)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // add click listener to textview
            tvSave.setEnabled(false);
            // The view starts disabled, so this listener runs only after it is enabled.
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Mode 1 only gathers ids here. The dialog answer does the storing and
                        // finishing.
                        if (mOpenedFrom == 1) {
                            if (conList != null && conList.size() > 0) {
                                // A dialog dismissed without an answer leaves the ids of the last
                                // press, so they are gathered afresh.
                                mPhoneConId.clear();
                                // iterate
                                for (int i = 0; i < conList.size(); i++) {
                                    ContactPickerPojo mTempCon = conList.get(i);
                                    if (mTempCon.isChecked()) {
                                        mPhoneConId.add(conList.get(i).getId());
                                    }
                                }
                                if (MyAppUtility.arrayListToStrArray(mPhoneConId) != null)
                                    for (int i = 0; i < MyAppUtility.arrayListToStrArray(mPhoneConId).length; i++) {
                                    }
                                // If the dialog is dismissed without an answer, nothing is stored
                                // and the screen stays open.
                                showDataDialog();
                            }
                        } else if (mOpenedFrom == 2) {
                            // set group id, block opr id and template id of selected item
                            if (mPrivateCon != null && mPrivateCon.size() > 0) {
                                for (int i = 0; i < mPrivateCon.size(); i++) {
                                    // Only marked contacts are updated. Each keeps its own
                                    // isPrivate value and takes the intent's group, block type and
                                    // template. finish runs only when mPrivateCon is non-empty.
                                    if (mPrivateCon.get(i).getIsMarked())
                                        MyDatabaseFun.updateCon(mPrivateCon.get(i).getId(), mPrivateCon.get(i).getUserName(),
                                                mGrpId, mBlockOp, mTempId, mPrivateCon.get(i).getIsPrivate());
                                }
                                finish();
                            }
                        } else {
                            // Checked phone contacts are stored as not private, with the intent's
                            // values, and none is removed from the phone. Save results are
                            // ignored.
                            if (conList != null && conList.size() > 0) {
                                // iterate
                                for (int i = 0; i < conList.size(); i++) {
                                    ContactPickerPojo mTempCon = conList.get(i);
                                    if (mTempCon.isChecked()) {
                                        PrivateContactsPojo tempPrivCon = new PrivateContactsPojo();
                                        tempPrivCon.setPhoneContactId(conList.get(i).getId());
                                        tempPrivCon.setUserName(conList.get(i).getName());
                                        tempPrivCon.setNumber(conList.get(i).getNumber());
                                        tempPrivCon.setImage("null");
                                        tempPrivCon.setIsPrivate(false);
                                        tempPrivCon.setBlockTypeId(mBlockOp);
                                        tempPrivCon.setGroupId(mGrpId);
                                        tempPrivCon.setTempletId(mTempId);
                                        tempPrivCon.setIsGoogle(conList.get(i).isGoogle());
                                        // save contact to database
                                        saveContactIntoDatab(tempPrivCon);
                                    }
                                }
                                // Finishes even when no contact was checked.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen without saving.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
