package com.drabevik.photoframe.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;

import java.nio.ByteBuffer;

public final class MyAppGlideModule extends com.bumptech.glide.d.a_2 {

    @Override
    public final void a(Context context, c_2 glide, i registry) {
        super.a(context, glide, registry);

        FileStreamLoaderFactory factory = new FileStreamLoaderFactory();
        registry.a.b(FileStreamModel.class, ByteBuffer.class, factory);
    }
}
