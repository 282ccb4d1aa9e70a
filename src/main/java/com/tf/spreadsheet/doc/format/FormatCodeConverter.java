/*
 * Turns spreadsheet number format codes into compiled byte arrays, then uses those arrays to
 * format numbers, text and booleans and to classify formats. compile and parse copy a code into a
 * shared ParseBuffer, end it with a line feed, and run it through RawFormatParser. convertFormat
 * rewrites a localized code into standard symbols so that it can then be compiled. The format,
 * evaluate and type methods pass the compiled bytes to NumberFormatter, TextFormatter,
 * FractionFormatter and SectionSelector, each built with this converter, and the static checks
 * decode the int the section selector returns. After a numeric format call the static LocaleFlags
 * switches are cleared, and on a LocaleException a lazily built table of per-locale long date and
 * time formats is used instead.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.common.i18n.CurrentLocale;
import com.tf.spreadsheet.doc.format.parser.ParseBuffer;
import com.tf.spreadsheet.doc.format.parser.RawFormatParser;
import com.tf.spreadsheet.doc.formula.BooleanNames;
import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.util.SpreadsheetUtil;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Compiles, converts and applies cell number format codes.
 */
public class FormatCodeConverter {

	/** a cache for the compiled locale default date and time formats */
	protected static volatile Map localeFormats;
	
	/** a fallback bytes. which is not null. */
	private static byte[] fallbackBytes = new byte[]{0, 1 ,4 ,0 ,0};
	
	protected static final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
	
	/**
	 * Locale for the static date symbols below: the current locale when SupportedLocales accepts
	 * it, otherwise a locale with empty language and country.
	 */
	protected static Locale defaultLocale;
	
	static{
		Locale locale = CurrentLocale.getLocale();
		if(SupportedLocales.isSupported(locale)){
			defaultLocale = locale;
		}else{
			defaultLocale = new Locale("", "");
		}
	}
	
	protected static final DateFormatSymbols usDateSymbols = new DateFormatSymbols(Locale.US);
	/**
	 * Built from defaultLocale, so it must stay after the static block that assigns it; placed
	 * above that block, it would be built while defaultLocale is still null.
	 */
	protected static final DateFormatSymbols localeDateSymbols = new DateFormatSymbols(defaultLocale);
	
	boolean convertingInput;
	
	/** a parseBuffer for compilation */
	private ParseBuffer parseBuffer = new ParseBuffer();
	
	/** a parser for compilation */
	private RawFormatParser parser = new RawFormatParser(parseBuffer);
	
	/** symbols converter **/
	private FormatSymbolConverter symbols = new FormatSymbolConverter();
	
	/** a number formatter which formats and evaluate number
	 *  by compiled cell number format.*/
	private NumberFormatter numberFormatter = new NumberFormatter(this);
	
	/** a text formatter which formats text
	 *  by compiled cell number format.*/
	private TextFormatter textFormatter = new TextFormatter(this);
	
	/** a section selector which select section index
	 * by a cell value. */
	private SectionSelector sectionSelector = new SectionSelector(this);
	
	private FractionFormatter fractionFormatter = new FractionFormatter(this);
	
	private FractionNames fractionNames = new FractionNames(this);
	
	private Locale locale = CurrentLocale.getLocale();
	
	/**
	 * Cleared after each numeric format call that does not end in a LocaleException.
	 */
	boolean needsReset = false;
	/**
	 * Read by the digit substitution step of format: while false, a result shaped like a digit
	 * followed by '_' goes through substituteDigitsInText, and the flag is set to false again on
	 * that path.
	 */
	boolean digitFlag = false;
	
	DateFormatSymbols dateSymbols = new DateFormatSymbols(CurrentLocale.getLocale());
	/**
	 * These three formats are compiled while the instance is being built, which works only because
	 * parseBuffer and parser are declared, and so initialized, above them; placed earlier, compile
	 * would meet a null parser, catch the error and silently store fallbackBytes. Entries 0, 1 and
	 * 2 of the default format array serve as short date, general and time.
	 */
	private CellNumberFormat shortDateFormat = new CellNumberFormat(dateSymbols.getDefaultFormats()[0], compile(dateSymbols.getDefaultFormats()[0]));
	private CellNumberFormat generalFormat = new CellNumberFormat(dateSymbols.getDefaultFormats()[1], compile(dateSymbols.getDefaultFormats()[1]));
	private CellNumberFormat timeFormat = new CellNumberFormat(dateSymbols.getDefaultFormats()[2], compile(dateSymbols.getDefaultFormats()[2]));
	
	/**
	 * default constructor that creates a converter.
	 */
	public FormatCodeConverter(){
		// nothing to do
	}
	
