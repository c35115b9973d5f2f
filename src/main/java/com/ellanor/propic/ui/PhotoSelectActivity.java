/*
 * Runs the photo picker screen, where an album grid and a photo grid share the screen and the
 * select_photos flag records which one is shown; that flag steers Back, Home and the Hide action's
 * visibility. Loading goes through PhotoSelectDomain, which answers through the two listener
 * fields. Album lists go to the album adapter, and item lists (recent or one album) go to the
 * photo adapter after checks are restored from the selected list. That list is the one state kept
 * across albums, and each check change updates it, the Hide label and the Preview button. ok()
 * ends the screen with that list.
 */
package com.ellanor.propic.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ellanor.propic.R;
import com.ellanor.propic.domain.PhotoSelectDomain;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.util.AnimationDataUtil;
import com.ellanor.propic.util.CommonDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker, twin of VideoSelectActivity. Starts on the album grid; choosing an album switches
 * to that album's photo grid. Up to KEY_MAX photos (default 10) can be checked across albums. The
 * Hide action returns the selection with RESULT_OK as an ArrayList under the "photos" extra; a shot
 * from the camera joins it and returns it at once.
 */
public class PhotoSelectActivity extends AppCompatActivity implements
        PhotoItemPojo.onItemClickListener, PhotoItemPojo.onPhotoItemCheckedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * This is the menu item that wraps tvHide. Both stay null until onCreateOptionsMenu runs,
     * which is why album() and the album click test tvHide first.
     */
    MenuItem itemHide;

    /**
     * This intent extra gives the selection limit, and onCreate falls back to 10 when it is
     * absent.
     */
    public static final String KEY_MAX = "key_max";
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set from resources in onCreate; the recent album carries this name.
     */
    public static String RECCENT_PHOTO;
    private GridView gvPhotos;
    private GridView gvAlbum;
    /**
     * True while an album's photos are shown, so Back and Home return to the album grid.
     */
    private boolean select_photos = false;
    private PhotoSelectDomain photoSelectorDomain;
    private PhotoSelectAdapter photoAdapter;
    private AlbumDataAdapter albumAdapter;
    private TextView tvAlbum;
    private TextView tvHide;
    private TextView tvPreview;

    /**
     * Holds the checked items of all albums in the order they were checked. Membership goes by
     * path through PhotoModelData.equals, so each add is guarded by contains.
     */
    private ArrayList<PhotoModelData> selected;
    private int maxImages;
    private ActionBar mActionBar;

    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {

        @Override
        public void onAlbumLoaded(List<AlbumModelData> latest) {
            // Replaces the album grid's contents; the base adapter keeps its own copy of the list.
            albumAdapter.update(latest);
        }

    };

    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModelData> latest) {
            // Reloaded items are new objects, so checks are restored from the selection by path.
            if (latest != null) {
                for (PhotoModelData e : latest) {
                    if (selected.contains(e)) {
                        e.setChecked(true);
                    }
                }
            }
            photoAdapter.update(latest);
            // Each newly loaded list is shown from its top.
            gvPhotos.smoothScrollToPosition(0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any album is clicked, because the album click compares names with it
        // to choose between the recent items and a named album.
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        setContentView(R.layout.activity_photo_selector);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.select_gallery);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        maxImages = getIntent().getIntExtra(KEY_MAX, 10);
        // ImageLoader must be configured before the grids bind, since album cells display through
        // ImageLoader.getInstance().
        initImageLoader();

        photoSelectorDomain = new PhotoSelectDomain(getApplicationContext());
        selected = new ArrayList<>();
        gvPhotos = findViewById(R.id.grid_photos_ar);
        gvAlbum = findViewById(R.id.grid_album_ar);
        tvAlbum = findViewById(R.id.text_album_ar);
        tvPreview = findViewById(R.id.text_preview_ar);

        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        // Preview stays disabled until the first photo is checked.
        tvPreview.setEnabled(false);
        findViewById(R.id.text_camera_vc).setOnClickListener(this);
        // Cells are sized from the screen width. This activity serves as the check listener, the
        // click callback and the click listener.
        photoAdapter = new PhotoSelectAdapter(getApplicationContext(), new ArrayList<>(), CommonDataUtils.getWidthPixels(this), this, this, this);
        gvPhotos.setAdapter(photoAdapter);

        albumAdapter = new AlbumDataAdapter(getApplicationContext(), new ArrayList<>(), CommonDataUtils.getWidthPixels(this), this, this, this);
        gvAlbum.setAdapter(albumAdapter);
        gvAlbum.setOnItemClickListener(this);

        // Opens on the album grid while both loads run.
        album();

        // The recent items are requested now, so the photo grid has content before any album is
        // chosen, while the album list fills the album grid.
        photoSelectorDomain.getReccentItems(reccentListener);
        photoSelectorDomain.updateAlbumList(albumListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int itemId = R.id.actionBarTextHide;
        tvHide = new TextView(this);
        tvHide.setText(getString(R.string.hide));
        tvHide.setTextColor(getResources().getColor(R.color.white));
        tvHide.setPadding(0, 0, 25, 0);
        tvHide.setTypeface(null, Typeface.BOLD);
        tvHide.setTextSize(18);
        // The action view takes the item's place, so clicks are handled on tvHide itself rather
        // than in onOptionsItemSelected.
        menu.add(0, itemId, 1, R.string.hide).setActionView(tvHide).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        tvHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoSelectActivity.this.ok();
            }
        });

        itemHide = menu.findItem(itemId);
        // The menu may be built after an album was chosen, so visibility follows select_photos
        // instead of starting hidden.
        itemHide.setVisible(select_photos);
        tvHide.setVisibility(select_photos ? View.VISIBLE : View.GONE);
        // Shows the current count in case photos were checked before the menu existed.
        updateHideLabel();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like Back: from an album's photos it returns to the album grid, and
        // otherwise it closes the picker.
        if (item.getItemId() == android.R.id.home) {
            if (select_photos) {
                album();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initImageLoader() {
        // These are the display defaults: placeholder drawables while loading and on failure,
        // memory and disk caching, and RGB_565 bitmaps, which use two bytes per pixel instead of
        // four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Five loader threads take the newest request first (LIFO), so cells just scrolled into
        // view load before cells already scrolled past. The disk cache sits in the directory
        // StorageUtils gives.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(400, 400)
                .diskCacheExtraOptions(400, 400, null)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(this, true)))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options)
                .build();
        // A second init is ignored by ImageLoader while the first configuration stays in use.
        ImageLoader.getInstance().init(config);
    }

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModelData> selected);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModelData> selected);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_album_ar) {
            album();
        } else if (view.getId() == R.id.text_preview_ar) {
            preview();
        } else if (view.getId() == R.id.text_camera_vc) {
            catchPicture();
        }
    }

    // opens the camera
    private void catchPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CommonDataUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
    }

    // the shot joins the selection, which is returned at once
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed capture that returns a result intent is handled; a cancelled one leaves
        // the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            String capturePath = CommonDataUtils.getFilePath(getApplicationContext(), data.getData());
            // A camera that saved no file the picker can find adds nothing.
            if (capturePath == null) {
                return;
            }
            PhotoModelData modelData = new PhotoModelData(capturePath);
            // At the limit the shot is not added, yet ok() below still returns the existing
            // selection. For example, with maxImages 10 and ten photos checked, the toast shows
            // and those ten are returned.
            if (selected.size() >= maxImages) {
                Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), maxImages), Toast.LENGTH_SHORT).show();
            } else if (!selected.contains(modelData)) {
                selected.add(modelData);
            }
            ok();
        }
    }

    // returns the selected photos to the caller
    private void ok() {
        // An empty selection keeps the screen open with a hint instead of returning nothing.
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_image_to_hide), Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            // The list goes into the bundle under "photos", so the caller reads it back as a
            // Serializable ArrayList of PhotoModelData.
            bundle.putSerializable("photos", selected);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void preview() {
        Bundle bundle = new Bundle();
        // Previews the whole selection under "photos". A photo click instead sends "position" and
        // "album".
        bundle.putSerializable("photos", selected);
        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);
    }

    // shows the album grid
    private void album() {
        gvAlbum.setVisibility(View.VISIBLE);
        gvPhotos.setVisibility(View.GONE);
        // Clearing the flag makes the next Back or Home close the picker.
        select_photos = false;
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.select_gallery);
        }
        // Until onCreateOptionsMenu has run, there is no Hide item to hide.
        if (tvHide != null) {
            itemHide.setVisible(false);
            tvHide.setVisibility(View.GONE);
        }
    }

    private void hideAlbum() {
        // Slides the album grid away with the translate_down animation on a linear interpolator,
        // started before the grid is set GONE.
        AnimationDataUtil animation = new AnimationDataUtil(getApplicationContext(), R.anim.translate_down);
        animation.setLinearInterpolator().startAnimation(gvAlbum);
        gvAlbum.setVisibility(View.GONE);
    }

    private void updateHideLabel() {
        if (tvHide == null) {
            return;
        }
        // With items selected, the label gets the count in parentheses; for example, three items
        // give the hide text followed by " (3)".
        if (selected.size() != 0) {
            tvHide.setText(getString(R.string.hide) + " (" + selected.size() + ")");
        } else {
            tvHide.setText(getString(R.string.hide));
        }
    }

    // click on a photo opens the preview of its album at that photo
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // The preview is given the position and the album name from tvAlbum, as set by the last
        // album click, not the selection.
        bundle.putInt("position", position);
        bundle.putString("album", tvAlbum.getText().toString());
        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);
    }

    @Override
    public void onCheckedChanged(final PhotoModelData modelData, boolean checked) {
        if (checked) {
            // Re-checking an item that is already selected (matched by path) only enables Preview.
            if (!selected.contains(modelData)) {
                if (selected.size() >= maxImages) {
                    Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), maxImages), Toast.LENGTH_SHORT).show();
                    // The cell marks the model checked after this call returns, so the uncheck
                    // is posted to run after it.
                    gvPhotos.post(new Runnable() {
                        @Override
                        public void run() {
                            modelData.setChecked(false);
                            photoAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                selected.add(modelData);
            }
            tvPreview.setEnabled(true);
        } else {
            // Removal goes by path, so unchecking an item from a reloaded album removes its
            // earlier copy.
            selected.remove(modelData);
        }

        updateHideLabel();

        // Once the last item is removed, Preview is disabled and its text is reset.
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            tvPreview.setText(getString(R.string.preview));
        }
    }

    @Override
    public void onBackPressed() {
        if (select_photos) {
            album();
        } else {
            super.onBackPressed();
        }
    }

    // click on an album shows its photos
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModelData album = (AlbumModelData) parent.getItemAtPosition(position);

        // Marks only the tapped album as checked and clears every other one, so the album grid
        // highlights a single album.
        for (int i = 0; i < parent.getCount(); ++i) {
            AlbumModelData item = (AlbumModelData) parent.getItemAtPosition(i);
            item.setChecked(i == position);
        }
        select_photos = true;
        if (tvHide != null) {
            itemHide.setVisible(true);
            tvHide.setVisibility(View.VISIBLE);
        }
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.select_photos);
        }

        // Redraws the album cells with their new checked flags before the grid is hidden.
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        tvAlbum.setText(album.getName());
        gvPhotos.setVisibility(View.VISIBLE);
        // The recent album is told apart by its display name, and any other name loads that
        // album's items. Both results arrive through reccentListener, which restores the checks
        // and refills the photo grid.
        if (album.getName().equals(RECCENT_PHOTO)) {
            photoSelectorDomain.getReccentItems(reccentListener);
        } else {
            photoSelectorDomain.getAlbumItems(album.getName(), reccentListener);
        }
    }
}
