/*
 * Bridges Java callers to a native document engine: nearly every member is a native method keyed
 * by an engine handle, which is either a single int doc id or a docType and docId pair. Engine
 * callbacks arrive through onNativeEvent, which finds the WriteDocument registered under the
 * event's id in the AndroidInterface base, calls one handler on it, and passes unrecognised ids up
 * to the base class. The few Java-bodied overloads unwrap a WriteDocument into those handles. open
 * registers the document with the base class before the native open, and close unregisters it only
 * after the native close. Results come back either as return values or through objects the caller
 * passes in, such as Range, Bounds, status holders, lists and bitmaps.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Bitmap;
import android.os.CancellationSignal;

import com.seltatec.io.RoBinary;
import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.ni.AndroidInterface;
import com.tf.thinkdroid.write.ni.editor.ZoomInfo;
import com.tf.thinkdroid.write.ni.ui.CellFormatStatus;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ParagraphFormatStatus;
import com.tf.thinkdroid.write.ni.ui.RunFormatStatus;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.TOCInfo;
import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;
import com.tf.thinkdroid.write.ni.util.WaterMarkInfo;

import java.util.ArrayList;

public class WriteInterface extends AndroidInterface {

    private static final String TAG = "WriteInterface";
    private static final boolean DEBUG = false;

    /**
     * Type code this interface hands to AndroidInterface; it is the fixed value 0 for every
     * WriteInterface, no matter which documents are registered.
     */
    @Override
    protected int getDocType() {
        return 0;
    }

    /**
     * Narrows the base lookup to WriteDocument. A null result stays null through the cast, which
     * lets onNativeEvent drop events for unknown ids, while a registered document of any other
     * class would raise ClassCastException here.
     */
    @Override
    protected WriteDocument getDocument(int id) {
        return (WriteDocument)super.getDocument(id);
    }

    /**
     * Same narrowing for the active document, so it assumes the base class only ever holds
     * WriteDocument instances; null passes through the cast unchanged.
     */
    @Override
    public WriteDocument getActiveDocument() {
        return (WriteDocument)super.getActiveDocument();
    }
    
    /**
     * This method is called by native to report document events.
     * @param msgId event id
     * @param docId id of the document the event belongs to
     * @param arg1 first event argument
     * @param arg2 second event argument
     */
    @Override
    public void onNativeEvent(int msgId, int docId, int arg1, int arg2) {
        // Event 44 is checked before the id lookup and sent to getEmptyDocument() instead, so it
        // is delivered even when docId has no registered document; the early return keeps it out
        // of both the switch and the base class.
        if (msgId == 44) {
            getEmptyDocument().onDocumentCreated(docId);
            return;
        }
        
        // Every other event needs a registered document: for an unknown id the method returns
        // here, so such events never reach the default branch or AndroidInterface either.
        WriteDocument doc = getDocument(docId);
        if (doc == null) {
            return;
        }
        
        // Each listed id calls exactly one handler on doc and then breaks, so no case falls
        // through into the next; arguments are forwarded as received, except for 18, where arg2
        // becomes a flag.
        switch(msgId) {
        // Ids 17, 20 and 28 forward only arg1 and drop arg2, while 19, 29 and most later ids
        // forward both values.
        case 17:
            doc.onLayoutStarted(arg1);
            break;
            
        case 18:
            // Only an arg2 of exactly 1 gives true; 0, 2 or -1 all give false, so the engine has
            // to send 1 for isFirstPage to be true.
            boolean isFirstPage = (arg2 == 1 ? true : false);
            doc.onLayouting(arg1, isFirstPage);
            break;
            
        case 19:
            doc.onLayoutEnded(arg1, arg2);
            break;
            
        // Only arg1 reaches onPageChanged; arg2 is ignored for this id.
        case 20:     // Page is changed
            doc.onPageChanged(arg1);
            break;

        // Id 46 passes neither argument, so whatever the engine sends in arg1 and arg2 is lost,
        // while id 47 forwards both.
        case 46:
            doc.onReplaceStarted();
            break;

        case 47:
            doc.onReplaceFinished(arg1, arg2);
            break;

        case 28:  // Find
            doc.onFindStarted(arg1);
            break;

        case 29:    // Find
            doc.onFindFinished(arg1, arg2);
            break;

        case 30:   // Chart
            doc.onChartInserted(arg1, arg2);
            break;

        case 31:     // Chart
            doc.onChartCloned(arg1, arg2);
            break;

        case 36: // Ready for clipboard
            doc.onReadyInternalClip(arg1, arg2);
            break;
            
        // Ids 37 through 41 each forward arg1 and arg2 unchanged and differ only in which handler
        // on doc receives them.
        case 37: // AutoShape
            doc.onShapeInserted(arg1, arg2);
            break;

        case 38: // AutoShape changed
            doc.onShapeChanged(arg1, arg2);
            break;
            
        case 39: // Grouped
            doc.onShapeGrouped(arg1, arg2);
            break;
            
        case 40: // Ungrouped
            doc.onShapeUngrouped(arg1, arg2);
            break;
            
        case 41:
            doc.onShapeSelected(arg1, arg2);
            break;
            
        // Any id not matched above, such as 21 or 42, goes to AndroidInterface with the original
        // four values, so the base class receives docId rather than the document already looked up
        // here.
        default:
            super.onNativeEvent(msgId, docId, arg1, arg2);
        }
    }

    /**
     * Native methods from here through the chart group take the engine's document id as a single
     * int doc; the group under Engine and documents mostly takes docType and docId separately, and
     * the WriteDocument overloads there supply both.
     */
    public native float getFittedZoomAtScreen(int doc);

    //
    // Load Properties
    //
    
    public native void getInformedRange(int doc, Range range);
    public native int  getStoryType(int doc);
    /**
     * Raw-id form; the WriteDocument overload below adds only the id lookup, so frozen and endPage
     * reach the engine exactly as the caller gave them.
     */
    public native void layout(int doc, boolean frozen, int endPage);

    /**
     * document must not be null, since getDocId() is called on it directly; only the id is used,
     * unlike open or close, which also pass getDocType().
     */
    public void layout(WriteDocument document, boolean frozen, int endPage) {
        layout(document.getDocId(), frozen, endPage);
    }

    //
    // Management functions
    //
    public native void getCopiedShapeInfo(int doc, ShapeInfo shape);

    //
    // Editor Properties
    //
    public native int  getStoryLength(int doc);
    /**
     * Several calls here take float coordinates named layoutX and layoutY, while others such as
     * selectCell and resizeTableRowHeight name theirs xScreen; no conversion happens on the Java
     * side, so the floats reach the engine exactly as given.
     */
    public native int  checkSelectionType(int doc, float layoutX, float layoutY);
    public native int  getSelectionType(int doc);
    public native int  moveSelection(int doc, float layoutX, float layoutY, int moveType);
    public native boolean moveSelectionHandler(int doc, float layoutX, float layoutY, int modifier, boolean extend);
    /**
     * pageList is a raw ArrayList, so the compiler checks neither what the engine puts into it nor
     * what readers cast its entries to; the method is void, so any result reaches the caller
     * through this list.
     */
    public native void getPageBoundsListInScreen(int doc, ArrayList pageList, boolean pageRelative);
    public native int  getTotalPageCount(int doc);
    public native int  getCurrentPage(int doc);
    public native boolean getPageBounds(int doc, int page, Bounds bounds);

    public native boolean modelToScreen(int doc, boolean pageRelative, Bounds bounds);
    
    /**
     * Like getPageBoundsListInScreen, the handler list is a raw ArrayList, so entries come back
     * untyped and each one must be cast by the reader.
     */
    public native void getTableHandlerBoundsList(int doc, int selectType, ArrayList handlerList);
    public native float getContainerLayoutHeight(int doc);
    public native int  checkTableHandler(int doc, float layoutX, float layoutY);
    public native void updateTableHandler(int doc, float layoutX, float layoutY);
    
    /**
     * getLayoutBounds returns a boolean alongside its bounds argument, while
     * getContentLayoutBounds on the next line is void, so only the first gives the caller a status
     * to check.
     */
    public native boolean getLayoutBounds(int doc, Bounds bounds);
    public native void getContentLayoutBounds(int doc, Bounds bounds);
    public native boolean changeTextFlow(int doc, int flow);

    //
    // Insert
    //
    public native void updateSelectedShapeInfo(int doc, ShapeInfo shape);

    //
    // Layout Properties
    //
    public native boolean getAdjustedCaretLoaction(int doc, float layoutX, float layoutY, boolean pageRelative, Bounds bounds);
    
    //
    // Navigation
    //
    public native void replaceAll(int doc, String findWhat);
    /**
     * The Range arguments in this group come from the caller; getRange, getWhitespaceRange and
     * adjustDeleteRange return nothing or only a boolean, so any range data has to come back
     * through that object.
     */
    public native void getRange(int doc, Range range);
    public native void replace(int doc, String text, int option);
    public native void replaceSelectedWord(int doc, String text);
    public native void getWhitespaceRange(int doc, int start, int end, Range range);
    /**
     * start and end go in as plain ints, so the caller's own values never change; only range can
     * carry an adjusted result, and the boolean is the only status.
     */
    public native boolean adjustDeleteRange(int doc, int start, int end, Range range);
    /**
     * setRange takes the same start and end pair as plain ints and returns nothing, so the Java
     * side gets no feedback on what the engine made of them.
     */
    public native void setRange(int doc, int start, int end);
    public native void removeSelection(int doc);

    //
    // Selection
    //
    public native boolean hasSelection(int doc);
    public native boolean hasCaret(int doc);
    public native boolean isTextInSelection(int doc);
    public native char getChar(int doc, int charNum);
    public native String getText(int doc, int offset, int length);
    public native String getTextInBody(int doc, int offset, int length);
    public native int getCharSizeOnCaret(int doc, boolean before);

    //
    // Status
    //
    public native boolean isHeaderFooterMode(int doc);
    public native boolean isBiLevel(int doc);
    public native boolean isGrayscale(int doc);
    public native boolean isSepia(int doc);

    //
    // Change Layout
    //
    public native boolean isFocusedTextBox(int doc);
    
    //
    // Recalculate Bounds
    //
    public native float getImageSourceRectangle(int doc, int index);
    public native float getShapeImageSourceRectangle(int doc, int index, int cropType);

    //
    // Change Views
    //
    public native void setDisplayFormattingMarks(int doc, int visibility);
    public native boolean isTopFirstLine(int doc);
    public native boolean isTopLastLine(int doc);
    
    //
    // Clipboard
    //
    public native String getSelectedText(int doc);
    public native boolean hasClipContents(int doc);
    public native boolean hasClipFormat(int doc);
    public native String getClipContents(int doc, int uid);

    //
    // bookmark
    //
    public native String[] getBookmarkNames(int doc, boolean mergeEquals, boolean isHidden);
    public native void insertBookmark(int doc, String bookmarkName);
    public native void updateBookmarkHyperlink(int doc, boolean isInternal, String path, String description);
    public native void goToBookmark(int doc, String bookmarkName);
    public native boolean is3DShape(int doc);
    public native int getKindOfGroupShape(int doc, int shapeUID);
    public native boolean isContained3DShape(int doc);
    /**
     * getDocInfo and setDocInfo use the same int index, and setDocInfo passes change on as given;
     * neither call checks the index on the Java side.
     */
    public native String getDocInfo(int doc, int index);
    public native void setDocInfo(int doc, int index, String change);
    /**
     * getPageInfo receives a caller's PageInfo and returns a boolean, and changePageInfo takes the
     * same type, so one PageInfo instance can be handed to both calls.
     */
    public native boolean getPageInfo(int doc, PageInfo pageInfo);
    public native void changePageInfo(int doc, PageInfo pageInfo);
    public native void deleteBookmark(int doc, String bookmarkName);
    public native void insertTitleHyperlink(int doc, int index, int level, boolean isInternal, String path, String description);
    public native void updateTitleHyperlink(int doc, int titleUID, int titleIndex, boolean isInternal, String path, String description);
    public native void insertBookmarkHyperlink(int doc, boolean isInternal, String path, String description);
    /**
     * makePageHyperlinkInfo, getStyleList and the later getSelectedShapeList and
     * makeTitleParagraphInfo return raw ArrayList values, so only the engine fixes the element
     * types and every entry needs a cast.
     */
    public native ArrayList makePageHyperlinkInfo(int doc, int index, String path);
    public native boolean findHyperlinkFormatAndInsert(int doc, int index);
    public native ArrayList getStyleList(int doc);
    public native boolean insertTextWaterMark(int doc, String text, String fontFace, int color, int opacity, boolean wordart, boolean underline);
    public native boolean insertPictureWaterMark(int doc, String path, int type, boolean picture);
    public native void getWaterMarkInfo(int doc, WaterMarkInfo waterMarkInfo);
    public native void insertTOC(int doc, boolean usePageNumbers, boolean isRight, int level, boolean isFill, int useHyperlink);
    public native boolean isCaretInBody(int doc);
    public native boolean isCaretInTable(int doc);
    public native boolean isCaretInNote(int doc);
    public native boolean isTOCExist(int doc);
    public native boolean isTOCEntryExist(int doc);
    public native boolean getCurrentTOCInfo(int doc, TOCInfo tocInfo);
    /**
     * updateFormatStatus takes a FormatStatus, while getRunFormatStatus, getParagraphFormatStatus,
     * getCellFormatStatus and getTableFormatStatus each take their own status class; what gets
     * written into each object is decided by the engine.
     */
    public native boolean updateFormatStatus(int doc, FormatStatus pstatus);
    public native void updateTOC(int doc, boolean isSelected);
    public native void removeTOC(int doc);
    public native void changeParagraphStyle(int doc, String strStyleName);
    public native boolean removeWaterMark(int doc);
    public native void changeColumns(int doc, int col);
    public native void changeColumnsSeperater(int doc, boolean isSeperator);
    public native void changeColumnProperties(int doc, int spacing, boolean sameWidth, int colNum, boolean isLast);
    /**
     * This getter, and later the numbering-list getters, getChartFormIndexes and getThemeColors,
     * return int arrays built by the engine; read their length from the array rather than assuming
     * a fixed count.
     */
    public native int[] getChangeColumnApplyToList(int doc);
    public native void changeParagraphFormat(int doc, ParagraphFormatStatus para_format);
    public native boolean changeTableProperties(int doc, TableFormatStatus prop);
    public native boolean changeTableCellOptions(int doc, boolean isTable, TableFormatStatus tableFormat, CellFormatStatus cellFormat);
    public native boolean changeCellBorder(int doc, int border_loc, float weight, int border_style, int style_index);
    public native boolean changeCellShadeColor(int doc, int back_color);
    /**
     * Nine positional arguments, most of them adjacent ints; nothing on the Java side names or
     * validates them, so a swapped pair still compiles and reaches the engine.
     */
    public native boolean changePageBorder(int doc, int type, int align, int value, int gradient, int index, int picture, float weight, int white);    
    public native void changeRunFormat(int doc, RunFormatStatus run_format);
    public native void changeParagraphOutlineLevel(int doc, int level);
    public native void changeParagraphDropCap(int doc, int after_page_text);
    /**
     * canInsertRows and canInsertCols take a lastIndex, while insertRowBelow, insertColumnRight
     * and their partners take only the document, so the check and the insert are separate calls.
     */
    public native boolean canInsertRows(int doc, int lastIndex);
    public native boolean insertRowBelow(int doc);
    public native boolean insertRowAbove(int doc);
    public native boolean canInsertCols(int doc, int lastIndex);
    public native boolean insertColumnRight(int doc);
    public native boolean insertColumnLeft(int doc);
    public native boolean canInsertTable(int doc);
    public native boolean canCellsBeMerged(int doc);
    public native boolean insertColumnBreak(int doc);
    public native boolean insertOddPageSectionBreak(int doc);
    public native boolean insertSamePageSectionBreak(int doc);
    public native void enableHeaderFooter(int doc, boolean header, boolean enable);
    public native void changeTextBoxTextFlow(int doc, int flow);

    //*******************************************
    //* Native accessible methods with selection

