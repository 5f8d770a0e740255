/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (the app's fork: text style),
 * which is not served here. It keeps the shortened names the app calls
 * (view/text/sticker/TextStickerEditor, controller/dialog/StickerEditDialog, FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

/** The style of a text sticker: its text, size, typeface, typeface style and colour. */
public class TextStyle implements Parcelable {

    /** Text size in sp of a new style (the app's default text size for sticker text). */
    static final int DEFAULT_TEXT_SIZE = 32;

    /** The text. */
    public String a;
    /** Text size in sp. */
    public int b;
    /** Typeface provider; null = the default typeface. */
    public ITypeface c;
    /** Typeface style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public int d;
    /** ARGB text colour. */
    public int e;

    /** A new style: no text, the default size, black, normal, default typeface. */
    public static TextStyle a() {
        TextStyle style = new TextStyle();
        style.a = "";
        style.b = DEFAULT_TEXT_SIZE;
        style.c = null;
        style.d = Typeface.NORMAL;
        style.e = Color.BLACK;
        return style;
    }

    TextStyle copy() {
        TextStyle style = new TextStyle();
        style.a = a;
        style.b = b;
        style.c = c;
        style.d = d;
        style.e = e;
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeInt(b);
        // Only asset typefaces exist; they travel as their asset path.
        dest.writeString(c instanceof AssetTypeface ? ((AssetTypeface) c).path : null);
        dest.writeInt(d);
        dest.writeInt(e);
    }

    public static final Parcelable.Creator<TextStyle> CREATOR = new Parcelable.Creator<TextStyle>() {
        @Override
        public TextStyle createFromParcel(Parcel source) {
            TextStyle style = new TextStyle();
            style.a = source.readString();
            style.b = source.readInt();
            String path = source.readString();
            style.c = path == null ? null : new AssetTypeface(path);
            style.d = source.readInt();
            style.e = source.readInt();
            return style;
        }

        @Override
        public TextStyle[] newArray(int size) {
            return new TextStyle[size];
        }
    };
}
