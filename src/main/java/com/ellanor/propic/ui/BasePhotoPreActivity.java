/*
 * Shows the picker's items full screen in a ViewPager, with an "i/N" counter above. onCreate only
 * finds the pager and the counter and registers this activity as the page listener. No adapter is
 * set until a subclass has filled photos and current and calls bindData. From then on, each swipe
 * reaches onPageSelected, which stores the new index in current and rewrites the counter, so
 * current and the shown page stay in step. Pages are plain ImageViews that the inner adapter
 * builds per position.
 */
package com.ellanor.propic.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ellanor.propic.R;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.model.UtilityData;

import java.io.File;
import java.util.List;

/**
 * Pager over the picker's items, one page per item, with "i/N" above it. Subclasses fill photos
 * and current, then call updateCounter and bindData.
 */
public class BasePhotoPreActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	/**
	 * The adapter reads this field directly for its count and pages, so it must be set before
	 * bindData.
	 */
	protected List<PhotoModelData> photos;
	/** Index of the shown item. */
	protected int current;

	private ViewPager mViewPager;
	private TextView tvCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.preview);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		mViewPager = findViewById(R.id.pager_photo_pre);
		tvCounter = findViewById(R.id.text_percent_pre);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	/**
	 * Shows the items, starting at current (kept within the list).
	 */
	protected void bindData() {
		int size = photos == null ? 0 : photos.size();
		// Clamps current into 0..size-1. For example, current 15 in a 10-item list becomes 9, and
		// with an empty list the min gives -1, which the max lifts to 0.
		current = Math.max(0, Math.min(current, size - 1));
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);
		updateCounter();
	}

	/**
	 * Writes "i/N" for the shown item, for example "3/10"; an empty list shows "0/0".
	 */
	protected void updateCounter() {
		int size = photos == null ? 0 : photos.size();
		tvCounter.setText((size == 0 ? 0 : current + 1) + "/" + size);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		updateCounter();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * Videos and audio show their stored thumbnail; photos are loaded from their file.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(BasePhotoPreActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			PhotoModelData photo = photos.get(position);
			// When no thumbnail is stored, or decoding it gives null, the file at the original
			// path is loaded instead.
			Bitmap thumb = photo.getThumbnail() == null ? null : UtilityData.StrToBitMap(photo.getThumbnail());
			if (thumb != null) {
				imageView.setImageBitmap(thumb);
			} else {
				try {
					Glide.with(BasePhotoPreActivity.this).load(new File(photo.getOriginalPath())).into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The page must be added to the container here. The pager only keeps the returned
			// object, and destroyItem removes that view again.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