public native boolean isAllFindItemVisited(int doc);

public native boolean isModificableForSelectedText(int doc);

public native boolean changePageOrientation(int doc, boolean docLandscape);

public native boolean insertPageBreak(int doc);

public native boolean mergeCells(int doc);

public native void moveToDotOrMark(int doc, boolean moveHome);

public native int[] getMultiLevelNumberingList(int doc);

public native ArrayList getSelectedShapeList(int doc);

/**
 * Two floats go in unconverted and leftRange receives the result, with a boolean as the only
 * status.
 */
public native boolean screenToModel(int doc, float leftInstance, float topInstance, Range leftRange);

public native boolean selectShape(int doc, float x, float y, boolean extendSelection);

public native boolean resizeTableRowHeight(int doc, float xScreen, float currentY, boolean keepTableWidth);

public native boolean getRunFormatStatus(int doc, RunFormatStatus rs);

public native boolean deleteTable(int doc);

public native boolean insertNextPageSectionBreak(int doc);

public native boolean splitCells(int doc, int newRows, int newColumns);

public native boolean insertFootnote(int doc);

public native boolean changePageMargin(int doc, float top, float bottom, float left, float right, float header, float footer, float gutter);

public native boolean canUndo(int doc);

/**
 * selectTable and selectCell return an int rather than a boolean like selectShape, so their result
 * is a code from the engine, not a plain yes or no.
 */
