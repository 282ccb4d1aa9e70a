/*
 * Checks the lists built from the device's media index rather than by walking folders. setUp
 * clears the static root directory and MediaFileQuery's cache, resets the preferences and writes
 * four files. It then registers a provider under the "media" authority. Each test waits for the
 * background query to fill the adapter, and titles() sorts the names so that the checks do not
 * depend on list order. The tests cover a keyword search, one type, the filter buttons, a delete
 * and the home screen's counts.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Intent;

import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.stubmedia.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The files found on the device: by a keyword in their names, and by type, and their counts on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTypesTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		// Both are static and would otherwise keep an earlier test's root and query results.
		StorageRoots.rootDirectory = null;
		MediaFileQuery.clearCache();
		ManagerTestSupport.freshPreferences();
		dir = ManagerTestSupport.storage("Found");
		ManagerTestSupport.write(dir, "plan 2024.docx", "p");
		ManagerTestSupport.write(dir, "Budget plan.xlsx", "b");
		ManagerTestSupport.write(dir, "letter.docx", "l");
		ManagerTestSupport.write(dir, "photo.jpg", "j");
		// the device's media index, which has indexed the files on the storage
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
	}

	private static List<String> titles(com.tf.thinkdroid.manager.FileListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FileItem) adapter.getItem(i)).title);
		}
		// Sorted here, so expected lists are written in name order whatever order the adapter
		// uses.
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void searchByKeyword() throws Exception {
		// The keyword is upper case while the names hold "plan", so the search must ignore case;
		// letter.docx and photo.jpg do not match.
		Intent intent = new Intent().putExtra("keyword", "PLAN");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final SearchFragment fragment = (SearchFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 2);
		assertEquals(java.util.Arrays.asList("Budget plan.xlsx", "plan 2024.docx"), titles(fragment.adapter));
		// Runs pending layout so the view's height is measured before it is read.
		ManagerTestSupport.idle();
		android.view.View results = activity.findViewById(R.id.file_list_placeholder);
		assertTrue("the results take the screen's room", results.getHeight() > activity.getWindow().getDecorView().getHeight() / 3);
	}

	@Test
	public void documentsOfOneType() throws Exception {
		// Type 1 lists only the two .docx files.
		Intent intent = new Intent().putExtra("initFileType", 1);
		AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class, intent).setup().get();
		final AllFilesFragment fragment = (AllFilesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 2);
		assertEquals(java.util.Arrays.asList("letter.docx", "plan 2024.docx"), titles(fragment.fileAdapter));
	}

	@Test
	public void eachFilterButtonListsTheKindItNames() throws Exception {
		AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class, new Intent()).setup().get();
		final AllFilesFragment fragment = (AllFilesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// With no type given, three of the four files are listed: the documents and the
		// spreadsheet, but not photo.jpg.
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 3);
		ArrayList<android.view.View> button = new ArrayList<android.view.View>();
		activity.findViewById(R.id.file_filter_menu).findViewsWithText(button, "Spreadsheets", android.view.View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 1);
		assertEquals(java.util.Arrays.asList("Budget plan.xlsx"), titles(fragment.fileAdapter));
	}

	@Test
	public void aDeletedDocumentLeavesTheOthersListed() throws Exception {
		Intent intent = new Intent().putExtra("initFileType", 1);
		AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class, intent).setup().get();
		final AllFilesFragment fragment = (AllFilesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 2);
		// The row is chosen by title, since the adapter's order is not fixed by the test.
		int row = ((FileItem) fragment.fileAdapter.getItem(0)).title.equals("letter.docx") ? 0 : 1;
		ManagerTestSupport.later();
		fragment.onItemLongClick(null, null, row, row);
		activity.findViewById(R.id.action_delete).performClick();
		ManagerTestSupport.idle();
		android.app.AlertDialog ask = (android.app.AlertDialog) ((android.app.DialogFragment) activity.getFragmentManager()
				.findFragmentByTag("MessageDialogFragment")).getDialog();
		assertEquals("Delete", ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> !new File(dir, "letter.docx").exists());
		// After the file is gone, the clock is moved on before the list is awaited to hold only
		// the other document.
		ManagerTestSupport.later();
		ManagerTestSupport.waitFor(() -> titles(fragment.fileAdapter).equals(java.util.Arrays.asList("plan 2024.docx")));
	}

	@Test
	public void homeCountsFilesByType() throws Exception {
		final com.tf.thinkdroid.manager.EditorHomeActivity home = Robolectric.buildActivity(com.tf.thinkdroid.manager.EditorHomeActivity.class).setup().get();
		final android.widget.TextView documents = home.findViewById(com.tf.thinkdroid.manager.R.id.filter_document_count);
		android.widget.TextView spreadsheets = home.findViewById(com.tf.thinkdroid.manager.R.id.filter_archive_count);
		// The count is filled in the background, so the document count is awaited.
		ManagerTestSupport.waitFor(() -> "2".equals(documents.getText().toString()));
		assertEquals("1", spreadsheets.getText().toString());
	}
}
