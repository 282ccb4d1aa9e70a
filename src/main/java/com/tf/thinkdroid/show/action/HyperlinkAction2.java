/*
 * Removes hyperlinks either from the current text selection or from the first shape of the drawing
 * document, and records the change for undo. doIt takes the text path when the editable root view
 * has a selection, takes the shape path otherwise, calls applyHyperlink, and then reloads the
 * current slide. Each path wraps its change in a compound edit on the editor's undo controller.
 * The attribute set borrowed from AttributeSetCache is released at the end of applyHyperlink.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.text.action.ShowTextAction;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

import java.util.ArrayList;

public final class HyperlinkAction2 extends ShowTextAction {

  public HyperlinkAction2(ShowEditorActivity activity, int actionNameId) {
    // The actionNameId argument is ignored; the fixed hyperlink2 id is used instead.
    super(activity, R.id.show_action_hyperlink2);
  }

  /**
   * Clears the hyperlink of the selected text (kind 0) or of the selected
   * shape (any other kind).
   */
  private void applyHyperlink(int kind) {

    // Taken from a cache and handed back by AttributeSetCache.release after either path finishes.
    SimpleAttributeSet attrSet = AttributeSetCache.newAttributeSet();

    if (kind == 0) {

      DefaultStyledDocument document = getView().getDocument();
      TextPosition textPosition = getView().getSelectionModel().getPosition();

      // begin and end are collapsed positions at the selection's start and end offsets; from and
      // to are read back from them.
      TextPosition begin = new TextPosition(textPosition.getStart(), textPosition.startBias,
          textPosition.getStart(), textPosition.endBias, textPosition.extraFlags, textPosition.mode);

      TextPosition end = new TextPosition(textPosition.getEnd(), textPosition.startBias,
          textPosition.getEnd(), textPosition.endBias, textPosition.extraFlags, textPosition.mode);

      int from = begin.getStart();
      int to = end.getEnd();

      ShowUndoController _undoManager = getEditorActivity().getUndoController();
      _undoManager.beginCompoundEdit();

      ArrayList docs = new ArrayList();
      docs.add(getView().getDocument());
      ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getEditorActivity()
          .getSlideShowModel(), docs);
      // State is saved before the attributes change, so the edit holds the text as it was.
      edit.saveState();
      _undoManager.postEdit(edit);

      // A hyperlink id of -1 is merged over the range because replace is false; for example, a
      // selection from 5 to 12 updates 7 characters.
      AttributeSetUtils.setHyperlinkId(attrSet, -1);
      document.setCharacterAttributes(from, to - from, attrSet, false);
      _undoManager.endCompoundEdit();

    } else {
      ShapeContainer shapeRange = getEditorActivity().getDrawingDocument();
      IShape one = null;
      if (shapeRange.size() > 0) {
        one = shapeRange.get(0);
      }
      if (one != null) {
        ShowEditorActivity _editor = getEditorActivity();
        ShowClientData clientData = (ShowClientData) one.getClientData();

        ShowUndoController _undoManager = _editor.getUndoController();

        _undoManager.beginCompoundEdit();

        // A shape with no client data gets a new one, so the code below always has an object to
        // write the -1 id to.
        if (clientData == null) {
          clientData = new ShowClientData();

          one.setClientData(clientData);
        }

        HyperlinkUndoableEdit usedUndoable = null;
        if (clientData != null) {

          // When phProp is set and the textbox is a ShowClientTextbox, links are cleared over the
          // whole text from 0 to its length; otherwise the shape's click hyperlink id is set to
          // -1.
          if (clientData.phProp != null
              && one.getClientTextbox() instanceof ShowClientTextbox) {
            ShowClientTextbox clientTextbox = (ShowClientTextbox) one
                .getClientTextbox();
            DefaultStyledDocument doc = clientTextbox
                .getDocument();
            AttributeSetUtils.setHyperlinkId(attrSet, -1);
            // A copy taken before the change lets the undo edit hold both the old and the changed
            // document.
            DefaultStyledDocument styledDocs = doc
                .copy();

            doc.setCharacterAttributes(0, doc.getLength(), attrSet, false);
            usedUndoable = new HyperlinkUndoableEdit(getEditorActivity(), one,
                styledDocs, doc);

          } else {
            // The edit records the old click hyperlink id and -1 before the id is replaced.
            usedUndoable = new HyperlinkUndoableEdit(_editor, one,
                clientData.getClickHyperlinkId(), Integer.valueOf(-1));
            clientData.setClickHyperlinkId(Integer.valueOf(-1));
          }

        }

        _undoManager.postEdit(usedUndoable);
        _undoManager.endCompoundEdit();
      }
    }
    AttributeSetCache.release(attrSet);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void refreshSlide() {

    ShowActivity showActivity = getEditorActivity();
    Slide slide = showActivity.getCurrentSlide();
    ShowState showModel = showActivity.getSlideShowModel();
    // Reloads the current slide so that the cleared links are redrawn.
    showModel.reload(slide, true);

  }

  @Override
  protected void doIt(ActionContext context) {

    EditableRootView rootView = getView();

    // With no root view, or no text selection, the first shape is cleared instead.
    if (rootView != null
        && (rootView.getSelectionModel()).hasSelection()) {

      applyHyperlink(0);

    } else {

      applyHyperlink(1);

    }

    refreshSlide();

  }

}
