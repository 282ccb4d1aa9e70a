/*
 * Lays out a pivot table on a CalcSheet from a PivotConfig: page-field captions with their
 * selected items in the body range, the axis field captions, subtotal and grand-total labels, and
 * the aggregated data cells. render is the single entry point and runs these steps in a fixed
 * order. It ends with buildCellIndexMap, which turns each row's source record set and each column
 * item's field filters into one record set per cell, and fillStatisticCells, which aggregates the
 * matching source values of each cell. Every helper reads and writes through the shared context
 * (sheet, layout, axes, filters, cache), so those fields must be set before render runs. Error and
 * empty results go through writeCellValue or writeCellValueOrBlank, where a FieldSeed can replace
 * them with a number or text.
 */
package com.tf.calc.doc.pivot;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.dex.StatisticsFunctions;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.formula.BooleanNames;
import com.tf.spreadsheet.doc.formula.FormulaCodec;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no per-render state apart from the two references taken at construction, so render can be
 * called again on the same config and it simply rewrites the same cells.
 */
public final class PivotTableFiller implements PivotRenderer {

    /**
     * Read only when the row axis has exactly one index; its record indices then stand for the
     * whole table's rows.
     */
    private PivotModel model;
    /**
     * Package-visible; it is also passed, together with this renderer, into each FieldSeed that
     * fillStatisticCells creates.
     */
    PivotConfig context;
    /**
     * Looked up once per instance and used as the prefix of the grand-total label when two or more
     * selected filters lie on the axis being labelled.
     */
    private String entireName = Messages.getString("ID_PIVOT_ENTIRE_NAME");

    /**
     * Only stores the references; nothing is read from the config and nothing is written to the
     * sheet until render is called.
     */
    public PivotTableFiller( PivotModel model, PivotConfig context ) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final void render() {
        // A null body range skips only the page-field block; captions, labels and data cells below
        // are still rendered.
        CellRange bodyRange = context.layout.getBodyRange();

        if ( bodyRange != null ) {
            // Each entry is an Integer field index, handed unchanged to renderItemCell, which
            // writes the caption in one cell and the value in the next column.
            List items = context.itemOrder.getItems();
            CalcSheet sheet = context.sheet;

            int nextRow = bodyRange.getFirstRow();
            int nextCol = bodyRange.getFirstColumn();
            
            FieldOptions options = context.options;
            
            // Group size 0 and 1 swap meaning with the major order: row-major 0 puts every field
            // on one row (renderRowHeaders), 1 puts one per row (renderColumnHeaders);
            // column-major is the reverse. Larger sizes wrap after that many fields.
            if ( options.isRowMajor() ) {
                if ( options.getGroupSize() == 0 ) {
                    renderRowHeaders( items, sheet, nextRow, nextCol );

                } else if ( options.getGroupSize() == 1 ) {
                    renderColumnHeaders( items, sheet, nextRow, nextCol );

                } else {
                    // Row-major wrapping, traced with group size 2 and fields a, b, c: a at (r,
                    // c), b at (r, c+3), count 2 is divisible so the row advances and the column
                    // resets; c lands at (r+1, c).
                    int groupSize = options.getGroupSize();
                    int count = 0;
                    int col = nextCol;

                    for (Iterator iter = items.iterator(); iter.hasNext();) {
                        Integer index = (Integer) iter.next();
                        
                        count++;

                        renderItemCell( sheet, context, index.intValue(), nextRow, col );

                        // count is incremented before the test, so the wrap happens after the
                        // groupSize-th field, not before it.
                        if ( ( count % groupSize ) == 0 ) {
                            nextRow++;
                            col = nextCol;

                        } else {
                            col += 3; // skip fieldName and one-empty-cell
                        }
                    }
                }
                
            } else {
                if ( options.getGroupSize() == 0 ) {
                    renderColumnHeaders( items, sheet, nextRow, nextCol );

                } else if ( options.getGroupSize() == 1 ) {
                    renderRowHeaders( items, sheet, nextRow, nextCol );

                } else {
                    // Column-major wrapping, traced with group size 2 and fields a, b, c: a at (r,
                    // c), b at (r+1, c), then nextCol moves 3 right and the row resets, so c lands
                    // at (r, c+3). nextCol is local, so this never shifts the later layout.
                    int groupSize = options.getGroupSize();

                    int count = 0;
                    int row = nextRow;

                    for (Iterator iter = items.iterator(); iter.hasNext();) {
                        Integer index = (Integer) iter.next();
                        
                        count++;
                        
                        renderItemCell( sheet, context, index.intValue(), row, nextCol );

                        if ( ( count % groupSize ) == 0 ) {
                            nextCol += 3;
                            
                            // Resetting to nextRow rather than to the body range start keeps every
                            // column group aligned to the same top row.
                            row = nextRow;

                        } else {
                            row++;
                        }
                    }
                }
            }
        }

        // Row-axis captions first, then column-axis captions; each starts at the first cell of its
        // layout range and moves right.
        renderFieldCaptions(true);
        renderFieldCaptions(false);
        
        // Labels are written after the captions; for the column axis the label row is the one
        // below the captions, clamped when the range has a single row.
        renderSubtotalLabels(true);
        renderSubtotalLabels(false);
        
        PivotLayout layout = context.layout;
        FilterList filterList = context.filters;
        CalcSheet sheet = context.sheet;
        // With exactly one selected filter field its name fills the corner cell formed by the
        // column range's first row and the row range's first column; the name is read from the
        // first entry of filterList.items.
        if ( filterList.getSelected().size() == 1 ) {
            // if there is only one filter field, print it right away.
            int rowNum = layout.getColumnRange().getFirstRow();
            int colNum = layout.getRowRange().getFirstColumn();
            // The existing format index is read first so the written text keeps the cell's current
            // style.
            short index = sheet.getCellFormatIndex( rowNum, colNum );
            String fname = (( FilterItem ) filterList.items.get( 0 )).name;
            
            sheet.fillRange( rowNum, colNum,
                             sheet.getDocument().createText( fname ), index );
        }
        // data fields
        int[][] rowHeaders;
        // rowIndices and colIndices hold one PivotItem per data row or column; colItems holds the
        // Integer record indices of the column fields, which buildCellIndexMap reads per level.
        List rowIndices = context.rowAxis.getIndices();
        List colIndices = context.colAxis.getIndices();
        context.rowAxis.getItems();
        List colItems = context.colAxis.getItems();
        
        // A single row uses the model's full index set, so that one row aggregates every source
        // record.
        int maxRow = rowIndices.size();
        
        if (maxRow==1){
            rowHeaders = new int[][]{ model.getIndices() };
            
        } else {
            int firstRow = context.layout.getRowRange().getFirstRow();
            // Caps the row count at the sheet bottom; for example, with a last sheet row of 100
            // and a first row of 95, at most 6 row headers are built.
            maxRow = Math.min( maxRow, context.sheet.getDocument().getMaxRow() - firstRow + 1 );
            rowHeaders = new int[maxRow][];
            
            for ( int i = 0; i < maxRow; i++ ) {
                PivotItem item = (PivotItem) rowIndices.get( i );
                // Each row's record set is the childIndices array of its row item, shared, not
                // copied.
                rowHeaders[i] = item.childIndices;
            }
        }
        
        // The argument order matters: the column PivotItems go in as colItems and the Integer
        // record list goes in as colHeaders.
        int[][][] cellIndexes = buildCellIndexMap( colIndices, colItems, rowHeaders );
        
        // Row i and column j of cellIndexes map to sheet cell (data first row + i, data first
        // column + j).
        fillStatisticCells(rowIndices, colIndices, cellIndexes);
    }
    
