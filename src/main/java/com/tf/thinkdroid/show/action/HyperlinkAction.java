/*
 * Adds or edits a hyperlink on either the selected text range or the first shape of the drawing
 * selection. doIt opens a HyperlinkDialog prefilled with any existing address and display text.
 * Its dismiss listener calls applyHyperlinkChange unless the dialog was canceled or has no result.
 * applyHyperlinkChange updates the text if needed, wraps the change in an undo update and calls
 * insertHyperlink. insertHyperlink registers a new external hyperlink object and attaches its id
 * to character attributes or to the shape's client data. The selectionStart and selectionEnd
 * fields carry the text selection from the dialog to the apply step.
 */
package com.tf.thinkdroid.show.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.common.text.TextViewAdapter;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.text.action.ShowTextAction;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Hyperlink menu item action
 *
 */
public final class HyperlinkAction extends ShowTextAction {

  /**
   * These hold the text range captured when the dialog opens. -1 means no text selection, and both
   * are reset each time the dialog is shown.
   */
  int selectionStart = -1;
  int selectionEnd = -1;

  public HyperlinkAction(ShowEditorActivity activity, int id) {
    // The id argument is ignored in favor of show_action_hyperlink.
    super(activity, R.id.show_action_hyperlink);
  }

  /**
   * Apply hyperlink change
   * @param hlink url
   * @param content hyperlink text
   * @param id hyperlink id 
   * @param document target document of the hyperlink
   */
  private void applyHyperlinkChange(String hlink, String content, final int id, final DefaultStyledDocument document) {
    EditableRootView textShapeView = getView();
    boolean viewMode = false;
    // When no text view is active but a text range was captured, text editing is begun again and
    // the saved range reselected. viewMode records that this edit must be ended afterwards.
    if (textShapeView == null && selectionStart != -1 && selectionEnd != -1) {
      viewMode = true;
      getEditorActivity().getViewMode().beginTextEdit(null, null, null, true);
      textShapeView = getView();
      TextPosition range = new TextPosition(selectionStart, PositionConstants.DEFAULT_BIAS, selectionEnd, PositionConstants.DEFAULT_BIAS, 0, 0);
      textShapeView.getSelectionModel().setPosition(range);
    }
    // A live view that has lost its selection gets the captured range back.
    if (textShapeView != null && !textShapeView.getSelectionModel().hasSelection() && selectionStart != -1 && selectionEnd != -1) {
      TextPosition range = new TextPosition(selectionStart, PositionConstants.DEFAULT_BIAS, selectionEnd, PositionConstants.DEFAULT_BIAS, 0, 0);
      textShapeView.getSelectionModel().setPosition(range);
    }
    if (textShapeView != null && textShapeView.getSelectionModel().hasSelection()) {
      TextPosition range = textShapeView.getSelectionModel().getPosition();
      int start = range.getStart();
      int last = range.getEnd();
      String rangeText = textShapeView.getContent().toString().substring(start, last);
      // A selection longer than 60 characters keeps its own text, because the dialog disables
      // display-text editing at that length. For example, a 70-character selection is never
      // replaced.
      content = (rangeText.length() > 60) ? rangeText : content;
      // Text is replaced only when it differs, so the link then covers exactly content.length()
      // characters from start.
      if (!rangeText.equals(content)) {
        ((TextViewAdapter) getView()).replaceText(true, start, rangeText.length()+start, content, 0, content.length());
      }
      // A text edit begun above is ended again; otherwise the selection is reset to span the new
      // text.
      if (viewMode) {
        getEditorActivity().getViewMode().endTextEdit();
      } else {
        TextPosition newRange = new TextPosition(start, PositionConstants.DEFAULT_BIAS, start + content.length(),
            PositionConstants.DEFAULT_BIAS, 0, 0);
        getView().getSelectionModel().setPosition(newRange);
      }

      ShowUndoController undoController = getEditorActivity().getUndoController();
      undoController.beginUpdate();

      //begin compound
      ArrayList targetList = new ArrayList();
      targetList.add(textShapeView.getDocument());

      ShowTextCompoundEdit compoundEdit = new ShowTextCompoundEdit(getEditorActivity().getSlideShowModel() , targetList);
      // The compound edit captures the text document before insertHyperlink changes its
      // attributes.
      compoundEdit.captureBefore();
      undoController.addEdit(compoundEdit);
      // Type 0 applies the link to the characters from start through start + content.length() of
      // document.
      insertHyperlink(hlink, content, start, 0, document);

      undoController.endUpdate();
    } else {
      // Shape branch: the link goes onto the first shape of the drawing selection, within its own
      // undo update.
      ShowUndoController undoController = getEditorActivity().getUndoController();
      undoController.beginUpdate();
      HyperlinkUndoableEdit hlinkUndo = null;
      IShape shape = null;
      ShapeContainer group = getEditorActivity().getDrawingDocument();
      if (group.size() > 0) {
        shape = group.get(0);
      } 
      DefaultStyledDocument docBefore = null;
      if (shape != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
        DefaultStyledDocument before = ((ShowClientTextbox) shape.getClientTextbox()).getDocument();
        // A copy of the shape's text document is taken before the change and later passed with the
        // changed document to the undo edit.
        docBefore = (before != null) ? before.copy() : null;
      }
      insertHyperlink(hlink, content, 0, 1, document);
      if (shape != null) {
        ShowClientData cd = (ShowClientData)shape.getClientData();
        // Placeholder shapes with a text box get an undo edit built from the before and after
        // documents, and other shapes get one built from hyperlink ids.
        if (cd.phProp != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
          ShowClientTextbox clientTextBox = (ShowClientTextbox)shape.getClientTextbox();
          DefaultStyledDocument doc = clientTextBox.getDocument();
          DefaultStyledDocument docClone = docBefore;
          hlinkUndo = new HyperlinkUndoableEdit(getEditorActivity(), shape, docClone, doc);
        } else {
          Integer oldId = cd.getClickHyperlinkId();
          hlinkUndo = new HyperlinkUndoableEdit(getEditorActivity(), shape, id, oldId);
        }
      }
      undoController.addEdit(hlinkUndo);
      undoController.endUpdate();
      // Only the shape branch finishes the action here.
      finishAction();
    }
  }

