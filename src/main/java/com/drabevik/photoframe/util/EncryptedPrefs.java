package com.drabevik.photoframe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The app's key-value store. Keys and string values are kept encoded: encrypt is plain Base64 of
 * the UTF-8 bytes (no key exists in the code, so none is used) and decrypt reverses it. putString
 * stores encrypt(value) under encrypt(key), so a raw read of preferences with encrypt(key) gives
 * a value that decrypt turns back into the original. Ints are stored as ints under encrypt(key).
 */
public final class EncryptedPrefs {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static EncryptedPrefs instance;

    /**
     * The backing preferences, one file named after the package. Read raw, its keys and string
     * values are still encoded.
     */
    public final SharedPreferences preferences;

    private final Context context;

    private EncryptedPrefs(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * One shared instance for the application context; it is built again only when a different
     * application context asks.
     */
    public static synchronized EncryptedPrefs getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new EncryptedPrefs(appContext);
        }
        return instance;
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes, e.g. "abc" gives "YWJj". Null stays null.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt, e.g. "YWJj" gives "abc". Null stays null; text that is not Base64 throws
     * IllegalArgumentException.
     */
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF_8);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(encrypt(key), encrypt(value)).apply();
    }

    /**
     * The decoded value, or "" when the key was never stored.
     */
    public String getString(String key) {
        return decrypt(preferences.getString(encrypt(key), ""));
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(encrypt(key), value).apply();
    }

    /**
     * The stored int, or 0 when the key was never stored.
     */
    public int getInt(String key) {
        return preferences.getInt(encrypt(key), 0);
    }
}
