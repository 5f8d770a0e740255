/*
 * Registered by MyAppGlideModule, it gives Glide a new FileStreamModelLoader on each build call;
 * the loader holds no state, so teardown has nothing to release.
 */
package com.drabevik.photoframe.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public final class FileStreamLoaderFactory implements ModelLoaderFactory<FileStreamModel, ByteBuffer> {
    @Override
    public final ModelLoader<FileStreamModel, ByteBuffer> build(MultiModelLoaderFactory factory) {
        return new FileStreamModelLoader();
    }

    @Override
    public final void teardown() {
    }
}
