/*
 * Does the same work as FrameImageTarget but is used by selectFrame for unencrypted asset frames.
 * It sizes the foreground and sticker views to the unscaled fit size and queues a ZoneUpdateTask
 * with the bitmap.
 */
package com.drabevik.photoframe.view.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class FrameImageTargetAlt extends CustomTarget<Bitmap> {

    final FrameEditorView editor;
    final Pair fitSize;

    FrameImageTargetAlt(FrameEditorView edt, int w, int h, Pair<Integer, Integer> pair) {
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
        // The widths are written before posting because ZoneUpdateTask divides the bitmap width by
        // the sticker view's layout width.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ZoneUpdateTask(editor, bitmap));
    }
}
