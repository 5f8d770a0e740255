/*
 * Implements CategoryDao on a RoomDatabase. The constructor prepares the two write paths once: an
 * insertion adapter whose bind fills the nine INSERT placeholders from a CategoryEntity, and a
 * shared UPDATE statement for settings. Each write runs its statement inside a transaction. Each
 * row-returning read acquires a pooled RoomSQLiteQuery, binds its argument and passes it to
 * query(), which turns every cursor row into a CategoryEntity. The two static JSON helpers are
 * package-visible so that CollectionDao_Impl stores settings in the same format.
 */
package com.drabevik.photoframe.model.room_db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.room_db.entity.CategoryEntity;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Written by hand in the shape of Room 2.2.5's generated DAO code (the annotation processor is
 * not used). The settings column holds the SettingsEntity as JSON, written and read through the
 * app's Gson. Every value reaches SQLite as a bound parameter.
 */
public final class CategoryDao_Impl implements CategoryDao {
    private final RoomDatabase __db;

    /**
     * Built once and reused by every insert; it compiles createQuery and fills the statement
     * through bind.
     */
    private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

    /**
     * One UPDATE statement shared by every updateSettings call; each acquire must be matched by a
     * release so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSettings;

    public CategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a primary_id of 0 into NULL, so SQLite assigns the row key.
                return "INSERT OR ABORT INTO `category` (`primary_id`,`id`,`parent_id`,`title`,`sort_weight`,`image_url`,`thumb`,`encrypted`,`settings`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
                // Placeholder numbers follow the column list in createQuery, from 1 for primary_id
                // to 9 for settings, so reordering those columns means renumbering every bind
                // here.
                stmt.bindLong(1, value.getPrimary_id());
                stmt.bindLong(2, value.getId());
                stmt.bindLong(3, value.getParent_id());
                // A null string needs bindNull, because bindString rejects null.
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                stmt.bindLong(5, value.getSort_weight());
                if (value.getImage_url() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImage_url());
                }
                // Booleans are stored as integers, true as 1 and false as 0.
                stmt.bindLong(7, value.isThumb() ? 1 : 0);
                stmt.bindLong(8, value.isEncrypted() ? 1 : 0);
                // A SettingsEntity becomes its JSON string; null settings give null, which binds
                // SQL NULL at placeholder 9.
                final String _tmp = settingsToJson(value.getSettings());
                if (_tmp == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp);
                }
            }
        };
        this.__preparedStmtOfUpdateSettings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE category SET settings = ? WHERE id = ?";
            }
        };
    }

    /**
     * A null settings object is stored as SQL NULL.
     */
    static String settingsToJson(SettingsEntity settings) {
        if (settings == null) {
            return null;
        }
        return GlobalApplication.getInstance().getGson().toJson(settings);
    }

    /**
     * SQL NULL reads back as a null settings object.
     */
    static SettingsEntity settingsFromJson(String json) {
        if (json == null) {
            return null;
        }
        // Malformed JSON in the column makes Gson throw JsonSyntaxException, which then surfaces
        // from the read that called this.
        return GlobalApplication.getInstance().getGson().fromJson(json, SettingsEntity.class);
    }

    @Override
    public void insert(final CategoryEntity categoryEntity) {
        // Room's check that this is not called inside a coroutine-based transaction; it throws if
        // it is.
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, for instance when INSERT OR ABORT hits a constraint,
        // setTransactionSuccessful is skipped and endTransaction rolls the row back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategoryEntity.insert(categoryEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateSettings(final SettingsEntity settings, final int id) {
        __db.assertNotSuspendingTransaction();
        // Values are bound before the transaction opens: updateSettings(s, 7) binds the JSON of s
        // to placeholder 1 and 7 to placeholder 2, then updates every category row whose id is 7.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSettings.acquire();
        final String _tmp = settingsToJson(settings);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        _stmt.bindLong(2, id);
        __db.beginTransaction();
        try {
            // The changed-row count is discarded, so an id that matches no row passes without
            // notice.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, even when the update throws, so the shared
            // statement is free for the next call.
            __preparedStmtOfUpdateSettings.release(_stmt);
        }
    }

    @Override
    public CategoryEntity getCategoryEntity(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        final List<CategoryEntity> _result = query(_statement);
        // LIMIT 1 leaves at most one element; an empty list, meaning no row with this id, becomes
        // null.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public int getCategorySize(final int parentId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM category WHERE parent_id = ?", 1);
        _statement.bindLong(1, parentId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even for a parent with no children, which then reads 0 from
            // that row; the else branch covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CategoryEntity> getCategoryEntities() {
        // Acquired with zero arguments because the SQL has no placeholder; rows with equal
        // sort_weight are ordered by primary_id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category ORDER BY sort_weight, primary_id", 0);
        return query(_statement);
    }

    @Override
    public List<CategoryEntity> getCategoryEntities(final int parentId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category WHERE parent_id = ? ORDER BY sort_weight, primary_id", 1);
        _statement.bindLong(1, parentId);
        return query(_statement);
    }

    /**
     * Runs a SELECT * on the category table and maps every row; the statement is released here.
     */
    private List<CategoryEntity> query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false keeps the cursor uncopied and null passes no cancellation signal, so rows are read
        // straight from the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfPrimaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSortWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_weight");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CategoryEntity _item = new CategoryEntity();
                _item.setPrimary_id(_cursor.getInt(_cursorIndexOfPrimaryId));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setParent_id(_cursor.getInt(_cursorIndexOfParentId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setSort_weight(_cursor.getInt(_cursorIndexOfSortWeight));
                _item.setImage_url(_cursor.getString(_cursorIndexOfImageUrl));
                // Any non-zero value reads back as true, matching the 1 or 0 that bind writes.
                _item.setThumb(_cursor.getInt(_cursorIndexOfThumb) != 0);
                _item.setEncrypted(_cursor.getInt(_cursorIndexOfEncrypted) != 0);
                _item.setSettings(settingsFromJson(_cursor.getString(_cursorIndexOfSettings)));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
