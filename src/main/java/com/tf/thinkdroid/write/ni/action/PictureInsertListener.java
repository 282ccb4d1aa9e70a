/*
 * Inserts a picture at the size chosen in a size dialog. The native insert takes a file path, so a
 * binary that is not backed by a file is first copied to a temp file, while a file-backed binary
 * gives its path directly. Width and height are converted to document units for the call, and the
 * status update runs whether or not anything was inserted.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.NumberUtils;
import com.tf.thinkdroid.common.widget.SizeDialogListener;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class PictureInsertListener implements SizeDialogListener {

	/*package*/ final WriteEditorActionManager manager;
	/*package*/ final RoBinary binary;
	
	/*package*/ PictureInsertListener(WriteEditorActionManager manager, RoBinary binary) {
		this.manager = manager;
		this.binary =binary;
	}
	
	@Override
	public void onPositive(DialogInterface dialog, int width, int height) {
		String path = null;
		
		// Copying is needed only when the binary has no file path of its own.
		if (!(binary instanceof FileRoBinary)) {
			File tempFile = WriteUtils.createTempFile(manager.mWriteActivity);
			
			path = tempFile.getAbsolutePath();
			
			OutputStream output = null;
			InputStream input = null;
			
			try {
				output = new BufferedOutputStream(new FileOutputStream(tempFile));
				input = new BufferedInputStream(binary.getInputStream());
				IoUtils.copy(input, output);
			} catch (Throwable t) {
				t.printStackTrace();
				path = null;
			} finally {
				// Both streams are closed whether or not the copy succeeded. A failed copy leaves
				// no path, so nothing is inserted.
				IoUtils.closeQuietly(output);
				IoUtils.closeQuietly((Closeable) input);
			}
		} else {
			FileRoBinary fileBinary = (FileRoBinary) binary;
			path = fileBinary.getFilePath();
		}

		if(path != null) {
			manager.mNativeInterface.insertPicture(manager.mWriteActivity.getDocType(), manager.mWriteActivity.getDocId(), path, (int)NumberUtils.toDocUnit(width), (int)NumberUtils.toDocUnit(height));
		}

		// This runs even when the copy failed and path is null.
		manager.updateStatus(8888213);
	}

}
