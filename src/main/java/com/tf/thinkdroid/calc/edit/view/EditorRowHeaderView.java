package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.view.MotionEvent;

import com.tf.thinkdroid.calc.view.RowHeaderView;

/**
 * The row numbers of the editor's book view.
 */
public class EditorRowHeaderView extends RowHeaderView {

	protected final EditorBookView bookView;
	private final int quadType;

	public EditorRowHeaderView(EditorBookView bookView, Context context, int quadType) {
		super(context, quadType);
		this.bookView = bookView;
		this.quadType = quadType;
	}

	/** A tap selects the row, or opens the menu of the selected rows (EditorBookView.headerTapped). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && bookView.getBook2() != null) {
			bookView.headerTapped(bookView.getLayoutModel().findRow(quadType, (int) event.getY()).index, true, event);
		}
		return true;
	}
}
