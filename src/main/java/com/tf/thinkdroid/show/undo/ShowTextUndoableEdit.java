/*
 * Replays one recorded document event backwards or forwards on a slide text document. attachEdit
 * must run first: it stores the event, its attribute runs and the document, and undo and redo then
 * branch on the event type. In each direction, if the text view shows this document, text changes
 * go through the view so the caret moves with them; otherwise they go straight to the document.
 * Undo writes the removed text and attribute runs into fields that the next redo reads, so the two
 * must alternate. Both finish by clearing leftover paragraph attributes of an empty document and
 * repainting the edited shape's slide.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.thinkdroid.common.text.TextViewAdapter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextPosition;

import java.util.ArrayList;

/**
 * Text undo edit for the show main application, wrapping a document event.
 * 
 */
public class ShowTextUndoableEdit extends SUndoableEdit {
    protected boolean isReplacing;

    /**
     * Clears the significant flag whatever the argument is, so isSignificant reports false from
     * then on.
     */
    public final void markInsignificant(boolean insignificant) {
        isSignificant = false;
    }

    @Override
    public final boolean isSignificant() {
        return isSignificant;
    }

    // whether this edit is significant
    private boolean isSignificant = true;

    /**
     * The wrapped document event
     */
    private DocumentEvent docEdit;

    /**
     * Text edit attributes to be redone or undone as needed
     */
    java.util.List charAttrList, paraAttrList, charRedoList, paraRedoList;

    /**
     * The edited document
     */
    private DefaultStyledDocument doc;

    /**
     * Constructs a new empty ShowTextUndoableEdit
     */
    public ShowTextUndoableEdit(ShowActivity activity) {
        // The edit is empty until attachEdit sets the event and document; undo, redo and toString
        // all read them.
        super(activity);
    }

    /**
     * Gets the presentation name for this edit
     */
    @Override
    public final String getPresentationName() {
        // SUndoableEdit.isTrackedEditType looks for this name as a substring.
        return "ShowTextUndoableEdit";
    }

