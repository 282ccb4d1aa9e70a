/*
 * Writes real Office files to a temporary folder and opens each in the properties screen: one Open
 * XML zip package, and one OLE2 compound file built with Apache POI. The preference summaries are
 * then compared with the metadata that was written. Because the summaries are filled after
 * startup, open keeps idling the main looper until the author summary appears, before any
 * assertion runs. Both tests look summaries up by preference key through summary.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilePropertiesActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Adds one zip entry holding the UTF-8 bytes of text, and closes it before the next entry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private FilePropertiesActivity open(File file) throws Exception {
        // The file URI goes in as the intent data and the file name in the filename extra; the
        // first test's title check expects that name at the end of the title.
        Intent intent = new Intent("com.tf.intent.action.VIEW_PROPERTIES", Uri.fromFile(file));
        intent.putExtra("filename", file.getName());
        FilePropertiesActivity activity = Robolectric.buildActivity(FilePropertiesActivity.class, intent).setup().get();
        // Polls every 50 ms for up to ten seconds, taking a non-empty author summary as the sign
        // that loading finished; both test files set an author. If it never appears, the loop just
        // runs out and the assertions that follow fail.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Runs whatever is queued on the main looper on each pass, since Robolectric otherwise
            // leaves posted tasks pending.
            shadowOf(Looper.getMainLooper()).idle();
            CharSequence author = summary(activity, "pref_author");
            if (author != null && author.length() > 0) {
                break;
            }
        }
        return activity;
    }

    private static CharSequence summary(FilePropertiesActivity activity, String key) {
        // findPreference returns null for an unknown key, which would make getSummary throw.
        Preference preference = activity.findPreference(key);
        return preference.getSummary();
    }

    @Test
    public void showsTheCorePropertiesOfAnOpenXmlDocument() throws Exception {
        File file = folder.newFile("report.docx");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The minimal package: content types naming the core-properties part, a root relationship
        // pointing at it, and the part itself with title, creator, last modifier and modified
        // time.
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Override PartName=\"/docProps/core.xml\" ContentType=\"application/vnd.openxmlformats-package.core-properties+xml\"/></Types>");
        put(zip, "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties\" Target=\"docProps/core.xml\"/></Relationships>");
        put(zip, "docProps/core.xml", "<?xml version=\"1.0\"?><cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\">"
                + "<dc:title>Quarterly report</dc:title><dc:creator>Ana</dc:creator><cp:lastModifiedBy>Ben</cp:lastModifiedBy>"
                + "<dcterms:modified>2024-03-05T10:20:30Z</dcterms:modified></cp:coreProperties>");
        zip.close();

        FilePropertiesActivity activity = open(file);
        assertEquals("Quarterly report", summary(activity, "pref_title").toString());
        assertEquals("Ana", summary(activity, "pref_author").toString());
        assertEquals("Ben", summary(activity, "pref_lastmodifiedby").toString());
        // Location is the folder holding the file, not the file's own path.
        assertEquals(file.getParent(), summary(activity, "pref_location").toString());
        assertTrue(summary(activity, "pref_size").toString().length() > 0);
        // Expected in exactly the form DateFormatUtil gives for that instant in the activity's
        // context, so the check follows whatever format the screen uses.
        java.util.Date modified = java.util.Date.from(java.time.Instant.parse("2024-03-05T10:20:30Z"));
        assertEquals(com.tf.thinkdroid.common.util.DateFormatUtil.format(activity, modified),
                summary(activity, "pref_lastmodified").toString());
        assertTrue(activity.getTitle().toString().endsWith("report.docx"));
    }

    @Test
    public void showsTheSummaryInformationOfACompoundFile() throws Exception {
        // Title, author and last author map to pref_title, pref_author and pref_lastmodifiedby in
        // the checks below.
        SummaryInformation info = PropertySetFactory.newSummaryInformation();
        info.setTitle("Budget");
        info.setAuthor("Carla");
        info.setLastAuthor("Dario");
        ByteArrayOutputStream summary = new ByteArrayOutputStream();
        info.write(summary);
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(summary.toByteArray()), SummaryInformation.DEFAULT_STREAM_NAME);
        // A 4096-byte zero-filled WordDocument stream sits beside the summary stream; only the
        // summary stream carries the values checked.
        fs.createDocument(new ByteArrayInputStream(new byte[4096]), "WordDocument");
        File file = folder.newFile("budget.doc");
        FileOutputStream out = new FileOutputStream(file);
        fs.writeFilesystem(out);
        out.close();
        fs.close();

        FilePropertiesActivity activity = open(file);
        assertEquals("Budget", summary(activity, "pref_title").toString());
        assertEquals("Carla", summary(activity, "pref_author").toString());
        assertEquals("Dario", summary(activity, "pref_lastmodifiedby").toString());
        // After the properties are shown, ManagerTestSupport.handles must report zero for this
        // file.
        assertEquals(0, com.tf.thinkdroid.manager.ManagerTestSupport.handles(file));
    }
}
