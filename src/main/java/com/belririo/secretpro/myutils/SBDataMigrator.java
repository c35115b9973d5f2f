package com.belririo.secretpro.myutils;

import android.content.Context;

import com.belririo.secretpro.pojos.Constants;

import java.io.File;

/**
 * Moves an old vault folder (OLD_VAULT_PATH, plain files in Images, Videos, Audios, Documents ...)
 * into SecretBox, encrypting every file into SBE_&lt;name&gt;. The launch screens ask
 * isMigrationNeed(), run moveData() off the main thread, then removeOldDirectory().
 */
public class SBDataMigrator {

    private static final String TAG = "SBDataMigrator";

    /** Folder of the old vault, relative to external storage. */
    public static final String OLD_VAULT_FOLDER = "/.SecretBox";

    public static File getOldDirectory() {
        return new File(Constants.SDCARD_PATH + OLD_VAULT_FOLDER);
    }

    /**
     * True when the old vault folder exists and holds at least one file.
     */
    public static boolean isMigrationNeed() {
        try {
            File oldDir = getOldDirectory();
            return oldDir.isDirectory() && holdsFile(oldDir);
        } catch (Exception e) {
            SBLogs.e(TAG, "isMigrationNeed Exception: " + e.toString());
        }
        return false;
    }

    /**
     * Encrypts each file of the old vault into the same sub folder of SecretBox (the old working
     * copies in .temp and the thumbnails, which are made again on demand, are left out), then makes
     * sure the SecretBox folders exist.
     */
    public static void moveData(Context context) {
        try {
            File oldDir = getOldDirectory();
            File newDir = new File(Constants.SDCARD_PATH + Constants.KEY_PATH);
            File[] children = oldDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    String name = child.getName();
                    if (name.equals(".temp") || name.equals("Thumbnails")) {
                        continue;
                    }
                    try {
                        MyAppUtility.copyDirectAndEncryptFile(child, new File(newDir, name), context);
                    } catch (Exception e) {
                        SBLogs.e(TAG, "moveData " + name + " Exception: " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            SBLogs.e(TAG, "moveData Exception: " + e.toString());
        }
        MyAppUtility.createDirectory(Constants.HIDE_IMAGE_PATH);
        MyAppUtility.createDirectory(Constants.HIDE_VIDEO_PATH);
        MyAppUtility.createDirectory(Constants.HIDE_VIDEO_THUMBNAIL_PATH);
        MyAppUtility.createDirectory(Constants.HIDE_AUDIO_PATH);
        MyAppUtility.createDirectory(Constants.HIDE_TEMP_AUDIO_PATH);
        MyAppUtility.createDirectory(Constants.HIDE_DOCUMENT_PATH);
    }

    /**
     * Deletes the old vault folder with everything left in it.
     */
    public static void removeOldDirectory() {
        File oldDir = getOldDirectory();
        if (oldDir.exists()) {
            MyAppUtility.deleteDirec(oldDir);
        }
    }

    private static boolean holdsFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (holdsFile(file)) {
                    return true;
                }
            } else if (!file.getName().contains(".nomedia")) {
                return true;
            }
        }
        return false;
    }
}
