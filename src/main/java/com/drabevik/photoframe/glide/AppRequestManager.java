/*
 * Makes Glide's request manager hand out AppRequestBuilder instances and keep its default options
 * as AppRequestOptions. The as method builds the typed builder, which is why the asBitmap and
 * asFile casts hold, and default option updates go through a synchronized helper.
 */
package com.drabevik.photoframe.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import java.io.File;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public final void setRequestOptions(final RequestOptions options) {
        // Options that already have the app type are stored as they are; any other RequestOptions
        // are first copied onto a fresh AppRequestOptions, so the stored defaults have the app
        // type.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        }
        else {
            super.setRequestOptions(new AppRequestOptions().applyAppOptions(options));
        }
    }

    @Override
    public final <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    public final AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    public final AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.asFile();
    }

    @Override
    public final AppRequestManager applyDefaultRequestOptions(RequestOptions options)
    {
        return applyOptions(options);
    }

    /**
     * Holds this manager's lock while super merges the options into the defaults and returns this
     * manager.
     */
    private synchronized AppRequestManager applyOptions(RequestOptions options) {
        return (AppRequestManager) super.applyDefaultRequestOptions(options);
    }
}