    /**
     * Aggregates one value per data cell: picks the data field from the axis orientation, chooses
     * a subtotal function, narrows the cell's records to matching source values, then writes a
     * number, an error or a blank. Each FunctionException raised in a cell is caught and written
     * as that cell's error.
     */
    private void fillStatisticCells(List rowIndices, List colIndices, int[][][] cellIndexes) {
        // One Integer source index per data field, looked up by fieldIndex below; an empty list
        // means there are no data fields, so no cell is written.
        List sourceIndices = context.filters.getIndices();
        int size = sourceIndices.size();
        
        if ( size == 0 )
            return;
        
        CellRange dataRange = context.layout.getDataRange();
        int firstRow = dataRange.getFirstRow();
        int firstCol = dataRange.getFirstColumn();
        // The two seeds differ only by the boolean flag; numeric_seed feeds the blank and zero
        // paths, text_seed the error paths, and either can override the written value through its
        // enabled, parsed, number and text fields.
        FieldSeed numeric_seed = new FieldSeed( this, context.options, true );
        FieldSeed text_seed = new FieldSeed( this, context.options, false );
        
        CalcDocument doc = context.sheet.getDocument();
        int maxRow = doc.getMaxRow();
        int maxCol = doc.getMaxColumn();
        
        for ( int row = 0; row < rowIndices.size(); row++ ) {
            int rowNum = firstRow + row;
            // Rows and columns past the sheet limits end their loops instead of writing out of
            // range.
            if ( rowNum > maxRow )
                break;

            PivotItem rowItem = (PivotItem) rowIndices.get( row );
            int fieldIndex = 0;
            // An orientation other than 1 or 2 leaves fieldIndex at 0, so every cell uses the
            // first data field.
            if ( context.orientation == 1 ) {
                // if row-orientation, field is fixed
                fieldIndex = rowItem.getFieldIndex();
            } 
            
            // Starts from the row item's own type; the block below may replace it for the first
            // subtotal row.
            byte subtotal = rowItem.type;
            
            for ( int col = 0; col < colIndices.size(); col++ ) {
                int colNum = firstCol + col;
                if ( colNum > maxCol )
                    break;
                
                if ( context.orientation == 2 ) {
                    // if column-orientation, field is fixed
                    fieldIndex = ( (PivotItem) colIndices.get( col ) ).getFieldIndex();
                } 
                
                int[] indices = cellIndexes[row][col];
                
                FilterItem filterItem = context.filters.getItem( fieldIndex );
                // The data field's own number format is layered on the cell's current format; a
                // format id of 0 keeps the cell's format unchanged.
                short format = getFormatWithIndex( rowNum, colNum, context.sheet, filterItem.formatIndex );
                
                // Cells with no records never reach the cache; with a disabled seed, a function
                // code of 2 writes error 1 and any other code writes 0.0.
                if ( indices == null || indices.length == 0 ) {
                    writeCellValueOrBlank( rowNum, colNum, filterItem.function, format, numeric_seed );
                    continue;
                }
                
                // Only a subtotal item at level 0 is re-evaluated, and only when its field item is
                // visible, collapsed by default and showing detail.
                if ( rowItem.isSubtotal() && rowItem.index == 0) {
                    PivotAxisState rowAxis = context.rowAxis;
                    
                    if ( rowAxis != null && rowItem.index < rowAxis.size() ) {
                        Integer index = rowAxis.getIndexAt( rowItem.index );
                        
                        // A -2 entry leaves subtotal as the row item's type; the look-ahead below
                        // reads the next index without using it.
                        if (index == -2) {
                            if (rowItem.index + 1 < rowAxis.size()) {
                                rowAxis.getIndexAt( rowItem.index + 1 ).intValue();
                            }
                        } else {
                            PivotField header = (PivotField) context.getRecord( index.intValue() );
                        
                            if ( !header.getItem( rowItem.itemIndices[0] ).isHidden()
                                 && header.isDefaultCollapsed() && header.isShowDetail() ) {
                                // An expanded header takes the first subtotal flag it has in this
                                // order: sum 2, count 3, average 5, max 6, min 7, product 8, count
                                // nums 4, stdev 9, stdevp 10, var 11, varp 12, otherwise 1. A
                                // collapsed header uses 1.
                                if ( header.isExpanded() ) {
                                    if ( header.hasSumSubtotal() ) {
                                        subtotal = 2;
                                    } else if ( header.hasCountSubtotal() ) {
                                        subtotal = 3;
                                    } else if ( header.hasAverageSubtotal() ) {
                                        subtotal = 5;
                                    } else if ( header.hasMaxSubtotal() ) {
                                        subtotal = 6;
                                    } else if ( header.hasMinSubtotal() ) {
                                        subtotal = 7;
                                    } else if ( header.hasProductSubtotal() ) {
                                        subtotal = 8;
                                    } else if ( header.hasCountNumsSubtotal() ) {
                                        subtotal = 4;
                                    } else if (header.hasStdevSubtotal() ) {
                                        subtotal = 9;
                                    } else if (header.hasStdevpSubtotal() ) {
                                        subtotal = 10;
                                    } else if (header.hasVarSubtotal() ) {
                                        subtotal = 11;
                                    } else if (header.hasVarpSubtotal() ) {
                                        subtotal = 12;
                                    } else {
                                        // default
                                        subtotal = 1;
                                    }
                                } else {
                                    // collapsed item
                                    subtotal = 1;
                                }
                            }
                        }
                    }
                }
                
                try {
                    // Non-CellSource sources fall through the if below, so such cells are left
                    // untouched.
                    int srcIndex = ((Integer) sourceIndices.get( fieldIndex )).intValue();

                    byte function = filterItem.function;
                    
                    PivotSource source = context.cache.getSource( srcIndex );

                    if ( source instanceof CellSource ) {
                        
                        byte subtotalType;
                        // Codes 0, 1 and 13 defer to the data field's function through
                        // toSubtotalType; any other code wins. For example a subtotal row of type
                        // 5 averages even when the data field sums.
                        if (subtotal != 0 && subtotal != 1 && subtotal != 13) {
                            subtotalType = subtotal;
                        } else {
                            subtotalType = BinarySearch.toSubtotalType( function );
                        }
                        
                        ValueList values = ((CellSource) source).values;
                        IndexTable table = context.cache.indexTable;
                        // The cell's record indices are narrowed against the source values before
                        // aggregation; when none remain, the blank or zero path runs with the
                        // field's function as code.
                        indices = BinarySearch.matchingIndices( table, values, srcIndex, indices );
                        
                        if ( indices.length == 0 ) {
                           writeCellValueOrBlank( rowNum, colNum, function, format, numeric_seed );

                        } else if ( source.hasText() ) {
                            // The label lets an error value end the whole switch straight after
                            // its error is written, skipping the result write.
                            aggregate:
                            switch ( subtotalType ) {
                            // Count passes allowText true, so every non-empty, non-error value is
                            // counted; count nums (4) passes false and counts only type 3 values.
                            case 3:
                                fillCountCell( table, values, rowNum, colNum, srcIndex, format, indices, true, numeric_seed, text_seed );
                                break;
                                
                            case 4:
                                fillCountCell( table, values, rowNum, colNum, srcIndex, format, indices, false, numeric_seed, text_seed );
                                break;
                                
                            // Average sums and counts only values read as DecimalValue (types 3
                            // and 7): 2, 4 and a text entry give 6 / 2 = 3. Types 4 and 5 only
                            // mark the cell as having values.
                            case 5:
                                boolean hasNumber = false;
                                boolean hasEmpty = false;
                                int count = 0;
                                double sum = 0;
                                
                                for ( int i = 0; i < indices.length; i++ ) {
                                    int real = table.getValue( srcIndex, indices[i] );
                                    PivotValue v = values.valueAt( real );
                                    
                                    switch ( v.getType() ) {
                                    case 3:
                                    case 7:
                                        hasNumber = true;
                                        count++;
                                        sum += ((DecimalValue) v).getDecimal();
                                        break;
                                        
                                    case 4:
                                        hasNumber = true;
                                        break;
                                        
                                    case 5:
                                        hasNumber = true;
                                        break;
                                        
                                    case 8:
                                        hasEmpty = true;
                                        break;
                                        
                                    // Any type not listed is cast to ErrorValue and its code
                                    // becomes the cell's result.
                                    default:
                                        writeCellValue( rowNum, colNum, ((ErrorValue) v).getErrorCode(), format, text_seed );
                                        break aggregate;
                                    }
                                }
                                
                                if ( hasNumber ) {
                                    // Only non-numeric values present gives count 0, so error code
                                    // 1 is written instead of dividing by zero.
                                    if ( count == 0 ) {
                                        writeCellValue( rowNum, colNum, (byte) 1,
                                                        format, text_seed);
                                    } else {
                                        context.sheet.setNumber( rowNum, colNum, sum / count, format );
                                    }

                                } else if ( hasEmpty ) {
                                    // Only empty values: code 2 becomes error 1 when the seed is
                                    // disabled.
                                    writeCellValueOrBlank( rowNum, colNum, (byte) 2, format, numeric_seed );
                                }
                                break;

                            // Max and min share one helper; the boolean selects Math.max or
                            // Math.min.
                            case 6:
                                fillMinMaxCell( table, values, rowNum, colNum, srcIndex, format, true, indices, numeric_seed, text_seed );
                                break;
                                
                            case 7:
                                fillMinMaxCell( table, values, rowNum, colNum, srcIndex, format, false, indices, numeric_seed, text_seed );
                                break;

                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                // Remaps the subtotal code to the helper's function code: 8
                                // becomes 5 (product), 9 to 12 become 7 to 10, so 9 stdev, 10
                                // stdevp, 11 var and 12 (code 10, the default) varp.
                                fillNumericFunctionCell( table, values, rowNum, colNum, srcIndex, format, indices,
                                                         (byte) ( subtotalType == 8 ? 5 : subtotalType - 2 ), numeric_seed, text_seed );
                                break;
                                
                            // Sum, also used for codes 1, 2 and 13 after remapping: values 1.5 and
                            // 2.5 give 4.0.
                            default:
                                hasNumber = false;
                                hasEmpty = false;
                                sum = 0;
                                
                                for ( int i = 0; i < indices.length; i++ ) {
                                    int real = table.getValue( srcIndex, indices[i] );
                                    PivotValue v = values.valueAt( real );
                                    
                                    switch ( v.getType() ) {
                                    case 3:
                                    case 7:
                                        double adj = ((DecimalValue) v).getDecimal();
                                        // An infinite or NaN value raises FunctionException with
                                        // code 5, caught at the end of the cell loop and written
                                        // as that error.
                                        if ( Double.isInfinite( adj )
                                             || Double.isNaN( adj ) ) {
                                            throw new FunctionException( (byte) 5 );
                                        }
                                        
                                        hasNumber = true;
                                        sum += adj;
                                        break;
                                        
                                    case 4:
                                    case 5:
                                        hasNumber = true;
                                        break;
                                        
                                    case 8:
                                        hasEmpty = true;
                                        break;
                                        
                                    default:
                                        writeCellValue( rowNum, colNum, ((ErrorValue) v).getErrorCode(), format, text_seed );
                                        
                                        break aggregate;
                                    }
                                }
                                
                                if ( hasNumber ) {
                                    context.sheet.setNumber( rowNum, colNum, sum, format );

                                } else if ( hasEmpty ) {
                                    // Only empty values: code 0 writes 0.0 when the seed is
                                    // disabled.
                                    writeCellValueOrBlank( rowNum, colNum, (byte) 0, format, numeric_seed );
                                }
                            }

                        } else {
                            // Numeric-only path: the already narrowed indices are matched against
                            // the values again before the result is computed.
                            indices = BinarySearch.matchingIndices( table, values, srcIndex, indices );
                            
                            CalcSheet sh = context.sheet;
                            
                            if ( indices.length == 0 ) {
                                // Here an empty match writes empty text, not the zero or error
                                // that the text branch writes.
                                sh.fillRange( rowNum, colNum, sh.getDocument().createText(""), format );
                            } else {
                                double num =0;
                                
                                switch ( subtotalType ) {
                                // Count uses the number of matching records regardless of their
                                // types.
                                case 3: 
                                    num = indices.length; break;
                                    
                                case 4:
                                    // Count nums counts only type 3 values, so type 7 values are
                                    // not counted here.
                                    for ( int i = 0; i < indices.length; i++ ) {
                                        PivotValue v = values.valueAt( table.getValue( srcIndex, indices[i] ) );
                                            
                                        if ( v.getType() == 3 ) {
                                            num++;
                                        }
                                    }

                                    break;
                                    
                                case 5: 
                                    // Average divides the sum over all matching records by the
                                    // record count; indices is non-empty at this point, so the
                                    // divisor is at least 1.
                                    num = BinarySearch.sumValues( table, values, srcIndex, indices ) / indices.length;
                                    break;
                                    
                                case 6:
                                    // Max and min consider only type 3 values; when none are found
                                    // num stays 0 and 0 is written.
                                    boolean isFirst = true;
                                    for ( int i = 0; i < indices.length; i++ ) {
                                        PivotValue v = values.valueAt( table.getValue( srcIndex, indices[i] ) );
                                            
                                        if ( v.getType() == 3 ) {
                                            if ( isFirst ) {
                                                num = ((DecimalValue) v).getDecimal();
                                                isFirst = false;
                                            } else {
                                                num = Math.max( num, ((DecimalValue) v).getDecimal() );
                                            }
                                        }
                                    }
                                    break;
                                    
                                case 7:
                                    isFirst = true;
                                    for ( int i = 0; i < indices.length; i++ ) {
                                        PivotValue v = values.valueAt( table.getValue( srcIndex, indices[i] ) );
                                            
                                        if ( v.getType() == 3 ) {
                                            if ( isFirst ) {
                                                num = ((DecimalValue) v).getDecimal();
                                                isFirst = false;
                                            } else {
                                                num = Math.min( num, ((DecimalValue) v).getDecimal() );
                                            }
                                        }
                                    }
                                    break;

                                case 8:
                                    // Product and the four spread statistics run on the values
                                    // gathered by collectValues and are passed straight to
                                    // StatisticsFunctions.
                                    double[] nums = BinarySearch.collectValues( table, values, srcIndex, indices );
                                    num = StatisticsFunctions.getInstance().PRODUCT_product(nums);
                                    break;
                                    
                                case 9:
                                    nums = BinarySearch.collectValues( table, values, srcIndex, indices );
                                    num = StatisticsFunctions.getInstance().STDEV_stdev(nums);
                                    break;
                                    
                                case 10:
                                    nums = BinarySearch.collectValues( table, values, srcIndex, indices );
                                    num = StatisticsFunctions.getInstance().STDEVP_stdevp(nums);
                                    break;
                                    
                                case 11:
                                    nums = BinarySearch.collectValues( table, values, srcIndex, indices );
                                    num = StatisticsFunctions.getInstance().VAR_var(nums);
                                    break;
                                    
                                case 12:
                                    nums = BinarySearch.collectValues( table, values, srcIndex, indices );
                                    num = StatisticsFunctions.getInstance().VARP_varp(nums);
                                    break;
                                    
                                default:
                                    // Any other code, including sum, uses sumValues over the
                                    // matching records.
                                    num = BinarySearch.sumValues( table, values, srcIndex, indices );
                                }

                                sh.setNumber( rowNum, colNum, num, format );
                            }
                        }
                    }

                } catch ( FunctionException e ) {
                    // The exception's code goes through text_seed, so an enabled seed can replace
                    // the error with its own number or text.
                    writeCellValue( rowNum, colNum, e.getErrorCode(), format, text_seed );
                }
            }
        }        
    }

