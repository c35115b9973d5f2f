/*
 * Drives the cloud screen and the sync service under Robolectric, against the backend reached
 * through backend() and the S3 bucket "secretbox1", checking registration gating, backup, restore,
 * the contacts transfer and how long the service lives. A test signs up with logIn, places
 * encrypted vault files with vaultFile, then presses a screen button and ticks dialog rows through
 * choose. sync and runServices then act as Android for each started service until the awaited
 * broadcast arrives. The fields service and startId carry the one live service instance and its
 * latest start id across runServices calls within a test.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belririo.secretpro.myutils.HttpPostClientData;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.CloudDataActivity;
import com.belririo.secretpro.view.activities.MyAppUpgradeActivity;
import com.belririo.secretpro.view.activities.RegisterUpActivity;
import com.ellanor.proaws.AmazonDataSync;
import com.ellanor.proaws.AmazonDataSyncService;
import com.ellanor.proaws.AmazonDataUtil;
import com.ellanor.proaws.FileSumData;
import com.ellanor.proaws.applistener.AmazonSyncInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The shadow applies to the whole class, so every startService call, from the screens or from a
 * test, goes through ShadowParcelledStart.
 */
@Config(shadows = CloudTest.ShadowParcelledStart.class)
public class CloudTest extends VaultTestSupport {

    /** Android hands a started service a copy of the intent; Robolectric keeps the caller's object, which the screen reuses. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowParcelledStart extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Queuing a new Intent built from the caller's one freezes the extras as they were at
            // the call, so a later putExtra on the same object cannot change a start that is
            // already queued.
            return super.startService(new Intent(service));
        }
    }

    /**
     * The single running service instance, or null once runServices has destroyed it; conditions
     * wait for null to know that every job has ended.
     */
    private ServiceController<AmazonDataSyncService> service;
    /**
     * Counts every start delivered in the test; a stopSelf(id) call stops the service only when id
     * equals this latest value.
     */
    private int startId;

