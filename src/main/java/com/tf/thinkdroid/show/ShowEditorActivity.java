package com.tf.thinkdroid.show;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.SlideTextList;
import com.tf.thinkdroid.calcchart.CalcChartHost;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.FileSaveManager;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.show.action.*;
import com.tf.thinkdroid.show.animation.ShowAnimationCallback;
import com.tf.thinkdroid.show.notepad.NotepadActions;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocumentLoadTask;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.FindReplaceController;
import com.tf.thinkdroid.show.findreplace.SlideTextSyncListener;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.show.comment.CommentChangeListener;
import com.tf.thinkdroid.show.comment.CommentGestureHandler;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTapScheduler;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import android.content.ClipData;
import android.content.ClipDescription;
import com.tf.thinkdroid.common.util.ClipboardPasteCallback;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.comment.CommentManager;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.widget.ShapeSelectionListener;
import com.tf.thinkdroid.show.widget.TrackerChangeListener;
import java.util.ArrayList;

/**
 * The presentation editor. The document is opened by the screen's loader (DocumentLoadTask) on
 * the loading thread that TFActivity starts on resume: the state goes to 2 (opening) when the
 * loading starts, then, on the UI thread, to 3 (document ready: the slide views are made and the
 * first slide shown) and 5 (editing ready). A failed loading goes to -2 and the common action
 * provider shows the error. The StateChangeHandler does the work of each state.
 */
