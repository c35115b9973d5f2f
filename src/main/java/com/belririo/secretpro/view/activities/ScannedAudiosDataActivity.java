package com.belririo.secretpro.view.activities;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.adapter.ScannedAudioAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the device's audio files (MediaStore, through SecretFilePojo.getGalleryAudios) with
 * ScannedAudioAdapter. The "Hide (n)" action in the action bar encrypts the checked files into
 * SecretBox/Audios as SBE_<name>, removes them from the media store and closes the screen;
 * MusicDataActivity reloads its list when it comes back.
 */
public class ScannedAudiosDataActivity extends AppCompatActivity {

	private static final String TAG = "ScannedAudiosDataActivity";
	/**
	 * The hide action's label. ScannedAudioAdapter writes "Hide (n)" into it on every tap.
	 */
	public static TextView textView;
	private ListView listViewData;
	private TextView tvNoData;
	private ArrayList<SecretFilePojo> mScannedAudios = new ArrayList<SecretFilePojo>();
	private ScannedAudioAdapter scannedAudioAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setLocaleData();
			setContentView(R.layout.activity_scanned_audios);
			try {
				ActionBar actionBar = getSupportActionBar();
				actionBar.setElevation(0);
				actionBar.setTitle(R.string.select_audios);
				actionBar.setDisplayHomeAsUpEnabled(true);
			} catch (Throwable ignore) {
			}
			// The label exists before any row can be tapped, since the adapter writes into it.
			textView = new TextView(this);
			textView.setText(getString(R.string.hide));
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setPadding(0, 0, 25, 0);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setTextSize(18);
			listViewData = findViewById(R.id.lv_scanned_audio_list);
			tvNoData = findViewById(R.id.tv_no_data);
			listViewData.setVisibility(View.GONE);
			tvNoData.setVisibility(View.GONE);
			new LoadAudiosTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLocaleData() {
		try {
			String localePref = SBPrefPojo.getStringPref("language", ScannedAudiosDataActivity.this);
			if (localePref == null || localePref.length() <= 0) {
				SBPrefPojo.setStringPref("language", ScannedAudiosDataActivity.this, Locale.getDefault().getLanguage());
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
	 * Reads the device audio off the main thread and shows the list, or the empty text.
	 */
	private class LoadAudiosTask extends AsyncTask<Void, Void, ArrayList<SecretFilePojo>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ScannedAudiosDataActivity.this);
			pd.setCancelable(false);
			pd.setMessage(getString(R.string.please_wait));
			pd.show();
		}

		@Override
		protected ArrayList<SecretFilePojo> doInBackground(Void... voids) {
			return SecretFilePojo.getGalleryAudios(ScannedAudiosDataActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<SecretFilePojo> audios) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				mScannedAudios = audios != null ? audios : new ArrayList<SecretFilePojo>();
				if (mScannedAudios.size() > 0) {
					scannedAudioAdapter = new ScannedAudioAdapter(ScannedAudiosDataActivity.this, mScannedAudios);
					listViewData.setAdapter(scannedAudioAdapter);
					listViewData.setVisibility(View.VISIBLE);
					tvNoData.setVisibility(View.GONE);
				} else {
					listViewData.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				SBLogs.e(TAG, "LoadAudiosTask Exception: " + e.toString());
			}
		}
	}

	private ArrayList<SecretFilePojo> getCheckedAudios() {
		ArrayList<SecretFilePojo> checked = new ArrayList<SecretFilePojo>();
		if (mScannedAudios != null) {
			for (int i = 0; i < mScannedAudios.size(); i++) {
				if (mScannedAudios.get(i).isChecked()) {
					checked.add(mScannedAudios.get(i));
				}
			}
		}
		return checked;
	}

	/**
	 * Hides the checked audio files, then closes the screen. With nothing checked only a toast
	 * is shown.
	 */
	private void hideSelectedAudios() {
		final ArrayList<SecretFilePojo> checked = getCheckedAudios();
		if (checked.isEmpty()) {
			Toast.makeText(this, getString(R.string.please_select_audio_to_hide), Toast.LENGTH_LONG).show();
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			ProgressDialog pd;
			int notHidden = 0;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(ScannedAudiosDataActivity.this);
				pd.setCancelable(false);
				pd.setMessage(getString(R.string.please_wait));
				pd.show();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					MyAppUtility.createDirectory("/SecretBox/Audios");
					for (SecretFilePojo audio : checked) {
						String oldPath = audio.getFullUrl();
						String newName = "SBE_" + MyAppUtility.getFileNameFrmPath(oldPath);
						// A hidden audio of the same name is not written over: this one stays where it is.
						if (new File(Constants.SDCARD_PATH + "/SecretBox/Audios/" + newName).exists()) {
							notHidden++;
							continue;
						}
						try {
							// The encryption removes the original file.
							// The media store row goes only when the hidden copy was written.
							MyAppUtility.cryptoEncryptionData(oldPath, Constants.SDCARD_PATH + "/SecretBox/Audios/" + newName, ScannedAudiosDataActivity.this);
							if (new File(Constants.SDCARD_PATH + "/SecretBox/Audios/" + newName).isFile()) {
								MyAppUtility.removeAudioFromMediaScanner(ScannedAudiosDataActivity.this, oldPath);
							}
							// It reports no failure: an audio still in place was not hidden.
							if (new File(oldPath).exists()) {
								notHidden++;
							}
						} catch (Exception e) {
							SBLogs.e(TAG, "hideAudios Exception: " + e.toString());
						}
					}
				} catch (Exception e) {
					SBLogs.e(TAG, "hideAudios Exception: " + e.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				try {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					MyAppUtility.refreshGallery(ScannedAudiosDataActivity.this);
					if (notHidden > 0) {
						Toast.makeText(ScannedAudiosDataActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
					}
				} catch (Exception ignore) {
				}
				finish();
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The label made in onCreate becomes the action view; a menu built again takes it over.
		if (textView.getParent() instanceof ViewGroup) {
			((ViewGroup) textView.getParent()).removeView(textView);
		}
		// A custom action view gets the click itself, not onOptionsItemSelected.
		menu.add(0, R.id.actionBarTextHide, 1, R.string.hide).setActionView(textView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSelectedAudios();
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