    @Test
    public void registerAndLoginOpenRegistration() {
        // Without premium, registration offers the upgrade instead.
        CloudDataActivity free = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        // For a non-subscriber, sign-up shows a dialog whose positive button leads to the upgrade
        // screen.
        free.findViewById(R.id.btn_sign_up_data).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MyAppUpgradeActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
        // Subscribing before the second screen is built makes its setup send the user to
        // registration, since no account has been stored by logIn.
        MyAppUtility.setGoogleWalletSub(app, true);
        CloudDataActivity cloud = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        // A subscriber without an account is sent to registration first.
        assertEquals(RegisterUpActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
        // While no account exists, both the sign-up button and the login row lead to registration.
        for (int button : new int[]{R.id.btn_sign_up_data, R.id.ln_layout_log_in}) {
            cloud.findViewById(button).performClick();
            assertEquals(RegisterUpActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
        }
        // With a PIN but no account folder, a backup or restore only opens login.
        for (int button : new int[]{R.id.btn_backup_data, R.id.btn_restore_data}) {
            // The PIN flag is set before each press; row 5 is Contacts, so the contacts transfer
            // is the only type chosen.
            MyAppUtility.setPwdKey(app, true);
            choose(cloud, button, 5);
            assertEquals(RegisterUpActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
            // The latest dialog is not showing, so no contacts transfer alert was left open.
            assertFalse("no contacts transfer alert", ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void accountNameAndUsedSizeFromServer() throws Exception {
        // Each test signs up with its own phone number, so its userId and bucket folder are apart
        // from the other tests'.
        logIn("+15550101");
        File vault = vaultFile("Images", "cat.jpg", "cat".getBytes());
        CloudDataActivity cloud = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        assertEquals("+15550101", text(cloud, R.id.tv_account_name));
        // The limit label reads the size, a space, then the cloud-storage string; right after
        // sign-up the server reports 0 B.
        String used = " " + app.getString(R.string.tb_cloud_storage);
        assertEquals("0 B" + used, text(cloud, R.id.tv_limit));
        // Sync type 2 is the upload and row 1 ticks Images, so only the encrypted cat.jpg goes up.
        sync(cloud, R.id.btn_backup_data, 2, 1);
        String size = MyAppUtility.formatFileSize(vault.length()) + used;
        // The label is refreshed after the upload completes, so it is polled for up to ten
        // seconds.
        waitFor("the used size", 10000, () -> size.equals(text(cloud, R.id.tv_limit)));
    }

    @Test
    public void backupPutsVaultFilesInBucket() throws Exception {
        int user = logIn("+15550102");
        File image = vaultFile("Images", "cat.jpg", "cat".getBytes());
        File audio = vaultFile("Audios", "song.mp3", "song".getBytes());
        CloudDataActivity cloud = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        // Rows 1 and 3 tick Images and Audios; the broadcast awaited is the upload's completion.
        sync(cloud, R.id.btn_backup_data, 2, 1, 3);
        // Objects are keyed "<userId>/<folder>/<SBE_ name>" and hold the same bytes as the
        // encrypted local file.
        assertArrayEquals(Files.readAllBytes(image.toPath()), s3(user + "/Images/" + image.getName()));
        assertArrayEquals(Files.readAllBytes(audio.toPath()), s3(user + "/Audios/" + audio.getName()));
        // The Images folder length is the sum of its objects, here only the encrypted cat file, so
        // it equals image.length().
        assertEquals(image.length(), new AmazonDataUtil("secretbox1", "", user + "/Images", app).getAmazonFolderLength());
        // The media folders made in the cloud are the ones the backup fills and the lists read.
        AmazonDataUtil folder = new AmazonDataUtil("secretbox1", "", user + "/", app);
        // Creates the media folders under the user's root before the listing of uploaded files is
        // read.
        folder.isCreateMediaFolder("" + user, "secretbox1");
        assertEquals(1, FileSumData.getVideosList(folder.getUploadedFiles()).size());
    }

    @Test
    public void serviceStopsWhenTheJobsOfItsLastStartEnd() throws Exception {
        int user = logIn("+15550106");
        vaultFile("Images", "cat.jpg", "cat".getBytes());
        // A backup first, so the Images folder exists in the bucket for the size checks that
        // follow.
        sync(Robolectric.buildActivity(CloudDataActivity.class).setup().get(), R.id.btn_backup_data, 2, 1);
        // Killed, a sticky service would come back with a null intent that no job serves.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(AmazonDataSyncService.class).create().get()
                .onStartCommand(null, 0, 1));
        // The running sync that the screens read as each job ends.
        ArrayList<Integer> busy = new ArrayList<>();
        // Records getRunningSyncData() at each completion broadcast, in arrival order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                if (i.hasExtra(AmazonDataSyncService.ACTION_TYPE_COMPLETE)) {
                    busy.add(AmazonDataSyncService.getRunningSyncData());
                }
            }
        }, new IntentFilter(AmazonDataSyncService.ACTION));
        // A GET_TOTAL_SIZE_TO_UPLOAD job over Images; the same Intent object is started twice, and
        // ShadowParcelledStart queues a copy each time.
        Intent check = new Intent(app, AmazonDataSyncService.class)
                .putExtra(AmazonDataSyncService.LOCAL_FOLDER_PATH, file("/SecretBox/Images").getPath())
                .putExtra(AmazonDataSyncService.REMOTE_FOLDER_PATH, user + "/Images")
                .putExtra(AmazonDataSyncService.KEY_AMAZON_SYNC_TYPE, AmazonDataSyncService.GET_TOTAL_SIZE_TO_UPLOAD);
        // Two checks overlap: the service stays until the later one's job ends.
        app.startService(check);
        // Both starts reach one instance with consecutive start ids; a stopSelf carrying the first
        // id does not match startId, so runServices keeps the instance until the second job stops
        // it.
        app.startService(check);
        runServices("two size checks", () -> busy.size() == 2 && service == null);
        // Each of the two completions reads the same running-sync value.
        assertEquals(Arrays.asList(7, 7), busy);
        // Adding an empty FOLDER_LIST to the same intent: this start must still broadcast a
        // completion and let the service stop.
        app.startService(check.putStringArrayListExtra(AmazonDataSyncService.FOLDER_LIST, new ArrayList<>()));
        runServices("a check with an empty folder list", () -> busy.size() == 3 && service == null);
        // The declared multiple download fetches the listed folders.
        file("/SecretBox/Images/SBE_cat.jpg").delete();
        app.startService(new Intent(app, AmazonDataSyncService.class)
                .putExtra(AmazonDataSyncService.LOCAL_FOLDER_PATH, file("/SecretBox").getPath())
                .putExtra(AmazonDataSyncService.REMOTE_FOLDER_PATH, "" + user)
                .putStringArrayListExtra(AmazonDataSyncService.FOLDER_LIST, new ArrayList<>(Arrays.asList("Images")))
                .putExtra(AmazonDataSyncService.KEY_AMAZON_SYNC_TYPE, AmazonDataSyncService.DOWNLOAD_SYNC_MULTIPLE));
        // A fourth completion with the service gone means the multiple download has ended.
        runServices("the multiple download", () -> busy.size() == 4 && service == null);
        assertEquals(Arrays.asList("SBE_cat.jpg"), names(file("/SecretBox/Images")));
    }

    @Test
    public void failedSyncLeavesTheNextOneFree() throws Exception {
        int user = logIn("+15550107");
        // The local folder can't be made (its parent is gone), so each local listing fails.
        AmazonDataSync sync = new AmazonDataSync("secretbox1", file("/gone/Images").getPath(), user + "/Images", app);
        // errors gathers onSyncDataError messages; ends is an array so the anonymous listener can
        // count completions.
        ArrayList<String> errors = new ArrayList<>();
        int[] ends = {0};
        AmazonSyncInterface listener = new AmazonSyncInterface() {
            @Override public void onSyncDataProgress(int p) { }
            @Override public void onSyncDataComplete(long size, long count) { ends[0]++; }
            @Override public void onSyncDataError(String err) { errors.add(err); }
            @Override public void onFileToProcess(int count) { }
        };
        // Each call waits for the previous one's completion, so all three operations must reach
        // onSyncDataComplete with no error even though the local listing fails.
        sync.syncData(listener);
        waitFor("the sync", 10000, () -> ends[0] == 1);
        sync.syncDel(listener);
        assertEquals(Collections.emptyList(), errors);
        waitFor("the delete sync", 10000, () -> ends[0] == 2);
        sync.clearCloudData(listener);
        assertEquals(Collections.emptyList(), errors);
        waitFor("the clearing", 10000, () -> ends[0] == 3);
    }

    @Test
    public void backupNeedsPremiumAndSomethingToUpload() throws Exception {
        logIn("+15550103");
        // Without a subscription, backup opens the upgrade screen before any type dialog.
        MyAppUtility.setGoogleWalletSub(app, false);
        CloudDataActivity cloud = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        cloud.findViewById(R.id.btn_backup_data).performClick();
        assertEquals(MyAppUpgradeActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
        MyAppUtility.setGoogleWalletSub(app, true);
        // Subscribed, with Images ticked but no vault files, the service shows the
        // no_media_to_upload alert and stops.
        choose(cloud, R.id.btn_backup_data, 1);
        String none = app.getString(R.string.no_media_to_upload);
        runServices("the empty-folder message", () -> service == null && ShadowAlertDialog.getLatestAlertDialog() != null
                && none.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void restoreOnFreshInstallBringsImagesBack() throws Exception {
        int user = logIn("+15550104");
        byte[] photo = "photo".getBytes();
        vaultFile("Images", "cat.jpg", photo);
        sync(Robolectric.buildActivity(CloudDataActivity.class).setup().get(), R.id.btn_backup_data, 2, 1);
        // Fresh install: empty vault folders and settings, then the same user logs in.
        for (File f : file("/SecretBox/Images").listFiles()) {
            f.delete();
        }
        app.getSharedPreferences(SBPrefPojo.PREFS_SETTINGS, 0).edit().clear().commit();
        // Signing up again with the same phone returns the same userId, so the restore reads the
        // earlier uploads.
        assertEquals(user, logIn("+15550104"));
        // Type 3 is the download; row 1 restores Images only.
        sync(Robolectric.buildActivity(CloudDataActivity.class).setup().get(), R.id.btn_restore_data, 3, 1);
        assertEquals(Arrays.asList("SBE_cat.jpg"), names(file("/SecretBox/Images")));
        File out = file("/cat.jpg");
        // Decrypting the restored file with the app's key must give back the original bytes.
        MyAppUtility.decryptionFileData(out.getPath(), file("/SecretBox/Images/SBE_cat.jpg").getPath(), app, false);
        assertArrayEquals(photo, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void contactsBackupAndRestoreKeepNames() throws Exception {
        int user = logIn("+15550105");
        CloudDataActivity cloud = Robolectric.buildActivity(CloudDataActivity.class).setup().get();
        // Spaces, an accented letter, '+', '&' and '%' check that names come back unchanged
        // through the upload and restore.
        String[] names = {"Ana María+Co", "Bob & Eve 100%"};
        for (int i = 0; i < names.length; i++) {
            PrivateContactsPojo c = new PrivateContactsPojo();
            c.setNumber("+1555020" + i);
            c.setUserName(names[i]);
            c.setImage("null");
            c.setPhoneContactId("" + i);
            MyDatabaseFun.saveContactInfoData(c);
        }
        // Row 5 alone chooses the contacts transfer.
        choose(cloud, R.id.btn_backup_data, 5);
        // areConNotUploaded turning false shows the upload has finished and marked each contact.
        waitFor("contacts marked uploaded", 10000, () -> !MyDatabaseFun.areConNotUploaded());
        // The backend's stored list for this user must hold both contacts.
        JSONObject stored = HttpPostClientData.doGetJsonFromUrl(backend() + "/SecretBox/Apis/GetContacts?UserID=" + user);
        assertEquals(2, stored.getJSONArray("Contacts").length());
        // Deleting every local contact means any contact present afterwards came from the restore.
        for (PrivateContactsPojo c : MyDatabaseFun.getConInfo()) {
            MyDatabaseFun.deleteCon(c.getId());
        }
        choose(cloud, R.id.btn_restore_data, 5);
        waitFor("restored contacts", 10000, () -> MyDatabaseFun.getConInfo().size() == 2);
        ArrayList<String> restored = new ArrayList<>();
        for (PrivateContactsPojo c : MyDatabaseFun.getConInfo()) {
            restored.add(c.getUserName());
        }
        // Sorted, since the order of restored rows is not checked.
        Collections.sort(restored);
        assertEquals(Arrays.asList(names), restored);
    }

    /** Signs up at the backend and stores what a sign-in leaves; the user has premium. */
    private int logIn(String phone) throws Exception {
        // The phone number goes in the email parameter with the fixed password 1234; the response
        // supplies userId and foldersize.
        JSONObject r = HttpPostClientData.doGetJsonFromUrl(backend()
                + "/SecretBox/Apis/Login?type=signup&password=1234&email=" + phone);
        // The calls from here on store what the app keeps after a sign-in, so the screens see a
        // logged-in subscriber.
        MyAppUtility.savePhoneNum(app, phone);
        MyAppUtility.savePwd(app, "1234");
        MyAppUtility.setPwdKey(app, true);
        MyAppUtility.saveUserId(app, r.getInt("userId"));
        // The bucket folder is the userId as text, the same prefix the S3 keys use.
        SBPrefPojo.setStringPref("amazon_folder", app, "" + r.getInt("userId"));
        SBPrefPojo.setStringPref("uploaded_files_size", app, r.getString("foldersize"));
        MyAppUtility.setGoogleWalletSub(app, true);
        return r.getInt("userId");
    }

    /** A file hidden in the vault as the app does it: SecretBox/<dir>/SBE_<name>, encrypted. */
    private File vaultFile(String dir, String name, byte[] plain) throws Exception {
        // Plain bytes are written first under the original name.
        write("/SecretBox/" + dir + "/" + name, plain);
        MyAppUtility.encryptionFileData(file("/SecretBox/" + dir + "/" + name).getPath(),
                file("/SecretBox/" + dir + "/SBE_" + name).getPath(), app);
        // encryptionFileData must remove its source, leaving only the SBE_ file.
        assertFalse(file("/SecretBox/" + dir + "/" + name).exists());
        return file("/SecretBox/" + dir + "/SBE_" + name);
    }

    /** Presses the button, ticks the rows of the type dialog (1 Images … 5 Contacts) and OK. */
    private void choose(CloudDataActivity cloud, int button, int... rows) {
        cloud.findViewById(button).performClick();
        // The latest dialog is the type dialog the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int row : rows) {
            // Clicking position row toggles that row's tick.
            dialog.getListView().performItemClick(null, row, row);
        }
        // OK starts the transfer of the ticked types.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Chooses the types and plays the service until the transfer of the given sync type (2 up, 3 down) completes. */
    private void sync(CloudDataActivity cloud, int button, int type, int... rows) {
        // An array so the receiver can set the flag.
        boolean[] done = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // The |= keeps the flag true once set; only a completion of the awaited sync type
                // counts.
                done[0] |= i.hasExtra(AmazonDataSyncService.ACTION_TYPE_COMPLETE)
                        && i.getIntExtra(AmazonDataSyncService.KEY_AMAZON_SYNC_TYPE, 0) == type;
            }
        };
        // Registered before choose, so a broadcast sent during the press is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(AmazonDataSyncService.ACTION));
        choose(cloud, button, rows);
        // Done only when the completion arrived and the service has stopped itself and been
        // destroyed.
        runServices("sync type " + type, () -> done[0] && service == null);
    }

    /** Plays Android for the started service: one instance gets each start until it stops itself and is destroyed. */
    private void runServices(String what, BooleanSupplier condition) {
        // The block runs on each poll for up to 30 seconds, first retiring a stopped instance,
        // then delivering queued starts.
        waitFor(what, 30000, () -> {
            // As Android does: stopSelf() stops the service, stopSelf(id) only when id is its latest start.
            ShadowService shadow = service == null ? null : shadowOf(service.get());
            // A stop id of 0 means stopSelf() without an id, which stops the service at once.
            if (shadow != null && shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == startId)) {
                service.destroy();
                service = null;
            }
            Intent intent;
            // Drains every queued start; starts queued after a stop go to a fresh instance.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    // create() runs only for a new instance; later starts reuse it.
                    service = Robolectric.buildService(AmazonDataSyncService.class, intent).create();
                }
                // Each start gets the next start id, so startId always holds the latest one.
                service.withIntent(intent).startCommand(0, ++startId);
            }
            return condition.getAsBoolean();
        });
    }

    private static String text(CloudDataActivity cloud, int id) {
        return ((TextView) cloud.findViewById(id)).getText().toString();
    }

    /** The object's bytes, read from the bucket through the app's own S3 client. */
    private byte[] s3(String key) throws Exception {
        // Empty path arguments; the util is used only to reach the app's S3 client, and
        // try-with-resources closes the object stream.
        try (InputStream in = new AmazonDataUtil("secretbox1", "", "", app).getAmazonS3Client()
                .getObject("secretbox1", key).getObjectContent()) {
            return in.readAllBytes();
        }
    }
}
