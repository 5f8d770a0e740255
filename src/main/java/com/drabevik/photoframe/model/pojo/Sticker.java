/*
 * Describes a sticker held in the app's assets by id, asset-relative path and file name, and moves
 * it between components as a Parcelable. A new Sticker has id -1 and empty strings until its
 * setters are called.
 */
package com.drabevik.photoframe.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
    private int id;
    private String filePath;
    private String fileName;

    public Sticker() {
        id = -1;
        filePath = "";
        fileName = "";
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so the two methods must change
     * together.
     */
    protected Sticker(Parcel in) {
        id = in.readInt();
        filePath = in.readString();
        fileName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFullFilePath() {
        return "file:///android_asset/" + filePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(filePath);
        dest.writeString(fileName);
    }
}
