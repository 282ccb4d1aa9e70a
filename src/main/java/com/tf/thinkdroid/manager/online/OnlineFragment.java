/*
 * Shows the files of the session's current online service by reusing the LocalFragment browser,
 * with that service's file manager as dataSource. onCreate reads the tag and sync flag from the
 * arguments and calls updateService. onActivityCreated then calls refresh, which stores the tag,
 * sets the action bar and path header, and lists the directory again when the service changed.
 * resetFileList either re-roots at a new file manager or reloads, and for an initial sync it runs
 * a ServiceLoadTask; the header is hidden later in onListRefreshed. Buttons start chooser
 * activities whose results come back to onActivityResult under request codes 112, 117, 118 and
 * 124.
 */
package com.tf.thinkdroid.manager.online;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.activity.ChooseEmailActivity;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;
import com.tf.thinkdroid.manager.local.FileChooserActivity;
import com.tf.thinkdroid.manager.local.LocalFragment;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;

import java.io.File;
import java.util.ArrayList;

public class OnlineFragment extends LocalFragment implements OnlineListener, OnlineCallbacks {
	/**
	 * Set when resetFileList starts a background sync. onListRefreshed hides the header and clears
	 * the flag, so only the first list refresh after that sync hides it.
	 */
	private boolean pendingHide = false;
	/**
	 * The service whose files are shown. It is null until the first updateService call, which
	 * onCreate makes.
	 */
	private OnlineService service;
	/** The file manager the list was last built from. */
	private FileOperations listedSource;

	/**
	 * Updates service. If OK, returns true. Nothing needed to do, returns
	 * false.
	 */
	private boolean updateService(String tag, boolean bInitSync) {
		// Rebuilds when there is no service yet, no data source, or the shown service's tag
		// differs from the one asked for. The null checks short-circuit before getTag is called.
		// The new service is always the session's current one, not a lookup by tag.
		if (service == null || this.dataSource == null
				|| !service.getTag().equals(tag)) {
			service = OnlineManager.getSession().getCurrentService();

			this.dataSource = service.getFileManager();

			String tag2 = service.getTag();
			if (!tag2.equals(tag)) {
				// When the requested tag differs from the current service's tag, the arguments are
				// rewritten to match. For example, a request for "a" while the current service is
				// "b" stores "b", so a later read of the arguments names the service actually
				// shown.
				getArguments().putString("onlineTag", tag2);
			}

			// Called only after dataSource is replaced, because resetFileList compares it with
			// listedSource.
			resetFileList(bInitSync);

			return true;
		}
		return false;
	}

