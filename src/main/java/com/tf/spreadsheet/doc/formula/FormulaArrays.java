package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FunctionEntry;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.Settings;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionSignature;

import java.lang.reflect.Array;

import lombok.SneakyThrows;

/**
 * Utility methods for formula arrays, references and internal results.
 * 
 */
public class FormulaArrays {

    /**
     * Creates a combined array both for the arguments and function's type set.
     * 
     * @param types the function's type set
     * @param args the arguments
     * @return the combined array
     */
    public static final Object[][] createResultArray(FunctionSignature types, Object[] args) {
        // Both dimensions start at 1, so arguments that are not arrays or ranges still give a
        // one-cell result. Each dimension is the largest seen over all arguments, not the size of
        // any single one: a 3x1 argument and a 1x4 argument give a 3x4 array.
        int resultRows = 1;
        int resultCols = 1;

        // calculate the dimension
        for (int i = 0; i < args.length; i++) {
            int type = types.getArgumentType(i);

            Object arg = args[i];
            // A defined name is measured by the value it holds, not by the record itself.
            if (arg instanceof DefinedNameRecord) {
                DefinedNameRecord definedName = (DefinedNameRecord) arg;
                arg = definedName.value;
            }

            // Only argument types 1 and 3 can widen the result; arguments of any other type are
            // ignored. Under type 3, a plain CellRange does not count, and an ArrayValue counts
            // only when its first element is itself a CellRange.
            if (type == 1) {
                if (arg instanceof Object[][]) {
                    Object[][] argArray = (Object[][]) arg;
                    resultRows = Math.max(resultRows, argArray.length);
                    // Reading argArray[0] assumes at least one row; an array with zero rows throws
                    // here.
                    resultCols = Math.max(resultCols, argArray[0].length);
                } else if (arg instanceof ResultValue) {
                    ResultValue wrapper = (ResultValue) arg;
                    resultRows = Math.max(resultRows, wrapper.getRowCount());
                    resultCols = Math.max(resultCols, wrapper.getColCount());
                } else if (arg instanceof TypedValue2) {
                    if (arg instanceof ArrayValue) {
                        ArrayValue arrayValue = (ArrayValue) arg;
                        Object[][] array = arrayValue.values;
                        resultRows = Math.max(resultRows, array.length);
                        resultCols = Math.max(resultCols, array[0].length);
                    } else if (arg instanceof CellRange && !(arg instanceof ErrorRange)) {
                        CellRange area = (CellRange) arg;
                        resultRows = Math.max(resultRows, area.getRowCount());
                        resultCols = Math.max(resultCols, area.getColCount());
                    }
                }
            } else if (type == 3) {
                if (arg instanceof Object[][]) {
                    Object[][] argArray = (Object[][]) arg;
                    resultRows = Math.max(resultRows, argArray.length);
                    resultCols = Math.max(resultCols, argArray[0].length);
                } else if (arg instanceof ResultValue) {
                    ResultValue argWrapper = (ResultValue) arg;
                    resultRows = Math.max(resultRows, argWrapper.getRowCount());
                    resultCols = Math.max(resultCols, argWrapper.getColCount());
                } else if (arg instanceof TypedValue2) {
                    if (arg instanceof ArrayValue) {
                        ArrayValue argValue = (ArrayValue) arg;
                        Object[][] tempArr = argValue.values;
                        if (tempArr.length > 0 && tempArr[0].length > 0) {
                            Object element = tempArr[0][0];
                            if (element instanceof CellRange) {
                                resultRows = Math.max(resultRows, tempArr.length);
                                resultCols = Math.max(resultCols, tempArr[0].length);
                            }
                        }
                    }

                }
            }
        }

        int[] temp = {resultRows, resultCols};
        // Array.newInstance with {rows, cols} builds a rectangular array filled with nulls, for
        // the caller to fill in.
        return (Object[][]) java.lang.reflect.Array.newInstance(Object.class, temp);
    }

    /**
     * Evaluates a range as an array.
     * 
     * @param book the document
     * @param sheetIndex the index number of the sheet
     * @param operator the range
     * @return an evaluation result.
     */
    public static final Object evaluateRef(Workbook book, int sheetIndex, CellRange operator) {
      // Type 96 has both 0x60 bits set, so the range takes the ARRAY path in evaluateWithType and
      // comes back wrapped as a ResultValue.
      return evaluateWithType(102, book, sheetIndex, (byte) 96, operator, 0, 0);
   }

