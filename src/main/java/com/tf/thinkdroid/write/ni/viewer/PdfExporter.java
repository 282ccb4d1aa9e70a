/*
 * Exports the whole document as a PDF in the background and hands the result file to the share
 * handler. It registers itself as the activity's filter listener so that per-page progress from
 * the write interface is published as task progress. cancel() stops the task and asks the write
 * interface to stop filtering; the canceled flag then keeps a finished save from being shared.
 */
package com.tf.thinkdroid.write.ni.viewer;

import com.tf.thinkdroid.common.concurrent.ExportTask;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;

class PdfExporter extends ExportTask implements WriteFilterListener {

	final WriteViewerShareHandler handler;
	/**
	 * volatile because cancel() writes it while doInBackground reads it, and the two may run on
	 * different threads.
	 */
	private volatile boolean canceled = false;
	AbstractWriteActivity activity;
	
	public PdfExporter(WriteViewerShareHandler handler, AbstractWriteActivity activity) {
		this.handler = handler;
		this.activity = activity;
	}
	
	public void cancel() {
		// Filtering is stopped only when super.cancel reports success, so a repeat call or a call
		// after the task has finished does nothing more.
		if(super.cancel(true)) {
			final int docType = activity.getDocType();
			final int docId = activity.getDocId();
			final WriteInterface writeInterface = activity.getWriteInterface();
			canceled = true;
			writeInterface.requestStopFiltering(docType, docId);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects the activity and the output PDF path.
		if (params.length != 2) {
			return null;
		}
		
		activity.setFilterListener(this);
		try{
			this.activity = (AbstractWriteActivity) params[0];
			final int docType = activity.getDocType();
			final int docId = activity.getDocId();
			final WriteInterface writeInterface = activity.getWriteInterface();
			String path = (String) params[1];
			activity.setSyncExportMode(true);
			int state = writeInterface.saveAsPDF(docType, docId, path, 0, activity.getTotalPageCount(), false);
			activity.setSyncExportMode(false);
			// A save state of 12 shows a toast on the UI thread instead of sharing; any other
			// state shares unless cancel() has run.
			if (state == 12) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.getWriteUIManager().showToastMessage(activity.getString(R.string.WRITE_CANNOT_EXPORT_FILE));
					}
				});
			} else if (!canceled) {
				handler.sendResultFile(activity.getFileName(), path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared on every outcome so that filter callbacks no longer reach this finished
			// task.
			activity.setFilterListener(null);
		}
		return null;
	}
	
	@Override
	public void onFiltering(int currentPageIndex, int pageProgress) {
		// Only pageProgress is published, wrapped as a single-element progress array.
		publishProgress(new Integer[]{pageProgress});
	}

	@Override
	public void onFilterStarted(int action, int totalPages) {
	}

	@Override
	public void onFilterEnded(int action) {
	}

}
