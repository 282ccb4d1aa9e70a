/*
 * Decides how the presentation screen reacts to mode changes, document events and text editing,
 * keeping the shared view mode and editing flags that the predicate methods read. setMode stores a
 * new mode, switches full screen and refreshes the flow view when returning to mode 0.
 * beginTextEdit finds the text document to edit and shows it in a lazily made CellTextOverlay;
 * endTextEdit takes it down, so the two must be called in pairs for editing to be cleared.
 * onDocumentChanged runs the close sequence for one event type and redraws or notifies the
 * activity for every event. createShapeDocument is a static helper that attaches a new centred
 * document to a shape.
 */
package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.CjkUtils;
import com.tf.thinkdroid.common.app.PayloadHandler;
import com.tf.thinkdroid.common.app.TaggedPayload;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.CellSelection;
import com.tf.thinkdroid.show.text.CellTextOverlay;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.widget.ShowContextMenu;

import java.awt.Point;

public class ShowInputController implements PayloadHandler, DocumentChangeListener, ViewModeController {
    /**
     * The view mode, read by the predicates below: 0 normal, 1 full screen, 2 crop, 3 slide show,
     * and 4 as tested by isMode4; it starts at the Java default 0.
     */
    protected int mode;
    protected boolean wasEditing = false;
    /**
     * Set only when the overlay accepts a document in beginTextEdit and cleared only in
     * endTextEdit; while true, further beginTextEdit calls return at once.
     */
    protected boolean editing = false;
    public boolean pendingRefresh;
    public boolean locked = false;

    /**
     * Assigned only by beginTextEdit, to the drawing document's first shape.
     */
    protected IShape selectedShape = null;
    protected IShape pendingShape = null;

    protected com.tf.thinkdroid.show.ShowActivity activity;

    /**
     * Set to true by the constructor and by markDirty, whatever markDirty's arguments.
     */
    protected boolean needsRedraw = true;

    protected CellTextOverlay textController;
    public boolean overlayVisible = false;

    /** The handler the input controllers share for delayed taps; a message's Runnable is run. */
    private static Handler handler;

    /**
     * Makes the handler on the first call and reuses it after; synchronized so that concurrent
     * first calls still make only one. Messages whose obj is not a Runnable are dropped.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                }
            };
        }
        return handler;
    }

    public ShowInputController(ShowActivity activity) {
        this.activity = activity;
        this.needsRedraw = true;
    }

    /**
     * Creates a {@link DefaultStyledDocument} for the given {@link IShape} and attaches it to the
     * shape as its client textbox.
     */
    public static final DefaultStyledDocument createShapeDocument(ShowActivity activity, IShape shape) {
        DefaultStyledDocument doc = null;
        ShowState model = activity.getSlideShowModel();

        // Returns null when there is no model, no document holder or no shape, leaving the shape
        // untouched.
        if (model != null) {
            DocumentHolder holder = model.getDocumentRef().holder;
            if (holder != null && shape != null) {
                doc = CjkUtils.createDocument(holder.showDoc, true);

                // Applies alignment 1 over the whole new document, then releases the attribute set
                // back to its cache once the paragraphs hold it.
                SimpleAttributeSet paraAttrs = AttributeSetCache.newAttributeSet();
                AttributeSetUtils.setAlignment(paraAttrs, 1);
                doc.setParagraphAttributes(0, doc.getLength(), paraAttrs, false);

                doc.setShape((com.tf.show.doc.drawingmodel.ShowAutoShape) shape);

                AttributeSetCache.release(paraAttrs);

                ShowClientTextbox clientTextbox = new ShowClientTextbox(doc);
                double rotation = shape.getRotation();
                TextFormat tf = new TextFormat();
                tf.setWrapMode(0);
                tf.setAnchor(1);
                // The rotation is rounded to the nearest quarter turn by adding 45 and dividing by
                // 90: 90 gives 135/90 = 1, so 4 - 1 = 3; 180 gives 2; 30 gives 75/90 = 0, so 4 % 4
                // = 0 and the text stays upright.
                if (rotation != 0) {
                    // Text direction in quarter turns, opposite to the shape's rotation.
                    tf.setTextRotation((double) ((4 - (((int) rotation + 45) / 90)) % 4));
                }
                shape.setClientTextbox(clientTextbox);
                shape.setTextFormat(tf);
                if (clientTextbox != null) {
                    // The document returned is the one read back from the attached textbox.
                    doc = clientTextbox.getDocument();
                }
            }
        }
        return doc;
    }

    /**
     * The base controller supplies no document for any activity.
     */
    public DefaultStyledDocument getDocumentFor(Activity activity) {
        return null;
    }

