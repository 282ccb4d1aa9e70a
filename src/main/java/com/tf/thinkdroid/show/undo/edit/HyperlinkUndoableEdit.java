/*
 * Undo entry for a hyperlink change on a shape, in one of two forms. One form records old and new
 * click hyperlink IDs on the shape's client data. The other records whole old and new styled
 * documents of the shape's client textbox, for hyperlinks inside text. undo and redo choose the
 * form each time they run: the ID path is taken only when both IDs are non-null, and otherwise the
 * matching document is set on the textbox.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class HyperlinkUndoableEdit extends SUndoableEdit {
    
    private IShape selectedShape;
    private Integer oldHyperlinkID = -1;
    private Integer newHyperlinkID = -1;
    private DefaultStyledDocument oldDoc;
    private DefaultStyledDocument newDoc;
    
    /**
     * Both IDs are set to null here, which sends undo and redo to the document path.
     */
    public HyperlinkUndoableEdit(ShowEditorActivity activity, IShape shape, DefaultStyledDocument oldDoc, DefaultStyledDocument newDoc) {
        super(activity);
        this.selectedShape = shape;
        this.oldDoc = oldDoc;
        this.newDoc = newDoc;
        // no hyperlink ids, so undo/redo restore the text documents
        this.oldHyperlinkID = null;
        this.newHyperlinkID = null;
    }
    
    /**
     * For the ID path to be taken, both IDs must be non-null.
     */
    public HyperlinkUndoableEdit(ShowEditorActivity activity, IShape shape, Integer oldHyperlinkID, Integer hyperID) {
        super(activity);
        this.selectedShape = shape;
        this.oldHyperlinkID = oldHyperlinkID;
        this.newHyperlinkID = hyperID;
    }
    
    @Override
    public final void undo() {
        super.undo();
        
        // The choice depends only on the IDs, not on which constructor was used.
        if (this.oldHyperlinkID != null && this.newHyperlinkID != null) {
            ((ShowClientData) this.selectedShape.getClientData()).setClickHyperlinkId(this.oldHyperlinkID);
        } else {
            // Text hyperlinkd action
            ((ShowClientTextbox) this.selectedShape.getClientTextbox()).setDocument(this.oldDoc);
        }
    }
    
    @Override
    public final void redo() {
        super.redo();
        
        // The choice is made the same way as in undo.
        if (this.oldHyperlinkID != null && this.newHyperlinkID != null) {
            ((ShowClientData) this.selectedShape.getClientData()).setClickHyperlinkId(this.newHyperlinkID);
        } else {
            // Text hyperlinkd action
            ((ShowClientTextbox) this.selectedShape.getClientTextbox()).setDocument(this.newDoc);
        }
    }
    
    @Override
    public final void release() {
        // All references are cleared, including the IDs, whose null values would select the
        // document path.
        super.release();
        this.selectedShape = null;
        this.oldHyperlinkID = null;
        this.newHyperlinkID = null;
        this.oldDoc = null;
        this.newDoc = null;
    }
}
