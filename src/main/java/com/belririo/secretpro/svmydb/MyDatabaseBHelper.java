/*
 * Opens the app's SQLite database and, when the file is first created, builds four tables
 * (contacts, groups, a text log and text templates), then seeds the templates from a string
 * resource. An upgrade just runs the same creation steps again.
 */
package com.belririo.secretpro.svmydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SBLogs;

public class MyDatabaseBHelper extends SQLiteOpenHelper {

    public final static String TAG = MyDatabaseBHelper.class.getSimpleName();
    /**
     * Raising this value makes the framework call onUpgrade on an existing database file.
     */
    public final static int DB_VER = 1;
    public final static String DB_NAME = "SBPRO_DB";
    public final static String TABLE_CONTACT = "Contacts";//Data table name
    public final static String TABLE_GRP = "Groups";//Group table name
    public final static String TABLE_LOG = "Log";//Text log table name
    public final static String TABLE_TEMP = "Templates";//Text templates table name
    /**
     * Kept only so onCreate can read the seed SQL from the app's resources.
     */
    private Context context;

    public MyDatabaseBHelper(Context ctxt) {
        super(ctxt, DB_NAME, null, DB_VER);
        this.context = ctxt;
    }

    /**
     * called only once when database file is created
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Table names in these statements are written out literally and match the TABLE_ constants
        // above.
        db.execSQL("CREATE TABLE IF NOT EXISTS Contacts" +
                "(id integer primary key autoincrement" +
                ", number VARCHAR" +
                ",name varchar" +
                ",image VARCHAR" +
                ",block_type integer" +
                ",group_id integer" +
                ",is_private integer" +
                ",template_id integer" +
                ",phone_contact_id VARCHAR" +
                ",is_google integer" +
                ",Uploaded integer);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Groups" +
                "(id integer primary key autoincrement" +
                ", group_name varchar" +
                ",block_type integer" +
                ",template_id integer);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Log" +
                "(id integer primary key autoincrement" +
                ", contact_id integer" +
                ",log_type integer" +
                ",date_time VARCHAR" +
                ",message VARCHAR" +
                ",log_status integer" +
                ", Uploaded integer);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Templates" +
                "(id integer primary key autoincrement" +
                ", message VARCHAR" +
                ",is_Custom integer);");
        // The seed statement comes from string resources and is run as-is, so its text must be
        // valid SQL for the Templates columns defined just above.
        db.execSQL(context.getResources().getString(R.string.default_templates_insert));

        SBLogs.e(TAG, "Database created successfully!");
    }

    /**
     * called only when DB_VER is raised above the stored version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every CREATE uses IF NOT EXISTS, so tables that already exist are left as they are and
        // only missing tables are created.
        onCreate(db);
    }
}
