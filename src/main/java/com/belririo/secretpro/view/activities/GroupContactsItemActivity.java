/*
 * Lets the user create a contact group from a name, an action picked in a spinner and, for the
 * third action, a message template chosen from a list. Templates are loaded by the getTempList
 * task, which reads them from MyDatabaseFun off the main thread and hands them to setTempList.
 * Saving, editing or deleting a template runs that task again. Shared fields carry state between
 * the listeners: mTempId holds the picked template, mPos the long-pressed row, mUpdate whether the
 * add button edits or inserts, and mBlockOp the spinner position. The Save item in the app bar
 * checks the name and template, stores the group with saveGroup and closes the screen.
 */
package com.belririo.secretpro.view.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.ActionsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.TemplatePojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.ActionsAdapter;
import com.belririo.secretpro.view.adapter.TemplateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GroupContactsItemActivity extends AppCompatActivity {
    private ActionBar mactionbar;
    /**
     * When true, the add button rewrites the template at mPos instead of inserting a new one. It
     * is set by the Edit choice in openDialogData and cleared only after a successful update.
     */
    private Boolean mUpdate = false;
    public RelativeLayout relCustomMessage;
    public EditText edtGroup, edtTemplate;
    public Spinner spinnerAct;
    public TextView tvTemplate;
    public ImageView imgAdd;
    public ListView lvTemplate;
    public ArrayList<TemplatePojo> mTempList;
    /**
     * mTempId starts at -1, meaning no template is chosen; the spinner and the save check treat
     * only values above zero as a choice. mPos is the list row last long-pressed, read later by
     * the delete listener and doUpdateTemplate.
     */
    private int mTempId = -1, mPos = -1;
    public int mGrpId;
    /**
     * Spinner position last selected, 0 to 3, which is passed to saveGroup; it holds 0 until a
     * selection arrives.
     */
    private int mBlockOp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Must run before setContentView so the layout is inflated with the stored language.
            setLocaleData();
            setContentView(R.layout.raw_add_grp_contact_activity);
            try {
                // A failure to open the database is swallowed here, and setup continues to
                // initUIViews either way.
                MyDatabaseFun.openDatabase(GroupContactsItemActivity.this);
            } catch (Exception e) {
            }

            initUIViews();

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSpinValue() {
        // Spinner positions map one to one onto mBlockOp values. The custom-message panel is
        // hidden first on every selection, and only position 2 shows it again.
        spinnerAct.setAdapter(new ActionsAdapter(ActionsPojo.getActions(this), this));
        spinnerAct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    relCustomMessage.setVisibility(View.GONE);

                    if (position == 0) {
                        tvTemplate.setVisibility(View.GONE);
                        mBlockOp = 0;
                    }
                    if (position == 1) {
                        tvTemplate.setVisibility(View.GONE);
                        mBlockOp = 1;
                    }
                    if (position == 2) {
                        mBlockOp = 2;
                        relCustomMessage.setVisibility(View.VISIBLE);
                        setUpCustomMsgLayout();
                        // For position 2, a template picked earlier (mTempId above zero) has its
                        // text loaded from the database and shown with the message label in front.
                        // An empty text leaves the label blank, and with no pick the label stays
                        // hidden.
                        if (mTempId > 0) {
                            tvTemplate.setVisibility(View.VISIBLE);
                            String msg = MyDatabaseFun.getTemplateMsg(mTempId);
                            if (msg.length() > 0) {
                                tvTemplate.setText(getResources().getString(R.string.message) + msg);
                            } else {
                                tvTemplate.setText("");
                            }
                        } else {
                            tvTemplate.setVisibility(View.GONE);
                        }
                    }
                    if (position == 3) {
                        tvTemplate.setVisibility(View.GONE);
                        mBlockOp = 3;

                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void setUpCustomMsgLayout() {
        // Each call starts a new task, so the list is read from the database again every time the
        // panel opens.
        new getTempList().execute();
    }

    /**
     *         set Locale
     *         for language support
     * */
    private void setLocaleData() {
        try {
            /**
             *        retrive new language
             *        and set
             * */
            String lang = SBPrefPojo.getStringPref("language", GroupContactsItemActivity.this);
            // A stored language code rebuilds the base context configuration with that locale.
            // With none stored, the current default language is saved, so the next start takes the
            // first branch.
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
                SBPrefPojo.setStringPref("language", GroupContactsItemActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUIViews() {
        /**
         *     set Action Bar
         * */
        try {
            // getSupportActionBar can return null when the theme has no action bar; the Throwable
            // catch lets view setup continue in that case.
            mactionbar = getSupportActionBar();
            mactionbar.setTitle(R.string.add_group);
            mactionbar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {

        }

        try {
            relCustomMessage = findViewById(R.id.rel_custom_msgs);
            edtGroup = findViewById(R.id.edt_GroupName);
            spinnerAct = findViewById(R.id.spin_call_action);
            tvTemplate = findViewById(R.id.tvMsgTemplate);
            imgAdd = findViewById(R.id.btn_add_msg_template);
            edtTemplate = findViewById(R.id.edt_msg_template);
            lvTemplate = findViewById(R.id.lv_template_list);
            // The template panel and the chosen-template label both start hidden, and the spinner
            // listener decides what to show.
            relCustomMessage.setVisibility(View.GONE);
            tvTemplate.setVisibility(View.GONE);
            setUpSpinValue();
            // Tapping the chosen-template label reopens the panel and reloads the list so a
            // different template can be picked.
            tvTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        relCustomMessage.setVisibility(View.VISIBLE);
                        setUpCustomMsgLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // mUpdate picks the mode. After Edit in the long-press dialog, the input
                        // text rewrites that template; otherwise it is inserted as a new one.
                        if (mUpdate) {
                            doUpdateTemplate();
                        } else {
                            doSaveTemplate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A tap picks the template. Its id goes to mTempId for the Save check and
                        // saveGroup, its text goes to the label, and the panel closes.
                        mTempId = mTempList.get(position).getId();
                        tvTemplate.setVisibility(View.VISIBLE);
                        tvTemplate.setText(mTempList.get(position).getText().toString());
                        relCustomMessage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            lvTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Only custom templates open the edit and delete dialog; any other
                        // template just shows a toast.
                        if (!mTempList.get(position).isCustomTemp()) {
                            Toast.makeText(GroupContactsItemActivity.this, R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        } else {
                            openDialogData(position);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    // Consumed, so the press does not also pick the template as a tap would.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDialogData(int p) {
        // The row is stored in mPos because the dialog callbacks and doUpdateTemplate run later
        // and read it from there.
        mPos = p;
        final List<String> list = Arrays.asList(getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option));
        final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(GroupContactsItemActivity.this);
        builder.setTitle(R.string.actions).
                setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Edit copies the row text into the input and switches the add button
                            // to update mode. Nothing is written until the add button is pressed.
                            if (items[which].equals(getResources().getString(R.string.edit_option))) {
                                edtTemplate.setText("" + mTempList.get(mPos).getText());
                                mUpdate = true;
                            }
                            // Delete asks for confirmation first, and dialogClickListener handles
                            // the answer.
                            if (items[which].toString().
                                    equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GroupContactsItemActivity.this);
                                builder.setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                                        .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                                        .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    /**
     * Acts only on the Yes button. A template that isTemplateAssigned reports as in use is kept
     * with a toast; otherwise it is deleted and the list is reloaded on success.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    if (MyDatabaseFun.isTemplateAssigned(mTempList.get(mPos).getId())) {
                        Toast.makeText(GroupContactsItemActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                    } else {
                        if (MyDatabaseFun.deleteTemplateData(mTempList.get(mPos).getId())) {
                            Toast.makeText(GroupContactsItemActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                            new getTempList().execute();
                        } else {
                            Toast.makeText(GroupContactsItemActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setTempList() {
        try {
            // Each reload builds a new adapter over mTempList rather than updating the previous
            // one.
            lvTemplate.setAdapter(new TemplateAdapter(GroupContactsItemActivity.this, mTempList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *        saving Templates
     * */
    public void doSaveTemplate() {
        try {
            // The empty-string prefix makes the text a plain String. An empty entry is refused
            // with a toast before any database call.
            String txt = "" + edtTemplate.getText().toString();
            if (txt.length() == 0) {
                Toast.makeText(GroupContactsItemActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            } else {
                // On success the input is cleared and the list is reloaded so the new template
                // appears; on failure the text stays in the input.
                if (MyDatabaseFun.saveTemplateData(txt, true)) {
                    edtTemplate.setText("");
                    /**
                     *                   retrived data
                     *                   from database
                     *                   and display on listView
                     * */
                    new getTempList().execute();
                } else {
                    Toast.makeText(GroupContactsItemActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     *        Update Template
     * */
    private void doUpdateTemplate() {
        try {
            String txt = "" + edtTemplate.getText().toString();
            if (txt.length() == 0) {
                Toast.makeText(GroupContactsItemActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            } else {
                // Uses the id of the row stored in mPos by openDialogData, so this path depends on
                // an earlier long-press and Edit.
                if (MyDatabaseFun.changeTemplate(mTempList.get(mPos).getId(), txt)) {
                    edtTemplate.setText("");
                    // Update mode is left only on success, so after a failure the same button
                    // tries the update again.
                    mUpdate = false;
                    /**
                     *                   retrived data
                     *                   from database
                     *                   and display on listView
                     * */
                    new getTempList().execute();

                } else {
                    Toast.makeText(GroupContactsItemActivity.this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Add Save Button
     *  to App bar
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // A custom TextView serves as the action view so the item shows as bold white text.
            // Its clicks are handled on this view, not through onOptionsItemSelected.
            TextView tvsave = new TextView(this);
            tvsave.setText(getString(R.string.save));
            tvsave.setTextColor(getResources().getColor(R.color.white));
            tvsave.setPadding(0, 0, 25, 0);
            tvsave.setTypeface(null, Typeface.BOLD);
            tvsave.setTextSize(18);

            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.save).setActionView(tvsave).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // save
            tvsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (edtGroup.getText().toString().trim().length() > 0) {
                            // The group name must be non-blank after trimming. With action 2 a
                            // template must also be chosen; for example, an mTempId of -1 stops
                            // with a toast. For other actions mTempId is passed as it is, which is
                            // -1 when none was picked.
                            if (mBlockOp == 2) {
                                if (mTempId > 0) {

                                } else {
                                    Toast.makeText(GroupContactsItemActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            MyDatabaseFun.saveGroup(edtGroup.getText().toString().trim(), mTempId, mBlockOp);
                            // The screen closes right after saveGroup, whose result is not
                            // checked.
                            finish();
                        } else {
                            Toast.makeText(GroupContactsItemActivity.this, getResources().getString(R.string.Please_enter_Group_Name), Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /*

    AsyncTask Class
      to get Templates
    */
    private class getTempList extends AsyncTask<String, Integer, ArrayList<TemplatePojo>> {
        /**
         * Blocking dialog shown during the load; neither back nor an outside touch dismisses it.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(GroupContactsItemActivity.this);
            pd.setTitle(getResources().getString(R.string.Get_message));
            pd.setMessage(getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<TemplatePojo> doInBackground(String... strings) {
            try {
                // Any exception becomes null, which onPostExecute handles like an empty result.
                return MyDatabaseFun.getTemplatesList();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TemplatePojo> templatePojos) {
            try {
                pd.dismiss();
                // Only a non-empty result replaces mTempList and the adapter. On null or empty,
                // the previous list stays on screen.
                if (templatePojos != null && templatePojos.size() > 0) {
                    mTempList = templatePojos;
                    setTempList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(templatePojos);
        }
    }

    /**
     *        for Action Bar
     *        back Pressed
     * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen without saving the group.
            case android.R.id.home: {
                finish();

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
