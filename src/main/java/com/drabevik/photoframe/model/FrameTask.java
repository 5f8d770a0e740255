/*
 * Turns category and collection rows from the app database into Frame lists on short-lived
 * background threads. loadFrames drills one level into a category and posts the child list to
 * every listener through the Handler given to the constructor; when nothing lies below, it posts a
 * click event instead. loadFramesForFrameEditingActivity instead stores its list in volatile
 * fields that callers poll through isFrameItemListLoadedForFrameEditing and getCurrentItem. The
 * database methods are synchronized on this, so loads and settings writes started from separate
 * threads run one at a time.
 */
package com.drabevik.photoframe.model;

import android.os.Handler;

import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.room_db.AppDatabase;
import com.drabevik.photoframe.model.room_db.entity.CategoryEntity;
import com.drabevik.photoframe.model.room_db.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

public class FrameTask extends AppDatabaseTask<FrameTask.Listener> {
    /**
     * Listener callbacks are posted here, so they run on this handler's looper thread rather than
     * on the database thread.
     */
    private Handler mHandler;
    /**
     * Written after mCurrentItem. Because both fields are volatile, a reader that sees true also
     * sees the finished list.
     */
    private volatile boolean frameEditingItemsLoaded = false;
    private volatile List<Frame> mCurrentItem;

    public FrameTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * A category frame is editable only when the database holds no child categories and no
     * collections under its id, which costs two count queries per entity. Null or empty input
     * yields an empty list.
     */
    private List<Frame> getFrameListFromCategoryEntities(List<CategoryEntity> categoryEntities) {
        List<Frame> list = new ArrayList<>();
        if (categoryEntities != null && categoryEntities.size() != 0) {
            for (CategoryEntity categoryEntity : categoryEntities) {
                Frame frame = new Frame();
                frame.setPrimaryId(categoryEntity.getPrimary_id());
                frame.setId(categoryEntity.getId());
                frame.setParentId(categoryEntity.getParent_id());
                frame.setImageUrl(categoryEntity.getImage_url());
                frame.setThumb(categoryEntity.isThumb());
                frame.setSettings(categoryEntity.getSettings());
                frame.setEditable(getAppDatabase().getCategoryDao().getCategorySize(categoryEntity.getId()) == 0
                        && getAppDatabase().getCollectionDao().getCollectionSize(categoryEntity.getId()) == 0);
                frame.setType(Frame.TYPE_FRAME);
                frame.setEncrypted(categoryEntity.isEncrypted());
                list.add(frame);
            }
        }
        return list;
    }

    /**
     * Collection frames are always editable and carry their category id rather than a parent id.
     */
    private List<Frame> getFrameListFromCollectionEntities(List<CollectionEntity> collectionEntities) {
        List<Frame> list = new ArrayList<>();
        if (collectionEntities != null && collectionEntities.size() != 0) {
            for (CollectionEntity collectionEntity : collectionEntities) {
                Frame frame = new Frame();
                frame.setPrimaryId(collectionEntity.getPrimary_id());
                frame.setId(collectionEntity.getId());
                frame.setCategoryId(collectionEntity.getCategory_id());
                frame.setImageUrl(collectionEntity.getImage_url());
                frame.setThumb(collectionEntity.isThumb());
                frame.setSettings(collectionEntity.getSettings());
                frame.setEditable(true);
                frame.setType(Frame.TYPE_FRAME);
                frame.setEncrypted(collectionEntity.isEncrypted());
                list.add(frame);
            }
        }
        return list;
    }

