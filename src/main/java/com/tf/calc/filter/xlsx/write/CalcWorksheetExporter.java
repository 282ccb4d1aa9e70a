/*
 * Writes one worksheet as SpreadsheetML XML for an xlsx package, together with the child parts it
 * needs. doExport first creates the drawing, VML, comments and pivot table exporters, numbering
 * each part from counts read from the parent CalcWorkbookExporter, and then hands over to
 * WorksheetExporter.doExport. The overridden write methods each emit one element or attribute
 * group of the sheet XML to a BufferedWriter, and many attributes are written only when they
 * differ from a fixed value. For hyperlinks, drawings and legacy drawings, the r:id is found by
 * matching relationship targets in rels. IOExceptions from the writer are rethrown unchecked
 * through sneakyThrow.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Top10Filter;
import com.tf.cvcalc.doc.filter.HeaderFooter;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

public class CalcWorksheetExporter  extends WorksheetExporter implements IChartHandler, IImageHandler{

    /**
     * Number of this sheet's comments part: one above the workbook's comment count when the sheet
     * has comments, and 0 otherwise.
     */
    private transient int commentCount;

    /**
     * Number of this sheet's DrawingML part, set in exportDrawing. writeDrawing writes nothing
     * while it is 0, and a value of 2 selects the target ../drawings/drawing2.xml.
     */
    private transient int drawingCount;

    /**
     * Number of this sheet's VML part, set in exportDrawing. writeLegacyDrawing writes nothing
     * while it is 0.
     */
    private transient int vmlCount;

    /**
     * Index handed to the next pivot table exporter. doExport lowers it by one after each table,
     * so the constructor value goes to the first table.
     */
    private transient int pivotIndex;

    /**
     * The pivotIndex argument is the index used for this sheet's first pivot table, and later
     * tables get lower numbers.
     */
    public CalcWorksheetExporter(String path, WorkbookExporter parent, Worksheet sheet, int index, int pivotIndex) {
        super(path, sheet, parent, index);
        this.pivotIndex = pivotIndex;
    }

    @Override
    public boolean doExport() {
        // exportDrawing runs first so that drawingCount and vmlCount, which writeDrawing and
        // writeLegacyDrawing check, are already set when super.doExport runs.
        exportDrawing();

        if(!sheet.getComments().isEmpty()){
            // Comments parts are numbered from the parent's count: if getCommentCount returns 3,
            // this sheet's comments part is number 4.
            commentCount = getCommentCount() + 1;
            CommentsExporter childExporter = new CommentsExporter("xl", sheet, commentCount);
            childExporter.doExport();
            addChild(childExporter, getPath()+ "/");
        }

        List<PivotTable> pivotTables = sheet.getPivotTables();
        int size = pivotTables.size();

        // Each table gets its own index, counting down. With pivotIndex 5 and two tables, the
        // first gets 5, the second gets 4, and the field ends at 3.
        if(size > 0){
            for (int i=0; i<size; i++) {
                PivotTable table = (pivotTables.get(i));
                PivotTableDefinitionExporter childExporter = new PivotTableDefinitionExporter(
                        "xl/pivotTables", sheet, table, pivotIndex);

                childExporter.doExport();
                // Pivot table definitions are added under xl/pivotTables with ../pivotTables as
                // the second path, whereas comments and drawings are added under this sheet's own
                // path.
                addChild(childExporter, "xl/pivotTables", "../pivotTables");
                pivotIndex--;
            }
        }
        
        return super.doExport();
    }

    /**
     * Exports drawing objects
     */
    private void exportDrawing(){
        // No part is created when the sheet has neither shapes nor charts. A sheet with charts but
        // no shapes still gets a drawing part through the check after the loop.
        ShapeList drawings = sheet.getShapeContainer();
        if(drawings.getShapeCount() > 0 || !sheet.getCharts().isEmpty()){
            DrawingExporter drawingExporter = null;
            VMLExporter vmlExporter = null;
            for(int i =0; i<drawings.getShapeCount(); i++){
                IShape shape = drawings.getShape(i);
                // Shapes that host an AutoFilter are skipped, so they reach neither part; the
                // filter itself is written by writeAutoFilter.
                if (shape instanceof CVHostControlShape && ((CVHostControlShape)shape).getHostedObject() instanceof AutoFilter){
                    continue;
                }
                // Shapes marked VML_SHAPE go to the VML exporter and all others go to the
                // DrawingML exporter. Each exporter is made when it receives its first shape, so
                // the sheet gets at most one part of each kind, numbered one above the workbook's
                // count at that moment.
                if(shape.isDefined(IShape.VML_SHAPE)){
                    if(vmlExporter == null){
                        vmlCount = getVMLCount() + 1;
                        vmlExporter = new VMLExporter(this, sheet, vmlCount, "/xl/drawings");
                    }
                    vmlExporter.addShape(shape);
                } else {
                    if(drawingExporter == null){
                        drawingCount = getDrawingCount() + 1;
                        drawingExporter = new DrawingExporter(this, sheet, drawingCount, "xl/drawings");
                    }
                    drawingExporter.addShape(shape);
                }
            }

            // The sheet's charts are drawn in its drawing part too.
            if(drawingExporter == null && !sheet.getCharts().isEmpty()){
                drawingCount = getDrawingCount() + 1;
                drawingExporter = new DrawingExporter(this, sheet, drawingCount, "xl/drawings");
            }
            // Both parts are added as children of this sheet before they are exported, and the VML
            // part follows the drawing part.
            if(drawingExporter != null){
                addChild(drawingExporter, getPath()+"/");
                drawingExporter.doExport();
            }
            if(vmlExporter != null){
                addChild(vmlExporter, getPath()+"/");
                vmlExporter.doExport();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tf.calc.filter.xlsx.write.WorksheetExporter#writeSheetViewAttrs(java.io.BufferedWriter)
     */
    @Override
    protected void writeSheetViewAttrs(BufferedWriter bw) {
        try {
            // The base attributes come first, and everything below is appended to the same
            // sheetView start tag, so this has to run while that tag is still open.
            super.writeSheetViewAttrs(bw);
            if(sheet.isPageBreakPreview()){
                bw.write(" view=\""+"pageBreakPreview"+"\"");
            }

            // A grid colour index other than 64 is written as an explicit colorId together with
            // defaultGridColor="0". Index 64 writes neither attribute.
            if(sheet.getGridColorIndex() != 64){
                bw.write(" defaultGridColor=\"0\"");
                bw.write(" colorId=\""+sheet.getGridColorIndex()+"\"");
            }

            if(!sheet.isShowGridLines()){
                bw.write(" showGridLines=\"0\"");
            }

            if(!sheet.isShowOutlineSymbols()){
                bw.write(" showOutlineSymbols=\"0\"");
            }

            if(!sheet.isShowRowColHeaders()){
                bw.write(" showRowColHeaders=\"0\"");
            }

            // Zoom is held as a fraction. A zoom of 0.75 rounds to zoomScale="75", and 1.0 rounds
            // to 100, which leaves the attribute out.
            if(Math.round(sheet.getZoom() * 100) != 100){
                bw.write(" zoomScale=\""+Math.round(sheet.getZoom() * 100)+"\"");
            }

            // These two zooms are truncated instead of rounded and written only when non-zero. A
            // value of 0.759 gives 75, and anything below 0.01 gives 0 and is omitted.
            if((int)(sheet.zoomNormal * 100) != 0){
                bw.write(" zoomScaleNormal=\""+(int)(sheet.zoomNormal * 100)+"\"");
            }

            if((int)(sheet.zoomSheetLayout * 100) != 0){
                bw.write(" zoomScaleSheetLayoutView=\""+(int)(sheet.zoomSheetLayout * 100)+"\"");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    
    /**
     * Writes pane.
     * 
     * @param bw
     */
    @Override
    protected void writePane(BufferedWriter bw) {
        try {
            // Nothing is written unless the sheet is split or frozen. For frozen panes, the split
            // is measured from the first visible column and row: split column 5 with left column 2
            // gives xSplit="3". A plain split writes the stored split values unchanged.
            if((sheet.isSplit() || sheet.isFrozen())){
                bw.write("<" + "pane");
                if(sheet.isFrozen()){
                    if(sheet.getSplitColumn() != 0){
                        bw.write(" xSplit=\"" + (sheet.getSplitColumn() - sheet.getLeftColumn()) + "\"");
                    }

                    if(sheet.getSplitRow() != 0){
                        bw.write(" ySplit=\"" + (sheet.getSplitRow() - sheet.getTopRow()) + "\"");
                    }

                    // A frozen pane's topLeftCell comes from the pane's own top row and left
                    // column, while a split uses the sheet's top row and left column.
                    bw.write(" topLeftCell=\"" + XlsxWriteUtil.getRangeString(sheet.getPaneTopRow(), sheet.getPaneLeftColumn()) + "\"");

                    bw.write(" activePane=\"" + getPaneStr(sheet.getActivePane()) + "\"");

                    // isFrozen is true inside this branch, so state is written as frozen.
                    String state = "";
                    if(sheet.isFrozen()){
                        state = "frozen";
                    } else if(sheet.isFrozenSplit()){
                        state = "frozenSplit";
                    }

                    if(!state.equals("")){
                        bw.write(" state=\""+state+"\"");
                    }
                } else if(sheet.isSplit()){
                    if(sheet.getSplitColumn() != 0){
                        bw.write(" xSplit=\"" + sheet.getSplitColumn() + "\"");
                    }

                    if(sheet.getSplitRow() != 0){
                        bw.write(" ySplit=\"" + sheet.getSplitRow() + "\"");
                    }

                    bw.write(" topLeftCell=\"" + XlsxWriteUtil.getRangeString(sheet.getTopRow(), sheet.getLeftColumn()) + "\"");

                    bw.write(" activePane=\"" + getPaneStr(sheet.getActivePane()) + "\"");
                }
                bw.write("/>");
            }
        } catch (IOException e){
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void writeSelectionPaneAttr(BufferedWriter bw, int pane) throws IOException{
        // Pane code 3 maps to topLeft in getPaneStr and is left out here, so selections in the
        // top-left pane carry no pane attribute.
        if(pane != 3){
            bw.write(" pane=\""+getPaneStr(pane)+"\"");
        }
    }

    @Override
    protected void writeSelectionForOnotherPane(BufferedWriter bw, CellRange sel) {
        // An extra selection is written for each pane that exists. A column split adds pane 1
        // (topRight), a row split adds pane 2 (bottomLeft), and only both together add pane 0
        // (bottomRight). For example, split column 3 with split row 0 writes only the topRight
        // selection.
        if(sheet.getSplitColumn() > 0){
            writeSelection(bw, sel, 1);
        }

        if(sheet.getSplitRow() > 0){
            writeSelection(bw, sel, 2);
            if(sheet.getSplitColumn() > 0){
                writeSelection(bw, sel, 0);
            }
        }
    }

    /** 
     * Writes auto filter information.
     * 
     * @param bw
     */
    @Override
    protected void writeAutoFilter(BufferedWriter bw) {
        try {
            // A sheet without an AutoFilter gets no autoFilter element at all.
            AutoFilter autoFilter = sheet.getAutoFilter();
            if(autoFilter != null){
                bw.write("<" + "autoFilter");

                // write range
                bw.write(" ref=\"" + XlsxWriteUtil.getRangeString(autoFilter.getRange()) + "\"");

                // The start tag always gets a separate end tag, so a filter with no filtered
                // columns writes an empty autoFilter element.
                bw.write(" >");

                for(int i=0; i<autoFilter.getColumnCount(); i++){
                    FilterCondition filterColumn = autoFilter.getColumn(i);
                    // Only filtered columns get a filterColumn.
                    // colId is the position in the filter's column list.
                    if (filterColumn != null){
                        writeFilterColumn(bw, i, filterColumn);
                    }
                }
                bw.write("</" + "autoFilter" + ">");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes filter column element.
     * 
     * @param bw
     * @param index
     * @param filterColumn
     */
    private void writeFilterColumn(BufferedWriter bw, int index, FilterCondition filterColumn) {
        try {
            bw.write("<" + "filterColumn");
            bw.write(" colId=\""+index+"\"");

            bw.write(" >");

            // Each column is written as one kind of filter, in this order of precedence: a value
            // set, then a top-10 rule, then custom criteria. A column that has both values and a
            // top-10 rule is written with its values only.
            if (filterColumn.getValues() != null){
                writeFilters(bw, filterColumn);
            } else if (filterColumn.getTop10() != null) {
                writeTop10(bw, filterColumn);
            } else {
                writeCustomFilters(bw, filterColumn);
            }

            bw.write("</" + "filterColumn" + ">");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes top10 element.
     * 
     * @param bw
     * @param filterColumn
     */
    private void writeTop10(BufferedWriter bw, FilterCondition filterColumn) {
        try {
            Top10Filter top10 = filterColumn.getTop10();

            bw.write("<" + "top10");
            // top is written only for a bottom rule, and percent only for a percentage rule; val
            // is always written. If getValue returns 10, a bottom 10 percent rule gives top="0"
            // percent="1" val="10".
            if(!top10.isTop()){
                bw.write(" top=\"0\"");
            }
            if(top10.isPercent()){
                bw.write(" percent=\"1\"");
            }
            bw.write(" val=\""+top10.getValue()+"\"");
            bw.write(" />");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes customFilters.
     * 
     * @param bw
     * @param filterColumn
     */
    private void writeCustomFilters(BufferedWriter bw, FilterCondition filterColumn) {
        try {
            bw.write("<" + "customFilters");
            if(filterColumn.isAnd()){ // "AND" condition if true; ELSE "OR" condition
                bw.write(" and=\"1\"");
            }
            bw.write(" >");
            // Each criterion that is not null yields one customFilter, so zero, one or two
            // children are written, and and="1" joins two of them.
            Object custom1 = filterColumn.getCriterion1();
            Object custom2 = filterColumn.getCriterion2();
            if(custom1 != null){
                writeCustomFilter(bw, custom1);
            }

            if(custom2 != null){
                writeCustomFilter(bw, custom2);
            }

            bw.write("</" + "customFilters" + ">");
        }catch(IOException e){
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes customFilter element.
     * 
     * @param bw
     * @param custom
     */
    private void writeCustomFilter(BufferedWriter bw, Object custom) {
        try {
            bw.write("<" + "customFilter");

            String operator = "";
            String condiVal = "";

            // The NON_BLANK criterion becomes notEqual with an empty val, because condiVal keeps
            // its initial "".
            if (FilterCondition.NON_BLANK.equals(custom)){
                operator = "notEqual";
            } else {
                // Operator codes map many to one: 2, 7, 9 and 11 give equal, and 5, 8, 10 and 12
                // give notEqual, while 1, 3, 4 and 6 give the four comparisons. A criterion whose
                // code is 4 and whose operand is 100 writes operator="greaterThan" val="100".
                switch (FilterCondition.getOperator(custom)) {
                    case 2:
                        operator = "equal";
                        break;
                    case 4:
                        operator = "greaterThan";
                        break;
                    case 6:
                        operator = "greaterThanOrEqual";
                        break;
                    case 1:
                        operator = "lessThan";
                        break;
                    case 3:
                        operator = "lessThanOrEqual";
                        break;
                    case 5:
                        operator = "notEqual";
                        break;
                    case 7:
                        operator = "equal";
                        break;
                    case 8:
                        operator = "notEqual";
                        break;
                    case 9:
                        operator = "equal";
                        break;
                    case 10:
                        operator = "notEqual";
                        break;
                    case 11:
                        operator = "equal";
                        break;
                    case 12:
                        operator = "notEqual";
                        break;
                }
                
                // The value is the criterion's text after its operator.
                condiVal = FilterCondition.getOperand(custom);
            }

            if(!operator.equals("equal")){ // equal is the default one so write the attribute if it's not the equal one.
                bw.write(" operator=\""+operator+"\"");
            }
            // The value is escaped because it goes into a double-quoted attribute.
            bw.write(" val=\""+normaliseDisplayString(condiVal)+"\"");
            bw.write(" />");
        }catch(IOException e){
            throw sneakyThrow(e);
        }

    }

    /**
     * Writes filters element.
     * 
     * @param bw
     * @param filterColumn
     */
    private void writeFilters(BufferedWriter bw, FilterCondition filterColumn) {
        try {
            Set<String> custom = filterColumn.getValues();
            bw.write("<" + "filters");
            // Blanks alone are expressed only as the blank attribute, with no filter child.
            // Each shown text is written as a filter value.
            if (filterColumn.isBlanks() && custom.isEmpty()){
                bw.write(" blank=\"1\"");
                bw.write(" />");
            } else {
                // When blanks and some values are both present, blank="1" stays on the start tag
                // and each value follows as a filter child. When there are no blanks and no
                // values, an empty filters element is written.
                if (filterColumn.isBlanks()){
                    bw.write(" blank=\"1\"");
                }
                bw.write(">");
                // Values are written in the set's iteration order.
                for (String value : custom){
                    writeFilter(bw, value);
                }
                bw.write("</" + "filters" + ">");
            }
        }catch(IOException e){
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes filter element.
     * 
     * @param bw
     * @param custom
     */
    private void writeFilter(BufferedWriter bw, String custom) {
        try{
            bw.write("<" + "filter");
            // String.valueOf writes a null value as the text "null" instead of failing.
            String filterVal = String.valueOf((Object) custom);

            bw.write(" val=\""+normaliseDisplayString(filterVal)+"\"");
            bw.write("/>");
        }catch(IOException e){
            throw sneakyThrow(e);
        }
    }

    /**
     * Write hyperlinks.
     * 
     * @param bw
     */
    @Override
    protected void writeHyperlinks(BufferedWriter bw) {
        // A sheet without hyperlinks gets no hyperlinks element and registers no relationships.
        List<Hyperlink> hyperlinks = sheet.getHyperlinks();
        if(hyperlinks.size() > 0){
            for(int i=0; i<hyperlinks.size(); i++){
                Hyperlink hlink = hyperlinks.get(i);
                // The first pass registers an external relationship only for links that are
                // external or have a url. The second pass then writes every hyperlink,
                // internal ones included.
                if(hlink.external
                        || (hlink.getUrl() != null && !hlink.getUrl().equals("")))
                    {

                    String link = "";
                    // The target is chosen in this order: url, then file.
                    if(hlink.getUrl() != null && !hlink.getUrl().equals("")){
                        link = hlink.getUrl();
                    } else if(hlink.getFile() != null && !hlink.getFile().equals("")){
                        link = hlink.getFile();
                    }

                    // linkTarget runs before the URI is built so that spaces and backslashes do
                    // not make the URI constructor fail. A link that still fails is logged and
                    // gets no relationship here.
                    link = linkTarget(link);
                    try {
                        URI target = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
                        URI targetMode = new URI(link);
                        // addRelForExternal receives the hyperlink relationship type and the
                        // converted link. writeHyperlink later finds that relationship in rels by
                        // the same target.
                        addRelForExternal(target, targetMode);
                    } catch (URISyntaxException e) {
                        TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                    }
                }
            }

            try {
                // Every hyperlink, internal ones included, is written inside one hyperlinks
                // element, and only after all relationships have been registered.
                bw.write("<" + "hyperlinks" + ">");

                for(int i=0; i<hyperlinks.size(); i++){
                    writeHyperlink(bw, hyperlinks.get(i));
                }

                bw.write("</" + "hyperlinks" + ">");
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }


    /**
     * Replaces spaces with %20 in a link target.
     * @param string user inputed value
     * @return the normalised string
     */
    private String normaliseData(String string){
        String str = string;
        // Only spaces are replaced, so "my file.xls" becomes "my%20file.xls" and other characters
        // pass through.
        str = replaceCharacterToString(str, ' ', "%20");
        return str;
    }

    /**
     * A link target as both hyperlink passes compare it: spaces become %20 (java.net.URI rejects
     * them), a drive path (":\") gets "file:///", and '\' becomes '/'. Null stays null.
     */
    private String linkTarget(String string){
        String str = normaliseData(string);
        if(str == null){
            return null;
        }
        if(str.indexOf(":\\") >= 0){
            str = "file:///" + str;
        }
        return str.replace('\\', '/');
    }

    /**
     * Escapes XML special characters for display.
     * @param string 
     * @return the normalised string
     */
    private String normaliseDisplayString(String string){
        String str = string;

        // '&' must be replaced first. If it were replaced after '<', the "&lt;" produced would
        // become "&amp;lt;". Values go into double-quoted attributes, which is why '"' is escaped
        // and the single quote is not.
        str = replaceCharacterToString(str, '&', "&amp;");
        str = replaceCharacterToString(str, '<', "&lt;");
        str = replaceCharacterToString(str, '>', "&gt;");
        str = replaceCharacterToString(str, '"', "&quot;");

        return str;
    }

    private String replaceCharacterToString(String str, char oldC, String newStr){
        String value = str;
        // A null input returns null, and a string without oldC is returned as it is, so callers
        // may pass a null url or file.
        if(str == null){
            value = null;
        } else if(str.indexOf(oldC) != -1){
            StringBuffer buffer = new StringBuffer();
            // Each occurrence of oldC is replaced by the whole of newStr; replacing '&' in "a&b"
            // gives "a&amp;b".
            for(int i=0; i<str.length(); i++){
                char c = str.charAt(i);
                if(c == oldC){
                    buffer.append(newStr);
                } else {
                    buffer.append(c);
                }
            }

            value = new String(buffer);
        }

        return value;
    }

    /**
     * Writes each link
     * 
     * @param bw
     * @param link
     */
    private void writeHyperlink(BufferedWriter bw, Hyperlink link) {
        try {
            bw.write("<" + "hyperlink");

            //ref
            CellRange r = link.range;
            String range = XlsxWriteUtil.getRangeString(r);
            bw.write(" ref=\"" + range + "\"");

            //r:id
            String rId = null;
            // Both targets go through linkTarget, the same conversion used when the relationships
            // were registered, so the comparison below sees identical strings.
            String url = linkTarget(link.getUrl());
            String file = linkTarget(link.getFile());

            try{
                // Only the first relationship whose target equals the url or the file supplies the
                // r:id. A null url or file is compared as an empty URI.
                if(rels != null){
                    URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
                    Relationship[] ids = rels.getRelationships(type);
                    if(ids != null){
                        for(int i=0; i<ids.length; i++){
                            // The r:id is found by comparing relationship targets with the url
                            // and file, made by linkTarget as in writeHyperlinks.
                            if(ids[i].target.equals(new URI(url == null ? "" : url))
                                    || ids[i].target.equals(new URI(file == null ? "" : file))){
                                rId = ids[i].id;
                                bw.write(" r:id=\"" + rId + "\"");
                                break;
                            }
                        }
                    }
                }
            } catch (URISyntaxException e) {
                TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
            }

            // location is written only when no relationship matched, so an external link that also
            // has a location keeps just its r:id.
            if(rId == null && link.hasLocation()){
                bw.write(" location=\"" + normaliseDisplayString(link.getLocation()) + "\"");
            }

            //tooltip
            if(link.tooltip != null && !link.tooltip.equals("")){
                // Tooltip and display text are written only when non-empty, and they are escaped
                // like the other attribute values.
                bw.write(" tooltip=\"" + normaliseDisplayString(link.tooltip) + "\"");
            }

            //display
            if(link.getDisplay() != null && !link.getDisplay().equals("")){
                String disp = normaliseDisplayString(link.getDisplay());
                bw.write(" display=\"" + disp + "\"");
            }
            bw.write(" />");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes colBreaks.
     * 
     * @param bw
     */
    @Override
    protected void writeColBreaks(BufferedWriter bw) {
        try {
            PageBreakList breaks = sheet.getColumnBreaks();
            int size = breaks.size();
            // An empty break list writes no element.
            if(size > 0){
                bw.write("<"+"colBreaks");
                // count and manualBreakCount are both the list size, because writeBrk marks every
                // break with man="1".
                bw.write(" count=\""+size+"\"");
                bw.write(" manualBreakCount=\""+size+"\"");
                bw.write(" >");

                List<PageBreak> breakArr = breaks.getBreaks();
                for(int i=0; i<size; i++){
                    PageBreak brk = (breakArr.get(i));
                    writeBrk(bw, brk);
                }

                bw.write("</"+"colBreaks"+">");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes rowBreaks.
     * 
     * @param bw
     */
    @Override
    protected void writeRowBreaks(BufferedWriter bw) {
        try {
            PageBreakList breaks = sheet.getRowBreaks();
            int size = breaks.size();
            if(size > 0){
                bw.write("<"+"rowBreaks");
                bw.write(" count=\""+size+"\"");
                bw.write(" manualBreakCount=\""+size+"\"");
                bw.write(" >");

                List<PageBreak> breakArr = breaks.getBreaks();
                for(int i=0; i<size; i++){
                    PageBreak brk = (breakArr.get(i));
                    writeBrk(bw, brk);
                }

                bw.write("</"+"rowBreaks"+">");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes a break element.
     * 
     * @param writer
     * @param brk
     * @throws IOException
     */
    private void writeBrk(BufferedWriter writer, PageBreak brk) throws IOException{
        writer.write("<"+"brk");
        // id, min and max are each left out when they are zero, while man="1" is always written.
        if(brk.id != 0){
            writer.write(" id=\""+brk.id+"\"");
        }
        if(brk.min != 0){
            writer.write(" min=\""+brk.min+"\"");
        }
        if(brk.max != 0){
            writer.write(" max=\""+brk.max+"\"");
        }
        writer.write(" man=\"1\"");
        writer.write("/>");
    }

    /**
     * Writes headerFooter element
     * 
     * @param bw
     */
    @Override
    protected void writeHeaderFooter(BufferedWriter bw) {
        try {
            bw.write("<" + "headerFooter");

            // alignWithMargins is always written as 0.
            bw.write(" alignWithMargins=\"0\"");

            // The byte argument selects the part: 0 is used for the header and 1 for the footer.
            HeaderFooter header = sheet.getHeaderFooter((byte)0,false);
            HeaderFooter footer = sheet.getHeaderFooter((byte)1,false);

            String headerStr = header.getText();
            String footerStr = footer.getText();
            
            // With neither text the element closes itself. Otherwise only the non-null texts are
            // written, as oddHeader and oddFooter, escaped by CalcXmlUtils.
            if(headerStr == null && footerStr == null){
                bw.write("/>");
            } else {
                bw.write(">");
                
                if(headerStr != null){
                    bw.write("<" + "oddHeader" + ">");
                    bw.write(CalcXmlUtils.escape(headerStr));
                    bw.write("</" + "oddHeader" + ">");
                }

                if(footerStr != null){
                    bw.write("<" + "oddFooter" + ">");
                    bw.write(CalcXmlUtils.escape(footerStr));
                    bw.write("</" + "oddFooter" + ">");
                }
                bw.write("</" + "headerFooter" + ">");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes pageSetup element
     * 
     * @param bw
     */
    @Override
    protected void writePageSetup(BufferedWriter bw){
        try {
            bw.write("<" + "pageSetup");

            PrintInfo pageSetup = sheet.getPrintInfo();

            // write paper size
            if(pageSetup.getPaperSize() != 1){
                bw.write(" paperSize=\"" + pageSetup.getPaperSize() + "\"");
            }

            // write scaling
            if(pageSetup.getScale() != 100){
                bw.write(" scale=\"" + pageSetup.getScale() + "\"");
            }

            // write orientation
            if(pageSetup.isLandscape()){
                bw.write(" orientation=\"" + "landscape" + "\"");
            } else {
                bw.write(" orientation=\"" + "portrait" + "\"");
            }

            if(pageSetup.isBlackAndWhite()){
                bw.write(" blackAndWhite=\"1\"");
            }

            if(pageSetup.getFitToHeight() != 1){
                bw.write(" fitToHeight=\"" + pageSetup.getFitToHeight() + "\"");
            }

            if(pageSetup.getFitToWidth() != 1){
                bw.write(" fitToWidth=\"" + pageSetup.getFitToWidth() + "\"");
            }

            // A first page number other than 1 writes both useFirstPageNumber="1" and the number
            // itself, and 1 writes neither.
            if(pageSetup.firstPageNumber != 1){
                bw.write(" useFirstPageNumber=\"1\"");
                bw.write(" firstPageNumber=\"" + pageSetup.firstPageNumber + "\"");
            }

            if(pageSetup.getCopies() != 1){
                bw.write(" copies=\"" + pageSetup.getCopies() + "\"");
            }

            // Only the error modes 1024, 2048 and 3072 are written, as blank, dash and NA; any
            // other value leaves errors out.
            if(pageSetup.getErrorsMode() == 1024){
                bw.write(" errors=\"blank\"");
            } else if(pageSetup.getErrorsMode() == 2048){
                bw.write(" errors=\"dash\"");
            } else if(pageSetup.getErrorsMode() == 3072){
                bw.write(" errors=\"NA\"");
            }

            if(pageSetup.isDraft()){
                bw.write(" draft=\"1\"");
            }

            // Likewise, only the comment modes 4096 and 8192 are written, and any other value
            // leaves cellComments out.
            short commentsMode = pageSetup.getCellCommentsMode();
            if(commentsMode == 4096){
                bw.write(" cellComments=\"" + "asDisplayed" + "\"");
            } else if(commentsMode == 8192){
                bw.write(" cellComments=\"" + "atEnd" + "\"");
            }

            if(pageSetup.isOverThenDown()){
                bw.write(" pageOrder=\"" + "overThenDown" + "\"");
            }

            bw.write(" />");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write merge cells.
     * 
     * @param bw
     */
    @Override
    protected void writeMergeCells(BufferedWriter bw){
        try {
            // count is the number of merged regions, and each region follows as a mergeCell whose
            // ref is its range string.
            int size = sheet.getMergedRegions().size();
            if(size > 0){
                bw.write("<" + "mergeCells");
                bw.write(" count=\"" + size + "\">");

                // write each merge cell
                for(int i=0; i<size; i++){
                    CellRange range = sheet.getMergedRegions().get(i);
                    writeMergeCell(bw, range);
                }

                bw.write("</" + "mergeCells" + ">");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write merge cell.
     * 
     * @param bw
     * @param range
     */
    private void writeMergeCell(BufferedWriter bw, CellRange range){
        try {
            bw.write("<" + "mergeCell");

            String strRange = XlsxWriteUtil.getRangeString(range);
            bw.write(" ref=\"" + strRange + "\"");

            bw.write("/>");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write protection for the sheet
     * 
     * @param bw
     */
    @Override
    protected void writeSheetProtection(BufferedWriter bw){
        try {
            // An unprotected sheet gets no sheetProtection element.
            if(sheet.isProtected()) {
                bw.write("<" + "sheetProtection");

                if(sheet.isProtected()){
                    bw.write(" sheet=\"1\"");
                }

                SheetProtection protect = sheet.getProtection();
                // A password is written only when one exists and is enabled. The stored text is
                // parsed as a decimal int and written as lowercase hex, so 52651 becomes cdab.
                if(protect.hasPassword()){
                    if(protect.passwordEnabled){
                        int pass = Integer.parseInt(protect.password);
                        String hex = Integer.toHexString(pass);
                        bw.write(" password=\"" + hex + "\"");
                    }
                }

                // isAllowed is read in two senses here. For the two selection flags and for
                // objects and scenarios, a forbidden action writes "1". For the format, insert,
                // delete, sort, autoFilter and pivotTables flags, an allowed action writes "0".
                if(!protect.isAllowed(1024)){
                    bw.write(" selectLockedCells=\"1\"");
                }

                if(!protect.isAllowed(16384)){
                    bw.write(" selectUnlockedCells=\"1\"");
                }

                if(protect.isAllowed(4)){
                    bw.write(" formatCells=\"0\"");
                }

                if(protect.isAllowed(8)){
                    bw.write(" formatColumns=\"0\"");
                }

                if(protect.isAllowed(16)){
                    bw.write(" formatRows=\"0\"");
                }

                if(protect.isAllowed(32)){
                    bw.write(" insertColumns=\"0\"");
                }

                if(protect.isAllowed(64)){
                    bw.write(" insertRows=\"0\"");
                }

                if(protect.isAllowed(256)){
                    bw.write(" deleteColumns=\"0\"");
                }

                if(protect.isAllowed(512)){
                    bw.write(" deleteRows=\"0\"");
                }

                if(protect.isAllowed(2048)){
                    bw.write(" sort=\"0\"");
                }

                if(protect.isAllowed(4096)){
                    bw.write(" autoFilter=\"0\"");
                }

                if(protect.isAllowed(8192)){
                    bw.write(" pivotTables=\"0\"");
                }

                if(!protect.isAllowed(1)){
                    bw.write(" objects=\"1\"");
                }

                if(!protect.isAllowed(2)){
                    bw.write(" scenarios=\"1\"");
                }

                bw.write("/>");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write printOptions element
     * 
     * @param bw
     */
    @Override
    protected void writePrintOptions(BufferedWriter bw){
        try {
            // printOptions is always written, and each option appears only when it is true, so
            // with all four false the element is empty.
            bw.write("<" + "printOptions");
            if(sheet.getPrintInfo().isPrintGridLines()){
                bw.write(" gridLines=\"1\"");
            }

            if(sheet.getPrintInfo().isPrintHeadings()){
                bw.write(" headings=\"1\"");
            }

            if(sheet.getPrintInfo().isHorizontallyCentered()){
                bw.write(" horizontalCentered=\"1\"");
            }

            if(sheet.getPrintInfo().isVerticallyCentered()){
                bw.write(" verticalCentered=\"1\"");
            }

            bw.write("/>");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * write sheetPr element.
     * 
     * @param bw
     */
    @Override
    protected void writeSheetPr(BufferedWriter bw){
        try {
            bw.write("<" + "sheetPr");
            
            String codeName = sheet.getCodeName();
            // A null code name writes no attribute; any other code name is escaped before it is
            // written.
            if(codeName!=null){
                bw.write(" codeName=\"");
                bw.write(normaliseDisplayString(codeName));
                bw.write("\"");
            }
            
            // The children follow in the order tabColor, outlinePr, pageSetUpPr, which is the
            // order the SpreadsheetML schema gives for sheetPr.
            bw.write(">");

            // write tab color
            writeTabColor(bw);

            // write outline properties
            writeOutlinePr(bw);

            // write page setup
            writePageSetUpPr(bw);

            bw.write("</" + "sheetPr" + ">");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /*
     * Write tab color
     */
    private void writeTabColor(BufferedWriter bw){
        try {
            int tabColor = sheet.tabColor;

            // A negative tab colour writes nothing, while 0 and above are written as an indexed
            // colour.
            if(tabColor >= 0){
                bw.write("<" + "tabColor" + " indexed=\"");
                bw.write(String.valueOf(tabColor));
                bw.write("\"/>");
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /*
     * Write page setup
     */
    private void writePageSetUpPr(BufferedWriter bw){
        try {
            bw.write("<" + "pageSetUpPr");
            // autoPageBreaks is written only when it is off and fitToPage only when it is on; with
            // neither, an empty pageSetUpPr is written.
            if(!sheet.autoPageBreaks){
                bw.write(" autoPageBreaks=\"0\"");
            }
            if(sheet.getPrintInfo().isFitToPage()){
                bw.write(" fitToPage=\"1\"");
            }
            bw.write("/>");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /*
     * Write Outline Pr
     */
    private void writeOutlinePr(BufferedWriter bw){
        try {
            bw.write("<" + "outlinePr");
            if(sheet.getOutline().applyStyles){
                bw.write(" applyStyles=\"1\"");
            }

            // This reads the same sheet flag as writeSheetViewAttrs, so hidden outline symbols are
            // written in both places.
            if(!sheet.isShowOutlineSymbols()){
                bw.write(" showOutlineSymbols=\"0\"");
            }

            if(!sheet.getOutline().summaryBelow){
                bw.write(" summaryBelow=\"0\"");
            }

            if(!sheet.getOutline().summaryRight){
                bw.write(" summaryRight=\"0\"");
            }

            bw.write("/>");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes legacy drawing
     * @param bw
     */
    @Override
    protected void writeLegacyDrawing(BufferedWriter bw) {
        try {
            // vmlCount stays 0 unless exportDrawing made a VML part, so a sheet without one writes
            // no legacyDrawing.
            if(vmlCount > 0){
                try{
                    if(rels != null){
                        URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
                        Relationship[] ids = rels.getRelationships(type);
                        // The expected target is relative to the sheet part: vmlCount 2 gives
                        // ../drawings/vmlDrawing2.vml, and the relationship with that target
                        // supplies the r:id.
                        String drawingPath = "../drawings/vmlDrawing" + vmlCount + ".vml";
                        for(int i=0; i<ids.length; i++){
                            if(ids[i].target.equals(new URI(drawingPath))){
                                bw.write("<"+"legacyDrawing"+" r:id=\""+ids[i].id+"\" />");
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                    TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes drawing
     * 
     * @param bw
     */
    @Override
    protected void writeDrawing(BufferedWriter bw) {
        try {
            // This is the same lookup as in writeLegacyDrawing, but for the DrawingML part:
            // drawingCount 1 gives ../drawings/drawing1.xml.
            if(drawingCount > 0){
                try {
                    if(rels != null){
                        URI type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
                        Relationship[] ids = rels.getRelationships(type);
                        String drawingPath = "../drawings/drawing" + drawingCount + ".xml";
                        if(ids != null){
                            for(int i=0; i<ids.length; i++){
                                if(ids[i].target.equals(new URI(drawingPath))){
                                    bw.write("<" + "drawing" + " r:id=\"" + ids[i].id + "\" />");
                                }
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                    TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void writePageMargins(BufferedWriter bw) {
        try {
            bw.write("<" + "pageMargins");
            // Each margin is divided by 71.1 and formatted by TextUtil.toGeneralText, so a stored
            // margin of 71.1 is written as 1 and 142.2 as 2.
            bw.write(" left=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getLeftMargin() / 71.1) + "\"");
            bw.write(" right=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getRightMargin() / 71.1) + "\"");
            bw.write(" top=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getTopMargin() / 71.1) + "\"");
            bw.write(" bottom=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getBottomMargin() / 71.1) + "\"");
            bw.write(" footer=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getFooterMargin() / 71.1) + "\"");
            bw.write(" header=\"" + TextUtil.toGeneralText(sheet.getPrintInfo().getHeaderMargin() / 71.1) + "\"");
            bw.write(" />");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void writeF(StringBuilder sb, Cell fmlCell) {
        Cell cell = fmlCell;
        String fml = cell.getFormula();

        CellRange arrayFml = cell.getArrayRange();
        if (arrayFml == null) { // not array formula
            sb.append("<f>");
        } else {
            // For an array formula, only the anchor cell (the range's first row and first column)
            // gets an f element, and every other cell in the range returns without writing one.
            // For an array over B2:C3, only B2 writes t="array" ref="B2:C3".
            if ( arrayFml.getFirstRow() != cell.getRow() || arrayFml.getFirstCol() != cell.getCol()) {
                return;
            }
            sb.append("<f ");
            sb.append(" t=\"array\"");
            String range = XlsxWriteUtil.getRangeString(arrayFml);
            sb.append(" ref=\"").append(range).append("\"");
            if (cell.isAlwaysCalculated()) {
                sb.append(" ca=\"1\"");
            }
            sb.append(">");
        }
        // Prefixing "=" and then cutting after its first position leaves the formula text
        // unchanged: "SUM(A1:A3)" becomes "=SUM(A1:A3)" and then "SUM(A1:A3)" again, which is then
        // escaped.
        String f = "=" + fml;

        if(f != null){
            int idx = f.indexOf("=");
            sb.append(CalcXmlUtils.escape(f.substring(idx+1)));
        }

        sb.append("</" + "f" + ">");
    }

    /**
     * To string's pane.
     * 
     * @param pane
     * @return
     */
    private String getPaneStr(int pane) {
        String str = "";
        // Pane codes map as 3 to topLeft, 1 to topRight, 2 to bottomLeft and 0 to bottomRight; any
        // other code gives an empty string.
        if(pane == 3){
            str = "topLeft";
        } else if(pane == 1){
            str = "topRight";
        } else if(pane == 2){
            str = "bottomLeft";
        } else if(pane == 0){
            str = "bottomRight";
        }

        return str;
    }

    @Override
    public ImageExporter get(TFPicture tfPicture) {
        // The lookup is delegated to the parent, which must be a CalcWorkbookExporter or the cast
        // throws ClassCastException.
        return ((CalcWorkbookExporter)parent).get(tfPicture);
    }

    @Override
    public void findImageExporter(List result) {
        // Searches this sheet's children recursively and skips a child already held in result. A
        // null children list adds nothing.
        if(children != null){
            for(IOPCExportable c : children){
                if(c instanceof IImageHandler && !result.contains(c)){
                    ((IImageHandler)c).findImageExporter(result);
                }
            }
        }
    }

    @Override
    public void findChartExporter(List result) {
        // Unlike findImageExporter, this does not skip children that result already holds.
        if(children != null){
            for(IOPCExportable c : children){
                if(c instanceof IChartHandler){
                    ((IChartHandler)c).findChartExporter(result);
                }
            }
        }
    }

    @Override
    public int getChartCount() {
        // Chart, VML and comment counts are read from the parent CalcWorkbookExporter and are not
        // kept per sheet.
        return ((CalcWorkbookExporter)parent).getChartCount();
    }
    
    void findVMLExporter(List result) {
        // Only direct children are collected, and nothing checks whether result already holds
        // them.
        if (children != null) {
            for (IOPCExportable c : children) {
                if (c instanceof VMLExporter) {
                    result.add((VMLExporter) c);
                }
            }
        }
    }
    
    public int getVMLCount() {
        return ((CalcWorkbookExporter)parent).getVMLCount();
    }

    void findCommentExporter(List result) {
        if (children != null) {
            for (IOPCExportable c : children) {
                if (c instanceof CommentsExporter) {
                    result.add((CommentsExporter) c);
                }
            }
        }
    }

    public int getCommentCount() {
        return ((CalcWorkbookExporter)parent).getCommentCount();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast lets an
        // IOException leave methods that do not declare it. The RuntimeException return type lets
        // callers write throw sneakyThrow(e), so the compiler sees the catch block end there.
        throw (T) thrown;
    }

}