	/**
	 * Compiles the specified format code into its binary form.
	 * @param formatCode FormatCode string to be compiled. 
	 * @return compiled byte array. On error the fallback format is returned.
	 */
	public final synchronized byte[] compile(String formatCode){
		byte[] converted = null;
		// Any Throwable from parse, such as a ParseException, a FormatException or the
		// NullPointerException from a null code, is logged and replaced by fallbackBytes, so
		// callers always get a non-null array; that shared array is returned by reference each
		// time, so callers must not modify it.
		try {
			converted = parse(formatCode);
		} catch (Throwable e) {
			TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
			converted = fallbackBytes;
		}
		return converted;
	}
	
	/**
	 * Compiles the given format string into its binary form.
	 * @param formatString the string to be compiled.
	 */
	public final synchronized byte[] parse(String formatString) throws ParseException
	{
		// prepare to parse
		ParseBuffer buffer = this.parseBuffer;
		// One extra slot holds the line feed terminator.
		int length = formatString.length()+1;
		
		// cur is the spare room in the buffer; when it is negative the array is replaced by one
		// exactly length chars long, for example 10 chars of room and a 12 char code give length
		// 13, cur -3 and a new 13 char array. Old contents are not copied because the code
		// overwrites them.
		int cur = buffer.data.length - length;
		if (cur < 0)
		{
			char[] odt = buffer.data;
			buffer.data = new char[odt.length - cur];
		}
		
		// the input is terminated by a line feed
		formatString.getChars(0, length-1, buffer.data, 0);
		buffer.data[length-1]='\n';
		// These counters mark the input as length chars starting at index 0; chars left from a
		// longer earlier code may remain past that point in the array.
		buffer.available = length;
		buffer.inBuffer = 0;
		buffer.tokenBegin = 0;
		buffer.bufferPosition = -1;
		// parse it
		parser.reInit(this.parseBuffer);
		// parseBuffer and parser belong to the instance and are reused for every code, so this
		// method and compile are synchronized to keep two codes from sharing the buffer at once.
		return parser.parse();
	}
	
