/*
 * Reads the styles part through tag actions that share their state in fields: an element's start
 * sets a flag or a current object (font, fill, border, dxf, xf), and its child elements fill it.
 * Fonts go into the book's font table and differential formats into its list as each ends. Fills
 * and borders stay in this importer's lists until a cellXfs format picks them up by fillId and
 * borderId, so they must come before cellXfs in the part.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the styles part: number formats, fonts, fills, borders and cell formats (cellXfs) into
 * the book.
 */
public class StyleImporter2 extends XMLPartImporter {

	private final Workbook book;
	/**
	 * Each is true only between the start and end of its element; font and xf elements outside
	 * them are not stored as fonts or cell formats.
	 */
	private boolean inFonts, inCellXfs;
	private CellFont font;
	/**
	 * The next font table slot: each font ending inside fonts overwrites the next one, so fontId
	 * values in xf match positions here.
	 */
	private int fontCount;
	private CellFormat xf;
	/**
	 * The first xfCount entries of book.cellFormats have been replaced so far; later formats are
	 * appended.
	 */
	private int xfCount;
	/** Border line style names by their code in cell formats. */
	static final String[] BORDER_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick", "double", "hair",
			"mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot"};
	/** Fill pattern names by their code in cell formats. */
	static final String[] FILL_PATTERNS = {"none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal",
			"lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625"};

	/** The fills ({pattern, foreground, background}) and borders ({style, color} for left, right, top, bottom, diagonal) read. */
	private final java.util.List<int[]> fills = new java.util.ArrayList<int[]>();
	private final java.util.List<int[]> borders = new java.util.ArrayList<int[]>();
	/**
	 * Null outside fill and inside a dxf, whose fills are not kept.
	 */
	private int[] fill;
	private int[] border;
	/** The side of the border being read: 0 left, 1 right, 2 top, 3 bottom, 4 diagonal, or -1. */
	private int side = -1;

	/** The differential format being read ({font color, fill color, bold}), or null. */
	private int[] dxf;
	/**
	 * True while a font inside a dxf is open, so b and color also write into dxf.
	 */
	private boolean inDxfFont;

	public StyleImporter2(Workbook book, XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.book = book;
	}

	/**
	 * A missing val counts as on for b, i and strike.
	 */
	private static String val(Attributes a) {
		return a.getValue("val");
	}

	@Override
	protected void initTagActions() {
		actions.put("numFmt", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// Keyed by numFmtId, which must parse as an integer or NumberFormatException is
				// thrown.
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
				// A font outside fonts, as in a dxf, gets no CellFont, so its children reach only
				// dxf.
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
				// -1 marks a color not given and 0 means not bold.
				dxf = new int[] {-1, -1, 0};
			}

			@Override
			public void end(String tag) {
				// Added in document order, so a dxf's index in the list is its position in the
				// part.
				book.differentialFormats.add(dxf);
				dxf = null;
			}
		});
		actions.put("bgColor", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// In a dxf, bgColor is the fill color as RGB; elsewhere it is the fill's
				// background as a color index.
				if (dxf != null) dxf[1] = rgb(a);
				else if (fill != null) fill[2] = XlsxReadUtil.getColorIndex(a, book);
			}
		});
		actions.put("fgColor", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (fill != null && dxf == null) fill[1] = XlsxReadUtil.getColorIndex(a, book);
			}
		});
		actions.put("fill", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// Defaults {pattern 0, foreground 64, background 65} stay when the fill has no
				// patternFill or colors.
				fill = dxf == null ? new int[] {0, 64, 65} : null;
			}

			@Override
			public void end(String tag) {
				if (fill != null) {
					fills.add(fill);
					fill = null;
				}
			}
		});
		actions.put("patternFill", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// indexOf gives 0 for an unknown or missing patternType; "gray125" gives 17.
				if (fill != null) fill[0] = Math.max(0, indexOf(FILL_PATTERNS, a.getValue("patternType")));
			}
		});
		actions.put("border", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// Five {style, color} pairs for left, right, top, bottom and diagonal, each style
				// 0 and color 64 by default.
				border = dxf == null ? new int[] {0, 64, 0, 64, 0, 64, 0, 64, 0, 64} : null;
			}

			@Override
			public void end(String tag) {
				if (border != null) {
					borders.add(border);
					border = null;
				}
			}
		});
		for (final String name : new String[] {"left", "right", "top", "bottom", "diagonal"}) {
			// The side's position (left 0 to diagonal 4) puts its style at border[index*2] and its
			// color at border[index*2+1].
			final int index = java.util.Arrays.asList("left", "right", "top", "bottom", "diagonal").indexOf(name);
			actions.put(name, new TagAction() {
				@Override
				public void start(String tag, Attributes a) {
					if (border == null) return;
					// Lets a nested color element find the side whose color it sets; the side's
					// end resets it.
					side = index;
					// Example: style="medium" stores 2.
					border[index * 2] = Math.max(0, indexOf(BORDER_STYLES, a.getValue("style")));
				}

				@Override
				public void end(String tag) {
					side = -1;
				}
			});
		}
		actions.put("i", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				if (font != null) font.italic = val(a) == null || XlsxReadUtil.isTrue(val(a));
			}
		});
		actions.put("u", new TagAction() {
			@Override
			public void start(String tag, Attributes a) {
				// Every u underlines except one with val="none", including a u with no val.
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
				// Read only when val is given; fractional sizes such as 10.5 are kept.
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
				// One color element can feed a font, a dxf font and a border side, depending on
				// which are open.
				if (font != null) font.colorIndex = XlsxReadUtil.getColorIndex(a, book);
				if (inDxfFont) dxf[0] = rgb(a);
				if (border != null && side >= 0) border[side * 2 + 1] = XlsxReadUtil.getColorIndex(a, book);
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
				// Clearing xf here makes a following alignment do nothing.
				if (!inCellXfs) {
					xf = null;
					return;
				}
				xf = new CellFormat();
				String numFmtId = a.getValue("numFmtId");
				String fontId = a.getValue("fontId");
				// A missing numFmtId or fontId gives 0.
				xf.formatIndex = numFmtId == null ? 0 : Integer.parseInt(numFmtId);
				xf.fontIndex = fontId == null ? 0 : Integer.parseInt(fontId);
				String fillId = a.getValue("fillId");
				int fi = fillId == null ? -1 : Integer.parseInt(fillId);
				// A fillId with no fill read, such as one beyond the list, leaves the CellFormat's
				// own fill values.
				if (fi >= 0 && fi < fills.size()) {
					int[] f = fills.get(fi);
					xf.fillPattern = (byte) f[0];
					xf.foregroundColor = f[1];
					xf.backgroundColor = f[2];
				}
				String borderId = a.getValue("borderId");
				int bi = borderId == null ? -1 : Integer.parseInt(borderId);
				// The same holds for a borderId with no border read.
				if (bi >= 0 && bi < borders.size()) {
					int[] b = borders.get(bi);
					xf.leftBorderStyle = (byte) b[0];
					xf.leftBorderColor = b[1];
					xf.rightBorderStyle = (byte) b[2];
					xf.rightBorderColor = b[3];
					xf.topBorderStyle = (byte) b[4];
					xf.topBorderColor = b[5];
					xf.bottomBorderStyle = (byte) b[6];
					xf.bottomBorderColor = b[7];
					xf.diagonalBorderStyle = (byte) b[8];
					xf.diagonalBorderColor = b[9];
				}
			}

			@Override
			public void end(String tag) {
				if (xf != null) {
					// The n-th xf of cellXfs becomes cellFormats[n]; with 3 existing entries, the
					// fourth xf is appended.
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
					// Unknown names give 0; "center" gives 2.
					xf.horizontalAlignment = (byte) indexOf(new String[] {"general", "left", "center", "right", "fill",
							"justify", "centerContinuous", "distributed"}, h);
				}
				String v = a.getValue("vertical");
				if (v != null) {
					// Unknown names give 0; "bottom" gives 2.
					xf.verticalAlignment = (byte) indexOf(new String[] {"top", "center", "bottom", "justify",
							"distributed"}, v);
				}
				// Set on every alignment element, from isTrue of the attribute even when it is
				// absent.
				xf.wrapText = XlsxReadUtil.isTrue(a.getValue("wrapText"));
				if (a.getValue("indent") != null) {
					// The byte cast wraps an indent above 127.
					xf.indent = (byte) Integer.parseInt(a.getValue("indent"));
				}
			}
		});
	}

	/** The RGB of a color element's rgb attribute (ARGB hex), or -1. */
	private static int rgb(Attributes a) {
		String v = a.getValue("rgb");
		// Keeps the last six hex digits and drops the alpha: "FF336699" gives 0x336699, or
		// 3368601; non-hex text throws NumberFormatException.
		return v == null || v.length() < 6 ? -1 : (int) Long.parseLong(v.substring(v.length() - 6), 16);
	}

	/**
	 * Returns the name's position, or 0 when it is absent or null, so unknown names map to the
	 * first entry.
	 */
	static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}
}
