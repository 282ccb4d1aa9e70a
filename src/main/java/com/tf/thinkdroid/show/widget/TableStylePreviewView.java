/*
 * Draws the owner's shared pen as one fixed curve on every draw, so the stroke shows the width and
 * color last set by TableStylePreviewItem.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.show.notepad.PenShape;

/**
 * 펜 모양 미리보기를 그리는 view
 */
final class TableStylePreviewView extends View {
	
	final TableStylePreviewItem owner;
	
	public TableStylePreviewView(TableStylePreviewItem myItem, Context context) {
		super(context);
		this.owner = myItem;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PenShape pen = owner.pen;
		
		// Coordinates are given in dip and converted to pixels, so the curve keeps its physical
		// size across screen densities. It runs from (18,18) to (238,33) dip through control
		// points (118,58) and (147,-7), and the second control point lies above the top edge.
		pen.moveTo(DateFormatUtil.dipToPixel(owner.mContext, 18),
				DateFormatUtil.dipToPixel(owner.mContext, 18));
		pen.cubicTo(DateFormatUtil.dipToPixel(owner.mContext, 118),
				DateFormatUtil.dipToPixel(owner.mContext, 58),
				DateFormatUtil.dipToPixel(owner.mContext, 147),
				DateFormatUtil.dipToPixel(owner.mContext, -7),
				DateFormatUtil.dipToPixel(owner.mContext, 238),
				DateFormatUtil.dipToPixel(owner.mContext, 33));
		pen.draw(canvas);
	}
}
