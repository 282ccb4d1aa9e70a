/*
 * Reads the attributes of the pivotTableDefinition element itself. Start stores the cache manager,
 * the table name, the cache looked up by cacheId, the data caption, the data axis (1 for rows, 2
 * for columns) and the layout bits on the shared importer, and keeps the option attributes as raw
 * strings. End runs after the child elements and writes those options into pivotTableOption, using
 * defaults for absent ones. It then adds the model to the sheet's pivot table list and syncs the
 * document, so it needs the model and option object that the location element creates.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.FilterUtility;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.spreadsheet.doc.util.BitFlags;

import org.xml.sax.Attributes;

/** pivotTableDefinition의 시작 태그 자체를 처리하는 클래스다. */
class PivotTableDefinitionTagAction extends TagAction {
	
	/**
	 * These hold raw attribute values, null when absent, so end can tell an omitted option, which
	 * gets a default or is left alone, from an explicit false.
	 */
	String applyWidthHeightFormats;
	String applyAlignmentFormats;
	String applyPatternFormats;
	String applyFontFormats;
	String applyBorderFormats;
	String applyNumberFormats;
	String preserveFormatting;
	String subtotalHiddenItems;
	String useAutoFormatting;
	String autoFormatId;
	String colGrandTotals;
	String rowGrandTotals;
	String showError;
	String errorString;
	String showMissing;
	String emptyString;
	final PivotTableDefinitionImporter importer;

	PivotTableDefinitionTagAction(PivotTableDefinitionImporter importer) {
		super();
		this.importer = importer;
	}

	public void start(String uri, Attributes atts) {

		// PivotLocationImporter later links the cache through this manager.
		importer.pivotCacheMgr = ((CalcDocument) importer.sheet.getBook()).getPivotCacheManager();
		
		String t = atts.getValue("name");
		if (t != null) {
			importer.pivotTableName = t;
		}
		
		t = atts.getValue("cacheId");
		if (t != null) {
			int vCacheId = Integer.parseInt(t);
			// Integer.parseInt throws on a non-numeric id, and the lookup yields null when no
			// cache was registered under this id.
			importer.cache = importer.workbookImporter.getPivotCache(vCacheId);
		}
		
		t = atts.getValue("dataCaption");
		if (t != null) {
			importer.dataCaption = t;
		}
		
		t = atts.getValue("dataOnRows");
		if (t != null) {
			if (XlsxReadUtil.isTrue(t)) {
				importer.axisOnData = 1;//dataOnRow
			} else {
				importer.axisOnData = 2;//dataOnColumn
			}
		} else {
			// 생략 시 기본값은 column
			importer.axisOnData = 2;
		}
		
		// options
		applyWidthHeightFormats = atts.getValue("applyWidthHeightFormats");
		applyAlignmentFormats = atts.getValue("applyAlignmentFormats");
		applyPatternFormats = atts.getValue("applyPatternFormats");
		applyFontFormats = atts.getValue("applyFontFormats");
		applyBorderFormats = atts.getValue("applyBorderFormats");
		applyNumberFormats = atts.getValue("applyNumberFormats");
		preserveFormatting = atts.getValue("preserveFormatting");
		subtotalHiddenItems = atts.getValue("subtotalHiddenItems");
		useAutoFormatting = atts.getValue("useAutoFormatting");
		autoFormatId = atts.getValue("autoFormatId");
		
		errorString = atts.getValue("errorCaption");
		showError = atts.getValue("showError");
		emptyString = atts.getValue("missingCaption");
		showMissing = atts.getValue("showMissing");
		rowGrandTotals = atts.getValue("rowGrandTotals");
		colGrandTotals = atts.getValue("colGrandTotals");
		// compact and compactData set their bits (4 and 8) only when absent, while outline and
		// outlineData set bits 1 and 2 whenever present, whatever their value; an element with
		// none of them thus adds 4|8 = 12 to layoutType.
		if(atts.getValue("compact") == null) {
			importer.layoutType = BitFlags.set(importer.layoutType, 4, true);
		} if(atts.getValue("compactData") == null) {
			importer.layoutType = BitFlags.set(importer.layoutType, 8, true);
		} if(atts.getValue("outline") != null) {	
			importer.layoutType = BitFlags.set(importer.layoutType, 1, true);
		} if(atts.getValue("outlineData") != null) {	
			importer.layoutType = BitFlags.set(importer.layoutType, 2, true);
		}
	}

