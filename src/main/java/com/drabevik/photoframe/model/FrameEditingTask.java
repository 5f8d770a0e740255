package com.drabevik.photoframe.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saves the editor's composition as an image file. The view is drawn on the main thread; encoding
 * and writing run on a new worker thread, and listeners hear of the saved file on the main thread.
 */
public class FrameEditingTask extends ObservableTask<FrameEditingTask.Listener> {

    /**
     * Draws the view (the sticker view with its slots, stickers and frame) into a bitmap and writes
     * it to file, as PNG when the name ends in ".png" and as JPEG otherwise. If the write fails,
     * listeners are not called.
     */
    public void saveFile(final Activity activity, final File file, final View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            Log.e("FrameEditingTask", "view has no size, nothing saved");
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = writeBitmap(bitmap, file);
                bitmap.recycle();
                if (!saved) {
                    return;
                }
                for (final Listener listener : getListeners()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFileSaved(file);
                        }
                    });
                }
            }
        }).start();
    }

    private boolean writeBitmap(Bitmap bitmap, File file) {
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface Listener {
        void onFileSaved(File file);
    }
}
