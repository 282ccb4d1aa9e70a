package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.Callback;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.util.FileActions;
import com.seltatec.io.IoUtils;

import lombok.SneakyThrows;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * External storage management functions 
 * 
 */
public final class LocalFileManager implements FileOperations {
	/** to check whether the cancel() is called or not */
	private volatile boolean cancelled = false;
	
	/** whether the last copy in renameFile was stopped by cancel() */
	private boolean copyCancelled = false;
	
	/** to notify the progress status */
	private Callback listener;
	
	/** context of an activity for scanning media files */
	Activity activity;
	
	/**
	 * The activity is used for media scanning, toasts, intents and the content resolver.
	 */
	public LocalFileManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Counts the directory itself plus every file and subdirectory below it. A null file counts 0,
	 * and an unlistable directory counts 1. Example: a folder with two files and one empty
	 * subfolder gives 1 + 2 + 1 = 4.
	 */
	private int countFiles(File file) {
		int count = 0;
		if (file != null) {
			File[] files = file.listFiles();
			if (files == null) {
				count= 1;
			} else {
				count = 1;
				for (File f: files) {
					if (f.isDirectory()) {
						count += countFiles(f);
					} else {
						// just a file
						count++;
					}
				}	
			}
		}		
		return count;
	}
	
	/**
	 * delete a file or a directory using recursive algorithm
	 * @param f target to delete
	 * @param context activity to notify media scanner
	 */
	@SneakyThrows
	public static void deleteRecursively(File f, Context context) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			for (int i = 0; children != null && i < children.length; ++i) {
				deleteRecursively(children[i], context);
			}
		}
		// Children are deleted first because a non-empty directory cannot be deleted. On failure,
		// the entries already removed stay gone. @SneakyThrows lets the checked Exception escape
		// undeclared, so callers catch Exception.
		if (f.delete()) {	
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\n").append("FileName : " + f.getName() + "\n")
					.append("FilePath : " + f.getAbsolutePath() + "\n")
					.append("FileCanWrite : " + f.canWrite() + "\n")
					.append("FileCanRead : " + f.canRead() + "\n")
					.append("FileIsHidden : " + f.isHidden() + "\n");
			throw new Exception("delete failed" + buffer);
		}
		// The media index is updated only after the delete succeeds.
		if (context != null) {
			MediaScanHelper.deleteFile(context, f);
		}
	}
	
	/**
	 * A source directory becomes a new, uniquely named subfolder of dstDir. onDone fires once per
	 * directory and once per file, which matches the total that countFiles reports.
	 */
	private void copyFileTree(File src, File dstDir) throws IOException {
		if (cancelled) {
			return;
		}
		
		if (src.isDirectory()) {
			if (!dstDir.exists()) {
				// mkdir creates one level only, so the parent of dstDir must already exist.
				dstDir.mkdir();
				MediaScanHelper.scanFile(activity, dstDir);
			}
			File dst = StorageUtil.getUniqueFile(dstDir, src.getName());
			if (!dst.exists()) {
				dst.mkdir();
				MediaScanHelper.scanFile(activity, dst);
			}
			if (listener != null)
				listener.onDone();
			String[] srcChildList = src.list();
			if (srcChildList != null)
				for (int i = 0, count = srcChildList.length; i < count && !cancelled; ++i) {
					File child = new File(src, srcChildList[i]);
					copyFileTree(child, dst);
				}
		} else {
			
			// Files get a valid, unique name, so an existing file is never overwritten.
			File dstFile = StorageUtil.getUniqueFile(dstDir, StorageUtil.toValidFileName(src.getName()));
			boolean copied = copyFileData(src, dstFile);
			// A copy cut short by cancel is left on disk but not scanned.
			if (copied) {
				MediaScanHelper.scanFile(activity, dstFile);
			}
			if (listener != null)
				listener.onDone();
		}
	}
	
	private boolean copyFileData(File src, File dst) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);

			byte[] buf = new byte[40960];

			int n;
			// The flag is checked before each read, so a cancel takes effect within one 40960-byte
			// chunk.
			while (!cancelled && (n = fis.read(buf)) >= 0) {
				fos.write(buf, 0, n);
			}
			if (!cancelled) {
				success = true;
			}
		} catch (FileNotFoundException e) {
			if (BuildFlags.isDebug()) {
				e.printStackTrace();
			}

			// Wrapped so that getCause() in renameFile yields the FileNotFoundException. A
			// rethrown plain IOException may have no cause.
			throw new IOException(e);
		} catch (IOException e) {
			if (BuildFlags.isDebug()) {
				e.printStackTrace();
			}

			throw e;
		} finally {
			IoUtils.closeQuietly((Closeable) fis);
			IoUtils.closeQuietly(fos);
		}
		return success;
	}
	
	/**
	 * Returns the root of the local storages.
	 */
	@Override
	public final ManagedFile getCurrentDirectory() {
		return StorageRoots.getRoot(activity);
	}
	
	/**
	 * Tries to open the requested file.
	 */
	@Override
	public final void openFile(Activity context, ManagedFile file) throws FileException {
		// Directories are ignored without error.
		if (file.isDirectory()) {
			// can't open a directory
		} else {
			boolean success = FileOpener.openFile(context, (LocalFile) file);
			if (!success) {
				// The toast is shown before the exception reaches the caller.
				Toast.makeText(activity, 
						activity.getString(R.string.cant_open_file, file.getName()), 
						Toast.LENGTH_SHORT).show();
				throw new FileException(0);
			}
		}
		
	}
	
	/**
	 * Creates a directory in the given location.
	 */
	@Override
	public final void createDirectory(ManagedFile directory, String name) throws FileException {
		File f = new File(directory.getPath(), name);
		// Fails if the entry already exists or the parent is missing.
		boolean success = f.mkdir();
		if (success) {
			MediaScanHelper.scanFile(activity, f);
		} else {
			throw new FileException(0);
		}
	}
	
	/**
	 * Copies the file or folder tree into the given directory.
	 */
	@Override
	public final void renameFile(ManagedFile file, String dstPath, Callback listener) throws FileException {
		// The listener is kept in a field for copyFileTree and cleared afterwards.
		this.listener = listener;
		File src = (File)file;
		File dst = new File(dstPath);
		try {
			copyFileTree(src, dst);
		} catch (IOException e) {
			this.listener = null;
			throw new FileException(e.getCause(), 0);
		}
		this.listener = null;
		// The cancel flag is reset only here, after a copy ends without IOException.
		copyCancelled = cancelled;
		cancelled = false;
	}
	
	/**
	 * Sends the given files through a chooser.
	 */
	@Override
	public final void setSelectedFiles(ArrayList files) {
		Activity activity = this.activity;
		
		// One file is sent with its own MIME type. Several files share one type if all match,
		// otherwise application/octet-stream. Example: two .doc files keep the doc type, while a
		// .doc and a .pdf give octet-stream. An empty list takes the multiple branch with no
		// streams.
		if (files.size() == 1) {
			LocalFile file = (LocalFile)files.get(0);
			String fileName = file.getName();
			String mimeType = FileOpener.getMimeType(StorageUtil.getExtension(fileName));

			Intent intent = new Intent(Intent.ACTION_SEND);
			Uri fileUri = Uri.fromFile(file);
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			activity.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.dialog_select_application)));
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			String type = "application/octet-stream";
			boolean mimeTypeComparable = true;

			ArrayList<Uri> streams = new ArrayList<Uri>();
			for (int i = 0; i < files.size(); ++i) {
				LocalFile file = (LocalFile)files.get(i);
				streams.add(Uri.fromFile(file));

				String fileName = file.getName();
				String fileType = StorageUtil.getExtension(fileName);
				if (i == 0) {
					type = FileOpener.getMimeType(fileType);
				} else {
					String nextType = FileOpener.getMimeType(fileType);
					if (mimeTypeComparable) {
						// getMimeType never returns null, so only the equality test decides.
						if (type != null && !type.equals(nextType)) {
							mimeTypeComparable = false;
						}
					}
				}
			}

			if (mimeTypeComparable) {
				intent.setType(type);
			} else {
				intent.setType("application/octet-stream");
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
			activity.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.dialog_select_application)));
		}
	}
	
	/**
	 * returns whether the entry is a file and not a folder
	 */
	@Override
	public final boolean isSelected(ManagedFile f) {
		return !f.isDirectory();
	}
	
	/**
	 * returns whether the entry's folder is writable, so that the entry may be deleted
	 */
	@Override
	public final boolean isDeletable(ManagedFile f) {
		File parent = ((File) f).getParentFile();
		return parent != null && parent.canWrite();
	}
	
	/**
	 * invoked to get a list of inner files in a folder
	 * @param file the parent folder
	 * @return the list containing all the folder's inner files
	 */
	@Override
	public final ArrayList listChildren(com.tf.thinkdroid.manager.file.ManagedFile file) {
		ArrayList arList = new ArrayList();
		
		// Root children are already ManagedFile and are cast directly. LocalFile children are
		// wrapped. Any other type yields an empty list.
		if (file instanceof LocalMultiRoot) {
			File[] children = ((LocalMultiRoot)file).listFiles();
			
			if (children != null) {
				for (File f : children) {
					arList.add((ManagedFile)f);
				}
			}
		} else if (file instanceof LocalFile) {
			File[] children = ((File)file).listFiles();
			
			if (children != null) {
				for (File f : children) {
					ManagedFile fEntry = new LocalFile(f.getPath());
					arList.add(fEntry);
				}
			}
		}
		
		return arList;
	}
	
	/**
	 * cancels the running copy
	 */
	@Override
	public final void clearSelection() {
		// Read by the copy loops, which stop at their next check.
		cancelled = true;
	}
	
	/**
	 * renames the file to the given name in the same folder
	 * @param file the file selected in file browser
	 * @param newFileName the new name of the file
	 */
	@Override
	public final void copyFile(com.tf.thinkdroid.manager.file.ManagedFile file, String newFileName) throws FileException {
		boolean isDirectory = file.isDirectory();
		File src = (File)file;
		File dst = new File(src.getParent(), newFileName);
		// Renames within the same parent. A failure throws before any index or cache update.
		boolean success = src.renameTo(dst);
		if (!success) {
			throw new FileException(0);
		}
		String srcMimeType = MimeTypes.fromExtension(StorageUtil.getFileExtension(src));
		if(srcMimeType == null){
			srcMimeType = "";
		}
		String dstMimeType = MimeTypes.fromExtension(StorageUtil.getFileExtension(dst));
		if(dstMimeType == null){
			dstMimeType = "";
		}
		// Same MIME type, e.g. a.doc to b.doc: index entries move and the cached copy is renamed
		// to the new path. A different type, e.g. a.doc to a.txt: the old entry is dropped, the
		// new path is scanned, and the cache is deleted on a background thread.
		if (srcMimeType.equalsIgnoreCase(dstMimeType)) {
			MediaScanHelper.moveMediaFiles(activity, src.getPath(), dst.getPath());
			// move the cache of the old file path
			Uri uri = Uri.fromFile(src);
			String cachedFile = StorageUtil.getCachePath(activity.getContentResolver(), uri);
			File f = new File(cachedFile);
			if (f.exists()) {
				uri = Uri.fromFile(dst);
				cachedFile = StorageUtil.getCachePath(activity.getContentResolver(), uri);
				f.renameTo(new File(cachedFile));
			}
		} else {
			MediaScanHelper.deleteFile(activity, src);
			MediaScanHelper.scanFile(activity, dst);
			// delete the cache of the old file path
			Uri uri = Uri.fromFile(src);
			String cachedFile = StorageUtil.getCachePath(activity.getContentResolver(), uri);
			File f = new File(cachedFile);
			if (f.exists()) {
				new DeleteThread(this, cachedFile).start();
			}
		}
		FileActions.notifyMoved(activity, file, new LocalFile(dst.getPath()), isDirectory);
		// remove the old path from recent files
		FileOpener.deleteRecentFile(activity, file.getPath());
	}
	
	/**
	 * deletes the file or folder recursively
	 * @param file the file selected in file browser
	 */
	@Override
	public final void deleteFile(ManagedFile file) throws FileException {
		try {
			deleteRecursively((File)file, activity);
			FileActions.notifyDeleted(activity, file, true, false);
			FileOpener.deleteRecentFile(activity, file.getPath());
		} catch (Exception e) {
			Log.d(activity.getPackageName() + " LocalFileDeleteException: ", e.getMessage());
			// The exception thrown by deleteRecursively has no cause, so the FileException carries
			// a null cause.
			throw new FileException(e.getCause(), 0);
		}
	}
	
	/**
	 * moves the file into the given folder
	 * @param file the file selected in file browser
	 * @param newPath the destination folder
	 */
	@Override
	public final void moveFile(ManagedFile file, String newPath) throws FileException {
		LocalFile localFile = (LocalFile)file;
		// The destination name is made unique. Files also get a valid file name.
		String path = newPath + "/" + localFile.getName();
		String dstPath = path;
		if (localFile.isDirectory()) {
			dstPath = StorageUtil.getUniquePath(path);
		} else {
			File f = new File(path);
			String dstName = f.getName();
			dstName = StorageUtil.toValidFileName(dstName);
			dstPath = StorageUtil.getUniqueFile(f.getParentFile(), dstName).getPath();
		}
		try {
			LocalFile dst = new LocalFile(dstPath);
			boolean isDirectory = localFile.isDirectory();
			// renameTo can fail, e.g. across file systems. The fallback copies into the target
			// folder, where renameFile picks a unique name again, and then deletes the source.
			// That path skips notifyMoved and the recent-file update.
			boolean success = localFile.renameTo(dst);
			if (success) {
				// renameTo does not change the File object, so this is still the old path.
				String srcPath = localFile.getPath();
				String srcMimeType = MimeTypes.fromExtension(StorageUtil.getFileExtension(localFile));
				MediaScanHelper.moveMediaFiles(activity, srcPath, dst.getPath());
				FileActions.notifyMoved(activity, localFile, dst, isDirectory);
				FileOpener.deleteRecentFile(activity, localFile.getPath());
			} else {
				renameFile(localFile, dst.getParent(), null);
				if (!copyCancelled && !IoUtils.delete(localFile)) throw new IOException("could not delete " + localFile);
			}
		} catch (IOException e) {
			throw new FileException(e.getCause(), 0);
		}
	}
	
	/**
	 * counts the entries of a folder and its subfolders, 1 for a file
	 * @param file the file selected in file browser
	 * @return the number of entries
	 */
	@Override
	public final int getFileType(ManagedFile file) {
		// A file counts 1. A directory counts its whole tree, as in countFiles.
		int result = 1;
		if (file.isDirectory()) {
			result = countFiles((File)file);
		}
		return result;
	}
	
}
