/*
 * Holds one process-wide Room database that exposes the category and collection DAOs. getInstance
 * builds it on first use, and destroy drops the cached reference so that the next call builds a
 * fresh one.
 */
package com.drabevik.photoframe.model.room_db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.drabevik.photoframe.model.room_db.dao.CategoryDao;
import com.drabevik.photoframe.model.room_db.dao.CollectionDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract CategoryDao getCategoryDao();

    public abstract CollectionDao getCollectionDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // The application package name becomes the database file name. Using the application
            // context keeps the cached instance from holding on to an activity.
            String name = context.getApplicationContext().getPackageName();
            if (name == null || name.trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, name);
            INSTANCE = builder.build();
        }
        return INSTANCE;
    }

    public static void destroy() {
        INSTANCE = null;
    }
}
