package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.graphics.TableShapeRenderer;

import java.awt.Rectangle;

/**
 * One preview in the table style chooser: the selected table drawn small with the style, ringed
 * when it is the chooser's picked style.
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
		TableShapeRenderer.drawTable(canvas, table, tableStyle, new RectangularBounds(new Rectangle(w, h)), null);
		canvas.restore();
		if (styleId != null && styleId.equals(chooser.selectedStyleId)) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(padding);
			paint.setColor(Color.argb(179, 0xbb, 0xf1, 0xff));
			canvas.drawRect(padding / 2f, padding / 2f, getWidth() - padding / 2f, getHeight() - padding / 2f, paint);
		}
	}
}
