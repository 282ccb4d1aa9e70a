/*
 * Drives LicenseListActivity through Robolectric with the Parcelable array of LicensedProject its
 * caller puts under the "project" extra. The list shows a Preference row for each of the two
 * projects, with its title and summary, and a click on a row starts an ACTION_VIEW intent on that
 * project's url; without the extra the activity finishes during setup. The package manager is
 * given an https viewer first, so that view intent has an activity to resolve to.
 */
package com.seltatec.showlicense.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.ListView;

import com.seltatec.showlicense.LicensedProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The licence list, started with the projects its caller hands it. */
@RunWith(RobolectricTestRunner.class)
public class LicenseListActivityTest {

	/**
	 * Fills the public fields the list reads; the summary is written into the details object the
	 * new project already holds.
	 */
	private static LicensedProject project(String title, String summary, String url) {
		LicensedProject project = new LicensedProject();
		project.title = title;
		project.details.summary = summary;
		project.url = url;
		return project;
	}

	@Test
	public void listsTheProjectsAndOpensOnesLicence() {
		// a viewer of web pages, as a device has
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
		// Registers the viewer component with a filter for VIEW on https plus CATEGORY_DEFAULT,
		// the category an implicit startActivity asks of its target.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

		// Order matters: index 1 is JUnit, the row the test reads and clicks.
		Parcelable[] projects = { project("Apache POI", "Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0.txt"),
				project("JUnit", "Eclipse Public License 1.0", "https://www.eclipse.org/legal/epl-v10.html") };
		LicenseListActivity list = Robolectric.buildActivity(LicenseListActivity.class,
				new Intent().putExtra("project", projects)).setup().get();
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// The adapter's items are Preference objects whose title and summary are CharSequence,
		// hence String.valueOf.
		assertEquals("JUnit", String.valueOf(((android.preference.Preference) rows.getAdapter().getItem(1)).getTitle()));
		assertEquals("Eclipse Public License 1.0", String.valueOf(((android.preference.Preference) rows.getAdapter().getItem(1)).getSummary()));

		// Clicks position 1 with no view and id 1, which is the JUnit row.
		rows.performItemClick(null, 1, 1);
		// Runs work posted to the main looper so the started intent is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://www.eclipse.org/legal/epl-v10.html"), opened.getData());
	}

	@Test
	public void closesWhenStartedWithoutProjects() {
		LicenseListActivity list = Robolectric.buildActivity(LicenseListActivity.class, new Intent()).setup().get();
		// With no "project" extra the activity ends itself during setup instead of showing an
		// empty list.
		assertTrue(list.isFinishing());
	}
}
