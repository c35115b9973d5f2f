/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file named by
 * PREFS_SETTINGS. Callers pass one of the KEY_ constants and a Context. Each setter opens an
 * editor, stores one value and commits it. Each getter returns a fixed default when the key is
 * absent.
 */
package com.belririo.secretpro.pojos;

import android.content.Context;
import android.content.SharedPreferences;

public class SBPrefPojo {

	/**
	 * Lookups use the exact string, so renaming this file name or any key below leaves values
	 * saved under the old name unreachable.
	 */
	public static final String PREFS_SETTINGS = "SBXtream";

	public static final String KEY_PASSWORD = "password";
	public static final String KEY_VCODE_PARAMS = "vcodeParams";
	public static final String KEY_LAST_LOGIN_NUMBER = "lastLoginNumber";
	public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_IS_PASSKEY_SET = "ispasskeyset";
    public static final String KEY_SUBSCRIBE_PHONE_NUMBER = "subscribePhoneNumber";
    public static final String KEY_AMAZON_FOLDER = "amazon_folder";
    public static final String KEY_IS_BACK = "isBack";
    public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
	public static final String KEY_IN_APP_PURCHASE = "inapppurchases";
	public static final String KEY_PACKAGE_ID = "packageId";
	public static final String KEY_BILLING_CHANNEL_ID = "BillingChannelId";
	public static final String KEY_PREMIUM_SDK = "isPremiumSDK";
	public static final String KEY_IS_SHOW_MY_ACCOUNT = "ShowMyAccount";
	public static final String KEY_IS_SHOW_UNSUB = "showUnsub";
	public static final String KEY_IS_SHOW_FAQ = "ShowFAQ";
	public static final String KEY_ADVERTISING_ID = "AdvertisingId";
	public static final String KEY_OTP_PARAMS = "OtpParams";
	public static final String KEY_REFERRING_LINK = "referringLink";
	public static final String KEY_SIGN_OUT = "sign_out";
	public static final String KEY_UPLOADED_FILES_SIZE = "uploaded_files_size";
	public static final String HIDE_ICON = "hide_icon";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_ADJUST_ID = "adjustid";
	public static final String KEY_CHECK_SIGN_IN = "CheckSignIn";
	public static final String KEY_IS_SECOND_TIME = "isSecondTime";
	public static final String KEY_USERID = "userId";
	public static final String KEY_AUTO_START_PERMISSION = "autoStart";
	public static final String KEY_IS_GOOGLE_WALLET_SUBSCIBED = "isGoogleWalletSub";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_FLOW_NAME = "flowName";

	/**
	 * commit writes synchronously before returning. Its boolean result is ignored, so a failed
	 * write is not reported to the caller.
	 */
	public static void setBooleanPref(String prefKey, Context context, boolean prefValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(prefKey, prefValue);
		editor.commit();
	}

	/**
	 * Returns false when the key was never set. SharedPreferences throws ClassCastException if the
	 * key holds a value of another type, so each key must always be read with the type it was
	 * written with.
	 */
	public static boolean getBooleanPref(String prefKey, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		return settings.getBoolean(prefKey, false);
	}

	public static void setIntPref(String prefKey, Context context, int prefValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(prefKey, prefValue);
		editor.commit();
	}

	/**
	 * Returns 0 for an unset key, which cannot be told apart from a stored 0.
	 */
	public static int getIntPref(String prefKey, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		return settings.getInt(prefKey, 0);
	}

	/**
	 * Passing null as prefValue removes the key in SharedPreferences, so a later getStringPref
	 * returns "".
	 */
	public static void setStringPref(String prefKey, Context context, String prefValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(prefKey, prefValue);
		editor.commit();
	}

	/**
	 * Returns "" for an unset key, the same as for a stored empty string.
	 */
	public static String getStringPref(String prefKey, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS,
				Context.MODE_PRIVATE);
		return settings.getString(prefKey, "");
	}
}
