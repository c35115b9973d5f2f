/*
 * Runs cloud folder sync jobs as a foreground Android service and reports their outcome through
 * local broadcasts and notifications. Each start intent carries a sync type, local and remote base
 * paths and, optionally, a list of subfolders. handleIntentData checks the network, then calls
 * executeSync once per subfolder, or once with no suffix. executeSync builds an AmazonDataSync for
 * the resulting paths and calls the method that matches the type. One listener per start turns
 * progress, completion, error and file-count callbacks into ACTION broadcasts and per-folder
 * notifications, and stops the service by start id when the work ends.
 */
package com.ellanor.proaws;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ellanor.proaws.applistener.AmazonSyncInterface;

import java.util.ArrayList;

/**
 * Clients start it with an intent whose extras use the key constants below, and they listen on
 * LocalBroadcastManager for ACTION to get results back.
 */
public class AmazonDataSyncService extends Service {

    /**
     * Action of every local broadcast this service sends. The receiver tells the kinds apart by
     * which ACTION_TYPE_* extra is present.
     */
    public static final String ACTION = "com.cvsbapp.awssyncsdk.AmazonDataSyncService";
    public static final String AMAZON_ACCESS_KEY = "amazon_access_key";
    public static final String AMAZON_SECRET_KEY = "amazon_secret_key";
    public static final String AMAZON_BUCKET_NAME = "amazon_bucket_name";
    /**
     * Static, and passed to every AmazonDataSync this service creates. Whatever value it holds
     * when executeSync runs is the one that job gets.
     */
    public static Context appContext;
    /**
     * Bucket handed to every AmazonDataSync. It is static, so assigning it changes the bucket for
     * all jobs started afterwards.
     */
    public static String BucketName = "virtualbucket";
    /**
     * Text of the foreground notification while the service runs. It is read only in showNotif, so
     * a new value only takes effect on the next onCreate.
     */
    public static String Progressing_Msg    = "Progressing";
    public static String Cloud_Sync_Title_Msg = "Cloud Sync";


    /**
     * Base paths for a job. When a folder list is given, "/" plus the folder name is appended to
     * both.
     */
    public static final String REMOTE_FOLDER_PATH = "remote_folder_path";
    public static final String LOCAL_FOLDER_PATH = "local_folder_path";
    public static final String KEY_AMAZON_SYNC_INSTANCE = "AmazonSyncInstance";
    public static final String KEY_AMAZON_SYNC_TYPE = "AmazonSyncType";
    /**
     * String list of subfolders, each run as its own job under the same listener.
     */
    public static final String FOLDER_LIST = "folder_list";
    public static final String NOTIFICATION_TITLE = "notification_title";
    /**
     * Per-folder lists indexed by the count of finished folders. The entry at index 0 belongs to
     * the first folder in FOLDER_LIST.
     */
    public static final String NOTIFICATION_PROGRESS_LIST = "notification_progress_list";
    public static final String NOTIFICATION_COMPLETE_LIST = "notification_complete_list";
    public static final String NOTIFICATION_TITLE_LIST = "notificaiton_title_list";
    /**
     * Base notification id. Each folder's notifications are posted at this id plus the number of
     * folders already finished, with 1040 used when the extra is missing.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String SIZE_TO_PROCESS = "size_to_process";

    /**
     * Extra keys that mark the kind of a result broadcast. COMPLETE holds the total, PROGRESS a
     * percentage, FILES a count and ERROR a message.
     */
    public static final String ACTION_TYPE_COMPLETE = "ActionComplete";
    public static final String ACTION_TYPE_PROGRESS = "ActionProgress";
    public static final String ACTION_TYPE_FILES = "ActionFiles";
    public static final String ACTION_TYPE_ERROR = "ActionError";

    /**
     * Job codes read from KEY_AMAZON_SYNC_TYPE. A type of 0 or a missing extra makes executeSync
     * return without starting anything. DOWNLOAD_SYNC_MULTIPLE runs the same download as
     * DOWNLOAD_SYNC.
     */
    public static final int DELETE_SYNC = 4;
    public static final int UPLOAD_SYNC = 2;
    public static final int DOWNLOAD_SYNC = 3;
    public static final int FULL_SYNC = 1;
    public static final int GET_AMAZON_FOLDER_SIZE = 5;
    public static final int GET_TOTAL_FILES_TO_UPLOAD = 6;
    public static final int GET_TOTAL_SIZE_TO_UPLOAD = 7;
    public static final int GET_TOTAL_FILES_TO_DOWNLOAD = 8;
    public static final int GET_TOTAL_SIZE_TO_DOWNLOAD = 9;
    public static final int GET_TOTAL_FILES_TO_DELETE = 10;
    public static final int GET_TOTAL_SIZE_TO_DELETE = 11;
    public static final int GET_TOTAL_UPLOADED_FILES = 12;
    public static final int GET_TOTAL_UPLOADED_FILES_SIZE = 13;
    public static final int CLEAR_CLOUD = 14;
    public static final int DOWNLOAD_SYNC_MULTIPLE = 15;


