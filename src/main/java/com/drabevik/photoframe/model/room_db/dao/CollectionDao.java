package com.drabevik.photoframe.model.room_db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.drabevik.photoframe.model.room_db.entity.CollectionEntity;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;

import java.util.List;

/**
 * Reads and writes the collection table, whose rows hang off a category through category_id.
 * CollectionDao_Impl is written by hand in the shape Room generates.
 */
@Dao
public interface CollectionDao {

    /**
     * The first row with this id, or null when there is none.
     */
    @Query("SELECT * FROM collection WHERE id = ? LIMIT 1")
    CollectionEntity getCollectionEntity(int id);

    /**
     * A primary_id of 0 lets SQLite assign the next row key.
     */
    @Insert
    void insert(CollectionEntity collectionEntity);

    /**
     * Number of collections of the given category.
     */
    @Query("SELECT COUNT(*) FROM collection WHERE category_id = ?")
    int getCollectionSize(int categoryId);

    @Query("SELECT * FROM collection WHERE category_id = ? ORDER BY primary_id")
    List<CollectionEntity> getCollectionEntities(int categoryId);

    /**
     * Replaces the settings of every row with this id.
     */
    @Query("UPDATE collection SET settings = ? WHERE id = ?")
    void updateSettings(SettingsEntity settings, int id);
}
