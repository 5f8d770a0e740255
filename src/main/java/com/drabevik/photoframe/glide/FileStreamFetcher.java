/*
 * Feeds Glide the bytes of an encrypted image. loadData takes the open stream from its
 * FileStreamModel, decrypts it with AesCipher using the two key parts built once at class load,
 * and reads the whole result into memory. Before it hands the bytes to Glide as a ByteBuffer, it
 * measures the image and stores the size as JSON in the app preferences under the model's url.
 * Glide calls cleanup after the load, and cleanup closes both streams held in fields.
 */
package com.drabevik.photoframe.glide;

import android.util.Pair;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.common.io.ByteStreams;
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

public final class FileStreamFetcher implements DataFetcher<ByteBuffer> {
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

    /**
     * Kept as fields only so cleanup can close them. The file stream comes from the model and is
     * closed here, so each model's stream serves a single load.
     */
    private FileInputStream fileStream;
    private InputStream inputStream;
    private FileStreamModel model;

    public FileStreamFetcher(FileStreamModel model) {
        this.model = model;
    }

    @Override
    public final Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
        try {
            fileStream = model.stream;
            inputStream = AesCipher.decryptStream(fileStream, keyPrefix, keySuffix);
            byte[] data = ByteStreams.toByteArray(inputStream);
            // Measured from a second stream over the copied bytes, because the decrypted stream
            // has already been read to its end.
            Pair<Integer, Integer> imagesize = ImageSizes.getImageSizeFromStream(new ByteArrayInputStream(data));
            GlobalApplication.getInstance().getPreferences().prefs.putString(model.url, GlobalApplication.getInstance().getGson().toJson(imagesize));
            callback.onDataReady(ByteBuffer.wrap(data));
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            callback.onLoadFailed(ex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            callback.onLoadFailed(ex);
        }
        catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            callback.onLoadFailed(new Exception(ex));
        }
    }

    @Override
    public final void cleanup() {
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
    public final void cancel() {
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
