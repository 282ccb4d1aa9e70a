/*
 * Turns BIFF8 formula token bytes into formula text by running them as a postfix program on a
 * stack of Items. Operand tokens push text with a precedence level. Operator, function and
 * attribute tokens pop their operands and push the combined text, adding parentheses where an
 * operand binds more loosely. Cell references resolve against the formula's row and column. 3D
 * references look up the workbook's extern sheets and sup books, and name tokens look up the list
 * given to the constructor. Decoding ends with exactly one Item, or else a FormulaException is
 * thrown.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FunctionEntry;
import com.tf.spreadsheet.doc.SupBook;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaErrors;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FunctionTable;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Decodes the tokens (ptgs) of BIFF8 formulas into formula text.
 */
public class BiffFormulaParser {

	/**
	 * Indexed by token minus 3, so 0x03 is "+" and 0x0E is "<>".
	 */
	private static final String[] BINARY = {"+", "-", "*", "/", "^", "&", "<", "<=", "=", ">=", ">", "<>"};
	private static final int[] BINARY_LEVEL = {3, 3, 4, 4, 5, 2, 1, 1, 1, 1, 1, 1};

	private final Workbook book;
	private final List<String> names;

	/** @param names the names of the NAME records, in file order */
	public BiffFormulaParser(Workbook book, List<String> names) {
		this.book = book;
		this.names = names;
	}

	/**
	 * A decoded subexpression and the level of its outermost operator; 9 never needs parentheses.
	 */
	private static final class Item {
		final String text;
		final int level;

		Item(String text, int level) {
			this.text = text;
			this.level = level;
		}
	}

