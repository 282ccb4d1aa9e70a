package com.tf.thinkdroid.calc.view.tab;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;

/**
 * The sheet tabs of a screen and what hangs under them: the tab strip (the first child), then
 * views a subclass reserves, the last being the pages a tab opens. It keeps the tabs of the
 * document's sheets, picks a sheet through its data source when its tab is tapped and tells the
 * selection listener, and follows the document's active sheet.
 */
public class TabContainer extends ViewGroup implements PropertyChangeListener {

	private TabDataSource tabManager;
	private TabSelectionListener selectionListener;

	public TabContainer(Context context) {
		super(context);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTabWidget();
	}

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTabWidget();
	}

	/** Puts the tab strip in as the first child; a subclass adds its own strip and pages. */
	protected void addTabWidget() {
		addViewSuper(new TabWidget(getContext()), 0,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a child as the container itself lays it out. */
	protected final void addViewSuper(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public TabWidget getTabWidget() {
		return (TabWidget) getChildAt(0);
	}

	public void setTabManager(TabDataSource tabManager) {
		this.tabManager = tabManager;
	}

	public TabDataSource getTabManager() {
		return tabManager;
	}

	public void setTabSelectionListener(TabSelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Adds the tab of the next sheet; it is disabled until enabled. A sheet's tab is there once:
	 * the tabs are set again with the same names when the screen refreshes them.
	 */
	public void addTab(String name, View content, boolean hidden) {
		for (TabWidget.Tab tab : getTabWidget().tabs) {
			if (tab.name.equals(name)) {
				tab.hidden = hidden;
				return;
			}
		}
		getTabWidget().tabs.add(new TabWidget.Tab(name, hidden));
		getTabWidget().invalidate();
	}

	/** Lets the sheet's tab be picked, or not. */
	public void setEnabled(int index, boolean enabled) {
		TabWidget widget = getTabWidget();
		if (index >= 0 && index < widget.tabs.size()) {
			widget.tabs.get(index).enabled = enabled;
			widget.invalidate();
		}
	}

	/** Shows the sheet's tab as the selected one. */
	public void selectTab(int index) {
		getTabWidget().selectedIndex = index;
		getTabWidget().invalidate();
	}

	public void selectTabOnUiThread(final int index) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			selectTab(index);
		} else {
			post(new Runnable() {
				public void run() {
					selectTab(index);
				}
			});
		}
	}

	/** Sets the tabs anew from the book's sheets (some were added, removed or hidden), the active one selected. */
	public void resetTabs(CalcDocument book) {
		getTabWidget().tabs.clear();
		for (int i = 0; i < book.getSheetCount(); i++) {
			TabWidget.Tab tab = new TabWidget.Tab(book.getSheet(i).getName(), book.getSheet(i).isHidden());
			tab.enabled = true;
			getTabWidget().tabs.add(tab);
		}
		selectTab(book.getActiveSheetIndex());
		onTabsReset();
	}

	/** Whether the tabs of hidden sheets are shown. */
	public void setShowHiddenSheets(boolean show) {
		getTabWidget().setShowHiddenSheets(show);
		onTabsReset();
	}

	public boolean isShowingHiddenSheets() {
		return getTabWidget().showHidden;
	}

	/** Called when the tabs were set again; lays the strip out anew. */
	public void onTabsReset() {
		getTabWidget().requestLayout();
		getTabWidget().invalidate();
	}

	/** A tap on a sheet's tab: the data source picks the sheet, the listener is told. */
	public void onTabPicked(int index) {
		if (tabManager != null) {
			tabManager.selectTab(index);
		}
		selectTab(index);
		if (selectionListener != null) {
			selectionListener.onSheetSelected(true, index);
		}
	}

	/** A tap on the "+" tab: the data source adds a sheet after the last one, and it is picked. */
	void onNewTab() {
		if (tabManager == null) {
			return;
		}
		int index = getTabWidget().tabs.size();
		String name = tabManager.addTab(index);
		TabWidget.Tab tab = new TabWidget.Tab(name, false);
		tab.enabled = true;
		getTabWidget().tabs.add(tab);
		onTabPicked(index);
	}

	/** Follows the document: the tab of the new active sheet is selected. */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("activeSheet".equals(evt.getPropertyName()) && evt.getNewValue() instanceof CalcSheet) {
			selectTabOnUiThread(((CalcSheet) evt.getNewValue()).getIndex());
		}
	}

	/** Whether the child at the index is one of the views a subclass reserves. */
	protected boolean isReservedIndex(int index) {
		return false;
	}

	/** The number of children laid out as the tab strip and its views. */
	protected int getTabCount() {
		return getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getTabCount(); i++) {
			View child = getChildAt(i);
			if (!isReservedIndex(i) && child.getVisibility() != GONE) {
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutTabs(0, 0, r - l, b - t);
	}

	/** Lays the tab strip and the views that are no reserved ones out at the top of the area. */
	protected void layoutTabs(int l, int t, int r, int b) {
		for (int i = 0; i < getTabCount(); i++) {
			View child = getChildAt(i);
			if (isReservedIndex(i) || child.getVisibility() == GONE) {
				continue;
			}
			child.layout(l, t, r, t + child.getMeasuredHeight());
		}
	}
}