    @Override
    public final void undo() {
        // attachEdit ignores events while this flag is set, so the document events produced by the
        // replay below do not overwrite a new edit's fields.
        activity.getUndoController().inUndoRedo = true;

        int type;
        int offset;
        int length;

        SelectableRootView selectableRootView = activity.getViewMode().getRootView();
        // When the view shows a different document, the text edit is ended and the view is
        // dropped, so the branches below change the document directly.
        if (selectableRootView != null && !selectableRootView.getDocument().equals(this.doc)) {
            // The view shows another document -> end text edit and do the operation at
            // Document level.
            activity.getViewMode().endTextEdit();
            selectableRootView = null;
        }
        // The base undo ends no text edit for this class; that case is handled just above.
        super.undo();

        type = docEdit.getEventType();
        // Undo of type 0 removes the span. For offset 5 and length 3, the characters 5 to 7 are
        // read into docEdit.text together with their character runs, then removed, and the caret
        // goes to 5. Redo of type 0 reinserts exactly that text and those runs.
        if (type == 0) {
            offset = docEdit.getOffset();
            length = docEdit.getLength();

            String undoStr = TextDocumentUtils.getText(((TextDocument) doc), offset, length);

            charAttrList = doc.getCharacterAttributeRuns(offset, length);
            docEdit.text = undoStr;

            if (selectableRootView != null) {
                ((TextViewAdapter) selectableRootView).replaceText(false, offset, length + offset, "", 0, 0);
                TextPosition pos = new TextPosition(offset, PositionConstants.DEFAULT_BIAS, offset, PositionConstants.DEFAULT_BIAS, 0, 0);
                selectableRootView.getSelectionModel().setPosition(pos);
            } else {
                TextDocumentUtils.remove(doc, offset, length);
            }
        } else if (type == 1) {
            String undoStr = docEdit.text;
            offset = docEdit.getOffset();
            length = docEdit.getLength();

            // Type 1 reinserts the stored text at offset. The view form puts the caret at offset +
            // length, and the attribute runs taken by attachEdit are then laid back over the text.
            if (selectableRootView != null) {
                ((TextViewAdapter) selectableRootView).replaceText(false, offset, offset, undoStr, 0, undoStr.length());
                TextPosition pos = new TextPosition(offset + length, PositionConstants.DEFAULT_BIAS, offset + length, PositionConstants.DEFAULT_BIAS, 0, 0);
                selectableRootView.getSelectionModel().setPosition(pos);
            } else {
                TextDocumentUtils.insertString(doc, offset, undoStr, null);
            }

            if (charAttrList != null) {
                for (int i = 0; i < charAttrList.size(); i++) {
                    com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) charAttrList.get(i);
                    this.doc.setCharacterAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, false);
                }
            }
            if (paraAttrList != null) {
                for (int i = 0; i < paraAttrList.size(); i++) {
                    com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) paraAttrList.get(i);
                    doc.setParagraphAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, false);
                }
            }
        } else if (type == 2) {
            offset = docEdit.getOffset();
            length = docEdit.getLength();
            // A zero length is widened to 1, so the attribute runs read back cover at least one
            // position.
            if (length == 0) {
                length = 1;
            }

            // The current runs are kept as redo lists before the old runs overwrite them. A redo
            // list is taken only for a kind whose old list exists.
            if (charAttrList != null) {
                charRedoList = doc.getCharacterAttributeRuns(offset, length);
            }
            if (paraAttrList != null) {
                paraRedoList = doc.getParagraphAttributeRuns(offset, length);
            }

            if (charAttrList != null) {
                for (int i = 0; i < charAttrList.size(); i++) {
                    com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) charAttrList.get(i);
                    // The last argument is true here and false in redo and in the type 1 branch.
                    doc.setCharacterAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, true);
                }
            }
            if (paraAttrList != null) {
                for (int i = 0; i < paraAttrList.size(); i++) {
                    com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) paraAttrList.get(i);
                    doc.setParagraphAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, true);
                }
            }
        } else if (type == 4) {
            restoreTextFromSource();
        }

        // An emptied document keeps no paragraph attributes: they are reset on position 0 with
        // length 1, and only when they are not already empty.
        if (this.doc.getLength() == 0) {
            if (!AttributeSetUtils.isEmptySet(this.doc.getParagraphElement(0).getAttributes())) {
                this.doc.setParagraphAttributes(0, 1, com.tf.show.doc.text.SimpleAttributeSet.EMPTY, true);
            }
        }

        if (activity.getViewMode().isInteractive()) {
            // Refresh the slide of the edited shape.
            IShape shape = this.doc.getShape();
            // The root shape's container is cast to Slide; its slideId chooses which slide the
            // renderer repaints.
            DrawingContainer slide = DrawingUtils.getRootShape(shape).getContainer();
            if (slide != null) {
                this.activity.getSlideRenderer().invalidateSlide(((Slide) slide).slideId);
            }
        }
        activity.getUndoController().inUndoRedo = false;
    }

    @Override
    public final void redo() {
        // Redo mirrors undo: the same flag, the same view check, then the opposite action for each
        // type.
        activity.getUndoController().inUndoRedo = true;

        int type;
        int offset;
        int length;

        SelectableRootView selectableRootView = activity.getViewMode().getRootView();
        if (selectableRootView != null && !selectableRootView.getDocument().equals(this.doc)) {
            // The view shows another document -> end text edit and do the operation at
            // Document level.
            activity.getViewMode().endTextEdit();
            selectableRootView = null;
        }

        super.redo();

        type = docEdit.getEventType();
        // The offset is the same for every type, so it is read once here.
        offset = docEdit.getOffset();

        switch (type) {
            case 1:
                length = docEdit.getLength();

                if (selectableRootView != null) {
                    ((TextViewAdapter) selectableRootView).replaceText(false, offset, offset + length, "", 0, 0);
                    TextPosition pos = new TextPosition(offset, PositionConstants.DEFAULT_BIAS, offset, PositionConstants.DEFAULT_BIAS, 0, 0);
                    selectableRootView.getSelectionModel().setPosition(pos);
                } else {
                    TextDocumentUtils.remove(doc, offset, length);
                }
                break;
            case 0:
                // The text was stored in docEdit.text by the preceding undo; redo of type 0
                // depends on that undo having run.
                String undoStr = docEdit.text;

                if (selectableRootView != null) {
                    ((TextViewAdapter) selectableRootView).replaceText(false, offset, offset, undoStr, 0, undoStr.length());
                    // The caret goes after the inserted text: offset 5 with three characters puts
                    // it at 8.
                    int newOffset = offset + undoStr.length();
                    TextPosition pos = new TextPosition(newOffset, PositionConstants.DEFAULT_BIAS, newOffset, PositionConstants.DEFAULT_BIAS, 0, 0);
                    selectableRootView.getSelectionModel().setPosition(pos);
                } else {
                    TextDocumentUtils.insertString(doc, offset, undoStr, null);
                }
                for (int i = 0; i < charAttrList.size(); i++) {
                    com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) charAttrList.get(i);
                    this.doc.setCharacterAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, false);
                }
                break;
            case 2:
                // These runs were captured by undo before it applied the old attributes, so redo
                // brings back the attributes as they were after the edit.
                if (charRedoList != null) {
                    for (int i = 0; i < charRedoList.size(); i++) {
                        com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) charRedoList.get(i);
                        doc.setCharacterAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, false);
                    }
                }
                if (paraRedoList != null) {
                    for (int i = 0; i < paraRedoList.size(); i++) {
                        com.tf.show.doc.text.AttributeRun attrListElam = (com.tf.show.doc.text.AttributeRun) paraRedoList.get(i);
                        this.doc.setParagraphAttributes(attrListElam.start, attrListElam.length, attrListElam.attributes, false);
                    }
                }
                break;
            case 4:
                restoreTextFromSource();
                break;
        }

        if (this.doc.getLength() == 0) {
            // Redo clears the paragraph attributes of an empty document with
            // resetParagraphAttributes, where undo sets an empty set on the first paragraph.
            this.doc.resetParagraphAttributes();
        }

        if (activity.getViewMode().isInteractive()) {
            // Refresh the slide of the edited shape.
            IShape activeShape = this.doc.getShape();
            DrawingContainer slide = DrawingUtils.getRootShape(activeShape).getContainer();
            if (slide != null) {
                this.activity.getSlideRenderer().invalidateSlide(((Slide) slide).slideId);
            }
        }
        activity.getUndoController().inUndoRedo = false;
    }

    /**
     * Undo and redo of type 4. Restores text from the matching shape on the slide's master, or
     * from the document if there is none. A master slide restores from the edited shape's own text
     * source, and a notes slide is left unchanged.
     */
    private void restoreTextFromSource() {
        IShape originalShape = doc.getShape();
        Slide originalSlide = (Slide) DrawingUtils.getRootShape(originalShape).getContainer();

        // A slide that is neither master nor notes takes its text from the shape's resolve parent,
        // or from the whole show document when there is no parent.
        if (!originalSlide.isMaster() && !originalSlide.isNotes()) {
            IShape basedShape = originalShape.getResolveParent();
            if (basedShape != null) {
                TextDocumentUtils.restoreText(originalShape, TextDocumentUtils.getTextSource(basedShape), null, true);
            } else {
                TextDocumentUtils.restoreText(originalShape, getDocument(), null, true);
            }
        } else if (originalSlide.isMaster()) {
            IShape targetShape = doc.getShape();
            if (targetShape != null) {
                TextDocumentUtils.restoreText(originalShape, TextDocumentUtils.getTextSource(targetShape), null, true);
            }
        }
    }

    public final void attachEdit(javax.swing.undo.UndoableEdit edit) {
        // An event that arrives during an undo or redo is ignored, and the edit is left without an
        // event.
        if (!activity.getUndoController().inUndoRedo) {
            docEdit = (DocumentEvent) edit;
            int type = docEdit.getEventType();
            // Types 1 and 2 take both kinds of attribute runs from the event; other types start
            // with none, and undo of type 0 fills the character runs itself.
            if (type == 1) {
                charAttrList = docEdit.attrList;
                paraAttrList = docEdit.paraAttrList;
            } else if (type == 2) {
                charAttrList = docEdit.attrList;
                paraAttrList = docEdit.paraAttrList;
            }

            doc = (DefaultStyledDocument) docEdit.getDocument();
        }
    }

    /**
     * Builds a compound edit over every shape of the activity's current drawing document, so
     * undoing it returns to that slide and selects those shapes.
     */
    public final ShowTextCompoundEdit buildCompoundEdit() {

        IShape associatedShape = null;
        ShapeContainer container = activity.getDrawingDocument();
        ArrayList list = new ArrayList();

        for (int i = 0; i < container.getCount(); i++) {
            associatedShape = container.getShape(i);
            list.add(associatedShape);
        }

        return new ShowTextCompoundEdit(activity.getSlideShowModel(), list);
    }

    /**
     * Appends the wrapped event's own text after the base description.
     */
    public String toString() {
        StringBuilder tempString = new StringBuilder();
        tempString.append(super.toString() + " {{ ");
        tempString.append(docEdit.toString());

        return tempString.toString();
    }
}
