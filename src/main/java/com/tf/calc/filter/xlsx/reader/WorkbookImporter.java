/*
 * Extends the base workbook importer with the calc part factory, book-level formula parsing in an
 * en-US FormulaGenerator, CalcName creation and a pivotCache tag action. After the base import
 * succeeds, readPivot first imports every listed pivot cache definition, registering each one in
 * the document's cache manager and in a map keyed by cacheId. Only then does it run the table
 * definition importers queued through addPivotTableDefinitionImporter, which look caches up
 * through getPivotCache. VBA storage is opened last, when a VBA filter was set.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcName;
import com.tf.calc.doc.pivot.PivotCacheModel;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory;
import com.tf.cvcalc.filter.xlsx.reader.CVSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVWorkbookImporter;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxConstants;
import com.tf.io.CustomUrlUtil;
import com.tf.io.PartCache;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.SpreadsheetBook;
import com.tf.spreadsheet.doc.formula.BookXTIParser;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.XTIParser;
import com.seltatec.io.DocumentContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WorkbookImporter extends CVWorkbookImporter {

	/**
	 * Holds the id of the cache being imported; readPivot sets it before each cache importer runs
	 * and then uses it as that cache's map key.
	 */
	protected int cacheId;

	public WorkbookImporter(SpreadsheetBook book, XMLPartImporter parent, PartCache cache,
			String path, DocumentContext tno){
		super(book, parent, cache, path, tno);
	}

	protected CVSheetImporter createWorksheetImporter(SpreadsheetBook book2, String sid, SheetInfo rel) {
		CVSheetImporter importer = (CVSheetImporter) getPartImporter(book2, sid, null);

        // Only WorksheetImporter2 instances get a link back to this importer; other importers are
        // returned as they are.
        if (importer instanceof WorksheetImporter2) {
        ((WorksheetImporter2) importer).setWorkbookImporter(this);
        }
        return importer;
	}
	
	protected CVPartImporterFactory createImporterFactory() {
		return new PartImporterFactory();
	}
	
	protected XTIParser getXTIParser(SpreadsheetBook book) {
		return new BookXTIParser(book);
	}
	
	protected void initFormulaGenerator() {
		fGenerator = new FormulaGenerator(book, new BookXTIParser(book), false, new Locale("en", "US"));
	}
	
	public boolean doImport() {
        boolean success = super.doImport();
        
        // Pivots and VBA are skipped when the base import fails, and the base result is returned
        // unchanged.
        if (success) {
			readPivot(); // pivot cache와 pivot table을 가져온다.
			
			openVBAStorage(book);
        }
        
        
        return success;
    }
	
	
	protected void nameRecalc() {
	}

	protected void setCodeName(String codeName) {
		((CalcDocument) book).setCodeName(codeName);
	}
	
	private void openVBAStorage(SpreadsheetBook book) {
		if(vbaFilter != null) {
			// Only the first VBA project relationship is used; its target is resolved against this
			// part's path and read from the part cache.
			Relationship[] vtRel = rels.getRelationshipsByType(XlsxConstants.TYPE_VBAPROJECT);
			if (vtRel != null) {
				URI vtURI = vtRel[0].target;
				
				String uri = getPath() + vtURI.toString();
				byte[] buffer = CustomUrlUtil.toByteArray(this.cache.get(uri));			
				
				// Any failure in openVBAStorage is swallowed, and vbaStorageResult then stays
				// unset.
				try {
					int err = vbaFilter.openVBAStorage(buffer);
					((CalcDocument)book).vbaStorageResult = err;
				} catch (Throwable t) {
				}	
			}
		}
	}
	
	protected DefinedName createName(String name, byte[] content, int pos, boolean mt1,
			boolean mt2) {
		CalcName n = new CalcName(book, name, content, pos, (short) 0, mt1);
		n.setFunction(mt2);
		
		// 수식이 오류 토큰 하나뿐이면 오류 코드를 저장한다.
		if(content != null && content.length >= 5 && content[3] == 0x001C) {
			// The length check keeps indexes 3 and 4 in bounds; content[4] becomes the error code.
			n.setErrorCode(content[4]);
		}
		
		return n;
	}
	
	private IVBAFilter vbaFilter;
	public void setVBAFilter(IVBAFilter vbaFilter) {
		this.vbaFilter = vbaFilter;
	}
	
	protected TagAction createTagAction(String localName) {
		if(localName.equals("pivotCache")) {
			return new PivotCache(this);
		} else {
			return super.createTagAction(localName);
		}
	}
	
	
	protected void initTagActions() {
		super.initTagActions();

		// pivotCache is handled both here and in createTagAction, so either lookup path yields a
		// PivotCache action.
		actions.put("pivotCache", new PivotCache(this));
	}
	
	// PivotTableDefinition 과 Cache Definition 파일은 이 클래스가 갖고 있다가 
	// workbook 끝내기 직전에 포맷을 import 해서 pivot table과 cache를 생성해준다.
	
	private List pivotDefImporters;
	public void addPivotTableDefinitionImporter(PivotTableDefinitionImporter importer){
		// The list is created on first use, so a workbook without pivot tables keeps it null and
		// readPivot skips that loop.
		if(pivotDefImporters == null){
			pivotDefImporters = new java.util.ArrayList();
		}
		pivotDefImporters.add(importer);
	}
	
	/**
	 * Holds PivotCacheInfo entries giving each cache's part rId and cacheId; it is null when none
	 * were listed.
	 */
	List pivotInfos;

	private HashMap pivotCacheMap;

	public PivotCacheModel getPivotCache(int cacheId) {
		// Returns null both before any cache is read and for an unknown id; the int key is boxed
		// to Integer, matching the put in readPivot.
		return pivotCacheMap == null ? null : (PivotCacheModel)pivotCacheMap.get(cacheId);
	}
	
	 private void readPivot(){
		if(pivotInfos != null){
			Iterator itr = pivotInfos.iterator();
			while(itr.hasNext()){
				PivotCacheInfo pInfo = (PivotCacheInfo)itr.next();
				try{
					// A missing cache part is printed and skipped, so tables that use that cacheId
					// later get a null cache.
					PivotCacheDefinitionImporter importer = (PivotCacheDefinitionImporter)getPartImporter(book, pInfo.rId, null);
					this.cacheId = pInfo.cacheId;
					importer.doImport();
					PivotCacheModel cache = importer.getPivotCache();
					// cache의 reference를 book에 갖고 있어야한다. 여기서 모아서 importer가
					// getPivotCache()를 해낼 수 있어야한다.
					CalcDocument model = ((CalcDocument)book);
					model.getPivotCacheManager().addPivotCache(cache);
					if(pivotCacheMap == null){
						pivotCacheMap = new HashMap();
					}
					// A repeated cacheId replaces the earlier map entry, though both caches stay
					// in the manager.
					pivotCacheMap.put(cacheId, cache);
					
				}catch(PartNotFoundException e){
					e.printStackTrace();
				}
			}
		}
		
		// Table definitions run only after all caches are in the map, because each one resolves
		// its cacheId through getPivotCache.
		if(pivotDefImporters != null){
			Iterator itr = pivotDefImporters.iterator();
			while(itr.hasNext()){
				PivotTableDefinitionImporter importer = (PivotTableDefinitionImporter)itr.next();
				importer.doImport();
			}
		}
	 }

	
}
