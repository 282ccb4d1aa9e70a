/*
 * Follows one document through the recent files. Opening it through FileOpener adds a row to
 * RecentFilesProvider. The recent list then loads that row in the background, and a tap on it
 * starts an ACTION_VIEW intent for the same path. The row's extra view removes the entry from both
 * the list and the provider.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Intent;
import android.database.Cursor;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.EditorRecentActivity;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.FileOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recent files: a file opened from the manager is listed, opens again from the list, and can
 * be removed from it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {

	private static int rows(android.content.Context context) {
		// Counts only rows whose state column is 1; the cursor is closed before the count is
		// returned.
		Cursor c = context.getContentResolver().query(RecentFilesProvider.getContentUri(context), null, "state=1", null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void listOpenAndRemove() throws Exception {
		ManagerTestSupport.freshPreferences();
		File dir = ManagerTestSupport.storage("Recent");
		File report = ManagerTestSupport.write(dir, "report.docx", "r");

		// opening a document from the manager records it
		android.app.Activity opener = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		FileOpener.openFile(opener, new LocalFile(report.getPath()));
		// Checked with no wait, so openFile must have written the row before it returned.
		assertEquals(1, rows(opener));

		EditorRecentActivity activity = Robolectric.buildActivity(EditorRecentActivity.class).setup().get();
		final RecentFragment fragment = (RecentFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// The recent list is filled in the background, so its single entry is awaited.
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 1);
		FileItem item = (FileItem) fragment.adapter.getItem(0);
		assertEquals("report.docx", item.title);

		// Moves the clock on so the list's guard against double taps takes the tap below.
		ManagerTestSupport.later();
		fragment.onItemClick(null, null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(report.getPath(), open.getData().getPath());

		// the row's extra view removes it from the list
		fragment.adapter.extraEnabled = true;
		// extraEnabled is set before getView, so the row built here carries the extra view that is
		// clicked.
		fragment.adapter.getView(0, null, null).findViewById(R.id.manager_item_extra).performClick();
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 0);
		// Removal deletes the provider's row as well, not only the adapter's entry.
		assertEquals(0, rows(activity));
	}
}
