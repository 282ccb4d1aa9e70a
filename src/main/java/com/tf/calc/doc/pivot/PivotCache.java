/*
 * Links a pivot cache to the sheet region holding its data through a DefinedNameRecord.
 * setSheetData must be called before getFirstCell, getCacheView or refresh. While the record is
 * null, each of those throws PivotCacheException with code 1 and sourceName as fileName, and
 * SneakyThrows lets that checked exception escape without a throws clause.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.IdFormatter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import lombok.SneakyThrows;

/**
 * 数据透视表数据缓存
 */
public final class PivotCache implements PivotCacheSource, CachedDataSource {

	public int cacheId;
	public String sourceName;
	private DefinedNameRecord sheetData;
	private byte status;

	@Override
	public final String getSourceName() {
		return sourceName;
	}

	@Override
	@SneakyThrows
	public final CellRange getFirstCell() {
		if (this.sheetData == null) {
			final PivotCacheException e = new PivotCacheException((byte) 1);
			e.fileName = this.sourceName;
			throw e;
		}

		// The first range of the named reference is taken as the cache's first cell.
		return this.sheetData.getReference().getRange(0);
	}

	@Override
	@SneakyThrows
	public final CalcSheet getCacheView(CalcWorkbook workbook) {
		if (this.sheetData == null) {
			final PivotCacheException e = new PivotCacheException((byte) 1);
			e.fileName = this.sourceName;
			throw e;
		}

		// The sheet index is resolved against the workbook passed in, and that workbook's sheet is
		// returned.
		return workbook.getSheet(this.sheetData.getReference().getSheetIndex(workbook));
	}

	@Override
	public final byte getKind() {
		return 2;
	}

	@Override
	public final void setSheetData(DefinedNameRecord sheetData) {
		this.sheetData = sheetData;
	}

	@Override
	public final String getCacheTypeName() {
		return IdFormatter.format(this.cacheId);
	}

	@Override
	@SneakyThrows
	public final void refresh(CalcWorkbook workbook) {
		// Only the null check runs here; a cache whose record is set returns with nothing changed.
		if (this.sheetData == null) {
			final PivotCacheException e = new PivotCacheException((byte) 1);
			e.fileName = this.sourceName;
			throw e;
		}
	}

	@Override
	public final void setStatus(byte s) {
		this.status = s;
	}
}
