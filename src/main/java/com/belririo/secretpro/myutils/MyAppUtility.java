/*
 * Static helpers for an app that hides media files. Most methods read or write one named flag or
 * string through SBPrefPojo; the rest move files between public storage, a hidden SecretBox folder
 * tree under Constants.SDCARD_PATH, and a temporary folder. Files are hidden by encrypting them
 * with a com.facebook.crypto Crypto built from SharedPrefsManagerBackedKeyChain and a fixed
 * Entity, which writes an "SBE_"-prefixed copy and deletes the plain file. Decryption reverses
 * this and buffers the whole plaintext in memory before writing or decoding it. Folder-level
 * helpers skip .nomedia markers and pick files by that prefix, while getHiddenFilePath and
 * getPubFilePath map a media type constant to its hidden and public locations. Most file and
 * crypto methods swallow exceptions, so callers see failure only as a missing file, a null bitmap
 * or an empty list.
 */
package com.belririo.secretpro.myutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.KeyGenerator;

/**
 * Every member is static, and mutable state lives in public static fields, so every caller in the
 * process sees the same values.
 */
public class MyAppUtility {
    /**
     * Appended to the package name to form the FileProvider authority in getUriForFile, so it must
     * match the provider authority the app declares.
     */
    public static final String FILE_PROVIDER = ".provider";
    private static final String TAG = "MyAppUtility";
    public static boolean isActiveUserData = true;
    public static boolean isPremiumUserData = false;
    /**
     * Raw bytes of the assets files/skey.txt and files/iv.txt, filled by loadKeyData and
     * loadIvData; both stay null until those methods succeed.
     */
    public static byte[] sKey;
    public static byte[] iV;


    /**
     * Held statically so decryptionFileForPlayData can dismiss the dialog it showed on both its
     * normal and failure paths; each showing call replaces the reference.
     */
    private static ProgressDialog progressDialog;

    public static void setSubscribePhoneNum(Context pContext, String pPhoneNum) {
        SBPrefPojo.setStringPref("subscribePhoneNumber", pContext, pPhoneNum);
    }

    public static String getSubscribePhoneNum(Context pContext) {
        return SBPrefPojo.getStringPref("subscribePhoneNumber", pContext);
    }

    /**
     * Maps a media type to a folder suffix with a leading slash. Type 0 means thumbnails, and any
     * unknown type gives an empty string, so appending the result leaves a base path unchanged.
     * Java requires case labels to differ, so the Constants media types cannot be 0.
     */
    public static String getMediaFolder(int type) {
        String folder;
        switch (type) {
            case 0:
                folder = "/Thumbnails";
                break;
            case Constants.IMAGE:
                folder = "/Images";
                break;
            case Constants.VIDEO:
                folder = "/Videos";
                break;
            case Constants.AUDIO:
                folder = "/Audios";
                break;
            case Constants.DOCUMENT:
                folder = "/Documents";
                break;
            default:
                folder = "";
                break;
        }
        return folder;
    }


    public static void setVCodeParam(Context pContext, String pVCodeParam) {
        SBPrefPojo.setStringPref("vcodeParams", pContext, pVCodeParam);
    }

    public static String getVCodeParam(Context pContext) {
        return SBPrefPojo.getStringPref("vcodeParams", pContext);
    }

    public static void setOTPParam(Context pContext, String pOTPParam) {
        SBPrefPojo.setStringPref("OtpParams", pContext, pOTPParam);
    }

    public static String getOTPParam(Context pContext) {
        return SBPrefPojo.getStringPref("OtpParams", pContext);
    }

    public static void savePremissionSDK(Context pContext, boolean mPremium) {
        SBPrefPojo.setBooleanPref("isPremiumSDK", pContext, mPremium);
    }

    public static void saveInAppPurchs(Context pContext, boolean mPremium) {
        SBPrefPojo.setBooleanPref("inapppurchases", pContext, mPremium);
    }

    public static void setReferringLink(Context pContext, String pReferringLink) {
        SBPrefPojo.setStringPref("referringLink", pContext, pReferringLink);
    }

    public static String getReferringLink(Context pContext) {
        return SBPrefPojo.getStringPref("referringLink", pContext);
    }