    /**
     * Applies product, stdev, stdevp, var or varp to the decimal and date values. The statistic is
     * chosen by the given function code: 5 product, 7 stdev, 8 stdevp, 9 var, anything else
     * varp. Text and boolean values mark the group as non-empty but add no number. The first error
     * value found is written and ends the method.
     */
    private void fillNumericFunctionCell( IndexTable table, ValueList values, int rowNum, int colNum, int srcIndex, short format, int[] indices, byte function, 
                                         FieldSeed numeric_seed, FieldSeed text_seed ) {
        // Only values read as DecimalValue (types 3 and 7) are collected, in index order; text and
        // boolean entries add nothing, so values2 may be empty while hasNumber is true.
        List nums = new ArrayList( indices.length );        
        boolean hasNumber = false;
        boolean hasEmpty = false;
        
        for ( int i = 0; i < indices.length; i++ ) {
            int real = table.getValue( srcIndex, indices[i] );
            PivotValue v = values.valueAt( real );
            
            switch ( v.getType() ) {
            case 3:
            case 7:
                nums.add( Double.valueOf( ((DecimalValue) v).getDecimal() ) );
                hasNumber = true;
                break;
                
            case 4:
            case 5:
                hasNumber = true;
                break;
                
            case 8:
                hasEmpty = true;
                break;
                
            default:
                // The first error value is written at once and the cell is finished without
                // computing a statistic.
                writeCellValue( rowNum, colNum, ((ErrorValue) v).getErrorCode(), format, text_seed );
                
                return;
            }
        }
        
        if ( hasNumber ) {
            double[] values2 = new double[nums.size()];
            for ( int i = 0; i < values2.length; i++ ) {
                values2[i] = ((Double) nums.get( i )).doubleValue();
            }
            
            double num;
            
            switch ( function ) {
            case 5:
                num = StatisticsFunctions.getInstance().PRODUCT_product(values2);
                break;
                
            case 7:
                num = StatisticsFunctions.getInstance().STDEV_stdev(values2);
                break;
                
            case 8:
                num = StatisticsFunctions.getInstance().STDEVP_stdevp(values2);
                break;
                
            case 9:
                num = StatisticsFunctions.getInstance().VAR_var(values2);
                break;
                
            default:
                num = StatisticsFunctions.getInstance().VARP_varp( values2 );
            }

            context.sheet.setNumber( rowNum, colNum, num, format );

        } else if ( hasEmpty ) {
            // Only empty values: the function code is passed on as the error code; the callers
            // pass 5 or 7 to 10, so a disabled seed writes 0.0.
            writeCellValueOrBlank( rowNum, colNum, function, format, numeric_seed );
        }
    }

