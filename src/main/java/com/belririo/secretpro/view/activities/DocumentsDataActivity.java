/*
 * Lists the encrypted documents kept in SecretBox/Documents and lets the user check some of them
 * to restore or delete. A load first encrypts any plain file left in the folder, then reads and
 * sorts the folder into the static list mHideDocsListItems, which the adapter shows; each item's
 * checked flag is the selection. The static flag Constants.IS_HIDE_DOCUMENT_EDITING, the action
 * bar and the visibility of the three menu items together describe browse or edit mode, and
 * leaveEditMode puts all of them back. After a restore or delete the screen leaves edit mode and
 * reloads from disk, and onDestroy removes the decrypted working copies.
 */
package com.belririo.secretpro.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.AdaptersListnerInterface;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.adapter.HiddenDocumentAdapter;
import com.ellanor.proaws.AmazonDataSyncService;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Hidden documents, the twin of MusicDataActivity for SecretBox/Documents: list, open (through
 * HiddenDocumentAdapter, which decrypts into .temp/Documents), select, restore and delete. There is
 * no document picker; documents arrive from the cloud restore or an older vault.
 */
public class DocumentsDataActivity extends AppCompatActivity implements AdaptersListnerInterface {

	private static final String TAG = "DocumentsDataActivity";
	private ListView listViewData;
	private View relEmpty;
	private HiddenDocumentAdapter hiddenDocumentAdapter;
	/**
	 * Set to this in onCreate and handed to each new adapter, so checkbox changes come back
	 * through onItemCheckChanged.
	 */
	AdaptersListnerInterface adaptersListnerInterfaceData;
	private Button btnSelectAll;
	private boolean selectedAllToggle = true;
	/**
	 * Null until onCreateOptionsMenu has run; a load that happens before then must not touch it.
	 */
	private Menu mMenuData;
	/**
	 * Replaced by each load; the adapter is built on this same list, so checking an item here is
	 * what the rows show after notifyDataSetChanged.
	 */
	public static ArrayList<SecretFilePojo> mHideDocsListItems = null;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setLocaleData();
			setContentView(R.layout.activity_documents_data);
			adaptersListnerInterfaceData = this;
			// The flag is static and outlives an earlier instance of this screen, so it is cleared
			// here to start in browse mode.
			Constants.IS_HIDE_DOCUMENT_EDITING = false;
			// Made before any document can be opened; onDestroy deletes the same folder.
			MyAppUtility.createDirectory("/SecretBox/.temp/Documents");
			initGlobalData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every checked flag; the caller must refresh the adapter for the rows to change.
	 */
	private void setDocUnSelectedItem() {
		if (mHideDocsListItems != null) {
			for (int i = 0; i < mHideDocsListItems.size(); i++) {
				mHideDocsListItems.get(i).setChecked(false);
			}
		}
	}

	/**
	 * The indicator is the back arrow in browse mode and the close icon in edit mode; the home
	 * button stays enabled in both.
	 */
	private void doModifyActionBar(int titleResId, int homeAsUp, boolean enableHomeButton) {
		actionBar.setTitle(titleResId);
		actionBar.setHomeAsUpIndicator(homeAsUp);
		actionBar.setHomeButtonEnabled(enableHomeButton);
		actionBar.setDisplayHomeAsUpEnabled(enableHomeButton);
	}

