/*
 * Stand-in for the colour picker library com.a.a (its renderer factory), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a.a;

import com.a.a.c_2;

/** Gives the renderer for a wheel type. */
public class c {

    public static com.a.a.b.c a(c_2.a_2 type) {
        return new com.a.a.b.a();
    }
}
