package com.tf.thinkdroid.show;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.app.FileSaveManager;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocumentLoadTask;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.show.comment.CommentBubble;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTouchTracker;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.PopupManager;

/**
 * The presentation editor. The document is opened by the screen's loader (DocumentLoadTask) on
 * the loading thread that TFActivity starts on resume: the state goes to 2 (opening) when the
 * loading starts, then, on the UI thread, to 3 (document ready: the slide views are made and the
 * first slide shown) and 5 (editing ready). A failed loading goes to -2 and the common action
 * provider shows the error. The StateChangeHandler does the work of each state.
 */
public class ShowEditorActivity extends ShowActivity {

	/** The page to show when the document is ready; -1 for the first. */
	public int lastPageIndex = -1;

	/** Set when the screen is to finish once the document is closed. */
	public boolean finishRequested = false;

	/** [0]: the view applied (0 until the default view has been applied). */
	public final int[] viewState = new int[1];

	private final SlideEditorMode editorMode = new SlideEditorMode();

	private final ProgressNotifier progressNotifier = new ProgressNotifier();

	private DocumentLoadTask documentLoader;

	private PopupManager popupManager;

	private EditorPopup editorPopup;

	private ShowContextMenu contextMenu;

	private boolean editEnabled = false;

	private boolean emptyDocument = false;

	private boolean slideViewsReady = false;

	private ProgressDialog progressDialog;

	/** Shows the loading dialog while the document opens. */
	public final class ProgressNotifier {
		public final void start() {
			showLoadingDialog();
		}

		public final void stop() {
			dismissLoadingDialog();
		}
	}

