/*
 * Row view for one video album, built from the same layout_album_item as the audio rows. After
 * inflation the constructor caches the image and text views. update sets a thumbnail made from the
 * album's recent path, the album name and the bare item count. The defStyleAttr constructor passes
 * only context and attrs on.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellanor.propic.R;
import com.ellanor.propic.model.AlbumModelData;

/**
 * 刷新处理相簿的展示
 */
public class AlbumItemPojoForVideo extends LinearLayout{
	
	private ImageView ivAlbum; // 缩略图bitmap
	
	private ImageView ivIndex; // 选择图标
	
	private TextView tvName, tvCount;
	
	public AlbumItemPojoForVideo(Context context) {
		this(context,null);
	}

	public AlbumItemPojoForVideo(Context context, AttributeSet attrs) {
		super( context, attrs);
		LayoutInflater.from( context ).inflate( R.layout.layout_album_item,this,true );
		
		ivAlbum = findViewById( R.id.img_album_la );
		tvName = findViewById( R.id.text_name_la );
		tvCount = findViewById( R.id.text_count_la );
		
		
	}
	public AlbumItemPojoForVideo(Context context, AttributeSet attrs, int defStyleAttr) {
		
		this( context, attrs );
	}
	
	public void setAlbumImage( String path, Context context ){
		// A null path clears the image instead of calling ThumbnailUtils. The thumbnail is decoded
		// synchronously on every bind, and a video that cannot be read also yields null and an
		// empty image.
		ivAlbum.setImageBitmap( path == null ? null : ThumbnailUtils.createVideoThumbnail(
               path,MediaStore.Images.Thumbnails.MINI_KIND) );
	}
	
	public void update(AlbumModelData album, Context context) {
		setAlbumImage(album.getRecentPath(), context);
		setName( album.getName() );
		setCount( album.getCount() );
		setChecked(album.isChecked());
	}
	
	public void setName(CharSequence name) {
		tvName.setText(name);
	}
	
	public void setCount(int count) {
		// Shows the number alone, with no unit, for example 12 as "12".
		tvCount.setText(count+"");
	}
	
	public void setChecked(boolean isChecked) {
	}
}
