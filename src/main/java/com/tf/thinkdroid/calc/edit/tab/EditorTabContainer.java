/*
 * Editor variant of the sheet tab container. It places an EditorTabWidget at child index 0 and
 * that widget's page container as the last child, and treats any children between them as reserved
 * sub widgets. Layout and measuring handle the page container before the base class handles the
 * tabs. Document events keep the widget's sheet names, and its edit state, in step with the book.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.filter.FilterChangeListener;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabContainer;
import com.tf.thinkdroid.calc.view.tab.TabWidget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EditorTabContainer extends TabContainer implements FilterChangeListener, PropertyChangeListener {

	public EditorTabContainer(Context context) {
		super(context);
	}

	public EditorTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditorTabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void prepare() {
	}

	/** Sheet tabs can no longer be renamed (the document may not be edited). */
	public final void disableEditing() {
		// Any rename in progress is stopped before editing is switched off. Nothing happens when
		// no widget exists yet.
		TabWidget widget = getTabWidget();
		if (widget != null) {
			widget.stopEditing();
			widget.setEnableEdit(false);
		}
	}

	/**
	 * Set only by addTabWidget. propertyChange uses it without a null check, so addTabWidget must
	 * have run first.
	 */
	private EditorTabWidget tabWidget;

	private TabPageContainer getTabPageContainer() {
		// Relies on addTabWidget having added the page container last, at index -1.
		return (TabPageContainer) getChildAt(getChildCount() - 1);
	}

	@Override
	protected final void addTabWidget() {
		Context context = getContext();
		this.tabWidget = new EditorTabWidget(context);
		this.tabWidget.setVisibility(View.GONE);
		// The widget starts GONE at index 0; isReservedIndex and getTabCount depend on that
		// position.
		this.addViewSuper(tabWidget, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addViewSuper(this.tabWidget.getPageContainer(), -1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected final void layoutTabs(int l, int t, int r, int b) {
		this.getTabPageContainer().layout(l, t, r, b);
		super.layoutTabs(l, t, r, b);
	}

	@Override
	protected final boolean isReservedIndex(int index) { // sub widget
		// Example: with 5 children, indices 1 to 3 are reserved, while 0 (the tab widget) and 4
		// (the page container) are not.
		return index > 0 && index < this.getChildCount() - 1;
	}

	@Override
	protected final int getTabCount() {
		return this.getChildCount() - 1;
	}

	@Override
	public final void onTabsReset() {
		super.onTabsReset();
		TabWidget tabWidget = this.getTabWidget();
		// The context must be a CalcEditorActivity, or this cast fails. In read-only mode editing
		// is left as the base reset set it.
		if (!((CalcEditorActivity) this.getContext()).isReadOnly()) {
			tabWidget.setEnableEdit(true);
		}
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		this.getTabPageContainer().measure(widthMeasureSpec, heightMeasureSpec);
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * Refreshes the widget's sheet list when the document reports that
	 * its sheet list was modified.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// The base class handles every event first. Only sheetListModified, whose source must be a
		// CalcDocument, refreshes the names.
		if (evt.getPropertyName().equals("sheetListModified")) {
			this.tabWidget.setSheetNames(((CalcDocument) evt.getSource()).getSheetNames());
		}
	}

	@Override
	public void setShowHiddenSheets(boolean show) {
		super.setShowHiddenSheets(show);
		CalcEditorActivity book = (CalcEditorActivity) this.getContext();
		// Only in viewer mode is sheet navigation rebuilt from the last sheet index (count - 1)
		// and then synced.
		if (book.isViewerMode()) {
			book.refreshSheetNavigation(book.getBook().getSheetCount() - 1);
			book.syncSheetNavigation();
		}
	}
}
