/*
 * Background thread that inserts several pictures chosen as content URIs. It first opens each URI
 * and builds a binary from it under the document session. Each binary is then handled as in the
 * single-picture thread: resample, size, file path, EXIF quarter-turn swap, and a native insert
 * posted to the activity's handler. Early exits post a stop-progress action, and a final post
 * redraws the write view if the activity is still alive.
 */
package com.tf.thinkdroid.write.ni.action;

import android.annotation.SuppressLint;
import android.media.ExifInterface;
import android.net.Uri;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
	/*package*/class WriteEditorActionManager$InsertPicturesThread extends Thread {

    	/*package*/ final WriteEditorActionManager manager;
		private RoBinary mBinary[]; 
		AbstractWriteActivity mWriteActivity; 
		private ArrayList mUriList;
		
		/*package*/ WriteEditorActionManager$InsertPicturesThread (WriteEditorActionManager manager, AbstractWriteActivity activity, ArrayList uriArrayList){
			super();
			this.manager = manager;
			mWriteActivity = activity;
			mUriList = uriArrayList;
		}
		
		/**
		 * Posts the stop-progress action so it runs on the activity's thread, and skips it if the
		 * activity is finishing by then.
		 */
		private void stopProgress() {
			mWriteActivity.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (!mWriteActivity.isFinishing()) {
						manager.doAction(ThinkdroidConstants.ACTION_STOP_PROGRESS);
					}
					
				}
			});
		}
		
		@Override
		public void run() {
			if(mWriteActivity.isFinishing() || mWriteActivity.isDestroyed()){
				stopProgress();
				return;
			}
			if((mUriList == null || mUriList.isEmpty()) && mBinary == null){
				stopProgress();
				return;
			}
			if(mUriList != null && !mUriList.isEmpty()){
				// There is one slot per URI; a slot stays null if its URI is never reached.
				RoBinary[] binarray = new RoBinary[mUriList.size()];
				InputStream hook = null;
				try {
					for(int i=0 ; i<mUriList.size(); i++){
						// Low memory ends the whole batch before any further URI is opened.
						if(mWriteActivity.isLowMemory()){
							Log.d("WriteEditorActionManager", "stop insert picture because low memory");
							stopProgress();
							return;
						}
						Uri uri = (Uri)mUriList.get(i);
						
						hook = mWriteActivity.getContentResolver().openInputStream(uri);
						// The binary is created from the stream while it is open. The stream is
						// closed once the binary is created.
						RoBinary binary = RoBinary.create(hook, mWriteActivity.getDocumentSessionManager().getDocumentSession(), null);
						binarray[i] = binary;
						IoUtils.closeQuietly((Closeable) hook);
						hook = null;
					}
				} catch (FileNotFoundException e) {
					// A URI that cannot be opened ends the opening loop. The later slots stay
					// null, and the partly filled array is still used below.
					e.printStackTrace();
				}
				finally{
					// hook is non-null here only when the loop left between opening and closing a
					// stream.
					if(hook!= null){
						try {
							hook.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						hook = null;
					}
				}
				mBinary = binarray;
			}
			for(int i=0 ; i<mBinary.length; i++){
				if(mWriteActivity.isLowMemory()){
					Log.d("WriteEditorActionManager", "stop insert picture because low memory");
					stopProgress();
					return;
				}
				// A null slot, left by a failed open, stops the batch at that index; pictures
				// before it have already been posted.
				if(mBinary[i] == null){
					stopProgress();
					return;
				}
				// The resampled binary replaces its slot, so reading the size and copying both use
				// it.
				mBinary[i] = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary[i]);
				int[] size = new int[2];
				WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.readImageSize(mBinary[i], size));
				
				String path;
				
				if (!(mBinary[i] instanceof FileRoBinary)) {
					File tempFile = WriteUtils.createTempFile(mWriteActivity);
					path = tempFile.getAbsolutePath();
					
					OutputStream output = null;
					InputStream input = null;

					try {
						output = new BufferedOutputStream(new FileOutputStream(tempFile));
						input = new BufferedInputStream(mBinary[i].getInputStream());
						IoUtils.copy(input, output);
						
					} catch (Throwable t) {
						t.printStackTrace();
						// A failed copy skips only this picture; finally still closes both streams
						// before the next one.
						continue;
					}
					finally{
						IoUtils.closeQuietly(output);
						IoUtils.closeQuietly((Closeable) input);
					}
				} else {
					FileRoBinary fileBinary = (FileRoBinary) mBinary[i];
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
						// For example, a 400x300 image tagged as rotated 90 or 270 degrees is
						// inserted as 300x400, while a missing tag gives -1 and keeps the size.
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
					// Inserts are posted in loop order, so the handler runs them in the order of
					// the URI list.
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
			}	
			// Reached after the loop completes; the redraw runs only if the activity is still
			// alive when the post runs.
			mWriteActivity.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if(mWriteActivity.isFinishing() || mWriteActivity.isDestroyed()){
						return;
					}
					manager.mWriteActivity.getWriteView().invalidate();
				}
			});
		}
	}
