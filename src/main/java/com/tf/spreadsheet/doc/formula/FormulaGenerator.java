/*
 * Parses A1-style formula text by recursive descent into a tree of Constant, Ref, Name, Unary,
 * Binary and Call nodes, and computes such a tree at a cell. Each parse uses a fresh Parser
 * holding the position, so the generator keeps no state between calls. The tree is read by walk,
 * which feeds an RpnVisitor in postfix order, and by evaluate or evaluateArray, which evaluate
 * nodes recursively with a FunctionContext. Operators and VALUE-typed function arguments switch to
 * element-by-element work through the book's ArrayHandler when an operand is an array. generate
 * only validates text and stores it as UTF-8.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.FunctionContext;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.func.FunctionSignature;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses formula texts (A1 style, as written after '=') into their parsed form, and computes a
 * parsed formula at a cell of the book.
 */
public class FormulaGenerator {

	/** A node of a parsed formula. */
	public abstract static class Node {
	}

	static final class Constant extends Node {
		final Object value;

		Constant(Object value) {
			this.value = value;
		}
	}

	/**
	 * Rows and columns are zero-based and normalized so row1 <= row2 and col1 <= col2. A whole
	 * column spans rows 0..MAX_ROWS-1 and a whole row spans columns 0..MAX_COLS-1.
	 */
	static final class Ref extends Node {
		final int sheet; // -1: the formula's sheet
		final int row1, col1, row2, col2;
		/** $ flags: bit 0 first row, 1 first column, 2 last row, 3 last column. */
		int absolute;

		Ref(int sheet, int row1, int col1, int row2, int col2) {
			this.sheet = sheet;
			this.row1 = row1;
			this.col1 = col1;
			this.row2 = row2;
			this.col2 = col2;
		}

		/** false for a single cell written as one (A1, not A1:A1). */
		boolean area = true;

		/**
		 * Set after construction and returns this, so the parser can chain it onto new Ref(...).
		 */
		Ref abs(int flags, boolean area) {
			absolute = flags;
			this.area = area;
			return this;
		}
	}

	/** Receives a parsed formula in reverse Polish order (operands before their operator). */
	public interface RpnVisitor {
		/** A constant: Double, String, Boolean, ErrorValue, ArrayValue, or null for a missing argument. */
		void constant(Object value);

		/**
		 * A reference to sheet (-1: the formula's own) rows row1..row2, columns col1..col2; absolute
		 * holds the $ flags (bit 0 first row, 1 first column, 2 last row, 3 last column); area
		 * is false for a single cell written as one; argument is true for a function's argument.
		 */
		void reference(int sheet, int row1, int col1, int row2, int col2, int absolute, boolean area,
				boolean argument);

		void name(String name);

		/** '-' negation, '%' percent. */
		void unary(char op);

		/**
		 * op is one of = <> < > <= >= & + - * / ^.
		 */
		void binary(String op);

		void call(String name, int argc);
	}

	/** Walks a parsed formula in reverse Polish order. */
	public void walk(Object parsed, RpnVisitor v) {
		walk((Node) parsed, v, false);
	}

	/**
	 * Postfix walk: operands first, then their operator. argument is true only for a call's direct
	 * arguments: in SUM(A1,B1+1), A1 is reported as an argument but B1 is not, because operator
	 * operands are walked with false. Any node not matched earlier is taken as a Call.
	 */
	private void walk(Node n, RpnVisitor v, boolean argument) {
		if (n instanceof Constant) {
			v.constant(((Constant) n).value);
		} else if (n instanceof Ref) {
			Ref r = (Ref) n;
			v.reference(r.sheet, r.row1, r.col1, r.row2, r.col2, r.absolute, r.area, argument);
		} else if (n instanceof Name) {
			v.name(((Name) n).name);
		} else if (n instanceof Unary) {
			walk(((Unary) n).operand, v, false);
			v.unary(((Unary) n).op);
		} else if (n instanceof Binary) {
			Binary b = (Binary) n;
			walk(b.left, v, false);
			walk(b.right, v, false);
			v.binary(b.op);
		} else {
			Call c = (Call) n;
			for (Node a : c.args) {
				walk(a, v, true);
			}
			v.call(c.name, c.args.length);
		}
	}

