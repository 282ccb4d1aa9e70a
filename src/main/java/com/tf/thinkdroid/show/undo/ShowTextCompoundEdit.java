package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowState;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * A compound edit for text editing that moves to the slide of its shapes and selects them on
 * undo and redo.
 * 
 */
public class ShowTextCompoundEdit extends CompoundEdit {
    private List shapeObject = null;
    private ShowState core = null;
    /** The texts as they were before the edit (captureBefore) and after it (at undo); null when not taken. */
    private List<DefaultStyledDocument> textsBefore = null;
    private List<DefaultStyledDocument> textsAfter = null;

    /**
     * Constructor
     */
    public ShowTextCompoundEdit(ShowState core, List shapeObjects) {
        this.core = core;
        this.shapeObject = shapeObjects;
    }

    /**
     * Selects the connected shape objects, if any, going to the correct slide first.
     */
    private void applySelection() {
        if (shapeObject != null && shapeObject.size() > 0) {
            // The first shape decides which slide to go to. All listed shapes are taken to be on
            // that slide.
            IShape returnedShape = toShape(shapeObject.get(0));
            Slide slide = com.tf.show.util.ShapeUtils.getSlide(returnedShape);

            if (core.getCurrentSlide() != slide) {
                int slideAt = slide.doc.indexOfSlide(slide);
                core.setPosition(slideAt, false, false, false, true);
            }
            ArrayList list = new ArrayList();
            for (int i = 0; i < shapeObject.size(); i++) {
                // The root shape's ID is used, so a shape inside a group selects the whole
                // top-level group.
                long shapeId = DrawingUtils.getRootShape(toShape(shapeObject.get(i))).getShapeID();
                list.add(Long.valueOf(shapeId));
            }
            core.selectShapes(list, true);
        } else {
            // A null or empty list clears the selection.
            core.selectShapes((ArrayList) null, true);
        }
    }

    /** The listed object's shape: the list holds shapes or the text documents of shapes. */
    private static IShape toShape(Object listed) {
        return listed instanceof DefaultStyledDocument ? ((DefaultStyledDocument) listed).getShape() : (IShape) listed;
    }

    /** The text document of each listed shape or document. */
    private List<DefaultStyledDocument> getDocuments() {
        List<DefaultStyledDocument> docs = new ArrayList<DefaultStyledDocument>();
        if (shapeObject != null) {
            for (Object listed : shapeObject) {
                docs.add(listed instanceof DefaultStyledDocument ? (DefaultStyledDocument) listed
                        : TextDocumentUtils.getDocument((IShape) listed));
            }
        }
        return docs;
    }

    private List<DefaultStyledDocument> copyTexts() {
        List<DefaultStyledDocument> copies = new ArrayList<DefaultStyledDocument>();
        for (DefaultStyledDocument doc : getDocuments()) {
            copies.add(doc == null ? null : doc.copy());
        }
        return copies;
    }

    private void restoreTexts(List<DefaultStyledDocument> texts) {
        List<DefaultStyledDocument> docs = getDocuments();
        for (int i = 0; i < docs.size() && i < texts.size(); i++) {
            if (docs.get(i) != null && texts.get(i) != null) {
                texts.get(i).copyInto(docs.get(i));
                docs.get(i).fireChanged();
            }
        }
    }

    /**
     * Keeps the texts of the listed shapes as they are before the edit, so undo puts them back
     * (for changes made without recording edits of their own, such as hyperlink attributes).
     */
    public final void captureBefore() {
        textsBefore = copyTexts();
    }

    /** The same as captureBefore. */
    public final void saveState() {
        captureBefore();
    }

    /**
     * Undoes the edit
     */
    @Override
    public final void undo() {
        // The texts after the edit are kept, the child edits are undone, then the selection is
        // applied to the restored state.
        if (textsBefore != null) {
            textsAfter = copyTexts();
        }
        super.undo();
        if (textsBefore != null) {
            restoreTexts(textsBefore);
        }
        List shape = shapeObject;
        applySelection();
    }

    /**
     * Redoes the edit
     */
    @Override
    public final void redo() {
        super.redo();
        if (textsAfter != null) {
            restoreTexts(textsAfter);
        }
        List shape = shapeObject;
        applySelection();
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.toString() + " >>> ");
        // CompoundEdit keeps its children in the protected Vector edits, in the order they were
        // added.
        for (UndoableEdit e : edits) {
            buffer.append(e);
        }

        return buffer.toString();
    }
}
