/*
 * Checks with Robolectric that an AndroidDocumentSession opened on a content: URI copies the
 * resolver's stream into its own session directory and serves the copy as a RoBinary. The calls
 * run in the order the session needs: start creates the directory, open reads the copy from it,
 * createTempFile names files inside it, and end removes it.
 */
package com.seltatec.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentSessionTest {

    /** A content: document is copied into the session's folder, read from there, and the folder goes at the end. */
    @Test
    public void copiesContentDocumentAndCleansUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] content = new byte[10000];
        // Each byte is its index modulo 251, so a copy that drops or shifts bytes no longer
        // matches; byte 5000 is 5000 - 19 * 251 = 231.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        String uri = "content://com.example.mail.attachments/42/report.xls";
        // The shadow resolver returns this stream when the URI is opened, and the session's copy
        // is made from it.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content));

        DocumentSession session = new AndroidDocumentSession(app, uri);
        session.start();
        File dir = new File(session.getSessionDir());
        assertTrue(dir.isDirectory());

        RoBinary binary = session.open();
        // The opened binary is backed by a file under the session directory, not by the URI
        // itself.
        assertTrue(binary.getFilePath().startsWith(dir.getAbsolutePath()));
        assertEquals(content.length, binary.size());
        assertArrayEquals(content, binary.toByteArray());
        // A ranged read at offset 5000 of length 2 must give the pattern's values 231 and 232 as
        // bytes.
        assertArrayEquals(new byte[] { content[5000], content[5001] }, binary.readBytes(5000, 2));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        binary.writeTo(out);
        assertArrayEquals(content, out.toByteArray());

        File temp = session.createTempFile();
        // createTempFile only names a fresh path in the session directory; the file itself is not
        // created yet.
        assertFalse(temp.exists());
        assertEquals(dir.getAbsolutePath(), temp.getParentFile().getAbsolutePath());

        session.end();
        // end deletes the directory together with the copied document in it.
        assertFalse(dir.exists());
    }
}
