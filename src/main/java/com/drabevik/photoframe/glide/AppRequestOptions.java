package com.drabevik.photoframe.glide;

import com.bumptech.glide.f.h;

public final class AppRequestOptions extends h implements Cloneable {
    @Override
    public final Object clone() {
        return (AppRequestOptions) super.c();
    }

    public final AppRequestOptions applyAppOptions(com.bumptech.glide.f.a_2<?> options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public final com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 options) {
        return applyAppOptions(options);
    }
}
