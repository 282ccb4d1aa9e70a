/*
 * Tests the template screens against a local OfficeServer, starting each test from fresh
 * preferences and a "Documents" storage folder. A template written into the write module's
 * template folder appears in TemplateFragment's list. Clicking it starts an EDIT intent on a copy
 * marked as a template file. Deleting it asks for confirmation and then removes the file. The
 * options menu leads to the font download screen. TemplateDownloadFragment lists the server's
 * catalogue, and clicking an entry downloads it into the template folder as a real docx.
 */
package com.tf.thinkdroid.manager.template;

import android.content.Intent;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.template.task.SelectableTemplateItem;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The templates: those on the device open in the editor or are deleted; the catalogue's are
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
		ManagerTestSupport.freshPreferences();
		ManagerTestSupport.storage("Documents");
		server = new OfficeServer(0);
		server.start();
		ServerSettings.setBaseUrl(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		ServerSettings.setBaseUrl(null);
	}

	@Test
	public void openAndDeleteLocalTemplate() throws Exception {
		// Each template lives in a folder named after its file, so the layout is
		// write/Memo.docx/Memo.docx.
		File dir = new File(StorageUtil.getTemplateRootDir(), "write/Memo.docx");
		dir.mkdirs();
		File memo = new File(dir, "Memo.docx");
		java.nio.file.Files.write(memo.toPath(), OfficeServer.docx("Memo"));

		Intent intent = new Intent().putExtra("selectedModule", "write");
		TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
		final TemplateFragment fragment = (TemplateFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// the blank document, the downloaded template, and the entry that installs the shared pack
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 3);
		// Position 1 follows the blank-document row at position 0, which makes it the Memo
		// template.
		TemplateInfo item = (TemplateInfo) fragment.adapter.getItem(1);
		assertEquals("Memo.docx", item.title);

		ManagerTestSupport.later();
		fragment.onItemClick(null, null, 1, 1);
		ManagerTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertTrue(edit.getBooleanExtra("templatefile", false));
		// The EDIT intent points at a copy, not at the template itself. Matching lengths show that
		// the whole file was copied.
		File copy = new File(edit.getData().getPath());
		assertEquals(memo.length(), copy.length());

		// it asks first
		fragment.onDeleteRequested(item);
		// The confirmation is a dialog fragment, so the main looper must run before the fragment
		// can be looked up by its tag.
		ManagerTestSupport.idle();
		android.app.DialogFragment ask = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("MessageDialogFragment");
		assertEquals("Delete this template?", ask.getArguments().getString("message"));
		((android.app.AlertDialog) ask.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The count falls from 3 to 2 once the confirmed delete has run and the list has been
		// reloaded.
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 2);
		assertFalse(memo.exists());
	}

	@Test
	public void fontDownloadFromTheMenu() throws Exception {
		Intent intent = new Intent().putExtra("selectedModule", "write");
		TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
		// The menu item is built from its id alone, which is all the activity's
		// onOptionsItemSelected needs here.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.tf.thinkdroid.manager.R.id.font_download_item));
		Intent fonts = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.tf.thinkdroid.manager.font.FontDownloadActivity.class.getName(), fonts.getComponent().getClassName());
	}

	@Test
	public void downloadFromTheCatalogue() throws Exception {
		Intent intent = new Intent().putExtra("selectedModule", "write");
		TemplateDownloadActivity activity = Robolectric.buildActivity(TemplateDownloadActivity.class, intent).setup().get();
		final TemplateDownloadFragment fragment = (TemplateDownloadFragment) activity.getFragmentManager()
				.findFragmentById(android.R.id.content);
		// a first row for all of them, then the catalogue's templates
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 2);
		// Position 1 is the catalogue's only template, and it is not yet on the device.
		final SelectableTemplateItem letter = (SelectableTemplateItem) fragment.adapter.getItem(1);
		assertEquals("Letter.docx", letter.title);
		assertFalse(letter.downloaded);

		fragment.onItemClick(null, null, 1, 1);
		// The downloaded flag is watched on the same item object the adapter holds, so the
		// download must update this item.
		ManagerTestSupport.waitFor(() -> letter.downloaded);
		// The download follows the same folder-per-template layout as local templates. Opening the
		// file as a zip with a word/document.xml entry shows it is a real docx.
		File file = new File(StorageUtil.getTemplateRootDir(), "write/Letter.docx/Letter.docx");
		ZipFile zip = new ZipFile(file);
		assertNotNull(zip.getEntry("word/document.xml"));
		zip.close();
	}
}
