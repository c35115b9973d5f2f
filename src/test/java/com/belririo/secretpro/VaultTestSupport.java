package com.belririo.secretpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.BillingStandIn;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.SignInAppActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone for the tests: storage mounted and empty, permissions granted, the billing
 * stand-in bound, and the app's static state as at a process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTestSupport {

    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One storage folder for the whole run, as a phone has: Constants keeps the first path it sees.
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"),
                "secretpro-sdcard-" + ProcessHandle.current().pid()));
        // Pictures, Music and the other public folders lie on that storage too.
        ShadowEnvironment.setExternalStoragePublicDirectory(java.nio.file.Paths.get(Constants.SDCARD_PATH));
        // A fresh app database, as at a process start.
        MyDatabaseFun.sqLiteDatabase = null;
        File root = new File(Constants.SDCARD_PATH);
        deleteTree(root);
        root.mkdirs();
        shadowOf(app).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG", "android.permission.READ_SMS",
                "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
                "android.permission.GET_ACCOUNTS");
        SVMyAppMainActivity.isOpening = false;
        SignInAppActivity.isOpenBaseSignIn = false;
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), billing());
    }

    /** Set by a test of a paid user: billing then lists an owned subscription. */
    protected boolean paid;

    /** The billing service the phone answers with. */
    protected IBinder billing() {
        return new BillingStandIn() {
            @Override
            public Bundle getPurchases(int v, String p, String t, String c) {
                Bundle b = super.getPurchases(v, p, t, c);
                if (paid) {
                    b.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<>(java.util.Arrays.asList("premium")));
                }
                return b;
            }
        };
    }

    /** Runs the main looper until the condition holds, letting background work go on meanwhile. */
    protected static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the app started, which must be of the given class, created and resumed. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent(10000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextIntent(long millis) {
        Intent[] found = new Intent[1];
        waitFor("a started activity", millis, () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Presses a button of the dialog shown last, of either AlertDialog kind. */
    protected static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File file(String relative) {
        return new File(Constants.SDCARD_PATH + relative);
    }

    protected static File write(String relative, byte[] bytes) throws Exception {
        File f = file(relative);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    protected static String backend() {
        String url = System.getenv("SECRETPRO_BACKEND");
        assertNotNull("SECRETPRO_BACKEND: run the tests through stubs/with-servers.sh", url);
        return url;
    }

    protected static ArrayList<String> names(File dir) {
        ArrayList<String> names = new ArrayList<>();
        String[] list = dir.list();
        if (list != null) {
            for (String n : list) {
                names.add(n);
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
