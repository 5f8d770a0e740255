/*
 * Checks EncryptedPrefs against a raw read of its SharedPreferences. A value put under a plain key
 * lands under EncryptedPrefs.encrypt of that key, in a stored form that differs from the plain
 * value and that EncryptedPrefs.decrypt turns back into it, while getString with the plain key
 * returns the plain value.
 */
package com.drabevik.photoframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.drabevik.photoframe.TestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JsonParseTask reads the saved data date raw, as below, then decrypts it itself. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void rawReadOfAStoredStringDecryptsToTheValue() {
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(RuntimeEnvironment.getApplication());
        String key = EncryptedPrefs.encrypt("_key_app_data_date_time_");
        // Before anything is stored, the raw read falls back to its default "0".
        assertEquals("0", prefs.preferences.getString(key, "0"));

        prefs.putString("_key_app_data_date_time_", "2020-06-01 10:00:00");
        String raw = prefs.preferences.getString(key, "0");
        assertNotEquals("2020-06-01 10:00:00", raw);
        assertEquals("2020-06-01 10:00:00", EncryptedPrefs.decrypt(raw));
        assertEquals("2020-06-01 10:00:00", prefs.getString("_key_app_data_date_time_"));
    }
}
