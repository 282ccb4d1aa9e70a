package com.tf.cvcalc.filter.xls;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.BiffWriter;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Saves a book as a BIFF8 file (.xls): the BIFF writer's workbook stream in an OLE2 compound file.
 */
public class CVXlsWriter {

	private final Workbook book;
	private final DocumentSession session;
	private List<String> lost;

	public CVXlsWriter(Workbook book, DocumentSession session) {
		this.book = book;
		this.session = session;
	}

	public void write(OutputStream out) throws IOException, ConversionException {
		BiffWriter writer = new BiffWriter(session, book);
		byte[] stream = writer.writeWorkbook();
		lost = writer.getLostFeatures();
		WritableOleFileSystem fs = FastOleFactory.create().createWritableOleFileSystem();
		WritableStorageEntry root = (WritableStorageEntry) fs.getRoot();
		root.setCLSID(ClassID.CLSID_EXCEL);
		root.addStreamEntry("Workbook", RoBinary.wrap(stream));
		fs.writeTo(out);
	}

	/** The features of the book the file could not hold, after {@link #write}. */
	public List<String> getLostFeatures() {
		return lost;
	}
}
