/*
 * Draws a grid cell that shows one item's image with a checkbox and toggles the selection when the
 * image is tapped. The owner binds a PhotoModelData with setImageDrawable or
 * setImageDrawableForVideo, then calls setSelected to reflect the stored state without firing the
 * checked listener. Taps report through onPhotoItemCheckedListener and write the new state back
 * into the model. isSyncingSelection is the flag that keeps these two paths apart.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellanor.propic.R;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.model.UtilityData;

public class PhotoItemPojo extends LinearLayout {

    private PhotoModelData photo;
    private onPhotoItemCheckedListener listener;
    private CheckBox cbPhoto;
    private ImageView ivPhoto;
    private onItemClickListener itemClickListener;
    private int position;
    private boolean isSyncingSelection;


    private PhotoItemPojo(Context context) {
        super(context);

    }

    public PhotoItemPojo(final Context context, final onPhotoItemCheckedListener listener) {
        this(context);
        LayoutInflater.from(context).inflate(R.layout.layout_photo_item, this, true);
        this.listener = listener;
        this.ivPhoto = findViewById(R.id.imgv_photo_lpsi);
        this.cbPhoto = findViewById(R.id.chkbox_photo_lpsi);
        this.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the checkbox; the listener receives it before
                // the checkbox, filter and model are updated.
                boolean isChecked = !cbPhoto.isChecked();
                if (!isSyncingSelection) {
                    listener.onCheckedChanged(photo, isChecked);
                }
                cbPhoto.setChecked(isChecked);
                if (isChecked) {
                    enableDrawingCache();
                    // Checked cells are darkened by multiplying their pixels with gray.
                    ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    ivPhoto.clearColorFilter();
                }
                // Writing the state back to the model lets a recycled cell show the same state
                // when getView rebinds it.
                photo.setChecked(isChecked);
            }
        });

    }


    public void setImageDrawable(PhotoModelData photo) {
        this.photo = photo;
        // Loads the original file from local storage through ImageLoader.
        ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivPhoto);
    }

    public void setImageDrawableForVideo(PhotoModelData photo) {
        this.photo = photo;
        // Decodes the thumbnail string held in the model with UtilityData.StrToBitMap rather than
        // reading a file.
        ivPhoto.setImageBitmap(UtilityData.StrToBitMap(photo.getThumbnail()));

    }

    private void enableDrawingCache() {
        ivPhoto.setDrawingCacheEnabled(true);
        ivPhoto.buildDrawingCache();
    }

    /**
     * Sets the checkbox state and the gray filter without notifying the checked listener.
     */
    @Override
    public void setSelected(boolean isChecked) {
        // Does nothing until a photo has been bound.
        if (null == photo) {
            return;
        }
        isSyncingSelection = true;
        cbPhoto.setChecked(isChecked);
        if (isChecked) {
            ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            ivPhoto.clearColorFilter();
        }
        isSyncingSelection = false;
    }


    public void setOnClickListener(onItemClickListener itemClickListener, int position) {
        this.itemClickListener = itemClickListener;
        this.position = position;
    }

    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoModelData photo, boolean isChecked);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
