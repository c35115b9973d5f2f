/*
 * Keeps a local sync folder and a folder in an S3 bucket in step, and reports how much would
 * change. It uploads local files the cloud lacks, downloads cloud objects the device lacks, and
 * deletes cloud objects that have no local counterpart. Every public operation starts an AsyncTask
 * whose background step follows the same path. It calls isCreateFolder, ensures the local folder
 * exists and sets strLocalFolderName. It then fetches the cloud listing through
 * AmazonDataUtil.getUploadedFiles, usually mirrors cloud folder keys as local directories, and
 * walks the local tree into allFilesList. Finally it builds an upload, download or delete list by
 * comparing relative paths, prefix-stripped names and sizes. The instance fields are shared
 * scratch state that each task overwrites, and results reach AmazonSyncInterface through
 * onFileToProcess, onSyncDataProgress, onSyncDataComplete and onSyncDataError.
 */
package com.ellanor.proaws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.ellanor.proaws.applistener.AmazonSyncInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AmazonDataSync {

    /**
     * Holds the bucket, the S3 client and the cloud folder name; it is used for listing, deleting
     * and measuring cloud objects.
     */
    AmazonDataUtil amazonDataUtil;
    /**
     * Flat list of the sync folder itself plus every file and subfolder under it, rebuilt by each
     * task before any comparison; the three comparison methods read it rather than taking it as a
     * parameter.
     */
    private ArrayList<File> allFilesList;
    /**
     * strLocalFolderName is the last path segment of strSyncFolder, and relative local paths are
     * the text after it plus one separator: with "/sdcard/MyDocs", the file
     * "/sdcard/MyDocs/a/b.txt" becomes "a/b.txt".
     */
    private String strAmazonFolder, strLocalFolderName, strSyncFolder;
    /**
     * Cloud objects whose relative path matches a local file by stripped name but lacks the "SBE"
     * prefix; getUploadListItems refills it and syncUpInBackground deletes its entries after
     * uploading.
     */
    private ArrayList<FileSumData> unEncryptedFilesList;
    /**
     * mTotlFiles is the item count of the running operation and the divisor of every progress
     * percentage; totlDownloaded counts transfers started. Both are reset to 0 when a sync task
     * ends.
     */
    private int mTotlFiles = 0, totlDownloaded = 0;
    /**
     * Set to true inside a task's background step and back to false when it finishes or fails; the
     * public sync entry points refuse to start while it is true.
     */
    private boolean isDataSyncRunning = false;


    /**
     * constructor
     *
     * @param bucketName        amazon s3 bucket name
     * @param strSyncFolder     local folder path
     * @param strAmazonFolder   folder name on amazon s3
     * @param applicationContext application context
     */
    public AmazonDataSync(String bucketName, String strSyncFolder, String strAmazonFolder, Context applicationContext) {
        // Only the two folder names are kept here; the bucket name and context go straight to
        // AmazonDataUtil.
        this.strSyncFolder = strSyncFolder;
        this.strAmazonFolder = strAmazonFolder;

        amazonDataUtil = new AmazonDataUtil(bucketName, strSyncFolder, strAmazonFolder, applicationContext);
    }

    /**
     * Total files to upload
     */
    public void getTotalFilesToUp(final AmazonSyncInterface listener) {
        // A local folder of zero total bytes, including one just created by getLocalFolderSize, is
        // reported as (0, 0) at once on the caller's thread, without starting a task.
        long strLocalFolderSize = 0;
        strLocalFolderSize = getLocalFolderSize(strSyncFolder);
        if (strLocalFolderSize == 0)
            listener.onSyncDataComplete(0, 0);
        else {
            // Delivers the number of files to upload as the second callback argument, with 0 as
            // the first.
            new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    try {
                        amazonDataUtil.isCreateFolder();
                        ArrayList<File> lstUpList = null;
                        File targetFloder = new File(strSyncFolder);
                        if (!targetFloder.exists())
                            targetFloder.mkdir();
                        // Takes everything after the last "/", so "/sdcard/MyDocs" gives "MyDocs";
                        // a path without "/" is used whole because lastIndexOf returns -1.
                        strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                        ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                        // Cloud folders are created locally before collectAllFiles, so the listing
                        // already contains them.
                        createLocalDataFolder(uploadedFiles);
                        // collectAllFiles only appends, so the list must be replaced before each
                        // walk or entries from an earlier run would be compared again.
                        allFilesList = new ArrayList<>();
                        collectAllFiles(targetFloder);

                        // Although this task only counts, getUploadListItems can rename local
                        // files with a "(1)" suffix and refills unEncryptedFilesList, so calling
                        // it has side effects on disk.
                        lstUpList = getUploadListItems(uploadedFiles);
                        return lstUpList != null ? lstUpList.size() : 0;
                    } catch (Exception e) {
                        // Any failure is logged and the count falls back to 0.
                        Log.e("error", e.toString());
                    }
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    listener.onSyncDataComplete(0, result);
                    super.onPostExecute(result);
                }
            }.execute();
        }
    }

    /**
     * Total size to upload
     */
    public void getTotalSizeToUp(final AmazonSyncInterface listener) {
        // Same early exit as the upload count: an empty or zero-byte local folder reports (0, 0)
        // synchronously.
        long strLocalFolderSize = 0;
        strLocalFolderSize = getLocalFolderSize(strSyncFolder);
        if (strLocalFolderSize == 0)
            listener.onSyncDataComplete(0, 0);
        else {
            new AsyncTask<Void, Integer, Long>() {
                // Written in the background step and read in onPostExecute, which AsyncTask runs
                // only after doInBackground has returned.
                long totalbucketSize;

                @Override
                protected Long doInBackground(Void... voids) {
                    try {
                        amazonDataUtil.isCreateFolder();
                        ArrayList<File> lstUpList = null;
                        File targetFloder = new File(strSyncFolder);
                        if (!targetFloder.exists())
                            targetFloder.mkdir();
                        // The cloud folder size is measured before the comparisons, so it
                        // describes the cloud as it was before any upload.
                        totalbucketSize = getAmazonS3FolderSize();
                        strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                        ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                        createLocalDataFolder(uploadedFiles);
                        allFilesList = new ArrayList<>();
                        collectAllFiles(targetFloder);
                        lstUpList = getUploadListItems(uploadedFiles);

                        long totalSize = 0;
                        // Sums getFileSize for each file queued for upload; directories are never
                        // in this list.
                        for (File upFile : lstUpList) {
                            totalSize = totalSize + getFileSize(upFile);
                        }
                        return totalSize;
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                    // On failure the byte total is 0, while totalbucketSize keeps whatever had
                    // been measured before the failure.
                    return 0l;
                }

                @Override
                protected void onPostExecute(Long result) {
                    // Reports (bytes to upload, current cloud folder size).
                    listener.onSyncDataComplete(result, totalbucketSize);
                    super.onPostExecute(result);
                }
            }.execute();
        }
    }


    /**
     * Total files to download
     */
    public void getTotalFilesToDn(final AmazonSyncInterface listener) {

        // Unlike the upload counts there is no early exit for an empty local folder, since an
        // empty folder is exactly the case where everything must be downloaded.
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    amazonDataUtil.isCreateFolder();
                    ArrayList<FileSumData> downloadItmList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    createLocalDataFolder(uploadedFiles);
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    // getDownloadListItems returns null for an empty cloud listing, which the next
                    // line turns into a count of 0.
                    downloadItmList = getDownloadListItems(uploadedFiles);

                    return downloadItmList != null ? downloadItmList.size() : 0;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0;

            }

            @Override
            protected void onPostExecute(Integer result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Total size to download
     */
    public void getTotalSizeToDn(final AmazonSyncInterface listener) {

        new AsyncTask<Void, Integer, Long>() {
            // Starts at 0 so a failure before it is measured still reports 0 as the cloud size.
            long totalBucketSize = 0;

            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    amazonDataUtil.isCreateFolder();
                    ArrayList<FileSumData> downloadItmList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    createLocalDataFolder(uploadedFiles);
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    downloadItmList = getDownloadListItems(uploadedFiles);

                    long totalSize = 0;
                    for (FileSumData upFile : downloadItmList) {
                        // Download sizes come from the S3 object summaries, not from local files.
                        totalSize = totalSize + upFile.getS3ObjectSummary().getSize();
                    }
                    // Measured after the loop, so an exception in the listing or the loop leaves
                    // it at 0.
                    totalBucketSize = getAmazonS3FolderSize();
                    return totalSize;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0l;

            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(result, totalBucketSize);
                super.onPostExecute(result);
            }
        }.execute();


    }

    /**
     * Total files to delete
     */
    public void getTotalFilesToDel(final AmazonSyncInterface listener) {
        // createLocalDataFolder is not called here, so a cloud folder key with no local directory
        // of that name counts as a deletion candidate.
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {

                try {
                    amazonDataUtil.isCreateFolder();
                    ArrayList<FileSumData> deletList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    deletList = getDeleteListItems(uploadedFiles);
                    // The count is also written to the shared mTotlFiles field.
                    mTotlFiles = 0;
                    if (deletList != null)
                        mTotlFiles = deletList.size();
                    return mTotlFiles;

                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {

                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * returns bucket folder size
     */
    public long getAmazonS3FolderSize() {
        // Runs on the calling thread, unlike the overload that takes a listener.
        amazonDataUtil.isCreateFolder();
        return amazonDataUtil.getAmazonFolderLength();

    }

    /**
     * Asynchronous form that reports (0, cloud folder size); the surrounding try only covers
     * creating and starting the task, not errors raised inside doInBackground.
     */
    public void getAmazonS3FolderSize(final AmazonSyncInterface listener) {


        try {
            new AsyncTask<Void, Integer, Long>() {
                @Override
                protected Long doInBackground(Void... voids) {

                    amazonDataUtil.isCreateFolder();
                    return amazonDataUtil.getAmazonFolderLength();
                }

                @Override
                protected void onPostExecute(Long result) {

                    listener.onSyncDataComplete(0, result);
                    super.onPostExecute(result);
                }
            }.execute();

        } catch (Exception er) {
            Log.e("error", er.toString());
        }
    }

    /**
     * returns local folder size
     */
    public static long getLocalFolderSize(String strlocalFolderPath) {
        try {
            File targetFloder = new File(strlocalFolderPath);
            if (!targetFloder.exists())
                targetFloder.mkdir();

            return getFileSize(targetFloder);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return 0;
    }


    /**
     * Counts only the direct children of the folder, files and subfolders alike, without
     * descending.
     */
    public static int getTotalLocalFile(String strlocalFolderPath) {
        try {
            File targetFloder = new File(strlocalFolderPath);
            if (!targetFloder.exists())
                targetFloder.mkdir();

            return targetFloder.listFiles().length;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return 0;
    }

    /**
     * Total size to delete
     */
    public void getTotalSizeToDel(final AmazonSyncInterface listener) {
        // Sums the S3 sizes of every deletion candidate, folder keys included, and reports the
        // total as the second callback argument.
        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    amazonDataUtil.isCreateFolder();
                    ArrayList<FileSumData> deletList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    deletList = getDeleteListItems(uploadedFiles);
                    mTotlFiles = 0;
                    if (deletList != null)
                        mTotlFiles = deletList.size();

                    long totalSize = 0;
                    for (FileSumData item : deletList) {
                        totalSize = totalSize + item.getS3ObjectSummary().getSize();
                    }
                    return totalSize;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0l;
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();


    }

    /**
     * Total uploaded file
     */
    public void getTotalUploadedFile(final AmazonSyncInterface listener) {

        // Counts every entry getUploadedFiles returns, without the skipping of folder keys ending
        // in "/" that the comparison methods apply.
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    amazonDataUtil.isCreateFolder();

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    mTotlFiles = uploadedFiles.size();
                    return mTotlFiles;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();


    }

    /**
     * Total uploaded file data
     */
    public void getTotalUploadedFileDataSize(final AmazonSyncInterface listener) {
        // Reports the summed S3 size of every listed cloud entry, as the second callback argument.
        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    amazonDataUtil.isCreateFolder();

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();

                    long totalSize = 0;
                    for (FileSumData item : uploadedFiles) {
                        totalSize = totalSize + item.getS3ObjectSummary().getSize();
                    }

                    return totalSize;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                return 0l;
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();


    }


    /**
     * sync data to and from cloud
     *
     * @param asi AmazonSyncInterface
     */
    public void syncData(AmazonSyncInterface asi) throws Exception {
        // Rejects the call through onSyncDataError while another sync task has the running flag
        // set.
        if (isDataSyncRunning) {
            asi.onSyncDataError("Sync is already running");
            return;
        }

        // A missing or empty cloud folder name is reported as an error before any task starts.
        if (strAmazonFolder == null || strAmazonFolder.length() == 0) {
            asi.onSyncDataError("Sync folder does not exist");
            isDataSyncRunning = false;
            return;
        }

        syncInBg(asi);

    }

    /**
     * sync data to and from cloud in background
     *
     * @param listener AmazonSyncInterface
     */
    private void syncInBg(final AmazonSyncInterface listener) {

        // Two-way sync: downloads run first, then uploads, and completion reports (0, cloud folder
        // size after the transfers).
        new AsyncTask<Void, Integer, Long>() {

            @Override
            protected Long doInBackground(Void... voids) {
                try {


                    amazonDataUtil.isCreateFolder();
                    isDataSyncRunning = true;

                    ArrayList<File> lstUpList = null;
                    ArrayList<FileSumData> downloadItmList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    createLocalDataFolder(uploadedFiles);
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    // The upload list is built first, and renaming inside it affects the download
                    // pass: a local file renamed to "x(1)" still appears in allFilesList under its
                    // old path, which no longer exists. That entry fails isFile, so the cloud "x"
                    // usually has no local match and is downloaded back to the original name,
                    // leaving both versions on the device.
                    lstUpList = getUploadListItems(uploadedFiles);
                    int uplSize = lstUpList != null ? lstUpList.size() : 0;
                    downloadItmList = getDownloadListItems(uploadedFiles);
                    int dnSize = downloadItmList != null ? downloadItmList.size() : 0;


                    // One combined total drives the percentages of both phases. With 3 downloads
                    // and 2 uploads the divisor is 5: downloads report 20, 40 and 60, then uploads
                    // continue from the download counter and report 80 and 100.
                    mTotlFiles = uplSize + dnSize;
                    // publishProgress hands the total to onFileToProcess on the UI thread before
                    // any transfer starts.
                    publishProgress(mTotlFiles);

                    if (dnSize > 0) {
                        startDataDownloading(downloadItmList, listener);
                    }
                    if (uplSize > 0)
                        startDataUploading(lstUpList, listener);

                    // The completion value is the cloud folder size measured after all transfers.
                    long totlFileSi = getAmazonS3FolderSize();

                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                    return totlFileSi;
                } catch (Exception e) {
                    // Failures reset the shared state and complete with a size of 0.
                    Log.e("Error", e.toString());
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                }
                return 0l;
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onFileToProcess(values[0]);
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * sync up data to  cloud
     *
     * @param asi AmazonSyncInterface
     */
    public void syncDataUpload(AmazonSyncInterface asi) throws Exception {
        // Same guards as syncData: an already running sync or an empty cloud folder name ends in
        // onSyncDataError.
        if (isDataSyncRunning) {
            asi.onSyncDataError("Sync is already running");
            return;
        }

        if (strAmazonFolder == null || strAmazonFolder.length() == 0) {
            asi.onSyncDataError("Sync folder does not exist");
            isDataSyncRunning = false;
            return;
        }

        syncUpInBackground(asi);
    }

    /**
     * upload data to cloud in background
     *
     * @param listener AmazonSyncInterface
     */
    private void syncUpInBackground(final AmazonSyncInterface listener) {
        // Upload-only sync: it uploads the upload list, then removes unprefixed cloud copies found
        // during the comparison, and completes with (0, cloud folder size).
        new AsyncTask<Void, Integer, Long>() {

            @Override
            protected Long doInBackground(Void... voids) {
                try {

                    amazonDataUtil.isCreateFolder();
                    isDataSyncRunning = true;

                    ArrayList<File> lstUpList = null;
                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    createLocalDataFolder(uploadedFiles);
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);
                    lstUpList = getUploadListItems(uploadedFiles);

                    int listSize = lstUpList != null ? lstUpList.size() : 0;

                    mTotlFiles = listSize;
                    publishProgress(mTotlFiles);

                    if (listSize > 0) {
                        startDataUploading(lstUpList, listener);
                    }

                    // The list was refilled by getUploadListItems earlier in this same task, so it
                    // holds only matches from the current comparison.
                    if (unEncryptedFilesList != null && unEncryptedFilesList.size() > 0) {
                        // These deletions report no progress or errors to the listener; failures
                        // are only logged.
                        startDataDeletingWithoutListener(unEncryptedFilesList);
                    }

                    long totlFileSi = getAmazonS3FolderSize();

                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                    return totlFileSi;
                } catch (Exception e) {
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                }
                return 0l;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onFileToProcess(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Long result) {
                // The flag is cleared again on the UI thread, after the background step has
                // already cleared it.
                isDataSyncRunning = false;
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }
        }.execute();

    }

    /**
     * sync  data from  cloud
     *
     * @param asi AmazonSyncInterface
     */
    public void syncDataDownload(AmazonSyncInterface asi) throws Exception {
        if (isDataSyncRunning) {
            asi.onSyncDataError("Sync is already running");
            return;
        }

        if (strAmazonFolder == null || strAmazonFolder.length() == 0) {
            asi.onSyncDataError("Sync folder does not exist");
            isDataSyncRunning = false;
            return;
        }

        syncDataDownloadInBackground(asi);
    }

    /**
     * download data from cloud in background
     *
     * @param listener AmazonSyncInterface
     */
    private void syncDataDownloadInBackground(final AmazonSyncInterface listener) {
        // Download-only sync; unlike the other sync tasks it completes with (planned download
        // bytes, cloud folder size).
        new AsyncTask<Void, Integer, Long>() {

            long totalbucketSize;

            @Override
            protected Long doInBackground(Void... voids) {
                try {

                    amazonDataUtil.isCreateFolder();
                    isDataSyncRunning = true;

                    ArrayList<FileSumData> dnList = null;
                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    createLocalDataFolder(uploadedFiles);
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);

                    dnList = getDownloadListItems(uploadedFiles);
                    long totalSize = 0;
                    // The byte total is taken from the object summaries before downloading, so it
                    // includes entries later skipped by the sync-folder check.
                    for (FileSumData upFile : dnList) {
                        totalSize = totalSize + upFile.getS3ObjectSummary().getSize();
                    }

                    int listSize = dnList != null ? dnList.size() : 0;

                    mTotlFiles = listSize;
                    publishProgress(mTotlFiles);

                    if (listSize > 0) {
                        startDataDownloading(dnList, listener);
                    }

                    // Measured after the downloads and passed as the second callback argument.
                    totalbucketSize = getAmazonS3FolderSize();

                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                    return totalSize;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                }
                return 0l;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onFileToProcess(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(result, totalbucketSize);
                super.onPostExecute(result);
            }
        }.execute();
    }


    /**
     * sync delete data from cloud
     *
     * @param asi AmazonSyncInterface
     */
    public void syncDel(AmazonSyncInterface asi) throws Exception {
        // Mirrors local deletions to the cloud: it removes cloud objects without a local
        // counterpart, never the whole folder.
        if (isDataSyncRunning) {
            asi.onSyncDataError("Sync is already running");
            return;
        }

        if (strAmazonFolder == null || strAmazonFolder.length() == 0) {
            asi.onSyncDataError("Sync folder does not exist");
            isDataSyncRunning = false;
            return;
        }

        delSyncInBackground(asi, false);

    }

    /**
     * sync delete data from cloud
     *
     * @param listener AmazonSyncInterface
     */
    private void delSyncInBackground(final AmazonSyncInterface listener, final boolean isDeleteAll) {
        // isDeleteAll chooses between the computed delete list and the entire cloud listing;
        // within this class it is only called with false.
        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {

                    amazonDataUtil.isCreateFolder();
                    isDataSyncRunning = true;

                    ArrayList<FileSumData> deletList = null;

                    File targetFloder = new File(strSyncFolder);
                    if (!targetFloder.exists())
                        targetFloder.mkdir();

                    strLocalFolderName = strSyncFolder.substring(strSyncFolder.lastIndexOf("/") + 1, strSyncFolder.length());
                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    allFilesList = new ArrayList<>();
                    collectAllFiles(targetFloder);
                    if (!isDeleteAll) {
                        deletList = getDeleteListItems(uploadedFiles);

                    } else {
                        deletList = uploadedFiles;
                    }
                    mTotlFiles = 0;
                    if (deletList != null)
                        mTotlFiles = deletList.size();
                    // Reports the number of deletions to onFileToProcess before deleting starts.
                    publishProgress(mTotlFiles);


                    if (mTotlFiles > 0)
                        startDataDeleting(deletList, listener);


                    // Completes with (0, cloud folder size after deleting).
                    long totlFileSi = getAmazonS3FolderSize();
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                    return totlFileSi;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                }
                return 0l;

            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onFileToProcess(values[0]);
                super.onProgressUpdate(values);
            }
        }.execute();
    }


    /**
     * Clear Cloud data
     */
    public void clearCloudData(AmazonSyncInterface asi) {
        // Deletes every object listed in the cloud folder while leaving the local folder
        // untouched, after the same guards as the sync methods.
        if (isDataSyncRunning) {
            asi.onSyncDataError("Sync is already running");
            return;
        }

        if (strAmazonFolder == null || strAmazonFolder.length() == 0) {
            asi.onSyncDataError("Sync folder does not exist");
            isDataSyncRunning = false;
            return;
        }

        clearCloudInBg(asi, true);
    }

    /**
     * Clear Cloud data in back ground
     *
     * @param listener   AmazonSyncInterface
     * @param isDeleteAll not used
     */
    private void clearCloudInBg(final AmazonSyncInterface listener, final boolean isDeleteAll) {
        // No local walk or comparison is done here, so every listed object, folder keys included,
        // is deleted.
        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {

                    amazonDataUtil.isCreateFolder();
                    isDataSyncRunning = true;

                    ArrayList<FileSumData> uploadedFiles = amazonDataUtil.getUploadedFiles();
                    // Left empty because this task never compares against local files.
                    allFilesList = new ArrayList<>();

                    mTotlFiles = 0;
                    if (uploadedFiles != null)
                        mTotlFiles = uploadedFiles.size();
                    publishProgress(mTotlFiles);

                    if (mTotlFiles > 0)
                        startDataDeleting(uploadedFiles, listener);


                    long totlFileSi = getAmazonS3FolderSize();
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                    return totlFileSi;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isDataSyncRunning = false;
                    mTotlFiles = 0;
                    totlDownloaded = 0;
                }
                return 0l;

            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncDataComplete(0, result);
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                listener.onFileToProcess(values[0]);
                super.onProgressUpdate(values);
            }
        }.execute();
    }

    /**
     * delete data from aws
     *
     * @param deletList file list to delete
     * @param asi       AmazonSyncInterface
     */
    private void startDataDeleting(ArrayList<FileSumData> deletList, AmazonSyncInterface asi) {

        // Deletes keys one by one in list order and reports progress after each as
        // count*100/mTotlFiles, so 4 items give 25, 50, 75 and 100. The first failure stops the
        // loop and is reported; earlier deletions stand. Callbacks here run on the background
        // thread.
        if (deletList == null)
            return;
        int currentProcess = 0;
        try {

            for (FileSumData deletData : deletList) {

                amazonDataUtil.deleteFile(deletData.getS3ObjectSummary().getKey());
                currentProcess++;
                asi.onSyncDataProgress(currentProcess != 0 ? currentProcess * 100 / mTotlFiles : 0);
            }

        } catch (Exception er) {
            Log.e("startDataDeleting", "Error : " + er.toString());
            asi.onSyncDataError("Error while deleting : " + er.toString());
        }
    }

    /**
     * delete data from aws
     *
     * @param deletList file list to delete
     */
    private void startDataDeletingWithoutListener(ArrayList<FileSumData> deletList) {

        // Same order of deletions as startDataDeleting, but a failure is only logged and ends the
        // loop, and nothing reaches the listener.
        if (deletList == null)
            return;
        int currentProcess = 0;
        try {

            for (FileSumData deletData : deletList) {

                amazonDataUtil.deleteFile(deletData.getS3ObjectSummary().getKey());
                currentProcess++;
                if (mTotlFiles != 0) {
                    int progress = currentProcess * 100 / mTotlFiles;
                }
            }

        } catch (Exception er) {
            Log.e("startDataDeleting", "Error : " + er.toString());

        }
    }


    /**
     * upload data to aws s3
     *
     * @param uploadList Paths of the files that needed to upload
     * @param listener AmazonSyncInterface
     */
    private void startDataUploading(ArrayList<File> uploadList, final AmazonSyncInterface listener) {

        // A new TransferManager is created per call, and files are uploaded one after another
        // because each upload is polled until done before the next starts.
        try {
            TransferManager tm = new TransferManager(amazonDataUtil.getAmazonS3Client());
            // A local copy lets uploads continue the numbering left by downloads in the same task
            // without advancing the shared field.
            int totlDownloaded = this.totlDownloaded;

            for (File upFl : uploadList) {

                String locaFlPath = upFl.getAbsolutePath();
                // The key is the cloud folder plus the local relative path: cloud folder "docs"
                // and local file "/sdcard/MyDocs/a/b.txt" give "docs/a/b.txt".
                String relativePath = strAmazonFolder + "/" + locaFlPath.substring(locaFlPath.indexOf(strLocalFolderName) + strLocalFolderName.length() + 1, locaFlPath.length());
                PutObjectRequest putObjectRequest = new PutObjectRequest(amazonDataUtil.getBucket(), relativePath, upFl);
                // TransferManager.upload returns immediately; the loop below polls isDone until
                // this file has finished.
                Upload upload = tm.upload(putObjectRequest);
                totlDownloaded++;

                int currentProcess = 0, prevProcess = 0;
                while (!upload.isDone()) {
                    // The percentage counts files started, so it stays fixed while one upload runs
                    // and at most one progress value is reported per file; prevProcess restarts at
                    // 0 for each file.
                    currentProcess = totlDownloaded != 0 ? totlDownloaded * 100 / mTotlFiles : 0;
                    if (currentProcess != prevProcess) {

                        prevProcess = currentProcess;
                        listener.onSyncDataProgress(prevProcess);
                    }
                }

            }
        } catch (Exception er) {
            // The first failing upload stops the remaining ones and is reported through
            // onSyncDataError.
            Log.e("startDataUploading", "Error : " + er.toString());
            listener.onSyncDataError("Error while Uploading : " + er.toString());
        }

    }


    /**
     * downloads files from aws s3
     *
     * @param downloadList Paths of the file that needed to download
     * @param listener AmazonSyncInterface
     */
    private void startDataDownloading(ArrayList<FileSumData> downloadList, final AmazonSyncInterface listener) {

        try {
            TransferManager tm = new TransferManager(amazonDataUtil.getAmazonS3Client());
            // Downloads number from 0, and startDataUploading later continues from this counter.
            totlDownloaded = 0;


            for (FileSumData downloadItem : downloadList) {

                GetObjectRequest downloadObjectRequest = new GetObjectRequest(amazonDataUtil.getBucket(), downloadItem.getS3ObjectSummary().getKey());

                String strDownloadPath = downloadItem.getS3ObjectSummary().getKey();
                // Drops the cloud folder name and the "/" after it, so "docs/a/b.txt" becomes
                // "a/b.txt"; the key is assumed to begin with that folder name.
                strDownloadPath = strDownloadPath.substring(strAmazonFolder.length() + 1, strDownloadPath.length());
                File downloadFile = new File(strSyncFolder + "/" + strDownloadPath);
                // An existing local file is kept and the download goes to the same path with "(1)"
                // appended; only that single suffix is tried.
                if (downloadFile.exists()) {
                    downloadFile = new File(strSyncFolder + "/" + strDownloadPath + "(1)");
                }
                // Canonical paths make a relative key containing ".." that resolves outside the
                // sync folder be skipped, and skipped keys are not counted in progress.
                if (!isInsideSyncFolder(downloadFile)) {
                    Log.e("startDataDownloading", "Skipping key outside sync folder : " + downloadItem.getS3ObjectSummary().getKey());
                    continue;
                }
                // Like uploads, each download is polled to completion before the next starts, and
                // progress is computed the same way.
                Download download = tm.download(downloadObjectRequest, downloadFile);
                totlDownloaded++;

                int currentProcess = 0, prevProcess = 0;
                while (!download.isDone()) {
                    currentProcess = totlDownloaded != 0 ? totlDownloaded * 100 / mTotlFiles : 0;
                    if (currentProcess != prevProcess) {

                        prevProcess = currentProcess;
                        listener.onSyncDataProgress(prevProcess);
                    }
                }

            }
        } catch (Exception er) {
            // A failure stops the remaining downloads and is reported without being logged.
            listener.onSyncDataError("Error while Downloading : " + er.toString());
        }

    }

    /**
     * compares for upload
     *
     * @param cloudFiles collection of files already on the cloud
     */
    private ArrayList<File> getUploadListItems(ArrayList<FileSumData> cloudFiles) {
        // After collectAllFiles the list holds at least the sync folder, so null is returned only
        // when no listing was made.
        if (allFilesList == null || allFilesList.size() == 0)
            return null;

        // unEncryptedFilesList is replaced on each call, so it only reflects the comparison just
        // made.
        ArrayList<File> upList = new ArrayList<>();
        unEncryptedFilesList = new ArrayList<>();
        boolean isFilefound;

        // With no cloud files every local regular file is uploaded; directories are never queued.
        if (cloudFiles == null || cloudFiles.size() <= 0) {
            for (File localFile : allFilesList) {
                if (localFile.isFile())
                    upList.add(localFile);
            }
        } else {
            for (File localFile : allFilesList) {
                if (!localFile.isFile())
                    continue;
                // Relative path as described for strLocalFolderName, compared against cloud keys
                // with the folder prefix removed.
                String locaFlPath = localFile.getAbsolutePath();
                locaFlPath = locaFlPath.substring(locaFlPath.indexOf(strLocalFolderName) + strLocalFolderName.length() + 1, locaFlPath.length());

                isFilefound = false;

                for (FileSumData cloudFile : cloudFiles) {
                    String strDownloadPath = cloudFile.getS3ObjectSummary().getKey();
                    if (strDownloadPath.endsWith("/"))
                        continue;
                    strDownloadPath = strDownloadPath.substring(strAmazonFolder.length() + 1, strDownloadPath.length());

                    // Names are matched after getUnformattedFileName. A local "report.pdf"
                    // therefore pairs with a cloud "SBE_1234567890123_report.pdf".
                    if (!getUnformattedFileName(locaFlPath).equals(getUnformattedFileName(strDownloadPath)))
                        continue;

                    // cloud copies without the "SBE" prefix are removed after upload
                    if (!strDownloadPath.startsWith("SBE")) {
                        unEncryptedFilesList.add(cloudFile);
                        Log.e("tobe dleted", cloudFile.getS3ObjectSummary().getKey());
                        // An unprefixed match does not end the search, so a later prefixed cloud
                        // copy can still mark the local file as present.
                        continue;
                    }
                    // When the relative path is identical but the sizes differ, the local file is
                    // renamed with a "(1)" suffix and queued under its new name. Only the first
                    // matching prefixed cloud copy decides the result. A size mismatch leaves
                    // isFilefound false, so the file stays in the upload list.
                    if (locaFlPath.equals(strDownloadPath) && localFile.length() != cloudFile.getS3ObjectSummary().getSize()) {
                        File renamedFl = new File(localFile.getAbsolutePath() + "(1)");
                        if (localFile.renameTo(renamedFl))
                            localFile = renamedFl;
                    }
                    // After a rename the length is unchanged, so this check still fails against
                    // the same cloud copy and the renamed file is queued.
                    if (localFile.length() == cloudFile.getS3ObjectSummary().getSize()) {
                        isFilefound = true;
                    }
                    // The first prefixed copy with the same stripped name ends the search,
                    // whatever its size.
                    break;
                }

                // A local file whose stripped name matches no cloud key, or only unprefixed keys,
                // is queued for upload too.
                if (!isFilefound) {
                    upList.add(localFile);
                }
            }

        }
        return upList;
    }

    /**
     * compares for download
     *
     * @param cloudFiles collection of files already on the cloud
     */
    private ArrayList<FileSumData> getDownloadListItems(ArrayList<FileSumData> cloudFiles) {
        // An empty cloud listing yields null, which callers treat as nothing to download.
        if (cloudFiles == null || cloudFiles.size() == 0)
            return null;

        // Without a local listing every cloud entry is returned, folder keys included.
        if (allFilesList == null || allFilesList.size() <= 0)
            return cloudFiles;

        ArrayList<FileSumData> dnList = new ArrayList<>();

        boolean isFilefound = true;
        for (FileSumData cloudFile : cloudFiles) {
            String strDownloadPath = cloudFile.getS3ObjectSummary().getKey();
            // Folder keys are skipped; local folders are created by createLocalDataFolder instead.
            if (strDownloadPath.endsWith("/"))
                continue;
            strDownloadPath = strDownloadPath.substring(strAmazonFolder.length() + 1, strDownloadPath.length());
            isFilefound = false;
            for (File localFile : allFilesList) {
                if (!localFile.isFile())
                    continue;
                String locaFlPath = localFile.getAbsolutePath();
                locaFlPath = locaFlPath.substring(locaFlPath.indexOf(strLocalFolderName) + strLocalFolderName.length() + 1, locaFlPath.length());

                // The first local file with the same stripped name decides. The cloud copy is
                // downloaded when its relative path is identical but the sizes differ, or when its
                // name starts with "SBE" and the sizes differ. Stripping looks only at the start
                // of the relative path, so names inside subfolders compare in full.
                if (getUnformattedFileName(locaFlPath).equals(getUnformattedFileName(strDownloadPath))) {
                    if ((locaFlPath.equals(strDownloadPath) && localFile.length() != cloudFile.getS3ObjectSummary().getSize()) || (localFile.length() != cloudFile.getS3ObjectSummary().getSize() && strDownloadPath.startsWith("SBE"))) {
                        isFilefound = false;
                    } else {
                        isFilefound = true;
                    }
                    break;
                }
            }


            // A cloud file that no local file matches by stripped name is downloaded.
            if (!isFilefound) {
                dnList.add(cloudFile);
            }
        }

        return dnList;
    }

    /**
     * returns the file name without its "SBE_" and numeric prefixes
     *
     * @param orgString original string to format
     */
    private String getUnformattedFileName(String orgString) {
        try {
            // Traced example: "SBE_1234567890123_report.pdf" has the 13 digits "1234567890123" at
            // indices 4 to 16, so everything from index 17 is kept, giving "_report.pdf". The
            // leading "_" is then dropped, leaving "report.pdf".
            if (orgString.length() > 17 && orgString.startsWith("SBE_")) {
                String stripped = "";
                if (orgString.startsWith("SBE_")) {
                    stripped = orgString.substring(4, orgString.length());
                }
                // Without 13 digits after "SBE_", only the "SBE_" itself is removed:
                // "SBE_longername.txt" becomes "longername.txt".
                if (isAllDigit(orgString.substring(4, 17))) {
                    stripped = orgString.substring(17, orgString.length());
                }
                if (stripped.startsWith("_")) {
                    stripped = stripped.substring(1, stripped.length());
                }
                // An empty remainder falls back to the original string so that no name compares as
                // empty.
                if (stripped.length() == 0) {
                    stripped = orgString;
                }
                return stripped;
            } else if (orgString.startsWith("SBE_")) {
                // Short "SBE_" names just lose those four characters, or stay unchanged when
                // nothing follows them.
                String stripped = orgString.substring(4, orgString.length());
                return stripped.length() == 0 ? orgString : stripped;

            } else if (orgString.length() > 26 && isAllDigit(orgString.substring(0, 25))) {
                // Names starting with 25 digits lose their first 27 characters, the two characters
                // after the digits being dropped without being checked.
                return orgString.substring(27, orgString.length());
            } else if (orgString.length() > 13 && isAllDigit(orgString.substring(0, 12))) {
                // Names starting with 12 digits lose their first 13 characters, the 13th again
                // unchecked.
                return orgString.substring(13, orgString.length());
            }
        } catch (Exception er) {
            return orgString;
        }
        return orgString;
    }

    /**
     * Stops at the first non-digit; Character.isDigit also accepts non-ASCII digits, and an empty
     * string counts as all digits.
     */
    private boolean isAllDigit(String number) {
        boolean isValid = false;
        for (char currentChar : number.toCharArray()) {
            if (!Character.isDigit(currentChar))
                return isValid;
        }

        isValid = true;
        return isValid;
    }

    /**
     * compares for delete
     *
     * @param cloudFiles collection of files already on the cloud
     */
    private ArrayList<FileSumData> getDeleteListItems(ArrayList<FileSumData> cloudFiles) {
        // Same empty-input rules as getDownloadListItems: null for no cloud files, the whole
        // listing when nothing was walked locally.
        if (cloudFiles == null || cloudFiles.size() == 0)
            return null;
        if (allFilesList == null || allFilesList.size() <= 0)
            return cloudFiles;
        ArrayList<FileSumData> delList = new ArrayList<>();

        boolean isFilefound = true;
        for (FileSumData cloudFile : cloudFiles) {
            String strDownloadPath = cloudFile.getS3ObjectSummary().getKey();
            // Folder keys are matched against local directories: everything up to the first "/"
            // and the trailing "/" are removed, so "docs/a/b/" becomes "a/b".
            if (strDownloadPath.endsWith("/")) {
                isFilefound = false;
                strDownloadPath = strDownloadPath.substring(strDownloadPath.indexOf("/") + 1, strDownloadPath.length());
                if (strDownloadPath.length() > 0) {
                    strDownloadPath = strDownloadPath.substring(0, strDownloadPath.length() - 1);
                    for (File localFile : allFilesList) {
                        if (!localFile.isDirectory())
                            continue;
                        String locaFlPath = localFile.getAbsolutePath();
                        locaFlPath = locaFlPath.substring(locaFlPath.indexOf(strLocalFolderName) + strLocalFolderName.length() + 1, locaFlPath.length());

                        if (strDownloadPath.equals(locaFlPath)) {
                            isFilefound = true;
                            break;
                        }
                    }
                } else {
                    // The cloud folder's own key "docs/" reduces to an empty path and is never
                    // listed for deletion.
                    continue;
                }
            } else {
                // File keys are compared by exact relative path. Unlike the upload and download
                // comparisons there is no getUnformattedFileName normalising, so a cloud copy under
                // a prefixed name is listed for deletion unless a local file has that very name.
                strDownloadPath = strDownloadPath.substring(strAmazonFolder.length() + 1, strDownloadPath.length());
                isFilefound = false;
                for (File localFile : allFilesList) {
                    if (!localFile.isFile())
                        continue;
                    String locaFlPath = localFile.getAbsolutePath();
                    locaFlPath = locaFlPath.substring(locaFlPath.indexOf(strLocalFolderName) + strLocalFolderName.length() + 1, locaFlPath.length());

                    if (strDownloadPath.equals(locaFlPath)) {
                        isFilefound = true;
                        break;
                    }
                }
            }

            // Any folder or file key without an exact local match is queued for deletion.
            if (!isFilefound) {
                delList.add(cloudFile);
            }
        }

        return delList;
    }

    /**
     * creates local folders for the folders on the cloud
     *
     * @param cloudFiles list of files to check
     */
    private void createLocalDataFolder(ArrayList<FileSumData> cloudFiles) {
        // Mirrors cloud folder keys as local directories before the local walk, so empty cloud
        // folders exist locally and are not deleted by a later delete comparison.
        if (cloudFiles == null || cloudFiles.size() == 0)
            return;

        for (FileSumData cloudFile : cloudFiles) {
            String strDownloadPath = cloudFile.getS3ObjectSummary().getKey();

            if (strDownloadPath.endsWith("/")) {
                // The key of the cloud folder itself is skipped; for others everything up to the
                // first "/" is dropped, so "docs/a/b/" creates strSyncFolder/a/b.
                if (!strDownloadPath.endsWith(strAmazonFolder + "/")) {
                    strDownloadPath = strDownloadPath.substring(strDownloadPath.indexOf("/") + 1, strDownloadPath.length());
                    createDirecIfNotExists(strDownloadPath);
                }

            }
        }
    }

    /**
     * creates folder if not exists
     *
     * @param path local folder path
     */
    private boolean createDirecIfNotExists(String path) {
        // Returns true when the folder already exists or was created, false when it lies outside
        // the sync folder or mkdirs fails.
        boolean direc = true;
        File file = new File(strSyncFolder, path);
        // Keys containing ".." that would resolve above the sync folder are refused and logged
        // instead of being created.
        if (!isInsideSyncFolder(file)) {
            Log.e("TravellerLog :: ", "Folder outside sync folder : " + path);
            return false;
        }
        if (!file.exists()) {
            if (file.mkdirs()) {
                direc = true;
            } else {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                direc = false;
            }
        }
        return direc;
    }

    /**
     * checks that the given file lies inside the local sync folder
     *
     * @param file local file or folder
     */
    private boolean isInsideSyncFolder(File file) {
        // Compares canonical paths, which resolve ".." and symbolic links. The separator is
        // appended so that "/sdcard/MyDocs2" is not counted as inside "/sdcard/MyDocs". An
        // IOException counts as outside.
        try {
            String base = new File(strSyncFolder).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            Log.e("error", e.toString());
            return false;
        }
    }

    /**
     * get local files and folder
     *
     * @param folder local folder path
     */
    private void collectAllFiles(File folder) {
        // Pre-order walk that records directories as well as files, starting with the root folder
        // itself, so the list is never empty after a walk.
        if (folder.isFile()) {
            allFilesList.add(folder);
        } else {
            allFilesList.add(folder);
            for (File child : folder.listFiles()) {
                collectAllFiles(child);
            }
        }
    }


    public boolean isDataSyncRunning() {
        return isDataSyncRunning;
    }


    /**
     * A missing file or null gives 0 and a plain file gives its length. A directory is walked
     * breadth-first with a queue, adding f.length() for every entry, subfolders included, but not
     * for the starting directory. Unreadable or empty directories add nothing.
     */
    public static long getFileSize(File file) {
        long size = 0;

        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }

        List<File> dirs = new LinkedList<>();
        dirs.add(file);
        while (!dirs.isEmpty()) {
            File dir = dirs.remove(0);
            if (!dir.exists()) {
                continue;
            }
            File[] listFiles = dir.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                continue;
            }
            for (File f : listFiles) {
                size = size + f.length();
                if (f.isDirectory()) {
                    dirs.add(f);
                }
            }
        }
        return size;
    }
}
