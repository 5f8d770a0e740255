/*
 * Imports the app's category and collection catalogue from a JSON string into the Room database on
 * a background thread, then tells listeners it has finished. parseJson starts a thread that runs
 * parseJsonInThread. That method first reads the text as plain JSON and, if that fails, decrypts
 * it and reads it again. Data is written only when no import is recorded yet, the data date
 * differs from the saved one and at least one category is present. After writing, a version flag
 * and the date are saved. Each early return and the normal end post onJsonParsingFinished to every
 * listener.
 */
package com.drabevik.photoframe.model;

import android.os.Handler;

import com.drabevik.photoframe.model.room_db.dao.CategoryDao;
import com.drabevik.photoframe.model.room_db.dao.CollectionDao;
import com.drabevik.photoframe.model.room_db.dao.JsonEntity;
import com.drabevik.photoframe.model.room_db.entity.CategoryEntity;
import com.drabevik.photoframe.model.room_db.entity.CollectionEntity;
import com.drabevik.photoframe.util.AesCipher;
import com.drabevik.photoframe.util.Base64Codec;
import com.drabevik.photoframe.util.EncryptedPrefs;
import com.drabevik.photoframe.util.XorCodec;

import java.util.List;

public class JsonParseTask extends AppDatabaseTask<JsonParseTask.Listener> {
    private Handler mHandler;

    public JsonParseTask(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Inserts only categories whose id is not yet stored, leaving existing rows unchanged. A
     * repeated id later in the list is skipped because its first copy is already inserted.
     */
    private void insertCategories(List<CategoryEntity> categories) {
        CategoryDao categoryDao = getAppDatabase().getCategoryDao();
        for (CategoryEntity category: categories) {
            if (categoryDao.getCategoryEntity(category.getId()) == null) {
                categoryDao.insert(category);
            }
        }
    }

    /**
     * Same insert-if-absent rule for collections, keyed on collection id.
     */
    private void insertCollections(List<CollectionEntity> collections) {
        CollectionDao collectionDao = getAppDatabase().getCollectionDao();
        for (CollectionEntity collection: collections) {
            if (collectionDao.getCollectionEntity(collection.getId()) == null) {
                collectionDao.insert(collection);
            }
        }
    }

    /**
     * synchronized, so overlapping parseJson threads on one task run one after another instead of
     * interleaving their checks and inserts.
     */
    private synchronized void parseJsonInThread(String json) {
        // A stored version of 1 means an import has already finished, so nothing is parsed.
        if (getAppSharedUtil().getInt("_key_app_version_") == 1) {
            for (final Listener listener: getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJsonParsingFinished();
                    }
                });
            }
            return;
        }

        JsonEntity rootObject;
        try {
            // first check unenc
            rootObject = getGson().fromJson(json, JsonEntity.class);
        } catch (Exception e) {
            // Gson throws on malformed text; a null root, as for empty input, takes the same
            // decryption route.
            rootObject = null;
        }
        if (rootObject == null) {
            // dec
            try {
                // Decrypts with AesCipher, using values built by XorCodec and Base64Codec, then
                // parses again. Any failure is swallowed and leaves rootObject null.
                json = AesCipher.decryptAes(json, XorCodec.decodeXorString("",  new String(Base64Codec.decode("")))
                                            + XorCodec.decodeXorString("",  new String(Base64Codec.decode(""))),
                                    XorCodec.decodeXorString("",  new String(Base64Codec.decode(""))
                                    )
                        );
                rootObject = getGson().fromJson(json, JsonEntity.class);
            } catch (Exception e) {
            }
        }
        // Neither the plain nor the decrypted text gave a root object, so the import is skipped.
        if (rootObject == null) {
            for (final Listener listener: getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJsonParsingFinished();
                    }
                });
            }
            return;
        }

        // The saved date is read straight from the preferences under the encrypted key name. "0"
        // is the default when nothing was saved and is compared as is; any other stored value is
        // decrypted first.
        String savedDataDate = getAppSharedUtil().preferences
                .getString(EncryptedPrefs.encrypt("_key_app_data_date_time_"), "0");

        if (!savedDataDate.equalsIgnoreCase("0")) {
            savedDataDate = EncryptedPrefs.decrypt(savedDataDate);
        }

        String updatedDataDate = rootObject.getDataDate();

        // A data date equal to the saved one means the database already holds this data.
        if (savedDataDate.equalsIgnoreCase(updatedDataDate)) {
            for (final Listener listener: getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJsonParsingFinished();
                    }
                });
            }
            return;
        }

        // A root with no categories writes nothing and leaves the version and date unset, so a
        // later call tries again.
        if (rootObject.getCategories().size() == 0) {
            for (final Listener listener: getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJsonParsingFinished();
                    }
                });
            }
            return;
        }

        // Categories are inserted before collections.
        insertCategories(rootObject.getCategories());
        insertCollections(rootObject.getCollections());

        // The flag and date are stored only after both inserts, so an exception while inserting
        // leaves them unset.
        getAppSharedUtil().putInt("_key_app_version_", 1);
        getAppSharedUtil().putString("_key_app_data_date_time_", updatedDataDate);

        for (final Listener listener: getListeners()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onJsonParsingFinished();
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Returns at once; each call runs on a new plain thread.
     */
    public void parseJson(final String inputString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseJsonInThread(inputString);
            }
        }).start();
    }

    /**
     * Carries no result and is sent whether or not anything was imported.
     */
    public interface Listener {
        void onJsonParsingFinished();
    }
}
