/*
 * Defines what a file backend provides: listing, opening, creating, renaming, moving, copying and
 * deleting ManagedFile entries, where each of these may throw FileException. It also keeps a
 * selection of files, reports per-file type and deletability, and exposes the directory it is
 * currently showing. renameFile takes a Callback whose onDone signals completion.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;

import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.ArrayList;

public interface FileOperations {
	public ArrayList listChildren(ManagedFile currentDirectory) throws FileException;


	public void openFile(Activity activity, ManagedFile file) throws FileException;


	public void deleteFile(ManagedFile file) throws FileException;


	public void createDirectory(ManagedFile currentDirectory, String title) throws FileException;


	public void renameFile(ManagedFile file, String title, Callback callback) throws FileException;


	public void moveFile(ManagedFile file, String destPath) throws FileException;


	public void copyFile(ManagedFile file, String destPath) throws FileException;


	public void setSelectedFiles(ArrayList files) throws FileException;


	public void clearSelection();


	public boolean isSelected(ManagedFile file);

	/** Whether the file may be deleted: its folder is writable. */
	public boolean isDeletable(ManagedFile file);

	public int getFileType(ManagedFile file);


	public ManagedFile getCurrentDirectory();
}
