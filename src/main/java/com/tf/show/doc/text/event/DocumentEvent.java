package com.tf.show.doc.text.event;

import com.tf.show.doc.text.TextDocument;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * <code>DocumentEvent</code>는 Document 변화를 담고 있는 정보를 알려준다. 
 * 대부분의 정보는 구간 {offset, length} 또는 String으로 되어 있다.
 *  
 * <p>CompoundEdit class를 상속받아서 super class의 Vector에 
 * 담긴 edit들을 사용한다.
 */
public class DocumentEvent extends CompoundEdit
{
	/** The document */
	private TextDocument doc;

	/** The offset */
	private int offset;

	/** The length */
	private int length;

	/** The text of the event */
	public String text;

	/** The list of attribute changes */
	public ArrayList attrList;

	/** The list of paragraph attribute changes */
	public ArrayList paraAttrList;

	/**
	 * The lookup table for ChangeEdits. It is created once more than 10 edits 
	 * have been added, and only ChangeEdits are put into it.
	 */
	public Hashtable changeLookup;
	
	/**
	 * this flag will decide whether the document event is significant or not.
	 */
	private boolean bSignificant = true;

	/**
	 * 이벤트 타입을 알 수 있다.
	 */
	public int eventType;

	/**
	 * 주어진 파라미터들로 DocumentEvent를 만든다.
	 * 
	 * @param doc the document on which the event occurred
	 * @param offset the offset in the <code>Document</code> when the event occurred
	 * @param length the number of characters changed in the <code>Document</code>
	 * @param eventType the type of event
	 */
	public DocumentEvent(TextDocument doc, int offset, int length, int eventType) {
		// Fields are stored exactly as given; offset and length are not checked against the
		// document.
		this.eventType = eventType;
		this.offset = offset;
		this.length = length;
		this.doc = doc;
	}

	/**
	 * @return 이벤트가 significant하면 true.
	 */
	@Override
	public final boolean isSignificant() {
		return bSignificant;
	}

	/**
	 * 이벤트를 insignificant로 표시한다. 
	 * 인자 값과 관계없이 항상 insignificant가 된다.
	 * 
	 * @param bool 사용되지 않는다.
	 */
	public final void markInsignificant(boolean bool) {
		// Once cleared, the flag is never set back to true anywhere in this class, so an event
		// stays insignificant.
		this.bSignificant = false;
	}

	/**
	 * 이벤트를 {@link String} object로 나타낸다. 
	 * 이벤트와 관련된 변수에 대한 값을 포함해서 리턴한다.
	 * 
	 * @return event의 {@link String}
	 */
	@Override
	public String toString() {
		return "type : " + eventType + " offset : " + offset + " length : " + length + " text[" + text + "]"
				+ "\nattrList : " + attrList + "\nparaAttrList : " + paraAttrList;
	}

	/**
	 * 주어진 edit가 <code>ChangeEdit</code>이면 <code>changeLookup</code>에 등록한 뒤 
	 * super class에 넘긴다.
	 * edit가 10개보다 많아지면 그때까지의 <code>ChangeEdit</code>로 
	 * <code>changeLookup</code>를 만든다.
	 * 
	 * @param anEdit the edit object
	 */
	@Override
	public final boolean addEdit(UndoableEdit anEdit) {
		// The lookup table is built only after the event already holds more than 10 edits. For
		// example, it is built when the 12th edit arrives, because size is 11 by then. At that
		// point it indexes every ChangeEdit added so far, so small events never pay for the table.
		if (changeLookup == null && edits.size() > 10) {
			changeLookup = new Hashtable();
			int size = edits.size();

			for (int i = 0; i < size; i++) {
				Object temp = edits.elementAt(i);

				if (temp instanceof ChangeEdit) {
					ChangeEdit cEdit = (ChangeEdit) temp;
					// If two ChangeEdits share a key, the later one replaces the earlier in the
					// table.
					changeLookup.put(cEdit.getKey(), cEdit);
				}
			}
		}
		// Once the table exists, each new ChangeEdit is indexed before being handed to the
		// superclass, so the table keeps covering every ChangeEdit in edits.
		if (changeLookup != null && anEdit instanceof ChangeEdit) {
			ChangeEdit cEdit = (ChangeEdit) anEdit;
			changeLookup.put(cEdit.getKey(), cEdit);
		}
		return super.addEdit(anEdit);
	}

	/**
	 * 아무 작업도 하지 않는다.
	 */
	@Override
	public final void undo() {
	}

	/**
	 * 아무 작업도 하지 않는다.
	 */
	@Override
	public final void redo() {
	}
	
	/**
	 * {@link DocumentEvent#eventType}를 얻는다.
	 * @return {@link DocumentEvent#eventType}
	 */
	public final int getEventType() {
		return eventType;
	}
	
	/**
	 * {@link DocumentEvent#offset}를 얻는다.
	 * @return {@link DocumentEvent#offset}
	 */
	public final int getOffset() {
		return offset;
	}
	
	/**
	 * {@link DocumentEvent#length}를 얻는다.
	 * @return {@link DocumentEvent#length}
	 */
	public final int getLength() {
		return length;
	}
	
	/**
	 * {@link DocumentEvent#doc}를 얻는다.
	 * @return {@link DocumentEvent#doc}
	 */
	public final TextDocument getDocument() {
		return doc;
	}
}
