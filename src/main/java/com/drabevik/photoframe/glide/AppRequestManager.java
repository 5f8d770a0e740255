package com.drabevik.photoframe.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.c_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

import java.io.File;

public final class AppRequestManager extends k {
    public AppRequestManager(c_2 glide, h lifecycle, m requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public final void a(final com.bumptech.glide.f.h options) {
        if (options instanceof AppRequestOptions) {
            super.a(options);
        }
        else {
            super.a(new AppRequestOptions().applyAppOptions(options));
        }
    }

    @Override
    public final j a(Class resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    public final AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.d();
    }

    public final AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.f();
    }

    @Override
    public final k b(com.bumptech.glide.f.h options)
    {
        return applyOptions(options);
    }

    private synchronized AppRequestManager applyOptions(com.bumptech.glide.f.h options) {
        return (AppRequestManager) super.b(options);
    }
}