	/**
	 * Decodes len bytes of tokens from data[off] of a formula at (row, col) of sheet sheetIndex.
	 *
	 * @throws FormulaException for tokens the text form can't show (array and table formulas)
	 */
	public String decode(byte[] d, int off, int len, int sheetIndex, int row, int col) throws FormulaException {
		Deque<Item> stack = new ArrayDeque<Item>();
		int p = off;
		int end = off + len;
		while (p < end) {
			int ptg = d[p++] & 0xff;
			// Tokens from 0x20 up come in three class variants (0x20, 0x40, 0x60 bands), folded
			// into the 0x20 band; e.g. 0x44 and 0x64 both become 0x24, and 0x41 becomes 0x21.
			int base = ptg >= 0x20 ? (ptg & 0x1f) | 0x20 : ptg;
			switch (base) {
				case 0x03: case 0x04: case 0x05: case 0x06: case 0x07: case 0x08: case 0x09: case 0x0A:
				case 0x0B: case 0x0C: case 0x0D: case 0x0E: {
					Item b = pop(stack);
					Item a = pop(stack);
					int level = BINARY_LEVEL[base - 3];
					String left = a.level < level ? "(" + a.text + ")" : a.text;
					// The right operand is also wrapped at an equal level, so chains stay
					// left-associative: tokens for 1-(2-3) give "1-(2-3)", while (1-2)-3 gives
					// "1-2-3".
					String right = b.level <= level ? "(" + b.text + ")" : b.text;
					stack.push(new Item(left + BINARY[base - 3] + right, level));
					break;
				}
				case 0x11: {
					Item b = pop(stack);
					Item a = pop(stack);
					stack.push(new Item(a.text + ":" + b.text, 9));
					break;
				}
				case 0x0F: case 0x10: {
					Item b = pop(stack);
					Item a = pop(stack);
					// 0x0F is intersection (space), 0x10 union (comma).
					stack.push(new Item(a.text + (base == 0x0F ? " " : ",") + b.text, 8));
					break;
				}
				case 0x12: case 0x13: {
					Item a = pop(stack);
					stack.push(new Item((base == 0x13 ? "-" : "+") + (a.level < 6 ? "(" + a.text + ")" : a.text), 6));
					break;
				}
				case 0x14: {
					Item a = pop(stack);
					stack.push(new Item((a.level < 7 ? "(" + a.text + ")" : a.text) + "%", 7));
					break;
				}
				case 0x15: {
					Item a = pop(stack);
					stack.push(new Item("(" + a.text + ")", 9));
					break;
				}
				case 0x16:
					// A missing argument, e.g. the middle one of IF(A1,,B1).
					stack.push(new Item("", 9));
					break;
				case 0x17: {
					// One count byte and one flags byte; bit 0 set means UTF-16LE at two bytes a
					// char, else Latin-1 at one byte. Quotes inside are doubled.
					int cch = d[p] & 0xff;
					int flags = d[p + 1] & 0xff;
					p += 2;
					String s;
					if ((flags & 1) != 0) {
						s = new String(d, p, cch * 2, StandardCharsets.UTF_16LE);
						p += cch * 2;
					} else {
						s = new String(d, p, cch, StandardCharsets.ISO_8859_1);
						p += cch;
					}
					stack.push(new Item("\"" + s.replace("\"", "\"\"") + "\"", 9));
					break;
				}
				case 0x19: {
					int flags = d[p] & 0xff;
					int data = u16(d, p + 1);
					p += 3;
					// Bit 0x04 (choose) is followed by data+1 16-bit jump offsets. Other attribute
					// kinds only move past the 3 fixed bytes and leave the stack as it is.
					if ((flags & 0x04) != 0) {
						p += (data + 1) * 2; // choose jump table
					} else if ((flags & 0x10) != 0) {
						Item a = pop(stack);
						stack.push(new Item("SUM(" + a.text + ")", 9));
					}
					break;
				}
				case 0x1C: {
					int code = d[p++] & 0xff;
					// Codes past the ERROR_INDEX table fall back to index 2.
					byte index = code < ErrorCodes.ERROR_INDEX.length ? ErrorCodes.ERROR_INDEX[code] : 2;
					stack.push(new Item(new String(FormulaErrors.NAMES[index]), 9));
					break;
				}
				case 0x1D:
					stack.push(new Item(d[p++] != 0 ? "TRUE" : "FALSE", 9));
					break;
				case 0x1E:
					stack.push(new Item(String.valueOf(u16(d, p)), 9));
					p += 2;
					break;
				case 0x1F: {
					long bits = 0;
					// Builds the little-endian double from its last byte down, so d[p] ends as the
					// lowest byte.
					for (int i = 7; i >= 0; i--) {
						bits = (bits << 8) | (d[p + i] & 0xff);
					}
					p += 8;
					stack.push(new Item(TextUtil.toGeneralText(Double.longBitsToDouble(bits)), 9));
					break;
				}
				case 0x21: case 0x22: {
					int argc;
					int index;
					if (base == 0x21) {
						index = u16(d, p);
						p += 2;
						FunctionTable.Entry e = FunctionTable.byIndex(index);
						// Only functions with a fixed argument count may use this token; the
						// varying kind (0x22) stores its count in the low 7 bits and the index in
						// the low 15.
						if (e == null || e.fixedArgs < 0) {
							throw new FormulaException("unknown function " + index, p);
						}
						argc = e.fixedArgs;
					} else {
						argc = d[p] & 0x7f;
						index = u16(d, p + 1) & 0x7fff;
						p += 3;
					}
					FunctionTable.Entry e = FunctionTable.byIndex(index);
					if (e == null) {
						throw new FormulaException("unknown function " + index, p);
					}
					String[] args = new String[argc];
					// Popped from the last argument back, so args ends in call order.
					for (int i = argc - 1; i >= 0; i--) {
						args[i] = pop(stack).text;
					}
					stack.push(new Item(e.name + "(" + String.join(",", args) + ")", 9));
					break;
				}
				case 0x23: {
					int index = u16(d, p);
					// A 16-bit 1-based index, then two more bytes that are skipped.
					p += 4;
					if (index < 1 || index > names.size()) {
						throw new FormulaException("unknown name " + index, p);
					}
					stack.push(new Item(names.get(index - 1), 9));
					break;
				}
				case 0x24: case 0x2C: {
					boolean n = base == 0x2C;
					// 0x2C, like 0x2D below, holds offsets from the formula's cell.
					stack.push(new Item(cell(u16(d, p), u16(d, p + 2), n, row, col), 9));
					p += 4;
					break;
				}
				case 0x25: case 0x2D: {
					boolean n = base == 0x2D;
					// Area layout is first row, last row, first column field, last column field.
					String a = cell(u16(d, p), u16(d, p + 4), n, row, col);
					String b = cell(u16(d, p + 2), u16(d, p + 6), n, row, col);
					stack.push(new Item(a + ":" + b, 9));
					p += 8;
					break;
				}
				case 0x26: case 0x27: case 0x28: case 0x29: case 0x2E: case 0x2F:
					// These tokens only move past their bytes (6 or 2) and push nothing.
					p += (base == 0x26 || base == 0x27 || base == 0x28) ? 6 : 2;
					break;
				case 0x2A:
					p += 4;
					stack.push(new Item("#REF!", 9));
					break;
				case 0x2B:
					p += 8;
					stack.push(new Item("#REF!", 9));
					break;
				case 0x3A: {
					// A 16-bit index into the extern sheets, then the row and column fields as in
					// 0x24.
					String sheet = sheetPrefix(u16(d, p));
					stack.push(new Item(sheet + cell(u16(d, p + 2), u16(d, p + 4), false, row, col), 9));
					p += 6;
					break;
				}
				case 0x3B: {
					String sheet = sheetPrefix(u16(d, p));
					String a = cell(u16(d, p + 2), u16(d, p + 6), false, row, col);
					String b = cell(u16(d, p + 4), u16(d, p + 8), false, row, col);
					stack.push(new Item(sheet + a + ":" + b, 9));
					p += 10;
					break;
				}
				case 0x3C:
					p += 6;
					stack.push(new Item("#REF!", 9));
					break;
				case 0x3D:
					p += 10;
					stack.push(new Item("#REF!", 9));
					break;
				default:
					throw new FormulaException("token " + Integer.toHexString(ptg) + " has no text form", p);
			}
		}
		// More or fewer than one Item means operands without an operator or the reverse.
		if (stack.size() != 1) {
			throw new FormulaException("incomplete formula", p);
		}
		return stack.pop().text;
	}

