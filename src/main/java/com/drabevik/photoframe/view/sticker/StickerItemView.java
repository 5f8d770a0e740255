/*
 * Contract for a sticker cell that binds one Sticker at a given position and reports taps to
 * StickerItemListener instances.
 */
package com.drabevik.photoframe.view.sticker;

import com.drabevik.photoframe.model.pojo.Sticker;
import com.drabevik.photoframe.view.core.ListenerRegistry;

public interface StickerItemView extends ListenerRegistry<StickerItemView.StickerItemListener> {
   void bind(Sticker sticker, int index);

   public interface StickerItemListener {
      void onStickerClicked(Sticker sticker);
   }
}
