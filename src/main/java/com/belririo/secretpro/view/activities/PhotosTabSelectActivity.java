/*
 * Shows the photos kept encrypted in a hidden folder, adds new ones from the camera or an in-app
 * picker, and restores or deletes selected ones. GetImages decrypts every hidden file into a temp
 * folder, lists and sorts the copies, then stores them reversed in the static mHideImageArray that
 * the grid adapter shows. The shouldDeleteTemp flag links the lifecycle callbacks. Launching a
 * screen from here clears it, so onStop keeps the decrypted copies and onResume skips the reload,
 * while onPause sets it again when another package's activity is on top. Edit mode lives in the
 * shared Constants.IS_HIDE_IMAGE_EDITING flag and swaps options item 0 for items 1 and 2. A
 * receiver collects replies from the cloud sync service.
 */
package com.belririo.secretpro.view.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.adapter.HideImageAdapter;
import com.ellanor.proaws.AmazonDataSyncService;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.ui.PhotoSelectActivity;
import com.ellanor.propic.util.CommonDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosTabSelectActivity extends AppCompatActivity {

    private static final String TAG = "PhotosTabSelectActivity";
    private Menu mmenu;
    private RelativeLayout relEmpty, relTabVideos, relTabAudios;
    private GridView gridview;
    /**
     * The photo entries shown in the grid, newest first after the reversal in GetImages. The list
     * stays null until the first load that finds images. Restore and delete clear and refill it in
     * place, so the adapter holding the same reference sees the change after notifyDataSetChanged.
     */
    public static ArrayList<SecretFilePojo> mHideImageArray;
    private Context context;
    private HideImageAdapter hideImageAdapter;
    private FloatingActionButton fbAddFromCamera, fbAddFromGallery;
    private FloatingActionMenu menuadd;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a picker result.
     */
    private static final int CAPTURE_IMAGE_REQ = 101;
    private static final int PHOTO_PICKER_REQ = 102;
    /**
     * Folder under the public Pictures directory where the camera writes a new shot before the
     * shot is encrypted into the hidden folder.
     */
    public static final String IMG_DIRECTORY_NAME = "SecretBoxImage";
    public static NotificationManager mNotifyManag;
    public static NotificationCompat.Builder mBuilderData;
    /**
     * Shared dialog shown while the cloud size check runs. The receiver dismisses it when the
     * check completes or reports an error.
     */
    ProgressDialog progressDialog;
    Intent mainIntentData;
    /**
     * Thumbnail size and gap in pixels, read from dimension resources and used to work out how
     * many grid columns fit the screen width.
     */
    private int mImageThumbLength, mImageThumbSpace;
    /**
     * Folder that holds the encrypted photos. Each photo's name there carries the "SBE_" prefix.
     */
    private String mHiddenImagesPath;
    private Button btnSelectAll;
    /**
     * True means the next press of Select all checks every item. toggleSelectAll flips it after
     * each press.
     */
    private boolean isSelectAllToggle = true;
    private ActionBar actionBar;

    /**
     * totalintent counts the size-check requests sent to the sync service, and the receiver counts
     * replies in intentcalls. When the two are equal, every reply has arrived.
     */
    private int totalintent = 0;
    private int intentcalls = 0;
    /**
     * Remembers which add button started a permission request, 1 for camera and 2 for gallery, so
     * onRequestPermissionsResult can carry on with the same action once access is granted.
     */
    int clickedAddButton = 0;
    /**
     * Output URI handed to the camera app. It is kept in the saved instance state along with
     * strCameraImgPath.
     */
    private Uri fileUri;
    public static final int MEDIA_TYPE_IMG = 1;
    public static final int MEDIA_TYPE_VID = 2;
    /**
     * Filesystem path of the file the camera is asked to write. onActivityResult reads it back,
     * and it is saved with the instance state because the screen can be recreated while the camera
     * app is in front.
     */
    String strCameraImgPath = "";
    /**
     * Set when the picker is opened so the next onResume reloads the list, even though
     * shouldDeleteTemp was cleared at the same moment.
     */
    private boolean isFromImageActivity = false;
    private boolean shouldDeleteTemp = true; //to decide whether to delete the decrypted files in the temp directory

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SBLogs.e(TAG, "onCreate");
        try {
            setContentView(R.layout.activity_photos_tab_item);
            context = this;
            // Sets the absolute hidden-image folder used by hidePhotos to test for existing names
            // and to pick the encryption target.
            mHiddenImagesPath = Constants.SDCARD_PATH + "/SecretBox/Images";
            isFromImageActivity = false;
            // The edit-mode flag is static and shared. It is reset here so a new instance never
            // starts in selection mode left over from an earlier one.
            Constants.IS_HIDE_IMAGE_EDITING = false;
            mImageThumbLength = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
            mImageThumbSpace = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
            // Fills the sync service's static fields with titles, the application context and the
            // bucket name before any service request from this screen can run.
            AmazonDataSyncService.Cloud_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonDataSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonDataSyncService.appContext = getApplicationContext();
            AmazonDataSyncService.BucketName = "secretbox1";
            progressDialog = new ProgressDialog(this);

            // The temp folder must exist before GetImages decrypts files into it.
            MyAppUtility.createDirectory("/SecretBox/.temp/Images");
            initViewsUI();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initViewsUI() {
        try {
            // Ensures the encrypted-photo folder exists before the decrypt step reads from it.
            MyAppUtility.createDirectory("/SecretBox/Images");//create folder if not exists
            try {
                // The action bar can be null when the theme has none. Any failure is swallowed
                // here and in modifyActBar, so title changes then simply do nothing.
                actionBar = getSupportActionBar();
                actionBar.setElevation(0f);
            } catch (Throwable e) {
            }
            modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
            relTabVideos = findViewById(R.id.rel_videos_tab);
            relTabAudios = findViewById(R.id.rel_tab_audio);
            gridview = findViewById(R.id.gridviewImagesGrid);
            relEmpty = findViewById(R.id.rel_lay_empty);

            menuadd = findViewById(R.id.fb_menu_add_photos);
            fbAddFromCamera = findViewById(R.id.fb_button_add_from_camera);
            fbAddFromGallery = findViewById(R.id.fb_button_add_from_gallery);
            btnSelectAll = findViewById(R.id.btn_select_all_doc);

            // The grid stays hidden behind the empty view until a load returns at least one image.
            gridview.setVisibility(View.GONE);
            relEmpty.setVisibility(View.VISIBLE);

            menuadd.setClosedOnTouchOutside(true);
            menuadd.showMenuButton(true);
            fbAddFromCamera.setOnClickListener(clickOnListener);
            fbAddFromGallery.setOnClickListener(clickOnListener);
            btnSelectAll.setOnClickListener(clickOnListener);

            // Toggles the floating menu with animation, then picks the button color from the state
            // it ended in: blue when open, white when closed.
            menuadd.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        menuadd.toggle(true);
                        if (menuadd.isOpened()) {
                            menuadd.setMenuButtonColorNormalResId(R.color.blue_menu);
                        } else {
                            menuadd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // While the add menu is open, the title, up arrow, options item 0 and empty view are
            // hidden. On close they come back, and item 0 and the empty view depend on whether any
            // images are loaded. mmenu is null until the options menu exists, and the resulting
            // exception is caught.
            menuadd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    try {
                        if (opened) {
                            menuadd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            try {
                                actionBar.setTitle("");
                                actionBar.setHomeButtonEnabled(false);
                                actionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable throwable) {
                            }
                            mmenu.getItem(0).setVisible(false);
                            relEmpty.setVisibility(View.GONE);
                        } else {
                            menuadd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
                            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                                mmenu.getItem(0).setVisible(true);
                                relEmpty.setVisibility(View.GONE);
                            } else {
                                mmenu.getItem(0).setVisible(false);
                                relEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Switching to the videos tab finishes this screen with no animation, so onDestroy
            // wipes the decrypted temp folder.
            relTabVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent openVid = new Intent(PhotosTabSelectActivity.this, VideosTabItemActivity.class);
                        startActivity(openVid);
                        overridePendingTransition(0, 0);
                        PhotosTabSelectActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Same as the videos tab, but it opens the music screen.
            relTabAudios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent openMus = new Intent(PhotosTabSelectActivity.this, MusicDataActivity.class);
                        startActivity(openMus);
                        overridePendingTransition(0, 0);
                        PhotosTabSelectActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (hasPermissionToReadExternalStorage()) {
                // already decrypting: the first onResume must not start a second task on the same folder
                shouldDeleteTemp = false;
                loadHiddenImages();
            } else {
                // Without storage access a request is made and no load starts here.
                // shouldDeleteTemp is still true, so the following onResume calls
                // loadHiddenImages.
                requestToReadExternStorage();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Asks for the top running task and returns true only when that task's top activity belongs to
     * a different package. An empty task list or a SecurityException gives false. onPause relies
     * on this to decide whether the temp copies must go.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * One listener serves the camera, gallery and Select all buttons and dispatches on the clicked
     * view's id.
     */
    private View.OnClickListener clickOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fb_button_add_from_camera:

                    try {

                        // The camera path is gated three ways. Non-premium users get the upgrade
                        // dialog, premium users whose data is not active get the recharge alert,
                        // and a running download, upload or delete sync blocks with a toast. The
                        // gallery path checks only the sync state.
                        if (MyAppUtility.isUserPremium(PhotosTabSelectActivity.this)) {
                            if(MyAppUtility.isActiveUserData){
                                int syncingType = AmazonDataSyncService.getRunningSyncData();
                                SBLogs.e("PhotosTabSelectActivity", "checkUserStatus syncingType : " + syncingType);
                                if(syncingType == AmazonDataSyncService.DOWNLOAD_SYNC || syncingType == AmazonDataSyncService.UPLOAD_SYNC || syncingType == AmazonDataSyncService.DELETE_SYNC){
                                    Toast.makeText(PhotosTabSelectActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                }else {

                                    try {
                                        // Set before the permission check so a granted camera
                                        // request resumes the camera path in
                                        // onRequestPermissionsResult.
                                        clickedAddButton = 1;
                                        if (hasPermissionToCamera()) {
                                            // Keeps the decrypted copies through the camera round
                                            // trip, unless onPause sees another package on top and
                                            // sets the flag again.
                                            shouldDeleteTemp = false;
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Also records the target path in strCameraImgPath. If
                                            // the output file cannot be made, the exception lands
                                            // in the catch below and shows the no-camera alert.
                                            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMG);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                            menuadd.close(true);
                                            startActivityForResult(intent, CAPTURE_IMAGE_REQ);
                                        } else {
                                            requestToCamera();
                                        }
                                    } catch (Exception e) {
                                        SBLogs.e(TAG, "Error" + e.getMessage());
                                        showAlert(getString(R.string.error), getString(R.string.no_camera_app_found));

                                    }

                                }
                            }else{
                                MyAppUtility.alertRecharge(PhotosTabSelectActivity.this);
                            }
                        } else {
                            showPremiumDialogData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fb_button_add_from_gallery:
                    try {
                        // Marks the gallery path so a granted storage request opens the picker
                        // afterwards.
                        clickedAddButton = 2;
                        if (hasPermissionToReadExternalStorage()) {
                            int syncingType = AmazonDataSyncService.getRunningSyncData();
                            SBLogs.e("PhotosTabSelectActivity", "checkUserStatus syncingType : " + syncingType);
                            if(syncingType == AmazonDataSyncService.DOWNLOAD_SYNC || syncingType == AmazonDataSyncService.UPLOAD_SYNC || syncingType == AmazonDataSyncService.DELETE_SYNC) {
                                Toast.makeText(PhotosTabSelectActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                            }else {
                                isFromImageActivity = true;
                                shouldDeleteTemp = false;
                                // Open the in-app photo picker
                                Intent galleryIntent = new Intent(PhotosTabSelectActivity.this, PhotoSelectActivity.class);
                                // Passes a limit of 100 under key_max to the picker. Its result
                                // returns through PHOTO_PICKER_REQ.
                                galleryIntent.putExtra("key_max", 100);
                                galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                menuadd.close(true);
                                startActivityForResult(galleryIntent, PHOTO_PICKER_REQ);
                            }
                        } else {
                            requestToReadExternStorage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case R.id.btn_select_all_doc:
                    toggleSelectAll();
                    break;
            }
        }
    };

    /**
     * Applies the current isSelectAllToggle value to every item, then flips it and updates the
     * button label and title. Example: on the first press, with the flag true, all items are
     * checked and the label becomes Deselect all. The second press unchecks them all and restores
     * Select all.
     */
    private void toggleSelectAll() {

        try {
            if (mHideImageArray != null) {
                for (int i = 0; i < mHideImageArray.size(); i++)
                    mHideImageArray.get(i).setChecked(isSelectAllToggle);
            }
            if (isSelectAllToggle) {
                isSelectAllToggle = false;
                btnSelectAll.setText(getString(R.string.deselect_all));
                try {
                    actionBar.setTitle(R.string.all_selected);
                } catch (Throwable throwable) {
                }
            } else {
                isSelectAllToggle = true;
                btnSelectAll.setText(getString(R.string.select_all));

                try {
                    actionBar.setTitle(R.string.select_photos);
                } catch (Throwable throwable) {
                }

            }
            if (hideImageAdapter != null)
                hideImageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is stored under a key read from a string resource. onRestoreInstanceState must
        // read it with the same key.
        outState.putParcelable(getString(R.string.file_uri), fileUri);
        outState.putString("camera_img_path", strCameraImgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable(getString(R.string.file_uri));
        // Falls back to an empty path when nothing was saved.
        strCameraImgPath = savedInstanceState.getString("camera_img_path", "");
    }

    /**
     * Encrypts each picked photo on a background thread into the hidden folder under the name
     * "SBE_" plus its file name. Example: .../Camera/a.jpg becomes mHiddenImagesPath/SBE_a.jpg.
     * notHidden counts photos skipped or left in place, and a count above zero gives one error
     * alert after the grid reloads.
     */
    public void hidePhotos(final List<PhotoModelData> photos) {
        SBLogs.e(TAG, "hidePhotos :" + photos.size());
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            String OldPath, OldName, NewName;
            int notHidden = 0;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(PhotosTabSelectActivity.this);
                // The dialog cannot be dismissed, so the user waits until every file is processed.
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {

                    for (PhotoModelData data : photos) {
                        SBLogs.e(TAG, "photo path" + data.getOriginalPath());
                        String fileName = MyAppUtility.getFileNameFrmPath(data.getOriginalPath());
                        SBLogs.e(TAG, "file name" + fileName);
                        OldName = fileName;
                        NewName = "SBE_" + fileName;
                        OldPath = data.getOriginalPath();
                        // a hidden photo of the same name is not written over: this one stays where it is
                        if (new File(mHiddenImagesPath + "/" + NewName).exists()) {
                            notHidden++;
                            continue;
                        }
                        try {
                            MyAppUtility.cryptoEncryptionData(OldPath, mHiddenImagesPath + "/" + NewName, PhotosTabSelectActivity.this);
                            // the encryption removes the photo and reports no failure: one still in place is not hidden
                            if (new File(OldPath).exists()) {
                                notHidden++;
                            } else {
                                // The original leaves the media index only after its file is
                                // confirmed gone.
                                MyAppUtility.removeImagesFromMediaScanner(context, data.getOriginalPath());
                            }

                        } catch (Exception e) {
                            SBLogs.e("PhotosTabSelectActivity", "method E Exception: " + e.toString());
                        }
                    }

                } catch (Exception e) {
                    SBLogs.e(TAG, "Exception :" + e.toString());
                }
                // The result is always null, and onPostExecute does not use it.
                return null;
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Refreshes the gallery, then starts a fresh decrypt-and-list load so the
                    // newly hidden photos appear.
                    MyAppUtility.refreshGallery(PhotosTabSelectActivity.this);
                    loadHiddenImages();
                    if (notHidden > 0) {
                        showAlert(getString(R.string.error), getString(R.string.unable_to_save_photo));
                    }
                } catch (Exception e) {
                    SBLogs.e(TAG, "hide Photo Post Exception :" + e.toString());
                }
            }
        }.execute();
    }

    /**
     * Sets title, up-button icon and up-button state together. A missing action bar is ignored.
     */
    private void modifyActBar(int title, int resId, boolean status) {
        try {
            actionBar.setTitle(title);
            actionBar.setHomeAsUpIndicator(resId);
            actionBar.setHomeButtonEnabled(status);
            actionBar.setDisplayHomeAsUpEnabled(status);
        } catch (Throwable throwable) {
        }
    }

    //--Temp image remove
    private void removeTempImg(String imgPath) {
        try {
            // Deletes the camera's placeholder file and then its MediaStore row, matched on the
            // DATA column by path. The row delete runs even when the file was already absent. It
            // is used when a capture is cancelled or its processing fails.
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
            MyAppUtility.refreshGallery(this);
        } catch (Exception e) {
        }
    }

    private void loadGridItemList() {

        try {
            gridview.setVisibility(View.VISIBLE);
            relEmpty.setVisibility(View.GONE);

            // Fits as many thumbnail-plus-gap cells as the screen width allows. Example: a 1080 px
            // width with 100 px thumbnails and 8 px gaps gives 1080 / 108 = 10 columns, and each
            // column is then 1080 / 10 - 8 = 100 px wide. A screen narrower than one cell gives 0
            // columns and a fixed 100 px width.
            int numColumns = (int) Math.floor(CommonDataUtils.getWidthPixels(this) / (mImageThumbLength + mImageThumbSpace));
            int columnWidth;
            if (numColumns > 0) {
                final int columnSpace = mImageThumbSpace;
                columnWidth = (CommonDataUtils.getWidthPixels(this) / numColumns) - columnSpace;
            } else {
                columnWidth = 100;
            }

            // A new adapter is built over the current list object. Later in-place updates of that
            // list only need notifyDataSetChanged.
            hideImageAdapter = new HideImageAdapter(this, mHideImageArray, numColumns, columnWidth);

            gridview.setAdapter(hideImageAdapter);

            // In edit mode a tap flips the item's checked state and swaps the overlay views on the
            // tapped cell directly. Outside edit mode it opens the slideshow at the tapped
            // position.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    SBLogs.e(TAG, "onClick");
                    try {


                        RelativeLayout rlSelect = v.findViewById(R.id.rel_select_img);
                        if (Constants.IS_HIDE_IMAGE_EDITING) {
                            ImageView imgUnCheck = v.findViewById(R.id.img_un_chck);

                            if (mHideImageArray.get(position).isChecked()) {
                                mHideImageArray.get(position).setChecked(false);
                                rlSelect.setVisibility(View.INVISIBLE);
                                imgUnCheck.setVisibility(View.VISIBLE);
                            } else {
                                mHideImageArray.get(position).setChecked(true);
                                imgUnCheck.setVisibility(View.GONE);
                                rlSelect.setVisibility(View.VISIBLE);
                            }
                            // Select all button
                            if (mHideImageArray != null) {
                                // Counts checked items after the tap. When all are checked,
                                // toggleSelectAll runs with the flag true, which leaves them all
                                // checked and switches the label to Deselect all. Example: press
                                // Select all, uncheck one item (flag back to true), then recheck
                                // it, and the label returns to Deselect all.
                                int sCount = 0;
                                for (int i = 0; i < mHideImageArray.size(); i++) {
                                    boolean isSelected = mHideImageArray.get(i).isChecked();
                                    if (isSelected) {
                                        sCount = sCount + 1;
                                    }
                                }
                                if (sCount == mHideImageArray.size()) {
                                    toggleSelectAll();
                                } else {
                                    // With at least one item unchecked, the next Select all press
                                    // must check everything, so the flag and label are reset.
                                    isSelectAllToggle = true;
                                    btnSelectAll.setText(getString(R.string.select_all));
                                    try {
                                        actionBar.setTitle(R.string.select_photos);
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }


                        } else {
                            SBLogs.e(TAG, "onClick else");
                            // Keeps the decrypted copies for the slideshow and stops onResume from
                            // reloading when it returns.
                            shouldDeleteTemp = false;
                            Intent mintent = new Intent(PhotosTabSelectActivity.this, ImageListSlideShowActivity.class);
                            mintent.putExtra("position", position);
                            startActivity(mintent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception ex) {
            SBLogs.e(TAG, "Load Grid List : " + ex.toString());
        }
    }


    /**
     * Leaves edit mode. Item 0 is shown again, items 1 and 2 are hidden, the add button returns,
     * Select all is hidden, and every selection is cleared before the grid redraws. If mmenu is
     * still null, the exception skips every step after it.
     */
    private void closingClickOnActionbar() {
        try {
            btnSelectAll.setVisibility(View.GONE);
            mmenu.getItem(0).setVisible(true);
            mmenu.getItem(1).setVisible(false);
            mmenu.getItem(2).setVisible(false);
            menuadd.showMenuButton(true);
            menuadd.setVisibility(View.VISIBLE);
            Constants.IS_HIDE_IMAGE_EDITING = false;
            modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
            setImgUnSelected();
            hideImageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The restore runs only when Yes is pressed. Cancel just closes the dialog.
     */
    private void openRestoreDialogData() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.restore_photos_dialog_title));
        alertDialog.setMessage(getResources().getString(R.string.restore_photos_dialog_confirmation_message));
        alertDialog.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                restoreSelectedFilesAndFolder();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Decrypts each checked photo on a background thread back beside its full URL with the "SBE_"
     * prefix removed, and keeps unchecked or failed items. Example: a full URL of /x/y/SBE_a.jpg
     * gives directory /x/y/ and name a.jpg, so savePath is /x/y/a.jpg. filePath points at the
     * encrypted copy in SecretBox/Images.
     */
    private void restoreSelectedFilesAndFolder() {
        new AsyncTask<Void, Void, Boolean>() {
            int count = 0;
            ProgressDialog pd;
            ArrayList<SecretFilePojo> updatedImagesAfterRestore;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(PhotosTabSelectActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // update the array list after removing items
                    if (mHideImageArray != null && mHideImageArray.size() > 0) {
                        updatedImagesAfterRestore = new ArrayList<>();
                        for (int i = 0; i < mHideImageArray.size(); i++) {
                            boolean isSelected = mHideImageArray.get(i).isChecked();
                            String fullUrl;
                            if (isSelected) {
                                // Set to 1 rather than incremented, so count works as a flag that
                                // at least one item was selected.
                                count = 1;

                                fullUrl = mHideImageArray.get(i).getFullUrl();
                                SBLogs.e(TAG, "savePathBeforeFixing: " + fullUrl);

                                // lastIndexOf('/') + 1 keeps the trailing slash in the directory
                                // part and leaves only the name in the other part. A URL with no
                                // slash gives an empty directory and the whole string as the name.
                                String urlWithoutFileName = fullUrl.substring(0, fullUrl.lastIndexOf('/') + 1);
                                SBLogs.e(TAG, "urlWithoutFileName: " + urlWithoutFileName);
                                String fileNameWithExtension = fullUrl.substring(fullUrl.lastIndexOf('/') + 1);
                                SBLogs.e(TAG, "fileName: " + fileNameWithExtension);
                                String newName;
                                if (fileNameWithExtension.startsWith("SBE_")) {
                                    newName = fileNameWithExtension.substring(4);
                                } else {
                                    newName = fileNameWithExtension;
                                }
                                SBLogs.e(TAG, "new file name: " + newName);

                                String savePath = urlWithoutFileName + newName;

                                String filePath = Constants.SDCARD_PATH + "/SecretBox/Images/" + mHideImageArray.get(i).getNewFilename();
                                SBLogs.e(TAG, "savePath: " + savePath);
                                SBLogs.e(TAG, "filePath: " + filePath);

                                try {
                                    MyAppUtility.cryptoDecryption(savePath, filePath, PhotosTabSelectActivity.this);
                                } catch (Exception ex) {
                                    // keep the item in the list since the operation could not be completed
                                    updatedImagesAfterRestore.add(mHideImageArray.get(i));

                                    SBLogs.e(TAG, "Utility.decryptionFileData Exception: " + ex.toString());
                                }

                                // Asks the media scanner to index the restored file so gallery
                                // apps list it. This runs even when decryption threw.
                                MediaScannerConnection.scanFile(PhotosTabSelectActivity.this,
                                        new String[]{savePath}, null,
                                        null);
                                MyAppUtility.refreshGallery(PhotosTabSelectActivity.this);
                            } else {

                                SBLogs.e(TAG, "hideImageArray else");
                                //add mhideimagearray[i] to updated array after remove operation
                                updatedImagesAfterRestore.add(mHideImageArray.get(i));
                            }
                        }
                    }

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean restor) {
                try {
                    // With nothing selected, or an empty list, count stays 0 and only the
                    // select-an-image toast appears.
                    pd.dismiss();
                    SBLogs.e(TAG, "count :" + count);
                    if (count > 0) {
                        try {
                            btnSelectAll.setVisibility(View.GONE);
                            mmenu.getItem(0).setVisible(true);
                            mmenu.getItem(1).setVisible(false);
                            mmenu.getItem(2).setVisible(false);
                            menuadd.showMenuButton(true);
                            menuadd.setVisibility(View.VISIBLE);
                            Constants.IS_HIDE_IMAGE_EDITING = false;
                            modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
                            // Replaces the contents rather than the list object, so the adapter
                            // already bound to it redraws with only the kept items.
                            mHideImageArray.clear();
                            SBLogs.e(TAG, "mHideImageArray :" + mHideImageArray.size());
                            mHideImageArray.addAll(updatedImagesAfterRestore);
                            SBLogs.e(TAG, "after mHideImageArray :" + mHideImageArray.size());
                            // The whole decrypted temp folder is removed after a restore.
                            MyAppUtility.deleteTempDirec("/SecretBox/.temp/Images");
                            hideImageAdapter.notifyDataSetChanged();
                            // When nothing is left, the empty view returns and options item 0 is
                            // hidden.
                            if (mHideImageArray.size() == 0) {
                                gridview.setVisibility(View.GONE);
                                relEmpty.setVisibility(View.VISIBLE);
                                if (mmenu != null && mmenu.getItem(0) != null)
                                    mmenu.getItem(0).setVisible(false);
                            }
                        } catch (Exception e) {
                            SBLogs.e(TAG, "PostExecute Exception :" + e.toString());
                        }

                    } else {

                        Toast.makeText(PhotosTabSelectActivity.this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
                super.onPostExecute(restor);
            }
        }.execute();
    }

    /**
     * Opens the delete confirmation only when at least one item is checked. Otherwise it shows a
     * toast, and with no list it only logs.
     */
    private void actionbarDeleteClick() {
        try {
            SBLogs.e(TAG, "actionbarDeleteClick ");
            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                boolean anySelected = false;
                for (int i = 0; i < mHideImageArray.size(); i++) {
                    if (mHideImageArray.get(i).isChecked()) {
                        anySelected = true;
                        break;
                    }
                }
                SBLogs.e(TAG, "anySelected: " + anySelected);
                if (anySelected) {
                    deleteItemConfirmation();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
                }

            } else {
                SBLogs.e(TAG, "mHideImageArray: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unchecks every item. The callers redraw the grid themselves.
     */
    private void setImgUnSelected() {
        try {
            if (mHideImageArray != null && mHideImageArray.size() > 0) {

                for (int i = 0; i < mHideImageArray.size(); i++) {
                    boolean isSelected = mHideImageArray.get(i).isChecked();
                    if (isSelected)
                        mHideImageArray.get(i).setChecked(false);
                }
            }

        } catch (Exception e) {
        }

    }


    /**
     * Same check as the delete path, but a selection leads to the restore dialog.
     */
    private void restoreClickOnActionbar() {
        try {
            SBLogs.e(TAG, "restoreClickOnActionbar ");
            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                boolean anySelected = false;
                for (int i = 0; i < mHideImageArray.size(); i++) {
                    if (mHideImageArray.get(i).isChecked()) {
                        anySelected = true;
                        break;
                    }
                }
                SBLogs.e(TAG, "anySelected: " + anySelected);
                if (anySelected) {
                    openRestoreDialogData();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
                }

            } else {
                SBLogs.e(TAG, "mHideImageArray: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each checked item's encrypted file and its decrypted temp copy, then shows only the
     * items that remain. The delete dialog passes false, so the sync check and cloud size check
     * are skipped. With true, a running sync blocks the whole call with a toast naming the busy
     * sync type.
     */
    private void deleteSelectedFilesandFolders(boolean isDeleteFromLocal) {

        try {
            int syncingType = AmazonDataSyncService.getRunningSyncData();
            if (isDeleteFromLocal && syncingType != 0) {//means syncing service still running
                SBLogs.e(TAG, "Cloud syncData already running");
                if (syncingType == AmazonDataSyncService.DOWNLOAD_SYNC) {
                    Toast.makeText(PhotosTabSelectActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == AmazonDataSyncService.UPLOAD_SYNC) {
                    Toast.makeText(PhotosTabSelectActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == AmazonDataSyncService.DELETE_SYNC) {
                    Toast.makeText(PhotosTabSelectActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            } else {

                try {
                    // update the array list after removing items
                    ArrayList<SecretFilePojo> updatedImagesAfterRemovingItems = new ArrayList<>();
                    boolean isAtLeastOneImageSelected = false;
                    if (mHideImageArray != null && mHideImageArray.size() > 0) {
                        for (int i = 0; i < mHideImageArray.size(); i++) {
                            boolean isSelected = mHideImageArray.get(i).isChecked();
                            if (isSelected) {
                                isAtLeastOneImageSelected = true;
                                String deletePath = Constants.SDCARD_PATH + "/SecretBox/Images/" + mHideImageArray.get(i).getNewFilename();
                                String deletePathTemp = Constants.SDCARD_PATH + "/SecretBox/.temp/Images/" + mHideImageArray.get(i).getNewFilename();
                                // The temp copy is deleted only after the encrypted file goes,
                                // because && stops early. If either delete fails, the item stays
                                // in the list.
                                if (MyAppUtility.deleteFileData(deletePath) && MyAppUtility.deleteFileData(deletePathTemp)) {
                                    // delete the file from cloud too
                                    if (isDeleteFromLocal) {

                                        // With true, each deleted item shows the size dialog,
                                        // resets both counters and sends one size request, so
                                        // totalintent is 1 after every call.
                                        progressDialog.setMessage(getString(R.string.calculating_delete_size));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        intentcalls = 0;
                                        totalintent = 0;
                                        checkImgsSizeToDelete();
                                    }
                                } else {
                                    // keep the item in the list since the operation could not be completed
                                    updatedImagesAfterRemovingItems.add(mHideImageArray.get(i));
                                }
                            } else {
                                // add to array so that we can display it
                                updatedImagesAfterRemovingItems.add(mHideImageArray.get(i));
                            }
                            // This runs once per list entry, and each call starts its own
                            // GetImages task. When those tasks finish, each one replaces
                            // mHideImageArray with a fresh list from the temp folder.
                            loadHiddenImages();
                        }
                        if (isAtLeastOneImageSelected) {
                            btnSelectAll.setVisibility(View.GONE);
                            mmenu.getItem(0).setVisible(true);
                            mmenu.getItem(1).setVisible(false);
                            mmenu.getItem(2).setVisible(false);
                            menuadd.showMenuButton(true);
                            menuadd.setVisibility(View.VISIBLE);
                            Constants.IS_HIDE_IMAGE_EDITING = false;
                            modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
                            // Swaps in the kept items in place so the bound adapter redraws right
                            // away, before any reload finishes.
                            mHideImageArray.clear();
                            mHideImageArray.addAll(updatedImagesAfterRemovingItems);
                            hideImageAdapter.notifyDataSetChanged();

                            if (mHideImageArray.size() == 0) {
                                gridview.setVisibility(View.GONE);
                                relEmpty.setVisibility(View.VISIBLE);
                                if (mmenu != null && mmenu.getItem(0) != null)
                                    mmenu.getItem(0).setVisible(false);
                            }
                        } else {
                            Toast.makeText(PhotosTabSelectActivity.this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
                        }


                    }
                } catch (Exception e) {
                }

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the sync service for the size of the cloud image folder that would be deleted. The
     * reply arrives as a broadcast tagged GET_TOTAL_SIZE_TO_DELETE, and the receiver matches it
     * against totalintent.
     */
    private void checkImgsSizeToDelete() {
        try {
            totalintent++;
            String filePath = Constants.SDCARD_PATH + "/SecretBox/Images";
            mainIntentData = new Intent(this, AmazonDataSyncService.class);
            mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(Constants.IMAGE));
            mainIntentData.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntentData.putExtra("local_folder_path", filePath);
            mainIntentData.putExtra("AmazonSyncType", AmazonDataSyncService.GET_TOTAL_SIZE_TO_DELETE);
            startService(mainIntentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a delete sync on the cloud root for every queued folder. The four lists run in
     * parallel, so index i of each holds the folder name, title, progress text and done text of
     * the same folder.
     */
    private void deleteMultipleData(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> progressMessages, ArrayList<String> completeMessages) {
        try {
            Intent imageIntent = new Intent(this, AmazonDataSyncService.class);
            imageIntent.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this));
            imageIntent.putExtra("notification_title", getString(R.string.deleting_images_from_cloud));
            imageIntent.putExtra("local_folder_path", Constants.SDCARD_PATH + "/SecretBox/");
            imageIntent.putExtra("notification_id", 1051);
            imageIntent.putExtra("folder_list", folderList);
            imageIntent.putExtra("notificaiton_title_list", notificationTitles);
            imageIntent.putExtra("notification_progress_list", progressMessages);
            imageIntent.putExtra("notification_complete_list", completeMessages);
            imageIntent.putExtra("AmazonSyncType", AmazonDataSyncService.DELETE_SYNC);
            startService(imageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leads straight to the local delete dialog.
     */
    private void deleteItemConfirmation() {
        try {
            openDeleteItemsLocally();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Yes deletes the checked items on this device only, through
     * deleteSelectedFilesandFolders(false). No does nothing.
     */
    private void openDeleteItemsLocally() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.delete_photos_dialog_title));
        alertDialog.setMessage(getResources().getString(R.string.delete_photos_dialog_confirmation_message));
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Remove selected files and folders from Secret Box
                deleteSelectedFilesandFolders(false);

            }
        });
        alertDialog.create().show();
    }

    /**
     * Runs on the thread-pool executor, so several loads can run at the same time instead of
     * queuing behind other AsyncTasks.
     */
    private void loadHiddenImages() {
        SBLogs.e(TAG, "loadHiddenImages");
        try {
            new GetImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts every file in the hidden folder into the temp folder, lists the temp folder as
     * image entries and sorts them. Any exception gives null, which onPostExecute treats like an
     * empty folder.
     */
    class GetImages extends AsyncTask<String, Void, ArrayList<SecretFilePojo>> {
        ProgressDialog dialog;
        ArrayList<SecretFilePojo> decryptedImages = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, so the grid cannot be used while files are being
            // decrypted.
            dialog = new ProgressDialog(PhotosTabSelectActivity.this);
            dialog.setMessage(getString(R.string.decrypting_your_images));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected ArrayList<SecretFilePojo> doInBackground(String... args) {

            try {
                MyAppUtility.decryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Images",
                        "/SecretBox/.temp/Images", MEDIA_TYPE_IMG, PhotosTabSelectActivity.this);

                decryptedImages = MyAppUtility.listArrayFileFrmGivenDirectory(Constants.SDCARD_PATH
                        + "/SecretBox/.temp/Images", Constants.IMAGE);

                decryptedImages = SecretFilePojo.getSortedList(decryptedImages);
                return decryptedImages;
            } catch (Exception e) {
                SBLogs.e(TAG, "GetImages Error doInBackground: " + e.toString());
            }
            return null;

        }

        @Override
        protected void onPostExecute(ArrayList<SecretFilePojo> arrayData) {
            try {
                MyAppUtility.dismissDialog(dialog);
                SBLogs.e(TAG, "onPostExecute :");
                if (arrayData != null && arrayData.size() > 0) {
                    SBLogs.e(TAG, "onPostExecute :" + arrayData.size());
                    // Builds a new list in reverse of the sorted order, so [A, B, C] becomes [C,
                    // B, A]. loadGridItemList then binds a new adapter to it.
                    mHideImageArray = new ArrayList<>();

                    // reverse the sorted list
                    for (int i = arrayData.size(); i > 0; i--) {
                        mHideImageArray.add(arrayData.get(i - 1));
                    }
                    loadGridItemList();
                    relEmpty.setVisibility(View.GONE);
                    if (mmenu != null && mmenu.getItem(0) != null)
                        mmenu.getItem(0).setVisible(true);

                } else {
                    // With no images, the grid is hidden and the edit item too. mHideImageArray is
                    // left as it was.
                    gridview.setVisibility(View.GONE);
                    relEmpty.setVisibility(View.VISIBLE);
                    if (mmenu != null && mmenu.getItem(0) != null)
                        mmenu.getItem(0).setVisible(false);

                }

            } catch (Exception e) {
                SBLogs.e(TAG, "GetImages Error : " + e.toString());
            }
            super.onPostExecute(arrayData);
        }
    }

    /**
     * Upgrade sends deeplink users to one flow and everyone else to the upgrade screen. Cancel
     * only closes the dialog.
     */
    private void showPremiumDialogData() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.this_feature_is_for_permium_user));
            alert.setNegativeButton(getString(R.string.cancel_dialog), null);
            alert.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (MyAppUtility.isDeeplinkUser(PhotosTabSelectActivity.this)) {
                        Intent intent = new Intent(PhotosTabSelectActivity.this, SVFlowDataActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PhotosTabSelectActivity.this, MyAppUpgradeActivity.class);
                        startActivity(intent);
                    }
                }
            });
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * A plain dialog with a single OK button that only closes it.
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setNeutralButton(getString(R.string.ok), null);
        alert.create().show();
    }

    public Uri getOutputMediaFileUri(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File fFile = getOutputMediaFile(type);
            strCameraImgPath = fFile.getAbsolutePath();
            return FileProvider.getUriForFile(this, "com.belririo.secretpro.provider", fFile);

        } else {
            Uri furi = Uri.fromFile(getOutputMediaFile(type));
            strCameraImgPath = furi.getPath();
            return furi;
        }
    }


    /**
     * Creates Pictures/SecretBoxImage when needed and names the file IMG_ or VID_ followed by the
     * current time in milliseconds, with .jpg or .mp4. It returns null when the folder cannot be
     * made, the type is unknown or an exception occurs.
     */
    private static File getOutputMediaFile(int type) {

        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), IMG_DIRECTORY_NAME);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    SBLogs.d("PhotosTabSelectActivity", "Oops! Failed create "
                            + IMG_DIRECTORY_NAME + " directory");
                    return null;
                }
            }
            File mediaFile = null;
            // Create a media file name
            if (type == MEDIA_TYPE_IMG) {
                try {
                    mediaFile = new File(mediaStorageDir.getAbsolutePath() + File.separator + "IMG_"
                            + System.currentTimeMillis() + ".jpg");
                } catch (Exception e) {
                    SBLogs.e("PhotosTabSelectActivityError : ",
                            "getOutputMediaFile : " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (type == MEDIA_TYPE_VID) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + System.currentTimeMillis() + ".mp4");
            } else {
                return null;
            }

            return mediaFile;
        } catch (Exception ex) {
            SBLogs.e("PhotosTabSelectActivity",
                    " Error : getOutputMediaFile : " + ex.getMessage());
        }
        return null;
    }

    /**
     * Both read and write storage access must be granted. Either one missing means the caller asks
     * again.
     */
    private boolean hasPermissionToReadExternalStorage() {

        boolean permissionReadExternalStorageGranted =
                ActivityCompat.checkSelfPermission(PhotosTabSelectActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean permissionWriteExternalStorageGranted =
                ActivityCompat.checkSelfPermission(PhotosTabSelectActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


        return permissionWriteExternalStorageGranted && permissionReadExternalStorageGranted;

    }

    private boolean hasPermissionToCamera() {

        return ActivityCompat.checkSelfPermission(PhotosTabSelectActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Request code 1 covers read and write storage together. onRequestPermissionsResult uses the
     * code to decide whether a denial shows the explanation dialog.
     */
    private void requestToReadExternStorage() {
        try {
            ActivityCompat.requestPermissions(PhotosTabSelectActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//requestCode
                              /*1:Read and Write storage*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 2 is for the camera. A denial of this code is met with no message.
     */
    private void requestToCamera() {
        try {
            ActivityCompat.requestPermissions(PhotosTabSelectActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 2);/*2:Camera*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Both request codes share one branch, and only the first result is checked. For code 1
        // that is the read permission.
        SBLogs.e(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1://requestCode:1
            case 2: {//requestCode:2
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                            //Permission is granted now go to next step
                            if (clickedAddButton == 1) {
                                try {
                                    clickedAddButton = 1;

                                    if (hasPermissionToCamera()) {

                                        int syncingType = AmazonDataSyncService.getRunningSyncData();
                                        SBLogs.e("PhotosTabSelectActivity", "checkUserStatus syncingType : " + syncingType);
                                        if(syncingType == AmazonDataSyncService.DOWNLOAD_SYNC || syncingType == AmazonDataSyncService.UPLOAD_SYNC || syncingType == AmazonDataSyncService.DELETE_SYNC){
                                            Toast.makeText(PhotosTabSelectActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                        }else {

                                            try {
                                                shouldDeleteTemp = false;
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMG);

                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                menuadd.close(true);
                                                startActivityForResult(intent, CAPTURE_IMAGE_REQ);
                                            } catch (Exception e) {
                                                SBLogs.e("PhotosTabSelectActivityError", e.getMessage());
                                                showAlert(getString(R.string.error), getString(R.string.no_camera_app_found));
                                            }
                                        }
                                    } else {
                                        requestToCamera();
                                    }
                                } catch (Exception e) {


                                    SBLogs.e("PhotosTabSelectActivityError", e.getMessage());
                                    showAlert(getString(R.string.error), getString(R.string.no_camera_app_found));

                                }

                            } else if (clickedAddButton == 2) {
                                try {
                                    int syncingType = AmazonDataSyncService.getRunningSyncData();
                                    SBLogs.e("PhotosTabSelectActivity", "checkUserStatus syncingType : " + syncingType);
                                    if(syncingType == AmazonDataSyncService.DOWNLOAD_SYNC || syncingType == AmazonDataSyncService.UPLOAD_SYNC || syncingType == AmazonDataSyncService.DELETE_SYNC){
                                        Toast.makeText(PhotosTabSelectActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                    }else {
                                        isFromImageActivity = true;
                                        shouldDeleteTemp = false;
                                        // Open the in-app photo picker
                                        Intent galleryIntent = new Intent(PhotosTabSelectActivity.this, PhotoSelectActivity.class);
                                        galleryIntent.putExtra("key_max", 100);
                                        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        menuadd.close(true);
                                        startActivityForResult(galleryIntent, PHOTO_PICKER_REQ);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else if (requestCode == 1) {
                        //If user does not grant storage permission this code will execute
                        showDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled. OK asks for storage access again, and Close just dismisses
     * it.
     */
    private void showDialogPermission() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PhotosTabSelectActivity.this);
        builder.setCancelable(false);
        builder.setMessage(R.string.read_external_storage_permission);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            requestToReadExternStorage();
        });
        builder.setNegativeButton(getString(R.string.close), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    protected void onResume() {
        try {
            SBLogs.e(TAG, "onResume :" + Constants.IS_HIDE_IMAGE_EDITING);


            // A wallet subscriber with no user id who has not signed out is sent to the
            // registration screen. This screen stays underneath.
            if (MyAppUtility.isGoogleWalletSub(this) && MyAppUtility.getUserIdData(this) == 0 && !SBPrefPojo.getBooleanPref("sign_out", this)) {
                Intent intent = new Intent(this, RegisterUpActivity.class);
                intent.putExtra("isFree", true);
                intent.putExtra("isAlreadyUser", false);
                intent.putExtra("tab_type", "0");
                intent.putExtra("disableSignup", false);
                startActivity(intent);
            }

            // Listens only for the action string the sync service broadcasts. onDestroy
            // unregisters the receiver.
            IntentFilter filter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonDataSyncService");
            // registered once however often the screen resumes
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBrReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mAmazonSyncServiceBrReceiver, filter);


            try {
                // Reload cases, traced. Back from the picker: a reload. Back from the slideshow or
                // camera with the flag still false: no reload. Back after another app was on top,
                // where onPause set the flag and onStop wiped the temp folder: a reload rebuilds
                // the copies.
                if (isFromImageActivity) {
                    isFromImageActivity = false;
                    SBLogs.e(TAG, "isFromImageActivity true");
                    loadHiddenImages();
                } else {
                    if (shouldDeleteTemp) {
                        SBLogs.e(TAG, "shouldDeleteTemp true");
                        loadHiddenImages();
                    }
                }
                // Re-arms the wipe, so the next onStop deletes the temp copies unless a launch
                // clears the flag again first.
                shouldDeleteTemp = true;
            } catch (Exception e) {
            }
            // If edit mode was still on, it is closed and every selection cleared.
            if (Constants.IS_HIDE_IMAGE_EDITING) {
                closingClickOnActionbar();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            SBLogs.e(TAG, "onDestroy");
            // The decrypted copies are removed whenever the screen is destroyed, whatever
            // shouldDeleteTemp says.
            MyAppUtility.deleteTempDirec("/SecretBox/.temp/Images");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBrReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The default back handling runs first. What follows depends on whether the add menu was
        // open.
        super.onBackPressed();


        try {
            // With the add menu open, the bar and item 0 are restored, and the screen is finished
            // and started again from its own intent with the temp folder recreated. Otherwise the
            // screen just finishes.
            if (menuadd.isOpened()) {
                menuadd.close(true);
                menuadd.setMenuButtonColorNormalResId(R.color.blue_menu);
                modifyActBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
                mmenu.getItem(0).setVisible(true);

                Intent intent = getIntent();
                finish();
                startActivity(intent);
                MyAppUtility.createDirectory("/SecretBox/.temp/Images");
            } else {
                finish();
            }
            SVMyAppMainActivity.isOpening = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            SBLogs.e(TAG, "onStop: "+shouldDeleteTemp);
            // Only decrypted copies are removed. The encrypted files in the hidden folder stay.
            if (shouldDeleteTemp) {
                MyAppUtility.deleteTempDirec("/SecretBox/.temp/Images");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        try {
            SBLogs.e(TAG, "onPause");

            // Another package's activity on top means the user left the app, so the flag is set
            // and onStop wipes the decrypted copies.
            if (isApplicationSentToBackground(this)) {
                SBLogs.e(TAG, "isApplicationSentToBackground");
                shouldDeleteTemp = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PHOTO_PICKER_REQ) {
                SBLogs.e(TAG, "photo picker");
                // A cancelled pick brings no extras and nothing happens. Otherwise the serialized
                // "photos" list goes to hidePhotos.
                if (data != null && data.getExtras() != null) {
                    SBLogs.e(TAG, "data not null");

                    List<PhotoModelData> photos = (List<PhotoModelData>) data.getExtras().getSerializable("photos");
                    SBLogs.e(TAG, "phot size :" + photos.size());
                    hidePhotos(photos);
                }


            } else {
                if (requestCode == CAPTURE_IMAGE_REQ) {
                    File mCamPath;
                    String NewName;
                    mCamPath = new File(strCameraImgPath);
                    SBLogs.e(TAG, "Camera Image Path : " + strCameraImgPath);
                    // On success the shot is encrypted into the hidden folder under "SBE_" plus
                    // its name. Example: SecretBoxImage/IMG_123.jpg becomes
                    // SecretBox/Images/SBE_IMG_123.jpg. Any other result code deletes the
                    // placeholder file the camera was given.
                    if (resultCode == RESULT_OK) {
                        try {
                            String strOldName = mCamPath.getName();
                            String strOldPath = strCameraImgPath;
                            SecretFilePojo.getCalculatedSize("" + mCamPath.length());
                            NewName = "SBE_" + strOldName;
                            SBLogs.e(TAG, "Camera Image: File saved to app");

                            try {
                                MyAppUtility.cryptoEncryptionData(strOldPath, Constants.SDCARD_PATH + "/SecretBox/Images/" + NewName, PhotosTabSelectActivity.this);
                                // the encryption removes the shot and reports no failure: a shot still in place is not hidden
                                if (mCamPath.exists()) {
                                    showAlert(getString(R.string.error), getString(R.string.unable_to_save_photo));
                                } else {
                                    MyAppUtility.removeImagesFromMediaScanner(context, strOldPath);
                                }
                            } catch (Exception e) {
                                SBLogs.e(TAG, "method E Exception: " + e.toString());
                            }
                            // The grid reloads whether or not the encryption step succeeded.
                            loadHiddenImages();
                        } catch (Exception e) {
                            // A failure outside the encryption call deletes the shot and shows the
                            // error text in the alert.
                            try {

                                removeTempImg(strCameraImgPath);
                                showAlert(getString(R.string.error), getString(R.string.unable_to_save_photo) + e.toString());
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        removeTempImg(strCameraImgPath);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.multi_media_menu, menu);
            // Stores the menu so other methods can change items by index. Item 0 is shown in
            // browse mode only when images exist, and items 1 and 2 appear only in edit mode.
            mmenu = menu;
            if (mHideImageArray != null && mHideImageArray.size() > 0) {

                mmenu.getItem(0).setVisible(true);

            } else
                mmenu.getItem(0).setVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The home button leaves edit mode when it is on. Otherwise it finishes the screen.
            if (item.getItemId() == android.R.id.home) {
                if (Constants.IS_HIDE_IMAGE_EDITING)
                    closingClickOnActionbar();
                else {
                    SVMyAppMainActivity.isOpening = true;
                    finish();
                }
            }

            else if (item.getItemId() == R.id.action_restore) {
                restoreClickOnActionbar();
            } else if (item.getItemId() == R.id.action_delete) {

                actionbarDeleteClick();

            } else if (item.getItemId() == R.id.action_edit) {
                // Edit mode starts only when no sync is running and the list is not empty. A null
                // list throws here, and the outer catch takes it.
                try {
                    int syncingType = AmazonDataSyncService.getRunningSyncData();
                    SBLogs.e("PhotosTabSelectActivity", "checkUserStatus syncingType : " + syncingType);
                    if(syncingType == AmazonDataSyncService.DOWNLOAD_SYNC || syncingType == AmazonDataSyncService.UPLOAD_SYNC || syncingType == AmazonDataSyncService.DELETE_SYNC){
                        Toast.makeText(PhotosTabSelectActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                    }else {
                        if (mHideImageArray.size() != 0) {
                            Constants.IS_HIDE_IMAGE_EDITING = true;
                            try {
                                mmenu.getItem(0).setVisible(false);
                                mmenu.getItem(1).setVisible(true);
                                mmenu.getItem(2).setVisible(true);
                                menuadd.showMenuButton(false);
                                menuadd.setVisibility(View.GONE);
                                btnSelectAll.setVisibility(View.VISIBLE);


                                // The close icon becomes the up indicator, so pressing home in
                                // edit mode runs closingClickOnActionbar.
                                modifyActBar(R.string.select_photos, R.drawable.img_appbar_close, true);
                                btnSelectAll.setText(getString(R.string.select_all));
                                isSelectAllToggle = true;
                            } catch (Exception ex) {
                                SBLogs.e(TAG, "Hide Action bar item: " + ex.toString());
                            }
                            try {
                                hideImageAdapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                SBLogs.e(TAG, "onOptionsItemSelected Edit" + ex.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return super.onOptionsItemSelected(item);
    }

    //CLOUD SYNC SERVICE
    BroadcastReceiver mAmazonSyncServiceBrReceiver = new BroadcastReceiver() {

        // Receiver-held state that builds up the delete request. Each size reply with something to
        // delete adds one folder entry to the four parallel lists and adds its byte count to the
        // total.
        long totalSizeToProcess=0;
        ArrayList<String> folderList = new ArrayList<String>();
        ArrayList<String> notificationTitles = new ArrayList<String>();
        ArrayList<String> notificationProgressList = new ArrayList<String>();
        ArrayList<String> notificationCompleteList = new ArrayList<String>();

        @Override
        public void onReceive(Context mContext, Intent mIntent) {


            try {

                // Progress and file counts are only logged.
                if (mIntent.hasExtra("ActionProgress")) {

                    SBLogs.e(TAG, "Progress : " + mIntent.getIntExtra("ActionProgress", 0));
                }

                if (mIntent.hasExtra("ActionFiles")) {
                    SBLogs.e(TAG, "Files : " + mIntent.getIntExtra("ActionFiles", 0));
                }

                if (mIntent.hasExtra("ActionComplete")) {

                    long size_to_process = mIntent.getLongExtra("size_to_process", 0);
                    String remote_folder = mIntent.getStringExtra("remote_folder_path");
                    int syncResponse = mIntent.getIntExtra("AmazonSyncType", 0);

                    // Each size-check reply counts toward intentcalls. A reply whose remote path
                    // contains "Images" queues that folder only when its size is above zero.
                    if (syncResponse == AmazonDataSyncService.GET_TOTAL_SIZE_TO_DELETE) {
                        intentcalls = intentcalls + 1;
                        if (remote_folder.contains("Images")) {

                            if (size_to_process > 0) {
                                SBLogs.e("PhotosTabSelectActivity Result", "delete" + mIntent.getStringExtra("remote_folder_path"));
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.deleting_images_from_cloud));
                                notificationProgressList.add("Processing");
                                notificationCompleteList.add(getString(R.string.deleted_images_successfully));
                                totalSizeToProcess = totalSizeToProcess + size_to_process;
                            } else {
                                SBLogs.e("PhotosTabSelectActivity Result", "all Images are already synced deleted");
                            }
                        }

                        // Once replies equal requests, an empty queue gives the nothing-to-delete
                        // toast, and a non-empty one starts the cloud delete. Example: one request
                        // sent and one reply of size 0 gives 1 == 1 with no folders, so the toast
                        // appears and the dialog closes.
                        if (intentcalls == totalintent && folderList.size() == 0) {
                            intentcalls = 0;
                            Toast.makeText(PhotosTabSelectActivity.this, getString(R.string.no_images_to_delete), Toast.LENGTH_LONG).show();
                            SBLogs.e(TAG, "Nothing to deleteNothing to delete from img_cloud");
                            progressDialog.dismiss();
                        } else if (intentcalls == totalintent && folderList.size() > 0) {
                            intentcalls = 0;
                            progressDialog.dismiss();
                            deleteMultipleData(folderList,notificationTitles, notificationProgressList, notificationCompleteList);

                        }
                    }

                    SBLogs.e(TAG, "Completed : " + mIntent.getIntExtra("AmazonSyncType", 0));
                    SBLogs.e(TAG, "Completed : " + mIntent.getStringExtra("remote_folder_path"));
                    SBLogs.e(TAG, "size to process in main: " + mIntent.getLongExtra("size_to_process", 0));
                }

                // Any error reported by the service closes the size-check dialog. The error text
                // is only logged.
                if (mIntent.hasExtra("ActionError")) {

                    String strError = mIntent.getStringExtra("ActionError");
                    SBLogs.e(TAG, "Error : " + strError);
                    progressDialog.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

}
