package com.tf.thinkdroid.manager;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the file manager's tests share: a mounted external storage, small files, and waiting for
 * the background tasks whose results come back on the main thread.
 */
public final class ManagerTestSupport {

	/** Mounts the external storage and returns a fresh folder on it. */
	public static File storage(String name) {
		File root = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	public static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Runs the main looper, its clock going as the real one, until the condition holds, for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets time pass, so that the list's guard against double taps takes the next tap. */
	public static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/**
	 * Makes the manager's preferences be read again from this test's application (AppPreferences
	 * keeps the first context it is given, for the life of the process).
	 */
	public static void freshPreferences() throws Exception {
		java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The descriptors this process holds open on the file. */
	public static int handles(File file) throws IOException {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				n += java.nio.file.Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()) ? 1 : 0;
			} catch (IOException e) {
				// a descriptor closed meanwhile
			}
		}
		return n;
	}
}
