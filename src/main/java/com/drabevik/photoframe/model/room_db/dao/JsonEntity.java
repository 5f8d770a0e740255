/*
 * Holds one parsed response: a data timestamp string, an application type id, a success flag, and
 * the lists of categories and collections. Each value has a plain getter and setter, which Gson
 * can fill.
 */
package com.drabevik.photoframe.model.room_db.dao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JsonEntity {
    /**
     * Gson reads these two fields from the snake_case keys in their annotations; the other fields
     * use their own names as keys.
     */
    @SerializedName("app_data_date_time")
    private String dataDate;
    @SerializedName("application_type_id")
    private int applicationTypeId;
    private boolean success;

    /**
     * Both lists start empty, so a response that lacks the key still gives an empty list rather
     * than null.
     */
    private List<com.drabevik.photoframe.model.room_db.entity.CollectionEntity> collections = new ArrayList<>();
    private List<com.drabevik.photoframe.model.room_db.entity.CategoryEntity> categories = new ArrayList<>();

    public List<com.drabevik.photoframe.model.room_db.entity.CategoryEntity> getCategories() {
        return categories;
    }

    public List<com.drabevik.photoframe.model.room_db.entity.CollectionEntity> getCollections() {
        return collections;
    }

    public void setCategories(List<com.drabevik.photoframe.model.room_db.entity.CategoryEntity> categories) {
        this.categories = categories;
    }

    public void setCollections(List<com.drabevik.photoframe.model.room_db.entity.CollectionEntity> collections) {
        this.collections = collections;
    }

    public int getApplicationTypeId() {
        return applicationTypeId;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setApplicationTypeId(int applicationTypeId) {
        this.applicationTypeId = applicationTypeId;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
