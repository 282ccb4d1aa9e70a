/*
 * For each row or column item, start reads the repeat count r and the type t, clamps the count to
 * the number of axis fields, and gives the shared importer a fresh field-index array for the
 * remaining levels. End wraps the count, the type and that array in a PivotLineItem appended to
 * importer.list.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotLineItem;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

/** rowItems/colItems의 i 요소 하나를 읽어 line item 으로 저장한다. */
class PivotRowColItem extends TagAction {


	int repeatCount;
	byte itemType;

	final PivotTableDefinitionImporter importer;

	PivotRowColItem(PivotTableDefinitionImporter importer) {
		this.importer = importer;
	}
	
	public void start(String uri, Attributes atts){
		itemType = 0;
		
		atts.getValue("i");
		
		String t = atts.getValue("r");
		if (t != null) {
			repeatCount = Integer.parseInt(t);
		} else{
			repeatCount = 0;
		}
		
		
		String type = atts.getValue("t");
		// An absent or unknown t leaves itemType at 0; several codes here (avg 5, count 4, max 6,
		// min 7, product 8) differ from those PivotItemImporter uses.
		if (type != null && type.equals("avg"))
		{
			this.itemType = 5;
		}
		else if (type != null && type.equals("blank"))
		{
			this.itemType = 14;
		}
		else if (type != null && type.equals("count"))
		{
			this.itemType = 4;
		}
		else if (type != null && type.equals("countA"))
		{
			this.itemType = 3;
		}
		else if (type != null && type.equals("data"))
		{
			this.itemType = 0;
		}
		else if (type != null && type.equals("default"))
		{
			this.itemType = 1;
		}
		else if (type != null && type.equals("grand"))
		{
			this.itemType = 13;
		}
		else if (type != null && type.equals("max"))
		{
			this.itemType = 6;
		}
		else if (type != null && type.equals("min"))
		{
			this.itemType = 7;
		}
		else if (type != null && type.equals("product"))
		{
			this.itemType = 8;
		}
		else if (type != null && type.equals("stdDev"))
		{
			this.itemType = 9;
		}
		else if (type != null && type.equals("stdDevP"))
		{
			this.itemType = 10;
		}
		else if (type != null && type.equals("sum"))
		{
			this.itemType = 2;
		}
		else if (type != null && type.equals("var"))
		{
			this.itemType = 11;
		}
		else if (type != null && type.equals("varP"))
		{
			this.itemType = 12;
		}
		
		
		if (this.itemType > 0) {
			itemType = this.itemType;

		}
		
		int axisCount = importer.axis.getCount();
		// Clamps r into 0..axisCount; with 3 axis fields, r=1 leaves 2 slots, and r=5 is cut to 3,
		// leaving none.
		if (repeatCount < 0) {
			repeatCount = 0;
		} else if (repeatCount > axisCount) {
			repeatCount = Math.max(axisCount, 0);
		}

		importer.rgisxvi = new int[Math.max(axisCount - repeatCount, 0)];
		// The position counter is reset together with the new array.
		importer.index = 0;
	}
	
	public void end(String uri){
			  importer.item = new PivotLineItem((short)repeatCount, itemType);
 
			// The array is shared, not copied; it stays intact because each start allocates a new
			// one.
			importer.item.fieldIndexes = importer.rgisxvi;

			importer.list.add(importer.item);
	}
}
