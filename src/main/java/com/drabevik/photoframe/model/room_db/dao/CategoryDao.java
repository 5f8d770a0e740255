package com.drabevik.photoframe.model.room_db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.drabevik.photoframe.model.room_db.entity.CategoryEntity;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;

import java.util.List;

/**
 * Reads and writes the category table. The queries run on the caller's thread, which must not be
 * the main thread. CategoryDao_Impl is written by hand in the shape Room generates.
 */
@Dao
public interface CategoryDao {

    /**
     * The first row with this id, or null when there is none.
     */
    @Query("SELECT * FROM category WHERE id = ? LIMIT 1")
    CategoryEntity getCategoryEntity(int id);

    /**
     * A primary_id of 0 lets SQLite assign the next row key.
     */
    @Insert
    void insert(CategoryEntity categoryEntity);

    /**
     * Number of categories directly under the given parent id.
     */
    @Query("SELECT COUNT(*) FROM category WHERE parent_id = ?")
    int getCategorySize(int parentId);

    @Query("SELECT * FROM category ORDER BY sort_weight, primary_id")
    List<CategoryEntity> getCategoryEntities();

    /**
     * Categories directly under the given parent id; top-level categories have parent id 0.
     */
    @Query("SELECT * FROM category WHERE parent_id = ? ORDER BY sort_weight, primary_id")
    List<CategoryEntity> getCategoryEntities(int parentId);

    /**
     * Replaces the settings of every row with this id.
     */
    @Query("UPDATE category SET settings = ? WHERE id = ?")
    void updateSettings(SettingsEntity settings, int id);
}
