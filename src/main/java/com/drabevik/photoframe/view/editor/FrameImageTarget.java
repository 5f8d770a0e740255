/*
 * Receives the decoded frame bitmap for every frame load except unencrypted assets. The width and
 * height passed to the constructor set the decode size. fitSize, the unscaled fit, becomes the
 * layout size of both the foreground and sticker views before the zone rebuild is queued with the
 * bitmap.
 */
package com.drabevik.photoframe.view.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class FrameImageTarget extends CustomTarget<Bitmap> {

    final FrameEditorView editor;
    final Pair fitSize;

    FrameImageTarget(FrameEditorView edt, int w, int h, Pair<Integer, Integer> pair) {
        super(w, h);
        editor = edt;
        fitSize = pair;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        int imageWidth = (int) fitSize.first;
        int imageHeight = (int) fitSize.second;
        // Set layout size
        editor.foregroundView
                .getLayoutParams()
                .height = imageHeight;
        editor.foregroundView
                .getLayoutParams()
                .width = imageWidth;
        editor.stickerView
                .getLayoutParams()
                .height = imageHeight;
        editor.stickerView
                .getLayoutParams()
                .width = imageWidth;
        // Posting to the main looper runs ZoneUpdateTask after this callback returns, with the new
        // widths already in the layout params it reads to compute its scale.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ZoneUpdateTask(editor, bitmap));
    }
}
