/*
 * Drives the photo vault screen under Robolectric, with photos planted either already encrypted in
 * SecretBox/Images or as MediaStore rows on the phone. Each test builds PhotosTabSelectActivity
 * and polls until its grid settles, then drives the gallery picker, camera, slideshow, edit mode
 * and preview by clicks and delivered activity results. The helpers share the storage root and the
 * app from VaultTestSupport. Each waits on the main looper through waitFor, so background
 * decryption and loading finish before anything is asserted.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.view.activities.ImageListSlideShowActivity;
import com.belririo.secretpro.view.activities.MyAppUpgradeActivity;
import com.belririo.secretpro.view.activities.PhotosTabSelectActivity;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.StartUpScreenActivity;
import com.ellanor.propic.model.PhotoModelData;
import com.ellanor.propic.ui.PhotoPreviewUIActivity;
import com.ellanor.propic.ui.PhotoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import devicestandins.MediaStoreProvider;

public class PhotosTest extends VaultTestSupport {


    @Before
    public void freshScreenState() {
        // mHideImageArray is static, so without this reset the list loaded by an earlier test
        // would still be present when the next screen opens, and checks that read it directly
        // would see stale entries.
        PhotosTabSelectActivity.mHideImageArray = null;
        // Registers MediaStoreProvider under the "media" authority so that MediaStore uris resolve
        // to it: onPhone adds rows there and the picker and the leftover-count query read them
        // back.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A photo already in the vault, encrypted from Pictures as hiding leaves it. */
    private void inVault(String name) throws Exception {
        // The plaintext is the file name's own bytes, so a decrypted copy can later be compared
        // against "a.jpg".getBytes(); the vault name is the same name with the SBE_ prefix, which
        // the decrypted copies in .temp/Images keep as well.
        File plain = write("/Pictures/" + name, name.getBytes());
        // The vault folder is created first so the encrypted output has a directory to be written
        // into.
        file("/SecretBox/Images").mkdirs();
        MyAppUtility.cryptoEncryptionData(plain.getPath(), file("/SecretBox/Images/SBE_" + name).getPath(), app);
    }

    /** A photo on the phone, known to the MediaStore; later ones are newer. */
    private File onPhone(String path, long age) throws Exception {
        File f = write(path, path.getBytes());
        // age counts ten-second steps back from now, so age 3 is 30 s older than age 1; the
        // smaller the age, the newer the photo, which fixes the newest-first order the picker is
        // checked against.
        f.setLastModified(System.currentTimeMillis() - age * 10000);
        MediaStoreProvider.add(app, "images", f, "image/jpeg", null);
        return f;
    }

    private PhotosTabSelectActivity openPhotos(int expected) {
        // setup() runs create, start and resume, after which shown waits for the loading to end.
        return shown(Robolectric.buildActivity(PhotosTabSelectActivity.class).setup().get(), expected);
    }

    private PhotosTabSelectActivity shown(PhotosTabSelectActivity tab, int expected) {
        GridView grid = tab.findViewById(R.id.gridviewImagesGrid);
        // Done once the latest dialog is no longer showing and either the grid is hidden for an
        // empty vault (expected 0) or its adapter holds exactly expected cells; openPhotos(3), for
        // example, polls until getCount() returns 3.
        waitFor("the grid", 10000, () -> !ShadowDialog.getLatestDialog().isShowing()
                && (expected == 0 ? grid.getVisibility() == View.GONE
                : grid.getAdapter() != null && grid.getAdapter().getCount() == expected));
        return tab;
    }

    private static void clickCell(GridView grid, int position) {
        // A fresh cell view is built for the position and passed with the position also as the id,
        // so the grid's item click listener runs as if that cell were tapped.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static View hideAction(Activity picker) {
        // The hide entry is an action view in the picker's options menu, so clicking its view is
        // what runs its listener.
        return shadowOf(picker).getOptionsMenu().findItem(R.id.actionBarTextHide).getActionView();
    }

    /** Opens the album at the given place of the picker's album grid and waits for its photos. */
    private static GridView album(Activity picker, int albums, int position, int photos) {
        GridView albumGrid = picker.findViewById(R.id.grid_album_ar);
        GridView photoGrid = picker.findViewById(R.id.grid_photos_ar);
        // The album grid fills in the background; waiting for the expected album count first keeps
        // the click from reaching an empty adapter.
        waitFor("albums", 5000, () -> albumGrid.getAdapter().getCount() == albums);
        clickCell(albumGrid, position);
        waitFor("the album's photos", 5000, () -> photoGrid.getAdapter().getCount() == photos);
        return photoGrid;
    }

    private static void check(GridView photos, int count) {
        for (int i = 0; i < count; i++) {
            // Toggles the first count photos in order by clicking the image in a freshly built
            // cell; once the picker's limit is reached, further clicks are refused with a toast.
            photos.getAdapter().getView(i, null, photos).findViewById(R.id.imgv_photo_lpsi).performClick();
        }
    }

    @Test
    public void hiddenPhotosAreShownDecrypted() throws Exception {
        inVault("a.jpg");
        inVault("b.jpg");
        // A vault file cut short, as an interrupted copy leaves it: it can't be decrypted, and stays.
        write("/SecretBox/Images/SBE_c.jpg", "cut".getBytes());
        // Three cells are expected: the two photos that decrypt and the cut file, which still gets
        // a cell of its own.
        openPhotos(3);
        // Opening decrypts once: the first onResume starts no second task on the same folder.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Decrypted copies go to .temp/Images under the same SBE_ name and must hold exactly the
        // plaintext that inVault encrypted.
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(file("/SecretBox/.temp/Images/SBE_a.jpg").toPath()));
        assertArrayEquals("b.jpg".getBytes(), Files.readAllBytes(file("/SecretBox/.temp/Images/SBE_b.jpg").toPath()));
        assertTrue(file("/SecretBox/Images/SBE_c.jpg").isFile());
    }

    @Test
    public void pickerHidesPhotosFromTheGallery() throws Exception {
        File c1 = onPhone("/DCIM/Camera/c1.jpg", 3);
        File c2 = onPhone("/DCIM/Camera/c2.jpg", 2);
        onPhone("/Pictures/Screenshots/s1.jpg", 1);
        // The vault is empty here, so the grid is expected to be hidden.
        PhotosTabSelectActivity tab = openPhotos(0);
        tab.findViewById(R.id.fb_button_add_from_gallery).performClick();
        // The intent that started the picker is kept, so the picker's result can later be handed
        // to the tab as the answer to that request.
        Intent pick = nextIntent(1000);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        // Recent (every photo, newest first), then one album per folder, newest first.
        GridView photos = album(picker, 3, 0, 3);
        // Album 0 is Recent with all three photos; s1 has age 1, the smallest, so it is the newest
        // and comes first.
        assertTrue(((PhotoModelData) photos.getAdapter().getItem(0)).getOriginalPath().endsWith("s1.jpg"));
        // Screenshots holds the newest photo and is album 1, so Camera, with c1 and c2, is album
        // 2; album returns the same photo grid view each time, so photos now shows Camera's two
        // photos.
        album(picker, 3, 2, 2);
        // With nothing checked, pressing hide only shows a toast asking for a selection.
        hideAction(picker).performClick();
        assertEquals(app.getString(R.string.please_select_image_to_hide), ShadowToast.getTextOfLatestToast());
        check(photos, 2);
        // A shot from the picker's camera joins the checked photos, and the picker returns them.
        picker.findViewById(R.id.text_camera_vc).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A result without a data uri leaves the picker open; only the second result, carrying the
        // shot's MediaStore uri, makes it finish with the checked photos plus the shot.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertFalse(picker.isFinishing());
        File shot = write("/DCIM/Camera/shot.jpg", "shot".getBytes());
        Uri shotUri = MediaStoreProvider.add(app, "images", shot, "image/jpeg", null);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(shotUri));
        assertTrue(picker.isFinishing());
        // Delivering the picker's result intent against the original pick request makes the tab
        // hide all three photos.
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shown(tab, 3);
        // Each hidden file is renamed with the SBE_ prefix, and the .nomedia entry marks the
        // folder to be skipped by media scanning.
        assertEquals(Arrays.asList(".nomedia", "SBE_c1.jpg", "SBE_c2.jpg", "SBE_shot.jpg"), names(file("/SecretBox/Images")));
        assertFalse(c1.exists() || c2.exists() || shot.exists());
        Cursor left = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Of the four MediaStore rows (c1, c2, s1, shot), only s1 is left, so hiding also removes
        // the rows of the photos it moves.
        assertEquals(1, left.getCount());
        left.close();
        // Another photo named c1.jpg leaves the hidden one alone, stays on the phone, and the user is told.
        File other = onPhone("/Pictures/Screenshots/c1.jpg", 0);
        Bundle again = new Bundle();
        // A result is built by hand with a serializable list of PhotoModelData under "photos",
        // holding only the second c1.jpg.
        again.putSerializable("photos", new ArrayList<>(Arrays.asList(new PhotoModelData(other.getPath()))));
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(again));
        String refused = app.getString(R.string.unable_to_save_photo);
        // The refusal comes from work done off the main thread, so the test polls until the latest
        // alert carries the unable_to_save_photo text.
        waitFor("the refusal", 5000, () -> refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        shown(tab, 3);
        assertTrue(other.exists());
        // The .temp copy still holds the first c1's content, the bytes of its path
        // "/DCIM/Camera/c1.jpg" as written by onPhone, which shows the name clash did not
        // overwrite it.
        assertArrayEquals("/DCIM/Camera/c1.jpg".getBytes(), Files.readAllBytes(file("/SecretBox/.temp/Images/SBE_c1.jpg").toPath()));
    }

    @Test
    public void captureIsForPremiumAndHidesTheShot() throws Exception {
        PhotosTabSelectActivity tab = openPhotos(0);
        tab.findViewById(R.id.fb_button_add_from_camera).performClick();
        // An unpaid user gets an alert in place of the camera, and its positive button leads to
        // the upgrade screen.
        assertEquals(app.getString(R.string.this_feature_is_for_permium_user),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MyAppUpgradeActivity.class.getName(), nextIntent(1000).getComponent().getClassName());

        // paid makes the base billing list an owned subscription, and the app is then entered
        // through StartUpScreenActivity and the main screen's multimedia button, so the premium
        // state is read from billing as in a real launch.
        paid = true;
        MyAppUtility.setSecondTime(app, true);
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        next(SVMyAppMainActivity.class).findViewById(R.id.btn_home_multimedia).performClick();
        // The controller is kept so that the same screen can be recreated below.
        ActivityController<PhotosTabSelectActivity> screen = Robolectric.buildActivity(PhotosTabSelectActivity.class, nextIntent(10000)).setup();
        tab = shown(screen.get(), 0);
        tab.findViewById(R.id.fb_button_add_from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its shot where the app's FileProvider uri (root "." of storage) points.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belririo.secretpro.provider", out.getAuthority());
        // Removing the leading /external_files segment leaves the path under the storage root, and
        // the shot's bytes are written there as the camera would write them.
        write(out.getPath().replaceFirst("^/external_files", ""), "shot".getBytes());
        // The screen may be made anew while the camera is open: the shot's path outlives it.
        tab = shown(screen.recreate().get(), 0);
        // No result data is passed, so the screen can only find the shot through the output path
        // it kept from before it was recreated.
        shadowOf(tab).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        shown(tab, 1);
        String hidden = PhotosTabSelectActivity.mHideImageArray.get(0).getNewFilename();
        // The assertion message is the name itself, so a failure shows what was actually produced.
        assertTrue(hidden, hidden.matches("SBE_IMG_\\d+\\.jpg"));
        assertArrayEquals("shot".getBytes(), Files.readAllBytes(file("/SecretBox/.temp/Images/" + hidden).toPath()));
        // No copy of the shot is left in Pictures/SecretBoxImage; names gives an empty list both
        // for an empty folder and for a missing one.
        assertEquals(Arrays.asList(), names(file("/Pictures/SecretBoxImage")));
    }

    @Test
    public void slideshowCountsAndPlays() throws Exception {
        inVault("a.jpg");
        inVault("b.jpg");
        inVault("c.jpg");
        GridView grid = openPhotos(3).findViewById(R.id.gridviewImagesGrid);
        // Tapping cell 1 opens the slideshow on the second photo, hence "2 of 3".
        clickCell(grid, 1);
        ImageListSlideShowActivity show = next(ImageListSlideShowActivity.class);
        TextView number = show.findViewById(R.id.tv_number);
        assertEquals("2 of 3", number.getText().toString());
        show.findViewById(R.id.img_Play).performClick();
        // After Play, four seconds of main-looper time advance one slide, from index 1 to 2; the
        // next four seconds wrap from the last slide back to "1 of 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, ((ViewPager) show.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("3 of 3", number.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1 of 3", number.getText().toString());
    }

    @Test
    public void editModeRestoresAndDeletes() throws Exception {
        inVault("a.jpg");
        inVault("b.jpg");
        PhotosTabSelectActivity tab = openPhotos(2);
        GridView grid = tab.findViewById(R.id.gridviewImagesGrid);
        // The test does not rely on the order of the list, so the position of a.jpg is taken from
        // the first entry's name.
        int a = PhotosTabSelectActivity.mHideImageArray.get(0).getNewFilename().equals("SBE_a.jpg") ? 0 : 1;
        View selectAll = tab.findViewById(R.id.btn_select_all_doc);
        // The select-all button stays hidden until edit mode is turned on.
        assertEquals(View.GONE, selectAll.getVisibility());
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        assertTrue(shadowOf(tab).getOptionsMenu().findItem(R.id.action_restore).isVisible());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        clickCell(grid, a);
        shadowOf(tab).clickMenuItem(R.id.action_restore);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the restore", 5000, () -> grid.getAdapter().getCount() == 1);
        // Restoring decrypts the photo back to Pictures under its plain name and removes its vault
        // file, leaving only b.jpg hidden.
        assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(file("/Pictures/a.jpg").toPath()));
        assertEquals(Arrays.asList(".nomedia", "SBE_b.jpg"), names(file("/SecretBox/Images")));

        // Select all works on its first press after edit mode is closed and opened again.
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        // This press selects everything in the first edit round; home then leaves edit mode, and
        // the second round's first press must select again, which the checked first item proves.
        selectAll.performClick();
        shadowOf(tab).clickMenuItem(android.R.id.home);
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        selectAll.performClick();
        assertTrue(PhotosTabSelectActivity.mHideImageArray.get(0).isChecked());
        shadowOf(tab).clickMenuItem(R.id.action_delete);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the delete the vault is empty, so the grid is expected to be hidden and only
        // .nomedia remains in the folder.
        shown(tab, 0);
        assertEquals(Arrays.asList(".nomedia"), names(file("/SecretBox/Images")));
    }

    @Test
    public void previewShowsTheSelectionUpToTheLimit() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Ages 1 to 3 make c1 the newest and c3 the oldest.
            onPhone("/DCIM/Camera/c" + i + ".jpg", i);
        }
        // key_max 2 caps the selection at two photos.
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                new Intent(app, PhotoSelectActivity.class).putExtra("key_max", 2)).setup().get();
        // Two albums, Recent and Camera, both hold the same three photos; position 1 opens Camera.
        GridView photos = album(picker, 2, 1, 3);
        check(photos, 3);
        // The third click is refused, and the toast is max_img_limit_reached formatted with the
        // limit of 2.
        assertEquals(String.format(app.getString(R.string.max_img_limit_reached), 2), ShadowToast.getTextOfLatestToast());
        // A cell is gray while its photo is checked, also when bound anew or recycled for another.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = photos.getAdapter().getView(0, null, photos);
        assertNotNull(((ImageView) cell.findViewById(R.id.imgv_photo_lpsi)).getColorFilter());
        // Binding the checked cell's view anew for position 2, which is unchecked, must clear the
        // gray filter left over from position 0.
        photos.getAdapter().getView(2, cell, photos);
        assertNull(((ImageView) cell.findViewById(R.id.imgv_photo_lpsi)).getColorFilter());
        picker.findViewById(R.id.text_preview_ar).performClick();
        PhotoPreviewUIActivity preview = next(PhotoPreviewUIActivity.class);
        // The preview holds only the two checked photos and opens on the first, hence "1/2".
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.text_percent_pre)).getText().toString());
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.pager_photo_pre)).getAdapter().getCount());
    }
}
