/*
 * Contract for the sticker picker: it displays an array of stickers and reports the chosen one to
 * StickerSelectListener instances.
 */
package com.drabevik.photoframe.view.sticker;

import com.drabevik.photoframe.model.pojo.Sticker;

public interface StickerListView extends com.drabevik.photoframe.view.core.ListenerRegistry<StickerListView.StickerSelectListener> {
   void showStickers(Sticker[] stickers);

   public interface StickerSelectListener {
      void onStickerSelected(Sticker sticker);
   }
}
