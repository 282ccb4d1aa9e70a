/*
 * Reads an .xls file into the document's book. doFilter takes the context's bytes, copying them
 * into a session temp file when they are not already file-backed, opens them as an OLE2 compound
 * file and hands the Workbook stream's bytes to a BiffReader with the context's password.
 * setFileFilterContext must come before doFilter. Progress goes from 0 straight to 100 once a read
 * succeeds.
 */
package com.tf.cvcalc.filter.xls;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StreamEntry;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Reads a BIFF8 file (.xls): the Workbook stream of its OLE2 compound file, through the BIFF
 * reader.
 */
public class CVXlsLoader implements FilterFormatInfo, IProgressCheckable {

	private final CalcDocument document;
	private final DocumentSession session;
	private FileFilterContext context;
	private BiffReader reader;
	private boolean done;

	public CVXlsLoader(CalcDocument document, DocumentSession session) {
		this.document = document;
		this.session = session;
		document.initLoading();
	}

	@Override
	public int getPreferredExportFilterID() {
		return 252;
	}

	@Override
	public CalcDocument getBook() {
		return document;
	}

	@Override
	public void setFileFilterContext(FileFilterContext context) {
		this.context = context;
	}

	/**
	 * @throws com.tf.cvcalc.doc.exception.CVPasswordCheckException when the file is encrypted and
	 *             no password was given
	 * @throws com.tf.cvcalc.doc.exception.IllegalPasswordException when the password is wrong
	 */
	@Override
	@SneakyThrows
	public boolean doFilter() {
		IOleFileSystem fs = null;
		try {
			// A binary already in the context wins over the file path.
			RoBinary binary = context.binary != null ? context.binary : RoBinary.fromFile(new File(context.getFilePath()));
			if (!(binary instanceof FileRoBinary)) {
				// the compound file reader reads from a file
				File file = session.createTempFile("workbook.xls");
				try (java.io.InputStream in = binary.openStream()) {
					RoBinary.copyToFile(in, file, -1);
				}
				binary = RoBinary.fromFile(file);
			}
			fs = FastOleFactory.create().openFileSystem(binary, session);
			Entry entry = fs.getRoot().getEntry("Workbook");
			if (!(entry instanceof StreamEntry)) {
				// a BIFF5 "Book" stream or no workbook at all
				return false;
			}
			// endLoading sits in a finally block, so the book leaves its loading state even when
			// read throws.
			document.getBook().beginLoading();
			reader = new BiffReader(document.getBook(), ((StreamEntry) entry).getBinary().toByteArray());
			reader.setPassword(context.password);
			try {
				reader.read();
			} finally {
				document.getBook().endLoading();
			}
			// Set only after a full read, so getProgressValue stays 0 when reading fails.
			done = true;
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		} finally {
			// Runs on every path, including the early false return when there is no Workbook
			// stream.
			if (fs != null) {
				fs.dispose();
			}
		}
	}

	@Override
	public List getUnSupportedList() {
		// Null until doFilter has created a reader, for example when the Workbook stream was
		// missing.
		return reader == null ? null : reader.getUnsupportedList();
	}

	@Override
	public int getProgressMax() {
		return 100;
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgressValue() {
		return done ? 100 : 0;
	}
}