public class ShowEditorActivity extends ShowActivity implements CalcChartHost {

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
		slideShowModel.addSelectionChangeListener(new SelectionStateListener(this));
		slideShowModel.addDocumentChangeListener(new CommentChangeListener(this));
		editorMode.set(EditorMode.FLOW, flowState.flowMode);
		addMenuItems();
	}

	/** The editor's commands in its action bar's menu, each under the id its action is registered under. */
	private void addMenuItems() {
		ActionBarManager bar = getActionbarManager();
		if (bar == null) {
			return;
		}
		int[][] items = { { R.id.show_action_undo, R.string.show_menu_undo }, { R.id.show_action_redo, R.string.show_menu_redo },
				{ R.id.mi_open_panel, R.string.show_menu_slides_panel }, { R.id.insert_slide, R.string.show_slide_new_tooltip },
				{ R.id.show_action_calc_chart_insert, R.string.show_menu_insert_chart }, { R.id.show_action_calc_chart_edit, R.string.show_menu_edit_chart },
				{ R.id.delete_slide, R.string.show_slide_delete_tooltip }, { R.id.show_action_grid_item, R.string.show_menu_insert_shape },
				{ R.id.show_action_insert_single_image, R.string.show_menu_insert_picture },
				{ R.id.show_action_gallery_insert, R.string.show_menu_insert_video }, { R.id.duplicate_shape, R.string.show_menu_duplicate },
				{ R.id.show_action_delete_shape, R.string.show_menu_delete }, { R.id.show_action_cut, R.string.show_menu_cut },
				{ R.id.show_action_copy, R.string.show_menu_copy }, { R.id.clipboard_paste, R.string.show_menu_paste },
				{ R.id.show_action_align_left, R.string.show_menu_align_left }, { R.id.show_action_align_center, R.string.show_menu_align_center },
				{ R.id.show_action_align_right, R.string.show_menu_align_right }, { R.id.show_action_align_top, R.string.show_menu_align_top },
				{ R.id.show_action_align_middle, R.string.show_menu_align_middle }, { R.id.show_action_align_bottom, R.string.show_menu_align_bottom },
				{ R.id.show_action_distribute_horizontal, R.string.show_menu_distribute_horizontal },
				{ R.id.show_action_line_dash, R.string.show_menu_line_dash }, { R.id.show_action_line_end, R.string.show_menu_line_end },
				{ R.id.show_action_resize_shape, R.string.show_menu_size }, { R.id.show_action_crop_picture, R.string.show_menu_crop },
				{ R.id.show_action_entrance_animation, R.string.show_menu_entrance_animation },
				{ R.id.show_action_exit_animation, R.string.show_menu_exit_animation },
				{ R.id.show_action_comment_insert, R.string.show_menu_insert_comment }, { R.id.show_action_comment_edit, R.string.show_menu_edit_comment },
				{ R.id.show_action_comment_delete, R.string.show_menu_delete_comment }, { R.id.show_action_hyperlink, R.string.show_menu_hyperlink },
				{ R.id.show_action_format, R.string.show_menu_format }, { R.id.show_action_table_style_gallery, R.string.show_table_style_title },
				{ R.id.mi_note, R.string.show_menu_notes }, { R.id.mi_find, R.string.show_menu_find },
				{ R.id.mi_play, R.string.ss_start_slide_show }, { R.id.show_action_start_position, R.string.start_from }, { R.id.mi_print, R.string.common_print }, { R.id.mi_save_as, R.string.save_as_title } };
		Resources res = getResources();
		for (int[] item : items) {
			bar.addGroupItem(Integer.valueOf(item[0]), res.getString(item[1]), null, true, true);
		}
		// the pen over the slide, and whether it recognizes its strokes as shapes
		bar.addGroupItem(Integer.valueOf(R.id.show_action_free_draw), res.getString(R.string.show_menu_pen), null, true, true);
		bar.addGroupItem(Integer.valueOf(R.id.show_action_free_draw_shapes), res.getString(R.string.show_menu_pen_shapes), null, true, true);
	}

	/** The table style command shows while the selection is tables, as the table items of the popup. */
	@Override
	public boolean onPrepareOptionsMenu(ActionBarManager manager) {
		ShapeContainer selection = getDrawingDocument();
		boolean tables = selection.getShapeCount() > 0;
		for (int i = 0; i < selection.getShapeCount(); i++) {
			tables &= selection.getShape(i) instanceof com.tf.show.doc.table.ShowTableShape;
		}
		manager.setItemVisible(R.id.show_action_table_style_gallery, tables);
		return super.onPrepareOptionsMenu(manager);
	}

	/** The shape grid's item the menu's insert shape command puts on the slide: a rectangle. */
	private static final int MENU_SHAPE_TYPE = 1;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.show_action_grid_item) {
			performAction(item.getItemId(), Integer.valueOf(MENU_SHAPE_TYPE));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The insert shape item has no click listener of its own: it goes to onOptionsItemSelected, with its shape. */
	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
		return id == R.id.show_action_grid_item ? null : super.getMenuClickListener(id);
	}

	/** Ctrl+Z undoes, Ctrl+Y redoes. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.isCtrlPressed() && (keyCode == KeyEvent.KEYCODE_Z || keyCode == KeyEvent.KEYCODE_Y)) {
			getAction(keyCode == KeyEvent.KEYCODE_Z ? R.id.show_action_undo : R.id.show_action_redo).action(new ActionContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The editor's commands (those of ShowActivity aside), made on first request under the id
	 * their menus, popups and callers ask for.
	 */
	@Override
	public ActionEventUtils getAction(int id) {
		ActionEventUtils action = super.getAction(id);
		if (action == null) {
			action = createAction(id);
			if (action != null) {
				putAction(id, action);
			}
		}
		return action;
	}

	private ActionEventUtils createAction(int id) {
		if (id == R.id.clipboard_paste || id == R.id.show_action_paste_text) return new PasteAction(this, id);
		if (id == R.id.show_action_copy) return new CopyAction(this, id);
		if (id == R.id.show_action_cut) return new CutAction(this, id);
		if (id == R.id.show_action_undo) return new UndoAction(this, id);
		if (id == R.id.show_action_redo) return new RedoAction(this, id);
		if (id == R.id.mi_print) return new SlideImagePrintAction(this, -1);
		if (id == R.id.mi_exit) return new SaveInkAction(this, id);
		if (id == R.id.mi_sketch) return new StartSlideShowAction(this, id);
		if (id == R.id.insert_slide) return new InsertSlideAction(this, id);
		if (id == R.id.delete_slide) return new DeleteSlideAction(this, id);
		if (id == R.id.duplicate_shape) return new DuplicateShapeAction(this, id);
		if (id == R.id.show_action_delete_shape) return new DeleteShapeAction(this, id);
		if (id == R.id.show_action_grid_item) return new GridItemAction(this, id);
		if (id == R.id.show_action_insert_picture) return new InsertPictureAction(this, id);
		if (id == R.id.show_action_insert_single_image) return new SingleImageInsertAction(this, id);
		if (id == R.id.show_action_gallery_insert) return new GalleryInsertAction(this, id);
		if (id == R.id.show_action_camera_capture) return new CameraCaptureAction(this, id);
		if (id == R.id.show_action_align_left) return new AlignLeftAction(this, id);
		if (id == R.id.show_action_align_center) return new AlignCenterAction(this, id);
		if (id == R.id.show_action_align_right) return new AlignRightAction(this, id);
		if (id == R.id.show_action_align_top) return new AlignTopAction(this, id);
		if (id == R.id.show_action_align_middle) return new AlignMiddleAction(this, id);
		if (id == R.id.show_action_align_bottom) return new AlignBottomAction(this, id);
		if (id == R.id.show_action_distribute_horizontal) return new DistributeHorizontalAction(this, id);
		if (id == R.id.show_action_line_dash) return new FormatShapeLineDashAction(this, id);
		if (id == R.id.show_action_line_end) return new FormatShapeLineEndAction(this, id);
		if (id == R.id.show_action_format) return new FormatMenuAction(this, id);
		if (id == R.id.show_menu_bold || id == R.id.action_size || id == R.id.action_size_grow || id == R.id.action_size_shrink) return new TextFormatAction(this, id);
		if (id == R.id.show_action_fill_color) return new ShapeFillColorAction(this, id);
		if (id == R.id.show_action_resize_shape) return new ResizeShapeAction(this, id);
		if (id == R.id.show_action_crop_picture) return new CropPictureAction(this, id);
		if (id == R.id.show_action_select_animation) return new SelectAnimationAction(this, id);
		if (id == R.id.show_action_entrance_animation) return new EntranceAnimationAction(this, id);
		if (id == R.id.show_action_exit_animation) return new ExitAnimationAction(this, id);
		if (id == R.id.show_action_comment_insert || id == R.id.show_action_comment_edit
				|| id == R.id.show_action_comment_delete || id == R.id.show_action_comment_copy) return new CommentAction(this, id);
		if (id == R.id.show_action_hyperlink) return new HyperlinkAction(this, id);
		if (id == R.id.show_action_hyperlink2) return new HyperlinkAction2(this, id);
		if (id == R.id.edit_table_text) return new EditTableTextAction(this, id);
		if (id == R.id.table_menu) return new TableMenuAction(this, id);
		if (id == R.id.insert_row_above) return new InsertRowAboveAction(this, id);
		if (id == R.id.insert_row_below) return new InsertRowBelowAction(this, id);
		if (id == R.id.insert_column_left) return new InsertColumnLeftAction(this, id);
		if (id == R.id.insert_column_right) return new InsertColumnRightAction(this, id);
		if (id == R.id.delete_row) return new DeleteRowAction(this, id);
		if (id == R.id.select_row) return new SelectRowAction(this, id);
		if (id == R.id.action_popup_show_tablestyle_lastrow) return new LastRowStyleAction(this, id);
		if (id == R.id.action_popup_show_tablestyle_lastcolumn) return new LastColumnStyleAction(this, id);
		if (id == R.id.show_action_table_style_gallery) return new TableStyleGalleryAction(this, id);
		if (id == R.id.show_action_enable_track) return new EnableTrackAction(this, id);
		if (id == R.id.clear_selection) return new ClearSelectionAction(this, id);
		if (id == R.id.clear_track_selection) return new ClearTrackSelectionAction(this, id);
		if (id == R.id.modeless_check) return new ActionModeAction(this, id);
		if (id == R.id.finish_actionmode) return new FinishActionModeAction(this, id);
		if (id == R.id.show_action_page_scroll_direction) return new ToggleIconAction(this, id);
		if (id == R.id.show_action_preferences) return new PreferencesAction(this, id);
		if (id == R.id.show_action_share_document) return new ShareDocumentAction(this, id);
		if (id == R.id.show_action_about) return new LaunchIntentAction(this, id);
		if (id == R.id.show_action_none) return new NullAction(this, id);
		if (id == R.id.show_edit_reload) return new ReloadAction(this, id);
		if (id == R.id.show_action_start_position) return new StartPositionDialogAction(this, id);
		if (id == R.id.show_action_free_draw || id == R.id.show_action_free_draw_shapes) return new FreeDrawAction(this, id);
		if (id == R.id.show_action_insert_chart) return new InsertChartAction(this, id);
		if (id == R.id.show_action_calc_chart_insert) return new CalcChartInsertAction(this, id);
		if (id == R.id.show_action_calc_chart_edit) return new CalcChartEditAction(this, id);
		if (id == R.id.calcchart) return new CalcChartAction(this, id);
		return null;
	}

	/** The one selected shape of the slide (a chart the chart commands edit), or null. */
	public IShape getSelectedShape() {
		ShapeContainer selected = slideShowModel.getSelectedShapes();
		return selected.getShapeCount() == 1 ? selected.getShape(0) : null;
	}

	/** The editor's find and replace manager keeps the slides' texts up to date as they are edited. */
	@Override
	protected FindReplaceBase createFindReplaceManager(SlideTextList document, ShowDoc showDoc) {
		FindReplaceController controller = new FindReplaceController(createFindReplaceHandler(document, showDoc), createFindReplaceOptions());
		slideShowModel.addDocumentChangeListener(new SlideTextSyncListener(controller));
		findReplaceManager = controller;
		return controller;
	}

	/**
	 * Event 1 (the open panel command) shows the thumbnail panel, or hides it when it shows; event
	 * 3 (the slide show's pen, StartSlideShowAction) gives the touches on the show to its note pad
	 * until the page tool bar's end command (EndSlideShowAction).
	 */
	@Override
	public void onSlideEvent(int event, Object object) {
		if (event == 1) {
			setPanelVisible(!panelShown);
		} else if (event == 3) {
			getViewMode().drawing = true;
			getSlideShowView().enableTouch();
		}
	}

	/** The slide show's note pad, with the commands of its tool bar. */
	@Override
	public ShowAnimationCallback createNotepadAnimation() {
		return new NotepadActions(this);
	}

	/** The "please wait" of startFullScreen goes once the slide show is laid out. */
	@Override
	public void enterFullScreen() {
		super.enterFullScreen();
		post(new Runnable() {
			public void run() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Leaving the slide show gives the editor its bottom bar back (previous, next, ...: the show's
	 * controls, which the base hides with the show), so the editor is as it was before the show.
	 */
	@Override
	public void exitFullScreen() {
		super.exitFullScreen();
		View bar = findViewById(R.id.controlsContainer);
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
		}
	}

	/** A screen an editor command started answers: its result goes to the command under the request's id. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActionEventUtils action = requestCode == 6516850 ? null : getAction(requestCode);
		if (action instanceof ShowAction) {
			ActionContext context = new ActionContext();
			ActionEventUtils.setExtraIntent(context, data);
			ActionEventUtils.setExtraResultCode(context, resultCode);
			action.action(context);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
		// The slide strip scrolls once there are slides, and lays itself out for their size.
		setScrollLocked(state.getSlideCount() == 0);
		refreshFlowViews();
		state.setState(3);
		state.setState(5);
		// the texts of the slides for find and replace
		startBackgroundLoad();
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

	/**
	 * The normal (slide) view: the flow view hidden, the current slide shown; the selection
	 * controller, which starts as in full screen, is told it is not, so the popup and menus follow
	 * the selection.
	 */
	public final void applyDefaultView() {
		viewState[0] = 1;
		showCurrentSlideView();
		viewMode.needsRedraw = false;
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

	/** The slide whose shape changes the undo controller records. */
	private Slide undoSlide;

	/** The undo controller, recording the changes to the shapes of the slide now shown. */
	@Override
	public ShowUndoController getUndoController() {
		if (undoManager == null) {
			undoManager = new ShowUndoController(this);
		}
		Slide slide = getCurrentSlide();
		if (slide != undoSlide) {
			undoSlide = slide;
			if (slide != null) {
				undoManager.slideUndoHandler.attachToLayer();
			}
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

	/** The animations of the current slide, as the animation popup lists them. */
	public final java.util.LinkedList animations = new java.util.LinkedList();

	/**
	 * Gives the current slide a timing that plays the animations listed, in their order: one
	 * undoable edit, which lists them anew in the animation popup shown.
	 */
	public final void applyAnimations() {
		Slide slide = getCurrentSlide();
		com.tf.show.doc.SlideTiming old = slide.getTiming();
		com.tf.show.doc.SlideTiming timing = com.tf.show.editor.filter.slidetiming.SlideTimingUtils.replaceAnimations(slide, animations);
		slide.setTiming(timing);
		getUndoController().slideUndoHandler.post(new com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit(this, slideShowModel.position, old, timing));
	}

	/** The animation popup, when it shows, lists the animations of the slide shown now. */
	@Override
	protected void onSlideChanged(int previousPosition, int position, boolean fromFlowView, boolean positionByDrag) {
		super.onSlideChanged(previousPosition, position, fromFlowView, positionByDrag);
		if (getSpopupManager().getCurrentId() == depthIds[7]) {
			getEditorPopup().showAnimations(depthIds[7]);
		}
	}

	/**
	 * The rows of the shape menu and their icons, by the slots the selection controller shows and
	 * hides: the style rows of auto shapes, special shapes and pictures (0 to 2), the arrange rows
	 * of shapes (3, 6, 7), mixed selections (4, 12, 13), tables (8, 9) and charts (10, 11).
	 */
	public final View[] menuRows = new View[14];

	public final View[] menuRowIcons = new View[14];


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
	 * tracker (0) and of its comment tracker (1: taps show the bubble of the activity's comment manager, a double tap edits), and the selected tracker.
	 */
	public final void initSlideView(SlideView view) {
		view.setShapeSelectionListener(new EndTextEditOnShapesSelected(this));
		view.getTracker(0).setTargetChangeListener(new ShapeTargetSelector(this));
		CommentGestureHandler comments = new CommentGestureHandler(this, new CommentHitTester(view));
		comments.setOverlay(getCommentManager());
		comments.setTapHandler(new CommentTapScheduler(this, view));
		view.setTracker(1, comments);
		comments.setTargetChangeListener(new CommentTargetSelector(this));
		view.setTrackerChangeListener(new CommentEditorCloser(this));
	}

	/**
	 * Runs the given action with an empty context, for posting to be run later.
	 */
	static final class PostedAction
			implements Runnable
	{
		final ShowEditorActivity activity;
		final ActionEventUtils action;

		PostedAction(ShowEditorActivity activity, ActionEventUtils action)
		{
			this.activity = activity;
			this.action = action;
		}

		public final void run()
		{
			action.action(new ActionContext());
		}
	}

	static final class ClipboardPaster
			implements ClipboardPasteCallback
	{
		final ShowEditorActivity activity;

		ClipboardPaster(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		/**
		 * Null clips are ignored. While a comment is being edited, only plain text is pasted, into the
		 * comment editor, on the UI thread, and other clip types are dropped. Otherwise the clip and
		 * its description go to the clipboard paste action under these keys.
		 */
		public final void paste(ClipData clip)
		{
			if(clip != null)
			{
				ShowState state = activity.getSlideShowModel();
				boolean editingComment = false;
				if(state != null && state.getCurrentComment() != null && activity.getCommentManager().editor.isEditMode())
					editingComment = true;
				ClipDescription description = clip.getDescription();
				if(editingComment)
				{
					if(description.hasMimeType("text/plain"))
					{
						// Only the first clip item is used.
						CharSequence text = clip.getItemAt(0).getText();
						activity.runOnUiThread(new CommentTextPaste(this, text));
					}
				} else
				{
					ActionContext context = new ActionContext();
					context.put("thinkdroid.action.paste.clipdata", clip);
					context.put("thinkdroid.action.paste.clipdescription", description);
					activity.getAction(R.id.clipboard_paste).action(context);
				}
			}
		}
	}

	static final class CommentTextPaste
			implements Runnable
	{
		final CharSequence text;
		final ClipboardPaster outer;

		CommentTextPaste(ClipboardPaster paster, CharSequence text)
		{
			outer = paster;
			this.text = text;
		}

		/**
		 * Replaces the comment editor's current selection with the pasted text. An empty selection
		 * inserts at the caret.
		 */
		public final void run()
		{
			CommentManager manager = outer.activity.getCommentManager();
			CharSequence pasted = text;
			int i = ((manager.editor.getSelectionStart()));
			int j = ((manager.editor.getSelectionEnd()));
			((manager.editor.getText())).replace(Math.max(0, Math.min(i, j)), Math.max(0, Math.max(i, j)), pasted);
		}
	}

	static final class PageChangedRunner
			implements Runnable
	{
		final ShowEditorActivity activity;

		PageChangedRunner(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		/**
		 * Lets onPageChanged be posted to run later.
		 */
		public final void run()
		{
			activity.onPageChanged();
		}
	}

	static final class PreviewPreloader
			implements Runnable
	{
		final ShowEditorActivity activity;
		final PreviewSlideView view;

		PreviewPreloader(ShowEditorActivity activity, PreviewSlideView view)
		{
			this.activity = activity;
			this.view = view;
		}

		/**
		 * Positions and lays out the preview before preloading around the current slide. The flow
		 * controller is resumed only if it is suspended.
		 */
		public final void run()
		{
			view.setPositioning();
			view.requestLayout();
			view.preloadSlides(activity.getSlideShowModel().position);
			if(activity.getFlowController().isSuspended())
				activity.getFlowController().resume();
		}
	}

	static final class EndTextEditOnShapesSelected
			implements ShapeSelectionListener
	{

		final ShowEditorActivity activity;

		EndTextEditOnShapesSelected(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onShapesSelected(ShapeContainer shapes)
		{
			// Every selected shape goes through the updater with code 2 before editing stops.
			for(int i = 0; i < shapes.getShapeCount(); i++)
			{
				IShape shape = shapes.getShape(i);
				activity.getSlideShowModel().getShapeUpdater().update(shape, 2);
			}

			activity.getViewMode().endTextEdit();
		}
	}

	static final class ShapeTargetSelector
			implements TargetChangeListener
	{
		final ShowEditorActivity activity;

		ShapeTargetSelector(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		/**
		 * obj is the previous target and obj1 the new one. A null new target passes a null ID list to
		 * selectShapes.
		 */
		public final void onTargetChange(Object obj, Object obj1)
		{
			ShapeContainer oldTarget = (ShapeContainer)obj;
			ShapeContainer newTarget = (ShapeContainer)obj1;
			ArrayList shapeIds = null;
			if(newTarget != null)
			{
				shapeIds = new ArrayList();
				for(int i = 0; i < newTarget.getShapeCount(); i++)
					shapeIds.add(Long.valueOf(newTarget.getShape(i).getShapeID()));

			}
			activity.slideShowModel.selectShapes(shapeIds, false);
			if(activity.getViewMode().isActive())
				activity.getViewMode().deactivate();
			// Editing stops only when the edited shape is the first shape of the previous target. An
			// empty previous target leaves editing running.
			if(activity.getViewMode().isEditing() && activity.getViewMode().getSelectedShape() != null)
			{
				IShape shape = activity.getViewMode().getSelectedShape();
				if(oldTarget != null)
				{
					boolean isEmpty = oldTarget.getShapeCount() <= 0;
					boolean isFirstShape = false;
					if(!isEmpty)
						isFirstShape = shape.equals(oldTarget.getShape(0));
					if(isFirstShape)
						activity.getViewMode().endTextEdit();
				}
			}
			// a popup left showing for nothing selected closes
			activity.getEditorPopup().update();
		}
	}

	static final class CommentTargetSelector
			implements TargetChangeListener
	{
		final ShowEditorActivity activity;

		CommentTargetSelector(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		public final void onTargetChange(Object obj, Object obj1)
		{
			// Selects key 0 when there is no new target comment.
			long key = 0;
			ShowComment comment = (ShowComment)obj1;
			if(comment != null)
				key = comment.getUniqueKey();
			activity.slideShowModel.selectComment(key, false);
		}
	}

	static final class CommentEditorCloser
			implements TrackerChangeListener
	{
		final ShowEditorActivity activity;

		CommentEditorCloser(ShowEditorActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onTrackerChange(Tracker oldTracker, Tracker newTracker)
		{
			// Closes the comment editor only when leaving a comment tracker for a different kind.
			// Moving between comment trackers keeps it open.
			if((oldTracker instanceof CommentTracker) && !(newTracker instanceof CommentTracker))
				activity.getCommentManager().closeEditor();
		}
	}

	static final class ThumbnailSaver extends Thread {
		final ShowActivity showActivity;
		final ShowEditorActivity activity;
		ThumbnailSaver(ShowEditorActivity editor,ShowActivity activity) {
			this.activity=editor;
			this.showActivity=activity;
		}
		public void run() {
			try {
				ShowActivity.isSupported();

				// Thumbnails are saved only when the activity can exit without prompting. Exceptions
				// are printed and the thread then ends.
				if(activity.canExitWithoutPrompt()) {
					SlideSnapshotManager ssm = SlideSnapshotManager.getInstance();
					ssm.saveAllThumbnails(showActivity);
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	};
}
