package com.drabevik.photoframe.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.File;
import java.io.InputStream;

/**
 * Image sizes as (width, height) pairs in pixels, and the fitting of a frame image into the editor.
 * A size of (-1, -1) means unknown.
 */
public final class ImageSizes {

    private ImageSizes() {
    }

    /**
     * Reads only the bounds of the image file; (-1, -1) if it cannot be decoded. The context is not
     * needed for a plain file.
     */
    public static Pair<Integer, Integer> getImageSizeFromFile(Context context, File file) {
        BitmapFactory.Options options = newBoundsOptions();
        if (file != null) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        return toSize(options);
    }

    /**
     * Reads only the bounds of the image in the stream; (-1, -1) if it cannot be decoded. The
     * stream is consumed but not closed.
     */
    public static Pair<Integer, Integer> getImageSizeFromStream(InputStream stream) {
        BitmapFactory.Options options = newBoundsOptions();
        if (stream != null) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        return toSize(options);
    }

    /**
     * The largest size with the image's aspect ratio that fits in the box; for example a 1000 x
     * 2000 image in a 720 x 1100 box gives 550 x 1100. An unknown image size fills the whole box.
     */
    public static Pair<Integer, Integer> computeFitSize(Pair<Integer, Integer> box,
                                                        Pair<Integer, Integer> size) {
        int boxWidth = box.first;
        int boxHeight = box.second;
        if (!isKnown(size) || boxWidth <= 0 || boxHeight <= 0) {
            return new Pair<>(boxWidth, boxHeight);
        }
        // Width-bound when the image is at least as wide, relative to its height, as the box.
        if ((long) size.first * boxHeight >= (long) size.second * boxWidth) {
            int height = (int) Math.round((double) boxWidth * size.second / size.first);
            return new Pair<>(boxWidth, Math.max(1, height));
        }
        int width = (int) Math.round((double) boxHeight * size.first / size.second);
        return new Pair<>(Math.max(1, width), boxHeight);
    }

    /**
     * The factor that takes the fitted size to the image's own size, so fit x factor is the size to
     * decode at: a 1440 x 1920 image fitted to 720 x 960 gives 2, a 360 x 480 one gives 0.5.
     * Unknown or empty sizes give 1.
     */
    public static float computeScaleFactor(Pair<Integer, Integer> fit, Pair<Integer, Integer> size) {
        if (!isKnown(fit) || !isKnown(size)) {
            return 1F;
        }
        return (float) size.first / fit.first;
    }

    private static boolean isKnown(Pair<Integer, Integer> size) {
        return size != null && size.first != null && size.second != null
                && size.first > 0 && size.second > 0;
    }

    private static BitmapFactory.Options newBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        return options;
    }

    private static Pair<Integer, Integer> toSize(BitmapFactory.Options options) {
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Pair<>(-1, -1);
        }
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
