package com.drabevik.photoframe.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.util.EncryptedPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6, job 1: the launcher's Splash imports the bundled JSON into Room once, then opens Home. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** Starts the launcher activity and returns the activity it starts next. */
    static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        return shadowOf(splash).getNextStartedActivity();
    }

    private Intent launcher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SupportSQLiteDatabase db() {
        return AppDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
    }

    private String rows(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db().query(sql)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void freshAppImportsBundledJsonAndOpensHome() {
        assertEquals(HomeActivity.class.getName(), launch(launcher()).getComponent().getClassName());

        assertEquals("1 Garden Frames;2 Flower Beds;3 Orchard;4 Rose Arch;5 Hedge Path;",
                rows("SELECT id || ' ' || title FROM category ORDER BY id"));
        assertEquals("7", rows("SELECT COUNT(*) FROM collection").replace(";", ""));
        EncryptedPrefs prefs = EncryptedPrefs.getInstance(app);
        assertEquals(1, prefs.getInt("_key_app_version_"));
        assertEquals("2020-06-01 10:00:00", prefs.getString("_key_app_data_date_time_"));
    }

    @Test
    public void laterLaunchDoesNotImportAgain() {
        launch(launcher());
        db().execSQL("DELETE FROM category");
        db().execSQL("DELETE FROM collection");

        assertEquals(HomeActivity.class.getName(), launch(launcher()).getComponent().getClassName());
        assertEquals("0;", rows("SELECT COUNT(*) FROM category"));
        assertEquals("0;", rows("SELECT COUNT(*) FROM collection"));
    }
}
