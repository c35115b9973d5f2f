/*
 * Shows hidden images one per page in a ViewPager. Each page is a new ScaleImgView loaded through
 * SDPicLoaderHelper from the record's decrypted temp copy. That view is also the page's key
 * object, which isViewFromObject compares by identity and destroyItem removes.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.SDPicLoaderHelper;
import com.belririo.secretpro.myutils.ScaleImgView;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.util.ArrayList;

public class ImageSlideShowAdapter extends PagerAdapter {


    private Context mContext;


    private ArrayList<SecretFilePojo> mImageList;
    private SDPicLoaderHelper imageLoader;


    public ImageSlideShowAdapter(Context context, ArrayList<SecretFilePojo> imageList) {


        this.mContext = context;
        this.mImageList = imageList;
        imageLoader = new SDPicLoaderHelper(mContext,R.drawable.img_default_image);
    }

    @Override
    public int getCount() {
        // Any exception here, such as from a null list, gives zero pages.
        try {
            return mImageList.size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScaleImgView scaleImgView = new ScaleImgView(mContext);
        // FIT_XY stretches the image to fill the whole page, whatever its aspect ratio.
        scaleImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        String tempPath = Constants.SDCARD_PATH + "/SecretBox/.temp/Images/" + mImageList.get(position).getNewFilename();
        try {
            // Load errors are ignored, so the page is still added and shown.
            imageLoader.load(tempPath, scaleImgView, mContext);
        } catch (Exception e) {

        }

        container.addView(scaleImgView, 0);
        return scaleImgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((ImageView) object);

    }

    class ViewHolder {

        ScaleImgView imageView;

    }
}
