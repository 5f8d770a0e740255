package com.drabevik.photoframe.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AppUtil.startSyncService when the application starts. Nothing in the app says what
 * it syncs, so each start only stops the service again; it does no work and cannot be bound.
 */
public class OASyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
