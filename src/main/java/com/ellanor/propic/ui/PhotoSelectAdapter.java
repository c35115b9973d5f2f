/*
 * Feeds PhotoItemPojo cells to a photo grid, sizing each one as a square so that three fit a row
 * with the grid's spacing between them. The public constructor works out that size once from the
 * row width and stores the callbacks. getView reuses cells and rebinds the image, checked state
 * and click position from the model at that index.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ellanor.propic.R;
import com.ellanor.propic.model.PhotoModelData;

import java.util.ArrayList;

/**
 * Binds photos into a grid of square cells, three per row.
 */
public class PhotoSelectAdapter extends MBaseDataAdapter<PhotoModelData> {

    private int itemWidth;

    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * Sets the number of cells per row. Spacing falls only between cells, hence the minus one in
     * setItemWidth.
     */
    private int horizentalNum = 3;

    private PhotoItemPojo.onItemClickListener mCallback;
    private PhotoItemPojo.onPhotoItemCheckedListener listener;
    private View.OnClickListener cameraListener;

    private PhotoSelectAdapter(Context context, ArrayList<PhotoModelData> models) {
        super(context, models);
    }

    /**
     * @param rowWidth total width of a row
     */
    public PhotoSelectAdapter(Context context, ArrayList<PhotoModelData> models, int rowWidth, PhotoItemPojo.onPhotoItemCheckedListener listener, PhotoItemPojo.onItemClickListener callback, View.OnClickListener cameraListener) {
        this(context, models);
        this.setItemWidth(rowWidth);
        this.listener = listener;
        this.mCallback = callback;
        this.cameraListener = cameraListener;
    }

    public void setItemWidth(int rowWidth) {
        int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // For example, a 1080 px row with 8 px spacing gives (1080 - 16) / 3 = 354 px per cell,
        // and integer division drops any remainder.
        itemWidth = (rowWidth - horizentalSpace * (horizentalNum - 1)) / horizentalNum;
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItemPojo itemPojo = null;
        // Any view that is not a PhotoItemPojo is not reused, so a fresh cell is built with the
        // shared square layout params.
        if (convertView == null || !(convertView instanceof PhotoItemPojo)) {
            itemPojo = new PhotoItemPojo(context, listener);
            convertView = itemPojo;
            itemPojo.setLayoutParams(itemLayoutParams);
        } else {
            itemPojo = (PhotoItemPojo) convertView;
        }

        itemPojo.setImageDrawable(models.get(position));
        // Views are recycled, so the checked state is reapplied from the model on every bind.
        itemPojo.setSelected(models.get(position).isChecked());
        // The position is set again on each bind, so a recycled cell reports the index it now
        // shows.
        itemPojo.setOnClickListener(mCallback, position);
        return convertView;
    }

}
