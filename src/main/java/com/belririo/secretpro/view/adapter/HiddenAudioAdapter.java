package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.AdaptersListnerInterface;
import com.belririo.secretpro.myutils.LocPicLoaderHelper;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.io.File;
import java.util.ArrayList;

/**
 * Hidden Audio Adapter
 *
 */
public class HiddenAudioAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	ArrayList<SecretFilePojo> mAudios;
	LocPicLoaderHelper imageLoader;
	AdaptersListnerInterface adaptersListnerInterface;

	public HiddenAudioAdapter(Context context,
			ArrayList<SecretFilePojo> audios, AdaptersListnerInterface adaptersListeners) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mAudios = audios;
		imageLoader =  new LocPicLoaderHelper(mContext, R.drawable.img_audio_list, false);
		this.adaptersListnerInterface = adaptersListeners;

	}

	@Override
	public int getCount() {
		return mAudios.size();
	}

	@Override
	public Object getItem(int position) {
		return mAudios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from the pojo's own id rather than the position.
		return mAudios.get(position).getId();
	}

	public class ViewHolder {
		ImageView imageThumb;
		CheckBox checkThumb;
		TextView textTitle, textDuration, textSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.raw_hide_audio_list_item,
					null);
			holder = new ViewHolder();
			holder.imageThumb = convertView
					.findViewById(R.id.imgThumb);
			holder.checkThumb = convertView
					.findViewById(R.id.chkBoxSelect);
			holder.textTitle = convertView.findViewById(R.id.tvTitle);
			holder.textDuration = convertView
					.findViewById(R.id.textDuration);
			holder.textSize = convertView.findViewById(R.id.tvSize);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.textTitle.setText("" + mAudios.get(position).getFilename());
		holder.textSize.setText(mAudios.get(position).getSize() + " " + mAudios.get(position).getStrMemoryType());
		holder.textDuration.setText(""+mAudios.get(position).getStrDuration());
		String newFileName = mAudios.get(position).getNewFilename();
		//To Show Checkbox If Displaying Edit Screen
		if(Constants.IS_HIDE_AUDIO_EDITING){
			holder.checkThumb.setVisibility(View.VISIBLE);
		} else {
			holder.checkThumb.setVisibility(View.GONE);
		}

		//For Maintaining Checked Box List
		if(mAudios.get(position).isChecked()){
			holder.checkThumb.setChecked(true);
		} else {
			holder.checkThumb.setChecked(false);
		}
		//Setting OnCheckBoxClick
		holder.checkThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the pojo's state rather than the box's, then sets the box
				// explicitly to match.
				if(mAudios.get(position).isChecked()){
					holder.checkThumb.setChecked(false);
					mAudios.get(position).setChecked(false);
				} else {
					holder.checkThumb.setChecked(true);
					mAudios.get(position).setChecked(true);
				}
				//Notify whether all items are checked
				int count = 0;
				for (int i = 0; i < mAudios.size(); i++) {
					if (mAudios.get(i).isChecked()) {
						count += 1;
					}
				}
				// The result is true only when every item is checked; with 4 items and 3 checked,
				// the listener gets false.
				if(count == mAudios.size()) {
					adaptersListnerInterface.onItemCheckChanged(mContext, position, true);
				} else {
					adaptersListnerInterface.onItemCheckChanged(mContext, position, false);
				}
			}
		});

		// Built when the row is bound, so the timestamp in the temp name is taken at bind time and
		// stays the same for every tap until the row is rebound.
		final String sharePath = Constants.SDCARD_PATH
				+ "/SecretBox/.temp/Audios/"
				+ System.currentTimeMillis() + "_" + newFileName;
		//OnItemClick
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing mode repeats the checkbox's toggle and all-checked report, so tapping
				// anywhere on the row selects it.
				if (Constants.IS_HIDE_AUDIO_EDITING) {
					if(mAudios.get(position).isChecked()){
						holder.checkThumb.setChecked(false);
						mAudios.get(position).setChecked(false);
					} else {
						holder.checkThumb.setChecked(true);
						mAudios.get(position).setChecked(true);
					}
					//Notify whether all items are checked
					int count = 0;
					for (int i = 0; i < mAudios.size(); i++) {
						if (mAudios.get(i).isChecked()) {
							count += 1;
						}
					}
					if(count == mAudios.size()) {
						adaptersListnerInterface.onItemCheckChanged(mContext, position, true);
					} else{
						adaptersListnerInterface.onItemCheckChanged(mContext, position, false);
					}
				} else {
					// The temp folder is created first so the path built inside it has a parent
					// directory.
					MyAppUtility.createDirectory("/SecretBox/.temp/Audios");
					// A SecurityException ends the tap with a message.
					try {
						File file = new File(sharePath);
						Uri uri = MyAppUtility.getUriForFile(mContext, file);
						MyAppUtility.cryptoDecryptionForPlay(sharePath, Constants.SDCARD_PATH + "/SecretBox/Audios/" + mAudios.get(position).getNewFilename(),mContext,uri,"audio/*",true,mAudios.get(position).getNewFilename(),Constants.AUDIO);
					} catch (SecurityException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//Setting bitmap to thumbnail
		Bitmap bitmap = MyAppUtility.stringToBitmap(mAudios.get(position).getThumbnail());
		// Falls back to the default audio image when decoding yields no bitmap or the thumbnail
		// string is blank.
		if(bitmap != null && !mAudios.get(position).getThumbnail().equals(""))
			holder.imageThumb.setImageBitmap(bitmap);
		else
			holder.imageThumb.setImageResource(R.drawable.img_audio_list);
		return convertView;
	}
}
