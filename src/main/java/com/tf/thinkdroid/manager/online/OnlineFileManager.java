/*
 * Adapts OnlineClient to FileOperations. Listing, deleting, making folders and renaming call the
 * client on the caller's thread and wrap an IOException in a FileException with code 0. The
 * background work runs on AsyncTask's thread pool and reports back on the UI thread. Files handed
 * in are cast to OnlineFile, so only this storage's files may be passed.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.manager.Callback;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.local.FileOpener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The files of one online service, through its OnlineClient. Opening downloads the file into the
 * cache and opens the copy as a local file; download, upload and delete run in the background,
 * and the listeners of OnlineManager are told of the files that changed.
 */
public class OnlineFileManager implements FileOperations {

	private final OnlineClient client;

	OnlineFileManager(OnlineService service) {
		this.client = new OnlineClient(service);
	}

	@Override
	public ArrayList listChildren(ManagedFile currentDirectory) throws FileException {
		try {
			// Makes a network request on the calling thread.
			return client.list((OnlineFile) currentDirectory);
		} catch (IOException e) {
			throw new FileException(e, 0);
		}
	}

	@Override
	public void openFile(final Activity activity, final ManagedFile file) throws FileException {
		if (file.isDirectory()) {
			return;
		}
		new AsyncTask<Void, Void, LocalFile>() {
			@Override
			protected LocalFile doInBackground(Void... params) {
				// Copies go to an "online" folder in the app cache, named after the file, so
				// opening a file of the same name overwrites the earlier copy.
				File dir = new File(activity.getCacheDir(), "online");
				dir.mkdirs();
				LocalFile target = new LocalFile(new File(dir, file.getName()).getPath());
				try {
					client.download((OnlineFile) file, target);
					return target;
				} catch (IOException e) {
					// A partial copy is removed, and null tells onPostExecute to show the download
					// error.
					target.delete();
					return null;
				}
			}

			@Override
			protected void onPostExecute(LocalFile result) {
				if (result == null) {
					Toast.makeText(activity, R.string.fm_error_download_files, Toast.LENGTH_SHORT).show();
				} else {
					FileOpener.openFile(activity, result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Copies the online files into the local folder. */
	public void download(final Activity activity, final ManagedFile[] files, final File directory) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				directory.mkdirs();
				try {
					// Folders are skipped. The first failing download stops the loop, so later
					// files are not fetched, while those already finished stay on disk.
					for (ManagedFile file : files) {
						if (!file.isDirectory()) {
							client.download((OnlineFile) file, new File(directory, file.getName()));
						}
					}
					return true;
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (!success) {
					Toast.makeText(activity, R.string.fm_error_download_files, Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Copies the local files into the online folder. */
	public void upload(final Activity activity, final String[] filePaths, final ManagedFile directory) {
		new AsyncTask<Void, Void, ArrayList<ManagedFile>>() {
			@Override
			protected ArrayList<ManagedFile> doInBackground(Void... params) {
				ArrayList<ManagedFile> uploaded = new ArrayList<ManagedFile>();
				for (String path : filePaths) {
					File source = new File(path);
					// Each file is tried on its own: a failure is logged and left out of the list,
					// and later files still go up.
					try {
						client.upload(source, (OnlineFile) directory);
						// The new entry is built locally from the source's length and time rather
						// than read back from the server.
						uploaded.add(new OnlineFile(((OnlineFile) directory).child(source.getName()), false,
								source.length(), source.lastModified()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return uploaded;
			}

			@Override
			protected void onPostExecute(ArrayList<ManagedFile> uploaded) {
				// Fewer uploaded than asked means at least one failed. Listeners are still told of
				// the ones that went up, even when the list is empty.
				if (uploaded.size() < filePaths.length) {
					Toast.makeText(activity, R.string.upload_aborted, Toast.LENGTH_SHORT).show();
				}
				OnlineManager.filesChanged(uploaded);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void deleteFile(ManagedFile file) throws FileException {
		try {
			client.delete((OnlineFile) file);
		} catch (IOException e) {
			throw new FileException(e, 0);
		}
	}

	@Override
	public void createDirectory(ManagedFile currentDirectory, String title) throws FileException {
		try {
			client.mkdir((OnlineFile) currentDirectory, title);
		} catch (IOException e) {
			throw new FileException(e, 0);
		}
	}

	@Override
	public void renameFile(ManagedFile file, String title, Callback callback) throws FileException {
		// Renaming through this entry point always fails with code 0; copyFile carries the rename.
		throw new FileException(0);
	}

	@Override
	public void moveFile(ManagedFile file, String destPath) throws FileException {
		throw new FileException(0);
	}

	/** Renames the file in its folder, as the rename task asks of every file manager. */
	@Override
	public void copyFile(ManagedFile file, String newFileName) throws FileException {
		try {
			client.rename((OnlineFile) file, newFileName);
		} catch (IOException e) {
			throw new FileException(e, 0);
		}
	}

	/** Deletes the selected files in the background. */
	@Override
	public void setSelectedFiles(final ArrayList files) throws FileException {
		new AsyncTask<Void, Void, ArrayList<ManagedFile>>() {
			@Override
			protected ArrayList<ManagedFile> doInBackground(Void... params) {
				ArrayList<ManagedFile> deleted = new ArrayList<ManagedFile>();
				for (Object o : files) {
					try {
						// Each deletion has its own try, so one failure does not stop the rest,
						// and listeners get only the files that were deleted.
						deleteFile((ManagedFile) o);
						deleted.add((ManagedFile) o);
					} catch (FileException e) {
						e.printStackTrace();
					}
				}
				return deleted;
			}

			@Override
			protected void onPostExecute(ArrayList<ManagedFile> deleted) {
				OnlineManager.filesChanged(deleted);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public boolean isSelected(ManagedFile file) {
		// Every file counts as selected and every folder as not, whatever has been chosen.
		return !file.isDirectory();
	}

	@Override
	public boolean isDeletable(ManagedFile file) {
		return true;
	}

	@Override
	public int getFileType(ManagedFile file) {
		// Each file counts as one unit, for example in a progress total.
		return 1;
	}

	/** The root of the online storage. */
	@Override
	public ManagedFile getCurrentDirectory() {
		return new OnlineFile("/", true, -1L, 0L);
	}
}
