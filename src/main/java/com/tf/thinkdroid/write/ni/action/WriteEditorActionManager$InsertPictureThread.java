/*
 * Background thread that inserts one picture at its own image size. It resamples the binary, reads
 * and scales its size, and gets a file path, copying to a temp file when the binary has none. For
 * images whose EXIF tag says they are turned a quarter turn, it swaps width and height. The native
 * insert and then the redraw are posted to the activity's handler, so they run on that thread in
 * that order.
 */
package com.tf.thinkdroid.write.ni.action;

import android.media.ExifInterface;
import android.util.Log;

import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
     * Inserts a picture into the document on a background thread.
     */
	/*package*/class WriteEditorActionManager$InsertPictureThread extends Thread {
    	/*package*/ final WriteEditorActionManager manager;
		private RoBinary mBinary; 
		AbstractWriteActivity mWriteActivity; 
		
		/*package*/ WriteEditorActionManager$InsertPictureThread (WriteEditorActionManager manager, AbstractWriteActivity activity, RoBinary b){
			super();
			this.manager = manager;
			mWriteActivity = activity;
			mBinary = b;
		}
		
		/**
		 * 파일경로 생성
		 */
		@Override
		public void run() {
			if(mWriteActivity.isFinishing() || mWriteActivity.isDestroyed()){
				return;
			}
			// The resampled binary replaces mBinary, so the size read and the copy below both use
			// it.
			mBinary = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary);
			int[] size = new int[2];
			// size is handed to readImageSize, whose result goes to scale; the later swap and the
			// insert read size.
			WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.readImageSize(mBinary, size));
			
			String path;
			
			if (!(mBinary instanceof FileRoBinary)) {
				File tempFile = WriteUtils.createTempFile(mWriteActivity);
				path = tempFile.getAbsolutePath();
				
				OutputStream output = null;
				InputStream input = null;
				try {
					output = new BufferedOutputStream(new FileOutputStream(
							tempFile));
					input = new BufferedInputStream(mBinary.getInputStream());
					IoUtils.copy(input, output);
				} catch (Throwable t) {
					t.printStackTrace();
					// A failed copy ends the thread before either post, so nothing is inserted and
					// no redraw is requested.
					return;
				} finally {
					IoUtils.closeQuietly(output);
					IoUtils.closeQuietly((Closeable) input);
				}
			} else {
				FileRoBinary fileBinary = (FileRoBinary) mBinary;
				path = fileBinary.getFilePath();
			}

			if (path != null) {
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(path);
				} catch (IOException e) {
					Log.e("WriteEditorActionManager", "cannot read exif", e);
				}
				if(exif != null){
					// A missing tag gives -1. With a 90 or 270 degree rotation, a 400x300 size
					// becomes 300x400, and other orientations keep the size.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
					if (orientation != -1) {
						switch(orientation) {
							case ExifInterface.ORIENTATION_ROTATE_90:
							case ExifInterface.ORIENTATION_ROTATE_270:
								// rotated image: swap width and height
								int temp = size[0];
								size[0] = size[1];
								size[1] = temp;
								break;
						}
					}
				}
				mWriteActivity.getHandler().post(new Runnable() {
					@Override
					public void run() {
						manager.mNativeInterface.insertPicture(manager.mWriteActivity.getDocType(), //docType
								manager.mWriteActivity.getDocId(), //docId
								path, //imagePath
								size[0], // width
								size[1] // height
							);
					}
				});
			}
			mWriteActivity.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// The activity is checked again because it may finish between posting and
					// running.
					if(mWriteActivity.isFinishing() || mWriteActivity.isDestroyed()){
						return;
					}
					manager.mWriteActivity.getWriteView().invalidate();
				}
			});
		}
	}
