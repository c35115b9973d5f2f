/*
 * Binds hidden video records to list rows with name, size, duration, a Glide thumbnail and a
 * selection checkbox, reading and writing each record's checked flag in the caller's list. The
 * global video editing flag decides what a tap does. In editing mode the row or the checkbox
 * toggles selection and tells the listener whether every video is now checked. Otherwise a row tap
 * decrypts the stored video into a temporary file and passes it to the utility class with a video
 * MIME type so it can be played. The cloud icon is hidden on every bind.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.AdaptersListnerInterface;
import com.belririo.secretpro.myutils.LocPicLoaderHelper;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.io.File;
import java.util.ArrayList;

public class HiddenVideoAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    ArrayList<SecretFilePojo> mVideos;
    LocPicLoaderHelper imageLoader;
    /**
     * Told about every selection change, with a flag that is true only when all videos are
     * checked.
     */
    AdaptersListnerInterface adaptersListnerInterface;
    public HiddenVideoAdapter(Context context, ArrayList<SecretFilePojo> videos,AdaptersListnerInterface adaptersListnerInterface) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mVideos = videos;
        // Created once per adapter with the default video drawable.
        imageLoader = new LocPicLoaderHelper(mContext,R.drawable.img_default_video2,true);

        this.adaptersListnerInterface=adaptersListnerInterface;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mVideos.get(position).getId();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder ;
        // A recycled row reuses its ViewHolder, so every view and listener is set again below for
        // the current position.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.raw_video_adt_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = convertView.findViewById(R.id.imgThumb);
            holder.checkThumb = convertView.findViewById(R.id.chkBoxSelect);
            holder.textTitle = convertView.findViewById(R.id.tvTitle);
            holder.textDuration =convertView.findViewById(R.id.textDuration);
            holder.textSize = convertView.findViewById(R.id.tvSize);
            holder.imageCloud = convertView.findViewById(R.id.imgCloud);
            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder) convertView.getTag();
        }

        holder.textTitle.setText(""+ mVideos.get(position).getFilename());
        holder.textSize.setText(mVideos.get(position).getSize()+" "+ mVideos.get(position).getStrMemoryType());
        // Shows the record's ready-made duration string as it is.
        holder.textDuration.setText(""+ mVideos.get(position).getStrDuration());

        if(mVideos.get(position).isChecked()){
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        // Hidden on every bind, so a recycled row never keeps a visible cloud icon.
        holder.imageCloud.setVisibility(View.GONE);
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggle reads the record's flag and then updates both the record and
                // the widget.
                if(mVideos.get(position).isChecked()){
                    mVideos.get(position).setChecked(false);
                    holder.checkThumb.setChecked(false);
                } else {
                    mVideos.get(position).setChecked(true);
                    holder.checkThumb.setChecked(true);
                }


                // Counts all records after each toggle: 5 of 5 checked reports true, 4 of 5
                // reports false.
                int count=0;
                for (int i=0;i<mVideos.size();i++){
                    if(mVideos.get(i).isChecked()){
                        count++;
                    }
                }
                if(count==mVideos.size()){
                    adaptersListnerInterface.onItemCheckChanged(mContext,position,true);
                }else {
                    adaptersListnerInterface.onItemCheckChanged(mContext,position,false);

                }

            }
        });



        if(Constants.IS_HIDE_VIDEO_EDITING){
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the checkbox out of the layout, so the row content moves over when
            // editing mode is off.
            holder.checkThumb.setVisibility(View.GONE);
        }



        // The stored name alone makes up the temp name, so repeat opens of one video use one path;
        // a stored name v1.enc gives .../.temp/Videos/v1.enc.
        final String tempUrl = Constants.SDCARD_PATH+"/SecretBox/.temp/Videos/"+mVideos.get(position).getNewFilename();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.IS_HIDE_VIDEO_EDITING){
                    // The row tap reads the widget rather than the record; the two agree because
                    // getView set the widget from the record and every toggle changes both.
                    if(holder.checkThumb.isChecked()){
                        mVideos.get(position).setChecked(false);
                        holder.checkThumb.setChecked(false);
                    } else {
                        mVideos.get(position).setChecked(true);
                        holder.checkThumb.setChecked(true);
                    }


                    int count=0;
                    for (int i=0;i<mVideos.size();i++){
                        if(mVideos.get(i).isChecked()){
                            count++;
                        }
                    }

                    if(count==mVideos.size()){
                        adaptersListnerInterface.onItemCheckChanged(mContext,position,true);
                    }else {
                        adaptersListnerInterface.onItemCheckChanged(mContext,position,false);

                    }
                } else {
                    // The temp folder must exist before decryption writes into it.
                    MyAppUtility.createDirectory("/SecretBox/.temp/Videos");

                    try {
                        File filePath = new File(tempUrl);
                        Uri photoURI = MyAppUtility.getUriForFile(mContext, filePath);
                        // Decrypts from SecretBox/Videos into the temp path, passing the content
                        // URI, a video MIME type and the video category.
                        MyAppUtility.cryptoDecryptionForPlay(tempUrl, Constants.SDCARD_PATH + "/SecretBox/Videos/" + mVideos.get(position).getNewFilename(), mContext, photoURI, "video/*", true, mVideos.get(position).getNewFilename(),Constants.VIDEO);
                    }catch (SecurityException e)
                    {
                        // A SecurityException ends the tap with a message.
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
            }
        });

        // The "file:" prefix makes Glide load the thumbnail path as a local file, and the default
        // video drawable stands in both while loading and on failure; loading on each bind
        // replaces the image a recycled row still shows.
        Glide.with(mContext).load("file:"+mVideos.get(position).getThumbnail()).apply(new RequestOptions().placeholder(R.drawable.img_default_video2).error(R.drawable.img_default_video2)).into(holder.imageThumb);
        return convertView;
    }

    /**
     * Caches the six child views of one row for reuse.
     */
    public class ViewHolder{
        TextView textTitle;
        TextView textSize;
        TextView textDuration;
        ImageView imageThumb;
        ImageView imageCloud;
        CheckBox checkThumb;
    }
}
