package com.drabevik.photoframe.util;

import java.io.IOException;

/**
 * Part of the app's machinery for its hidden strings. The code's encoded strings are empty and,
 * by the project's rules, hidden strings are not decoded: every call fails.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * Always throws IOException: this build decodes no hidden string.
     */
    public static byte[] decode(String encoded) throws IOException {
        throw new IOException("Base64Codec decodes nothing: hidden strings are not decoded in this build");
    }
}
