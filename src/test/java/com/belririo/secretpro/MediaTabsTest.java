/*
 * Tests hiding, playing, restoring and deleting videos, audio and documents under Robolectric.
 * Before each test, a media content provider is registered under the "media" authority and the
 * public folders are created. Each test adds device files through that provider or straight to
 * storage, then drives the tab activities, pickers and menus by clicks. It checks vault folder
 * listings, the type and bytes of the view intent, and the files restored to public folders. The
 * private helpers open the next started activity, press the floating add button, select rows, and
 * run edit mode with a confirmed dialog.
 */
package com.belririo.secretpro;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.SecretFilePojo;
import com.belririo.secretpro.view.activities.DocumentsDataActivity;
import com.belririo.secretpro.view.activities.MusicDataActivity;
import com.belririo.secretpro.view.activities.PhotosTabSelectActivity;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.ScannedAudiosDataActivity;
import com.belririo.secretpro.view.activities.StartUpScreenActivity;
import com.belririo.secretpro.view.activities.VideosTabItemActivity;
import com.ellanor.propic.model.AlbumModelData;
import com.ellanor.propic.ui.PhotoPreviewUIActivity;
import com.ellanor.propic.ui.VideoSelectActivity;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import devicestandins.MediaStoreProvider;

public class MediaTabsTest extends VaultTestSupport {

    @Before
    public void phoneMedia() {
        // Registering the provider under "media" lets the picker, the audio scanner and the path
        // lookup query the files added below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // DCIM/Camera is where the videos start. Movies, Music and Documents are where restored
        // videos, songs and documents land.
        for (String dir : new String[]{"Music", "Movies", "Documents", "DCIM/Camera"}) {
            file("/" + dir).mkdirs();
        }
    }

