/*
 * Shows one stored contact, picked by the "id" intent extra, in a read-only form, and has an edit
 * mode for changing its name, its incoming-call action and, for the auto-message action, its
 * message template. onCreate applies the saved language, opens the database, loads the contact
 * into the s-prefixed fields and then wires the views. The s-fields hold the saved values, while
 * mBlockOp and mTempId hold the choice being edited until Save writes it and copies it back.
 * Templates load off the main thread in getTempList; its result fills the list and, on the first
 * load, maps the stored template id. Other actions delete the contact, remove it from its group,
 * copy it into the phone's contacts through a ContentProvider batch, or place a call once
 * CALL_PHONE is granted.
 */
package com.belririo.secretpro.view.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.ActionsPojo;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.TemplatePojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.ActionsAdapter;
import com.belririo.secretpro.view.adapter.TemplateAdapter;
import com.ellanor.proaws.AmazonDataSyncService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ContactChangeActivity extends AppCompatActivity {

    private Button btnSave;
    private ImageView imgBack, imgEdit,imgCall, imgClose, imgDelete, imgRemoveFromGroup,imgRestore;
    public ImageView imgAdd;
    public EditText edtName, edtPhone,edtTemplate;
    public Spinner spinnerAct;
    public ListView listviewTemp;
    /**
     * The last non-empty template list that getTempList loaded. Tap, long-press, edit and delete
     * handlers index into it by list position, so it must be the list the current adapter was
     * built from. It stays null until the first load returns rows, and a tap before that throws
     * inside the handler's catch.
     */
    public ArrayList<TemplatePojo> mTempList;
    /**
     * The saved state read from the database in getUserDetailData, plus two View visibility
     * constants (removeFromGroupVis, restoreVis). setUserInfoData computes the constants, and the
     * Edit button reuses them when it shows the edit-mode buttons.
     */
    private int sConId,sBloTypeId,removeFromGroupVis,sTempId,restoreVis;
    /**
     * The action picked in the spinner. The same number is the spinner position and the block type
     * passed to updateCon, so positions 0 to 3 are the stored action ids.
     */
    private int mBlockOp = 0;
    /**
     * The template chosen during the current edit. A value of 0 means none, and Save refuses that
     * while mBlockOp is 2.
     */
    private int mTempId = 0;
    private PrivateContactsPojo contacts;
    private RelativeLayout relativeCustomMsg;
    /**
     * Marks where a call permission request came from. The call button sets it to 2, and the
     * permission result places the call only for 2. A value of 1 suppresses both the call and the
     * re-ask dialog.
     */
    int callRequestSource = 0;
    /**
     * Stays 0 until the first template load has tried to map sTempId onto mTempId, then becomes 1.
     */
    int storedTempMapped = 0 ;
    /**
     * The list position of the template last long-pressed, or -1 before any. It is kept as a field
     * because the edit/delete dialog, the delete listener and changeTemplate read it later.
     */
    private int mPos = -1;
    /**
     * Becomes true after Edit is chosen for a template. While true, the add button updates that
     * template instead of inserting a new one.
     */
    private Boolean isUpdate = false;
    public TextView tvTemplate, tvError;
    /**
     * True between pressing Edit and pressing Close or Save, or a successful remove-from-group.
     * The template panel opens only while it is true.
     */
    private Boolean isEdtMode = false;
    /**
     * Greater than 0 when the contact belongs to a group. Such a contact keeps the spinner locked
     * and never opens the template panel.
     */
    private int sGrpId = 0;
    private String sPhoneNum = "" ;
    private String sUserNameData = "" ;
    /**
     * Read from the stored contact. Only private contacts get the restore-to-phone option.
     */
    private boolean isPriv;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try{
            // The locale is applied before setContentView so that the inflated layout resolves
            // strings in the saved language. getExtraInfoData must run before initUIViews, because
            // setUserInfoData reads the fields it fills. A failure in any step skips the remaining
            // ones.
            setLocaleData();
            setContentView(R.layout.activity_edit_contacts_data);
            MyDatabaseFun.openDatabase(this);
            getExtraInfoData();
            initUIViews();
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Without an "id" extra, the saved fields keep their defaults (0 and empty strings), and the
     * form shows an empty contact.
     */
    private void getExtraInfoData(){
        try{
            Intent oIntent = getIntent();
            if (oIntent.hasExtra("id")){
                sConId = oIntent.getIntExtra("id", 0);
                getUserDetailData(sConId);
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    private void initUIViews() {
        try{

            btnSave = findViewById(R.id.btn_Save_data);
            imgBack = findViewById(R.id.imgBack);
            imgEdit = findViewById(R.id.imgEdit);
            imgCall = findViewById(R.id.imgCall);
            imgClose = findViewById(R.id.imgClose);
            imgRemoveFromGroup = findViewById(R.id.imgRemoveFrom_group);
            imgRestore = findViewById(R.id.imgRestore_to_phone);
            imgDelete = findViewById(R.id.imgDelete);
            edtName = findViewById(R.id.edtName);
            edtPhone = findViewById(R.id.edt_phone_number);
            spinnerAct = findViewById(R.id.spin_call_action);
            tvTemplate = findViewById(R.id.tvMsgTemplate);
            tvError = findViewById(R.id.tvErrMessage);
            relativeCustomMsg = findViewById(R.id.rel_custom_msgs);
            imgAdd = findViewById(R.id.btn_add_msg_template);
            edtTemplate = findViewById(R.id.edt_msg_template);
            listviewTemp = findViewById(R.id.lv_template_list);

            //if not edit mode make SAVE button as gone

            btnSave.setVisibility(View.GONE);

            try{
                // The first template load. Its onPostExecute maps the stored sTempId onto mTempId,
                // so an untouched Save with the auto-message action keeps the saved template.
                new getTempList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch (Exception e){  e.printStackTrace(); }

            // The spinner adapter must be set before setUserInfoData, because setIncomingAct
            // selects a position in it.
            setUpSpinnerValues();
            setUserInfoData();

            relativeCustomMsg.setVisibility(View.GONE);

            //template
            tvTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Tapping the template text opens the template panel only in edit mode,
                        // and only for a contact with no group.
                        if (isEdtMode) {
                            if(sGrpId>0){
                                relativeCustomMsg.setVisibility(View.GONE);
                            } else {
                                relativeCustomMsg.setVisibility(View.VISIBLE);
                                setUpCustomMsgLayout();
                            }
                        }
                    }catch (Exception e){ e.printStackTrace(); }

                }
            });

            spinnerAct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try{
                        relativeCustomMsg.setVisibility(View.GONE);
                        // Each position sets mBlockOp to the same number. Positions 0, 1 and 3
                        // hide the template text. Position 2 is the only one that uses templates.
                        if (position == 0) {
                            tvTemplate.setVisibility(View.GONE);
                            mBlockOp = 0;
                        }
                        if (position == 1) {
                            tvTemplate.setVisibility(View.GONE);
                            mBlockOp = 1;
                            // Position 1 needs notification policy access on API 23 and up.
                            // Without it, the settings screen opens with request code 15, and
                            // onActivityResult checks the result.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivityForResult(intent, 15);
                            }
                        }
                        if (position == 2) {
                            mBlockOp = 2;
                            // In edit mode, choosing position 2 also opens the template panel and
                            // reloads the list, so a template can be picked straight away.
                            if (isEdtMode) {
                                relativeCustomMsg.setVisibility(View.VISIBLE);
                                setUpCustomMsgLayout();
                            }
                            // The text shows the saved template sTempId, not mTempId. For example,
                            // with sTempId 4, reselecting position 2 shows template 4's message
                            // even after template 7 was tapped.
                            if (sTempId > 0) {
                                tvTemplate.setVisibility(View.VISIBLE);
                                String msg = MyDatabaseFun.getTemplateMsg(sTempId);
                                if (msg.length() > 0) {
                                    tvTemplate.setText(msg);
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

                    }catch (Exception e){ e.printStackTrace(); }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // isUpdate decides between rewriting the template chosen through the
                        // long-press Edit option and inserting the typed text as a new template.
                        if (isUpdate) {
                            ContactChangeActivity.this.changeTemplate();
                        } else {
                            ContactChangeActivity.this.saveTemplateData();
                        }
                    }catch (Exception e){  e.printStackTrace(); }

                }
            });

            listviewTemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try{
                        // The list position is turned into a template id through mTempList.
                        // setTempId stores it and swaps the panel for the template text.
                        int tempId = mTempList.get(position).getId();
                        setTempId(tempId);
                    }catch (Exception e){  e.printStackTrace(); }

                }
            });

            listviewTemp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Only custom templates can be edited or deleted. Other templates get a
                        // toast instead of the action dialog.
                        if (!mTempList.get(position).isCustomTemp()) {
                            Toast.makeText(ContactChangeActivity.this, ContactChangeActivity.this.getResources().
                                    getString(R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom), Toast.LENGTH_LONG).show();
                        } else {
                            openActionDialog(position);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    // Consumed, so the press does not also pick the template as a tap would.
                    return true;
                }
            });

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // Editing is refused while a download, upload or delete sync is running,
                        // so a local change cannot happen in the middle of a sync.
                        int syncStatus = AmazonDataSyncService.getRunningSyncData();
                        if(syncStatus == AmazonDataSyncService.DOWNLOAD_SYNC || syncStatus == AmazonDataSyncService.UPLOAD_SYNC || syncStatus == AmazonDataSyncService.DELETE_SYNC){
                            Toast.makeText(ContactChangeActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        }else{
                            isEdtMode = true;
                            edtName.setEnabled(true);

                            // For a group contact the spinner stays disabled, so only the name can
                            // be changed.
                            if(sGrpId>0){
                                spinnerAct.setEnabled(false);
                            }else{
                                spinnerAct.setEnabled(true);
                            }
                            // Shows Close, Save and Delete, hides Back, Edit and Call, and shows
                            // restore and remove-from-group according to the values
                            // setUserInfoData computed.
                            setInterMode(View.VISIBLE,View.GONE,restoreVis,removeFromGroupVis);
                        }
                    }catch (Exception e){  e.printStackTrace(); }
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isEdtMode=false;
                        // The name field is reset to the saved name, so unsaved typing is lost.
                        edtName.setText(sUserNameData);
                        edtName.setEnabled(false);
                        // Puts the spinner and the template back on the saved ones, dropping an
                        // unsaved choice.
                        setIncomingAct(sBloTypeId);
                        mTempId = sTempId;
                        tvTemplate.setText(MyDatabaseFun.getTemplateMsg(sTempId));
                        spinnerAct.setEnabled(false);
                        // In view mode restore, remove-from-group and the error text are always
                        // hidden. They appear only in edit mode.
                        setInterMode(View.GONE,View.VISIBLE,View.GONE,View.GONE);
                        relativeCustomMsg.setVisibility(View.GONE);
                    }catch (Exception e){  e.printStackTrace(); }
                }
            });

            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking the request as coming from the call button lets
                    // onRequestPermissionsResult place the call once the permission is granted.
                    callRequestSource = 2;
                    if(hasPermiToCall()){
                        // Dials the stored number, not the text in the phone field. The field is
                        // disabled anyway.
                        doCallStr("tel:"+sPhoneNum);
                    }else{
                        requestToCallData();
                    }
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(ContactChangeActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_delete_contact_from_sb))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try{
                                        // On success the activity closes. On failure a toast is
                                        // shown. Any exception is swallowed, so the dialog simply
                                        // closes.
                                        contacts = MyDatabaseFun.getConById(sConId);
                                        if(MyDatabaseFun.deleteCon(sConId)){
                                            finish();
                                        }else{
                                            Toast.makeText(ContactChangeActivity.this,getString(R.string.Contact_not_deleted),Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception ignored){}
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            });

            imgRemoveFromGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(ContactChangeActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_remove_group))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try{
                                        // After a successful removal the screen drops back to view
                                        // mode, and sGrpId becomes 0. A later Edit therefore
                                        // enables the spinner, and a later Save writes no group.
                                        if(MyDatabaseFun.removeContactFromGrp(sConId)){
                                            Toast.makeText(ContactChangeActivity.this,getString(R.string.Contact_successfully_removed_from_group),Toast.LENGTH_LONG).show();
                                            // Hiding the option here keeps the next Edit from
                                            // showing remove-from-group again.
                                            removeFromGroupVis =  View.GONE;

                                            isEdtMode=false;
                                            edtName.setText(sUserNameData);
                                            edtName.setEnabled(false);
                                            spinnerAct.setEnabled(false);
                                            setInterMode(View.GONE,View.VISIBLE,View.GONE,View.GONE);
                                            relativeCustomMsg.setVisibility(View.GONE);

                                            sGrpId = 0 ;

                                        }else{
                                            Toast.makeText(ContactChangeActivity.this,getString(R.string.Contact_did_not_removed_from_group),Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception ignored){}
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            });

            imgRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(ContactChangeActivity.this)
                            .setMessage(getString(R.string.restore_to_phone_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try{
                                        // The contact is reloaded for getIsGoogle, which decides
                                        // whether the phone contact is created under the device's
                                        // Google account or with no account.
                                        contacts = MyDatabaseFun.getConById(sConId);
                                        // The contact is written to the phone's contacts before
                                        // the local row is deleted. The delete runs only when the
                                        // insert went through; otherwise the contact stays here.
                                        if(!saveConInfo(sUserNameData,sPhoneNum,contacts.getIsGoogle())){ // save to phone conts
                                            Toast.makeText(ContactChangeActivity.this,getString(R.string.something_went_wrong_please_try_later),Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        if(MyDatabaseFun.deleteCon(sConId)){ // delete from sb
                                            finish();
                                        }else{
                                            Toast.makeText(ContactChangeActivity.this,getString(R.string.Contact_not_deleted),Toast.LENGTH_LONG).show();
                                        }
                                    }catch (Exception ignored){}
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The name is checked and saved trimmed. A name made only of spaces counts
                        // as empty.
                        if  (edtName.getText().toString().trim().length() > 0){
                            // For example, with the auto-message action (2) and no template mapped
                            // or picked (mTempId 0), Save shows a toast and writes nothing.
                            if (mBlockOp == 2 && mTempId <=0) {
                                Toast.makeText(ContactChangeActivity.this ,ContactChangeActivity.this.getResources().getString(R.string.Please_select_message),Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The group id is sGrpId, which remove-from-group clears, so a
                            // removed contact does not rejoin its group on save. A private contact
                            // stays private.
                            MyDatabaseFun.updateCon(sConId,edtName.getText().toString().trim(),sGrpId,mBlockOp,mTempId,isPriv);
                            // The saved copies are updated so that a later Close or redraw shows
                            // what was just written.
                            sUserNameData = edtName.getText().toString().trim(); sBloTypeId = mBlockOp; sTempId = mTempId;
                            isEdtMode=false;
                            setInterMode(View.GONE,View.VISIBLE,View.GONE,View.GONE);
                            // Redraws from the saved fields and disables the inputs again.
                            // setInterMode has already hidden the edit-mode buttons.
                            setUserInfoData();
                        }else{
                            Toast.makeText(ContactChangeActivity.this ,ContactChangeActivity.this.getResources().getString(R.string.Please_enter_Contact_Name),Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){ e.printStackTrace();}
                }
            });

        }catch (Exception e){ e.printStackTrace(); }
    }


    private void setUserInfoData(){
        try{
            // The "" + prefix turns a null name or number into the text "null" instead of
            // throwing.
            edtName.setText(""+sUserNameData);
            edtPhone.setText(""+sPhoneNum);
            // setIncomingAct sets both mBlockOp and the spinner position, so any unsaved action
            // choice is dropped.
            setIncomingAct(sBloTypeId);
            edtPhone.setEnabled(false);
            edtName.setEnabled(false);

            // Contacts in a group show the remove-from-group option and the error text. Only
            // private contacts can be restored to the phone. In both cases the spinner starts
            // disabled.
            restoreVis = View.GONE;
            // For example, sGrpId 3 with isPriv true gives restore VISIBLE and remove VISIBLE,
            // while sGrpId 0 with isPriv false leaves both GONE. The values are only stored here,
            // and the Edit button applies them.
            if(sGrpId > 0){

                if (isPriv) {

                    restoreVis =  View.VISIBLE;
                    removeFromGroupVis =  View.VISIBLE;

                }else{

                    removeFromGroupVis =  View.VISIBLE;
                }

              // The error text shows in view mode for a group contact. setInterMode later sets it
              // to removeFromGroupVis.
              tvError.setVisibility(View.VISIBLE);
              spinnerAct.setEnabled(false);

            }else{

                if (isPriv) {
                    restoreVis =  View.VISIBLE;
                }

                removeFromGroupVis =   View.GONE;
                tvError.setVisibility(View.GONE);
                spinnerAct.setEnabled(false);
            }

        }catch (Exception e){  e.printStackTrace(); }
    }

    private  void setLocaleData(){
        try{
            // A saved language code becomes the default locale and the resource locale for this
            // activity. If none is saved, the device's current language is stored, so later
            // launches read it back.
            String data = SBPrefPojo.getStringPref("language", this);
            if (data != null && data.length() > 0) {
                Locale locale = new Locale(data);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        }catch (Exception ignored){}
    }

    /**
     * saveVis drives Close, Save and Delete, and viewBtnVis drives Back, Edit and Call. The error
     * text shares removeFrmGrpVis with the remove-from-group button.
     */
    private void setInterMode(int saveVis,int viewBtnVis,int restoreVis,int removeFrmGrpVis){
        try{
            // Every call passes all four values, so each button and the error text is set on every
            // switch between view and edit mode.
            imgBack.setVisibility(viewBtnVis);
            imgEdit.setVisibility(viewBtnVis);
            imgCall.setVisibility(viewBtnVis);
            imgClose.setVisibility(saveVis);
            btnSave.setVisibility(saveVis);
            imgDelete.setVisibility(saveVis);
            imgRemoveFromGroup.setVisibility(removeFrmGrpVis);
            tvError.setVisibility(removeFrmGrpVis);
            imgRestore.setVisibility(restoreVis);
        }
        catch (Exception e){ e.printStackTrace(); }
    }

    private void setIncomingAct(int sBlockType){
        try{
            // The stored block type is used directly as the spinner position. Stored ids must
            // therefore follow the order of the items from ActionsPojo.getActions.
            mBlockOp = sBlockType;
            spinnerAct.setSelection(mBlockOp);

        }
        catch (Exception e){ e.printStackTrace(); }
    }

   @SuppressLint("MissingPermission")
    private void doCallStr(String tPhNumber) {
        try {
            // ACTION_CALL dials at once and needs CALL_PHONE. The permission is checked again just
            // before starting, so a missing grant returns silently.
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse(tPhNumber));
            if (ActivityCompat.checkSelfPermission(ContactChangeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(i);
        } catch (Exception ignored) {}
    }

    private void setUpSpinnerValues(){
        try {
            // The spinner starts disabled. Only the Edit button enables it, and only for contacts
            // with no group.
            spinnerAct.setAdapter(new ActionsAdapter(ActionsPojo.getActions(this), this));
            spinnerAct.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserDetailData(int conId){
        try {
            // Copies the stored contact into the saved fields. If the lookup or a getter throws,
            // the remaining fields keep their earlier values and the exception is swallowed.
            contacts = MyDatabaseFun.getConById(conId);
            sPhoneNum = contacts.getNumber(); sUserNameData = contacts.getUserName(); sBloTypeId = contacts.getBlockTypeId(); sTempId = contacts.getTempletId(); sGrpId = contacts.getGroupId();
            isPriv = contacts.getIsPrivate();
        } catch (Exception ignored){}
    }

    private void setTempId(int tId){
        try{
            // mTempId is always replaced, but the views change only for a positive id. For
            // example, tId 5 shows template 5's text and closes the panel, while tId 0 clears the
            // choice and leaves the views as they are.
            mTempId = tId;
            if(mTempId>0){
                tvTemplate.setVisibility(View.VISIBLE);
                tvTemplate.setText(MyDatabaseFun.getTemplateMsg(mTempId));
                relativeCustomMsg.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean saveConInfo(String DisplayName, String NumberData, int isGoogle) {
        try {
            // The raw contact insert is operation 0. The name row and the phone row take their
            // RAW_CONTACT_ID from it through withValueBackReference(…, 0), so operation 0 must
            // stay first.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            String AccType = null, AccName = null;
            // When isGoogle is not 1, type and name stay null, which inserts a raw contact with no
            // account. When it is 1, the first Google account's name is used, and that can be null
            // if none is found.
            if (isGoogle == 1) {
                AccType = "com.google";
                AccName = getGoogleAccountName(this);
            }

            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, AccType)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, AccName)
                    .build());
            // A null name or number skips only that data row. The raw contact is still created.
            if (DisplayName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, DisplayName).build());
            }
            if (NumberData != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, NumberData)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }

            // The operations are applied as one batch. The success toast and true are only
            // reached when applyBatch returns without throwing.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

                Toast.makeText(ContactChangeActivity.this, getString(R.string.contact_restore_successfully), Toast.LENGTH_SHORT).show();
                return true;

        } catch (Exception ignored) {}
        // Any exception returns false, including one thrown by applyBatch, such as a
        // SecurityException without contact write permission. The caller then keeps the local row.
        return false;
    }

    private String getGoogleAccountName(Context context) {
        try {
            String GMAIL_ACCOUNT = "com.google";
            // Collects the names of every account of type "com.google" and logs each one.
            Account[] accounts = AccountManager.get(context).getAccountsByType(GMAIL_ACCOUNT);
            List<String> possibleEmails = new LinkedList<>();
            for (Account account : accounts) {
                possibleEmails.add(account.name);
                SBLogs.e("DGEN ACCOUNT","CALENDAR LIST ACCOUNT/" + account.name);
            }
            // Returns the first account's name, or null when there is none or the lookup throws.
            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                return possibleEmails.get(0);
            } else {
                return null;
            }
        }catch (Exception ignored){}
        return null;
    }

    private void setUpCustomMsgLayout() {
        // Each time the template panel opens, the whole template list is reloaded from the
        // database.
        new getTempList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads all templates. A non-cancelable progress dialog is shown on the UI thread first, the
     * database read runs in the background, and the list is refreshed back on the UI thread. A
     * null or empty result leaves mTempList and the adapter as they were.
     */
    private class getTempList extends AsyncTask<String, Integer, ArrayList<TemplatePojo>> {
        ProgressDialog pd;
        @Override protected void onPreExecute() {
            // Because the dialog cannot be cancelled, it blocks the screen until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(ContactChangeActivity.this);
            pd.setTitle(ContactChangeActivity.this.getResources().getString(R.string.Get_message));
            pd.setMessage(ContactChangeActivity.this.getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override protected ArrayList<TemplatePojo> doInBackground(String... strings) {
            try{
                // Any exception in the read becomes a null result, and onPostExecute treats null
                // as no data.
                return MyDatabaseFun.getTemplatesList();
            }
            catch (Exception ignored){ }
            return null;
        }
        @Override protected void onPostExecute(ArrayList<TemplatePojo> result) {
            try{
                // The dialog is dismissed before the result is checked, so an empty or failed load
                // still closes it.
                pd.dismiss();
                if(result != null && result.size()>0){
                    mTempList = result;
                    setTempList();
                    // storedTempMapped makes only the first finished load copy the stored template into
                    // mTempId. Later reloads after adding, editing or deleting a template keep
                    // whatever the user picked. If sTempId is not in the list, mTempId stays 0,
                    // and Save with the auto-message action is refused.
                    if (storedTempMapped == 0){
                        storedTempMapped = 1;
                        for (int i = 0 ; i<  mTempList.size() ; i++) {
                            if (sTempId == mTempList.get(i).getId()){
                                mTempId = mTempList.get(i).getId();
                                break;
                            }
                        }
                    }
                }
            }catch (Exception ignored){}
            super.onPostExecute(result);
        }
    }

    public void saveTemplateData() {
        try {
            // Only an empty string is refused. The text is not trimmed, so text made only of
            // spaces is saved as a template.
            String templateData = "" + edtTemplate.getText().toString();
            if (templateData.length() == 0) {
                Toast.makeText(this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }
            // After a successful insert, the input is cleared and the list reloads to show the new
            // template. The new template is not picked automatically.
            if (MyDatabaseFun.saveTemplateData(templateData, true)) {
                edtTemplate.setText("");
                new getTempList().execute();

            } else {
                Toast.makeText(this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setTempList() {
        try {
            // A new adapter is built on every load, and list positions then index the same
            // mTempList.
            listviewTemp.setAdapter(new TemplateAdapter(this, mTempList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openActionDialog(final int position){
        // The position is stored so that the delete listener and changeTemplate, which run after
        // later taps, know which template to act on.
        mPos = position;
        List<String> asList = Arrays.asList(new String[]{getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option)});
        final CharSequence[] charSequenceItems = asList.toArray(new CharSequence[asList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactChangeActivity.this);
        builder.setTitle(R.string.actions).setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Items are matched by their visible label against the string resources. Choosing
                // Edit puts the text into the input and sets isUpdate, so the next tap on the add
                // button updates this template.
                if (charSequenceItems[which].equals(getResources().getString(R.string.edit_option))) {
                    edtTemplate.setText(""+mTempList.get(mPos).getText());
                    isUpdate = true;
                }
                // Choosing Delete asks for confirmation. Both buttons use dialogClickListener,
                // which acts only on the positive one.
                if (charSequenceItems[which].toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                    new AlertDialog.Builder(ContactChangeActivity.this)
                            .setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                            .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                }
            }
        }).create().show();
    }

    DialogInterface.OnClickListener dialogClickListener =new DialogInterface.OnClickListener() { @Override
    public void onClick(DialogInterface dialog, int i) {
        // Any button other than the positive one does nothing, and the dialog closes by default.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            try {
                // A template assigned to any contact cannot be deleted. Only an unassigned one
                // reaches deleteTemplateData, and the list reloads after it is deleted.
                if (MyDatabaseFun.isTemplateAssigned(mTempList.get(mPos).getId())) {
                    Toast.makeText(ContactChangeActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                } else {
                    if (MyDatabaseFun.deleteTemplateData(mTempList.get(mPos).getId())) {
                        Toast.makeText(ContactChangeActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                        new getTempList().execute();
                    } else {
                        Toast.makeText(ContactChangeActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }};

    private void changeTemplate() {
        try {
            // The same empty-text rule as saveTemplateData applies.
            String templateData = "" + edtTemplate.getText().toString();
            if (templateData.length() == 0) {
                Toast.makeText(this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            }
            // Rewrites the template at the long-pressed position mPos. Only a successful update
            // clears the input and resets isUpdate. After a failure isUpdate stays true, so the
            // next tap tries the update again.
            if (MyDatabaseFun.changeTemplate(mTempList.get(mPos).getId(), templateData)) {
                edtTemplate.setText("");
                isUpdate = false;
                new getTempList().execute();

            } else {
                Toast.makeText(this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermiToCall(){
        // Used by the call button to decide between dialing at once and asking for the permission
        // first.
        return ActivityCompat.checkSelfPermission(ContactChangeActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToCallData() {
        try {
            // Request code 1 is the only code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(ContactChangeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK asks for the permission again unless callRequestSource is 1. Close only dismisses the dialog.
     */
    private void showDialogPermi(String mMsg){
        AlertDialog.Builder oDialog;
        // The dialog cannot be cancelled, so the user must pick OK or Close.
        oDialog = new AlertDialog.Builder(ContactChangeActivity.this);
        oDialog.setCancelable(false);
        oDialog.setMessage(mMsg);
        oDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1)
            {
                arg0.dismiss();
                if(callRequestSource!=1){
                    requestToCallData();
                }
            }});
        oDialog.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1)
            {
                arg0.dismiss();
            }
        });
        oDialog.create().show();

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. If the permission is granted and the request came from
        // the call button (source 2), the stored number is dialed. An empty grantResults, as when
        // the request is interrupted, counts as a denial.
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if(callRequestSource!=1){
                            if(callRequestSource==2){
                                doCallStr("tel:"+sPhoneNum);
                            }
                        }
                    } else {
                        // For example, when the user denies the permission, grantResults[0] is
                        // PERMISSION_DENIED and the explanation dialog opens. Its OK button asks
                        // again.
                        if(callRequestSource!=1){
                            String mMsg = getString(R.string.call_permission);
                            showDialogPermi(mMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @SuppressLint({"NewApi", "WrongConstant"}) @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 comes back from the notification policy settings that spinner position 1
        // opens.
        if (requestCode == 15) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If access is still not granted after returning, the code tries to set the
            // interruption filter to none. Without access, setInterruptionFilter throws a
            // SecurityException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        notificationManager.getCurrentInterruptionFilter();
                        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // In the catch, the settings screen reopens with the same request code, so
                    // this check runs again each time the user comes back without granting access.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, 15);
                    }
                }
            }
        }
    }

}
