package com.tf.thinkdroid.calc.view.tab;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The strip of sheet tabs under a sheet: one tab a sheet, in the document's order, with its name;
 * hidden sheets' tabs are left out unless hidden sheets are shown; disabled tabs (sheets not read
 * yet) are greyed and cannot be picked. A tap on a tab tells the container, which picks the sheet.
 * With the new tab drawn, a "+" tab after the last one adds a sheet.
 */
public class TabWidget extends View {

	/** A sheet's tab. */
	static final class Tab {
		String name;
		boolean hidden;
		boolean enabled;
		final RectF bounds = new RectF();

		Tab(String name, boolean hidden) {
			this.name = name;
			this.hidden = hidden;
		}
	}

	final List<Tab> tabs = new ArrayList<Tab>();
	int selectedIndex = -1;
	boolean showHidden;

	private boolean editEnabled;
	private boolean drawNewTab = true;
	private final RectF newTabBounds = new RectF();
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(14 * density);
		textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/** The height of the strip in pixels. */
	public int getTabBarHeight() {
		return (int) (40 * density);
	}

	/** Whether the user may rename the tabs (a writable document). */
	public void setEnableEdit(boolean enable) {
		this.editEnabled = enable;
	}

	public boolean isEditEnabled() {
		return editEnabled;
	}

	/** Whether a tab's name is being edited now (the strip itself edits none). */
	public boolean isEditing() {
		return false;
	}

	/** Ends a tab name edit. */
	public void stopEditing() {
	}

	/** Closes the menus opened from the tabs. */
	public void dismissMenus() {
	}

	/** Whether the "+" tab that adds a sheet is drawn. */
	public void setDrawNewTab(boolean draw) {
		if (drawNewTab != draw) {
			drawNewTab = draw;
			invalidate();
		}
	}

	/** Whether the tabs of hidden sheets are drawn. */
	public void setShowHiddenSheets(boolean show) {
		showHidden = show;
		invalidate();
	}

	/** Gives the tabs, in order, the sheets' names. */
	public void setSheetNames(String[] names) {
		for (int i = 0; i < tabs.size() && i < names.length; i++) {
			tabs.get(i).name = names[i];
		}
		invalidate();
	}

	/** The index of the sheet whose tab is at the point; -1 for none, -2 for the "+" tab. */
	public int getTabAt(float x, float y) {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			if (isShown(tab) && tab.bounds.contains(x, y)) {
				return i;
			}
		}
		return drawNewTab && newTabBounds.contains(x, y) ? -2 : -1;
	}

	private boolean isShown(Tab tab) {
		return showHidden || !tab.hidden;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(getTabBarHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float padding = 12 * density;
		float x = 0;
		float height = getHeight();
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			if (!isShown(tab)) {
				tab.bounds.setEmpty();
				continue;
			}
			String name = tab.name == null ? "" : tab.name;
			float width = textPaint.measureText(name) + 2 * padding;
			tab.bounds.set(x, 0, x + width, height);
			fillPaint.setColor(i == selectedIndex ? Color.WHITE : Color.rgb(0xe6, 0xe6, 0xe6));
			canvas.drawRect(tab.bounds, fillPaint);
			textPaint.setAlpha(tab.enabled ? 0xff : 0x60);
			canvas.drawText(name, x + padding, height / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
			x += width + density;
		}
		textPaint.setAlpha(0xff);
		if (drawNewTab) {
			float width = textPaint.measureText("+") + 2 * padding;
			newTabBounds.set(x, 0, x + width, height);
			canvas.drawText("+", x + padding, height / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		} else {
			newTabBounds.setEmpty();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		int index = getTabAt(event.getX(), event.getY());
		if (getParent() instanceof TabContainer) {
			TabContainer container = (TabContainer) getParent();
			if (index == -2) {
				container.onNewTab();
			} else if (index >= 0 && tabs.get(index).enabled) {
				container.onTabPicked(index);
			}
		}
		return true;
	}
}
