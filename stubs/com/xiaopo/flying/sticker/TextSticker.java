/*
 * Stand-in for the sticker view library com.xiaopo.flying.sticker (its text sticker), which is not
 * served here. It keeps the shortened names the app calls (controller/activity/FrameEditingActivity,
 * view/editor/FrameEditorView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * A text sticker: it shows the text already rendered into a drawable and keeps the text style it
 * was made from, so the editor can reopen it.
 */
public class TextSticker extends Sticker {

    private TextStyle style;

    public TextSticker(Drawable drawable) {
        super(drawable);
    }

    /** Stores the text style. */
    public void a(TextStyle style) {
        this.style = style;
    }

    /** The stored text style, or null if none was stored. */
    public TextStyle e() {
        return style;
    }

    @Override
    Sticker copy() {
        TextSticker copy = new TextSticker(sameDrawable(drawable));
        copy.style = style == null ? null : style.copy();
        return copy;
    }
}
