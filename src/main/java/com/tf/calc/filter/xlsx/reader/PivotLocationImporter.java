/*
 * Handles the location element by parsing its ref range against the importer's sheet and building
 * the PivotTableModel from the cache chosen earlier by cacheId. It then sets up the option alias,
 * display options, cache link and data axis on the shared importer. The end tag copies the data
 * caption and table name into the model.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeParser;

import org.xml.sax.Attributes;

class PivotLocationImporter extends TagAction {
	// location 요소로 pivot table model을 생성한다.
	final PivotTableDefinitionImporter importer;

	PivotLocationImporter(PivotTableDefinitionImporter importer) {
		this.importer = importer;
	}
	
	public void start(String uri, Attributes atts){
		String id = atts.getValue("ref");
		if(id != null) {
			// ref=""B4:E7""
			CellRange ref1 = new CellRange(); 
			RangeParser.parse(importer.sheet, ref1, 0, 0, id, false);

			int row = ref1.getFirstRow(); // location의 시작행(row)
			int col = ref1.getFirstCol(); // location의 시작열(col)

			CellRange location = new CellRange(
					row, // startRow
					col, // startCol
					row, // endRow
					col  // endCol
			);
			
			// This must run before pivotTableOption is read, since later end handlers write
			// options through that alias.
			importer. ptModel = new PivotTableModel(importer.cache, ref1, importer.sheet, null, false);
			
			importer. pivotTableOption = importer.ptModel.option;			
			importer. processDisplayImmediateItemsOption();
			
			importer.pivotCacheMgr.linkPivotCache(importer.cache);
			
			importer. ptModel.dataAxis = importer.axisOnData;
			
		}
	}
	
	public void end(String uri){
 			importer. ptModel.setDataCaption(importer.dataCaption);
			importer. ptModel.name = importer.pivotTableName;
	}
}
