/*
 * Supplies the video grid with square PhotoItemPojo cells, three to a row, each showing one
 * PhotoModelData with its checked state. The cell size comes from the row width passed at
 * construction. Every cell gets the shared check listener when it is created, and the item-click
 * callback is rebound with its current position each time the cell is shown.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ellanor.propic.R;
import com.ellanor.propic.model.PhotoModelData;

import java.util.ArrayList;

public class VideoSelectAdapter extends MBaseDataAdapter<PhotoModelData> {

    private int itemWidth;

    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * The number of columns, which sets both the cell width and the number of gaps between cells.
     */
    private int horizentalNum = 3;

    private PhotoItemPojo.onItemClickListener mCallback;
    private PhotoItemPojo.onPhotoItemCheckedListener listener;
    private View.OnClickListener cameraListener;

    private VideoSelectAdapter(Context context, ArrayList<PhotoModelData> models) {
        super(context, models);
    }

    /**
     * @param context
     * @param models
     * @param rowWidth total width of a row
     * @param listener
     */
    public VideoSelectAdapter(Context context, ArrayList<PhotoModelData> models, int rowWidth, PhotoItemPojo.onPhotoItemCheckedListener listener, PhotoItemPojo.onItemClickListener callback, View.OnClickListener cameraListener) {
        this(context, models);
        this.setItemWidth(rowWidth);
        this.listener = listener;
        this.mCallback = callback;
        this.cameraListener = cameraListener;
    }

    public void setItemWidth(int rowWidth) {
        int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // Three cells share two gaps; with a row width of 1080 and a spacing of 6, each cell is
        // (1080 - 12) / 3 = 356 pixels, rounded down by integer division.
        itemWidth = (rowWidth - horizentalSpace * (horizentalNum - 1)) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItemPojo itemPojo = null;
        // A recycled view is reused only if it is a PhotoItemPojo; otherwise a new cell gets the
        // square layout params.
        if (convertView == null || !(convertView instanceof PhotoItemPojo)) {
            itemPojo = new PhotoItemPojo(context, listener);
            convertView = itemPojo;
            itemPojo.setLayoutParams(itemLayoutParams);
        } else {
            itemPojo = (PhotoItemPojo) convertView;
        }

        itemPojo.setImageDrawableForVideo(models.get(position));
        itemPojo.setSelected(models.get(position).isChecked());
        // The callback is rebound with the current position because recycled cells move between
        // positions.
        itemPojo.setOnClickListener(mCallback, position);
        return convertView;
    }

}
