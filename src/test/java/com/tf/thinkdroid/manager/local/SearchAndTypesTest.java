package com.tf.thinkdroid.manager.local;

import android.content.Intent;

import com.tf.thinkdroid.manager.FakeMediaStore;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.StorageRoots;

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

	private FakeMediaStore media;
	private File dir;

	@Before
	public void setUp() throws Exception {
		StorageRoots.rootDirectory = null;
		MediaFileQuery.clearCache();
		ManagerTestSupport.freshPreferences();
		dir = ManagerTestSupport.storage("Found");
		media = FakeMediaStore.install();
		media.add(ManagerTestSupport.write(dir, "plan 2024.docx", "p"));
		media.add(ManagerTestSupport.write(dir, "Budget plan.xlsx", "b"));
		media.add(ManagerTestSupport.write(dir, "letter.docx", "l"));
		media.add(ManagerTestSupport.write(dir, "photo.jpg", "j"));
	}

	private static List<String> titles(com.tf.thinkdroid.manager.FileListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FileItem) adapter.getItem(i)).title);
		}
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void searchByKeyword() throws Exception {
		Intent intent = new Intent().putExtra("keyword", "PLAN");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final SearchFragment fragment = (SearchFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> fragment.adapter.getCount() == 2);
		assertEquals(java.util.Arrays.asList("Budget plan.xlsx", "plan 2024.docx"), titles(fragment.adapter));
		ManagerTestSupport.idle();
		android.view.View results = activity.findViewById(R.id.file_list_placeholder);
		assertTrue("the results take the screen's room", results.getHeight() > activity.getWindow().getDecorView().getHeight() / 3);
	}

	@Test
	public void documentsOfOneType() throws Exception {
		Intent intent = new Intent().putExtra("initFileType", 1);
		AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class, intent).setup().get();
		final AllFilesFragment fragment = (AllFilesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 2);
		assertEquals(java.util.Arrays.asList("letter.docx", "plan 2024.docx"), titles(fragment.fileAdapter));
	}

	@Test
	public void homeCountsFilesByType() throws Exception {
		final com.tf.thinkdroid.manager.EditorHomeActivity home = Robolectric.buildActivity(com.tf.thinkdroid.manager.EditorHomeActivity.class).setup().get();
		final android.widget.TextView documents = home.findViewById(com.tf.thinkdroid.manager.R.id.filter_document_count);
		android.widget.TextView spreadsheets = home.findViewById(com.tf.thinkdroid.manager.R.id.filter_archive_count);
		ManagerTestSupport.waitFor(() -> "2".equals(documents.getText().toString()));
		assertEquals("1", spreadsheets.getText().toString());
	}
}