public native int selectTable(int doc, float x, float y, boolean cellSelect);

public native boolean getParagraphFormatStatus(int doc, ParagraphFormatStatus pf);

public native boolean canRedo(int doc);

public native void getCellFormatStatus(int doc, CellFormatStatus cs);

public native boolean selectIntersectedShapes(int doc, float leftScreen, float topScreen, float rightScreen, float bottomScreen);

public native void moveToSelectionWordStart(int doc);

public native void applyList(int doc, int listType, String listStyle, String listLevel);

public native boolean isInFirstFindItem(int doc);

public native boolean isInLastFindItem(int doc);

public native boolean canEditTable(int doc);

public native boolean selectNextWord(int doc);

public native boolean getHeaderFooterOptionStatus(int doc, int option);

public native int getLineContentWidth(int doc, int index);

public native void deleteComment(int doc, int commentIndex);

public native int selectCell(int doc, float xScreen, float yScreen, boolean isRTSel);

public native boolean processSpecialKey(int doc, int keyCode, boolean shift, boolean alt, boolean control);

public native boolean changeNotes(int doc);

public native void insertComment(int doc, String author, String initials, String datetime);

public native boolean insertEndnote(int doc);

public native boolean changeHeaderFooterOption(int doc, int option, boolean useOption);

public native int[] getNumberedNumberingList(int doc);

