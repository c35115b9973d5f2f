package com.belririo.secretpro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belririo.secretpro.view.activities.StartUpScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does on a fresh install and prints each screen it opens
 * (run: bash stubs/with-servers.sh mvn -B test -Dtest=AppRun). Not part of the test suite.
 */
public class AppRun extends VaultTestSupport {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartUpScreenActivity.class).setup().get();
        print(screen);
        Intent next = nextIntent(20000);
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("   [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