    /**
     * Finds the maximum or minimum of the decimal values among the records; the first such value
     * seeds num, so 3, -1, 7 yields 7 for max and -1 for min. Text or boolean values alone leave
     * num at 0, and 0 is written. The first error value is written and ends the method; only empty
     * values lead to the blank or zero path with code 3.
     */
    private void fillMinMaxCell( IndexTable table, ValueList values, int rowNum, int colNum, int srcIndex, short format, boolean max, int[] indices,
                                FieldSeed numeric_seed, FieldSeed text_seed ) {
        double num = 0;
        boolean isFirst = true;
        boolean hasNumber = false;
        boolean hasEmpty = false;
        
        for ( int i = 0; i < indices.length; i++ ) {
            int real = table.getValue( srcIndex, indices[i] );
            PivotValue v = values.valueAt( real );
            
            switch ( v.getType() ) {
            case 3:
            case 7:
                if ( isFirst ) {
                    isFirst = false;
                    num = ((DecimalValue) v).getDecimal();
                    
                } else {
                    if ( max ) {
                        num = Math.max( num, ((DecimalValue) v).getDecimal() );
                    } else {
                        num = Math.min( num, ((DecimalValue) v).getDecimal() );
                    }
                }

                hasNumber = true;
                break;
                
            case 4:
            case 5:
                hasNumber = true;
                break;
                
            case 8:
                hasEmpty = true;
                break;
                
            default:
                writeCellValue( rowNum, colNum, ((ErrorValue) v).getErrorCode(), format, text_seed );
                return;
            }
        }
        
        if ( hasNumber ) {
            context.sheet.setNumber( rowNum, colNum, num, format );

        } else if ( hasEmpty ) {
            writeCellValueOrBlank( rowNum, colNum, (byte) 3, format, numeric_seed );
        }
    }

