/*
 * Fills a two-column album grid. setItemW splits the screen width into square cells, and getView
 * creates or reuses an AlbumItemPojo sized to those cells, then binds it to the album at that
 * position. Only the six-argument constructor computes the cell size. With the two-argument
 * constructor, setItemW must be called before the first getView, otherwise new items get null
 * layout params.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ellanor.propic.R;
import com.ellanor.propic.model.AlbumModelData;

import java.util.ArrayList;

/**
 * 相簿展示 adapter
 */
public class AlbumDataAdapter extends MBaseDataAdapter<AlbumModelData> {

    /** horizentalNum水平展示数，默认为2 */
    private int horizentalNum = 2;
    /** 根据itemw计算得到的，每个item的参数 */
    private AbsListView.LayoutParams itemLayParams;
    private PhotoItemPojo.onPhotoItemCheckedListener listener;
    private PhotoItemPojo.onItemClickListener clickListener;
    private View.OnClickListener cameralistener;

    /**
     * Side length in pixels of each square cell, set by setItemW.
     */
    private int itemW;

    public AlbumDataAdapter(Context context, ArrayList<AlbumModelData> models) {
        super(context, models);
    }

    public AlbumDataAdapter(Context context, ArrayList<AlbumModelData> models, int screenW, PhotoItemPojo.onPhotoItemCheckedListener listener, PhotoItemPojo.onItemClickListener clickListener, View.OnClickListener cameralistener) {
        this(context, models);
        setItemW(screenW);

        this.listener = listener;
        this.clickListener = clickListener;
        this.cameralistener = cameralistener;
    }

    /**
     * @param screenW
     * @Description: 根据屏幕间的宽度和gridView中水平的item数量计算得到每个item的宽度
     */
    public void setItemW(int screenW) {
        int horizentalSpacing = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // The width left after the gaps between columns is shared equally. For example, with
        // screenW 1080, two columns and a 10 px spacing, one gap is subtracted: (1080 − 10) / 2 =
        // 535 px per cell.
        itemW = (screenW - horizentalSpacing * (horizentalNum - 1)) / horizentalNum;
        itemLayParams = new AbsListView.LayoutParams(itemW, itemW);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemPojo albumItemPojo;
        // Layout params are set only when a view is first created. Recycled views keep their old
        // size even if setItemW is called again later.
        if (convertView == null) {
            albumItemPojo = new AlbumItemPojo(context);
            // 设置Item的大小
            albumItemPojo.setLayoutParams(itemLayParams);
            convertView = albumItemPojo;
        } else {
            albumItemPojo = (AlbumItemPojo) convertView;
        }

        // Every view is rebound on each call, so a recycled item shows the album at its current
        // position.
        albumItemPojo.update(models.get(position));
        return convertView;
    }

}
