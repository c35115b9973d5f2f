package com.belririo.secretpro.myutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ellanor.propic.controller.AlbumControler;

/**
 * Makes thumbnails of local media files for list rows: a video's first frame, or an audio file's
 * embedded cover. Rows without one show the default drawable.
 */
public class LocPicLoaderHelper {

    private static final String TAG = "LocPicLoaderHelper";

    private int mDefaultResId;
    private boolean isVideo;

    /**
     * @param isVideo true for video files, false for audio files
     */
    public LocPicLoaderHelper(Context context, int defaultResId, boolean isVideo) {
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
            bitmap = isVideo ? getVideoFrame(path) : AlbumControler.getAudioCover(path);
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
}