    /**
     * An enabled hint always wins over the error code: its parsed number or its text is written.
     * Otherwise the code is stored as an error value in the cell.
     */
    private void writeCellValue( int rowNum, int colNum, byte errorCode, short format, FieldSeed hint ) {
        if ( hint.enabled ) {
            if ( hint.parsed ) {
                context.sheet.setNumber( rowNum, colNum, hint.number, format );
            } else {
                context.sheet.fillRange( rowNum, colNum, hint.text, format );
            }
        } else {
            context.sheet.setErrorValue( rowNum, colNum, errorCode, format );
        }
    }

    /**
     * Unlike writeCellValue, an enabled hint without parsed number and with null text leaves the
     * cell unwritten. A disabled hint turns code 2 into error value 1 and every other code into
     * 0.0.
     */
    private void writeCellValueOrBlank( int rowNum, int colNum, byte errorCode, short format, FieldSeed hint ) {
        if ( hint.enabled ) {
            if ( hint.parsed ) {
                context.sheet.setNumber( rowNum, colNum, hint.number, format );
            } else {
                if ( hint.text != null ) {
                    context.sheet.fillRange( rowNum, colNum, hint.text, format );
                }
            }

        } else {
            if ( errorCode == 2 ) {
                context.sheet.setErrorValue( rowNum, colNum, (byte) 1, format );
            } else {
                context.sheet.setNumber( rowNum, colNum, 0.0, format );
            }
        }
    }

    /**
     * Counts the records per allowText: type 3 always adds one, types 4, 5 and 7 add one only when
     * allowText is true, empties never do. For example, values 1, "a" and 2 count 3 with allowText
     * and 2 without. The first error value is written and ends the method.
     */
    private void fillCountCell( IndexTable table, ValueList values, int rowNum, int colNum, int srcIndex, short format, int[] indices, boolean allowText,
                                FieldSeed numericSeed, FieldSeed textSeed ) {
        double num = 0;
        boolean hasNumber = false;
        boolean hasEmpty = false;
        
        for ( int i = 0; i < indices.length; i++ ) {
            int realIndex = table.getValue( srcIndex, indices[i] );
            PivotValue v = values.valueAt( realIndex );
            
            switch ( v.getType() ) {
            case 3:
                num++;
                hasNumber = true;
                break;
                
            case 4:
            case 5:
            case 7:
                if ( allowText ) {
                    num++;
                }
                
                hasNumber = true;
                break;
                
            case 8:
                hasEmpty = true;
                break;
                
            default:
                writeCellValue( rowNum, colNum, ((ErrorValue) v).getErrorCode(), format, textSeed );
                return;
            }
        }
        
        // hasNumber is set by any non-empty, non-error value, so a text-only cell under count nums
        // writes 0 rather than the blank or zero path.
        if ( hasNumber ) {
            context.sheet.setNumber( rowNum, colNum, num, format );

        } else if ( hasEmpty ) {
            writeCellValueOrBlank( rowNum, colNum, (byte) 1, format, numericSeed );
        }
    }

    /**
     * Builds cell index map.
     * 
     * @param colItems   column pivot items
     * @param colHeaders record indices of the column fields
     * @param rowHeaders source indices of each row
     * @return a int[r][c][] map representing the cell indices
     */
    private int[][][] buildCellIndexMap( List colItems, List colHeaders, int[][] rowHeaders ) {
        // Caps the column count at the sheet's right edge the same way render caps rows, so every
        // row array has the same width.
        int maxCol = colItems.size();
        int firstCol = context.layout.getColumnRange().getFirstColumn();
        maxCol = Math.min( maxCol, context.sheet.getDocument().getMaxColumn() - firstCol + 1 );
        
        int[][][] cellIndexes = new int[rowHeaders.length][maxCol][];
        
        // A single column needs no column filtering; each row's record set is shared directly.
        if ( maxCol == 1 ) {
            for ( int i = 0; i < rowHeaders.length; i++ ) {
                cellIndexes[i][0] = rowHeaders[i];
            }
            
        } else {
            int[] indices2 = null;
            // cellMap is keyed by column level and is not cleared between columns or rows, so a
            // column item whose index is above 0 starts from the record set that earlier columns
            // of the same row stored at the level before it.
            HashMap cellMap = new HashMap();
            
            for ( int i = 0; i < rowHeaders.length; i++ ) {
                cellIndexes[i] = new int[maxCol][];
                
                for ( int j = 0; j < maxCol; j++ ) {
                    int[] rowHeader = rowHeaders[i];
                    PivotItem colItem = (PivotItem) colItems.get( j );
                    short offset = colItem.index;
                    // Type 0 column items are filtered level by level; other types take the
                    // intersection of the row set and the column item's childIndices instead.
                    if (colItem.type == 0) {
                        int[] itemIndices = colItem.itemIndices;
                        int mapIndex = offset;
                        
                        // Traced for offset 0 and itemIndices [5, 9]: level 0 starts from the
                        // row's records, filters them by item 5 of the field at colHeaders[0] and
                        // stores the result under key 0; level 1 reads key 0, filters by item 9 of
                        // colHeaders[1] and stores under key 1.
                        for ( int k = 0; k < itemIndices.length; k++ ){
                            int index = itemIndices[k];
                            // A 32767 entry stores the current set unchanged under its level, so
                            // the next level starts from it as if that level had no filter.
                            if ( index == 32767 ) {
                                cellMap.put( mapIndex++, indices2 );
                            
                            } else {
                                if (offset == 0 && k == 0) {
                                    indices2 = rowHeader;
                                } else {
                                    indices2 = (int[]) cellMap.get( mapIndex - 1 );
                                }
                                
                                // A level missing from cellMap is treated as no records, so every
                                // deeper level of this column stays empty.
                                if (indices2 == null) {
                                    indices2 = new int[0];
                                }
                                
                                if ( indices2.length == 0 ) {
                                    cellMap.put( mapIndex++, indices2 );
                                } else {
                                    int recordIndex = ((Integer) colHeaders.get( mapIndex )).intValue();
                                    
                                    CellRecord record = context.getRecord( recordIndex );
                                    
                                    // A FilterList record at a level passes the set through
                                    // unfiltered; only PivotField levels narrow it through the
                                    // index table.
                                    if (!(record instanceof FilterList)) {
                                        int colIndex = ((PivotField) record).getItem( index ).index;
                                        indices2 = context.cache.indexTable.findIndices( recordIndex, colIndex, indices2 );
                                    }
                                    
                                    cellMap.put( mapIndex++, indices2 );
                                }
                            }
                        }
                        
                        try {
                            // Stores the set from the deepest level; if the store throws, the
                            // exception is logged and the entry stays null, which
                            // fillStatisticCells handles as an empty cell.
                            cellIndexes[i][j] = indices2;
                        } catch (Exception e) {
                            TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
                        }
                    } else {
                        int[] subItem = ((PivotItem) colItems.get( j )).childIndices;
                        cellIndexes[i][j] = BinarySearch.intersect( rowHeader, subItem );
                    }
                }
            }
        }
        
        return cellIndexes;
    }

