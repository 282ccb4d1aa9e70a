/*
 * Turns each pivot-field item element into a PivotFieldItem. The t attribute picks a numeric item
 * type, and an unknown t falls back to 1; an x attribute instead gives a type-0 item whose index
 * is the x value. The f, h, m and sd attributes then set the formula, hidden, missing and
 * show-details flags on that item. At the end tag only type-0 items are added to the importer's
 * current pField.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;

import org.xml.sax.Attributes;

class PivotItemImporter extends TagAction {
	PivotFieldItem fieldItem;
	final PivotTableDefinitionImporter importer;
	/**
	 * Counts the item elements read with t or x; a typed item takes the count so far as its index,
	 * so the first one gets 0.
	 */
	int fieldCount = 0;
	
	PivotItemImporter(PivotTableDefinitionImporter importer){
		this.importer = importer;
	}
	
	public void start(String uri, Attributes atts){
		int type = 1;

		// set type
		String t = atts.getValue("t");
		if(t != null) {
			if(t.equals("data")) {
				type = 0;
			} else if(t.equals("default")) {
				type = 1;
			} else if(t.equals("sum")) {
				type = 2;
			} else if(t.equals("countA")) {
				type = 3;
			} else if(t.equals("count")) {
				type = 8;
			} else if(t.equals("avg")) {
				type = 4;
			} else if(t.equals("max")) {
				type =	5;
			} else if(t.equals("min")) {
				type =	6;
			} else if(t.equals("product")) {
				type =	7;
			} else if(t.equals("stdDev")) {
				type = 9;
			} else if(t.equals("stdDevP")) {
				type = 10;
			} else if(t.equals("var")) {
				type = 11;
			} else if(t.equals("varP")) {
				type = 12;
			} else if(t.equals("grand")) {
				type = 13;
			} else if(t.equals("blank")) {
				type = 14;
			}
			
			fieldItem = new PivotFieldItem((byte) type, fieldCount);
			fieldCount++;
		}
		
		String x = atts.getValue("x");
		if(x != null) {
			// When both t and x are present, this item replaces the typed one and fieldCount
			// advances twice.
			fieldItem = new PivotFieldItem((byte)0, Integer.parseInt(x));
			fieldCount++;
		}
		
		String f = atts.getValue("f");
		if(f != null) {
			fieldItem.setFormula(XlsxReadUtil.isTrue(f));
		}
		
		String h = atts.getValue("h");
		if(h != null) {
			fieldItem.setHidden(XlsxReadUtil.isTrue(h));
		}
		
		String m = atts.getValue("m");
		if(m != null) {
			fieldItem.setMissing(XlsxReadUtil.isTrue(m));
		}
		
		String sd = atts.getValue("sd");
		if(sd != null) {
			fieldItem.setShowDetails(XlsxReadUtil.isTrue(sd));
		}
		
		
	}
	
	public void end(String uri){
			// Subtotal kinds such as default or sum are read but not stored; only data items and x
			// items, both type 0, reach the field, and a hidden one flags it.
			if ((short)fieldItem.type == 0){
				importer.pField.addItem(fieldItem);
				if (fieldItem.isHidden()){
					importer.pField.hasHiddenItem = true;
				}
				
			}
				
	}
}
