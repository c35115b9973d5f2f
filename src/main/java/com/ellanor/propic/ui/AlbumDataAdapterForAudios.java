/*
 * List adapter for audio albums. It creates or reuses an AlbumItemPojoForAudios for each row and
 * binds it to the album at that position. No item size is set here.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellanor.propic.model.AlbumModelData;

import java.util.ArrayList;

public class AlbumDataAdapterForAudios extends MBaseDataAdapter<AlbumModelData> {
	
	private Context mContext;
	
	public AlbumDataAdapterForAudios(Context context,
			ArrayList<AlbumModelData> models) {
		super(context, models);
		
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemPojoForAudios albumItemPojo;
		if (convertView == null) {
			albumItemPojo = new AlbumItemPojoForAudios(context);
			convertView = albumItemPojo;
		} else {
			albumItemPojo = (AlbumItemPojoForAudios) convertView;
		}
		// The view is rebound whenever it is shown, including reuse, and that reloads the cover
		// art each time.
		albumItemPojo.update(models.get(position),mContext);
		return convertView;
	}

}