    @Test
    public void videosHiddenThroughPickerPlayRestoreDelete() throws Exception {
        // A phone with no videos: the picker opens on the recent album alone, with 0 items.
        GridView empty = Robolectric.buildActivity(VideoSelectActivity.class).setup().get().findViewById(R.id.grid_album_ar);
        // Both checks must pass, so the adapter holds the album and its view has been laid out.
        waitFor("the recent album", 5000, () -> empty.getCount() == 1 && empty.getChildCount() == 1);
        AlbumModelData recent = (AlbumModelData) empty.getItemAtPosition(0);
        // Name and count are joined by a space, so an empty phone reads as the recent-photos label
        // followed by " 0".
        assertEquals(app.getString(R.string.recent_photos) + " 0", recent.getName() + " " + recent.getCount());
        byte[][] bytes = {"video a".getBytes(), "video b".getBytes()};
        for (int i = 0; i < 2; i++) {
            // "ab".charAt(i) names the files a.mp4 and b.mp4.
            File v = write("/DCIM/Camera/" + "ab".charAt(i) + ".mp4", bytes[i]);
            // parseId takes the numeric id from the returned content uri. The last argument is
            // left null for videos.
            long id = ContentUris.parseId(MediaStoreProvider.add(app, "video", v, "video/mp4", null));
            // The phone's decoder: a small video with a frame half way through.
            addMetadata(v.getPath(), METADATA_KEY_VIDEO_WIDTH, "64");
            addMetadata(v.getPath(), METADATA_KEY_VIDEO_HEIGHT, "48");
            addMetadata(v.getPath(), METADATA_KEY_DURATION, "2000");
            // The frame is placed at 1,000,000 µs, which is 1 s: half of the 2000 ms duration set
            // above.
            addFrame(v.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            // Looking the video up by file path must return the same provider row that was just
            // added.
            assertEquals(id, SecretFilePojo.getGalleryVideoFromPath(app, v.getPath()).getId());
        }
        Robolectric.buildActivity(PhotosTabSelectActivity.class).setup().get().findViewById(R.id.rel_videos_tab).performClick();
        // The video tab is started by the click above, and open() builds it from that intent.
        ActivityController<VideosTabItemActivity> tab = open(VideosTabItemActivity.class);
        fab(tab.get());
        // This intent is both the picker's launch intent and, later, the request that the result
        // is delivered against.
        Intent pick = nextIntent(1000);
        VideoSelectActivity picker = Robolectric.buildActivity(VideoSelectActivity.class, pick).setup().get();
        GridView albums = picker.findViewById(R.id.grid_album_ar);
        // Two albums now: the recent album at position 0 and Camera at position 1.
        waitFor("albums", 5000, () -> albums.getCount() == 2);
        assertEquals("Camera", ((AlbumModelData) albums.getItemAtPosition(1)).getName());
        albums.performItemClick(null, 1, 1);
        GridView grid = picker.findViewById(R.id.grid_photos_ar);
        waitFor("videos", 5000, () -> grid.getCount() == 2);
        // Both videos are selected, which the preview and the Hide label below depend on.
        check(grid, 0);
        check(grid, 1);
        // The preview opens on the first of the two selected items, hence "1/2".
        assertPreviews(picker, "1/2");
        picker.findViewById(R.id.text_camera_vc).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera that returns no uri adds nothing and leaves the picker open.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertFalse(picker.isFinishing());
        TextView hide = (TextView) shadowOf(picker).getOptionsMenu().findItem(R.id.actionBarTextHide).getActionView();
        // The Hide label counts the selection: two checked videos give "Hide (2)".
        assertEquals("Hide (2)", hide.getText().toString());
        hide.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the tab as the answer to the original pick request.
        shadowOf(tab.get()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListView list = tab.get().findViewById(R.id.lv_video_list);
        waitFor("hidden videos", 10000, () -> list.getAdapter() != null && list.getCount() == 2);
        // Each video is moved into the vault with the SBE_ prefix, and a PNG thumbnail with the
        // same base name is written.
        assertEquals(Arrays.asList(".nomedia", "SBE_a.mp4", "SBE_b.mp4"), names(file("/SecretBox/Videos")));
        assertEquals(Arrays.asList(".nomedia", "SBE_a.png", "SBE_b.png"), names(file("/SecretBox/Thumbnails")));
        // Hiding removes the plain files from the camera folder.
        assertEquals(Arrays.asList(), names(file("/DCIM/Camera")));
        for (int i = 0; i < 2; i++) {
            assertNotNull(BitmapFactory.decodeFile(VideosTabItemActivity.mHideVideosListItems.get(i).getThumbnail()));
        }
        // Row 1 is b.mp4, so the view intent must open bytes[1].
        row(list, 1).performClick();
        assertViews("video/*", bytes[1]);

        // Restoring row 0 (a.mp4) writes it to Movies and removes its thumbnail, leaving b in the
        // list.
        edit(tab.get(), list, R.id.action_restore);
        waitFor("restore", 5000, () -> list.getCount() == 1);
        assertArrayEquals(bytes[0], read("/Movies/a.mp4"));
        assertEquals(Arrays.asList(".nomedia", "SBE_b.png"), names(file("/SecretBox/Thumbnails")));
        // Deleting the last row leaves only the .nomedia markers in both vault folders.
        edit(tab.get(), list, R.id.action_delete);
        assertEquals(Arrays.asList(".nomedia"), names(file("/SecretBox/Videos")));
        assertEquals(Arrays.asList(".nomedia"), names(file("/SecretBox/Thumbnails")));

        // The audio tab button on the video screen must start the music screen.
        tab.get().findViewById(R.id.rel_tab_audio).performClick();
        open(MusicDataActivity.class);
    }

    @Test
    public void audiosHiddenFromAddScreenPlayRestoreDelete() throws Exception {
        byte[][] bytes = {"song one".getBytes(), "song two".getBytes()};
        HashSet<Long> ids = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Both songs share the "Road" argument and are named one.mp3 and two.mp3 by the
            // ternary.
            ids.add(ContentUris.parseId(MediaStoreProvider.add(app, "audio", write("/Music/" + (i == 0 ? "one" : "two") + ".mp3", bytes[i]), "audio/mpeg", "Road")));
        }
        Robolectric.buildActivity(PhotosTabSelectActivity.class).setup().get().findViewById(R.id.rel_tab_audio).performClick();
        ActivityController<MusicDataActivity> tab = open(MusicDataActivity.class);
        // The select-all button starts hidden on the music tab.
        assertEquals(View.GONE, tab.get().findViewById(R.id.btn_select_all_doc).getVisibility());
        fab(tab.get());
        ScannedAudiosDataActivity add = open(ScannedAudiosDataActivity.class).get();
        ListView scanned = add.findViewById(R.id.lv_scanned_audio_list);
        waitFor("device audio", 5000, () -> scanned.getAdapter() != null && scanned.getCount() == 2);
        // Each row carries its media id.
        assertEquals(ids, new HashSet<>(Arrays.asList(scanned.getItemIdAtPosition(0), scanned.getItemIdAtPosition(1))));
        row(scanned, 0).performClick();
        row(scanned, 1).performClick();
        // The Hide label is reached through the activity's static textView and counts the two
        // tapped rows.
        assertEquals("Hide (2)", ScannedAudiosDataActivity.textView.getText().toString());
        ScannedAudiosDataActivity.textView.performClick();
        // Hiding does not finish at once, so the test waits up to 10000 for the add screen to
        // finish.
        waitFor("hide", 10000, add::isFinishing);
        // Cycling the tab through stop and restart makes it show the newly hidden songs.
        tab.pause().stop().restart().start().resume();
        ListView list = tab.get().findViewById(R.id.lv_audio_list);
        assertEquals(2, list.getCount());
        assertEquals(Arrays.asList(".nomedia", "SBE_one.mp3", "SBE_two.mp3"), names(file("/SecretBox/Audios")));
        assertEquals(Arrays.asList(), names(file("/Music")));
        row(list, 0).performClick();
        assertViews("audio/*", bytes[0]);

        edit(tab.get(), list, R.id.action_restore);
        waitFor("restore", 5000, () -> list.getCount() == 1);
        // Row 0 is one.mp3, which is restored to Music with its original bytes.
        assertArrayEquals(bytes[0], read("/Music/one.mp3"));
        edit(tab.get(), list, R.id.action_delete);
        assertEquals(Arrays.asList(".nomedia"), names(file("/SecretBox/Audios")));

        tab.get().findViewById(R.id.rel_videos_tab).performClick();
        open(VideosTabItemActivity.class);
    }

    @Test
    public void documentsListedOpenedRestoredDeleted() throws Exception {
        byte[] pdf = "%PDF report".getBytes(), doc = "notes".getBytes();
        // The documents are written unencrypted into the vault. The repeat launch below encrypts
        // them, as the listing shows.
        write("/SecretBox/Documents/report.pdf", pdf);
        write("/SecretBox/Documents/notes.docx", doc);
        MyAppUtility.setSecondTime(app, true);
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        next(SVMyAppMainActivity.class).findViewById(R.id.btn_home_documents).performClick();
        assertEquals(Arrays.asList(".nomedia", "SBE_notes.docx", "SBE_report.pdf"), names(file("/SecretBox/Documents")));
        ActivityController<DocumentsDataActivity> screen = open(DocumentsDataActivity.class);
        ListView list = screen.get().findViewById(R.id.lv_document_list);
        assertEquals(2, list.getCount());
        // Row 0 is notes.docx with the Word icon and row 1 is report.pdf with the PDF icon, the
        // same order as the folder listing.
        int[] icons = {R.drawable.img_files_word_doc, R.drawable.img_files_pdf};
        for (int i = 0; i < 2; i++) {
            ImageView icon = row(list, i).findViewById(R.id.imgThumb);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A size under 1 KiB shows in bytes.
        assertEquals(file("/SecretBox/Documents/SBE_notes.docx").length() + " B",
                ((TextView) row(list, 0).findViewById(R.id.tvSize)).getText().toString());
        row(list, 1).performClick();
        assertViews("application/*", pdf);

        // Restoring row 0 returns notes.docx to the public Documents folder.
        edit(screen.get(), list, R.id.action_restore);
        waitFor("restore", 5000, () -> list.getCount() == 1);
        assertArrayEquals(doc, read("/Documents/notes.docx"));
        edit(screen.get(), list, R.id.action_delete);
        assertEquals(Arrays.asList(".nomedia"), names(file("/SecretBox/Documents")));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Waits up to 10000 for the next started intent and checks its target. The activity is
        // then built from that same intent, so its extras reach the new screen.
        Intent intent = nextIntent(10000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Presses the add button of a tab's floating menu. */
    private static void fab(Activity tab) {
        ViewGroup menu = tab.findViewById(R.id.fb_menu_add);
        // Only children that are FloatingActionButton are clicked. Other children of the menu
        // group are skipped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton) {
                menu.getChildAt(i).performClick();
            }
        }
    }

    private static void check(GridView grid, int i) {
        // A fresh row view is built with no view to reuse. Clicking its image selects item i, as
        // the "Hide (2)" label later shows.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgv_photo_lpsi).performClick();
    }

    /** The picker's preview pages through its selection. */
    private void assertPreviews(Activity picker, String percent) {
        picker.findViewById(R.id.text_preview_ar).performClick();
        PhotoPreviewUIActivity preview = next(PhotoPreviewUIActivity.class);
        // The percent text holds a position over a total, such as "1/2".
        assertEquals(percent, ((TextView) preview.findViewById(R.id.text_percent_pre)).getText().toString());
    }

    private static byte[] read(String relative) throws Exception {
        // The path is relative to the storage root that file() resolves against.
        return java.nio.file.Files.readAllBytes(file(relative).toPath());
    }

    private static View row(ListView list, int i) {
        // Each call builds a new row view from the adapter rather than reading a laid-out child,
        // so clicks work even before layout.
        return list.getAdapter().getView(i, null, list);
    }

    /** Edit mode, the first row selected, then restore or delete confirmed. */
    private static void edit(Activity screen, ListView list, int action) {
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(list, 0).performClick();
        shadowOf(screen).clickMenuItem(action);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("dialog", 1000, () -> true);
    }

    private void assertViews(String type, byte[] original) throws Exception {
        Intent view = nextIntent(1000);
        // The view intent must be ACTION_VIEW with exactly the given MIME type.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        // The app's FileProvider shares external storage under "external_files".
        assertArrayEquals(original, read(view.getData().getPath().replaceFirst("^/external_files", "")));
    }
}
