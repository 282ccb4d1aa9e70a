/*
 * Supplies the HWP viewer service's document converter: each getCoreConverter call loads the
 * native engine library, then returns a new HwpCore bound to the application context.
 */
package com.lordedor.office.service.hwp;

import android.content.Intent;

import com.tf.common.util.NativeLibLoader;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.R;

public class HanOfficeService extends OfficeBaseService {

	private static final String TAG = "Server-Hwp-viewer";

	public HanOfficeService() {
		super();
	}

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		// The library name comes from a string resource, and it is loaded before HwpCore is built,
		// whose constructor starts using the engine.
		NativeLibLoader.loadLibrary(this.getApplicationContext().getString(R.string.hwp_engine_library), true);
		return new HwpCore(this.getApplicationContext());
	}

}
