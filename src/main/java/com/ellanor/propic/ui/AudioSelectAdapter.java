/*
 * Adapts a list of PhotoModelData to square grid cells, three per row, each a PhotoItemPojo
 * showing the item's thumbnail and check state. setItemWidth sizes the cells from the screen
 * width, and getView binds data and listeners to reused or new cells.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ellanor.propic.R;
import com.ellanor.propic.model.PhotoModelData;

import java.util.ArrayList;

public class AudioSelectAdapter extends MBaseDataAdapter<PhotoModelData> {
    private int itemWidth;
    private PhotoItemPojo.onPhotoItemCheckedListener listener;
    private AbsListView.LayoutParams itemLayoutParams;
    private PhotoItemPojo.onItemClickListener mCallback;
    private View.OnClickListener cameraListener;
    private int horizentalNum = 3;

    private AudioSelectAdapter(Context context, ArrayList<PhotoModelData> listData) {
        super(context, listData);
    }

    public AudioSelectAdapter(Context context, ArrayList<PhotoModelData> listData, int screenwidth, PhotoItemPojo.onPhotoItemCheckedListener listener, PhotoItemPojo.onItemClickListener itemClickListener, View.OnClickListener cameraListener) {
        this(context, listData);
        setItemWidth(screenwidth);
        this.listener = listener;
        this.mCallback = itemClickListener;
        this.cameraListener = cameraListener;
    }

    public void setItemWidth(int screenwidth) {
        // Example: a 1080px screen with 8px spacing gives total spacing 16 and itemWidth (1080 -
        // 16) / 3 = 354; integer division drops any remainder.
        int totalSpacing = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing) * (horizentalNum - 1);

        itemWidth = (screenwidth - totalSpacing) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PhotoItemPojo itemPojo;
        // Only PhotoItemPojo views are reused. New ones get the square layout params, and reused
        // ones keep the params they were created with.
        if (null != convertView && convertView instanceof PhotoItemPojo) {
            itemPojo = (PhotoItemPojo) convertView;
        } else {
            itemPojo = new PhotoItemPojo(context, this.listener);
            itemPojo.setLayoutParams(itemLayoutParams);
        }

        // The model must be bound before setSelected, which does nothing while the cell has no
        // photo.
        itemPojo.setImageDrawableForVideo(models.get(position));
        itemPojo.setSelected(models.get(position).isChecked());
        itemPojo.setOnClickListener(mCallback, position);
        return itemPojo;
    }

}
