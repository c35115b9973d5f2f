/*
 * Shows a preview of either a passed-in list or a list loaded from PhotoSelectDomain. When the
 * extras hold "photos", that list is shown at once. Otherwise an "album" name starts a query, and
 * onPhotoLoaded fills photos and redraws when the results arrive.
 */
package com.ellanor.propic.ui;

import android.os.Bundle;

import com.ellanor.propic.domain.PhotoSelectDomain;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.util.CommonDataUtils;

import java.util.List;

public class PhotoPreviewUIActivity extends BasePhotoPreActivity implements PhotoSelectActivity.OnLocalReccentListener {
	private PhotoSelectDomain	photoSelectorDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoSelectorDomain = new PhotoSelectDomain(getApplicationContext());
		init(this.getIntent().getExtras());
	}

	/**
	 * 初始化
	 */
	protected void init(Bundle extras) {
		if (extras == null) {
			return;
		}
		// A "photos" key takes precedence over "album"; without "position" the preview starts at
		// 0.
		if (extras.containsKey("photos")) {
			photos = (List<PhotoModelData>) extras.getSerializable("photos");
			current = extras.getInt("position", 0);
			updateCounter();
			bindData();
		} else if (extras.containsKey("album")) {
			String album = extras.getString("album");
			// current is set now, before the list arrives in onPhotoLoaded.
			current = extras.getInt("position");
			if (!CommonDataUtils.isEmpty(album)&&album.equals(PhotoSelectActivity.RECCENT_PHOTO)) {
				photoSelectorDomain.getReccentItems(this);
			} else {
				photoSelectorDomain.getAlbumItems(album, this);
			}
		}
	}

	@Override
	public void onPhotoLoaded(List<PhotoModelData> photos) {
		this.photos = photos;
		updateCounter();
		bindData();
	}

}
