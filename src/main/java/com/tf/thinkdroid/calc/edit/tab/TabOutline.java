package com.tf.thinkdroid.calc.edit.tab;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.tf.thinkdroid.common.util.DisplayUtils;

/**
 * A class holding the tab shape outline.
 */
final public class TabOutline {

	/**
	 * The rectangular area of the tab.
	 */
	Rect bounds = new Rect();	
	
	TabPaints tab;
	
	/**
	 * outline of the tab
	 */
	Path outlinePath;

	/**
	 * whether tab is pressed or not.
	 */
	boolean pressed;

	Paint shadowPaint;
	

	/**
	 * Create a blank TabOutline with the given paints.
	 * 
	 * @param paints
	 */
	public TabOutline(TabPaints paints) {
		this.tab = paints;
		this.outlinePath = new Path();
		this.outlinePath.reset();
	}

	/**
	 * Reset and rebuild the outline path between the left and right bounds,
	 * from the bottom up.
	 * 
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	protected final void buildOutline(int l, int t, int r, int b) {		

		// The top is fixed at 0 and t is not used.
		this.bounds.set(l, 0, r, b);
		float left = l;
		float right = r;
		float bottom = b;
		float tw = DisplayUtils.dpToPx(13.5f);
		float rw = DisplayUtils.dpToPx(8.0f);
		float ry = DisplayUtils.dpToPx(0.5f);
		float ty = DisplayUtils.dpToPx(1.0f);
		float uy = DisplayUtils.dpToPx(1.0f);
		float vy = DisplayUtils.dpToPx(1.0f);
		float wy = DisplayUtils.dpToPx(2.0f);
		float qh = DisplayUtils.dpToPx(24.0f);
		float gg = DisplayUtils.dpToPx(1.5f);
		float jg = DisplayUtils.dpToPx(2.0f);
		float jh = DisplayUtils.dpToPx(1.0f);
		float kg = DisplayUtils.dpToPx(1.0f);
		float lg = DisplayUtils.dpToPx(0.5f);

		this.outlinePath.reset();
		this.outlinePath.moveTo(left, bottom);
		this.outlinePath.rLineTo(rw, -qh);
		this.outlinePath.rLineTo(ry, -gg);
		this.outlinePath.rLineTo(ty, -jg);
		this.outlinePath.rLineTo(uy, -jh);
		this.outlinePath.rLineTo(vy, -kg);
		this.outlinePath.rLineTo(wy, -lg);
		// Each side steps 8+0.5+1+1+1+2 = 13.5dip across, equal to tw, so this edge of
		// right-left-2*tw makes the descent end exactly at right. For example, a 100dip tab gets a
		// 73dip top edge. The rise totals 30dip above bottom.
		this.outlinePath.rLineTo(right - left - tw * 2.0f, 0.0f);
		this.outlinePath.rLineTo(wy, lg);
		this.outlinePath.rLineTo(vy, kg);
		this.outlinePath.rLineTo(uy, jh);
		this.outlinePath.rLineTo(ty, jg);
		this.outlinePath.rLineTo(ry, gg);
		this.outlinePath.rLineTo(rw, qh);
		this.outlinePath.lineTo(right, bottom);
		this.outlinePath.close();
	}

	/**
	 * set pressed state.
	 * 
	 * @param b
	 *            true if tab is pressed, otherwise false
	 */
	public final void setPressed(boolean b) {
		if (this.pressed != b) {
			this.pressed = b;
		}
	}

	/**
	 * Passing a zero-size rect to Rect.contains makes points on the right and bottom edges count
	 * as inside, unlike contains(x, y).
	 */
	final boolean containsPoint(int x, int y){
		return this.bounds.contains(x, y, x, y);
	}
}
