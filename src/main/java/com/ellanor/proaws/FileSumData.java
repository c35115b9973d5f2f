/*
 * Wraps one S3 object summary and derives from its key the folder, file name and extension. The
 * static helpers filter a list down to the items whose derived folder exactly equals Images,
 * Audios or Videos.
 */
package com.ellanor.proaws;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;

public class FileSumData {
    private S3ObjectSummary s3ObjectSummary;

    public static final String FOL_IMAGE = "Images";
    public static final String FOL_AUDIO = "Audios";
    public static final String FOL_VIDEO = "Videos";

    public S3ObjectSummary getS3ObjectSummary() {
        return s3ObjectSummary;
    }

    public void setS3ObjectSummary(S3ObjectSummary s3ObjectSummary) {
        this.s3ObjectSummary = s3ObjectSummary;
    }

    public FileSumData(S3ObjectSummary s3ObjectSummary) {
        this.s3ObjectSummary = s3ObjectSummary;
    }

    public String getFolder() {
        String key = s3ObjectSummary.getKey();
        // Takes the text between the first and last '/'. "12/Images/a.jpg" gives "Images", and
        // "12/Images/x/a.jpg" gives "Images/x", which the list filters then do not match.
        return key.substring(key.indexOf('/', 0) + 1, key.lastIndexOf('/'));
    }

    public String getFileName() {
        String key = s3ObjectSummary.getKey();
        return key.substring(key.lastIndexOf('/') + 1, key.length());
    }

    public String getFileExtension() {
        String key = s3ObjectSummary.getKey();
        // The extension is the text after the last '.', so "12/Images/a.jpg" gives "jpg". A key
        // with no dot comes back whole.
        return key.substring(key.lastIndexOf('.') + 1, key.length());
    }

    public static ArrayList<FileSumData> getImagesList(ArrayList<FileSumData> fileSumDataArrayList) {
        return getFolderItemsList(fileSumDataArrayList, FOL_IMAGE);
    }

    public static ArrayList<FileSumData> getAudiosList(ArrayList<FileSumData> fileSumDataArrayList) {
        return getFolderItemsList(fileSumDataArrayList, FOL_AUDIO);
    }

    public static ArrayList<FileSumData> getVideosList(ArrayList<FileSumData> fileSumDataArrayList) {
        return getFolderItemsList(fileSumDataArrayList, FOL_VIDEO);
    }

    private static ArrayList<FileSumData> getFolderItemsList(ArrayList<FileSumData> fileSumDataArrayList, String strFolderName) {
        ArrayList<FileSumData> folderItems = new ArrayList<FileSumData>();
        // A null or empty input yields a new empty list, never null.
        if (fileSumDataArrayList != null && fileSumDataArrayList.size() > 0) {
            for (FileSumData fileSumData : fileSumDataArrayList) {
                if (fileSumData.getFolder().equals(strFolderName)) {
                    folderItems.add(fileSumData);
                }
            }
        }
        return folderItems;
    }

}