	private static Item pop(Deque<Item> stack) {
		if (stack.isEmpty()) {
			throw new FormulaException("operand missing", 0);
		}
		return stack.pop();
	}

	static int u16(byte[] d, int p) {
		return (d[p] & 0xff) | ((d[p + 1] & 0xff) << 8);
	}

	/** A cell from its row and column field (bit 14 column relative, bit 15 row relative). */
	private static String cell(int r, int c, boolean relativeToCell, int row, int col) {
		boolean colRel = (c & 0x4000) != 0;
		boolean rowRel = (c & 0x8000) != 0;
		// Bits 14 and 15 of the column field are the relative flags, so only the low byte is the
		// column.
		int cc = c & 0xff;
		int rr = r;
		if (relativeToCell) {
			if (rowRel) {
				// Offsets are signed, a short for rows and a byte for columns. E.g. a formula at
				// row 5 with field 0xFFFF gives rr 4, written as row 5.
				rr = (row + (short) r) & 0xffff;
			}
			if (colRel) {
				cc = (col + (byte) cc) & 0xff;
			}
		}
		return (colRel ? "" : "$") + CellRefParser.columnName(cc) + (rowRel ? "" : "$") + (rr + 1);
	}

	private String sheetPrefix(int xti) {
		if (xti >= book.externSheets.size()) {
			throw new FormulaException("unknown sheet reference " + xti, 0);
		}
		ExternalRef ref = book.externSheets.get(xti);
		String name;
		FunctionEntry entry = ref.getSupBookIndex() < book.supBooks.size() ? book.supBooks.get(ref.getSupBookIndex()) : null;
		// A sheet index of 0xFFFF marks a deleted sheet.
		if (entry == null || ref.firstSheet == 0xFFFF) {
			throw new FormulaException("deleted sheet", 0);
		}
		if (entry.local) {
			if (book.getSheet(ref.firstSheet) == null) {
				throw new FormulaException("unknown sheet " + ref.firstSheet, 0);
			}
			name = book.getSheet(ref.firstSheet).getName();
		} else {
			String[] sheetNames = ((SupBook) entry).getSheetNames();
			name = "[" + ((SupBook) entry).name + "]" + (sheetNames != null && ref.firstSheet < sheetNames.length ? sheetNames[ref.firstSheet] : "");
		}
		// Quoted unless a plain word, with inner quotes doubled, as TextUtil.toReference does.
		boolean plain = name.matches("[A-Za-z_][A-Za-z0-9_.]*");
		return (plain ? name : "'" + name.replace("'", "''") + "'") + "!";
	}
}
