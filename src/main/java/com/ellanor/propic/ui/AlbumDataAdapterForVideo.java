/*
 * Grid adapter for video albums. setItemWidth divides the screen width into two square columns,
 * and getView creates or reuses an AlbumItemPojoForVideo with those layout params, then binds it
 * to the album at that position. Only the six-argument constructor sets the width. With the
 * two-argument one, setItemWidth must run before views are created.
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
public class AlbumDataAdapterForVideo extends MBaseDataAdapter<AlbumModelData> {
	
	private int horizentalNum = 2;// 水平展示数，默认为2

	private AbsListView.LayoutParams itemLayoutParams;// 根据itemw计算得到的，每个item的参数

	private PhotoItemPojo.onPhotoItemCheckedListener listener;

	private PhotoItemPojo.onItemClickListener mCallback;
	
	private View.OnClickListener cameraListener;

	private int itemWidth;// 根据屏幕间的宽度和gridView中水平的item数量计算得到每个item的宽度
	
	private Context mContext;

	
	
	public AlbumDataAdapterForVideo(Context context,
			ArrayList<AlbumModelData> models) {
		super(context, models);
		
		mContext = context;
	}

	public AlbumDataAdapterForVideo(Context context,
			ArrayList<AlbumModelData> models, int screenw,
			PhotoItemPojo.onPhotoItemCheckedListener listener, PhotoItemPojo.onItemClickListener callback,
			View.OnClickListener cameraListener) {
		this(context, models);
		this.setItemWidth(screenw);
		this.listener = listener;
		this.mCallback = callback;
		this.cameraListener = cameraListener;
	}

	public void setItemWidth(int screenw) {
		int horizentalSpacing = this.context.getResources().getDimensionPixelSize(
				R.dimen.sticky_item_horizontalSpacing);
		// Integer arithmetic: for example, screenw 720 with a 16 px spacing gives (720 − 16) / 2 =
		// 352 px. Any remainder pixel is dropped.
		this.itemWidth = (screenw - horizentalSpacing * (horizentalNum - 1))
				/ horizentalNum;
		this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumItemPojoForVideo albumItemPojo;
		// Only newly created items get itemLayoutParams. Reused items keep the size they were
		// created with.
		if (convertView == null) {
			albumItemPojo = new AlbumItemPojoForVideo(this.context);
			// 设置Item的大小
			albumItemPojo.setLayoutParams(itemLayoutParams);
			convertView = albumItemPojo;
		} else {
			albumItemPojo = (AlbumItemPojoForVideo) convertView;
		}

		// Binding creates a video thumbnail for the album's recent path on the calling thread each
		// time a row is shown.
		albumItemPojo.update(this.models.get(position),mContext);
		return convertView;
	}
}
