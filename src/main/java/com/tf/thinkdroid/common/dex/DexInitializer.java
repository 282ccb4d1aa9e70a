package com.tf.thinkdroid.common.dex;

import android.content.Context;

import com.seltatec.ole.OleFileSystemFactory;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

/**
 * Sets up, once a process, the document readers the screens share: the OLE2 compound file reader.
 */
public final class DexInitializer {

	private static boolean initialized = false;

	public static synchronized void init(Context context) {
		if (!initialized) {
			OleFileSystemFactory.setShared(FastOleFactory.create());
			initialized = true;
		}
	}
}
