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
    public final boolean showVideos;
    public final boolean showAudios;
    public final boolean singleChoiceMode;
    public final boolean skipZeroSizeFiles;
    public final int maxSelection;

    private a_2(a_3 builder) {
        showImages = builder.d;
        showVideos = builder.e;
        showAudios = builder.g;
        singleChoiceMode = builder.i;
        skipZeroSizeFiles = builder.j;
        maxSelection = builder.l;
    }

    protected a_2(Parcel in) {
        showImages = in.readInt() != 0;
        showVideos = in.readInt() != 0;
        showAudios = in.readInt() != 0;
        singleChoiceMode = in.readInt() != 0;
        skipZeroSizeFiles = in.readInt() != 0;
        maxSelection = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showImages ? 1 : 0);
        dest.writeInt(showVideos ? 1 : 0);
        dest.writeInt(showAudios ? 1 : 0);
        dest.writeInt(singleChoiceMode ? 1 : 0);
        dest.writeInt(skipZeroSizeFiles ? 1 : 0);
        dest.writeInt(maxSelection);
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
     * Builder; the field defaults are the library's.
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
