/*
 * Exercises CategoryDao and CollectionDao against the singleton AppDatabase. Each test inserts
 * rows built by the category and collection helpers, then reads them back by id, counts and lists
 * them by parent, and checks the settings column. Every DAO call goes through TestSupport.offMain,
 * which runs the lambda off the main thread and returns its result. The one raw check uses
 * TestSupport.sql, whose result text ends each row's value with a semicolon, as in "1;".
 */
package com.drabevik.photoframe.model.room_db;

import static com.drabevik.photoframe.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.model.room_db.dao.CategoryDao;
import com.drabevik.photoframe.model.room_db.dao.CollectionDao;
import com.drabevik.photoframe.model.room_db.entity.CategoryEntity;
import com.drabevik.photoframe.model.room_db.entity.CollectionEntity;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written DAOs' queries on the tables AppDatabase_Impl creates. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    /**
     * Fetched again for each test instance, after the previous test's tearDown has run
     * resetStatics.
     */
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    private final CategoryDao categories = db.getCategoryDao();
    private final CollectionDao collections = db.getCollectionDao();

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    private static CategoryEntity category(int id, int parentId, int sortWeight, String title) {
        CategoryEntity c = new CategoryEntity();
        c.setId(id);
        c.setParent_id(parentId);
        c.setSort_weight(sortWeight);
        c.setTitle(title);
        c.setImage_url("assets://thumbs/" + title + ".png");
        c.setThumb(true);
        return c;
    }

    /**
     * Helper collections are marked encrypted, and their thumb flag and settings are left at their
     * defaults.
     */
    private static CollectionEntity collection(int id, int categoryId, String title) {
        CollectionEntity c = new CollectionEntity();
        c.setId(id);
        c.setCategory_id(categoryId);
        c.setTitle(title);
        c.setEncrypted(true);
        return c;
    }

    /**
     * Joins the titles in list order with single spaces, so each assertion also checks the order
     * the query returned. Any row that is not a CategoryEntity is cast to CollectionEntity.
     */
    private static String titles(List<?> rows) {
        StringBuilder out = new StringBuilder();
        for (Object row : rows) {
            out.append(row instanceof CategoryEntity ? ((CategoryEntity) row).getTitle()
                    : ((CollectionEntity) row).getTitle()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void categoryQueries() throws Exception {
        offMain(() -> {
            // Inserts two top-level categories (parent 0) with weights 2 and 1, and a child of 10
            // with weight 1.
            categories.insert(category(10, 0, 2, "Beds"));
            categories.insert(category(11, 0, 1, "Arch"));
            categories.insert(category(12, 10, 1, "Roses"));
            return null;
        });
        assertNull(offMain(() -> categories.getCategoryEntity(99)));
        CategoryEntity roses = offMain(() -> categories.getCategoryEntity(12));
        // The last three fields show encrypted left false by default and primary_id reading 3 for
        // this third insert.
        assertEquals("12 10 1 Roses assets://thumbs/Roses.png true false 3", roses.getId() + " "
                + roses.getParent_id() + " " + roses.getSort_weight() + " " + roses.getTitle() + " "
                + roses.getImage_url() + " " + roses.isThumb() + " " + roses.isEncrypted() + " "
                + roses.getPrimary_id());
        // Counts by parent id: two categories under 0 and one under 10.
        assertEquals(2, (int) offMain(() -> categories.getCategorySize(0)));
        assertEquals(1, (int) offMain(() -> categories.getCategorySize(10)));
        // Arch (weight 1), Roses (1), Beds (2): the whole table comes back by sort weight. The
        // Arch and Roses tie falls in both id and insert order.
        assertEquals("Arch Roses Beds", titles(offMain(() -> categories.getCategoryEntities())));
        // Filtered to parent 0, only Arch (weight 1) and Beds (2) remain, in that order.
        assertEquals("Arch Beds", titles(offMain(() -> categories.getCategoryEntities(0))));
        assertEquals("Roses", titles(offMain(() -> categories.getCategoryEntities(10))));
    }

    @Test
    public void collectionQueries() throws Exception {
        offMain(() -> {
            // Id 21 is inserted before id 20 under category 10, so the listing order below can be
            // told apart from id order.
            collections.insert(collection(21, 10, "Lawn"));
            collections.insert(collection(20, 10, "Hedge"));
            collections.insert(collection(22, 11, "Path"));
            return null;
        });
        assertNull(offMain(() -> collections.getCollectionEntity(99)));
        CollectionEntity lawn = offMain(() -> collections.getCollectionEntity(21));
        assertEquals("21 10 Lawn true false", lawn.getId() + " " + lawn.getCategory_id() + " "
                + lawn.getTitle() + " " + lawn.isEncrypted() + " " + lawn.isThumb());
        assertEquals(2, (int) offMain(() -> collections.getCollectionSize(10)));
        // Category 12 has no collections, so the count comes back as 0.
        assertEquals(0, (int) offMain(() -> collections.getCollectionSize(12)));
        // Lawn (id 21, inserted first) comes before Hedge (id 20), so this list is not in
        // ascending id order.
        assertEquals("Lawn Hedge", titles(offMain(() -> collections.getCollectionEntities(10))));
    }

    @Test
    public void settingsRoundTripAsJson() throws Exception {
        SettingsEntity locked = new SettingsEntity();
        locked.setLocked(true);
        locked.setEncrypted(true);
        CategoryEntity bare = category(31, 0, 1, "Bare");
        // This category's settings are nulled so that the test can check a null column reads back
        // as null.
        bare.setSettings(null);
        offMain(() -> {
            categories.insert(category(30, 0, 1, "Lawn"));
            categories.insert(bare);
            collections.insert(collection(40, 30, "Hedge"));
            collections.insert(collection(41, 30, "Path"));
            // updateSettings takes the settings object and the row id. Only rows 30 and 41 change.
            categories.updateSettings(locked, 30);
            collections.updateSettings(locked, 41);
            return null;
        });
        SettingsEntity lawn = offMain(() -> categories.getCategoryEntity(30)).getSettings();
        assertTrue(lawn.isLocked() && lawn.isEncrypted());
        assertNull(offMain(() -> categories.getCategoryEntity(31)).getSettings());
        SettingsEntity path = offMain(() -> collections.getCollectionEntity(41)).getSettings();
        assertTrue(path.isLocked() && path.isEncrypted());
        // Hedge was never updated, yet it reads back as a settings object with both flags false.
        SettingsEntity hedge = offMain(() -> collections.getCollectionEntity(40)).getSettings();
        assertTrue(!hedge.isLocked() && !hedge.isEncrypted());

        // the column holds the settings as the app's Gson writes them
        assertEquals("{\"is_locked\":true,\"is_encrypted\":true};",
                TestSupport.sql("SELECT settings FROM collection WHERE id = 41").replaceAll("\\s", ""));
    }
}
