/*
 * Renders template entries as grid cells, choosing the icon slot from the item's type and the
 * caption, size text and thumbnail from its sourceType. Each cell's child views are looked up once
 * into a TemplateItemHolder kept as the view's tag, so recycled views skip those lookups.
 * Thumbnails come from the app's assets for sourceType 1 and from a file path for sourceTypes 2
 * and 4. A default drawable is used when decoding yields nothing. The owning fragment switches
 * delete mode and registers the listener that gets delete taps on sourceType 2 cells.
 */
package com.tf.thinkdroid.manager.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.manager.template.task.TemplateItemHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TemplateAdapter extends ArrayAdapter {

  private Context context;
  private LayoutInflater inflater;
  private AssetManager assets;

  TemplateItemListener listener;
  private boolean deleteMode;

  /**
   * The -1 resource is never inflated, because getView below builds every cell from its own layout
   * instead of ArrayAdapter's default view. The inflater and asset manager are taken from the same
   * context so that getView can reuse them.
   */
  public TemplateAdapter(Context context) {
    super(context, -1);
    if (this.context != context) {
      this.context = context;

      this.inflater = LayoutInflater.from(context);
      this.assets = context.getAssets();
    }
  }

  public final void setListener(TemplateItemListener listener) {
    this.listener = listener;
  }

  public final void setDeleteMode(boolean deleteMode) {
    this.deleteMode = deleteMode;
  }

  /**
   * Returns the context given to the constructor. TemplateFragment passes the application context,
   * and the size formatting and string lookups below use it.
   */
  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TemplateItemHolder holder;
    // A new cell is inflated only when no recycled view is offered. Its views are cached in the
    // holder, and getTag returns that holder on later reuse.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.template_item, null);
      holder = new TemplateItemHolder();
      holder.itemView = convertView.findViewById(R.id.file_grid_item);
      holder.writeIcon = (ImageView) convertView.findViewById(R.id.file_grid_icon);
      holder.showIcon = (ImageView) convertView.findViewById(R.id.show_icon);
      holder.deleteButton = (ImageView) convertView.findViewById(R.id.file_grid_delete);
      holder.nameView = (TextView) convertView.findViewById(R.id.file_grid_name);
      holder.sizeView = (TextView) convertView.findViewById(R.id.file_grid_detail);
      // The size line starts hidden here. TemplateSelectAdapter makes it visible again after
      // calling this method.
      holder.sizeView.setVisibility(View.GONE);
      convertView.setTag(holder);
    } else {
      holder = (TemplateItemHolder) convertView.getTag();
    }

    final TemplateInfo item = (TemplateInfo) getItem(position);

    ImageView iconView;
    int iconResource;

    // Only "show" uses the separate showIcon view. "write" and every other type share writeIcon
    // and differ only in the default resource, so for example "calc" takes the last branch and
    // gets the calc thumbnail.
    if ("show".equalsIgnoreCase(item.type)) {
      holder.writeIcon.setVisibility(View.GONE);
      holder.showIcon.setVisibility(View.VISIBLE);
      iconView = holder.showIcon;
      iconResource = R.drawable.ic_show_thumb_default;
    } else if ("write".equalsIgnoreCase(item.type)){
      holder.writeIcon.setVisibility(View.VISIBLE);
      holder.showIcon.setVisibility(View.GONE);
      iconView = holder.writeIcon;
      iconResource = R.drawable.ic_write_thumb_default;
    } else {
      holder.writeIcon.setVisibility(View.VISIBLE);
      holder.showIcon.setVisibility(View.GONE);
      iconView = holder.writeIcon;
      iconResource = R.drawable.ic_calc_thumb_default;
    }

    // The delete button is reset to hidden on every bind, because a recycled view may still show
    // it from an earlier sourceType 2 row in delete mode.
    holder.deleteButton.setVisibility(View.GONE);
    // sourceType 0 shows the untitled caption, the type's default icon and an empty size line.
    if (item.sourceType == 0) {
      holder.nameView.setText(R.string.module_title_untitled);
      iconView.setImageResource(iconResource);
      iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      holder.sizeView.setText("");
    } else if (item.sourceType == 1) {
      holder.nameView.setText(item.title);
      // formatFileSize turns the byte count into a localized, human-readable size string.
      String sizeText = Formatter.formatFileSize(getContext(), item.size);
      holder.sizeView.setText(sizeText);

      Drawable asset = null;
      // extractPath is opened as a path inside the app's assets. An IOException is swallowed and
      // leaves asset null, so the fallback icon is shown. The finally block closes the stream even
      // if decoding throws.
      try {
        InputStream is = assets.open(item.extractPath);
        try {
          asset = BitmapDrawable.createFromStream(is, null);
        } finally {
          is.close();
        }
      } catch (IOException e) {
      }
      // Decoded thumbnails are cropped to fill the cell, while bundled icons are centered without
      // cropping.
      if (asset != null) {
        iconView.setImageDrawable(asset);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      } else {
        iconView.setImageResource(R.drawable.ic_template_default);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
    } else if (item.sourceType == 2) {
      holder.nameView.setText(item.title);
      String sizeText = Formatter.formatFileSize(getContext(), item.size);
      holder.sizeView.setText(sizeText);

      // createFromPath returns null when the file is missing or can't be decoded, which selects
      // the default template icon.
      Drawable imageFile = Drawable.createFromPath(item.extractPath);
      if (imageFile != null) {
        iconView.setImageDrawable(imageFile);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      } else {
        iconView.setImageResource(R.drawable.ic_template_default);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }

      // The click listener captures this row's item, so a tap reports the template that is drawn
      // in this cell.
      if (deleteMode) {
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.onDeleteRequested(item);
          }
        });
      }
    } else if (item.sourceType == 3) {
      // sourceType 3 is a fixed download entry: a constant caption, the download icon and no size.
      holder.nameView.setText(R.string.module_title_downloadable);
      holder.sizeView.setText("");
      iconView.setImageResource(R.drawable.ic_template_download);
      iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    } else if (item.sourceType == 4) {
      TextView textView = holder.nameView;
      String title = item.title;

      if (item.sourceType == 4){
        String currLanguage = getContext().getResources().getConfiguration().locale.getLanguage();

        // Calc templates keep their raw title when the configured language is Korean. Every other
        // case looks up a localized string.
        if (item.type.equals("calc") && currLanguage.equals(Locale.KOREA.getLanguage())) {
          title = item.title;
        } else {
          // localized titles are looked up as string resources by module prefix and file name
          String prefix = null;
          if (item.type.equals("write")) {
            prefix = "hwrite_";
          } else if (item.type.equals("calc")) {
            prefix = "hcell_";
          } else if (item.type.equals("show")) {
            prefix = "hshow_";
          }

          // Builds the resource name from the title. For a write template titled "Business
          // Letter", and assuming sanitizeName leaves it unchanged, the name becomes
          // "hwrite_business_letter". Locale.US keeps the lowercasing independent of the device
          // locale.
          String converted = StorageUtil.sanitizeName(item.title);
          converted = converted.toLowerCase(Locale.US).replace(" ", "_");

          // The string resource ID is looked up by name at run time in the app's own package.
          int id = getContext().getResources().getIdentifier(prefix + converted, "string", getContext().getPackageName());
          title = getContext().getString(id);
        }
      }

      textView.setText(title);
      String sizeText = Formatter.formatFileSize(getContext(), item.size);
      holder.sizeView.setText(sizeText);

      Drawable imageFile = Drawable.createFromPath(item.extractPath);
      if (imageFile != null) {
        iconView.setImageDrawable(imageFile);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      } else {
        iconView.setImageResource(R.drawable.ic_template_default);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
    }

    // Returns either the recycled view or the newly inflated one, bound to this position.
    return convertView;
  }
}
