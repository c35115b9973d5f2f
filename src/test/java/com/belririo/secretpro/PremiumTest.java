/*
 * Checks how premium status is gained and lost: the upgrade screen's feature carousel and its
 * purchase through in-app billing, the refresh of the subscription at launch and on that screen,
 * deep links into the web subscription flow or the upgrade screen, and the web flow's final
 * redirect. The billing binder is overridden so that each test sets sells and owned to choose what
 * getBuyIntent and getPurchases answer. Results are read back through MyAppUtility's stored values
 * and the next started activity.
 */
package com.belririo.secretpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingStandIn;
import com.belririo.secretpro.myutils.FixParams;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.view.activities.MyAppUpgradeActivity;
import com.belririo.secretpro.view.activities.RegisterUpActivity;
import com.belririo.secretpro.view.activities.SVFlowDataActivity;
import com.belririo.secretpro.view.activities.SVMyAppMainActivity;
import com.belririo.secretpro.view.activities.StartUpScreenActivity;
import com.google.android.gms.wallet.PaymentData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class PremiumTest extends VaultTestSupport {

    /** What the billing stand-in answers: it sells the subscription / the user owns it. */
    private boolean sells, owned;

    @Override
    protected IBinder billing() {
        // The anonymous binder reads sells and owned on every call, not once when it is built, so
        // a test can change them partway through.
        return new BillingStandIn() {
            @Override
            public Bundle getBuyIntent(int v, String p, String sku, String t, String d) {
                // The base answer is user-cancelled with no BUY_INTENT; when sells is set, the
                // code becomes OK and a PendingIntent is added whose action includes the sku, so
                // the test can tell which product was requested.
                Bundle b = super.getBuyIntent(v, p, sku, t, d);
                if (sells) {
                    b.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                    b.putParcelable(BUY_INTENT, PendingIntent.getActivity(app, 0, new Intent("buy " + sku),
                            PendingIntent.FLAG_IMMUTABLE));
                }
                return b;
            }

            @Override
            public Bundle getPurchases(int v, String p, String t, String c) {
                Bundle b = super.getPurchases(v, p, t, c);
                // Listing "premium" as an item is how the billing reports an owned subscription.
                if (owned) {
                    b.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<>(Arrays.asList("premium")));
                }
                return b;
            }
        };
    }

    @Test
    public void upgradeScreenShowsFeaturesAndBuysThroughBilling() {
        // Timer threads alive before the screen opens are recorded so they can be compared with
        // those left after it is destroyed.
        Set<Thread> timers = timers();
        ActivityController<MyAppUpgradeActivity> screen = Robolectric.buildActivity(MyAppUpgradeActivity.class).setup();
        MyAppUpgradeActivity up = screen.get();
        ViewPager pager = up.findViewById(R.id.viewPager);
        LinearLayout dots = up.findViewById(R.id.ln_layout_dots);
        int[] titles = {R.string.hide_icon, R.string.unlimited_storage, R.string.capture_camera, R.string.cloud_backup};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // The pager's children include neighbouring pages, so the title is looked for among
            // all of them; the dot for the current page must be white.
            pager.setCurrentItem(i, false);
            ArrayList<String> shown = new ArrayList<>();
            for (int c = 0; c < pager.getChildCount(); c++) {
                shown.add(((TextView) pager.getChildAt(c).findViewById(R.id.tvTitle)).getText().toString());
            }
            assertTrue(shown.toString(), shown.contains(app.getString(titles[i])));
            assertEquals(app.getColor(R.color.white), ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
        // The stand-in as served answers unpaid: nothing is bought.
        up.findViewById(R.id.btn_purchs).performClick();
        // With the default cancelled answer, no intent sender is launched and no subscription is
        // saved.
        assertNull(shadowOf(up).getLastIntentSenderRequest());
        assertFalse(MyAppUtility.isGoogleWalletSub(app));

        sells = true;
        up.findViewById(R.id.btn_purchs).performClick();
        ShadowActivity.IntentSenderRequest buy = shadowOf(up).getLastIntentSenderRequest();
        // The started action "buy " plus GOOGLEWALLETSUBSCID shows the purchase asked for that
        // sku.
        assertEquals("buy " + FixParams.GOOGLEWALLETSUBSCID, nextIntent(1000).getAction());
        // The billing result is delivered directly with a transaction id extra, and that is what
        // stores the subscription.
        up.onActivityResult(buy.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PaymentData.EXTRA_GOOGLE_TRANSACTION_ID, "GPA.1"));
        assertTrue(MyAppUtility.isGoogleWalletSub(app));
        // A buyer without an account is sent to registration.
        assertEquals(RegisterUpActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
        assertTrue(up.isFinishing());
        screen.destroy();
        // After destroy, every Timer- thread still alive must be one that existed before, so any
        // timer started by the carousel has ended.
        waitFor("the carousel timer to stop", 2000, () -> timers.containsAll(timers()));
    }

    private static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void subscriptionIsRefreshedAtLaunchAndOnTheUpgradeScreen() {
        // Each launch rereads billing: with owned true the flag is set, and the second launch with
        // owned false clears it again.
        MyAppUtility.setSecondTime(app, true);
        owned = true;
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        waitFor("the owned subscription", 5000, () -> MyAppUtility.isGoogleWalletSub(app));
        owned = false;
        Robolectric.buildActivity(StartUpScreenActivity.class).setup();
        waitFor("the lapsed subscription cleared", 5000, () -> !MyAppUtility.isGoogleWalletSub(app));
        owned = true;
        MyAppUpgradeActivity up = Robolectric.buildActivity(MyAppUpgradeActivity.class).setup().get();
        waitFor("the owned subscription", 5000, () -> MyAppUtility.isGoogleWalletSub(app));
        // Once the owned subscription is found, the upgrade screen closes itself.
        assertTrue(up.isFinishing());
    }

    @Test
    public void deepLinkOpensWebSubscriptionOrUpgradeScreen() throws Exception {
        // The SBProName value is stored as the flow name, the user is marked as coming from a deep
        // link, the whole link is kept URL-encoded as the referring link, and the web flow screen
        // opens.
        String link = "secretpro://open?SBProName=summer";
        Robolectric.buildActivity(StartUpScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        assertEquals(SVFlowDataActivity.class.getName(), nextIntent(5000).getComponent().getClassName());
        assertTrue(MyAppUtility.isDeeplinkUser(app));
        assertEquals("summer", MyAppUtility.getFlowName(app));
        assertEquals(URLEncoder.encode(link, "UTF-8"), MyAppUtility.getReferringLink(app));

        // SBProName=inAppPurchases leads to the upgrade screen instead, and backing out of it
        // starts the home screen intent.
        Robolectric.buildActivity(StartUpScreenActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("secretpro://open?SBProName=inAppPurchases"))).setup();
        MyAppUpgradeActivity up = next(MyAppUpgradeActivity.class);
        up.onBackPressed();
        assertTrue(nextIntent(1000).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void webSubscriptionRedirectSetsPremiumOrLeavesFree() {
        WebView page = Robolectric.buildActivity(SVFlowDataActivity.class).setup().get().findViewById(R.id.web_view_sb);
        // The web view first loads the subscription-flow page.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://subscription-flow.example/"));
        // The redirect to the done link goes through the WebViewClient: result=SUCCESS makes the
        // user premium, stores msisdn as the phone number and password as the pwd, and opens the
        // main screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "secretpro://done?result=SUCCESS&msisdn=5550001&password=2468");
        assertTrue(MyAppUtility.isUserPremium(app));
        assertEquals("5550001", MyAppUtility.getPhoneNum(app));
        assertEquals("2468", MyAppUtility.getPwd(app));
        assertEquals(SVMyAppMainActivity.class.getName(), nextIntent(1000).getComponent().getClassName());

        page = Robolectric.buildActivity(SVFlowDataActivity.class).setup().get().findViewById(R.id.web_view_sb);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "secretpro://done?result=FAILED");
        // The first half left the user premium, so this shows that a FAILED result clears the
        // flag; the main screen opens in either case.
        assertFalse(MyAppUtility.isUserPremium(app));
        assertEquals(SVMyAppMainActivity.class.getName(), nextIntent(1000).getComponent().getClassName());
    }
}
