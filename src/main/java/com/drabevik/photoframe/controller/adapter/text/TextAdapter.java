/*
 * Lists text strings in a RecyclerView by reusing the work item view for each row, and reports
 * taps as text clicks. All content rows have view type 0. createContentViewHolder builds a
 * WorkItemViewImpl and registers this adapter. onWorkClicked then forwards the tapped string to
 * OnTextClickListener when one is set. bindContentViewHolder passes each string to loadPreview,
 * and setTexts keeps the list by reference and redraws all rows.
 */
package com.drabevik.photoframe.controller.adapter.text;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.view.myworks.WorkItemView;
import com.drabevik.photoframe.view.myworks.WorkItemViewImpl;

import java.util.List;

/** RecyclerView adapter for texts. */
public final class TextAdapter extends BaseTextAdapter
    implements WorkItemView.WorkItemListener {

  private List<String> texts;
  private OnTextClickListener listener;
  private InflaterHolder factory;

  public TextAdapter(Context context, OnTextClickListener listener, InflaterHolder factory) {
    super(context);
    this.listener = listener;
    this.factory = factory;
  }

  @Override
  public void onWorkClicked(String work) {
    // A missing listener drops the click silently.
    if (listener != null) {
      listener.onTextClick(work);
    }
  }

  @Override
  public void setTexts(List<String> texts) {
    this.texts = texts;
    notifyDataSetChanged();
  }
  @Override
  public int getContentItemViewType(int position) {
    return 0;
  }

  /**
   * The string at position goes to loadPreview unchanged; position must be below
   * getContentItemCount.
   */
  @Override
  public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder) holder).workItemView.loadPreview(texts.get(position));
  }

  @Override
  public int getContentItemCount() {
    // The list is null until setTexts runs, which gives zero rows.
    return texts == null ? 0 : texts.size();
  }

  @Override
  public RecyclerView.ViewHolder createContentViewHolder(
      ViewGroup viewGroup, int viewType) {
    WorkItemView workItemView =
        new WorkItemViewImpl(factory.inflater, viewGroup);
    workItemView.registerListener(this);
    return new ViewHolder(workItemView);
  }

  protected static final class ViewHolder extends RecyclerView.ViewHolder {
    private final WorkItemView workItemView;

    public ViewHolder(WorkItemView workItemView) {
      super(workItemView.getRootView());
      this.workItemView = workItemView;
    }
  }

  /** Listener for clicks on text in the represented dataset. */
  public interface OnTextClickListener {
    void onTextClick(String texts);
  }
}
