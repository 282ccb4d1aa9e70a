package com.tf.show.doc.text;

import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.DocumentEventListener;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;

import java.util.ArrayList;

/**
 * The styled text document of the presentation model (shape text, notes).
 */
public class DefaultStyledDocument extends TextDocument {
    private static final long serialVersionUID = 1L;

    /** The scale the text is shrunk to so it fits its shape (1 = 100 %), or -1 when not shrunk. */
    public float shrink = -1f;

    public DefaultStyledDocument() {
    }

    /**
     * Returns the offset after the field whose run holds the offset (a field is one run).
     *
     * @param field the field looked for, or null for the one at the offset
     */
    public int getFieldEndOffset(int offset, FieldData field) {
        Element run = getCharacterElement(offset);
        return run != null ? run.getEndOffset() : offset;
    }

    /** The root element, whose children are the paragraphs. */
    public Element getRootElement() {
        return getDefaultRootElement();
    }

    /** The shape the text is in (set with its text box, or kept by a text copied out of it), or null. */
    private transient com.tf.show.doc.drawingmodel.ShowAutoShape shape;

    /** The alignment the text takes as a whole in its box. */
    private int alignment;

    public void setShape(com.tf.show.doc.drawingmodel.ShowAutoShape shape) {
        this.shape = shape;
    }

    public com.tf.show.doc.drawingmodel.ShowAutoShape getShape() {
        return shape;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /** A copy with the same text, runs and paragraph attributes. */
    public DefaultStyledDocument copy() {
        DefaultStyledDocument copy = new DefaultStyledDocument();
        copyInto(copy);
        copy.alignment = alignment;
        return copy;
    }

    /** The views editing this text, told of each change. */
    private transient ArrayList<DocumentEventListener> listeners;

    public void addDocumentListener(DocumentEventListener l) {
        if (listeners == null) {
            listeners = new ArrayList<DocumentEventListener>();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /** Told of each change as an undoable edit, or null. */
    private transient UndoableEditListener undoHandler;

    public void setUndoHandler(UndoableEditListener undoHandler) {
        this.undoHandler = undoHandler;
    }

    public void removeListener(DocumentEventListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offset, str, a);
        if (str != null && str.length() > 0) {
            DocumentEvent evt = new DocumentEvent(this, offset, str.length(), 0);
            evt.text = str;
            fire(evt);
        }
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        String removed = getText(offset, Math.max(0, Math.min(length, getLength() - offset)));
        super.remove(offset, length);
        if (length > 0) {
            DocumentEvent evt = new DocumentEvent(this, offset, length, 1);
            evt.text = removed;
            fire(evt);
        }
    }

    @Override
    public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
        super.setCharacterAttributes(offset, length, s, replace);
        if (length > 0) {
            fire(new DocumentEvent(this, offset, length, 2));
        }
    }

    @Override
    public void setParagraphAttributes(int offset, int length, AttributeSet s, boolean replace) {
        super.setParagraphAttributes(offset, length, s, replace);
        fire(new DocumentEvent(this, offset, length, 2));
    }

    /** The number of changes made to the text so far. */
    private transient int changeCount;

    public int getChangeCount() {
        return changeCount;
    }

    /** Tells the listeners of a change: type 0 an insert, 1 a removal, 2 an attribute change. */
    private void fire(DocumentEvent evt) {
        changeCount++;
        if (undoHandler != null) {
            undoHandler.undoableEditHappened(new UndoableEditEvent(this, evt));
        }
        if (listeners == null) {
            return;
        }
        DocumentEventListener[] ls = listeners.toArray(new DocumentEventListener[listeners.size()]);
        for (DocumentEventListener l : ls) {
            switch (evt.getEventType()) {
            case 0:
                l.onInsert(evt);
                break;
            case 1:
                l.onRemove(evt);
                break;
            default:
                l.onAttributeChange(evt);
                break;
            }
        }
    }

    /** The offset where the field whose run holds the offset starts. */
    public int getFieldStart(int offset, FieldData field) {
        Element run = getCharacterElement(offset);
        return run != null ? run.getStartOffset() : offset;
    }

    /** The runs of character attributes over the range, each with a copy of its attributes. */
    public ArrayList<AttributeRun> getCharacterAttributeRuns(int offset, int length) {
        ArrayList<AttributeRun> list = new ArrayList<AttributeRun>();
        int end = Math.min(offset + length, getLength() + 1);
        int pos = Math.max(0, offset);
        while (pos < end) {
            Element run = getCharacterElement(pos);
            int runEnd = Math.min(end, Math.max(run.getEndOffset(), pos + 1));
            list.add(new AttributeRun(pos, runEnd - pos, new SimpleAttributeSet2(own(run.getAttributes()))));
            pos = runEnd;
        }
        return list;
    }

    /** The attributes of the paragraphs the range touches, each run a whole paragraph. */
    public ArrayList<AttributeRun> getParagraphAttributeRuns(int offset, int length) {
        ArrayList<AttributeRun> list = new ArrayList<AttributeRun>();
        Element root = getDefaultRootElement();
        int first = root.getElementIndex(Math.max(0, offset));
        int last = root.getElementIndex(Math.max(offset, offset + length - 1));
        for (int i = first; i <= last; i++) {
            Element p = root.getElement(i);
            list.add(new AttributeRun(p.getStartOffset(), p.getEndOffset() - p.getStartOffset(),
                    new SimpleAttributeSet2(p.getAttributes())));
        }
        return list;
    }

    /** A run's own attributes, without those it takes from its paragraph. */
    private static AttributeSet own(AttributeSet a) {
        SimpleAttributeSet2 copy = new SimpleAttributeSet2(a);
        copy.setResolveParent(null);
        return copy;
    }

    /** Drops the formatting of all the paragraphs (an emptied text starts plain). */
    public void resetParagraphAttributes() {
        setParagraphAttributes(0, getLength() + 1, SimpleAttributeSet.EMPTY, true);
    }

    /** Tells the listeners that the attributes of the whole text changed. */
    public void fireChanged() {
        fire(new DocumentEvent(this, 0, getLength(), 2));
    }

    /** A new document holding a copy of the characters from start to end, with their attributes. */
    public DefaultStyledDocument copyRange(int start, int end) {
        DefaultStyledDocument copy = copy();
        copy.shape = shape;
        try {
            int s = Math.max(0, Math.min(start, copy.getLength()));
            int e = Math.max(s, Math.min(end, copy.getLength()));
            copy.remove(e, copy.getLength() - e);
            copy.remove(0, s);
        } catch (BadLocationException ex) {
            // the range was brought into the text
        }
        return copy;
    }
}
