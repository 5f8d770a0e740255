/*
 * Backs a list widget in which each row shows a font's name drawn in that font's typeface. Each
 * row is inflated from item_font once and then recycled. getView keeps the label in a ViewHolder
 * stored in the row's tag, so a recycled row skips findViewById. The font list is held by
 * reference, and a null list counts as empty.
 */
package com.drabevik.photoframe.controller.adapter.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevik.photoframe.model.pojo.Font;
import com.rsnapp.garden_frame_photo.R;

import java.util.List;

/** Adapter that shows a preview of each font. */
public final class FontAdapter extends BaseAdapter {

  private Context context;

  private List<Font> fonts;

  public FontAdapter(Context context, List<Font> fonts) {
    this.context = context;
    this.fonts = fonts;
  }

  @Override
  public int getCount() {
    return fonts == null ? 0 : fonts.size();
  }

  @Override
  public Object getItem(int position) {
    return fonts.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position is returned as the id, so a row's id changes whenever the list is reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    // inflate the layout for each list row
    if (convertView == null) {
      convertView =
          LayoutInflater.from(context).inflate(R.layout.item_font, viewGroup, false);
      // view lookup cache stored in tag
      viewHolder = new ViewHolder();

      viewHolder.label = convertView.findViewById(R.id.labelFontPreview);
      convertView.setTag(viewHolder);
    } else {
      // Only the inflation branch above sets the tag, so a recycled row always carries a
      // ViewHolder here.
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // getItem has no bounds check, so position must be below getCount.
    Font font = (Font) getItem(position);

    viewHolder.label.setText(font.getFontName());
    viewHolder.label.setTypeface(font.getITypeface().a(context));
    return convertView;
  }

  static final class ViewHolder {
    TextView label;
  }
}
