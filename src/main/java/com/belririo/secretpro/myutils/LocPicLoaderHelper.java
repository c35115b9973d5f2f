package com.belririo.secretpro.myutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Makes thumbnails of local media files for list rows: a video's first frame, or an audio file's
 * embedded cover. Rows without one show the default drawable. Thumbnails are kept in memory by
 * path, so scrolling back does not decode them again.
 */
public class LocPicLoaderHelper {

    private static final String TAG = "LocPicLoaderHelper";
    /** Longest side of an audio cover, in pixels. */
    private static final int COVER_SIZE = 96;

    private Context mContext;
    private int mDefaultResId;
    private boolean isVideo;
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * @param isVideo true for video files, false for audio files
     */
    public LocPicLoaderHelper(Context context, int defaultResId, boolean isVideo) {
        this.mContext = context;
        this.mDefaultResId = defaultResId;
        this.isVideo = isVideo;
    }

    /**
     * Shows the file's thumbnail in the view and returns it, or shows the default drawable and
     * returns null when the file has none.
     */
    public Bitmap loadData(String path, ImageView imageView) {
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = mCache.get(path);
            if (bitmap == null) {
                bitmap = isVideo ? getVideoFrame(path) : getAudioCover(path);
                if (bitmap != null) {
                    mCache.put(path, bitmap);
                }
            }
        }
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(mDefaultResId);
            }
        }
        return bitmap;
    }

    private Bitmap getVideoFrame(String path) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            SBLogs.e(TAG, "video thumbnail Exception: " + e.toString());
            return null;
        }
    }

    private Bitmap getAudioCover(String path) {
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
            while (options.outWidth / (sample * 2) >= COVER_SIZE && options.outHeight / (sample * 2) >= COVER_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(art, 0, art.length, options);
        } catch (Exception e) {
            SBLogs.e(TAG, "audio cover Exception: " + e.toString());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