    public void setMode(int mode) {
        // Leaving on an equal mode avoids a second full-screen switch or presentation refresh.
        if (this.mode == mode) {
            return;
        }

        // Mode 2 has no case, so setMode(2) leaves the mode as it was.
        switch (mode) {
        case 4:
            this.mode = mode;
            this.activity.fullScreener.setFullScreen(true);
            break;

        case 1:
            this.mode = mode;
            this.activity.fullScreener.setFullScreen(true);
            break;

        case 0:
            // An action mode opened in mode 4 is finished before the normal mode is entered.
            if (this.mode == 4) {
                this.activity.finishActionMode();
            }

            int oldMode = this.mode;
            this.mode = mode;

            ShowActivity.onDocumentSaved();
            this.activity.onPresentationChanged(true);

            // The flow view is refreshed when leaving any mode but 1, full screen.
            if (oldMode != 1) {
                this.activity.getFlowController().refresh();
            }
            break;

        case 3:
            this.mode = mode;
            break;
        }
    }

    /**
     * Hides the soft keyboard for the view's window, then moves focus to the flow view's scroller
     * so key input stops going to the edited view.
     */
    public final void hideKeyboard(View currentView) {
        InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        activity.getFlowViewScroller().requestFocus();
    }

    /** Gives the flow view's scroller the focus, so that the finder's matches are shown in it. */
    public final void attachScroller(FlowViewScroller scroller) {
        scroller.requestFocus();
    }

    public void beginTextEdit(DefaultStyledDocument doc, CellInfo ci, Point pt, boolean forceEdit) {
        if (this.editing) {
            return;
        }

        DefaultStyledDocument document1 = null;
        ShapeContainer drawingDoc = this.activity.getDrawingDocument();

        // With an empty drawing document the earlier selected shape is kept, and the edit is
        // refused only if none was ever set.
        if (drawingDoc != null && drawingDoc.getShapeCount() > 0) {
            this.selectedShape = drawingDoc.getShape(0);
        }

        if (this.selectedShape == null) {
            return;
        }

        // A document passed in is used as is; otherwise the first shape supplies it.
        if (doc != null) {
            document1 = doc;
        } else {
            drawingDoc = this.activity.getDrawingDocument();
            IShape shape = null;
            if (drawingDoc != null && drawingDoc.getShapeCount() > 0) {
                shape = drawingDoc.getShape(0);
            }

            if (shape != null) {
                if (shape instanceof ShowTableShape) {
                    // For a table the document is the text body of the first selected cell, taken
                    // from the CellSelection that the track view holds as extra data; with no
                    // selected cell nothing is edited.
                    TrackBoundsView trackView = (TrackBoundsView)this.activity.getCurrentSlideView().getTrackView();

                    CellSelection tableMeasurement = (CellSelection) trackView.getExtraData();
                    CellInfo infoCell = null;
                    if (tableMeasurement.cells.size() != 0) {
                        infoCell = (CellInfo)tableMeasurement.cells.get(0);
                    }

                    if (infoCell != null) {
                        document1 = infoCell.selectedCell.getTextBody().doc;
                    }
                } else {
                    ShowClientTextbox cTextbox = (ShowClientTextbox)shape.getClientTextbox();
                    if (cTextbox != null) {
                        document1 = cTextbox.getDocument();
                    }
                }
            }
        }

        // editing becomes true only when the overlay reports that it showed the document at the
        // point, so a refused show leaves the controller ready for another try.
        if ((document1 != null) && getTextController().showAtPoint(document1, ci, pt)) {
            this.editing = true;
        }
    }

    @Override
    public void onDocumentChanged(DocumentChangeEvent docChangeEvent) {
        switch (docChangeEvent.getType()) {
        // Event type 11 runs the close sequence in this order: the activity prepares to close,
        // comments are refreshed, then the slide show is detached.
        case 11:
            this.activity.onBeforeClose();
            this.activity.getCommentManager().refresh();
            this.activity.onSlideShowDetached();
            break;
        }

        // The slide is invalidated only when the event asks for a redraw and the screen is not in
        // mode 1.
        if ((docChangeEvent.isRedrawNeeded()) && (! isFullScreen())) {
            this.activity.getSlideRenderer().invalidateSlide(docChangeEvent.getSlide().slideId);
        }

        // Slide settings and the presentation are notified for every event, whatever its type.
        this.activity.onSlideSettingsChanged();
        this.activity.onPresentationChanged(true);
    }

	public void onActiveChanged(boolean isActive) {
	}

    /**
     * Both arguments are ignored; any call just flags a redraw.
     */
    public void markDirty(boolean drawing, boolean content) {
        needsRedraw = true;
    }

    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean handlePayload(TaggedPayload taggedPayload) {
        return false;
    }

	public void onSuspendChanged(boolean isSuspended) {
	}