public native boolean changeTableBounds(int doc, float x, float y, boolean useFrame);

public native void changeTableDirection(int doc, boolean isTextRTL);

public native boolean isComment(int doc);

public native int[] getChartFormIndexes(int doc);

public native int getFindTotalCount(int doc);

public native boolean deleteColumn(int doc);

public native void getTableFormatStatus(int doc, TableFormatStatus table);

public native boolean deleteRow(int doc);

public native void modifyComment(int doc, int commentIndex, String comment);

/**
 * isFindInfoChanged takes exactly the same four search arguments as find, so the same values can
 * be passed to both calls in turn.
 */
public native void find(int doc, String findWhat, boolean matchCase, boolean wholeWord, int direction);

public native boolean isFindInfoChanged(int doc, String findWhat, boolean matchCase, boolean wholeWord, int direction);

public native int getTopBevelIndex(int doc);

public native boolean changeShapeZIndex(int doc, int numbers);

public native boolean changeShapeWrapType(int doc, int wrapType);

public native boolean insertEvenPageSectionBreak(int doc);

public native boolean changeShapeInlinePosition(int doc, int position, ShapeInfo srcPos, ShapeInfo DestPos);

public native boolean savePicturePage(int doc, String strSaveFolder, int maxLengthDigit, float multiplyFactor, float resetResolution);

