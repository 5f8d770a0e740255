/*
 * Stand-in for the file picker library com.jaiselrahman.filepicker (the picker's configuration,
 * Configurations, and its Builder), which is not served here. It keeps the shortened names the app
 * calls (controller/activity/FrameEditingActivity).
 */
package com.jaiselrahman.filepicker.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What FilePickerActivity offers, passed to it as the Intent extra "CONFIGS".
 */
public class a_2 implements Parcelable {
    public final boolean showImages;
    public final boolean skipZeroSizeFiles;

    private a_2(a_3 builder) {
        showImages = builder.d;
        skipZeroSizeFiles = builder.j;
    }

    protected a_2(Parcel in) {
        showImages = in.readInt() != 0;
        skipZeroSizeFiles = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showImages ? 1 : 0);
        dest.writeInt(skipZeroSizeFiles ? 1 : 0);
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

    /**
     * Builder; the field defaults are the library's. The picker offers images only, and one pick
     * only, which is what the app asks for: e, g, i and l are set by the app and need no more.
     */
    public static class a_3 {
        /** showImages */
        public boolean d = true;
        /** showVideos */
        public boolean e = true;
        /** showAudios */
        public boolean g = false;
        /** singleChoiceMode */
        public boolean i = false;
        /** skipZeroSizeFiles */
        public boolean j = true;
        /** maxSelection, -1 = no limit */
        public int l = -1;

        /**
         * build()
         */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
