// Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
// lacks. A run or test registers it (Robolectric.setupContentProvider(ContactsProvider.class,
// ContactsContract.AUTHORITY)) and adds phone contacts with add(); it answers what the app asks
// for real: phone rows (data/phones), a contact's photo (contacts/<id>/photo), inserts of raw
// contacts and data rows (with the back references of a batch) and deletes of raw contacts.
// Each raw contact is its own contact: contact_id equals the raw contact's _id.
package devicestandins;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
        // One row per phone number, with the contact's name and account, as data/phones gives.
        db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, r.contact_id AS contact_id, d.data1 AS data1,"
                + " d.data2 AS data2, (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
                + " AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " r.account_type AS account_type_and_data_set"
                + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW photos AS SELECT r.contact_id AS contact_id, d.data15 AS data15"
                + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype = '"
                + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /** Adds a phone contact with one mobile number, as the phone's own contacts app would; returns its contact id. */
    public static long add(Context context, String name, String number, String accountType) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        return ContentUris.parseId(context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        java.util.List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals("photo")) {
            return db.query("photos", projection, "contact_id = ?", new String[]{path.get(1)}, null, null, null);
        }
        String table = path.get(0).equals("data") && path.size() > 1 && path.get(1).equals("phones") ? "phones" : path.get(0);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        long id = db.insert(table, null, values);
        if (table.equals("raw_contacts")) {
            ContentValues own = new ContentValues();
            own.put("contact_id", id);
            db.update(table, own, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** Deletes raw contacts (by the caller's selection) together with their data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPathSegments().get(0).equals("raw_contacts")) {
            return db.delete(uri.getPathSegments().get(0), selection, selectionArgs);
        }
        String where = selection == null ? "" : " WHERE " + selection;
        db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts" + where + ")",
                selectionArgs == null ? new Object[0] : selectionArgs);
        return db.delete("raw_contacts", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
