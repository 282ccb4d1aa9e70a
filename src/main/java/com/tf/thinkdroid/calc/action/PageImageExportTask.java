/*
 * Renders the active sheet of a calc viewer to one PNG or JPEG file per page, or to a single PDF,
 * as a background task. doInBackground unpacks the activity, output directory and selection flag
 * and calls export, which picks the cell area: the used range split into page-sized blocks by a
 * PageSplitter, the used range fitted on one page, or the current selection. For each page it
 * makes a bitmap or PDF page canvas, clears it to white and draws headers and grid with print-mode
 * renderers; savePage then writes the file or ends the PDF page. The count of saved pages, a
 * negative code or an exception is the task's result.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import com.tf.common.awt.Toolkit;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.SheetGridRenderer;
import com.tf.thinkdroid.calc.view.SheetHeaderRenderer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetViewport;
import com.tf.thinkdroid.calcchart.view.data.ColumnPosition;
import com.tf.thinkdroid.calcchart.view.data.RowPosition;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.dex.pdf.PdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.PdfDocument;
import com.tf.thinkdroid.common.dex.pdf.PdfFactory;
import com.tf.thinkdroid.common.dex.pdf.PdfPageWriter;
import com.tf.thinkdroid.common.image.ImageConfig;
import com.tf.common.font.AndroidFontExtracter;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PageImageExportTask extends BackgroundTask {
   private String outputDir;
   private Bitmap bitmap;
   // 210 x 297 mm page
   final int pageWidth = SizeUtil.toPixels(SizeUtil.fromMillimeters(210.0D), false);
   final int pageHeight = SizeUtil.toPixels(SizeUtil.fromMillimeters(297.0D), true);
   /**
    * Cell range of each page in split mode, appended in the same order as PageSplitter's widths
    * and heights, which export reads at the same index; cleared after every export.
    */
   private Vector pageRanges = new Vector();
   /**
    * Area drawn on the current page; it starts as the single cell at row 0, column 0, and in PDF
    * selection mode only its last row and column are reset.
    */
   private CellRange printArea = new CellRange(0, 0, 0, 0);
   /**
    * Replaced at the start of every export, so its widths and heights lists start empty and line
    * up with pageRanges from index 0.
    */
   private transient PageSplitter pageCursor = new PageSplitter(this);
   /**
    * Pixel size of the area on the current page; in split mode these are reset per page from the
    * splitter's lists.
    */
   private int regionWidth = 0;
   private int regionHeight = 0;
   /**
    * Read by PageSplitter, where null counts as false; export only receives a copy and never
    * writes it.
    */
   Boolean selectionOnly = null;
   // 2 writes JPEG, 3 fits the used range on one page, 32 writes PDF, otherwise PNG
   protected int format = 1;
   private String filePrefix = "image";
   PdfDocument pdfDocument = null;
   PdfPageWriter pdfPage = null;
   Canvas canvas = null;
   public static final int defaultDpi = Toolkit.getScale();

   /**
    * Largest uniform factor that fits region into page, capped at 1 so small regions are never
    * enlarged. An 800x1000 page and a 1600x1000 region give min(0.5, 1.0) = 0.5; a 400x500 region
    * gives min(2.0, 2.0), capped to 1.0.
    */
   private static double computeScale(Dimension page, Dimension region) {
      double scale = Math.min(page.getWidth() / region.getWidth(), page.getHeight() / region.getHeight());
      return scale >= 1.0D ? 1.0D : scale;
   }

   /**
    * Sums the heights of rows firstRow to lastRow inclusive; the result is 0 when firstRow is past
    * lastRow.
    */
   private static int sumRowHeights(CalcSheet sheet, int firstRow, int lastRow) {
      int total = 0;
      for (; firstRow <= lastRow; firstRow++) {
         total += sheet.getRowHeight(firstRow);
      }

      return total;
   }

   private static int sumColumnWidths(CalcSheet sheet, int firstColumn, int lastColumn) {
      int total = 0;
      for (; firstColumn <= lastColumn; firstColumn++) {
         total += sheet.getColumnInfo().getColumnWidth(firstColumn);
      }

      return total;
   }

   private int export(Activity activity, String outputDir, Boolean selectionOnly) {
      // A font extractor is created from the application context only when getInstance returns
      // null, so an existing one is kept.
      if (AndroidFontExtracter.getInstance() == null) {
         Log.e("PDFTEST", "setting Native Interface2");
         AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));
      }

      // Only the local value changes; the field stays null, which PageSplitter also treats as
      // false.
      if (selectionOnly == null) {
         selectionOnly = Boolean.FALSE;
      }

      this.outputDir = outputDir;
      // The activity must be a CalcViewerActivity; any other type throws ClassCastException, which
      // doInBackground returns as the result.
      CalcViewerActivity viewer = (CalcViewerActivity) activity;
      CalcSheet sheet = viewer.getBook().getActiveSheet();
      Float scale = Float.valueOf(1.0F);
      this.pageCursor = new PageSplitter(this);
      if (!selectionOnly.booleanValue()) {
         if (this.format == 3) {
            // A last row of -1 means the sheet has no used cells, so no page is exported.
            if (sheet.getLastRow() == -1) {
               return 0;
            }

            this.printArea = new CellRange(0, 0, sheet.getLastRow(), sheet.getLastColumn());
            this.regionWidth = sumColumnWidths(sheet, this.printArea.getFirstColumn(), this.printArea.getLastColumn());
            this.regionHeight = sumRowHeights(sheet, this.printArea.getFirstRow(), this.printArea.getLastRow());
            scale = Float.valueOf((float) computeScale(new Dimension(this.pageWidth, this.pageHeight), new Dimension(this.regionWidth, this.regionHeight)));
            // Format 3 needs the whole used range to fit unscaled on one page; otherwise -1 is
            // returned before anything is drawn.
            if (this.regionWidth > this.pageWidth || this.regionHeight > this.pageHeight) {
               return -1;
            }
         } else {
            int lastRow = sheet.getLastRow();
            int lastColumn = sheet.getLastColumn();
            if (lastRow == -1) {
               return 0;
            }

            CellRange usedRange = new CellRange(0, 0, lastRow, lastColumn);
            CalcSheet activeSheet = viewer.getBook().getActiveSheet();
            int row = usedRange.getFirstRow();
            int column = usedRange.getFirstColumn();
            this.pageCursor.setStartRow(row, activeSheet);
            this.pageCursor.setStartCol(column, activeSheet);
            short maxColumn = activeSheet.getMaxCol();
            int maxRow = activeSheet.getMaxRow();

            // split the used range into page-sized blocks, row blocks inside column blocks
            while (column <= usedRange.getLastColumn() && column <= maxColumn) {
               while (row <= usedRange.getLastRow() && row <= maxRow) {
                  // Each pass records one page: nextRowBlock and nextColBlock each append one
                  // entry, keeping heights and widths aligned with pageRanges.
                  PageSplitter cursor = this.pageCursor;
                  cursor.nextRowBlock(activeSheet);
                  cursor.nextColBlock(activeSheet);
                  // nextRow and nextCol point one past the block, so the page ends one before
                  // them, clipped to the used range. With 20-pixel rows, a 1000-pixel page height
                  // and start row 0, the block is rows 0 to 49 and nextRow is 50.
                  int lastPageRow = Math.min(usedRange.getLastRow(), this.pageCursor.nextRow - 1);
                  int lastPageColumn = Math.min(usedRange.getLastColumn(), this.pageCursor.nextCol - 1);
                  CellRange pageRange = new CellRange(this.pageCursor.startRow, this.pageCursor.startCol, lastPageRow, lastPageColumn);
                  this.pageRanges.addElement(pageRange);
                  row = this.pageCursor.nextRow;
                  this.pageCursor.setStartRow(row, activeSheet);
               }

               // After a full column strip the row returns to the top and the column jumps past
               // the strip, so pages run down each strip, then across. For rows 0-99 and columns
               // 0-9 with 50 rows and 9 columns per page, the ranges are (0,0)-(49,8),
               // (50,0)-(99,8), (0,9)-(49,9), (50,9)-(99,9).
               row = usedRange.getFirstRow();
               this.pageCursor.setStartRow(row, activeSheet);
               column = this.pageCursor.nextCol;
               this.pageCursor.setStartCol(column, activeSheet);
            }
         }
      } else {
         // Outside PDF the first selection range is the area, and a selection spanning whole rows
         // or columns is cut back to the last used row or column.
         if (this.format != 32) {
            if (sheet.getSelection().getRange(0).getLastRow() == -1) {
               return 0;
            }

            this.printArea = sheet.getSelection().getRange(0);
            if (this.printArea.coversAllRows((SsBookContext) sheet)) {
               this.printArea.setLastRow(sheet.getLastRow());
            }

            if (this.printArea.coversAllColumns((SsBookContext) sheet)) {
               this.printArea.setLastColumn(sheet.getLastColumn());
            }
         } else {
            // For PDF the last row and column come from the used range, while the first cell stays
            // whatever printArea already holds.
            this.printArea.setLastRow(sheet.getLastRow());
            this.printArea.setLastColumn(sheet.getLastColumn());
         }

         // Selection modes draw the whole area as one page, sized by summing its column widths and
         // row heights.
         this.regionWidth = sumColumnWidths(sheet, this.printArea.getFirstColumn(), this.printArea.getLastColumn());
         this.regionHeight = sumRowHeights(sheet, this.printArea.getFirstRow(), this.printArea.getLastRow());
         scale = Float.valueOf((float) computeScale(new Dimension(this.pageWidth, this.pageHeight), new Dimension(this.regionWidth, this.regionHeight)));
      }

      int savedCount = 0;
      int rangeCount = this.pageRanges.size();
      // Format 3 and the selection modes add no ranges, so they draw exactly one page.
      int pageCount = rangeCount == 0 ? 1 : rangeCount;
      float canvasWidth;
      // The canvas is at least one page in each dimension and grows to the area where the area is
      // larger; it sizes the PDF document and the cleared rectangle.
      if (this.regionWidth > this.pageWidth) {
         canvasWidth = this.regionWidth;
      } else {
         canvasWidth = this.pageWidth;
      }

      float canvasHeight;
      if (this.regionHeight > this.pageHeight) {
         canvasHeight = this.regionHeight;
      } else {
         canvasHeight = this.pageHeight;
      }

      // With format 3 this is reached only in selection mode, since the other format 3 path
      // already returned -1; an area larger than the page gives -2 and nothing is drawn.
      if (this.format == 3 && (this.regionWidth > this.pageWidth || this.regionHeight > this.pageHeight)) {
         savedCount = -2;
      } else {
         try {
            for (int page = 0; page < pageCount; page++) {
               if (!selectionOnly.booleanValue() && this.format != 3) {
                  // In split mode each page takes its own range and the pixel size the splitter
                  // recorded at the same index.
                  this.printArea = (CellRange) this.pageRanges.get(page);
                  this.regionWidth = ((Integer) this.pageCursor.widths.get(page)).intValue();
                  this.regionHeight = ((Integer) this.pageCursor.heights.get(page)).intValue();
               }

               int width = this.regionWidth;
               int height = this.regionHeight;
               if (this.format == 32) {
                  // The PDF document and page writer are created once, on the first page, and
                  // image caching and asynchronous image loading are switched off from then on.
                  if (this.pdfDocument == null) {
                     this.pdfDocument = PdfFactory.createDocument(0.0F, 0.0F, canvasWidth, canvasHeight);
                     this.pdfPage = PdfFactory.createPageWriter(this.pdfDocument, this.outputDir);
                     this.pdfDocument.open();
                     ImageConfig.setCachingEnabled(false);
                     ImageConfig.setAsyncLoadingEnabled(false);
                  }

                  // the transform flips the y axis to PDF coordinates
                  this.canvas = this.pdfPage.beginPage(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, canvasHeight, width, height, false, false, 0.0F);
               } else {
                  // A new bitmap is made per page; Bitmap.createBitmap throws for a zero width or
                  // height, and that exception is outside the per-page catch, so it ends the whole
                  // export.
                  this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                  this.canvas = new Canvas(this.bitmap);
               }

               final Canvas pageCanvas = this.canvas;
               // The canvas plus a 2000-pixel margin is filled with white, -1 being the ARGB value
               // 0xFFFFFFFF, and the save/restore pair keeps that clip from limiting the drawing
               // that follows.
               int saveCount = pageCanvas.save(2);
               pageCanvas.clipRect(new RectF(0.0F, 0.0F, 2000.0F + canvasWidth, 2000.0F + canvasHeight));
               pageCanvas.drawColor(-1);
               pageCanvas.restoreToCount(saveCount);
               if (!selectionOnly.booleanValue() && this.format != 3) {
                  pageCanvas.scale(scale.floatValue(), scale.floatValue());
               }

               try {
                  final SheetGridRenderer gridRenderer = new SheetGridRenderer(viewer, 3);
                  final SheetHeaderRenderer headerRenderer = new SheetHeaderRenderer(viewer);
                  gridRenderer.setPrintMode(true);
                  headerRenderer.printing = true;
                  headerRenderer.drawSelection = false;
                  headerRenderer.setSize(this.regionWidth, this.regionHeight);
                  gridRenderer.setSize(this.regionWidth, this.regionHeight);
                  // The viewport is scrolled so the area's first cell is the top-left origin; the
                  // row range is then forced to the area's row count, and the columns are computed
                  // to fill regionWidth pixels.
                  SheetViewport viewport = new SheetViewport(viewer.getBookView(), viewer.getBookView().getCurrentSheetView(), 1.0F);
                  viewport.scrollTo(this.printArea.getFirstRow(), this.printArea.getFirstColumn());
                  final SheetLayout layout = new SheetLayout();
                  layout.setSheetView(viewer.getBookView().getCurrentSheetView());
                  gridRenderer.setViewport(viewport);
                  layout.setViewport(viewport);
                  RowPosition rowPosition = new RowPosition();
                  ColumnPosition columnPosition = new ColumnPosition();
                  rowPosition.index = this.printArea.getFirstRow();
                  columnPosition.index = this.printArea.getFirstColumn();
                  layout.setActiveIndex(-1);
                  layout.rowRange = viewport.computeRows(3, this.printArea.getLastRow() + 1, rowPosition);
                  layout.rowRange.count = this.printArea.getLastRow() - this.printArea.getFirstRow() + 1;
                  layout.columnRange = viewport.computeColumns(3, this.regionWidth, columnPosition);
                  layout.setFirstRow(rowPosition.index);
                  layout.firstColumn = columnPosition.index;
                  layout.setColumnOffset(columnPosition.offset);
                  layout.setRowOffset(rowPosition.offset);
                  viewer.runSynchronized(new Runnable() {
                     @Override
                     public void run() {
                        headerRenderer.draw(pageCanvas, layout);
                        gridRenderer.draw(pageCanvas, layout);
                     }
                  });
                  // Only pages that savePage reports as written are counted.
                  savedCount = this.savePage(page, true) ? savedCount + 1 : savedCount;
               } catch (Exception e) {
                  // a page that fails to render is skipped
                  if (this.pdfDocument != null) {
                     // For PDF the page that was begun is still ended, keeping begin and end calls
                     // paired; the page is not counted.
                     this.savePage(page, true);
                  }
               }
            }
         } finally {
            // Runs even when an exception escapes: the ranges are cleared for the next export, the
            // PDF is closed and the last page's bitmap is recycled.
            this.pageRanges.clear();
            if (this.pdfDocument != null) {
               this.pdfDocument.close();
               this.pdfDocument = null;
               this.pdfPage = null;
            }

            if (this.bitmap != null) {
               this.bitmap.recycle();
               this.bitmap = null;
            }
         }
      }

      return savedCount;
   }

   /**
    * For PDF, finishes the canvas if it is a PdfCanvas and ends the page, returning true. For
    * images, writes the bitmap at quality 100 into outputDir as prefix, page number and extension,
    * e.g. "image0.png" for the first PNG page, returning false when compression fails or the file
    * cannot be opened. With neither a document nor a bitmap it returns true.
    */
   private boolean savePage(int page, boolean unused) {
      if (this.pdfDocument != null) {
         if (this.canvas instanceof PdfCanvas) {
            ((PdfCanvas) this.canvas).finish();
            this.canvas = null;
         }

         this.pdfDocument.endPage();
      } else if (this.bitmap != null) {
         String extension = "png";
         Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
         if (this.format == 2) {
            extension = "jpg";
            compressFormat = Bitmap.CompressFormat.JPEG;
         }

         File file = new File(this.outputDir, this.filePrefix + page + "." + extension);
         FileOutputStream stream = null;

         try {
            stream = new FileOutputStream(file);
            boolean compressed = this.bitmap.compress(compressFormat, 100, stream);
            if (!compressed) {
               return false;
            }
         } catch (Exception e) {
            return false;
         } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
            }
         }
      }

      return true;
   }

   public final void setFormat(int format) {
      this.format = format;
   }

   public final void setFilePrefix(String filePrefix) {
      this.filePrefix = filePrefix;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // params are read by position: an Activity, the output directory String and an optional
      // Boolean for selection-only export; an element of the wrong type is treated as absent.
      String outputDir = null;
      Activity activity = null;
      int length = params.length;
      if (length > 0) {
         Object first = params[0];
         if (first instanceof Activity) {
            activity = (Activity) first;
         }

         if (length > 1) {
            Object second = params[1];
            if (second instanceof String) {
               outputDir = (String) second;
            }

            if (length > 2) {
               Object third = params[2];
               if (third instanceof Boolean) {
                  // The flag is kept in the field, where PageSplitter reads it.
                  this.selectionOnly = (Boolean) third;
               }
            }
         }
      }

      Object result;
      if (activity != null && outputDir != null) {
         try {
            // The result is export's int, boxed as Integer: the number of saved pages, 0 for an
            // empty sheet, or -1 or -2 when format 3 does not fit; an Exception is returned
            // instead of thrown.
            result = this.export(activity, outputDir, this.selectionOnly);
         } catch (Exception e) {
            result = e;
         }
      } else {
         // A missing activity or directory is reported as a returned exception, not a thrown one.
         result = new IllegalArgumentException("Activity and destination directory should be provided.");
      }

      return result;
   }
}
