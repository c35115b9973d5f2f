/*
 * Describes one media or document file and offers static helpers that build such records from the
 * device MediaStore. getGalleryAudios and getGalleryVideoFromPath query MediaStore and turn raw
 * byte sizes and millisecond durations into display text with getCalculatedSize and
 * getCalculatedDuration. In these records, size holds the truncated number and strMemoryType holds
 * its unit. getHiddenFileLength joins mediaType and newName into a path under
 * Constants.SDCARD_PATH and reads that file's length from disk.
 */
package com.belririo.secretpro.pojos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("DefaultLocale")
public class SecretFilePojo {

	private static final String TAG = "SecretFilePojo";

	/**
	 * size is a count in the unit held in strMemoryType, not always bytes. getHiddenFileLength
	 * reads the real byte length from disk instead.
	 */
	private int id, size, mediaType;
	private String url, name, thumbnail;
	private long lastModify;
	private String strDuration = "";
	private String strMemoryType = "";
	private boolean checked = false;
	/**
	 * getHiddenFileLength joins newName, not name, to the media folder path. name is what
	 * getExtension and getSortedList use.
	 */
	private String newName = "";

	/**
	 * Leaves thumbnail null and newName "". The other constructors differ only in which of these
	 * two they also set.
	 */
	public SecretFilePojo(int id, String url, String name, int size,
			String strDuration, String strMemoryType, int mediaType,
			long lastModify) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.size = size;
		this.strDuration = strDuration;
		this.strMemoryType = strMemoryType;
		this.mediaType = mediaType;
		this.lastModify = lastModify;
	}

	public SecretFilePojo(int id, String url, String name, int size,
			String strDuration, String strMemoryType, int mediaType,
			String thumbnail, long lastModify) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.size = size;
		this.strDuration = strDuration;
		this.strMemoryType = strMemoryType;
		this.mediaType = mediaType;
		this.thumbnail = thumbnail;
		this.lastModify = lastModify;
	}

	public SecretFilePojo(int id, String url, String name, String newName,
			int size, String strDuration, String strMemoryType,
			int mediaType, String thumbnail, long lastModify) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.newName = newName;
		this.size = size;
		this.strDuration = strDuration;
		this.strMemoryType = strMemoryType;
		this.mediaType = mediaType;
		this.thumbnail = thumbnail;
		this.lastModify = lastModify;
	}

	public SecretFilePojo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFilename(String filename) {
		this.name = filename;
	}

	public void setNewFilename(String filename) {
		this.newName = filename;
	}

	public String getFullUrl() {
		return url;
	}

	/**
	 * Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf
	 * returns -1 and the whole name comes back.
	 */
	public String getExtension() {
		int dotPos = name.lastIndexOf('.');
		return name.substring(dotPos + 1, name.length());
	}

	/**
	 * Keeps everything up to and including the last slash, so "/x/y/z.jpg" gives "/x/y/". With no
	 * slash it returns "".
	 */
	public String getFolderUrl() {
		int slashPos = url.lastIndexOf('/');
		return url.substring(0, slashPos + 1);
	}

	public String getFilename() {
		return name;
	}

	public String getNewFilename() {
		return newName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getStrDuration() {
		return strDuration;
	}

	public void setStrDuration(String strDuration) {
		this.strDuration = strDuration;
	}

	public String getStrMemoryType() {
		return strMemoryType;
	}

	public void setStrMemoryType(String strMemoryType) {
		this.strMemoryType = strMemoryType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	/**
	 * Returns 0 when mediaType matches none of the four cases (mPath stays empty) or when the file
	 * does not exist.
	 */
	public long getHiddenFileLength() {
		long filesize = 0;
		String mPath = "";
		// media types: 1 image, 2 video, 3 audio, 4 document
		switch (getMediaType()) {
		case Constants.IMAGE:
			mPath = Constants.SDCARD_PATH + "/SecretBox/Images/"
					+ getNewFilename();
			break;
		case Constants.VIDEO:
			mPath = Constants.SDCARD_PATH + "/SecretBox/Videos/"
					+ getNewFilename();
			break;
		case Constants.AUDIO:
			mPath = Constants.SDCARD_PATH + "/SecretBox/Audios/"
					+ getNewFilename();
			break;
		case Constants.DOCUMENT:
			mPath = Constants.SDCARD_PATH + "/SecretBox/Documents/"
					+ getNewFilename();
			break;
		}
		if (mPath.length() > 0) {
			File mFile = new File(mPath);
			if (mFile.exists())
				filesize = mFile.length();
		}
		return filesize;
	}

	/**
	 * Turns a millisecond string into hh:mm:ss. For "3725000" the seconds are 3725 % 60 = 5, the
	 * minutes 62 % 60 = 2 and the hours 1, giving "01:02:05". Hours wrap at 24, so 25 hours shows
	 * as "01". An empty string comes back unchanged; null or non-numeric input returns "".
	 */
	public static String getCalculatedDuration(String mStrDuration) {
		try {
			if (mStrDuration.length() > 0) {
				long vDur = Long.parseLong(mStrDuration);
				long sec = (vDur / 1000) % 60;
				long min = (vDur / (1000 * 60)) % 60;
				long hrs = (vDur / (1000 * 60 * 60)) % 24;
				mStrDuration = String.format("%02d:%02d:%02d", hrs, min, sec);
			}
		} catch (Exception e) {
			mStrDuration = "";
		}
		return mStrDuration;
	}

	/**
	 * Picks the largest unit the size strictly exceeds and truncates. 5000000 is over 1048576, so
	 * 5000000 / 1048576 gives {"4", "Mb"}; exactly 1024 stays {"1024", "B"}. Null or non-numeric
	 * input throws, since nothing is caught here.
	 */
	public static String[] getCalculatedSize(String mStrSize) {
		String[] newSize = new String[2];
		long fSize = Long.parseLong(mStrSize);
		long aSize = -1;
		if (fSize > (1024 * 1024)) {
			aSize = fSize / (1024 * 1024);
			newSize[0] = String.valueOf(aSize);
			newSize[1] = "Mb";
		} else if (fSize > 1024) {
			aSize = fSize / 1024;
			newSize[0] = String.valueOf(aSize);
			newSize[1] = "Kb";
		} else {
			aSize = fSize;
			newSize[0] = String.valueOf(aSize);
			newSize[1] = "B";
		}
		return newSize;
	}

	/**
	 * Lists device audio newest first by DATE_ADDED. Any exception, such as a failed size parse,
	 * ends the scan silently and returns the entries built so far. A null cursor gives an empty
	 * list.
	 */
	public static ArrayList<SecretFilePojo> getGalleryAudios(Activity activity) {
		ArrayList<SecretFilePojo> arrAudios = new ArrayList<SecretFilePojo>();
		try {
			String[] proj = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DATE_ADDED };
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
				int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
				int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int dateColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
				String[] mFileSize = getCalculatedSize(cursor.getString(sizeColumn));
				String mFileDuration = getCalculatedDuration(cursor.getString(durationColumn));
				// Audio entries always get an empty thumbnail string.
				arrAudios.add(new SecretFilePojo(cursor.getInt(idColumn),
						cursor.getString(dataColumn), cursor
								.getString(nameColumn), Integer
								.parseInt(mFileSize[0]), mFileDuration,
						mFileSize[1], Constants.AUDIO, "", cursor
								.getLong(dateColumn)));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return arrAudios;
	}

	/**
	 * Looks up the one video whose DATA column equals filepath exactly. Returns null, after
	 * logging, if the query fails, no row matches (reading the empty first row then throws), or
	 * the size does not parse.
	 */
	public static SecretFilePojo getGalleryVideoFromPath(Context context,
			String filepath) {
		SecretFilePojo obj = null;
		try {
			String[] proj = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED };
			String selection = MediaStore.Video.Media.DATA;
			selection += "=?";
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
					selection, new String[] { filepath }, null);

			int idColumn, dataColumn, nameColumn, sizeColumn, durationColumn, dateColumn;
			String[] mFileSize;
			String mFileDuration, mThumbnailStr = "";
			cursor.moveToFirst();
			idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
			dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			nameColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
			sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
			durationColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION);
			dateColumn = cursor
					.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
			mFileSize = getCalculatedSize(cursor.getString(sizeColumn));
			mFileDuration = getCalculatedDuration(cursor
					.getString(durationColumn));
			// First tries the MediaStore micro thumbnail for this id. If that throws, it builds
			// one from the file path with ThumbnailUtils; if that also throws, the thumbnail
			// string stays "". Either bitmap is stored as a string through
			// MyAppUtility.BitMapToStr.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bmpThumb = MediaStore.Video.Thumbnails.getThumbnail(
						context.getContentResolver(),
						cursor.getLong(idColumn),
						MediaStore.Video.Thumbnails.MICRO_KIND, options);
				mThumbnailStr = MyAppUtility.BitMapToStr(bmpThumb);
			} catch (Exception e) {
				SBLogs.e(TAG,
						"Thumbnail Exception: " + e.toString());
				try {
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
							cursor.getString(dataColumn),
							MediaStore.Images.Thumbnails.MICRO_KIND);
					mThumbnailStr = MyAppUtility.BitMapToStr(thumb);
				} catch (Exception e1) {
					SBLogs.e(TAG,
							"createVideoThumbnail Exception: " + e1.toString());
					mThumbnailStr = "";
				}
			}
			obj = new SecretFilePojo(cursor.getInt(idColumn),
					cursor.getString(dataColumn), cursor.getString(nameColumn),
					Integer.parseInt(mFileSize[0]), mFileDuration, mFileSize[1],
					Constants.VIDEO, mThumbnailStr, cursor.getLong(dateColumn));
			cursor.close();

		} catch (Exception e) {
			SBLogs.e(TAG, "error ="
					+ e.toString());
		}
		return obj;
	}

	/**
	 * Sorts the given list in place by name and returns the same list object. String.compareTo is
	 * case-sensitive, so "Zeta.jpg" comes before "apple.jpg". A null name throws
	 * NullPointerException.
	 */
	public static ArrayList<SecretFilePojo> getSortedList(
			ArrayList<SecretFilePojo> argArrFP) {
		Collections.sort(argArrFP, new Comparator<SecretFilePojo>() {
			public int compare(SecretFilePojo fp1, SecretFilePojo fp2) {
				return fp1.getFilename().compareTo(fp2.getFilename());
			}
		});
		return argArrFP;
	}
}
