package com.belririo.secretpro.view.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;

import java.util.Locale;

/**
 * Adds a hidden contact typed in by hand: a name and a number. Opened from the contacts tab
 * (no extras: no group, block type and template 0) and from a group's edit screen, which passes
 * "groupId", "groupBlockTypeId" and "groupTemplateId" so the contact joins that group with the
 * group's action and template. Saving puts the row into Contacts.
 */
public class ContactInfoAddActivity extends AppCompatActivity {

    private static final String TAG = "ContactInfoAddActivity";
    private EditText edtName, edtNumber;
    private ActionBar actionBar;
    private int mGrpId = 0;
    private int mBlockOp = 0;
    private int mTempId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The language is applied before setContentView so the layout inflates with it.
            setLocaleData();
            setContentView(R.layout.activity_contact_info_add);
            // Own try block, so a failure to open the database does not skip the views.
            try {
                MyDatabaseFun.openDatabase(this);
            } catch (Exception e) {
                SBLogs.e(TAG, "openDatabase error : " + e.toString());
            }
            getIntentDataValue();
            edtName = findViewById(R.id.edt_add_contact_name);
            edtNumber = findViewById(R.id.edt_add_contact_number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLocaleData() {
        try {
            String lang = SBPrefPojo.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale myLocale = new Locale(lang);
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

    private void getIntentDataValue() {
        try {
            actionBar = getSupportActionBar();
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.add_contact_manually);
        } catch (Throwable ignored) {
        }
        try {
            // Missing extras leave the contact outside any group, with block type and template 0.
            Intent intent = getIntent();
            if (intent.hasExtra("groupId"))
                mGrpId = intent.getIntExtra("groupId", 0);
            if (intent.hasExtra("groupBlockTypeId"))
                mBlockOp = intent.getIntExtra("groupBlockTypeId", 0);
            if (intent.hasExtra("groupTemplateId"))
                mTempId = intent.getIntExtra("groupTemplateId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the two fields, refuses a name and number pair that is already stored, then saves and
     * closes the screen. The screen stays open on any refusal.
     */
    private void saveContact() {
        try {
            String strName = edtName.getText().toString().trim();
            String strNumber = edtNumber.getText().toString().trim();
            if (strName.length() == 0) {
                edtName.setError(getString(R.string.Please_enter_Contact_Name));
                edtName.requestFocus();
                return;
            }
            if (strNumber.length() == 0) {
                edtNumber.setError(getString(R.string.this_field_is_required));
                edtNumber.requestFocus();
                return;
            }
            if (!PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(strNumber))) {
                edtNumber.setError(getString(R.string.invalid_mobile));
                edtNumber.requestFocus();
                return;
            }
            if (MyDatabaseFun.isConAlreadySaved(strName, strNumber)) {
                Toast.makeText(this, R.string.Sorry_this_Contact_is_already_added, Toast.LENGTH_LONG).show();
                return;
            }

            PrivateContactsPojo tempPrivCon = new PrivateContactsPojo();
            // No phone contact stands behind a typed contact. Its phone id is 0, which matches no
            // phone contact but stays numeric, as the adapters' photo lookups need.
            tempPrivCon.setPhoneContactId("0");
            tempPrivCon.setUserName(strName);
            tempPrivCon.setNumber(strNumber);
            tempPrivCon.setImage("null");
            tempPrivCon.setIsPrivate(false);
            tempPrivCon.setBlockTypeId(mBlockOp);
            tempPrivCon.setGroupId(mGrpId);
            tempPrivCon.setTempletId(mTempId);
            tempPrivCon.setIsGoogle(0);

            if (MyDatabaseFun.saveContactInfoData(tempPrivCon)) {
                finish();
            } else {
                Toast.makeText(this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "saveContact error : " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // A custom action view gets the click instead of onOptionsItemSelected, so it has its
            // own listener, as on the group screens.
            TextView tvsave = new TextView(this);
            tvsave.setText(getString(R.string.save));
            tvsave.setTextColor(getResources().getColor(R.color.white));
            tvsave.setPadding(0, 0, 25, 0);
            tvsave.setTypeface(null, Typeface.BOLD);
            tvsave.setTextSize(18);
            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.save).setActionView(tvsave).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            tvsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveContact();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without saving.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
