/*
 * Makes a text view over a styled document editable. It registers as the document's listener when
 * attached, and on inserts, removes and attribute changes it updates layout, marks the
 * presentation modified and records flag bits. Every listener callback except menu handling is
 * skipped while the undo controller is replaying. Edits between `beginBatchEdit` and
 * `endBatchEdit` are folded into one undoable event, reusing the last recorded insert or remove
 * event when it matches the net change. Keys are routed to editor actions. When the editor's size
 * changes, the owning shape is resized and the view margins shifted. A `CursorBlinker` drives the
 * caret on a timer, and `release` stops it and unregisters the view.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.DocumentEventListener;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.text.ComposingTextHelper;
import com.tf.thinkdroid.common.text.MetaKeyHelper;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.ShowSelectionController;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.table.TableTouchTracker;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Timer;

public class EditableRootView extends SelectableRootView implements DocumentEventListener {
    /**
     * Created lazily by `startBlinking` and dropped in `release`; while it is null the cursor
     * counts as hidden.
     */
    private CursorBlinker blinker;

    public EditableRootView(Context context) {
        super(context);
    }

    /**
     * The dirty flag is set only on the move from clean to dirty, so `onSlideSettingsChanged`
     * fires once. The `modified` field and `onPresentationChanged` run on every call.
     */
    private void markDocumentModified() {
        ShowDoc document = activity.getSlideShowModel().getDocumentRef().holder.showDoc;
        if (document != null) {
            if (!document.isDirty()) {
                document.setDirty(true);
                activity.onSlideSettingsChanged();
            }
        }
        activity.getSlideShowModel().getShowDocument().modified = true;
        activity.onPresentationChanged(true);
    }
    
    private void notifyListener(DocumentEvent evt) {
        if (textEditor != null) {
            textEditor.onDocumentChanged(evt);
        }
    }

    @Override
    public final void attachDocument(DefaultStyledDocument doc, float xSize, float ySize, float scale, CellTextOverlay owner) {
        super.attachDocument(doc, xSize, ySize, scale, owner);
        doc.addDocumentListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ////////////////////////////////////////////////////////////////////////
    // These are DocumentEventListener methods.
    // ////////////////////////////////////////////////////////////////////////

    private DocumentEvent lastRemoveEvent = null;
    /**
     * The last insert and remove events are kept even during undo or redo, so `endBatchEdit` can
     * reuse them when they match a batch's net change.
     */
    private DocumentEvent lastInsertEvent = null;

    @Override
    public final void onInsert(DocumentEvent evt) {
        if(activity == null){
            return;
        }
        lastInsertEvent = evt;
        // In paste mode the listener notice, layout and modified marking wait for
        // `setPasteMode(false)`, but insert bit 1 is still recorded.
        if (!activity.getUndoController().inUndoRedo) {
            if (!pasteMode) {
                notifyListener(evt);
                applyLayoutChanges();
                markDocumentModified();
            }
            setModifiedFlag((byte) 1);
        }
    }

    @Override
    public final void onSelectionChanged(Selection sel) {
        if(activity == null){
            return;
        }
        ShowInputController selCtrl = activity.getViewMode();
        // During an active touch gesture (touch mode not 0), the selection is reset and the caret
        // moved to the model's start. Otherwise, in locked mode with the finder open, the finder's
        // action button is enabled only for a valid start position, and then the normal selection
        // UI and popup are refreshed.
        if (gestureHandler != null && gestureHandler.getTouchMode() != 0) {
            selCtrl.onCreateView();
            resetSelection();
            refreshCursor();
            TextPosition sp = getSelectionModel().getStartPosition();
            if (sp != null) {
                updateCaret(sp);
            }
        } else {
            if (selCtrl.isLocked()) {
                FinderView finder = activity.getFinderView();
                if (finder != null) {
                    if (finder.isOpened()) {
                        TextPosition sp = sel.getStartPosition();
                        if (sp != null) {
                            if (sp.isValid()) {
                                finder.getActionButton().setEnabled(true);
                            } else {
                                finder.getActionButton().setEnabled(false);
                            }
                        }
                    }
                }
            }
            super.onSelectionChanged(sel);
            getSelectionModel().setActive(true);
            updateSelectionUi();
            selCtrl.onCreateView();
            ((ShowEditorActivity)activity).getEditorPopup().update();
        }
    }
    
    @Override
    public final void onRemove(DocumentEvent evt) {
        if(activity == null){
            return;
        }
        lastRemoveEvent = evt;
        if(activity.getUndoController().inUndoRedo){
            return;
        }
        // In single-line mode, layout and modified marking run only once the document length is 1
        // or less; bit 2 marks a removal.
        if (!singleLine || evt.getDocument().getLength() <= 1) {
            updateTextSize();
            applyLayoutChanges();
            markDocumentModified();
            setModifiedFlag((byte) 2);
        }
    }

    @Override
    public final boolean onTextMenuItem(int id) {
        // The four standard text context-menu ids map to editor actions; any other id returns
        // false so the caller can handle it.
        boolean handled = true;
        switch (id) {
            case android.R.id.selectAll:
                activity.getAction(R.id.show_action_select_all).action(new ActionContext());
                break;
            case android.R.id.cut:
                activity.getAction(R.id.show_action_cut).action(new ActionContext());
                break;
            case android.R.id.copy:
                activity.getAction(R.id.show_action_copy).action(new ActionContext());
                break;
            case android.R.id.paste:
                activity.getAction(R.id.show_action_paste_text).action(new ActionContext());
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final void onAttributeChange(DocumentEvent evt) {
        if(activity == null){
            return;
        }
        if (!activity.getUndoController().inUndoRedo) {
            // Attribute changes are ignored in single-line mode and while pasting; bit 4 marks
            // them.
            if (!singleLine && !pasteMode) {
                notifyListener(evt);
                markDocumentModified();
                setModifiedFlag((byte) 4);
            }
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Enter down events are consumed, and the up event is turned into a fresh down event. The
        // key therefore acts once, on release.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (action == KeyEvent.ACTION_UP) {
                event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            }else{
                return true;
            }
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
        	// Back ends text editing before the focus check, so it acts even when the view is
        	// unfocused.
        	ShowInputController selCtrl = activity.getViewMode();
        	selCtrl.endTextEdit();
        	return true;
        }
        if (isFocused()) {
            if(action == KeyEvent.ACTION_DOWN){
            	ActionContext context = new ActionContext(1);
                ActionEventUtils.setExtraKeyEvent(context, event);
                switch (keyCode) {
                case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
                case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
                case android.view.KeyEvent.KEYCODE_DPAD_UP:
                case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_MOVE_HOME:
                case KeyEvent.KEYCODE_MOVE_END:
                    // All caret movement keys go to the navigation action, with the event attached
                    // to the context. Without Shift, the meta state is adjusted and reset so a
                    // later move does not extend the selection.
                    activity.getAction(R.id.sms_nav).action(context);
                    if (event.isShiftPressed() == false) {
                        MetaKeyHelper.adjustMetaAfterKeypress(getCaret());
                        MetaKeyHelper.resetMeta(getCaret());
                    }
                    return true;
                case KeyEvent.KEYCODE_TAB:
                    // Tab is taken only when paragraph editing is enabled; otherwise it falls
                    // through to the default dispatch.
                    if (((ShowSelectionController) activity.getViewMode()).paragraphEnabled) {
                        activity.getAction(R.id.check_tab_stops).action(new ActionContext());
                        return true;
                    }
                    break;
                }
            }else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    activity.getActionPopup().onKey(null, keyCode, event);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event){
        boolean return_value;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With an input method active, Back is handled here before the input method sees it.
            // Composing spans are removed, the keyboard is hidden and the input connection closed.
            if (imm.isActive()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ComposingTextHelper.removeComposingSpans(this.getCaret());
                    activity.getViewMode().hideKeyboard(this);
                    ((EditorConnection) editor).closeInput();
                    return true;
                }
            }
        }
        return_value = super.dispatchKeyEventPreIme(event);
        return return_value;
    }

    @Override
    public final void beginBatchEdit() {
        // Snapshot that `endBatchEdit` compares against to find the net change of the batch.
        textLengthBeforeEdit = getDocument().getLength();
    }

    @Override
    public final void endBatchEdit() {
      	DefaultStyledDocument document = getDocument();
       	if(document == null){
    		return;
    	}
    	int endLength = document.getLength();
    	if(activity == null){
    		return;
    	}
        // A batch with no net length change records no undo event.
        if(textLengthBeforeEdit == endLength){
        	return;
        }
        
        boolean add = textLengthBeforeEdit < endLength;

        UndoableEditEvent compound = null;
        // added
        if (add && lastInsertEvent != null) {
            // The caret is taken to sit just after the inserted text. Example: length 10 to 13
            // with the caret at 8 gives newSize 3 and start 5, and a last insert at 5 of length 3
            // is reused as is.
            int newSize = endLength - textLengthBeforeEdit;
            int curStartOffset = android.text.Selection.getSelectionStart(getContent()) - newSize;
            int lastInsertOffset = lastInsertEvent.getOffset();
            int lastInsertSize = lastInsertEvent.getLength();

            if (curStartOffset == lastInsertOffset && lastInsertSize == newSize) {
                compound = new UndoableEditEvent(this, lastInsertEvent);
            } else {
                DocumentEvent docEvent = new DocumentEvent(document, curStartOffset, newSize, 0);
                compound = new UndoableEditEvent(this, docEvent);
            }
            // removed
        } else if (lastRemoveEvent != null) {
            int removedSize = textLengthBeforeEdit - endLength;
            // After a deletion the caret sits at the deletion start, so it is used as the offset
            // directly.
            int curStartOffset = android.text.Selection.getSelectionStart(getContent());
            int lastRemoveOffset = lastRemoveEvent.getOffset();
            int lastRemoveSize = lastRemoveEvent.getLength();

            if (curStartOffset == lastRemoveOffset && lastRemoveSize == removedSize) {
                compound = new UndoableEditEvent(this, lastRemoveEvent);

            } else {
                String replaceText = lastRemoveEvent.text;

                // When the last removal covered more text than the net change, the removed slice
                // is cut out relative to that event's offset. Example: the last remove at 4 of
                // "abcdef", net removal 2, caret 6 gives start 2 and the text "cd". If the slice
                // fails, the error is logged and the full text kept.
                if (lastRemoveEvent.text != null && lastRemoveEvent.text.length() != removedSize) {
                    int start = curStartOffset - lastRemoveOffset;
                    try {
                        replaceText = lastRemoveEvent.text.substring(start, (start + removedSize));
                    } catch (Exception e) {
                        Log.e("EditorRootView onEndBatchEdit : ", e.toString());
                    }
                }

                DocumentEvent docEvent = new DocumentEvent(document, curStartOffset, removedSize, add ? 0 : 1);
                docEvent.text = replaceText;
                compound = new UndoableEditEvent(this, docEvent);
            }
        }

        if (compound != null) {
            // The combined event goes to the table undo handler.
            activity.getUndoController().tableUndoHandler.undoableEditHappened(compound);
        }
    }

    @Override
    protected final boolean allowsEditing() {
        return true;
    }

    @Override
    public final void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On gaining focus with no editor popup showing and no valid caret position, the soft
        // keyboard is requested.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!((ShowEditorActivity)activity).getEditorPopup().isShowing() && focused) {
            if(getSelectionModel().getStartPosition() == null || getSelectionModel().getStartPosition().isValid() == false){
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical text doubles the default measured width and height.
        if(textEditor.getOwner().getShape().getTextFormat().isVerticalText()){
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)*2, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec)*2);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }        
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gestureHandler != null) {
            // Touch input is accepted again once a size change has been applied.
            gestureHandler.ignoreTouch = false;
        }
    }

    @Override
    public final void updateTextSize() {
        super.updateTextSize();
        // Zero means no baseline yet. The current editor size becomes the baseline so
        // `applyLayoutChanges` has something to compare against.
        if(lastWidth == 0){
            lastWidth = textEditor.getWidth();
        }
        if(lastHeight == 0){
            lastHeight = textEditor.getHeight();
        }
    }

    @Override
    protected final void initGestureDetector() {
        // Touch gestures on this view are handled by a `TextGestureHandler`.
        gestureHandler = new TextGestureHandler(this);
        gestureDetector = new GestureDetector(this.getContext(), gestureHandler);
    }

    @Override
    public final void release() {
        
        // The task and the timer are both cancelled before the blinker is dropped, so no blink
        // runs after release. The document listener is then removed from the registry before the
        // parent class releases its state.
        if (blinker != null) {
            CursorBlinker current = blinker;
            if (current.blinkTask != null) {
                current.blinkTask.cancel();
                current.blinkTask = null;
            }
            if (current.timer != null) {
                current.timer.cancel();
                current.timer = null;
            }
            blinker = null;
        }

        if (registry != null) {
            registry.removeListener(this);
        }
        super.release();
    }

    private boolean pasteMode = false;

    /**
     * Leaving paste mode first sends one change event (type 2) covering the whole document,
     * updates layout and marks the document modified. Then `endBatchEdit` records the paste as one
     * undo event. Entering paste mode takes the length snapshot.
     */
    public void setPasteMode(boolean pasteMode) {
        if (!pasteMode) {
            DefaultStyledDocument doc = getDocument();
            int length = doc.getLength();
            DocumentEvent evt = new DocumentEvent(doc, 0, length, 2);
            notifyListener(evt);
            applyLayoutChanges();
            markDocumentModified();
            setModifiedFlag((byte) 4);
        }
        this.pasteMode = pasteMode;

        if (pasteMode) {
            beginBatchEdit();
        } else {
            endBatchEdit();
        }
    }

    /**
     * Bit set OR-ed by callers: 1 for insert, 2 for remove, 4 for attribute change or paste end.
     * Nothing here clears it.
     */
    private int modifiedFlags = 0;

    public final int getModifiedFlags() {
        return modifiedFlags;
    }

    @Override
    public void setModifiedFlag(byte modifiedFlag) {
        modifiedFlags |= modifiedFlag;
    }
    
    private int textLengthBeforeEdit = 0;

    @Override
    public void setText(CharSequence text, TFTextView.BufferType type) {
        super.setText(text, TFTextView.BufferType.EDITABLE);
    }

    public final void applyLayoutChanges() {
        // Compares the editor's size with the last seen size. A changed size resizes the owning
        // shape and gives margin offsets; NaN means no shift on that axis. A zero last size means
        // there is no baseline, and the step is skipped.
        float yDiff = Float.NaN;
        float newWidth = textEditor.getWidth();
        float xDiff = Float.NaN;
        float newHeight = textEditor.getHeight();
        
        boolean isVertical = textEditor.getOwner().getShape().getTextFormat().isVerticalText();
        
        if((lastWidth != 0) && lastWidth != newWidth){
            // The anchor comes from the owner. For a table cell it is replaced by the selected
            // cell's anchor whenever the slide holds a table shape.
            int attrH = textEditor.getOwner().anchorHolder.getAnchor();
            if(textEditor.isTableCell()){
                ShapeContainer drawingDocument = activity.getDrawingDocument();
                for(int i = 0; i < drawingDocument.getShapeCount(); i++){
                    if(drawingDocument.getShape(i) instanceof ShowTableShape){
                        TrackBoundsView trackBoundsView = (TrackBoundsView) activity.getCurrentSlideView().getTrackBoundsView();
                        TableTouchTracker tableTouchTracker = (TableTouchTracker) trackBoundsView.getExtraData();
                        CellInfo cellInfo = tableTouchTracker.getCellInfo();
                        if(cellInfo != null){
                            TableCell selectedCell = cellInfo.selectedCell;
                            if(selectedCell != null){
                                TableCellProperties attr = selectedCell.getTableCellProperties();
                                if(attr != null){
                                    attrH = attr.getAnchor();
                                }
                            }
                        }                            
                    }
                }
                
                if (isVertical) {
                    yDiff = Float.NaN;
                } else {
                    // Anchors 1 and 4 shift the top by half the width change, 2 and 5 by all of
                    // it, in pixels times zoom. Example: width 100 to 120 at zoom 1 with anchor 1
                    // gives yDiff = dpToPx(-20) * 0.5.
                    switch (attrH) {
                        case 1:
                        case 4:
                            yDiff = lastWidth - newWidth;
                            yDiff = (ShowUtils.dpToPx(yDiff) * getZoom() * 0.5f);
                            break;
                        case 2:
                        case 5:
                            yDiff = lastWidth - newWidth;
                            yDiff = (ShowUtils.dpToPx(yDiff) * getZoom());
                            break;
                        default:
                            yDiff = Float.NaN;
                            break;
                    }
                }
                
                boolean hasShape = textEditor.hasShape();
                
                // The shape grows by the size gap, and its position moves back by half or all of
                // the gap for anchors 1/4 and 2/5. Example: horizontal text, anchor 1, gap 20
                // moves y up by 10 and adds 20 to the height.
                if(hasShape ==  true){
                    IShape oldshape = textEditor.getOwner().getShape();
                    Rectangle bounds = ShapeUtils.getBounds(oldshape);
                    float sizeGap = newWidth - lastWidth;
                    if(isVertical){
                        switch (attrH) {
                        case 1:
                        case 4:
                            bounds.x = (int) (bounds.x - sizeGap * 0.5f);
                            bounds.width = (int) (sizeGap + bounds.width);
                            xDiff = -(ShowUtils.dpToPx(lastWidth - newWidth) * getZoom() * 0.5f);
                            break;
                        case 2:
                        case 5:
                            bounds.width = (int) (sizeGap + bounds.width);
                            xDiff = -(ShowUtils.dpToPx(lastWidth - newWidth) * getZoom());
                            break;
                        default:
                            bounds.x = (int) (bounds.x - sizeGap);
                            bounds.width = (int) (sizeGap + bounds.width);
                            xDiff = Float.NaN;
                            break;
                        }
                    }else{
                        switch (attrH) {
                        case 1:
                        case 4:
                            bounds.y = (int) (bounds.y - sizeGap * 0.5f);
                            break;
                        case 2:
                        case 5:
                            bounds.y = (int) (bounds.y - sizeGap);
                            break;
                        default:
                            break;
                        }
                        bounds.height = (int) (sizeGap + bounds.height);
                        xDiff = Float.NaN;
                    }
                    
                    ShapeUtils.setBounds(oldshape, bounds);
                    // The new bounds are written back and the change passed to the shape updater
                    // with code 2.
                    activity.getSlideShowModel().getShapeUpdater().update(oldshape, 2);
                } else {
                    xDiff = Float.NaN;
                }
            }else{
                // Outside table cells only vertical text shifts, horizontally and by anchor as
                // above.
                if(isVertical){
                    switch (attrH) {
                        case 1:
                        case 4:
                            xDiff = lastWidth - newWidth;
                            xDiff = -(ShowUtils.dpToPx(xDiff) * getZoom() * 0.5f);
                            break;
                        case 2:
                        case 5:
                            xDiff = lastWidth - newWidth;
                            xDiff = -(ShowUtils.dpToPx(xDiff) * getZoom());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The baseline is refreshed even when nothing changed.
        lastWidth = newWidth;
        if((lastHeight != 0) && lastHeight != newHeight && !textEditor.isTableCell()){
            // For height changes outside table cells, the alignment of the first paragraph decides
            // the shift. Alignment 1 shifts by half the change and 2 by all of it, using the
            // `scale` field rather than `getZoom`.
            int alignment = AttributeSetUtils.getAlignment(getDocument().getParagraphElement(0).getAttributes());
            if (isVertical) {
                if(alignment == 1){
                    yDiff = ShowUtils.dpToPx(lastHeight - newHeight);
                    yDiff = yDiff * scale * 0.5f;
                }else if(alignment == 2){
                    yDiff = ShowUtils.dpToPx(lastHeight - newHeight);
                    yDiff = yDiff * scale;
                }
            }else{
                if (alignment == 1) {
                    xDiff = ShowUtils.dpToPx(lastHeight - newHeight);
                    xDiff = xDiff * scale * 0.5f;
                } else if (alignment == 2) {
                    xDiff = ShowUtils.dpToPx(lastHeight - newHeight);
                    xDiff = xDiff * scale;
                }
            }
            // The shape is resized along the same axis and moved back by the matching share of the
            // gap.
            if (textEditor.hasShape() == true) {
                IShape oldshape = textEditor.getOwner().getShape();
                Rectangle bounds = ShapeUtils.getBounds(oldshape);
                float sizeGap = newHeight - lastHeight;

                if (isVertical) {
                    if (alignment == 1) {
                        bounds.y = (int) (bounds.y - sizeGap * 0.5f);
                        bounds.height = (int) (bounds.height + sizeGap);
                    } else if (alignment == 2) {
                        bounds.y = (int) (bounds.y - sizeGap);
                        bounds.height = (int) (bounds.height + sizeGap);
                    } else {
                        bounds.height = (int) (bounds.height + sizeGap);
                    }
                } else {
                    if (alignment == 1) {
                        bounds.x = (int) (bounds.x - sizeGap * 0.5f);
                    } else if (alignment == 2) {
                        bounds.x = (int) (bounds.x - sizeGap);
                    }
                    bounds.width = (int) (bounds.width + sizeGap);
                }

                ShapeUtils.setBounds(oldshape, bounds);
                activity.getSlideShowModel().getShapeUpdater().update(oldshape, 2);
            }
        }

        lastHeight = newHeight;
        
        if(Float.isNaN(xDiff) == false || Float.isNaN(yDiff) == false){
            // Assumes LinearLayout params; each non-NaN offset is rounded and added to the left or
            // top margin.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();
            int left = param.leftMargin;
            int top = param.topMargin;
            int right = param.rightMargin;
            int bottom = param.bottomMargin;
            if(Float.isNaN(xDiff) == false){
                left += Math.round(xDiff);
            }
            
            if(Float.isNaN(yDiff) == false){
                top += Math.round(yDiff);
            }
            
            param.setMargins(left, top, right, bottom);
        }
    }

    public final Editable getEditableText() {
        // The cast holds because `setText` always stores an editable buffer.
        return (Editable) super.getContent();
    }

    public final CursorBlinker getBlinker() {
        return blinker;
    }

    public final void startBlinking() {
        if(blinker == null){
            blinker = new CursorBlinker(this);
        }
        CursorBlinker current = blinker;
        // Works only while the blinker is enabled. A daemon timer is reused, and the task is
        // scheduled with no delay and a fixed period of `blinkInterval`.
        if (current.enabled) {
            // a daemon timer drives the caret blink task
            if (current.timer == null) {
                current.timer = new Timer(true);
            }
            if (current.blinkTask == null) {
                current.blinkTask = new BlinkTask(current);
            }
            current.timer.schedule(current.blinkTask, 0L, current.blinkInterval);
        }
    }

    @Override
    public final int getCaretHeight() {
        // Returns 0 when there is no layout, no start position or no caret bounds; the height is
        // cut to an int.
        if (getTextLayout() != null) {
            TextPosition sp = getSelectionModel().getStartPosition();
            if (sp != null) {
                Rectangle2D.Float rf = getCaretBounds(sp.x, sp.y, sp.line);
                if (rf != null) {
                    return (int) rf.getHeight();
                }
            }
        }
        return 0;
    }
    
    @Override
    public final void refreshCaret() {
        // Does nothing when the selection has no start position.
        TextPosition sp = getSelectionModel().getStartPosition();
        if (sp != null) {
            updateCaret(sp);
        }
    }
    
    @Override
    public final boolean isCursorVisible(){
    	return (blinker != null) && blinker.visible; 
    }
    
}
