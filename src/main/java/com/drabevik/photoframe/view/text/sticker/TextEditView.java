/*
 * Contract for a sticker text editor: callers pass a TextStyle to edit and get back either the
 * rendered bitmap with the sticker, or a cancel.
 */
package com.drabevik.photoframe.view.text.sticker;

import android.graphics.Bitmap;

import com.drabevik.photoframe.view.core.ListenerRegistry;
import com.xiaopo.flying.sticker.TextStyle;

public interface TextEditView extends ListenerRegistry<TextEditView.Listener> {

    void editSticker(TextStyle sticker);

    interface Listener {

        void onDone(Bitmap bitmap, TextStyle sticker, boolean isEdited);

        void onCancel();
    }
}