    /**
     * Lays the page fields across one row; each takes three columns: caption, value and one empty
     * cell.
     */
    private void renderRowHeaders( List indices, CalcSheet sheet, int startRow,
                                   int startCol ) {
        int nextCol = startCol;
        
        for ( Iterator iter = indices.iterator(); iter.hasNext(); ) {
            Integer index = (Integer) iter.next();
            
            renderItemCell( sheet, context, index.intValue(), startRow, nextCol );

            nextCol += 3; // skip fieldName and one-empty-cell
        }
    }

    /**
     * Stacks the page fields down one column, one row each, with the values in the column to the
     * right.
     */
    private void renderColumnHeaders( List indices, CalcSheet sheet,
                                      int startRow, int startCol ) {
        int nextRow = startRow;
        
        for ( Iterator iter = indices.iterator(); iter.hasNext(); ) {
            Integer index = (Integer) iter.next();
            
            renderItemCell( sheet, context, index.intValue(), nextRow, startCol );

            nextRow++;
        }
    }

    /**
     * Writes the field caption at (rowNum, colNum) and its selected item in the next column. A
     * selected item index of 32765 takes the second path below: the "All" text when single select
     * is on or the field is not hidden; otherwise the one item found by findSingleItemIndex, or
     * the "Multiple" text when that returns a negative index.
     */
    private void renderItemCell( CalcSheet sheet, PivotConfig context, int fieldIndex,
                                 int rowNum, int colNum ) {
        short format = sheet.getCellFormatIndex( rowNum, colNum );
        PivotField field = context.getPivotField( fieldIndex );
        
        sheet.fillRange( rowNum, colNum,
                         sheet.getDocument().createText( field.getCaption() ), format );

        colNum++;
        
        int index = context.itemOrder.getItemIndex( fieldIndex );

        // The selected item is mapped to its cache value index and written through writeItemValue,
        // so a custom name replaces the raw value.
        if ( index != 32765 ) {
            PivotFieldItem fieldItem = field.getItem( index );
            
            index = fieldItem.index;
            CellSource source = ( ( CellSource ) field.source );
            PivotValue v = source.values.valueAt( index );

            writeItemValue( rowNum, colNum, sheet, v, field, fieldItem.customName );

        } else {
            if ( context.options.isSingleSelect() || ! field.hidden ) {
                String all = Messages.getString( "ID_PIVOT_PAGE_FIELD_VALUE_ALL" );
                // The placeholder text still takes the field's number format, so it matches a real
                // item written in that cell.
                short fmt = getFieldFormatIndex( rowNum, colNum, sheet, field );

                sheet.fillRange( rowNum, colNum, sheet.getDocument().createText( all ), fmt );
                
            } else {
                // we have single item which we can show.
                int singleIndex = BinarySearch.findSingleItemIndex( field );
                
                if ( singleIndex >= 0 ) {
                    PivotFieldItem fieldItem = field.getItem(singleIndex);
                    
                    index = fieldItem.index;
                    CellSource source = ( ( CellSource ) field.source );
                    PivotValue v = source.values.valueAt( index );
                    writeItemValue(rowNum, colNum, sheet, v, field, fieldItem.customName);
                    
                } else {
                    String multiple = Messages.getString( "ID_PIVOT_PAGE_FIELD_VALUE_MULTIPLE" );
                    short fmt = getFieldFormatIndex( rowNum, colNum, sheet, field );

                    sheet.fillRange( rowNum, colNum, sheet.getDocument().createText( multiple ), fmt );
                }
            }
        }
    }

    /**
     * Writes one caption per record of the axis, left to right from the top-left of its layout
     * range. A PivotField writes its caption, a FilterList writes the config's data caption, and
     * any other record leaves its cell untouched but still uses a column.
     */
    private void renderFieldCaptions(boolean isRowItem) {
        PivotLayout layout = context.layout;
        CellRange rowRange = layout.getRowRange();
        CellRange columnRange = layout.getColumnRange();
        
        int rowNum, colNum;
        List indices;
        if (isRowItem) {
            rowNum = rowRange.getFirstRow();
            colNum = rowRange.getFirstColumn();
            indices = context.rowAxis.getItems();
            
        } else {
            rowNum = columnRange.getFirstRow();
            colNum = columnRange.getFirstColumn();
            indices = context.colAxis.getItems();
        }
        
        CalcSheet sheet = context.sheet;
        
        for (Integer indx : (List<Integer>) indices) {
            CellRecord record = context.getRecord( indx.intValue() );
            // The cell's existing format index is reused so captions keep the layout's style.
            short format = context.sheet.getCellFormatIndex( rowNum, colNum );
            
            if ( record instanceof PivotField ) {
                PivotField field = (PivotField) record;
                
                sheet.fillRange( rowNum, colNum,
                                 sheet.getDocument().createText( field.getCaption() ), format );

            } else if ( record instanceof FilterList ) {

                sheet.fillRange( rowNum, colNum,
                                 sheet.getDocument().createText( context.getDataCaption() ), format );
            }
                
            colNum++;
        }
    }

