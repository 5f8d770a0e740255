/*
 * Tests check the first launch of the launcher intent. That launch goes to HomeActivity, fills
 * Room's category and collection tables from the bundled JSON, and stores the app version and data
 * timestamp in EncryptedPrefs. A second launch must not import again. TestSupport.sql returns each
 * result row followed by ";", which the expected strings below follow.
 */
package com.drabevik.photoframe.controller.activity;

import static com.drabevik.photoframe.TestSupport.launch;
import static com.drabevik.photoframe.TestSupport.launcher;
import static com.drabevik.photoframe.TestSupport.sql;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.util.EncryptedPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's Splash imports the bundled JSON into Room once, then opens Home. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private SupportSQLiteDatabase db() {
        // Opens the writable database behind the AppDatabase singleton, so the test can delete
        // rows directly without the DAOs.
        return AppDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
    }

    @Test
    public void freshAppImportsBundledJsonAndOpensHome() {
        assertEquals(HomeActivity.class.getName(), launch(launcher()).getComponent().getClassName());

        // Each row reads "id title" followed by ';', giving five categories in id order.
        assertEquals("1 Garden Frames;2 Flower Beds;3 Orchard;4 Rose Arch;5 Hedge Path;",
                sql("SELECT id || ' ' || title FROM category ORDER BY id"));
        // A single COUNT row ends in ';', which is stripped before comparing with 7.
        assertEquals("7", sql("SELECT COUNT(*) FROM collection").replace(";", ""));
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(app);
        assertEquals(1, prefs.getInt("_key_app_version_"));
        assertEquals("2020-06-01 10:00:00", prefs.getString("_key_app_data_date_time_"));
    }

    @Test
    public void laterLaunchDoesNotImportAgain() {
        launch(launcher());
        // Both tables are emptied after the first import; if the second launch imported again, the
        // counts would be back to 5 and 7 instead of 0.
        db().execSQL("DELETE FROM category");
        db().execSQL("DELETE FROM collection");

        assertEquals(HomeActivity.class.getName(), launch(launcher()).getComponent().getClassName());
        assertEquals("0;", sql("SELECT COUNT(*) FROM category"));
        assertEquals("0;", sql("SELECT COUNT(*) FROM collection"));
    }
}
