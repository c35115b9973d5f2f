/*
 * Tests the launch path under Robolectric: where the start-up screen routes, encryption of files
 * already in the vault folders, migration of a hidden older vault, and home-screen navigation with
 * its lock. Each test seeds files or MyAppUtility preferences first, then builds the start-up or
 * home activity and checks which activity it starts next. Vault files are decrypted back to a
 * plain path so their bytes can be compared with the originals.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.view.activities.CloudDataActivity;
import com.belririo.secretpro.view.activities.DocumentsDataActivity;
import com.belririo.secretpro.view.activities.GroupsItemsTabActivity;
import com.belririo.secretpro.view.activities.MyAppUpgradeActivity;
import com.belririo.secretpro.view.activities.PhotosTabSelectActivity;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.SignInAppActivity;
import com.belririo.secretpro.view.activities.StartUpScreenActivity;
import com.belririo.secretpro.view.activities.TabConsDataActivity;
import com.belririo.secretpro.view.activities.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class LaunchTest extends VaultTestSupport {


    @Test
    public void freshInstallEncryptsLeftoversAndOpensHome() throws Exception {
        byte[] photo = "plain photo bytes".getBytes();
        // The photo is placed unencrypted in the Images folder before any launch, so the first
        // launch must encrypt it in place.
        write("/SecretBox/Images/cat.jpg", photo);
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        // A first launch waits up to 12 s for deep-link attribution.
        assertEquals(SVMyAppMainActivity.class.getName(), nextIntent(20000).getComponent().getClassName());
        // A first launch creates all five vault subfolders, even the ones no file was written to.
        for (String dir : new String[]{"Images", "Videos", "Thumbnails", "Audios", "Documents"}) {
            assertTrue(dir, file("/SecretBox/" + dir).isDirectory());
        }
        // The plain cat.jpg is gone, replaced by an encrypted copy with the SBE_ prefix, and a
        // .nomedia marker is added.
        assertEquals(Arrays.asList(".nomedia", "SBE_cat.jpg"), names(file("/SecretBox/Images")));
        File out = file("/plain.jpg");
        // Decrypting the SBE_ copy and matching the original bytes proves the round trip loses
        // nothing.
        MyAppUtility.decryptionFileData(out.getPath(), file("/SecretBox/Images/SBE_cat.jpg").getPath(), app, false);
        assertArrayEquals(photo, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void oldVaultFolderIsMigratedEncrypted() throws Exception {
        // Marking the app as already launched makes this a repeat launch.
        MyAppUtility.setSecondTime(app, true);
        byte[] song = "old song".getBytes();
        // The older vault is the dot-prefixed .SecretBox folder, holding a plain file.
        write("/.SecretBox/Audios/song.mp3", song);
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        next(SVMyAppMainActivity.class);
        // After migration the whole old folder is removed, and the song appears as SBE_song.mp3
        // under SecretBox/Audios.
        assertFalse(file("/.SecretBox").exists());
        File out = file("/song.mp3");
        MyAppUtility.decryptionFileData(out.getPath(), file("/SecretBox/Audios/SBE_song.mp3").getPath(), app, false);
        assertArrayEquals(song, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void pinScreenGuardsAPremiumVault() {
        // With paid set, the first launch must store a subscription (asserted below), which is
        // what later makes the PIN screen appear.
        paid = true;
        MyAppUtility.setSecondTime(app, true);
        MyAppUtility.savePwd(app, "1234");
        MyAppUtility.setPwdKey(app, true);
        // The subscription found at one launch guards the next.
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        next(SVMyAppMainActivity.class);
        assertTrue(MyAppUtility.isGoogleWalletSub(app));
        // The second launch has a saved PIN, the PIN key on and a stored subscription, so it
        // starts SignInAppActivity instead of home.
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        SignInAppActivity pin = next(SignInAppActivity.class);
        EditText field = pin.findViewById(R.id.edt_pwd);
        // Three presses of 9 give the wrong code 999. OK then shows the error toast and clears the
        // field.
        pin.onBtn9Click(null);
        pin.onBtn9Click(null);
        pin.onBtn9Click(null);
        pin.onBtnOkClick(null);
        assertEquals(app.getString(R.string.please_enter_correct_access_code), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        // The saved code 1234 followed by OK lets the user through to home.
        pin.onBtn1Click(null);
        pin.onBtn2Click(null);
        pin.onBtn3Click(null);
        pin.onBtn4Click(null);
        pin.onBtnOkClick(null);
        next(SVMyAppMainActivity.class);
    }

    @Test
    public void homeOpensEachScreenAndLocksOnReturnFromOutside() {
        ActivityController<SVMyAppMainActivity> home = Robolectric.buildActivity(SVMyAppMainActivity.class).setup();
        int[] buttons = {R.id.btn_home_multimedia, R.id.btn_home_documents, R.id.btn_home_contacts,
                R.id.btn_home_groups, R.id.btn_home_cloud, R.id.btn_home_change_pin, R.id.btn_home_upgrade};
        Class<?>[] screens = {PhotosTabSelectActivity.class, DocumentsDataActivity.class, TabConsDataActivity.class,
                GroupsItemsTabActivity.class, CloudDataActivity.class, UpdatePwdActivity.class, MyAppUpgradeActivity.class};
        // buttons[i] and screens[i] are paired, so each click must start the matching screen
        // within the wait.
        for (int i = 0; i < buttons.length; i++) {
            home.get().findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent(1000).getComponent().getClassName());
        }
        // The lock settings are set only after navigation, so none of the clicks above met a PIN
        // screen.
        MyAppUtility.savePwd(app, "1234");
        MyAppUtility.setPwdKey(app, true);
        MyAppUtility.setGoogleWalletSub(app, true);
        // The first stop-and-return after the settings change leaves home open; only the second
        // starts SignInAppActivity. The test pins this two-step behaviour.
        home.pause().stop().restart().start().resume();
        assertFalse(home.get().isFinishing());
        home.pause().stop().restart().start().resume();
        assertEquals(SignInAppActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
    }
}
