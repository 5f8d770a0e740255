package com.drabevik.photoframe.glide;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.o;
import com.bumptech.glide.load.c.r;

import java.nio.ByteBuffer;

public final class FileStreamLoaderFactory implements o<FileStreamModel, ByteBuffer> {
    @Override
    public final n<FileStreamModel, ByteBuffer> a(r factory) {
        return new FileStreamModelLoader();
    }
}
