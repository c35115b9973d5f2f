/*
 * Collects the constants the app shares: server endpoint strings, integer codes for media kinds,
 * log types, call states and upload state, storage folder paths, and two-letter locale codes. Most
 * endpoint strings already carry the fixed apisource, packageid and platformId query parameters.
 * Alongside the constants are a few non-final static fields that any class can read and change, so
 * their values are process-wide state rather than per-screen settings.
 */
package com.belririo.secretpro.pojos;

import android.os.Environment;

public class Constants {
    public static final String version = "2";
    public static final String Main_URL = "https://api-host.example/SecretBox/Apis/";
    public static final String ENDP_URL = "https://endpoint-host.example";
    /**
     * Query strings end with '&' so callers append their own parameters directly; the fixed
     * apisource=0 and platformId=1 match APISOURCE and PLATFORMID below.
     */
    public static final String SIGNIN_SIGNUP_API = "https://api-host.example/SecretBox/Apis/Login?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    public static final String UPDATE_SIGNIN_API = "https://api-host.example/SecretBox/Apis/UpdateSignin?apisource=0&packageid=com.belririo.secretpro&platformId=1&";

    public static final String GET_FAQ = "https://api-host.example/SecretBox/Apis/FAQ?apisource=0&packageid=com.belririo.secretpro&platformId=1&";

    public static final String PHONE_VERIFICATION = "https://api-host.example/SecretBox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    public static final String GET_CONTACTS_API = "https://api-host.example/SecretBox/Apis/GetContacts?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    public static final String GET_S3_SIZE_API = "https://api-host.example/SecretBox/Apis/gets3size?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    /**
     * Unlike the other endpoints this one has no query string, so any parameters must come from
     * the caller.
     */
    public static final String ACCEPT_CONTACTS_API = "https://api-host.example/SecretBox/Apis/AcceptContacts";

    public static final String RESTORE_PIN_CODE_API = "https://api-host.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    public static final String UPDATE_USER_API = "https://api-host.example/SecretBox/Apis/UpdateUser?apisource=0&packageid=com.belririo.secretpro&platformId=1&";

    public static final String CHECK_USER_API = "https://api-host.example/SecretBox/Apis/CheckUser?apisource=0&packageid=com.belririo.secretpro&platformId=1&";
    /**
     * String codes for whether a sign-in request is a login or a signup.
     */
    public static final String STATUS_LOGIN = "0";
    public static final String STATUS_SIGNUP = "1";
    public static final String APISOURCE = "0";
    public static final String PLATFORMID = "1";

    /**
     * Integer forms of boolean flags, for places where an int column or field holds yes or no.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final int FROM_SPLASH = 1;
    /**
     * Codes 0 to 2 for how calls from a contact are handled.
     */
    public static final int ALLOW= 0;
    public static final int MUTE= 1;
    public static final int AUTO_REPLY_WITH_MESSAGE = 2;

    /**
     * Media kind codes start at 1, so 0 is left free rather than meaning image.
     */
    public static final int IMAGE =1;
    public static final int VIDEO =2;
    public static final int AUDIO =3;
    public static final int DOCUMENT =4;
    public static final int CONTACTS =5;


    /**
     * Log type that PhoneLogPojo.deleteSMS passes to doSaveLog for moved messages.
     */
    public static final int SMS =1;

    /**
     * Upload state of a saved log: moved device logs start as NOT_UPLOADED, and logs built from
     * JSON are marked UPLOADED.
     */
    public static final int NOT_UPLOADED = 0;
    public static final int UPLOADED = 1;

    /**
     * Call status codes that moveCallLogs derives from the provider call type; 2 has no name here.
     */
    public static final int INCOMING = 0;
    public static final int OUTGOING = 1;
    public static final int HUNG_UP = 3;




    /**
     * Each path starts with '/', so it can be appended to an absolute directory path such as
     * SDCARD_PATH.
     */
    public static final String KEY_PATH="/SecretBox/";

    public static final String HIDE_IMAGE_PATH="/SecretBox/Images";
    public static final String HIDE_VIDEO_PATH="/SecretBox/Videos";
    public static final String HIDE_AUDIO_PATH="/SecretBox/Audios";
    public static final String HIDE_DOCUMENT_PATH="/SecretBox/Documents";
    public static final String HIDE_VIDEO_THUMBNAIL_PATH="/SecretBox/Thumbnails";

    /**
     * Temporary copies sit under a dot-prefixed folder, separate from the main folders above.
     */
    public static final String HIDE_TEMP_IMAGE_PATH="/SecretBox/.temp/Images";
    public static final String HIDE_TEMP_VIDEO_PATH="/SecretBox/.temp/Videos";
    public static final String HIDE_TEMP_AUDIO_PATH="/SecretBox/.temp/Audios";
    public static final String HIDE_TEMP_DOCUMENT_PATH="/SecretBox/.temp/Documents";
    public static final String HIDE_TEMP_VIDEO_THUMBNAIL_PATH="/SecretBox/.temp/Thumbnails";

    /**
     * Computed once, when the class is first initialised, so it keeps the external storage root
     * seen at that moment.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    /**
     * 10^13 bytes, which is 10 TB in decimal units. The trailing l makes this a long literal,
     * which it must be because the value exceeds int range.
     */
    public static final long TEN_TERABYTE_IN_BYTES = 10000000000000l;

    /**
     * File name prefix for files the app writes.
     */
    public static final String SBE_FILE_NAME ="SBE_";

    /**
     * Non-final static fields: their values persist for the whole process and are shared by every
     * caller.
     */
    public static int IMAGE_CURRENT_POSITION =0;
    public static String[] imageTypes;

    public static boolean IS_HIDE_IMAGE_EDITING = false;
    public static boolean IS_HIDE_VIDEO_EDITING = false;
    public static boolean IS_HIDE_AUDIO_EDITING = false;
    public static boolean IS_HIDE_DOCUMENT_EDITING = false;

    public static final String PASSWORD = "password";
    public static final int THUMBNAIL = 0;

    public static boolean isWaiting = false;

    //Language
    public static final String LOCALE_SPANISH      ="es";
    /**
     * ISO 639-1 two-letter language codes, as used to build a java.util.Locale.
     */
    public static final String LOCALE_FRENCH       ="fr";
    public static final String LOCALE_POLISH       ="pl";
    public static final String LOCALE_ITALIAN      ="it";
    public static final String LOCALE_BULGARIAN    ="bg";
    public static final String LOCALE_NORWEGIAN    ="no";
    public static final String LOCALE_DUTCH        ="nl";
    public static final String LOCALE_GREEK        ="el";
    public static final String LOCALE_DANISH        ="da";
    public static final String LOCALE_RUSSIAN        ="ru";
    public static final String LOCALE_IRISH        ="ga";
    public static final String LOCALE_SWEDISH        ="sv";
    public static final String LOCALE_PORTUGUESE        ="pt";
    public static final String LOCALE_ENGLISH        ="en";
    public static final String LOCALE_TURKISH        ="tr";
    public static final String LOCALE_ARABIC        ="ar";
    public static final String LOCALE_PERSIAN        ="fa";

}
