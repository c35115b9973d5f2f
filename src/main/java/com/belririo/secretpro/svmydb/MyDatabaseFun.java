/*
 * Keeps contacts, log entries, groups and message templates in one SQLite database, all reached
 * through a single static connection. openDatabase must run before any other method, since every
 * query and write uses the static sqLiteDatabase it sets; closeDatabase releases it. Contacts
 * refer to a group and a template by integer id. Updating or deleting a group pushes its block
 * type and template into that group's contacts. Reads map each cursor row into pojos by column
 * position, and every write catches any exception, logs it and returns false, or true when nothing
 * was thrown.
 */
package com.belririo.secretpro.svmydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.GroupPojo;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.TemplatePojo;

import java.util.ArrayList;

/**
 * Has no instance state: every member is static and shares the two connection fields below, so
 * callers use the class without creating it.
 */
public class MyDatabaseFun{
    /**
     * Replaced on every openDatabase call; closeDatabase closes it after the connection.
     */
    public static MyDatabaseBHelper databaseHelper;
    /**
     * Null until the first openDatabase. After closeDatabase it stays non-null but closed, and
     * openDatabase detects that with isOpen.
     */
    public static SQLiteDatabase sqLiteDatabase;
    private static final String TAG = "MyDatabaseFun";

    // Database open
    public synchronized static void openDatabase(Context context) {
        // A new helper is built on every call, but getWritableDatabase is only called when there
        // is no connection yet or the previous one was closed, so repeated opens reuse the
        // connection that is already open.
        databaseHelper=new MyDatabaseBHelper(context);
        if (sqLiteDatabase!=null) {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = databaseHelper.getWritableDatabase();
            }
        }else{
            sqLiteDatabase = databaseHelper.getWritableDatabase();
        }
    }

    // Database close
    public synchronized static void closeDatabase() {
        // Acts only while the connection is open, so a second close does nothing; the connection
        // is closed before its helper.
        if(sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
            databaseHelper.close();
        }
    }

    // TABLE_CONTACT
    public synchronized static boolean saveContactInfoData(PrivateContactsPojo contact) {
        // Copies the pojo into the Contacts columns; is_private takes whatever checkPrivate
        // returns. The id column is not put, so its value comes from the table. insert reports
        // failure as -1 rather than by throwing, and that result is ignored here, so true only
        // means no exception escaped.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("number",
                    contact.getNumber());
            contentValues.put("name",
                    contact.getUserName());
            contentValues.put("image",
                    contact.getImage());
            contentValues.put("block_type",
                    contact.getBlockTypeId());
            contentValues.put("group_id",
                    contact.getGroupId());
            contentValues.put("is_private",
                    contact.checkPrivate());
            contentValues.put("template_id",
                    contact.getTempletId());
            contentValues.put("phone_contact_id",
                    contact.getPhoneContactId());
            contentValues.put("is_google",
                    contact.getIsGoogle());
            contentValues.put("Uploaded",
                    contact.getIsUploaded());

            sqLiteDatabase.insert("Contacts", null, contentValues);
            SBLogs.e(TAG, "TABLE_CONTACT INSERT Record inserted!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_CONTACT INSERT error : " + e.toString());
            return false;
        }
    }

    /**
     * Returns every contact, highest id first. If an error occurs while reading, the rows read so
     * far are returned, so the result can be empty but is never null.
     */
    public synchronized static ArrayList<PrivateContactsPojo> getConInfo() {
        final ArrayList<PrivateContactsPojo> contactsInfo = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The column order in this SELECT fixes the indexes 0 to 10 used below. Adding or
            // reordering a column means changing both, here and in the other contact readers that
            // repeat the same list.
            cursor = sqLiteDatabase.rawQuery("SELECT  id, number, name, image, block_type, group_id, is_private,template_id, phone_contact_id, is_google, Uploaded FROM Contacts order by id desc"
                    , null);

            while (cursor.moveToNext()) {
                // is_private is stored as an integer, and only 1 counts as true; for example 0 or
                // 2 both become false.
                final boolean checkPrivateInfo =((cursor.getInt(6) == 1) ? true : false);
                PrivateContactsPojo privateContactsPojo = new PrivateContactsPojo();
                privateContactsPojo.setId(cursor.getInt(0));
                privateContactsPojo.setNumber(cursor.getString(1));
                privateContactsPojo.setUserName(cursor.getString(2));
                privateContactsPojo.setImage(cursor.getString(3));
                privateContactsPojo.setBlockTypeId(cursor.getInt(4));
                privateContactsPojo.setGroupId(cursor.getInt(5));
                privateContactsPojo.setIsPrivate(checkPrivateInfo);
                privateContactsPojo.setTempletId(cursor.getInt(7));
                privateContactsPojo.setPhoneContactId(cursor.getString(8));
                // Only this reader resets the marked flag; the other contact readers never call
                // setIsMarked.
                privateContactsPojo.setIsMarked(false);
                privateContactsPojo.setIsGoogle(cursor.getInt(9));
                privateContactsPojo.setIsUploaded(cursor.getInt(10));

                contactsInfo.add(privateContactsPojo);
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "getContacts error : " + e.toString());
        } finally {
            // Runs on every path, including after an exception, so the cursor is always released
            // before the list is returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactsInfo;
    }

    /**
     * Builds contacts the same way as getConInfo, filtered by group and newest first. deleteGrp
     * and removeContactFromGrp set group_id to 0, so passing 0 returns the ungrouped contacts.
     * Unlike most readers here, this method is not synchronized.
     */
    public static ArrayList<PrivateContactsPojo> getConByGroupId(int groupId) {
        final ArrayList<PrivateContactsPojo> contactsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // groupId is an int, so concatenating it always produces a numeric literal, for
            // example "where group_id = 3".
            cursor = sqLiteDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where group_id = "
                    + groupId
                    + " order by id desc"
                    , null);

            while (cursor.moveToNext()) {
                final boolean checkPrivate =((cursor.getInt(6) == 1) ? true : false);
                PrivateContactsPojo privateContactsPojo = new PrivateContactsPojo();
                privateContactsPojo.setId(cursor.getInt(0));
                privateContactsPojo.setNumber(cursor.getString(1));
                privateContactsPojo.setUserName(cursor.getString(2));
                privateContactsPojo.setImage(cursor.getString(3));
                privateContactsPojo.setBlockTypeId(cursor.getInt(4));
                privateContactsPojo.setGroupId(cursor.getInt(5));
                privateContactsPojo.setIsPrivate(checkPrivate);
                privateContactsPojo.setTempletId(cursor.getInt(7));
                privateContactsPojo.setPhoneContactId(cursor.getString(8));
                privateContactsPojo.setIsGoogle(cursor.getInt(9));
                privateContactsPojo.setIsUploaded(cursor.getInt(10));

                contactsList.add(privateContactsPojo);
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactsList;
    }

    /**
     * Returns the contact with this id, or null when there is no such row or the query fails.
     */
    public synchronized static PrivateContactsPojo getConById(int contactId) {
        Cursor cursor = null;
        PrivateContactsPojo privateContactsPojo = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where id = "
                    + contactId
                    + " order by id desc"
                    , null);

            // The loop overwrites the pojo on each row, so if several rows matched, the last one
            // read would win; an id filter normally yields at most one.
            while (cursor.moveToNext()) {
                final boolean checkPrivate =((cursor.getInt(6) == 1) ? true : false);
                privateContactsPojo = new PrivateContactsPojo();
                privateContactsPojo.setId(cursor.getInt(0));
                privateContactsPojo.setNumber(cursor.getString(1));
                privateContactsPojo.setUserName(cursor.getString(2));
                privateContactsPojo.setImage(cursor.getString(3));
                privateContactsPojo.setBlockTypeId(cursor.getInt(4));
                privateContactsPojo.setGroupId(cursor.getInt(5));
                privateContactsPojo.setIsPrivate(checkPrivate);
                privateContactsPojo.setTempletId(cursor.getInt(7));
                privateContactsPojo.setPhoneContactId(cursor.getString(8));
                privateContactsPojo.setIsGoogle(cursor.getInt(9));
                privateContactsPojo.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactsPojo;
    }

    /**
     * Looks up a contact by the id of its phone contact, passed as a bound argument rather than
     * concatenated. Only the first matching row is used, and null is returned when nothing matches
     * or on error.
     */
    public synchronized static PrivateContactsPojo getConByPhoneId(String contactId) {
        Cursor cursor = null;
        PrivateContactsPojo privateContactsPojo = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where phone_contact_id = ? "
                    , new String[]{String.valueOf(contactId)});

            if (cursor.moveToFirst()) {
                final boolean checkPrivate =((cursor.getInt(6) == 1) ? true : false);
                privateContactsPojo = new PrivateContactsPojo();
                privateContactsPojo.setId(cursor.getInt(0));
                privateContactsPojo.setNumber(cursor.getString(1));
                privateContactsPojo.setUserName(cursor.getString(2));
                privateContactsPojo.setImage(cursor.getString(3));
                privateContactsPojo.setBlockTypeId(cursor.getInt(4));
                privateContactsPojo.setGroupId(cursor.getInt(5));
                privateContactsPojo.setIsPrivate(checkPrivate);
                privateContactsPojo.setTempletId(cursor.getInt(7));
                privateContactsPojo.setPhoneContactId(cursor.getString(8));
                privateContactsPojo.setIsGoogle(cursor.getInt(9));
                privateContactsPojo.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactsPojo;
    }

    /**
     * Works in two passes. First it scans every stored number with libphonenumber's isNumberMatch
     * to find one equivalent to the input, even if written differently. Then it loads the full row
     * by that exact stored string. Returns null when no stored number matches.
     */
    public synchronized static PrivateContactsPojo getConByNumber(String number) {
        Cursor cursor = null;
        PrivateContactsPojo privateContactsPojo = null;
        String matchedNumber=null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT id,number FROM Contacts"
                    , null);
            // find the stored number that matches the given one
            while (cursor.moveToNext()) {
                SBLogs.e(TAG,"Number : "+cursor.getString(1));
                // Each stored number is compared with the caller's number; a stored value that
                // cannot be parsed makes the match type NOT_A_NUMBER and is skipped.
                final PhoneNumberUtil.MatchType match = PhoneNumberUtil.getInstance().isNumberMatch(cursor.getString(1), number);
                // Only NSN_MATCH and EXACT_MATCH count; SHORT_NSN_MATCH is rejected. The scan has
                // no ORDER BY and stops at the first hit, so when several stored numbers match,
                // the one chosen depends on SQLite's row order.
                if (match==PhoneNumberUtil.MatchType.NSN_MATCH || match==PhoneNumberUtil.MatchType.EXACT_MATCH) {
                    matchedNumber=cursor.getString(1);
                    break;
                }
            }
        } catch (Exception e) {
        }
        // The first cursor is closed here by hand, because the same variable is reused for the
        // second query. An exception during the scan is swallowed, leaving matchedNumber as
        // whatever it held at that point.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Returns null without running the second query when nothing matched.
        if(matchedNumber==null)
        return privateContactsPojo;

        try {
            // Matches the stored text exactly. If several rows share that number, only the first
            // row's contact is returned.
            cursor = sqLiteDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where number = ? "
                    , new String[]{matchedNumber});

            if (cursor.moveToFirst()) {
                final boolean checkPrivate = ((cursor.getInt(6) == 1) ? true : false);
                privateContactsPojo = new PrivateContactsPojo();
                privateContactsPojo.setId(cursor.getInt(0));
                privateContactsPojo.setNumber(cursor.getString(1));
                privateContactsPojo.setUserName(cursor.getString(2));
                privateContactsPojo.setImage(cursor.getString(3));
                privateContactsPojo.setBlockTypeId(cursor.getInt(4));
                privateContactsPojo.setGroupId(cursor.getInt(5));
                privateContactsPojo.setIsPrivate(checkPrivate);
                privateContactsPojo.setTempletId(cursor.getInt(7));
                privateContactsPojo.setPhoneContactId(cursor.getString(8));
                privateContactsPojo.setIsGoogle(cursor.getInt(9));
                privateContactsPojo.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactsPojo;
    }

    /**
     * Deleting an id that does not exist is not an error, so the method still returns true.
     */
    public synchronized static boolean deleteCon(int id) {
        try {
            sqLiteDatabase.execSQL("delete from Contacts where id=" + id);
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_CONTACT Deleted error : " + e.toString());
            return false;
        }
    }

    /**
     * Has no WHERE clause, so it sets Uploaded on every contact at once. For example, passing 1
     * marks them all as uploaded, after which areConNotUploaded returns false.
     */
    public synchronized static boolean updateUploadedCon(int is_data_uploaded) {
        try {
            String updateQuery = "Update Contacts set Uploaded= " + is_data_uploaded;

            sqLiteDatabase.execSQL(updateQuery);
            SBLogs.e(TAG, "TABLE_CONTACT Update Record Updated for contacts");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_CONTACT Update error per media: " + e.toString());
            return false;
        }
    }

    /**
     * Changes only name, block type, group, privacy and template; number, image, phone_contact_id,
     * is_google and Uploaded keep their stored values. It returns true even when no row has
     * contact_id.
     */
    public synchronized static boolean updateCon(int contact_id, String user_name, int grp_id, int block_type_id, int templet_id, boolean isPrivate) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("name", user_name);
            contentValues.put("block_type", block_type_id);
            contentValues.put("group_id", grp_id);
            // Stores the flag as 1 or 0, matching the readers, which treat only 1 as private.
            contentValues.put("is_private", isPrivate ? 1 : 0);
            contentValues.put("template_id", templet_id);
            sqLiteDatabase.update("Contacts", contentValues,
                    "id=?", new String[]{String.valueOf(contact_id)});
            SBLogs.e(TAG, "TABLE_CONTACT Update Record Updated!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_CONTACT Update error : " + e.toString());
            return false;
        }
    }

    // TABLE_LOG
    public synchronized static boolean doSaveLog(int contact_id, int log_type_id, String conDate
            , String message, int log_status, int Uploaded) {
        // Stores one log row. conDate is saved as the exact string given, and isLogAlreadySaved
        // compares that same text, so a duplicate is only detected when the date is formatted
        // identically.
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("contact_id", contact_id);
            contentValues.put("log_type", log_type_id);
            contentValues.put("date_time", conDate);
            contentValues.put("message", message);
            contentValues.put("log_status", log_status);
            contentValues.put("Uploaded", Uploaded);
            sqLiteDatabase.insert("Log", null, contentValues);

            SBLogs.e(TAG, "TABLE_LOG INSERT Record inserted!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_LOG INSERT error : " + e.toString());
            return false;
        }
    }

    /**
     * Returns true when at least one Log row has both this exact date_time text and this
     * contact_id, and false on error. The finally block closes the cursor after the return value
     * is chosen.
     */
    public static boolean isLogAlreadySaved (String conDate,int id){
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  date_time FROM Log where date_time = ? AND contact_id = ?"
                    , new String[]{String.valueOf(conDate), String.valueOf(id)});
            // getCount runs the query in full; only the row count matters, not the date values.
            if (cursor.getCount() > 0)
                return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "isLogAlreadySaved error : " + e.toString());
            return false;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // TABLE_GROUPS
    public static boolean saveGroup(String name,int templetId, int blockId){
        // Inserts a group with its name, block type and template; the id column is left to the
        // table. As with the other inserts, insert's row-id result is not checked.
        try {

            final ContentValues contentValues = new ContentValues();
            contentValues.put("group_name", name);
            contentValues.put("block_type", blockId);
            contentValues.put("template_id", templetId);
            sqLiteDatabase.insert("Groups", null, contentValues);
            SBLogs.e(TAG, "TABLE_GRP INSERT Record inserted!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TABLE_GRP INSERT error : " + e.toString());
            return false;
        }

    }

    /**
     * Makes two separate updates with no transaction. The group row is changed first, then every
     * contact in the group receives the new block type and template. If the second update throws,
     * the group is already changed, its contacts are not, and false is returned.
     */
    public static boolean updateGrp(int grp_id, String groupName,int blockTypeId,int templetId) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("group_name", groupName);
            contentValues.put("block_type", blockTypeId);
            contentValues.put("template_id", templetId);
            sqLiteDatabase.update("Groups", contentValues, "id=?", new String[]{String.valueOf(grp_id)});

            final ContentValues contentValues1 = new ContentValues();
            contentValues1.put("block_type", blockTypeId);
            contentValues1.put("template_id", templetId);
            // The group name is not copied, since contacts have no such column; only the block
            // type and template move down to the members.
            sqLiteDatabase.update("Contacts", contentValues1, "group_id=?", new String[]{String.valueOf(grp_id)});

            SBLogs.e(TAG, "GroupPojo Update Record Updated!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "GroupPojo Update error : " + e.toString());
            return false;
        }
    }

    /**
     * Returns all groups, highest id first, and an empty list on error. The GroupPojo constructor
     * takes id, name, block type and template in the SELECT's column order.
     */
    public synchronized static ArrayList<GroupPojo> getGrps() {
        Cursor cursor = null;
        final ArrayList<GroupPojo> groups = new ArrayList<>();

        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  id,group_name,block_type,template_id FROM Groups order by id desc"
                    , null);
            while (cursor.moveToNext()) {
                groups.add(new GroupPojo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "posts SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * First detaches the group's contacts, then deletes the group, so no contact keeps pointing at
     * a removed id. For example, deleting group 5 with three members sets group_id, block_type and
     * template_id to 0 on those three rows, then removes group 5.
     */
    public static boolean deleteGrp(int grpID) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("block_type", 0);
            contentValues.put("group_id", 0);
            contentValues.put("template_id", 0);
            sqLiteDatabase.update("Contacts", contentValues,
                    "group_id=?", new String[]{String.valueOf(grpID)});

            // grpID is an int, so the concatenated statement always holds a numeric literal.
            sqLiteDatabase.execSQL("delete from Groups where id=" + grpID);
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG,"GroupPojo Deleted error : " + e.toString());
            return false;
        }
    }

    /**
     * Does the same reset as deleteGrp, but for one contact. It clears block type and template as
     * well as the group, so the contact keeps none of the group's settings.
     */
    public static boolean removeContactFromGrp(int conId) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("block_type", 0);
            contentValues.put("group_id", 0);
            contentValues.put("template_id", 0);
            sqLiteDatabase.update("Contacts", contentValues, "id=?", new String[]{String.valueOf(conId)});
        } catch (Exception e) {
            SBLogs.e(TAG, "GroupPojo updated error : " + e.toString());
            return false;
        }
        return true;
    }

    //Templet table
    public static ArrayList<TemplatePojo> getTemplatesList() {
        // Lists templates in ascending id order, unlike the other lists here, which are newest
        // first; is_Custom is 1 for true.
        final ArrayList<TemplatePojo> templates = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  id,message,is_Custom FROM Templates order by id"
                    , null);

            while (cursor.moveToNext()) {
                final boolean checkIsCustom =((cursor.getInt(2) == 1) ? true : false);
                templates.add(new TemplatePojo(cursor.getInt(0), cursor.getString(1),checkIsCustom));
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "getTemplatesList SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return templates;
    }

    /**
     * Returns true as soon as the query yields a first contact row with this template_id, and
     * false when there is none or the query fails. Groups are not checked.
     */
    public static boolean isTemplateAssigned(int id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  id FROM Contacts where template_id = " + id
                    , null);
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SBLogs.e(TAG, "Is TemplatePojo Assign error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns true when at least one contact has Uploaded equal to 0, which is the state
     * updateUploadedCon(0) or an insert with 0 leaves. It counts the rows instead of reading them.
     */
    public static boolean areConNotUploaded() {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  Uploaded FROM Contacts where Uploaded = '0'"
                    , null);
            if (cursor.getCount() > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            cursor.close();
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Both number and name must equal the stored text exactly. For example, a saved "Ann" with a
     * given number does not match "ann" with the same number, so the method returns false.
     */
    public static boolean isConAlreadySaved(String name,String number) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  number  FROM Contacts where number = ? AND name = ?"
                    , new String[]{String.valueOf(number), String.valueOf(name)});
            if (cursor.getCount() > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            cursor.close();
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the message for the id. It returns an empty string both when no template has that id
     * and on error, so callers cannot tell a missing template from an empty message.
     */
    public static String getTemplateMsg(int templateId) {
        String message = "";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT  message FROM Templates where id=" + templateId
                    , null);
            // The early return and the fallback at the end give the same value; the finally block
            // closes the cursor either way.
            if (cursor.moveToFirst()) {
                message = cursor.getString(0);
                return message;
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "Get Tempelate message error : " + e.toString());
            return "";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Stores the custom flag as 1 or 0, which getTemplatesList reads back with only 1 as true.
     */
    public static boolean saveTemplateData(String message,boolean isCustom) {
        try {
            final int intCustom=isCustom?1:0;
            final ContentValues contentValues = new ContentValues();
            contentValues.put("message",
                   message);
            contentValues.put("is_Custom",
                    intCustom);
            sqLiteDatabase.insert("Templates", null, contentValues);
            SBLogs.e(TAG, "TemplatePojo INSERT Record inserted!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TemplatePojo INSERT error : " + e.toString());
            return false;
        }
    }

    /**
     * Updates only the message text; is_Custom keeps its value. Contacts and groups refer to
     * templates by id, so getTemplateMsg returns the new text for them at once.
     */
    public static boolean changeTemplate(int tmpId,String msg) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("message", msg);
            sqLiteDatabase.update("Templates", contentValues,
                    "id=?"
                    , new String[]{String.valueOf(tmpId)});
            SBLogs.e(TAG, "TemplatePojo Update Record Updated!");
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TemplatePojo Update error : " + e.toString());
            return false;
        }
    }

    /**
     * Removes only the Templates row; template_id values in Contacts and Groups are left
     * unchanged, so getTemplateMsg for that id then returns an empty string.
     */
    public static boolean deleteTemplateData(int id) {
        try {
            sqLiteDatabase.execSQL("delete from Templates where id=" + id);
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "TemplatePojo deleted error : " + e.toString());
            return false;
        }
    }
}
