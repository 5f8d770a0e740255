/*
 * Gives observable tasks access to the AppDatabase, fetched from AppDatabase.getInstance with the
 * application object on each call.
 */
package com.drabevik.photoframe.model;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.room_db.AppDatabase;

public class AppDatabaseTask<ListenerType> extends ObservableTask<ListenerType> {
    protected AppDatabase getAppDatabase() {
        return AppDatabase.getInstance(GlobalApplication.getInstance());
    }
}