    private synchronized void loadFramesForFrameEditingFromDB(Frame parentFrame) {
        // Reset before querying so pollers see not-loaded while this runs. The early return below,
        // taken for an empty category table, leaves the flag false and the list null.
        frameEditingItemsLoaded = false;
        mCurrentItem = null;
        AppDatabase appDatabase = getAppDatabase();
        List<Frame> items;
        if (parentFrame.isCategoryEntity()) {
            List<CategoryEntity> categoryEntities = appDatabase.getCategoryDao().getCategoryEntities();
            if (categoryEntities == null || categoryEntities.size() == 0) {
                return;
            }
            List<CategoryEntity> list = new ArrayList<>();
            // Keeps only categories with no collections, so each returned frame is a leaf
            // category.
            for (CategoryEntity categoryEntity : categoryEntities) {
                if (appDatabase.getCollectionDao().getCollectionSize(categoryEntity.getId()) == 0) {
                    list.add(categoryEntity);
                }
            }
            items = getFrameListFromCategoryEntities(list);
        } else {
            List<CollectionEntity> collectionEntities = appDatabase.getCollectionDao().getCollectionEntities(parentFrame.getCategoryId());
            items = getFrameListFromCollectionEntities(collectionEntities);
        }
        mCurrentItem = items;
        frameEditingItemsLoaded = true;
    }

    /**
     * Child categories take priority over collections. If the parent has child categories, those
     * are posted; otherwise its collections are. With neither, or when the parent is not a
     * category, listeners get onFrameCollectionItemClicked with the parent frame.
     */
    private synchronized void loadFramesFromDB(final Frame parentFrame, int position) {
        List<Frame> items;
        AppDatabase appDatabase = getAppDatabase();
        if (parentFrame.isCategoryEntity()) {
            List<CategoryEntity> categoryEntities = appDatabase.getCategoryDao().getCategoryEntities(parentFrame.getId());
            //If category entity list is not empty
            if (categoryEntities != null && categoryEntities.size() != 0) {
                items = getFrameListFromCategoryEntities(categoryEntities);
                pushFrameListToUI(items);
                return;
            }
            ///If category entity list is empty
            CategoryEntity categoryEntity = appDatabase.getCategoryDao().getCategoryEntity(parentFrame.getId());
            List<CollectionEntity> collectionEntities = appDatabase.getCollectionDao().getCollectionEntities(categoryEntity.getId());
            //If collection entity list is not empty
            if (collectionEntities != null && collectionEntities.size() != 0) {
                items = getFrameListFromCollectionEntities(collectionEntities);
                pushFrameListToUI(items);
                return;
            }
            //If collection entity list is empty
            for (final Listener listener : getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFrameCollectionItemClicked(parentFrame);
                    }
                });
            }
        } else {
            for (final Listener listener : getListeners()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFrameCollectionItemClicked(parentFrame);
                    }
                });
            }
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Posts one runnable per listener; every listener receives the same list instance.
     */
    private void pushFrameListToUI(final List<Frame> frameList) {
        for (final Listener listener : getListeners()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFramesLoaded(frameList);
                }
            });
        }
    }

    /**
     * Writes the frame's current settings back to the category or collection row with the frame's
     * id.
     */
    private synchronized void unlockFrameItemInDB(Frame frame) {
        AppDatabase appDatabase = getAppDatabase();
        if (frame.isCategoryEntity())
            appDatabase.getCategoryDao().updateSettings(frame.getSettings(), frame.getId());
        else
            appDatabase.getCollectionDao().updateSettings(frame.getSettings(), frame.getId());
    }

    public List<Frame> getCurrentItem() {
        return mCurrentItem;
    }

    public boolean isFrameItemListLoadedForFrameEditing() {
        return frameEditingItemsLoaded;
    }

    /**
     * Each call starts its own thread; because loadFramesFromDB is synchronized, concurrent calls
     * run one after another.
     */
    public void loadFrames(final Frame parentFrame, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFramesFromDB(parentFrame, position);
            }
        }).start();
    }

    /**
     * Callers poll isFrameItemListLoadedForFrameEditing until it returns true, then read
     * getCurrentItem.
     */
    public void loadFramesForFrameEditingActivity(final Frame parentFrame) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFramesForFrameEditingFromDB(parentFrame);
            }
        }).start();
    }

    /**
     * Returns at once; the write happens on a new thread, so the caller gets no signal when it
     * completes.
     */
    public void unlockFrameItem(final Frame currentFrame) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unlockFrameItemInDB(currentFrame);
            }
        }).start();
    }

    public interface Listener {
        void onFramesLoaded(List<Frame> list);

        void onFramesEmpty();

        void onFrameCollectionItemClicked(Frame clickedFrame);
    }
}
