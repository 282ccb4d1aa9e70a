/*
 * Base activity for a slide screen. It owns the ShowState model (current position and document
 * holder) and creates its helpers on first use: slide view manager, zoom controller, comment
 * manager, gesture handler and animation controller. It moves the screen between normal, flow and
 * full-screen slide-show states, setting ShowInputController mode 3 on entering full screen and 0
 * in resetViewState. onCreate builds the model and view mode before setupContent inflates
 * getLayoutId's layout, which reads flowState. Key presses and menu ids become actions that
 * getAction creates once and caches. Most methods reach the document through
 * slideShowModel.getDocumentRef().holder, so they need a loaded document and must not run after
 * onDestroy drops the model.
 */
package com.tf.thinkdroid.show;

import android.app.Presentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.show.animation.SlideShowView;
import com.tf.base.TFLog;
import com.tf.common.api.ApiCallback;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.DocumentImporter;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.common.i18n.CurrentLocale;
import com.tf.drawing.ShapeContainer;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.SlideTextList;
import com.tf.show.extra.simple.SlideTextEntry;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.show.util.ShowMemoryManager;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dex.DexInitializer;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.common.text.WordLists;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.SystemUiHelper;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.MenuItems;
import com.tf.thinkdroid.common.widget.PageFinder;
import com.tf.thinkdroid.common.widget.track.Track;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.show.action.ApplyExtraSelectionAction;
import com.tf.thinkdroid.show.action.EndSlideShowAction;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.action.LaserPointerAction;
import com.tf.thinkdroid.show.action.MenuBackAction;
import com.tf.thinkdroid.show.action.NextSlideAction;
import com.tf.thinkdroid.show.action.OpenPanelAction;
import com.tf.thinkdroid.show.action.PlayAction;
import com.tf.thinkdroid.show.action.PreviousSlideAction;
import com.tf.thinkdroid.show.action.PrintAction;
import com.tf.thinkdroid.show.action.SaveAsAction;
import com.tf.thinkdroid.show.action.ScreenCastToggleAction;
import com.tf.thinkdroid.show.action.ShowNotesAction;
import com.tf.thinkdroid.show.action.StartSlideShowAction;
import com.tf.thinkdroid.show.action.ZoomAction;
import com.tf.thinkdroid.show.animation.ShowAnimationCallback;
import com.tf.thinkdroid.show.animation.SlideAnimationController;
import com.tf.thinkdroid.show.animation.SlideShowState;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentDimens;
import com.tf.thinkdroid.show.comment.CommentManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowState;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.doc.DocumentLoadTask;
import com.tf.thinkdroid.show.doc.ThumbnailLoadTask;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.FindResultSelector;
import com.tf.thinkdroid.show.findreplace.SlideTextCollector;
import com.tf.thinkdroid.show.graphics.ShowGraphicsContext;
import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.text.TextCache;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.view.ThumbnailRenderer;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.ToolbarButtons;
import com.seltatec.io.DocumentSession;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class ShowActivity extends TFActivity implements SPopupHost {

	/**
	 * Static, so it is shared by every instance; it is reached only by reflection, and both
	 * reflective calls are skipped while it is null.
	 */
	private static Object screenCaster;

	/*slide side view mode components. they are initialized by subclass*/
	protected PreviewSlideView previewSlideView;

	/*flow view components*/
	protected FlowSlideView flowSlideView;

	protected FrameLayout slideContainer;

	protected FlowViewScroller flowScroller;

	/*slide side scrollable thumb image view*/
	protected View thumbnailView;

	protected View footerView;

	protected ShowUndoController undoManager;

	protected ProgressDialog searchProgressDialog;

	public String tempFilePath;

	/* find and replace manager */
	protected FindReplaceBase findReplaceManager;

	/**
	 * Created once by scheduleControlsHide and then reused, so that removeCallbacks matches the
	 * instance that was posted.
	 */
	private Runnable hideControlsTask;

	/**
	 * Set only by onActivityResult for the print request; getLaunchIntent returns it.
	 */
	private Intent resultIntent;

	/**
	 * Filled once by loadCompletionWords and kept for the life of the activity.
	 */
	private ArrayList completionWords;

	private ShowActivityDelegate delegate;

	protected boolean isPortrait;

	private CommentManager commentManager;
	private CommentController commentEditor;

	/* slide show's view holding model objects */
	protected ShowState slideShowModel;

	protected ShowZoomController flowController;

	private SlideGestureHandler actionPopup;

	protected ProgressDialog loadingDialog;

	protected SlideViewManager slideRenderer;

	/* current flow view mode state */
	protected FlowState flowState;

	protected ShowContextMenu previewControls;

	protected boolean largeScreen;

	protected ShowEventHandler eventHandler;

	/* Slide Animation Control Controller*/
	protected SlideAnimationController animationController;

	protected FinderView finderView;

	protected PageFinder pageFinder;

	protected ShowInputController viewMode;

	public ActionMode actionMode;

	protected boolean flowEnabled = false;

	/* slide show control buttons in full screen mode */
	protected SlideShowControls slideShowControls = null;

	protected ToolbarButtons pageToolbar = null;

	/*notepad interface*/
	protected NotepadToolbar notepadView = null;

	/**
	 * Set by onPresentationChanged(true) and cleared again on each onResume.
	 */
	protected boolean needsRefresh = false;

	/*indicates immersive mode supports or not. it indicates OS support in general case. */
	protected boolean immersiveSupported = false;

	public boolean verticalPageScrolling = true;

	public boolean hasSecondaryBar = false;

	/*enable/disable to show the page numbers*/
	protected boolean pageNumbersEnabled = true;

	protected boolean controlsEnabled = false;

	/*if true, the slide and controls are displayed in dual screen */
	protected boolean dualScreenMode = false;

	boolean scrollLocked = false;

	protected boolean pageNumberShown = false;

	/**
	 * Scratch buffer shared by showPageNumber and showZoomPercent; each empties it before use, so
	 * it is only fit for the UI thread.
	 */
	private StringBuilder textBuilder = new StringBuilder();

	public boolean rightToLeft = false;

	public String searchKey = null;

	public HashMap attributes = new HashMap<>();

	public ShowAndroidMemoryManager memoryManager = null;

	/**
	 * Page index from the launch intent's "extra_page" extra, or -1 when the extra is absent.
	 */
	protected int extraPageIndex = 0;

	public boolean hasPendingSave = false;

	private int smallGap = 16;

	private int largeGap = 32;

	/**
	 * Second-screen window created on demand by showPresentation and dismissed and nulled when the
	 * presentation is hidden.
	 */
	Presentation presentation = null;

	/**
	 * Registered in onCreate on API 17 and later and removed in onDestroy; null when no callback
	 * is registered.
	 */
	private MediaRouter.Callback mediaRouterCallback;

	/**
	 * Reads flowState, so onCreate must create flowState before setupContent asks for the layout.
	 */
	protected int getLayoutId() {
		return (this.flowState.flowMode) ? R.layout.show_flow_container
				: R.layout.show_mode_main_view;
	}

	/**
	 * Empty static hooks; callers such as the controls-hide task run them to no effect in this
	 * class.
	 */
	protected static void onStartCleanup() {

	}

	public static void onSlideShowIdle() {

	}

	public static void onBeforeSlideShow() {

	}

	public static void onAfterSlideShow() {

	}

	/**
	 * True once the snapshot manager holds info for the document, which startDocumentInfoRefresh
	 * fills in.
	 */
	public static boolean isFeatureEnabled() {
		return SlideSnapshotManager.getInstance().hasDocumentInfo();
	}

	public static boolean isPresentationSupported() {
		return true;
	}

	/** Whether this device runs the show screens' full features (bitmap cache, snapshots). */
	public static boolean isSupported() {
		return true;
	}

	public static void onDocumentSaved() {

	}

	public static void notifyAllSlidesLoaded() {

	}

	/** The orientation and screen layout last seen by onConfigurationChanged. */
	private int lastOrientation = -1;

	/**
	 * Together with lastOrientation, it uses -1 to mean that no configuration has been recorded
	 * yet.
	 */
	private int lastScreenLayout = -1;

	protected int actionbarMode = 0;

	/** Whether the orientation or the screen layout differs from the one seen last; records it. */
	protected final boolean isScreenLayoutChanged(Configuration newConfig) {
		// The first call returns false because of the -1 sentinel and only records the
		// configuration. A later switch from portrait to landscape, or any change of screenLayout,
		// returns true. Both fields are overwritten on every call, so two calls for the same
		// change return true and then false.
		boolean changed = lastOrientation != -1
				&& (newConfig.orientation != lastOrientation || newConfig.screenLayout != lastScreenLayout);
		lastOrientation = newConfig.orientation;
		lastScreenLayout = newConfig.screenLayout;
		return changed;
	}

	/** Thumbnails are made only once the document is read and the snapshot cache is set up. */
	protected final boolean canCreateThumbnails() {
		// The checks short-circuit in order, so the holder is dereferenced only when a model
		// exists.
		return SlideSnapshotManager.getInstance() != null && slideShowModel != null
				&& slideShowModel.getDocumentRef().holder.isLoaded();
	}

	/** Shows the error and finishes the screen. */
	public final void showErrorAlert(com.tf.common.framework.documentloader.LoadResult e, String title, String msg) {
		// Wraps the result's code and cause in a LoadError for the shared error-and-finish path.
		finishWithOpenErrorMessage(new com.tf.common.framework.documentloader.LoadError(e.code, e.cause), title, msg);
	}

	/** The slides changed (modified) or were reset: the menus and, on resume, the views refresh. */
	public void onPresentationChanged(boolean modified) {
		// Only a modification sets needsRefresh; a reset just refreshes the menu.
		if (modified) {
			needsRefresh = true;
		}
		invalidateOptionsMenu();
	}

	/** Requests the pictures of the first count slides (the pictures already made stay). */
	public final void preloadSlides(int count) {
		// The count is clamped to the slide count, so asking for 5 with 3 slides requests ids 0, 1
		// and 2. A count of zero or less sends an empty list.
		DocumentHolder holder = slideShowModel.getDocumentRef().holder;
		ArrayList ids = new ArrayList();
		for (int i = 0; i < Math.min(count, holder.getSlideCount()); i++) {
			ids.add(Integer.valueOf(holder.getSlideId(i)));
		}
		getSlideRenderer().prefetchSlides(ids);
	}

	/** The page setup of the open document, or null before it is read. */
	public final com.tf.show.doc.PageSetup getPageSetup() {
		// The holder must not be null; only a missing ShowDoc gives null.
		ShowDoc doc = slideShowModel.getDocumentRef().holder.showDoc;
		return doc == null ? null : doc.getPageSetup();
	}

	/** Whether the side panel (slide strip) is shown. */
	public boolean panelShown = false;

	/** Whether the screen is in the foreground. */
	public boolean visible = false;

	/** The items of the screen's menu; a screen with a formatting popup gives its item list. */
	protected MenuItems menuItems;
	public final boolean isLandscape() {
		return !isPortrait();
	}

	public final MenuItems getMenuItems() {
		return menuItems;
	}

	public final void updateMenus(boolean force) {
		// force overrides visibility, so a screen in the background skips menu invalidation unless
		// it is forced.
		if (force || visible) {
			invalidateOptionsMenu();
		}
	}

	/** The title and controls for the current slide. */
	public final void updateStatus() {
		updateSlideTitle();
		updateControls();
	}

	/** Whether the notes field of the current slide is shown. */
	public final boolean isNotesShown() {
		// False when the notes view is missing from the current layout.
		View notes = findViewById(R.id.editorNotesEdit);
		return notes != null && notes.getVisibility() == View.VISIBLE;
	}

	public final ShapeContainer getSelectedShapes() {
		return slideShowModel.getSelectedShapes();
	}

	public final ShowState getShowState() {
		return slideShowModel;
	}

	private final EditState editState = new EditState();

	/**
	 * Both post variants queue the task on the activity's handler; neither runs it right away.
	 */
	public final void post(Runnable task) {
		postToHandler(task);
	}

	public final void postRunnable(Runnable task) {
		postToHandler(task);
	}

	public final EditState getEditState() {
		return editState;
	}

	protected static SlideTextCollector createFindReplaceHandler(
			SlideTextList document, ShowDoc showDoc) {
		return new SlideTextCollector(document, showDoc);
	}

	/**
	 * A disabled view is drawn at 40% opacity, an enabled one at full opacity.
	 */
	protected static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1.0f : 0.4f);
	}

	/**
	 * Maps an extension to a numeric code. Binary formats give 301 to 303 and XML formats 304 to
	 * 306, with the template and slide-show extensions getting their own codes. For example,
	 * "potx" falls in the XML branch and gives 305. Any format outside these two families gives
	 * -1.
	 */
	protected static int getFormatCode(String saveExtension) {
		ShowFileExtension sfExtName = ShowFileExtension.fromExtension(saveExtension);
		ShowFormat showFileFormat = sfExtName.getFormat();
		int formatCode;

		if (showFileFormat == ShowFormat.FORMAT_PPT) {
			if (ShowFileExtension.POT.equals(sfExtName)) {
				formatCode = 302;
			} else if (ShowFileExtension.PPS.equals(sfExtName)) {
				formatCode = 303;
			} else {
				formatCode = 301;
			}
		} else if (showFileFormat == ShowFormat.FORMAT_PPTX) {
			if (ShowFileExtension.POTX.equals(sfExtName)) {
				formatCode = 305;
			} else if (ShowFileExtension.PPSX.equals(sfExtName)) {
				formatCode = 306;
			} else {
				formatCode = 304;
			}
		} else {
			formatCode = -1;
		}

		return formatCode;
	}

	/**
	 * Reapplies user preferences to the open document; it returns early when no model or holder
	 * exists.
	 */
	@Override
	protected void onPrepareContent() {
		Context context = getApplicationContext();

		if (slideShowModel == null || slideShowModel.getDocumentRef().holder == null) {
			return;
		}

		Boolean isAutoSave = ShowPreferences.isAutoSaveEnabled(context);
		// The auto-save preference is what sets includeHiddenSlides; the Boolean is unboxed here.
		this.slideShowModel.includeHiddenSlides = isAutoSave;

		boolean isEnabled = ShowPreferences.isAnimationEnabled(context);

		// Only a change of the animation setting clears track 1's target and the comments shown.
		if (this.slideShowModel.animationEnabled != isEnabled) {
			this.slideShowModel.animationEnabled = isEnabled;

			Track track = getCurrentSlideView().getTrack(1);
			if (track != null) {
				track.setTarget(null);
			}

			getCommentManager().clear();
		}

		// Any fixed orientation request is released so that the screen follows the device again.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		Boolean enabled = ShowPreferences.isPreviewEnabled(context);

		// pageNumbersEnabled changes only after the slide views reset without an exception, so a
		// failed reset is retried on the next call.
		if (enabled.booleanValue() != pageNumbersEnabled) {
			try {
				getSlideRenderer().resetSlideViews();

				if (!flowState.flowMode) {
					Track track = getCurrentSlideView().getTrack(0);
					if (track != null) {
						track.setTarget(null);
					}
				}
				pageNumbersEnabled = enabled;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// False in this class; the balloon tasks and other callers take their non-editor paths
		// unless a subclass returns true.
		return false;
	}

	public final Intent getLaunchIntent() {
		return resultIntent;
	}

	public void onDocumentReady() {

	}

	/**
	 * Does nothing when a dialog already exists, including the one startFullScreen created, since
	 * both share loadingDialog.
	 */
	public final void showLoadingDialog() {
		if (loadingDialog == null) {
			String title = getString(R.string.msg_loading_title);
			String msg = getString(R.string.msg_loading_document);

			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setTitle(title);
			loadingDialog.setMessage(msg);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	/**
	 * Nulling the field lets the next showLoadingDialog or startFullScreen create a fresh dialog.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Shows the view the renderer returns for id 9999, then posts ShowActivity$2 to lay out or
	 * focus the views once this message ends.
	 */
	public final void changeFirstSlideView() {
		ShowLog.debug("[ShowActivity] changeFirstSlideView");
		showSlideView(getSlideRenderer().getOrCreateSlideView(9999), true);
		postToHandler(new ShowActivity$2(this));
	}

	public void onPageChanged() {

	}

	public final DocumentSession getDocumentSource() {
		// Needs a loaded holder; the session comes from the context tied to the ShowDoc.
		return ActivityContextUtils.getContext(
				slideShowModel.getDocumentRef().holder.showDoc).getDocumentSession();
	}

	/**
	 * Binds the slide show controls, page toolbar and notepad toolbar. updateControls calls it on
	 * every update, so listeners are set again and both toolbars are hidden each time.
	 */
	protected final void initControls() {
		SlideShowControls controls = (SlideShowControls) findViewById(R.id.controlsContainer);
		// The first call inflates the stub; after that the container is found directly.
		if (controls == null) {
			ViewStub root = (ViewStub) findViewById(R.id.controls);
			root.inflate();
			controls = (SlideShowControls) findViewById(R.id.controlsContainer);
		}
		if (controls != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controls
					.getLayoutParams();
			// On large screens the side margin goes to the right in right-to-left layouts and to
			// the left otherwise, with the same bottom margin.
			if (largeScreen) {
				int marginDp = (int) getResources().getDimension(
						R.dimen.slide_show_controls_margin);
				if (rightToLeft) {
					params.rightMargin = marginDp;
				} else {
					params.leftMargin = marginDp;
				}
				params.bottomMargin = marginDp;
			}

			ImageButton playButton = getPrimaryButton();
			if (playButton != null) {
				playButton.setOnClickListener(getAction(R.id.mi_play));
				playButton.setOnLongClickListener(new ShowActivity$4(this));
			}
			// Listeners come from getAction, which caches them, so repeated calls reuse the same
			// action objects.
			controls.setOnMenuBackClickListener(getAction(R.id.mi_back));
			controls.setOnPreviewClickListener(getAction(R.id.mi_preview));
			controls.setOnNextClickListener(getAction(R.id.mi_next));
			controls.setOnExitClickListener(getAction(R.id.mi_exit));
			controls.setOnNoteClickListener(getAction(R.id.mi_note));
			controls.setOnPenClickListener(getAction(R.id.mi_sketch));
			controls.setOnRazerClickListener(getAction(R.id.mi_laser));
			controls.setOnPresenterClickListener(getAction(R.id.mi_screencast));
			controls.setOnLaserToolbarClickListener(getAction(R.id.mi_laser_toolbar));
			slideShowControls = controls;
		}

		// The page toolbar and notepad toolbar are built only once, but hidden on every call.
		if (pageToolbar == null) {
			pageToolbar = new ToolbarButtons(this);
			pageToolbar.setOnFirstClickListener(getAction(R.id.mi_preview));
			pageToolbar.setOnSecondClickListener(getAction(R.id.mi_next));
			pageToolbar.setOnThirdClickListener(getAction(R.id.mi_open_panel));
			pageToolbar.setOnFourthClickListener(getAction(R.id.mi_end_slide_show));
		}

		pageToolbar.getContainer().setVisibility(View.GONE);

		if (notepadView == null) {
			notepadView = new NotepadToolbar(this);
		}
		notepadView.getRoot().setVisibility(View.GONE);
	}

	public final SlideShowView getSlideShowView() {
		return getAnimationController().getSlideShowView();
	}

	/**
	 * Sequence: show the wait spinner, turn off beam on phones, enter full screen, then leave
	 * immersive mode in presentation mode. The spinner is dismissed elsewhere.
	 */
	public final void startFullScreen() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(getString(R.string.ss_wait_msg));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}

		if (DeviceFeatures.isSBeamAvailable() && !largeScreen) {
			sbeamHelper.setBeamEnabled(false, this);
		}

		enterFullScreen();
		if (viewMode.isPresentationMode()) {
			fullScreener.setImmersive(false);
		}
	}

	/**
	 * Switches to input mode 3, hides the flow view and the action bar, and moves the position off
	 * a hidden slide before the animation controller prepares.
	 */
	public void enterFullScreen() {
		viewMode.setMode(3);
		FlowSlideView flowSlideView = (FlowSlideView) findViewById(R.id.flowView);
		flowSlideView.setVisibility(View.GONE);
		this.viewMode.setDecorView(getWindow().getDecorView());
		// When hidden slides are excluded, the position is moved to a visible slide. If the
		// forward search lands at or beyond the slide count (for example 5 for a five-slide deck
		// at position 4), the search runs backward from position−1. A negative backward result
		// keeps the original position.
		if (!this.slideShowModel.includeHiddenSlides) {
			int originalPosition = this.slideShowModel.position;
			int normalizedPosition = this.slideShowModel.findVisibleSlide(originalPosition,
					true);
			if (normalizedPosition >= this.slideShowModel.getDocumentRef().holder.getSlideCount()) {
				normalizedPosition = this.slideShowModel.findVisibleSlide(
						originalPosition - 1, false);
				if (normalizedPosition < 0) {
					normalizedPosition = originalPosition;
				}
			}
			// setPosition runs only when the position actually moved.
			if (originalPosition != normalizedPosition) {
				this.slideShowModel.setPosition(normalizedPosition, false, false, false,
						true);
			}
		}
		getActionBar().hide();
		setSlideNavigationVisible(false);
		getCommentManager().clear();

		updateControls();

		View slideShowLayout = findViewById(R.id.slideShowLayout);
		if (slideShowLayout != null) {
			slideShowLayout.setVisibility(View.VISIBLE);
		}

		updateSlideTitle();
		getAnimationController().prepare();

		// hideSystemUI is empty here; subclasses supply the immersive behaviour on KitKat and
		// later.
		if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			hideSystemUI(getWindow().getDecorView());
		}

		postToHandler(new ShowActivity$5(this));
	}

	public final boolean isFullScreen() {
		return FullScreener.isStatusBarHidden(this) || fullScreener.isFullScreen(this);
	}

	public final void updateSlideTitle() {
		Slide slide = getCurrentSlide();
		if (slide != null) {
			String title = slide.getTitle();
			// A null title becomes an empty string; when there is no current slide, the title view
			// is left unchanged.
			if (title == null || title.equals("")) {
				title = "";
			}
			TextView titleView = (TextView) findViewById(R.id.slideTitle);
			if (titleView != null)
				titleView.setText(title);
		}
	}

	/**
	 * Calls initControls first, so slideShowControls must be set afterwards; a layout without the
	 * controls container fails here.
	 */
	protected void updateControls() {
		initControls();
		ImageButton presenterButton = slideShowControls.getPresenterButton();
		if (presenterButton != null)
			SlideShowControls.setButtonEnabled(presenterButton, controlsEnabled);
	}

	/**
	 * Restores the action bar, title and navigation. Outside flow mode it shows the view for the current
	 * position; in flow mode it only redraws the flow view, and only if the flow state is
	 * attached. resetViewState then stops the animation and returns the input mode to 0.
	 */
	public void exitFullScreen() {
		getActionBar().show();
		setTitleBarVisible(this, true);
		setSlideNavigationVisible(true);

		View slideShowLayout = findViewById(R.id.slideShowLayout);
		if (slideShowLayout != null)
			slideShowLayout.setVisibility(View.GONE);

		// The flow view is redrawn only while the flow state is attached, and it is looked up
		// through the flow state's own activity.
		if (!flowState.flowMode) {
			SlideView thumbnailSlideView = getSlideView(slideShowModel.position);
			showSlideView(thumbnailSlideView, true);
		} else {
			if (flowState.attached) {
				FlowSlideView flowSlideView = (FlowSlideView) flowState.activity.findViewById(R.id.flowView);
				if (flowSlideView != null)
					flowSlideView.invalidate();
			}
		}

		if (slideShowControls != null
				&& slideShowControls.getVisibility() == View.VISIBLE)
			slideShowControls.setVisibility(View.GONE);
		resetViewState();

		// Re-enables beam on phones, undoing startFullScreen.
		if (DeviceFeatures.isSBeamAvailable() && !largeScreen) {
			sbeamHelper.setBeamEnabled(true, this);
		}
	}

	/**
	 * Only acts on large screens; it shows or hides the parent of the platform title view, not the
	 * title itself.
	 */
	private void setTitleBarVisible(ShowActivity activity, boolean visible) {
		if (!largeScreen)
			return;
		View view = activity.findViewById(android.R.id.title);
		View mainContent = null;
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof View) {
				mainContent = (View) parent;
			}
		}
		if (mainContent != null) {
			if (visible) {
				mainContent.setVisibility(View.VISIBLE);
			} else {
				mainContent.setVisibility(View.GONE);
			}
		}
	}

	private void setSlideNavigationVisible(boolean mode) {
		// set the visibility of the top action bar and the bottom slide navigation
		int visibility = mode ? View.VISIBLE : View.GONE;

		// This method only hides the secondary bar and the footer; the visible case leaves them as
		// they are and toggles just the container.
		if (!mode) {
			if (hasSecondaryBar) {
				View view = findViewById(R.id.slideNavigation);
				if (view != null) {
					view.setVisibility(visibility);
				}
			}
			if (footerView != null) {
				setFooterVisibility(visibility);
			}
		}

		View actionBar = findViewById(R.id.container);
		if (actionBar != null) {
			actionBar.setVisibility(visibility);
		}
	}

	@Override
	public final boolean shouldClearClipboard() {
		// A "drm_file" flag on the document decides; without a holder the superclass decides.
		DocumentHolder doc = slideShowModel.getDocumentRef().holder;
		if (doc != null) {
			return doc.getBoolean("drm_file", false);
		}
		return super.shouldClearClipboard();
	}

	/**
	 * An exception from stopping the animation is printed, so the page number and mode 0 are still
	 * restored.
	 */
	protected void resetViewState() {
		try {
			getAnimationController().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setPageNumberVisibility(View.GONE);

		if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
			getWindow().getDecorView();
		}

		viewMode.setMode(0);
	}

	public final Bitmap createSlideBitmap(int slideIndex, Integer width,
			Integer height) {
		Bitmap slideBitmap = null;

		// Returns null for documents flagged "drm_file", for documents without slides, for a
		// missing slide and after any Throwable during rendering.
		if (slideShowModel.getDocumentRef().holder.getBoolean("drm_file", false)) {
			return slideBitmap;
		}

		try {
			DocumentHolder doc = slideShowModel.getDocumentRef().holder;
			Slide slide = doc.getSlideCount() > 0 ? doc.getSlide(slideIndex) : null;
			if (slide != null) {
				// A slide whose content is not loaded yet is loaded before rendering.
				if (slide.empty) {
					slide.loadContent();
				}

				// If either size is null, both are replaced by the storage's default bitmap size.
				if (width == null || height == null) {
					Dimension dimension = SlideBitmapStorage.getInstance().getBitmapSize();
					width = dimension.width;
					height = dimension.height;
				}

				slideBitmap = ThumbnailRenderer.render(getGraphicsHelper(),
						slide, width.intValue(), height.intValue(), SlideBitmapStorage.PIXEL_CONFIG);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return slideBitmap;
	}

	public final DocumentImporter createDocumentImporter() {
		ShowLog.debug("createDocumentImporter");
		return new ShowDocumentImporter(this);
	}

	/**
	 * The first call inflates the finder stub; later calls find the inflated view by id.
	 */
	public final FinderView initFinderView(ActionEventUtils action) {
		View stub = findViewById(R.id.finderStub);
		FinderView finder;
		if (stub == null) {
			finder = (FinderView) findViewById(R.id.finderView);
		} else {
			finder = (FinderView) ((ViewStub) stub).inflate();
		}
		if (finder != null) {
			finder.setOnCloseListener(new ShowActivity$13(this));
			finder.setOnEditTextFocusListener(new ShowActivity$14(this));
			finder.setOption(0, getResources().getString(R.string.show_find_option_match_case));
			finder.setOption(1, getResources().getString(R.string.show_find_option_whole_word));
			// The action must implement the keyword, options, previous and next listener types, or
			// these casts throw; the replace listener is optional.
			finder.setOnKeywordChangeListener((com.tf.thinkdroid.common.widget.OnKeywordChangeListener) action);
			if (action instanceof com.tf.thinkdroid.common.widget.OnReplaceListener) {
				finder.setOnReplaceListener((com.tf.thinkdroid.common.widget.OnReplaceListener) action);
			} else {
				finder.setOnReplaceListener(null);
			}
			finder.setOnOptionsListener((com.tf.thinkdroid.common.widget.OnOptionsListener) action);
			finder.setOnPreviousListener((com.tf.thinkdroid.common.widget.OnPreviousListener) action);
			finder.setOnNextListener((com.tf.thinkdroid.common.widget.OnNextListener) action);
			finderView = finder;
			finderView.getReplaceToggle().setOnClickListener(new ShowActivity$15(this));
		}
		return finder;
	}

	/**
	 * Empty here; enterFullScreen calls it on KitKat and later.
	 */
	public void hideSystemUI(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: logging and class setup first, then the models, then preferences,
		// then layout inflation.
		ShowLog.init();
		// the readers and writers of .ppt files use the shared OLE file system factory
		DexInitializer.init(this);
		// A second manager is created on the next line for ShowMemoryManager; this field holds a
		// separate instance.
		memoryManager = new ShowAndroidMemoryManager(this);

		// Priority 10 is Thread.MAX_PRIORITY, applied to the thread running onCreate.
		Thread.currentThread().setPriority(10);

		ShowMemoryManager.setInstance(new ShowAndroidMemoryManager(this));
		// viewMode and the model must exist before any later step or callback uses them.
		initModels();

		// Reads the preview preference once and writes it back through setBooleanOption.
		pageNumbersEnabled = ShowPreferences.isPreviewEnabled(this);
		ShowPreferences.setBooleanOption(this, pageNumbersEnabled);

		// Animation is switched on by default only when the preference reads false.
		if (!ShowPreferences.isAnimationEnabled(this)) {
			ShowPreferences.setDefaultEnabled(this, true);
		}
		largeScreen = DateFormatUtil.isTablet(this);
		rightToLeft = RtlUtils.isRtlContext(this);

		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		// getLayoutId on the next line reads flowState, so this line must come first.
		flowState = new FlowState(this);

		setupContent(savedInstanceState, getLayoutId(), true, true);

		StorageHandlerFactory.setEnabled(true);

		// Lets the memory manager free drawing images and thumbnails through ShowActivity$1.
		ShowMemoryManager.getInstance().addMemoryController(new ShowActivity$1(this));

		// The action bar, when present, gets its mode from the intent and two group items for
		// saving.
		ActionBarManager mActionbarManger = getActionbarManager();
		if (mActionbarManger != null) {
			Intent intent = getIntent();
			mActionbarManger.setMode(IntentUtils.getActionbarMode(getContentResolver(), intent));
			mActionbarManger.addGroupItem(Integer.valueOf(R.id.mi_save), getString(R.string.show_menu_save), null, true, true);
			mActionbarManger.addGroupItem(Integer.valueOf(R.id.mi_save_as), getString(R.string.save_as_title), null, true, true);
		}
		// onDestroy writes the same file and key back.
		SharedPreferences settings = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
		verticalPageScrolling = settings.getBoolean("isVerticalPageScrolling",
				true);
		// Below KitKat the system UI helper is set up and immersive mode is marked unsupported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			SystemUiHelper.init(this);
			immersiveSupported = false;
		} else {
			immersiveSupported = true;
		}
		// Presenter controls start enabled only when the selected live-video route already has a
		// presentation display.
		if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
			MediaRouter mMediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
			mediaRouterCallback = new ShowActivity$6(this);
			mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO,
					mediaRouterCallback);
			MediaRouter.RouteInfo route = mMediaRouter
					.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
			if (route != null && route.getPresentationDisplay() != null) {
				setControlsEnabled(true);
			} else {
				setControlsEnabled(false);
			}
		}

		// Static resources used for comment dimensions; the last activity to be created sets them.
		CommentDimens.resources = getResources();

		Intent intent = getIntent();
		if (intent != null) {
			// A search key from the launch intent shows a spinner that cannot be cancelled while
			// the search data is built.
			searchKey = intent.getStringExtra("search-key");
			if (searchKey != null) {
				searchProgressDialog = new ProgressDialog(this);
				searchProgressDialog.setCanceledOnTouchOutside(false);
				searchProgressDialog.setIndeterminate(true);
				searchProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				searchProgressDialog.setCancelable(false);
				searchProgressDialog.setMessage(getResources().getString(
						R.string.msg_background_processing));
				searchProgressDialog.show();
			}
			// Defaults to -1 when the launch intent lacks the extra.
			extraPageIndex = intent.getIntExtra("extra_page", -1);
			Log.i("ACME-SIDESYNC", "sideSyncFocusedPage:" + extraPageIndex);
		}

		// Keeps the find popup anchored after each layout change of the window.
		getWindow().getDecorView().addOnLayoutChangeListener(new ShowActivity$9(this));
	}

	/**
	 * Frees bitmaps and renderer views first, then unhooks callbacks, then tears down the document
	 * after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		SlideBitmapStorage session = SlideBitmapStorage.getInstance();
		if (session != null) {
			session.clearBitmaps();
		}

		if (slideRenderer != null) {
			slideRenderer.destroy();
			slideRenderer = null;
		}

		// Clean up screen casting
		if (screenCaster != null) {
			// Any failure of the reflective call is printed and does not stop the teardown.
			try {
				screenCaster.getClass()
						.getMethod("setScreenCastEventListener")
						.invoke(screenCaster, new Object[] { null });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		if (mediaRouterCallback != null) {
			((MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE)).removeCallback(mediaRouterCallback);
			mediaRouterCallback = null;
		}

		super.onDestroy();

		// After this block slideShowModel is null, so any later call that dereferences it throws.
		if (this.slideShowModel != null) {
			ShowState model = this.slideShowModel;
			model.listeners.clear();
			model.slideCache.clear();

			if (model.getDocumentRef().holder != null) {
				DocumentHolder doc = model.getDocumentRef().holder;

				DocumentLoadTask loadTask = doc.loadTask;
				// Pending load and thumbnail tasks are cancelled with interruption and detached
				// from the holder.
				if (loadTask != null) {
					loadTask.cancel(true);
					doc.loadTask = null;
				}

				ThumbnailLoadTask thumbnailTask = doc.thumbnailTask;
				if (thumbnailTask != null) {
					thumbnailTask.cancel(true);
					doc.thumbnailTask = null;
				}

				doc.pendingJobs.clear();

				if (doc.showDoc != null) {
					ActivityContextUtils.remove(doc.showDoc);
					// The ShowDoc reference is dropped in the finally block even when clearing it
					// fails; the failure is logged as severe.
					try {
						doc.showDoc.clear();
					} catch (Throwable e) {
						TFLog.logSevere(TFLog.Category.SHOW, e.getMessage(), e);
					} finally {
						doc.showDoc = null;
					}
				}

				model.getDocumentRef().holder = null;
			}

			this.slideShowModel = null;
		}

		if (animationController != null) {
			animationController.release();
		}

		// Saves the setting that onCreate reads back from the same file and key; commit writes
		// synchronously.
		SharedPreferences.Editor editor = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isVerticalPageScrolling", verticalPageScrolling);
		editor.commit();

		TextCache.clear();
	}

	/**
	 * Shortcuts apply only in normal mode; in slide-show mode, Alt+A with hidden controls focuses
	 * the primary button and still passes the key on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (viewMode.isNormalMode()) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_ZOOM_IN: {
				ShowZoomController zoomInController = getFlowController();
				// Each zoom key moves the scale by 0.1, so 1.0 becomes 1.1 or 0.9.
				zoomInController.applyScale(zoomInController.getScale() + 0.1f);
				return true;
			}

			case KeyEvent.KEYCODE_ZOOM_OUT: {
				ShowZoomController zoomOutController = getFlowController();
				zoomOutController.applyScale(zoomOutController.getScale() - 0.1f);
				return true;
			}

			default:
				// Alt+A ends any text edit before moving focus to the action bar's title.
				if (event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A) {
					View titleAction = mActionbarManager.getTitleView();
					if (titleAction != null) {
						if (viewMode.isEditing()) {
							viewMode.endTextEdit();
						}
						titleAction.requestFocus();
						return true;
					}
				}
				// Tab is consumed even when no next focusable view is found.
				if (keyCode == KeyEvent.KEYCODE_TAB) {
					View current = getCurrentFocus();
					View focusable = current != null ? current.focusSearch(
							View.FOCUS_FORWARD) : null;
					if (focusable != null) {
						focusable.setFocusable(true);
						focusable.setFocusableInTouchMode(true);
						focusable.requestFocus();
					}
					return true;
				}
				// Shift+F5 starts the full-screen slide show.
				if (event.isShiftPressed() && keyCode == KeyEvent.KEYCODE_F5) {
					startFullScreen();
					return true;
				}
				// Ctrl+P prints only without Shift but is consumed either way; Ctrl+W closes the
				// screen.
				if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && event.isCtrlPressed()) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_P:
						if (!event.isShiftPressed()) {
							getAction(R.id.mi_print).action(new ActionContext());
						}
						return true;
					case KeyEvent.KEYCODE_W:
						finish();
						return true;
					default:
						break;
					}
				}
				break;
			}
		} else if (viewMode.isSlideShowMode() && event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A
				&& slideShowControls.getVisibility() == View.GONE) {
			getPrimaryButton().requestFocus();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only slide-show mode maps keys: previous-page keys, next-page keys, and Escape to leave full
	 * screen; all others go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (viewMode.isSlideShowMode()) {
			switch (keyCode) {
			// keys for previous page
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_P:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_PAGE_UP:
				getAction(R.id.mi_preview).action(new ActionContext());
				return true;
			// keys for next page
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_N:
			case KeyEvent.KEYCODE_PAGE_DOWN:
				getAction(R.id.mi_next).action(new ActionContext());
				return true;
			case KeyEvent.KEYCODE_ESCAPE:
				exitFullScreen();
				return true;
			default:
				break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Records the layout change before super runs, then updates the flow mode, the orientation
	 * state and the balloon.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Must run before super so that the comparison uses the last recorded configuration.
		boolean screenLayoutChanged = isScreenLayoutChanged(newConfig);

		super.onConfigurationChanged(newConfig);
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		// When the screen layout changes in interactive mode, portrait outside presentation mode
		// turns flow on; otherwise flow is turned off and the previous flow setting is remembered.
		if (screenLayoutChanged && viewMode.isInteractive()) {
			FlowState state = this.flowState;
			if (state.activity.isPortrait && !state.activity.viewMode.isPresentationMode()) {
				state.flowMode = true;
			} else {
				state.previousFlowMode = state.flowMode;
				state.flowMode = false;
			}
		}

		// In slide-show mode only the animation controller hears of the new orientation; otherwise
		// a layout change refreshes the orientation state.
		if (viewMode.isSlideShowMode()) {
			if (animationController != null) {
				isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				animationController.onOrientationChanged(newConfig.orientation);
			}
		} else if (screenLayoutChanged) {
			refreshOrientation();
			// In locked mode the model reloads and any text edit ends.
			if (viewMode.isLocked()) {
				if (slideShowModel != null) {
					slideShowModel.reload(null, true);
				}
				if (viewMode.isEditing()) {
					viewMode.endTextEdit();
				}
			}
		}

		// A balloon that is showing is reshown through ShowActivity$18 with the new orientation.
		if (dropboxBalloon != null && dropboxBalloon.isShowing()) {
			int orient = newConfig.orientation;
			getHandler().post(new ShowActivity$18(this, orient));
		}
	}

	/**
	 * Called from onCreate before the layout exists; subclasses supply the view mode through
	 * createViewMode.
	 */
	protected void initModels() {
		slideShowModel = new ShowState();
		viewMode = createViewMode();
	}

	protected abstract ShowInputController createViewMode();

	public ShowAnimationCallback createNotepadAnimation() {
		return new PenNotepadBase(this);
	}

	public final ShowState getSlideShowModel() {
		return slideShowModel;
	}

	public final ShowInputController getViewMode() {
		return viewMode;
	}

	/** The undo controller of the slides, or null when the screen does no editing. */
	public ShowUndoController getUndoController() {
		return null;
	}

	/**
	 * Helpers like this one are created on first request and then kept; apart from
	 * ensureAnimationController these getters are not synchronized, so they assume the UI thread.
	 */
	public CommentController getCommentEditor() {
		if (commentEditor == null) {
			commentEditor = new CommentController(this);
		}
		return commentEditor;
	}

	public final FlowState getFlowState() {
		return flowState;
	}

	public final ShowContextMenu getPreviewControls() {
		if (previewControls == null) {
			previewControls = new ShowContextMenu(this);
		}
		return previewControls;
	}

	public SlideViewManager getSlideRenderer() {
		if (slideRenderer == null) {
			slideRenderer = new SlideViewManager(this);
		}

		return slideRenderer;
	}

	public final ShowZoomController getFlowController() {
		if (flowController == null) {
			flowController = new ShowZoomController(this);
		}

		return flowController;
	}

	/** The handler of the slide's gestures and page keys that no shape tracker takes. */
	/** The slide gestures, which the rear touch pad's flings go to. */
	public final SlideGestureHandler getOverlayHelper() {
		return getActionPopup();
	}

	public final SlideGestureHandler getActionPopup() {
		if (actionPopup == null) {
			actionPopup = new SlideGestureHandler(this);
		}
		return actionPopup;
	}

	public final ShowEventHandler getEventHandler() {
		if (eventHandler == null) {
			eventHandler = new ShowEventHandler(this, true, false, true);
		}
		return eventHandler;
	}

	public final ShowActivityDelegate getDelegate() {
		if (delegate == null) {
			delegate = new ShowActivityDelegate(this);
		}
		return delegate;
	}

	/**
	 * Runs ShowActivity$10 on a new minimum-priority thread, so updateImageState and
	 * onSearchStarted run off the UI thread.
	 */
	public final void startBackgroundLoad() {
		Thread thread = new Thread(new ShowActivity$10(this));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Each call starts a new thread when thumbnails can be made; calls are not de-duplicated.
	 */
	public final void startDocumentInfoRefresh() {
		if (canCreateThumbnails()) {
			new ShowActivity$11(this, this).start();
		}
	}

	/**
	 * Starts a thread that saves thumbnails for the first count slides.
	 */
	public final void createThumbnails(int count) {
		if (canCreateThumbnails()) {
			new ShowActivity$12(this, count, this).start();
		}
	}

	/**
	 * Loads the slide text list, rebuilds the find and replace manager from it, and sets the
	 * animation controller's hasExtras flag.
	 */
	protected void updateImageState() {
		SlideTextList document = new ShowFilterFactory().loadDocumentFilter(this);
		createFindReplaceManager(document,
				slideShowModel.getDocumentRef().holder.showDoc);

		SlideAnimationController controller = getAnimationController();
		// remembers whether any slide of the document carries extra content
		boolean hasExtras = false;
		// Stops at the first entry whose extra is non-null; an empty list leaves the flag false.
		Iterator iterator = document.entries.iterator();
		while (iterator.hasNext()) {
			if (((SlideTextEntry) iterator.next()).extra != null) {
				hasExtras = true;
				break;
			}
		}
		controller.hasExtras = hasExtras;
	}

	protected void onSearchStarted() {

	}

	/**
	 * Stores the manager in findReplaceManager as well as returning it; subclasses may supply
	 * other options through createFindReplaceOptions.
	 */
	protected FindReplaceBase createFindReplaceManager(
			SlideTextList document, ShowDoc showDoc) {
		findReplaceManager = new FindReplaceBase(createFindReplaceHandler(document, showDoc),
				createFindReplaceOptions());
		Log.d("find/replace", "create find replace text manager");
		return findReplaceManager;
	}

	protected FindResultSelector createFindReplaceOptions() {
		return new FindResultSelector();
	}

	public final FindReplaceBase getFindReplaceManager() {
		return findReplaceManager;
	}

	public final SlideBitmapStorage getSlideShowSession() {
		return SlideBitmapStorage.getInstance();
	}

	public final CommentManager getCommentManager() {
		if (commentManager == null) {
			commentManager = new CommentManager(this);
		}
		return commentManager;
	}

	/**
	 * Turns the slide index into the slide id, then into that id's view, which the renderer
	 * creates if needed.
	 */
	public final SlideView getSlideView(int index) {
		int slideRef = slideShowModel.getDocumentRef().holder.getSlideId(index);
		return getSlideRenderer().getOrCreateSlideView(slideRef);
	}

	/**
	 * @return the current slide view of this view mode.
	 */
	public final SlideView getCurrentSlideView() {
		return getSlideView(slideShowModel.position);
	}

	/**
	 * Shows the view at the current position; a null view leaves the container unchanged.
	 */
	public final void showCurrentSlideView() {
		SlideView slideView = getCurrentSlideView();
		if (slideView != null) {
			showSlideView(slideView, true);
		}
	}

	/**
	 * Returns null after onDestroy has dropped the model.
	 */
	public final Slide getCurrentSlide() {
		return slideShowModel == null ? null : slideShowModel.getCurrentSlide();
	}

	public final ShapeContainer getDrawingDocument() {
		return slideShowModel.getDrawingContainer();
	}

	public final ShowComment getShowComment() {
		return slideShowModel.getCurrentComment();
	}

	/**
	 * Returns a new context on every call.
	 */
	public ShowGraphicsContext getGraphicsHelper() {
		return new ShowGraphicsContext(this);
	}

	public void onSlideShowExit() {
	}

	public void onSlideShowPause() {
	}

	public void onSlideShowResume() {
	}

	public void onSlideShowStop() {
	}

	public void onSlideShowDetached() {
	}

	public void onSlideEvent(int event, Object object) {
	}

	public void onSlideSettingsChanged() {
	}

	public final FlowSlideView getFlowSlideView() {
		return flowSlideView;
	}

	public void onNotepadClosed() {
	}

	public boolean hasNotesOverlay() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public final boolean isDualScreen() {
		return dualScreenMode;
	}

	public final void setDualScreenMode(boolean enabled) {
		dualScreenMode = enabled;
	}

	/**
	 * Both container helpers return false when slideViewContainer is missing or is not a
	 * ViewGroup.
	 */
	public final boolean removeFromContainer(View view) {
		View root = findViewById(R.id.slideViewContainer);
		if (root instanceof ViewGroup) {
			((ViewGroup) root).removeView(view);
			return true;
		}
		return false;
	}

	public final boolean addToContainer(View view) {
		View root = findViewById(R.id.slideViewContainer);
		if (root instanceof ViewGroup) {
			((ViewGroup) root).addView(view);
			return true;
		}
		return false;
	}

	/**
	 * Created on first request as a DelegatingTrackListener.
	 */
	public final PageFinder getPageFinder() {
		if (pageFinder == null) {
			pageFinder = new DelegatingTrackListener();
		}
		return pageFinder;
	}

	@Override
	protected final void loadDocumentContent() {
	}

	public final ImageButton getPrimaryButton() {
		return (ImageButton) findViewById(R.id.primaryButton);
	}

	public final ToolbarButtons getPageToolbar() {
		return pageToolbar;
	}

	public final NotepadToolbar getNotepadView() {
		return notepadView;
	}

	public final ImageButton getSecondaryButton() {
		return (ImageButton) findViewById(R.id.secondaryButton);
	}

	/**
	 * to make sure the animation controller isn't null ;
	 */
	public final synchronized void ensureAnimationController() {
		// The synchronized method keeps threads from creating two controllers;
		// getAnimationController goes through it.
		if (animationController == null) {
			animationController = new SlideAnimationController(this);
		}
	}

	public final SlideAnimationController getAnimationController() {
		ensureAnimationController();
		return animationController;
	}

	/**
	 * Caches the layout's views; any id missing from the current layout, flow or main, leaves its
	 * field null.
	 */
	protected void initializeViews() {
		ShowLog.debug("[ShowActivity] initializeView");
		flowSlideView = (FlowSlideView) findViewById(R.id.flowView);

		previewSlideView = ((PreviewSlideView) findViewById(R.id.previewSlideView));

		slideContainer = (FrameLayout) findViewById(R.id.slideContainer);
		flowScroller = (FlowViewScroller) findViewById(R.id.flowScroller);
		thumbnailView = findViewById(R.id.thumbnailView);
		footerView = findViewById(R.id.footerView);
	}

	/*
	 * Only the top and bottom margins are applied; left and right are always reset to 0.
	 */
	public final void setSlideMargins(int left, int top, int right, int bottom) {
		RelativeLayout toolbarContainer = (RelativeLayout) findViewById(R.id.slideViewContainer);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbarContainer
				.getLayoutParams();
		params.leftMargin = 0;
		params.topMargin = top;
		params.rightMargin = 0;
		params.bottomMargin = bottom;
	}

	public final boolean isPortrait() {
		return isPortrait;
	}

	public final void setFooterVisibility(int visibility) {
		footerView.setVisibility(visibility);
	}

	public final boolean isControlsEnabled() {
		return controlsEnabled;
	}

	/**
	 * The flag is stored so that updateControls applies it once the controls exist.
	 */
	private void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		if (slideShowControls != null) {
			SlideShowControls.setButtonEnabled(slideShowControls.getPresenterButton(), enabled);
		}
	}

	public final PreviewSlideView getPreviewSlideView() {
		return previewSlideView;
	}

	public final FlowViewScroller getFlowViewScroller() {
		return flowScroller;
	}

	/**
	 * Shows or hides the slide-and-thumbnails frame together with the flow view.
	 */
	protected final void setFlowViewVisibility(int visibility) {
		View v = findViewById(R.id.slideAndThumbnailsFrame);
		if (v != null) {
			FlowSlideView flowSlideView = (FlowSlideView) findViewById(R.id.flowView);

			if (flowSlideView != null) {
				// Hiding a visible frame first saves the flow view's first visible slide into the
				// model.
				if (v.getVisibility() == View.VISIBLE
						&& visibility == View.GONE && slideShowModel != null) {
					slideShowModel.setFlowPosition(flowSlideView.getFirstVisible());
				}

				v.setVisibility(visibility);
				flowSlideView.setVisibility(visibility);

				// When shown in fit mode, the scroller relayouts and fits, then positioning is
				// posted; hiding puts the scroller back into fit mode.
				if (flowScroller != null) {
					if (visibility == View.VISIBLE) {
						if (flowScroller.isFitMode()) {
							flowScroller.requestLayout();
							flowScroller.fitToScreen();

							postToHandler(new ShowActivity$19(this, flowSlideView));
						}
					} else {
						// previous state of normal mode
						flowScroller.setFitMode(true);
					}
				}
			}
		}
	}

	/**
	 * Assumes both the flow view and the preview view exist in the current layout.
	 */
	protected final void refreshFlowViews() {
		FlowSlideView flowView = (FlowSlideView) findViewById(R.id.flowView);
		flowView.loadSlideSize();

		PreviewSlideView previewSlideView = (PreviewSlideView) findViewById(R.id.previewSlideView);
		previewSlideView.updateAspectRatio();

		getSlideRenderer().updateLabelMetrics();
	}

	public final boolean isScrollLocked() {
		return scrollLocked;
	}

	public final void setScrollLocked(boolean locked) {
		scrollLocked = locked;
	}

	/**
	 * Enables the navigation buttons for the current position.
	 */
	public final void updateNavigationButtons() {
		int currentPosition = slideShowModel.position;
		boolean nextEnabled = true;

		// In dual-screen mode, back is enabled past the first slide and next before the last,
		// counted over all slides.
		if (dualScreenMode) {
			ImageButton backButton = (ImageButton) findViewById(R.id.previous);

			if (backButton != null) {
				backButton.setEnabled(currentPosition > 0);
			}

			ImageButton nextButton = (ImageButton) findViewById(R.id.next);
			if (nextButton != null) {
				nextEnabled = currentPosition < (slideShowModel.getDocumentRef().holder.showDoc
						.getSlideCount() - 1);
				nextButton.setEnabled(nextEnabled);
			}
		} else {
			final int slideCount = slideShowModel.getDocumentRef().holder.showDoc.getSlideCount();
			// Previous is also disabled while the model blocks going back.
			boolean showEnd = !slideShowModel.isPreviousBlocked();
			ShowState model = slideShowModel;
			DocumentHolder doc = model.getDocumentRef().holder;
			int lastPage = doc.getSlideCount() - 1;

			// When hidden slides are excluded, lastPage becomes the last visible slide. With 5
			// slides where slide 4 is hidden and the position is 3, lastPage is 3, so the next
			// button is disabled.
			if (!model.includeHiddenSlides) {
				for (int i = doc.getSlideCount() - 1; i >= 0; i--) {
					Slide slide = doc.getSlide(i);
					if (slide != null && slide.isVisible()) {
						lastPage = i;
						break;
					}
				}
			}

			boolean nextEndPosition = (lastPage != model.position);

			SlideShowControls.setButtonEnabled(slideShowControls.getPreviousButton(),
					(currentPosition > 0 && showEnd));
			boolean rightButtonHasText = false;

			ImageButton rightButton = slideShowControls.getTitleButton();
			Slide slide = slideShowModel.getDocumentRef().holder.getSlide(currentPosition);
			if (slide != null) {
				String label = slide.getTitle();
				if (label == null) {
					label = "";
				}
				rightButtonHasText = !label.equals("");
			}
			// The title button is enabled only when the current slide has a non-empty title.
			if (rightButtonHasText) {
				SlideShowControls.setButtonEnabled(rightButton, true);
				rightButton.setImageResource(R.drawable.button_keyboard_right);
			} else {
				SlideShowControls.setButtonEnabled(rightButton, false);
				rightButton.setImageResource(R.drawable.key_next_disabled);
			}

			SlideShowControls.setButtonEnabled(pageToolbar.getButtonOne(),
					(currentPosition > 0 && showEnd));

			SlideShowControls.setButtonEnabled(pageToolbar.getButtonTwo(),
					(currentPosition < slideCount - 1 && nextEndPosition));
		}
	}

	/**
	 * Subclasses show the slide with an animation; onSlideChanged calls this with the computed
	 * forward flag, not a flow flag.
	 */
	protected abstract void showAnimatedSlide(View slideView, boolean fromFlow,
			boolean positionByDrag);

	public abstract void setEditMode(boolean editMode);

	public void onSlideSelected(int position, boolean fromFlowView,
			boolean positionByDrag) {

	}

	/**
	 * Called when the slide position changes
	 */
	protected void onSlideChanged(int previousPosition, int position,
			boolean fromFlowView, boolean positionByDrag) {
		// Ends any text edit, clears the cached pictures of the previous view, loads the new
		// slide's picture if it is missing and shows it.
		if (viewMode.isEditing()) {
			viewMode.endTextEdit();
		}
		boolean forward = false;
		// -1 means there was no previous slide.
		if (previousPosition != -1) {
			SlideView previous = getSlideView(previousPosition);
			previous.setBeforePicture(null);
			previous.setBeforeSlidesPicture(null);
		}
		SlideView slideView = null;
		int index = slideShowModel.getDocumentRef().holder.getSlideId(position);
		// A slide id of -1 leaves slideView null, and showSlideView then just removes the current
		// view.
		if (index != -1) {
			slideView = getSlideView(position);
			if (!getSlideRenderer().hasPicture(index)) {
				getSlideRenderer().loadSlide(index, false);
			}
		}

		// From -1 to 0, forward is true; moving from 3 to 2 gives false.
		forward = position > previousPosition;

		if (fromFlowView) {
			showAnimatedSlide(slideView, forward, positionByDrag);
		} else {
			showSlideView(slideView, forward);
		}
	}

	/**
	 * Shows the given slideView and remove previous slide view.<br>
	 * The previous slide view will be invisible, will not be destroyed.
	 */
	public void showSlideView(View slideView, boolean fromFlowView) {
		// Only child 0 of the container is treated as the current slide view.
		FrameLayout container = slideContainer;
		boolean added = false;
		if (container != null) {
			View currentSlideView = container.getChildAt(0);
			if (currentSlideView != null) {
				// Re-showing the view already in place sets added to true, which skips both the
				// swap and the scroll reset.
				added = slideView != null && slideView.equals(currentSlideView);
				if (!added) {
					container.removeView(currentSlideView);
					currentSlideView.setVisibility(View.GONE);
				}
			}
			if (slideView != null && !added) {
				/*
				 * to remove slide view from previously added parent
				 */
				ViewParent parent = slideView.getParent();
				// Detaches the view from any earlier parent and clears its animation, since a view
				// can have only one parent.
				if (parent instanceof ViewGroup) {
					slideView.setAnimation(null);
					((ViewGroup) parent).removeView(slideView);
				}

				container.addView(slideView);
				slideView.setVisibility(View.VISIBLE);
			}
		}
		if (!added) {
			// While layout is pending, the refresh is posted; otherwise the scale is reapplied and
			// the scroll goes to the top when fromFlowView is true, or to the bottom of the
			// content otherwise.
			if (getFlowController().isLayoutPending()) {
				postToHandler(new ShowActivity$3(this));
			} else {
				getFlowController().applyScale(getFlowController().getScale());
				ShowScrollView scrollView = getFlowController().getScrollView();
				if (fromFlowView) {
					scrollView.setScrollY(0);
				} else {
					// scroll to end
					scrollView.setScrollY(scrollView.getChildAt(0).getHeight());
				}
			}
		}
	}

	/**
	 * Called when the slide id changes
	 * 
	 * @param id the new id of the slide
	 */
	public void onSlideIdChanged(int id) {

	}

	public void onBeforeClose() {

	}

	public void onEditModeChanged(boolean editMode) {

	}

	/**
	 * Lets the zoom state react to the layout change and re-reads the orientation.
	 */
	public void refreshOrientation() {
		getFlowController().scaleState.onLayoutChanged();
		isPortrait = ((this.getResources().getConfiguration()).orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * Remembers the old flow setting before flipping it.
	 */
	public final void toggleFlowMode() {
		FlowState state = this.flowState;
		state.previousFlowMode = state.flowMode;
		state.flowMode = !state.flowMode;
		refreshOrientation();
	}

	/**
	 * Maps a filter error to a load-error code and shows the message for it.
	 */
	public final void onFilterError(ShowFilterEvent event) {
		Throwable t = event.error;
		int errorType;
		if (t instanceof ShowFilterException) {
			errorType = ((ShowFilterException) t).getCode();
			switch (errorType) {
			case 1002:
				errorType = 1002;
				break;
			case 1003:
				errorType = 1003;
				break;
			case 1004:
			// 1104 is reported as 1004, so it gets the protected-file message.
			case 1104:
				errorType = 1004;
				break;
			case 1006:
				errorType = 1006;
				break;
			default:
				// Codes of zero or less become 1006; other positive codes pass through unchanged.
				if (errorType <= 0)
					errorType = 1006;
				break;
			}
			// For filter exceptions the cause is reported instead; any other Throwable is reported
			// itself, with code 1006.
			t = t.getCause();
		} else {
			errorType = 1006;
		}
		ShowDoc showDoc = slideShowModel.getDocumentRef().holder.showDoc;
		// The format code comes from the document type through getFormatCode.
		int lastSavedFormat = getFormatCode(slideShowModel.getDocType());
		showLoadError(new LoadResult(false, showDoc, lastSavedFormat,
				errorType, t));
	}

	/**
	 * Picks the message by code; 1007 includes the document's file name, and unknown codes get the
	 * damaged-file message.
	 */
	public final void showLoadError(LoadResult e) {
		String msg;
		switch (e.code) {
		case 1002:
			msg = getString(R.string.show_load_error_unsupported);
			break;
		case 1003:
			msg = getString(R.string.write_open_error_format);
			break;
		case 1004:
			msg = getString(R.string.write_open_error_protected);
			break;
		case 1007: {
			String fileName = ActivityContextUtils.forDocument(e.callback).getFileName();
			msg = String.format(getString(R.string.recent_open_failed), fileName);
			break;
		}
		case 1012:
			msg = getString(R.string.write_open_error_memory);
			break;
		default:
			msg = getString(R.string.write_open_error_damaged);
			break;
		}
		handleLoadResult(e, null, msg);
	}

	public final void startDualScreen(Object param) {
		Log.i("ShowActivity", new StringBuilder("startDualScreen:").append((Object) null).toString());
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.dualSurface);
		// The dual surface is shown when no "DUAL" screen mode value is found, and hidden
		// otherwise.
		if (ScreenCastToggleAction.findScreenModeValue("DUAL") == null) {
			surfaceView.setVisibility(View.VISIBLE);
		} else {
			surfaceView.setVisibility(View.GONE);
		}
		// Failures of the reflective call are printed and ignored.
		if (screenCaster != null) {
			try {
				screenCaster.getClass().getDeclaredMethod("setMode")
						.invoke(screenCaster, new Object[] { null });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	public final int getSideSyncFocusedPage() {
		return slideShowModel.position;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int actionbarId) {
		return new ShowActivity$8(this);
	}

	@Override
	public int getSaveAsActionId() {
		return R.id.mi_save_as;
	}

	@Override
	public int getSaveExitActionId() {
		return R.id.mi_save;
	}

	/**
	 * Checks the superclass cache first, then builds the action for a known id and caches it with
	 * putAction.
	 */
	@Override
	public ActionEventUtils getAction(int id) {
		ActionEventUtils action = super.getAction(id);
		if (action == null) {
			if (id == R.id.mi_play) {
				action = new PlayAction(this, R.id.mi_play);
			} else if (id != R.id.mi_preview && id != R.id.mi_next
					&& id != R.id.mi_slide_show) {
				if (id == R.id.mi_note) {
					action = new ShowNotesAction(this, R.id.mi_note);
				} else if (id == R.id.mi_screencast) {
					action = new ScreenCastToggleAction(this, R.id.mi_screencast);
				} else if (id == R.id.mi_laser) {
					action = new LaserPointerAction(this, R.id.mi_laser);
				} else if (id == R.id.mi_find) {
					action = new FindAction(this, R.id.mi_find);
				} else if (id == R.id.mi_open_panel) {
					action = new OpenPanelAction(this, R.id.mi_open_panel);
				} else if (id == R.id.mi_end_slide_show) {
					action = new EndSlideShowAction(this, id);
				} else if (id == R.id.mi_apply_extra_selection) {
					action = new ApplyExtraSelectionAction(this, R.id.mi_apply_extra_selection);
				} else if (id == R.id.mi_back) {
					action = new MenuBackAction(this, R.id.mi_back);
				} else if (id == R.id.mi_zoom) {
					action = new ZoomAction(this, R.id.mi_zoom);
				} else if (id == R.id.mi_save_as || id == R.id.mi_save) {
					action = new SaveAsAction(this, id);
				}
			} else if (id == R.id.mi_next) {
				action = new NextSlideAction(this, R.id.mi_next);
			} else if (id == R.id.mi_preview) {
				action = new PreviousSlideAction(this, R.id.mi_preview);
			} else if (id == R.id.mi_slide_show) {
				action = new StartSlideShowAction(this, R.id.mi_slide_show);
			} else {
				// Unknown ids return null and nothing is cached, so every call checks again.
				action = null;
			}

			if (action != null) {
				putAction(id, action);
			}
		}

		return action;
	}

	@Override
	public String getApplicationName() {
		return getString(R.string.tf_thinkdroid_common_str_app_name_show);
	}

	@Override
	public final ApiCallback getCallback() {
		return slideShowModel != null && slideShowModel.getDocumentRef().holder != null ?
				slideShowModel.getDocumentRef().holder.showDoc : null;
	}

	@Override
	public final ActivityContextUtils getDocumentContext() {
		return ActivityContextUtils.forDocument(
				slideShowModel.getDocumentRef().holder != null ?
						slideShowModel.getDocumentRef().holder.showDoc : null);
	}

	public final boolean isTextWrapEnabled() {
		return ShowPreferences.isWrapTextEnabled(this);
	}

	/**
	 * Renders slide 0 at the requested size; it returns null under the same conditions as
	 * createSlideBitmap.
	 */
	@Override
	public Bitmap getThumbnail(int w, int h) {
		try {
			return createSlideBitmap(0, Integer.valueOf(w), Integer.valueOf(h));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 6516850 with result code 1, the data is stored and printed by the
		// cached print action.
		switch (requestCode) {
		case 6516850:
			if (resultCode == 1) {
				resultIntent = data;
				((PrintAction) getAction(R.id.mi_print)).print(data);
			}
			break;
		// For request code 12289, the superclass handles the result first and the slide show state
		// is then set inactive.
		case 12289:
			super.onActivityResult(requestCode, resultCode, data);
			SlideShowState.setActive(false);
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Loads the words on first use.
	 */
	public final ArrayList getCompletionWords() {
		if (completionWords == null) {
			loadCompletionWords();
		}
		return completionWords;
	}

	/**
	 * User words come first, then the default words; duplicates are kept, and words added later
	 * are not picked up.
	 */
	protected final void loadCompletionWords() {
		if (completionWords == null) {
			completionWords = new ArrayList<>();

			Set entries = WordLists.getUserWords(this);
			completionWords.addAll(entries);

			for (String word : WordLists.getDefaultWords()) {
				completionWords.add(word);
			}
		}
	}

	/**
	 * The show mode as the note pad and the screen-sharing client tell them apart: 5 while the
	 * slide show runs, else 0 (this screen shows no shared show, 6, and no presenter view, 7).
	 */
	public final int getShowMode() {
		return viewMode.isSlideShowMode() ? 5 : 0;
	}

	/** The panels above and below the slide: the action bar's and the bottom panel. */
	public final View getTopPanel() {
		return findViewById(R.id.show_editor_action_bar);
	}

	public final View getBottomPanel() {
		return findViewById(R.id.actionbar_separator);
	}

	public final boolean isLargeScreen() {
		return largeScreen;
	}

	/**
	 * Selects pen 0 on the notepad.
	 */
	public void clearNotepadTool() {
		getAnimationController().getNotepad().selectPen(0);
	}

	public void resetNotepad() {
		PenNotepadBase pNotepad = getAnimationController().getNotepad();
		pNotepad.clearShapes();
		pNotepad.updateMode();
	}

	/**
	 * Removes scribbles from the draw layer.
	 */
	public final void clearScribbles(boolean all) {
		ScribbleSlideView scribbleSlideView = (ScribbleSlideView) findViewById(R.id.drawLayer);
		// With all set, each shape is removed, but the view is not invalidated here.
		if (all) {
			ScribbleShape[] shapes = scribbleSlideView.getShapes();
			if (shapes != null && shapes.length != 0) {
				for (ScribbleShape shape : shapes) {
					scribbleSlideView.removeShape(shape);
				}
			}
		} else {
			// Removing only the selected shape also reports the current slide's id and redraws; a
			// current slide must exist.
			scribbleSlideView.removeShape(scribbleSlideView.getSelectedShape());
			this.onSlideIdChanged(getCurrentSlide().slideId);
			scribbleSlideView.invalidate();
		}
	}

	/**
	 * Modes 1 to 3 select the pen of the same number; any other mode does nothing.
	 */
	public void onNotepadTool(int mode, Object value) {
		PenNotepadBase pNotepad = getAnimationController().getNotepad();
		switch (mode) {
		case 1:
			pNotepad.selectPen(1);
			break;
		case 2:
			pNotepad.selectPen(2);
			break;
		case 3:
			pNotepad.selectPen(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the controls, hides the notepad toolbar, selects pen 4 and starts the 30-second hide
	 * timer.
	 */
	public void showSlideShowControls() {
		slideShowControls.setVisibility(View.VISIBLE);
		PenNotepadBase pNotepad = getAnimationController().getNotepad();
		pNotepad.setToolbarVisibility(View.GONE);
		pNotepad.selectPen(4);
		scheduleControlsHide();
	}

	public final SlideShowControls getSlideShowControls() {
		return slideShowControls;
	}

	public void onControlsHidden() {

	}

	/**
	 * Removing before posting restarts the countdown: calls at 0 s and 10 s hide the controls at
	 * 40 s.
	 */
	public final void scheduleControlsHide() {
		if (hideControlsTask == null) {
			hideControlsTask = new ShowActivity$7(this);
		}
		Handler handler = getHandler();
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 30000L);
	}

	public final void cancelControlsHide() {
		getHandler().removeCallbacks(hideControlsTask);
	}

	/**
	 * Runs the task at once on the calling thread while holding this activity's monitor; nothing
	 * is posted.
	 */
	public final synchronized void executeOnUiThread(Runnable task) {
		task.run();
	}

	public final void postToHandler(Runnable task) {
		getHandler().post(task);
	}

	protected final void setActionBarVisible(boolean visible) {
		ActionBarManager actionbarManager = getActionbarManager();
		int actionbarMode = this.actionbarMode;
		actionbarManager.setVisible(visible);
	}

	/**
	 * On large screens the page number gets the same margins as the controls in initControls.
	 */
	public final void setPageNumberVisibility(int visibility) {
		View pageNumber = findViewById(R.id.pageNumber);
		if (pageNumber != null) {
			pageNumber.setVisibility(visibility);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pageNumber
					.getLayoutParams();

			if (largeScreen) {
				int marginDp = (int) getResources().getDimension(
						R.dimen.slide_show_controls_margin);
				if (rightToLeft) {
					params.rightMargin = marginDp;
				} else {
					params.leftMargin = marginDp;
				}
				params.bottomMargin = marginDp;
			}
		}
	}

	/**
	 * Acts only in slide-show mode.
	 */
	public final void showPresentation(boolean show) {
		Display display = null;
		if (viewMode.isSlideShowMode()) {
			if (show && dualScreenMode) {
				// In dual mode the presentation is built once, from the selected live-video
				// route's display, and the dual view is sized to that display.
				if (presentation == null) {
					MediaRouter.RouteInfo selectedRoute = ((MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE))
							.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
					if (selectedRoute != null) {
						display = selectedRoute.getPresentationDisplay();
					}
					// Without a presentation display the presentation stays null and nothing is
					// shown.
					if (display != null) {
						Point point = new Point();
						display.getSize(point);
						SlideShowView slideShowView = (SlideShowView) findViewById(R.id.slideshow);
						slideShowView.setDualViewWidth(point.x);
						slideShowView.setDualViewHeight(point.y);
						WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1);
						SurfaceView dualView = new SurfaceView(this);
						slideShowView.setDualView(dualView);
						presentation = new Presentation(this, display);
						presentation.addContentView(dualView, params);
					}
				}
				if (presentation != null) {
					presentation.show();
				}
			} else if (presentation != null) {
				// Hiding, or leaving dual mode, dismisses the presentation and clears it so the
				// next show rebuilds it.
				presentation.dismiss();
				presentation = null;
			}
		}
	}

	public final void setMenuItemHidden(boolean hidden) {
		if (actionMode != null) {
			MenuItem menuItem = actionMode.getMenu().findItem(R.id.mi_apply);
			if (menuItem != null) {
				menuItem.setVisible(!hidden);
			}
		}
	}

	/**
	 * onBeforeClose runs even when no action mode was active.
	 */
	public final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
		onBeforeClose();
		if (getFlowController().isLayoutPending()) {
			getFlowController().refresh();
		}
	}

	public final void hideTitleBar() {
		setTitleBarVisible(this, false);
	}

	public final void setPageNumberShown(boolean pageNumberShown) {
		this.pageNumberShown = pageNumberShown;
	}

	public final void enablePageNumbers(boolean enabled) {
		pageNumbersEnabled = enabled;
	}

	/**
	 * Shows "page/count" for one second.
	 */
	public final void showPageNumber(int slideIndex) {
		// Nothing is shown when page numbers are off or the index is negative.
		if (!pageNumberShown || slideIndex < 0) {
			return;
		}

		DocumentHolder doc = slideShowModel.getDocumentRef().holder;
		int currentPage = slideIndex + 1;
		if (doc != null) {
			int pageCount = doc.getSlideCount();
			textBuilder.delete(0, textBuilder.length());
			int pos;
			// Right-to-left layouts reverse the text and use the top-left corner: index 2 of 10
			// gives "10/3", otherwise "3/10" at top right.
			if (rightToLeft) {
				textBuilder.append(pageCount);
				textBuilder.append("/");
				textBuilder.append(currentPage);
				pos = android.view.Gravity.TOP | android.view.Gravity.LEFT;
			} else {
				textBuilder.append(currentPage);
				textBuilder.append("/");
				textBuilder.append(pageCount);
				pos = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
			}
			super.showMessage(textBuilder.toString(), 1000, pos);
		}
	}

	public final void showZoomPercent(float currentZoom, float baseZoom) {
		textBuilder.delete(0, textBuilder.length());
		int gravity;
		// Shows the zoom relative to the base, rounded: 1.5 over 1.0 gives 150, shown as "150%",
		// or "%150" at top left when the language is Arabic.
		int p = Math.round((currentZoom / baseZoom) * 100.0F);
		if (CurrentLocale.get().getLanguage().equals("ar")) {
			textBuilder.append("%");
			textBuilder.append(p);
			gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		} else {
			textBuilder.append(p);
			textBuilder.append("%");
			gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
		}

		super.showMessage(textBuilder.toString(), 1000, gravity);
	}

	/**
	 * Places the message two anchor heights above the anchor's top edge.
	 */
	public final void showPopupMessage(String message, View anchor, boolean longClick) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		int x = location[0];
		anchor.getHeight();
		if (rightToLeft) {
			int[] screenSize = DateFormatUtil.getScreenSize(this);
			gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
			// In right-to-left layouts x is measured from the right edge: a 1080-pixel screen with
			// an anchor at x 900 and 100 wide gives 80.
			x = screenSize[0] - location[0] - anchor.getWidth();
		}
		super.showMessage(message, 1000, gravity, x, location[1] - anchor.getHeight() * 2);
	}

	public final void clearSearchFocus() {
		if (finderView != null && finderView.getVisibility() == View.VISIBLE) {
			finderView.clearFocus();
		}
	}

	public final boolean isAnimationsEnabled() {
		return slideShowModel != null ? slideShowModel.animationEnabled : true;
	}

	public final FinderView getFinderView() {
		return finderView;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onPause() {
		visible = false;
		super.onPause();
		// Pauses the slide show animation while the screen is in the background.
		if (viewMode.isSlideShowMode() && animationController != null) {
			animationController.pause();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean isNew = intent.getBooleanExtra("newfile", false);
		boolean istemplate = intent.getBooleanExtra("templatefile", false);

		// New and template documents show the balloon after creation.
		if (isNew || istemplate) {
			getHandler().post(new ShowActivity$17(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		// Pending refresh flags are cleared when the screen returns.
		needsRefresh = false;

		if (viewMode.isSlideShowMode() && animationController != null) {
			animationController.resume();
		}
		// A balloon that is showing is reshown after 200 ms by ShowActivity$16.
		if (dropboxBalloon != null && dropboxBalloon.isShowing()) {
			getHandler().postDelayed(new ShowActivity$16(this), 200L);
		}
		if (tempFilePath != null) {
			File tmpFile = new File(tempFilePath);
			// The path is cleared only when the file existed and was deleted; otherwise it stays
			// set and deletion is tried again on the next resume.
			if (tmpFile.exists() && tmpFile.delete()) {
				tempFilePath = null;
			}
		}
	}

	public void toggleSlideControls() {
		SlideShowControls controls = slideShowControls;
		// Showing hides the page number, starts the hide timer and updates the buttons; hiding
		// sets both the page number and the controls to GONE.
		if (controls.getVisibility() != View.VISIBLE) {
			setPageNumberVisibility(View.GONE);
			controls.setVisibility(View.VISIBLE);
			scheduleControlsHide();
			updateNavigationButtons();
		} else {
			if (controls.getVisibility() == View.VISIBLE) {
				setPageNumberVisibility(View.GONE);
				controls.setVisibility(View.GONE);
			}
			controls.setVisibility(View.GONE);
		}
	}
}