	public void end(String uri) {
        	// When getParent reports ext, nothing below runs, so neither the options nor the model
        	// reach the sheet.
        	if( importer.getParent() == null || !importer.getParent().equals("ext")) {
	        	 // This is assigned even when the attribute is absent, which leaves the caption
	        	 // null.
	        	 importer.pivotTableOption.missingCaption = emptyString;
	 			if (showMissing != null) {
	 				importer.pivotTableOption.setShowMissing(XlsxReadUtil.isTrue(showMissing));
	 			} else {
	 				// 생략 시 기본값은 true
	 				importer.pivotTableOption.setShowMissing(XlsxReadUtil.isTrue("true"));
	 			}
	 			
	 			importer.pivotTableOption.errorCaption = errorString;
	 			// Flag 32 changes only when showError is given; otherwise the value already in the
	 			// options stands.
	 			if (showError != null) {
	 				// set 오류표시
	 				importer.pivotTableOption.flags = BitFlags.set(importer.pivotTableOption.flags,
	 						32, XlsxReadUtil.isTrue(showError));
	 			}
	 			
	 			
	 			// Width/height formats default to true; the format bits that follow (alignment 64,
	 			// pattern 256, font 32, border 128, number 16) and auto-format 8 change only when
	 			// their attribute is present.
	 			if (applyWidthHeightFormats != null) {
	 				// set 자동맞춤열
	 				importer.pivotTableOption.setApplyWidthHeightFormats(XlsxReadUtil.isTrue(applyWidthHeightFormats));
	 			} else {
	 				// 생략 시 기본값:사용시 자동맞춤열
	 				importer.pivotTableOption.setApplyWidthHeightFormats(XlsxReadUtil.isTrue("true"));
	 			}
	 			
	 			//01 : 정렬
	 			if (applyAlignmentFormats != null) {
	 				// set Autofmt
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 64,
	 						XlsxReadUtil.isTrue(applyAlignmentFormats));
	 			}
	 			
	 			//02 : 무늬
	 			if (applyPatternFormats != null) {
	 				// set Autofmt
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 256,
	 						XlsxReadUtil.isTrue(applyPatternFormats));
	 			}
	 			//03 폰트 
	 			if (applyFontFormats != null) {
	 				// set Autofmt
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 32,
	 						XlsxReadUtil.isTrue(applyFontFormats));
	 			}
	 			//04 테두리
	 			if (applyBorderFormats != null) {
	 				// set Autofmt
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 128,
	 						XlsxReadUtil.isTrue(applyBorderFormats));
	 			}
	 			//05 표시형식
	 			if (applyNumberFormats != null) {
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 16,
	 						XlsxReadUtil.isTrue(applyNumberFormats));
	 			}
	 			
	 			
	 			// Both grand totals default to true when omitted.
	 			if (colGrandTotals != null) {
	 				importer.pivotTableOption.setColGrandTotals(XlsxReadUtil.isTrue(colGrandTotals));
	 			} else {
	 				importer.pivotTableOption.setColGrandTotals(XlsxReadUtil.isTrue("true"));
	 			}
	 			if (rowGrandTotals != null) {
	 				importer.pivotTableOption.setRowGrandTotals(XlsxReadUtil.isTrue(rowGrandTotals));
	 			} else {
	 				importer.pivotTableOption.setRowGrandTotals(XlsxReadUtil.isTrue("true"));
	 			}
	 			
	 			if (preserveFormatting != null) {
	 				importer.pivotTableOption.setPreserveFormatting(XlsxReadUtil.isTrue(preserveFormatting));
	 			} else {
	 				importer.pivotTableOption.setPreserveFormatting(XlsxReadUtil.isTrue("true"));
	 			}
	 			
	 			// Flag 128 of flags follows subtotalHiddenItems only when that attribute is given.
	 			if (subtotalHiddenItems != null) {
	 				importer.pivotTableOption.flags = BitFlags.set(importer.pivotTableOption.flags,
	 						128, XlsxReadUtil.isTrue(subtotalHiddenItems));
	 			}
	 			//06 자동서식
	 			if (useAutoFormatting != null) {
	 				importer.pivotTableOption.formatFlags = BitFlags.set(
	 						importer.pivotTableOption.formatFlags, (short) 8,
	 						XlsxReadUtil.isTrue(useAutoFormatting));
	 			}
	 
	 			if (autoFormatId != null) {
	 				// Short.parseShort throws NumberFormatException for text or for values outside
	 				// -32768..32767.
	 				importer.pivotTableOption.autoFormatId = Short.parseShort(autoFormatId);
	 			}
	 			
	 			//표지정관련.
	 			if(importer.tableStyleName != null) {
	 				// tableStyleName is not set in this class; without it, the option keeps its
	 				// own style name.
	 				importer.pivotTableOption.tableStyleName = importer.tableStyleName;
	 			}
        	
        	
	 			// The model is registered only after every option is set, and then the document is
	 			// synced with it.
	 			importer.sheet.getPivotTableList().addPivotTable(importer.ptModel);
	 			
	 			FilterUtility.syncWithModel(((CalcDocument) importer.sheet.getBook()));
        	}
	}

}
