/*
 * Turns a tap on an image slot into a selection: the slot's image view id becomes the editor's
 * selectedImageId, and each listener is then asked to pick an image, which showImages or setBitmap
 * place in that slot.
 */
package com.drabevik.photoframe.view.editor;

import android.view.View;
import android.widget.ImageView;

import com.drabevik.photoframe.view.customview.touch.ImageSlotClickCallback;

import java.util.Collections;

final class ImageSlotClickListener implements ImageSlotClickCallback {

    final FrameEditorView editor;

    ImageSlotClickListener(FrameEditorView view) {
        editor = view;
    }

    @Override
    public void onSlotClick(View slot) {
        editor.selectedImageId = ((ImageView)slot).getId();
        for (EditorView.EditorListener listener
                : Collections.unmodifiableSet(editor.listeners)) {
            listener.onPickImageClick();
        }
    }
}
