// Stand-in for Google Wallet's com.google.android.gms.wallet.PaymentData
// (play-services-wallet is not served), with only what the app calls.
package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * The payment result carried by an activity result Intent.
 */
public class PaymentData {

    /** Intent extra holding the transaction id. */
    public static final String EXTRA_GOOGLE_TRANSACTION_ID = "com.google.android.gms.wallet.googleTransactionId";

    private final String mGoogleTransactionId;

    public PaymentData(String googleTransactionId) {
        mGoogleTransactionId = googleTransactionId;
    }

    /**
     * The payment data in the Intent, or null when it holds none.
     */
    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_GOOGLE_TRANSACTION_ID)) {
            return null;
        }
        return new PaymentData(data.getStringExtra(EXTRA_GOOGLE_TRANSACTION_ID));
    }

    public String getGoogleTransactionId() {
        return mGoogleTransactionId;
    }
}
