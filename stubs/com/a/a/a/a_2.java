/*
 * Stand-in for the colour picker library com.a.a (its colour listener), which is not served here.
 * It keeps the shortened names the app calls (view/text/sticker/TextStickerEditor).
 */
package com.a.a.a;

/** Told the picked colour when the picker dialog's positive button is pressed. */
public interface a_2 {

    void a(int color);
}
