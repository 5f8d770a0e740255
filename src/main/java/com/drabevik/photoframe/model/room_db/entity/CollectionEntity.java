/*
 * Plain data object for one collection: its ids, owning category id, title, image URL, flags and
 * nested settings, with getters and setters.
 */
package com.drabevik.photoframe.model.room_db.entity;

public class CollectionEntity {
    public static final String TAG = "collection";

    private int primary_id;
    private int id;
    private int category_id;
    private String title;
    private String image_url;
    /**
     * This flag is separate from settings.isEncrypted(); neither setter updates the other.
     */
    private boolean encrypted;
    private boolean thumb;
    private SettingsEntity settings;

    /**
     * Gives each new collection unlocked settings, as CategoryEntity does.
     */
    public CollectionEntity() {
        settings = new SettingsEntity();
        settings.setLocked(false);
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPrimary_id() {
        return primary_id;
    }

    /**
     * A null field, from setSettings(null) or a null value in parsed data, yields a fresh unlocked
     * object on each call, so any change made to that returned object is lost.
     */
    public SettingsEntity getSettings() {
        // falls back to unlocked settings without storing them
        SettingsEntity settings = this.settings;
        if(settings==null)
        {
            settings = new SettingsEntity();
            settings.setLocked(false);
        }
        return settings;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isThumb() {
        return thumb;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setPrimary_id(int primary_id) {
        this.primary_id = primary_id;
    }

    /**
     * Null is accepted here because getSettings covers it.
     */
    public void setSettings(SettingsEntity settings) {
        this.settings = settings;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
