// Stand-in for Conceal's com.facebook.crypto.Crypto: the real one encrypts through a native
// library that can't load on the JVM (isAvailable() false there). This one does real
// authenticated encryption with javax.crypto AES-GCM.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts streams with AES-GCM.
 * <p>
 * Stream format: the IV ({@link #IV_LENGTH} bytes, fresh and random for every stream), then the
 * GCM cipher text with its {@link #TAG_LENGTH}-byte tag at the end. The entity's name is the
 * associated data. Decrypted bytes are handed out only after the tag has been checked; a wrong
 * key, a wrong entity or any changed byte makes reading fail with an IOException.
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

    /**
     * Writes the IV to the stream at once; what is written to the returned stream is encrypted.
     * Closing the returned stream writes the tag and closes the given stream.
     */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        mNativeLibrary.ensureCryptoLoaded();
        byte[] iv = mKeyChain.getNewIV();
        if (iv == null || iv.length != IV_LENGTH) {
            throw new KeyChainException("IV must be " + IV_LENGTH + " bytes");
        }
        Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(iv);
        return new GcmOutputStream(cipherStream, cipher);
    }

    /**
     * Reads the IV from the stream at once; reading the returned stream gives the plain text.
     */
    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        mNativeLibrary.ensureCryptoLoaded();
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < IV_LENGTH) {
            int n = cipherStream.read(iv, read, IV_LENGTH - read);
            if (n == -1) {
                throw new IOException("Stream too short for an encrypted header");
            }
            read += n;
        }
        Cipher cipher = initCipher(Cipher.DECRYPT_MODE, iv, entity);
        return new GcmInputStream(cipherStream, cipher);
    }

    private Cipher initCipher(int mode, byte[] iv, Entity entity)
            throws CryptoInitializationException, KeyChainException {
        byte[] key = mKeyChain.getCipherKey();
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            throw new KeyChainException("Cipher key must be 16, 24 or 32 bytes");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH * 8, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException("Cannot set up " + TRANSFORMATION, e);
        }
    }

    private static final class GcmOutputStream extends FilterOutputStream {
        private final Cipher mCipher;
        private boolean mClosed;

        GcmOutputStream(OutputStream out, Cipher cipher) {
            super(out);
            mCipher = cipher;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (mClosed) {
                throw new IOException("Stream closed");
            }
            byte[] output = mCipher.update(b, off, len);
            if (output != null && output.length > 0) {
                out.write(output);
            }
        }

        @Override
        public void close() throws IOException {
            if (mClosed) {
                return;
            }
            mClosed = true;
            try {
                out.write(mCipher.doFinal());
                out.flush();
            } catch (GeneralSecurityException e) {
                throw new IOException("Encryption failed", e);
            } finally {
                out.close();
            }
        }
    }

    private static final class GcmInputStream extends FilterInputStream {
        private final Cipher mCipher;
        private final byte[] mBuffer = new byte[8192];
        private byte[] mPending;
        private int mPos;
        private boolean mEnd;

        GcmInputStream(InputStream in, Cipher cipher) {
            super(in);
            mCipher = cipher;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n == -1 ? -1 : (one[0] & 0xff);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (mPending == null || mPos >= mPending.length) {
                if (mEnd) {
                    return -1;
                }
                fill();
            }
            int n = Math.min(len, mPending.length - mPos);
            System.arraycopy(mPending, mPos, b, off, n);
            mPos += n;
            return n;
        }

        private void fill() throws IOException {
            int n = in.read(mBuffer);
            mPos = 0;
            if (n == -1) {
                mEnd = true;
                try {
                    mPending = mCipher.doFinal();
                } catch (AEADBadTagException e) {
                    throw new IOException("Authentication failed: wrong key, wrong entity or changed data", e);
                } catch (GeneralSecurityException e) {
                    throw new IOException("Decryption failed", e);
                }
            } else {
                mPending = mCipher.update(mBuffer, 0, n);
            }
        }

        @Override
        public long skip(long n) throws IOException {
            long skipped = 0;
            byte[] scratch = new byte[1024];
            while (skipped < n) {
                int r = read(scratch, 0, (int) Math.min(scratch.length, n - skipped));
                if (r == -1) {
                    break;
                }
                skipped += r;
            }
            return skipped;
        }

        @Override
        public int available() {
            return mPending == null ? 0 : mPending.length - mPos;
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public synchronized void mark(int readlimit) {
        }

        @Override
        public synchronized void reset() throws IOException {
            throw new IOException("mark/reset not supported");
        }
    }
}