    /**
     * Renders subtotal item labels and the grand total item label.
     *
     * @param isRowItem     indicates whether the renderer is on the 'row'
     *                      item. if 'false' renders column items.
     */
    private void renderSubtotalLabels(boolean isRowItem){
        
        PivotLayout layout = context.layout;
        CellRange rowRange = layout.getRowRange();
        CellRange columnRange = layout.getColumnRange();
        
        int rowNum, colNum;
        List items, indices;
        int size;
        
        if (isRowItem) {
            // Row labels start one row below the caption row; an empty row axis pulls them back
            // onto the caption row.
            rowNum = rowRange.getFirstRow() + 1;
            
            PivotAxisState rowAxis = context.rowAxis;
            if ( rowAxis.size() == 0 )
                rowNum--;
            
            colNum = rowRange.getFirstColumn();
            items = rowAxis.getIndices();
            indices = rowAxis.getItems();
            size = rowAxis.size();
            
        } else {
            rowNum = columnRange.getFirstRow() + 1;
            // Column labels start one row below the first row, clamped to the last row when the
            // column range spans a single row.
            if (columnRange.getLastRow() < rowNum)
                rowNum = columnRange.getLastRow();
            
            colNum = columnRange.getFirstColumn();
            PivotAxisState colAxis = context.colAxis;
            items = colAxis.getIndices();
            indices = colAxis.getItems();
            size = colAxis.size();
        }
        
        FilterList filters = context.filters;
        List filterList = filters.getSelected();
        // 1 stands for rows and 2 for columns, matching the orientation values that
        // fillStatisticCells tests.
        int targetFlag = isRowItem ? 1 : 2;
        boolean multiFilter = false;

        // multiFilter is true only with at least two selected filters whose orientation is this
        // axis; it switches the labels to the "… of <field>" texts.
        if ((filterList.size() >= 2) &&
            (context.orientation == targetFlag)) {
            multiFilter = true;
        }
        
        boolean hasFilter = (filters.items.size() > 0);
        
        // it's possible that for some row/column axis size is 0
        if (hasFilter || size != 0){
            CalcSheet sheet = context.sheet;
            CalcDocument doc = sheet.getDocument();
            
            for (Iterator it = items.iterator(); it.hasNext(); ){
                PivotItem pivotItem = (PivotItem) it.next();
                
                short subIndx = pivotItem.index;
                int[] ref = pivotItem.itemIndices;
                // The item's level offsets the cross direction: for rows the column moves by the
                // level, for columns the row moves. For example, a row item at level 2 with rowNum
                // 10 and colNum 3 writes at (10, 5).
                int i = subIndx, j = subIndx;
                
                int _rowNum = rowNum + i;
                int _colNum = colNum + j;
                int _subItemIndex = subIndx + 0;
                
                if (isRowItem)
                    _rowNum = rowNum;
                else
                    _colNum = colNum;
                
                byte type = pivotItem.type;
                int typeFlag = pivotItem.getFieldIndex();
                
                if (pivotItem.isSubtotal() ) {
                    // A subtotal item without item indices gets the generic total text in its own
                    // cell.
                    if (ref.length==0) {
                        short subFormat = sheet.getCellFormatIndex( _rowNum, _colNum );
                        
                        sheet.fillRange( _rowNum, _colNum,
                                         sheet.getDocument().createText( Messages.getString("ID_PIVOT_SUBTOTAL_TOTAL") ),
                                         subFormat);
                    } else {
                        List subItems = isRowItem ? context.rowAxis.getItems() : context.colAxis.getItems();
                        CalcSheet subSheet = context.sheet;
                        
                        // Writes one label per level, moving right for row items and down for
                        // column items; 32767 entries write nothing but still advance the cell and
                        // the level.
                        for (int k=0; k<ref.length; k++) {
                            // skip empty item
                            if (ref[k] != 32767) {
                                int index = ( ( Integer ) subItems.get( _subItemIndex ) ).intValue();
                                // A -2 record index writes the name of the filter item at the
                                // pivot item's field index instead of a field item value.
                                if ( index == -2 ) {
                                    short subFormat =
                                        subSheet.getCellFormatIndex( _rowNum, _colNum );
                                    FilterItem filterItem = ( FilterItem ) context.filters.items.get( pivotItem.getFieldIndex() );
                                    String fieldName = filterItem.name;

                                    subSheet.fillRange( _rowNum, _colNum,
                                                    subSheet.getDocument().createText( fieldName ), subFormat );  
                                } else {
                                    PivotField pivotField =
                                        ( PivotField ) context.getRecord( index );
                                    PivotFieldItem fieldItem = pivotField.getItem( ref[k] );

                                    index = fieldItem.index;
                                    CellSource source =
                                        ( ( CellSource ) pivotField.source );
                                    PivotValue v = source.values.valueAt( index );
                                    writeItemValue( _rowNum, _colNum, subSheet, v,
                                                    pivotField, fieldItem.customName );
                                }
                            }
                            
                            if (isRowItem)
                                _colNum++;
                            else
                                _rowNum++;
                            _subItemIndex++;
                        }
                    }
                    
                } else if (pivotItem.isDataItem()) {
                    // Builds the label as value text, a space, then the subtotal name: a decimal
                    // 3.0 prints as "3" and 2.5 prints as "2.5"; an error value prints its numeric
                    // code and a type 7 value uses the item's display text.
                    int indx = ( ( Integer ) indices.get( _subItemIndex ) ).intValue();
                    PivotField field = (PivotField) context.getRecord( indx );
                    PivotFieldItem fieldItem = field.getItem( ref[0] );
                    
                    int indx2 = fieldItem.index;
                    CellSource source = ( (CellSource) field.source );
                    
                    PivotValue v = source.values.valueAt( indx2 );
                    byte vType = v.getType();
                    
                    StringBuffer subText = new StringBuffer();
                    
                    switch (vType) {
                    case 5:
                        subText.append( ( (BooleanValue) v ).getBoolean() );
                        break;
                    case 7:
                        subText.append( fieldItem.getDisplayText( doc, field ) );
                        break;
                    case 8:
                        subText.append( ( (EmptyValue) v ).getString() );
                        break;
                    case 6:
                        subText.append( ( (ErrorValue) v ).getErrorCode() );
                        break;
                    case 3:
                        double number = ( (DecimalValue) v ).getDecimal();
                        
                        if ( number == (int) number ) {
                            subText.append( (int) number );
                        } else {
                            subText.append( number );
                        }
                        
                        break;
                    case 4:
                        subText.append( ( (StringValue) v ).getString() );
                        break;
                    }
                    subText.append(" "); // white-space         

                    // Levels below the axis limit count as page fields; only those get the "… of
                    // <field>" wording under multiFilter.
                    boolean isPageField = isRowItem ?
                        _subItemIndex < context.rowAxis.getLimit() :
                        _subItemIndex < context.colAxis.getLimit();
                    
                    if (multiFilter && isPageField){
                        PivotConfig ctx = context;
                        FilterItem filterItem =
                            (FilterItem) ctx.filters.items.get(typeFlag);
                        
                        PivotField owner = (PivotField) ctx.getRecord( filterItem.fieldIndex );
                        String appendName = null;
                        
                        // Type 1 names the data function of the filter item; the other types pick
                        // the matching "of" message, and the owner field's caption is appended to
                        // it.
                        if (type == 1) {
                            appendName = FilterItem.getFunctionName( filterItem.function );

                        } else {
                            switch (type) {
                                
                            case 5:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_AVERAGE_OF");
                                break;
                                
                            case 3:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_COUNT_OF");
                                break;
                                
                            case 4:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_COUNT_NUMS_OF");
                                break;
                                
                            case 6:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_MAX_OF");
                                break;
                                
                            case 7:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_MIN_OF");
                                break;
                                
                            case 8:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_PRODUCT_OF");
                                break;
                                
                            case 9:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_STDDEV_OF");
                                break;
                                
                            case 10:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_STDDEVP_OF");
                                break;
                                
                            case 2:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_SUM_OF");
                                break;
                                
                            case 11:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_VAR_OF");
                                break;
                                
                            case 12:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_VARP_OF");
                                break;
                                
                            default:
                                appendName = Messages.getString("ID_PIVOT_SUBTOTAL_TOTAL_OF");
                            }
                        }
         
                        appendName += owner.getCaption();
                        subText.append( appendName );
                        
                    } else {
                        String appendName;
                        // The plain names map the same type codes as the "of" names: 2 sum, 3
                        // count, 4 count nums, 5 average, 6 max, 7 min, 8 product, 9 stddev, 10
                        // stddevp, 11 var, 12 varp; anything else is total.
                        switch (type) {
                        
                        case 5:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_AVERAGE");
                            break;
                            
                        case 3:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_COUNT");
                            break;
                            
                        case 4:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_COUNT_NUMS");
                            break;
                            
                        case 6:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_MAX");
                            break;
                            
                        case 7:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_MIN");
                            break;
                            
                        case 8:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_PRODUCT");
                            break;
                            
                        case 9:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_STDDEV");
                            break;
                            
                        case 10:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_STDDEVP");
                            break;
                            
                        case 2:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_SUM");
                            break;
                            
                        case 11:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_VAR");
                            break;
                            
                        case 12:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_VARP");
                            break;

                        default:
                            appendName = Messages.getString("ID_PIVOT_SUBTOTAL_TOTAL");
                        }

                        subText.append(appendName);
                    }

                    // The label takes the item field's number format even though the label itself
                    // is written as text.
                    short subFormat = getItemFormatIndex(_rowNum, _colNum, sheet, v, field);
                    sheet.fillRange( _rowNum, _colNum,
                                     sheet.getDocument().createText(subText.toString()),
                                     subFormat);
                    
                } else if (pivotItem.isGrandTotal()) {
                    short subFormat = sheet.getCellFormatIndex( _rowNum, _colNum );
                
                    // Several filters on this axis label the grand total with entireName, a space
                    // and the described field; otherwise a configured grandTotalName wins over the
                    // default message.
                    if (multiFilter) {
                        String fieldName = BinarySearch.describeField(context, typeFlag);

                        sheet.fillRange( _rowNum, _colNum,
                                         sheet.getDocument().createText(entireName + ' ' +
                                                        fieldName), subFormat);

                    } else {
                        String txt = context.options.grandTotalName;
                        
                        if (txt == null) {
                            txt = Messages.getString("ID_PIVOT_GRAND_TOTAL_NAME");
                        }
                        
                        sheet.fillRange( _rowNum, _colNum,
                                         sheet.getDocument().createText(txt), subFormat);
                    }
                }
                
                // Each item advances one row for row labels or one column for column labels,
                // whatever type it has or whether it wrote anything.
                if (isRowItem)
                    rowNum++;
                else
                    colNum++;

                // safe-out
                if (rowNum > doc.getMaxRow() || colNum > doc.getMaxColumn())
                    break;
            }
        }
    }

    
    /**
     * The format id comes from the field, then from the low 16 bits of the source's cache format,
     * then, for type 7 values, from the value through toStyleIndex. Unlike getFormatWithIndex, an
     * id that stays 0 still replaces a nonzero cell format.
     */
    private static short getItemFormatIndex( int rowNum, int colNum, CalcSheet sheet,
                                             PivotValue v, PivotField field ) {
        int fmtId = field.numberFormatId;

        if ( fmtId == 0 ) {
            fmtId = field.source.cacheFormat & 0xffff;
        }

        if ( v.getType() == 7 && fmtId == 0 ) {
            fmtId = BinarySearch.toStyleIndex( (( Double ) v.getValue() ).doubleValue() );
        }

        short index = sheet.getCellFormatIndex( rowNum, colNum );
        CalcDocument doc = sheet.getDocument();
        java.util.List<CellFormat> formats = doc.cellFormats;
        CellFormat fmt = formats.get( index );

        // A new CellFormat is registered only when the index differs; the cell's shared format is
        // cloned so other cells using it keep their look.
        if ( fmt.formatIndex != fmtId ) {
            fmt = fmt.clone();
            fmt.formatIndex = fmtId;
            // The book's returned index is narrowed to short, so it must stay within the short
            // range for the cell format lookup to be valid.
            index = ( short ) doc.getBook().addCellFormat( fmt );
        }

        return index;
    }

