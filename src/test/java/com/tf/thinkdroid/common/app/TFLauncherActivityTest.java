/*
 * Tests how TFLauncherActivity routes a VIEW intent to the editor or viewer for the file's kind,
 * and how OfficeLauncherActivity sends a file on with its MIME type. Setup mounts external storage
 * with plenty of free blocks and keeps the test files in the app's files directory. The launch
 * helper only creates the launcher, drains the main looper and returns the next started activity,
 * which is null when the launcher refused and showed a dialog instead. Refusals are read back from
 * the latest alert dialog, and OfficeLauncherActivity's resend from the alarm it schedules.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class TFLauncherActivityTest {
	private Context context;
	private File dir;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1<<20 (1048576) total blocks with 1<<19 (524288) free and available, so the
		// space check passes unless a test registers smaller numbers.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		dir = context.getFilesDir();
	}

	/**
	 * Creates an empty file of that name; routing and the missing-file check look only at the name
	 * and at whether the file exists.
	 */
	private File file(String name) throws Exception {
		File f = new File(dir, name);
		new FileOutputStream(f).close();
		return f;
	}

	private Intent launch(Intent intent) {
		// Only create is run, so the routing must happen in the launcher's onCreate or in work it
		// posts to the main looper.
		TFLauncherActivity activity = Robolectric.buildActivity(TFLauncherActivity.class, intent).create().get();
		ShadowLooper.idleMainLooper();
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent view(File f) {
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
	}

	/**
	 * Reads the message text of the most recent alert dialog, so each refusal must be checked
	 * right after its launch, before the next refusal replaces the dialog.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void routesEachDocumentToTheActivityOfItsKind() throws Exception {
		assertEquals("com.tf.thinkdroid.calc.edit.CalcEditorActivity", launch(view(file("a.xlsx"))).getComponent().getClassName());
		// The upper-case ".PPTX" still routes to the show editor, so extensions are matched
		// without regard to case.
		assertEquals("com.tf.thinkdroid.show.ShowEditorActivity", launch(view(file("b.PPTX"))).getComponent().getClassName());
		assertEquals("com.tf.thinkdroid.write.ni.editor.WriteBufferedBitmapEditorActivity", launch(view(file("c.doc"))).getComponent().getClassName());
		assertEquals("com.tf.thinkdroid.pdf.app.UnifiedRenderScreen", launch(view(file("d.pdf"))).getComponent().getClassName());
		// An HWP file goes to another package's viewer, with the "application/hwp" type and
		// FLAG_ACTIVITY_NEW_TASK set.
		Intent hwp = launch(view(file("e.hwp")));
		assertEquals("com.lordedor.office.LordedorHwpViewerActivity", hwp.getComponent().getClassName());
		assertEquals("application/hwp", hwp.getType());
		assertTrue((hwp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void usesTheSecondInstanceWhenTheFirstIsARecentTask() throws Exception {
		// Fakes a recent task whose base intent is the first spreadsheet editor, so the launcher
		// picks the second instance, the class whose name ends in "2".
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName(context, "com.tf.thinkdroid.calc.edit.CalcEditorActivity"));
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setRecentTasks(Collections.singletonList(task));
		assertEquals("com.tf.thinkdroid.calc.edit.CalcEditorActivity2", launch(view(file("a.xls"))).getComponent().getClassName());
	}

	@Test
	public void refusesAMissingFileAnUnknownTypeAndShortStorage() throws Exception {
		// A file that was never created: nothing is started, and the can't-find dialog names the
		// file.
		assertNull(launch(view(new File(dir, "gone.xlsx"))));
		assertEquals(context.getString(com.tf.thinkdroid.R.string.f_cant_find_file_, "gone.xlsx"), dialogMessage());

		// An extension the launcher does not route: nothing is started.
		assertNull(launch(view(file("picture.png"))));
		assertEquals(context.getString(com.tf.thinkdroid.R.string.f_uninstalllauncher_), dialogMessage());

		// Cuts the free and available blocks to 100, so even an existing spreadsheet is refused
		// for lack of space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 100, 100);
		assertNull(launch(view(file("a.xlsx"))));
		assertEquals(context.getString(com.tf.thinkdroid.R.string.f_your_space_not_enough_), dialogMessage());
	}

	@Test
	public void copiesAContentDocumentAndRoutesTheCopy() throws Exception {
		File source = file("shared.csv");
		new FileOutputStream(source).write("a,b\n".getBytes());
		// A content URI whose stream is backed by a real file, so the launcher has something to
		// copy.
		Uri uri = Uri.parse("content://test.docs/doc/shared.csv");
		shadowOf(context.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(source));
		// EXCHANGE_FILENAME supplies the name, and its ".csv" extension picks the spreadsheet
		// editor.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("EXCHANGE_FILENAME", "shared.csv")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		TFLauncherActivity activity = Robolectric.buildActivity(TFLauncherActivity.class, intent).create().get();
		Intent started = null;
		// The copy completes asynchronously, so this polls up to 200 times at 10 ms, about two
		// seconds, for the started activity.
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("com.tf.thinkdroid.calc.edit.CalcEditorActivity", started.getComponent().getClassName());
		// The started intent points at a local copy of the file, not at the content URI, and that
		// copy exists.
		assertEquals("file", started.getData().getScheme());
		assertTrue(new File(started.getData().getPath()).exists());
	}

	@Test
	public void officeLauncherResendsTheFileWithItsMimeTypeInsideThisPackage() throws Exception {
		OfficeLauncherActivity activity = Robolectric.buildActivity(OfficeLauncherActivity.class, view(file("r.docx"))).create().get();
		// OfficeLauncherActivity does not start the activity itself; it schedules an alarm whose
		// pending intent holds the intent it sends on.
		Intent scheduled = shadowOf(shadowOf((android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", scheduled.getType());
		// The intent sent on is limited to this app's package.
		assertEquals(context.getPackageName(), scheduled.getPackage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void untypedFileFromAnotherAppIsSentOnWithItsType() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file("report.xlsx")), "application/octet-stream");
		// Checks that the manifest resolves an untyped octet-stream file to
		// OfficeLauncherActivity.
		ComponentName taker = context.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName();
		assertEquals(OfficeLauncherActivity.class.getName(), taker.getClassName());

		Robolectric.buildActivity(OfficeLauncherActivity.class, view.setComponent(taker)).create();
		android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", relaunch.getType());
		// The relaunch, now typed as a spreadsheet, resolves to TFLauncherActivity.
		assertEquals(TFLauncherActivity.class.getName(), context.getPackageManager().resolveActivity(relaunch, 0).activityInfo.name);
	}
}
