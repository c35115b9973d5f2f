/*
 * Lets the user pick media items from a grid grouped by album and returns the picks to the caller.
 * onCreate builds the views and adapters, then asks AudioSelectDomain for the recent list and the
 * album list. The results come back through reccentListener and albumListener, which refill the
 * two grids. Tapping an album swaps the item grid's contents, and toggling a cell goes through
 * onCheckedChanged into the shared selected list. A camera capture is appended to that list before
 * ok() finishes with it under "audios".
 */
package com.ellanor.propic.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ellanor.propic.domain.AudioSelectDomain;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.util.AnimationDataUtil;
import com.ellanor.propic.util.CommonDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two onItemClick methods are implemented: onItemClick(int) comes from the cell interface and
 * opens a preview, and onItemClick(AdapterView, ...) comes from the album grid and switches
 * albums.
 */
public class AudioSelectActivity extends AppCompatActivity implements PhotoItemPojo.onItemClickListener, PhotoItemPojo.onPhotoItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    // 调用照相机返回图片文件
    public static final int REQUEST_PHOTO = 0;
    /**
     * Request code for the camera intent; onActivityResult ignores any result that does not carry
     * it.
     */
    private static final int REQUEST_CAMERA = 1;
    public static final int SINGLE_IMAGE = 1;
    /**
     * Intent extra with the maximum number of selectable items; maxImages falls back to 10 without
     * it.
     */
    public static final String KEY_MAX = "key_max";
    // 结果数据
    private ArrayList<PhotoModelData> selected;
    // 最大可选数
    private int maxImages;

    private GridView gvPhotos, gvAlbum;
    private TextView tvPreview;
    private TextView tvAlbum;
    private TextView tvTitle;

    private AudioSelectDomain audioSelectDomain;
    private AudioSelectAdapter audioAdapter;
    private AlbumDataAdapterForAudios albumAdapter;


    /**
     * Localized label of the recent-items pseudo-album. It stays null until onCreate runs;
     * tvAlbum's text and album names are compared against it to choose between the recent query
     * and a per-album query.
     */
    public static String RECCENT_PHOTO = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_photo_selector);

        maxImages = getIntent().getIntExtra(KEY_MAX, 10);

        // Configures the shared ImageLoader singleton before any adapter can ask it to display an
        // image.
        initImageLoader();

        audioSelectDomain = new AudioSelectDomain(getApplicationContext());
        selected = new ArrayList<>();

        gvPhotos = findViewById(R.id.grid_photos_ar);
        gvAlbum = findViewById(R.id.grid_album_ar);
        tvAlbum = findViewById(R.id.text_album_ar);
        tvPreview = findViewById(R.id.text_preview_ar);

        // Shows the album grid first; the item grid is hidden below and only becomes visible once
        // an album is tapped.
        album();
        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        findViewById(R.id.text_camera_vc).setOnClickListener(this);

        // The activity serves as checked listener, cell click listener and camera click listener,
        // and the adapter derives the cell width from the screen width.
        audioAdapter = new AudioSelectAdapter(getApplicationContext(), new ArrayList<PhotoModelData>(), CommonDataUtils.getWidthPixels(this), this, this, this);
        gvPhotos.setAdapter(audioAdapter);
        gvPhotos.setVisibility(View.GONE);

        albumAdapter = new AlbumDataAdapterForAudios(getApplicationContext(), new ArrayList<AlbumModelData>());
        gvAlbum.setAdapter(albumAdapter);
        gvAlbum.setOnItemClickListener(this);

        // 加载图片数据
        audioSelectDomain.getReccentAudiosList(reccentListener);
        // 加载相册数据
        audioSelectDomain.updateAlbumAudiosList(albumListener);

    }

    private void initImageLoader() {
        // Cells show a placeholder while loading and a fallback image on failure; RGB_565 uses two
        // bytes per pixel instead of four, halving bitmap memory.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading) // resource or drawable
                .showImageOnFail(R.drawable.ic_picture_loadfailed) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
                .considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Five loader threads take the newest request first (LIFO), so cells bound most recently
        // are served before older ones; the memory cache is a 2 MB LRU, and cached images are
        // limited to 400 by 400.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(400, 400)
                .diskCacheExtraOptions(400, 400, null).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCache(new UnlimitedDiscCache(StorageUtils.getCacheDirectory(this, true)))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this)).imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_album_ar) {
            album();
        } else if (v.getId() == R.id.text_preview_ar) {
            preview();
        } else if (v.getId() == R.id.text_camera_vc) {
            catchPicture();
        }
    }

    private void catchPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result arrives in onActivityResult under REQUEST_CAMERA.
        CommonDataUtils.launchActivityForResult(this, intent, REQUEST_CAMERA);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The captured item is added only while under maxImages and not already present. Either
        // way ok() then finishes with whatever is in selected.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // Turns the returned content Uri into a file path through CommonDataUtils.
            String capturePath = CommonDataUtils.getFilePath(getApplicationContext(), data.getData());
            // A camera that saved no file the picker can find adds nothing.
            if (capturePath == null) {
                return;
            }
            PhotoModelData modelData = new PhotoModelData(capturePath);

            // Example: with maxImages 10 and ten items already selected, the toast shows the limit
            // and the capture is not added.
            if (selected.size() >= maxImages) {
                Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), maxImages), Toast.LENGTH_SHORT).show();
                modelData.setChecked(false);
                this.audioAdapter.notifyDataSetChanged();
            } else if (!selected.contains(modelData)) {
                selected.add(modelData);
            }
            ok();
        }

    }

    /**
     * An empty selection reports RESULT_CANCELED with no data; otherwise the list goes back as a
     * Serializable ArrayList under "audios". The activity finishes in both cases.
     */
    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("audios", selected);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        this.finish();
    }

    private void preview() {
        Bundle bundle = new Bundle();
        // The preview reads its selection under "photos".
        bundle.putSerializable("photos", selected);
        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);
    }

    private void album() {
        gvAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the album grid with a slide-up animation, the counterpart of hideAlbum.
     */
    private void popAlbum() {
        gvAlbum.setVisibility(View.VISIBLE);
        AnimationDataUtil anim = new AnimationDataUtil(this.getApplicationContext(), R.anim.translate_up_current);
        anim.setLinearInterpolator();
        anim.startAnimation(gvAlbum);
    }

    /**
     * 隐藏相册列表listview
     */
    private void hideAlbum() {
        // Starts the slide-down animation and then marks the grid GONE.
        AnimationDataUtil anim = new AnimationDataUtil(this.getApplicationContext(), R.anim.translate_down);
        anim.setLinearInterpolator();
        anim.startAnimation(gvAlbum);
        gvAlbum.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    private void reset() {
        this.selected.clear();
        tvPreview.setEnabled(false);
    }

    /**
     * Opens the preview by album name and position rather than by passing a list. When the label
     * is the recent pseudo-album, the position is reduced by one, so a tap on cell 3 sends
     * position 2; any other album passes it unchanged.
     */
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        if (tvAlbum.getText().toString().equals(RECCENT_PHOTO))
            bundle.putInt("position", position - 1);
        else
            bundle.putInt("position", position);
        bundle.putString("album", tvAlbum.getText().toString());
        CommonDataUtils.launchActivity(this, PhotoPreviewUIActivity.class, bundle);

    }

    @Override
    public void onCheckedChanged(PhotoModelData modelData, boolean isChecked) {
        // Keeps selected free of duplicates and enables the preview as soon as anything is
        // checked. Once the last item is unchecked, the preview is disabled and its label reset.
        if (isChecked) {
            if (!selected.contains(modelData)) {
                selected.add(modelData);
            }
            tvPreview.setEnabled(true);
        } else {
            selected.remove(modelData);
        }
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            tvPreview.setText(getString(R.string.preview));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every album in the adapter is unchecked except the tapped one, and then
        // the grid is redrawn.
        final AlbumModelData album = (AlbumModelData) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModelData item = (AlbumModelData) parent.getItemAtPosition(i);
            if (i == position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        // This label is what onItemClick(int) later compares against RECCENT_PHOTO.
        tvAlbum.setText(album.getName());
        gvPhotos.setVisibility(View.VISIBLE);
        // Both queries report to reccentListener, so either one replaces the whole contents of the
        // item grid.
        if (album.getName().equals(RECCENT_PHOTO))
            audioSelectDomain.getReccentAudiosList(reccentListener);
        else
            audioSelectDomain.getAlbumAudiosList(album.getName(), reccentListener, this);
    }


    // 更新相册列表
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModelData> albums) {
            // 一级页面数据，直接赋值
            albumAdapter.update(albums);
        }
    };

    // 更新照片列表
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModelData> photos) {
            // Restores check marks from selected, so picks made in another album stay ticked after
            // switching; matching uses PhotoModelData.equals.
            for (PhotoModelData photo : photos) {
                if (selected.contains(photo)) {
                    photo.setChecked(true);
                }
            }
            // 图片一级界面，选中状态同步
            audioAdapter.update(photos);
            // Returns to the top because the grid now holds a different list.
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    /**
     * Callbacks handed to AudioSelectDomain: album lists fill the album grid and item lists fill
     * the item grid.
     */
    public interface OnLocalAlbumListener {
        public void onAlbumLoaded(List<AlbumModelData> albums);
    }

    public interface OnLocalReccentListener {
        public void onPhotoLoaded(List<PhotoModelData> photos);
    }
}
