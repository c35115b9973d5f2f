/*
 * Row view for one audio album. The constructor inflates layout_album_item into this LinearLayout
 * and caches its image and text views. update then copies an AlbumModelData into them: cover art
 * from the album's recent path, then name and count. The three-argument constructor ignores
 * defStyleAttr and builds the view the same way as the two-argument one.
 */
package com.ellanor.propic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellanor.propic.R;
import com.ellanor.propic.controller.AlbumControler;
import com.ellanor.propic.model.AlbumModelData;

/**
 * Update display of albums
 */
public class AlbumItemPojoForAudios extends LinearLayout{
	
	private ImageView ivAlbum; // 缩略图bitmap
	
	private ImageView ivIndex; // 选择图标
	
	private TextView tvName, tvCount;
	
	public AlbumItemPojoForAudios(Context context) {
		this(context,null);
	}

	public AlbumItemPojoForAudios(Context context, AttributeSet attrs) {
		super( context, attrs);
		// attachToRoot is true, so the inflated views become children of this layout. That is why
		// the findViewById calls below find them.
		LayoutInflater.from( context ).inflate( R.layout.layout_album_item,this,true );
		
		ivAlbum = findViewById( R.id.img_album_la );
		tvName = findViewById( R.id.text_name_la );
		tvCount = findViewById( R.id.text_count_la );
		
		
	}
	public AlbumItemPojoForAudios(Context context, AttributeSet attrs, int defStyleAttr) {
		
		this( context, attrs );
	}
	
	public void setAlbumImage( String path, Context context ){
        // Decoded synchronously on each bind, recycled views included. A null result, when the
        // audio file has no embedded cover, clears the image.
		ivAlbum.setImageBitmap( AlbumControler.getAudioCover(path) );
	}
	
	/**
	 * Binding order does not matter here. Each setter writes only its own child view, so one
	 * setter leaves the others' values untouched.
	 */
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
		// Appends a fixed plural label with no singular case, so 1 shows as "1 Audios".
		tvCount.setText(count+" Audios");
	}
	
	public void setChecked(boolean isChecked) {
	}
}