	/**
	 * get converted format string from format input string 
	 * @param formatString the string to be converted.
	 * @return the converted string, or null if the given string is null
	 */
	public final String convertFormat(String formatString){
		FormatSymbolConverter symbols = this.symbols;
		String result;
		if(formatString == null){
			result = null;
		}else{
			// Walks the localized code one char at a time and appends its standard form to buffer,
			// moving i past every multi-char token it consumes. dateType marks that the current
			// section has date or time parts, numericSeen marks digits or general-type chars, and
			// hasDigitPlaceholder stays true once any placeholder has been met. Invalid mixes
			// throw FormatException, which is not caught here.
			char[] chars = formatString.toCharArray();
			StringBuffer buffer = new StringBuffer(chars.length);
			boolean dateType = false;
			boolean numericSeen = false;
			boolean hasDigitPlaceholder = false;
			for(int i = 0; i < chars.length; i++){
				int prev = i - 1;
				int next = i + 1;
				// True when either neighbour is a digit placeholder; a local decimal separator is
				// converted only in that position.
				boolean besideDigit = (prev >= 0 && FormatSymbolConverter.isDigitPlaceholder(chars[prev]))
						|| (next < chars.length && FormatSymbolConverter.isDigitPlaceholder(chars[next]));
				char c = chars[i];
				if(!hasDigitPlaceholder){
					hasDigitPlaceholder = FormatSymbolConverter.isDigitPlaceholder(c);
				}
				// The local decimal separator becomes '.', and the zeros right after it are copied
				// in the same step, so none of them is checked as a separate char.
				if(c == DecimalFormatSymbols.getDecimalSeparator() && besideDigit){
					buffer.append('.');
					for(; i + 1 < chars.length && chars[i + 1] == '0'; i++){
						buffer.append('0');
					}
				}else if(c == DecimalFormatSymbols.getGroupingSeparator() && i > 0 && chars[i - 1] == '#'
						&& (i + 1 >= chars.length || chars[i + 1] != '?')){
					// A local grouping separator right after '#' and not before '?' becomes ',';
					// where the grouping separator is '.' and the decimal one is not, "#.##0"
					// becomes "#,##0".
					buffer.append(',');
				}else if(c == '['){
					symbols.localKeywords.getColorNames();
					// Names at the same index in the local and standard keyword lists are treated
					// as matching, so both lists must keep the same order; a match also needs a
					// ']' right after the name, and i then jumps to that ']'.
					String[] names = symbols.localKeywords.getColorNames();
					boolean matched = false;
					for(int n = 0; n < names.length; n++){
						if(SpreadsheetUtil.regionMatchesIgnoreCase(chars, i + 1, names[n])
								&& chars[names[n].length() + i + 1] == ']'){
							// replace a localized name by the standard one
							buffer.append('[');
							buffer.append(symbols.standardKeywords.getColorNames()[n]);
							buffer.append(']');
							i = names[n].length() + 1 + i;
							matched = true;
							break;
						}
					}
					if(!matched){
						// Any other bracketed part goes to copyUntil, whose returned index the
						// loop continues from; when chars[i - 1] equals the local hour char it is
						// swapped for the standard one and the section becomes date type.
						i = FormatSymbolConverter.copyUntil(buffer, chars, i, ']');
						if(chars[i - 1] == symbols.localDateSymbols.getHourChar()){
							buffer.delete(i - 1, i);
							buffer.replace(i - 1, i - 1, "" + symbols.standardDateSymbols.getHourChar());
							dateType = true;
						}
					}
				}else if(c == '"'){
					// The loop resumes from the index copyUntil returns for the closing quote, so
					// the chars it covers are not passed through the checks below.
					i = FormatSymbolConverter.copyUntil(buffer, chars, i, '"');
				}else if(c == '!'){
					// '!' escapes the next char, so "!x" becomes "\x".
					i++;
					char escaped = chars[i];
					buffer.append('\\');
					buffer.append(escaped);
				}else if(!LocaleFlags.usesLocaleCurrency() && SpreadsheetUtil.regionMatches(chars, i, symbols.decimalSymbols.currencySymbol)){
					buffer.append(FormatTokens.currencyTokens[1]);
					i += symbols.decimalSymbols.currencySymbol.length() - 1;
				}else if(LocaleFlags.usesLocaleCurrency() && SpreadsheetUtil.regionMatches(chars, i, symbols.decimalSymbols.currencySymbol)){
					// With locale currency in use, the zh_CN locale gets a fixed escaped character
					// instead of the token.
					if(CurrentLocale.getLocale().toString().equals("zh_CN")){
						buffer.append("\\\uff04");
					}else{
						buffer.append(FormatTokens.currencyTokens[1]);
					}
					i += symbols.decimalSymbols.currencySymbol.length() - 1;
				}else if(SpreadsheetUtil.regionMatchesIgnoreCase(chars, i, symbols.localKeywords.getGeneralName())){
					buffer.append(symbols.standardKeywords.getGeneralName());
					i += symbols.localKeywords.getGeneralName().length() - 1;
				}else if(c != '#' && c != '?' && (c < '0' || c > '9')){
					if(c == ';'){
						buffer.append(chars[i]);
						// Date type is tracked per section and ends at ';', while
						// hasDigitPlaceholder carries over into later sections.
						dateType = false;
					}else if(c != '_' && c != '*'){
						if(c == '/'){
							// A '/' is accepted when the section already has date parts or digits,
							// or right after an output 'e', which also turns date type on; in any
							// other position the code is rejected.
							if(!dateType && !numericSeen){
								if(buffer.length() <= 0 || buffer.charAt(buffer.length() - 1) != 'e'){
									throw new FormatException("illegal usage of '/' !");
								}
								dateType = true;
								buffer.append(c);
							}else{
								buffer.append(c);
							}
						}else if(c == '%'){
							if(dateType){
								throw new FormatException("both date type and percent symbol is not used cuncurrently !");
							}
							// With no placeholder seen yet, '%' stays a percent sign only if a
							// placeholder appears later in the code; a lone "%" becomes "\%".
							if(!hasDigitPlaceholder){
								boolean digitFollows = false;
								for(int k = i + 1; k < chars.length; k++){
									if(FormatSymbolConverter.isDigitPlaceholder(chars[k])){
										digitFollows = true;
										break;
									}
								}
								if(digitFollows){
									buffer.append(c);
								}else{
									buffer.append('\\');
									buffer.append(c);
								}
							}else{
								buffer.append(c);
							}
						}else if((c != 'E' && c != 'e') || !hasDigitPlaceholder){
							// Lower case 'e', and ':' inside a date section, are copied unchanged
							// at the matching else below; that copied 'e' is what a later '/'
							// checks for.
							if(c != 'e' && (!dateType || c != ':')){
								// AM/PM and A/P are matched in any case and copied whole before
								// single letters are tried, so their letters never reach the date
								// letter tests.
								if(SpreadsheetUtil.regionMatchesIgnoreCase(chars, i, "AM/PM")){
									buffer.append(chars, i, 5);
									i += 4;
								}else if(SpreadsheetUtil.regionMatchesIgnoreCase(chars, i, "A/P")){
									buffer.append(chars, i, 3);
									i += 2;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getYearChar())){
									buffer.append(symbols.standardDateSymbols.getYearChar());
									dateType = true;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getMonthChar())){
									buffer.append(symbols.standardDateSymbols.getMonthChar());
									dateType = true;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getDayChar())){
									buffer.append(symbols.standardDateSymbols.getDayChar());
									dateType = true;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getHourChar())){
									buffer.append(symbols.standardDateSymbols.getHourChar());
									dateType = true;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getMinuteChar())){
									buffer.append(symbols.standardDateSymbols.getMinuteChar());
									dateType = true;
								}else if(Character.toLowerCase(c) == Character.toLowerCase(symbols.localDateSymbols.getSecondChar())){
									buffer.append(symbols.standardDateSymbols.getSecondChar());
									dateType = true;
								}else if(c != 'b' && c != 'B'){
									// 'g' or 'G' is copied and counts as numeric; continue skips
									// the mixed type check at the end of the loop for this char.
									if(c == 'g' || c == 'G'){
										numericSeen = true;
										buffer.append(c);
										continue;
									}
									if(c == 'n' || c == 'N'){
										throw new FormatException("contains char n !");
									}
									if(c != 'a' && c != 'A'){
										// A fixed five-char marker with '/' in the middle is
										// copied whole and i moves past it.
										if(SpreadsheetUtil.regionMatches(chars, i, "\u4e0a\u5348/\u4e0b\u5348")){
											buffer.append(chars, i, 5);
											i += 4;
										}else if(c == '@'){
											buffer.append(c);
										}else if(c == symbols.localDateSymbols.getDateSeparator() && dateType){
											buffer.append('/');
										}else if(c == ' ' && dateType){
											buffer.append('\\');
											buffer.append(c);
										}else if(c == '-' && dateType){
											buffer.append('\\');
											buffer.append(c);
										}else if(c == '.' && dateType){
											buffer.append('/');
										}else if(c == '\\' && dateType){
											buffer.append('\\');
											i++;
											buffer.append(chars[i]);
										}else{
											// Any other char is written with a backslash in front.
											buffer.append('\\');
											buffer.append(chars[i]);
										}
									}else{
										// a run of more than two 'a' is kept, a shorter one is escaped
										int count = 0;
										int end;
										for(end = i; end < chars.length && (chars[end] == 'a' || chars[end] == 'A'); end++){
											count++;
										}
										if(count > 2){
											for(; i < end; i++){
												buffer.append(chars[i]);
											}
										}else{
											for(; i < end; i++){
												buffer.append('\\');
												buffer.append(chars[i]);
											}
										}
										// The run ends at the first char that is neither 'a' nor
										// 'A', and i is left on the run's last char because the
										// loop adds one.
										i = end - 1;
									}
								}else{
									// 'b' or 'B' cannot be combined with digit placeholders;
									// otherwise it is copied and counts as numeric.
									if(hasDigitPlaceholder){
										throw new FormatException("both digit type and b char is not used cuncurrently !");
									}
									numericSeen = true;
									buffer.append(c);
								}
							}else{
								buffer.append(c);
							}
						}else{
							buffer.append(c);
							// Reached for 'E' or 'e' once a digit placeholder has been seen; a
							// sign right after it is copied in the same step so it is not escaped
							// as a literal.
							if(i + 1 < chars.length && (chars[i + 1] == '+' || chars[i + 1] == '-')){
								i++;
								buffer.append(chars[i]);
							}
						}
					}else{
						// '_' and '*' take the next char as their width char, so both are copied
						// together and a trailing '_' or '*' is rejected.
						if(i == chars.length - 1){
							throw new FormatException("width char must be needed !");
						}
						buffer.append(chars[i]);
						i++;
						buffer.append(chars[i]);
					}
				}else{
					// '#', '?' and ASCII digits are copied and mark the section numeric.
					numericSeen = true;
					buffer.append(chars[i]);
				}
				// Checked after every char, so the code fails as soon as a date letter and a digit
				// placeholder have both been seen.
				if(dateType && hasDigitPlaceholder){
					throw new FormatException("both digit and date type is not used cuncurrently !");
				}
			}
			result = buffer.toString();
		}
		return result;
	}
	
	/**
	 * Returns the type of format 
	 * 
	 * @param binary Any compiled FormatCode
	 */
	public final int getFormatType(byte[] binary){
		try {
			// A LocaleException from the formatter is logged and reported as -1.
			return this.numberFormatter.getFormatType(binary);
		} catch(LocaleException e) {
			TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
		}
		return -1;
	}
	
	/**
	 * Returns an evaluate value
	 * 
	 * @param binary Any compiled FormatCode
	 * @param number Any number
	 */
	public final double evaluate(byte[] binary, double number){
		try {
			// On a LocaleException the number is returned unchanged.
			return this.numberFormatter.evaluate(binary, number);
		} catch(LocaleException e) {
			TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
		}
		return number;
	}
	
	/**
	 * Returns an evaluate formated value 
	 * 
	 * @param binary Any FormatCode
	 * @param number Any number
	 */
	public final synchronized char[] format(byte[] binary, double number, boolean returnCharStringType, boolean clearBuffer)  {		
		try {
			// After formatting, the static LocaleFlags switches are cleared so a calendar, era or
			// digit setting raised during one call is not applied to the next; these fields are
			// static, so clearing them affects every converter.
			char[] formatted = this.numberFormatter.format(binary, number, returnCharStringType, clearBuffer);
			
			if(LocaleFlags.hijriCalendar)
				LocaleFlags.hijriCalendar = false;
			if(LocaleFlags.hebrewCalendar)
				LocaleFlags.hebrewCalendar = false;
						
			if(needsReset) {
				needsReset = false;
			}
			
			if(LocaleFlags.japaneseEra) {
				LocaleFlags.japaneseEra = false;
			}
			
			if(LocaleFlags.koreanEra) {
				LocaleFlags.koreanEra = false;
			}
			
			if(LocaleFlags.taiwanEra) {
				LocaleFlags.taiwanEra = false;
			}
			
			// With digit substitution on, a result shaped like a digit then '_' while digitFlag is
			// false, or one whose second char is 'c' with no char in U+0590 to U+08FF, goes
			// through substituteDigitsInText; a 'c' result with such a char, a result of one char,
			// and any other result go through substituteDigits and return at once, leaving
			// digitFlag as it is.
			if(LocaleFlags.digitSubstitution) {
				LocaleFlags.digitSubstitution = false;
				// need to change to the digit string
				if((formatted.length>1 && formatted[1] == '_' && ('0' <= formatted[0] && formatted[0] <= '9')) && digitFlag == false) {
					// handled by the substitution below
				} else if(formatted.length>1 && formatted[1] == 'c') {
					boolean hasRightToLeftScript = false;
					for(int i = 0; i < formatted.length; i++) {
						char c = formatted[i];
						if('\u0590' <= c && c <= '\u08ff') {
							hasRightToLeftScript = true;
							break;
						}
					}
					if(hasRightToLeftScript) {
						formatted = TextUtil.substituteDigits(formatted).toCharArray();
						return formatted;
					}
				} else {
					formatted = TextUtil.substituteDigits(formatted).toCharArray();
					return formatted;
				}
				
				digitFlag = false;
				formatted = TextUtil.substituteDigitsInText(formatted).toCharArray();
			}else if(LocaleFlags.thaiDigits){
				// The Thai calendar and era flags are cleared together with the digit flag; each
				// ASCII digit then becomes the char at U+0E50 plus its value, so "12" becomes
				// U+0E51 U+0E52, and other chars are kept.
				LocaleFlags.thaiDigits = LocaleFlags.thaiCalendar = LocaleFlags.buddhistEra = false;
				String cur = "";
				for(int i=0; i<formatted.length; i++){
					if(formatted[i] == '0'){
						cur+="\u0E50";
					}else if(formatted[i] == '1'){
						cur+="\u0E51";
					}else if(formatted[i] == '2'){
						cur+="\u0E52";
					}else if(formatted[i] == '3'){
						cur+="\u0E53";
					}else if(formatted[i] == '4'){
						cur+="\u0E54";
					}else if(formatted[i] == '5'){
						cur+="\u0E55";
					}else if(formatted[i] == '6'){
						cur+="\u0E56";
					}else if(formatted[i] == '7'){
						cur+="\u0E57";
					}else if(formatted[i] == '8'){
						cur+="\u0E58";
					}else if(formatted[i] == '9'){
						cur+="\u0E59";
					}else{
						cur+=formatted[i];
					}
				}
				formatted = cur.toCharArray();
			}
			return formatted;
		} catch(LocaleException e) {
			// The first LocaleException builds the shared table of long date and time formats. The
			// volatile field is checked again under the class lock, and the map is filled in a
			// local variable and published only when complete, so other threads see either null or
			// the whole table.
			if(localeFormats == null) {
				 synchronized(FormatCodeConverter.class) {
					 	if(localeFormats == null) {
					 		Map localeFormats = new HashMap(14);
				 			// Keys are language plus country, such as "enGB", or a bare language
				 			// such as "en"; each entry holds a compiled date format and a compiled
				 			// time format.
				 			String locale = Locale.KOREAN.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("yyyy\"\ub144\"\\ m\"\uc6d4\"\\ d\"\uc77c\" dddd"), compile("[$-412]AM/PM\\ h:mm:ss")));
				 			
				 			locale = Locale.GERMANY.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-407]dddd\\,\\ d\\.\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = Locale.ENGLISH.getLanguage() + "AU";
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-C09]dddd\\,\\ d\\ mmmm\\ yyyy"), compile("[$-409]h:mm:ss\\ AM/PM")));
				 			
				 			locale = Locale.ENGLISH.getLanguage() + "GB";
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-809]dd\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = CurrentLocale.SPANISH.getLanguage() + "MX";
				 			localeFormats.put(locale, new DateTimeFormats(
				 					compile("[$-80A]dddd\\,\\ dd\" de\" mmmm\" de \"yyyy"), compile("[$-80A]hh:mm:ss\\ AM/PM")));
				 			
				 			locale = CurrentLocale.SPANISH.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-C0A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = Locale.FRANCE.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-40C]dddd\\ d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = CurrentLocale.ICELANDIC.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-40F]d\\.\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = Locale.ITALIAN.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-410]dddd\\ d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = Locale.JAPAN.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compile("h:mm:ss")));
				 			
				 			locale = CurrentLocale.PORTUGUESE.getLanguage() + CurrentLocale.BRAZIL.getCountry();
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-416]dddd\\,\\ d\" de \"mmmm\" de \"yyyy"), compile("h:mm:ss")));
				 			
				 			locale = Locale.CHINA.getLanguage() + "CN";
				 			localeFormats.put(locale, new DateTimeFormats(compile("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compile("hh:mm:ss")));
				 			
				 			locale = Locale.CHINA.getLanguage() + "TW";
				 			localeFormats.put(locale, new DateTimeFormats(compile("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compile("[$-404]AM/PM\\ hh:mm:ss")));
				 			
				 			locale = Locale.ENGLISH.getLanguage();
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compile("h:mm:ss\\ AM/PM")));
				 			
				 			locale = Locale.FRANCE.getLanguage() + "CA";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = Locale.ITALIAN.getLanguage() + "CH";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ d.\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "pt";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\ d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "nl";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\ d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "nlBE";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ d.\\ mmmm\\ yyyy"), compile("h:mm:ss")));
				 			
				 			locale = "sv";
				 			localeFormats.put(locale, new DateTimeFormats(compile("\"den \"\\ d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "el";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ d\\ mmmm\\ yyyy"), compile("h:mm:ss\\ AM/PM")));
				 			
				 			locale = "no";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\.\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "hu";
				 			localeFormats.put(locale, new DateTimeFormats(compile("yyyy\\,mmmm\\ d\\."), compile("h:mm:ss")));
				 			
				 			locale = "cs";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\. mmmm\\ yyyy"), compile("h:mm:ss")));
				 			
				 			locale = "pl";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "da";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\. mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "esUS";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compile("h:mm:ss\\ AM/PM")));
				 			
				 			locale = "enSG";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compile("h:mm:ss\\ AM/PM")));
				 			
				 			locale = "ru";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\ mmmm\\ yyyy\\ \"\u0433.\""), compile("h:mm:ss")));
				 			
				 			locale = "fi";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\. mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "bg";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dd\\ mmmm\\ yyyy \"\u0433.\""), compile("hh:mm:ss \"\u0447.\"")));
				 			
				 			locale = "mk";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\, dd\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "ro";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\ mmmm\\ yyyy"), compile("hh:mm:ss")));
				 			
				 			locale = "hr";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\. mmmm\\ yyyy\\."), compile("h:mm:ss")));
				 			
				 			locale = "sk";
				 			localeFormats.put(locale, new DateTimeFormats(compile("d\\. mmmm\\ yyyy"), compile("h:mm:ss")));
				 			
				 			locale = "tr";
				 			localeFormats.put(locale, new DateTimeFormats(compile("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compile("h:mm:ss")));
				 			
				 			locale = "th";
				 			localeFormats.put(locale, new DateTimeFormats(compile("[$-101041E]d\\, mmmm dd\\, yyyy;@"), compile("h:mm:ss")));
				 			FormatCodeConverter.localeFormats = localeFormats;
					 	}
				 	}
				 }
				 
				 // Lookup tries language plus country, then the language alone, then "en"; "en" is
				 // always put in the table, so tempPair is not null after these steps.
				 Locale tempLocale = CurrentLocale.getLocale();
				 String localeString = tempLocale.getLanguage();
				 localeString += tempLocale.getCountry();
				 
				 DateTimeFormats tempPair = (DateTimeFormats)localeFormats.get(localeString);
				 if(tempPair == null) {
					 tempPair = (DateTimeFormats)localeFormats.get(tempLocale.getLanguage());
					 if(tempPair == null) {
						 tempPair = (DateTimeFormats)localeFormats.get(Locale.ENGLISH.getLanguage());
					 }
				 }
				 
				 // The exception message selects the replacement: "$-F800" takes the entry's date
				 // format, "$-F400" its time format, and any other message retries the original
				 // code.
				 byte[] al = e.getMessage() == "$-F800" ? tempPair.dateFormat : (e.getMessage() == "$-F400" ? tempPair.timeFormat : binary);
				 
				 char[] formattedV = null;
				 // A second LocaleException is swallowed, and the caller then gets null.
				 try {
					 // try to use converted locale defaults.
					 formattedV = this.numberFormatter.format(al, number, returnCharStringType, clearBuffer);
				 } catch(LocaleException le) {
					 // do nothing
				 }
				 return formattedV;
		}
	}
	
	/**
	 * Returns an evaluated formated value 
	 * 
	 * @param binary Any FormatCode
	 * @param number Any number
	 */
	public final char[] format(byte[] binary, double number, boolean isTimestamp){
		// Passes clearBuffer as true; isTimestamp goes into the returnCharStringType slot.
		return format(binary, number, isTimestamp, true);
	}
	
	/**
	 * Returns an evaluate formated value 
	 * 
	 * @param binary Any FormatCode
	 * @param obj Any value or null
	 */
	public final char[] format(byte[] binary, Object obj, boolean isTimestamp){
		// Resolves to the private Object overload below, not the double one, because obj is
		// declared as Object.
		return format(binary, obj, isTimestamp, true);
	}
	
	/**
	 * Returns an evaluated formated value 
	 * 
	 * @param binary Any FormatCode 
	 * @param obj Any value or null
	 */
	private synchronized char[] format(byte[] binary, Object obj, boolean isTimestamp, boolean returnCharStringType){
		char[] evaluate;
		// Numbers take the numeric path with clearBuffer true, null gives null, Booleans use the
		// localized text from BooleanNames, and any other object is formatted as its toString text
		// through TextFormatter.
		if(obj instanceof Number){
			evaluate = format(binary, ((Number)obj).doubleValue(), isTimestamp);
		}else if(obj == null){
			evaluate = null;
		}else{
			String val = obj.toString(); 
			if(obj instanceof Boolean){
				Boolean bool = (Boolean)obj;
				val = BooleanNames.toText(bool);
			}
			evaluate = format (binary, val);
		}
		return evaluate;		
	}
	
	/**
	 * Returns an evaluate formated value 
	 * 
	 * @param binary Any FormatCode
	 * @param value boolean value
	 */
	public final char[] format(byte[] binary, boolean value){
		// true and false are turned into the localized texts before text formatting.
		String val = value ? BooleanNames.trueText() : BooleanNames.falseText();
		return format(binary, val);
	}
	
	/**
	 * Returns an evaluated formated value 
	 * 
	 * @param binary Any FormatCode 
	 * @param value Any text
	 */
	public final synchronized char[] format(byte[] binary, String value) {
		// Delegates to this converter's single TextFormatter while holding the instance lock.
		return this.textFormatter.format(binary, value);
	}
	
	/**
	 * Returns an evaluated fraction value 
	 * 
	 * @param binary Any FormatCode 
	 * @param parts the fraction parts to evaluate.
	 */
	public final synchronized double evaluateFraction(byte[] binary, FractionParts parts, boolean returnFractionID) {
		double result = 0.0d;
		try{
			// A LocaleException yields 0.0.
			result =  this.fractionFormatter.evaluate(parts, binary, returnFractionID);
		} catch(LocaleException e) {
			// do nothing
		}
		return result;
	}
	
	/**
     * Parse fractional numbers in format as
     * "<division>/<int_denominator>", "<whole_number> <division>/<int_denominator>", 
     * and "<whole_number> <numerator>/<denominator>"
     */
	public final void parseFraction(FormatTable table, String value, FractionResult output) {
		FractionNames fn = this.fractionNames;
		
		// check number of "/" 
		if(value.split("/").length > 2){
			throw new NumberFormatException();
		}
		
		char[] token = value.toCharArray();
		
		// numerator is set by any char other than space, tab, line feed or '/', whole once a whole
		// number has been taken, division once a '/' has been taken; divisionCase counts spaces.
		boolean whole = false;
		boolean division = false;
		boolean numerator = false;
		double wholeValue = 0d;
		double divisionValue = 0d;
		int divisionCase = 0;
		int base = 0;
		int st = 0; // start index
		
		for(int i=0; i<token.length; i++){
			char c = token[i];
			if(c == ' '){
				divisionCase++;
				// A space after the '/', or a second space after the whole number, is rejected.
				if(division || 
				  (whole && divisionCase > 1)){
				  	throw new NumberFormatException();
				}
				// A space after a run of chars closes the whole number: for "1 3/4" the space at
				// index 1 parses wholeValue 1 and moves st to 2.
				if(numerator){
					String n = new String(token, st, i - st).trim();
					wholeValue = Double.parseDouble(n);
					st = i + 1;
					whole = true;
					numerator = false;
					divisionCase = 1;
				}
			}else if(c == '\t' || c == '\n'){
				throw new NumberFormatException();
			}else if(c == '/'){
				// '/' needs chars before it; the text since st becomes divisionValue, 3 in "1
				// 3/4", and st moves past the '/'.
				if(!numerator)
					throw new NumberFormatException();
				String n = new String(token, st, i - st).trim();
				divisionValue = Double.parseDouble(n);
				st = i + 1;
				division = true;
				numerator = false;
			}else{
				numerator = true;
			}
		}
		// Input must end with chars after a '/', so the denominator text is never empty;
		// Double.parseDouble throws NumberFormatException for parts that are not numbers.
		if(! (division && numerator))
			throw new NumberFormatException();
		
		String n = new String(token, st, token.length - st).trim();
		double denominator = 0d;
		if(n.length() > 0){
			denominator= Double.parseDouble(n);
			// base is the digit count of the denominator, 1 for "4", and output.value becomes 1 +
			// 3 / 4 = 1.75; a zero denominator gives an infinite value rather than an exception.
			base = n.length();
		}
		
		output.value = wholeValue + divisionValue / denominator;
		String nn;
		// Two digits pick names[7] for 10, names[6] for 16, else names[1]; three digits pick
		// names[8] for 100, else names[2]; other lengths pick names[3], names[4] or names[5] for
		// 2, 4 or 8, else names[0], so "4" selects names[4].
		switch(base){
			case 2:
				nn = (n.equals("10")?fn.names[7]:n.equals("16")?fn.names[6]:fn.names[1]);
				break;
			case 3:
				nn = (n.equals("100")?fn.names[8]:fn.names[2]);
				break;
			default:
				nn = (n.equals("2")?fn.names[3]:n.equals("4")?fn.names[4]:n.equals("8")?fn.names[5]:fn.names[0]);
				break;
		}
		// The chosen name is resolved to a format id through the given table.
		output.formatId = table.lookup(nn);		
	}
	
	/**
	 * get section index of the given compiled format byte array.
	 * @param value
	 * @return
	 */
	public final synchronized int getSectionIndex (byte[] value) {
		// The returned int is also the flags argument read by the static checks below.
		return this.sectionSelector.selectSection (value);
	}
	
	/**
	 * checks the type flags of the given compiled format.
	 * @param converted the compiled format for check
	 */
	public final synchronized boolean hasNegativeSection(byte[] converted){
		// Each byte[] check takes the section flags first and then applies the matching static
		// test.
		return hasNegativeSection(getSectionIndex(converted));
	}
	
	/**
	 * checks the type flags of the given compiled format.
	 * @param converted the compiled format for check
	 */
	public final synchronized boolean isCurrency(byte[] converted){
		return isCurrency(getSectionIndex(converted));
	}
	
	/**
	 * checks the type flags of the given compiled format.
	 * @param converted the compiled format for check
	 */
	public final synchronized boolean isFraction(byte[] converted){
		return isFraction(getSectionIndex(converted));
	}
	
	/**
	 * checks the type flags of the given compiled format.
	 * @param converted the compiled format for check
	 */
	public final synchronized boolean isGeneral(byte[] converted){
		// A top byte of 0x01 marks a general format.
		int type = getSectionIndex(converted) & 0xff000000;
		return type == 0x01000000;
	}
	
	public final String formatGeneral(double dValue, boolean assumePercentageAsZero){
		String formatString = null;
		try {
			// Any exception, including a null result reaching new String, is swallowed and gives
			// null; assumePercentageAsZero goes into the returnCharStringType slot of format, with
			// clearBuffer true.
			char[] arr = format(generalFormat.compiled, dValue, assumePercentageAsZero);
			formatString = new String(arr);
		} catch (Exception e) {
		}
		return formatString;
	}
	
	public final String formatTime(double dValue, boolean assumePercentageAsZero){
		String formatString = null;
		try {
			// Same handling as formatGeneral, using the time format compiled at construction.
			char[] arr = format(timeFormat.compiled, dValue, assumePercentageAsZero);
			formatString = new String(arr);
		} catch (Exception e) {
		}
		return formatString;
	}
	
	public final String formatShortDate(double dValue, boolean assumePercentageAsZero){
		String formatString = null;
		try {
			// Same handling as formatGeneral, using the short date format compiled at
			// construction.
			char[] arr = format(shortDateFormat.compiled, dValue, assumePercentageAsZero);
			formatString = new String(arr);
		} catch (Exception e) {
		}
		return formatString;
	}
	
	/////////////////////////////////////////////////////
	// type checking methods
	/////////////////////////////////////////////////////
	public static final boolean isPercent(int flags){
		// The top byte holds a single kind code, 0x01 general, 0x02 percent, 0x04 currency or 0x08
		// fraction, compared exactly, so a top byte with two bits set matches none of them.
		int type = flags & 0xff000000;
		return type == 0x02000000;		
	}
	
	public static final boolean isScientific(int flags){
		// Scientific means the second byte equals 0x04.
		int type = flags & 0xff0000;
		return type == 0x040000;		
	}
	
	public static final boolean hasNegativeSection(int flags){
		// A third byte with all bits set means the format has a negative section.
		int type = flags & 0xff00;
		return type == 0xff00;		
	}
	
	public static final boolean isCurrency(int flags){
		int type = flags & 0xff000000;
		return type == 0x04000000;		
	}
	
	public static final boolean isNumber(int flags){
		// This compares the low byte exactly, so a low byte of 3 matches none of isNumber, isDateOrTime
		// or isText.
		return (flags & 0xff) == 1;
	}
	
	public static final boolean isDateOrTime(int flags){
		// Low byte 2 marks date or time, 1 number and 4 text.
		return (flags & 0xff) == 2;		
	}
	
	public static final boolean isText(int flags){
		return (flags & 0xff) == 4;	
	}
	
	public static final boolean isFraction(int flags){
		int type = flags & 0xff000000;
		return type == 0x08000000;
	}
	/////////////////////////////////////////////////////
	// type checking end
	/////////////////////////////////////////////////////
}
