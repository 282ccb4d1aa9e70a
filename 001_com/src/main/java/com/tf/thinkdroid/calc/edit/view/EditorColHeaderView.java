package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.thinkdroid.calc.view.ColHeaderView;

/**
 * The column letters of the editor's book view.
 */
public class EditorColHeaderView extends ColHeaderView {

	protected final EditorBookView bookView;

	public EditorColHeaderView(EditorBookView bookView, Context context, int quadType) {
		super(context, quadType);
		this.bookView = bookView;
	}
}
