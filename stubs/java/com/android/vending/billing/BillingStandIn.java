// Stand-in for the Google Play billing service behind
// "com.android.vending.billing.InAppBillingService.BIND": it always answers unpaid. A run or test
// registers its binder for that intent (Robolectric connects nothing by itself).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Billing that owns nothing and sells nothing: getPurchases lists no items, getBuyIntent answers
 * RESPONSE_CODE 1 (user cancelled) with no BUY_INTENT.
 */
public class BillingStandIn extends IInAppBillingService.Stub {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, new ArrayList<String>());
        return bundle;
    }
}
