/*
 * Checks how CalcDexSupport picks a filter type from a file name and the file's first bytes. The
 * type helper wraps the bytes and passes null as the third argument.
 */
package com.tf.cvcalc.doc.dex;

import static org.junit.Assert.assertEquals;

import com.seltatec.io.RoBinary;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The viewer's loader reads a file with the reader its first bytes (or, for text, its name) call for. */
public class CalcDexSupportTest {

    private static int type(String name, byte[] bytes) {
        return CalcDexSupport.getInstance().getFilterTypeByRoBinary(name, RoBinary.wrap(bytes), null);
    }

    @Test
    public void tellsTheFormatByItsFirstBytes() {
        byte[] ole = { (byte) 0xd0, (byte) 0xcf, 0x11, (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, 0x1a, (byte) 0xe1 };
        // The same eight-byte header gives TYPE_XLS under an .xls name and TYPE_XLSX under an
        // .xlsx name, so the name decides between these two.
        assertEquals(CalcDexSupport.TYPE_XLS, type("/d/book.xls", ole));
        assertEquals("an encrypted .xlsx is kept in an OLE2 file", CalcDexSupport.TYPE_XLSX, type("/d/book.xlsx", ole));
        // A zip header wins over the .xls extension.
        assertEquals(CalcDexSupport.TYPE_XLSX, type("/d/named.xls", new byte[] { 'P', 'K', 3, 4, 0, 0, 0, 0 }));
        assertEquals("a BIFF5 stream outside OLE2 is an older Excel file", CalcDexSupport.TYPE_OLD_XLS,
                type("/d/old.xls", new byte[] { 0x09, 0x08, 0x10, 0, 0, 0, 0, 0 }));
        // Text files are recognised by extension, matched regardless of case (.CSV).
        assertEquals(CalcDexSupport.TYPE_CSV, type("/d/list.CSV", "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals(CalcDexSupport.TYPE_TXT, type("/d/list.txt", "a\tb\n".getBytes(StandardCharsets.UTF_8)));
        // No bytes at all give TYPE_EMPTY, whatever the name.
        assertEquals(CalcDexSupport.TYPE_EMPTY, type("/d/empty.xlsx", new byte[0]));
        assertEquals(CalcDexSupport.TYPE_UNKNOWN, type("/d/photo.jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 0, 0 }));
    }
}
