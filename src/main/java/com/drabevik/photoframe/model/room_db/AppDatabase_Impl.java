/*
 * Implements AppDatabase on Room's runtime for two tables, category and collection, at schema
 * version 1. createOpenHelper gives Room a delegate that creates, drops and validates those tables
 * and records the schema identity in room_master_table. Room calls that delegate when the file is
 * opened. The two DAO getters each build their implementation once, on demand, around this
 * database object. clearAllTables empties both tables and compacts the file.
 */
package com.drabevik.photoframe.model.room_db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.drabevik.photoframe.model.room_db.dao.CategoryDao;
import com.drabevik.photoframe.model.room_db.dao.CategoryDao_Impl;
import com.drabevik.photoframe.model.room_db.dao.CollectionDao;
import com.drabevik.photoframe.model.room_db.dao.CollectionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so that threads reading through the unsynchronized fast path see a DAO that was
     * fully built inside the synchronized block.
     */
    private volatile CategoryDao _categoryDao;

    private volatile CollectionDao _collectionDao;

    public final void clearAllTables() {
        // Room throws here when called on the main thread, because the deletes would block the UI.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs run in one transaction, so if one fails, neither table is emptied.
            super.beginTransaction();
            db.execSQL("DELETE FROM `category`");
            db.execSQL("DELETE FROM `collection`");
            super.setTransactionSuccessful();
        } finally {
            // Runs after success or failure. It ends the transaction, rolling back unless it was
            // marked successful, and forces a full WAL checkpoint. It runs VACUUM only when no
            // outer transaction is open, since SQLite refuses VACUUM inside a transaction.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction())
                db.execSQL("VACUUM");
        }
    }

    public final InvalidationTracker createInvalidationTracker() {
        // Names the tables watched for changes, so observers of either table are notified when it
        // is written through Room.
        return new InvalidationTracker(this, "category", "collection");
    }

    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; Room compares it with the version stored in the file to
        // choose between create, migrate and plain open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase db) {
                // These column definitions must stay identical to the ones in validateMigration,
                // or every migrated database fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`primary_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `title` TEXT, `sort_weight` INTEGER NOT NULL, `image_url` TEXT, `thumb` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `settings` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`primary_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `title` TEXT, `image_url` TEXT, `thumb` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `settings` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity string that is passed to RoomOpenHelper below; Room
                // checks it on later opens to detect a schema change made without a version bump.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3936376c4dbf449ebda65e18b19ae294\")");
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `category`");
                db.execSQL("DROP TABLE IF EXISTS `collection`");
            }

            public void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++)
                        AppDatabase_Impl.this.mCallbacks.get(i);
                }
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open handle for Room and starts change tracking on it.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++)
                        AppDatabase_Impl.this.mCallbacks.get(i);
                }
            }

            // Builds the schema this code expects and compares it with what TableInfo.read finds
            // in the file after a migration. Any difference in columns, types, nullability,
            // primary key, foreign keys or indices throws IllegalStateException with both
            // descriptions.
            public void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> categoryColumns = new HashMap<>(9);
                // The arguments are name, SQL type, not-null flag and position in the primary key.
                // Only primary_id has position 1; 0 marks a column that is not part of the key.
                categoryColumns.put("primary_id", new TableInfo.Column("primary_id", "INTEGER", true, 1));
                categoryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                categoryColumns.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0));
                categoryColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                categoryColumns.put("sort_weight", new TableInfo.Column("sort_weight", "INTEGER", true, 0));
                categoryColumns.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
                categoryColumns.put("thumb", new TableInfo.Column("thumb", "INTEGER", true, 0));
                categoryColumns.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0));
                categoryColumns.put("settings", new TableInfo.Column("settings", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> categoryForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> categoryIndices = new HashSet<>(0);
                TableInfo _existingCategory = new TableInfo("category", categoryColumns, categoryForeignKeys, categoryIndices);
                TableInfo _foundCategory = TableInfo.read(db, "category");
                if (!_existingCategory.equals(_foundCategory))
                    throw new IllegalStateException("Migration didn't properly handle category(com.drabevik.photoframe.model.room_db.entity.CategoryEntity).\n Expected:\n" + _existingCategory + "\n Found:\n" + _foundCategory);
                HashMap<String, TableInfo.Column> collectionColumns = new HashMap<>(8);
                collectionColumns.put("primary_id", new TableInfo.Column("primary_id", "INTEGER", true, 1));
                collectionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                collectionColumns.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
                collectionColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                collectionColumns.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
                collectionColumns.put("thumb", new TableInfo.Column("thumb", "INTEGER", true, 0));
                collectionColumns.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0));
                collectionColumns.put("settings", new TableInfo.Column("settings", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> collectionForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> collectionIndices = new HashSet<>(0);
                TableInfo _existingCollection = new TableInfo("collection", collectionColumns, collectionForeignKeys, collectionIndices);
                TableInfo _foundCollection = TableInfo.read(db, "collection");
                if (!_existingCollection.equals(_foundCollection))
                    throw new IllegalStateException("Migration didn't properly handle collection(com.drabevik.photoframe.model.room_db.entity.CollectionEntity).\n Expected:\n" + _existingCollection + "\n Found:\n" + _foundCollection);
            }
        }, "3936376c4dbf449ebda65e18b19ae294", "075e25817852084e8dd824b2eed21b82");
        // Wraps the Room helper as the callback of a SQLite open helper built by the configured
        // factory under the configured file name.
        Context context = configuration.context;
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration config = builder.build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    /**
     * Double-checked lazy creation: the unlocked read returns an existing DAO cheaply, and the
     * second check under the lock stops two threads from each creating one.
     */
    public final CategoryDao getCategoryDao() {
        if (this._categoryDao != null)
            return this._categoryDao;
        synchronized (this) {
            if (this._categoryDao == null)
                this._categoryDao = new CategoryDao_Impl(this);
            return this._categoryDao;
        }
    }

    /**
     * Same pattern as getCategoryDao, backed by _collectionDao.
     */
    public final CollectionDao getCollectionDao() {
        if (this._collectionDao != null)
            return this._collectionDao;
        synchronized (this) {
            if (this._collectionDao == null)
                this._collectionDao = new CollectionDao_Impl(this);
            return this._collectionDao;
        }
    }
}
