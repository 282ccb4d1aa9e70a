package com.tf.thinkdroid.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Base of the office services other apps bind to. Each kind of document has its own service,
 * which makes the converter that does the work for the binding intent.
 */
public abstract class OfficeBaseService extends Service {

	/** The converter for the document kind this service serves. */
	public abstract CoreConverter getCoreConverter(Intent intent);

	/** What a bound client gets: the converter made for its intent. */
	public class ConverterBinder extends Binder {
		private final CoreConverter converter;

		ConverterBinder(CoreConverter converter) {
			this.converter = converter;
		}

		public CoreConverter getConverter() {
			return converter;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ConverterBinder(getCoreConverter(intent));
	}
}
