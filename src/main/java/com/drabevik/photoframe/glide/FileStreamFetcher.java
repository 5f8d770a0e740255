package com.drabevik.photoframe.glide;

import android.util.Pair;

import com.bumptech.glide.g_2;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.util.AesCipher;
import com.drabevik.photoframe.util.Base64Codec;
import com.drabevik.photoframe.util.ImageSizes;
import com.drabevik.photoframe.util.XorCodec;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class FileStreamFetcher implements com.bumptech.glide.load.a.d<ByteBuffer> {
    public static String keyPrefix = "";
    public static String keySuffix = "";

    // Key parts used to decrypt the stored image streams
    static {
        try {
            keyPrefix = XorCodec.decodeXorString("", new String(Base64Codec.decode("")))
                    + "" + XorCodec.decodeXorString("", new String(Base64Codec.decode("")));
            keySuffix = XorCodec.decodeXorString("", new String(Base64Codec.decode("")));
        }
        catch (IOException e) {
        }
    }

    private FileInputStream fileStream;
    private InputStream inputStream;
    private FileStreamModel model;

    public FileStreamFetcher(FileStreamModel model) {
        this.model = model;
    }

    @Override
    public final Class<ByteBuffer> a() {
        return ByteBuffer.class;
    }

    @Override
    public final void a(g_2 priority, com.bumptech.glide.load.a.d.a_2<? super ByteBuffer> callback) {
        try {
            fileStream = model.stream;
            inputStream = AesCipher.decryptStream(fileStream, keyPrefix, keySuffix);
            byte[] data = com.google.a.b.a_2.a(inputStream);
            Pair<Integer, Integer> imagesize = ImageSizes.getImageSizeFromStream(new ByteArrayInputStream(data));
            GlobalApplication.getInstance().getPreferences().valueStore.saveStringValue(model.url, GlobalApplication.getInstance().getGson().a(imagesize));
            callback.a(ByteBuffer.wrap(data));
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void b() {
        if (fileStream != null) {
            try {
                fileStream.close();
            }
            catch (IOException ignored) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            }
            catch (IOException ignored) {
            }
        }
    }

    @Override
    public final void c() {
    }

    @Override
    public final com.bumptech.glide.load.a_2 d() {
        return com.bumptech.glide.load.a_2.LOCAL;
    }
}
