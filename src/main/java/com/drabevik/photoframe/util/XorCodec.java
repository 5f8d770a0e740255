package com.drabevik.photoframe.util;

import java.io.IOException;

/**
 * Part of the app's machinery for its hidden strings. The code's keys are empty and, by the
 * project's rules, hidden strings are not decoded: every call fails.
 */
public final class XorCodec {

    private XorCodec() {
    }

    /**
     * Always throws IOException: this build decodes no hidden string.
     */
    public static String decodeXorString(String encoded, String key) throws IOException {
        throw new IOException("XorCodec decodes nothing: hidden strings are not decoded in this build");
    }
}