    /**
     * Sync type of the most recent job started in this process. It is set in executeSync, reset to
     * 0 in onDestroy, and readable without binding through getRunningSyncData.
     */
    private static int runningSyncData;

    //creating object for notification
    private NotificationManager notificationManager;
    /**
     * Builder of the foreground notification, built in showNotif. The listener's progress and
     * error callbacks also write to it.
     */
    private NotificationCompat.Builder notifBuilder;

    private static final String TAG = "AmazonDataSyncService";

    public static int getRunningSyncData() {
        return runningSyncData;
    }

    // Notification id cancelled when the service is destroyed.
    private int NOTIF = R.string.local_service_started;


    // Binder handed to clients that bind to this service.
    private final IBinder mBinderData = new LocalBinder();

    /**
     * Runs once per service instance, before any onStartCommand. The foreground notification is
     * therefore up before the first job starts.
     */
    @Override
    public void onCreate() {
        //Getting the Notification Service
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        //showing the first Message of the Notification
        showNotif();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command gets its own listener, so its folder count and start id never mix
        // with those of other starts.
        handleIntentData(intent, startId);
        // Not sticky: a service the system kills is not recreated with a null intent, which no
        // job could serve.
        return START_NOT_STICKY;
    }

    /**
     * id is the start id. Each stopSelf(id) below ends the service only if no newer start command
     * has arrived since this one.
     */
    private void handleIntentData(final Intent intent, final int id) {
        // Captures the start intent, so every callback reads titles, paths and ids from the
        // request that started it. The one listener is shared by all folders of that request.
        final AmazonSyncInterface syncListener = new AmazonSyncInterface() {
            // Number of folders that have finished, by completion or by error. It selects the
            // entry in the per-folder title and message lists and is added to the base
            // notification id. With base id 2000, the second folder's progress posts under id
            // 2001.
            int execution_count = 0;

            @Override
            public void onSyncDataProgress(int progress) {
                Log.e("Amazon ", "onSyncDataProgress");
                Intent localIntent = new Intent(ACTION);
                localIntent.putExtra(ACTION_TYPE_PROGRESS, progress);
                // The type and remote base path are copied so the receiver can tell which request
                // a progress value belongs to. The subfolder name is not included.
                localIntent.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                localIntent.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                notifBuilder.setContentText("Progress % " + progress);
                ArrayList<String> notiTitle = intent.getStringArrayListExtra(NOTIFICATION_TITLE_LIST);
                ArrayList<String> progressMsgs = intent.getStringArrayListExtra(NOTIFICATION_PROGRESS_LIST);
                ArrayList<String> complete = intent.getStringArrayListExtra(NOTIFICATION_COMPLETE_LIST);

                // The single NOTIFICATION_TITLE is the default. A non-empty title list replaces it
                // with the entry for the current folder, and the same holds for the progress and
                // completion messages.
                String title = intent.getStringExtra(NOTIFICATION_TITLE);
                String msg_on_progress = "Processing";
                String msg_on_complete = "Completed";
                if (notiTitle != null && notiTitle.size() > 0) {
                    title = notiTitle.get(execution_count);
                }

                if (progressMsgs != null && progressMsgs.size() > 0) {
                    msg_on_progress = progressMsgs.get(execution_count);
                }
                if (complete != null && complete.size() > 0) {
                    msg_on_complete = complete.get(execution_count);
                }

                String progress_msg = msg_on_progress + "  " + progress + " %";

                // Progress is broadcast only while a network is up. Without one, the folder's
                // notification shows "No Connection!" and the whole service stops, not just this
                // folder, unless a later start came in.
                if (isNetAvailable()) {
                    // At 100 the notice shows the completion text without a bar and with sound.
                    // Below 100 it shows, for example, "Processing  40 %" on a 0–100 bar without
                    // sound. Both post under the same id, so the completion notice replaces the
                    // progress one.
                    if (progress == 100) {
                        Log.e("Amazon ", "onSyncDataProgress progress 100");
                        sendNotif(title, msg_on_complete, progress, intent.getIntExtra(NOTIFICATION_ID, 1040) + execution_count, false, true);
                    } else {
                        Log.e("Amazon ", "onSyncDataProgress progress 100 else");
                        sendNotif(title, progress_msg, progress, intent.getIntExtra(NOTIFICATION_ID, 1040) + execution_count, true, false);
                    }

                    LocalBroadcastManager.getInstance(AmazonDataSyncService.this).sendBroadcast(localIntent);
                } else {
                    sendNotif(title, "No Connection!", 100, intent.getIntExtra(NOTIFICATION_ID, 1040) + execution_count, false, true);
                    stopSelf(id);
                }
            }

            @Override
            public void onSyncDataComplete(long count, long total) {
                // The count is raised before the stop check, so it equals the number of folders
                // done. With three folders, the third completion makes it 3 and stops the service.
                execution_count++;
                Intent localIntent = new Intent(ACTION);
                // The total goes under the COMPLETE key and count under SIZE_TO_PROCESS. Receivers
                // must read them from those keys rather than by name.
                localIntent.putExtra(ACTION_TYPE_COMPLETE, total);
                localIntent.putExtra(SIZE_TO_PROCESS, count);
                localIntent.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                localIntent.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                //Send the broadcast
                LocalBroadcastManager.getInstance(AmazonDataSyncService.this).sendBroadcast(localIntent);

                ArrayList<String> folders = intent.getStringArrayListExtra(FOLDER_LIST);
                // Stop once every requested folder has finished. An empty list ran one job.
                if (folders == null || folders.size() == 0) {
                    stopSelf(id);
                } else if (folders != null && folders.size() > 0) {
                    if (execution_count == folders.size()) {
                        stopSelf(id);
                    }
                }
            }

            @Override
            public void onSyncDataError(String msg) {
                // Counted as a finished folder, like a completion. Because the count rises first,
                // the error notice id is one above the id the folder's progress used: with base id
                // 1040, a first-folder error posts under 1041.
                execution_count++;
                Intent localIntent = new Intent(ACTION);
                localIntent.putExtra(ACTION_TYPE_ERROR, msg);
                localIntent.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                localIntent.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                //Send the broadcast
                LocalBroadcastManager.getInstance(AmazonDataSyncService.this).sendBroadcast(localIntent);
                notifBuilder.setContentText("Error ");
                notifBuilder.setAutoCancel(true);

                // Uses the single NOTIFICATION_TITLE even when a per-folder title list was given.
                sendNotif(intent.getStringExtra(NOTIFICATION_TITLE), "Sync Error", 100, intent.getIntExtra(NOTIFICATION_ID, 1040) + execution_count, false, true);

                // Any error stops the service, unless a later start came in, even when other
                // folders in the list have not finished.
                stopSelf(id);
            }

            // Reports how many files a job will handle. The broadcast carries only the count,
            // without sync type or path.
            @Override
            public void onFileToProcess(int count) {
                Intent localIntent = new Intent(ACTION);
                localIntent.putExtra(ACTION_TYPE_FILES, count);
                //Send the broadcast
                LocalBroadcastManager.getInstance(AmazonDataSyncService.this).sendBroadcast(localIntent);
            }
        };
        try {
            // Checked once per start, before any folder. Without a network no job runs, an error
            // broadcast with the sync type and path goes out, and the start is stopped.
            if (!isNetAvailable()) {

                Log.e("Error", "No connection found!");
                Intent localIntent = new Intent(ACTION);
                localIntent.putExtra(ACTION_TYPE_ERROR, "No connection found");
                localIntent.putExtra(KEY_AMAZON_SYNC_TYPE, intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0));
                localIntent.putExtra(REMOTE_FOLDER_PATH, intent.getStringExtra(REMOTE_FOLDER_PATH));
                LocalBroadcastManager.getInstance(AmazonDataSyncService.this).sendBroadcast(localIntent);
                stopSelf(id);
            } else {


                ArrayList<String> folders = intent.getStringArrayListExtra(FOLDER_LIST);
                if (folders != null && folders.size() > 0) {

                    // Each folder gets its own executeSync call with the shared listener. The
                    // listener's count therefore advances across folders in list order.
                    for (String name : folders) {
                        executeSync(intent, syncListener, "/" + name);
                    }
                } else {
                    // No folder list means a single job on the base paths as given.
                    executeSync(intent, syncListener, "");
                }
            }

        } catch (Exception e) {
            // Any exception while starting jobs is only logged. No error broadcast is sent and
            // stopSelf is not called from here.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * True only when there is an active network and it reports being connected. Having a network
     * that is not yet connected counts as unavailable.
     */
    private boolean isNetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    private void executeSync(Intent intent, AmazonSyncInterface syncListener, String folderName) {
        try {
            int syncType = intent.getIntExtra(KEY_AMAZON_SYNC_TYPE, 0);
            // Type 0 also means the extra was absent. Returning here leaves runningSyncData
            // unchanged.
            if (syncType == 0) return;

            // Recorded before dispatch, so getRunningSyncData reports the type even if building
            // the job throws.
            runningSyncData = syncType;

            // Any other non-zero type is still recorded in runningSyncData but starts nothing.
            if (syncType == FULL_SYNC) {

                // Every branch builds the same AmazonDataSync from the bucket, both paths with the
                // folder suffix, and appContext. The branches differ only in which method they
                // call with the listener.
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.syncData(syncListener);
            } else if (syncType == UPLOAD_SYNC) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.syncDataUpload(syncListener);
            } else if (syncType == DOWNLOAD_SYNC || syncType == DOWNLOAD_SYNC_MULTIPLE) {

                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.syncDataDownload(syncListener);
            } else if (syncType == DELETE_SYNC) {

                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.syncDel(syncListener);
            } else if (syncType == GET_AMAZON_FOLDER_SIZE) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getAmazonS3FolderSize(syncListener);
            } else if (syncType == GET_TOTAL_FILES_TO_UPLOAD) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalFilesToUp(syncListener);
            } else if (syncType == GET_TOTAL_SIZE_TO_UPLOAD) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalSizeToUp(syncListener);
            } else if (syncType == GET_TOTAL_FILES_TO_DOWNLOAD) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalFilesToDn(syncListener);
            } else if (syncType == GET_TOTAL_SIZE_TO_DOWNLOAD) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalSizeToDn(syncListener);
            } else if (syncType == GET_TOTAL_FILES_TO_DELETE) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalFilesToDel(syncListener);
            } else if (syncType == GET_TOTAL_SIZE_TO_DELETE) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalSizeToDel(syncListener);
            } else if (syncType == GET_TOTAL_UPLOADED_FILES) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalUploadedFile(syncListener);
            } else if (syncType == GET_TOTAL_UPLOADED_FILES_SIZE) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.getTotalUploadedFileDataSize(syncListener);
            } else if (syncType == CLEAR_CLOUD) {
                AmazonDataSync amazonDataSync = new AmazonDataSync(BucketName, intent.getStringExtra(LOCAL_FOLDER_PATH) + folderName, intent.getStringExtra(REMOTE_FOLDER_PATH) + folderName, appContext);

                amazonDataSync.clearCloudData(syncListener);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed. The listener gets no error callback, and the
            // caller's loop goes on to the next folder.
            Log.e("error", e.toString());
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the static type lets getRunningSyncData return 0 once the service is gone.
        notificationManager.cancel(NOTIF);
        runningSyncData = 0;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns the same LocalBinder every time, through which a client in the same
        // process can reach this instance.
        return mBinderData;
    }

    //Creating Notification
    private void showNotif() {
        // The empty intent, with FLAG_ONE_SHOT, gives the notification a content action that can
        // be fired at most once.
        Intent showTaskIntent = new Intent();
        Log.e("amazonservice", "showNotif");

        showTaskIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                showTaskIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notifyId = 1050;
        // An indeterminate bar with no auto-cancel marks the service as busy until it stops.
        notifBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.img_ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(Cloud_Sync_Title_Msg)
                .setContentText(Progressing_Msg)
                .setProgress(0, 0, true)
                .setAutoCancel(false)
                .setSound(notification)
                .setContentIntent(contentIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel, so the channel "10001_1050" is created
        // and set on the builder before startForeground uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "10001_" + notifyId;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, importance);
            notifBuilder.setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Makes this a foreground service under id 1050. Per-folder notices use other ids and
        // appear as separate notifications.
        startForeground(notifyId, notifBuilder.build());
    }

    /**
     * getService is package-private, so only classes in this package can reach the service
     * instance through the binder.
     */
    public  class LocalBinder extends Binder {
        AmazonDataSyncService getService() {
            // Return this instance of AmazonDataSyncService so connected clients can use public methods
            return AmazonDataSyncService.this;
        }
    }

    /**
     * Posts or replaces the notification with this id. showProgress adds a 0-100 bar set to
     * progress_value, and sound turns the default notification tone on or off.
     */
    private void sendNotif(String title, String msg, int progress_value, int id, boolean showProgress, boolean sound) {

        Intent showTaskIntent = new Intent();
        Log.e("amazonservice", "sendNotif");
        showTaskIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                showTaskIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.img_ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

       // Sound is set on the builder for versions before O. It is also set on the channel below,
       // because from O the channel's setting decides what plays.
       if(!sound) {
           Log.e("amazonservice", "sendNotif false");
           builder.setSound(null);
       }else {
           builder.setSound(notification);
       }
        if (showProgress) {
            builder.setProgress(100, progress_value, false);
        }

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One channel per notification id, created again on each call with the sound choice of
            // that call.
            String channelId = "10001_" + id;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, importance);
            if(!sound) {
                notificationChannel.setSound(null,null);
            }else {
                notificationChannel.setSound(notification,null);
            }
            builder.setChannelId(channelId);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }
        // Posting under an existing id replaces that notification. This is how progress updates,
        // and then the final notice, overwrite one another for a folder.
        mNotifyManager.notify(id, builder.build());


    }

}