	static final class Name extends Node {
		final String name;

		Name(String name) {
			this.name = name;
		}
	}

	static final class Unary extends Node {
		final char op;
		final Node operand;

		Unary(char op, Node operand) {
			this.op = op;
			this.operand = operand;
		}
	}

	static final class Binary extends Node {
		final String op;
		final Node left, right;

		Binary(String op, Node left, Node right) {
			this.op = op;
			this.left = left;
			this.right = right;
		}
	}

	static final class Call extends Node {
		final String name;
		final Node[] args;

		Call(String name, Node[] args) {
			this.name = name;
			this.args = args;
		}
	}

	private final Workbook book;
	private final List<ExternalRef> externTable;
	private final boolean a1Style;
	private final Locale locale;

	/** The flags {@link #generate} takes by default. */
	public final int defaultFlags = 0;

	public FormulaGenerator(Workbook book, List<ExternalRef> externTable, boolean a1Style, Locale locale) {
		this.book = book;
		this.externTable = externTable;
		this.a1Style = a1Style;
		this.locale = locale;
	}

	/** A generator whose sheet references go through the given parser's book. */
	public FormulaGenerator(Workbook book, XtiParserBase xtiParser, boolean a1Style, Locale locale) {
		// The extern table comes from the book's externSheets.
		this(book, book.externSheets.getTable(), a1Style, locale);
	}

