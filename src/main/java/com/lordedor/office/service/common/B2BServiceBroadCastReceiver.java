/*
 * Relays a font-initialization broadcast to the FontInitCallback given at construction. onReceive
 * acts only on the font-initialized action, matched ignoring case, and passes its boolean result
 * extra to the callback when one is set.
 */
package com.lordedor.office.service.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.service.FontInitCallback;

public class B2BServiceBroadCastReceiver extends BroadcastReceiver {
	private FontInitCallback mCallback;
	
	public B2BServiceBroadCastReceiver(FontInitCallback listener) {
		super();
		mCallback = listener;
	}
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equalsIgnoreCase("com.lordedor.office.b2b.service.font.initialized")) {
			boolean result = false;
			try{
				// Any exception while reading the extra, such as a null extras bundle, is turned
				// into a false result rather than escaping onReceive.
				result = intent.getExtras().getBoolean("action_result", false);
			} catch(Exception e) {
				result = false;
			}
			
			if(mCallback != null) {
				mCallback.onFontInitialized(result);
			}
		}
	}
}
