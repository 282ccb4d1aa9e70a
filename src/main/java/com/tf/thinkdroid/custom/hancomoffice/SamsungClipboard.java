/*
 * Turns items from the Samsung extended clipboard service into standard Android ClipData.
 * getClipData takes one item when the service's list is non-empty and converts it by its format
 * code. showClipboard instead hands a paste-event wrapper around the callback to the service. Both
 * do nothing and yield null or no call when the context or the service is missing.
 */
package com.tf.thinkdroid.custom.hancomoffice;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.sec.clipboard.data.list.ClipboardDataUri;

import com.tf.thinkdroid.common.util.ClipboardPasteCallback;

import java.io.File;

public class SamsungClipboard {
//---------------------------------------------------------
//samsung clipboard
//---------------------------------------------------------
	
	static class clipData{
		// 지원 가능한 데이터 형태.
		static final int CLIPBOARDEX_DATATYPE_BITMAP = 3;
		static final int CLIPBOARDEX_DATATYPE_HTMLFRAGMENT = 4;
		static final int CLIPBOARDEX_DATATYPE_URI = 5;
		static final int CLIPBOARDEX_DATATYPE_TEXT = 2;
		
	}

	/**
	 * Switches on the format code: text and HTML fragments become plain-text clips, a bitmap
	 * becomes a file URI built from its path, and a URI stays a raw URI; any other code returns
	 * null.
	 */
	static ClipData extractClipData(ClipboardData data) {
		ClipData cd = null;
		switch (data.GetFomat()) {
		case clipData.CLIPBOARDEX_DATATYPE_TEXT:
			// A null label is passed; only the text content is kept.
			cd =  ClipData.newPlainText(null,((ClipboardDataText) data).GetText());	
			break;
		
		case clipData.CLIPBOARDEX_DATATYPE_BITMAP:
			String bpath = ((ClipboardDataBitmap) data).GetBitmapPath();
			File f = new File(bpath.toString());
			cd =  ClipData.newRawUri(null, Uri.fromFile(f));
			break;
		
		case clipData.CLIPBOARDEX_DATATYPE_HTMLFRAGMENT:
			// The HTML fragment is reduced to the string from getText, so the markup is not
			// carried as HTML clip data.
			cd =  ClipData.newPlainText(null,((ClipboardDataHTMLFragment) data).getText());
			break;
		
		case clipData.CLIPBOARDEX_DATATYPE_URI:
			cd = ClipData.newRawUri(null, ((ClipboardDataUri) data).GetUri());
			break;	
			
		default:
			break;
			
			
		}

		return cd;
	}
	
	public static ClipData getClipData(Context context) {
		ClipData output = null;
		if(context != null) {
			// Looks up the service by the name "clipboardEx" and casts it to the Samsung manager
			// type.
			ClipboardExManager clp = (ClipboardExManager)context.getSystemService("clipboardEx");
			if(clp != null) {
				if(clp.getDataListSize() > 0) {
					ClipboardData data = clp.getData(context, 1);
					output = extractClipData(data);
				}
				
			}
		}
		return output;
	}
	
	public static void showClipboard(Context context, ClipboardPasteCallback callback) {
		if(context != null) {
			ClipboardExManager clp = (ClipboardExManager)context.getSystemService("clipboardEx");
			if(clp != null) {
				System.err.println(clp.getDataListSize());
				// The chosen item reaches the caller through the wrapped ClipboardPasteCallback,
				// not as a return value.
				clp.getData(context, 1, new TFClipboardDataPasteEventImpl(callback));
			}
		}
	}
}
