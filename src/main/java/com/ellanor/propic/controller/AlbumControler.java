package com.ellanor.propic.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellanor.propic.R;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.model.UtilityData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images, videos and audio from MediaStore, newest first. Images and videos are
 * grouped into albums by their bucket (folder) name, audio by its album. The album lists start with
 * the recent album (R.string.recent_photos) holding every item. Videos and audio carry a small
 * Base64 thumbnail, which the grid cells show. Failures give an empty list, never null.
 */
public class AlbumControler {

	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_AUDIO = 2;

	/** Longest side of an audio cover thumbnail, in pixels. */
	private static final int THUMB_SIZE = 96;

	private Context context;
	private ContentResolver resolver;

	public AlbumControler(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	public List<PhotoModelData> getCurrentForImages() {
		return getItems(TYPE_IMAGE, null);
	}

	public List<PhotoModelData> getAlbumForImages(String name) {
		return getItems(TYPE_IMAGE, name);
	}

	public List<AlbumModelData> getAlbumsForImages() {
		return getAlbums(TYPE_IMAGE);
	}

	public List<PhotoModelData> getCurrentForVideos() {
		return getItems(TYPE_VIDEO, null);
	}

	public List<PhotoModelData> getAlbumForVideos(String name, Context context) {
		return getItems(TYPE_VIDEO, name);
	}

	public List<AlbumModelData> getAlbumsForVideos() {
		return getAlbums(TYPE_VIDEO);
	}

	public List<PhotoModelData> getCurrentForAudios() {
		return getItems(TYPE_AUDIO, null);
	}

	public List<PhotoModelData> getAlbumForAudios(String name, Context context) {
		return getItems(TYPE_AUDIO, name);
	}

	public List<AlbumModelData> getAlbumsForAudios() {
		return getAlbums(TYPE_AUDIO);
	}

	/**
	 * Items of one album, or of every album when name is null, newest first.
	 */
	private List<PhotoModelData> getItems(int type, String name) {
		List<PhotoModelData> list = new ArrayList<>();
		for (String[] row : query(type, name)) {
			String path = row[0];
			if (type == TYPE_IMAGE) {
				list.add(new PhotoModelData(path));
			} else {
				list.add(new PhotoModelData(path, getThumbnail(type, path)));
			}
		}
		return list;
	}

	/**
	 * The recent album first, then one album per bucket in order of its newest item; each album's
	 * recentPath is its newest item's path.
	 */
	private List<AlbumModelData> getAlbums(int type) {
		List<AlbumModelData> albums = new ArrayList<>();
		List<String[]> rows = query(type, null);
		AlbumModelData recent = new AlbumModelData(context.getString(R.string.recent_photos), 0,
				rows.isEmpty() ? null : rows.get(0)[0], true);
		albums.add(recent);
		LinkedHashMap<String, AlbumModelData> byName = new LinkedHashMap<>();
		for (String[] row : rows) {
			recent.increaseCount();
			String bucket = row[1];
			if (bucket == null) {
				continue;
			}
			AlbumModelData album = byName.get(bucket);
			if (album == null) {
				album = new AlbumModelData(bucket, 0, row[0]);
				byName.put(bucket, album);
			}
			album.increaseCount();
		}
		albums.addAll(byName.values());
		return albums;
	}

	/**
	 * Rows of {path, album name}, newest first. Rows without a path are skipped.
	 */
	private List<String[]> query(int type, String name) {
		Uri uri;
		String dataCol, albumCol, dateCol;
		if (type == TYPE_IMAGE) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			dataCol = MediaStore.Images.Media.DATA;
			albumCol = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			dateCol = MediaStore.Images.Media.DATE_ADDED;
		} else if (type == TYPE_VIDEO) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			dataCol = MediaStore.Video.Media.DATA;
			albumCol = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
			dateCol = MediaStore.Video.Media.DATE_ADDED;
		} else {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			dataCol = MediaStore.Audio.Media.DATA;
			albumCol = MediaStore.Audio.Media.ALBUM;
			dateCol = MediaStore.Audio.Media.DATE_ADDED;
		}
		String selection = null;
		String[] args = null;
		if (name != null) {
			selection = albumCol + "=?";
			args = new String[]{name};
		}
		List<String[]> rows = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[]{dataCol, albumCol}, selection, args, dateCol + " DESC");
			if (cursor != null) {
				int iData = cursor.getColumnIndex(dataCol);
				int iAlbum = cursor.getColumnIndex(albumCol);
				while (cursor.moveToNext()) {
					String path = iData < 0 ? null : cursor.getString(iData);
					if (path == null || path.length() == 0) {
						continue;
					}
					String album = iAlbum < 0 ? null : cursor.getString(iAlbum);
					rows.add(new String[]{path, album});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}

	/**
	 * A video's first frame or an audio file's embedded cover as Base64, or null when there is none.
	 */
	private String getThumbnail(int type, String path) {
		Bitmap bitmap = null;
		try {
			if (type == TYPE_VIDEO) {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
			} else {
				bitmap = getAudioCover(path);
			}
			return bitmap == null ? null : UtilityData.BitMapToStr(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An audio file's embedded cover, scaled down towards THUMB_SIZE, or null when it has none.
	 */
	public static Bitmap getAudioCover(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art == null) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(art, 0, art.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(art, 0, art.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
