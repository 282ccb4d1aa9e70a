/*
 * Keeps the editor's undo history. Every edit goes through one UndoableEditSupport, whose only
 * listener is an UndoManager that keeps 30 entries. Consecutive text edits are gathered into one
 * pending ShowTextCompoundEdit and posted only by flushPendingEdit. postEdit, addEdit,
 * beginUpdate, endUpdate and beginCompoundEdit all flush first, so a pending text edit lands in
 * the history before the next edit or group. beginUpdate/endUpdate group the posts between them
 * into one entry. beginCompoundEdit/endCompoundEdit do the same but refuse to nest.
 * updateTextBounds recomputes the text layout of the selected shape and reloads the current slide.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.RectBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.findreplace.FindReplaceController;
import com.tf.thinkdroid.show.table.TableShapeLookup;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public final class ShowUndoController {

    /** For undo */
    public UndoManager undoManager;
    public ShowUndoManager slideUndoHandler;
    public ShowUndoListener tableUndoHandler;

    /**
     * Every post goes through this support. While its update level is positive, posts are
     * collected into one compound that reaches undoManager only when the outermost endUpdate
     * closes it.
     */
    private UndoableEditSupport compoundEditor;
    /** The same support as compoundEditor, for the actions that group their edits themselves. */
    public ShowUndoSupport undoSupport;
    /**
     * Null when no text run is open. It is set by mergeTextEdit or addEdit and cleared only by
     * flushPendingEdit, which posts it.
     */
    public ShowTextCompoundEdit currentCompoundEdit; // Compound for Text
                                                                            // KeyEdits only

    /**
     * Enabled state for this handler
     */
    public boolean enabled = false;
    /**
     * Only mergeTextEdit(ShowTextUndoableEdit) checks this flag. While it is true, text edits are
     * dropped, but postEdit and addEdit still record other edits.
     */
    public boolean ignoreEdits = false;
    /** Set while a text edit is being undone or redone, so the changes it makes are not recorded. */
    public boolean inUndoRedo = false;
    /**
     * True only while flushPendingEdit posts the pending edit. currentCompoundEdit is still
     * non-null then, so without this flag postEdit would flush again and post the same edit
     * recursively.
     */
    private boolean flushing = false;
    public ShowActivity activity = null;

    public ShowUndoController(ShowActivity activity) {
        this.undoManager = new UndoManager();
        // Beyond 30 entries the UndoManager discards the oldest edits first.
        this.undoManager.setLimit(30);

        this.slideUndoHandler = new ShowUndoManager(activity);
        this.tableUndoHandler = new ShowUndoListener(activity);
        // One object sits in both fields, and the manager is registered once. Actions that call
        // undoSupport directly therefore write into the same history.
        this.compoundEditor = this.undoSupport = new ShowUndoSupport(this);
        this.compoundEditor.addUndoableEditListener(this.undoManager);

        this.activity = activity;
    }

    /**
     * The flush makes any pending text its own entry before the group starts. The level check
     * makes a second beginCompoundEdit throw while any update, including one from beginUpdate, is
     * open.
     */
    public final void beginCompoundEdit() {
        flushPendingEdit();

        if (this.compoundEditor.getUpdateLevel() != 0) {
            throw new IllegalStateException("Compound edit is in progress");
        }

        this.compoundEditor.beginUpdate();
    }

    /**
     * The first text edit after a flush builds the pending compound with bte.buildCompoundEdit(),
     * and every text edit is then added to it. Typing "a" then "b" therefore gives two edits in
     * one compound, which becomes one undo step at the next flush.
     */
    public final void mergeTextEdit(ShowTextUndoableEdit bte) {
        if (this.ignoreEdits) {
            return;
        }

        if (this.currentCompoundEdit == null) {
            this.currentCompoundEdit = bte.buildCompoundEdit();
            this.activity.onPresentationChanged(false);
        }
        this.currentCompoundEdit.addEdit(bte);
    }

    /**
     * After a text edit is done,
     * 1. refreshes the current slide when no root view is given.
     * 2. updates the find/replace state for the current slide.
     */
    public void refreshAfterEdit(String commandName, RootView rootView) {

        // Only tracked command names cause a refresh. The whole slide is redrawn only when no root
        // view is passed, and find/replace is updated for the current slide index if a controller
        // exists.
        if (SUndoableEdit.isTrackedEditType(commandName)) {
            int slideNumber = this.activity.getCurrentSlide().getSlideIndex();
            if (rootView == null) {
                this.activity.getSlideRenderer().invalidateSlide(slideNumber);
            }

            FindReplaceController controller = (FindReplaceController) this.activity.getFindReplaceManager();
            if (controller != null) {
                controller.updateSlide(this.activity.getCurrentSlide().getSlideIndex());
            }
        }
    }

    /**
     * Posts an edit. Unless a flush is in progress, any pending text edit is
     * finished and posted first.
     */
    public final void postEdit(UndoableEdit undoableEdit) {
        // Compound edits must already be ended before posting, and SUndoableEdit instances pass
        // unchecked. Any other edit type throws unless compoundEditor.getUpdateLevel() is positive.
        if (undoableEdit instanceof CompoundEdit) {
            // CompoundEdit.canUndo is false while the compound is still in progress, that is,
            // before end() is called. Posting an open compound therefore throws here instead of
            // entering the history half-built.
            if (!((CompoundEdit) undoableEdit).canUndo()) {
                throw new IllegalStateException("Can't post SCompoundEidt is in progress : should call end");
            }
        } else if (!(undoableEdit instanceof SUndoableEdit)) {
            // A plain UndoableEdit is accepted only inside an open update, so it always ends up
            // inside a grouped entry.
            if (this.compoundEditor.getUpdateLevel() <= 0) {
                throw new IllegalStateException("Can't post UndoableEdit");
            }
        }

        // When flushPendingEdit itself posts, it skips flushing again, so the pending edit is not
        // posted twice.
        if (!this.flushing) {
            flushPendingEdit();
        }

        // At update level 0 the edit goes straight to undoManager as its own entry; otherwise it
        // joins the open group.
        this.compoundEditor.postEdit(undoableEdit);
    }

    /**
     * Opens an update: the edits posted until the matching endUpdate become one undo entry. Unlike
     * beginCompoundEdit, updates may nest.
     */
    public final void beginUpdate() {
        // The flush keeps text typed before the update out of the group, as its own entry. Updates
        // may nest, and only the outermost endUpdate posts the group.
        flushPendingEdit();
        this.compoundEditor.beginUpdate();
    }

    /** Closes the update opened by beginUpdate, posting a pending text edit into it first. */
    public final void endUpdate() {
        // The flush happens before the level is lowered, so text typed during the update becomes
        // part of the group. At level 0 only the flush happens.
        flushPendingEdit();
        if (this.compoundEditor.getUpdateLevel() > 0) {
            this.compoundEditor.endUpdate();
        }
    }

    /**
     * Adds an edit to the history. A text compound edit still in progress becomes the pending
     * text edit, so the text edits that follow are gathered into it until the next flush.
     */
    public final void addEdit(UndoableEdit edit) {
        // An open text compound replaces the pending one after the old one is flushed. Later
        // mergeTextEdit calls then add to it. A closed compound, or any other edit, goes to
        // postEdit and its checks.
        if (edit instanceof ShowTextCompoundEdit && ((ShowTextCompoundEdit) edit).isInProgress()) {
            flushPendingEdit();
            this.currentCompoundEdit = (ShowTextCompoundEdit) edit;
            this.activity.onPresentationChanged(false);
        } else {
            postEdit(edit);
        }
    }

    /** Text edits are merged into the pending text edit; any other edit is posted. */
    public final void mergeTextEdit(UndoableEdit edit) {
        if (edit instanceof ShowTextUndoableEdit) {
            mergeTextEdit((ShowTextUndoableEdit) edit);
        } else {
            postEdit(edit);
        }
    }

    /**
     * The update it closes may also be one opened by beginUpdate. Only one level is closed per
     * call.
     */
    public final void endCompoundEdit() {
        if (this.compoundEditor.getUpdateLevel() == 0) {
            throw new IllegalStateException("Compound edit is not created");
        }

        endUpdate();
    }

    /**
     * end() must come before postEdit, because postEdit rejects a CompoundEdit that cannot undo
     * yet.
     */
    public final void flushPendingEdit() {
        if (this.currentCompoundEdit != null) {
            this.currentCompoundEdit.end();

            // prepare flush
            this.flushing = true;
            postEdit(this.currentCompoundEdit);
            this.flushing = false;

            this.currentCompoundEdit = null;
            // This call pairs with the onPresentationChanged(false) made when the pending edit was
            // started.
            this.activity.onPresentationChanged(true);
        }
    }

    /**
     * For a table, each selected cell's bounds are converted to whole pixels and its insets are
     * gathered, then the slide is reloaded once per selected cell. For any other autoshape, the
     * textbox rectangle is recomputed from the shape's pixel bounds, the text format is
     * invalidated and the slide is reloaded. Nothing happens when the selection is empty or not a
     * ShowAutoShape.
     */
    public void updateTextBounds() {

        IShape ishape = this.activity.getViewMode().getSelectedShape();
        ShowAutoShape shape = null;

        if ((ishape != null) && (ishape instanceof ShowAutoShape)) {
            shape = (ShowAutoShape) ishape;
        }

        if (shape == null) {
            return;
        }

        shape.getBounds();

        if (shape instanceof ShowTableShape) {
            ShowTableShape tableShape = (ShowTableShape) shape;
            TableRow currentRow = null;
            TableCell currentCell = null;
            for (int i = 0; i < tableShape.getTableRowList().size(); i++) {
                currentRow = (TableRow) tableShape.getTableRowList().get(i);
                for (int j = 0; j < currentRow.getTableCellList().size(); j++) {
                    currentCell = (TableCell) currentRow.getTableCellList().get(j);
                    // refreshSlide runs inside this loop, so three selected cells cause three
                    // reloads.
                    if (currentCell.isSelected()) {
                        Rectangle2D rect;

                        rect = TableShapeLookup.get(tableShape.getShapeID()).getCellBounds(tableShape, i, j);

                        // change into pixelRect (int)
                        float rectX, rectY, rectW, rectH;

                        rectX = ShowUtils.dpToPx((float) rect.getX());
                        rectY = ShowUtils.dpToPx((float) rect.getY());
                        rectW = ShowUtils.dpToPx((float) rect.getWidth());
                        rectH = ShowUtils.dpToPx((float) rect.getHeight());
                        // The int casts cut off the fraction, so a width of 40.8 pixels becomes
                        // 40.
                        Rectangle resultRect = new Rectangle((int) rectX, (int) rectY, (int) rectW, (int) rectH);

                        // set AdditonalInsets
                        Long left, right, top, bottom;

                        TableCellProperties prop = currentCell.getTableCellProperties();

                        STCoordinate leftCoordi = prop.getLeftMargin();
                        STCoordinate rightCoordi = prop.getRightMargin();
                        STCoordinate topCoordi = prop.getTopMargin();
                        STCoordinate bottomCoordi = prop.getBottomMargin();

                        // Cell margins are used only when all four are set. If any is missing, all
                        // four come from the shape's text format.
                        if ((leftCoordi != null) && (rightCoordi != null) && (topCoordi != null) && (bottomCoordi != null)) {
                            left = leftCoordi.getValue();
                            top = topCoordi.getValue();
                            right = rightCoordi.getValue();
                            bottom = bottomCoordi.getValue();

                        } else {
                            TextFormat textFormat = shape.getTextFormat();
                            left = (long) textFormat.getLeftInset();
                            top = (long) textFormat.getTopInset();
                            right = (long) textFormat.getRightInset();
                            bottom = (long) textFormat.getBottomInset();

                        }
                        Insets additionalInsets = new Insets(top.intValue(), left.intValue(), bottom.intValue(),
                                right.intValue());

                        // change model!!
                        refreshSlide(this.activity);
                    }

                }
            }
        } else {
            ShapeBounds bounds = shape.getBounds();
            Rectangle pixelRect = new Rectangle();
            // Other bounds types leave the default empty Rectangle, at 0,0 with zero size, and
            // that is what computeBounds receives.
            if (bounds instanceof RectBounds) {
                pixelRect = ((RectBounds) bounds).getRectangle(shape);
            }

            shape.getTextboxRect().computeBounds(shape, new Rectangle((int) pixelRect.getX(), (int) pixelRect.getY(), (int) pixelRect.getWidth(),
                    (int) pixelRect.getHeight()));

            TextFormat textFormat = shape.getTextFormat();

            Insets additionalInsets = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(),
                    textFormat.getRightInset());

            textFormat.invalidate();
            // change model!!
            refreshSlide(this.activity);
        }
    }

    /**
     * Reloads the current slide from the document. While text is being edited, it also refreshes
     * the text controller's position against the reloaded slide.
     */
    private static void refreshSlide(ShowActivity activity) {

        Slide slide = activity.getCurrentSlide();
        activity.getSlideShowModel().reload(slide, true);

        if (activity.getViewMode().isEditing()) {
            activity.getViewMode().getTextController().refreshPosition();
        }
    }
}