public native boolean changePageSize(int doc, float width, float height);

public native boolean changeShapeUngrouping(int doc);

public native boolean distributeTableColumns(int doc);

/**
 * removeShape and removeScribbleShape share one parameter list, with int layout coordinates rather
 * than the floats used by checkShape and selectShape.
 */
public native boolean removeShape(int doc, int layoutLeft, int layoutTop, int flags, boolean redraw);

public native boolean distributeTableRows(int doc);

public native ArrayList makeTitleParagraphInfo(int doc);

public native boolean changeShapeRotation(int doc, int left, ShapeInfo pBefore, ShapeInfo pAfter, boolean vertical, boolean value, boolean relative);

public native boolean changeCellAlignment(int doc, int alignment);

public native void applyPageNumber(int doc, boolean isHeader, int insertPos, boolean noPageOne, int style);

public native boolean canInsertTextbox(int doc);

public native boolean positionShapeWithTextWrapping(int doc, int left, int instance);

public native boolean resizeTableColumnWidth(int doc, float xScreen, float currentY, boolean keepTableWidth);

public native void changePage(int doc, int instance);

public native boolean changeTableStyleOption(int doc, int option);

/**
 * changeShapeBounds and changeShapeRotation both take two ShapeInfo objects, pBefore and pAfter,
 * plus three trailing booleans that are passed through as given.
 */
public native boolean changeShapeBounds(int doc, int id, ShapeInfo pBefore, ShapeInfo pAfter, boolean keepRatio, boolean local, boolean relative);

public native boolean removeScribbleShape(int doc, int layoutLeft, int layoutTop, int flags, boolean redraw);

public native String[] getCommentNames(int doc);

public native int[] getBulletedNumberingList(int doc);

public native void insertTable(int doc, int rows, int cols);

public native boolean changeShapeGrouping(int doc);

