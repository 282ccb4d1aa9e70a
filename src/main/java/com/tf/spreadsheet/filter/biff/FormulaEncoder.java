package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.FunctionTable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Encodes formula texts as the tokens (ptgs) of BIFF8 formulas. References to other sheets go
 * through the book's external sheet table, names through the book's name list.
 */
public class FormulaEncoder {

	private final Workbook book;

	/** Whether the formulas are cells' formulas; others (charts' links) name the sheet of every reference. */
	private final boolean cellFormulas;

	public FormulaEncoder(Workbook book) {
		this(true, book);
	}

	public FormulaEncoder(boolean cellFormulas, Workbook book) {
		this.cellFormulas = cellFormulas;
		this.book = book;
	}

	/**
	 * Encodes a formula that stands outside any sheet (a chart's link to its data) as a BIFF8
	 * parsed formula: the size of its tokens, then the tokens.
	 */
	public byte[] encode(String formula) throws FormulaException {
		byte[] tokens = encode(0, formula, !cellFormulas);
		byte[] b = new byte[tokens.length + 2];
		b[0] = (byte) tokens.length;
		b[1] = (byte) (tokens.length >> 8);
		System.arraycopy(tokens, 0, b, 2, tokens.length);
		return b;
	}

	/**
	 * @return the tokens of the formula written on sheet sheetIndex
	 * @throws FormulaException when the formula has a part BIFF8 can't hold (a function it does not
	 *             number, an array constant)
	 */
	public byte[] encode(int sheetIndex, String formula) throws FormulaException {
		return encode(sheetIndex, formula, false);
	}

	/**
	 * Encodes the formula of a defined name: its references name their sheet (3D references),
	 * as names are used from every sheet.
	 */
	public byte[] encodeName(int sheetIndex, String formula) throws FormulaException {
		return encode(sheetIndex, formula, true);
	}

	/** Encodes the formula of an array formula: its ranges are array operands. */
	public byte[] encodeArray(int sheetIndex, String formula) throws FormulaException {
		arrayClass = true;
		try {
			return encode(sheetIndex, formula, false);
		} finally {
			arrayClass = false;
		}
	}

	private boolean arrayClass;

	private byte[] encode(int sheetIndex, String formula, final boolean threeD) throws FormulaException {
		FormulaGenerator g = book.getFormulaHelper().getEvaluator();
		Object parsed = g.parse(sheetIndex, formula.startsWith("=") ? formula.substring(1) : formula);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final int self = sheetIndex;
		g.walk(parsed, new FormulaGenerator.RpnVisitor() {
			@Override
			public void constant(Object v) {
				if (v == null) {
					out.write(0x16);
				} else if (v instanceof Double) {
					double d = (Double) v;
					if (d >= 0 && d <= 0xffff && d == Math.rint(d)) {
						out.write(0x1E);
						short16(out, (int) d);
					} else {
						out.write(0x1F);
						long bits = Double.doubleToLongBits(d);
						for (int i = 0; i < 8; i++) {
							out.write((int) (bits >>> (8 * i)));
						}
					}
				} else if (v instanceof String) {
					String s = (String) v;
					if (s.length() > 255) {
						throw new FormulaException("text too long", 0);
					}
					out.write(0x17);
					out.write(s.length());
					out.write(1);
					byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
					out.write(b, 0, b.length);
				} else if (v instanceof Boolean) {
					out.write(0x1D);
					out.write(((Boolean) v) ? 1 : 0);
				} else if (v instanceof ErrorValue) {
					out.write(0x1C);
					out.write(((ErrorValue) v).getFileCode());
				} else if (v instanceof ArrayValue) {
					throw new FormulaException("array constant", 0);
				}
			}

			@Override
			public void reference(int sheet, int row1, int col1, int row2, int col2, int absolute, boolean area,
					boolean argument) {
				int cls = arrayClass ? 0x60 : argument ? 0x20 : 0x40;
				boolean other = threeD || (sheet >= 0 && sheet != self);
				if (sheet < 0) {
					sheet = self;
				}
				if (row2 > 0xffff || col2 > 0xff) {
					row2 = Math.min(row2, 0xffff);
					col2 = Math.min(col2, 0xff);
				}
				if (other) {
					out.write((area ? 0x1B : 0x1A) | cls);
					short16(out, book.externSheets.findOrAdd(0, sheet, sheet));
				} else {
					out.write((area ? 0x05 : 0x04) | cls);
				}
				if (area) {
					short16(out, row1);
					short16(out, row2);
					short16(out, col(col1, absolute & 1, absolute & 2));
					short16(out, col(col2, absolute & 4, absolute & 8));
				} else {
					short16(out, row1);
					short16(out, col(col1, absolute & 1, absolute & 2));
				}
			}

			@Override
			public void name(String name) {
				List<DefinedNameRecord> names = book.getNames();
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).name.equalsIgnoreCase(name)) {
						out.write(0x43);
						short16(out, i + 1);
						short16(out, 0);
						return;
					}
				}
				throw new FormulaException("unknown name " + name, 0);
			}

			@Override
			public void unary(char op) {
				out.write(op == '-' ? 0x13 : 0x14);
			}

			@Override
			public void binary(String op) {
				String[] ops = {"+", "-", "*", "/", "^", "&", "<", "<=", "=", ">=", ">", "<>"};
				for (int i = 0; i < ops.length; i++) {
					if (ops[i].equals(op)) {
						out.write(0x03 + i);
						return;
					}
				}
			}

			@Override
			public void call(String name, int argc) {
				FunctionTable.Entry e = FunctionTable.byName(name);
				if (e == null) {
					throw new FormulaException("no BIFF number for " + name, 0);
				}
				if (e.fixedArgs >= 0 && e.fixedArgs == argc) {
					out.write(0x41);
					short16(out, e.index);
				} else {
					out.write(0x42);
					out.write(argc);
					short16(out, e.index);
				}
			}
		});
		return out.toByteArray();
	}

	/** A column with its relative flags: bit 14 column relative, bit 15 row relative. */
	private static int col(int col, int rowAbs, int colAbs) {
		int v = col & 0x3fff;
		if (colAbs == 0) {
			v |= 0x4000;
		}
		if (rowAbs == 0) {
			v |= 0x8000;
		}
		return v;
	}

	static void short16(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}
