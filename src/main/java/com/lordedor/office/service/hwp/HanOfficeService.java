package com.lordedor.office.service.hwp;

import android.content.Intent;

import com.tf.common.util.NativeLibLoader;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

public class HanOfficeService extends OfficeBaseService {

	private static final String TAG = "Server-Hwp-viewer";

	public HanOfficeService() {
		super();
	}

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		// Loads the library named by this string resource before HwpCore is built, because its
		// constructor creates the engine.
		NativeLibLoader.loadLibrary(this.getApplicationContext().getString(2131165728), true);
		return new HwpCore(this.getApplicationContext());
	}

}
