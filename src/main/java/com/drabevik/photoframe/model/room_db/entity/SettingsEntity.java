/*
 * Carries a lock flag and an encryption flag, read from the is_locked and is_encrypted JSON keys
 * and passed between Android components as a Parcelable.
 */
package com.drabevik.photoframe.model.room_db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingsEntity implements Parcelable {
    /**
     * Android needs this static CREATOR for Parcelable types; it rebuilds instances through the
     * Parcel constructor.
     */
    public static final Creator<SettingsEntity> CREATOR = new Creator<SettingsEntity>() {
        @Override
        public SettingsEntity createFromParcel(Parcel in) {
            return new SettingsEntity(in);
        }

        @Override
        public SettingsEntity[] newArray(int size) {
            return new SettingsEntity[size];
        }
    };

    @SerializedName("is_locked")
    private boolean locked;

    @SerializedName("is_encrypted")
    private boolean encrypted;

    public SettingsEntity() {
    }

    /**
     * Reads the two ints in the order writeToParcel wrote them, locked first; any value other than
     * 1 becomes false.
     */
    protected SettingsEntity(Parcel in) {
        locked = in.readInt() == 1;
        encrypted = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0, and any change to this order must also be made in the Parcel
        // constructor.
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeInt(this.encrypted ? 1 : 0);
    }
}