public native boolean getCommentInfo(int doc, int textEncoding, CommentInfo ci);

public native int getBottomBevelIndex(int doc);

public native int[] getThemeColors(int doc);

public native boolean insertPageBreakFromKeypad(int doc);

/**
 * findWhat and replaceWith are ints here, unlike the String findWhat of find and replaceAll;
 * singleCall and firstCall reach the engine without any check.
 */
public native boolean replaceText(int doc, int flags, int newFlags, String findWhatTxtLocale, int findWhat, int replaceWith, boolean singleCall, boolean firstCall);

public native int getCommentIndex(int doc);

public native void changeTextBoxVAlign(int doc, int align);

public native void getSelectedShapeInfo(int doc, ShapeInfo shape);

public native boolean changeTableStyle(int doc, String strStyle);

public native void resetFindContext(int doc);

public native boolean checkShape(int doc, float left, float top, ShapeInfo shapeInfo);

public native boolean isShapeSelected(int doc, int layoutLeft, int layoutTop);

public native boolean changeRangeForInputOnShape(int doc);

/**
 * The drawing calls below receive a Bitmap allocated by the caller; nothing on the Java side
 * creates, sizes or recycles it, so its lifetime stays with the caller.
 */
public native void drawPreviewTable(int doc, String tableStyle, int width, int height, Bitmap bitmap);

public native boolean drawPage(int doc, Bitmap bitmap, int pageNumber, float scale, float rotation);

public native boolean drawShape(int doc, Bitmap bitmap, int pageNumber, float scale, float rotation);

public native boolean drawOverlayShape(int doc, Bitmap bitmap, int pageNumber, float scale, float rotation);

/**
 * After the bitmap come nine positional floats: four edges, two offsets, width, height and zoom;
 * mixing up their order compiles without warning.
 */
public native boolean drawFrame(int doc, Bitmap bitmap, float left, float top, float right, float bottom, float offsetX, float offsetY, float width, float height, float zoom);

public native void resetFindItemVisitedInfo(int doc);

public native int getShapeGradientAngle(int doc, int id, boolean linear);

public native void goToFindStartRange(int doc);

public native float getBrightness(int doc);

public native boolean drawShapeGradient(int doc, int id, boolean layoutWidth, int gradientColor, Bitmap pBitmap);

public native void drawPreviewList(int doc, int layoutLeft, String listStyle, Bitmap pBitmap);

public native boolean canDoGroupingShapes(int doc);

public native float getContrast(int doc);

public native void selectTOC(int doc);

public native boolean isDontcareImageSourceRectangle(int doc, int instance);

public native boolean canApplyDropCap(int doc);

public native int getGradientType(int doc, boolean gradientColor);

public native int getGradientAngle(int doc, boolean gradientColor);

public native boolean canDoUngroupingShapes(int doc);

public native int getDuotoneIndex(int doc);

public native boolean isDontcareContrast(int doc);

public native boolean isDontcareBrightness(int doc);

public native boolean isImageEffectsNone(int doc);

public native int getGradientIndex(int doc, int x, boolean grayscale);

public native int getShapeGradientIndex(int doc, int index, boolean front);

public native boolean canCellsBeSplitted(int doc);

public native int getShapeGradientType(int doc, int cx, boolean front);

/////////////////////////////////////////////////////////////////////////////////
// for Chart
/////////////////////////////////////////////////////////////////////////////////
public native int getChartTypeIndex(int doc);

public native int getChartColorIndex(int doc);

/**
 * panel and result are declared as Object, so the engine, not the compiler, decides which class is
 * acceptable, and a wrong type is not caught at compile time.
 */
public native int getChartAxis(int doc, int axis, Object panel);

public native int getChartDataLabel(int doc, int dataLabel, Object panel);

public native void getChartLegend(int doc, Object result);

