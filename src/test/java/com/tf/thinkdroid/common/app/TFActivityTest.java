/*
 * Tests that TFActivity drives document loading through the DocumentLoader its screen returns, and
 * sends load failures to an error screen. TextViewerActivity is a minimal screen whose anonymous
 * loader reads a UTF-8 text file into a TextDocument, counts down a latch when a load finishes,
 * and records the filter type it was given. The open helper builds the activity from a VIEW
 * intent, waits on that latch, then drains the main looper so the activity's reaction to the load
 * result can be seen. Each test then checks the loaded text, the document context, the started
 * activity or the result code.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.tf.common.api.ApiCallback;
import com.tf.common.api.ApiSettings;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.ImportHints;
import com.tf.common.framework.documentloader.LoadResult;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TFActivity loads the document of its intent through its screen's loader, and takes a load error
 * to the error screen. The screen here is a plain text viewer made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class TFActivityTest {

    /**
     * Gives each test its own scratch directory for the files its intents point at, and removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A text document: the loader reads the file's text into it. */
    static class TextDocument implements ApiCallback {
        /**
         * Stays null until the loader fills it; getSize reports 0 for null, so a cleared document
         * and an empty one both have size 0.
         */
        String text;

        public int getSize() {
            return text == null ? 0 : text.length();
        }

        public void clear() {
            text = null;
        }
    }

    /**
     * Public and static so that Robolectric can construct it from its class.
     */
    public static class TextViewerActivity extends TFActivity {
        /**
         * Counted down by createLoadResult or loadDocument, so the tests can wait for the load
         * without polling.
         */
        final CountDownLatch loaded = new CountDownLatch(1);
        /**
         * Set only by the loader's createDocument, so it is null, and getCallback returns null,
         * until the activity has asked the loader for a document.
         */
        TextDocument document;
        /**
         * Starts at -1 so a test can tell whether loadDocument ran at all: the new-file test
         * expects it to stay -1.
         */
        int filterType = -1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Builds the screen with the error_activity layout, so the test needs no editor view.
            onCreateActivity(savedInstanceState, com.tf.thinkdroid.R.layout.error_activity, false);
        }

        /**
         * Left empty: the text reaches the document only through the loader's loadDocument.
         */
        @Override
        protected void loadDocumentContent() {
        }

        @Override
        public ApiCallback getCallback() {
            return document;
        }

        @Override
        public ApiSettings getSettings() {
            return null;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public DocumentLoader getLoader() {
            return new DocumentLoader() {
                public int getFileType() {
                    return 1;
                }

                // Only names ending in ".txt" get type 2, the one type loadDocument accepts; any
                // other name, such as "picture.bmp", gets 0 and later fails with code 1001.
                public int getFilterType(String filePath, RoBinary ro, DocumentSession session) {
                    return filePath.endsWith(".txt") ? 2 : 0;
                }

                // Used for a new file: the document starts as empty text and nothing is read from
                // disk, which is why the new-file test expects "" and an unchanged filterType.
                public LoadResult createLoadResult(ApiCallback callback, int type) {
                    ((TextDocument) callback).text = "";
                    loaded.countDown();
                    return new LoadResult(true, callback, type, 0, null);
                }

                public LoadResult loadDocument(ApiCallback callback, String filePath, int type) {
                    filterType = type;
                    LoadResult result;
                    // Rejects every type except 2 with result code 1001, the code the error-screen
                    // test expects as the activity's result.
                    if (type != 2) {
                        result = new LoadResult(false, callback, type, 1001, null);
                    } else {
                        try {
                            // Reads the whole file as UTF-8; a read failure becomes a failed
                            // result with code 1006 that carries the exception.
                            InputStream in = RoBinary.fromFile(new File(filePath)).createInputStream();
                            ((TextDocument) callback).text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                            in.close();
                            result = new LoadResult(true, callback, type, 0, null);
                        } catch (IOException e) {
                            result = new LoadResult(false, callback, type, 1006, e);
                        }
                    }
                    // Counted down on success and on failure, so a waiting test never hangs on a
                    // load that failed.
                    loaded.countDown();
                    return result;
                }

                public ImportHints prepareImport(RoBinary ro, int type) {
                    return new ImportHints();
                }

                public String getPath(String path) {
                    return path;
                }

                // Replaces the screen's document on each call, so the tests always read the most
                // recently created one.
                public ApiCallback createDocument() {
                    document = new TextDocument();
                    return document;
                }

                public List getDocumentList() {
                    return null;
                }

                public List getUnsupportedList() {
                    return null;
                }
            };
        }
    }

    /**
     * Runs the activity through its whole setup lifecycle, and fails the test if no load finishes
     * within ten seconds.
     */
    private TextViewerActivity open(Uri uri) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        assertTrue("the document loads", activity.loaded.await(10, TimeUnit.SECONDS));
        // The latch is counted down before loadDocument returns its result, so this pause leaves
        // time for the result to be handed back before the main looper is drained.
        Thread.sleep(100);
        // Runs the tasks the activity posted to the main thread, such as starting the error
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void resumeLoadsTheFileOfTheIntentThroughTheLoader() throws Exception {
        File file = folder.newFile("notes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("first line".getBytes(StandardCharsets.UTF_8));
        out.close();

        TextViewerActivity activity = open(Uri.fromFile(file));
        assertEquals("first line", activity.document.text);
        // Type 2 shows that the ".txt" name went through getFilterType and that this type reached
        // loadDocument.
        assertEquals(2, activity.filterType);
        // The document context built from the load records the file's absolute path and the same
        // format, 2.
        ActivityContextUtils context = ActivityContextUtils.from(activity.document);
        assertEquals(file.getAbsolutePath(), context.getFilePath());
        assertEquals(2, context.getFormat());
        assertFalse(context.isNewDocument());
        assertFalse(activity.isFinishing());
        // No activity was started, so a successful load does not lead to the error screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewFileIntentMakesANewDocument() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder.getRoot(), "Untitled.txt")));
        // With the "newfile" extra the activity creates an empty document instead of loading the
        // path, which does not exist on disk.
        intent.putExtra("newfile", true);
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // Waits on the latch directly; here createLoadResult is what counts it down.
        assertTrue(activity.loaded.await(10, TimeUnit.SECONDS));
        ActivityContextUtils context = ActivityContextUtils.from(activity.document);
        assertTrue(context.isNewDocument());
        assertEquals("", activity.document.text);
        assertEquals(-1, activity.filterType);
        // A new document has no file path yet, even though the intent named one.
        assertEquals(null, context.getFilePath());
    }

    @Test
    public void aLoadErrorGoesToTheErrorScreen() throws Exception {
        // An empty file whose name fails the ".txt" filter, so the loader returns code 1001.
        File file = folder.newFile("picture.bmp");
        TextViewerActivity activity = open(Uri.fromFile(file));

        Intent error = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the error screen is started", error);
        assertEquals("com.tf.intent.action.ERROR", error.getAction());
        assertEquals(activity.getString(com.tf.thinkdroid.R.string.document_open_error_unsupported),
                error.getStringExtra("message"));
        // The loader's error code becomes the activity's result code.
        assertEquals(1001, shadowOf(activity).getResultCode());
        // The failed load leaves no document context on the document.
        assertEquals(null, ActivityContextUtils.from(activity.document));
    }

    @Test
    public void aMissingFileIsReportedAsNotFound() throws Exception {
        // The file is never created, and its ".txt" name passes the filter; even so, the test
        // expects the not-found message and code 1007, not the loader's read-failure code 1006.
        File file = new File(folder.getRoot(), "gone.txt");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // Does not use open, whose assertion needs the latch to be counted down; instead it polls
        // for up to ten seconds, draining the main looper every 50 ms, until the error screen has
        // been started.
        long end = System.currentTimeMillis() + 10000;
        Intent error = null;
        while (error == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            error = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(error);
        assertEquals(activity.getString(com.tf.thinkdroid.R.string.document_open_error_not_found),
                error.getStringExtra("message"));
        assertEquals(1007, shadowOf(activity).getResultCode());
    }
}
