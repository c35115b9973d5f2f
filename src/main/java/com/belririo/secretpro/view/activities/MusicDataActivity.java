/*
 * Shows the hidden audio files kept under SecretBox/Audios on external storage and lets the user
 * select them, restore or delete them, or open the scan screen to hide more. loadHiddenAudios runs
 * the folder encryption step, lists and sorts the folder into the static mHideAudiosListItems, and
 * hands that list to a new HiddenAudioAdapter. The adapter's check boxes act on the same
 * SecretFilePojo objects that the restore and delete paths read. Edit mode is held in
 * Constants.IS_HIDE_AUDIO_EDITING together with the visibility of the three option menu items, and
 * leaving it resets the toolbar, the add button and the checks in one fixed sequence. A local
 * broadcast receiver, registered in onResume, gathers size reports from the cloud sync service and
 * starts a cloud delete once every size check it asked for has answered.
 */
package com.belririo.secretpro.view.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionMenu;
import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.AdaptersListnerInterface;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.adapter.HiddenAudioAdapter;
import com.ellanor.proaws.AmazonDataSyncService;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements AdaptersListnerInterface so the audio adapter can report check changes back through
 * onItemCheckChanged.
 */
public class MusicDataActivity extends AppCompatActivity implements AdaptersListnerInterface {

	private ListView listViewData;
	private RelativeLayout relEmpty;
    private FloatingActionMenu menuAddMediaData;
	/**
	 * Set to true just before the scan screen is opened; onResume reads it once to reload the list
	 * on return, then clears it.
	 */
	private boolean isFromAudioActivity = false;
	private HiddenAudioAdapter hiddenAudioAdapter;
	/**
	 * Holds this activity as the listener that is passed to each new HiddenAudioAdapter.
	 */
	AdaptersListnerInterface adaptersListnerInterfaceData;
	private Button btnSelectAll;
	private RelativeLayout relTabImages,relTabVideos;
	/**
	 * True means the next press of the select-all button checks every item, and false means it
	 * unchecks them; toggleSelectAll applies the current value and then flips it.
	 */
	private boolean selectedAllToggle = true;
	Intent mainIntentData;
	private Menu mMenuData;
	/**
	 * Static, so it outlives this activity instance; loadHiddenAudios replaces the reference,
	 * while the restore task changes its contents in place.
	 */
	public static ArrayList<SecretFilePojo> mHideAudiosListItems = null;
	private ActionBar actionBar;
	/**
	 * Number of size checks started and number answered; the receiver compares the two before it
	 * acts.
	 */
	private int totalIntentData = 0, intentCallsData = 0;
	/**
	 * Created in onCreate and shared: the delete path shows it while sizes are computed, and the
	 * receiver dismisses it on completion or error.
	 */
	ProgressDialog progressDialog;

	/**
	 * Keeps its own fields between broadcasts, so folder names and notification strings build up
	 * across several size reports.
	 */
	BroadcastReceiver mAmazonSyncServiceBrReceiver = new BroadcastReceiver() {
		long totalSizeToProcess = 0;
		// These four lists stay parallel: entry k of each describes the same folder, which is why
		// they are always appended together.
		ArrayList<String> folderList = new ArrayList<>();
		ArrayList<String> notificationTitles = new ArrayList<>();
		ArrayList<String> notificationProgressList = new ArrayList<>();
		ArrayList<String> notificationCompleteList = new ArrayList<>();

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.hasExtra("ActionProgress")) {
					int mProgress = intent.getIntExtra("ActionProgress", 0);
				}

