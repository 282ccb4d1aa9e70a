/*
 * Static helpers that turn VML attribute strings into argument arrays, ranges, booleans and
 * integers. parseIntArray relies on split, which keeps empty fields, unlike the tokenizer behind
 * parseArguments.
 */
package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.drawing.Argument;
import com.tf.drawing.Range;

import java.util.StringTokenizer;
import java.util.Vector;

public final class VmlValueParser {
    public static Range parseRange(String value) {
    	// The value must be non-null and hold at least two comma-separated tokens; the first two
    	// become the range ends, and any more are ignored.
    	Argument[] arguments = parseArguments(value, ",");
    	return new Range(arguments[0], arguments[1]);
    }
	public static Argument[] parseArguments(String value,String separator){
		if( value == null ) {
            return null;
        }
        // Each character of separator is a delimiter and empty tokens are skipped, so "1,,2"
        // yields two arguments.
        StringTokenizer tokenizer = new StringTokenizer(value, separator); //$NON-NLS-1$ // $NON-NLS-2$
        int numElements = tokenizer.countTokens();
        Argument[] arguments = new Argument[numElements];
        for( int i = 0; i < arguments.length; i++ ) {
        	arguments[i] = Argument.parse(tokenizer.nextToken());
        }
        return arguments;
	}
	public static boolean parseBoolean(String value){
		return (value != null && (value.equalsIgnoreCase("t") || value.equalsIgnoreCase("true")));
	}
	public static int[] parseIntArray(String value){
		if( value != null ){
			String[] values = split(value, ",");
			if( values != null ){
				int[] returnValue = new int[values.length];
				
				for( int i = 0; i < returnValue.length; i++ ){
					// Empty fields count as 0, so "1,,3" gives [1, 0, 3]; any other field must be
					// an integer for Integer.parseInt.
					if( values[i].length() == 0 ){
						returnValue[i] = 0;
					}
					else{
						returnValue[i] = Integer.parseInt(values[i]);
					}
				}
				
				return returnValue;
			}
		}
		
		// A null value gives the one-element array {0}.
		return new int[1];
	}
	
	public static int parseInt(String value){
		if( value != null ) {
			try {
				// An unparsable value is logged and gives 0; null gives 0 without a warning.
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				TFLog.logWarning(TFLog.Category.DRAWING, e.getMessage(), e);
			}
		}

		return 0;
	}
	
	public static String[] split(String aString, String aSep)
	{
		if (aString == null || aSep == null)
			return null;

		Vector v = new Vector();

		// Each separator found ends a field, and the text after the last one is the final field,
		// so "a,b," gives "a", "b" and an empty string.
		for (int i = 0, offset = 0;; offset = i + aSep.length()) {
			i = aString.indexOf(aSep, offset);
			if (i == -1) {
				v.addElement(aString.substring(offset));
				break;
			}
			v.addElement(aString.substring(offset, i));
		}

		String[] arr = new String[v.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = (String) v.get(i);

		return arr;
	}

}
