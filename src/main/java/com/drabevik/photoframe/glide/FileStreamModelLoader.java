package com.drabevik.photoframe.glide;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.i;

import java.nio.ByteBuffer;

public final class FileStreamModelLoader implements n<FileStreamModel, ByteBuffer> {
    @Override
    public final n.a_2<ByteBuffer> a(final FileStreamModel model, int width, int height, i options) {
        return new n.a_2<>(new com.bumptech.glide.g.d(model.url), new FileStreamFetcher(model));
    }

    @Override
    public final boolean a(final FileStreamModel model) {
        return true;
    }
}
