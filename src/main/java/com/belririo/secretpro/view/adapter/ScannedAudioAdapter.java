/*
 * Shows scanned audio files as checkable rows and keeps a selection count in the hosting screen's
 * button text. getView binds title, size with its unit, duration and checked state from each
 * SecretFilePojo. It asks LocPicLoaderHelper for a thumbnail, with img_audio_list as the default,
 * and stores the result on the pojo as a string. Tapping the checkbox or the row toggles the
 * pojo's checked flag and calls getSelectedAudio. That method recounts the checked items and
 * writes the count into the static ScannedAudiosDataActivity.textView, so that view must be set
 * before any tap.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.LocPicLoaderHelper;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.activities.ScannedAudiosDataActivity;

import java.util.ArrayList;

public class ScannedAudioAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    ArrayList<SecretFilePojo> mAudios;
    LocPicLoaderHelper imageLoader;

    Context mContext;

    public ScannedAudioAdapter(Context mContext, ArrayList<SecretFilePojo> mAudios) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mAudios = mAudios;
        imageLoader = new LocPicLoaderHelper(this.mContext,
                R.drawable.img_audio_list, false);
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
        // Unlike the other adapters, the item id comes from the pojo rather than from the
        // position.
        return mAudios.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater
                    .inflate(R.layout.raw_hide_audio_list_item, null);
            holder = new ViewHolder();

            holder.imageThumb = convertView
                    .findViewById(R.id.imgThumb);
            holder.checkThumb = convertView
                    .findViewById(R.id.chkBoxSelect);
            holder.textTitle = convertView
                    .findViewById(R.id.tvTitle);
            holder.textDuration = convertView
                    .findViewById(R.id.textDuration);
            holder.textSize = convertView
                    .findViewById(R.id.tvSize);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textTitle.setText("" + mAudios.get(position).getFilename());
        holder.textSize.setText(mAudios.get(position).getSize() + " " + mAudios.get(position).getStrMemoryType());
        holder.textDuration.setText("" + mAudios.get(position).getStrDuration());

        if (mAudios.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }

        // Any exception from loading or converting the thumbnail is ignored, so the row is still
        // returned and the pojo's thumbnail stays as it was.
        try {

            Bitmap bitmap = imageLoader.loadData(mAudios.get(position).getFullUrl(), holder.imageThumb);
            mAudios.get(position).setThumbnail(MyAppUtility.BitMapToStr(bitmap));

        } catch (Exception e) {

        }


        // The listeners are set again on each bind, so a recycled row acts on its current
        // position. The pojo flag decides the new state and the checkbox is set to match it.
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAudios.get(position).isChecked()) {

                    holder.checkThumb.setChecked(false);
                    mAudios.get(position).setChecked(false);

                } else {
                    holder.checkThumb.setChecked(true);
                    mAudios.get(position).setChecked(true);
                }

                getSelectedAudio();


            }
        });


        // A click on the row does the same toggle as the checkbox, so tapping anywhere in the row
        // selects it.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mAudios.get(position).isChecked()) {

                    holder.checkThumb.setChecked(false);
                    mAudios.get(position).setChecked(false);

                } else {
                    holder.checkThumb.setChecked(true);
                    mAudios.get(position).setChecked(true);
                }

                getSelectedAudio();


            }
        });


        return convertView;
    }

    /**
     * Recounts the whole list on each toggle. With 3 items checked, the label is the hide string
     * followed by " (3)". With none checked, or a null or empty list, the label is the plain hide
     * string.
     */
    private void getSelectedAudio() {

        if (mAudios != null && mAudios.size() > 0) {
            int counter = 0;
            for (int i = 0; i < mAudios.size(); i++) {
                if (mAudios.get(i).isChecked()) {

                    counter = counter + 1;
                }
            }

            if (counter > 0) {
                ScannedAudiosDataActivity.textView.setText(mContext.getResources().getString(R.string.hide)+" (" + counter+")");
            } else {
                ScannedAudiosDataActivity.textView.setText(mContext.getResources().getString(R.string.hide));
            }


        } else {

            ScannedAudiosDataActivity.textView.setText(mContext.getResources().getString(R.string.hide));
        }

    }


    public class ViewHolder {
        ImageView imageThumb;
        TextView textDuration, textTitle, textSize;
        CheckBox checkThumb;

    }

}
