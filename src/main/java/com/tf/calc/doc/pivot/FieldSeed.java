/*
 * Captures the default text for either a data field or an ordinary field from the filler's context
 * options, enabled only when the matching FieldOptions switch is on. When disabled, text stays
 * null and nothing is parsed. Non-empty text is trimmed and parsed as a double; " 12.5 " sets
 * number to 12.5 and parsed to true, and text that trims to nothing counts as parsed zero. Text
 * that is not numeric stays unparsed and is registered in the document's string table, whose index
 * goes into stringIndex (otherwise -1).
 */
package com.tf.calc.doc.pivot;

final class FieldSeed { 
		
	final PivotTableFiller owner;

	boolean parsed;	
		
	boolean enabled;
	
	double number;
	
	String text;
	
	int stringIndex;

	FieldSeed(PivotTableFiller pivotTableFiller, FieldOptions fieldOptions, boolean isDataField) {
		owner = pivotTableFiller;
		if (isDataField) {
			parsed = false;
			enabled = fieldOptions.showsDataText();
			double defaultVal = 0;
			String defaultStr = null;
			if (enabled) {
				defaultStr = owner.context.options.dataText;
				defaultVal = 0;
			}
			text = defaultStr;
			number = defaultVal;
			stringIndex = -1;
			if ((text != null) && (text.length() > 0)) {
				try {
					text = text.trim();
					if (text.length() == 0) {
						number = 0;
						parsed = true;
					} else {
						number = Double.parseDouble(text);
						parsed = true;
					}
				} catch (Exception e) {
					// not a number, keep it as a string
					stringIndex = owner.context.sheet.getDocument().getStringIndex(text);
				}
			}
		} else {
			parsed = false;
			enabled = fieldOptions.showsFieldText();
			double defaultVal = 0;
			String defaultStr = null;
			if (enabled) {
				defaultStr = owner.context.options.fieldText;
				defaultVal = 0;
			}
			text = defaultStr;
			number = defaultVal;
			stringIndex = -1;
			if ((text != null) && (text.length() > 0)) {
				try {
					text = text.trim();
					if (text.length() == 0) {
						number = 0;
						parsed = true;
					} else {
						number = Double.parseDouble(text);
						parsed = true;
					}
				} catch (Exception e) {
					// not a number, keep it as a string
					stringIndex = owner.context.sheet.getDocument().getStringIndex(text);
				}
			}
		}
	}
}
