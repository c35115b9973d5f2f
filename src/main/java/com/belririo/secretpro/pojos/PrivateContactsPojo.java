/*
 * Holds one private contact record and moves contacts between the local database and a remote
 * service. backupContacts reads every stored contact through MyDatabaseFun, writes each one into a
 * JSON object, wraps the array with the user id and account and device fields from SBPrefPojo and
 * MyAppUtility, and posts it, returning the reply text. restoreContacts goes the other way. It
 * builds a contact from each JSON object with the JSON constructor, saves only those not already
 * stored under the same name and number, and then updates the shared CloudDataActivity
 * notification. The keys the constructor reads match the keys backupContacts writes.
 */
package com.belririo.secretpro.pojos;

import android.content.Context;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.CloudDataActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateContactsPojo {
	// private variables

	private static final String TAG = "PrivateContactsPojo";

	private int Id;
	private String Number;
	private String UserName;
	private String Image;
	private int GroupId;
	private boolean IsPrivate;
	private int BlockTypeId;
	private int TempletId;
	private String PhoneContactId;
	/**
	 * isGoogle and isUploaded are int flags that default to 0. The JSON constructor sets
	 * isUploaded to Constants.UPLOADED, so restored contacts start out marked as uploaded.
	 */
	private int isGoogle = 0;
	private int isUploaded = 0;

	private boolean isMarked;

	// Empty constructor
	public PrivateContactsPojo() {

	}

	/**
	 * Reads each field from its key in order. If a key is missing or has the wrong type, the
	 * JSONException is logged: fields read before it keep their values and the rest stay at their
	 * defaults. isUploaded is set last, so in that case it stays 0.
	 */
	public PrivateContactsPojo(JSONObject obj) {
		try {
			Id = obj.getInt("Id");
			Number = obj.getString("Number");
			UserName = obj.getString("UserName");
			Image = obj.getString("Image");
			GroupId = obj.getInt("GroupId");
			IsPrivate = obj.getBoolean("IsPrivate");
			BlockTypeId = obj.getInt("BlockTypeId");
			TempletId = obj.getInt("TempletId");
			PhoneContactId = obj.getString("PhoneContactId");
			isMarked = obj.getBoolean("isMarked");
			isUploaded = Constants.UPLOADED;

		} catch (JSONException e) {
			SBLogs.e(TAG, "json conversion error. " + e.toString());
			e.printStackTrace();
		}

	}

	public boolean getIsMarked() {
		return isMarked;
	}

	public void setIsMarked(boolean isMarked) {
		this.isMarked = isMarked;
	}

	// getting ID
	public int getId() {
		return this.Id;
	}

	// setting id
	public void setId(int id) {
		this.Id = id;
	}

	public String getNumber() {
		return this.Number;
	}

	public void setNumber(String number) {
		this.Number = number;
	}

	// getting name
	public String getUserName() {
		return this.UserName;
	}

	// setting name
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getImage() {
		return this.Image;
	}

	public void setImage(String image) {
		this.Image = image;
	}

	public int getGroupId() {
		return this.GroupId;
	}

	public void setGroupId(int GroupId) {
		this.GroupId = GroupId;
	}

	/**
	 * Returns the same field as getIsPrivate.
	 */
	public boolean checkPrivate() {
		return this.IsPrivate;
	}

	public void setIsPrivate(boolean IsPrivate) {
		this.IsPrivate = IsPrivate;
	}

	public boolean getIsPrivate() {
		return this.IsPrivate;
	}

	public int getBlockTypeId() {
		return this.BlockTypeId;
	}

	public void setBlockTypeId(int BlockTypeId) {
		this.BlockTypeId = BlockTypeId;
	}

	public int getTempletId() {
		return this.TempletId;
	}

	public void setTempletId(int TempletId) {
		this.TempletId = TempletId;
	}

	public String getPhoneContactId() {
		return this.PhoneContactId;
	}

	public void setPhoneContactId(String PhoneContactId) {
		this.PhoneContactId = PhoneContactId;
	}

	public int getIsGoogle() {
		return isGoogle;
	}

	public void setIsGoogle(int isGoogle) {
		this.isGoogle = isGoogle;
	}

	public int getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * Returns the service reply as a string. It returns "" when no contacts are stored or when a
	 * JSONException occurs while the body is built. userId must parse as an int after trimming;
	 * otherwise the NumberFormatException is not caught here and reaches the caller.
	 */
	public static String backupContacts(String userId, Context context) {
		String response = "";
		ArrayList<PrivateContactsPojo> arrListContacts = MyDatabaseFun.getConInfo();

		int count = arrListContacts.size();
		if (count == 0)
		    return "";

		JSONObject contactJson = new JSONObject();
		try {
			JSONArray jsArray = new JSONArray();

			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("Id", arrListContacts.get(i).getId());
				jsonObj.put("Number", arrListContacts.get(i).getNumber());

				// The name is URL-encoded as UTF-8, so "Ann Lee" is sent as "Ann+Lee". The JSON
				// constructor reads UserName back as given, without decoding. If encoding throws,
				// this entry is sent with no UserName key and the backup goes on.
				try {
					String sText = arrListContacts.get(i).getUserName();
					String encoded = URLEncoder.encode(sText, "UTF-8");
					jsonObj.put("UserName", encoded);
				} catch (Exception e) {
					SBLogs.e(TAG, "encode UserName Exception");
				}

				// When the stored image value is the literal text "null", an empty string is sent
				// instead.
				if (arrListContacts.get(i).getImage().equals("null")) {
					jsonObj.put("Image", "");
				} else {
					jsonObj.put("Image", arrListContacts.get(i).getImage());
				}

				jsonObj.put("GroupId", arrListContacts.get(i).getGroupId());

				jsonObj.put("IsPrivate", arrListContacts.get(i).getIsPrivate());

				jsonObj.put("BlockTypeId", arrListContacts.get(i).getBlockTypeId());
				jsonObj.put("TempletId", arrListContacts.get(i).getTempletId());
				jsonObj.put("PhoneContactId", arrListContacts.get(i).getPhoneContactId());
				jsonObj.put("isMarked", arrListContacts.get(i).getIsMarked());
				jsArray.put(jsonObj);
			}
			contactJson.put("Contacts", jsArray);

			// The contact array is wrapped with the numeric user id, the saved language
			// preference, and account and device fields gathered from MyAppUtility.
			contactJson.put("UserID", Integer.parseInt(userId.trim()));
			contactJson.put(SBPrefPojo.KEY_LANGUAGE, SBPrefPojo.getStringPref(SBPrefPojo.KEY_LANGUAGE, context));

			contactJson.put("isPremium", MyAppUtility.isUserPremium(context));
			contactJson.put("isOrganic", MyAppUtility.isOrganic(context));
			contactJson.put("apisource", "0");
			contactJson.put("packageid", "com.belririo.secretpro");
			contactJson.put("platformId", "1");
			contactJson.put("isUnlocked", MyAppUtility.getPremiumSDK(context));
			contactJson.put("version", "2");
			contactJson.put("isMobSDKPremium", MyAppUtility.isMobSDKPremium(context));
			String gpsAdid = MyAppUtility.getAdvertisingID(context);
			contactJson.put("gpsAdid", gpsAdid);
			contactJson.put("model", MyAppUtility.getModel());
			contactJson.put("deviceId", MyAppUtility.getDeviceIdFromDevice(context));
			contactJson.put("subPhoneNumber", MyAppUtility.getSubscribePhoneNum(context));
			contactJson.put("loginPhoneNumber", MyAppUtility.getPhoneNum(context));
			contactJson.put("SBProName", MyAppUtility.getFlowName(context));

			String url = "https://api.example/SecretBox/Apis/AcceptContacts";
			SBLogs.e(TAG, "url :" + url);
			SBLogs.e(TAG, "contactJson: " + contactJson.toString());
			// The post and the toString on its result sit inside a block that only catches
			// JSONException, so any other exception from them passes to the caller.
			Object objResponse = HttpPostClientData.doSendHttpPost(url, contactJson);
			response = objResponse.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * If getJSONObject fails for an index, that entry is skipped and the loop goes on. An object
	 * with missing keys is still built, partly filled, by the constructor and may be saved. A
	 * contact is saved only when no stored contact has the same user name and number, so a second
	 * restore of the same array adds nothing.
	 */
	public static void restoreContacts(JSONArray contactArray, Context context) {
		boolean contactAdded = false;

		for (int n = 0; n < contactArray.length(); n++) {
			JSONObject object;
			try {
				object = contactArray.getJSONObject(n);
				PrivateContactsPojo contact = new PrivateContactsPojo(object);

				if (!MyDatabaseFun.isConAlreadySaved(contact.getUserName(), contact.getNumber())) {
					MyDatabaseFun.saveContactInfoData(contact);
					contactAdded = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Both branches post under notification id 1017, so each replaces the same notification;
		// the text says whether any new contact was added. Errors while posting through the static
		// builder and manager in CloudDataActivity are logged and not rethrown.
		if (contactAdded) {
			try{
				CloudDataActivity.notifBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
				CloudDataActivity.notifBuilder
						.setContentText(context.getString(R.string.download_contacts_successfully));
				CloudDataActivity.notifManager.notify(1017, CloudDataActivity.notifBuilder.build());
			}catch (Exception e) {
				SBLogs.e("DownloadMyContactsList: onPostExecute ",e.getMessage());
			}
		} else {
			try{
				CloudDataActivity.notifBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
				CloudDataActivity.notifBuilder
						.setContentText(context.getString(R.string.contacts_already_downloaded));
				CloudDataActivity.notifManager.notify(1017, CloudDataActivity.notifBuilder.build());
			}catch (Exception e) {
				SBLogs.e("DownloadMyContactsList: onPostExecute ",e.getMessage());
			}
		}

	}

}
