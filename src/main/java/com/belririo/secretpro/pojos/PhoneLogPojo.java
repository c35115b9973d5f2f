/*
 * Holds one entry of the app's own call and SMS log, and moves matching entries out of the phone's
 * call log and SMS store into the app database. deleteAllCallLogs and deleteSMS query the
 * provider, delete each row whose number matches the given one under PhoneNumberUtils.compare, and
 * save it through MyDatabaseFun.doSaveLog as NOT_UPLOADED unless isLogAlreadySaved reports that
 * date for the contact. Instances are built from database fields or from a JSON object.
 * getContactName reads through MyDatabaseFun.sqLiteDatabase, so the database must already be open.
 */
package com.belririo.secretpro.pojos;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.svmydb.MyDatabaseFun;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLogPojo {
	private int mLogId;
	private int mContactId;
	private int mLogType;
	private String strDateTime;
	private String mMesse;
	private int mLogSta;

	/**
	 * Starts at 0, which is Constants.NOT_UPLOADED.
	 */
	private int isUpload = 0;
    private static final String TAG = "PhoneLogPojo";



    public PhoneLogPojo() {
		super();
	}
	/**
	 * The message comes before the time here, the reverse of the field order.
	 */
	public PhoneLogPojo(int mLogId, int mContactId, int mLogType, String mMesse, String time, int mLogSta, int isUpload){
		super();
		this.mLogId = mLogId;
		this.mContactId = mContactId;
		this.mLogType = mLogType;
		this.mMesse = mMesse;
		this.strDateTime = time;
		this.mLogSta = mLogSta;
		this.isUpload = isUpload;
	}

	/**
	 * JSON keys match the field names, and the entry is marked UPLOADED whatever the input holds.
	 * A missing or mistyped key is logged and stops the assignments there: if "mMesse" is missing,
	 * mLogId, mContactId and mLogType are set, while the rest keep 0 or null and isUpload stays 0.
	 */
	public PhoneLogPojo(JSONObject obj){
		super();
		try {
			this.mLogId = obj.getInt("mLogId");
			this.mContactId = obj.getInt("mContactId");
			this.mLogType = obj.getInt("mLogType");
			this.mMesse = obj.getString("mMesse");
			this.strDateTime = obj.getString("strDateTime");
			this.mLogSta = obj.getInt("mLogSta");
			this.isUpload = Constants.UPLOADED;
		} catch (JSONException e) {
			SBLogs.e(TAG,"error in json conversion"+e.toString());
			e.printStackTrace();
		}
	}

	public int getLogId() {
		return mLogId;
	}

	public void setLogId(int mLogId) {
		this.mLogId = mLogId;
	}

	public int getContactId() {
		return mContactId;
	}

	public void setContactId(int mContactId) {
		this.mContactId = mContactId;
	}

	public int getLogType() {
		return mLogType;
	}

	public void setLogType(int mLogType) {
		this.mLogType = mLogType;
	}

	/**
	 * Returns the stored value after formatting by MyAppUtility.getFormatDate, not the raw string
	 * that setStrDateTime stores.
	 */
	public String getStrDateTime() {

		return MyAppUtility.getFormatDate(strDateTime);
	}

	public void setStrDateTime(String strDateTime) {
		this.strDateTime = strDateTime;
	}

	public String getMessage() {
		return mMesse;
	}

	public void setMessage(String mMesse) {
		this.mMesse = mMesse;
	}

	public int getLogStatus() {
		return mLogSta;
	}

	public void setLogStatus(int mLogSta) {
		this.mLogSta = mLogSta;
	}


	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int v) {
		isUpload = v;
	}

	/**
	 * Looks up the name of mContactId in the Contacts table. It returns "" when no row matches or
	 * the query fails, and null when the name column itself is NULL.
	 */
	public String getContactName(){

		String strName = "";

		Cursor cursor = null;
		try{
			cursor = MyDatabaseFun.sqLiteDatabase.rawQuery("SELECT  name FROM Contacts "
					+ "where id = '" + mContactId + "' ", null);
			if (cursor.moveToFirst()) {

				strName = cursor.getString(0);
			}
		}catch (Exception e) {
			SBLogs.e(TAG,"Contact NAME SELECT error : " + e.toString());
			return "";
		} finally {
			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}

		return strName;
	}

	public static void deleteCallLog(final String phoneNumber, final Context context, int contId) {

		if (phoneNumber != null && (phoneNumber.length() != 0)) {

			MyDatabaseFun.openDatabase(context);
			final String strNumb  = phoneNumber;
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(4000);
							String[] args = new String[]{strNumb};
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


					}
				});
				thread.start();

			} catch (Exception e) {
				SBLogs.v(TAG, "deleteCallLog Exception, unable to remove # from call log: " + e .toString());
			}
		}
	}
	/**
	 * Returns at once and does nothing for a null or empty number. The work runs on a new thread
	 * after a 4-second pause, so the call log is not yet changed when this returns. The database
	 * is opened on the calling thread first because moveCallLogs saves through it.
	 */
	public static void deleteAllCallLogs(final String phoneNumber, final Context context, int contId) {

		if (phoneNumber != null && (phoneNumber.length() != 0)) {

			MyDatabaseFun.openDatabase(context);
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Runs even when the sleep is interrupted, since the catch above only
						// prints the trace.
						moveCallLogs(phoneNumber, context, contId);

					}
				});
				thread.start();

			} catch (Exception e) {
				SBLogs.v(TAG, "deleteCallLog Exception, unable to remove # from call log: " + e .toString());
			}
		}
	}

	/**
	 * Moves every call-log entry whose number matches phoneNumber under PhoneNumberUtils.compare
	 * into the app log for contId, the way deleteSMS does for messages: the provider row is
	 * deleted, then saved with log type 0 (call; SMS is 1) unless a log with that date already
	 * exists. The status is Constants.INCOMING, OUTGOING or, for missed and rejected calls,
	 * HUNG_UP; the message column holds the duration in seconds.
	 */
	private static void moveCallLogs(String phoneNumber, Context context, int contId) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE }, null, null, null);

			// A null cursor or an empty call log leaves both stores unchanged.
			if (c != null && c.moveToFirst()) {
				do {
					long id = c.getLong(0);
					String number = c.getString(1);
					String date = c.getString(2);
					String duration = c.getString(3);
					int callType = c.getInt(4);
					int status;
					if (callType == CallLog.Calls.INCOMING_TYPE) {
						status = Constants.INCOMING;
					} else if (callType == CallLog.Calls.OUTGOING_TYPE) {
						status = Constants.OUTGOING;
					} else {
						status = Constants.HUNG_UP;
					}
					if (PhoneNumberUtils.compare(phoneNumber, number)) {
						context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
								CallLog.Calls._ID + "=?", new String[]{String.valueOf(id)});
						SBLogs.e("log>>>", "Call log delete success: " + date);
						// The provider row is already deleted at this point, so when the app log
						// has this date the entry is dropped rather than saved twice.
						if (!MyDatabaseFun.isLogAlreadySaved(date, contId)) {
							MyDatabaseFun.doSaveLog(contId, 0, date, duration, status, Constants.NOT_UPLOADED);
						}
					}
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			SBLogs.e("log>>>", e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}



	/**
	 * Runs on the caller's thread, unlike deleteAllCallLogs, and does not open the database
	 * itself. Every SMS in all threads whose address matches phoneNumber is moved.
	 */
	public static void deleteSMS(Context context, String message, String phoneNumber,int contId) {
		try {
			int type = 1;
			Uri uriSms = Uri.parse( "content://sms/");

			// An empty selection with no arguments selects every message in the store.
			Cursor c = context.getContentResolver().query(uriSms,
					new String[] { "_id", "thread_id", "address", "person", "date","body", "type" }, "", null, null);

			if (c != null && c.moveToFirst()) {
				do {
					long id = c.getLong(0);
					c.getLong(1);
					String address = c.getString(2);
					String date = c.getString(4);
					String body = c.getString(5);
					// SMS type 1 is the inbox and maps to 0 (Constants.INCOMING); for example a
					// sent message, type 2, maps to 1 (OUTGOING).
					type = c.getString(6).contains("1")?0:1;
					if (PhoneNumberUtils.compare(phoneNumber, address)) {

						SBLogs.e("log>>>","0>"+c.getString(0)+" <1>"+c.getString(1)+" <2>"+c.getString(2)+" <3>"+c.getString(3)+" <4>"+c.getString(4)+" <5>"+c.getString(5));
						SBLogs.e("log>>>","date: "+c.getString(4));
						// The delete targets this single message URI and is further limited to its
						// own date, so only this row is removed.
						context.getContentResolver().delete(
								Uri.parse("content://sms/" + id), "date=?",
								new String[]{c.getString(4)});
						SBLogs.e("log>>>","Delete success.........");
						// The message body is stored as the log message, and the provider's date
						// string serves as the log time and duplicate key.
						if(!MyDatabaseFun.isLogAlreadySaved(date,contId)){
							MyDatabaseFun.doSaveLog(contId,Constants.SMS,date,body,type,Constants.NOT_UPLOADED);
						}
					}
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception e) {
			SBLogs.e("log>>>",e.toString());
		}
	}

}
