/*
 * Stand-in for the file picker library com.jaiselrahman.filepicker (a picked file, MediaFile),
 * which is not served here. It keeps the shortened names the app calls
 * (controller/activity/FrameEditingActivity).
 */
package com.jaiselrahman.filepicker.d;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file chosen in FilePickerActivity, returned in the result extra "MEDIA_FILES".
 */
public class a_2 implements Parcelable {
    /** Absolute path of the file. */
    public String i;

    public a_2(String path) {
        i = path;
    }

    protected a_2(Parcel in) {
        i = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