    /**
     * Premium means either the stored SDK flag or the wallet subscription flag is set. Any
     * exception while reading them, such as unboxing a null Boolean, is reported as not premium.
     */
    public static boolean isUserPremium(Context pContext) {
        try {
            return getPremiumSDK(pContext) || MyAppUtility.isGoogleWalletSub(pContext);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unboxes the Boolean from getPremiumSDK directly, so unlike isOrganic it has no null check.
     */
    public static boolean isMobSDKPremium(Context pContext) {
        if (getPremiumSDK(pContext)) {
            return true;
        }
        return false;
    }

    /**
     * Organic means neither the SDK premium flag nor the in-app purchase flag is true. The null
     * checks guard the unboxing, so a null value counts as false.
     */
    public static boolean isOrganic(Context pContext) {

        if (getPremiumSDK(pContext) != null && getPremiumSDK(pContext)) {
            return false;
        } else if (getInAppPurchas(pContext) != null && getInAppPurchas(pContext)) {
            return false;
        }
        return true;
    }


    /**
     * Depends only on the isDeeplinkUser flag, which processAdjustParams sets when a deep link
     * carries a flow name.
     */
    public static String getUTMMedium(Context pContext) {

        if (isDeeplinkUser(pContext)) {
            return "Deeplink";
        }
        return "NoDeeplink";
    }

    public static String getFlowName(Context pContext) {
        return SBPrefPojo.getStringPref("flowName", pContext);
    }

    public static void setFlowName(Context pContext, String pFlowName) {
        SBPrefPojo.setStringPref("flowName", pContext, pFlowName);
    }

    /**
     * Prefers the cached packageId preference and falls back to the context only when the cache is
     * null or empty. The fallback result is cached for later calls. A null context or any
     * exception yields an empty string and caches nothing.
     */
    public static String getPackageName(Context pContext) {
        String mPackageName = getPackageID(pContext);
        if (mPackageName != null && !mPackageName.isEmpty()) {
            return mPackageName;
        }
        try {
            if (pContext != null) {
                mPackageName = pContext.getPackageName();
                setPackageID(pContext, mPackageName);
                return mPackageName;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static void setPackageID(Context pContext, String pPackageId) {
        SBPrefPojo.setStringPref("packageId", pContext, pPackageId);
    }

    public static String getPackageID(Context pContext) {
        return SBPrefPojo.getStringPref("packageId", pContext);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Both values are fixed constants; nothing here reads the build configuration.
     */
    public static int getTypeOfBuild() {
        return 1;
    }

    public static int getAppVersionCode() {
        return 1;
    }

    /**
     * Spaces are stripped, so a model reported as "Model X 1" comes back as "ModelX1".
     */
    public static String getModel() {
        return Build.MODEL.replace(" ", "");
    }

    public static void setDeviceID(Context pContext, String pDeviceId) {
        SBPrefPojo.setStringPref("deviceId", pContext, pDeviceId);
    }

    public static String getDeviceID(Context pContext) {
        return SBPrefPojo.getStringPref("deviceId", pContext);
    }

    /**
     * Returns the cached id when it is non-empty, otherwise reads ANDROID_ID and caches it if it
     * is non-empty. A null ANDROID_ID caches and returns an empty string. An empty one is returned
     * without being cached, so the next call queries the device again.
     */
    public static String getDeviceIdFromDevice(Context pContext) {
        String mDeviceId = getDeviceID(pContext);
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            return mDeviceId;
        }
        mDeviceId = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            setDeviceID(pContext, mDeviceId);
            return mDeviceId;
        }
        if (mDeviceId == null) {
            setDeviceID(pContext, "");
            return "";
        }
        return mDeviceId;

    }

    public static void setSecondTime(Context pContext, boolean mSecondTime) {
        SBPrefPojo.setBooleanPref("isSecondTime", pContext, mSecondTime);
    }

    public static boolean isSecondTime(Context pContext) {
        return SBPrefPojo.getBooleanPref("isSecondTime", pContext);
    }

    public static Boolean getPremiumSDK(Context pContext) {
        return SBPrefPojo.getBooleanPref("isPremiumSDK", pContext);
    }

    /**
     * Records attribution from a deep-link URI, but only for users who are not already premium.
     * SBProName equal to inAppPurchases marks an in-app purchase flow. Any other non-empty value
     * becomes the flow name and clears the in-app flag. An empty value changes nothing. A missing
     * parameter makes equals throw inside the try, which is swallowed, so every preference stays
     * as it was.
     */
    public static void processAdjustParams(Context pContext, Uri pUri) {
        try {
            if(!isUserPremium(pContext)) {
                if (pUri.getQueryParameter("SBProName").equals("inAppPurchases")) {
                    saveInAppPurchs(pContext, true);
                    // The whole URI is URL-encoded as UTF-8 before storing, so a query like "?a=b"
                    // is kept as "%3Fa%3Db" and must be decoded by whoever reads it.
                    setReferringLink(pContext, URLEncoder.encode(pUri.toString(), "UTF-8"));
                    setFlowName(pContext, "inAppPurchases");
                    setDeeplinkUser(pContext, true);
                } else if (!pUri.getQueryParameter("SBProName").equals("")) {
                    setFlowName(pContext, pUri.getQueryParameter("SBProName"));
                    setDeeplinkUser(pContext, true);
                    setReferringLink(pContext, URLEncoder.encode(pUri.toString(), "UTF-8"));
                    saveInAppPurchs(pContext, false);
                }
            }
        } catch (Exception e) {

        }
    }

    public static void setAdjustId(Context pContext, String pDeviceId) {
        SBPrefPojo.setStringPref("adjustid", pContext, pDeviceId);
    }

    public static String getAdjustId(Context pContext) {
        return SBPrefPojo.getStringPref("adjustid", pContext);
    }

    public static void setDeeplinkUser(Context pContext, boolean pDeeplinkUser) {
        SBPrefPojo.setBooleanPref("isDeeplinkUser", pContext, pDeeplinkUser);
    }

    public static boolean isDeeplinkUser(Context pContext) {
        return SBPrefPojo.getBooleanPref("isDeeplinkUser", pContext);
    }

    public static String getLastLoginPhoneNum(Context pContext) {
        return SBPrefPojo.getStringPref("lastLoginNumber", pContext);
    }

    public static void setLastLoginPhoneNum(Context pContext, String pNumber) {
        SBPrefPojo.setStringPref("lastLoginNumber", pContext, pNumber);
    }

    public static String getPwd(Context pContext) {
        return SBPrefPojo.getStringPref("password", pContext);
    }

    public static void savePwd(Context pContext, String pPwd) {
        SBPrefPojo.setStringPref("password", pContext, pPwd);
    }

    public static boolean isPwdkeySet(Context pContext) {
        return SBPrefPojo.getBooleanPref("ispasskeyset", pContext);
    }

    public static void setPwdKey(Context pContext, boolean pPwd) {
        SBPrefPojo.setBooleanPref("ispasskeyset", pContext, pPwd);
    }

    /**
     * Both this getter and savePhoneNum below use the key user_email, so they share that entry
     * with any other code using the same key.
     */
    public static String getPhoneNum(Context pContext) {
        return SBPrefPojo.getStringPref("user_email", pContext);
    }

    public static void savePhoneNum(Context pContext, String pPhone) {
        SBPrefPojo.setStringPref("user_email", pContext, pPhone);
    }

    public static void saveUserId(Context pContext, int userId) {
        SBPrefPojo.setIntPref("userId", pContext, userId);
    }

    public static int getUserIdData(Context pContext) {
        return SBPrefPojo.getIntPref("userId", pContext);
    }

    public static Boolean isShowUnSub(Context pContext) {
        return SBPrefPojo.getBooleanPref("showUnsub", pContext);
    }

    public static void setIsShowUnSub(Context pContext, boolean showun) {
        SBPrefPojo.setBooleanPref("showUnsub", pContext, showun);
    }

    public static Boolean isShowMyAc(Context pContext) {
        return SBPrefPojo.getBooleanPref("ShowMyAccount", pContext);
    }

    public static void setIsShowMyAc(Context pContext, boolean showmyac) {
        SBPrefPojo.setBooleanPref("ShowMyAccount", pContext, showmyac);
    }

    public static Boolean getInAppPurchas(Context pContext) {
        return SBPrefPojo.getBooleanPref("inapppurchases", pContext);
    }

    public static Boolean isLogIn(Context pContext) {
        return SBPrefPojo.getBooleanPref("CheckSignIn", pContext);
    }

    public static void setLogIn(Context pContext, boolean mCheckLogin) {
        SBPrefPojo.setBooleanPref("CheckSignIn", pContext, mCheckLogin);
    }

    public static void setBillingChannelId(Context pContext, String pChannelId) {
        SBPrefPojo.setStringPref("BillingChannelId", pContext, pChannelId);
    }

    public static String getBillingChannelId(Context pContext) {
        return SBPrefPojo.getStringPref("BillingChannelId", pContext);
    }

    public static Boolean getShowFAQ(Context pContext) {
        return SBPrefPojo.getBooleanPref("ShowFAQ", pContext);
    }

    public static void setShowFAQ(Context pContext, boolean showFAQ) {
        SBPrefPojo.setBooleanPref("ShowFAQ", pContext, showFAQ);
    }

    public static String getAdvertisingID(Context pContext) {
        return SBPrefPojo.getStringPref("AdvertisingId", pContext);
    }

    public static void setAdvertisingID(Context pContext, String pId) {
        SBPrefPojo.setStringPref("AdvertisingId", pContext, pId);
    }

    public static String getAmazonFolder(Context pContext) {
        return SBPrefPojo.getStringPref("amazon_folder", pContext);
    }

    /**
     * Returns false when the service is missing or there is no active network; a network that is
     * still connecting counts as online.
     */
    public static boolean isOnline(final Context pContext) {

        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        return false;
    }



    /**
     * A null dialog or one that is not showing is left alone, so this can be called
     * unconditionally during teardown.
     */
    public static void dismissDialog(Dialog pDialog) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * The neutral OK button has a null listener, so pressing it only closes the dialog.
     * Concatenating with "" turns a null reason into the literal text null instead of failing.
     */
    public static void showAlert(Context pContext, String title,
                                String pReason) {
        AlertDialog.Builder mAlertDialog;
        mAlertDialog = new AlertDialog.Builder(pContext);
        mAlertDialog.setTitle(title); //title here.
        mAlertDialog.setMessage(pReason + ""); //body message here.
        mAlertDialog.setNeutralButton(pContext.getString(R.string.ok), null); //ok button
        AlertDialog alert = mAlertDialog.create();
        alert.show();
    }

    /**
     * Returns everything after the last slash, e.g. "/a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf gives -1 and the whole string is returned. A null path throws.
     */
    public static String getFileNameFrmPath(String path) {
        if (path.length() > 0) {
            return path.substring(path.lastIndexOf("/") + 1);
        } else {
            return "";
        }
    }

    /**
     * Treats the input as epoch milliseconds and formats it in the device's default time zone as
     * abbreviated month, day, four-digit year and 12-hour time with AM/PM. Non-numeric input is
     * returned unchanged, not rejected.
     */
    public static String getFormatDate(String strDate) {
        long timestamp;
        try {
            timestamp = Long.parseLong(strDate);
        } catch (Exception e) {
            return strDate;
        }
        Date lastModDate = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.ENGLISH);
        return sdf.format(lastModDate);
    }

    /**
     * Returns null for a null array (the exception is caught) and for bytes BitmapFactory cannot
     * decode.
     */
    public static Bitmap bytesToBitmapdata(byte[] imagedata) {
        Bitmap mBitmap;
        try {
            mBitmap = BitmapFactory.decodeByteArray(
                    imagedata, 0, imagedata.length);
        } catch (Exception e) {
            mBitmap = null;
        }
        return mBitmap;
    }


    /**
     * FileOutputStream truncates an existing file, so the target is replaced, not appended to. The
     * parent folder must already exist or the constructor throws.
     */
    public static void writeFileData(byte[] filedata, String filepath) throws IOException {
        FileOutputStream stream = new FileOutputStream(filepath);
        stream.write(filedata);
        stream.close();
    }


    /**
     * Inverse of BitMapToStr: Base64 text is decoded to bytes and then to a bitmap, and any
     * failure in either step yields null.
     */
    public static Bitmap stringToBitmap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect. DEFAULT Base64 flags insert line
     * breaks, and stringToBitmap decodes them with the same flags.
     */
    public static String BitMapToStr(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    /**
     * Extracts a MINI_KIND frame from the video at pPath and saves it as JPEG at pFileNewPath. A
     * failed extraction is logged and leaves mBitmap null.
     */
    public static void saveVideoThumbnail(String pPath, String pFileNewPath) {
        Bitmap mBitmap = null;
        try {
            mBitmap = ThumbnailUtils.createVideoThumbnail(pPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            SBLogs.e(TAG, "ThumbnailUtils.createVideoThumbnail Exception: " + e.toString());
        }

        // Save the thumbnail to a local file
        File mFileNew = new File(pFileNewPath);

        // The old file is removed first. If no bitmap was made, compress throws, which is caught
        // and printed, and the newly opened target holds no image data.
        if (mFileNew.exists()) {
            mFileNew.delete();
        }
        try {
            FileOutputStream mFileOutputStream = new FileOutputStream(mFileNew);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, mFileOutputStream);
            mFileOutputStream.flush();
            mFileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses pFrom only for file names. Each SBE_ file's same-named copy in the hidden folder for
     * folder_type is decrypted into Constants.SDCARD_PATH + pTo. The output keeps the SBE_ prefix,
     * and the encrypted file stays because delete is false. pTo is created with a .nomedia marker
     * first.
     */
    public static void decryptFileFrmGivenDirectory(String pFrom, String pTo, int folder_type, Context context) {

        File file = null;
        createDirectory(pTo);
        file = new File(pFrom);

        try {
            File[] files = file.listFiles();
            if (files != null) {
                for (File mFile : files) {
                    if (mFile.isFile() && !mFile.getName().contains(".nomedia")) {
                        if (mFile.getName().startsWith("SBE_")) {
                            decryptionFileData(Constants.SDCARD_PATH + pTo + "/" + mFile.getName(), getHiddenFilePath(folder_type, mFile.getName()), context, false);

                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns null, not an empty array, when the list is null or empty, so callers must check for
     * null.
     */
    public static String[] arrayListToStrArray(List<String> lst) {
        String[] strArr = null;
        if (lst != null && lst.size() > 0) {
            strArr = new String[lst.size()];
            for (int index = 0; index < lst.size(); index++) {
                strArr[index] = lst.get(index);
            }
        }
        return strArr;
    }

    /**
     * A path already containing the external storage root is used as-is; otherwise it is treated
     * as relative to that root. A .nomedia file is always ensured, so media scanners skip the
     * folder even when it already existed.
     */
    public static void createDirectory(String foldername) {
        File folder;
        if (foldername.contains(Environment.getExternalStorageDirectory().toString())) {
            folder = new File(foldername);
        } else {
            folder = new File(Environment.getExternalStorageDirectory().toString() + foldername);

        }

        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            SBLogs.d("DIRECTORY CHECK", "direcory exists aready");
        }
        File noMediaFile = new File(folder, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                SBLogs.e("DIRECTORY CHECK", "problem creating nomedia");
            }

        }
    }

    /**
     * Recursively mirrors source into target, creating folders as needed, and encrypts each file
     * rather than copying it. Every exception, including the IOException thrown for a folder that
     * cannot be made and a null child listing, is caught here, so callers never see one despite
     * the throws clause.
     */
    public static void copyDirectAndEncryptFile(File source, File target, Context context) throws IOException {
        if (source.getName().contains(".nomedia")) {
            return;
        }
        try {
            if (source.isDirectory()) {

                if (!target.exists()) {
                    if (!target.mkdirs())
                        throw new IOException("Cannot create dir " + target.getAbsolutePath());
                }

                String[] children = source.list();
                for (int i = 0; i < children.length; i++) {
                    copyDirectAndEncryptFile(new File(source, children[i]),
                            new File(target, children[i]), context);
                }

            } else {
                File parent = target.getParentFile();
                if (parent != null) {
                    if (!parent.exists())
                        if (!parent.mkdirs())
                            throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                }

                // The encrypted copy is named after the target with SBE_ in front, e.g. target
                // /x/a.jpg gives /x/SBE_a.jpg. encryptionFileData then deletes the source file, so
                // this moves rather than copies.
                cryptoEncryptionData(source.getAbsolutePath(), target.getParent() + "/SBE_" + target.getName(), context);

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Broadcasts a media-mounted event for the external storage root to prompt a rescan; any
     * exception from sending it is swallowed.
     */
    public static void refreshGallery(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {

        }
    }

    /**
     * Returns true whenever the file existed, whatever delete() reports, and false when it was
     * absent or an exception occurred.
     */
    public static boolean deleteFileData(String path) {

        try {
            File fdelete = new File(path);
            if (fdelete.exists()) {
                fdelete.delete();
                return true;
            }
        } catch (Exception e) {


        }
        return false;
    }

    /**
     * Uses strict greater-than and integer division, so 1024 gives "1024 B", 1536 gives "1 KB" and
     * 1610612736 gives "1 GB", with fractions dropped.
     */
    public static String formatFileSize(long fileLen) {
        String size = "";
        if (fileLen > 1024 * 1024 * 1024) {
            size = String.valueOf(fileLen / (1024 * 1024 * 1024)) + " GB";
        } else if (fileLen > 1024 * 1024) {
            size = String.valueOf(fileLen / (1024 * 1024)) + " MB";
        } else if (fileLen > 1024) {
            size = String.valueOf(fileLen / (1024)) + " KB";
        } else {
            size = String.valueOf(fileLen) + " B";
        }
        return size;
    }


    /**
     * Allocates the file length cast to int and loops because a single read may return fewer bytes
     * than asked. The loop stops when the buffer is full or the stream ends.
     */
    public static byte[] fileToBytesData(File file) throws NullPointerException, IOException {
        if (file == null) {
            throw new NullPointerException("Not Found");
        }
        byte[] bytes = new byte[(int) file.length()];
        InputStream is = new FileInputStream(file);
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length
                - offset)) >= 0) {
            offset += numRead;
        }
        is.close();
        return bytes;
    }

    /**
     * Lists pPath for names but encrypts the same-named file in the hidden folder for folderType,
     * so pPath is expected to be that folder. Each plain file X becomes SBE_X and X is deleted.
     * Files already prefixed SBE_ are skipped, so repeated runs do not encrypt twice.
     */
    public static void encryptFileFrmGivenDirectory(String pPath, int folderType, Context context) {

        File file = new File(pPath);
        try {
            File[] files = file.listFiles();

            if (files != null) {
                for (File mFile : files) {
                    if (mFile.isFile() && !mFile.getName().contains(".nomedia")) {
                        if (!mFile.getName().startsWith("SBE_")) {
                            String encryptedName = "SBE_" + mFile.getName();
                            encryptionFileData(getHiddenFilePath(folderType, mFile.getName()), getHiddenFilePath(folderType, encryptedName), context);

                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds one SecretFilePojo per non-.nomedia file, with its public path, size, unit, duration
     * and, for videos, the expected temp thumbnail path. pTempPath is created first. Any exception
     * ends the loop but still returns the files already added.
     */
    public static ArrayList<SecretFilePojo> listArrayFileFrmGivenDirectory_Video(String pPath, int folderType, Context context, String pTempPath, String pFileName) {
        File f = null;
        f = new File(pPath);
        createDirectory(pTempPath);
        ArrayList<SecretFilePojo> mFilelist = new ArrayList<SecretFilePojo>();
        try {
            File[] files = f.listFiles();
            if (files != null) {
                for (File sdCardFile : files) {
                    if (sdCardFile.isFile()) {
                        SecretFilePojo mFilePojo = new SecretFilePojo();
                        String sdCardFileName = sdCardFile.getName();
                        String mPublicFilePath = getPubFilePath(folderType, sdCardFileName);
                        if (!sdCardFileName.contains(".nomedia")) {
                            String filelength = "" + sdCardFile.length();
                            // getCalculatedSize returns a number and a unit; if the first element
                            // does not parse as an int, the exception ends the whole listing.
                            String mMemoryType[] = SecretFilePojo.getCalculatedSize(filelength);
                            int len = Integer.parseInt(mMemoryType[0]);
                            String mEndBytes = mMemoryType[1];
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            mediaMetadataRetriever.release();
                            String strDuration = SecretFilePojo.getCalculatedDuration(duration);
                            String pThumbnailPath = "";
                            if (folderType == Constants.VIDEO) {
                                // Swaps the extension for .png, e.g. "clip.mp4" gives "clip.png".
                                // A name without a dot makes substring throw, which ends the
                                // listing.
                                String pNewFileName = sdCardFileName.substring(0, sdCardFileName.lastIndexOf('.')) + ".png";
                                pThumbnailPath = Constants.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + pNewFileName;
                            }
                            mFilePojo.setFilename(sdCardFileName);
                            mFilePojo.setNewFilename(sdCardFileName);
                            mFilePojo.setUrl(mPublicFilePath);
                            mFilePojo.setMediaType(folderType);
                            mFilePojo.setSize(len);
                            mFilePojo.setStrDuration(strDuration);
                            mFilePojo.setStrMemoryType(mEndBytes);
                            mFilePojo.setThumbnail(pThumbnailPath);
                            mFilelist.add(mFilePojo);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return mFilelist;
    }

    /**
     * Maps a media type to a public storage folder plus filename, defaulting to Pictures for
     * unknown types. Before KitKat, DIRECTORY_DOCUMENTS does not exist, so a literal Documents
     * folder under the storage root is used instead.
     */
    public static String getPubFilePath(int mFolderType, String filename) {
        String mFolderName = "";
        if (mFolderType == Constants.IMAGE) {
            mFolderName = Environment.DIRECTORY_PICTURES;
        } else if (mFolderType == Constants.VIDEO) {
            mFolderName = Environment.DIRECTORY_MOVIES;
        } else if (mFolderType == Constants.AUDIO) {
            mFolderName = Environment.DIRECTORY_MUSIC;
        } else if (mFolderType == Constants.DOCUMENT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return Environment.getExternalStorageDirectory() + "/Documents/" + filename;
            mFolderName = Environment.DIRECTORY_DOCUMENTS;
        } else {
            mFolderName = Environment.DIRECTORY_PICTURES;
        }
        return Environment.getExternalStoragePublicDirectory(mFolderName).toString() + "/" + filename;
    }


    /**
     * Deletes children depth-first, then the folder itself, and returns only whether that last
     * delete succeeded. A null listing returns true without deleting the folder. A missing folder
     * returns false.
     */
    public static boolean deleteDirec(File folderName) {
        if (folderName.exists()) {
            File[] files = folderName.listFiles();
            if (files == null)
                return true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirec(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (folderName.delete());
    }

    /**
     * tempPath is resolved against the external storage root; any exception is swallowed.
     */
    public static void deleteTempDirec(String tempPath) {

        try {
            deleteDirec(new File(Environment.getExternalStorageDirectory().getPath(), tempPath));
        } catch (Exception e) {

        }

    }

    /**
     * Treats available() as the full asset size and fills the buffer with one read. Any failure
     * leaves sKey unchanged and is silent.
     */
    public static void loadKeyData(Context context) {
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open("files/skey.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            sKey = buffer;
        } catch (Exception e) {

        }
    }

    /**
     * Same loading steps as loadKeyData, but failures are logged and iV keeps its previous value.
     */
    public static void loadIvData(Context context) {
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open("files/iv.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            iV = buffer;
        } catch (Exception e) {
            SBLogs.e(TAG, "loadIvData Exception: " + e.toString());
        }
    }

    /**
     * Builds a Crypto and checks isAvailable, then discards it either way. This method keeps no
     * result or state and reports nothing to the caller.
     */
    public static void initializeCryptoData(Context context) {
        try {
            // Creates a new Crypto object with default implementations of a key chain
            // and crypto library
            SharedPrefsManagerBackedKeyChain keyChain = new SharedPrefsManagerBackedKeyChain(context);

            Crypto crypto = new Crypto(keyChain, new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                return;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same listing as the video variant, but without a thumbnail path and with duration fixed at
     * "0". Any exception returns the files collected so far.
     */
    public static ArrayList<SecretFilePojo> listArrayFileFrmGivenDirectory(String pPath, int folderType) {
        File f = null;
        f = new File(pPath);
        ArrayList<SecretFilePojo> mFilelist = new ArrayList<SecretFilePojo>();
        try {
            File[] files = f.listFiles();
            if (files != null) {
                for (File sdCardFile : files) {
                    if (sdCardFile.isFile()) {
                        SecretFilePojo mFilePojo = new SecretFilePojo();
                        String sdCardFileName = sdCardFile.getName();
                        String mPublicFilePath = getPubFilePath(folderType, sdCardFileName);
                        if (!sdCardFileName.contains(".nomedia")) {
                            String filelength = "" + sdCardFile.length();
                            String mMemoryType[] = SecretFilePojo.getCalculatedSize(filelength);
                            int len = Integer.parseInt(mMemoryType[0]);
                            String mEndBytes = mMemoryType[1];

                            mFilePojo.setFilename(sdCardFileName);
                            mFilePojo.setNewFilename(sdCardFileName);
                            mFilePojo.setUrl(mPublicFilePath);
                            mFilePojo.setMediaType(folderType);
                            mFilePojo.setSize(len);
                            mFilePojo.setStrDuration("0");
                            mFilePojo.setStrMemoryType(mEndBytes);
                            mFilelist.add(mFilePojo);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return mFilelist;
    }

    /**
     * Reads the whole plain file into memory and writes it through a cipher stream to
     * outputfilepath. If the native library is unavailable, it returns with nothing written and
     * the source untouched.
     */
    public static void encryptionFileData(String filepath, String outputfilepath, Context context) {

        try {


            File mFile = new File(filepath);
            String mFolderPath = outputfilepath.substring(0, outputfilepath.lastIndexOf('/'));
            File mFileDest = new File(outputfilepath);

            // Creates a new Crypto object with default implementations of a key chain
            // and crypto library
            SharedPrefsManagerBackedKeyChain keyChain = new SharedPrefsManagerBackedKeyChain(context);
            Crypto crypto = new Crypto(keyChain, new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                return;
            }
            // The Entity string is bound into the ciphertext. Every decryption method here uses
            // the same "password" entity, and changing it on one side makes stored files
            // unreadable.
            OutputStream cryptoStream = crypto.getCipherOutputStream(
                    new BufferedOutputStream(new FileOutputStream(mFileDest)),
                    new Entity("password"));
            byte[] bytesData = fileToBytesData(mFile);

            cryptoStream.write(bytesData);
            // Closing finishes the cipher stream and flushes the buffer. The source is deleted
            // only after that, so any earlier exception keeps the plain file, possibly beside a
            // partial output.
            cryptoStream.close();
            mFile.delete();
        } catch (Exception ex) {

        }
    }

    /**
     * Decrypts the file fully into memory and decodes it as a bitmap; any failure, including a
     * file that is not valid ciphertext, returns null.
     */
    public static Bitmap decryptionFileForShowData(String encryptedFileName, Context context) {
        Bitmap mBitmap = null;
        try {


            Crypto crypto = new Crypto(
                    new SharedPrefsManagerBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            File fileToDecrypt = new File(encryptedFileName);
            InputStream fileStream = crypto.getCipherInputStream(
                    new FileInputStream(fileToDecrypt),
                    new Entity("password"));
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // Whole megabytes, e.g. 157286400 bytes gives 150. Every chunk read is appended
            // whatever the size, so the full plaintext is held in memory.
            int fileSizeInMb = (int) (fileToDecrypt.length() / 1024 / 1024);

            while ((nRead = fileStream.read(data)) != -1) {
                if (fileSizeInMb > 150) {
                    if (nRead == -1) {
                        break;
                    } else {
                        byteBuffer.write(data, 0, nRead);
                    }
                } else {
                    byteBuffer.write(data, 0, nRead);
                }
            }

            fileStream.close();
            byte[] byteData = byteBuffer.toByteArray();
            mBitmap = bytesToBitmapdata(byteData);
        } catch (Exception ex) {

        }
        return mBitmap;
    }

    /**
     * Argument order is output first, then input. Decrypts inputfilepath fully in memory, writes
     * it to outputfilepath and deletes the encrypted file when delete is true. An IOException
     * while reading is printed, and whatever was buffered is still written.
     */
    public static void decryptionFileData(String outputfilepath, String inputfilepath, Context context, boolean delete) {
        try {


            Crypto crypto = new Crypto(
                    new SharedPrefsManagerBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            File fileToDecrypt = new File(inputfilepath);
            InputStream fileStream = crypto.getCipherInputStream(
                    new FileInputStream(fileToDecrypt),
                    new Entity("password"));
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            try {
                int fileSizeInMb = (int) (fileToDecrypt.length() / 1024 / 1024);

                while ((nRead = fileStream.read(data)) != -1) {
                    if (fileSizeInMb > 150) {
                        if (nRead == -1) {
                            break;
                        } else {
                            byteBuffer.write(data, 0, nRead);
                        }
                    } else {
                        byteBuffer.write(data, 0, nRead);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            fileStream.close();
            byte[] byteData = byteBuffer.toByteArray();
            writeFileData(byteData, outputfilepath);
            if (delete) {
                fileToDecrypt.delete();
            }
        } catch (Exception ex) {
            SBLogs.e(TAG, "decryptionFileData Exception: " + ex.toString());
            // Fallback for any earlier failure, such as a file that was never encrypted: it
            // creates the output folder and copies the input bytes unchanged, then honours delete
            // the same way.
            try {

                File f2 = new File(outputfilepath).getParentFile();
                if (f2 != null) {
                    if (!f2.exists()) {
                        f2.mkdirs();
                    }
                }
                InputStream in = new FileInputStream(inputfilepath);
                OutputStream out = new FileOutputStream(outputfilepath);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
                File file = new File(inputfilepath);
                if (delete) {
                    file.delete();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Optionally shows a blocking progress dialog, decrypts inputfilepath to outputfilepath, makes
     * a video thumbnail if needed, then opens uri with mimeType in a viewer. uri is used as given,
     * so it should point to the decrypted output.
     */
    public static void decryptionFileForPlayData(String outputfilepath, String inputfilepath, Context context, Uri uri, String mimeType, boolean isToShow, String fileName, int type) {
        try {
            if (isToShow) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            try {
                Crypto crypto = new Crypto(
                        new SharedPrefsManagerBackedKeyChain(context),
                        new SystemNativeCryptoLibrary());

                File file = new File(outputfilepath);
                File fileToDecrypt = new File(inputfilepath);
                InputStream fileStream = crypto.getCipherInputStream(
                        new FileInputStream(fileToDecrypt),
                        new Entity("password"));
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int nRead;
                byte[] data = new byte[1024];
                int fileSizeInMb = (int) (fileToDecrypt.length() / 1024 / 1024);

                while ((nRead = fileStream.read(data)) != -1) {
                    if (fileSizeInMb > 150) {
                        if (nRead == -1)
                            break;
                        else
                            byteBuffer.write(data, 0, nRead);
                    } else {
                        byteBuffer.write(data, 0, nRead);
                    }
                }
                fileStream.close();
                byte[] byteData = byteBuffer.toByteArray();
                writeFileData(byteData, outputfilepath);
                // A fileName without a dot throws here. That exception is not one of the three
                // caught below, so it reaches the outer catch, which dismisses the dialog and
                // skips opening the viewer.
                String pNewFileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".png";
                // A thumbnail is generated only for videos without an encrypted one yet. It is
                // written to the temp folder and then encrypted into Thumbnails, which deletes the
                // temp copy.
                if (type == Constants.VIDEO && !new File(Constants.SDCARD_PATH + "/SecretBox/Thumbnails/" + pNewFileName).isFile()) {
                    saveVideoThumbnail(outputfilepath, Constants.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + pNewFileName);
                    cryptoEncryptionData(Constants.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + pNewFileName, Constants.SDCARD_PATH + "/SecretBox/Thumbnails/" + pNewFileName, context);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (CryptoInitializationException e) {
                e.printStackTrace();
            } catch (KeyChainException e) {
                e.printStackTrace();
            }

            // Reached after IO or crypto failures too, so the viewer may open a missing or partial
            // file.
            if (isToShow) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Each app that can handle the intent gets read and write access to uri, so
                    // whichever viewer the user picks can open a FileProvider uri. If no app
                    // matches, the ActivityNotFoundException is ignored.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        } catch (Exception ex) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public static void setGoogleWalletSub(Context pContext, boolean pSubscribed) {
        SBPrefPojo.setBooleanPref("isGoogleWalletSub", pContext, pSubscribed);
    }

    public static boolean isGoogleWalletSub(Context pContext) {
        return SBPrefPojo.getBooleanPref("isGoogleWalletSub", pContext);
    }

    /**
     * Wrapper around encryptionFileData that adds one more catch; all of its effects, including
     * deleting the source, are unchanged.
     */
    public static void cryptoEncryptionData(String filepath, String outputfilepath, Context context) {
        try {
            encryptionFileData(filepath, outputfilepath, context);
        } catch (Exception ex) {

        }

    }

    /**
     * Returns the decoded bitmap or null; the inner method already catches its own failures.
     */
    public static Bitmap cryptoDecryptionForShowData(String filepath, Context context) {
        try {
            return decryptionFileForShowData(filepath, context);
        } catch (Exception ex) {

        }
        return null;
    }

    public static void cryptoDecryptionForPlay(String outputfilepath, String inputfilepath, Context context, Uri uri, String mimeType, boolean isToShow, String fileName, int type) {
        try {
            decryptionFileForPlayData(outputfilepath, inputfilepath, context, uri, mimeType, isToShow, fileName, type);
        } catch (Exception e) {

        }
    }

    /**
     * Always deletes the encrypted input after decrypting, and after the raw-copy fallback as
     * well.
     */
    public static void cryptoDecryption(String outputfilepath, String inputfilepath, Context context) {
        try {
            decryptionFileData(outputfilepath, inputfilepath, context, true);
        } catch (Exception ex) {

        }
    }

    /**
     * Each call makes a new random 256-bit AES key of 32 bytes, so results differ every time. It
     * returns null if the AES algorithm is not available.
     */
    public static byte[] getKey() {
        byte[] key = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            key = keyGen.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /*==============================================================================================
   * Removes the given image file from the media store.
   *
   *=============================================================================================*/
    public static void removeImagesFromMediaScanner(Context context,String filePath) {
        // Deletes rows whose DATA column equals filePath exactly, so a path with different form or
        // case matches nothing; the row count is discarded.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
    }

    /*==============================================================================================
       * Removes the given video file from the media store.
       *
       *=============================================================================================*/
    public static void removeVideoFromMediaScanner(Context context,String filePath) {
        // Uses the same exact-path match as the image variant, against the video table.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{filePath});
    }

    /*==============================================================================================
       * Removes the given audio file from the media store.
       *
       *=============================================================================================*/
    public static void removeAudioFromMediaScanner(Context context,String filePath) {
        // Uses the same exact-path match against the audio table.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{filePath});
    }


    /**
     * Builds the hidden SecretBox path for a media type, with type 0 meaning thumbnails. An
     * unknown type returns an empty string, not a path, so callers that create or open the result
     * must check for it.
     */
    public static String getHiddenFilePath(int type, String fileName) {
        String folderPath = "";
        switch (type) {

            case 0: {
                folderPath = Constants.SDCARD_PATH + "/SecretBox/Thumbnails/" + fileName;
                break;
            }
            case Constants.IMAGE: {
                folderPath = Constants.SDCARD_PATH + "/SecretBox/Images/" + fileName;
                break;

            }
            case Constants.VIDEO: {
                folderPath = Constants.SDCARD_PATH + "/SecretBox/Videos/" + fileName;
                break;

            }
            case Constants.AUDIO: {
                folderPath = Constants.SDCARD_PATH + "/SecretBox/Audios/" + fileName;
                break;

            }
            case Constants.DOCUMENT: {
                folderPath = Constants.SDCARD_PATH + "/SecretBox/Documents/" + fileName;
                break;


            }

        }
        return folderPath;
    }


    /**
     * Not cancelable, so only the OK button closes it.
     */
    public static void alertRecharge(Context context) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(context.getString(R.string.lookup_fail_msg_new));


        alertDialog.setNeutralButton(context.getString(R.string.ok), null);
        androidx.appcompat.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * From API 23 a content uri comes from FileProvider with the package name plus FILE_PROVIDER
     * as authority. A file outside the provider's configured paths raises
     * IllegalArgumentException, which is rethrown as SecurityException. Older versions get a plain
     * file uri.
     */
    public static Uri getUriForFile(Context context, File file) {

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= 23) {
                    throw new SecurityException(e);
                }
            }
            return Uri.fromFile(file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * Stores and reads the autoStart flag; nothing in this class acts on it.
     */
    public static void setAutoStartPermission(Context pContext, boolean isAutoStart) {
        SBPrefPojo.setBooleanPref("autoStart", pContext, isAutoStart);
    }

    public static boolean isAutoStartPermission(Context pContext) {
        return SBPrefPojo.getBooleanPref("autoStart", pContext);
    }


}
