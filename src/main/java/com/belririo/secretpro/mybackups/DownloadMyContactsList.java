/*
 * Fetches the user's contact backup in the background and passes the array to the restore step on
 * the main thread. doInBackground only builds the request and returns data, and onPostExecute
 * handles everything the user sees. Every failure path returns null: no user id, a network or
 * parse failure, or a non-zero server error. That single null is what makes onPostExecute post the
 * failure notification.
 */
package com.belririo.secretpro.mybackups;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.view.activities.CloudDataActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Restores the signed-in user's backed-up contacts: GetContacts (UserID=&lt;id&gt; plus the
 * tracking fields) answers a JSON object whose "Contacts" array holds the entries AcceptContacts
 * took; they go to PrivateContactsPojo.restoreContacts, which saves the new ones and reports in the
 * contacts notification. The parameter is the user's cloud folder name (not needed: the user id
 * comes from the prefs).
 */
public class DownloadMyContactsList extends AsyncTask<String, Void, JSONArray> {

    private static final String TAG = "DownloadMyContactsList";

    private final Context mContext;

    public DownloadMyContactsList(Context context) {
        // The application context is kept when there is one, so a closed activity is not held
        // while the request runs.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        try {
            int userId = MyAppUtility.getUserIdData(mContext);
            // A user id of 0 means no one is signed in, so no request is sent and the failure
            // notification follows.
            if (userId == 0) {
                SBLogs.e(TAG, "doInBackground: no user id");
                return null;
            }
            // Device values go through Uri.encode because they may hold spaces or '&', which would
            // split the query string. The flags and the version are added as they are.
            String url = Constants.GET_CONTACTS_API + "UserID=" + userId
                    + "&language=" + Uri.encode(SBPrefPojo.getStringPref(SBPrefPojo.KEY_LANGUAGE, mContext))
                    + "&version=" + Constants.version
                    + "&gpsAdid=" + Uri.encode(MyAppUtility.getAdvertisingID(mContext))
                    + "&model=" + Uri.encode(MyAppUtility.getModel())
                    + "&deviceId=" + Uri.encode(MyAppUtility.getDeviceIdFromDevice(mContext))
                    + "&subPhoneNumber=" + Uri.encode(MyAppUtility.getSubscribePhoneNum(mContext))
                    + "&loginPhoneNumber=" + Uri.encode(MyAppUtility.getPhoneNum(mContext))
                    + "&SBProName=" + Uri.encode(MyAppUtility.getFlowName(mContext))
                    + "&isPremium=" + MyAppUtility.isUserPremium(mContext)
                    + "&isOrganic=" + MyAppUtility.isOrganic(mContext)
                    + "&isUnlocked=" + MyAppUtility.getPremiumSDK(mContext)
                    + "&isMobSDKPremium=" + MyAppUtility.isMobSDKPremium(mContext);
            SBLogs.e(TAG, "url: " + url);
            JSONObject result = HttpPostClientData.doGetJsonFromUrl(url);
            if (result == null) {
                return null;
            }
            // The check runs only when the key exists. For example, {"error":0,"Contacts":[...]}
            // passes, while {"error":3} or a non-numeric value (optInt gives -1) returns null.
            if (result.has("error") && result.optInt("error", -1) != 0) {
                SBLogs.e(TAG, "server error: " + result.toString());
                return null;
            }
            // A reply without a "Contacts" array gives null, so it is reported like any other
            // failure.
            return result.optJSONArray("Contacts");
        } catch (Exception e) {
            SBLogs.e(TAG, "doInBackground Exception: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONArray contacts) {
        // On success, restoreContacts does its own reporting, so this branch returns without
        // touching the notification.
        if (contacts != null) {
            try {
                PrivateContactsPojo.restoreContacts(contacts, mContext);
            } catch (Exception e) {
                SBLogs.e(TAG, "onPostExecute Exception: " + e.toString());
            }
            return;
        }
        try {
            // Uses CloudDataActivity's static builder and manager. If they are not set up, the
            // exception is caught and only logged, so the user sees nothing.
            CloudDataActivity.notifBuilder.setContentTitle(mContext.getString(R.string.downloading_contacts));
            CloudDataActivity.notifBuilder.setContentText(mContext.getString(R.string.contacts_download_failed));
            CloudDataActivity.notifManager.notify(CloudDataActivity.NOTIF_ID_CONTACTS, CloudDataActivity.notifBuilder.build());
        } catch (Exception e) {
            SBLogs.e(TAG, "onPostExecute Exception: " + e.toString());
        }
    }
}
