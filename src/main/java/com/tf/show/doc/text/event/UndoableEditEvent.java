package com.tf.show.doc.text.event;

import java.util.EventObject;

import javax.swing.undo.UndoableEdit;

/**
 * 이것은 {@link UndoableEdit undoable edit}에 대해 수정을 알릴 수 있다.
 */
public class UndoableEditEvent extends EventObject
{	
	/** The effective edit */
	private UndoableEdit myEdit;

	/**
	 * 지정된 edit로 초기화된 edit 이벤트를 만든다.
	 *
	 * @param source	이벤트를 발생시키는 object
	 * @param edit		변화를 일으키는 <code>UndoableEdit</code>을 implement하는 object
	 */
	public UndoableEditEvent(Object source, UndoableEdit edit) {
		super(source);
		myEdit = edit;
	}

	/**
	 * 이벤트를 만든 edit를 리턴한다.
	 *
	 * @return	 <code>myEdit</code>
	 */
	public final UndoableEdit getEdit() {
		return myEdit;
	}

	/**
	 * 이벤트의 정보가 있는 스트링을 리턴한다.
	 *
	 * @return	 스트링
	 */
	@Override
	public String toString() {
		// A null edit makes this throw NullPointerException, because toString is called on it
		// directly and the constructor does not check for null.
		return "UndoableEditEvent : myEdit is " + myEdit.toString();
	}
}