public native int getChartStyleIndex(int doc);

    //
    // Engine and documents
    //

    /**
     * Starts the engine: display scale, screen size in pixels and the UI, input and format
     * locales.
     */
    public native void load(int scale, int screenWidth, int screenHeight, String locale, String inputLocale, String formatLocale, boolean useCache);
    /**
     * setFileStoragePath, setClipboardPath, isFontUpdated and updateFont take no document handle,
     * so they cannot be aimed at a single document.
     */
    public native void setFileStoragePath(String path);
    public native void setClipboardPath(String path);
    public native boolean isFontUpdated();
    public native void updateFont();

    /**
     * Classifies a file as DocumentSessionManager's FILTER_TYPE_ values (or FILE_NOT_EXIST).
     */
    public native int getFileType(int docType, String path);

    /**
     * Reads only getDocType() from the document, never its id; document must not be null.
     */
    public int getFileType(WriteDocument document, String path) {
        return getFileType(document.getDocType(), path);
    }

    /**
     * Loads a file into a new document of the engine. The engine names the document's id with
     * event 44 (to the document still waiting for one), then reports the load through the filter
     * events and, if startLayout, lays the document out.
     */
    public native void open(int docType, String path, String password, int fileType, String encoding, String workPath, boolean startLayout);

    /**
     * Registers document as the one waiting for its id and opens the file for it.
     */
    public void open(WriteDocument document, String path, String password, int fileType, String encoding, String workPath, boolean startLayout) {
        // addDocument runs before the native call, so the document is already registered with
        // AndroidInterface for any callbacks the engine makes while opening; the native open is
        // given only the type, never the document itself.
        addDocument(document);
        open(document.getDocType(), path, password, fileType, encoding, workPath, startLayout);
    }

    public native void close(int docType, int docId);

    /**
     * Closes the document in the engine and forgets it.
     */
    public void close(WriteDocument document) {
        // The native close runs while the document is still registered, so callbacks during it can
        // still resolve it through getDocument; if the native call throws, removeDocument is never
        // reached and the document stays registered.
        close(document.getDocType(), document.getDocId());
        removeDocument(document);
    }

    /**
     * Writes the document to path in the given format; the filter events (filter type 1) report
     * it.
     */
    public native void save(int docType, int docId, String path, int format);
    /**
     * saveAsPDF returns an int and takes a sync flag, unlike save, which is void; savePDFPages
     * takes an explicit page array plus the caller's CancellationSignal, handed to the engine as
     * it is.
     */
    public native int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean sync);
    public native void savePDFPages(int docType, int docId, String path, int[] pages, boolean sync, CancellationSignal cancellationSignal);
    public native void requestStopFiltering(int docType, int docId);
    public native void stopBackgroundJob(int docType, int docId);

    /**
     * This wrapper and those for getZoom, changeZoom, getPosition and moveTo only split the
     * document into getDocType() and getDocId(); they add no checks, so a null document throws
     * NullPointerException.
     */
    public void stopBackgroundJob(WriteDocument document) {
        stopBackgroundJob(document.getDocType(), document.getDocId());
    }

    //
    // View
    //
    public native float getZoom(int docType, int docId);

    public float getZoom(WriteDocument document) {
        return getZoom(document.getDocType(), document.getDocId());
    }

    public native void changeZoom(int docType, int docId, float zoom);

    public void changeZoom(WriteDocument document, float zoom) {
        changeZoom(document.getDocType(), document.getDocId(), zoom);
    }

    /**
     * getZoomInfo takes the single doc id and returns a ZoomInfo rather than filling one, unlike
     * getPosition, which takes a Position from the caller.
     */
    public native ZoomInfo getZoomInfo(int doc);
    public native void getPosition(int docType, int docId, Position position);

    public void getPosition(WriteDocument document, Position position) {
        getPosition(document.getDocType(), document.getDocId(), position);
    }

    public native void moveTo(int docType, int docId, Position position);

    public void moveTo(WriteDocument document, Position position) {
        moveTo(document.getDocType(), document.getDocId(), position);
    }

    /**
     * getModifiedBounds and getCaretBounds are void with a Bounds argument, so their result
     * arrives only through that object; the three setters after them return nothing at all.
     */
    public native void getModifiedBounds(int docType, int docId, Bounds bounds);
    public native void getCaretBounds(int docType, int docId, Bounds bounds);
    public native void setDisplayCaret(int docType, int docId, boolean display);
    public native void setDisplayComment(int docType, int docId, boolean display);
    public native void setDocumentViewBackgroundColor(int docType, int docId, int color);

    //
    // Selection
    //
    public native void informPosition(int docType, int docId, float x, float y, boolean extend, boolean drag, boolean screen);
    public native void selectPosition(int docType, int docId);
    public native void selectWord(int docType, int docId);
    public native void selectAll(int docType, int docId);
    public native void goToWhatNumber(int docType, int docId, int what, int index, int direction);

    //
    // Find
    //
    /**
     * Go to the next or previous match of the last find.
     */
    public native void findNext(int doc, int categoryId);
    /**
     * findNext and findPrevious use the single doc id plus a categoryId, and no WriteDocument
     * overload exists for them, so callers pass the id themselves.
     */
    public native void findPrevious(int doc, int categoryId);

    //
    // Editing
    //
    public native void undo(int docType, int docId, int count, boolean redraw);
    /**
     * undo and redo pass count and redraw on without any range check, so a count of 0 or below
     * reaches the engine unchanged.
     */
    public native void redo(int docType, int docId, int count, boolean redraw);
    public native void copyContents(int docType, int docId);
    public native void cutContents(int docType, int docId);
    /**
     * pasteContents sends a format code and a text string together; which of them the engine uses
     * is not decided on the Java side.
     */
    public native void pasteContents(int docType, int docId, int format, String text);
    public native void copyFormat(int docType, int docId);
    public native void pasteFormat(int docType, int docId);
    public native void removeText(int docType, int docId);
    public native void indent(int docType, int docId);
    public native void outdent(int docType, int docId);

    //
    // Character and paragraph format
    //
    public native void changeFontName(int docType, int docId, String fontName);
    public native void changeFontSize(int docType, int docId, float size);
    /**
     * increaseFontSize and decreaseFontSize take their upper or lower limit as an argument, so
     * each caller chooses the limit; nothing here stores it.
     */
    public native void increaseFontSize(int docType, int docId, float maxSize);
    public native void decreaseFontSize(int docType, int docId, float minSize);
    /**
     * changeFontColor sends a color int next to its auto flag, as changeUnderline does with
     * hasColor, so a color value is always passed whatever the flag holds.
     */
    public native void changeFontColor(int docType, int docId, boolean auto, int color);
    public native void changeBold(int docType, int docId, boolean bold);
    public native void changeItalic(int docType, int docId, boolean italic);
    public native void changeUnderline(int docType, int docId, int type, boolean hasColor, int color);
    public native void changeStrike(int docType, int docId, boolean strike);
    public native void changeVertAlign(int docType, int docId, int vertAlign);
    public native void changeAllCaps(int docType, int docId, boolean allCaps);
    public native void changeSmallCaps(int docType, int docId, boolean smallCaps);
    public native void changeOutline(int docType, int docId, boolean outline);
    public native void changeShadow(int docType, int docId, boolean shadow);
    public native void changeEmboss(int docType, int docId, boolean emboss);
    public native void changeImprint(int docType, int docId, boolean imprint);
    public native void changeParagraphAlign(int docType, int docId, int align);
    public native void changeParagraphDirection(int docType, int docId, boolean rightToLeft);
    public native void changeParagraphSpacingLine(int docType, int docId, int lineSpacing, int height);

    //
    // Hyperlinks
    //
    public native HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean selection);
    /**
     * insertHyperlink and updateHyperlink share one parameter list: keepText, address, subAddress
     * and text; getHyperlinkInfo above returns a HyperlinkInfo instead of filling one.
     */
    public native void insertHyperlink(int docType, int docId, boolean keepText, String address, String subAddress, String text);
    public native void updateHyperlink(int docType, int docId, boolean keepText, String address, String subAddress, String text);
    public native void deleteHyperlink(int docType, int docId);
    public native void visitHyperlink(int docType, int docId);

    //
    // Shapes and pictures
    //
    public native void insertPicture(int docType, int docId, RoBinary binary);
    /**
     * Second insertPicture overload takes a path and a target size instead of a RoBinary; Java
     * picks the overload from the argument types at compile time.
     */
    public native void insertPicture(int docType, int docId, String path, int width, int height);
    public native void insertTextbox(int docType, int docId, int flow);
    public native void insertAutoShape(int docType, int docId, int shapeType);
    public native void addTextInShape(int docType, int docId);
    public native void editTextInShape(int docType, int docId);
    public native void changeImageStyle(int docType, int docId, int style);
    public native void changeShapeStyle(int docType, int docId, int styleIndex);
    /**
     * changeShapeSize takes int width and height, while changeShapeLineWidth takes a float, so
     * sizes and line widths are passed at different precisions.
     */
    public native void changeShapeSize(int docType, int docId, int width, int height);
    public native void changeShapeFillColor(int docType, int docId, int color);
    public native void changeShapeLineColor(int docType, int docId, int color);
    public native void changeShapeLineWidth(int docType, int docId, float width);
    public native void changeShapeLineStyle(int docType, int docId, int type, int width, int compound);
    public native void changeShapeLineEnd(int docType, int docId, int backType, int frontType);

}