	/**
	 * Refresh for the tag
	 */
	private void refresh(String tag, boolean bInitSync) {
		// True only when the service was replaced. That decides below whether the selection is
		// cleared and the directory browsed again.
		boolean isServiceChanged = updateService(tag, bInitSync);

		AppPreferences sscUtil = AppPreferences.getInstance(getActivity());
		// The tag of the service shown is stored as the last one, and OnlineActivity.onCreate reads
		// it on its next launch.
		sscUtil.setLastCloudTag(service.getTag());

		if (service.getName() != null) {
			final ActionBar actionBar = getActivity().getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME,
						ActionBar.DISPLAY_SHOW_HOME);
				actionBar.setIcon(service.getIcon());
				actionBar.setTitle(service.getTitle());
			}
		}

		// The path header is shown only for services that report showsLocation. Its text is the
		// service title (see updatePathText).
		if (service.showsLocation()) {
			pathText.setVisibility(View.VISIBLE);
			updatePathText();
		} else {
			pathText.setVisibility(View.GONE);
		}

		// For the same service, the list and selection are left as they are.
		if (isServiceChanged) {
			fileAdapter.clearSelection();
			browseDirectory(currentDirectory);
		}
	}

	private void resetFileList(boolean bInitSync) {
		// This is an identity comparison of file manager objects, not a comparison of tags.
		if (listedSource != dataSource) {
			// Another service's file manager: its files are listed from its root.
			listedSource = dataSource;
			rootFile = dataSource.getCurrentDirectory();
			// The directory is moved to the new root only when one is already set; a null
			// currentDirectory stays null.
			if (currentDirectory != null) {
				currentDirectory = rootFile;
			}
		} else if (!bInitSync && currentDirectory != null) {
			// The same service: the folder shown is listed again from the server.
			clearSelectionAndReload();
		}
		if (bInitSync) {
			// Synced from the server first; the list is loaded again and the header hidden when
			// the load is done (onListRefreshed).
			pendingHide = true;
			// The task reports back to this fragment as its listener. It runs on the thread-pool
			// executor rather than AsyncTask's default serial executor.
			ServiceLoadTask task = new ServiceLoadTask(getActivity(), getFragmentManager());
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service);
		}
	}

	/**
	 * Gets the selected files or facades from list view
	 * 
	 * @return all the selected files or facades
	 */
	private ManagedFile[] getSelectedFiles() {

		/* Gets the selected files from list view, and sets values */
		ArrayList<Integer> arrSelectedFiles = fileAdapter.getSelectedPositions();
		// Positions are mapped to FileItems through the adapter, in the order getSelectedPositions
		// gives them. No selection gives a zero-length array.
		ManagedFile[] selectedFiles =
				new ManagedFile[arrSelectedFiles.size()];
		for (int i = 0; i < arrSelectedFiles.size(); i++) {
			selectedFiles[i] = ((FileItem) fileAdapter
					.getItem(arrSelectedFiles.get(i))).file;
		}
		return selectedFiles;
	}

	@Override
	protected final ManagedFile resolveFile(ManagedFile file) {
		return file;
	}

	@Override
	public final void onFilesChanged(ArrayList<ManagedFile> affectedFiles) {
		super.onFilesChanged(affectedFiles);
	}

	/**
	 * Closes the hosting activity on any online-state change, whether going online or offline, but
	 * only when that host is an OnlineActivity. The isAdded check skips a fragment that is no
	 * longer attached.
	 */
	@Override
	public final void onOnlineStateChanged(boolean online) {
		if (this.isAdded()) {
			Activity activity = this.getActivity();
			if (activity != null && activity instanceof OnlineActivity) {
				activity.finish();
			}
		}

	}

	@Override
	public final Intent createChooseDirectoryIntent(int mode) {
		Intent initIntent = super.createChooseDirectoryIntent(mode);
		// Adds the shown service's tag, under onlineTag, to the intent built by the superclass.
		initIntent.putExtra("onlineTag", service.getTag());
		return initIntent;
	}

	@Override
	protected final void scanFiles(ArrayList files) {
	}

	@Override
	public final void onListRefreshed() {
		super.onListRefreshed();

		if(this.pendingHide) {
			headerView.setVisibility(View.GONE);
			this.pendingHide = false;
		}
	}
	
	@Override
	protected final FileOperations createDataSource() {

		// Called from onCreate before service is set: the service shown is the session's current one.
		return OnlineManager.getSession().getCurrentService().getFileManager();
	}
	
	@Override
	protected final ManagedFile getRootFile() {
		return rootFile;
	}
	
	@Override
	protected final void updatePathText() {
		String onlineTag = service.getTitle();
		if (pathText != null) {
			pathText.setText(onlineTag);
		}
	}
	
	@Override
	protected final boolean isLocalStorage() {
		return false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Passes the shown service's own tag, so updateService rebuilds only if dataSource is
		// missing. Either way, refresh then stores the tag and sets the action bar and path
		// header.
		refresh(service.getTag(), true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results, and results that arrive after the fragment has left its activity, are
		// dropped before data is read.
		if (resultCode == Activity.RESULT_CANCELED
				|| this.getActivity() == null || !this.isAdded()) {
			return;
		}

		switch (requestCode) {
			// Result from SelectOnlineActivity, carrying the tag and sync flag set by its
			// returnResult.
			case 112: {
				if (resultCode == Activity.RESULT_OK) {
					String tag = data.getStringExtra("onlineTag");
					boolean bInitSync = data.getBooleanExtra(
							"onlineSyncInBackground", false);
					refresh(tag, bInitSync);
				}
				break;

			}
			// This result comes from ChooseEmailActivity and carries a list of addresses and a message
			// for the selected files.
			case 118: {
				if (resultCode == Activity.RESULT_OK && data != null) {
					ArrayList<Integer> selectedFileIndices = fileAdapter.getSelectedPositions();
					ArrayList<ManagedFile> sendFileInfoList = new ArrayList<ManagedFile>();
					for (int i = 0; i < selectedFileIndices.size(); i++) {
						ManagedFile fileInfo = ((FileItem) fileAdapter.getItem(selectedFileIndices.get(i)))
								.file;
						sendFileInfoList.add(fileInfo);
					}

					ArrayList<String> destEmailList = data
							.getStringArrayListExtra("email_string_array_list");
					String emailMessage = data
							.getStringExtra("return_email_massage");

					getActivity();
				}
				break;
			}
			// Download target chosen in ChooseDirectoryActivity. The selection is read now, at
			// result time, so it must still be the one that existed when download was tapped.
			case 117: {
				if (resultCode == Activity.RESULT_OK) {
					ManagedFile[] selectedFiles = getSelectedFiles();
					String localPath = data
							.getStringExtra("selected_dir");
					File localFile = new File(localPath);
					service.getFileManager().download(getActivity(), selectedFiles, localFile);
				}
				break;
			}
			// Files picked in FileChooserActivity are uploaded into the directory currently shown.
			// A result without filePaths is ignored.
			case 124: {
				if (resultCode == Activity.RESULT_OK) {
					String[] localFiles = data.getStringArrayExtra("filePaths");
					if (localFiles == null) {
						break;
					}
					service.getFileManager().upload(getActivity(), localFiles, currentDirectory);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// With the same dataSource, resetFileList(false) reloads the shown folder (when one is
		// set) and starts no sync.
		if (view == refreshButton) {
			FileActionMenuBar.closeExtMenu();

			resetFileList(false);
			actionMenuBar.onActionClicked(view);

		} else if (view == uploadButton) {
			FileActionMenuBar.closeExtMenu();

			/* Opens FileChooserActivity */
			Intent intent = new Intent(getActivity(), FileChooserActivity.class);
			intent.putExtra("initFileType", 0);
			startActivityForResult(intent, 124);

			actionMenuBar.onActionClicked(view);
		} else if (view == downloadButton) {
			FileActionMenuBar.closeExtMenu();

			/* Opens ChooseDirectoryActivity */
			AppPreferences sscUtil = AppPreferences.getInstance(getActivity());
			String downloadMethod = sscUtil.getDownloadDirOption();

			// With "ask", a directory chooser opens and its result comes back under 117. With
			// "specified", files download at once into the stored directory. Any other value only
			// closes the menu.
			if (downloadMethod.equals("ask")) {
				Intent intent = new Intent(getActivity(),
						ChooseDirectoryActivity.class);
				intent.putExtra("title", R.string.cloud_select_download_dir);
				startActivityForResult(intent, 117);

			} else if (downloadMethod.equals("specified")) {
				String specifiedDir = AppPreferences.getInstance(getActivity()).getDownloadDir();
				File localFile = new File(specifiedDir);
				service.getFileManager().download(getActivity(), getSelectedFiles(), localFile);
			}

			actionMenuBar.onActionClicked(view);
		} else if (view == shareButton) {
			FileActionMenuBar.closeExtMenu();

			/* Opens ShareActivity */
			startActivityForResult(new Intent(getActivity(), ChooseEmailActivity.class), 118);

			actionMenuBar.onActionClicked(view);
		} else if (view == switchServiceButton) {
			FileActionMenuBar.closeExtMenu();

			/* Opens SelectOnlineActivity as a service list dialog */
			Intent intent = new Intent(getActivity(), SelectOnlineActivity.class);
			intent.putExtra("mode", 2);
			// Mode 2 is SelectOnlineActivity.M_I_MODE_AUTOLOGIN, the dialog list. The tag picked
			// there comes back under 112.
			startActivityForResult(intent, 112);

			actionMenuBar.onActionClicked(view);
		} else if (view == deleteButton) {
			FileActionMenuBar.closeExtMenu();

			// The selection is copied into a list and passed to dataSource.setSelectedFiles. A
			// FileException is only printed, and the menu bar is still notified.
			ArrayList<ManagedFile> arrSelectedFiles = new ArrayList<ManagedFile>();
			ManagedFile[] selectedFiles = getSelectedFiles();
			for (ManagedFile selectedFile : selectedFiles) {
				arrSelectedFiles.add(selectedFile);
			}

			try {/* Deletes the selected files */
				dataSource.setSelectedFiles(arrSelectedFiles);
			} catch (FileException e) {
				e.printStackTrace();
			}

			actionMenuBar.onActionClicked(view);
		} else if (view == openButton) {
			FileActionMenuBar.closeExtMenu();

			int fileCount = getSelectedFiles().length;
			if (fileCount == 1) {
				ManagedFile facadeFile = getSelectedFiles()[0];
			}

			actionMenuBar.onActionClicked(view);

		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = this.getArguments();
		final String onlineTag = args.getString("onlineTag");
		final boolean bInitSync = args.getBoolean("onlineSyncInBackground");

		// A retained fragment survives activity recreation, so this onCreate runs once per
		// fragment instance and the host finds it again by container id.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		// Attach and register here are paired with detach and clear in onDestroy.
		OnlineManager.attach(this.getActivity());
		OnlineManager.register(this);

		// service is always still null here, so this call always rebuilds. It swaps dataSource for
		// the current service's file manager and, when bInitSync is true, starts the first sync.
		updateService(onlineTag, bInitSync);

		fileAdapter.setSingleSelectMode(1);
	}

	@Override
	public void onCreateOptionsMenu(
			Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The refresh menu is inflated only for services that offer it. Its item is handled in
		// onOptionsItemSelected.
		if (service.hasRefreshMenu()) {
			inflater.inflate(R.menu.local_main, menu);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Because the instance is retained, this runs when the fragment is really destroyed, not
		// on each activity recreation.
		OnlineManager.detach();
		OnlineManager.clear();
	}

	/**
	 * Handles item selections
	 */
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		super.onItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = ManagerUiHelper.handleMenuItem(getActivity(), item);

		// Runs a sync without setting pendingHide, so the header is left as it is. The result from
		// handleMenuItem is replaced with true.
		if (item.getItemId() == R.id.menu_refresh) {
			ServiceLoadTask task = new ServiceLoadTask(getActivity(), getFragmentManager());
			task.setListener(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service);
			result = true;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		OnlineSession session = OnlineManager.getSession();
		// A session whose service list is null closes the fragment, but only inside
		// OnlineActivity.
		if (session.getServices() == null
				&& getActivity() instanceof OnlineActivity) {
			this.close();
		}
	}

	@Override
	public final void refreshActionButtons() {
		super.refreshActionButtons();

		ArrayList<Integer> arrSelectedFiles = fileAdapter.getSelectedPositions();
		final int selectedCount = arrSelectedFiles.size();
		// Share and download are first set from the service's capabilities and then overwritten by
		// the per-file loop, so their final visibility comes from the loop. For example, a service
		// that supports email but has one selected file that is not emailable ends with share
		// hidden.
		if (selectedCount > 0) {
			// EMAIL
			if (service.supportsEmail()) {
				shareButton.setVisibility(View.VISIBLE);
			} else {
				shareButton.setVisibility(View.GONE);
			}

			// EXPORT
			if (service.supportsDownload()) {
				downloadButton.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setVisibility(View.GONE);
			}

			// DELETE
			deleteButton.setVisibility(View.VISIBLE);

			// OPEN
			openButton.setVisibility(View.GONE);

			// RENAME
			renameButton.setVisibility(View.VISIBLE);

			// every selected file must allow the action
			boolean bDownloadable = true;
			boolean bEmailable = true;
			for (int i = 0; i < selectedCount; i++) {
				final int selectedIndex = arrSelectedFiles.get(i);
				final FileItem item = (FileItem) adapter
						.getItem(selectedIndex);
				if (!service.isDownloadable(item.file)) {
					bDownloadable = false;
				}
				if (!service.isEmailable(item.file)) {
					bEmailable = false;
				}
			}

			if (bDownloadable) {
				downloadButton.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setVisibility(View.GONE);
			}

			if (bEmailable) {
				shareButton.setVisibility(View.VISIBLE);
			} else {
				shareButton.setVisibility(View.GONE);
			}
		} else {
			shareButton.setVisibility(View.GONE);
			uploadButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
		}
		// Copy and move are always hidden and switch-service is always shown, whatever the
		// selection.
		copyButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		switchServiceButton.setVisibility(View.VISIBLE);

		actionMenuBar.refresh();
	}

	@Override
	protected final void openSelectedFile() {
		try {
			int fileCount = getSelectedFiles().length;
			// A file is opened only when exactly one is selected. A FileException is printed, not
			// rethrown.
			if (fileCount == 1) {
				dataSource.openFile(getActivity(), getSelectedFiles()[0]);
			}
		} catch (FileException e) {
			e.printStackTrace();
		}
	}

}
