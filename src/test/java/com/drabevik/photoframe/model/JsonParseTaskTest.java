package com.drabevik.photoframe.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.util.EncryptedPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: the checks JsonParseTask makes before it imports a JSON into Room. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTaskTest {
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

    /** Runs the task as SplashActivity does and waits for its listener. */
    private void parse(String json) {
        boolean[] finished = {false};
        JsonParseTask task = new JsonParseTask(new Handler(Looper.getMainLooper()));
        task.registerListener(() -> finished[0] = true);
        task.parseJson(json);
        TestSupport.idleUntil(() -> finished[0], 10000);
    }

    private int count(String table) {
        try (Cursor c = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void sameDataDateSkipsTheImport() {
        prefs.putString(DATE_KEY, "2021-03-04 05:06:07");
        parse(String.format(JSON, "2021-03-04 05:06:07", ONE_CATEGORY));
        assertEquals(0, count("category"));
        assertEquals(0, prefs.getInt("_key_app_version_"));

        prefs.putString(DATE_KEY, "2021-01-01 00:00:00");
        parse(String.format(JSON, "2021-03-04 05:06:07", ONE_CATEGORY));
        assertEquals(1, count("category"));
        assertEquals(1, count("collection"));
        assertEquals("2021-03-04 05:06:07", prefs.getString(DATE_KEY));
    }

    @Test
    public void emptyCategoriesImportNothing() {
        parse(String.format(JSON, "2021-03-04 05:06:07", "[]"));
        assertEquals(0, count("category"));
        assertEquals(0, count("collection"));
        assertEquals(0, prefs.getInt("_key_app_version_"));
        assertEquals("0", prefs.preferences.getString(EncryptedPrefs.encrypt(DATE_KEY), "0"));
    }
}
