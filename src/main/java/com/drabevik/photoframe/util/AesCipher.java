package com.drabevik.photoframe.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the app's machinery for its encrypted content (the bundled JSON and encrypted frame
 * images). The code's keys are empty and, by the project's rules, hidden content is not
 * decrypted: every call fails. Plain JSON and unencrypted frames do not come through here.
 */
public final class AesCipher {

    private AesCipher() {
    }

    /**
     * Always throws IOException: this build decrypts no text.
     */
    public static String decryptAes(String encrypted, String keyPrefix, String keySuffix) throws IOException {
        throw new IOException("AesCipher decrypts nothing: encrypted content is not decoded in this build");
    }

    /**
     * Always throws IOException: this build decrypts no stream. The stream is left to the caller.
     */
    public static InputStream decryptStream(InputStream encrypted, String keyPrefix, String keySuffix) throws IOException {
        throw new IOException("AesCipher decrypts nothing: encrypted content is not decoded in this build");
    }
}