   /**
    * Indicates whether the type is ARRAY.
    * 
    * @param type the type code
    * @return <CODE>true</CODE> if the type is ARRAY; <CODE>false</CODE> otherwise
    */
   public static final boolean isArrayType(byte type) {
      // Only bits 0x60 decide the class, so 0x66 is also ARRAY. Codes whose masked bits are 0x20
      // or 0x00 are neither ARRAY nor VALUE, and evaluateWithType treats them as references.
      return ((type & 0x60) == 0x60);
   }

   /**
    * Indicates whether the type is VALUE.
    * 
    * @param type the type code
    * @return <CODE>true</CODE> if the type is VALUE; <CODE>false</CODE> otherwise
    */
   public static final boolean isValueType(byte type) {
      return ((type & 0x60) == 0x40);
   }

   /**
    * Evaluates an object as a 2D Object array.
    * 
    * @param value the Object
    * @return a 2D Object array.
    */
   public static final Object[][] toArray(Object value) {
      if (value instanceof ArrayValue) {
         ArrayValue array = (ArrayValue) value;
         return array.values;
      }
      if (value instanceof Object[][]) {
         return (Object[][]) value;
      }
      // Any other value, including null, becomes a 1x1 array holding it.
      return new Object[][] {{value}};
   }

   /**
    * Evaluates an object as a ResultValue.
    * 
    * @param value the Object
    * @return a ResultValue.
    */
   public static final ResultValue toWrapper(Object value) {
      if (value instanceof ResultValue) {
         return (ResultValue) value;
      }
      if (value instanceof ArrayValue) {
         ArrayValue array = (ArrayValue) value;
         return new ResultValue(array.values);
      }
      if (value instanceof Object[][]) {
         return new ResultValue((Object[][]) value);
      }
      return new ResultValue(value);

   }

   /**
    * Calculate the dimensions of a value.
    * 
    * @param value the value.
    * @param dim an int[] which receives the rows and columns
    */
   private static void getDimensions(Object value, int[] dim) {
      // An ErrorRange is a CellRange but is measured as 1x1. Arrays are assumed to have at least
      // one row, because element [0] is read.
      if (value instanceof CellRange && !(value instanceof ErrorRange)) {
         CellRange range = (CellRange) value;
         dim[0] = range.getRowCount();
         dim[1] = range.getColCount();
      } else if (value instanceof ResultValue) {
         ResultValue wrapper = (ResultValue) value;
         dim[0] = wrapper.getRowCount();
         dim[1] = wrapper.getColCount();
      } else if (value instanceof ArrayValue) {
         ArrayValue array = (ArrayValue) value;
         dim[0] = array.values.length;
         dim[1] = array.values[0].length;
      } else if (value instanceof Object[][]) {
         Object[][] array = (Object[][]) value;
         dim[0] = array.length;
         dim[1] = array[0].length;
      } else {
         dim[0] = 1;
         dim[1] = 1;
      }
   }

   /**
    * Creates an Object of the same rows and columns as the given value.
    * 
    * @param value the other value.
    * @return an Object array.
    */
   public static final Object[][] createArrayOf(Object value) {
      int[] dim2 = new int[2]; // row, col
      int[] dim = new int[2]; // caution: return dimension and argument dimension
      getDimensions(value, dim);
      // Math.max(0, ...) keeps a negative count from reaching Array.newInstance, which would throw
      // NegativeArraySizeException.
      dim2[0] = Math.max(0, dim[0]);
      dim2[1] = Math.max(0, dim[1]);

      return (Object[][]) Array.newInstance(Object.class, dim2);
   }

