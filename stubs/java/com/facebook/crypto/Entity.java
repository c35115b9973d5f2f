// Stand-in for Conceal's com.facebook.crypto.Entity
// (the real library's cipher is native and can't load on the JVM).
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Names what a stream holds. The name is bound to the cipher text as associated data, so a
 * stream only decrypts under the same name it was encrypted with.
 */
public class Entity {

    private final String mName;

    public Entity(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Entity name must not be null");
        }
        mName = name;
    }

    public byte[] getBytes() {
        return mName.getBytes(StandardCharsets.UTF_8);
    }
}