    /**
     * Same fallback to the source's cache format as getItemFormatIndex, without the type 7 step,
     * narrowed to short before the shared lookup.
     */
    private short getFieldFormatIndex(int rowNum, int colNum, CalcSheet sheet, PivotField field){
        short fmtId = field.numberFormatId;
        if (fmtId == 0) {
            fmtId = (short) (field.source.cacheFormat & 0xffff);
        }
        
        return getFormatWithIndex(rowNum, colNum, sheet, fmtId);
    }
    
    /**
     * An id of 0 keeps the cell's current format index; an id matching the current format also
     * reuses it with no new entry.
     */
    private static short getFormatWithIndex(int rowNum, int colNum, CalcSheet sheet, short fmtId) {
        short index = sheet.getCellFormatIndex( rowNum, colNum );
        CalcDocument doc = sheet.getDocument();
        java.util.List<CellFormat> formats = doc.cellFormats;
        CellFormat fmt = formats.get( index );

        if ( fmtId != 0 && fmt.formatIndex != fmtId ) {
            fmt = fmt.clone();
            fmt.formatIndex = fmtId;
            index = (short) doc.getBook().addCellFormat( fmt );
        }
        return index;
    }
    
    /**
     * A non-null custom name is always written as text with the item's format; otherwise the value
     * is written by its type, with types 3 and 7 stored as numbers.
     */
    private void writeItemValue(int rowNum, int colNum, CalcSheet sheet, PivotValue v, PivotField field, String customName){
        byte type = v.getType();
        short format = getItemFormatIndex(rowNum, colNum, sheet, v, field);

        if (customName != null) {
            sheet.fillRange( rowNum, colNum, sheet.getDocument().createText(customName), format);
            
        } else {
            switch (type) {
            case 3:
                if (customName == null) {
                    sheet.setNumber( rowNum, colNum,
                                     ( (DecimalValue) v ).getDecimal(), format);
                } else {
                    sheet.setStyle(rowNum, colNum, format);
                }
                break;
                
            case 4:
                String str = ( (StringValue) v ).getString();                    
                sheet.fillRange( rowNum, colNum, sheet.getDocument().createText(str), format);
                break;
                
            case 5:
                boolean bool = ( (BooleanValue) v ).getBoolean();
                // Booleans become the localized true or false text rather than a boolean cell.
                String boolText = bool ? BooleanNames.trueText() : BooleanNames.falseText();
                sheet.fillRange( rowNum, colNum, sheet.getDocument().createText(boolText), format);
                break;
                
            case 6:
                byte value = ((ErrorValue) v ).getErrorCode();
                // Error codes are shown as the spreadsheet's error text through the formula
                // ErrorValue, written as plain text, not as an error cell.
                String errText = new com.tf.spreadsheet.doc.formula.ErrorValue( value ).toString();
                sheet.fillRange( rowNum, colNum, sheet.getDocument().createText(errText), format);
                break;
                
            case 7:
                sheet.setNumber( rowNum, colNum, ( (DecimalValue) v ).getDecimal(), format);
                break;
                
            case 8:
                String subText2 = ( (EmptyValue) v ).getString();
                sheet.fillRange( rowNum, colNum, sheet.getDocument().createText(subText2), format);
                break;
            }
        }
    }
}
