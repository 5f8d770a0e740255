/*
 * Describes one frame or filter item (its ids, image location, flags, optional settings and an
 * in-memory bitmap) and moves it between components as a Parcelable. parentId and categoryId
 * default to -1, and isCategoryEntity and isCollectionEntity treat any other value as membership.
 * getImageUrl rewrites asset-prefixed paths into an android_asset URL, while getIdentifier returns
 * the stored string unchanged. The bitmap is not written to the Parcel, so a Frame rebuilt from a
 * Parcel always has a null bitmap.
 */
package com.drabevik.photoframe.model.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.room_db.entity.SettingsEntity;

public class Frame implements Parcelable {

    /**
     * Values stored in type; a new Frame stays TYPE_INVALID until setType is called.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_FRAME = 2;
    public static final int TYPE_FILTER = 4;

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
    private int id;
    private int primaryId;
    /**
     * -1 means no parent; isCategoryEntity returns true for any other value, including 0.
     */
    private int parentId = -1;
    private int categoryId = -1;
    private String imageUrl;
    private boolean thumb;
    private boolean encrypted;
    private SettingsEntity settings;
    private boolean editable;
    private int type = TYPE_INVALID;
    private String name;
    private int gpuFlag;
    /**
     * Held only in memory: writeToParcel skips it, so it never crosses a Parcel.
     */
    private Bitmap mBitmap = null;

    public Frame() {
        name = "";
    }

    /**
     * Field order must match writeToParcel exactly. Booleans arrive as ints, and only 1 counts as
     * true. settings needs SettingsEntity's class loader to be unparcelled.
     */
    protected Frame(Parcel in) {
        id = in.readInt();
        primaryId = in.readInt();
        parentId = in.readInt();
        categoryId = in.readInt();
        imageUrl = in.readString();
        thumb = in.readInt() == 1;
        encrypted = in.readInt() == 1;
        settings = in.readParcelable(SettingsEntity.class.getClassLoader());
        editable = in.readInt() == 1;
        type = in.readInt();
        name = in.readString();
        gpuFlag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the raw stored value, unlike getImageUrl, which rewrites asset paths.
     */
    public String getIdentifier() {
        return imageUrl;
    }

    public String getImageUrl() {
        if (isAssetFile()) return "file:///android_asset/" + this.imageUrl.substring(9);
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    public SettingsEntity getSettings() {
        return settings;
    }

    public void setSettings(SettingsEntity settingsEntity) {
        this.settings = settingsEntity;
    }

    public int getGpuFlag() {
        return gpuFlag;
    }

    public void setGpuFlag(int gpuFlag) {
        this.gpuFlag = gpuFlag;
    }

    public boolean isThumb() {
        return thumb;
    }

    public void setThumb(boolean thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAssetFile() {
        // imageUrl must be set before this is called, since the check reads it directly.
        return imageUrl.startsWith("assets");
    }

    public boolean isCategoryEntity() {
        return this.parentId != -1;
    }

    public boolean isCollectionEntity() {
        return this.categoryId != -1;
    }

    @Override
    public String toString() {
        // Serialises the object to JSON through the application-wide Gson instance, so it depends
        // on GlobalApplication having been created.
        return GlobalApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(primaryId);
        dest.writeInt(parentId);
        dest.writeInt(categoryId);
        dest.writeString(imageUrl);
        // Booleans are written as 1 or 0 to match the readInt() == 1 checks in the Parcel
        // constructor.
        dest.writeInt(thumb ? 1 : 0);
        dest.writeInt(encrypted ? 1 : 0);
        // settings may be null; writeParcelable records that, and readParcelable then returns null
        // for it.
        dest.writeParcelable(settings, flags);
        dest.writeInt(editable ? 1 : 0);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(gpuFlag);
    }
}