	/**
	 * selectedAllToggle true means the next press checks every item; each call applies that state
	 * and flips it, with the button label and the title.
	 */
	private void toggleSelectAll() {
		try {
			if (mHideDocsListItems != null) {
				for (int i = 0; i < mHideDocsListItems.size(); i++) {
					mHideDocsListItems.get(i).setChecked(selectedAllToggle);
				}
			}

			if (selectedAllToggle) {
				selectedAllToggle = false;
				btnSelectAll.setText(getString(R.string.deselect_all));
				actionBar.setTitle(R.string.all_selected);
			} else {
				selectedAllToggle = true;
				btnSelectAll.setText(getString(R.string.select_all));
				actionBar.setTitle(R.string.select_documents);
			}
			// The adapter exists only after a load found at least one document, so before that
			// only the flags and labels change.
			if (hiddenDocumentAdapter != null) {
				hiddenDocumentAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLocaleData() {
		try {
			String localePref = SBPrefPojo.getStringPref("language", DocumentsDataActivity.this);
			// With no saved language the current system language is stored, so later launches
			// apply the same one.
			if (localePref == null || localePref.length() <= 0) {
				SBPrefPojo.setStringPref("language", DocumentsDataActivity.this, Locale.getDefault().getLanguage());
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

	private void initGlobalData() {
		try {
			actionBar = getSupportActionBar();
			actionBar.setElevation(0);
			doModifyActionBar(R.string.documents_menu, R.drawable.img_appbar_back, true);

			listViewData = findViewById(R.id.lv_document_list);
			relEmpty = findViewById(R.id.rel_lay_empty);
			btnSelectAll = findViewById(R.id.btn_select_all_doc);
			// The empty view shows until a load finds at least one document.
			listViewData.setVisibility(View.GONE);
			relEmpty.setVisibility(View.VISIBLE);
			btnSelectAll.setVisibility(View.GONE);

			btnSelectAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleSelectAll();
				}
			});

			// Home opens this screen directly, so storage access is asked for here, as the photos
			// tab does.
			if (hasPermissionToReadWriteStorage()) {
				loadHiddenDocuments();
			} else {
				requestToReadWriteStorage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both read and write access are needed: loads encrypt files in place and restores write to
	 * public folders.
	 */
	private boolean hasPermissionToReadWriteStorage() {
		return ActivityCompat.checkSelfPermission(DocumentsDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(DocumentsDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestToReadWriteStorage() {
		try {
			// Request code 1 is the one onRequestPermissionsResult answers.
			ActivityCompat.requestPermissions(DocumentsDataActivity.this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Only the first result, read access, is checked before loading.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				loadHiddenDocuments();
			} else {
				showDialogPermissionData();
			}
		}
	}

	/**
	 * OK asks for the permissions again; Close leaves the empty view showing.
	 */
	private void showDialogPermissionData() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DocumentsDataActivity.this);
		builder.setCancelable(false);
		builder.setMessage(R.string.read_external_storage_permission);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestToReadWriteStorage();
			}
		});
		builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void leaveEditMode() {
		btnSelectAll.setVisibility(View.GONE);
		// In browse mode only menu item 0 (edit) shows; items 1 and 2 (restore, delete) are for
		// edit mode.
		mMenuData.getItem(0).setVisible(true);
		mMenuData.getItem(1).setVisible(false);
		mMenuData.getItem(2).setVisible(false);
		// With the flag off, home finishes the screen instead of leaving edit mode.
		Constants.IS_HIDE_DOCUMENT_EDITING = false;
		doModifyActionBar(R.string.documents_menu, R.drawable.img_appbar_back, true);
	}

	/**
	 * Home in edit mode: leaves it and unchecks everything; errors, such as no adapter yet, are
	 * swallowed.
	 */
	private void actionBarCloseOnClick() {
		try {
			leaveEditMode();
			setDocUnSelectedItem();
			hiddenDocumentAdapter.notifyDataSetChanged();
		} catch (Exception ignore) {
		}
	}

	private boolean isAnySelected() {
		if (mHideDocsListItems != null) {
			for (int i = 0; i < mHideDocsListItems.size(); i++) {
				if (mHideDocsListItems.get(i).isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	private void actionBarRestoreOnClick() {
		try {
			// An empty list does nothing, not even a toast.
			if (mHideDocsListItems != null && mHideDocsListItems.size() > 0) {
				if (isAnySelected()) {
					doOpenRestoreDialog();
				} else {
					Toast.makeText(DocumentsDataActivity.this, getString(R.string.please_select_document_to_restore), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doOpenRestoreDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.restore_documents_dialog_title));
		builder.setMessage(getResources().getString(R.string.restore_documents_dialog_confirmation_message));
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
	 * Decrypts each checked document back to its public path (Documents/<name> without the SBE_
	 * prefix), as MusicDataActivity does for audio.
	 */
	private void restoreSelectFiles() {
		// count is only ever 0 or 1, a flag set in the background and read in onPostExecute once
		// something was checked.
		new AsyncTask<Void, Void, Boolean>() {
			ProgressDialog pd;
			int count = 0;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(DocumentsDataActivity.this);
				pd.setCancelable(false);
				pd.setMessage(getString(R.string.restoring));
				pd.show();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					if (mHideDocsListItems != null && mHideDocsListItems.size() > 0) {
						for (int i = 0; i < mHideDocsListItems.size(); i++) {
							if (mHideDocsListItems.get(i).isChecked()) {
								count = 1;
								String fullUrl = mHideDocsListItems.get(i).getFullUrl();
								// For example "/sdcard/Documents/SBE_report.pdf" gives the folder
								// "/sdcard/Documents/" and, after the prefix is cut, the name
								// "report.pdf", so the plain copy goes to
								// "/sdcard/Documents/report.pdf".
								String urlWithoutFileName = fullUrl.substring(0, fullUrl.lastIndexOf('/') + 1);
								String fileName = fullUrl.substring(fullUrl.lastIndexOf('/') + 1);
								if (fileName.startsWith("SBE_")) {
									fileName = fileName.substring(4);
								}
								String savePath = urlWithoutFileName + fileName;
								// The encrypted source is found by the item's stored new file
								// name, not by the name shown.
								String hiddenPath = Constants.SDCARD_PATH + "/SecretBox/Documents/" + mHideDocsListItems.get(i).getNewFilename();
								// Each file has its own try, so one failed decryption does not
								// stop the others; the media scan still runs for it.
								try {
									// The target folder may no longer exist on the phone, so it is
									// made before writing.
									new File(urlWithoutFileName).mkdirs();
									MyAppUtility.cryptoDecryption(savePath, hiddenPath, DocumentsDataActivity.this);
								} catch (Exception e) {
									SBLogs.e(TAG, "restore Exception: " + e.toString());
								}
								MediaScannerConnection.scanFile(DocumentsDataActivity.this, new String[]{savePath}, null, null);
							}
						}
					}
				} catch (Exception ignore) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					pd.dismiss();
					// Runs after every restore, whether or not anything was checked.
					MyAppUtility.refreshGallery(DocumentsDataActivity.this);
					if (count > 0) {
						leaveEditMode();
						// The list is rebuilt from disk, so it shows what is left after the restore.
						loadHiddenDocuments();
					} else {
						Toast.makeText(DocumentsDataActivity.this, getString(R.string.please_select_document_to_restore), Toast.LENGTH_LONG).show();
					}
				} catch (Exception ignore) {
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	private void loadListData() {
		try {
			listViewData.setVisibility(View.VISIBLE);
			relEmpty.setVisibility(View.GONE);
			// A new adapter on the current list object, since each load replaces that list.
			hiddenDocumentAdapter = new HiddenDocumentAdapter(DocumentsDataActivity.this, mHideDocsListItems, adaptersListnerInterfaceData);
			listViewData.setAdapter(hiddenDocumentAdapter);
		} catch (Exception ignore) {
		}
	}

	private void actionbarDeleteOnClick() {
		try {
			if (mHideDocsListItems != null && mHideDocsListItems.size() > 0) {
				if (isAnySelected()) {
					openDeleteDataLocally();
				} else {
					Toast.makeText(DocumentsDataActivity.this, getString(R.string.please_select_document_to_delete), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the checked documents from the phone only; the cloud copy is left alone, as on the
	 * audio screen.
	 */
	private void deleteSelectedFiles() {
		try {
			if (mHideDocsListItems != null && mHideDocsListItems.size() > 0) {
				// Like count in the restore task, a flag; a failed delete shows its toast but
				// still counts, so the screen leaves edit mode and reloads.
				int count = 0;
				for (int i = 0; i < mHideDocsListItems.size(); i++) {
					if (mHideDocsListItems.get(i).isChecked()) {
						// The path is built from the item's stored new file name inside
						// SecretBox/Documents.
						boolean deleted = MyAppUtility.deleteFileData(Constants.SDCARD_PATH + "/SecretBox/Documents/" + mHideDocsListItems.get(i).getNewFilename());
						if (!deleted) {
							Toast.makeText(DocumentsDataActivity.this, getString(R.string.document_not_deleted), Toast.LENGTH_SHORT).show();
						}
						count = 1;
					}
				}

				if (count > 0) {
					leaveEditMode();
					loadHiddenDocuments();
				} else {
					Toast.makeText(DocumentsDataActivity.this, getString(R.string.please_select_document_to_delete), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openDeleteDataLocally() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.delete_documents_dialog_title));
		builder.setMessage(getResources().getString(R.string.delete_documents_dialog_confirmation_message));
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedFiles();
			}
		});
		builder.create().show();
	}

	/**
	 * Encrypts any plain file left in SecretBox/Documents and rebuilds the list from disk.
	 */
	private void loadHiddenDocuments() {
		try {
			// Encrypting first means a plain file dropped into the folder is listed like the
			// others instead of being missed.
			MyAppUtility.encryptFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Documents", Constants.DOCUMENT, this);

			mHideDocsListItems = MyAppUtility.listArrayFileFrmGivenDirectory(Constants.SDCARD_PATH + "/SecretBox/Documents", Constants.DOCUMENT);
			mHideDocsListItems = SecretFilePojo.getSortedList(mHideDocsListItems);
			if (mHideDocsListItems != null && mHideDocsListItems.size() > 0) {
				loadListData();
				relEmpty.setVisibility(View.GONE);
				// During onCreate the menu is usually not built yet; onCreateOptionsMenu reads the
				// list itself when it runs.
				if (mMenuData != null && mMenuData.getItem(0) != null) {
					mMenuData.getItem(0).setVisible(true);
				}
			} else {
				listViewData.setVisibility(View.GONE);
				relEmpty.setVisibility(View.VISIBLE);
				if (mMenuData != null) {
					// With no documents left, edit is hidden as well, so the screen cannot enter
					// edit mode on an empty list.
					mMenuData.getItem(0).setVisible(false);
				}
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onItemCheckChanged(Context context, int position, boolean selectedAll) {
		// When every item is checked, the toggle is set true so toggleSelectAll checks all
		// (already so) and flips it to false, showing "deselect all" and the all-selected title.
		selectedAllToggle = selectedAll;
		if (selectedAll) {
			toggleSelectAll();
		} else {
			// Any other change resets the toggle so the next press selects all again.
			selectedAllToggle = true;
			btnSelectAll.setText(getString(R.string.select_all));
			try {
				actionBar.setTitle(R.string.select_documents);
			} catch (Throwable ignore) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Deletes the decrypted working copies the adapter made while documents were opened.
			MyAppUtility.deleteTempDirec("/SecretBox/.temp/Documents");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set the same way as home in browse mode before the screen closes.
		SVMyAppMainActivity.isOpening = true;
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are addressed by position below: 0 edit, 1 restore, 2 delete.
		getMenuInflater().inflate(R.menu.multi_media_menu, menu);
		mMenuData = menu;
		// Item 0 (edit) is offered only when there are hidden documents; restore and delete only
		// in edit mode.
		mMenuData.getItem(0).setVisible(mHideDocsListItems != null && mHideDocsListItems.size() > 0);
		mMenuData.getItem(1).setVisible(Constants.IS_HIDE_DOCUMENT_EDITING);
		mMenuData.getItem(2).setVisible(Constants.IS_HIDE_DOCUMENT_EDITING);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				if (Constants.IS_HIDE_DOCUMENT_EDITING) {
					actionBarCloseOnClick();
				} else {
					SVMyAppMainActivity.isOpening = true;
					finish();
				}
			}

			if (id == R.id.action_restore) {
				actionBarRestoreOnClick();
			}

			if (id == R.id.action_delete) {
				actionbarDeleteOnClick();
			}
			if (id == R.id.action_edit) {
				// Edit mode is refused while the sync service reports an upload, download or
				// delete, so files are not changed under a running sync.
				int runningSyncData = AmazonDataSyncService.getRunningSyncData();
				if (runningSyncData == AmazonDataSyncService.UPLOAD_SYNC || runningSyncData == AmazonDataSyncService.DOWNLOAD_SYNC || runningSyncData == AmazonDataSyncService.DELETE_SYNC) {
					return super.onOptionsItemSelected(item);
				}
				// From here home closes edit mode instead of the screen, and restore and delete
				// become visible.
				Constants.IS_HIDE_DOCUMENT_EDITING = true;
				try {
					mMenuData.getItem(0).setVisible(false);
					mMenuData.getItem(1).setVisible(true);
					mMenuData.getItem(2).setVisible(true);
					btnSelectAll.setVisibility(View.VISIBLE);
					doModifyActionBar(R.string.select_documents, R.drawable.img_appbar_close, true);
					// Each entry into edit mode starts with "select all", whatever the last
					// session left.
					selectedAllToggle = true;
					btnSelectAll.setText(getString(R.string.select_all));
				} catch (Exception ignore) {
				}
				try {
					// Redraws the rows for edit mode; before any load there is no adapter and the
					// error is ignored.
					hiddenDocumentAdapter.notifyDataSetChanged();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}
}
