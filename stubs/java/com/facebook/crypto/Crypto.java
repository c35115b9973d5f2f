// Stand-in for Conceal's com.facebook.crypto.Crypto: the real one encrypts through a native
// library that can't load on the JVM (isAvailable() false there). This one does real
// authenticated encryption with javax.crypto AES-GCM.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts streams with AES-GCM. Stream format: the IV ({@link #IV_LENGTH} bytes,
 * fresh for every stream), then the cipher text with its tag at the end; the entity's name is
 * the associated data, so a wrong key, entity or any changed byte makes reading fail.
 */
public class Crypto {

    public static final String TRANSFORMATION = "AES/GCM/NoPadding";
    public static final int IV_LENGTH = 12;
    public static final int TAG_LENGTH = 16;

    private final KeyChain mKeyChain;
    private final SystemNativeCryptoLibrary mNativeLibrary;

    public Crypto(KeyChain keyChain, SystemNativeCryptoLibrary nativeLibrary) {
        mKeyChain = keyChain;
        mNativeLibrary = nativeLibrary;
    }

    public boolean isAvailable() {
        try {
            mNativeLibrary.ensureCryptoLoaded();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Writes the IV at once; closing the returned stream writes the tag and closes the given one. */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = mKeyChain.getNewIV();
        Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher);
    }

    /** Reads the IV at once; reading the returned stream gives the plain text. */
    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = new byte[IV_LENGTH];
        new DataInputStream(cipherStream).readFully(iv);
        return new CipherInputStream(cipherStream, initCipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher initCipher(int mode, byte[] iv, Entity entity)
            throws CryptoInitializationException, KeyChainException {
        mNativeLibrary.ensureCryptoLoaded();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(mKeyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_LENGTH * 8, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException("Cannot set up " + TRANSFORMATION, e);
        }
    }
}
