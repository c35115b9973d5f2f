// Stand-in for Conceal's com.facebook.crypto.exception.KeyChainException
// (the real library's cipher is native and can't load on the JVM).
package com.facebook.crypto.exception;

/**
 * Thrown when a {@link com.facebook.crypto.keychain.KeyChain} can't give a key or an IV.
 */
public class KeyChainException extends Exception {

    public KeyChainException(String message) {
        super(message);
    }

    public KeyChainException(String message, Throwable cause) {
        super(message, cause);
    }
}
