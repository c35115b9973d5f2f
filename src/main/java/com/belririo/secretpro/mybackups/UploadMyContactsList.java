package com.belririo.secretpro.mybackups;

import android.content.Context;
import android.os.AsyncTask;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.CloudDataActivity;

import org.json.JSONObject;

/**
 * Backs the hidden contacts up to the backend (AcceptContacts, through
 * PrivateContactsPojo.backupContacts) for the signed-in user, marks them uploaded when the server
 * takes them and reports the result in the contacts notification. The parameter is the user's
 * cloud folder name (not needed: the user id comes from the prefs).
 */
public class UploadMyContactsList extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "UploadMyContactsList";

    private final Context mContext;

    public UploadMyContactsList(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            int userId = MyAppUtility.getUserIdData(mContext);
            if (userId == 0) {
                SBLogs.e(TAG, "doInBackground: no user id");
                return false;
            }
            String response = PrivateContactsPojo.backupContacts(String.valueOf(userId), mContext);
            SBLogs.e(TAG, "response: " + response);
            if (!isAccepted(response)) {
                return false;
            }
            MyDatabaseFun.updateUploadedCon(Constants.UPLOADED);
            return true;
        } catch (Exception e) {
            SBLogs.e(TAG, "doInBackground Exception: " + e.toString());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        try {
            CloudDataActivity.notifBuilder.setContentTitle(mContext.getString(R.string.uploading_contacts));
            CloudDataActivity.notifBuilder.setContentText(mContext.getString(
                    Boolean.TRUE.equals(uploaded) ? R.string.uploaded_contacts_successfully : R.string.contacts_upload_failed));
            CloudDataActivity.notifManager.notify(CloudDataActivity.NOTIF_ID_CONTACTS, CloudDataActivity.notifBuilder.build());
        } catch (Exception e) {
            SBLogs.e(TAG, "onPostExecute Exception: " + e.toString());
        }
    }

    /**
     * A non-empty answer counts as accepted unless it is JSON carrying a non-zero error code.
     */
    private static boolean isAccepted(String response) {
        if (response == null || response.trim().isEmpty()) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("error")) {
                return object.optInt("error", -1) == 0;
            }
            if (object.has("Error")) {
                return object.optInt("Error", -1) == 0;
            }
        } catch (Exception e) {
            // Not a JSON object: the plain answer is taken as accepted.
        }
        return true;
    }
}
