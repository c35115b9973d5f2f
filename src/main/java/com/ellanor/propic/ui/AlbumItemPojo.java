package com.ellanor.propic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellanor.propic.R;
import com.ellanor.propic.model.AlbumModelData;

/**
 * Album cell of the photo picker: the album's newest photo, its name and its photo count.
 */
public class AlbumItemPojo extends LinearLayout {

	private ImageView ivAlbum;

	private TextView tvName, tvCount;

	public AlbumItemPojo(Context context) {
		this(context, null);
	}

	public AlbumItemPojo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_album_item, this, true);

		ivAlbum = findViewById(R.id.img_album_la);
		tvName = findViewById(R.id.text_name_la);
		tvCount = findViewById(R.id.text_count_la);
	}

	/**
	 * Loads through the ImageLoader that the picker configured; an album without a photo shows
	 * nothing.
	 */
	public void setAlbumImage(String path) {
		if (path == null) {
			ivAlbum.setImageDrawable(null);
			return;
		}
		ImageLoader.getInstance().displayImage("file://" + path, ivAlbum);
	}

	public void update(AlbumModelData album) {
		setAlbumImage(album.getRecentPath());
		setName(album.getName());
		setCount(album.getCount());
	}

	public void setName(CharSequence name) {
		tvName.setText(name);
	}

	/**
	 * Shows the bare number, for example "12".
	 */
	public void setCount(int count) {
		tvCount.setText(count + "");
	}
}
