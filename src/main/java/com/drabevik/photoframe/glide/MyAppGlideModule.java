/*
 * Adds the FileStreamModel to ByteBuffer loader to Glide's registry at startup. prepend places it
 * ahead of any existing loaders for that pair, and Glide's own decoders then turn the bytes into
 * images.
 */
package com.drabevik.photoframe.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.nio.ByteBuffer;

public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        FileStreamLoaderFactory factory = new FileStreamLoaderFactory();
        registry.prepend(FileStreamModel.class, ByteBuffer.class, factory);
    }
}
