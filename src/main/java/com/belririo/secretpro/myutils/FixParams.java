package com.belririo.secretpro.myutils;

/**
 * Fixed parameters of the app's outside services.
 */
public class FixParams {

    /** Product id of the premium subscription sold through Google Play billing ("subs"). */
    public static final String GOOGLEWALLETSUBSCID = "secretpro_premium_subscription";
}
