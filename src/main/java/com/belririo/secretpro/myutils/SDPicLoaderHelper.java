package com.belririo.secretpro.myutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads an image file from storage into a view with Glide, showing the default drawable while it
 * loads and when it fails. The files are decrypted working copies, so nothing is written to
 * Glide's disk cache.
 */
public class SDPicLoaderHelper {

    private Context mContext;
    private int mDefaultResId;

    public SDPicLoaderHelper(Context context, int defaultResId) {
        this.mContext = context;
        this.mDefaultResId = defaultResId;
    }

    public void load(String path, ImageView imageView, Context context) {
        RequestOptions options = new RequestOptions()
                .placeholder(mDefaultResId)
                .error(mDefaultResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context != null ? context : mContext).load(new File(path)).apply(options).into(imageView);
    }
}
