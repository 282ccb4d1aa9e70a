package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * One preview in the table style chooser: a 5 by 5 grid filled with the style's colours for the
 * parts the selected table shows (header row and column, total row and column, banded rows and
 * columns), ringed when it is the chooser's picked style.
 */
final class TableStyleItemView extends View {

	static final float PREVIEW_WIDTH_DP = 72f;
	static final float PREVIEW_HEIGHT_DP = 54f;

	private final TableStyleChooser chooser;
	private final TableStyleIDList styleId;
	private final DefaultTableStyle tableStyle;
	private final ShowTableShape table;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int padding;

	private static final int CELLS = 5;

	TableStyleItemView(TableStyleChooser chooser, Context context, TableStyleIDList styleId, DefaultTableStyle tableStyle,
			ShowTableShape table) {
		super(context);
		this.chooser = chooser;
		this.styleId = styleId;
		this.tableStyle = tableStyle;
		this.table = table;
		this.padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
	}

	public TableStyleIDList getStyleId() {
		return styleId;
	}

	public DefaultTableStyle getTableStyle() {
		return tableStyle;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(PREVIEW_WIDTH_DP * density) + 2 * padding,
				Math.round(PREVIEW_HEIGHT_DP * density) + 2 * padding);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - 2 * padding;
		int h = getHeight() - 2 * padding;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		canvas.save();
		canvas.translate(padding, padding);
		float cw = w / (float) CELLS;
		float ch = h / (float) CELLS;
		for (int row = 0; row < CELLS; row++) {
			for (int col = 0; col < CELLS; col++) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(cellColor(row, col));
				canvas.drawRect(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(borderColor());
		for (int i = 0; i <= CELLS; i++) {
			canvas.drawLine(i * cw, 0, i * cw, h, paint);
			canvas.drawLine(0, i * ch, w, i * ch, paint);
		}
		canvas.restore();
		if (styleId != null && styleId.equals(chooser.selectedStyleId)) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(padding);
			paint.setColor(Color.argb(179, 0xbb, 0xf1, 0xff));
			canvas.drawRect(padding / 2f, padding / 2f, getWidth() - padding / 2f, getHeight() - padding / 2f, paint);
		}
	}

	/** The fill of the style's part, or 0 when the style gives the part no fill. */
	private int fillOf(TableStyleElement element) {
		if (tableStyle == null) {
			return 0;
		}
		TableStyleContext context = tableStyle.getTableStyleContext(element);
		java.awt.Color color = context != null ? context.getBackgroundColor(table) : null;
		return color != null ? color.getRGB() : 0;
	}

	/** The colour of the cell: the part with the highest priority the table shows wins. */
	private int cellColor(int row, int col) {
		TableProperties props = table != null ? table.getTableProperties() : null;
		int color = 0;
		if (props != null) {
			if (props.isFirstRow() && row == 0) {
				color = fillOf(TableStyleElement.First_Row);
			} else if (props.isLastRow() && row == CELLS - 1) {
				color = fillOf(TableStyleElement.Last_Row);
			} else if (props.isFirstColumn() && col == 0) {
				color = fillOf(TableStyleElement.First_Column);
			} else if (props.isLastColumn() && col == CELLS - 1) {
				color = fillOf(TableStyleElement.Last_Column);
			} else if (props.isBandedRows()) {
				int band = props.isFirstRow() ? row - 1 : row;
				color = fillOf(band % 2 == 0 ? TableStyleElement.Band_1_Horizontal : TableStyleElement.Band_2_Horizontal);
			} else if (props.isBandedColumns()) {
				int band = props.isFirstColumn() ? col - 1 : col;
				color = fillOf(band % 2 == 0 ? TableStyleElement.Band_1_Vertical : TableStyleElement.Band_2_Vertical);
			}
		}
		if (color == 0) {
			color = fillOf(TableStyleElement.Whole_Table);
		}
		return color != 0 ? color : Color.WHITE;
	}

	/** The style's border colour of the whole table, grey when it has none. */
	private int borderColor() {
		TableStyleContext context = tableStyle != null ? tableStyle.getTableStyleContext(TableStyleElement.Whole_Table) : null;
		if (context != null && context.borderColor != null) {
			java.awt.Color color = context.borderColor.toColor(table);
			if (color != null) {
				return color.getRGB();
			}
		}
		return Color.GRAY;
	}
}
