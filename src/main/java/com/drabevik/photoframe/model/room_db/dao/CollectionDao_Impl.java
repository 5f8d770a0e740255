/*
 * Implements CollectionDao on a RoomDatabase, along the same path as the category DAO. The
 * constructor builds an insertion adapter for the eight INSERT placeholders and a shared settings
 * UPDATE statement. Writes run inside a transaction, and reads acquire a pooled RoomSQLiteQuery
 * that query() maps row by row into CollectionEntity objects before releasing it. Settings go to
 * and from JSON through CategoryDao_Impl's static helpers, so both tables hold the same format. A
 * collection is tied to its category only by the category_id bound on insert, which the count and
 * list queries filter on.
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

import com.drabevik.photoframe.model.room_db.entity.CollectionEntity;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Written by hand in the shape of Room 2.2.5's generated DAO code, like CategoryDao_Impl, whose
 * settings JSON conversion it shares. Every value reaches SQLite as a bound parameter.
 */
public final class CollectionDao_Impl implements CollectionDao {
    private final RoomDatabase __db;

    /**
     * Created once and reused on every insert; it compiles createQuery and fills the statement
     * through bind.
     */
    private final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity;

    /**
     * Shared UPDATE statement; every acquire in updateSettings is matched by a release in its
     * finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSettings;

    public CollectionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCollectionEntity = new EntityInsertionAdapter<CollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a primary_id of 0 into NULL, so SQLite assigns the row key.
                return "INSERT OR ABORT INTO `collection` (`primary_id`,`id`,`category_id`,`title`,`image_url`,`thumb`,`encrypted`,`settings`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                // Placeholders follow the column list of createQuery, from 1 for primary_id to 8
                // for settings; with no sort_weight column, image_url is at 5 here, where the
                // category insert has it at 6.
                stmt.bindLong(1, value.getPrimary_id());
                stmt.bindLong(2, value.getId());
                // getCollectionSize and getCollectionEntities filter on this value.
                stmt.bindLong(3, value.getCategory_id());
                // bindNull for a null title, because bindString does not accept null.
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                if (value.getImage_url() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImage_url());
                }
                // true is written as 1 and false as 0; query() reads any non-zero value as true.
                stmt.bindLong(6, value.isThumb() ? 1 : 0);
                stmt.bindLong(7, value.isEncrypted() ? 1 : 0);
                // getSettings never returns null here: it substitutes unlocked settings.
                final String _tmp = CategoryDao_Impl.settingsToJson(value.getSettings());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
            }
        };
        this.__preparedStmtOfUpdateSettings = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE collection SET settings = ? WHERE id = ?";
            }
        };
    }

    @Override
    public void insert(final CollectionEntity collectionEntity) {
        // Throws if called inside a coroutine-based transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A constraint failure under INSERT OR ABORT throws here, skips
            // setTransactionSuccessful, and endTransaction then rolls back.
            __insertionAdapterOfCollectionEntity.insert(collectionEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateSettings(final SettingsEntity settings, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSettings.acquire();
        // The shared helper turns null settings into SQL NULL: updateSettings(null, 4) clears the
        // settings of every collection row whose id is 4.
        final String _tmp = CategoryDao_Impl.settingsToJson(settings);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        _stmt.bindLong(2, id);
        __db.beginTransaction();
        try {
            // The changed-row count is discarded; an unmatched id changes nothing and reports
            // nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, even when the update fails, so the shared statement
            // can be handed out again.
            __preparedStmtOfUpdateSettings.release(_stmt);
        }
    }

    @Override
    public CollectionEntity getCollectionEntity(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collection WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        final List<CollectionEntity> _result = query(_statement);
        // An empty result, meaning no collection with this id, is returned as null.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public int getCollectionSize(final int categoryId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM collection WHERE category_id = ?", 1);
        _statement.bindLong(1, categoryId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even for a category with no collections, read there as 0;
            // the else branch covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query goes back to Room's pool.
            _statement.release();
        }
    }

    @Override
    public List<CollectionEntity> getCollectionEntities(final int categoryId) {
        // Ordering by primary_id returns rows in the order of their keys, which SQLite assigns for
        // rows inserted with 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collection WHERE category_id = ? ORDER BY primary_id", 1);
        _statement.bindLong(1, categoryId);
        return query(_statement);
    }

    /**
     * Runs a SELECT * on the collection table and maps every row; the statement is released here.
     */
    private List<CollectionEntity> query(final RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false keeps the cursor uncopied and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved once by column name; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfPrimaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
            final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
            // Presized from the cursor's row count, so adding the rows never grows the list.
            final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectionEntity _item = new CollectionEntity();
                _item.setPrimary_id(_cursor.getInt(_cursorIndexOfPrimaryId));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setCategory_id(_cursor.getInt(_cursorIndexOfCategoryId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setImage_url(_cursor.getString(_cursorIndexOfImageUrl));
                _item.setThumb(_cursor.getInt(_cursorIndexOfThumb) != 0);
                _item.setEncrypted(_cursor.getInt(_cursorIndexOfEncrypted) != 0);
                // A NULL settings column hands null to setSettings.
                _item.setSettings(CategoryDao_Impl.settingsFromJson(_cursor.getString(_cursorIndexOfSettings)));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
