/*
 * Base for the background tasks. It keeps a concurrent set of listeners that results are delivered
 * to, and gives subclasses the application's EncryptedPrefs instance and Gson from
 * GlobalApplication.
 */
package com.drabevik.photoframe.model;

import com.google.gson.Gson;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.util.EncryptedPrefs;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ObservableTask<ListenerType> {
    /**
     * Backed by a ConcurrentHashMap, so worker threads can iterate while listeners are registered
     * or removed without ConcurrentModificationException. Adding the same listener twice keeps one
     * entry.
     */
    private Set<ListenerType> mListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<ListenerType, Boolean>(1));

    protected EncryptedPrefs getAppSharedUtil() {
        return EncryptedPrefs.getInstance(GlobalApplication.getInstance());
    }

    protected Gson getGson() {
        return GlobalApplication.getInstance().getGson();
    }

    /**
     * A read-only view, not a copy, so it reflects later register and unregister calls.
     */
    public Set<ListenerType> getListeners() {
        return Collections.unmodifiableSet(mListeners);
    }

    public void registerListener(ListenerType listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(ListenerType listener) {
        mListeners.remove(listener);
    }
}
