package com.tf.thinkdroid.manager.local;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.tf.thinkdroid.common.widget.TwListViewWrapper;
import com.tf.thinkdroid.manager.DefaultFileEntry;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.Refreshable;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.FileAcceptor;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.local.task.FileListCallback;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.util.FileSorter;
import com.tf.thinkdroid.manager.util.FileTypeUtil;

import java.util.ArrayList;

/**
 * Base of the screens that browse folders: lists a folder's files in a background task through a
 * data source, under a first row that leads to the parent folder, and goes into a folder when its
 * row is tapped and back out on Back.
 */
public abstract class FileBrowseFragment extends Fragment implements FileListCallback, Refreshable,
		AdapterView.OnItemClickListener {

	/** The folder shown; null until the first browse. */
	protected ManagedFile currentDirectory;
	protected FileOperations dataSource;
	protected FileAcceptor fileAccessor;
	protected ArrayAdapter adapter;
	protected TwListViewWrapper browseView;
	/** The order of the rows, as FileSorter numbers it. */
	protected int sortMode;
	/** The top folder of the data source. */
	protected ManagedFile rootFile;
	private FileListTask listTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		adapter = createAdapter();
		dataSource = createDataSource();
		fileAccessor = createFileAccessor();
		rootFile = dataSource.getCurrentDirectory();
		super.onCreate(savedInstanceState);
	}

	protected ManagedFile getRootFile() {
		return rootFile;
	}

	protected abstract ArrayAdapter createAdapter();

	protected FileOperations createDataSource() {
		return new LocalFileManager(getActivity());
	}

	protected FileAcceptor createFileAccessor() {
		return null;
	}

	/** The list the files are shown in; taps on its rows come to onItemClick. */
	protected TwListViewWrapper createBrowseView() {
		TwListViewWrapper view = new TwListViewWrapper(getActivity(), null);
		view.setOnItemClickListener(this);
		view.setAdapter(adapter);
		return view;
	}

	/** Shows the folder: its files are listed in the background and come back to onResult. */
	public void browseDirectory(ManagedFile file) {
		if (file == null) {
			return;
		}
		currentDirectory = file;
		if (listTask != null) {
			listTask.cancel(true);
		}
		listTask = new FileListTask(getActivity(), dataSource);
		listTask.setFilter(fileAccessor);
		listTask.setListener(this);
		listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ManagedFile[] { file });
	}

	/** The folder above the one shown: the list of storages above a storage, null above that. */
	protected ManagedFile getParentDirectory() {
		if (currentDirectory == null || currentDirectory instanceof LocalMultiRoot) {
			return null;
		}
		ManagedFile root = StorageRoots.getRoot(getActivity());
		if (root instanceof LocalMultiRoot) {
			for (java.io.File f : ((LocalMultiRoot) root).listFiles()) {
				if (f.getPath().equals(currentDirectory.getPath())) {
					return root;
				}
			}
		}
		return currentDirectory.getParentDirectory();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResult(ArrayList result) {
		if (!isAdded() || result == null) {
			return;
		}
		adapter.setNotifyOnChange(false);
		adapter.clear();
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		for (Object o : result) {
			ManagedFile file = (ManagedFile) o;
			FileItem item = new FileItem();
			item.file = file;
			item.title = file.getName();
			item.size = file.getSize();
			item.modifiedTime = file.getLastModified();
			item.iconRes = file.isDirectory() ? FileTypeUtil.getFolderIconRes(file instanceof VirtualLocalRootFile)
					: FileTypeUtil.getIconRes(file.getName());
			items.add(item);
		}
		java.util.Collections.sort(items, FileSorter.getComparator(sortMode));
		ManagedFile parent = getParentDirectory();
		if (parent != null) {
			DefaultFileEntry up = new DefaultFileEntry();
			up.file = parent;
			up.title = "..";
			up.iconRes = FileTypeUtil.getFolderIconRes(false);
			adapter.add(up);
		}
		for (FileItem item : items) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FileItem item = (FileItem) adapter.getItem(position);
		if (item != null && item.file.isDirectory()) {
			browseDirectory(item.file);
		}
	}

	/** Back goes up one folder and is used up; at the top it is left to the screen. */
	@Override
	public boolean needsRefresh() {
		ManagedFile parent = getParentDirectory();
		if (parent != null) {
			browseDirectory(parent);
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listTask != null) {
			listTask.cancel(true);
		}
	}
}
