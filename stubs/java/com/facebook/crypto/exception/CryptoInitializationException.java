// Stand-in for Conceal's com.facebook.crypto.exception.CryptoInitializationException
// (the real library's cipher is native and can't load on the JVM).
package com.facebook.crypto.exception;

/**
 * Thrown when the cipher behind {@link com.facebook.crypto.Crypto} can't be set up.
 */
public class CryptoInitializationException extends Exception {

    public CryptoInitializationException(String message) {
        super(message);
    }

    public CryptoInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
