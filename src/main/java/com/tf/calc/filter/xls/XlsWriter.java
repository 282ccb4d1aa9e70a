package com.tf.calc.filter.xls;

import com.tf.base.Debug;
import com.tf.base.TFLog;
import com.tf.calc.doc.AutoFilterButtonHost;
import com.tf.calc.doc.CalcAppInfo;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcChart;
import com.tf.calc.doc.CalcFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotAutoFilter;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.calc.filter.CalcShapeConverter;
import com.tf.calc.filter.DrawingRecordWriter;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.chart.filter.ChartDrawingWriter;
import com.tf.chart.filter.ChartSaver;
import com.tf.common.font.FontInfo;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.CodePageUtil;
import com.tf.common.i18n.EncodingUtil;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.manager.BuildConfig;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AverageParams;
import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVNote;
import com.tf.cvcalc.doc.CVRow;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ColorScaleColor;
import com.tf.cvcalc.doc.ColorScaleRule;
import com.tf.cvcalc.doc.ColorScaleValue;
import com.tf.cvcalc.doc.ColumnInfoManager;
import com.tf.cvcalc.doc.CondFormatManager;
import com.tf.cvcalc.doc.CondFormatRule;
import com.tf.cvcalc.doc.DataBarRule;
import com.tf.cvcalc.doc.DatePeriodParams;
import com.tf.cvcalc.doc.DxfRule;
import com.tf.cvcalc.doc.FilterColumn;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.FilterRule;
import com.tf.cvcalc.doc.FilterValue;
import com.tf.cvcalc.doc.FormulaGroup;
import com.tf.cvcalc.doc.Guts;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.HyperlinkList;
import com.tf.cvcalc.doc.NameList;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PageSetup;
import com.tf.cvcalc.doc.PlaceholderAttributes;
import com.tf.cvcalc.doc.RelationshipTypes;
import com.tf.cvcalc.doc.SharedFormula;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.TextRuleParams;
import com.tf.cvcalc.doc.Top10Filter;
import com.tf.cvcalc.doc.TopTenParams;
import com.tf.cvcalc.doc.WsBool;
import com.tf.cvcalc.filter.CVEncodedString;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvchart.doc.Chart;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.CustomUrlUtil;
import com.tf.io.OutputTarget;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.custom.CustomIOException;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellIterator;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellTable;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.CrnValue;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.DocumentProperties;
import com.tf.spreadsheet.doc.EncodedText;
import com.tf.spreadsheet.doc.ExternName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternSheetTable;
import com.tf.spreadsheet.doc.ObjRecordInfo;
import com.tf.spreadsheet.doc.RangeList;
import com.tf.spreadsheet.doc.RangeRef;
import com.tf.spreadsheet.doc.RowBlockStorage;
import com.tf.spreadsheet.doc.RowInfo;
import com.tf.spreadsheet.doc.Selection;
import com.tf.spreadsheet.doc.SharedString;
import com.tf.spreadsheet.doc.SharedStringTable;
import com.tf.spreadsheet.doc.SpreadsheetBook;
import com.tf.spreadsheet.doc.SupBook;
import com.tf.spreadsheet.doc.SupBookList;
import com.tf.spreadsheet.doc.TableShapeWriterContext;
import com.tf.spreadsheet.doc.TextBox;
import com.tf.spreadsheet.doc.format.BuiltInFormats;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.Dxf;
import com.tf.spreadsheet.doc.format.FontFormat;
import com.tf.spreadsheet.doc.format.NumberFormatEntry;
import com.tf.spreadsheet.doc.format.Palette;
import com.tf.spreadsheet.doc.formula.FormulaError;
import com.tf.spreadsheet.doc.formula.FunctionTable;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.DocElement;
import com.tf.spreadsheet.doc.util.DocElementList;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.ColorTable;
import com.tf.spreadsheet.filter.ColorUtil;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DrawingConverter;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.FilterHelper;
import com.tf.spreadsheet.filter.FilterLoss;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.tf.spreadsheet.filter.biff.Biff7FormulaWriter;
import com.tf.spreadsheet.filter.biff.BiffConstants;
import com.tf.spreadsheet.filter.biff.BiffFormulaWriter;
import com.tf.spreadsheet.filter.biff.BiffWriter;
import com.tf.spreadsheet.filter.biff.CrnWriter;
import com.tf.spreadsheet.filter.biff.ExternNameExporter;
import com.tf.spreadsheet.filter.biff.HyperlinkWriter;
import com.tf.spreadsheet.filter.biff.XfWriter;
import com.tf.thinkdroid.common.dex.ole2.PropertySetFactory;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DefaultIoFactory;
import com.seltatec.io.IoSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.TempOutputStream;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.Entry;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class XlsWriter extends BiffWriter implements IProgressCheckable, SpreadsheetFilter {
    private CVSheet m_sheet;
    private CVBook m_book;
    private boolean m_Biff7 = true;
    private String m_strFileEncoding = getEncoding();

    private byte[] currentSheetIndexArray;
    private byte[] boundSheetArray;

    private DrawingConverter converter;

    private boolean m_bFirstSp;
    private IVBAFilter vbaFilter;

    private int currSheetIndex = 0;

    private OutputStream oStream = null;
    private BiffFormulaWriter formulaExporter;
    private transient Hashtable pivotShapes;

    public XlsWriter (boolean bIsBiff7, IoSession context) {
        super(context, null);
        converter = new DrawingConverter(new CalcShapeConverter(context));
        m_Biff7 = bIsBiff7;
    }

    protected PivotCacheStreamWriter createPivotCacheStreamWriter (WritableStorageEntry rootStorage) {
        return new PivotCacheStreamWriter(rootStorage, (CalcBook)m_book, session);
    }

    public void setVBAFilter(IVBAFilter vbaFilter) {
        this.vbaFilter = vbaFilter;
    }

    private void writeVbaStorage(WritableStorageEntry rootStorage) {
        CalcBook book = (CalcBook)m_book;
        if (vbaFilter != null && book.hasVBA()) {
            byte[] bytes = vbaFilter.saveVBAStorage(book.vbaProject);
            if (bytes == null) {
                if (Debug.isEnabled()) {
                    TFLog.debug(TFLog.Category.CALC, "not save VBAStorage");
                }
                return;
            }

            Map datas = new HashMap();
            IoSession.setFactory(new DefaultIoFactory());
            RoBinary origin = RoBinary.create(session, bytes);
            StorageEntry storageEntry = FilterHelper.openOleFileSystem(origin, session).getRoot();

            String [] enames = storageEntry.getEntryNames();
            if (Debug.isEnabled()) {
                for (String ename : enames) {
                    TFLog.debug(TFLog.Category.CALC, "root Storage's stream... entryName = " + ename);
                }
            }
            //read stream
            StreamEntry streamEntry = (StreamEntry)storageEntry.getEntry("PROJECT");
            if (streamEntry != null) {
                datas.put("PROJECT", streamEntry.getBinary().toByteArray());
            }
            streamEntry = (StreamEntry)storageEntry.getEntry("PROJECTwm");
            if (streamEntry != null) {
                datas.put("PROJECTwm", streamEntry.getBinary().toByteArray());
            }

            StorageEntry vbaStorage = (StorageEntry)storageEntry.getEntry("VBA");
            String [] vbanames = vbaStorage.getEntryNames();
            for (String name : vbanames) {
                if (Debug.isEnabled()) {
                    TFLog.debug(TFLog.Category.CALC, "VBA Storage's stream... entryName = " + name);
                }
                datas.put(name, ((StreamEntry)vbaStorage.getEntry(name)).getBinary().toByteArray());
            }

            //create WritableStorage
            WritableStorageEntry sub = rootStorage.addStorageEntry("_VBA_PROJECT_CUR", new byte[] {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            WritableStorageEntry sub1 = sub.addStorageEntry(vbaStorage.getName(), vbaStorage.getCLSID());

            Set enmaeSet = datas.keySet();
            Iterator vbaIt = enmaeSet.iterator();

            while (vbaIt.hasNext()) {
                String key = (String)vbaIt.next();
                byte [] data = (byte [])datas.get(key);
                TFLog.debug(TFLog.Category.CALC, "key = " + key + ", bytes's length = " + data.length);
                if (key.equals("PROJECT") || key.equals("PROJECTwm")) {
                    sub.addStreamEntry(key, RoBinary.wrap(data));
                } else {
                    sub1.addStreamEntry(key, RoBinary.wrap(data));
                }

            }

        }
    }

    private void writeOleData(WritableStorageEntry storageEntry) {
    	StorageEntry rootEntry = m_book.oleStorage;
    	if(rootEntry != null) {
    		String[] entrynames = rootEntry.getEntryNames();
    		for (String name: entrynames) {
				Entry readEntity = rootEntry.getEntry(name);
				if(readEntity.isStream()) {
					storageEntry.copyStreamFrom((StreamEntry) readEntity);
				} else {
					storageEntry.copyStorageFrom((StorageEntry)readEntity);
				}
				
			}
    	}
    }
    
    private void write() {
        try {
            init();

            writeExcel();

            WritableOleFileSystem oleFileSystem = FilterHelper.createOleFileSystem();

            WritableStorageEntry rootStorage = (WritableStorageEntry) oleFileSystem.getRoot();
            rootStorage.setCLSID(ClassID.CLSID_EXCEL);

            writeBoundsSheetPos(boundSheetArray);
            appendRecordData();
            RoBinary recordData = getRecordData();
            rootStorage.addStreamEntry("Workbook", recordData);
            recordData.dispose();

            if (((CalcBook)m_book).getPivotCaches().size() > 0) {
                PivotCacheStreamWriter pivotCacheStreamWriter = createPivotCacheStreamWriter(rootStorage);
                pivotCacheStreamWriter.writePivotCacheStorage();
            }

            writeOleData(rootStorage);
            writeVbaStorage(rootStorage);
            writePropertySets(oleFileSystem);

            oleFileSystem.writeTo(oStream);

            if (oStream instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream)oStream).commit();
            }
        } catch (ConversionException e) {
            throw new ConversionException(3, "write error", e);
        } catch (IOException e) {
            if (oStream instanceof TransactionalOutputStream) {
                try {
                	((TransactionalOutputStream) oStream).rollback();
                } catch (IOException e1) {
                    throw new ConversionException(3, e.getMessage(), e);
                }
            }
            if (e instanceof CustomIOException) {
                throw new ConversionException(3, e.getMessage(), e);
            }
            throw new ConversionException(7, null, e);
        } catch (Throwable e) {
            throw new ConversionException(3, "write error", e);
        } finally {
            try {
                oStream.close();
            } catch (IOException e) {
                throw new ConversionException(3, e.getMessage(), e);
            }
        }
    }

    private void writePropertySets(WritableOleFileSystem oleFileSystem) {
        final DocumentProperties documentProperties = m_book.getDocumentProperties();

        final long time = System.currentTimeMillis();
        final Date date = new Date(time);
        documentProperties.setLastSaveTime(date);

        String appName;

        final BuildConfig buildConfig = BuildConfig.getInstance();
        appName = buildConfig.getApplicationName();

        appName = (CalcAppInfo.getApplicationName() != null ? CalcAppInfo.getApplicationName() : appName);
        documentProperties.setApplicationName(appName);

        Integer revision = documentProperties.getRevisionNumber();
        if (revision == null) {
            revision = Integer.valueOf(0);
        }
        ++revision;
        documentProperties.setRevisionNumber(revision);

        // save SummaryInformation
        PropertySet summaryInformation = PropertySetFactory.createSummaryInformation();
        fillSummaryInformation(summaryInformation, documentProperties);
        oleFileSystem.addPropertySet("\u0005SummaryInformation", summaryInformation);

        // save DocumentSummaryInformation
        PropertySet documentSummaryInformation = PropertySetFactory.createDocumentSummaryInformation();
        fillDocumentSummaryInformation(documentSummaryInformation, documentProperties);
        oleFileSystem.addPropertySet("\u0005DocumentSummaryInformation", documentSummaryInformation);
    }

    private void setProperty(final PropertySet propertySet, final int propertyID, final Object value){
        if (value != null) {
            propertySet.setProperty(propertyID, value);
        }
    }

    private PropertySet fillSummaryInformation(PropertySet propertySet, DocumentProperties documentProperties) {
        setProperty(propertySet, 12, documentProperties.getCreationTime());
        setProperty(propertySet, 4, documentProperties.getAuthor());
        setProperty(propertySet, 5, documentProperties.getKeywords());
        setProperty(propertySet, 6, documentProperties.getComments());
        setProperty(propertySet, 8, documentProperties.getLastAuthor());
        setProperty(propertySet, 11, documentProperties.getLastPrintTime());
        setProperty(propertySet, 13, documentProperties.getLastSaveTime());
        setProperty(propertySet, 9, documentProperties.getRevisionNumber());
        setProperty(propertySet, 3, documentProperties.getSubject());
        setProperty(propertySet, 2, documentProperties.getTitle());

        return propertySet;
    }

    private PropertySet fillDocumentSummaryInformation(PropertySet propertySet, DocumentProperties documentProperties) {
        setProperty(propertySet, 2, documentProperties.getCategory());
        setProperty(propertySet, 15, documentProperties.getCompany());
        setProperty(propertySet, 14, documentProperties.getManager());
        setProperty(propertySet, 10, documentProperties.getClipCount());

        return propertySet;
    }

    public void setInput(CVBook doc) {
        m_book = doc;

    }

    @Override
    public boolean doFilter() {
        if (m_book == null) {
            throw new IllegalStateException("[XlsWriter] book has not been set. please call setInput() first");
        }

        if (oStream == null) {
            throw new IllegalStateException(
                "[XlsWriter] output stream has not been set. plase call setOutputStream() first.");
        }

        write();

        return true;
    }

    public FilterLoss[] getDynamicLossList() {
        return null;
    }

    public FilterLoss[] getStaticLossList() {
        return null;
    }

    private HyperlinkWriter m_formatMgr;
    private ExternNameExporter m_extNameExporter;
    private Biff7FormulaWriter m_unparserForExtern;
    private int[] m_nBOFRecordPos;
    private int[] m_nBOUNDSHEETRecordPos;
    private WritableStorageEntry m_storage;
    private Vector m_vecLimitation;

    private final void init() {
        m_vecLimitation = new Vector();
        m_formatMgr = new HyperlinkWriter(m_Biff7);
        m_bBuf = new byte[isBiff7() ? 2088 : 8228];
    }

    public final Vector getLimitation() {
        return m_vecLimitation;
    }

    public final void setLimitation(int id) {
        Integer i = new Integer(id);
        if (m_vecLimitation.indexOf(i) == -1) {
            m_vecLimitation.addElement(i);
        }
    }

    private void writeExcel() {
        preProcessPivotAutoFilterShape();
        try {
            writeGlobal();
            writeSheets();
        } finally {
            postProcessPivotAutoFilterShape();
        }
    }


    /**
     * Inserts temporary button shapes for the auto filters of pivot tables.
     */
    private void preProcessPivotAutoFilterShape() {
        pivotShapes = new Hashtable();
        for (int i = 0; i < m_book.getSheetCount(); i++) {
            List l = new ArrayList();
            CalcSheet sheet = (CalcSheet)m_book.getSheet(i);

            PivotTableList pivots = sheet.getPivotTables();
            for (int j = 0; j < pivots.size(); j++) {
                PivotTable pivot = pivots.get(j);
                if (pivot.autoFilter.getFilterCount() == 0){ // filter count
                    continue;
                }

                RangeList fields = pivot.location.getFieldRanges();
                for (int k = 0; k < fields.size(); k++) {
                    CellRange field = fields.get(k);
                    CVHostControlShape cvShape = (CVHostControlShape)sheet.createShape(201, true, true);
                    cvShape.setHost(new PivotButtonHost());
                    CellAnchor anchor = new CellAnchor(field.getFirstRow(), 0, field.getLastColumn(), 0, field.getFirstRow()+1, 0, field.getLastColumn()+1, 0);
                    cvShape.setBounds(new AnchorBounds(anchor));
                    sheet.getShapes().add(cvShape);

                    int id = FilterHelper.getBookObjectId(m_book, cvShape);

                    PivotAutoFilter pivotAutoFilter = pivot.autoFilter;
                    if (pivotAutoFilter.shapeIds == null) {
                        pivotAutoFilter.shapeIds = new ArrayList();
                    }

                    pivotAutoFilter.shapeIds.add(Integer.valueOf(id));

                    l.add(cvShape);
                }
            }
            if (l.size() != 0) {
                pivotShapes.put(i, l);
            }
        }
    }

    private void postProcessPivotAutoFilterShape() {
        for (Object key : pivotShapes.keySet()) {
            CVSheet sheet = m_book.getSheet((Integer)key);
            List l = (List)pivotShapes.get(key);
            for (Object obj : l) {
                sheet.getShapes().remove((CVHostControlShape)obj);
            }

            CalcSheet t_sheet = (CalcSheet)sheet;
            Iterator pivotIt = t_sheet.getPivotTables().tables.iterator();
            while (pivotIt.hasNext()) {
                PivotAutoFilter pivotAutoFilter = ((PivotTable)pivotIt.next()).autoFilter;
                pivotAutoFilter.shapeIds = null;
            }
        }
    }

    private void writeGlobal() {
        writeBookBof();
        writeInterFaceHdr();
        writeMms();
        writeToolBarHdr();
        writeToolBarEnd();
        writeInterFaceEnd();
        writeWriteAccess();
        writeFileSharing();
        writeCodePage();
        writeDsf();
        writeExcel9File();
        writeTabId();
        writeVBAGlobal();
        writeFnGroupCount();
        if (isBiff7()) {
            writeName();
        }
        writeBookProtect();
        writeWindow1();
        writeBackup();
        writeHideObj();
        write1904();
        writePrecision();
        writeRefreshAll();
        writeBookBool();

        writeFont();

        //numfomat
        writeFormat();

        //XF
        writeXf();

        //Style
        writeStyle();

        writePivotStreamBook();

        writePalette();
        writeUseSelfs();

        writeBoundSheet();

        writeCountry();

        if (!isBiff7()) {
            writeSupBook(); // needs if external reference exists
            writeExternSheetForBiff8();

            writeName();
        }

        if (!isBiff7()) {
            writeMsoDrawingGroup();
        }

        writeSst();

        writeBookExt();

        writeEof();
    }

    private void writeVBAGlobal() {
        CalcBook book = (CalcBook)getBook();
        if (book.hasVBA()) {
            writeHeader((short)211);
            writeAll();

            String codeName = book.getCodeName();
            writeHeader((short)442);
            if (isBiff7()) {
                write((byte)codeName.length());
                write(codeName);
            } else {
                writeUnicode(codeName, m_strFileEncoding, 2);
            }
            writeAll();
        }
    }

    private void writePivotStreamBook() {
        PivotCacheList pivotCaches = ((CalcBook)m_book).getPivotCaches();
        for (int j = 0; j < pivotCaches.size(); j++) {
            PivotCache pivotCache = pivotCaches.get(j);
        	new PivotTableBookRecordWriter(this).write(pivotCache, j+1);
        }
    }

    private void writeSheets() {
        int cntSheet = m_book.getSheetCount();
        for (int i = 0; i < cntSheet; i++) {
            CVSheet sheet = m_book.getSheet(i);
            m_nBOFRecordPos[i] = getOffsetPerRecord();
            if (sheet.getSheetType() != 2) {
                writeSheet(sheet, i);
            } else {
                CalcChart chartsheet = (CalcChart)sheet.getChart();
                CVHostControlShape shape = sheet.getChartShape();
                m_sheet = sheet;
                writeChart(shape, chartsheet);
                m_sheet = null;
            }
            currSheetIndex = i;
        }
    }

    private void writeObjectList(CVSheet sheet) {
        ShapeList vec = sheet.getShapes();
        vec.getCount();
    }

    private void writeBookBof() {
        writeHeader((short)2057);
        write(isBiff7() ? BiffConstants.BOOK_BOF_BIFF7 : BiffConstants.BOOK_BOF);
        writeAll();
    }

    private void writeInterFaceHdr() {
        writeHeader((short)225);
        if (!isBiff7()) {
            // For multilanguage
            write((short)1200);
        }
        writeAll();
    }

    private void writeMms() {
        writeHeader((short)193);
        write((byte)0);
        write((byte)0);
        writeAll();
    }

    private void writeToolBarHdr() {
        if (isBiff7()) {
            writeHeader((short)191);
            writeAll();
        }
    }

    private void writeToolBarEnd() {
        if (isBiff7()) {
            writeHeader((short)192);
            writeAll();
        }
    }

    private void writeInterFaceEnd() {
        writeHeader((short)226);
        writeAll();
    }

    private void writeWriteAccess() {
        writeHeader((short)92);
        write((short)0);
        for (int i = 0; i < 110; i++) {
            write((byte)0x20);
        }
        writeAll();
    }

    private void writeFileSharing() {
        int wSharing = 0;
        int nReserved = m_book.getSettings().readOnlyPassword;
        if (nReserved > 0) {
            String pOwner = m_book.getSettings().ownerName; // The Owner of the sheet
            if (m_book.getSettings().isReadOnlyRecommended()) {
                wSharing = 1;
            }

            writeHeader((short)91);
            write((short)wSharing);
            write((short)nReserved);
            write((byte)pOwner.length());
            if (pOwner.length() > 0) {
                write(pOwner);
            }
            writeAll();
        }
    }

    private void writeCodePage() {

        int cp = 1200; // Default Unicode

        // For multilanguage
        if (isBiff7()) {
            cp = CodePageUtil.getSystemCodePage();
        }

        TFLog.info(TFLog.Category.CALC, "code page >> " + cp);

        // Write Header
        writeHeader((short)66);

        // Write Code Page
        write((short)cp);

        writeAll();
    }

    private void writeDsf() {
        if (isBiff7()) {
            return;
        }
        writeHeader((short)353);
        write((short)0);

        writeAll();
    }

    private void writeExcel9File() {
        if (isBiff7()) {
            return;
        }
        writeHeader((short)448);
        writeAll();
    }

    private void writeTabId() {
        if (isBiff7()) {
            return;
        }
        writeHeader((short)317);
        int size = m_book.getSheetCount();
        for (int i = 0; i < size; i++) {
            write((short)m_book.getSheet(i).tabId);
        }
        writeAll();
    }

    private void writeFnGroupCount() {
        writeHeader((short)156);
        write((short)14);
        writeAll();
    }

    private void writeName() {
        NameList names = m_book.getNames();

        if (isBiff7()) {
            Biff7FormulaWriter NameParser = new Biff7FormulaWriter(getBook());
            for (int i = 0; i < names.size(); i++) {
                byte[] value = names.get(i).getFormula();
                NameParser.convert(value);
            }

            // ExternSheet records for the references of the names
            ArrayList extRefList = NameParser.externRefs;
            int itemCnt = extRefList.size();
            if (itemCnt != 0) {
                this.writeExternCount(itemCnt);
            }

            for (int i = 0; i < itemCnt; i++) {
                ExternSheetRef extRef = (ExternSheetRef)extRefList.get(i);
                int sheetIndex = extRef.firstSheet;
                writeHeader((short)23);
                if (sheetIndex != 0xffff) {
                    String name = getBook().getSheet(sheetIndex).getName();
                    write((byte)name.length());
                    write((byte)0x03);
                    write(name);
                } else {
                    write((short)0x0401);
                }
                writeAll();
            }
        }// end of if
        for (int i = 0; i < names.size(); i++) {
            DefinedName name = names.get(i);
            writeName(name, i);
        }
    }

    private void writeName(DefinedName name, int nCount) {
        String pName = name.name;
        if (name.isFunctionName() && FunctionTable.isExcel2007Function(pName)) {
            pName = "_xlfn." + pName;
        }
        byte[] nameBytes = getBytes(pName);

        BiffFormulaWriter formulaFilter = new BiffFormulaWriter(isBiff7(), getBook());
        byte[] formulaBytes = name.getFormula();
        if (formulaBytes != null) {
            if (isBiff7()) {
                Biff7FormulaWriter formulaUnparser = new Biff7FormulaWriter(getBook());
                formulaBytes = formulaUnparser.convert(formulaBytes);
            } else {
                formulaBytes = formulaFilter.convert(formulaBytes);
            }
        }

        int formulaSize;
        byte[] formula;
        if (formulaBytes != null) {
            formulaSize = formulaBytes[0] + (formulaBytes[1] << 8);
            formula = new byte[formulaBytes.length - 2];
            System.arraycopy(formulaBytes, 2, formula, 0, formula.length);
        } else {
            formulaSize = 0;
            formula = new byte[0];
        }

        int nSheetIndex = name.getSheetIndex() + 1; // zero based
        if (name.builtIn) {
            nSheetIndex = 0;
        }

        writeHeader((short)24);
        write(name.options);
        write((byte)0);
        write((byte)nameBytes.length);
        write((short)formulaSize);

        if (!name.isGlobal()) {
            write((short)nSheetIndex);
        } else {
            write((short)0);
        }

        write((short)nSheetIndex);
        write((byte)0);
        write((byte)0);
        write((byte)0);
        write((byte)0);

        if (isBiff7()) {
            write(nameBytes);
        } else {
            // the name string after its length
            write((byte)writeUnicode(new EncodedText(pName, null, -1, -1), m_strFileEncoding, 1, false), 7);
        }
        write(formula);

        writeAll();
    }

    private void writeBookProtect() {
        writeWindowProtect();
        writeStrucProtect();
        writeBookPassword();
        if (!isBiff7()) {
            writeProt4Rev();
            writeProt4RevPass();
        }
    }

    private void writeWindowProtect() {
        writeHeader((short)25);
        if (m_book.windowProtected) {
            write((short)1);
        } else {
            write((short)0);
        }
        writeAll();
    }

    private void writeStrucProtect() {
        writeHeader((short)18);
        if (m_book.structureProtected) {
            write((short)1);
        } else {
            write((short)0);
        }
        writeAll();
    }

    private void writeBookPassword() {
        writeHeader((short)19);
        write((short)m_book.passwordHash);
        writeAll();
    }

    private void writeProt4Rev() {
        writeHeader((short)431);
        if (m_book.revisionProtected) {
            write((short)1);
        } else {
            write((short)0);
        }
        writeAll();
    }

    private void writeProt4RevPass() {
        writeHeader((short)444);
        write((short)m_book.revisionPasswordHash);
        writeAll();
    }

    /**
     * Set window position information and options
     */
    private void writeWindow1() {
        short oFlags = 0;

        if (m_book.getSettings().showHorizontalScrollBar()) { // horizontal scroll bar
            oFlags |= 8;
        }
        if (m_book.getSettings().showVerticalScrollBar()) { // vertical scroll bar
            oFlags |= 16;
        }

        if (m_book.getSettings().showTabs()) { // tabs
            oFlags |= 32;
        }

        writeHeader((short)61);
        write((short)240);

        write((short)270);
        write((short)10320);
        write((short)13845);

        write(oFlags);
        write((short)m_book.getActiveSheetIndex());
        write((short)m_book.firstVisibleTab);
        write((short)1); // Sheets selected
        write((short)600); // Tab Ratio
        writeAll();

    }

    private void writeBackup() {
        writeHeader((short)64);
        write((short)0);
        writeAll();
    }

    private void writeHideObj() {
        writeHeader((short)141);
        write((short)((short)(m_book.getSettings().displayFlags & 0x30) >> 4));
        writeAll();
    }

    private void write1904() {
        writeHeader((short)34);
        write((short)(m_book.getSettings().is1904() ? 1 : 0));

        writeAll();
    }

    private void writePrecision() {
        writeHeader((short)14);
        write((short)(m_book.getSettings().isPrecisionAsDisplayed() ? 0 : 1));
        writeAll();
    }

    private void writeRefreshAll() {
        if (isBiff7()) {
            return;
        }
        writeHeader((short)439);
        write((short)0);
        writeAll();
    }

    private void writeBookBool() {
        writeHeader((short)218);
        write((short)0);
        writeAll();
    }

    private void writeBookExt() {
        writeHeader((short)2147);
        RecordUtil.writeFutureRecord(this, 2147, 0, null);

        write(22); // parameter data length
        write(m_book.getSettings().headingColor); // RGB value for headings
        write((byte)2); // Index to color palette
        write((byte)0); // Not used
        writeAll();
    }

    private void writeTableStyles() {
        writeHeader((short)2190);
        writeShort(2190);
        writeShort(0); // '0' if this is MS Excel Save
        byte[] headerBytes = new byte[8];
        write(headerBytes);
        writeInt(144); // offset to start of the data from the begining of record
        writeShort("TableStyleMedium9".length()); // TableStyle length
        writeShort("PivotStyleLight16".length()); // PivotStyle length
        writeText("TableStyleMedium9", true);
        writeText("PivotStyleLight16", true);

        writeAll();
    }

    private void writeTheme() {
        writeHeader((short)2198);
        writeShort(2198);
        writeShort(0); // '0' if this is MS Excel Save
        byte[] headerBytes = new byte[8];
        write(headerBytes);
        writeInt(124226); // sync id

        writeAll();
    }

    /*
     *  Set Fonts
     */
    private void writeFont() {
        for (int i = 0; i < m_book.fonts.size(); i++) {
            FontFormat font = (FontFormat)m_book.fonts.get((short)i);

            byte[] byData = getBytes(font.getName());

            // escapement
            int nEscapement = 0;
            if (font.isSuperscript()) {
                ++nEscapement;
            } else if (font.isSubscript()) {
                nEscapement += 2;
            }

            // attribute
            int nAttribute = 0;
            if (font.isItalic()) {
                nAttribute += 2;
            }
            if (font.isStrikeout()) {
                nAttribute += 8;
            }

            // write header
            writeHeader((short)49);

            // write font attribute
            write((short)(font.getSize() * 20)); // font height
            write((short)nAttribute); // font attribute

            // font color
            short nColor;
            if (font.colorIndex == 0) {
                nColor = 32767;
            } else {
                nColor = HyperlinkWriter.toColorIndex(font.colorIndex);
            }
            write(nColor);

            write((short)(font.isBold() ? 700 : 400)); // font weight
            write((short)nEscapement);
            write(font.getUnderline()); // underline
            write((byte)0x00); // font family

            // font charset
            int nCharSet = 0;
            String name = font.getName();
            if (name != null) {
                FontInfo fi = FontManager.getFontInfo(name);
                Locale local = LocaleUtil.getDefaultLocale();
                if (LocaleUtil.matches(local, Locale.KOREAN)) {
                    if (FontInfoUtils.isKorean(fi)) {
                        nCharSet = 0x81;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        nCharSet = 0x86;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        nCharSet = 0x88;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        nCharSet = 0x80;
                    }
                } else if (LocaleUtil.matches(local, Locale.TRADITIONAL_CHINESE)) {
                    if (FontInfoUtils.isTraditionalChinese(fi)) {
                        nCharSet = 0x88;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        nCharSet = 0x86;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        nCharSet = 0x81;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        nCharSet = 0x80;
                    }
                } else if (LocaleUtil.matches(local, Locale.CHINESE)) {
                    if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        nCharSet = 0x86;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        nCharSet = 0x88;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        nCharSet = 0x81;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        nCharSet = 0x80;
                    }
                } else if (LocaleUtil.matches(local, Locale.JAPANESE)) {
                    if (FontInfoUtils.isJapanese(fi)) {
                        nCharSet = 0x80;
                    } else if (FontInfoUtils.isKorean(fi)) {
                        nCharSet = 0x81;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        nCharSet = 0x86;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        nCharSet = 0x88;
                    }
                } else {
                    if (FontInfoUtils.isKorean(fi)) {
                        nCharSet = 0x81;
                    } else if (FontInfoUtils.isSimplifiedChinese(fi)) {
                        nCharSet = 0x86;
                    } else if (FontInfoUtils.isTraditionalChinese(fi)) {
                        nCharSet = 0x88;
                    } else if (FontInfoUtils.isJapanese(fi)) {
                        nCharSet = 0x80;
                    }
                }

                if (nCharSet == 0x00) {
                    if (FontInfoUtils.isEnglish(fi)) {
                        nCharSet = 0x00;
                    } else if (FontInfoUtils.isSymbol(fi)) {
                        nCharSet = 0x02;
                    }
                }
            }

            write((byte)nCharSet); // font charset
            write((byte)0x00); // reserved

            if (isBiff7()) {
                write((byte)byData.length);
                write(byData);
            } else {
                writeUnicode(font.getName(), m_strFileEncoding);
            }

            writeAll();
        }// end of for
    } // end of writeFont

    /**
     * Write number formats
     */
    private void writeFormat() {
        for (int ii = 0; ii < BiffConstants.FORMAT_IDS.length; ii++) {
            short nId = (short)BiffConstants.FORMAT_IDS[ii];
            String format = ((NumberFormatEntry)((SpreadsheetBook)m_book).numberFormats.get(nId)).formatCode;
            if (format.equals(BuiltInFormats.CODES[0])) {
                continue;
            }
            byte[] byData = getBytes(format);

            writeHeader((short)1054);
            write(nId);
            if (isBiff7()) {
                write((byte)byData.length);
                write(byData);
            } else {
                writeUnicode(format, m_strFileEncoding, 2);
            }
            writeAll();
        }// end of for

        // user formats
        for (int i = 61; i < ((SpreadsheetBook)m_book).numberFormats.size(); i++) {
            NumberFormatEntry format = (NumberFormatEntry)((SpreadsheetBook)m_book).numberFormats.get((short)i);
            if (format == null) {
                continue;
            }

            String sFormatCode = format.formatCode;
            if (sFormatCode == null || (isBiff7() && i > 254)) {
                sFormatCode = BuiltInFormats.CODES[0];
            }

            if (sFormatCode != null) {
                byte[] byData = getBytes(sFormatCode);
                writeHeader((short)1054);

                write((short)i);

                if (isBiff7()) {
                    write((byte)byData.length);
                    write(byData);
                } else {
                    writeUnicode(sFormatCode, m_strFileEncoding, 2);
                }

                writeAll();
            }
        }
    }

    /*
     *  Write XFs
     */
    private void writeXf() {

        XfWriter xfWriter = new XfWriter(m_formatMgr);

        short iFontIndex;
        short nNumberFormat;
        int[] attrs;

        writeHeader((short)224);
        write(xfWriter.formatManager.isBiff7() ? BiffConstants.STYLE_XF_BIFF7 : BiffConstants.STYLE_XF);
        writeAll();

        int recordCount = 14;
        for (int i = 0; i < recordCount; i++) {
            writeHeader((short)224);

            if (i == 0 || i == 1) {
                write((short)1);
            } else if (i == 2 || i == 3) {
                write((short)2);
            } else {
                write((short)0);
            }

            write(xfWriter.formatManager.isBiff7() ? BiffConstants.CELL_STYLE_XF_BIFF7 : BiffConstants.CELL_STYLE_XF);

            writeAll();
        }

        CellFormat xfParent = (CellFormat)getBook().cellFormats.get(0);

        iFontIndex = xfParent.fontIndex; // font index
        nNumberFormat = xfParent.numberFormatIndex; // number format id : index

        attrs = xfWriter.getAttributes(xfParent, xfParent);
        writeHeader((short)224);

        // write font
        writeFontIndex(iFontIndex, 2);

        // number format index : format code
        write(nNumberFormat);

        for (int i = 0; i < attrs.length; i++) {
            if (!xfWriter.formatManager.isBiff7() && i == 5) {
                write(attrs[i]);
            } else {
                write((short)attrs[i]);
            }
        }

        writeAll();

        // write 5 cellstyles
        for (int i = 0; i < 5; i++) {
            writeHeader((short)224);
            write((xfWriter.formatManager.isBiff7() ? BiffConstants.BUILTIN_STYLE_XFS_BIFF7 : BiffConstants.BUILTIN_STYLE_XFS)[i]);
            writeAll();
        }

        SpreadsheetBook book = getBook();

        xfParent = (CellFormat)book.cellFormats.get(0);

        for (int i = 1; i < book.cellFormats.size(); i++) {
            CellFormat curXf = (CellFormat)book.cellFormats.get((short)i);

            if (curXf == null) {
                break;
            }

            iFontIndex = curXf.fontIndex; // font index
            nNumberFormat = curXf.numberFormatIndex; // number format id : index

            attrs = xfWriter.getAttributes(curXf, xfParent);
            writeHeader((short)224);

            // write font
            writeFontIndex(iFontIndex, 2);

            // number format index : format code
            write(nNumberFormat);

            for (int j = 0; j < attrs.length; j++) {
                if (!xfWriter.formatManager.isBiff7() && j == 5) {
                    write(attrs[j]);
                } else {
                    write((short)attrs[j]);
                }
            }

            writeAll();
        }// end of for
    }// end of WriteXfs

    private void writeStyle() {
        for (int i = 0; i < BiffConstants.STYLE_RECORDS.length; i++) {
            writeHeader((short)659);
            write(BiffConstants.STYLE_RECORDS[i]);
            writeAll();
        }
    }

    private void writeUseSelfs() {
        if (!isBiff7()) {
            writeHeader((short)352);

            if (m_book.useSelfs) {
                write((short)1);
            } else {
                write((short)0);
            }

            writeAll();
        }
    }

    private void writePalette() {
        Palette pal = m_book.getPalette();
        if (!isBiff7() && !pal.isCustom()) {
            return;
        }

        writeHeader((short)146);
        // Number of Colors
        write((short)56);

        // Write Colors
        for (int i = 0; i < 56; i++) {
            // The Index to default-Palette to get the Color
            byte by = (byte)ColorTable.DEFAULT_PALETTE_INDICES[i];
            writeRGB(pal.getColor(by));
        }

        writeAll();

    }


    private void writeBoundSheet() {
        appendRecordData();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        initOutputStream(os);

        int nSheetCnt = m_book.getSheetCount();

        m_nBOFRecordPos = new int[nSheetCnt];
        m_nBOUNDSHEETRecordPos = new int[nSheetCnt];

        for (int i = 0; i < nSheetCnt; i++) {
            m_nBOUNDSHEETRecordPos[i] = os.size();

            CVSheet sheet = m_book.getSheet(i);

            byte[] byName = getBytes(sheet.getName());

            int nType;
            if (sheet.getSheetType() == 2) {
                nType = 2; // Chart Sheet
            } else {
                nType = 0; // Work sheet
            }

            int nStatusType;
            if (sheet.getState() == 32) {
                nStatusType = 0x01;
            } else if (sheet.getState() == 48) {
                nStatusType = 0x02;
            } else {
                nStatusType = 0;
            }

            writeHeader((short)133);
            // offset of BOF record, filled in later
            write(0);
            write((byte)nStatusType);
            write((byte)nType);

            // write sheet name
            if (isBiff7()) {
                write((byte)byName.length);
                write(byName);
            } else {
                writeUnicode(sheet.getName(), m_strFileEncoding);
            }
            writeAll();

            if (sheet.description != null) {
                writeUddesc(sheet.description);
            }
        }

        ByteArrayRoBinary boundBinary = (ByteArrayRoBinary)toRecordData();
        appendRecordData(boundBinary);
        boundSheetArray = boundBinary.getBytes();
        initOutputStream(session.createTempStream());
    }

    private void writeUddesc(String sheetDesc) {

        writeHeader((short)223);
        if (isBiff7()) {
            write((byte)sheetDesc.length());
            write(sheetDesc);
        } else {

            writeUnicode(sheetDesc, m_strFileEncoding, 2);

        }
        writeAll();
    }

    private void writeBoundsSheetPos(byte[] recordData) {
        // write the real BOF positions into the BoundSheet records
        for (int i = 0; i < m_book.getSheetCount(); i++) {
            int pos = m_nBOUNDSHEETRecordPos[i] + 4;
            int nBOFPos = m_nBOFRecordPos[i];

            recordData[pos++] = (byte)(nBOFPos);
            recordData[pos++] = (byte)((nBOFPos) >> 8);
            recordData[pos++] = (byte)((nBOFPos) >> 16);
            recordData[pos++] = (byte)((nBOFPos) >> 24);
        }
    }

    private void writeSupBook() {
        SupBookList supporterBook = ((SpreadsheetBook)m_book).supBooks;
        int cnt = supporterBook.size();

        if (cnt > 0) {
            DocElement[] extBooks = supporterBook.toArray();
            m_extNameExporter = new ExternNameExporter(isBiff7(), getBook());
            for (int i = 0; i < cnt; i++) {
                m_extNameExporter.supBookIndex = (short)i;
                writeSupBook((SupBook)extBooks[i]);
            }
        }
    }

    private void writeSupBook(SupBook extBook) {
        writeHeader((short)430);
        write((short)extBook.sheetCount);

        if (extBook.isSelf) {
            write((short)0x0401);
        }
        if (extBook.isAddIn) {
            write((short)0x3A01);
        }

        if (!extBook.isSelf && !extBook.isAddIn) {
            writeUnicode(extBook.fileName, m_strFileEncoding, 2, true);

            String[] list = extBook.getSheetNames();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    writeUnicode(list[i], m_strFileEncoding, 2);
                }
            }
        }

        writeAll();

        if (extBook.getCrnSheets().size() != 0 || extBook.getCachedValues().size() != 0) {
            writeXct(extBook);
        }

        TableShapeWriterContext tbshData = null;
        if (extBook.isAddIn) {
            tbshData = ((SpreadsheetBook)m_book).addInNames;
        } else if (extBook.isInternal) {
            tbshData = ((SpreadsheetBook)m_book).internalNames;
        } else if (extBook.getExternNames() != null) {
            tbshData = extBook.getExternNames();
        }
        if (tbshData != null) {
            writeExternName(tbshData);
        }
    }

    private void writeXct(SupBook extBook) {
        try {
            for (int i = 0; i < extBook.sheetCount; i++) {
                if (extBook.getCachedSheet(i, null) == null) {
                    continue;
                }
                writeHeader((short)89);
                CrnWriter writer = writeCrn(extBook.getCachedSheet(i, null));
                if (writer.count > 0) {
                    write((short)writer.count); // crn count
                    if (!isBiff7()) {
                        write((short)i); // sheet index
                    }
                    writeAll();
                    writer.flush();

                    RoBinary data = writer.getRecordData();
                    InputStream is = data.getInputStream();
                    IoUtils.copy(is, getOutputStream());
                    is.close();
                    data.dispose();
                } else {
                    write((short)0); // crn count
                    write((short)i); // sheet index
                    writeAll();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public CrnWriter writeCrn(CellTable sheet) {
        CrnWriter template = null;
        if (sheet != null) {
            template = new CrnWriter(m_strFileEncoding, false, session, getBook());

            int lastRow = sheet.getLastRow();
            int startRow = sheet.getFirstRow();

            CellIterator iterator = sheet.cellIterator((byte)60, startRow,
                sheet.getFirstColumn(), lastRow, sheet.getLastColumn());

            ArrayList cellValues = new ArrayList();
            int row = -1;
            int count = 0;
            boolean isFirst = true;
            short firstCol = -1;
            short beginCol = -1;
            int curRow = -1;

            while (iterator.hasNext()) {
                count = (count == 0 ? 1 : count);
                row = iterator.getRow();
                short col = (short)iterator.current.column;

                Cell cell = iterator.current.getCell();

                if (isFirst) {
                    isFirst = false;
                    curRow = row;
                    beginCol = col;
                    firstCol = col;
                }

                Object value;
                int type;

                if (cell.isText()) {
                    type = 2;
                    value = sheet.getText(row, col);
                } else if (cell.isBoolean()) {
                    type = 4;
                    value = sheet.getValue(row, col);
                } else if (cell.isError()) {
                    type = 16;
                    value = new Integer(sheet.getErrorCode(row, col));
                } else {
                    type = 1;
                    value = sheet.getValue(row, col);
                }

                // store the current line and start a new one
                // if the row has changed or the columns are not continuous.
                if (curRow != row) {
                    template.addCrn(beginCol, firstCol, curRow, cellValues);
                    cellValues.clear();
                    firstCol = col;
                } else if ((beginCol + 1) < col) {
                    template.addCrn(beginCol, firstCol, curRow, cellValues);
                    cellValues.clear();
                    firstCol = col;
                }

                CrnValue xCValue = new CrnValue(type, value);
                cellValues.add(xCValue);

                beginCol = col;
                curRow = row;
            }

            if (count != 0)
                template.addCrn(beginCol, firstCol, row, cellValues);
            cellValues.clear();
        }// end if

        return template;
    }// end writeCrn

    private void writeExternName(DocElementList xNames) {
        int cnt = xNames.size();
        if (cnt > 0) {
            DocElement[] list = xNames.toArray();
            for (int i = 0; i < cnt; i++) {
                writeExternName((ExternName)list[i]);
            }
        }
    }

    private void writeExternName(ExternName name) {
        String strData = name.getFormulaText();
        byte[] formula = m_extNameExporter.export(strData);

        writeHeader((short)35);
        write(name.getOptions()); // option flags
        if (name.isBuiltIn()) { // builtin
            write(name.builtInIndex);
            writeUnicode(name.builtInName, m_strFileEncoding);
        } else {
            write(0);
            writeUnicode(name.name, m_strFileEncoding);
            if (formula != null) {
                write(formula);
            } else {
                write((short)0);
            }
        }
        writeAll();
    }

    private void writeExternSheetNameForBiff7(CVSheet sheet) {
        m_unparserForExtern = new Biff7FormulaWriter(getBook());
        int startRow = sheet.getFirstRow();
        int endRow = sheet.getLastRow();
        for (int row = startRow; row < (endRow + 1); row++) {
            if (sheet.getRow(row) == null){
                continue;
            }
            CVRow xRow = sheet.getRow(row);
            short formerCol = xRow.getFirstColumn();
            short latterCol = xRow.getLastColumn();

            for (int col = formerCol; col < latterCol + 1; col++) {
                if(xRow.getCell(col) == null){
                    continue;
                }
                Cell cell = xRow.getCell(col);
                boolean isMergedCell = sheet.isMergedCell(row, col);

                if (sheet.isFormulaCell(row, col) && !isMergedCell) {
                    byte[] formula = ((CalcFormulaCell)cell).getFormula();

                    m_unparserForExtern.convert(formula);

                } // if
            } // for
        } // for

        ArrayList strings = m_unparserForExtern.addInNames;
        ArrayList internals = m_unparserForExtern.internalNames;
        ArrayList externals = m_unparserForExtern.externalNames;
        ArrayList extRefs =  m_unparserForExtern.externRefs;

        // WriteExterCount
        int externCnt = 0;
        externCnt = (extRefs.size() != 0) ? extRefs.size() : 0;
        writeExternCount(externCnt);

        // ExternName
        for (int i = 0; i < extRefs.size(); i++) {
            ExternSheetRef extRef = (ExternSheetRef)(extRefs.get(i));

            SupBook extBook = (SupBook)((SpreadsheetBook)getBook()).supBooks.get(extRef.getSupBookIndex());
            if (extBook.isAddIn) {
                writeHeader((short)23);
                write((short)0x3A01);
                writeAll();

                for (int j = 0; j < strings.size(); j++) {
                    String element = (String)strings.get(j);

                    writeHeader((short)35);
                    skip(6, 0);
                    write((byte)element.length());
                    write(element);

                    skip(2, 0);
                    writeAll();
                }
            }// end of if
            else if (extRef.firstSheet == 65534) {
                if (!extBook.isInternal) {
                    writeExternalReference("Sheet1", extBook);
                }
                writeHeader((short)23);

                EncodedText supporterValue = extBook.fileName;
                String name = supporterValue.text;
                int row = supporterValue.firstMarker;
                int col = supporterValue.secondMarker;

                int cntChars = name.length();
                if (row != -1) {
                    cntChars++;
                }
                if (col != -1) {
                    cntChars++;
                }

                write((byte)cntChars);

                if (row != -1) {
                    write((byte)row);
                }
                if (col != -1) {
                    write((byte)col);
                }

                write(name);
                writeAll();

                ArrayList tmp = new ArrayList();
                if (extBook.isInternal) {
                    tmp = internals;
                } else {
                    tmp = externals;
                }
                for (int j = 0; j < tmp.size(); j++) {
                    String element = (String)tmp.get(j);

                    writeHeader((short)35);
                    skip(6, 0);

                    write((byte)element.length());
                    write(element);

                    skip(2, 0);
                    writeAll();
                }
            }
            else if (extBook.isSelf) {
                writeHeader((short)23);
                String name = getBook().getSheet(extRef.firstSheet).getName();
                write((byte)name.length());
                write((byte)0x03);
                write(name);
                writeAll();
            } else { // extern book name is path name
                writeExternalReference(extBook.getSheetNames()[extRef.firstSheet], extBook);
            }
        }
    }

    private void writeExternalReference(String sheetname, SupBook extBook) {
        writeHeader((short)23);

        EncodedText supporterValue = extBook.fileName;
        String name = supporterValue.text;
        int row = supporterValue.firstMarker;
        int col = supporterValue.secondMarker;

        int cntChars = name.length() + 2; // for the '[' and ']' markers
        if (row != -1) {
            cntChars++;
        }
        if (col != -1) {
            cntChars++;
        }
        cntChars += sheetname.length();
        write((byte)cntChars);

        if (row != -1) {
            write((byte)row);
        }
        if (col != -1) {
            write((byte)col);
        }

        int marker1 = 0;
        int marker2 = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == 0x03) {
                marker1 = i;
            }
            if (c == '.') {
                marker2 = i + 3;
            }
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);

            m_bBuf[m_nOffset++] = (byte)ch;

            if (i == marker1) {
                m_bBuf[m_nOffset++] = '[';
            }

            if (i == marker2) {
                m_bBuf[m_nOffset++] = ']';
            }
        }
        write(sheetname);
        writeAll();
    }

    private void writeExternSheetForBiff8() {
        ExternSheetTable tmpExternSheets = ((SpreadsheetBook)m_book).externSheets;

        int tmpTotalCnt = tmpExternSheets.size();

        if (tmpTotalCnt > 0) {
            writeHeader((short)23);

            write((short)tmpTotalCnt); // total count of external refs

            DocElement[] externRefs = tmpExternSheets.toArray();
            for (int i = 0; i < tmpTotalCnt; i++) {

                ExternSheetRef extRef = (ExternSheetRef)externRefs[i];

                write((short)extRef.getSupBookIndex()); // index of support book
                write((short)extRef.firstSheet); // index of first treated sheet
                write((short)extRef.lastSheet); // index of last treated sheet
            }
            writeAll();
        }
    }

    private void writeExternCount(int externCnt) {
        writeHeader((short)22);
        write((short)externCnt);
        writeAll();
    }

    private void writeSst() {
        SharedStringTable tmpSharedStrings = ((SpreadsheetBook)m_book).sharedStrings;
        int cntSharedStrings = tmpSharedStrings.size();
        int nCntUnitOfContinual = 8;
        int cntSharedStringsBlock = (cntSharedStrings - 1) / nCntUnitOfContinual + 1;

        if (cntSharedStrings == 0) {
            cntSharedStringsBlock = 0;
        }

        DocElement[] contents = tmpSharedStrings.toArray();
        int nOffsetOfSstStart = getOffsetPerRecord();
        writeHeader((short)252);
        // write total references SST
        write(cntSharedStrings);
        // write count of unique strings
        write(cntSharedStrings);

        int index = 0;
        int[] nOffsetOfSSTBlock = new int[cntSharedStringsBlock];
        for (int i = 0; i < cntSharedStringsBlock; i++) {
            nOffsetOfSSTBlock[i] = m_nOffset;
            int sstCnt = 0;
            while (sstCnt < nCntUnitOfContinual && index < cntSharedStrings) {
                writeUnicode((SharedString)contents[index++], m_strFileEncoding);
                sstCnt++;
            }// end while
        }// end for

        writeAll();

        writeExtSst(nCntUnitOfContinual, nOffsetOfSstStart, nOffsetOfSSTBlock);
    }

    private void writeExtSst(int nCntUnitOfContinual, int nOffsetOfSstStart, int[] nOffsetOfSSTBlock) {
        writeHeader((short)255);
        write((short)nCntUnitOfContinual);

        for (int i = 0; i < nOffsetOfSSTBlock.length; i++) {

            if (m_nOffset > 8220) {
                writeAll();
                writeHeader((short)60);
            }

            // get OffsetOfExtSst
            int tmpOffsetBetweenFstRcdAndRcd = nOffsetOfSSTBlock[i] + nOffsetOfSstStart;
            write(tmpOffsetBetweenFstRcdAndRcd);

            int tmpOffsetFromFstRcd = nOffsetOfSSTBlock[i];
            write(tmpOffsetFromFstRcd);
        }
        writeAll();

    }// end

    private void writeMsoDrawingGroup() {
        int cntShape = 0;
        CVBook book = m_book;

        // the Number of all ShapeObject of all sheets.
        for (int i = 0, cnt = book.getSheetCount(); i < cnt;
            i++) {
            CVSheet sheet = book.getSheet(i);

            if (sheet.getSheetType() == 2) {
                CVHostControlShape chartShape = sheet.getChartShape();
                if (chartShape != null) {
                    ChartDocument chartDoc = chartShape.getChartDocument();
                    if (chartDoc != null) {
                        ShapeList chartDrawing = chartDoc.getDrawing();
                        if (chartDrawing != null) {
                            cntShape += chartDrawing.getCount();
                        }
                    }
                }

            } else { // Standard work sheet
                cntShape += sheet.getShapes().getCount();
            }
        }

        if (cntShape > 0) {
            MContainer mDg = converter.toDrawingGroup(book);
            TempOutputStream tmpOs = session.createTempStream();
            DrawingRecordWriter shpWriter = new DrawingRecordWriter(session);
            shpWriter.writeContainer(tmpOs, mDg);
            tmpOs.close();
            RoBinary data = tmpOs.toBinary();

            writeBytesWithContinue((short)235, data);
            data.dispose();
        }
    }

    public void writeBytesWithContinue(short code, byte[] source) {
        int size = source.length;
        writeHeader(code);
        if(size > 8224){
            write(source, 0, 8224);
            writeAll();
            int pos = 8224;
            while(size - pos > 8224){
              writeHeader((short)60);
              write(source, pos, 8224);
              writeAll();
              pos += 8224;
            }
            writeHeader((short)60);
            write(source, pos, size - pos);
        }
        else{
            write(source);
        }
        writeAll();
    }

    private void writeBytesWithContinue(short code, RoBinary drawingRecord) {
        try {
            int size = drawingRecord.length();
            writeHeader(code);
            InputStream is = drawingRecord.getInputStream();
			if (size > 8224) {
				byte [] sourceBuffer = new byte[8224];

				is.read(sourceBuffer);

				write(sourceBuffer);
				writeAll();
				int pos = 8224;
				while(size - pos > 8224){
					writeHeader((short)60);
					is.read(sourceBuffer);
					write(sourceBuffer);
					writeAll();
					pos += 8224;
				}
				writeHeader((short)60);
				is.read(sourceBuffer, 0 , size - pos);
				write(sourceBuffer, size - pos);
			} else {
				byte [] sourceBuffer = new byte[size];
                is.read(sourceBuffer);
                write(sourceBuffer);
			}
            writeAll();
            is.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    public void writeContinue(int nNextSize) {
        if (m_nOffset + nNextSize > m_bBuf.length) {
            writeAll();
            writeHeader((short)60);
        }
    }

    private void writeEof() {
        writeHeader((short)10);
        writeAll();
    }

    private void writeSheet(CVSheet sheet, int iSheet) {
        m_sheet = sheet;
        writeSheetBof();
        int idxRecord = writeIndex();

        writeCalcMode();
        writeCalcCount();
        writeRefMode();
        writeIteration();
        writeDelta();
        writeSaverRecalc();
        writePrintHeaders();
        writePrintgridlines();
        writeGridset();
        writeGuts();
        writeDefaultRowHeight();
        if (isBiff7()) {
            writeCountry();
        }
        writeWsbool();
        writeHorizontalPageBreaks();
        writeVerticalPageBreaks();
        writeHeaders();
        writeFooters();
        writeHcenter();
        writeVcenter();
        if (sheet.getPageSetup().printerSettingsValid) {
            writeLeftMargin();
            writeRightMargin();
            writeTopMargin();
            writeBottomMargin();
        }
        writeSetup(sheet);

        if (isBiff7()) {
            writeExternSheetNameForBiff7(sheet);
        }
        writeSheetProtect(sheet);
        int offsetDEFCOLWIDTH = writeDefColWidth();
        writeColInfo(sheet);
        writeAutoFilter(sheet);
        writeDimensions(sheet);
        writeRows(sheet,idxRecord,offsetDEFCOLWIDTH);

        if (!isBiff7()) {
            writeMergeCell(sheet);
        }

        writeObjects(sheet,iSheet);
        writeNote(sheet);
        writePivotStreamSheet((CalcSheet)sheet);
        writeWindow2(sheet);
        writePane(sheet);
        writeScl(sheet);
        writeSelections(sheet);

        writeVBASheet(sheet);
        writeStandardWidth(sheet);
        writeCondFmt(sheet);
        writeHyperlink(sheet);
        writeFeatheadr(sheet);
        writeTabColor(sheet);
        writeEof();
    }

    private void writeVBASheet(CVSheet sheet) {
        CalcBook book = (CalcBook)getBook();
        if (book.hasVBA()) {
            writeHeader((short)442);

            String codeName = ((CalcSheet)sheet).getCodeName();
            if (isBiff7()) {
                write((byte)codeName.length());
                write(codeName);
            } else {
                writeUnicode(codeName, m_strFileEncoding, 2);
            }
            writeAll();
        }
    }

    private int writeIndex() {
        int firstRow = m_sheet.getFirstRow();
        int lastRow = Math.min(m_sheet.getLastRow(), 65535);
        
        int nCntRowBlocks = lastRow - firstRow;
        int nTotalBlockCnt = (nCntRowBlocks / 32) + 1;

        if (nCntRowBlocks < 0) {
            nTotalBlockCnt = 0;
        }

        appendRecordData();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        initOutputStream(os);

        int startPosition = os.size();
        writeHeader((short)523);
        write(0);
        if (isBiff7()) {
            write((short)firstRow);
            write((short)(lastRow+1));
        } else {
            write(firstRow);
            write(lastRow+1);
        }

        int nOffsetOfDbCellOfLastRow = startPosition + m_nOffset;
        write(0); // offset of the DefColWidth record, filled in later

        // placeholders for the DbCell offsets, filled in later
        for (int i = 0; i < nTotalBlockCnt; i++) {
            write(0);
        }
        writeAll();
        
        ByteArrayRoBinary indexBinary = (ByteArrayRoBinary)toRecordData();
        appendRecordData(indexBinary);
        currentSheetIndexArray = indexBinary.getBytes();
        initOutputStream(session.createTempStream());

        return nOffsetOfDbCellOfLastRow;

    }

    private void writeSheetBof() {
        writeHeader((short)2057);
        write(isBiff7() ? BiffConstants.SHEET_BOF_BIFF7 : BiffConstants.SHEET_BOF);
        writeAll();
    }

    private void writeCalcMode() {
        writeHeader((short)13);
        write(m_book.getSettings().getCalcMode());
        writeAll();
    }

    private void writeCalcCount() {
        writeHeader((short)12);
        write(m_book.getSettings().getCalcCount());
        writeAll();
    }

    private void writeRefMode() {
        writeHeader((short)15);
        int refMode = 0x0001;
        if (m_book.getSettings().isR1C1RefMode()) {
            refMode = 0x0000;
        }
        write((short)refMode);
        writeAll();
    }

    private void writeIteration() {
        writeHeader((short)17);
        int iter = 0x0000;
        if (m_book.getSettings().isIteration()) {
            iter = 0x0001;
        }
        write((short)iter);
        writeAll();
    }

    private void writeDelta() {
        writeHeader((short)16);
        write(m_book.getSettings().delta);
        writeAll();
    }

    private void writeSaverRecalc() {
        writeHeader((short)95);
        short recalc = 0;
        if (m_book.getSettings().isSaveRecalc()) {
            recalc = 1;
        }
        write(recalc);
        writeAll();
    }

    private void writePrintHeaders() {
        writeHeader((short)42);
        write((short)(m_sheet.getPageSetup().isPrintHeadings() ? 1 : 0));
        writeAll();
    }

    private void writePrintgridlines() {
        writeHeader((short)43);
        write((short)(m_sheet.getPageSetup().isPrintGridlines() ? 1 : 0));
        writeAll();
    }

    private void writeGridset() {
        writeHeader((short)130);
        write((short)1);
        writeAll();
    }

    private void writeGuts() {
        writeHeader((short)128);
        Guts guts = m_sheet.getGuts();
        write(guts.rowGutter);
        write(guts.colGutter);
        write(guts.rowLevels);
        write(guts.colLevels);
        writeAll();
    }

    private void writeDefaultRowHeight() {
        short option = 0x0000;
        if (m_sheet.rowHeightUnsynced) {
            option += 1;
        }
        if (m_sheet.zeroHeight) {
            option += 2;
        }

        writeHeader((short)549);
        write(option);
        write(m_sheet.getDefaultRowHeight());
        writeAll();
    }

    private void writeWsbool() {
        writeHeader((short)129);
        short wsbool = 0x0000;
        WsBool wsBoolPr = m_sheet.getWsBool();
        if (wsBoolPr.showAutoBreaks) {
            wsbool |= 1;
        }
        if (wsBoolPr.dialog) {
            wsbool |= 0x10;
        }
        if (wsBoolPr.applyStyles) {
            wsbool |= 0x20;
        }
        if (wsBoolPr.rowSumsBelow) {
            wsbool |= 0x40;
        }
        if (wsBoolPr.colSumsRight) {
            wsbool |= 0x80;
        }
        if(m_sheet.getPageSetup().isFitToPage()){
            wsbool |= 0x100;
        }
        if (wsBoolPr.displayGuts) {
            wsbool |= 0x600;
        }
        if (wsBoolPr.alternateExpression) {
            wsbool |= 0x4000;
        }
        if (wsBoolPr.alternateFormula) {
            wsbool |= 0x8000;
        }
        write(wsbool);
        writeAll();
    }

    private void writeHorizontalPageBreaks() {
        PageBreakList pageBreaks = m_sheet.getHorizontalPageBreaks();

        int cntHorizontalPageBreaks = pageBreaks.size();

        if (cntHorizontalPageBreaks == 0) {
            return;
        }

        writeHeader((short)27);
        write((short)cntHorizontalPageBreaks);

        List items = pageBreaks.getList();

        for (int i = 0; i < cntHorizontalPageBreaks; i++) {
            PageBreak item = (PageBreak)items.get(i);
            write((short)item.index);
            write((short)item.start);
            write((short)item.end);
        }

        writeAll();

    }

    private void writeVerticalPageBreaks() {
        PageBreakList pageBreaks = m_sheet.getVerticalPageBreaks();

        int cntVerticalPageBreaks = pageBreaks.size();

        if (cntVerticalPageBreaks == 0) {
            return;
        }

        writeHeader((short)26);
        write((short)cntVerticalPageBreaks);

        List items = pageBreaks.getList();

        for (int i = 0; i < cntVerticalPageBreaks; i++) {
            PageBreak item = (PageBreak)items.get(i);

            write((short)item.index);
            write((short)item.start);
            write((short)item.end);
        }

        writeAll();
    }

    private void writeHcenter() {
        writeHeader((short)131);
        short horizontallyCenter = 0;
        if (m_sheet.getPageSetup().isCenterHorizontally()) {
            horizontallyCenter = 1;
        }
        write(horizontallyCenter);
        writeAll();
    }

    private void writeVcenter() {
        writeHeader((short)132);
        short verticallyCenter = 0;
        if (m_sheet.getPageSetup().isCenterVertically()) {
            verticallyCenter = 1;
        }
        write(verticallyCenter);
        writeAll();
    }

    private void writeLeftMargin() {
        PageSetup pso = m_sheet.getPageSetup();
        writeHeader((short)38);
        double leftMargin = UnitConverter.toInches(pso.getLeftMargin());
        write(leftMargin);
        writeAll();
    }

    private void writeRightMargin() {
        PageSetup pso = m_sheet.getPageSetup();
        writeHeader((short)39);
        double rightMargin = UnitConverter.toInches(pso.getRightMargin());
        write(rightMargin);
        writeAll();
    }

    private void writeTopMargin() {
        PageSetup pso = m_sheet.getPageSetup();
        writeHeader((short)40);
        double topMargin = UnitConverter.toInches(pso.getTopMargin());
        write(topMargin);
        writeAll();
    }

    private void writeBottomMargin() {
        PageSetup pso = m_sheet.getPageSetup();
        writeHeader((short)41);
        double bottomMargin = UnitConverter.toInches(pso.getBottomMargin());
        write(bottomMargin);
        writeAll();
    }

    private void writeSheetProtect(CVSheet sheet) {

        if (sheet.getProtection().isProtected()) {
            writeProtect(sheet);
            writeScenProtect(sheet);
            writeObjProtect(sheet);
            writePassword(sheet);
        }
    }

    private void writeProtect(CVSheet sheet) {
        writeHeader((short)18);
        write((short)1);
        writeAll();
    }

    private void writeScenProtect(CVSheet sheet) {
        if (!sheet.getProtection().isAllowed(2)) {
            writeHeader((short)221);
            write((short)1);
            writeAll();
        }
    }

    private void writeObjProtect(CVSheet sheet) {
        if (!sheet.getProtection().isAllowed(1)) {
            writeHeader((short)99);
            write((short)1);
            writeAll();
        }
    }

    private void writeFeatheadr(CVSheet sheet) {
        writeHeader((short)2151);
        write((short)2151);
        write((short)0);
        write((long)0);
        write((short)2);
        write((byte)1);
        write(0xffffffff);
        write(sheet.getProtection().sharedFeatureFlags);
        writeAll();

    }
    private void writeTabColor(
            CVSheet sheet){
        int nTabColor = sheet.tabColor;
        if(nTabColor >= 0){
            byte tabColor = ColorUtil.toPaletteIndex(nTabColor);
            writeHeader((short)2146);
            write((short)2146);
            skip(10,0);
            write(20);
            write((int) tabColor);
            writeAll();
        }
    }
    private void writePassword(CVSheet sheet) {
        SheetProtection prot = sheet.getProtection();
        if (!prot.isProtected() || !prot.hasPassword) {
            return;
        }
        try {
            int password = Integer.parseInt(sheet.getProtection().password);
            writeHeader((short)19);
            write((short)password);
            writeAll();
        } catch (NumberFormatException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    private final void writeSetup(CVSheet sheet) {
        writeHeader((short)161);
        PageSetup pso = sheet.getPageSetup();
        short options = 0;
        short paperSize = 0;
        short zoom = 0;

        if (pso.isOverThenDown()) {
            options += 1;
        }
        if (!pso.isPortrait()) {
            options += 2;
        }
        if (!pso.printerSettingsValid) {
            options += 4;
        }
        if (pso.isNoColor()) {
            options += 8;
        }
        // custom first page number
        if (pso.firstPageNumber != 1) {
            options += 128;
        }
        if (pso.isDraft()) {
            options += 16;
        }
        // comments
        paperSize = pso.getCommentsMode();
        if (paperSize == 8192) {
            options += 544;
        } else if (paperSize == 4096) {
            options += 32;
        }
        options += pso.getExtraOptions();

        // Get Margins
        double headerMarginD = pso.getHeaderMargin();
        double footerMarginD = pso.getFooterMargin();

        // Transform to Inches
        double headerMarginDInches = UnitConverter.toInches(headerMarginD);
        double footerMarginDInches = UnitConverter.toInches(footerMarginD);

        // Write Paper Size
        write(pso.getPaperSize());
        // Write Zoom
        zoom = (short)pso.getScale();
        write(zoom);
        // Write FirstPageNumber
        write(pso.firstPageNumber);
        // Write Number of Vertical Pages
        write(pso.getFitWidth());
        // Write Number of Horizontal Pages
        write(pso.getFitHeight());

        // Write Options
        write((short)options);
        write(pso.getHorizontalResolution());
        write(pso.getVerticalResolution());
        // Write Header Margin
        write(headerMarginDInches);
        // Write Footer Margin
        write(footerMarginDInches);

        // Copies Number
        write(pso.getCopies());
        writeAll();
    }

    private void writeCountry() {
        writeHeader((short)140);
        write(m_book.defaultCountry);
        write(m_book.windowsCountry);
        writeAll();
    }

    private void writeHeaders() {
        String headerString = m_sheet.getHeaderFooter((byte)0, false).getText();

        writeHeader((short)20);
        if (headerString != null) {
            writeUnicode(headerString, m_strFileEncoding, 2);
        }
        writeAll();
    }

    private void writeFooters() {
        String footerString = m_sheet.getHeaderFooter((byte)1, false).getText();

        writeHeader((short)21);
        if (footerString != null) {
            writeUnicode(footerString, m_strFileEncoding, 2);
        }
        writeAll();
    }

    private int writeDefColWidth() {
        int defaultOffset = getOffsetPerRecord();
        writeHeader((short)85);
        write((short)8);
        writeAll();
        return (defaultOffset);
    }

    private void writeDimensions(CVSheet sheet) {
        int nFirstRow = sheet.getFirstRow();
        RowBlockStorage storage = (RowBlockStorage)sheet;
        int nLastRow = storage.getLastRow();
        if (nLastRow > 65535) {
            boolean rowFounded = false;
            for (int i = 511; i >= storage.firstBlockIndex; i--) {
                if (storage.rowBlocks[i - storage.firstBlockIndex] != null) {
                   nLastRow = storage.rowBlocks[i - storage.firstBlockIndex].getLastRow(i * 128);
                    rowFounded = true;
                    break;
                }
            }
            if (!rowFounded) {
                nLastRow = -1;
            }
        }

        // Write Header
        writeHeader((short)512);

        if (isBiff7()) {
            write((short)nFirstRow);
            write((short)(nLastRow + 1));
        } else {
            write(nFirstRow);
            write(nLastRow + 1);
        }

        short firstCol = 0;
        short lastCol = -1;
        if (nLastRow - nFirstRow > 0) {
            firstCol = 0x00ff;
        }
        for (int i = nFirstRow; i < (nLastRow + 1); i++) {
            CVRow xRow = null;
            if(sheet.getRow(i) != null){
                xRow = sheet.getRow(i);
                short first = xRow.getFirstColumn();
                short last = xRow.getLastColumn();
                if (first < firstCol){
                    firstCol = first;
                }
                if (last > lastCol) {
                    lastCol = last;
                }
            }
        }
        if(lastCol > 255){
            lastCol = 255;
        }
        
        
        write((short)firstCol);
        write((short)(lastCol + 1));
        write((short)0);

        writeAll();
    }

    private void writeStandardWidth(CVSheet sheet) {
        writeHeader((short)153);
        ColumnInfoManager defaultSize = sheet.getColumnInfos();
        double nWidth = (defaultSize.getStandardWidth() * 256.0);
        write((short)nWidth);
        writeAll();
    }

    /**
     * @param type rule type
     * @return whether the rule can be written as a Cf record
     */
    private boolean isCf(int type) {
        return (type == 0) || (type == 1);
    }

    private CondFmtTypeResult findCondFmtType(List list) {

        CondFmtTypeResult result = new CondFmtTypeResult();
        for (int i = 0; i < list.size(); i++) {
            CondFormatRule cf = (CondFormatRule)list.get(i);
            if (isCf(cf.getType())) {
                result.count++;
                if (result.type == 0) {
                    result.type = 1;
                } else if (result.type != 1) {
                    result.type = 3;
                }
            } else {
                if (result.type == 0) {
                    result.type = 2;
                } else if (result.type != 2) {
                    result.type = 3;
                }
            }
            if (!result.toughRecalc && cf.needsRecalc) {
                result.toughRecalc = true;
            }
        }
        if (result.type != 3) {
            result.count = list.size();
        }
        return result;
    }

    private void writeCondFmt(CVSheet sheet) {
        CondFormatManager cfManager = sheet.getCondFormats();
        int count = cfManager.getCount();

        if (count == 0) {
            return;
        }

        Map map = cfManager.getPriorityMap();

        List regionItems = new ArrayList();
        List list = new ArrayList();
        int cfId = 0;
        // 1.write
        //  - CondFmt, CondFmt12, Cf, Cf12
        //  - CondFmtEx is written from list later
        for (int i = 0; i < cfManager.getRegionCount(); i++) {
            regionItems = cfManager.getRules(i, regionItems, true);
            if (regionItems.size() > 0) {
                CondFmtTypeResult typeResult = findCondFmtType(regionItems);
                typeResult.id = ++cfId;
                typeResult.regionIndex = i;
                list.add(typeResult);
                writeCondFmt(typeResult);

                if (typeResult.type == 1) {
                    for (int j = 0; j < regionItems.size(); j++) {
                        if (typeResult.cfCount == 3) {
                            break;
                        }
                        writeCf((CondFormatRule)regionItems.get(j), typeResult);
                        ++typeResult.cfCount;
                    }
                } else if (typeResult.type == 3) {
                    for (int j = 0; j < regionItems.size(); j++) {
                        CondFormatRule cf = (CondFormatRule)regionItems.get(j);
                        if (isCf(cf.getType())) {
                            if (typeResult.cfCount == 3) {
                                break;
                            }
                            writeCf(cf, typeResult);
                            ++typeResult.cfCount;
                        }
                    }
                } else {
                    for (int j = 0; j < regionItems.size(); j++) {
                        CondFormatRule cf = (CondFormatRule)regionItems.get(j);
                        writeCf12(cf, typeResult, map);
                    }
                }
            }
            regionItems.clear();
        }

        // CondFmtEx
        for (int i = 0; i < list.size(); i++) {
            CondFmtTypeResult typeResult = (CondFmtTypeResult)list.get(i);
            if (typeResult.type == 1) {
                regionItems = cfManager.getRules(typeResult.regionIndex,
                    regionItems, true);
                int nWriteCnt = Math.min(regionItems.size(), 3);
                for (int j = 0; j < nWriteCnt; j++) {
                    writeCfex((CondFormatRule)regionItems.get(j), typeResult, j, map);
                }// end for
                if (regionItems.size() > 3) {
                    for (int j = 3; j < regionItems.size(); j++) {
                        writeCfex12((CondFormatRule)regionItems.get(j), typeResult, map);
                    }// end for
                }
                regionItems.clear();
            } else if (typeResult.type == 3) {
                regionItems = cfManager.getRules(typeResult.regionIndex, regionItems, true);
                int cfIdx = 0;
                for (int j = 0; j < regionItems.size(); j++) {
                    CondFormatRule cf = (CondFormatRule)regionItems.get(j);
                    if (isCf(cf.getType())) {
                        if (typeResult.cfCount != 0) {
                            writeCfex(cf, typeResult, cfIdx, map);
                            --typeResult.cfCount;
                            ++cfIdx;
                            continue;
                        }
                    }
                    writeCfex12(cf, typeResult, map);
                }// end for
                regionItems.clear();
            }
        }// end for
    }

    byte[] convertCfFormaula(byte[] formula) {
        byte[] result;
        if(formula == null){
            result = null;
        }
        else{
            byte[] data = formulaExporter.convert(formula);
            result = new byte[data.length -2];
            System.arraycopy(data, 2, result, 0, data.length -2);
        }
        return result;
    }

    private void writeCf(CondFormatRule cf, CondFmtTypeResult typeResult) {
        writeHeader((short)433);

        write((byte)(cf.getType() + 1));
        if (cf.getType() == 0) {
            write((byte)(cf.getOperator() + 1));
        } else {
            write((byte)cf.getOperator());
        }

        byte[] formula1 = convertCfFormaula(cf.getFormula1());
        byte[] formula2 = convertCfFormaula(cf.getFormula2());
        if(formula1 != null){
            write((short)formula1.length);
        }
        else{
            write((short)0);
        }
        if(formula2 != null){
            write((short)formula2.length);
        }
        else{
            write((short)0);
        }

        Dxf dxf = null;
        if (cf.hasDxf()) {
            DxfRule item = (DxfRule)cf;
            if (item.dxfIndex >= 0) {
                 dxf = (Dxf)((SpreadsheetBook)getBook()).dxfs.get(item.dxfIndex);
            }
        }
        getDXFNRecord().write(dxf);

        if(formula1 != null){
            write(formula1);
        }
        if(formula2 != null){
            write(formula2);
        }

        writeAll();
    }

    private void writeCf12(CondFormatRule cf, CondFmtTypeResult typeResult, Map map) {
        writeHeader((short)2170);
        RecordUtil.writeFutureRecord(this, 2170, 0, null);

        write((byte)(cf.getType() + 1));
        if (cf.getType() == 0) {
            write((byte)(cf.getOperator() + 1));
        } else {
            write((byte)cf.getOperator());
        }

        byte[] formula1 = convertCfFormaula(cf.getFormula1());
        byte[] formula2 = convertCfFormaula(cf.getFormula2());
        byte[] formula3 = convertCfFormaula(cf.getFormula3());

        if(formula1 != null){
            write((short)formula1.length);
        }
        else{
            write((short)0);
        }
        if(formula2 != null){
            write((short)formula2.length);
        }
        else{
            write((short)0);
        }

        Dxf dxf = null;
        if (cf.hasDxf()) {
            DxfRule dxfCondFmtManager = (DxfRule)cf;
            if (dxfCondFmtManager.dxfIndex >= 0) {
                dxf = (Dxf)((SpreadsheetBook)getBook()).dxfs.get(dxfCondFmtManager.dxfIndex);
            }
        }

        getDXFN12Record().write(dxf);

        if(formula1 != null){
            write(formula1);
        }
        if(formula2 != null){
            write(formula2);
        }

        if (formula3 != null && (cf.getType() == 2 || cf.getType() == 3
                || cf.getType() == 5)) {
            write((short)formula3.length);
            write(formula3);
        } else {
            write((short)0);
        }

        byte grbit = 0;
        if (cf.stopIfTrue) {
            grbit += 1;
        }
        if (cf.isPivot()) {
            grbit += 2;
        }
        write(grbit);

        write(((Integer)map.get(Integer.valueOf(cf.id))).shortValue());
        write((short)cf.templateType);

        writeCfTemplateParams(cf);

        if (cf.getType() == 2) {
            ColorScaleRule colorScaleManager = (ColorScaleRule)cf;
            skip(3, 0);
            write((byte)(colorScaleManager.getValueCount()));
            write((byte)(colorScaleManager.getColorCount()));
            grbit = 0x00;
            if (colorScaleManager.clamp) {
                grbit += 1;
            }
            if (colorScaleManager.background) {
                grbit += 2;
            }
            write(grbit);
            for (int i = 0; i < colorScaleManager.getValueCount(); i++) {
                ColorScaleValue value = colorScaleManager.getValue(i);
                RecordUtil.writeCFValueObject(this, value.valueObject);
                write(value.position);
            }
            for (int i = 0; i < colorScaleManager.getColorCount(); i++) {
                ColorScaleColor color = colorScaleManager.getColor(i);
                write(color.position);
                RecordUtil.writeCFColor(this, color.color);
            }
        } else if (cf.getType() == 3) {
            DataBarRule dataBarManager = (DataBarRule)cf;
            skip(3, 0);
            grbit = 0x00;
            if (dataBarManager.minValueType == 2) {
                grbit += 1;
            }
            if (!dataBarManager.showValue) {
                grbit += 2;
            }
            write(grbit);
            write((byte)dataBarManager.minLength);
            write((byte)dataBarManager.maxLength);
            RecordUtil.writeCFColor(this, dataBarManager.color);
            RecordUtil.writeCFValueObject(this, dataBarManager.minValue);
            RecordUtil.writeCFValueObject(this, dataBarManager.maxValue);
        } else if (cf.getType() == 4) {


            PlaceholderAttributes iconSetManager = (PlaceholderAttributes)cf;
            write(Short.valueOf(iconSetManager.iconSetType).shortValue());
            skip(1, 0);
            grbit = 0x00;
            if (iconSetManager.showIconOnly) {
                grbit += 0x01;
            }
            if (iconSetManager.reverseOrder) {
                grbit += 0x02;
            }
            write(grbit);
            write((short)iconSetManager.thresholdCount);
        } else if (cf.getType() == 5) {
            FilterRule filterManager = (FilterRule)cf;

            skip(3, 0);
            write((byte)(filterManager.getValueCount()));
            write((byte)filterManager.filterType);
            grbit = 0x00;
            if (filterManager.top) {
                grbit += 0x01;
            }
            if (filterManager.percent) {
                grbit += 0x04;
            }
            write(grbit);
            for (int i = 0; i < filterManager.getValueCount(); i++) {
                FilterValue value = filterManager.getValue(i);

                RecordUtil.writeCFValueObject(this, value.valueObject);

                write((byte)(value.equal ? 1 : 0));

                skip(4, 0);
            }
        }
        writeAll();
    }

    private void writeCfTemplateParams(CondFormatRule cf) {
        write((byte)0x10);

        switch (cf.templateType) {
        case 5:
            byte grbit = 0x00;
            TopTenParams pattern = (TopTenParams)cf.templateParams;
            if (pattern.top) {
                grbit += 0x01;
            }
            if (pattern.percent) {
                grbit += 0x02;
            }
            write(grbit);
            write((short)pattern.rank);
            skip(13, 0);
            break;
        case 8:
            write((short)(((TextRuleParams)cf.templateParams).operator));

            skip(14, 0);
            break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
            write((short)(((DatePeriodParams)cf.templateParams).period));
            skip(14, 0);
            break;
        case 25:
        case 26:
        case 29:
        case 30:
            write((short)(((AverageParams)cf.templateParams).stdDevCount));
            skip(14, 0);
            break;
        default:
            skip(16, 0);
            break;
        }
    }

    private void writeCfex(CondFormatRule cf, CondFmtTypeResult cfType, int cfIdx, Map map) {
        writeHeader((short)2171);
        // write feat header
        RecordUtil.writeFutureRecord(this, 2171, 0, null);
        write(0); // recordId = false & unused

        // write conditional formatting id(2) : id of CondFmt
        // write index in this conditional formatting(2) : index of this Cf
        write((short)cfType.id);
        write((short)cfIdx);

        // write cfTemplateType(1)
        if (cf.getType() == 0) {
            write((byte)(cf.getOperator() + 1));
        } else {
            write((byte)0);
        }

        write((byte)cf.templateType);
        write(((Integer)map.get(Integer.valueOf(cf.id))).shortValue());

        // write grbit (1)
        byte grbit = 0x00;
        if (cf.stopIfTrue) {
            grbit += 1;
        }
        if (cf.isPivot()) {
            grbit += 2;
        }
        write((byte)grbit);
        // write dxf for this cf
        DxfRule cfMgr;
        Dxf dxf = null;
        if (cf.hasDxf()) {
            cfMgr = (DxfRule)cf;
            if (cfMgr.dxfIndex >= 0) {
                dxf = (Dxf)((SpreadsheetBook)getBook()).dxfs.get(cfMgr.dxfIndex);
            }
        }
        if ((dxf != null) && (dxf.getPropertyCount() > 0 && dxf.getByteSize() > 0)) {
            write((byte)0x01);
            getDXFN12Record().write(dxf);
        } else {
            write((byte)0);
        }

        // write cfTemplateParams
        writeCfTemplateParams(cf);

        writeAll();
    }

    private void writeCfex12(CondFormatRule cf, CondFmtTypeResult cfType, Map map) {
        CondFormatManager cfManager = m_sheet.getCondFormats();

        writeHeader((short)2171);
        // write feat header
        RecordUtil.writeFutureRecord(this, 2171, 1,
                RangeUtil.getBounds((RangeRef[])cfManager.getRegion(cfType.regionIndex).toArray()));

        // write conditional formatting index(2)
        write(1); // recordId = true & unused
        write((short)cfType.id);

        writeAll();
        writeCf12(cf, cfType, map);

    }

    private void writeCondFmt(CondFmtTypeResult cfType) {
        RangeList range = m_sheet.getCondFormats().getRegion(cfType.regionIndex);
        CellRange bounds = RangeUtil.getBounds((RangeRef[])range.toArray());

        if (cfType.type != 1 && cfType.type != 3) { // CondFmt12
            writeHeader((short)2169);
            RecordUtil.writeFutureRecord(this, 2169, 1, bounds);
        } else { // CondFmt
            writeHeader((short)432);
        }

        // write CF cnt
        write((short)Math.min(cfType.count, 3));
        // write id
        int nWriteValue = (cfType.toughRecalc ? 0x0001 : 0x0000) | (cfType.id << 1);
        write((short)nWriteValue);
        // write bounds of all ranges
        write((short)bounds.getFirstRow());
        write((short)bounds.getLastRow());
        write((short)bounds.getFirstColumn());
        write((short)bounds.getLastColumn());

        // write total ranges
        CellRange[] arrRanges = range.toArray();
        int shTotalRanges = arrRanges.length;
        write((short)shTotalRanges);
        // write ranges
        for (int i = 0; i < shTotalRanges; i++) {
            write((short)arrRanges[i].getFirstRow());
            write((short)arrRanges[i].getLastRow());
            write((short)arrRanges[i].getFirstColumn());
            write((short)arrRanges[i].getLastColumn());
        }
        writeAll();
    }

    private void writeHyperlink(CVSheet sheet) {
        HyperlinkList hyperlinkCollection = sheet.hyperlinks;
        for (int i = 0; i < hyperlinkCollection.size(); i++) {
            Hyperlink hyperlink = hyperlinkCollection.get(i);
            writeHyperlink(hyperlink);
            if (hyperlink.screenTip != null && !hyperlink.screenTip.equals("")) {
                writeScreenTip(hyperlink);
            }
        }
    }

    private void writeScreenTip(Hyperlink hyperlink) {
        writeHeader((short)2048);
        write((short)2048);
        CellRange range = hyperlink.range;
        write((short)range.getFirstRow());
        write((short)range.getLastRow());
        write((short)range.getFirstColumn());
        write((short)range.getLastColumn());
        writeText(hyperlink.screenTip);
        write((short)0);
        writeAll();
    }

    private void writeHyperlink(Hyperlink hyperlink) {
        writeHeader((short)440);
        CellRange range = hyperlink.range;
        write((short)range.getFirstRow());
        write((short)range.getLastRow());
        write((short)range.getFirstColumn());
        write((short)range.getLastColumn());
        write(Hyperlink.HYPERLINK_CLSID);
        write(Hyperlink.STREAM_VERSION);
        write(hyperlink.getFlags());

        String address = hyperlink.getDescription();

        if (hyperlink.hasDescription()) {
            write(address.length() + 1); // including the terminating null
            writeText(address);
            write((short)0);
        }

        String link = hyperlink.targetFrame;
        if (hyperlink.hasTargetFrame()) {
            write(link.length() + 1);
            writeText(link);
            write((short)0);
        }

        if (hyperlink.isLocationOnly()) {
            String str = hyperlink.getLocation();
            write(str.length() + 1);
            writeText(str);
            write((short)0);
        } else if (hyperlink.isUrl) {
            write(Hyperlink.URL_MONIKER_CLSID);
            String str = hyperlink.getUrl();
            write((str.length() + 1) * 2);
            writeText(str);
            write((short)0);
        } else if (hyperlink.isUnc()) {
            String str = hyperlink.getUncPath();
            write(str.length() + 1);
            writeText(str);
            write((short)0);
        }else{
            String str = hyperlink.getShortFilePath();
            if(str != null && str.length() > 0){
                write(Hyperlink.FILE_MONIKER_CLSID);
                write((short) hyperlink.getUpLevelCount());
                byte[] data;
                try {
                    data = str.getBytes(EncodingUtil.getDefaultEncoding());
                } catch (UnsupportedEncodingException e1) {
                    data = str.getBytes();
                }
                write(data.length + 1);
                write(data);
                write((byte)0x00);
                write(Hyperlink.FILE_MONIKER_TAIL);
            }
            if(hyperlink.getLongFilePath() != null){
                str = hyperlink.getLongFilePath();
                int textlength = str.length();
                int stringLength = (textlength*2) + 6;
                write(stringLength);
                if(stringLength != 0){
                    write(textlength*2);
                    write((short) 0x03);
                    writeText(str);
                }
            }
        }
        writeAll();
    }

    private void writeAutoFilter(
            CVSheet sheet) {
        AutoFilter autofilter = m_sheet.getAutoFilter();
        if(autofilter == null){
            return;
        }
        CellRange filterRange = autofilter.getRange();
        if(filterRange == null){
            return;
        }
        
        int nCntFilters = autofilter.getColumnCount();
        if(autofilter.isFilterMode()){
            writeFilterMode();
        }

        writeAutoFilterInfo(nCntFilters);

        for(int i = 0; i < nCntFilters; i++) {
            FilterColumn autoFilter = autofilter.getColumn(i);
            
            CellRange mergedRange = m_sheet.getMergedCells().find(filterRange.getFirstRow(), filterRange.getFirstColumn() + i);
            if(mergedRange != null){
                if(autoFilter.hasCriteria()){
                    writeAutoFilter(i, autoFilter);
                } 
                // skip the remaining columns of the merged cell
                i += mergedRange.getColumnCount() - 1;
            } else{
                
                if(autoFilter.isActive()){
                    writeAutoFilter(i, autoFilter);
                } 
                
            }            
        }

    }
    
    private void writeFilterMode(){
        writeHeader((short)155);
        writeAll();
    }

    private void writeAutoFilterInfo(
            int nCntFilters) {
        writeHeader((short)157);
        write((short) nCntFilters);
        writeAll();
        
    }

    private void writeAutoFilter(
            int column,
            FilterColumn autoFilter) {        
    	writeHeader((short)158);
    	write((short) column);

    	short grbit = 0x00;
        if (autoFilter.custom) {
            grbit += 0x03;
        }

        FilterCondition cond1 = autoFilter.getCondition1();
        FilterCondition cond2 = autoFilter.getCondition2();

        if(cond1 != null && cond1.isSimple()){
            grbit += 1 << 2;
        }
        if(cond2 != null && cond2.isSimple()){
            grbit += 1 << 3;
        }

        // top 10 filter
        Top10Filter dTop10AutoFilter = autoFilter.getTop10();
        if(dTop10AutoFilter != null){
            grbit += 1 << 4;
            if(dTop10AutoFilter.isTop()){
                grbit += 1 << 5;
            }
            if(dTop10AutoFilter.isPercent()){// percent
                grbit += 1 << 6;
            }
            grbit += (dTop10AutoFilter.getCount() << 7);
            
        }   
        write(grbit);

    	writeCondition(cond1);        
        writeCondition(cond2);
        
        if(cond1 != null && cond1.getValue() != null && ((RelationshipTypes)cond1.getValue()).getValue() instanceof String){
            String valueString = (String)((RelationshipTypes)cond1.getValue()).getValue();
            writeUnicode(valueString, m_strFileEncoding, 0);
        }
        if(cond2 != null && cond2.getValue() != null && ((RelationshipTypes)cond2.getValue()).getValue() instanceof String){
            String valueString = (String)((RelationshipTypes)cond2.getValue()).getValue();
            writeUnicode(valueString, m_strFileEncoding, 0);
        }
        writeAll();
    }
    
    private void writeCondition(
            FilterCondition cond) {
        if(cond == null){
            skip(10,0);
            return;
        }
        
        Object cValue = cond.getValue();
    
        if(cValue instanceof RelationshipTypes){
            cValue = ((RelationshipTypes)cValue).getValue();
        }    
        
        byte cOp = cond.getOperator();    

       if(cValue instanceof Number){
    		write((byte) 4);
    		write(cOp);
    		write(((Number)cValue).doubleValue());
        } else if(cValue instanceof String) {
            write((byte) 6);
            write(cOp);
            skip(4,0);
            write((byte)((String)cValue).length());
            skip(3,0);
        } else if(cValue instanceof Boolean){
            write((byte) 8);
            write(cOp);
            write((byte) 0);            
            write((byte) (((Boolean)cValue).booleanValue() ? 1 : 0));
            skip(6, 0);
        } else if(cValue instanceof FormulaError){
            write((byte) 8);
            write(cOp);
    		write((byte) 1);
    	    write(((FormulaError)cValue).getCode());
    	    skip(6,0);
    	} else if(cValue == FilterCondition.EMPTY){
            write((byte) 12);
            write(cOp);
            skip(8,0);
        }else if(cValue == FilterCondition.NON_EMPTY){
            write((byte) 14);
            write(cOp);
            skip(8,0);
        }
    	
    }

    private void writeColInfo(CVSheet sheet) {
        ColumnInfoManager cdi = sheet.getColumnInfos();
        int firstColIndex = Math.min(cdi.getFirstColumn(),255);
        int lastColIndex = Math.min(cdi.getLastColumn(),255);

        // Export ColumnInfos
        int i;
        for (i = firstColIndex; i < (lastColIndex + 1);) {
            if(cdi.getColumnInfo(i) == null){
                i++;
                continue;
            }
            ColumnInfo ci = cdi.getColumnInfo(i);
            int nInfoIndex = Math.min(ci.getLastColumn(),255);
            
            short wAttributes = (short)((ci.getOutlineLevel() << 8)+0);        
            if (ci.isHidden()) {
                wAttributes += 1;
            }
            if (ci.isUserSet()) {
                wAttributes += 2;
            }
            if (ci.isBestFit()) {
                wAttributes += 4;
            }
            if (ci.isCollapsed()) {
                wAttributes += 0x1000;
            }
            writeHeader((short)125);
            write((short)i); // first column
            write((short)nInfoIndex); // last column
            write((short)((ci.getWidth() * 256) / cdi.getCharWidth() + 0.5));
            write(HyperlinkWriter.toXfIndex(ci.getXfIndex()));
            write(wAttributes);

            write((byte)0x00);
            writeAll();
            i = nInfoIndex + 1;
        }

    } // end writeColInfo

    private void writeRows(CVSheet sheet,int idxRecord,int offsetDEFCOLWIDTH) {

    	int firstRowIndex = Math.min(sheet.getFirstRow(),65535);
    	int lastRowIndex = Math.min(sheet.getLastRow(),65535);
        int nCntRowBlocks = (lastRowIndex - firstRowIndex) / 32;
        int nTotalBlockCnt = nCntRowBlocks + 1;
        if (lastRowIndex == -1) {
            nTotalBlockCnt = 0;
        }
        int start = firstRowIndex;
        int end = start + 31;// MAX_COUNT_OF_ROWS_PER_OFFSET_BLOCK
        CVRow[] rows = new CVRow[32];// MAX_COUNT_OF_ROWS_PER_OFFSET_BLOCK

        int[] nOffsetOfDbCellOfCurBlock = new int[nTotalBlockCnt];

        // loop by block
        for (int i = 0; i < nTotalBlockCnt; i++) {
            // cache one block set
            int rowIndex = 0;
            for (int curRow = start; curRow <= end; curRow++) {
                rows[rowIndex] = sheet.getRow(curRow);
                rowIndex++;
            }
            int nOffsetOfFirstRowBlock = getOffsetPerRecord();
            int nOffsetOfDbCell = writeRowBlock(sheet,start, end, rows);
            writeCellsBlock(sheet,start, end, rows);
            nOffsetOfDbCellOfCurBlock[i] = getOffsetPerRecord();

            writeDbcell(sheet,nOffsetOfFirstRowBlock,nOffsetOfDbCell);

            start += 32;// MAX_COUNT_OF_ROWS_PER_OFFSET_BLOCK;
            end = start + 31;
        }

        // write dbCell - index

        byte[] buff = currentSheetIndexArray;
        int pos = idxRecord;
        buff[pos++] = ((byte)offsetDEFCOLWIDTH);

        buff[pos++] = ((byte)((offsetDEFCOLWIDTH) >> 8));
        buff[pos++] = ((byte)((offsetDEFCOLWIDTH) >> 16));
        buff[pos++] = ((byte)((offsetDEFCOLWIDTH) >> 24));

        int br = 0;
        for (int i = 0; i < nTotalBlockCnt; i++) {
            br = nOffsetOfDbCellOfCurBlock[i];

            buff[pos++] = ((byte)br);
            buff[pos++] = ((byte)(br >> 8));
            buff[pos++] = ((byte)(br >> 16));
            buff[pos++] = ((byte)(br >> 24));

        }// end for        
    }

    private int writeRowBlock(CVSheet sheet,int firstRowIndex, int lastRowIndex, CVRow[] rows) {
        int offsetOfDbCell = 0;
        int index = 0;
        boolean first = true;
        int tempArray[] = null;
        for (int curRow = firstRowIndex; curRow <= lastRowIndex; curRow++) {
            if (rows[index] == null) {
                index++;
                continue;
            }

            CVRow row = rows[index];

            short attr = (short)(row.getOutlineLevel());

            if (row.isCollapsed()) {
                attr |= 0x10;
            }
            if (row.isHidden() || row.getRawHeight() == 0x00) {
                attr |= 0x20;
            }
            if (row.isUnsynced()) {
                attr |= 0x40;
            }
            if (row.isFormatted()) {
                attr |= 0x80;
            }
            
            writeHeader((short)520);
            write((short)curRow); // Write number
            // the column range is shared by each group of 16 rows
            if(curRow != firstRowIndex && curRow % 16 != 0 && tempArray != null){
                tempArray = tempColFirstLast;
            } else{
                tempArray = getColFirstLast(sheet,curRow,rows,firstRowIndex,lastRowIndex);                
            }
            write((short)tempArray[0]); // Write number of first cell
            write((short)(tempArray[1] + 1)); // Write number of last cell +1
            write(row.getHeight());
            write((short)0);
            write((short)0);

            // option fields
            write((short)(attr| 0x100));
            write(HyperlinkWriter.toXfIndex(row.getXfIndex()));
            writeAll();
            if (first) {
                offsetOfDbCell = getOffsetPerRecord();
                first = false;
            }
            index++;
        } // end for
        return offsetOfDbCell;
    }

    private int[] tempColFirstLast = new int[2];

    private int[] getColFirstLast(CVSheet sheet,int curRow, CVRow[] rows, int firstRow, int lastRow) {
        int startRowWindow = (curRow / 16) * 16;
        int endRowWindow = 15 + startRowWindow;
        int startCol = 255;
        int endCol = -1;

        for (; startRowWindow <= endRowWindow; startRowWindow++) {

            // get row
            CVRow row = null;
            int idx = startRowWindow - firstRow;
            if(idx >= 0 && idx < rows.length){
                // getRow from cache
                row = rows[idx];
            }
            else{
                row = sheet.getRow(startRowWindow);
            }
            if (row == null) {
                continue;
            }
            short firstColIndex = row.getFirstColumn();
            short lastColIndex = row.getLastColumn();
            if (firstColIndex < startCol) {
                startCol = firstColIndex;
            }
            if (lastColIndex > endCol) {
                endCol = lastColIndex;
            }
        }// end for
        if(endCol > 255){
            endCol = 255;
        }
        tempColFirstLast[0] = startCol;
        tempColFirstLast[1] = endCol;
        return tempColFirstLast;
    }

    private int[] tempCellsOffset = new int[32];
    private int tempCellsOffsetCount = 0;

    private void writeCellsBlock(CVSheet sheet,int firstRowIndex, int lastRowIndex, CVRow[] rows) {

        int index = 0;
        int[] arrCellBlockOffset = tempCellsOffset;
        int cellBlockCnt = 0;
        for (int i = firstRowIndex; i < (lastRowIndex + 1); i++, index++) {
            if (rows[index] == null) {
                continue;
            }
            // write each row
            arrCellBlockOffset[cellBlockCnt++] = getOffsetPerRecord();

            CVRow row = rows[index];

            int firstColIndex = Math.min(row.getFirstColumn(),255);
            int lastColIndex = Math.min(row.getLastColumn(),255);
            int beginCol = firstColIndex;// startCol
            int endCol = lastColIndex;// endCol
            for (int j = beginCol; j < (endCol + 1); j++) {

                Cell cell = null;
                if (row.getCell(j) == null) {
                    continue;
                }
                cell = row.getCell(j);
                boolean writeCell = true;
                if (cell.isFormula() && !cell.isBlank()) {
                    writeCell =
                        writeFormulaCell(
                        		(CalcSheet)sheet,
                            i,
                            j,
                            row,
                            (CalcFormulaCell)cell);
                }

                if (writeCell) {
                    if (cell.isText()) {
                        if (isBiff7()) {
                            writeTextCell(sheet,i, j, row, cell);
                        } else {
                            writeLabelSst(sheet,i, j, row, cell);
                        }
                    } else if (cell.isNumber()) {
                        j = writeNumericCell(sheet,i, j, row, cell);
                    } else if (cell.isError() || cell.isBoolean()) {
                        writeBoolErrorCell(sheet,i, j, row, cell);
                    }else{
                        if(!cell.isEmpty() && cell.isBlank()){
                            j = writeCleanCell(sheet,i,j,row,cell);
                        }
                    }
                }
            }
        } // end cntRows
        tempCellsOffsetCount = cellBlockCnt;
    }

    private void writeDbcell(
            CVSheet sheet,
            int nOffsetOfFirstRowBlock, 
            int nOffsetOfDbCell) {
        int[] arrCellBlockOffset = tempCellsOffset;

        int offsetOfDbcell = getOffsetPerRecord();
        writeHeader((short)215);
        int back = offsetOfDbcell - nOffsetOfFirstRowBlock;
        write(back);

        for (int i = 0; i < tempCellsOffsetCount; i++) {
            if (i == 0) {
                back = arrCellBlockOffset[0] - nOffsetOfDbCell;
                write((short)back);
            } else {
                back = arrCellBlockOffset[i] - arrCellBlockOffset[i - 1];
                write((short)back);
            }
        }
        writeAll();
    }

    private Object getCellValue(Cell cell) {
        Object value;
        if (cell.isText()) {
            value = cell.getText(m_book);
        } else {
            value = new Double(cell.getNumber());
        }

        return value;
    }

    private boolean writeFormulaCell(
    		CalcSheet sheet,int nRow, int nCol, RowInfo rowInfo, CalcFormulaCell cell) {

        BiffFormulaWriter formulaFilter = new BiffFormulaWriter(isBiff7(), getBook());
        long numValue = cell.getCachedValue();

        writeHeader((short)6);
        write((short)nRow); // rowIndex
        write((short)nCol); // colIndex
        write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
        write(numValue);
        write((short)cell.getOptions()); // option flags
        write(0);

        byte[] data = cell.getFormula();

        byte[] rpnTokens;
        if(isBiff7()){
            rpnTokens = m_unparserForExtern.convert(data);            
        }
        else {
            rpnTokens = formulaFilter.convert(data);
        }        

        if (rpnTokens == null) {
            return true;
        }

        write(rpnTokens);
        writeAll();

        writeFormulaGroup(sheet, cell);

        if (cell.getValueType() == 2 && cell.getStringValue() != null) {
            String str = cell.getStringValue();
            writeFormulaString(str);
        }

        return false;
    }

    // Write SHRFMLA or ARRAY if necessary
    private void writeFormulaGroup(
    		CalcSheet sheet, CalcFormulaCell cell) {
        FormulaGroup formula;
        if (cell.isSharedFormula()) {
            formula = sheet.getSharedFormulas().find(cell);
            if (formula != null) {
                writeShrfmla((SharedFormula)formula);
            }
        } else {
            formula = sheet.getArrayFormulas().find(cell);
            if (formula != null) {
                writeArray((ArrayFormula)formula);
            }
        }
    }

    private void writeShrfmla(
            SharedFormula formula) {
        CellRange range = formula.range;
        
        int firstRow = range.getFirstRow();
        int lastRow = range.getLastRow();
        int firstCol = range.getFirstColumn();
        int lastCol = range.getLastColumn();
                
        byte[] formulaBytes = formula.formula;
        BiffFormulaWriter filter = new BiffFormulaWriter(isBiff7(), getBook());
        byte[] formulaData = filter.convert(formulaBytes);
        
        writeHeader((short)1212);
        write((short) firstRow);
        write((short) lastRow);        
        write((byte) firstCol);
        write((byte) lastCol);
        write((short) 0); // not use
        write(formulaData);
        writeAll();
    }
    
    private void writeArray(ArrayFormula formula){
        CellRange range = formula.range;
        
        int firstRow = range.getFirstRow();
        int lastRow = range.getLastRow();
        int firstCol = range.getFirstColumn();
        int lastCol = range.getLastColumn();
        
        byte flag = formula.flags;
        byte[] formulaBytes = formula.formula;
        BiffFormulaWriter filter = new BiffFormulaWriter(isBiff7(), getBook());
        byte[] formulaData = filter.convert(formulaBytes);
        
        writeHeader((short)545);
        write((short) firstRow);
        write((short) lastRow);        
        write((byte) firstCol);
        write((byte) lastCol);
        write((short) flag); 
        write(0); //not use        
        write(formulaData);
        writeAll();
    }

    /**
     * Export String data, that was calculated from a formula
     *
     * @param str String to export
     *
     */
    private void writeFormulaString(String str) {
        writeHeader((short)519);
        if (isBiff7()) {
            byte[] byStringValue = getBytes(str);

            // Write length of the string
            write((short)byStringValue.length);
            // Write string
            write(byStringValue);
        } else {
            writeUnicode(str, m_strFileEncoding, 2);
        }
        writeAll();
    }

    private void writeTextCell(
    		CVSheet sheet, int nRow, int nCol, CVRow rowInfo, Cell cell) {
        String pLabel = cell.getText(m_book);
        TextRun[] runs = 
                m_book.getRuns(cell.getSstIndex());


        if (pLabel.startsWith("'")) {
            pLabel = pLabel.substring(1);
        }

        int nMaxPerRecord = 255;
        // write text
        byte[] byText = getBytes(pLabel);

        if (runs != null) {
            writeHeader((short)214);
        } else {
            writeHeader((short)516);
        }

        write((short)nRow);
        write((short)nCol);
        write(HyperlinkWriter.toXfIndex(sheet.getXfIndex(
                		nRow, nCol, rowInfo, cell)));

        if (byText.length > nMaxPerRecord) {
            write((short)nMaxPerRecord);
        } else {
            write((short)byText.length);
        }

        if (byText.length > nMaxPerRecord) {
            write(byText, nMaxPerRecord);
        } else {
            write(byText, byText.length);
        }

        if (runs != null) {
            CVEncodedString encodedStr = new CVEncodedString(pLabel, m_strFileEncoding);

            write((byte)runs.length);

            // write format string
            for (int i = 0; i < runs.length; i++) {
                short runStartPoint = runs[i].start;
                short runFontIndex = runs[i].fontIndex;
                write((byte)encodedStr.toNativePosition(runStartPoint));
                writeFontIndex(runFontIndex, 1);
            }

        }

        writeAll();
    }

    private void writeLabelSst(
    		CVSheet sheet, int nRow, int nCol, RowInfo rowInfo, Cell cell) {
        writeHeader((short)253);
        write((short)nRow);
        write((short)nCol);
        write(HyperlinkWriter.toXfIndex(sheet.getXfIndex(
                		nRow, nCol, rowInfo, cell)));
        write(cell.getSstIndex()); // index in SST table
        writeAll();
    }

    private int writeNumericCell(
    		CVSheet sheet, int nRow, int nCol, CVRow rowInfo, Cell cell) {
        Cell next = rowInfo.getCell(nCol + 1);
        int[] arrRK = new int[1];
        if (isRK(getCellValue(cell), arrRK)) {
            int initRK = arrRK[0];

            if (isMultipleCell(cell, next) && next.isNumber() &&
                isRK(getCellValue(next), arrRK)) {
                writeHeader((short)189);
                write((short)nRow);
                write((short)nCol);
                write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
                write(initRK); // RK value
                write(HyperlinkWriter.toXfIndex(next.getXfIndex()));
                write(arrRK[0]); // RK value

                nCol = nCol + 1;
                Cell prev = next;
                Cell cell2 = rowInfo.getCell(nCol + 1);
                while (isMultipleCell(prev, cell2) && cell2.isNumber() && isRK(getCellValue(cell2), arrRK)) {
                    write(HyperlinkWriter.toXfIndex(cell2.getXfIndex()));
                    write(arrRK[0]); // RK value
                    nCol = nCol + 1;
                    Cell following = rowInfo.getCell(nCol + 1);
                    if(nCol == 255){
                        break;
                    }
                    prev = cell2;
                    cell2 = following;
                } // while
                write((short)nCol);
            } else {
                writeHeader((short)638);
                write((short)nRow);
                write((short)nCol);
                write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
                write(initRK); // RK value
            }
        } else {
            double numValue = (Double)getCellValue(cell);
            if(numValue == (int)numValue)
                numValue = (int)numValue;
            writeHeader((short)515);
            write((short)nRow);
            write((short)nCol);
            write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
            write(numValue);
        }
        writeAll();
        return nCol;
    }

    private void writeBoolErrorCell(
    		CVSheet sheet, int nRow, int nCol, CVRow rowInfo, Cell cell) {
        writeHeader((short)517);
        write((short)nRow);
        write((short)nCol);
        write(HyperlinkWriter.toXfIndex(sheet.getXfIndex(
                		nRow, nCol, rowInfo, cell)));
        if (cell.isError()) {
            write(cell.getErrorCode());
            write(1);
        } else {
            write(cell.getBooleanValue());
            write(0);
        }
        writeAll();
    }

    private int writeCleanCell(
            CVSheet sheet,int nRow, int nCol, CVRow rowInfo, Cell cell){
        Cell next = rowInfo.getCell(nCol+1);
        if(isMultipleCell(cell, next) && !next.isEmpty() && cell.isBlank()){
            writeHeader((short)190);
            write((short)nRow);
            write((short)nCol);
            write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
            write(HyperlinkWriter.toXfIndex(next.getXfIndex()));
            nCol = nCol + 1;
            Cell prev = next;
            Cell cell2 = rowInfo.getCell(nCol + 1);
            while (isMultipleCell(prev, cell2) && !cell2.isEmpty() && prev.isBlank()) {
                
                write(HyperlinkWriter.toXfIndex(cell2.getXfIndex()));
                nCol = nCol + 1;
                Cell following = rowInfo.getCell(nCol + 1);
                if(nCol == 255){
                    break;
                }
                prev = cell2;
                cell2 = following;
            }
            write((short)nCol);
        } else {
            writeHeader((short)513);
            write((short)nRow);
            write((short)nCol);
            write(HyperlinkWriter.toXfIndex(cell.getXfIndex()));
        }
        writeAll();
        return nCol;
    }
    
    /**
     * write note(Cell Comments)
     *
     */
    private void writeNote(CVSheet sheet) {
        Iterator cellComments = sheet.getNotes().iterator();
        while (cellComments.hasNext()) {
            CVNote Note = (CVNote)cellComments.next();

            writeHeader((short)28);
            int nRow = Note.row;
            int nCol = Note.col;

            writeShort(nRow);
            writeShort(nCol);

            String str = Note.text;
            if (isBiff7()) {
                byte[] strByte = getBytes(str);
                writeShort(strByte.length);
                write(strByte);
            } else {
                if (Note.shown) {
                    writeShort(2);
                } else {
                    writeShort(0);
                }

                // Object ID
                int objId = Note.objectId;
                writeShort(objId);

                writeUnicode(str, m_strFileEncoding, 2);
                writeByte(0);
            }

            writeAll();
        }
    }

    private void writePivotStreamSheet(CalcSheet sheet){
        List pivotList = sheet.getPivotTables().tables;
        PivotTableSheetRecordWriter writer = new PivotTableSheetRecordWriter(this);
        for(int i = 0; i < pivotList.size(); i++){
            writer.write((PivotTable)pivotList.get(i));
        }
    }

    private void writeMergeCell(CVSheet sheet) {

        int cntMergeCells = sheet.getMergedCells().getCount();
        int nMaxPerRecord;
        if(isBiff7()){
            nMaxPerRecord = 2088;
        } else {
            nMaxPerRecord = 8228;
        }
        nMaxPerRecord = (nMaxPerRecord - 6) / 8;

        int cntRecords = (int)Math.ceil((double)cntMergeCells / nMaxPerRecord);

        int nCurrentCnt = 0;
        for (int i = 0; i < cntRecords; i++) {
            /* write header */
            writeHeader((short)229);

            int nCountToWrite = 0;

            if(i == cntRecords - 1){
                nCountToWrite = cntMergeCells;
            }
            else{
                nCountToWrite = nMaxPerRecord;
            }

            write((short)nCountToWrite);
            for (int j = 0; j < nCountToWrite; j++) {
                CellRange area = sheet.getMergedCells().get(nCurrentCnt++);

                write((short)area.getFirstRow());
                write((short)area.getLastRow());
                write((short)area.getFirstColumn());
                write((short)area.getLastColumn());
            }
            writeAll();

            cntMergeCells -= nCountToWrite;
        } // for
        
    }

    private void writeObjects(CVSheet sheet,int nSheet) {
        if(isBiff7()){
            writeObjectList(sheet);
        }
        else{
            writeMsoDrawing(sheet,nSheet);
        }
    }

    private void writeSelections(CVSheet sheet) {
        Selection selection = sheet.getSelection();
        // Current Cell
        int row = selection.getActiveRow();
        int col = selection.getActiveColumn();

        boolean isFrz = isFrozen(sheet);
        if(!isFrz){
            writeSelection(sheet, 3, selection, row, col, true);  
            return;
        }
        
        int pane = sheet.getActivePane();
        Selection pNe = null;

        if(pane == 3){
            writeSelection(sheet, 3, selection, row, col, selection.getRangeCount() > 1);
        }
        else{
            pNe = sheet.getSelection().copy();
            pNe.setActiveCell(sheet.getTopRow(), sheet.getLeftColumn());
            writeSelection(sheet, 3, pNe, sheet.getTopRow(), sheet.getLeftColumn(), false);
        }

        if (sheet.getSplitColumn() != 0) {
            if(pane == 1){
                writeSelection(sheet, 1, selection, row, col, selection.getRangeCount() > 1);
            }
            else{
                pNe = sheet.getSelection().copy();
                pNe.setActiveCell(sheet.getTopRow(), sheet.getPaneLeftColumn());
                writeSelection(sheet, 1, pNe, sheet.getTopRow(), sheet.getPaneLeftColumn(), false);
            }
        }

        if (sheet.getSplitRow() != 0) {
            if(pane == 2){
                writeSelection(sheet, 2, selection, row, col, selection.getRangeCount() > 1);
            }
            else{
                pNe = sheet.getSelection().copy();
                pNe.setActiveCell(sheet.getPaneTopRow(), sheet.getLeftColumn());
                writeSelection(sheet, 2, pNe, sheet.getPaneTopRow(), sheet.getLeftColumn(), false);
            }
        }

        if (sheet.getSplitColumn() != 0 && sheet.getSplitRow() != 0) {
            if(pane == 0){
                writeSelection(sheet, 0, selection, row, col, selection.getRangeCount() > 1);
            }
            else{
                pNe = sheet.getSelection().copy();
                pNe.setActiveCell(sheet.getPaneTopRow(), sheet.getPaneLeftColumn());
                writeSelection(sheet, 0, pNe, sheet.getPaneTopRow(), sheet.getPaneLeftColumn(), false);
            }
        }        
    }


    private void writeSelection(CVSheet sheet,int pane, Selection selection,int row, int col,boolean isExtRec){
        if(selection != null){

            writeHeader((short)29);

            write((byte)pane);
            write((short)row);
            write((short)col);

            if(isExtRec){
                write((short)selection.activeRangeIndex);// activeCell Index
                write((short)selection.getRangeCount());
                for (int j = 0; j < selection.getRangeCount(); j++) {
                    CellRange area = selection.getRange(j);
                    int firstRow = area.getFirstRow();
                    int lastRow = area.getLastRow();
                    if(lastRow > 0x3fff){
                        lastRow = 0x3fff;
                    }
                    write((short)(firstRow));
                    write((short)(lastRow));

                    write((byte)area.getFirstColumn());
                    write((byte)area.getLastColumn());
                }
            }else{
                // Write number of selections
                write((short)0x0000);
                // Write number of rows selected
                write((short)0x0001);

                write((short)row); // 2byte
                write((short)row);
                write((byte)col); // 1byte
                write((byte)col);
            }
            writeAll();
        }
    }

    private void writeMsoDrawing(CVSheet sheet,int nSheet) {
    	ShapeList shapeManager = sheet.getShapes();
        if (shapeManager.getCount() > 0) {
            MContainer mDg = converter.toDrawing(sheet);
            
            DrawingRecordWriter shpWriter = new DrawingRecordWriter(session);
            writeHeader((short)236);
            // write dg container

            write(shpWriter.writeDgContainer(mDg));

            // write sp container
            MContainer mShpGr = (MContainer)mDg.findChild(61443);
            MRecord[] mChildren = mShpGr.getChildren();

            for (int i = 0; i < mShpGr.getChildCount(); i++) {
                if (i == 0) {
                    write(shpWriter.writeSpContainer((MContainer)(mChildren[i])));
                    
                    m_bFirstSp = true;
                } else {
                    IShape shape = shapeManager.get(i - 1);

                    if (((MContainer)mChildren[i]).getRecordType() == 61444) {
                        writeSp((MContainer)mChildren[i], shape, sheet, shpWriter);
                    } else {
                        writeSpgr((MContainer)mChildren[i], (GroupShape)shape, sheet, shpWriter);
                    }
                }
            }
            writeSolver(mDg, shpWriter);
        }
    }

    private void writeSolver(MContainer dg, DrawingRecordWriter shpWriter){
        MContainer solver = (MContainer)dg.findChild(61445);
        if(solver == null){
            return;
        }

        TempOutputStream tmpOs = session.createTempStream();
        
        shpWriter.writeContainer(tmpOs, solver);
        tmpOs.close();
        
        RoBinary data = tmpOs.toBinary();

        writeBytesWithContinue((short)236, data);
        data.dispose();
        
    }

    private void writeSpgr(MContainer mShape, GroupShape shape, 
            CVSheet sheet, DrawingRecordWriter shpWriter){
        MRecord[] mChildren = mShape.getChildren();
        int childCount = mShape.getChildCount();
        if(!m_bFirstSp){
            writeHeader((short)236);
        }
        m_bFirstSp = false;

        // Write SpgrContainer header and its group shape Sp container
        ByteArrayOutputStream tmpOS = new ByteArrayOutputStream();
        shpWriter.writeRecordHeader(tmpOS, mShape);

        MContainer mChild = (MContainer)mChildren[0];
        shpWriter.writeContainer(tmpOS, mChild);

        write(tmpOS.toByteArray());
        writeAll(); 
        byte byType = FilterUtility.convertToObjType(shape);
        int objID = FilterHelper.getObjectId(m_sheet.getObjectIdTable(), shape);
        boolean isinc = writeObj(shape, byType, objID);

        if (isinc) {
            // each child
            IShape cshape = null;
            for (int i = 1; i < childCount; i++) {
                cshape = shape.getChildShapes().get(i - 1);

                // Sp or Spgr
                if (((MContainer)mChildren[i]).getRecordType() == 61444) {
                    writeSp((MContainer)mChildren[i], cshape, sheet, shpWriter);
                } else {
                    writeSpgr((MContainer)mChildren[i], (GroupShape)cshape, sheet, shpWriter);
                }
            }
        }
    }

    private void writeSp(MContainer mShape, IShape shape, 
            CVSheet sheet, DrawingRecordWriter shpWriter){
        
        if(!m_bFirstSp){
            writeHeader((short)236);
        }
        m_bFirstSp = false;
        write(shpWriter.writeSpContainer(mShape));       
        
        writeAll(); 

        // write char object
        byte byType = FilterUtility.convertToObjType(shape);
        int objID = FilterHelper.getObjectId(m_sheet.getObjectIdTable(), shape);
        boolean isinc = writeObj(shape, byType, objID);
        if (isinc) {
            if (shape.getClientTextbox() != null) {
                writeClientTextbox(mShape, shape, shpWriter);
            }
            if (byType == 5) { // chart
                CVHostControlShape chartShape = (CVHostControlShape)shape;
                Chart chart = (Chart)chartShape.getHost();

                writeChart(chartShape, chart);
            }
        }
    }
    
     private boolean writeObj(IShape shape, int byType, int objID) {
         ObjRecordInfo byr = (ObjRecordInfo)shape.get(IShape.OBJ_RECORD);
         if(shape instanceof CVHostControlShape){
            if (((CVHostControlShape)shape).getHost() instanceof AutoFilterButtonHost) {
                AutoFilter autoFilterMgr = m_sheet.getAutoFilter();
                if(autoFilterMgr == null){
                    return false;
                }
                if(autoFilterMgr.getRange() == null){
                    return false;
                }

                byr = ((AutoFilterButtonHost)((CVHostControlShape)shape).getHost()).getObjectRecord();
                byType = byr.getObjectType();
            } else if (((CVHostControlShape)shape).getHost() instanceof PivotButtonHost) {
                byr = ObjRecordInfo.createPivotButton();
                byType = byr.getObjectType();
            }
         }

        int sbyType = -1;
        if (byr != null) {
            if ((byType == 30) &&
                (byType != byr.getObjectType())) {
                sbyType = byr.getObjectType();            	
            }
        }

        // write obj record
        writeHeader((short)93);
        write((short)21); // ftCmo
        write((short)0x0012); // cmo ft Data size 18

        write((short)(sbyType == -1 ? byType : sbyType)); // object type

        write((short)objID);
        if (byr != null) {
            write(byr.getFlags());
        } else {
            write((short)0x6011);
        }

        write(new byte[12]);

        if(byr != null) {
            byte[] subObjectData = byr.getSubRecords();
            if(subObjectData != null) {
                write(subObjectData);
            }
        } else {
            write((int) 0);
        }
        writeAll();

        return true;
    }
    private void writeClientTextbox(MContainer mShape, IShape shape, DrawingRecordWriter shpWriter){
        MAtom mClientAtom = (MAtom)mShape.findChild(61453);
        if(mClientAtom == null){
            return;
        }
        
        writeHeader((short)236);        
        
        write(shpWriter.writeAtom(mClientAtom));
        
        writeAll();        
        writeTxo((TextBox)shape.getClientTextbox());       
    }
    
    private void writeTxo(TextBox shapeText){
        writeHeader((short)438); // Txo
        write(shapeText.getFlags());
        write(shapeText.rotation);
        write(0);
        write((short)0);

        String str = shapeText.text;
        TextRun[] shapeRuns = shapeText.runs;

        int nStrLength = str.length();
        int nFmtLength;
        if(shapeRuns != null && nStrLength != 0){
            nFmtLength = shapeRuns.length;
        } else {
            nFmtLength = 0;
        }

        write((short)nStrLength);

        // cbFmts
        write((short)(nFmtLength*8));
        write(0);

        writeAll();

        if(nStrLength != 0){
            for(int i = 0; i < 2; i++){
                writeHeader((short)60);
                if(i == 0){
                    writeUnicode(new EncodedText(str, null, -1, -1), m_strFileEncoding, 1, false);
                }
                else{
                    for(int j = 0; j < nFmtLength; j++){
                        short nStart = shapeRuns[j].start;
                        short nFont = shapeRuns[j].fontIndex;
                        write(nStart);
                        writeFontIndex(nFont, 2);
                        write(0);
                    }
                }
                writeAll();
            }
        }
    }

    private void writeWindow2(CVSheet sheet) {
        short grbit;
        if (sheet.isShowFormulas()) {
            grbit = 1;
        } else {
            grbit = 0;
        }
        if (sheet.isShowGridlines()) {
            grbit |= 2;
        }
        if (sheet.isShowHeadings()) {
            grbit |= 4;
        }
        if (sheet.isFrozenPanes() && isFrozen(sheet)) {
            grbit |= 8;
        }
        if (sheet.isShowZeros()) {
            grbit |= 0x10;
        }
        if (sheet.isDefaultGridColor()) {
            grbit |= 0x20;
        }
        if (sheet.isRightToLeft()) {
            grbit |= 0x40;
        }
        if (sheet.isShowOutline()) {
            grbit |= 0x80;
        }
        if (sheet.isFrozenNoSplit()) {
            grbit |= 0x100;
        }
        if (sheet.isSelected()) {
            grbit |= 0x200;
        }
        if (sheet.isPageBreakPreview()) {
            grbit |= 0x400;
        }
        if (sheet.isPageLayoutView()) {
            grbit |= 0x800;
        }
        writeHeader((short)574);
        write(grbit);
        write((short)sheet.getTopRow());
        write((short)sheet.getLeftColumn());
        if (isBiff7()) {
            writeRGB(m_book.getPalette().getColor(sheet.getGridColorIndex()));
        } else {
            write((int)ColorUtil.toPaletteIndex(m_book.getPalette().getIndex(m_book.getPalette().getColor(sheet.getGridColorIndex()))));
        }
        if (!isBiff7()) {
            float pageBreakZoom = m_sheet.pageBreakZoom;
            if (pageBreakZoom > 0.0F) {
                write((short)(int)(pageBreakZoom * 100.0F));
            } else {
                write((short)0);
            }
            float normalZoom = m_sheet.normalZoom;
            if (normalZoom > 0.0F) {
                write((short)(int)(normalZoom * 100.0F));
            } else {
                write((short)0);
            }
            write(0);
        }
        writeAll();
    }

    private boolean isFrozen(CVSheet sheet) {
        return sheet.getSplitColumn() != 0 || sheet.getSplitRow() != 0;
    }

    private void writePane(CVSheet sheet) {
        int xSplit = sheet.getSplitColumn();
        int ySplit = sheet.getSplitRow();
        if (xSplit != 0 || ySplit != 0) {
            if (sheet.isFrozenPanes()) {
                xSplit -= xSplit == 0 ? 0 : sheet.getLeftColumn();
                ySplit -= ySplit == 0 ? 0 : sheet.getTopRow();
            }
            writeHeader((short)65);
            write((short)xSplit);
            write((short)ySplit);
            write((short)sheet.getPaneTopRow());
            write((short)sheet.getPaneLeftColumn());
            if (xSplit != 0 && ySplit == 0) {
                write((short)1);
            } else if (xSplit == 0 && ySplit != 0) {
                write((short)2);
            } else {
                write((short)0);
            }
            write(sheet.getActivePane());
            writeAll();
        }
    }

    private void writeScl(CVSheet sheet) {
        if (sheet.getZoom() != 1.0F) {
            writeHeader((short)160);
            write((short)sheet.getZoomRatio().width);
            write((short)sheet.getZoomRatio().height);
            writeAll();
        }
    }

    private void writeChart(CVHostControlShape shape, Chart chart) {
        writeHeader((short)2057);
        write(BiffConstants.CHART_BOF);
        writeAll();
        if (shape != null) {
            ChartDocument chartDoc = shape.getChartDocument();
            if (chartDoc != null) {
                new ChartDrawingWriter(getOutputStream(), session).write(chartDoc);
            }
        }
        createChartSaver().save(getOutputStream(), chart);
        writeHeader((short)10);
        writeAll();
    }

    protected ChartSaver createChartSaver() {
        return new ChartSaver(m_book, session);
    }

    private boolean isMultipleCell(Cell compCell, Cell currCell) {
        boolean multiple = true;

        if ((compCell == null) || (currCell == null)) {
            multiple = false;
        } else if (currCell.isFormula()) {
            multiple = false;
        } else if (compCell.getValueType() != currCell.getValueType()) {
            multiple = false;
        }
        return multiple;
    }

    /**
     *
     * @param   object the number to be checked for RK-Formuala
     * @param   nRK int
     * @return  if the number can be written in a RK structure.
     */
    private boolean isRK(Object object, int[] nRK) {
        double d = 0.0d;
        if (object instanceof Integer) {
            d = ((Integer)object).doubleValue();
        } else {
            d = ((Double)object).doubleValue();
        }
        long l = Double.doubleToLongBits(d);
        int i = (int)(l >>> 32);
        if ((int)l == 0 && (i & 3) == 0) {
            nRK[0] = i;
            return true;
        }
        int j = (int)d;
        j = j << 2 | (j & 0x80000000) | 2;
        if ((j >> 2) == d) {
            nRK[0] = j;
            return true;
        }
        return false;
    }

    private final byte[] getBytes(String str) {
        String encoding = m_strFileEncoding;
        byte[] arrStr;
        try {
            arrStr = str.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            arrStr = str.getBytes();
        }
        return arrStr;
    }

    @Override
    public CVBook getBook() {
        return m_book;
    }

    private boolean isBiff7() {
        return m_Biff7;
    }

    @Override
    public void setFileFilterContext (FilterContext context) {
        m_book = (CVBook)context.get("book");
        formulaExporter = new BiffFormulaWriter(isBiff7(), m_book);
        OutputTarget output = context.output;
        if (output == null) {
            throw new ConversionException(3);
        }
        oStream = CustomUrlUtil.openOutputStream(output);
    }

    public void setFilterEnv(CVBook book, OutputStream os) {
        m_book = book;
        formulaExporter = new BiffFormulaWriter(false, m_book);
        oStream = os;
    }
    
    public String getFileEncoding() {
		return m_strFileEncoding;
	}

    /**
     * Marks the host of a button shape inserted for a pivot table auto filter.
     */
    class PivotButtonHost {
    }

    /**
     * This class wraps the information which is used to write an
     * CondFmt or CondFmt12 record.
     */
    class CondFmtTypeResult {
        /**
         * An id which relates condFmt and condFmtEx records.
         */
        int id;

        /**
         * The index of the region in the conditional format manager.
         */
        int regionIndex;

        /**
         * The count of the CondFmt and the CondFmtEx conditional
         * formatting rules.
         */
        int count;

        /**
         * The number of the written Cf records.
         */
        int cfCount;

        /**
         * The type of written records
         *
         */
        int type;

        /**
         * if toughRecalc is true, recalculates the ranges.
         */
        boolean toughRecalc;
    }

    public int getProgressMax() {
        return m_book.getSheetCount() - 1;
    }

    public int getProgressMin() {
        return 0;
    }

    public int getProgressValue() {
        return currSheetIndex;
    }

    private DXFNWriteRecord dxfnRecord;

    public DXFNWriteRecord getDXFNRecord() {
        if (dxfnRecord == null) {
            dxfnRecord = new DXFNWriteRecord(this);
        }
        return dxfnRecord;
    }

    private DXFN12WriteRecord dxfn12Record;

    public DXFN12WriteRecord getDXFN12Record() {
        if (dxfn12Record == null) {
            dxfn12Record = new DXFN12WriteRecord(this);
        }
        return dxfn12Record;
    }

    /**
     * Return an HyperlinkWriter
     */
    public HyperlinkWriter getFormatMgr() {
        return m_formatMgr;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
