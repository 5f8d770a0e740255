package com.drabevik.photoframe.model.pojo;

import com.xiaopo.flying.sticker.ITypeface;

/**
 * Holds a font's display name and its typeface; both start null.
 */
public class Font {

    private String mFontName;
    private ITypeface mITypeface;

    public String getFontName() {
        return this.mFontName;
    }

    public ITypeface getITypeface() {
        return this.mITypeface;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public void setITypeface(ITypeface typeface) {
        this.mITypeface = typeface;
    }
}
