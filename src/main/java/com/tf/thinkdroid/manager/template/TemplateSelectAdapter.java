/*
 * Extends TemplateAdapter for choosing templates to download. After the base class binds a cell,
 * it shows the size, hides the delete button, picks the icon slot by type and dims entries whose
 * downloaded flag is set; isEnabled reports those entries as not selectable. A thumbnail is set
 * right away when ThumbnailLoadTask.loadLocalBitmap returns one. Otherwise a ThumbnailLoadTask is
 * started for that row. sourceType 10 rows show the install icon and a fixed caption and get no
 * thumbnail.
 */
package com.tf.thinkdroid.manager.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tf.thinkdroid.manager.template.task.SelectableTemplateItem;
import com.tf.thinkdroid.manager.template.task.TemplateItemHolder;
import com.tf.thinkdroid.manager.template.task.ThumbnailLoadTask;

public final class TemplateSelectAdapter extends TemplateAdapter {

  public TemplateSelectAdapter(Context context) {
    super(context);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // The base class creates or reuses the holder and binds its own content, and the lines below
    // override parts of it.
    View view = super.getView(position, convertView, parent);
    SelectableTemplateItem item = (SelectableTemplateItem) getItem(position);

    TemplateItemHolder holder = (TemplateItemHolder) view.getTag();
    // Undoes the base class, which hides the size line and may show the delete button.
    holder.sizeView.setVisibility(View.VISIBLE);
    holder.deleteButton.setVisibility(View.GONE);

    ImageView iconView = null;

    if (item.type.equalsIgnoreCase("write")) {
      holder.writeIcon.setVisibility(View.VISIBLE);
      holder.showIcon.setVisibility(View.GONE);
      iconView = holder.writeIcon;
    } else if (item.type.equalsIgnoreCase("calc")) {
      holder.writeIcon.setVisibility(View.VISIBLE);
      holder.showIcon.setVisibility(View.GONE);
      iconView = holder.writeIcon;
    } else if (item.type.equalsIgnoreCase("show")) {
      holder.writeIcon.setVisibility(View.GONE);
      holder.showIcon.setVisibility(View.VISIBLE);
      iconView = holder.showIcon;
    }

    if (item.sourceType == 10) {
      iconView.setImageResource(R.drawable.ic_template_install);
      holder.nameView.setText(R.string.no_template_to_select);
      iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    } else {
      iconView.setImageResource(R.drawable.ic_template_default);
      holder.nameView.setText(item.title);
      iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
    String sizeText = Formatter.formatFileSize(getContext(), item.size);
    holder.sizeView.setText(sizeText);

    // Disabled rows, which are the already downloaded ones, get disabled text and half opacity.
    // Enabled rows get both reset, because views are recycled.
    if (!isEnabled(position)) {
      holder.nameView.setEnabled(false);
      holder.sizeView.setEnabled(false);
      holder.itemView.setAlpha(0.5f);
    } else {
      holder.nameView.setEnabled(true);
      holder.sizeView.setEnabled(true);
      holder.itemView.setAlpha(1f);
    }

    // The icon view is tagged with its current position and item on every bind, so that a recycled
    // view carries the row it now shows.
    iconView.setTag(R.id.template_pos, position);
    iconView.setTag(R.id.template_info, item);

    if (item.sourceType != 10) {
      Bitmap local = ThumbnailLoadTask.loadLocalBitmap(item);
      if (local != null) {
        ThumbnailLoadTask.setThumbnail(iconView, local);
      } else {
        // A new task is started on each bind that finds no local bitmap. It receives the position
        // and the icon view it should fill.
        ThumbnailLoadTask task = new ThumbnailLoadTask(position, iconView);
        task.execute(new SelectableTemplateItem[]{item});
      }
    }

    return view;
  }

  /**
   * For example, an item whose downloaded flag is true returns false here, so the list treats that
   * row as not clickable; this includes entry 0 once TemplateDownloadListener marks it.
   */
  @Override
  public final boolean isEnabled(int position) {
    return !((SelectableTemplateItem) getItem(position)).downloaded;
  }
}
