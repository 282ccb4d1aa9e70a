/*
 * Opens a document hyperlink. The native document first records the link as visited. The link
 * data, turned into a URL string, then goes in a VIEW intent to whatever activity can take it, and
 * the write activity is marked as hidden afterwards.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;

class HyperlinkOpenRunnable implements Runnable {
	/*package*/ final WriteEditorActionManager manager;
	/*package*/ final int docType;
	/*package*/ final int docId;
	/*package*/ final HyperlinkInfo hyperlinkInfo;
	/*package*/ HyperlinkOpenRunnable(WriteEditorActionManager manager, int docType, int docId, HyperlinkInfo hyperlinkInfo) {
		this.manager = manager;
		this.docType = docType;
		this.docId = docId;
		this.hyperlinkInfo = hyperlinkInfo;
	}
	
	@Override
	public void run() {
		// The visit is recorded before the intent is sent, whether or not an activity is found.
		manager.mNativeInterface.visitHyperlink(docType, docId);
		
		Intent i = new Intent("android.intent.action.VIEW"); 
		i.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data))); 
		IntentUtils.startActivityIfAvailable(manager.mWriteActivity, i);
		
		manager.mWriteActivity.SetActivityHided(true);
	}
}
