/*
 * Tests InitializeFontActivity, which prepares the fonts in the folder named by the "storage_path"
 * extra and then either starts the caller or reports the outcome by broadcast. The start helper
 * launches the activity and keeps advancing the main looper until it finishes or shows an alert
 * dialog, so each test inspects the end state of the font work.
 */
package com.tf.thinkdroid.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.tf.thinkdroid.common.activity.ErrorActivity;

@RunWith(RobolectricTestRunner.class)
public class InitializeFontActivityTest {
	private Context context;
	private File fonts;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The font folder lives under the app's files directory; each test decides whether it
		// holds a font or is replaced by a file.
		fonts = new File(context.getFilesDir(), "fonts");
	}

	private InitializeFontActivity start(Intent intent) throws Exception {
		intent.setClass(context, InitializeFontActivity.class).putExtra("storage_path", fonts.getPath() + "/");
		InitializeFontActivity activity = Robolectric.buildActivity(InitializeFontActivity.class, intent).setup().get();
		// Runs up to 100 rounds of a 20 ms real pause plus 150 ms of looper time, about 15 s of
		// scheduled work in all; it stops early once the activity is finishing or an alert dialog
		// exists.
		for (int i = 0; i < 100 && !activity.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		return activity;
	}

	@Test
	public void preparesTheFontsThenStartsTheCallerWithItsFile() throws Exception {
		fonts.mkdirs();
		// Puts a font file in the folder, so preparation succeeds.
		new FileOutputStream(new File(fonts, "font.ttf")).close();
		// callback_package_name carries the activity class to start afterwards, and
		// callback_filePath the document to hand it.
		InitializeFontActivity activity = start(new Intent()
				.putExtra("callback_package_name", ErrorActivity.class)
				.putExtra("callback_filePath", "/sdcard/a.docx"));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
		// The callback path arrives on the started intent as a file URI.
		assertEquals("file:///sdcard/a.docx", started.getDataString());
	}

	@Test
	public void installOnlyBroadcastsTheFailureWhenNoFontCanBePrepared() throws Exception {
		// the font folder's place is taken by a file, so the bundled fonts cannot be unpacked there
		new FileOutputStream(fonts).close();
		InitializeFontActivity activity = start(new Intent().putExtra("mode", "install_only"));

		// In install_only mode the failure shows a dialog, and the test confirms it before
		// checking the broadcast.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the font result.
		Intent result = sent.get(sent.size() - 1);
		assertEquals("com.lordedor.office.b2b.service.font.initialized", result.getAction());
		// The default given here is true, so reading false proves the extra was set to false.
		assertEquals(false, result.getBooleanExtra("action_result", true));
	}
}
