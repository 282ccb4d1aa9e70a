/*
 * Shows the files of one storage directory as a detail list, a small-icon list or a large-icon
 * grid, all three fed by the single fileAdapter. Taps open files or enter folders through
 * browseDirectory, and a long press or the select button turns on selection mode.
 * refreshActionButtons then shows the actions that fit the current directory and selection. Copy,
 * move, rename, new folder and delete each run as an AsyncTask on the thread pool and report back
 * through the callback methods here, which usually clear the selection and reload the directory.
 * Copy and move destinations come from ChooseDirectoryActivity through onActivityResult. onCreate
 * reads fileAdapter right after super.onCreate, so the adapter must already exist by then.
 */
package com.tf.thinkdroid.manager.local;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.nfc.BeamImpl;
import com.tf.thinkdroid.common.nfc.BeamManager;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.DefaultFileEntry;
import com.tf.thinkdroid.manager.FileActionListener;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileFilterMenuView;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ItemCheckListener;
import com.tf.thinkdroid.manager.ItemDeleteListener;
import com.tf.thinkdroid.manager.ItemMenuListener;
import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.SelectionListener;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.dialog.MessageDialogFragment;
import com.tf.thinkdroid.manager.dialog.NewFolderDialogFragment;
import com.tf.thinkdroid.manager.dialog.NewFolderListener;
import com.tf.thinkdroid.manager.dialog.RenameDialogFragment;
import com.tf.thinkdroid.manager.dialog.RenameListener;
import com.tf.thinkdroid.manager.dialog.SortByDialogFragment;
import com.tf.thinkdroid.manager.dialog.SortByListener;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.task.CopyCallback;
import com.tf.thinkdroid.manager.local.task.CopyTask;
import com.tf.thinkdroid.manager.local.task.CreateCallback;
import com.tf.thinkdroid.manager.local.task.CreateFolderTask;
import com.tf.thinkdroid.manager.local.task.DeleteCallback;
import com.tf.thinkdroid.manager.local.task.DeleteTask;
import com.tf.thinkdroid.manager.local.task.MoveCallback;
import com.tf.thinkdroid.manager.local.task.MoveTask;
import com.tf.thinkdroid.manager.local.task.RenameCallback;
import com.tf.thinkdroid.manager.local.task.RenameTask;
import com.tf.thinkdroid.manager.observer.MediaObserver;
import com.tf.thinkdroid.manager.util.FileActions;
import com.tf.thinkdroid.manager.util.FileSortOption;
import com.tf.thinkdroid.manager.util.FileSorter;
import com.tf.thinkdroid.manager.widget.FileActionIconView;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;
import com.tf.thinkdroid.manager.widget.ViewModePrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click, long-click and item listener for its own views and as the callback for every
 * file task it starts, so all results arrive on this one instance.
 */
