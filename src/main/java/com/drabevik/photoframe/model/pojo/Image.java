/*
 * Pairs a view id, fixed at construction, with an image Uri that stays null until setUri is
 * called.
 */
package com.drabevik.photoframe.model.pojo;

import android.net.Uri;

public class Image {

    private Uri mUri = null;
    private int mViewId = -1;

    public Image(int id) {
        mViewId = id;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    public int getViewId() {
        return mViewId;
    }
}
