package com.tf.common.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrmManagerTest {

    private static File write(File dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    /** A protected file is detected, is not opened without rights, and is only copied protected. */
    @Test
    public void protectedFileIsDetectedAndStaysProtected() throws Exception {
        System.setProperty("tfo.common.io.drm", "com.lordedor.drm.agent.DrmAgentProvider");
        // an earlier test of the same run may have asked for the manager before the agent was set
        DrmManager.initFailed = false;
        DrmManager.instance = null;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File secret = write(dir, "secret.doc", "<## NASCA DRM FILE ##>\u0001\u0002encrypted");
        File plain = write(dir, "plain.txt", "hello");

        com.tf.thinkdroid.common.drm.DrmManager screens = com.tf.thinkdroid.common.drm.DrmManager.getInstance();
        assertNotNull(screens);
        assertTrue(screens.isDrmFile(secret.getPath()));
        assertFalse(screens.isDrmFile(plain.getPath()));

        DrmManager manager = DrmManager.getInstance();
        assertTrue(manager.isDrmProtected("file://" + secret.getPath()));

        DocumentSession session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "file://" + secret.getPath());
        DrmFileResolver resolver = manager.openDrmFile(secret.getPath());
        assertFalse(resolver.isAvailable());
        try {
            resolver.openFile(session);
            fail("a protected file opened without rights");
        } catch (IllegalStateException expected) {
        }
        try {
            screens.openFile(secret.getPath());
            fail("a protected file opened without rights");
        } catch (DRMException expected) {
        }
        try {
            screens.applyDrm(plain, secret);
            fail("a protected document was saved unprotected");
        } catch (DRMException expected) {
        }
        screens.applyDrm(write(dir, "copy.txt", "x"), plain);

        File copy = new File(dir, "copy.doc");
        manager.copy(secret, copy);
        assertTrue(screens.isDrmFile(copy.getPath()));
        assertArrayEquals(Files.readAllBytes(secret.toPath()), Files.readAllBytes(copy.toPath()));
        manager.delete(copy);
        assertFalse(copy.exists());
    }
}
