/*
 * Feeds JSON payloads through TestSupport.importJson and checks what lands in the category and
 * collection tables and in EncryptedPrefs. An import runs only when the payload's data date
 * differs from the one stored under DATE_KEY. An empty category list or an unparseable payload
 * leaves both tables empty. In every test, the app version preference reading 0 is taken as the
 * sign that no import ran.
 */
package com.drabevik.photoframe.model;

import static com.drabevik.photoframe.TestSupport.sql;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.util.EncryptedPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks JsonParseTask makes before it imports a JSON into Room. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTaskTest {
    /**
     * The template has two %s slots, the data date and the categories array, and it always carries
     * one collection under category 1.
     */
    private static final String JSON = "{\"app_data_date_time\":\"%s\",\"categories\":%s,"
            + "\"collections\":[{\"id\":7,\"category_id\":1,\"title\":\"Lawn\"}]}";
    private static final String ONE_CATEGORY = "[{\"id\":1,\"parent_id\":0,\"title\":\"Garden\"}]";
    private static final String DATE_KEY = "_key_app_data_date_time_";

    private final Application app = RuntimeEnvironment.getApplication();
    private final EncryptedPrefs prefs = EncryptedPrefs.getInstance(app);

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void sameDataDateSkipsTheImport() {
        // The stored date equals the payload's date, so the import is skipped and nothing is
        // written.
        prefs.putString(DATE_KEY, "2021-03-04 05:06:07");
        TestSupport.importJson(String.format(JSON, "2021-03-04 05:06:07", ONE_CATEGORY));
        assertEquals("0;", sql("SELECT COUNT(*) FROM category"));
        assertEquals(0, prefs.getInt("_key_app_version_"));

        // An older stored date lets the same payload import, and the stored date is then replaced
        // with the payload's date.
        prefs.putString(DATE_KEY, "2021-01-01 00:00:00");
        TestSupport.importJson(String.format(JSON, "2021-03-04 05:06:07", ONE_CATEGORY));
        assertEquals("1;", sql("SELECT COUNT(*) FROM category"));
        assertEquals("1;", sql("SELECT COUNT(*) FROM collection"));
        assertEquals("2021-03-04 05:06:07", prefs.getString(DATE_KEY));
    }

    @Test
    public void emptyCategoriesImportNothing() {
        TestSupport.importJson(String.format(JSON, "2021-03-04 05:06:07", "[]"));
        assertEquals("0;", sql("SELECT COUNT(*) FROM category"));
        assertEquals("0;", sql("SELECT COUNT(*) FROM collection"));
        assertEquals(0, prefs.getInt("_key_app_version_"));
        // Reads the raw preference under the encrypted key with "0" as the default, so any date
        // written by an import would fail this check.
        assertEquals("0", prefs.preferences.getString(EncryptedPrefs.encrypt(DATE_KEY), "0"));
    }

    @Test
    public void corruptPayloadFinishesWithoutImport() {
        // a truncated download and an empty one: neither plain JSON nor decryptable
        TestSupport.importJson("{\"app_data_date_time\":\"2021-03-04 05:06:07\",\"categories\":[{\"id\":1,");
        // An empty payload is the second case. Both calls must return without writing any rows.
        TestSupport.importJson("");
        assertEquals("0;", sql("SELECT COUNT(*) FROM category"));
        assertEquals(0, prefs.getInt("_key_app_version_"));
    }
}
