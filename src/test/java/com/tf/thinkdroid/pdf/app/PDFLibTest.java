/*
 * Tests PDFLib.mergePdfFiles when one input is damaged. PDFBox writes a valid one-page A4 file,
 * "000001.pdf", and a second file is given only a PDF header line and no objects. Both are merged
 * in that order. The merge must throw DamagedException after reporting progress once, with done 1
 * of a total of 2. It must leave no merged.pdf, and both input files must be left in the folder.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.tf.thinkdroid.pdf.pdf.DamagedException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/** Merging page files: the merged file appears only when every file was merged. */
@RunWith(RobolectricTestRunner.class)
public class PDFLibTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDamagedFileStopsTheMergeAndLeavesNoFileBehind() throws Exception {
        File good = folder.newFile("000001.pdf");
        PDDocument page = new PDDocument();
        page.addPage(new PDPage(PDRectangle.A4));
        page.save(good);
        page.close();
        File damaged = folder.newFile("000002.pdf");
        // The header alone makes the file look like a PDF, but with no objects the merge cannot
        // read it.
        Files.write(damaged.toPath(), "%PDF-1.4\nno objects here\n".getBytes(StandardCharsets.ISO_8859_1));

        File merged = new File(folder.getRoot(), "merged.pdf");
        Vector<String> files = new Vector<String>(Arrays.asList(good.getPath(), damaged.getPath()));
        final Vector<Integer> progress = new Vector<Integer>();
        try {
            PDFLib.mergePdfFiles(files, merged.getPath(), new MergeProgressListener() {
                @Override
                public void onProgress(int done, int total) {
                    progress.add(done);
                    assertEquals(2, total);
                }
            });
            // fail is reached only if the merge returns normally; the expected exception skips
            // past it.
            fail("a damaged file is merged");
        } catch (DamagedException expected) {
        }
        assertFalse(merged.exists());
        // Exactly one progress call is recorded, for the good first file, so the damaged second
        // file is never counted as merged.
        assertEquals("[1]", progress.toString());
        String[] left = folder.getRoot().list();
        Arrays.sort(left);
        // Listing the folder sorted shows that no partial output or temporary file is left beside
        // the two inputs.
        assertArrayEquals(new String[] { "000001.pdf", "000002.pdf" }, left);
    }
}
