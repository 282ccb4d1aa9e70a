package com.lordedor.office;

import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Small HWP 5 files for the tests: an OLE2 file with a FileHeader stream and the page count in its summary. */
public final class HwpTestFiles {

	/** @param properties the header's property bits (2: a password is set) */
	public static File hwp(File dir, String name, int pages, int properties) throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem();
		byte[] header = new byte[256];
		byte[] signature = "HWP Document File".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(signature, 0, header, 0, signature.length);
		header[35] = 5;
		header[36] = (byte) properties;
		fs.createDocument(new ByteArrayInputStream(header), "FileHeader");
		SummaryInformation summary = PropertySetFactory.newSummaryInformation();
		summary.setPageCount(pages);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		summary.write(bytes);
		fs.createDocument(new ByteArrayInputStream(bytes.toByteArray()), "\u0005HwpSummaryInformation");
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			fs.writeFilesystem(out);
		}
		fs.close();
		return file;
	}
}
