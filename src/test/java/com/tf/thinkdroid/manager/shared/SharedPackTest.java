package com.tf.thinkdroid.manager.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	/** Another process of the device, installing: it holds the install lock until its input closes. */
	public static class OtherInstaller {
		public static void main(String[] args) throws Exception {
			new RandomAccessFile(args[0], "rw").getChannel().lock();
			System.out.println("locked");
			System.in.read();
		}
	}

	@Test
	public void anotherInstallKeepsItsLock() throws Exception {
		ManagerTestSupport.storage("Shared");
		SharedPaths.rootDir.mkdirs();
		Process other = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), OtherInstaller.class.getName(), SharedPaths.lockFile.getPath()).start();
		assertEquals("locked", new BufferedReader(new InputStreamReader(other.getInputStream())).readLine());
		ActivityController<SharedInstallActivity> controller = Robolectric.buildActivity(SharedInstallActivity.class).setup();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		assertTrue(SharedPaths.lockFile.exists());
		other.getOutputStream().close();
		other.waitFor();
	}

	@Test
	public void startTellsTheHelper() throws Exception {
		// the helper package is on the device: the install screen gives it the device id in its
		// preferences
		PackageInfo helper = new PackageInfo();
		helper.packageName = "com.lordedor.androidpc.launcher.shared";
		helper.applicationInfo = new ApplicationInfo();
		helper.applicationInfo.packageName = helper.packageName;
		helper.applicationInfo.dataDir = ManagerTestSupport.storage("SharedHelper").getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(helper);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c");
		ActivityController<SharedInstallActivity> controller = Robolectric.buildActivity(SharedInstallActivity.class).setup();
		SharedPreferences prefs = controller.get().createPackageContext(helper.packageName, 0)
				.getSharedPreferences("prefsInstall", Context.MODE_PRIVATE);
		assertEquals("4f2a9c", prefs.getString("androidID", null));
		controller.destroy();
	}
}