				if (intent.hasExtra("ActionFiles")) {
					int mCountFile = intent.getIntExtra("ActionFiles", 0);
				}
				//on Completed
				if (intent.hasExtra("ActionComplete")) {
					// Size and remote folder path are read from the completion broadcast sent by
					// the sync service.
					long sizeProcessed = intent.getLongExtra("size_to_process", 0);
					String remoteFolderPath = intent.getStringExtra("remote_folder_path");

					// Only completions of a size check are counted here; other sync types that
					// report completion are ignored.
					if (intent.getIntExtra("AmazonSyncType", 0) == AmazonDataSyncService.GET_TOTAL_SIZE_TO_DELETE) {
						intentCallsData += 1;
					//for checking audios size to clear cloud
						if (remoteFolderPath.contains("Audios") && sizeProcessed > 0) {
							folderList.add("Audios");
							notificationTitles.add(getString(R.string.deleting_audios_from_cloud));
							notificationProgressList.add("Processing");
							notificationCompleteList.add(getString(R.string.deleted_audios_successfully));
							totalSizeToProcess += sizeProcessed;
						}

						// intentCallsData counts their completions and totalIntentData the checks
						// that were started. Nothing is decided until every started check has
						// reported back.
						if (intentCallsData == totalIntentData && folderList.size() == 0) {
							intentCallsData = 0;
							Toast.makeText(MusicDataActivity.this, getString(R.string.no_audios_to_delete), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						} else if (intentCallsData == totalIntentData && folderList.size() > 0) {
							intentCallsData = 0;
							progressDialog.dismiss();
							deleteMultipleData(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
						}
					}
				}

				// On an error the waiting dialog is closed; the counters and queued lists keep
				// their values.
				if (intent.hasExtra("ActionError")) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Runs before setContentView so the layout is inflated with the resources of the
			// stored language.
			setLocaleData();
			setContentView(R.layout.raw_audios_tabs);
			adaptersListnerInterfaceData = this;
			isFromAudioActivity = false;
			// The edit flag lives in a static field, so it is reset here in case an earlier
			// instance left it set.
			Constants.IS_HIDE_AUDIO_EDITING = false;
			// Temporary folder used by the listing step; onDestroy deletes it again.
			MyAppUtility.createDirectory("/SecretBox/.temp/Audios");
			// The sync service takes its strings, context and bucket through static fields, so
			// they are set here before any startService call from this screen.
			AmazonDataSyncService.Cloud_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
			AmazonDataSyncService.Progressing_Msg = getString(R.string.processing);
			AmazonDataSyncService.appContext = getApplicationContext();
			AmazonDataSyncService.BucketName = "secretbox1";

			progressDialog = new ProgressDialog(this);
			initGlobalData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the check on every item of the shared list; callers must call notifyDataSetChanged
	 * afterwards so the rows redraw.
	 */
	private void setAudioUnSelectedItem() {
		if (mHideAudiosListItems != null) {
			for (int i = 0; i < mHideAudiosListItems.size(); i++) {
				mHideAudiosListItems.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Sets title and up icon, and uses the same flag for both setHomeButtonEnabled and
	 * setDisplayHomeAsUpEnabled.
	 */
	private void doModifyActionBar(int titleResId, int homeAsUp, boolean enableHomeButton) {
		actionBar.setTitle(titleResId);
		actionBar.setHomeAsUpIndicator(homeAsUp);
		actionBar.setHomeButtonEnabled(enableHomeButton);
		actionBar.setDisplayHomeAsUpEnabled(enableHomeButton);
	}

	/**
	 * Applies the current toggle to every item, then flips it and relabels the button and title.
	 * For example, with the toggle true all items are checked, the button reads "deselect all",
	 * and the next press unchecks them all.
	 */
	private void toggleSelectAll() {
		try {
			if(mHideAudiosListItems != null){
				for (int i = 0; i < mHideAudiosListItems.size(); i++) {
					mHideAudiosListItems.get(i).setChecked(selectedAllToggle);
				}
			}

			if (selectedAllToggle) {
				selectedAllToggle = false;
				btnSelectAll.setText(getString(R.string.deselect_all));
				actionBar.setTitle(R.string.all_selected);
			} else {
				selectedAllToggle = true;
				btnSelectAll.setText(getString(R.string.select_all));
				actionBar.setTitle(R.string.select_audios);
			}
			// The adapter is still null when the folder was empty and loadListData never ran.
			if (hiddenAudioAdapter != null) {
				hiddenAudioAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On first run, a missing or empty preference, it stores the device language; later runs apply
	 * the stored language by replacing the default Locale and the base context configuration. Any
	 * exception is ignored, so the screen opens in the current locale.
	 */
	private void setLocaleData() {
		try {
			String localePref = SBPrefPojo.getStringPref("language", MusicDataActivity.this);
			if (localePref == null || localePref.length() <= 0) {
				SBPrefPojo.setStringPref("language", MusicDataActivity.this, Locale.getDefault().getLanguage());
			} else {
				Locale locale = new Locale(localePref);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Wires views and listeners, starts in the empty state, and leaves it to loadHiddenAudios to
	 * show the list when files exist.
	 */
	private void initGlobalData() {
		try {
			actionBar = getSupportActionBar();
			actionBar.setElevation(0);
			doModifyActionBar(R.string.multimedia_menu,R.drawable.img_appbar_back,true);

			relTabImages = findViewById(R.id.rel_photos_tab);
			relTabVideos = findViewById(R.id.rel_videos_tab);
			listViewData = findViewById(R.id.lv_audio_list);
			relEmpty = findViewById(R.id.rel_lay_empty);
			// The list stays hidden and the empty panel visible until loadHiddenAudios finds at
			// least one file.
			listViewData.setVisibility(View.GONE);
			relEmpty.setVisibility(View.VISIBLE);

			menuAddMediaData = findViewById(R.id.fb_menu_add);
			btnSelectAll = findViewById(R.id.btn_select_all_doc);
			menuAddMediaData.setClosedOnTouchOutside(true);
		//show the menu button
			menuAddMediaData.showMenuButton(true);

			btnSelectAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleSelectAll();
				}
			});

			menuAddMediaData.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				//checking permissions
					if (hasPermissionToReadExternStorage()) {
						int runningSyncData = AmazonDataSyncService.getRunningSyncData();
					//checking whether a sync is running
						if (runningSyncData == AmazonDataSyncService.UPLOAD_SYNC || runningSyncData == AmazonDataSyncService.DOWNLOAD_SYNC || runningSyncData == AmazonDataSyncService.DELETE_SYNC) {
							Toast.makeText(MusicDataActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
						} else {
							// Marks the trip so onResume reloads the hidden list when the user
							// comes back.
							isFromAudioActivity = true;
							Intent intent = new Intent(MusicDataActivity.this, ScannedAudiosDataActivity.class);
							startActivity(intent);
						}
					} else {
						requestToReadExternStorage();
					}
				}
			});

			// The tab switch replaces this activity: the transition is suppressed so it looks like
			// a tab change, and finish keeps the screens from stacking.
			relTabImages.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MusicDataActivity.this, PhotosTabSelectActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			});
			
			relTabVideos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MusicDataActivity.this, VideosTabItemActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			});

			loadHiddenAudios();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves edit mode: item 0 is shown and items 1 and 2 hidden, the reverse of what action_edit
	 * does. The add button returns, the flag is cleared and all checks are removed. Exceptions are
	 * ignored, so a null menu or adapter leaves the rest of the steps undone.
	 */
	private void actionBarCloseOnClick() {
		try {
			btnSelectAll.setVisibility(View.GONE);
			mMenuData.getItem(0).setVisible(true);
			mMenuData.getItem(1).setVisible(false);
			mMenuData.getItem(2).setVisible(false);
			menuAddMediaData.showMenuButton(true);
			menuAddMediaData.setVisibility(View.VISIBLE);
			Constants.IS_HIDE_AUDIO_EDITING = false;
			doModifyActionBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
			setAudioUnSelectedItem();
			hiddenAudioAdapter.notifyDataSetChanged();
		} catch (Exception ignore) {

		}
	}
	
	/**
	 * Opens the confirmation only when at least one item is checked; with an empty or null list
	 * nothing happens and no toast is shown.
	 */
	private void actionBarRestoreOnClick() {
		try {
			if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
				boolean isSelected = false;
				for (int i = 0; i < mHideAudiosListItems.size(); i++) {
					if (mHideAudiosListItems.get(i).isChecked()) {
						isSelected = true;
						break;
					}
				}
				
				if (isSelected) {
					doOpenRestoreDialog();
				} else {
					Toast.makeText(MusicDataActivity.this, getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Yes runs restoreSelectFiles; cancel only closes the dialog.
	 */
	private void doOpenRestoreDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.restore_audios_dialog_title));
		builder.setMessage(getResources().getString(R.string.restore_audios_dialog_confirmation_message));

	//Cancel button
		builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				restoreSelectFiles();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Decrypts the checked files on a background thread and updates the screen in onPostExecute.
	 * count acts as a 0/1 flag for "something was checked", and updatedAudiosAfterRestore collects
	 * the items that stay hidden: unchecked ones and checked ones whose decryption threw.
	 */
	private void restoreSelectFiles() {
		new AsyncTask<Void, Void, Boolean>(){
			ProgressDialog pd;
			int count = 0;
			ArrayList<SecretFilePojo> updatedAudiosAfterRestore;
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(MusicDataActivity.this);
				pd.setCancelable(false);
				pd.setMessage(getString(R.string.restoring));
				pd.show();
			}
			
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
						updatedAudiosAfterRestore = new ArrayList<SecretFilePojo>();
						for (int i = 0; i < mHideAudiosListItems.size(); i++) {
							if (mHideAudiosListItems.get(i).isChecked()) {
								count = 1;
								String fullUrl = mHideAudiosListItems.get(i).getFullUrl();
								// The stored name loses its "SBE_" prefix to give the save path.
								// For example, "x/SBE_a.mp3" becomes "x/a.mp3", and a name without
								// the prefix is kept as is.
								String urlWithoutFileName = fullUrl.substring(0, fullUrl.lastIndexOf('/') + 1);
								String fileName = fullUrl.substring(fullUrl.lastIndexOf('/') + 1);
										if (fileName.startsWith("SBE_")) {
											fileName = fileName.substring(4);
										}
										String savePath = urlWithoutFileName + fileName;
										// The encrypted copy sits in SecretBox/Audios under the
										// item's new filename; cryptoDecryption receives the
										// restore target first and the hidden source second.
										String hiddenPath = Constants.SDCARD_PATH + "/SecretBox/Audios/" + mHideAudiosListItems.get(i).getNewFilename();
										try {
											MyAppUtility.cryptoDecryption(savePath, hiddenPath, MusicDataActivity.this);
										}catch (Exception e){
								//keeping the item in the list when decryption fails
											updatedAudiosAfterRestore.add(mHideAudiosListItems.get(i));
										}

										// Asks the media scanner to index the restored path so
										// other apps see it; this runs even when decryption threw.
										MediaScannerConnection.scanFile(MusicDataActivity.this, new String[] { savePath }, null, null);
							} else {
								updatedAudiosAfterRestore.add(mHideAudiosListItems.get(i));
							}
						}
					}
				} catch (Exception ignore) {
				
				}
				// Always returns null; onPostExecute decides from count, not from the result.
				return null;
			}
			
			protected void onPostExecute(Boolean result) {
				try {
					pd.dismiss();
					MyAppUtility.refreshGallery(MusicDataActivity.this);
					if (count > 0) {
						btnSelectAll.setVisibility(View.GONE);
						mMenuData.getItem(0).setVisible(true);
						mMenuData.getItem(1).setVisible(false);
						mMenuData.getItem(2).setVisible(false);
						menuAddMediaData.showMenuButton(true);
						menuAddMediaData.setVisibility(View.VISIBLE);
						Constants.IS_HIDE_AUDIO_EDITING = false;
						doModifyActionBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
						// The shared list is refilled in place so the adapter, which holds the
						// same object, sees only the remaining items. For example, three items
						// with one restored leave two before loadHiddenAudios rereads the folder.
						mHideAudiosListItems.clear();
						mHideAudiosListItems.addAll(updatedAudiosAfterRestore);
						hiddenAudioAdapter.notifyDataSetChanged();
						loadHiddenAudios();
					} else {
						Toast.makeText(MusicDataActivity.this, getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
					}

				} catch (Exception ignore) {
					
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Builds a new adapter on each call because loadHiddenAudios assigns a new list object, which
	 * an older adapter would not see.
	 */
	private void loadListData() {
		try {
			listViewData.setVisibility(View.VISIBLE);
			relEmpty.setVisibility(View.GONE);
			hiddenAudioAdapter = new HiddenAudioAdapter(MusicDataActivity.this, mHideAudiosListItems, adaptersListnerInterfaceData);
			listViewData.setAdapter(hiddenAudioAdapter);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Same check as for restore: it asks for confirmation only when some item is checked, and does
	 * nothing when the list is empty.
	 */
	private void actionbarDeleteOnClick() {
		try {
			if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
				boolean isSelected = false;
				for (int i = 0; i < mHideAudiosListItems.size(); i++) {
					if (mHideAudiosListItems.get(i).isChecked()) {
						isSelected = true;
						break;
					}
				}
				if (isSelected) {
					deleteConfirm();
				} else {
					Toast.makeText(MusicDataActivity.this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With deleteCloudData true, a running sync (any state other than 0) blocks the call with a
	 * toast naming it. Otherwise each checked file is deleted from SecretBox/Audios. count becomes
	 * 1 for any checked item, even when its deletion failed, so edit mode is left and the list is
	 * reloaded.
	 */
	private void deleteSelectedFilesAndFolder(boolean deleteCloudData) {
		try {
			int runningSyncData = AmazonDataSyncService.getRunningSyncData();
		//checking sync state
			if (deleteCloudData && runningSyncData != 0) {
				if (runningSyncData == AmazonDataSyncService.DOWNLOAD_SYNC) {
					Toast.makeText(MusicDataActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
				} else if (runningSyncData == AmazonDataSyncService.UPLOAD_SYNC) {
					Toast.makeText(MusicDataActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
				} else if (runningSyncData == AmazonDataSyncService.DELETE_SYNC) {
					Toast.makeText(MusicDataActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
				}
		   //deleting data
			} else {
				try {
					if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
						int count = 0;
						for (int i = 0; i < mHideAudiosListItems.size(); i++) {
							if (mHideAudiosListItems.get(i).isChecked()) {
								boolean deleted = MyAppUtility.deleteFileData(Constants.SDCARD_PATH + "/SecretBox/Audios/" + mHideAudiosListItems.get(i).getNewFilename());
								if (deleted) {
							//cloud deleting process
									if (deleteCloudData) {
										progressDialog.setMessage(getString(R.string.calculating_delete_size));
										progressDialog.setCancelable(false);
										progressDialog.show();
										intentCallsData = 0;
										totalIntentData = 0;
										checkAudiosLengthToDelete();
									}
								} else {
									// A failed deletion only shows a toast; the loop continues
									// with the next item.
									Toast.makeText(MusicDataActivity.this, getString(R.string.audio_not_deleted), Toast.LENGTH_SHORT).show();
								}
								count = 1;
							}
						}
						
						if (count > 0) {
							btnSelectAll.setVisibility(View.GONE);
							mMenuData.getItem(0).setVisible(true);
							mMenuData.getItem(1).setVisible(false);
							mMenuData.getItem(2).setVisible(false);
							menuAddMediaData.showMenuButton(true);
							menuAddMediaData.setVisibility(View.VISIBLE);
							Constants.IS_HIDE_AUDIO_EDITING = false;
							doModifyActionBar(R.string.multimedia_menu, R.drawable.img_appbar_back, true);
					//Reloading the lists
							loadHiddenAudios();
						} else {
							Toast.makeText(MusicDataActivity.this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception ignore) {
					
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Increments totalIntentData before startService so the receiver compares its answer count
	 * against the number of checks actually started. The remote path is the account folder plus
	 * the audio media folder.
	 */
	private void checkAudiosLengthToDelete() {
		try {
			totalIntentData += 1;
			String localPath = Constants.SDCARD_PATH + "/SecretBox/Audios";

			mainIntentData = new Intent(this, AmazonDataSyncService.class);
			mainIntentData.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(this) + MyAppUtility.getMediaFolder(Constants.AUDIO));
			mainIntentData.putExtra("notification_title", getString(R.string.checking_audios_size));
			mainIntentData.putExtra("local_folder_path", localPath);
			mainIntentData.putExtra("AmazonSyncType", AmazonDataSyncService.GET_TOTAL_SIZE_TO_DELETE);
			startService(mainIntentData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a single DELETE_SYNC request that carries the four parallel lists; the extra keys,
	 * including "notificaiton_title_list", must match the names the service reads.
	 */
	private void deleteMultipleData(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> notificationProgressTitles, ArrayList<String> notificationCompleteTitles) {
		try {
			Intent intent = new Intent(MusicDataActivity.this, AmazonDataSyncService.class);
			intent.putExtra("remote_folder_path", MyAppUtility.getAmazonFolder(MusicDataActivity.this));
			intent.putExtra("notification_title", getString(R.string.deleting_audios_from_cloud));
			intent.putExtra("local_folder_path", Constants.SDCARD_PATH + "/SecretBox/");
			intent.putExtra("notification_id", 1051);
			intent.putExtra("folder_list", folderList);
			intent.putExtra("notificaiton_title_list", notificationTitles);
			intent.putExtra("notification_progress_list", notificationProgressTitles);
			intent.putExtra("notification_complete_list", notificationCompleteTitles);
			intent.putExtra("AmazonSyncType", AmazonDataSyncService.DELETE_SYNC);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes straight to the local delete dialog.
	 */
	private void deleteConfirm() {
		openDeleteDataLocally();
	}
	
	/**
	 * Yes calls deleteSelectedFilesAndFolder with false, so this dialog deletes files from the
	 * phone only.
	 */
	private void openDeleteDataLocally() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.delete_audios_dialog_title));
		builder.setMessage(getResources().getString(R.string.delete_audios_dialog_confirmation_message));

	//Cancel button
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
		//delete data from phone
				deleteSelectedFilesAndFolder(false);

			}
		});
		builder.create().show();
	}

	/**
	 * Rebuilds the list from disk and chooses between the list and the empty panel. On the first
	 * call from onCreate the options menu may not exist yet, and onCreateOptionsMenu later sets
	 * item 0 from the same list. The list itself comes from the folder and temp paths passed
	 * below, sorted by SecretFilePojo.getSortedList.
	 */
	private void loadHiddenAudios() {
		try {
		//encrypting old files
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Audios", Constants.AUDIO, this);

			mHideAudiosListItems = MyAppUtility.listArrayFileFrmGivenDirectory_Video(Constants.SDCARD_PATH + "/SecretBox/Audios", Constants.AUDIO, this,"/SecretBox/.temp/Audios","/SecretBox/Audios");
			mHideAudiosListItems = SecretFilePojo.getSortedList(mHideAudiosListItems);
			if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
				loadListData();
				relEmpty.setVisibility(View.GONE);
				if(mMenuData != null && mMenuData.getItem(0) != null) {
					mMenuData.getItem(0).setVisible(true);
				}

			} else {
				listViewData.setVisibility(View.GONE);
				relEmpty.setVisibility(View.VISIBLE);
				mMenuData.getItem(0).setVisible(false);
			}
		} catch (Exception ignore) {
		}
	}

	private boolean hasPermissionToReadExternStorage() {
		int permissionCheck = ActivityCompat.checkSelfPermission(MusicDataActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

		// Any result other than PERMISSION_DENIED counts as granted.
		return permissionCheck != PackageManager.PERMISSION_DENIED;
	}

	private void requestToReadExternStorage() {
		try {
			// Request code 1 is the one onRequestPermissionsResult handles.
			ActivityCompat.requestPermissions(MusicDataActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemCheckChanged(Context context, int position, boolean selectedAll) {
		selectedAllToggle = selectedAll;
		if (selectedAll) {
			toggleSelectAll();

		} else {
			selectedAllToggle = true;
			btnSelectAll.setText(getString(R.string.select_all));
			try {
				actionBar.setTitle(R.string.select_audios);
			} catch (Throwable ignore) {
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1: {
				try {
					// grantResults is empty when the permission request is interrupted, so that
					// case is treated like a denial.
					if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
						try {
							int runningSyncData = AmazonDataSyncService.getRunningSyncData();
							if (runningSyncData == AmazonDataSyncService.UPLOAD_SYNC || runningSyncData == AmazonDataSyncService.DOWNLOAD_SYNC || runningSyncData == AmazonDataSyncService.DELETE_SYNC) {
								Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
							} else {
								isFromAudioActivity = true;
								Intent intent = new Intent(this, ScannedAudiosDataActivity.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();

						}

					} else {
						// A denial shows an explanation whose OK button asks for the permission
						// again.
						showDialogPermissionData();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}


	private void showDialogPermissionData() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MusicDataActivity.this);
		// Not cancelable, so the user has to choose OK or Close.
		builder.setCancelable(false);
		builder.setMessage(R.string.read_external_storage_permission);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestToReadExternStorage();
			}
		});
		builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {

			// Both cleanup steps are inside the try, so a failure in either one still reaches
			// super.onDestroy.
			MyAppUtility.deleteTempDirec("/SecretBox/.temp/Audios");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBrReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
    public void onBackPressed() {
        super.onBackPressed();
		// Sets the main activity's static isOpening flag, as the home button does outside edit
		// mode.
		SVMyAppMainActivity.isOpening = true;
        finish();
    }
	
	@Override
	protected void onResume() {
		try {
			// The receiver is registered again on every resume, after dropping the earlier
			// registration so it hears each broadcast once, and unregistered in onDestroy.
			IntentFilter filter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonDataSyncService");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceBrReceiver);
			LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceBrReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			// super.onResume must still be called before returning, because Activity requires it
			// even when registration failed.
			super.onResume();
			return;
		}

		try {
			// Reloads only after a return from the scan screen, so ordinary resumes keep the
			// current list and checks.
			if (isFromAudioActivity) {
				isFromAudioActivity = false;
				loadHiddenAudios();
			}
		} catch (Exception ignore) {
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.multi_media_menu, menu);
		mMenuData = menu;
		if (mHideAudiosListItems != null && mHideAudiosListItems.size() > 0) {
			mMenuData.getItem(0).setVisible(true);

		} else {
			mMenuData.getItem(0).setVisible(false);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				if (Constants.IS_HIDE_AUDIO_EDITING) {
					actionBarCloseOnClick();
				} else {
					SVMyAppMainActivity.isOpening = true;
					finish();
				}
			}

			if (item.getItemId() == R.id.action_restore) {
				actionBarRestoreOnClick();
			}
			
			if (item.getItemId() == R.id.action_delete) {
				actionbarDeleteOnClick();
			}
			if (item.getItemId() == R.id.action_edit) {
				int runningSyncData = AmazonDataSyncService.getRunningSyncData();
				if (runningSyncData == AmazonDataSyncService.UPLOAD_SYNC || runningSyncData == AmazonDataSyncService.DOWNLOAD_SYNC || runningSyncData == AmazonDataSyncService.DELETE_SYNC) {
					return super.onOptionsItemSelected(item);
				}
				Constants.IS_HIDE_AUDIO_EDITING = true;

				try {
					mMenuData.getItem(0).setVisible(false);
					mMenuData.getItem(1).setVisible(true);
					mMenuData.getItem(2).setVisible(true);
					menuAddMediaData.showMenuButton(false);
					menuAddMediaData.setVisibility(View.GONE);
					btnSelectAll.setVisibility(View.VISIBLE);
					doModifyActionBar(R.string.select_audios,R.drawable.img_appbar_close,true);
					btnSelectAll.setText(getString(R.string.select_all));
					selectedAllToggle = true;
				} catch (Exception ignore) {
				}
				try {
					// Redraws the rows after the edit flag changes; the adapter is null when no
					// files were listed, and that exception is ignored.
					hiddenAudioAdapter.notifyDataSetChanged();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}
}
