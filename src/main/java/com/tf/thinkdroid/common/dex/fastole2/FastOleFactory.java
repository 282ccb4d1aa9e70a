package com.tf.thinkdroid.common.dex.fastole2;

import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.tf.fastole2.TFOleFsFactory;

/**
 * Gives the OLE file system factory of the fast reader (com.tf.fastole2).
 */
public final class FastOleFactory {

	private FastOleFactory() {
	}

	public static IWritableOleFileSystemFactory create() {
		return new TFOleFsFactory();
	}
}
