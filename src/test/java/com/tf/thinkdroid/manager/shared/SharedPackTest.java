package com.tf.thinkdroid.manager.shared;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The shared template pack: the app store stand-in offers it, it is downloaded and its templates
 * are unpacked where the template list finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPackTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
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
	public void installThePack() throws Exception {
		ManagerTestSupport.storage("Shared");
		// where the installer unpacks (the template list's TemplateInfo names the same folder, but
		// each fixes it when its class loads, under the storage of the test that loads it first)
		final File template = new File(SharedPaths.calcTemplateDir, "Shared budget.xlsx");
		SharedInstallActivity activity = Robolectric.buildActivity(SharedInstallActivity.class).setup().get();
		ManagerTestSupport.waitFor(() -> template.isFile());
	}
}
