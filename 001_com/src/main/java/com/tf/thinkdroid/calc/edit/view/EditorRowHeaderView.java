package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.calc.view.RowHeaderView;

/**
 * The row numbers of the editor's book view.
 */
public class EditorRowHeaderView extends RowHeaderView {

	protected final EditorBookView bookView;

	public EditorRowHeaderView(EditorBookView bookView, Context context, int quadType) {
		super(context, quadType);
		this.bookView = bookView;
	}
}
