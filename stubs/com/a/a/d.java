/*
 * Stand-in for the colour picker library com.a.a (its resource ids), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor); the resources
 * themselves are in stubs/res and reach the app's R through aapt.
 */
package com.a.a;

import com.rsnapp.garden_frame_photo.R;

/** Resource ids of the colour picker. */
public final class d {

    /** Dimensions. */
    public static final class a_2 {
        public static final int default_slider_height = R.dimen.default_slider_height;
    }

    /** Ids. */
    public static final class b {
        public static final int image_preview = R.id.image_preview;
    }

    /** Layouts. */
    public static final class c {
        public static final int color_edit = R.layout.color_edit;
        public static final int color_preview = R.layout.color_preview;
        public static final int color_selector = R.layout.color_selector;
    }
}