	/** Frees what the screens share (the slide bitmaps and text caches) before the editor ends. */
	public static void releaseStaticResources() {
		SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
		if (storage != null) {
			storage.clearBitmaps();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bitmap storage sizes its pool from the snapshot cache, so the cache comes first.
		SlideSnapshotManager.initialize(this);
		SlideBitmapStorage.initialize(this);
		menuItems = getEditorPopup().items;
		initializeViews();
		slideShowModel.addStateChangeListener(new StateChangeHandler(this));
		slideShowModel.addStateChangeListener(new EditorStateListener(this));
		slideShowModel.addSlideChangeListener(new SlideChangeListener(this));
		editorMode.set(EditorMode.FLOW, flowState.flowMode);
	}

	@Override
	protected ShowInputController createViewMode() {
		return new ShowSelectionController(this);
	}

	@Override
	protected void showAnimatedSlide(View slideView, boolean fromFlow, boolean positionByDrag) {
		showSlideView(slideView, fromFlow);
	}

	@Override
	public void setEditMode(boolean editMode) {
		getEditState().suspended = !editMode;
		onEditModeChanged(editMode);
	}

	/**
	 * The loader of the document: made once, it reads into the screen state's holder and moves the
	 * state as the loading goes.
	 */
	@Override
	public DocumentLoader getLoader() {
		if (documentLoader == null) {
			final DocumentHolder holder = slideShowModel.getDocumentRef().holder;
			documentLoader = new DocumentLoadTask(holder, new DocumentLoadTask.Listener() {
				public void onLoadStarted(DocumentLoadTask task) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (slideShowModel != null) {
								slideShowModel.setState(2);
							}
						}
					});
				}

				public void onLoadFinished(DocumentLoadTask task, final LoadResult result) {
					runOnUiThread(new Runnable() {
						public void run() {
							onDocumentLoaded(result);
						}
					});
				}
			});
		}
		return documentLoader;
	}

	/** On the UI thread: the loaded document is shown, or the loading dialog closed on failure. */
	final void onDocumentLoaded(LoadResult result) {
		ShowState state = slideShowModel;
		if (state == null) {
			return;
		}
		if (!result.success) {
			state.setState(-2);
			return;
		}
		String path = getDocumentContext() == null ? null : getDocumentContext().getFilePath();
		if (path != null) {
			state.setFilePath(path);
		}
		// The slide size is known now: the bitmaps take it, and the slide is fitted to the view.
		SlideBitmapStorage.getInstance().startPreload();
		state.setState(3);
		state.setState(5);
		onDocumentReady();
		getFlowController().refresh();
	}

	public final ProgressNotifier getProgressNotifier() {
		return progressNotifier;
	}

	public void onOpenStarted() {
		setEditEnabled(false);
	}

	/** Makes the view of each slide, and shows the current slide's. */
	public final void initSlideViews() {
		SlideViewManager manager = getSlideRenderer();
		DocumentHolder holder = slideShowModel.getDocumentRef().holder;
		for (int i = 0; i < holder.getSlideCount(); i++) {
			manager.getOrCreateSlideView(holder.getSlideId(i));
		}
		if (holder.getSlideCount() > 0) {
			showCurrentSlideView();
		}
	}

	public final void setEmptyDocument(boolean empty) {
		emptyDocument = empty;
	}

	public final boolean isEmptyDocument() {
		return emptyDocument;
	}

	public final void setSlideViewsReady(boolean ready) {
		slideViewsReady = ready;
	}

	public final boolean isSlideViewsReady() {
		return slideViewsReady;
	}

	/** Moves to the slide at the position and shows it. */
	public final void selectSlideTab(int index) {
		if (index != slideShowModel.position) {
			slideShowModel.setPosition(index, false, false, true, true);
		} else {
			showCurrentSlideView();
		}
	}

	/** The normal (slide) view: the flow view hidden, the current slide shown. */
	public final void applyDefaultView() {
		viewState[0] = 1;
		showCurrentSlideView();
	}

	public final void updateEditState() {
		setEditEnabled(slideShowModel != null && slideShowModel.getDocumentRef().holder != null
				&& slideShowModel.getDocumentRef().holder.showDoc != null
				&& !slideShowModel.getDocumentRef().holder.showDoc.isReadOnly());
	}

	public final void updateMenuState() {
		invalidateOptionsMenu();
	}

	public void onCloseCompleted() {
	}

	public void resumeAfterClose() {
		showCurrentSlideView();
	}

	public void onEditingReady() {
		updateSlideTitle();
	}

	public final void cancelEditing() {
		if (viewMode.isEditing()) {
			viewMode.endTextEdit();
		}
	}

	public final void setEditEnabled(boolean enabled) {
		editEnabled = enabled;
	}

	@Override
	public boolean isEditMode() {
		return editEnabled;
	}

	public final void showProgressMessage(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public final void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public final FileSaveManager getFileSaveManager() {
		return getStatusHandler();
	}

	/** The title: the document's name. */
	public final void updateTitle() {
		String path = slideShowModel.getFilePath();
		if (path != null) {
			setTitle(new java.io.File(path).getName());
		}
	}

	public final void setFilePath(String path) {
		slideShowModel.setFilePath(path);
	}

	public final SlideEditorMode getEditorMode() {
		return editorMode;
	}

	public final ShowSelectionController getSelectionController() {
		return (ShowSelectionController) viewMode;
	}

	public final SlideViewManager getSlideViewManager() {
		return getSlideRenderer();
	}

	public final ShowComment getSelectedComment() {
		return slideShowModel.getCurrentComment();
	}

	/** Shows the slide at the position in the slide container. */
	public final void scrollToSlide(int index) {
		SlideView view = getSlideView(index);
		if (view != null) {
			showSlideView(view, true);
		}
	}

	public void updateScribbleState() {
	}

	@Override
	public ShowUndoController getUndoController() {
		if (undoManager == null) {
			undoManager = new ShowUndoController(this);
		}
		return undoManager;
	}

	public final PopupManager getSpopupManager() {
		if (popupManager == null) {
			popupManager = new PopupManager(this);
		}
		return popupManager;
	}

	@Override
	public PopupManager getSPopupManagerV2() {
		return getSpopupManager();
	}

	/** Whether the screen mirrors a phone through SideSync (its phone playback view is laid out). */
	public final boolean isSideSyncEnabled() {
		return findViewById(R.id.phone_playback_view) != null;
	}

	public final EditorPopup getEditorPopup() {
		if (editorPopup == null) {
			editorPopup = new EditorPopup(this);
		}
		return editorPopup;
	}

	public final ShowContextMenu getContextMenu() {
		return getPreviewControls();
	}

	/** The popup depths of the editor's menus, by menu (the editor popup fills them in). */
	public final int[] depthIds = new int[32];

	/** The animation effects offered for the selected shapes. */
	public final java.util.LinkedList animations = new java.util.LinkedList();

	/** The rows of the shape menu and their icons (auto shapes, specials, ink). */
	public final View[] menuRows = new View[3];

	public final View[] menuRowIcons = new View[3];


	/** The slide strip, whose selection the editor clears when a shape is edited. */
	public final FlowSlideView getSlideList() {
		return getFlowSlideView();
	}

	/** Closes the editor's popups: the formatting popup and the context menu. */
	public final void dismissPopups() {
		getEditorPopup().dismiss();
		ShowContextMenu menu = getPreviewControls();
		if (menu != null) {
			menu.hide();
		}
	}

	public final void refreshToolbar() {
		invalidateOptionsMenu();
	}

	/** Lays the slide area out again after full screen or a panel change. */
	public final void restoreLayout() {
		View root = findViewById(R.id.slideViewContainer);
		if (root != null) {
			root.requestLayout();
		}
	}

	public final void setContentPadding(int left, int top, int right, int bottom) {
		View root = findViewById(R.id.slideViewContainer);
		if (root != null) {
			root.setPadding(left, top, right, bottom);
		}
	}

	public final void setPanelVisible(boolean shown) {
		panelShown = shown;
		setFlowViewVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/** Ends the text edit and its text mode. */
	public final void finishTextMode() {
		cancelEditing();
	}

	/** Empties the notes field. */
	public final void clearNotes() {
		View notes = findViewById(R.id.editorNotesEdit);
		if (notes instanceof android.widget.TextView) {
			((android.widget.TextView) notes).setText("");
		}
	}

	/** Shows the soft keyboard for the text being edited. */
	public final void startTextInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(focus, 0);
		}
	}

	/**
	 * Hooks the editor to a slide view as it is made: the shape selection, the targets of its shape
	 * tracker (0) and of its comment tracker (1, with its bubble), and the selected tracker.
	 */
	public final void initSlideView(SlideView view) {
		view.setShapeSelectionListener(new ShowEditorActivity$5(this));
		view.getTracker(0).setTargetChangeListener(new ShowEditorActivity$6(this));
		CommentTouchTracker comments = new CommentTouchTracker(this, new CommentHitTester(view));
		comments.setOverlay(new CommentBubble(this));
		view.setTracker(1, comments);
		comments.setTargetChangeListener(new ShowEditorActivity$7(this));
		view.setTrackerChangeListener(new ShowEditorActivity$8(this));
	}
}
