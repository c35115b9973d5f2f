/*
 * Lets the user pick videos from device albums and hands them back to the calling screen. It opens
 * on a grid of albums, and picking one hides that grid and shows that album's videos with a hide
 * action in the bar; back or up returns to the albums. VideoSelectDomain delivers the loaded lists
 * through the two listener fields, which fill the album and video adapters. Checked items gather
 * in the shared selected list, which the hide action or a camera capture returns as the result,
 * and which the preview button passes to PhotoPreviewUIActivity.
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
import com.ellanor.propic.domain.VideoSelectDomain;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.util.AnimationDataUtil;
import com.ellanor.propic.util.CommonDataUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends AppCompatActivity implements
        PhotoItemPojo.onItemClickListener, PhotoItemPojo.onPhotoItemCheckedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Menu item that hosts tvHide as its action view; it stays null until onCreateOptionsMenu
     * runs.
     */
    MenuItem itemHide;

    public static final String KEY_MAX = "key_max";
    public static final int REQUEST_PHOTO = 0;
    private static final int REQUEST_CAMERA = 1;
    private GridView gvPhotos;
    private GridView gvAlbum;
    /**
     * True while a chosen album's video grid is showing; back and up use it to decide between
     * returning to the album grid and finishing.
     */
    private boolean select_videos = false;
    /**
     * Filled from a string resource in onCreate; an album whose name equals it is loaded with the
     * recent-videos query instead of by album name.
     */
    public static String RECCENT_PHOTO;
    private VideoSelectDomain videoSelectDomain;
    private VideoSelectAdapter videoAdapter;
    private AlbumDataAdapterForVideo albumAdapter;
    private TextView tvAlbum;
    private TextView tvHide;
    private TextView tvPreview;

    /**
     * Picks gathered across albums; contains and remove rely on PhotoModelData equality, so a
     * reloaded item equal to an earlier pick counts as the same entry.
     */
    private ArrayList<PhotoModelData> selected;
    public static final int SINGLE_IMAGE = 1;
    /**
     * Read from the intent, defaulting to 10 if KEY_MAX is absent.
     */
    private int maxImages;
    private ActionBar mActionBar;
    private TextView tvTitle;

    /**
     * Replaces the album adapter's contents with each list the domain delivers.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {

        @Override
        public void onAlbumLoaded(List<AlbumModelData> latest) {
            albumAdapter.update(latest);
        }

    };

    /**
     * Serves both the recent-videos load and every per-album load, so each new list fully replaces
     * the video grid.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModelData> latest) {
            // Restores check marks for items picked earlier, so returning to an album shows a
            // chosen video as still checked.
            for (PhotoModelData e : latest) {
                if (selected.contains(e)) {
                    e.setChecked(true);
                }
            }
            videoAdapter.update(latest);
            // The list has just been replaced, so the grid is moved back to its first row.
            gvPhotos.smoothScrollToPosition(0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any album name is compared against it.
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        setContentView(R.layout.activity_photo_selector);

        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.select_gallery);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        maxImages = getIntent().getIntExtra(KEY_MAX, 10);
        initImageLoader();

        videoSelectDomain = new VideoSelectDomain(getApplicationContext());
        selected = new ArrayList<>();
        gvPhotos = findViewById(R.id.grid_photos_ar);
        gvAlbum = findViewById(R.id.grid_album_ar);
        tvAlbum = findViewById(R.id.text_album_ar);
        tvPreview = findViewById(R.id.text_preview_ar);

        // Runs before onCreateOptionsMenu, so tvHide is still null here; album() checks for that.
        album();

        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        findViewById(R.id.text_camera_vc).setOnClickListener(this);
        // The screen width sets the cell size, and this activity is passed as the check listener,
        // the item-click callback and the camera click listener.
        videoAdapter = new VideoSelectAdapter(getApplicationContext(), new ArrayList<>(), CommonDataUtils.getWidthPixels(this), this, this, this);
        gvPhotos.setAdapter(videoAdapter);
        // Stays hidden until an album is chosen; the album grid is shown first.
        gvPhotos.setVisibility(View.GONE);


        albumAdapter = new AlbumDataAdapterForVideo(getApplicationContext(), new ArrayList<>(), CommonDataUtils.getWidthPixels(this), this, this, this);
        gvAlbum.setAdapter(albumAdapter);
        gvAlbum.setOnItemClickListener(this);

        // Recent videos are loaded up front into the hidden grid while the album list loads.
        videoSelectDomain.getReccentVideosList(reccentListener);
        videoSelectDomain.updateAlbumVideosList(albumListener);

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
        // The custom TextView replaces the standard item look, so its own click listener, not
        // onOptionsItemSelected, triggers ok().
        menu.add(0, itemId, 1, R.string.hide).setActionView(tvHide).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        tvHide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoSelectActivity.this.ok();
            }
        });

        itemHide = menu.findItem(itemId);
        // Kept hidden on the album grid; onItemClick for an album makes it visible.
        itemHide.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back: it leaves an album's videos first, and it finishes only
        // from the album grid.
        if (item.getItemId() == android.R.id.home) {
            if (select_videos) {
                album();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the ImageLoader singleton for this process with memory and disk caching and a
     * placeholder and failure image.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading) // resource
                .showImageOnFail(R.drawable.ic_picture_loadfailed) // resource
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Thumbnails are capped at 400x400 and decoded as RGB_565 (two bytes per pixel), and LIFO
        // order loads the most recently requested images first. The second
        // defaultDisplayImageOptions call replaces the simple default with the options built
        // above.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                // width, height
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
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .defaultDisplayImageOptions(options)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Callback through which VideoSelectDomain delivers a loaded list of videos.
     */
    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModelData> selected);
    }

    /**
     * Callback through which VideoSelectDomain delivers the loaded album list.
     */
    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModelData> selected);
    }

    // click handler for the album, preview and camera views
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
        // The capture result comes back in onActivityResult under REQUEST_CAMERA.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CommonDataUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture or one with no returned data leaves the selection unchanged and
            // keeps the screen open.
            if (resultCode == RESULT_OK && data != null) {
                String capturePath = CommonDataUtils.getFilePath(getApplicationContext(), data.getData());
                // A camera that saved no file the picker can find adds nothing.
                if (capturePath == null) {
                    return;
                }
                PhotoModelData modelData = new PhotoModelData(capturePath);
                // With maxImages of 10 and 10 already picked, the capture is not added, but ok()
                // below still returns the existing 10.
                if (selected.size() >= maxImages) {
                    Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), maxImages), Toast.LENGTH_SHORT).show();
                    modelData.setChecked(false);
                    videoAdapter.notifyDataSetChanged();
                } else {
                    if (!selected.contains(modelData))
                        selected.add(modelData);
                }

                // A successful capture ends the screen at once; ok() finishes only when the
                // selection is not empty.
                ok();
            }
        }
    }

    // returns the selected videos to the caller
    private void ok() {
        // With nothing selected, a toast is shown and the activity stays open.
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_video_to_hide), Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent();
            Bundle bundle = new Bundle();

            // The whole selected list travels as one Serializable extra under "videos", and
            // RESULT_OK tells the caller to read it.
            bundle.putSerializable("videos", selected);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    // click event on the preview button
    private void preview() {
        Bundle bundle = new Bundle();
        // The preview reads its selection under "photos".
        bundle.putSerializable("photos", selected);

        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);
    }

    // shows the album list
    private void album() {
        // Only the album grid is brought back; the video grid keeps its contents and visibility.
        gvAlbum.setVisibility(View.VISIBLE);
        select_videos = false;
        mActionBar.setTitle(R.string.select_gallery);
        if (tvHide != null) {
            itemHide.setVisible(false);
            tvHide.setVisibility(View.GONE);
        }
    }

    private void popAlbum() {
        gvAlbum.setVisibility(View.VISIBLE);
        // Makes the album grid visible and then slides it in with the translate_up_current
        // animation.
        AnimationDataUtil animation = new AnimationDataUtil(getApplicationContext(), R.anim.translate_up_current);
        animation.setLinearInterpolator().startAnimation(gvAlbum);
    }

    private void hideAlbum() {
        AnimationDataUtil animation = new AnimationDataUtil(getApplicationContext(), R.anim.translate_down);
        animation.setLinearInterpolator().startAnimation(gvAlbum);
        // Visibility is set to GONE right after the slide-down animation starts.
        gvAlbum.setVisibility(View.GONE);
    }

    // clears the selection
    private void reset() {
        // Only the list and the labels are cleared; items already marked checked in the adapter
        // keep their check state.
        selected.clear();
        tvHide.setText(getString(R.string.hide) + " (0)");
        tvPreview.setEnabled(false);
    }

    // click on an item opens the preview
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // tvAlbum holds the chosen album's name, so in the recent list the position is sent one
        // lower (grid position 4 sends 3), while other albums send it unchanged.
        if (tvAlbum.getText().toString().equals(RECCENT_PHOTO)) {
            bundle.putInt("position", position - 1);
        } else {
            bundle.putInt("position", position);
        }
        bundle.putString("album", tvAlbum.getText().toString());
        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);
    }

    @Override
    public void onCheckedChanged(PhotoModelData modelData, boolean checked) {
        // Checking an item that is already selected adds no duplicate, and unchecking removes the
        // matching entry.
        if (checked) {
            if (!selected.contains(modelData)) {
                selected.add(modelData);
            }
            tvPreview.setEnabled(true);
        } else {
            selected.remove(modelData);
        }

        // The label shows the running count, for example the hide text followed by " (3)" for
        // three picks, and drops the count once nothing is selected.
        if (selected.size() != 0) {
            tvHide.setText(getString(R.string.hide) + " (" + selected.size() + ")");
        } else {
            tvHide.setText(getString(R.string.hide));
        }

        // The preview button is usable only while something is selected.
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            tvPreview.setText(getString(R.string.preview));
        }

    }

    @Override
    public void onBackPressed() {
        // A back press on a video grid returns to the albums instead of leaving the screen.
        if (select_videos) {
            album();
        } else {
            super.onBackPressed();
        }
    }

    // click on an album shows its videos
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AlbumModelData album = (AlbumModelData) parent.getItemAtPosition(position);

        // Only the tapped album is marked checked, so the album grid highlights exactly one entry.
        for (int i = 0; i < parent.getCount(); ++i) {
            AlbumModelData item = (AlbumModelData) parent.getItemAtPosition(i);
            if (i == position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        itemHide.setVisible(true);
        tvHide.setVisibility(View.VISIBLE);
        select_videos = true;
        mActionBar.setTitle(R.string.select_videos);

        albumAdapter.notifyDataSetChanged();
        // The album grid slides away while the video grid becomes visible beneath it.
        hideAlbum();
        tvAlbum.setText(album.getName());
        gvPhotos.setVisibility(View.VISIBLE);
        // The recent entry uses its own query; any other album is loaded by name, and both feed
        // reccentListener.
        if (album.getName().equals(RECCENT_PHOTO)) {
            videoSelectDomain.getReccentVideosList(reccentListener);
        } else {
            videoSelectDomain.getAlbumVideosList(album.getName(), reccentListener, this);
        }

    }
}