  /**
   * Insert hyperlink
   * @param hlink url
   * @param content hyperlink text
   * @param id start offset of the linked text
   * @param type 1 to link the selected shape, otherwise the text range
   */
  final void insertHyperlink(String hlink, String content, int id, int type, DefaultStyledDocument document) {
    IShape shape = null;
    SimpleAttributeSet attributes = AttributeSetCache.newAttributeSet();
    URI url = null;
    // A malformed address is logged and leaves url null, but the hyperlink object is still created
    // and registered.
    if (hlink != null) {
      try {
        url = new URI(hlink);
      } catch (URISyntaxException e) {
        TFLog.logSevere(Category.SHOW, "Hypelink"+e.getMessage());
      }
    }
    // Every link is built as a click hyperlink with the same action and tooltip; only the URI
    // differs.
    CTHyperlink hyperlink = new CTHyperlink("hlinkClick");
    hyperlink.setAction("ppaction://hlinkfile");
    hyperlink.setCustomObject(url);
    hyperlink.setTooltip("Hypelink");
    // A new external object is added on every call, including when an existing link is edited.
    Integer hyperlinkId = getEditorActivity().getSlideShowModel().getDocumentRef().holder.showDoc
        .addExternalObject(new ExternalHyperlinkObject(0, hyperlink)); // the document gives the id
    // Set the attribute of content.
    if (type == 1) {
      // Type 1 targets the first shape of the drawing selection.
      ShapeContainer group = getEditorActivity().getDrawingDocument();
      if (group != null && group.size() > 0) {
        shape = group.get(0);
      } 
      if (shape != null) {
        ShowClientData clientData = (ShowClientData)shape.getClientData();
        // Client data is created when absent, so the click id has somewhere to be stored.
        if (clientData == null) {
          clientData = new ShowClientData();
          shape.setClientData(clientData);
        }

        if (clientData != null) {
          // Placeholders with a text box carry the link on all their characters, while other
          // shapes store it as the click hyperlink id.
          if (clientData.phProp != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
            ShowClientTextbox clientTextBox = (ShowClientTextbox)shape.getClientTextbox();
            DefaultStyledDocument doc = clientTextBox.getDocument();
            AttributeSetUtils.setHyperlinkId(attributes, hyperlinkId);
            doc.setCharacterAttributes(0, doc.getLength(), attributes, false);
            doc.fireChanged();
          } else {
            clientData.setClickHyperlinkId(hyperlinkId);
          }
        }
      }
    } else {
      // In the text branch the id parameter is the start offset, and the link covers
      // content.length() characters.
      AttributeSetUtils.setHyperlinkId(attributes, hyperlinkId);
      document.setCharacterAttributes(id, content.length(), attributes, false);
      document.fireChanged();
    }
    // When the flow view is visible it is refreshed so the change shows there too.
    if (getEditorActivity().getFlowState().visible) {
      FlowSlideView flowSlideView = (FlowSlideView)getEditorActivity().findViewById(R.id.flowView);
      if (flowSlideView != null) {
        flowSlideView.refreshAll();
      }
    }
    // The attribute set taken from the cache at the start is returned here.
    AttributeSetCache.release(attributes);
  }

