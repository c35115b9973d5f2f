/*
 * Exercises the vault's contact, group and template screens under Robolectric, with the phone's
 * contacts, call log and SMS served by providers registered before each test. Tests seed the vault
 * database through vault or the phone providers through insert and ContactsProvider.add, open a
 * screen, work its views with click, type, select, pick and longClick, and then check the vault
 * with rows and the phone with phone. Screens opened by another screen are reached with next, and
 * background loads are let finish with waitForDialogs before lists are read.
 * MyDatabaseFun.sqLiteDatabase is the one handle shared by the screens and the checks.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.ContactChangeActivity;
import com.belririo.secretpro.view.activities.ContactInfoAddActivity;
import com.belririo.secretpro.view.activities.ContactItemSelectActivity;
import com.belririo.secretpro.view.activities.GroupContactsItemActivity;
import com.belririo.secretpro.view.activities.GroupItemsEditActivity;
import com.belririo.secretpro.view.activities.GroupsItemsTabActivity;
import com.belririo.secretpro.view.activities.TabConsDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import devicestandins.CallLogProvider;
import devicestandins.ContactsProvider;
import devicestandins.SmsProvider;

public class ContactsTest extends VaultTestSupport {

    /**
     * The SMS content URI under the "sms" authority that setUpPhoneProviders registers.
     */
    private static final Uri SMS = Uri.parse("content://sms/");
    private static final Uri PHONES = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private static final int YES = DialogInterface.BUTTON_POSITIVE;

    @Before
    public void setUpPhoneProviders() {
        // Opened before each test, so both the screens and rows have MyDatabaseFun.sqLiteDatabase
        // to use.
        MyDatabaseFun.openDatabase(app);
        // Registered under the authorities the app queries, so its reads and writes land in these
        // providers.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
    }

    @Test
    public void hiddenContactsAreListedAndSearched() {
        vault("Alice Smith", "+12025550101", 0);
        vault("Bob Jones", "+12025550102", 0);
        vault("Carol Alison", "+13105550103", 0);
        TabConsDataActivity tab = Robolectric.buildActivity(TabConsDataActivity.class).setup().get();
        // The list shows the newest saved contact first.
        assertEquals("[Carol Alison, Bob Jones, Alice Smith]", names(tab));
        // Search ignores case: "ALI" matches both Alison and Alice.
        type(tab, R.id.edt_search_item, "ALI");
        assertEquals("[Carol Alison, Alice Smith]", names(tab));
        // Search also matches digits within the number, so "0102" finds only Bob.
        type(tab, R.id.edt_search_item, "0102");
        assertEquals("[Bob Jones]", names(tab));
        // Permissions denied once are not asked for again on each return to the screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ActivityController<TabConsDataActivity> denied = Robolectric.buildActivity(TabConsDataActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied.get()).getLastRequestedPermission();
        int no = PackageManager.PERMISSION_DENIED;
        // Answering deny for each of the four permissions asked.
        denied.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{no, no, no, no});
        denied.pause().resume();
        // The same request object after resume shows no new permission request was made.
        assertSame(asked, shadowOf(denied.get()).getLastRequestedPermission());
    }

    @Test
    public void contactScreensStoreTheDeviceLanguage() {
        Locale device = Locale.getDefault();
        // A French Canadian default checks that only the language code is stored.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            for (Class<? extends Activity> screen : Arrays.asList(TabConsDataActivity.class, ContactItemSelectActivity.class,
                    GroupContactsItemActivity.class, GroupItemsEditActivity.class, ContactChangeActivity.class,
                    ContactInfoAddActivity.class, GroupsItemsTabActivity.class)) {
                // Cleared before each screen, so the stored value must come from that screen's own
                // setup.
                SBPrefPojo.setStringPref("language", app, "");
                Robolectric.buildActivity(screen).setup();
                assertEquals(screen.getSimpleName(), "fr", SBPrefPojo.getStringPref("language", app));
            }
        } finally {
            // Restored even on failure, so later tests run with the device language.
            Locale.setDefault(device);
        }
    }

    @Test
    public void phoneContactsHideWithTheirMessagesAndCalls() throws Exception {
        ContactsProvider.add(app, "Alice", "+12025550101", "com.google");
        ContactsProvider.add(app, "Bob", "+12025550102", "com.google");
        ContactsProvider.add(app, "Carol", "+12025550103", "com.google");
        insert(SMS, "address", "+12025550101", "body", "hi", "date", 1000, "type", 1);
        insert(SMS, "address", "+12025550103", "body", "see you", "date", 1001, "type", 2);
        insert(SMS, "address", "+19995550000", "body", "other", "date", 1002, "type", 1);
        // The call log number lacks the "+1" prefix that the contact's number has.
        insert(CallLog.Calls.CONTENT_URI, "number", "2025550101", "date", 2000, "duration", 42, "type", CallLog.Calls.OUTGOING_TYPE);

        ActivityController<TabConsDataActivity> tab = Robolectric.buildActivity(TabConsDataActivity.class).setup();
        click(tab.get(), R.id.fb_add_from_contacts);
        // Ticks the first two rows and answers yes to the delete-from-phone question, so Alice and
        // Bob leave the phone.
        pick(YES, 0, 1);
        assertEquals("[Carol]", phone(PHONES, "display_name"));
        click(tab.get(), R.id.fb_add_from_contacts);
        // Answering no hides Carol in the vault but keeps her on the phone.
        pick(DialogInterface.BUTTON_NEGATIVE, 0);
        assertEquals("[Carol]", phone(PHONES, "display_name"));
        // Pausing and resuming reloads the list from the vault.
        tab.pause().resume();
        assertEquals("[Carol, Bob, Alice]", names(tab.get()));
        // By id, newest first: Carol, kept on the phone, has is_private 0, Bob and Alice have 1.
        assertEquals("[0, 1, 1]", rows("SELECT is_private FROM Contacts ORDER BY id DESC"));
        // The calls move on a thread of their own, after a wait.
        waitFor("the calls moved", 15000, () -> DatabaseUtils.queryNumEntries(MyDatabaseFun.sqLiteDatabase, "Log") == 3);
        // Alice's call moved even though its number was stored without "+1".
        assertEquals("[]", phone(CallLog.Calls.CONTENT_URI, "number"));
        assertEquals("[other]", phone(SMS, "body"));
        // Rows are contact id, log type, message and status: the call is type 0 with its duration
        // 42 as message; the SMS rows are type 1 with their body, the inbox one stored with status
        // 0 and the sent one with 1.
        assertEquals("[1 0 42 1, 1 1 hi 0, 3 1 see you 1]",
                rows("SELECT contact_id, log_type, message, log_status FROM Log ORDER BY contact_id, log_type"));
        // A contact the vault fails to store stays on the phone.
        ContactsProvider.add(app, "Dan", "+12025550108", "com.google");
        click(tab.get(), R.id.fb_add_from_contacts);
        ContactItemSelectActivity pick = next(ContactItemSelectActivity.class);
        ListView list = pick.findViewById(R.id.lv_contact_info_data);
        // Ticks row 1 through the checkbox in that row's view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.chk_check_mark).performClick();
        // Closing the database makes the vault save fail.
        MyDatabaseFun.sqLiteDatabase.close();
        ContactItemSelectActivity.tvSave.performClick();
        dialogButton(YES);
        // Reopened so the later checks and tests can query it.
        MyDatabaseFun.openDatabase(app);
        assertEquals("[Carol, Dan]", phone(PHONES, "display_name"));
        assertEquals(app.getString(R.string.Unable_to_Save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactIsAddedByHand() {
        ActivityController<TabConsDataActivity> tab = Robolectric.buildActivity(TabConsDataActivity.class).setup();
        click(tab.get(), R.id.fb_input_manually_contact);
        ContactInfoAddActivity add = next(ContactInfoAddActivity.class);
        // Saving with empty fields sets an error on the name field instead of finishing.
        save(add);
        EditText name = add.findViewById(R.id.edt_add_contact_name);
        assertEquals(app.getString(R.string.Please_enter_Contact_Name), name.getError().toString());
        addByHand(add, "Dora", "+12025550104");
        tab.pause().resume();
        assertEquals("[Dora]", names(tab.get()));
        // One added from a group's screen: groupsTakeMembersAndPassOnTheirAction.
    }

    @Test
    public void contactScreenEditsCallsRemovesRestoresAndDeletes() {
        // The group gets id 1; Bob has no group and Alice, id 2, is in it.
        MyDatabaseFun.saveGroup("Work", 0, 0);
        vault("Bob", "+12025550102", 0);
        vault("Alice", "+12025550101", 1);
        TabConsDataActivity tab = Robolectric.buildActivity(TabConsDataActivity.class).setup().get();
        // Row 0 is Alice, the newest saved.
        shadowOf((ListView) tab.findViewById(R.id.lv_contact_info_data)).performItemClick(0);
        ContactChangeActivity screen = next(ContactChangeActivity.class);
        waitForDialogs();
        click(screen, R.id.imgEdit, R.id.imgRemoveFrom_group);
        dialogButton(YES);
        assertEquals(app.getString(R.string.Contact_successfully_removed_from_group), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.imgEdit);
        type(screen, R.id.edtName, "Alicia");
        // Position 2 is the action that needs a message template.
        select(screen.findViewById(R.id.spin_call_action), 2);
        click(screen, R.id.btn_Save_data);
        // Saving that action without a template picked is refused with a toast.
        assertEquals(app.getString(R.string.Please_select_message), ShadowToast.getTextOfLatestToast());
        waitForDialogs();
        shadowOf((ListView) screen.findViewById(R.id.lv_template_list)).performItemClick(0);
        click(screen, R.id.btn_Save_data);
        // Alice left the group (0) and stores block type 2 with template 1.
        assertEquals("[Alicia 0 2 1 1]", rows("SELECT name, group_id, block_type, template_id, is_private FROM Contacts WHERE id = 2"));
        // A template picked and dropped with Close is not saved.
        click(screen, R.id.imgEdit, R.id.tvMsgTemplate);
        waitForDialogs();
        shadowOf((ListView) screen.findViewById(R.id.lv_template_list)).performItemClick(1);
        click(screen, R.id.imgClose, R.id.imgEdit, R.id.btn_Save_data);
        // The template stays 1 after pick, Close and save.
        assertEquals("[1]", rows("SELECT template_id FROM Contacts WHERE id = 2"));

        click(screen, R.id.imgCall);
        Intent call = nextIntent(1000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+12025550101", call.getDataString());

        // A phone that takes no new contact leaves it in the vault.
        Robolectric.setupContentProvider(RefusingContacts.class, ContactsContract.AUTHORITY);
        click(screen, R.id.imgEdit, R.id.imgRestore_to_phone);
        dialogButton(YES);
        assertFalse(screen.isFinishing());
        assertEquals("[1, 2]", rows("SELECT id FROM Contacts"));
        // Back to the usual provider so the second restore succeeds.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        click(screen, R.id.imgRestore_to_phone);
        dialogButton(YES);
        // The phone gets the edited name with the number, and Alice leaves the vault.
        assertEquals("[Alicia +12025550101]", phone(PHONES, "display_name", "data1"));
        assertTrue(screen.isFinishing());

        // A contact still on the phone offers no restore.
        MyDatabaseFun.updateCon(1, "Bob", 0, 0, 0, false);
        screen = Robolectric.buildActivity(ContactChangeActivity.class, new Intent().putExtra("id", 1)).setup().get();
        click(screen, R.id.imgEdit);
        assertEquals(View.GONE, screen.findViewById(R.id.imgRestore_to_phone).getVisibility());
        click(screen, R.id.imgDelete);
        dialogButton(YES);
        assertTrue(screen.isFinishing());
        // Both contacts are gone: Alice by the restore, Bob by the delete.
        assertEquals("[]", rows("SELECT id FROM Contacts"));
    }

    @Test
    public void templatesAreAddedEditedDeletedAndProtected() {
        vault("Alice", "+12025550101", 0);
        ContactChangeActivity screen = Robolectric.buildActivity(ContactChangeActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitForDialogs();
        click(screen, R.id.imgEdit);
        // Auto-reply opens the template panel.
        select(screen.findViewById(R.id.spin_call_action), 2);
        waitForDialogs();
        ListView list = screen.findViewById(R.id.lv_template_list);
        // Custom templates are listed after the built-in rows.
        for (String t : new String[]{"Back soon", "Later"}) {
            addTemplate(screen, t);
        }
        // Row 3 is "Back soon"; item 0 opens it for editing, and the add that follows saves "Back
        // in 5" in its place.
        longClick(list, 3, 0);
        addTemplate(screen, "Back in 5");
        // Row 4 is "Later"; item 1 deletes it after the yes.
        longClick(list, 4, 1);
        dialogButton(YES);
        assertEquals(app.getString(R.string.message_Deleted), ShadowToast.getTextOfLatestToast());
        waitForDialogs();
        // Four rows remain, only one of them custom.
        assertEquals(4, list.getAdapter().getCount());
        // A built-in row opens no actions dialog, only a toast.
        longClick(list, 0, -1);
        assertEquals(app.getString(R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom),
                ShadowToast.getTextOfLatestToast());
        // Saving with row 3 picked assigns "Back in 5" to Alice, which then blocks its deletion.
        shadowOf(list).performItemClick(3);
        click(screen, R.id.btn_Save_data, R.id.imgEdit, R.id.tvMsgTemplate);
        waitForDialogs();
        longClick(list, 3, 1);
        dialogButton(YES);
        assertEquals(app.getString(R.string.You_cannot_delete_this_template_because_its_assigned_to_contact),
                ShadowToast.getTextOfLatestToast());
        // Only the edited custom template is left.
        assertEquals("[Back in 5]", rows("SELECT message FROM Templates WHERE is_Custom = 1"));
    }

    @Test
    public void groupsTakeMembersAndPassOnTheirAction() throws Exception {
        // Phil is on the phone only, Hank in the vault only.
        ContactsProvider.add(app, "Phil", "+12025550106", "com.google");
        vault("Hank", "+12025550107", 0);
        ActivityController<GroupsItemsTabActivity> tab = Robolectric.buildActivity(GroupsItemsTabActivity.class).setup();
        // The add menu's own button, its first child.
        ((ViewGroup) tab.get().findViewById(R.id.fb_menu_add)).getChildAt(0).performClick();
        GroupContactsItemActivity create = next(GroupContactsItemActivity.class);
        type(create, R.id.edt_GroupName, "Family");
        select(create.findViewById(R.id.spin_call_action), 2);
        waitForDialogs();
        // A long press on a built-in row must not pick it; the tap that follows does.
        longClick(create.findViewById(R.id.lv_template_list), 0, -1);
        shadowOf((ListView) create.findViewById(R.id.lv_template_list)).performItemClick(0);
        save(create);
        // Saving the new group finishes the screen.
        assertTrue(create.isFinishing());
        tab.pause().resume();
        waitForDialogs();
        shadowOf((ListView) tab.get().findViewById(R.id.lv_group_info)).performItemClick(0);
        GroupItemsEditActivity group = next(GroupItemsEditActivity.class);
        click(group, R.id.fb_input_manually_contact);
        addByHand(next(ContactInfoAddActivity.class), "Eve", "+12025550105");
        click(group, R.id.fb_add_from_contacts);
        // Adds Phil from the phone; answer 0 means no delete question is answered.
        pick(0, 0);
        // The hidden contacts (newest first) include the typed one, drawn with its photo looked up;
        // a private one stays private.
        click(group, R.id.fb_add_from_hidden_contacts);
        pick(0, 2);
        // Each member takes the group's block type 2 and template 1, and is_private is kept per
        // contact.
        assertEquals("[Eve 2 1 0, Hank 2 1 1, Phil 2 1 0]",
                rows("SELECT name, block_type, template_id, is_private FROM Contacts WHERE group_id = 1 ORDER BY name"));

        // A template picked and dropped with the close button is not saved.
        shadowOf(group).clickMenuItem(R.id.action_edit);
        click(group, R.id.tvMsgTemplate);
        waitForDialogs();
        ListView templates = group.findViewById(R.id.lv_template_list);
        longClick(templates, 0, -1);
        // Picks row 1, then the home button drops it with the edit.
        shadowOf(templates).performItemClick(1);
        shadowOf(group).clickMenuItem(android.R.id.home);
        shadowOf(group).clickMenuItem(R.id.action_edit);
        type(group, R.id.edt_group_name, "Kin");
        // Position 3 is saved as block type 3 on the group and each of its members.
        select(group.findViewById(R.id.spin_call_action), 3);
        click(group, R.id.btn_Save_data);
        // The group keeps template 1, since the picked row was dropped.
        assertEquals("[Kin 3 1]", rows("SELECT group_name, block_type, template_id FROM Groups"));
        assertEquals("[Eve 3, Hank 3, Phil 3]", rows("SELECT name, block_type FROM Contacts WHERE group_id = 1 ORDER BY name"));
        shadowOf(group).clickMenuItem(R.id.action_edit);
        shadowOf(group).clickMenuItem(R.id.action_delete);
        dialogButton(YES);
        assertTrue(group.isFinishing());
        // Deleting the group moves each member out of it with block type 0.
        assertEquals("[Eve 0 0, Hank 0 0, Phil 0 0]", rows("SELECT name, group_id, block_type FROM Contacts ORDER BY name"));
        assertEquals("[]", rows("SELECT id FROM Groups"));
    }

    // ---- helpers

    /** On the contact picker just opened, ticks the rows and saves; answers the delete-from-phone question if asked. */
    private void pick(int answer, int... rows) {
        ContactItemSelectActivity pick = next(ContactItemSelectActivity.class);
        waitForDialogs();
        ListView list = pick.findViewById(R.id.lv_contact_info_data);
        for (int r : rows) {
            list.getAdapter().getView(r, null, list).findViewById(R.id.chk_check_mark).performClick();
        }
        // The save label counts the ticked rows, such as "hide (2)" for two.
        assertEquals(app.getString(R.string.hide) + " (" + rows.length + ")", ContactItemSelectActivity.tvSave.getText().toString());
        ContactItemSelectActivity.tvSave.performClick();
        // With answer 0 the save finishes the picker without any question being answered.
        if (answer != 0) {
            // Dismissed unanswered, the question comes again on the next press.
            ShadowDialog.getLatestDialog().cancel();
            ContactItemSelectActivity.tvSave.performClick();
            dialogButton(answer);
        }
        assertTrue(pick.isFinishing());
    }

    private static void addByHand(ContactInfoAddActivity add, String name, String number) {
        type(add, R.id.edt_add_contact_name, name);
        type(add, R.id.edt_add_contact_number, number);
        save(add);
        assertTrue(add.isFinishing());
    }

    private static void addTemplate(Activity screen, String text) {
        type(screen, R.id.edt_msg_template, text);
        click(screen, R.id.btn_add_msg_template);
        waitForDialogs();
    }

    /** Long-presses a template row, which must not also tap it, and, when the actions dialog opens, picks an item (0 edit, 1 delete). */
    private static void longClick(ListView list, int row, int item) {
        // The listener must return true, marking the long press handled so no tap follows.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, row, row));
        // A negative item means no actions dialog is expected.
        if (item >= 0) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        }
    }

    private static void vault(String name, String number, int group) {
        PrivateContactsPojo c = new PrivateContactsPojo();
        c.setUserName(name);
        c.setNumber(number);
        // Phone contact id "0" and private true describe a contact kept only in the vault.
        c.setPhoneContactId("0");
        c.setGroupId(group);
        c.setIsPrivate(true);
        MyDatabaseFun.saveContactInfoData(c);
    }

    /** The phone's contacts provider when it takes no new contact. */
    public static class RefusingContacts extends ContactsProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null is how a provider reports that nothing was inserted.
            return null;
        }
    }

    private void insert(Uri uri, Object... pairs) {
        ContentValues v = new ContentValues();
        // Pairs alternate column and value, and each value is stored as its string form.
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, v);
    }

    private String phone(Uri uri, String... columns) {
        // All rows of the given columns, formatted by collect.
        return collect(app.getContentResolver().query(uri, columns, null, null, null));
    }

    private static String rows(String sql) {
        return collect(MyDatabaseFun.sqLiteDatabase.rawQuery(sql, null));
    }

    private static String collect(Cursor c) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row's columns are joined with single spaces; rows appear as a list, such as
            // "[Carol, Dan]".
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) {
                row.append(" ").append(c.getString(i));
            }
            out.add(row.toString());
        }
        // Closed here so callers need not.
        c.close();
        return out.toString();
    }

    private static String names(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_contact_info_data);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are the contact pojos themselves.
            out.add(((PrivateContactsPojo) list.getAdapter().getItem(i)).getUserName());
        }
        return out.toString();
    }

    /** Clicks views the screen shows in its current mode (the add buttons sit in a closed menu). */
    private static void click(Activity screen, int... ids) {
        for (int id : ids) {
            // Only GONE views fail, so a view hidden in a closed menu is caught before its click.
            assertTrue(screen.findViewById(id).getVisibility() != View.GONE);
            screen.findViewById(id).performClick();
        }
    }

    private static void save(Activity screen) {
        // Save is the action view of the menu item, not the item itself.
        shadowOf(screen).getOptionsMenu().findItem(R.id.actionBarTextSave).getActionView().performClick();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper lets the spinner's selection callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background loads finish (their progress dialogs close). */
    private static void waitForDialogs() {
        // Done when no dialog exists or the latest one has closed.
        waitFor("a load", 5000, () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

}
