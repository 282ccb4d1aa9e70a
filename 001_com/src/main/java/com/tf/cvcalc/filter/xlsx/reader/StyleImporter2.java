package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the styles part: number formats, fonts and cell formats (cellXfs) into the book.
 */
public class StyleImporter2 extends XMLPartImporter {

	private final Workbook book;
	private boolean inFonts, inCellXfs;
	private CellFont font;
	private int fontCount;
	private CellFormat xf;
	private int xfCount;
	/** The differential format being read ({font color, fill color, bold}), or null. */
	private int[] dxf;
	private boolean inDxfFont;

	public StyleImporter2(Workbook book, XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.book = book;
	}

	private static String val(Attributes a) {
		return a.getValue("val");
	}

	@Override
	protected void initTagActions() {
		actions.put("numFmt", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				book.numberFormats.put(Integer.parseInt(a.getValue("numFmtId")), a.getValue("formatCode"));
			}
		});
		actions.put("fonts", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				inFonts = true;
			}

			@Override
			public void end(String tag) {
				inFonts = false;
			}
		});
		actions.put("font", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				font = inFonts ? new CellFont() : null;
				inDxfFont = dxf != null;
			}

			@Override
			public void end(String tag) {
				inDxfFont = false;
				if (font != null) {
					book.fontTable.set(fontCount++, font);
					font = null;
				}
			}
		});
		actions.put("b", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				boolean on = val(a) == null || XlsxReadUtil.isTrue(val(a));
				if (font != null) font.bold = on;
				if (inDxfFont) dxf[2] = on ? 1 : 0;
			}
		});
		actions.put("dxf", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				dxf = new int[] {-1, -1, 0};
			}

			@Override
			public void end(String tag) {
				book.differentialFormats.add(dxf);
				dxf = null;
			}
		});
		actions.put("bgColor", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (dxf != null) dxf[1] = rgb(a);
			}
		});
		actions.put("i", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null) font.italic = val(a) == null || XlsxReadUtil.isTrue(val(a));
			}
		});
		actions.put("u", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null) font.underline = !"none".equals(val(a));
			}
		});
		actions.put("strike", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null) font.strikeout = val(a) == null || XlsxReadUtil.isTrue(val(a));
			}
		});
		actions.put("sz", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null && val(a) != null) font.size = Double.parseDouble(val(a));
			}
		});
		actions.put("name", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null && val(a) != null) font.name = val(a);
			}
		});
		actions.put("color", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null) font.colorIndex = XlsxReadUtil.getColorIndex(a, book);
				if (inDxfFont) dxf[0] = rgb(a);
			}
		});
		actions.put("cellXfs", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				inCellXfs = true;
			}

			@Override
			public void end(String tag) {
				inCellXfs = false;
			}
		});
		actions.put("xf", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (!inCellXfs) {
					xf = null;
					return;
				}
				xf = new CellFormat();
				String numFmtId = a.getValue("numFmtId");
				String fontId = a.getValue("fontId");
				xf.formatIndex = numFmtId == null ? 0 : Integer.parseInt(numFmtId);
				xf.fontIndex = fontId == null ? 0 : Integer.parseInt(fontId);
			}

			@Override
			public void end(String tag) {
				if (xf != null) {
					if (xfCount < book.cellFormats.size()) {
						book.cellFormats.set(xfCount, xf);
					} else {
						book.cellFormats.add(xf);
					}
					xfCount++;
					xf = null;
				}
			}
		});
		actions.put("alignment", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (xf == null) {
					return;
				}
				String h = a.getValue("horizontal");
				if (h != null) {
					xf.horizontalAlignment = (byte) indexOf(new String[] {"general", "left", "center", "right", "fill",
							"justify", "centerContinuous", "distributed"}, h);
				}
				String v = a.getValue("vertical");
				if (v != null) {
					xf.verticalAlignment = (byte) indexOf(new String[] {"bottom", "center", "top", "justify",
							"distributed"}, v);
				}
				xf.wrapText = XlsxReadUtil.isTrue(a.getValue("wrapText"));
			}
		});
	}

	/** The RGB of a color element's rgb attribute (ARGB hex), or -1. */
	private static int rgb(Attributes a) {
		String v = a.getValue("rgb");
		return v == null || v.length() < 6 ? -1 : (int) Long.parseLong(v.substring(v.length() - 6), 16);
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}
}
