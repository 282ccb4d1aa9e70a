/*
 * Opens a word-processing document in a read-only viewer and wires its action bar, back key and
 * native-layer callbacks to the shared write engine. The static block loads the native libraries
 * before any instance exists. onCreate checks fonts first: if they are not ready, the activity
 * finishes and starts InitializeFontActivity, passing a callback file path that getCallbackPath
 * resolves from the intent, copying content-provider data into a tmp folder when needed. Factory
 * overrides supply viewer variants of the action, status, UI, context-menu and event managers to
 * AbstractWriteActivity. Engine callbacks (filter, layout, find, clipboard) mostly post their UI
 * work to the handler, and expanding the find field swaps the visible menu items and the action
 * mode.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.SpannableString;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibLoader;
import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter;
import com.tf.thinkdroid.common.app.DocumentViewer;
import com.tf.thinkdroid.common.app.ViewerHost;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteViewerStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.seltatec.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WriteViewerActivity extends AbstractWriteActivity implements ViewerHost, DocumentViewer {
	
	// dialogs id
	public static final int DIALOG_INTEGRATED_SHARE = 0x107; 
	
	private static final int SEND_PDF = -1;	
	private static final int SEND_ORIGINAL_FILE = 0;
	private static final int SEND_IMAGE = 1;
	private static final int SEND_ITEMS = R.array.send_items_without_pdf;
	
	/**
	 * Cached in onCreateOptionsMenu and null until the menu exists, which is why handleFindKey
	 * checks it before expanding the find field.
	 */
	private MenuItem mFindMenuIem;	// menu item for find filed
	/**
	 * Set on the first onResume, so the "fullscreen" intent extra is applied only once per
	 * instance and not on every later resume.
	 */
	private boolean opened;
	/**
	 * Read from the activity's manifest flags in onCreate; stays false if that lookup fails, so
	 * onMovedBy then skips the forced redraw.
	 */
	private boolean mHardwareAccelerated;
	
	static {
		// Runs once, when the class is first initialised, so these libraries are loaded before any
		// instance or native call exists.
		NativeLibLoader.loadLibrary("skia_tf", true);
		NativeLibLoader.loadLibrary("tfbidi", true);
		NativeLibLoader.loadLibrary("tfexternal", true);
		NativeLibLoader.loadLibrary("tffont2", true);
		NativeLibLoader.loadLibrary("tfimage", true);
		NativeLibLoader.loadLibrary("hncimageEffects", true);
		NativeLibLoader.loadLibrary("TfoWrite", true);
	}
	
	/**
	 * initialize font 
	 */
	private boolean initializeFont() {
		// The extracter is a process-wide instance; it is created with this activity as its
		// context only when none exists yet.
		if (AndroidFontExtracter.getInstance() == null) {
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));
		}

		String storage = StorageUtil.getStoragePath();
		String fontDirPath = storage + "/";
		// The font directory is the storage path with a trailing slash; a false result means fonts
		// must be prepared first.
		boolean isInitialized = AndroidFontManager.initialize(fontDirPath);

		if (!isInitialized) {
			// The callback extras carry this class and the file path from getCallbackPath, which
			// may copy content-provider data into a tmp file at this point.
			Intent i = new Intent(this, InitializeFontActivity.class);
			i.putExtra("callback_package_name", WriteViewerActivity.class);
			i.putExtra("callback_filePath", getCallbackPath());
			i.putExtra("storage_path", fontDirPath);
	
			try {
				// Any exception is only printed; the false result is still returned, so onCreate
				// skips all of its view setup.
				finish();
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isInitialized;
	}
	
	/**
	 * create Write action manager
	 */
	@Override
	protected IWriteActionManager createWriteAcionManager() {
		return new WriteViewerActionManager(this, writeInterface);
	}
	
	/**
	 * create Write status manager
	 */
	@Override
	protected IWriteStatusManager createWriteStatusManager() {
		return new WriteViewerStatusManager(this, writeInterface);
	}
	
	@Override
	protected IWriteUIManager createUIManager() {
		return new WriteViewerUIManager(this);
	}
	
	@Override
	protected ActionPerformer createActionPerformer() {
		return new WriteActionPerformer();
	}
	
	@Override
	public IWriteContextMenuHandler createContextMenuHandler() {
		return new WriteContextMenuHandler(this);
	}
	
	@Override
	protected WriteEventHandler createEventHandler(WriteInterface aGCell) {
		// The active handler is cast to WriteScrollView.FastScrollListener, so whatever handler
		// the controller makes active must implement that interface or this throws
		// ClassCastException.
		WriteEventController writeEventController = new WriteEventController(aGCell,this, this, writeView, writeScrollView, writePreviewView);
		writeScrollView.addFastScrollListener((WriteScrollView.FastScrollListener) writeEventController.getActiveEventHandler());
		return writeEventController;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.hc_thinkdroid_write_viewer;
	}
	
	@Override
	protected int getMenuId() {
		return R.menu.write_viewer_main;
	}
	
	@Override
	protected void initWriteView() {
		super.initWriteView();
		writeView.setUsedShapeSelection(true);
	}
	
	@Override
	protected void initStatically() {
		super.initStatically();
		
		// The chart importer is given the application context, not this activity.
		NativeWriteChartImporter.newInstance(this.getApplicationContext());
	}
	
	/** The handler the event controller passes the touch events to now. */
	private Object getActiveEventHandler() {
		return ((WriteEventController) getEventHandler()).getActiveEventHandler();
	}

	private void updateShapeSelection() {
		// Runs 100 ms later: it first clears the view's selected shape, then has the active
		// handler, cast to ViewerHandler, rebuild the shape selection.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				writeView.setSelectedShapeNeedless();
				((ViewerHandler) getActiveEventHandler()).updateShapeSelection();
			}
		}, 100);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWriteUIManager().onConfigurationChanged(newConfig);
		updateShapeSelection();
		
		// Only a real change is recorded, for example portrait to landscape saves
		// FLAG_ORIENTATION_LANDSCAPE; an orientation that is neither landscape nor portrait saves
		// a null value.
		if (mOrientation != newConfig.orientation){
			mOrientation = newConfig.orientation;
			
			// runs 100ms later so that the changed orientation is saved after the views are restored
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String orientation;
					if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						orientation = ActionEvent.FLAG_ORIENTATION_LANDSCAPE;
					} else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
						orientation = ActionEvent.FLAG_ORIENTATION_PORTRAIT;
					} else {
						orientation = null;
					}
					
					// The event goes through onSaveActionInfo, which requires the action manager
					// to be the WriteViewerActionManager created by createWriteAcionManager.
					ActionEvent event = new ActionEvent(WriteViewerActivity.this, ModuleType.WRITE, CellAction.SET_SCREEN_ORIENTATION);
					event.getMap().put(ActionEvent.VALUE, orientation);
					((WriteViewerActionManager) getWriteActionManager()).onSaveActionInfo(event);
				}
			}, 100);
		}
	}
	
	
	@Override
	public void startActionMode() {
		// Kept in the actionMode field so onFilterEnded can invalidate the mode's menu when
		// loading finishes.
		actionMode = startActionMode(new ExtendedViewerActionModeCallback(this));
	}
	
	protected ActionMode actionMode = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// it is needed to initialize font extracter for getting font font list.
		if (initializeFont()) {
			
			try {
				ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
				// Tests the FLAG_HARDWARE_ACCELERATED bit of the manifest flags for this activity.
				mHardwareAccelerated = (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("WriteViewerActivity", e.getMessage(), e);
			}
			
			// set title
			ActionBarManager actionBar = getActionbarManager();
			if (actionBar != null) {
				Intent intent = getIntent();
				// The title is the file name taken from the intent through the content resolver.
				String title = IntentUtils.getFileNameFromIntent(getContentResolver(), intent);
				actionBar.setTitle(title);
			}
			
			// set fullscreener
			fullScreener.owner = this;
			// Full-screen mode needs this activity as its owner before it is toggled by onResume
			// or the back key.
			getActionbarManager().setVisible(true);
			
			// Selection cannot be modified
			writeView.getShapeSelectionHandler().setEnabled(false);
		}

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The extended viewer items are inflated into the same menu after super, and returning
        // true keeps the menu displayed.
        prepareExtendedMenuItems(menu);
        mFindMenuIem = menu.findItem(R.id.action_find);
        return true;
    }
    
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only the id is forwarded; the args bundle is dropped.
		return super.onCreateDialog(id);
	}
 
	
    /**
     * Initializes the Action Bar UI Widgets
     */ 
	private void prepareExtendedMenuItems(final Menu actionBarMenu) {
		// Kept in the actionBarMenu field so later lookups reach the same menu.
		this.actionBarMenu = actionBarMenu;
		
		getMenuInflater().inflate(R.menu.hc_thinkdroid_write_extended_viewer_action_menu, actionBarMenu);
		
		// set action buttons
		MenuItem up = actionBarMenu.findItem(R.id.action_find_up);
		MenuItem down = actionBarMenu.findItem(R.id.action_find_down);
		// Up and down search arrows stay hidden until the find field is expanded.
		up.setVisible(false);
		down.setVisible(false);
		
		MenuItem menuFind = actionBarMenu.findItem(R.id.action_find);
		// Find is disabled while a filter is running.
		MenuItemUtils.setItemEnabled(menuFind, !isFiltering());
		menuFind.setOnActionExpandListener(new OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Locking full screen keeps the action bar visible while the search field is open.
				// The encoding item may be absent from the menu, so it is null-checked.
				fullScreener.setLocked(true);
				
				actionBarMenu.findItem(R.id.action_find_up).setVisible(true);
				actionBarMenu.findItem(R.id.action_find_down).setVisible(true);
				actionBarMenu.findItem(R.id.action_find_change_drop_down).setVisible(false);
				actionBarMenu.findItem(WriteViewerActionID.write_action_show_properties_activity).setVisible(false);
				actionBarMenu.findItem(WriteViewerActionID.write_action_show_zoom_dialog).setVisible(false);
				actionBarMenu.findItem(WriteViewerActionID.write_menu_about).setVisible(false);
				if (actionBarMenu.findItem(WriteViewerActionID.write_action_encoding_initailize) != null) {
					actionBarMenu.findItem(WriteViewerActionID.write_action_encoding_initailize).setVisible(false);
				}
				
				// Both listener methods return true so the expand or collapse goes ahead.
				setActionMode(ACTION_MODE_VIEWER_FIND);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				fullScreener.setLocked(false);
				
				setActionMode(ACTION_MODE_VIEWER_DEFAULT);
				// hide buttons
				actionBarMenu.findItem(R.id.action_find_up).setVisible(false);
				actionBarMenu.findItem(R.id.action_find_down).setVisible(false);
				// show buttons
				actionBarMenu.findItem(R.id.action_find_change_drop_down).setVisible(true);
				actionBarMenu.findItem(WriteViewerActionID.write_action_show_properties_activity).setVisible(true);
				actionBarMenu.findItem(WriteViewerActionID.write_action_show_zoom_dialog).setVisible(true);
				actionBarMenu.findItem(WriteViewerActionID.write_menu_about).setVisible(true);
				// On collapse, the encoding item is shown again only if an encoding file exists for the
				// current session.
				if (actionBarMenu.findItem(WriteViewerActionID.write_action_encoding_initailize) != null 
						&&  WriteMaintainEncodingUtils.existsEncodingFile(getDocumentSessionManager().getDocumentSession())){
					actionBarMenu.findItem(WriteViewerActionID.write_action_encoding_initailize).setVisible(true);
				}
				// Focus leaves the search field before the selection is reset.
				SearchView findView = (SearchView) actionBarMenu.findItem(R.id.action_find).getActionView();
				findView.clearFocus();
				// Collapsing the selection to an empty range at 0, closing the find context and
				// invalidating the view together remove the last match from the page.
				writeInterface.setRange(getDocId(), 0, 0);
				getWriteActionManager().getFindContext().onClose();
				
				getWriteView().invalidate();
				return true;
			}
		});

		final SearchView findView = (SearchView) menuFind.getActionView();
		findView.setQueryHint(getString(R.string.menu_find_hint));
		// The find context's keyword-change action doubles as the query listener, so it must
		// implement OnQueryTextListener.
		findView.setOnQueryTextListener((OnQueryTextListener) getWriteActionManager().getFindContext().getFinderViewAction(WriteViewerActionID.write_action_keyword_change));

		actionBarMenu.findItem(R.id.action_find_up).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				MenuItemClickListener.onMenuItemClick(WriteViewerActivity.this, R.id.action_find_up);

				((WriteFindContext)getWriteActionManager().getFindContext()).handleFinderViewEvent(findView.getQuery().toString(), 3);
				return true;
			}
		});

		actionBarMenu.findItem(R.id.action_find_down).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				MenuItemClickListener.onMenuItemClick(WriteViewerActivity.this, R.id.action_find_down);

				((WriteFindContext)getWriteActionManager().getFindContext()).handleFinderViewEvent(findView.getQuery().toString(), 2);
				
				return true;
			}

		});

		actionBarMenu.findItem(R.id.action_find_change_drop_down).setVisible(true);
		actionBarMenu.findItem(R.id.action_find_change_drop_down).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				MenuItemClickListener.onMenuItemClick(WriteViewerActivity.this, R.id.action_find_change_drop_down);
				return true;
			}
		});
	}
	
	@Override
	public void updatePreferences() {
		// The viewer always turns comment display off for the current document.
		writeInterface.setDisplayComment(getDocType(), getDocId(), false);
	}
	
	@Override
	public void onActionErrorHappened(int id, int type) {
	}

	@Override
	public void onBackPressed() {
		// A true result from stopping text-to-speech consumes the press; otherwise mALCHelper is
		// told, then the first applicable step runs: hide a visible finder view, dismiss a context
		// menu, leave full screen, or let super handle it.
		if (!mWriteActionManager.getTtsHelper().stop()) {
			mALCHelper.onBackPressed();
			if (mWriteUIManager.isFinderView()) {
				FinderView finderView = mWriteUIManager.getFinderView();
				if (finderView.getVisibility() == View.VISIBLE) {
					finderView.setVisibility(View.GONE);
					return;
				}
			}
			if (mWriteUIManager.getContextMenuHandler().isShowingCurrentContextMenu()) {
				mWriteUIManager.getContextMenuHandler().dismissContextMenu();
			} else {
				if (isToggleFullScreenByBackKey() && isFullScreenMode()) {
					setFullScreenMode(false);
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onModeChanged(boolean enabled) {
		
	}

	@Override
	public void onMovedBy(float dx, float dy) {
		// A zero move is ignored; otherwise, with hardware acceleration, the scroll view is
		// redrawn directly on the UI thread or via postInvalidate from any other thread.
		if (!(dx == 0 && dy == 0)) {
			super.onMovedBy(dx, dy);
			if (mHardwareAccelerated) {
				if (isUiThread()) {
					writeScrollView.invalidate();
				} else {
					writeScrollView.postInvalidate();
				}
			}
		}
	}

	@Override
	public void onPositionSelected() {
		// Selection type 1 hides the copy item; every other type shows it, and the item is skipped
		// when no action menu or copy item exists.
		int selectionType = writeInterface.getSelectionType(getDocId());
		Menu menu = getActiveActionMenu();
		if (menu != null){
			MenuItem copy = menu.findItem(R.id.copy_text);
			if (copy != null){
				if (selectionType == 1) {
					copy.setVisible(false);
				}else{
					copy.setVisible(true);
				}
			}
		}
			
		super.onPositionSelected();
		
	}

	@Override
	public void onReadyInternalClip(int type, int id) {
		// During drag and drop the system clipboard is left untouched; otherwise the clip is built
		// on the UI thread.
		if (!dragNDrop) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Clip contents of type 1 are wrapped in a spannable string and annotated with
					// this activity's class name before becoming a plain-text clip with no label.
					SpannableString s = new SpannableString(writeInterface.getClipContents(getDocId(), 1));
					WriteUtils.setInternalAnnotation(s, getComponentName().getClassName());
					ClipData clipData = ClipData.newPlainText(null, s);
					manager.setPrimaryClip(clipData);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!opened) {
			opened = true;
			if (getIntent().getBooleanExtra("fullscreen", false)){
				setFullScreenMode(true);
			} 
		}
	}
	
	@Override
	public void onFilterEnded(int filterType, int docType, int docId, int result) {
		// Posted to the handler so the action mode's menu is refreshed after this callback, and
		// only if a mode has been started.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (actionMode != null){
					actionMode.invalidate();
				}
			}
		});

		super.onFilterEnded(filterType, docType, docId, result);
		
		// The background colour is set only for a load (filter type 0) that ends with result 0.
		if (filterType == 0 && result == 0) {
			writeInterface.setDocumentViewBackgroundColor(docType, docId, 0xFFE0E2E3);
		}
		
		// Cleared after every filter end, whatever its type or result, which re-enables the find
		// item's check in prepareExtendedMenuItems on the next menu build.
		setFiltering(false);
	}
	
	@Override
	protected void onDestroy() {
		// After super, the event handler is destroyed if present and the document is closed.
		super.onDestroy();
		if(getEventHandler() != null){
			getEventHandler().onDestroy();
		}
		closeCurrentDocument();
	}
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}
	@Override
	public void onFilterStarted(int filterType, int docType, int docId, int totalPages) {
		super.onFilterStarted(filterType, docType, docId, totalPages);
	}
	@Override
	public void onFindFinished(int status, int errorCode) {
		getEventHandler().onFindFinished(status, errorCode);
	}
	@Override
	public void onLayoutEnded(int fromPage, int toPage) {
		super.onLayoutEnded(fromPage, toPage);
		
		// The redraw is posted to the handler rather than run inside the layout callback.
		getHandler().post(new Runnable(){
			@Override
			public void run() {
				writeView.invalidate();
			}
		});
	}

	@Override
	public void onZoomChanged() {
		super.onZoomChanged();
		// Shows the new zoom value read back from the write interface.
		getWriteUIManager().showZoomToast(getWriteInterface().getZoom(this));
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getFileStoragePath() {
		return StorageUtil.getStoragePath();
	}

	public String getCallbackPath() {
		String data = null;
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				if (uri.getScheme().contentEquals("content")) {
					if (uri.getAuthority().equals("media")) {
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);

						if (cursor != null && cursor.getCount() > 0) {
							// A fresh cursor sits before the first row, so one moveToNext lands on
							// it.
							cursor.moveToNext();
							data = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
						}
						if (cursor != null) {
							cursor.close();
						}
					} else {
						data = saveFileFromContentProvider(uri, getIntent().getType());
					}
				} else {
					data = uri.getPath();
				}
			}
		}
		return data;
	}
	
	private String saveFileFromContentProvider(Uri uri, String mimeType) {
		// The tmp folder lives under the storage path; mkdir's result is ignored, so an existing
		// folder is reused.
		File tmpFolder = new File(getFileStoragePath(), "tmp");
		tmpFolder.mkdir();
		String uriStr = uri.toString();
		String uriName = uriStr.replace('/', '_');
		String filePath = null;
		String extension = "";
        extension = getSuffixFromMimeType(mimeType);
		try {
			File tmpFile = File.createTempFile(uriName, extension, tmpFolder);
			// Both streams are closed by try-with-resources; on any IOException the method returns
			// null.
			try (InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(tmpFile)) {
				IoUtils.copy(in, out);
			}

			filePath = tmpFile.getAbsolutePath();
		} catch (IOException e) {
		}

		return filePath;
	}

    public String getSuffixFromMimeType(String mimeType) {
        // Checks run in order and the first match wins, so "application/msword" gives ".doc" and
        // "application/rtf" gives ".rtf"; a null or unmatched type falls back to ".docx".
        String extension = ".docx";
        if (mimeType == null) {
            return extension;
        }
        if (mimeType.contains("openxmlformats-officedocument.wordprocessingml.document")) {
            extension = ".docx";
        } else if (mimeType.contains("openxmlformats-officedocument.wordprocessingml.template")) {
            extension = ".dotx";
        } else if (mimeType.contains("text/plain")) {
            extension = ".txt";
        } else if (mimeType.contains("rtf")) {
            extension = ".rtf";
        } else if (mimeType.contains("msword")) {
            extension = ".doc";
        } else if (mimeType.contains("vnd.ms-word")) {
              extension = ".dot";
        }
        return extension;
    }

	@Override
	protected void handleFindKey() {
		// A null or empty key does nothing; otherwise the engine finds the key, jumps to the page
		// it reports as current and redraws.
		if (mFindKey != null && !mFindKey.isEmpty()) {
			writeInterface.find(getDocId(), mFindKey, false, false, 3);
			int pageNumber = writeInterface.getCurrentPage(getDocId());
			writeInterface.changePage(getDocId(), pageNumber);
			writeView.invalidate();
			
			if (mFindMenuIem != null) {
				// Expanding the item runs the expand listener, and setQuery with submit true then
				// passes the key to the query listener.
				mFindMenuIem.expandActionView();
				
				SearchView findView = (SearchView) mFindMenuIem.getActionView();
				findView.setQuery(mFindKey, true);
			}
		}
	}
}