   /**
    * Creates an Object of the maximum rows and columns of the given values.
    * 
    * @param value1 the value 1.
    * @param value2 the value 2.
    * @return an Object array.
    */
   public static final Object[][] createCombinedArray(Object value1, Object value2) {
      int[] dim2 = new int[2]; // row, col
      int[] dim = new int[2]; // caution: return dimension and argument dimension
      getDimensions(value1, dim);
      dim2[0] = Math.max(0, dim[0]);
      dim2[1] = Math.max(0, dim[1]);

      // dim is reused, so this call overwrites the first value's size; dim2 must copy it
      // beforehand. For example, 2x1 combined with 1x3 gives 2x3.
      getDimensions(value2, dim);
      dim2[0] = Math.max(dim2[0], dim[0]);
      dim2[1] = Math.max(dim2[1], dim[1]);

      return (Object[][]) Array.newInstance(Object.class, dim2);
   }

   /**
    * Gets an element at the given row and column from an internal result.
    * 
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param value the internal result.
    * @param row the row.
    * @param col the column.
    * @return an element or an ErrorValue if it fails.
    */
   public static final Object getElement(Workbook book, int sheetIndex, Object value, int row,
         int col) {
      // An AutofitTarget is usable only when all of its ranges are valid (otherwise error 3) and
      // there is exactly one range (otherwise error 2).
      if (value instanceof AutofitTarget) {
         AutofitTarget targetRange = (AutofitTarget) value;
         if (targetRange.getValidCount() != targetRange.getCount()) {
            return new ErrorValue((byte) 3);
         }

         if (targetRange.getValidCount() != 1) {
            return new ErrorValue((byte) 2);
         }
         value = targetRange.getRange(0);
      }

      if (value instanceof CellRange) {
         if (value instanceof ErrorRange) {
            return new ErrorValue((byte) 3);
         }

         CellRange range = (CellRange) value;

         // A ReferenceSelection finds its own sheet through its external reference and must cover
         // a single sheet, otherwise error 3. Other ranges are read from sheetIndex.
         boolean single = range instanceof ReferenceSelection;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            if (referenceSelection.firstSheet != referenceSelection.lastSheet) {
               return new ErrorValue((byte) 3);
            }
         }

         int absRow = range.getFirstRow();
         int absCol = range.getFirstCol();
         // row and col are offsets from the range's top-left cell. A range that is one row high or
         // one column wide ignores the offset in that direction, so a single row repeats downward.
         // For example, first row 5, last row 7, offset 2 reads row 7; offset 3 gives error 6.
         // Negative offsets are not checked.
         if (range.getRowCount() > 1) {
            absRow += row;
            if (absRow > range.getLastRow()) {
               return new ErrorValue((byte) 6);
            }
         }
         if (range.getColCount() > 1) {
            absCol += col;
            if (absCol > range.getLastCol()) {
               return new ErrorValue((byte) 6);
            }
         }

         Object result = null;
         Worksheet sheet = null;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) value;
            try {
               sheet = lookupArea(book, referenceSelection.getRefIndex(), referenceSelection);
            } catch (FunctionException e) {
               return new ErrorValue(e.getErrorCode());
            }
         } else {
            sheet = book.getSheet(sheetIndex);
         }

         if (sheet == null) {
            result = new ErrorValue((byte) 3);
         } else {
            result = sheet.getCellValue(absRow, absCol);
         }

         return result;
      } else if (value instanceof Object[][]) {
         Object[][] array = (Object[][]) value;

         // Arrays follow the same rule: a single row or column answers every index, while a larger
         // index past the end gives error 6.
         if (array.length == 1) {
            row = 0;
         } else {
            if (row >= array.length) {
               return new ErrorValue((byte) 6);
            }
         }

         if (array[0].length == 1) {
            col = 0;
         } else {
            if (col >= array[0].length) {
               return new ErrorValue((byte) 6);
            }
         }

         return array[row][col];
      } else {
         return value;
      }
   }

   /**
    * Gets elements of a row in row direction from an internal result.
    * 
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param value the internal result.
    * @param row the row.
    * @param col the column.
    * @return an element (array) or an ErrorValue if it fails.
    */
   public static final Object getElements(Workbook book, int sheetIndex, Object value, int row,
         int col) {
      if (value instanceof AutofitTarget) {
         AutofitTarget targetRange = (AutofitTarget) value;
         if (targetRange.getValidCount() != targetRange.getCount()) {
            return new ErrorValue((byte) 3);
         }

         if (targetRange.getValidCount() != 1) {
            return new ErrorValue((byte) 2);
         }
         value = targetRange.getRange(0);
      }

      if (value instanceof CellRange) {
         if (value instanceof ErrorRange) {
            return new ErrorValue((byte) 3);
         }

         CellRange range = (CellRange) value;

         boolean single = range instanceof ReferenceSelection;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            if (referenceSelection.firstSheet != referenceSelection.lastSheet) {
               return new ErrorValue((byte) 3);
            }
         }

         int absRow = range.getFirstRow();
         int absCol = range.getFirstCol();
         if (range.getRowCount() > 1) {
            absRow += row;
            if (absRow > range.getLastRow()) {
               return new ErrorValue((byte) 6);
            }
         }
         if (range.getColCount() > 1) {
            absCol += col;
            if (absCol > range.getLastCol()) {
               return new ErrorValue((byte) 6);
            }
         }

         Object result = null;
         Worksheet sheet = null;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) value;
            try {
               sheet = lookupArea(book, referenceSelection.getRefIndex(), referenceSelection);
            } catch (FunctionException e) {
               return new ErrorValue(e.getErrorCode());
            }
         } else {
            sheet = book.getSheet(sheetIndex);
         }

         if (sheet == null) {
            result = new ErrorValue((byte) 3);
         } else {
            // When more than one cell remains from absCol to the range's last column, that part of
            // row absRow is returned as a flat array. For columns 2..5 with offset 1, this gives
            // the three cells at columns 3, 4 and 5. A single remaining cell is returned bare.
            if (range.getLastCol() - absCol + 1 > 1) {
               Object[] resultArray = new Object[range.getLastCol() - absCol + 1];
               int k = 0;
               for (int i = absCol; i <= range.getLastCol(); i++) {
                  Object element = sheet.getCellValue(absRow, i);
                  resultArray[k] = element;
                  k++;
               }
               result = resultArray;
            } else {
               result = sheet.getCellValue(absRow, absCol);
            }
         }

         return result;
      } else if (value instanceof Object[][]) {
         Object[][] array = (Object[][]) value;

         if (array.length == 1) {
            row = 0;
         } else {
            if (row >= array.length) {
               return new ErrorValue((byte) 6);
            }
         }

         if (array[0].length == 1) {
            col = 0;
         } else {
            if (col >= array[0].length) {
               return new ErrorValue((byte) 6);
            }
         }

         return array[row][col];
      } else {
         return value;
      }
   }

   /**
    * Dereferences an internal result to a value : single or range.
    * 
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param value the internal result.
    * @param row default row
    * @param col default col
    * @return a value or range or an ErrorValue if it fails.
    */
   public static final Object dereferenceValue(Workbook book, int sheetIndex, Object value, int row,
         int col) {
      if (value instanceof AutofitTarget) {
         AutofitTarget targetRange = (AutofitTarget) value;
         if (targetRange.getValidCount() != targetRange.getCount()) {
            return new ErrorValue((byte) 3);
         }

         if (targetRange.getValidCount() != 1) {
            return new ErrorValue((byte) 2);
         }
         value = targetRange.getRange(0);
      }

      if (value instanceof CellRange) {
         if (value instanceof ErrorRange) {
            return new ErrorValue((byte) 3);
         }

         CellRange range = (CellRange) value;

         boolean single = range instanceof ReferenceSelection;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            if (referenceSelection.firstSheet != referenceSelection.lastSheet) {
               return new ErrorValue((byte) 3);
            }
         }

         // This is implicit intersection, where row and col are absolute sheet positions rather
         // than offsets. A single cell is read directly. A one-row range takes the caller's
         // column, and a one-column range takes the caller's row. A two-dimensional range, or a
         // position outside the range, gives error 2.
         int absRow = 0;
         int absCol = 0;
         if (range.isSingleCell()) {
            absRow = range.getFirstRow();
            absCol = range.getFirstCol();
         } else {
            if (range.getRowCount() == 1 && range.getColCount() > 1) {
               boolean valid = range.containsColumn(col);
               if (!valid) {
                  return new ErrorValue((byte) 2);
               }
               absRow = range.getFirstRow();
               absCol = col;
            } else if (range.getRowCount() > 1 && range.getColCount() == 1) {
               boolean valid = range.containsRow(row);
               if (!valid) {
                  return new ErrorValue((byte) 2);
               }
               absRow = row;
               absCol = range.getFirstCol();
            } else {
               return new ErrorValue((byte) 2);
            }
         }

         Object result = null;
         Worksheet sheet = null;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) value;
            try {
               sheet = lookupArea(book, referenceSelection.getRefIndex(), range);
            } catch (FunctionException e) {
               return new ErrorValue(e.getErrorCode());
            }
         } else {
            sheet = book.getSheet(sheetIndex);
         }

         if (sheet == null) {
            result = new ErrorValue((byte) 3);
         } else {
            result = sheet.getCellValue(absRow, absCol);
         }

         return result;
      } else if (value instanceof Object[][]) {
         Object[][] array = (Object[][]) value;
         // An array reduces to its top-left element.
         return array[0][0];
      } else if (value instanceof DefinedNameRecord) {
         DefinedNameRecord definedName = (DefinedNameRecord) value;
         // The name's value is passed back through this method, so a name whose value is another
         // defined name is followed in turn.
         value = definedName.value;

         if (value instanceof AutofitTarget) {
            AutofitTarget targetRange = (AutofitTarget) value;
            if (targetRange.getValidCount() != targetRange.getCount()) {
               return new ErrorValue((byte) 3);
            }

            if (targetRange.getValidCount() != 1) {
               return new ErrorValue((byte) 2);
            }
            targetRange.getRange(0);
         }

         // dereference the value of the defined name in turn
         return dereferenceValue(book, sheetIndex, value, row, col);
      } else {
         return value;
      }
   }

   /**
    * Dereferences an internal result to an array or value.
    * 
    * @param operator the operator code
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param type the return type (ARRAY, VALUE or REFERENCE)
    * @param value the internal result.
    * @param startRow default row
    * @param startCol default col
    * @return an array, a value or an ErrorValue if it fails.
    */
   @SneakyThrows
   public static Object evaluateWithType(final int operator, Workbook book, int sheetIndex,
         byte type, Object value, int startRow, int startCol) {
      Object result;

      // check for a defined name
      if (value instanceof DefinedNameRecord) {
         // A defined name is replaced by its value only for ARRAY or VALUE types; for reference
         // types the record passes through unchanged. An ArrayValue is reduced to its raw array
         // for every type.
         if (isArrayType(type) || isValueType(type)) {
            DefinedNameRecord definedName = (DefinedNameRecord) value;
            value = definedName.value;
         }
      } else if (value instanceof ArrayValue) {
         ArrayValue array = (ArrayValue) value;
         value = array.values;
      }

      if (isArrayType(type)) {
         if (value instanceof AutofitTarget) {
            AutofitTarget targetRange = (AutofitTarget) value;
            if (targetRange.getValidCount() != targetRange.getCount()) {
               return new ErrorValue((byte) 3);
            }

            if (targetRange.getValidCount() != 1) {
               return new ErrorValue((byte) 2);
            }
            value = targetRange.getRange(0);
         } else if (value instanceof CellRange) {
            if (value instanceof ErrorRange) {
               return new ErrorValue((byte) 3);
            }
            
            // An external sheet range is checked before wrapping. When both sheet indexes are
            // 0xFFFF, the result is error 6; when no sheet is found, error 3. @SneakyThrows lets
            // these checked FunctionExceptions leave the method without being declared.
            if (value instanceof SheetCellRange) {
               SheetCellRange sheetRange = (SheetCellRange) value;
               short refIdx = sheetRange.getRefIndex();

               ExternalRef externalRef = book.externSheets.get(refIdx);
               if (externalRef.firstSheet == 0xFFFF && externalRef.lastSheet == 0xFFFF) {
                  throw new FunctionException((byte) 6);
               }

               FunctionEntry ins =
                     book.supBooks.get(externalRef.getSupBookIndex());
               Worksheet lookupSheet = ins.getSheet(externalRef.firstSheet, book);
               if (lookupSheet == null) {
                  throw new FunctionException((byte) 3);
               }
            }
         }

         // Raw arrays pass through unchanged; everything else is wrapped as a ResultValue.
         if (!(value instanceof Object[][])) {
            result = wrapResult(book, sheetIndex, value);
         } else {
            result = value;
         }
      } else if (isValueType(type)) {
         // Under VALUE type, operator 102 keeps the whole value wrapped instead of reducing it to
         // one cell by implicit intersection.
         if (operator == 102) {
            result = wrapResult(book, sheetIndex, value);
         } else {
            result = dereferenceValue(book, sheetIndex, value, startRow, startCol);
         }
      } else {
         // For reference types, any ErrorRange gives error 3, and ranges that are SheetCellRanges
         // must share one external reference index, otherwise error 2. A target holding one valid
         // range is unwrapped to that range; a target with several ranges is returned as it is.
         if (value instanceof AutofitTarget) {
            AutofitTarget targetRange = (AutofitTarget) value;

            short refIdx = -1;
            for (int i = 0; i < targetRange.getCount(); i++) {
               CellRange range = targetRange.getRange(i);
               if (range instanceof ErrorRange) {
                  return new ErrorValue((byte) 3);
               }

               if (range instanceof SheetCellRange) {
                  SheetCellRange sheetRange = (SheetCellRange) range;
                  if (refIdx == -1) {
                     refIdx = sheetRange.getRefIndex();
                  } else {
                     if (refIdx != sheetRange.getRefIndex()) {
                        return new ErrorValue((byte) 2);
                     }
                  }
               }
            }

            if (targetRange.getValidCount() != targetRange.getCount()) {
               return new ErrorValue((byte) 3);
            }

            if (targetRange.getValidCount() == 1) {
               value = targetRange.getRange(0);
            }
         }
         result = value;
      }

      return result;
   }

   /**
    * Dereferences an internal result to an array or value.
    * 
    * @param operator the operator code
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param value the internal result.
    * @param startRow default row
    * @param startCol default col
    * @return an array, a value or an ErrorValue if it fails.
    */
   public static Object evaluate(final int operator, Workbook book, int sheetIndex, Object value,
         int startRow, int startCol) {

      // set the data type when it is not
      byte type = 64; // default

      // The default type 64 is VALUE, and typed values keep their own type. Under operator 105, a
      // raw array with more than one cell is marked ARRAY (96) so it is not reduced to a single
      // cell. A 1x1 or empty array stays VALUE.
      if (value instanceof TypedValue2) {
         type = ((TypedValue2) value).getType();
      } else if (((operator) == 105) && value instanceof Object[][]) {
         Object[][] array = (Object[][]) value;

         // prevent from returning an one-cell range
         if (array.length > 1 || (array.length == 1 && array[0].length > 1)) {
            type = 96;
         }
      }

      return evaluateWithType(operator, book, sheetIndex, type, value, startRow, startCol);
   }

   /**
    * Wraps an element as a ResultValue with (sheetIndex, row, col)
    * 
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param value the internal result.
    * @return an ResultValue that wraps the element
    */
   public static final ResultValue wrapResult(Workbook book, int sheetIndex, Object value) {
      Object result = value;

      // to handle AutofitTarget
      if (result instanceof AutofitTarget) {
         AutofitTarget targetRange = (AutofitTarget) result;
         if (targetRange.getValidCount() != targetRange.getCount()) {
            return new ResultValue(new ErrorValue((byte) 3));
         }

         if (targetRange.getValidCount() != 1) {
            return new ResultValue(new ErrorValue((byte) 2));
         }
         result = targetRange.getRange(0);
      }

      if (result instanceof CellRange) {
         if (result instanceof ErrorRange) {
            return new ResultValue(new ErrorValue((byte) 3));
         }

         CellRange range = (CellRange) result;

         boolean single = range instanceof ReferenceSelection;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            if (referenceSelection.firstSheet != referenceSelection.lastSheet) {
               return new ResultValue(new ErrorValue((byte) 3));
            }
         }

         Worksheet sheet = null;
         if (single) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            try {
               sheet = lookupArea(book, referenceSelection.getRefIndex(), range);
            } catch (FunctionException e) {
               return new ResultValue(new ErrorValue(e.getErrorCode()));
            }
         } else {
            sheet = book.getSheet(sheetIndex);
         }

         // When the sheet comes from sheetIndex, no null check is made here before wrapping.
         return new ResultValue(sheet, range);
      }

      if (result instanceof Object[][]) {
         return new ResultValue((Object[][]) result);
      }
      return new ResultValue(result);
   }

   /**
    * Resolves a range to a ResultValue.
    * 
    * @param book the document.
    * @param sheetIndex the index number of the sheet.
    * @param range the range.
    * @return an ResultValue that wraps the range
    */
   public static final ResultValue resolveReference(Workbook book, int sheetIndex, CellRange range) {
      ResultValue ret = null; // return value
      Worksheet sheet = null;

      // check for an error reference
      if (range instanceof ErrorRange) {
         // Errors are returned together with the range, so the caller still sees which range
         // failed.
         ret = new ResultValue((byte) 3, range);
      } else {
         if (range instanceof ReferenceSelection) {
            ReferenceSelection referenceSelection = (ReferenceSelection) range;
            if (referenceSelection.firstSheet != referenceSelection.lastSheet) {
               return new ResultValue((byte) 3, range);
            }

            // get the sheet
            try {
               int refIndex = referenceSelection.getRefIndex();
               sheet = lookupArea(book, refIndex, referenceSelection);
            } catch (FunctionException e) {
               return new ResultValue(e.getErrorCode(), range);
            }
         } else {
            sheet = book.getSheet(sheetIndex);
         }

         ret = new ResultValue(sheet, range);
      }

      return ret;
   }

   /**
    * Lookups a worksheet that matches the index for the external reference.
    * 
    * @param book the document.
    * @param refIndex the external reference index.
    * @param range the target range of the external reference.
    * @return the worksheet.
    */
   public static final Worksheet lookupArea(Workbook book, int refIndex, CellRange range)
         throws FunctionException {
      // get the sheet
      boolean external = false;

      // external reference index
      ExternalRef extRef = book.externSheets.get(refIndex);
      // A 3D reference that spans more than one sheet is error 3.
      if (extRef.firstSheet != extRef.lastSheet) {
         // if this is a 3D reference, throw an exception.
         throw new FunctionException((byte) 3);
      }
      FunctionEntry ins =
            book.supBooks.get(extRef.getSupBookIndex());

      // get the sheet
      Worksheet sheet = ins.getSheet(extRef.firstSheet, book);

      // this sheet can be null for local area
      if (!ins.local) {
         // get the setting for Integer
         Settings setting = book.getSettings();
         if (setting != null) {
            int type = setting.getInt("Integer loadSupbook", 0);

            if (type > 0) {
               sheet =
                     book.supBooks.loadSheet(ins, extRef.getSupBookIndex(),
                           extRef.firstSheet, range, type <= 1 ? true : external);
            }
         }

         if (sheet == null) {
            // Can't find the sheet, throw an exception
            throw new FunctionException((byte) 3);
         }
      }

      return sheet;
   }

   /**
    * Gets an element of an array; a single row or column is repeated.
    */
   public static final Object elementAt(Object[][] array, int row, int col) {
      // A single row or column repeats, so {{a, b, c}} read at (5, 1) gives b. Other indexes are
      // not range-checked.
      int r = array.length == 1 ? 0 : row;
      int c = array[0].length != 1 ? col : 0;
      return array[r][c];
   }

   /**
    * Gets an element of a ResultValue; a single row or column is repeated.
    */
   public static final Object elementAt(ResultValue wrapper, int row, int col) {
      return wrapper.getValue(wrapper.getRowCount() == 1 ? 0 : row, wrapper.getColCount() != 1 ? col : 0);
   }

   public static final Object applyTypeCode(Object anObj, byte type) {
      Object res = anObj;

      // Type 32 keeps a 1x1 ArrayValue as an array; any other type unwraps it to its only element.
      if (anObj instanceof ArrayValue && type != 32) {
         ArrayValue arrayValue = (ArrayValue) anObj;
         Object[][] array = arrayValue.values;
         if (array.length == 1 && array[0].length == 1) {
            res = array[0][0]; // dereference
         }
      }


      if (res instanceof TypedValue2) {
         TypedValue2 typedValue2 = (TypedValue2) res;
         // The given type is applied only when the value has type 0 or is untyped, and setType
         // changes that object in place. A value that already has a type keeps it.
         if (typedValue2.getType() == 0 || typedValue2.isUntyped()) {
            typedValue2.setType(type);
         }
      }

      return res;
   }

}