    public boolean isInteractive() {
        return true;
    }

	@Override
	public boolean postHandlePayload(TaggedPayload taggedPayload) {
		return false;
	}

	public void onCreateView() {
	}

	public void onDestroyView() {
	}

    /**
     * Does nothing unless editing; otherwise dismisses the overlay and hides the preview context
     * menu, which may be absent.
     */
    public void endTextEdit() {
        if (this.editing) {
            this.editing = false;
            getTextController().dismiss();
            ShowContextMenu contextMenu = this.activity.getPreviewControls();
            if(contextMenu != null) {
                contextMenu.hide();
            }
        }
    }

    /**
     * The overlay is made on first use and reused, so every caller shares one overlay.
     */
    public CellTextOverlay getTextController() {
        if (this.textController == null) {
            this.textController = new CellTextOverlay(this.activity);
        }
        return this.textController;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * True when the document holder reports it is loaded, an action mode is open, or the mode is
     * 1; false with no activity.
     */
    public boolean hasActiveContent() {
        if (activity == null) {
            return false;
        }
        else {
            boolean actionModeOpen = activity.actionMode != null;
            boolean active = false;
            ShowState showState = activity.getSlideShowModel();
            if(showState != null) {
            	DocumentHolder docHolder = showState.getDocumentRef().holder;
                if (docHolder != null) {
                    active = docHolder.isLoaded();
                }
            }
            if (active || actionModeOpen || isFullScreen()) {
                active = true;
            } else {
                active = false;
            }
            return active;
        }
    }

    public boolean isOverlayVisible() {
        return false;
    }

    public final int getMode() {
        return mode;
    }

    public final boolean isEditing() {
        return editing;
    }

    public final IShape getSelectedShape() {
        return selectedShape;
    }

    public final IShape getPendingShape() {
        return pendingShape;
    }

    public final SelectableRootView getRootView() {
        // The overlay's root view is given out only while editing; otherwise, or before the
        // overlay exists, the result is null.
        if (this.textController != null && this.editing) {
            return this.textController.getSelectableRootView();
        }
        return null;
    }

    public final boolean isCropMode() {
        return (mode == 2);
    }

    public final boolean isFullScreen() {
        return (mode == 1);
    }

    public final boolean isSlideShowMode() {
        return (mode == 3);
    }

    public final boolean isNormalMode() {
        return (mode == 0);
    }

    public final boolean isMode4() {
        return (mode == 4);
    }

    /** Whether the screen's gestures (slide moves, zoom) are taken; off while a view takes the touches. */
    protected boolean gestureEnabled = true;

    /** Whether shapes and text may be edited. */
    protected boolean editEnabled = false;

    /** The window's decor view, whose system bars full screen hides. */
    protected View decorView;

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public final boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    public final boolean isEditEnabled() {
        return editEnabled;
    }

    public final void setDecorView(View view) {
        this.decorView = view;
    }

    /** Whether the slide show is shown on a second display (presentation). */
    public final boolean isPresentationMode() {
        // True while the activity holds a presentation object.
        return activity.presentation != null;
    }

    /** Whether the text overlay is up. */
    public final boolean isActive() {
        return overlayVisible;
    }

    /** Takes the text overlay and its context menu down. */
    public void deactivate() {
        // Clears overlayVisible, which isActive reports, and hides the preview context menu when
        // there is one.
        overlayVisible = false;
        ShowContextMenu contextMenu = this.activity.getPreviewControls();
        if (contextMenu != null) {
            contextMenu.hide();
        }
    }

    /** Whether the open document may not be changed. */
    public final boolean isReadOnly() {
        // A missing show state counts as read only, so callers refuse edits before a document is
        // loaded.
        ShowState state = activity.getSlideShowModel();
        return state == null || state.isReadOnly();
    }

    /** Full screen on or off; the base controller has no bars of its own to change. */
    public void setFullScreen(boolean fullScreen, boolean background) {
    }

    /** Whether the font action of the payload was handled; the base controller handles none. */
    public boolean onFontAction(TaggedPayload tp) {
        return false;
    }

    /** Whether the menu item of the payload was handled; the base controller handles none. */
    public boolean onMenuItemClicked(TaggedPayload tp) {
        return false;
    }

    public boolean suspended = false;
    /** Whether the slide show's pen draws on the slide (cleared when the show's pen mode ends). */
    public boolean drawing = false;
    /** Whether a spoken reading of the slide may start (cleared by a pen touch). */
    public boolean ttsReady = false;
    /** Whether a touch waits to be handled as a tap (cleared by a pen touch). */
    public boolean pendingTouch = false;
    public boolean hasSelection = false;
    /**
     * Starts at -1, below any valid index.
     */
    public int lastCellIndex = -1;
}