	/**
	 * Checks a formula text (with or without '=') written at (row, col) of sheet sheetIndex and
	 * encodes it for storage (UTF-8 of the text without '=').
	 *
	 * @throws FormulaException when the text is not a formula
	 */
	public byte[] generate(String text, int sheetIndex, int row, int col, int flags, boolean array, byte type)
			throws FormulaException {
		// One leading '=' is removed. parse runs only so bad text throws, and "=A1+1" is stored as
		// the UTF-8 bytes of "A1+1".
		String f = text.startsWith("=") ? text.substring(1) : text;
		parse(sheetIndex, f);
		return f.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ parsing

	/**
	 * Parses a formula written on sheet sheetIndex.
	 *
	 * @return the parsed formula
	 * @throws FormulaException when the text is not a formula
	 */
	public Node parse(int sheetIndex, String text) throws FormulaException {
		Parser p = new Parser(text);
		Node n = p.expression();
		p.skipSpaces();
		// Anything left after the expression fails at its position: "1 2" fails at the '2'.
		if (p.pos < text.length()) {
			throw new FormulaException("Unexpected '" + text.charAt(p.pos) + "'", p.pos);
		}
		return n;
	}

	/** Parses a reference text such as Sheet1!$A$1:$B$3 into a range operand. */
	public Object parseReference(int sheetIndex, String text) throws FormulaException {
		Node n = parse(sheetIndex, text);
		// The whole text must be one reference. Anything else, even a valid formula, fails at
		// position 0.
		if (!(n instanceof Ref)) {
			throw new FormulaException("Not a reference", 0);
		}
		return reference(sheetIndex, (Ref) n);
	}

	/**
	 * Precedence from lowest to highest: comparisons, &, + -, * /, ^, prefix sign and postfix %,
	 * then operands. Every binary level loops, so operators associate left: 2^3^2 parses as
	 * (2^3)^2.
	 */
	private final class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		void skipSpaces() {
			while (pos < s.length() && s.charAt(pos) == ' ') {
				pos++;
			}
		}

		boolean take(String t) {
			// Spaces are skipped first, so they are allowed before any operator or delimiter.
			skipSpaces();
			if (s.startsWith(t, pos)) {
				pos += t.length();
				return true;
			}
			return false;
		}

		Node expression() throws FormulaException {
			Node n = concat();
			while (true) {
				skipSpaces();
				String op = null;
				// Two-character operators are tried first so "<=" is not read as "<" followed by
				// "=".
				for (String o : new String[] {"<=", ">=", "<>", "=", "<", ">"}) {
					if (s.startsWith(o, pos)) {
						op = o;
						break;
					}
				}
				if (op == null) {
					return n;
				}
				pos += op.length();
				n = new Binary(op, n, concat());
			}
		}

		Node concat() throws FormulaException {
			Node n = additive();
			while (take("&")) {
				n = new Binary("&", n, additive());
			}
			return n;
		}

		Node additive() throws FormulaException {
			Node n = multiplicative();
			while (true) {
				if (take("+")) {
					n = new Binary("+", n, multiplicative());
				} else if (take("-")) {
					n = new Binary("-", n, multiplicative());
				} else {
					return n;
				}
			}
		}

		Node multiplicative() throws FormulaException {
			Node n = power();
			while (true) {
				if (take("*")) {
					n = new Binary("*", n, power());
				} else if (take("/")) {
					n = new Binary("/", n, power());
				} else {
					return n;
				}
			}
		}

		Node power() throws FormulaException {
			Node n = unary();
			while (take("^")) {
				n = new Binary("^", n, unary());
			}
			return n;
		}

		Node unary() throws FormulaException {
			// Prefix signs bind tighter than ^, so "-2^2" is (-2)^2 = 4. A prefix '+' is dropped,
			// and "-50%" is -(50%).
			if (take("-")) {
				return new Unary('-', unary());
			}
			if (take("+")) {
				return unary();
			}
			Node n = primary();
			while (take("%")) {
				n = new Unary('%', n);
			}
			return n;
		}

		Node primary() throws FormulaException {
			skipSpaces();
			if (pos >= s.length()) {
				throw new FormulaException("Operand expected", pos);
			}
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				Node n = expression();
				if (!take(")")) {
					throw new FormulaException("')' expected", pos);
				}
				return n;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				pos++;
				while (true) {
					if (pos >= s.length()) {
						throw new FormulaException("Unterminated text", pos);
					}
					char d = s.charAt(pos++);
					if (d == '"') {
						// A doubled quote inside text stands for one quote: "a""b" gives a"b.
						if (pos < s.length() && s.charAt(pos) == '"') {
							sb.append('"');
							pos++;
						} else {
							break;
						}
					} else {
						sb.append(d);
					}
				}
				return new Constant(sb.toString());
			}
			if (c == '{') {
				return array();
			}
			if (c == '#') {
				for (int i = 0; i < FormulaErrors.NAMES.length; i++) {
					String name = new String(FormulaErrors.NAMES[i]);
					// Matched case-insensitively. i is the error index, and ERROR_INDEX maps 0..6
					// to themselves, so the ErrorValue keeps it.
					if (s.regionMatches(true, pos, name, 0, name.length())) {
						pos += name.length();
						return new Constant(new ErrorValue((byte) i));
					}
				}
				throw new FormulaException("Unknown error", pos);
			}
			if ((c >= '0' && c <= '9') || c == '.') {
				int start = pos;
				// A row range such as "1:3" is tried before a number, and its result is
				// zero-based, so row 1 gives 0 and still counts as a match.
				int rowRange = rowRange(-1);
				if (rowRange >= 0) {
					return refNode;
				}
				pos = start;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
					pos++;
				}
				// The exponent is taken only when digits follow: in "1e" the 'e' is left unread
				// and parse then fails on it.
				if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
					int save = pos;
					pos++;
					if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
						pos++;
					}
					if (pos < s.length() && Character.isDigit(s.charAt(pos))) {
						while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
							pos++;
						}
					} else {
						pos = save;
					}
				}
				try {
					return new Constant(Double.valueOf(Double.parseDouble(s.substring(start, pos))));
				} catch (NumberFormatException e) {
					// Texts such as "1.2.3" or a lone "." fail here.
					throw new FormulaException("Bad number", start);
				}
			}
			// sheet prefix
			int sheet = -1;
			int start = pos;
			if (c == '\'') {
				// A quoted sheet name ends at "'!", with doubled quotes undone: 'It''s'!A1 names
				// sheet It's.
				int end = s.indexOf("'!", pos + 1);
				if (end < 0) {
					throw new FormulaException("Bad sheet name", pos);
				}
				sheet = sheetIndex(s.substring(pos + 1, end).replace("''", "'"), pos);
				pos = end + 2;
			} else {
				int p = pos;
				while (p < s.length() && isNameChar(s.charAt(p))) {
					p++;
				}
				// An unquoted name counts as a sheet only when '!' follows it directly.
				if (p < s.length() && s.charAt(p) == '!' && p > pos) {
					sheet = sheetIndex(s.substring(pos, p), pos);
					pos = p + 1;
				}
			}
			int save = pos;
			if (cellRange(sheet) || rowRange(sheet) >= 0) {
				return refNode;
			}
			// cellRange can move pos even when it fails, so the position is restored before
			// reading a word.
			pos = save;
			// A sheet prefix must be followed by a reference.
			if (sheet >= 0) {
				throw new FormulaException("Reference expected", pos);
			}
			int p = pos;
			while (p < s.length() && isNameChar(s.charAt(p))) {
				p++;
			}
			if (p == pos) {
				throw new FormulaException("Unexpected '" + c + "'", pos);
			}
			String word = s.substring(pos, p);
			pos = p;
			skipSpaces();
			if (pos < s.length() && s.charAt(pos) == '(') {
				pos++;
				List<Node> args = new ArrayList<Node>();
				if (!take(")")) {
					do {
						skipSpaces();
						// An empty slot is a missing argument, so "F(,)" has two null constants
						// while "F()" has none.
						if (pos < s.length() && (s.charAt(pos) == ',' || s.charAt(pos) == ')')) {
							args.add(new Constant(null));
						} else {
							args.add(expression());
						}
					} while (take(","));
					if (!take(")")) {
						throw new FormulaException("')' expected", pos);
					}
				}
				return new Call(word.toUpperCase(Locale.ROOT), args.toArray(new Node[args.size()]));
			}
			if (word.equalsIgnoreCase("TRUE")) {
				return new Constant(Boolean.TRUE);
			}
			if (word.equalsIgnoreCase("FALSE")) {
				return new Constant(Boolean.FALSE);
			}
			// Any other word is a defined name, looked up only at evaluation.
			return new Name(word);
		}

		/**
		 * Side result of cellRange and rowRange, read right after either returns success.
		 */
		Node refNode;

		/** Reads A1, $A$1, A1:B2 or A:C at pos; sets refNode. */
		boolean cellRange(int sheet) {
			int[] a = cell();
			if (a == null) {
				return false;
			}
			// A column alone needs ':' and a second column: "A:C" spans columns 0..2 over all
			// rows. Flags 5 set both row bits, and the $ flags of the columns move to bits 1 and
			// 3.
			if (a[0] < 0) {
				// a column: needs a second column
				int save = pos;
				if (pos < s.length() && s.charAt(pos) == ':') {
					pos++;
					int[] b = cell();
					if (b != null && b[0] < 0) {
						refNode = new Ref(sheet, 0, Math.min(a[1], b[1]), TextUtil.MAX_ROWS - 1, Math.max(a[1], b[1]))
								.abs(5 | a[2] | (b[2] << 2), true);
						return true;
					}
				}
				pos = save;
				return false;
			}
			int save = pos;
			if (pos < s.length() && s.charAt(pos) == ':') {
				pos++;
				int[] b = cell();
				if (b != null && b[0] >= 0) {
					// Normalized, so "B3:A1" gives rows 0..2 and columns 0..1. Each cell's $ flags
					// go to bits 0-1 for the first cell and bits 2-3 for the second.
					refNode = new Ref(sheet, Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]),
							Math.max(a[1], b[1])).abs(a[2] | (b[2] << 2), true);
					return true;
				}
				pos = save;
			}
			// A name character or '(' right after a cell means a word: "LOG10(" is a function and
			// "A1B" a name.
			if (pos < s.length() && (isNameChar(s.charAt(pos)) || s.charAt(pos) == '(')) {
				return false;
			}
			// A single cell copies its flags to both ends: $A$1 has flags 3, giving 3 | 12 = 15.
			refNode = new Ref(sheet, a[0], a[1], a[0], a[1]).abs(a[2] | (a[2] << 2), false);
			return true;
		}

		/** Reads a row range 1:3 at pos; returns its first row or -1. */
		int rowRange(int sheet) {
			int save = pos;
			int r1 = row();
			if (r1 >= 0 && pos < s.length() && s.charAt(pos) == ':') {
				pos++;
				int r2 = row();
				if (r2 >= 0) {
					// A '$' on row numbers is accepted, but absolute is always 10, the two column
					// bits.
					refNode = new Ref(sheet, Math.min(r1, r2), 0, Math.max(r1, r2), TextUtil.MAX_COLS - 1).abs(10, true);
					return r1;
				}
			}
			pos = save;
			return -1;
		}

		int row() {
			int p = pos;
			if (p < s.length() && s.charAt(p) == '$') {
				p++;
			}
			int start = p;
			while (p < s.length() && Character.isDigit(s.charAt(p))) {
				p++;
			}
			// At most seven digits keeps parseInt within int range. The row must lie in
			// 1..MAX_ROWS, and the result is zero-based, so "$5" gives 4.
			if (p == start || p - start > 7) {
				return -1;
			}
			int r = Integer.parseInt(s.substring(start, p));
			if (r < 1 || r > TextUtil.MAX_ROWS) {
				return -1;
			}
			pos = p;
			return r - 1;
		}

		/** Reads a cell ($A$1) or a column ($A) at pos: {row or -1, col, $ flags (1 row, 2 column)}, or null. */
		int[] cell() {
			int p = pos;
			int flags = 0;
			if (p < s.length() && s.charAt(p) == '$') {
				p++;
				flags |= 2;
			}
			int start = p;
			int col = 0;
			// Up to three letters in bijective base 26: "AB" gives 1*26 + 2 = 28, so column index
			// 27. A fourth letter rejects the cell.
			while (p < s.length() && p - start < 3 && isLetter(s.charAt(p))) {
				col = col * 26 + (Character.toUpperCase(s.charAt(p)) - 'A' + 1);
				p++;
			}
			if (p == start || col > TextUtil.MAX_COLS || (p < s.length() && isLetter(s.charAt(p)))) {
				return null;
			}
			int save = pos;
			pos = p;
			if (pos < s.length() && s.charAt(pos) == '$') {
				flags |= 1;
			}
			int r = row();
			if (r < 0) {
				// A digit or '$' after the letters with no valid row, as in "A0", is no cell.
				// Otherwise the letters are a bare column, keeping only the column flag.
				if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '$')) {
					pos = save;
					return null;
				}
				return new int[] {-1, col - 1, flags & 2};
			}
			return new int[] {r, col - 1, flags};
		}

		Node array() throws FormulaException {
			pos++; // '{'
			List<List<Object>> rows = new ArrayList<List<Object>>();
			List<Object> row = new ArrayList<Object>();
			rows.add(row);
			while (true) {
				// Elements are read through unary(), so a sign or percent on a number is allowed:
				// '-' divides by -1 and '%' by 100. {1,-2;50%,"x"} gives [[1,-2],[0.5,"x"]], and a
				// reference or formula throws.
				Node n = unary();
				if (!(n instanceof Constant) && !(n instanceof Unary && ((Unary) n).operand instanceof Constant
						&& ((Constant) ((Unary) n).operand).value instanceof Double)) {
					throw new FormulaException("Constant expected", pos);
				}
				Object v = n instanceof Constant ? ((Constant) n).value
						: Double.valueOf(((Double) ((Constant) ((Unary) n).operand).value).doubleValue()
								/ (((Unary) n).op == '-' ? -1 : 100));
				row.add(v);
				if (take(",")) {
					continue;
				}
				if (take(";")) {
					row = new ArrayList<Object>();
					rows.add(row);
					continue;
				}
				if (take("}")) {
					break;
				}
				throw new FormulaException("'}' expected", pos);
			}
			Object[][] values = new Object[rows.size()][];
			for (int i = 0; i < values.length; i++) {
				// Every row must have the first row's length. The position reported is after the
				// closing '}'.
				if (rows.get(i).size() != rows.get(0).size()) {
					throw new FormulaException("Rows of unequal length", pos);
				}
				values[i] = rows.get(i).toArray();
			}
			return new Constant(new ArrayValue(values));
		}

		int sheetIndex(String name, int at) throws FormulaException {
			int i = book.getSheetIndex(name);
			if (i < 0) {
				throw new FormulaException("Unknown sheet " + name, at);
			}
			return i;
		}
	}

	private static boolean isLetter(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	private static boolean isNameChar(char c) {
		// Any Unicode letter or digit, '_', '.' or '\' may appear in names.
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\';
	}

	// ------------------------------------------------------------------ evaluation

	/**
	 * Computes a parsed formula standing at (row, col) of sheet sheetIndex.
	 *
	 * @return a Double, String, Boolean or ErrorValue (null stays for a blank reference)
	 */
	public Object evaluate(int sheetIndex, int row, int col, Object parsed) {
		FunctionContext ctx = new FunctionContext(book, sheetIndex, row, col);
		// An array result is reduced to its top-left element before ctx.value. A null value is
		// returned as null, except for a formula that is a bare reference, which gives 0: "=A1" on
		// a blank A1 yields 0.
		Object v = eval(ctx, (Node) parsed);
		if (v instanceof ArrayValue) {
			v = ((ArrayValue) v).values;
		}
		if (v instanceof Object[][]) {
			v = ((Object[][]) v)[0][0];
		}
		v = ctx.value(v);
		if (v == null && !(parsed instanceof Ref)) {
			return null;
		}
		return v == null ? Double.valueOf(0) : v;
	}

	/**
	 * Computes a parsed array formula whose top-left cell is (row, col): ranges take part as
	 * arrays of their values.
	 *
	 * @return the results, rows of columns
	 */
	public Object[][] evaluateArray(int sheetIndex, int row, int col, Object parsed) {
		FunctionContext ctx = new FunctionContext(book, sheetIndex, row, col);
		// Makes elementwise and call turn multi-cell ranges into arrays of their values.
		ctx.arrayFormula = true;
		Object v = eval(ctx, (Node) parsed);
		if (v instanceof ArrayValue) {
			return ((ArrayValue) v).values;
		}
		if (v instanceof Object[][]) {
			return (Object[][]) v;
		}
		// Range-like results are expanded by ctx.toArray, and a single value becomes a 1x1 array.
		if (v instanceof CellRange || v instanceof AutofitTarget || v instanceof DefinedNameRecord) {
			return ctx.toArray(v);
		}
		return new Object[][] {{v}};
	}

	private CellRange reference(int fromSheet, Ref r) {
		// A sheet of -1 is passed on, and fromSheet is the formula's own sheet.
		return book.getFormulaHelper().getReferenceHandler().createReference(fromSheet, r.sheet, r.row1, r.col1,
				r.row2, r.col2);
	}

	private Object eval(FunctionContext ctx, Node n) {
		if (n instanceof Constant) {
			return ((Constant) n).value;
		}
		if (n instanceof Ref) {
			return reference(ctx.sheetIndex, (Ref) n);
		}
		if (n instanceof Name) {
			// Names are looked up for the formula's sheet. An unknown name gives error index 4,
			// #NAME?.
			DefinedNameRecord name = book.findName(((Name) n).name, ctx.sheetIndex);
			if (name == null) {
				return new ErrorValue((byte) 4);
			}
			return name;
		}
		if (n instanceof Unary) {
			final Unary u = (Unary) n;
			// op is '-' or '%', so any other op divides by 100.
			return elementwise(ctx, new Object[] {eval(ctx, u.operand)}, values -> {
				try {
					double d = FunctionContext.toNumber(values[0]);
					return Double.valueOf(u.op == '-' ? -d : d / 100);
				} catch (FunctionException e) {
					return new ErrorValue(e.getErrorCode());
				}
			});
		}
		if (n instanceof Binary) {
			final Binary b = (Binary) n;
			// Both sides are evaluated before the operator runs, so there is no short-circuit.
			return elementwise(ctx, new Object[] {eval(ctx, b.left), eval(ctx, b.right)},
					values -> binary(b.op, values[0], values[1]));
		}
		return call(ctx, (Call) n);
	}

	/** Applies an operator to single values, or element by element when an operand is an array. */
	private Object elementwise(FunctionContext ctx, Object[] operands, ArrayHandler.Operation op) {
		boolean array = false;
		for (int i = 0; i < operands.length; i++) {
			// Multi-cell ranges become arrays only in an array formula. Elsewhere ctx.value
			// receives the range.
			if (ctx.arrayFormula && operands[i] instanceof CellRange && !((CellRange) operands[i]).isSingleCell()) {
				operands[i] = ctx.toArray(operands[i]);
			}
			if (operands[i] instanceof ArrayValue || operands[i] instanceof Object[][]) {
				array = true;
			}
		}
		if (!array) {
			Object[] values = new Object[operands.length];
			for (int i = 0; i < operands.length; i++) {
				values[i] = ctx.value(operands[i]);
			}
			return op.apply(values);
		}
		// Unary operators size the result from their one operand, binary ones from both operands
		// combined.
		Object[][] result = operands.length == 1 ? FormulaArrays.createArrayOf(unwrap(operands[0]))
				: FormulaArrays.createCombinedArray(unwrap(operands[0]), unwrap(operands[1]));
		// ArrayHandler.apply repeats an operand that is one row or one column. A position beyond
		// an operand's other dimensions gives #N/A.
		return book.getFormulaHelper().getArrayHandler().apply(ctx.sheetIndex, operands, result, op);
	}

	private static Object unwrap(Object o) {
		return o instanceof ArrayValue ? ((ArrayValue) o).values : o;
	}

	private static Object binary(String op, Object x, Object y) {
		try {
			// The left error wins: #DIV/0! + #REF! gives #DIV/0!.
			if (x instanceof ErrorValue) {
				return x;
			}
			if (y instanceof ErrorValue) {
				return y;
			}
			switch (op) {
				case "+":
					return Double.valueOf(FunctionContext.toNumber(x) + FunctionContext.toNumber(y));
				case "-":
					return Double.valueOf(FunctionContext.toNumber(x) - FunctionContext.toNumber(y));
				case "*":
					return Double.valueOf(FunctionContext.toNumber(x) * FunctionContext.toNumber(y));
				case "/": {
					double a = FunctionContext.toNumber(x);
					double d = FunctionContext.toNumber(y);
					// A zero divisor gives error index 1, #DIV/0!.
					if (d == 0) {
						return new ErrorValue((byte) 1);
					}
					return Double.valueOf(a / d);
				}
				case "^":
					return FunctionRegistry.power(FunctionContext.toNumber(x), FunctionContext.toNumber(y));
				case "&":
					return FunctionContext.toText(x) + FunctionContext.toText(y);
				default: {
					int c = FunctionRegistry.compare(x, y);
					boolean r;
					switch (op) {
						case "=": r = c == 0; break;
						case "<>": r = c != 0; break;
						case "<": r = c < 0; break;
						case ">": r = c > 0; break;
						case "<=": r = c <= 0; break;
						// The only operator left here is ">=".
						default: r = c >= 0; break;
					}
					return Boolean.valueOf(r);
				}
			}
		} catch (FunctionException e) {
			// The ErrorValue constructor maps the code through ERROR_INDEX, so an index or a file
			// code give the same error.
			return new ErrorValue(e.getErrorCode());
		}
	}

	private Object call(FunctionContext ctx, Call call) {
		// IF and IFERROR compute only the branch they take
		if (call.name.equals("IF") && call.args.length >= 2 && call.args.length <= 3) {
			// IF with two or three arguments evaluates only the chosen branch and returns it as
			// eval gives it. With two arguments a false test gives FALSE. Other argument counts go
			// through the registry.
			Object test = ctx.value(eval(ctx, call.args[0]));
			if (test instanceof ErrorValue) {
				return test;
			}
			try {
				boolean t = FunctionContext.toBoolean(test);
				if (t) {
					return eval(ctx, call.args[1]);
				}
				return call.args.length > 2 ? eval(ctx, call.args[2]) : Boolean.FALSE;
			} catch (FunctionException e) {
				return new ErrorValue(e.getErrorCode());
			}
		}
		if (call.name.equals("IFERROR") && call.args.length == 2) {
			// The first argument's value is returned unless it is an error, and only then is the
			// fallback evaluated.
			Object v = ctx.value(eval(ctx, call.args[0]));
			return v instanceof ErrorValue ? eval(ctx, call.args[1]) : v;
		}
		FunctionInfo info = FunctionRegistry.find(-1, call.name);
		// An unknown or unavailable function gives #NAME?, and an argument count outside
		// minArgs..maxArgs gives error index 2, #VALUE!.
		if (info == null || !info.available) {
			return new ErrorValue((byte) 4);
		}
		if (call.args.length < info.minArgs || call.args.length > info.maxArgs) {
			return new ErrorValue((byte) 2);
		}
		// Functions named IS... receive error values as arguments instead of having them returned.
		boolean takesErrors = call.name.startsWith("IS");
		Object[] args = new Object[call.args.length];
		boolean array = false;
		// Arguments are evaluated left to right, and an early error return skips evaluating the
		// later ones.
		for (int i = 0; i < args.length; i++) {
			Object raw = eval(ctx, call.args[i]);
			// VALUE-typed arguments are reduced to values or arrays. Other argument types pass
			// through raw, so a reference stays a reference.
			if (info.signature.getArgumentType(i) == FunctionSignature.VALUE) {
				if (ctx.arrayFormula && raw instanceof CellRange && !((CellRange) raw).isSingleCell()) {
					raw = ctx.toArray(raw);
				}
				if (raw instanceof ArrayValue || raw instanceof Object[][]) {
					array = true;
				} else {
					raw = ctx.value(raw);
					if (raw instanceof ErrorValue && !takesErrors) {
						return raw;
					}
				}
			} else if (raw instanceof ErrorValue) {
				return raw;
			}
			args[i] = raw;
		}
		if (array) {
			// With an array argument, the function runs once per element position.
			Object[][] result = FormulaArrays.createResultArray(info.signature, args);
			final FunctionInfo f = info;
			final Object[] template = args;
			ArrayHandler.Operation op = values -> {
				// Each position works on a copy: substituting into template itself would turn its
				// array slots into scalars, so later positions would find nothing to replace.
				Object[] a = template.clone();
				int k = 0;
				for (int i = 0; i < a.length; i++) {
					if (a[i] instanceof ArrayValue || a[i] instanceof Object[][]) {
						a[i] = values[k++];
					}
				}
				return invoke(f, ctx, a);
			};
			// Arrays are collected in argument order, the same order in which the operation fills
			// them from values[k]. The two must stay in step.
			List<Object> arrays = new ArrayList<Object>();
			for (Object a : args) {
				if (a instanceof ArrayValue || a instanceof Object[][]) {
					arrays.add(a);
				}
			}
			return book.getFormulaHelper().getArrayHandler().apply(ctx.sheetIndex, arrays.toArray(), result, op);
		}
		return invoke(info, ctx, args);
	}

	private static Object invoke(FunctionInfo info, FunctionContext ctx, Object[] args) {
		try {
			// A FunctionException becomes the matching error value instead of propagating.
			return info.impl.call(ctx, args);
		} catch (FunctionException e) {
			return new ErrorValue(e.getErrorCode());
		}
	}
}
