package com.tf.thinkdroid.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;

import com.lordedor.office.service.common.B2BServiceBroadCastReceiver;
import com.tf.common.font.AndroidFontManager;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.StorageUtil;

/**
 * Base of the office services other apps bind to. Each kind of document has its own service,
 * which makes the converter that does the work for the binding intent. The pages are drawn with
 * the program's fonts: when the font folder holds none yet as the service starts, the font screen
 * prepares them (install only) and the service waits for its result broadcast.
 */
public abstract class OfficeBaseService extends Service implements FontInitCallback {

	/** Waits for the font preparation's result; null when the fonts were ready. */
	private B2BServiceBroadCastReceiver fontReceiver;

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

	@Override
	public void onCreate() {
		super.onCreate();
		String fontPath = StorageUtil.getFontStoragePath() + "/";
		if (!AndroidFontManager.initialize(fontPath)) {
			fontReceiver = new B2BServiceBroadCastReceiver(this);
			registerReceiver(fontReceiver, new IntentFilter("com.lordedor.office.b2b.service.font.initialized"));
			startActivity(new Intent(this, InitializeFontActivity.class).putExtra("mode", "install_only")
					.putExtra("storage_path", fontPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** The font preparation ended: on success the font manager takes the prepared folder. */
	@Override
	public void onFontInitialized(boolean result) {
		unregisterReceiver(fontReceiver);
		fontReceiver = null;
		if (result) {
			AndroidFontManager.initialize(StorageUtil.getFontStoragePath() + "/");
		}
	}

	@Override
	public void onDestroy() {
		if (fontReceiver != null) {
			unregisterReceiver(fontReceiver);
			fontReceiver = null;
		}
		super.onDestroy();
	}

	/** The picture at the size on a background of the colour, centred; null without a picture. */
	public static Bitmap getBitmapWithColor(Bitmap bitmap, int width, int height, int color) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f, null);
		return result;
	}
}
