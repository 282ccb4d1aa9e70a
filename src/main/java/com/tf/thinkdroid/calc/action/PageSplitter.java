/*
 * Walks a sheet in page-sized blocks of rows and columns, reading the owner task's page size,
 * format and selection flag. Callers set the start row and column, which are also copied into the
 * sheet's print layout, then call nextRowBlock and nextColBlock. Each call leaves nextRow or
 * nextCol one past the block and appends its pixel height or width to heights or widths, one entry
 * per call, so the lists line up with the owner's page ranges.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;

import java.util.ArrayList;

public final class PageSplitter {
   int startRow;
   public int nextRow;
   int startCol;
   public int nextCol;
   private int rowPixelEnd;
   private int colPixelEnd;
   final PageImageExportTask owner;
   final ArrayList widths;
   final ArrayList heights;

   public PageSplitter(PageImageExportTask owner) {
      this.owner = owner;
      this.widths = new ArrayList();
      this.heights = new ArrayList();
   }

   /**
    * In split mode (selection flag not true and format not 3) columns are added until the total
    * passes the page width, and the crossing column is kept, so the width can exceed the page:
    * 100-pixel columns on an 800-pixel page give columns 0 to 8 and 900. Otherwise it stops after
    * the selection's last column, or getRightColumn for format 3.
    */
   public final int nextColBlock(CalcSheet sheet) {
      this.nextCol = this.startCol;
      this.colPixelEnd = 0;
      int pageWidth = this.owner.pageWidth;
      short maxColumn = sheet.getMaxCol();
      int total = 0;

      while (total <= pageWidth && this.nextCol <= maxColumn + 1) {
         if ((this.owner.selectionOnly == null || !this.owner.selectionOnly.booleanValue()) && this.owner.format != 3) {
            total += sheet.getColumnInfo().getColumnWidth(this.nextCol++);
            this.colPixelEnd = total;
            continue;
         }

         total = this.colPixelEnd = sheet.getColumnInfo().getColumnWidth(this.nextCol) + total;
         int lastColumn = this.owner.format == 3 ? sheet.getRightColumn() : sheet.getSelection().getRange(0).getLastColumn();
         if (lastColumn == this.nextCol) {
            this.nextCol++;
            this.widths.add(new Integer(this.colPixelEnd));
            return this.colPixelEnd;
         }

         this.nextCol++;
      }

      this.widths.add(new Integer(this.colPixelEnd));
      return this.colPixelEnd;
   }

   public final void setStartCol(int startCol, CalcSheet sheet) {
      this.startCol = startCol;
      sheet.getPrintLayout().startCol = startCol;
   }

   /**
    * Rows are added the same way, but rowPixelEnd lags one row behind, so the recorded height
    * leaves out the row that crossed the page height: 20-pixel rows on a 1000-pixel page give rows
    * 0 to 49 and 1000.
    */
   public final int nextRowBlock(CalcSheet sheet) {
      this.nextRow = this.startRow;
      this.rowPixelEnd = 0;
      int pageHeight = this.owner.pageHeight;
      int maxRow = sheet.getMaxRow();
      int total = 0;

      while (total <= pageHeight && this.nextRow <= maxRow + 1) {
         if ((this.owner.selectionOnly == null || !this.owner.selectionOnly.booleanValue()) && this.owner.format != 3) {
            this.rowPixelEnd = total;
            int height = (int) Math.round(sheet.getRowHeight(this.nextRow));
            this.nextRow++;
            total += height;
            continue;
         }

         total = this.rowPixelEnd = (int) Math.round(sheet.getRowHeight(this.nextRow)) + total;
         int lastRow = this.owner.format == 3 ? sheet.getBottomRow() : sheet.getSelection().getRange(0).getLastRow();
         if (lastRow == this.nextRow) {
            this.heights.add(new Integer(this.rowPixelEnd));
            this.nextRow++;
            return this.rowPixelEnd;
         }

         this.nextRow++;
      }

      // step back over the row that no longer fit, but always advance by at least one row
      this.nextRow--;
      if (this.startRow == this.nextRow) {
         this.nextRow++;
      }

      this.heights.add(new Integer(this.rowPixelEnd));
      return this.rowPixelEnd;
   }

   public final void setStartRow(int startRow, CalcSheet sheet) {
      this.startRow = startRow;
      sheet.getPrintLayout().startRow = startRow;
   }
}
