/*
 * Turns a FileStreamModel into a Glide load keyed by the model's url and fetched by
 * FileStreamFetcher; it accepts every model and ignores the requested width and height.
 */
package com.drabevik.photoframe.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public final class FileStreamModelLoader implements ModelLoader<FileStreamModel, ByteBuffer> {
    @Override
    public final ModelLoader.LoadData<ByteBuffer> buildLoadData(final FileStreamModel model, int width, int height, Options options) {
        // Models with equal urls share cache entries even when their streams differ.
        return new ModelLoader.LoadData<>(new ObjectKey(model.url), new FileStreamFetcher(model));
    }

    @Override
    public final boolean handles(final FileStreamModel model) {
        return true;
    }
}
