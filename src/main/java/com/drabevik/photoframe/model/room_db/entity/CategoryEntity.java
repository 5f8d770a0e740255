/*
 * Plain data object for one category: its ids, parent id, title, image URL, flags, sort weight and
 * a nested SettingsEntity, all read and written through getters and setters.
 */
package com.drabevik.photoframe.model.room_db.entity;

public class CategoryEntity {

    public static final String TAG = "category";

    /**
     * None of these fields has a SerializedName annotation, so when Gson fills this object the
     * field names themselves are the JSON keys.
     */
    private int primary_id;
    private int id;
    private int parent_id;
    private String title;
    private String image_url;
    /**
     * This flag is separate from the encrypted flag inside settings; setting one does not change
     * the other.
     */
    private boolean encrypted;
    private int sort_weight;
    private boolean thumb;

    private SettingsEntity settings;

    /**
     * Every new category starts with an unlocked SettingsEntity, so getSettings returns non-null
     * until setSettings or parsed data replaces it.
     */
    public CategoryEntity() {
        settings = new SettingsEntity();
        settings.setLocked(false);
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getPrimary_id() {
        return primary_id;
    }

    public SettingsEntity getSettings() {
        return settings;
    }

    public int getSort_weight() {
        return sort_weight;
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

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPrimary_id(int primary_id) {
        this.primary_id = primary_id;
    }

    /**
     * The argument is stored as is, including null; unlike CollectionEntity, getSettings has no
     * fallback for null.
     */
    public void setSettings(SettingsEntity settings) {
        this.settings = settings;
    }

    public void setSort_weight(int sort_weight) {
        this.sort_weight = sort_weight;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
