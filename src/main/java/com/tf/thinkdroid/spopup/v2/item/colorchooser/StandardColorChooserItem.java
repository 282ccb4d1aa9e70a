/*
 * Builds a grid of colour swatches, one per entry of COLORS in order, twelve to a line. Touching
 * an enabled swatch first makes its colour the item's selected value, then runs the item's action
 * with that colour. The grid exists only between layout() and releaseLayout().
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * The standard colours of a colour chooser, as a grid of swatches; picking one runs the item's
 * action with that colour.
 */
public class StandardColorChooserItem extends ActionItem {

	/** The standard palette, row by row. */
	static final int[] COLORS = { 0xFF000000, 0xFF7F7F7F, 0xFFC00000, 0xFFFF0000, 0xFFFFC000, 0xFFFFFF00, 0xFF92D050,
			0xFF00B050, 0xFF00B0F0, 0xFF0070C0, 0xFF002060, 0xFF7030A0, 0xFFFFFFFF, 0xFFD9D9D9, 0xFFF2DCDB, 0xFFFDE9D9,
			0xFFFFF2CC, 0xFFFFFFCC, 0xFFEBF1DE, 0xFFDAEEF3, 0xFFDBE5F1, 0xFFC6D9F0, 0xFFDDD9C3, 0xFFE5E0EC };

	/**
	 * With the 24 colours of COLORS, this gives two full lines of twelve.
	 */
	private static final int COLUMNS = 12;

	private GridLayout grid;

	public StandardColorChooserItem(Context context, int id) {
		super(context, id);
	}

	@Override
	public View getView() {
		return grid;
	}

	@Override
	public void layout() {
		grid = new GridLayout(mContext);
		grid.setColumnCount(COLUMNS);
		// Each swatch takes 28 dp plus a 2 dp margin on each side, 32 dp in all, so a line of
		// twelve is 384 dp wide.
		int size = DateFormatUtil.dipToPixel(mContext, 28);
		int margin = DateFormatUtil.dipToPixel(mContext, 2);
		for (final int color : COLORS) {
			View swatch = new View(mContext);
			swatch.setBackgroundColor(color);
			// The description drops the alpha byte: 0xFF000000 & 0xFFFFFF is 0, which is shown as
			// #000000.
			swatch.setContentDescription(String.format("#%06X", Integer.valueOf(color & 0xFFFFFF)));
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(margin, margin, margin, margin);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isEnabled()) {
						setSelected(Integer.valueOf(color));
						onAction(Integer.valueOf(color));
					}
				}
			});
			grid.addView(swatch, params);
		}
		super.layout();
	}

	@Override
	public void releaseLayout() {
		grid = null;
		super.releaseLayout();
	}
}
