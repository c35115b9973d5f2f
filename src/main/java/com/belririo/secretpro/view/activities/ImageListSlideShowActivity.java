/*
 * Shows the photo list held by PhotosTabSelectActivity as a swipeable full-screen pager that opens
 * at the index given in the "position" extra and can advance by itself every four seconds. A
 * Runnable on the main-thread Handler reschedules itself and moves one page forward, wrapping from
 * the last page to the first; the play button flips the flag it checks, and onPause and onResume
 * remove it and post it again. The list and the counter TextView are static, shared with the page
 * listener. The screen is kept on from onCreate until onStop or onDestroy clears the flag.
 */
package com.belririo.secretpro.view.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.adapter.ImageSlideShowAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class ImageListSlideShowActivity extends AppCompatActivity {
    private static ArrayList<SecretFilePojo> mImageListItems;
    private static TextView tvNumber;
    private ViewPager mViewPager;
    private ImageView mImgVPlay, mImgVBack;
    private boolean isSlideShowStarted = false;
    private Handler mHandler = new Handler();
    private int position;
    /**
     * Ticks every 4000 ms once posted, whether or not the slideshow is running. With 5 images,
     * page 4 wraps to 0 and page 2 moves to 3.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isSlideShowStarted) {
                    // from the page shown, which a swipe may have changed
                    position = mViewPager.getCurrentItem();
                    // With an empty list, size minus one is -1, so 0 >= -1 holds and the position
                    // stays at 0.
                    if (position >= mImageListItems.size() - 1) {
                        position = 0;
                    } else if (position < mImageListItems.size()) {
                        position = position + 1;
                    }
                    try {
                        mViewPager.setCurrentItem(position, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The runnable posts itself again even while stopped, so the chain only ends when
                // onPause or the play button removes it.
                mHandler.postDelayed(this, 4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while images are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            setLocaleData();
            setContentView(R.layout.activity_image_slides);
            initViewsUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getImageIntentData() {
        try {
            Intent mIntent = getIntent();
            // Without the extra, the shared static keeps whatever index an earlier screen stored
            // there.
            if (mIntent.hasExtra("position")) {
                Constants.IMAGE_CURRENT_POSITION = mIntent.getIntExtra("position", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run before setContentView so the layout inflates with strings for the saved language.
     * When no language is saved yet, the device's current language is stored so later screens find
     * one.
     */
    private void setLocaleData() {
        String lang = "";
        try {
            lang = SBPrefPojo.getStringPref("language", ImageListSlideShowActivity.this);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBPrefPojo.setStringPref("language", ImageListSlideShowActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViewsUI() {
        try {
            MyDatabaseFun.openDatabase(ImageListSlideShowActivity.this);
            mImageListItems = PhotosTabSelectActivity.mHideImageArray;
            // The photos screen holds the list; after the process was recreated it is gone, so
            // that screen, which loads it again, comes back instead.
            if (mImageListItems == null) {
                finish();
                return;
            }
            mViewPager = findViewById(R.id.viewPager);
            mImgVPlay = findViewById(R.id.img_Play);
            mImgVBack = findViewById(R.id.img_Back);
            tvNumber = findViewById(R.id.tv_number);
            // The index must be stored before loadingSlideShow reads it to set the first page and
            // counter.
            getImageIntentData();
            loadingSlideShow();
            mImgVBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mImgVPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isSlideShowStarted) {
                            isSlideShowStarted = false;
                            // Clearing the flag alone stops paging, and the pending tick still
                            // fires but does nothing.
                            mImgVPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_photo_gallery_play));
                        } else {
                            isSlideShowStarted = true;
                            // the runnable keeps rescheduling itself, so drop the pending one before starting again
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 4000);
                            mImgVPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_photo_gallery_stop));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    private void loadingSlideShow() {
        try {
            mViewPager.setAdapter(new ImageSlideShowAdapter(ImageListSlideShowActivity.this, mImageListItems));
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The counter is 1-based: page index 0 of 7 images reads "1 of 7".
                    tvNumber.setText((i + 1) + " of " + mImageListItems.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // The counter is set directly as well, so it is correct before the user selects any
            // page.
            tvNumber.setText((Constants.IMAGE_CURRENT_POSITION + 1) + " of " + mImageListItems.size());
            mViewPager.setCurrentItem(Constants.IMAGE_CURRENT_POSITION);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // the flag stays, so onResume starts the slideshow again
            if (mHandler != null)
                mHandler.removeCallbacks(mRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isSlideShowStarted) {
                // Starts a fresh 4-second delay, because onPause removed the pending tick but left
                // the flag set.
                mHandler.postDelayed(mRunnable, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
