package com.drabevik.photoframe.model.pojo;

import com.xiaopo.flying.sticker.h;

/**
 * Holds a font's display name and its h typeface; both start null.
 */
public class Font {

    private String mFontName;
    private h mITypeface;

    public String getFontName() {
        return this.mFontName;
    }

    public h getITypeface() {
        return this.mITypeface;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public void setITypeface(h typeface) {
        this.mITypeface = typeface;
    }
}
