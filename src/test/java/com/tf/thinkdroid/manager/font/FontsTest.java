/*
 * Runs a font from download to removal. The download screen loads the catalogue from an
 * OfficeServer in the background, and a tap on the one listed font installs it as Serif.ttf under
 * the font storage path. A new font list screen then shows the font's record. Removing the record
 * clears the adapter entry, the file and the provider's record.
 */
package com.tf.thinkdroid.manager.font;

import android.widget.GridView;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.font.task.FontItem;
import com.tf.thinkdroid.manager.provider.FontProvider;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Fonts: downloaded from the font catalogue, then listed among the installed fonts and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
		// The storage is mounted before the server starts, so the font storage path is on mounted
		// storage when the screens use it.
		ManagerTestSupport.storage("Fonts");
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
	public void downloadListAndRemove() throws Exception {
		FontDownloadActivity download = Robolectric.buildActivity(FontDownloadActivity.class).setup().get();
		final GridView grid = (GridView) download.findViewById(R.id.grid);
		// One entry is expected from the server's catalogue once the background load is done.
		ManagerTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		final FontItem serif = (FontItem) grid.getAdapter().getItem(0);
		assertFalse(serif.isInstalled());

		FontDownloadFragment fragment = (FontDownloadFragment) download.getFragmentManager().findFragmentById(android.R.id.content);
		fragment.onItemClick(grid, null, 0, 0);
		// A tap on an uninstalled item starts its download; the same FontItem object turns
		// installed once the file is stored.
		ManagerTestSupport.waitFor(() -> serif.isInstalled());
		File file = new File(StorageUtil.getFontStoragePath(), "Serif.ttf");
		assertTrue(file.isFile());

		FontListActivity list = Robolectric.buildActivity(FontListActivity.class).setup().get();
		GridView installed = (GridView) list.findViewById(R.id.grid);
		// No wait here, so the installed list must be filled while the activity is set up.
		assertEquals(1, installed.getAdapter().getCount());
		FontRecord record = (FontRecord) installed.getAdapter().getItem(0);
		assertEquals("Serif", record.getId());

		((FontListAdapter) installed.getAdapter()).removeFont(record);
		// These checks follow removeFont with no wait, so it must remove the adapter entry, the
		// file and the provider's record before it returns.
		assertEquals(0, installed.getAdapter().getCount());
		assertFalse(file.exists());
		assertEquals(0, FontProvider.queryFonts(list).size());
	}
}
