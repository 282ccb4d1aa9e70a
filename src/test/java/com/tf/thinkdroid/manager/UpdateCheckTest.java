/*
 * Drives the menu's update check against an OfficeServer whose base URL is handed to
 * ServerSettings before each test and cleared after it. Each test mounts a storage, opens the home
 * screen and triggers the update menu item. It then pumps the main looper through waitFor until
 * the background check shows its outcome. A newer server version ends in a prompt and, once the
 * prompt is accepted, an install intent; an older one ends in a toast.
 */
package com.tf.thinkdroid.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check of the manager's menu: a newer version on the update server is offered, and
 * once accepted it is downloaded and handed to the installer; an older one is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
		server = new OfficeServer(0);
		server.start();
		ServerSettings.setBaseUrl(server.getBaseUrl());
	}

	/**
	 * ServerSettings is static state that outlives a test, so the base URL is set back to null
	 * once this test's server is stopped.
	 */
	@After
	public void tearDown() {
		server.stop();
		ServerSettings.setBaseUrl(null);
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		ManagerTestSupport.storage("Update");
		final EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		assertTrue(ManagerUiHelper.handleMenuItem(home, new RoboMenuItem(R.id.update)));

		// ProgressDialog extends AlertDialog, so the latest alert dialog may still be the check's
		// progress dialog; the wait skips that one and holds out for a showing prompt.
		ManagerTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.0", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The download runs in the background, so the install intent is awaited; a non-empty file
		// at its data path shows the package was written before being handed to the installer.
		ManagerTestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void olderVersionIsNotOffered() throws Exception {
		ManagerTestSupport.storage("Update");
		// Set before the activity is built, so the check started from the menu already meets the
		// older version.
		server.setVersion("0.9");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		assertTrue(ManagerUiHelper.handleMenuItem(home, new RoboMenuItem(R.id.update)));

		ManagerTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(home.getString(R.string.aus_new_version_not_found), ShadowToast.getTextOfLatestToast());
		// The latest alert dialog is still the progress dialog, so no prompt was opened after it.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
	}
}