public class LocalFragment extends FileBrowseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, FileActionListener, ItemCheckListener, SelectionListener,
	ItemDeleteListener, ItemMenuListener, CopyCallback, DeleteCallback, MoveCallback,
	CreateCallback, RenameCallback
{
	/**
	 * One empty view is shared by the list and the grid, so whichever is visible shows it when the
	 * directory has no entries.
	 */
	public View emptyView;
	protected GridView gridView;
	/**
	 * Read from a resource; it picks the default view mode and which icon-size button is offered
	 * in details mode.
	 */
	private boolean isTablet;

	/**
	 * refreshActionButtons sets the visibility of these from the selection and from whether the
	 * directory is writable.
	 */
	protected View newFolderButton, sortByButton, renameButton, copyButton, moveButton;

	public View refreshButton;

	/**
	 * The zip, unzip, hidden and paste buttons are hidden in onCreateView, and
	 * refreshActionButtons never shows them again.
	 */
	public View deleteButton, unzipButton, zipButton, searchButton, shareButton, uploadButton,
		overlayView, hiddenButton, pasteButton;

	/** Buttons and header of the online storages' lists; hidden on the device's own storage. */
	public View downloadButton, openButton, switchServiceButton, headerView;

	/**
	 * Only the buttons that switch away from the current view mode are made visible.
	 */
	protected View smallIconsButton, detailsButton, largeIconsButton;

	/**
	 * Filter mode, 0 by default. browseDirectory copies it into FileSortOption.filterMode, and it
	 * is also passed to the adapter's setSortMode; scanFiles sends cache requests only for modes 0
	 * and 3.
	 */
	public int fileFilter = 0;

	/**
	 * Registered in onCreateView for the SAVE_THUMBNAIL action with file: data, and unregistered
	 * in onDestroyView.
	 */
	protected BroadcastReceiver thumbnailReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The adapter is only touched while the fragment is attached and has built it.
			if (LocalFragment.this.isAdded() && LocalFragment.this.adapter != null) {
				// thumbnails are shown in the small icon list and the large icon grid
				if (fileAdapter.viewMode == 2 || fileAdapter.viewMode == 1) {
					// A plain redraw is enough for rows to pick up new thumbnails; the details
					// list (mode 0) shows none, so it is skipped.
					LocalFragment.this.adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * The selection header: the select button enters selection mode, the count view leaves it, and
	 * select-all toggles between all and none.
	 */
	protected View selectButton;
	protected FileActionIconView selectionCountView;
	protected View selectAllButton;

	/**
	 * Shows the current directory path with a trailing separator (see updatePathText).
	 */
	public TextView pathText;
	public FileActionMenuBar actionMenuBar;
	/**
	 * Created in onCreateView; a chosen filter comes back through onFilterSelected.
	 */
	private FileFilterMenuView filterMenuView;
	/**
	 * The same object as the base class's adapter, typed so that view mode, selection flags and
	 * listeners can be reached.
	 */
	public FileListAdapter fileAdapter;

	/**
	 * Elapsed realtime of the last favorite toggle; the storage observer skips reloads that come
	 * within 500 ms of it.
	 */
	long lastOpenTime;
	/**
	 * First visible row, saved before a view-mode switch and in onDestroyView, then restored in
	 * setViewMode and onCreateView. The instance is retained, so it survives activity recreation.
	 */
	private int scrollPosition;

	/**
	 * Created anew with each view and unregistered in onDestroyView.
	 */
	private MediaObserver storageObserver;
	/**
	 * One Toast is reused, so repeated messages replace the visible one instead of queueing.
	 */
	private Toast toast;

	/**
	 * Refuses a move into the items' own folder or into one of the moved folders, with a toast;
	 * otherwise it starts a MoveTask.
	 */
	private void moveFiles(FileItem[] files, String destDirectory) {
		if (files.length > 0) {
			String cDir = "";
			if (files.length > 0) {
				// Only the first item's parent is compared with the destination.
				cDir = files[0].file.getParentDirectory().getPath();
			}

			// same folder
			if (cDir.equals(destDirectory)) {
				Toast.makeText(getActivity(), R.string.move_to_same_folder, Toast.LENGTH_LONG).show();
				return;
			}

			// destination is child of target file
			List<String> fromFolders = new ArrayList<String>();
			// Only folders can contain the destination, so plain files are left out of the
			// descendant test.
			for (FileItem file : files) {
				if (file.file.isDirectory()) {
					fromFolders.add(file.file.getPath());
				}
			}

			boolean destIsChild = false;
			for (String from : fromFolders) {
				// Path test on whole folder names. Moving a folder into itself or any of its
				// descendants is refused.
				if (destDirectory.equals(from) || destDirectory.startsWith(from + File.separator)) {
					destIsChild = true;
					break;
				}
			}
			if (destIsChild) {
				Toast.makeText(getActivity(), R.string.move_to_child_folder, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// move
		MoveTask moveTask = new MoveTask(getActivity(), this, dataSource);
		moveTask.setCallback(this);
		moveTask.setDestination(destDirectory);
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
		// the default serial executor.
		moveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
	}

	/**
	 * The title resource id goes along as the int extra "title"; the chosen directory comes back
	 * as the "selected_dir" extra in onActivityResult.
	 */
	public Intent createChooseDirectoryIntent(int titleId) {
		Intent i = new Intent(getActivity(), ChooseDirectoryActivity.class);
		i.putExtra("title", titleId);
		return i;
	}

	// view modes: 0 = details list, 2 = small icon list, 1 = large icon grid
	private void setViewMode(int mode) {
		if (mode == 0) {
			browseView.setAdapter((ListAdapter) adapter);
			browseView.setVisibility(View.VISIBLE);
			gridView.setAdapter(null);
			gridView.setVisibility(View.GONE);
		} else if (mode == 2) {
			browseView.setAdapter((ListAdapter) adapter);
			browseView.setVisibility(View.VISIBLE);
			gridView.setAdapter(null);
			gridView.setVisibility(View.GONE);
		} else if (mode == 1) {
			browseView.setAdapter((ListAdapter) null);
			browseView.setVisibility(View.GONE);
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
		}

		// Row layout, the thumbnail receiver and refreshActionButtons all read this value.
		fileAdapter.viewMode = mode;
		fileAdapter.notifyDataSetChanged();

		// Both views get the saved position; the hidden one has no adapter, so this only moves the
		// visible one.
		browseView.setSelection(scrollPosition);
		gridView.setSelection(scrollPosition);
	}

	/**
	 * Does nothing when the fragment is detached or has no activity.
	 */
	void showToast(int resId) {
		if (isAdded()) {
			Activity activity = getActivity();
			if (activity != null) {
				if (this.toast != null) {
					this.toast.setText(resId);
				} else {
					this.toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
				}
				this.toast.show();
			}
		}
	}

	/**
	 * Returns the lowercased names of every entry in the current directory, for the new-folder and
	 * rename dialogs' "exist_names". It returns null when the path is not a directory or cannot be
	 * listed. Locale.US keeps the lowercasing the same on every device locale.
	 */
	private final ArrayList listFileNames() {
		ArrayList fileNames = null;
		File directory = new File(this.currentDirectory.getPath());
		if (!directory.isDirectory())
			return null;
		File[] files = directory.listFiles();
		if (files == null)
			return null;
		fileNames = new ArrayList();
		int i = 0;
		while (true) {
			if (i >= files.length)
				return fileNames;
			fileNames.add(files[i].getName().toLowerCase(Locale.US));
			++i;
		}
	}

	@Override
	public final void onSelectionChanged() {
		// Called by the adapter when the selection changes; once nothing is selected, selection
		// mode ends.
		ArrayList<Integer> items = fileAdapter.getSelectedPositions();
		if (items.size() == 0) {
			showToast(R.string.select_items);
			resetSelection();
		} else {
			refreshActionButtons();
			fileAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onFilterSelected(int filterMode) {
		// Choosing the active filter again does nothing; a new one reloads the directory, which
		// applies it through the file accessor.
		if (fileFilter != filterMode) {
			fileFilter = filterMode;

			fileAdapter.setSortMode(fileFilter);

			browseDirectory(currentDirectory);
		}
	}

	@Override
	public final void onItemDelete(FileItem fileItem) {
		ArrayList<LocalFile> sourceFiles = new ArrayList();
		sourceFiles.add((LocalFile) fileItem.file);

		try {
			dataSource.setSelectedFiles(sourceFiles);
		} catch (FileException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onItemDeleted(FileItem fileItem) {
		if (isAdded()) {
			// Drops the row from the adapter without reloading the directory.
			adapter.remove(fileItem);
		}
	}

	@Override
	public final void onItemChecked(FileItem fileItem, boolean checked) {
		// Records the toggle time first, so the storage change that adding or removing a favorite
		// may cause does not reload the list.
		lastOpenTime = SystemClock.elapsedRealtime();

		if (checked) {
			FileActions.addFavorite(getActivity(), fileItem.file);
		} else {
			FileActions.removeFavorite(getActivity(), fileItem.file, true, true);
		}
	}

	@Override
	public final void onItemMenu(FileItem fileItem) {
		// Starts the uploader with just this row's path.
		String[] paths = new String[] { fileItem.file.getPath() };
		ActivityHelper.get().startUploaderActivity(getActivity(), paths);
	}

	@Override
	public final void onMessage(String message) {
		// Clears the selection, reloads, then shows the message as a short toast.
		clearSelectionAndReload();
		refreshActionButtons();
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResult(ArrayList paramArrayList) {
		// The base class fills the adapter first; the view-type hiding is then recomputed for
		// every load and is on only for the multi-root listing in small-icon mode.
		super.onResult(paramArrayList);
		fileAdapter.hideViewTypes = false;
		if ((this.currentDirectory instanceof LocalMultiRoot)
				&& (this.fileAdapter.viewMode == 2)) {
			this.fileAdapter.hideViewTypes = true;
		}
		this.fileAdapter.notifyDataSetChanged();
		refreshActionButtons();
		// Cache requests go out for the loaded paths only under filters 0 and 3.
		scanFiles(paramArrayList);
	}

	@Override
	public final void onFolderCreated(boolean success) {
		if (isAdded()) {
			clearSelectionAndReload();
			if (success) {
				Toast.makeText(getActivity(), R.string.new_folder_created, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.new_folder_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onResult(boolean success) {
		if (isAdded()) {
			if (success) {
				clearSelectionAndReload();
				Toast.makeText(getActivity(), R.string.rename_done, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.rename_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onCopyFinished(boolean success) {
		if (isAdded()) {
			clearSelectionAndReload();
			if (success) {
				Toast.makeText(getActivity(), R.string.copy_done, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.copy_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onMoveFinished(boolean success) {
		if (isAdded()) {
			fileAdapter.clearSelection();
			browseDirectory(currentDirectory);

			if (success) {
				Toast.makeText(getActivity(), R.string.move_done, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), R.string.move_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Filters 0 and 3 send cache requests for the listed paths; every other filter sends none.
	 */
	protected void scanFiles(ArrayList filePaths) {
		switch (fileFilter) {
		case 0:
		case 3:
			ManagerUtils.sendCacheRequests(getActivity(), filePaths);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onAborted() {
		if (isAdded()) {
			clearSelectionAndReload();
			Toast.makeText(getActivity(), R.string.copy_abort, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDeleteCancelled() {
		clearSelectionAndReload();
		refreshActionButtons();
		Toast.makeText(getActivity(), R.string.upload_aborted, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onTaskCancelled() {
		if (isAdded()) {
			fileAdapter.clearSelection();
			browseDirectory(currentDirectory);
			Toast.makeText(getActivity(), R.string.trash_aborted, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected FileOperations createDataSource() {
		FileOperations impl = super.createDataSource();
		fileAdapter.setFilter(impl);
		return impl;
	}

	@Override
	protected final FileAcceptor createFileAccessor() {
		boolean showHiddenFiles = AppPreferences.getInstance(getActivity()).isShowHiddenFiles();
		return new FileSortOption(showHiddenFiles);
	}

	@Override
	protected final ArrayAdapter createAdapter() {
		fileAdapter = new FileListAdapter(getActivity());
		fileAdapter.selectionEnabled = false;
		fileAdapter.extraEnabled = false;
		fileAdapter.favoriteEnabled = allowSelectionMode();
		fileAdapter.thumbnailsVisible = false;
		fileAdapter.setSelectionListener(this);
		fileAdapter.setCheckListener(this);
		fileAdapter.setDeleteListener(this);
		fileAdapter.setMenuListener(this);

		// Set here as well as in onCreate, so it is ready whenever the adapter is built.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		return fileAdapter;
	}

	/**
	 * Off the device's own storage the root is used. Otherwise the "initDirPath" argument wins,
	 * then the stored "key_init_dir_path" preference, then StorageUtil's default path. The chosen
	 * path is passed to ensureDirectory before it is wrapped.
	 */
	protected ManagedFile createInitialDirectory() {
		if (!isLocalStorage()) {
			return getRootFile();
		}
		String initDirPath = null;
		Bundle args = getArguments();
		if (args != null) {
			initDirPath = args.getString("initDirPath", null);
			// The argument path goes to ensureDirectory and is dropped if it still does not exist,
			// so the default path is used instead.
			StorageUtil.ensureDirectory(initDirPath);
			File initDir = new File(initDirPath);
			if (!initDir.exists()) {
				initDirPath = null;
			}
		} else {
			// Read only when there are no arguments; a stored path is not checked for existence
			// here, only passed to ensureDirectory below.
			SharedPreferences pref = this.getActivity().getSharedPreferences(
					"pref_manager_activity_helper", Context.MODE_PRIVATE);
			initDirPath = pref.getString("key_init_dir_path", null);
		}

		if (initDirPath == null) {
			initDirPath = StorageUtil.getDefaultPath();
		}

		StorageUtil.ensureDirectory(initDirPath);

		return new LocalFile(initDirPath);
	}

	/** Whether the files are on the device's own storage. */
	protected boolean isLocalStorage() {
		return true;
	}

	/** The file a row stands for, as it is opened. */
	protected ManagedFile resolveFile(ManagedFile file) {
		return file;
	}

	/** Opens the one selected file. */
	protected void openSelectedFile() {
		// Does nothing unless exactly one row is selected; if opening fails, the selection is
		// cleared and the directory reloaded.
		ArrayList<Integer> items = fileAdapter.getSelectedPositions();
		if (items.size() == 1) {
			try {
				dataSource.openFile(getActivity(), resolveFile(((FileItem) adapter.getItem(items.get(0))).file));
			} catch (FileException e) {
				clearSelectionAndReload();
			}
		}
	}

	/** Files of the storage were changed elsewhere: the list is loaded again. */
	public void onFilesChanged(ArrayList<ManagedFile> affectedFiles) {
		if (isAdded()) {
			clearSelectionAndReload();
		}
	}

	/** The storage was loaded again: so is the list. */
	public void onListRefreshed() {
		if (isAdded()) {
			clearSelectionAndReload();
		}
	}

	/** Closes the screen. */
	public void close() {
		getActivity().finish();
	}

	/**
	 * Returns true here; it also decides whether the favorite star shows outside selection mode.
	 */
	protected boolean allowSelectionMode() {
		return true;
	}

	/**
	 * Leaves selection mode, restores the favorite star, empties the selection and refreshes rows
	 * and buttons.
	 */
	public final void resetSelection() {
		fileAdapter.selectionEnabled = false;
		fileAdapter.favoriteEnabled = allowSelectionMode();
		fileAdapter.clearSelection();
		fileAdapter.notifyDataSetChanged();
		refreshActionButtons();
	}

	/**
	 * The root "/" is shown as it is, and any other path gets a trailing separator, so "/sdcard"
	 * shows as "/sdcard/".
	 */
	protected void updatePathText() {
		if (pathText != null && currentDirectory != null) {
			String currentDirectoryName = currentDirectory.getPath();
			if (currentDirectoryName.equals(File.separator)) {
				pathText.setText(currentDirectory.getPath());
			} else {
				pathText.setText(currentDirectory.getPath() + File.separator);
			}
		}
	}

	@Override
	public final boolean needsRefresh() {
		boolean needsRefresh = true;
		if (fileAdapter.selectionEnabled) {
			showToast(R.string.select_items);
			resetSelection();
			needsRefresh = false;
		} else {
			needsRefresh = super.needsRefresh();
		}

		return needsRefresh;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = this.getActivity();
		ActionBar actionBar = activity.getActionBar();

		if (actionBar != null) {
			actionBar.setTitle(R.string.local);
		}

		sortMode = AppPreferences.getInstance(getActivity()).getSortBy("LocalFragment");

		// The instance is retained, so after recreation currentDirectory is still set and only the
		// path text needs redrawing.
		if (currentDirectory == null) {
			browseDirectory(createInitialDirectory());
		} else {
			updatePathText();
		}

		// The filter menu view is new with each view, so the kept filter is put back into it.
		filterMenuView.setFileFilter(fileFilter);
		fileAdapter.setSortMode(fileFilter);
		refreshActionButtons();
		updatePathText();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ManagerUtils.resetTapGuard();

		if (resultCode != Activity.RESULT_CANCELED) {
			Activity activity = getActivity();
			if (activity != null && isAdded()) {

				ArrayList<Integer> items = fileAdapter.getSelectedPositions();
				FileItem[] fileItems = new FileItem[items.size()];
				for (int i = 0; i < items.size(); ++i) {
					fileItems[i] = (FileItem) fileAdapter.getItem(items.get(i));
				}
				// 114 comes from the copy button: the rows are copied into the chosen directory.
				if (requestCode == 114) {
					String destDirectory = data.getStringExtra("selected_dir");

					// The same descendant test as moveFiles; unlike a move, copying into the
					// items' own folder is not refused.
					if (fileItems.length > 0) {
						// destination is child of target file
						List<String> fromFolders = new ArrayList<String>();
						for (FileItem file : fileItems) {
							if (file.file.isDirectory()) {
								fromFolders.add(file.file.getPath());
							}
						}

						boolean destIsChild = false;
						for (String from : fromFolders) {
							if (destDirectory.equals(from) || destDirectory.startsWith(from + File.separator)) {
								destIsChild = true;
								break;
							}
						}

						if (destIsChild) {
							Toast.makeText(getActivity(), R.string.move_to_child_folder, Toast.LENGTH_LONG)
									.show();
							return;
						}
					}

					// copy
					CopyTask copyTask = new CopyTask(getActivity(), this, dataSource);
					copyTask.setDestination(destDirectory);
					copyTask.setCallback(this);

					copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileItems);
				} else if (requestCode == 115) {
					String destDirectory = data.getStringExtra("selected_dir");
					moveFiles(fileItems, destDirectory);
				} else if (requestCode == 116) {
					String directoryId = data.getStringExtra("selected_dir");
					String onlineTag = data.getStringExtra("onlineTag");

					String[] filePaths = new String[fileItems.length];
					for (int index = 0; index < fileItems.length; ++index) {
						filePaths[index] = fileItems[index].file.getPath();
					}

					Intent uploader = new Intent("com.tf.intent.action.UPLOAD");
					uploader.putExtra("directoryId", directoryId);
					uploader.putExtra("onlineTag", onlineTag);
					uploader.putExtra("filePaths", filePaths);
					uploader.setPackage(getActivity().getPackageName());

					getActivity().startService(uploader);

				} else if(requestCode == 113) {
					String onlineTag = data.getStringExtra("onlineTag");
					Intent intent = new Intent(activity, ChooseDirectoryActivity.class);
					intent.putExtra("onlineTag", onlineTag);
					startActivityForResult(intent, 116);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!isResumed() || ManagerUtils.isTapBlocked()) {
			return;
		}

		FragmentManager fragmentManager;
		FileActionMenuBar.closeExtMenu();

		if (v == newFolderButton) {
			ManagerUtils.markTapPending();

			fragmentManager = getFragmentManager();

			// A dialog still present under the tag is reused, so a quick second tap does not stack
			// a second dialog.
			NewFolderDialogFragment newFolderDialog = (NewFolderDialogFragment) fragmentManager
					.findFragmentByTag("NewFileDialogFragment");

			if (newFolderDialog == null) {
				newFolderDialog = new NewFolderDialogFragment();

				Bundle arguments = new Bundle();
				// May be null when the directory cannot be listed.
				ArrayList<String> nameList = listFileNames();
				arguments.putStringArrayList("exist_names", nameList);

				try {
					// Platform fragments throw here once they are active; the click is then only
					// passed to the menu bar.
					newFolderDialog.setArguments(arguments);
				} catch (Exception e) {
					actionMenuBar.onActionClicked(v);
					return;
				}

				newFolderDialog.setNewFolderListener(new NewFolderListener() {
					@Override
					public final void onNewFolderConfirmed(String folderName) {
						// create new folder
						CreateFolderTask folderTask = new CreateFolderTask(LocalFragment.this
								.getActivity(), LocalFragment.this, LocalFragment.this.dataSource);
						folderTask.setCallback(LocalFragment.this);
						// The folder is created in the directory that is current when the name is
						// confirmed.
						folderTask.setFile(LocalFragment.this.currentDirectory);
						folderTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[] { folderName });
					}
				});
			}

			if (!newFolderDialog.isAdded()) {
				newFolderDialog.show(fragmentManager, "NewFileDialogFragment");
			}

		} else if (v == sortByButton) {
			ManagerUtils.markTapPending();

			fragmentManager = getFragmentManager();

			SortByDialogFragment sortByDialog = (SortByDialogFragment) fragmentManager
					.findFragmentByTag("SortByDialogFragment");

			if (sortByDialog == null) {
				sortByDialog = new SortByDialogFragment();

				Bundle arguments = new Bundle();
				// The current sort mode is preselected in the dialog.
				arguments.putInt("selected_position", sortMode);

				try {
					sortByDialog.setArguments(arguments);
				} catch (Exception e) {
					actionMenuBar.onActionClicked(v);
					return;
				}

				sortByDialog.setSortByListener(new SortByListener() {

					@Override
					public final void onSortChanged(int selectedPosition) {
						// Sorting happens in place on the loaded rows without reloading, and the
						// choice is saved under the key onActivityCreated reads.
						if (selectedPosition != sortMode) {
							sortMode = selectedPosition;
							adapter.sort(FileSorter.getComparator(sortMode));
							adapter.notifyDataSetChanged();
							AppPreferences.getInstance(LocalFragment.this.getActivity()).setSortBy(
									"LocalFragment", sortMode);
						}
					}
				});
			}

			if (!sortByDialog.isAdded()) {
				sortByDialog.show(fragmentManager, "SortByDialogFragment");
			}
		} else if (v == refreshButton) {
			clearSelectionAndReload();
		} else if (v == renameButton) {
			ManagerUtils.markTapPending();

			// Rename acts only when exactly one row is selected.
			final ArrayList<Integer> items = fileAdapter.getSelectedPositions();
			if (items.size() == 1) {
				int selected = items.get(0);
				final ManagedFile file = ((FileItem) fileAdapter.getItem(selected)).file;
				final String fileName = file.getName();

				fragmentManager = getFragmentManager();

				RenameDialogFragment renameDialog = (RenameDialogFragment) fragmentManager
						.findFragmentByTag("RenameDialogFragment");

				if (renameDialog == null) {
					renameDialog = new RenameDialogFragment();

					Bundle arguments = new Bundle();
					ArrayList<String> nameList = listFileNames();
					arguments.putStringArrayList("exist_names", nameList);
					arguments.putString("filename", fileName);
					// file type: 0 = directory, 1 = file
					if (file.isDirectory()) {
						arguments.putInt("filetype", 0);
					} else {
						arguments.putInt("filetype", 1);
					}

					try {
						renameDialog.setArguments(arguments);
					} catch (Exception e) {
						actionMenuBar.onActionClicked(v);
						return;
					}

					renameDialog.setRenameListener(new RenameListener() {

						@Override
						public final void onRenameConfirmed(boolean confirmed, String newName) {
							if (confirmed) {
								// The selection is read again at confirm time, and nothing happens
								// unless it still has exactly one row.
								final ArrayList<Integer> items = fileAdapter.getSelectedPositions();
								if (items.size() == 1) {
									int selected = items.get(0);
									final ManagedFile file = ((FileItem) fileAdapter.getItem(selected)).file;

									RenameTask renameTask = new RenameTask(LocalFragment.this
											.getActivity(), LocalFragment.this, dataSource);
									renameTask.setCallback(LocalFragment.this);
									renameTask.setFile(file);
									renameTask.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR, new String[] { newName });
								}
							}
						}
					});
				}

				renameDialog.show(fragmentManager, "RenameDialogFragment");
			}
		} else if (v == copyButton) {
			// The destination comes back to onActivityResult under request code 114.
			startActivityForResult(
					createChooseDirectoryIntent(R.string.title_activity_copy_file),
					114);
		} else if (v == moveButton) {
			// The destination comes back to onActivityResult under request code 115.
			startActivityForResult(
					createChooseDirectoryIntent(R.string.move_folder),
					115);
		} else if (v == shareButton) {
			// Every selected row is cast to LocalFile and handed to the data source; a
			// FileException is only printed.
			ManagerUtils.markTapPending();

			ArrayList<LocalFile> selectedFiles = new ArrayList();
			for (Integer selectedPos : fileAdapter.getSelectedPositions()) {
				LocalFile file = (LocalFile) (((FileItem) adapter.getItem(selectedPos)).file);
				selectedFiles.add(file);
			}

			try {
				dataSource.setSelectedFiles(selectedFiles);
			} catch (FileException e) {
				e.printStackTrace();
			}
		} else if (v == uploadButton) {
			ManagerUtils.markTapPending();

			// The selected rows' paths go to the uploader in selection order.
			ArrayList<Integer> items = fileAdapter.getSelectedPositions();

			String[] filePaths = new String[items.size()];
			for (int index = 0; index < items.size(); ++index) {
				filePaths[index] = ((FileItem) adapter.getItem(items.get(index))).file.getPath();
			}
			ActivityHelper.get().startUploaderActivity(getActivity(), filePaths);
		} else if (v == deleteButton) {
			// With the confirmation preference off, the selection is deleted at once; otherwise
			// only the dialog's positive button starts it.
			AppPreferences preferences = AppPreferences.getInstance(getActivity());
			if (!preferences.isDeletionConfirmed()) {
				startArchiveTask();
			} else {
				MessageDialogFragment.showDialog(getActivity(), getString(R.string.manager_delete_dialog_title),
						getString(R.string.manager_delete_msg),
						getString(R.string.delete), getString(R.string.compress_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE)
									startArchiveTask();
							}
						});
			}
		} else if (v == selectButton) {
			// Enters selection mode with nothing selected and hides the favorite star while
			// selecting.
			showToast(R.string.cancel_selection);
			fileAdapter.clearSelection();
			fileAdapter.selectionEnabled = true;
			fileAdapter.favoriteEnabled = false;
			fileAdapter.notifyDataSetChanged();

			refreshActionButtons();
		} else if (v == selectionCountView) {
			// Tapping the count leaves selection mode.
			showToast(R.string.select_items);
			resetSelection();
		} else if (v == detailsButton) {
			// The scroll position is taken from whichever view is visible before switching.
			if (fileAdapter.viewMode == 1) {
				scrollPosition = gridView.getFirstVisiblePosition();
			} else {
				scrollPosition = browseView.getFirstVisiblePosition();
			}

			setViewMode(0);
			refreshActionButtons();
		} else if (v == smallIconsButton) {
			// These buttons are shown only in details mode (see refreshActionButtons), where
			// browseView is the visible view.
			scrollPosition = browseView.getFirstVisiblePosition();
			setViewMode(2);
			refreshActionButtons();
		} else if (v == largeIconsButton) {
			scrollPosition = browseView.getFirstVisiblePosition();
			setViewMode(1);
			refreshActionButtons();
		} else if (v == selectAllButton) {
			// refreshActionButtons marks this button selected when the selection counts as full,
			// so a second tap clears it.
			if (selectAllButton.isSelected()) {
				fileAdapter.clearSelection();
			} else {
				fileAdapter.selectAll();
			}
			fileAdapter.notifyDataSetChanged();
			refreshActionButtons();
		}

		actionMenuBar.onActionClicked(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		isTablet = getResources().getBoolean(R.bool.isTablet);

		int viewMode = ViewModePrefs.getViewMode(
				getActivity(), "local_viewmode_pref_key");

		// -1 means no saved view mode
		if (viewMode == -1) {
			if (isTablet) {
				fileAdapter.viewMode = 1;
			} else {
				fileAdapter.viewMode = 0;
			}
		} else {
			fileAdapter.viewMode = viewMode;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and the grid are stacked in one FrameLayout, and setViewMode shows one of them.
		// setViewMode must come after gridView is built. filterMenuView must exist before
		// onActivityCreated, which calls setFileFilter on it.
		View rootView = inflater.inflate(R.layout.local_layout, null);
		this.emptyView = rootView.findViewById(R.id.EmptyView);

		browseView = createBrowseView();
		browseView.setEmptyView(emptyView);
		browseView.setOnItemLongClickListener(this);
		browseView.setMultiSelectListener(new LocalFragmentListener(this, (byte) 0));
		ManagerUiHelper.applyTheme(getActivity(), browseView);

		gridView = new GridView(getActivity());
		gridView.setEmptyView(emptyView);
		// Grid item clicks are routed to onItemClick here; both views send long presses to
		// onItemLongClick.
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		ManagerUiHelper.configureGrid(getActivity(), gridView);

		FrameLayout filesHolderView = (FrameLayout) rootView.findViewById(R.id.FilesHolderView);
		filesHolderView.setBackgroundResource(R.drawable.office_files_background);
		filesHolderView.addView(browseView.getView());
		filesHolderView.addView(gridView);

		pathText = (TextView) rootView.findViewById(R.id.PathText);

		actionMenuBar = (FileActionMenuBar) rootView.findViewById(R.id.FileActionMenuBar);
		selectButton = rootView.findViewById(R.id.SelectButton);
		selectButton.setOnClickListener(this);
		selectionCountView = (FileActionIconView) rootView.findViewById(R.id.SelectionCountView);
		selectionCountView.setOnClickListener(this);
		selectAllButton = rootView.findViewById(R.id.SelectAllButton);
		selectAllButton.setOnClickListener(this);
		newFolderButton = rootView.findViewById(R.id.NewFolderButton);
		newFolderButton.setOnClickListener(this);
		refreshButton = rootView.findViewById(R.id.RefreshButton);
		refreshButton.setOnClickListener(this);
		sortByButton = rootView.findViewById(R.id.SortByButton);
		sortByButton.setOnClickListener(this);
		renameButton = rootView.findViewById(R.id.RenameButton);
		renameButton.setOnClickListener(this);
		copyButton = rootView.findViewById(R.id.CopyButton);
		copyButton.setOnClickListener(this);
		moveButton = rootView.findViewById(R.id.MoveButton);
		moveButton.setOnClickListener(this);
		deleteButton = rootView.findViewById(R.id.DeleteButton);
		deleteButton.setOnClickListener(this);
		zipButton = rootView.findViewById(R.id.ZipButton);
		zipButton.setOnClickListener(this);
		zipButton.setVisibility(View.GONE);
		unzipButton = rootView.findViewById(R.id.UnzipButton);
		unzipButton.setOnClickListener(this);
		unzipButton.setVisibility(View.GONE);
		searchButton = rootView.findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(this);
		shareButton = rootView.findViewById(R.id.ShareButton);
		shareButton.setOnClickListener(this);
		uploadButton = rootView.findViewById(R.id.UploadButton);
		uploadButton.setOnClickListener(this);
		overlayView = rootView.findViewById(R.id.OverlayView);
		overlayView.setOnClickListener(this);
		hiddenButton = rootView.findViewById(R.id.HiddenButton);
		hiddenButton.setOnClickListener(this);
		hiddenButton.setVisibility(View.GONE);
		pasteButton = rootView.findViewById(R.id.PasteButton);
		pasteButton.setOnClickListener(this);
		pasteButton.setVisibility(View.GONE);
		// onClick has no branch for these, nor for the search, overlay, zip, unzip, hidden and
		// paste views, so their taps only reach actionMenuBar.onActionClicked.
		downloadButton = rootView.findViewById(R.id.DownloadButton);
		downloadButton.setOnClickListener(this);
		openButton = rootView.findViewById(R.id.OpenButton);
		openButton.setOnClickListener(this);
		switchServiceButton = rootView.findViewById(R.id.SwitchServiceButton);
		switchServiceButton.setOnClickListener(this);
		headerView = rootView.findViewById(R.id.HeaderView);

		smallIconsButton = rootView.findViewById(R.id.SmallIconsButton);
		smallIconsButton.setOnClickListener(this);
		detailsButton = rootView.findViewById(R.id.DetailsButton);
		detailsButton.setOnClickListener(this);
		largeIconsButton = rootView.findViewById(R.id.LargeIconsButton);
		largeIconsButton.setOnClickListener(this);

		setViewMode(fileAdapter.viewMode);

		FrameLayout filterHolderView = (FrameLayout) rootView.findViewById(R.id.FilterHolderView);
		filterMenuView = new FileFilterMenuView(getActivity());
		filterMenuView.setFileFilterMenuClickListener(this);
		filterHolderView.addView(filterMenuView);

		// Because the filter names a data scheme, only broadcasts whose data is a file: Uri match.
		IntentFilter thumbFilter = new IntentFilter("com.tf.intent.action.SAVE_THUMBNAIL");
		thumbFilter.addDataScheme("file");
		getActivity().registerReceiver(thumbnailReceiver, thumbFilter);

		browseView.setSelection(scrollPosition);
		gridView.setSelection(scrollPosition);

		// Reloads after a storage change only while attached and resumed, and only more than 500
		// ms after the last favorite toggle. A toggle at 10000 ms and a change at 10300 ms gives
		// 300, so the change is skipped.
		storageObserver = new MediaObserver(getActivity(), MediaObserver.DEFAULT_SOURCE, new Runnable() {
			@Override
			public void run() {
				if (isAdded() && isResumed()) {
					long havingTime = SystemClock.elapsedRealtime() - lastOpenTime;
					if (havingTime > 500l) {
						clearSelectionAndReload();
					}
				}
			}
		});
		storageObserver.register(getActivity());

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThumbnailCache.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Activity activity = getActivity();
		if (activity != null) {
			storageObserver.unregister(activity);
			activity.unregisterReceiver(thumbnailReceiver);
		}

		ViewModePrefs.setViewMode(
				getActivity(), "local_viewmode_pref_key", fileAdapter.viewMode);

		// save init dir path
		if (isLocalStorage()) {
			// Stores the current path as the start directory for the next launch.
			ActivityHelper.get().setInitDirPath(getActivity(), currentDirectory.getPath());
		}

		if (fileAdapter.viewMode == 1) {
			scrollPosition = gridView.getFirstVisiblePosition();
		} else {
			scrollPosition = browseView.getFirstVisiblePosition();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (isAdded()) {
			FileItem fileItem = (FileItem) adapter.getItem(position);
			if (fileItem instanceof DefaultFileEntry) {
				if (!ManagerUtils.isTapBlocked()) {
					super.onItemClick(parent, view, position, id);
				}
			} else if (fileAdapter.selectionEnabled) {
				fileAdapter.toggleItem(position, true);
			} else {
				if (!ManagerUtils.isTapBlocked()) {
					if (!fileItem.file.isDirectory()) {
						try {
							dataSource.openFile(getActivity(), resolveFile(fileItem.file));
						} catch (FileException e) {
							clearSelectionAndReload();
						}
					} else {
						super.onItemClick(parent, view, position, id);
					}
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (!(currentDirectory instanceof LocalMultiRoot)) {
			if (!(fileAdapter.getItem(position) instanceof DefaultFileEntry)) {
				if (!fileAdapter.selectionEnabled) {
					showToast(R.string.cancel_selection);
				}
				fileAdapter.selectionEnabled = true;
				fileAdapter.favoriteEnabled = false;
				fileAdapter.selectPosition(position);
				fileAdapter.notifyDataSetChanged();
				refreshActionButtons();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			BeamManager beamManager = new BeamManager();
			BeamImpl beamImpl = new BeamImpl(getActivity()) {

				@Override
				public byte[] createId() {
					return null;
				}

				@Override
				public byte[] createMessage() {
					return null;
				}

				@Override
				public Uri[] createBeamUris() {
					return null;
				}

				@Override
				public void onNdefPushComplete() {
				}
			};

			try {
				beamManager.setBeam(null, beamImpl, null, getActivity());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			BeamManager beamManager = new BeamManager();
			if (beamManager.isBeamAvailable(getActivity())) {
				BeamImpl beamImpl = new BeamImpl(getActivity()) {

					@Override
					public byte[] createId() {
						return null;
					}

					@Override
					public byte[] createMessage() {
						return null;
					}

					@Override
					public Uri[] createBeamUris() {
						ArrayList<Integer> selectedFiles = fileAdapter.getSelectedPositions();
						if (selectedFiles.size() <= 0) {
							return null;
						}

						List<Uri> uriList = new ArrayList<Uri>();
						for (int i = 0; i < selectedFiles.size(); i++) {
							FileItem fileItem = (FileItem) adapter.getItem(selectedFiles.get(i));
							if (fileItem.file.isDirectory()) {
								continue;
							}
							// Uri.fromFile needs the entry to be a java.io.File.
							Uri uri = Uri.fromFile((File) fileItem.file);
							uriList.add(uri);
						}

						return uriList.toArray(new Uri[uriList.size()]);
					}

					@Override
					public void onNdefPushComplete() {
					}
				};

				try {
					beamManager.setBeam(null, beamImpl, null, getActivity());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		// Clears the tap guard set by actions that left the screen.
		ManagerUtils.resetTapGuard();
	}

	/**
	 * Empties the adapter's selection, then browseDirectory reloads the current directory, leaves
	 * selection mode and refreshes the buttons.
	 */
	public final void clearSelectionAndReload() {
		FileOperations dataSource = this.dataSource;
		ManagedFile currentDirectory = this.currentDirectory;
		fileAdapter.clearSelection();
		browseDirectory(this.currentDirectory);
	}

	@Override
	public final void browseDirectory(ManagedFile file) {
		ThumbnailCache.clear();
		if (fileAccessor != null) {
			FileSortOption fileAccessor = (FileSortOption) this.fileAccessor;
			fileAccessor.showHiddenFiles = AppPreferences.getInstance(getActivity())
					.isShowHiddenFiles();
			fileAccessor.filterMode = fileFilter;
		}
		resetSelection();
		super.browseDirectory(file);
		updatePathText();
		// save init dir path
		if (isLocalStorage()) {
			ActivityHelper.get().setInitDirPath(getActivity(), file.getPath());
		}
	}

	/**
	 * First sets up the header for selection mode or normal mode, then chooses the action buttons
	 * from the directory kind and the selection, hides the overlay and refreshes the menu bar. A
	 * null currentDirectory counts as writable.
	 */
	public void refreshActionButtons() {
		boolean writable = true;
		if (currentDirectory != null) {
			writable = currentDirectory.canWrite();
		}

		if (fileAdapter.selectionEnabled) {
			selectButton.setVisibility(View.GONE);

			selectionCountView.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.VISIBLE);
			selectAllButton.setContentDescription(getString(R.string.select_item));
			int selectedCount = fileAdapter.getSelectedPositions().size();

			// the counter shows at most three digits
			if (selectedCount > 999) {
				selectedCount = 999;
			}

			selectionCountView.setText(String.format("%d", selectedCount));
			actionMenuBar.setExtMenuVisible(false);
			newFolderButton.setVisibility(View.GONE);
			sortByButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);

			detailsButton.setVisibility(View.GONE);
			smallIconsButton.setVisibility(View.GONE);
			largeIconsButton.setVisibility(View.GONE);

		} else {
			actionMenuBar.setExtMenuVisible(true);
			selectButton.setVisibility(View.VISIBLE);

			selectionCountView.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			newFolderButton.setVisibility(View.VISIBLE);
			if (writable) {
				newFolderButton.setVisibility(View.VISIBLE);
			} else {
				newFolderButton.setVisibility(View.GONE);

			}
			sortByButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);

			// Details mode offers large icons on tablets and small icons on phones; both icon
			// modes offer only the details button.
			if (fileAdapter.viewMode == 0) {
				if (isTablet) {
					largeIconsButton.setVisibility(View.VISIBLE);
					smallIconsButton.setVisibility(View.GONE);
				} else {
					largeIconsButton.setVisibility(View.GONE);
					smallIconsButton.setVisibility(View.VISIBLE);
				}

				detailsButton.setVisibility(View.GONE);
			} else if (fileAdapter.viewMode == 2) {
				detailsButton.setVisibility(View.VISIBLE);
				smallIconsButton.setVisibility(View.GONE);
				largeIconsButton.setVisibility(View.GONE);
			} else if (fileAdapter.viewMode == 1) {
				detailsButton.setVisibility(View.VISIBLE);
				smallIconsButton.setVisibility(View.GONE);
				largeIconsButton.setVisibility(View.GONE);
			}
		}

		ArrayList<Integer> items = fileAdapter.getSelectedPositions();
		int selectionCount = items.size();

		// The multi-root listing overrides everything set above, leaving refresh as the only
		// visible action.
		if (currentDirectory instanceof LocalMultiRoot) {
			selectButton.setVisibility(View.GONE);
			selectionCountView.setVisibility(View.GONE);
			newFolderButton.setVisibility(View.GONE);
			sortByButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			detailsButton.setVisibility(View.GONE);
			smallIconsButton.setVisibility(View.GONE);
			largeIconsButton.setVisibility(View.GONE);

			renameButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
			moveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			uploadButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		} else if (selectionCount == 0) {
			renameButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
			moveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			uploadButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			selectAllButton.setSelected(false);

		} else {

			// The selection counts as full when it covers every row but one: with 10 rows, 9
			// selected marks select-all as selected.
			if ((fileAdapter.getCount() - 1) == (fileAdapter.getSelectedPositions().size())) {
				selectAllButton.setSelected(true);
				selectAllButton.setContentDescription(getActivity().getString(
						R.string.unselect_all_items));
			} else {
				selectAllButton.setSelected(false);
				selectAllButton.setContentDescription(getActivity().getString(
						R.string.select_item));
			}
			searchButton.setVisibility(View.GONE);

			renameButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);

			// A single pass finds whether every selected item is compressible and whether the data
			// source can delete every one.
			boolean singleSelection = selectionCount == 1;
			boolean compressible = true;
			boolean deletable = true;
			for (int i = 0; i < selectionCount; ++i) {
				FileItem fileItem = (FileItem) adapter.getItem(items.get(i));

				compressible = compressible && fileItem.file.isCompressible();

				deletable = dataSource.isDeletable(fileItem.file) && deletable;
			}

			// Rename needs exactly one item and a writable directory; moving needs a writable
			// directory, while copying is always offered.
			if (singleSelection && writable) {
				renameButton.setVisibility(View.VISIBLE);
			} else {
				renameButton.setVisibility(View.GONE);
			}

			copyButton.setVisibility(View.VISIBLE);

			if (writable) {
				moveButton.setVisibility(View.VISIBLE);
			} else {
				moveButton.setVisibility(View.GONE);
			}

			// Share is hidden only when the directory is not writable and at least one item is not
			// compressible.
			if (!writable && !compressible) {
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.VISIBLE);
			}

			// Delete is offered only when every selected item is deletable.
			if (deletable) {
				deleteButton.setVisibility(View.VISIBLE);
				uploadButton.setVisibility(View.VISIBLE);
				uploadButton.setVisibility(View.GONE);

			} else {
				deleteButton.setVisibility(View.GONE);
				uploadButton.setVisibility(View.GONE);
			}
		}

		overlayView.setVisibility(View.GONE);

		actionMenuBar.refresh();
	}

	/**
	 * Collects the selected rows in selection order and runs a DeleteTask on the thread pool;
	 * results come back through this fragment's DeleteCallback methods. Nothing happens while the
	 * fragment is detached.
	 */
	protected void startArchiveTask() {
		if (isAdded()) {
			ArrayList<Integer> items = fileAdapter.getSelectedPositions();

			FileItem[] fileItems = new FileItem[items.size()];
			for (int i = 0; i < items.size(); ++i) {
				fileItems[i] = (FileItem) fileAdapter.getItem(items.get(i));
			}

			DeleteTask deleteTask = new DeleteTask(getActivity(), this, dataSource);
			deleteTask.setCallback(this);
			deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileItems);
		}
	}

}
