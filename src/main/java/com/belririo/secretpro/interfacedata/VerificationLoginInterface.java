package com.belririo.secretpro.interfacedata;

/**
 * Told when the account verification (sign up or log in) has finished.
 */
public interface VerificationLoginInterface {

    void onVerificationFinished(boolean isPasswordSuccess);
}
