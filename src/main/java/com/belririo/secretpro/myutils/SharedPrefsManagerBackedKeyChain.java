package com.belririo.secretpro.myutils;

import android.content.Context;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Key chain for the vault files. The AES-256 key is the SHA-256 of the key material shipped in
 * assets (files/skey.txt followed by files/iv.txt, surrounding white space dropped), so every
 * install derives the same key and files restored from the cloud decrypt anywhere. Every stream
 * gets a fresh random IV.
 */
public class SharedPrefsManagerBackedKeyChain implements KeyChain {

    private static final String TAG = "SharedPrefsManagerBackedKeyChain";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final Context mContext;

    public SharedPrefsManagerBackedKeyChain(Context context) {
        mContext = context;
    }

    @Override
    public byte[] getCipherKey() throws KeyChainException {
        if ((isEmpty(MyAppUtility.sKey) || isEmpty(MyAppUtility.iV)) && mContext != null) {
            MyAppUtility.loadKeyData(mContext);
            MyAppUtility.loadIvData(mContext);
        }
        byte[] keyData = trim(MyAppUtility.sKey);
        byte[] ivData = trim(MyAppUtility.iV);
        if (isEmpty(keyData) || isEmpty(ivData)) {
            SBLogs.e(TAG, "getCipherKey: key material not loaded");
            throw new KeyChainException("Key material (files/skey.txt, files/iv.txt) not loaded");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(keyData);
            digest.update(ivData);
            return digest.digest();
        } catch (Exception e) {
            throw new KeyChainException("Cannot derive the cipher key", e);
        }
    }

    @Override
    public byte[] getNewIV() throws KeyChainException {
        byte[] iv = new byte[Crypto.IV_LENGTH];
        SECURE_RANDOM.nextBytes(iv);
        return iv;
    }

    private static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    private static byte[] trim(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.ISO_8859_1).trim().getBytes(StandardCharsets.ISO_8859_1);
    }
}
