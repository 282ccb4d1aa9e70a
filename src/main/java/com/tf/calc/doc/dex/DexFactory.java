package com.tf.calc.doc.dex;

import com.seltatec.io.DocumentSession;
import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.cvcalc.filter.CVTextLoader;
import com.tf.cvcalc.filter.CVTextWriter;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xls.CVXlsWriter;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.TransactionalOutputStream;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.FilterWriter;

import java.io.OutputStream;

/**
 * Picks the reader and the writer of a file format by its filter id: 252 xls, 254 xlsx, 255
 * xlsm (written as xlsx), 262 csv, 263 txt (211 and 212 are the text types when opening).
 */
public final class DexFactory {

	private static final DexFactory INSTANCE = new DexFactory();

	private DexFactory() {
	}

	public static DexFactory getInstance() {
		return INSTANCE;
	}

	/** The reader of a format, or null when there is none. */
	public FilterFormatInfo createLoader(int filterId, CalcDocument document, DocumentSession session) {
		switch (filterId) {
			case 252:
				return new CVXlsLoader(document, session);
			case 254:
			case 255:
				return new CVXlsxLoader(document, session);
			case 211:
			case 262:
				return new CVTextLoader(document, new TextImportDelimitInfo(211));
			case 212:
			case 263:
				return new CVTextLoader(document, new TextImportDelimitInfo(212));
			default:
				return null;
		}
	}

	/** What a save writes: the whole book. */
	public Object getScope(Object book) {
		return book;
	}

	/** The xls writer (formulas are written with the BIFF8 function numbers either way). */
	public FilterWriter createXlsWriter(boolean useFormulaName, final DocumentSession session) {
		return new BookWriter() {
			@Override
			void write(Workbook book, OutputStream out) throws Exception {
				new CVXlsWriter(book, session).write(out);
			}
		};
	}

	public FilterWriter createCalcXlsxWriter(DocumentSession session) {
		return new BookWriter() {
			@Override
			void write(Workbook book, OutputStream out) throws Exception {
				new CalcWorkbookExporter(book).write(out);
			}
		};
	}

	/** The csv (262) or tab-separated txt (263) writer of the active sheet. */
	public FilterWriter createTextWriter(final int filterId) {
		return new BookWriter() {
			@Override
			void write(Workbook book, OutputStream out) throws Exception {
				new CVTextWriter(book, new TextImportDelimitInfo(filterId == 263 ? 212 : 211)).write(out);
			}
		};
	}

	/** A writer of the context's "book" (a document or a workbook) to the context's output. */
	private abstract static class BookWriter implements FilterWriter {
		private FilterContext context;

		@Override
		public void setFileFilterContext(FilterContext context) {
			this.context = context;
		}

		abstract void write(Workbook book, OutputStream out) throws Exception;

		@Override
		public boolean doFilter() {
			Object b = context.get("book");
			Workbook book = b instanceof CalcDocument ? ((CalcDocument) b).getBook() : b instanceof Workbook ? (Workbook) b : null;
			if (book == null || context.output == null) {
				context.put("exception", new IllegalArgumentException("no book or output"));
				return false;
			}
			try (OutputStream out = context.output.openOutputStream()) {
				try {
					write(book, out);
				} catch (Exception e) {
					if (out instanceof TransactionalOutputStream) {
						((TransactionalOutputStream) out).rollback();
					}
					throw e;
				}
				return true;
			} catch (Exception e) {
				context.put("exception", e);
				return false;
			}
		}
	}
}