  /**
   * Show hyperlink dialog
   */
  private Dialog showHyperlinkDialog() {
    String hlink = null;
    String content = null;
    int type = 0; 
    Integer id = -1;
    DefaultStyledDocument document = null;
    // Any selection left from an earlier dialog is cleared first.
    selectionStart = -1;
    selectionEnd = -1;
    final ShowEditorActivity activity = getEditorActivity();

    View currentView = activity.getCurrentFocus();
    if (currentView != null) {
      // The soft keyboard is hidden before the dialog appears.
      activity.getViewMode().hideKeyboard(currentView);
    }

    EditableRootView textShapeView = getView();
    // Text branch: the content is the selected substring, and the id comes from the attributes of
    // the first selected character.
    if (textShapeView != null && textShapeView.getSelectionModel().hasSelection()) {
      TextPosition range = textShapeView.getSelectionModel().getPosition();
      selectionStart = range.getStart();
      selectionEnd = range.getEnd();
      content = textShapeView.getContent().toString().substring(selectionStart, selectionEnd);
      AttributeSet textAttributes = getView().getDocument().getCharacterElement(selectionStart).getAttributes();
      // 25 is the key of the hyperlink id attribute
      if (textAttributes.isDefined(25)) {
        id = AttributeSetUtils.getHyperlinkId(textAttributes);
      }
    } else {
      // Shape branch: the first selected shape supplies the id, from its click data or from its
      // text, and its whole text becomes the display text. Type 1 marks this branch for the dialog
      // and for insertHyperlink.
      ShapeContainer group = null;
      IShape shape = null;
      group = getEditorActivity().getDrawingDocument();
      if (group.size() > 0) {
        shape = group.get(0);
      } 
      if (shape != null) {
        ShowClientData clientData = (ShowClientData)shape.getClientData();
        if (clientData != null) {
          if (!ShapeUtils.hasTextHyperlink(shape)) {
            id = clientData.getClickHyperlinkId();
          } else {
            id = ShapeTextHelper.findTextPropertyValue(shape);
          }
          document = TextDocumentUtils.getDocument(shape);
          if(document!=null){
            int len = document.getLength();
            try {
              content = document.getText(0, len);
            } catch (BadLocationException e) {
              content = "";
              e.printStackTrace();
            }
          }else{
            content = null;
          }
        }
      }
      type = 1;
    }
    // A missing id is normalized to -1, meaning there is no existing link.
    if (id == null) {
      id = -1;
    }
    boolean hlinkDefined = false;
    // An existing link fills in the dialog's address and switches the dialog to edit mode.
    if (id != -1) {
      ExternalHyperlinkObject hLinkObject = (ExternalHyperlinkObject)getEditorActivity().getSlideShowModel()
          .getDocumentRef().holder.showDoc.getExternalObject(id);
      URI uri = hLinkObject.getUri();
      if (uri != null) {
        hlink = uri.toString();
      }
      hlinkDefined = true;
    }
    final int myId = id;
    // In the text branch the document is taken from the text view.
    if (document == null && textShapeView != null) {
      document = textShapeView.getDocument();
    }
    final DefaultStyledDocument txtDocuemnt = document;

    HyperlinkDialog dlg = new HyperlinkDialog(getEditorActivity());
    dlg.setType(type);
    dlg.setDisplayText(content);
    dlg.editMode = hlinkDefined;
    dlg.setAddress(hlink);
    // Display text over 60 characters cannot be edited in the dialog, matching
    // applyHyperlinkChange, which keeps such text unchanged.
    if (content != null && content.length() > 60) {
      dlg.setDisplayTextEnabled(false);
    }

    OnDismissListener onDismiss = new OnDismissListener() {
      @Override
      public final void onDismiss(DialogInterface dialog) {
        HyperlinkDialog hLinkDialog = (HyperlinkDialog)dialog;
        // The change is applied only when the dialog produced a result and was not canceled.
        if (hLinkDialog.getResult() != null) {
          if (!hLinkDialog.isCanceled()) {
            applyHyperlinkChange(hLinkDialog.getResult(), hLinkDialog.getDisplayText(), myId, txtDocuemnt);
          }
        }
      }
    };
    dlg.setOnDismissListener(onDismiss);
    dlg.show();
    return dlg;
  }

  @Override
  protected final void doIt(ActionContext actionContext) {
    super.doIt(actionContext);
    // The inherited doIt runs before the dialog opens.
    showHyperlinkDialog();
  }

}
