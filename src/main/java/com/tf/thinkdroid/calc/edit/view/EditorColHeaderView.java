package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.view.MotionEvent;

import com.tf.thinkdroid.calc.view.ColHeaderView;

/**
 * The column letters of the editor's book view.
 */
public class EditorColHeaderView extends ColHeaderView {

	protected final EditorBookView bookView;
	private final int quadType;

	public EditorColHeaderView(EditorBookView bookView, Context context, int quadType) {
		super(context, quadType);
		this.bookView = bookView;
		this.quadType = quadType;
	}

	/** A tap selects the column, or opens the menu of the selected columns (EditorBookView.headerTapped). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && bookView.getBook2() != null) {
			bookView.headerTapped(bookView.getLayoutModel().findColumn(quadType, (int) event.getX()).index, false, event);
		}
		return true;
	}
}
