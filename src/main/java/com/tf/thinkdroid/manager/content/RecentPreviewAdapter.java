package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.util.FileActions;

import java.util.ArrayList;

/**
 * Pages of the recent files preview: each page a grid of rowCount rows of columnCount cells, a
 * cell showing a file's thumbnail, name and mark button.
 */
public class RecentPreviewAdapter extends PagerAdapter {

	/** Grid size and the space between cells, shared by every adapter (set by the fragment). */
	public static int columnCount = 3, rowCount = 2, pageSpacing;

	final Context context;
	ArrayList<FileItem> items;
	private final ItemActionListener listener;
	Animation slideInAnimation, slideOutAnimation, fadeInAnimation, fadeOutAnimation;
	final DataSetObservable mObservable = new DataSetObservable();
	/** The cells of the pages now shown, by page; a page's entry is dropped when it goes. */
	private final android.util.SparseArray<View[]> pageCells = new android.util.SparseArray<View[]>();

	public RecentPreviewAdapter(Context context, ArrayList data, ItemActionListener listener) {
		this.context = context;
		this.items = data;
		this.listener = listener;
	}

	public ArrayList<FileItem> getItems() {
		return items;
	}

	private int pageSize() {
		return Math.max(1, columnCount * rowCount);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : (items.size() + pageSize() - 1) / pageSize();
	}

	/** Whether the page has a file at that cell. */
	public boolean hasItem(int page, int index) {
		if (page < 0 || index < 0 || index >= pageSize() || items == null) {
			return false;
		}
		return page * pageSize() + index < items.size();
	}

	/** The cell's view, null when that page is not shown. */
	public View getItemView(int page, int index) {
		View[] cells = pageCells.get(page);
		return cells == null || index < 0 || index >= cells.length ? null : cells[index];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		View[] cells = new View[pageSize()];
		for (int r = 0; r < rowCount; r++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < columnCount; c++) {
				int index = r * columnCount + c;
				View cell = hasItem(position, index) ? createCell(items.get(position * pageSize() + index)) : new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
				params.setMargins(pageSpacing, pageSpacing, pageSpacing, pageSpacing);
				row.addView(cell, params);
				cells[index] = hasItem(position, index) ? cell : null;
			}
			page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		pageCells.put(position, cells);
		container.addView(page);
		if (fadeInAnimation != null) {
			page.startAnimation(fadeInAnimation);
		}
		return page;
	}

	private View createCell(final FileItem item) {
		final FrameLayout cell = new FrameLayout(context);
		cell.setId(com.tf.thinkdroid.R.id.recent_preview_cell);
		ImageView thumbnail = new ImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ThumbnailCache.loadDiskThumbnail(context, item, thumbnail, 0, 0);
		cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView title = new TextView(context);
		title.setText(item.title);
		title.setSingleLine(true);
		cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		final ImageButton mark = new ImageButton(context);
		boolean marked = FileActions.isFavorite(context, item.file);
		mark.setSelected(marked);
		mark.setImageResource(marked ? com.tf.thinkdroid.R.drawable.recent_mark_on : com.tf.thinkdroid.R.drawable.recent_mark_off);
		cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		View expand = new View(context);
		expand.setId(com.tf.thinkdroid.R.id.recent_preview_expand);
		cell.addView(expand, new FrameLayout.LayoutParams(0, 0));
		View touchLayer = new View(context);
		touchLayer.setId(com.tf.thinkdroid.R.id.recent_preview_touch_layer);
		touchLayer.setVisibility(View.GONE);
		cell.addView(touchLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemSelected(item);
				return true;
			}
		});
		mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMarkClick(cell, mark, item);
			}
		});
		return cell;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pageCells.remove(position);
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
