/*
 * Shows a premium-features screen: a four-page pager that swipes by itself, with dot indicators,
 * and an upgrade button that buys a subscription through the in-app billing service in package
 * com.android.vending. onCreate binds that service; once it connects, the callback asks for owned
 * subscriptions and records the result through MyAppUtility, closing the screen when it finds one
 * not yet recorded. The button fetches a buy intent from the bound service and launches it under
 * request code 1001. onActivityResult records success or cancellation, sends an Adjust event, and
 * after a purchase sends users with no stored user id to registration. onDestroy cancels the timer
 * and unbinds.
 */
package com.belririo.secretpro.view.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.wallet.PaymentData;
import com.belririo.secretpro.R;
import com.belririo.secretpro.myutils.FixParams;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.myutils.SBLogs;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SBPrefPojo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyAppUpgradeActivity extends AppCompatActivity {
    private static final String tag = "MyAppUpgradeActivity";
    private Button btnUpgrade;
    private LinearLayout mLnDots;
    private TextView mTvTitle, mTvDescription;
    private ImageView mImgTitle;
    private TextView[] dots;
    private ViewPager mviewpager;
    private int[] layouts;
    private MyViewPagerAdapter mviewpageradapter;
    /**
     * Next page index the timer will show; it is not updated by manual swipes, so after a swipe
     * the next tick jumps back to the timer's own sequence.
     */
    int crntPage = 0;
    private Timer swipeTimer;
    /**
     * Stays 0 when the extra is absent; only compared with Constants.FROM_SPLASH on back press.
     */
    private int fromdata;
    IInAppBillingService iInAppBillingService;
    /**
     * Request code that lets onActivityResult tell the purchase result apart from any other
     * result.
     */
    private final int GOOGLE_BILLING_CODE = 1001;
    /**
     * The service reference is null until onServiceConnected runs and again after a disconnect, so
     * callers must check it.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iInAppBillingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SBLogs.e(tag, "onServiceConnected: ");
            iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
            try {
                // Billing API version 3, subscription type, no continuation token; a non-empty
                // item list means at least one owned subscription.
                Bundle ownedItems = iInAppBillingService.getPurchases(3, getPackageName(), "subs", null);
                ArrayList<String> mSubscribedData = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (mSubscribedData != null && mSubscribedData.size() > 0) {
                    // Only a newly found subscription closes the screen; if the flag was already
                    // set, the user stays here.
                    if (!MyAppUtility.isGoogleWalletSub(MyAppUpgradeActivity.this)) {
                        MyAppUtility.setGoogleWalletSub(MyAppUpgradeActivity.this, true);
                        MyAppUtility.isActiveUserData = true;
                        MyAppUpgradeActivity.this.finish();
                    }
                } else {
                    MyAppUtility.setGoogleWalletSub(MyAppUpgradeActivity.this, false);
                }
            } catch (Exception e) {
                // A remote failure or null bundle leaves the stored subscription flag unchanged.
                SBLogs.e(tag, "onServiceConnected error while query subscription");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocaleData();
            setContentView(R.layout.activity_sv_premium_feature);
            Intent mIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            mIntent.setPackage("com.android.vending");
            // Binding is asynchronous, so the service field is still null when onCreate returns.
            this.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            initGlobals();
            // Must follow initGlobals, which looks up the dots container.
            addBottomDots(0);
            if (getIntent().hasExtra("fromdata")) {
                fromdata = getIntent().getExtras().getInt("fromdata");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setLocaleData() {
        String lang = "";
        SBLogs.e(tag, "setLocaleData: ");
        try {
            lang = SBPrefPojo.getStringPref("language", MyAppUpgradeActivity.this);
            SBLogs.e(tag, "setLocaleData: language: " + lang);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                SBLogs.e(tag, "setLocaleData: else: ");
                SBPrefPojo.setStringPref("language", MyAppUpgradeActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {

        }

    }


    private void initGlobals() {
        btnUpgrade = findViewById(R.id.btn_purchs);
        mLnDots = findViewById(R.id.ln_layout_dots);
        mviewpager = findViewById(R.id.viewPager);
        // Checked again in onResume so the button hides once a purchase is recorded.
        if (!MyAppUtility.isUserPremium(this)) {
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }
        // Four copies of one layout; instantiateItem picks the image and texts by position, and
        // getCount uses this length.
        layouts = new int[]{
                R.layout.layout_update_layout_pager,
                R.layout.layout_update_layout_pager,
                R.layout.layout_update_layout_pager,
                R.layout.layout_update_layout_pager
        };
        mviewpageradapter = new MyViewPagerAdapter(MyAppUpgradeActivity.this);
        mviewpager.setAdapter(mviewpageradapter);
        mviewpager.addOnPageChangeListener(viewPagerPageChangeOnListener);
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // The post-increment shows pages 0, 1, 2, 3; when the counter reaches 4 it resets,
                // so the sequence repeats from 0.
                if (crntPage == layouts.length) {
                    crntPage = 0;
                }
                mviewpager.setCurrentItem(crntPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first tick comes after 500 ms, then one every 3000 ms on the timer thread; the
        // Handler was created on the main thread, so update runs there and can touch the pager.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 3000);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    launchGoogleWallet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds all four dots on each call and colours the current one white, so currentPage must
     * be 0 to 3.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[4];
        mLnDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(MyAppUpgradeActivity.this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.feature_detail));
            mLnDots.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.white));
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeOnListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Keeps the dots in step with both timer and manual page changes.
            addBottomDots(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Each page view serves as its own key: instantiateItem adds and returns the view,
     * isViewFromObject compares by identity, and destroyItem removes the same view from the
     * container.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            // These outer fields are overwritten for each page inflated and only hold the most
            // recent page's views.
            mTvDescription = view.findViewById(R.id.text_description);
            mTvTitle = view.findViewById(R.id.tvTitle);
            mImgTitle = view.findViewById(R.id.img_title);
            // Positions 0 to 3 each get their own icon, title and description; no other position
            // is reachable with a count of 4.
            if (position == 0) {
                mImgTitle.setImageDrawable(getResources().getDrawable(R.drawable.img_hide_app_icon));
                mTvDescription.setText(getString(R.string.hide_icon_detail));
                mTvTitle.setText(getString(R.string.hide_icon));
            } else if (position == 1) {
                mImgTitle.setImageDrawable(getResources().getDrawable(R.drawable.img_browser));
                mTvDescription.setText(getString(R.string.unlimited_storage_detail));
                mTvTitle.setText(getString(R.string.unlimited_storage));
            } else if (position == 2) {
                mImgTitle.setImageDrawable(getResources().getDrawable(R.drawable.img_multimedia));
                mTvDescription.setText(getString(R.string.capture_camera_detail));
                mTvTitle.setText(getString(R.string.capture_camera));
            } else if (position == 3) {
                mImgTitle.setImageDrawable(getResources().getDrawable(R.drawable.img_cloud));
                mTvDescription.setText(getString(R.string.cloud_backup_detail));
                mTvTitle.setText(getString(R.string.cloud_backup));
            }
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }
    }

    /**
     * If the service has not connected yet, the buy flow is tried once more after one second
     * rather than dropped.
     */
    private void launchGoogleWallet() {
        try {
            SBLogs.e(tag, "launchGoogleWallet: ");
            if (iInAppBillingService != null) {
                SBLogs.e(tag, "showingGoogleWallet: ");
                showingGoogleWallet();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showingGoogleWallet();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showingGoogleWallet() {
        Bundle buyintentBundle = null;
        try {
            // Version 3, the configured subscription id, subscription type and no developer
            // payload.
            buyintentBundle = iInAppBillingService.getBuyIntent(3, getPackageName(), FixParams.GOOGLEWALLETSUBSCID, "subs", null);
        } catch (RemoteException e) {
            SBLogs.e(tag, "showingGoogleWallet: error :" + e.toString());
            e.printStackTrace();
        }
        try {
            PendingIntent pendingIn;
            pendingIn = buyintentBundle.getParcelable("BUY_INTENT");
            // Response code 0 means the service returned a usable buy intent; any other code just
            // leaves the screen as it is.
            int response = buyintentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                try {
                    // The request code routes the purchase result back to onActivityResult; the
                    // fill-in intent is empty and the flag arguments are all 0.
                    startIntentSenderForResult(pendingIn.getIntentSender(), GOOGLE_BILLING_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                } catch (IntentSender.SendIntentException e) {
                    SBLogs.e(tag, "SendIntentException: error :" + e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MyAppUtility.isUserPremium(this)) {
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_BILLING_CODE) {
            String link = "";
            try {
                // An empty link is sent in the events when no referring link is stored.
                if (MyAppUtility.getReferringLink(this) != null) {
                    link = MyAppUtility.getReferringLink(this);
                    SBLogs.e(tag, "link :" + link);
                }
                switch (resultCode) {
                    case RESULT_OK:
                        // The purchase is recorded before the analytics event, so a failure in
                        // building that event cannot undo it.
                        MyAppUtility.setGoogleWalletSub(this, true);
                        MyAppUtility.isActiveUserData = true;
                        try {
                            PaymentData paymentData = PaymentData.getFromIntent(data);
                            AdjustEvent adjustEvent = new AdjustEvent("google_wallet_purchase_success");
                            adjustEvent.addCallbackParameter("referringLink", link);
                            adjustEvent.addCallbackParameter("transactionId", paymentData.getGoogleTransactionId());
                            adjustEvent.addCallbackParameter("isDeeplink", MyAppUtility.getInAppPurchas(this).toString());
                            Adjust.trackEvent(adjustEvent);
                        } catch (Exception e) {
                            SBLogs.e(tag, "Exception :" + e.toString());
                        }

                        // A user id of 0 means no account is stored, so registration opens with
                        // these extras before this screen closes.
                        if (MyAppUtility.getUserIdData(this) == 0) {
                            SBPrefPojo.setBooleanPref("sign_out", this, false);
                            Intent inreg = new Intent(this, RegisterUpActivity.class);
                            inreg.putExtra("isFree", true);
                            inreg.putExtra("isAlreadyUser", false);
                            inreg.putExtra("tab_type", "1");
                            inreg.putExtra("disableSignup", false);
                            startActivity(inreg);
                        }
                        finish();
                        break;
                    case RESULT_CANCELED:
                        SBLogs.e(tag, "Result: Payment Unsuccessful");
                        // Cancellation clears both the stored flag and the in-memory flag; other
                        // result codes change nothing.
                        MyAppUtility.setGoogleWalletSub(this, false);
                        MyAppUtility.isActiveUserData = false;
                        try {
                            AdjustEvent adjustEvent = new AdjustEvent("google_wallet_purchase_failed");
                            adjustEvent.addCallbackParameter("referringLink", link);
                            adjustEvent.addCallbackParameter("error", "Payment unsuccessful");
                            adjustEvent.addCallbackParameter("isDeeplink", MyAppUtility.getInAppPurchas(this).toString());
                            Adjust.trackEvent(adjustEvent);
                        } catch (Exception ex) {
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened from the splash screen, backing out also launches the home screen in a new
        // task instead of showing the activity beneath.
        if (fromdata == Constants.FROM_SPLASH) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stops further page posts to the main-thread Handler after the views are gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        // The service reference is non-null only after a connection, so unbinding is skipped when
        // none was made.
        if (iInAppBillingService != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

}
