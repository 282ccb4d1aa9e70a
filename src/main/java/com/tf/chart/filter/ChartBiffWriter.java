/*
 * Serializes a chart model into a sequence of binary chart records and copies the result to an
 * output stream. Each record is started with writeHeader(id), filled with write calls and
 * completed with writeAll. writeChart is the only public method and fixes the record order.
 * Private helpers each emit one record or one bracketed group, and they open and close their own
 * nested blocks with writeBegin and writeEnd. The formula encoder, gel-frame serializer and record
 * buffer set up by initWriters are shared by all helpers and must exist before any of them runs.
 * Data label extension labels go through a second, lazily built writer of the same class, and that
 * writer's buffer is copied into wrapper records one sub-record at a time.
 */
package com.tf.chart.filter;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartHeaderModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.DataTableModel;
import com.tf.cvchart.doc.DefaultTextModel;
import com.tf.cvchart.doc.DropBarModel;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.PlotGrowthRecord;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.doc.rec.ScaleRecord;
import com.tf.cvchart.doc.rec.StartBlockRecord;
import com.tf.cvchart.doc.rec.EndBlockRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.TrendlineRecord;
import com.tf.cvchart.doc.rec.SeriesFormatRecord;
import com.tf.cvchart.doc.rec.SeriesParentRecord;
import com.tf.cvchart.doc.rec.SeriesToChartGroupRecord;
import com.tf.cvchart.doc.rec.SeriesListRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.SheetPropertiesRecord;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.cvchart.doc.rec.TickRecord;
import com.tf.cvchart.doc.rec.ValueRangeRecord;
import com.tf.cvchart.doc.rec.StartObjectRecord;
import com.tf.cvchart.doc.rec.EndObjectRecord;
import com.tf.cvchart.doc.rec.DataLabelExtRecord;
import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.charttype.PieRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterRecord;
import com.tf.cvchart.doc.rec.AxisParentRecord;
import com.tf.cvchart.doc.rec.DataLabelExtContentsRecord;
import com.tf.cvchart.doc.rec.FontIndexRecord;
import com.tf.cvchart.doc.rec.FrameRecord;
import com.tf.cvchart.doc.rec.NumberFormatIndexRecord;
import com.tf.cvchart.doc.rec.LegendRecord;
import com.tf.cvchart.doc.rec.LegendExceptionRecord;
import com.tf.cvchart.doc.FrameModel;
import com.tf.cvchart.doc.LegendEntryModel;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.ColorIndexConverter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.FormulaEncoder;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtils;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * <p> Title: ChartBiffWriter </p>
 * Description: Convert the edoc chart document to excel binary format. 
 */
public final class ChartBiffWriter extends BiffRecordWriter {
	
	/** current workbook that has to be exported */
	private Workbook workbook;
	
	/** encodes the formulas of linked data records */
	private FormulaEncoder recordWriter;
	
	/** document stream passed to the base writer */
	private DocumentSession ioStream;

	/** serializes gel frame data */
	private FormatCodeConverter dataSerializer;

	/** auxiliary writer whose buffer is wrapped into FrtWrapper records */
	private ChartBiffWriter auxWriter;
	
	/**
	 * 
	 * @param workbook
	 *            current book
	 * @param docStream
	 *            document stream
	 */
	public ChartBiffWriter(Workbook workbook, DocumentSession docStream) {
		// Only hands the stream and workbook to the base writer. The formula encoder, gel-frame
		// serializer and record buffer are created later by initWriters, so no helper can be used
		// on a fresh instance until writeChart, or writeChartGroupSet for the auxiliary writer,
		// has called it.
		super(docStream, workbook);
		// Kept so initWriters can build the gel-frame serializer on it, and so an auxiliary writer
		// can be created on the same document stream.
		this.ioStream	= docStream;
		// Needed by initWriters for the formula encoder, and passed on when the auxiliary writer
		// is created.
		this.workbook	= workbook;
	}
	
	/**
	 * Writes all records of the chart and copies the result to the given stream.
	 * Errors are logged and not thrown.
	 * 
	 * @param output
	 *            stream that receives the records
	 * @param chart
	 *            chart to be written
	 */
	public final void writeChart(OutputStream output, ChartModel chart) {

		// The order of the records must not be changed.
		initWriters();
		// initWriters runs before this try on every call, so each chart starts with a new formula
		// encoder, serializer and buffer. Any exception in the block, including a
		// ConversionException from a helper, is logged under the CALC category and not rethrown.
		// The copy to output happens only at the very end, so a failure before it leaves output
		// without any bytes from this call.
		try {
			// The first record carries the chart rectangle. x and y are written as stored, but
			// width and height are multiplied by 65536 first, so a width of 300 is written as
			// 19660800.
			com.tf.cvchart.doc.rec.ChartRecord chartUnits = chart.header.chartRecord;
			writeHeader((short) 0x1002);
			write(chartUnits.x);
			write(chartUnits.y);
			write(chartUnits.width * 65536);
			write(chartUnits.height * 65536);
			writeAll();

			// Opens the block that holds every record except the data sheet ones. It is closed by
			// the writeEnd after the chart line loop, and the data sheet records follow that
			// close.
			writeBegin();
			{
				ChartHeaderModel chartMeta = chart.header;
				{
					// Scale record: numerator followed by denominator, written unconditionally, so
					// the header must carry a non-null scale.
					ScaleRecord chartBlock = chartMeta.scale;
					writeHeader((short) 0xa0);
					write(chartBlock.numerator);
					write(chartBlock.denominator);
					writeAll();
				}
				{
					// Plot growth record with its horizontal and vertical values; plotGrowth is
					// also dereferenced without a check.
					PlotGrowthRecord chartSizeSection = chartMeta.plotGrowth;
					writeHeader((short) 0x1064);
					write(chartSizeSection.horizontalGrowth);
					write(chartSizeSection.verticalGrowth);
					writeAll();
				}
				{
					// The header frame may be null, in which case writeAxisGroup writes nothing.
					writeAxisGroup(chartMeta.frame);
				}
				{
					// Series are written in three passes: the plain series list, then the
					// trendline series, then the error bar series. Each list keeps its own order,
					// and each element goes through writeFillFormat, so all series groups come
					// before the sheet properties record.
					ArrayList labelsFormatSet = chart.getSeriesList();
					for (int i = 0; i < labelsFormatSet.size(); i++) {
						SeriesModel labelsFormat = (SeriesModel) labelsFormatSet.get(i);
						writeFillFormat(labelsFormat);
					}
					ArrayList linesFormatSet = chart.getTrendlineSeriesList();
					for (int i = 0; i < linesFormatSet.size(); i++) {
						SeriesModel lineFormat = (SeriesModel) linesFormatSet.get(i);
						writeFillFormat(lineFormat);
					}
					ArrayList markersFormatSet = chart.getErrorBarSeriesList();
					for (int i = 0; i < markersFormatSet.size(); i++) {
						SeriesModel markerFormat = (SeriesModel) markersFormatSet.get(i);
						writeFillFormat(markerFormat);
					}
				}
				{
					// Sheet properties record: flags followed by blank mode.
					SheetPropertiesRecord chartXAxis = chart.sheetProperties;
					writeHeader((short) 0x1044);
					write(chartXAxis.flags);
					write(chartXAxis.blankMode);
					writeAll();
				}
				{
					// Both chart-level default texts are optional; writeDefaultText skips a null
					// model.
					writeDefaultText(chart.firstDefaultText);
				}
				{
					writeDefaultText(chart.secondDefaultText);
				}
				{
					// Axes-used record holding only the axis count. The loop below writes one
					// axis-parent group for each entry of axisParents.
					com.tf.cvchart.doc.rec.AxesUsedRecord chartDepth = chart.axesUsed;
					writeHeader((short) 0x1046);
					write(chartDepth.axesCount);
					writeAll();
				}
				// The loop is bounded by the size of axisParents but fetches each entry through
				// getAxisParent(i), so both must refer to the same indexes.
				ArrayList chartSeries = chart.axisParents;
				for (int i = 0; i < chartSeries.size(); i++) {
					ChartAxis chartAxis = chart.getAxisParent(i);
					{
						// Axis parent record: axis index followed by its x, y, width and height.
						AxisParentRecord chartAxisSection = chartAxis.record;
						writeHeader((short) 0x1041);
						write(chartAxisSection.axisIndex);
						write(chartAxisSection.x);
						write(chartAxisSection.y);
						write(chartAxisSection.width);
						write(chartAxisSection.height);
						writeAll();
					}
					{
						// Opens this axis parent's block. The matching writeEnd is after the chart
						// format loop, so the axes, titles, frame and all chart formats are nested
						// inside it.
						writeBegin();
					}
					{
						// The position is written unconditionally and writeMarker dereferences it,
						// so every axis parent needs a position record.
						writeMarker(chartAxis.position);
					}
					{
						// The three axes are written by type 0, 1 and 2 before any title. Types
						// with no axis model produce no records.
						writeSeriesFormatBlock(chartAxis, (byte) 0);
					}
					{
						writeSeriesFormatBlock(chartAxis, (byte) 1);
					}
					{
						writeSeriesFormatBlock(chartAxis, (byte) 2);
					}
					{
						// Axis titles follow in the same type order 0, 1, 2; writeSeriesPart skips
						// a type with no title.
						writeSeriesPart(chartAxis, (byte) 0);
					}
					{
						writeSeriesPart(chartAxis, (byte) 1);
					}
					{
						writeSeriesPart(chartAxis, (byte) 2);
					}
					{
						// This header is completed by writeAll with no fields in between, giving a
						// record with an empty body just before the axis parent's frame.
						writeHeader((short) 0x1035);
					}
					{
						writeAll();
					}
					writeAxisGroup(chartAxis.frame);
					// Null entries in chartFormats are skipped without any record, so fewer
					// formats than the list size may be written.
					for (int j = 0; j < chartAxis.chartFormats.size(); j++) {
						ChartFormatModel axisLabel = chartAxis.getChartFormat(j);
						if (axisLabel != null) {
							com.tf.cvchart.doc.rec.ChartFormatRecord labelRec = axisLabel.record;
							{
								// Chart format record: after the header come 16 zero bytes, then
								// flags and drawing order.
								writeHeader((short) 0x1014);
							}
							{
								write(new byte[16]);
							}
							{
								write(labelRec.flags);
								write(labelRec.drawingOrder);
								writeAll();
							}
							{
								// Opens the chart format's block, closed by the writeEnd at the
								// end of this format after the data point.
								writeBegin();
							}
							{
								// At most one chart type record is written per format, chosen by
								// the first matching instanceof test. A null chart type, or one
								// not in this list, matches nothing and writes no type record.
								com.tf.cvchart.doc.rec.charttype.ChartTypeRecord chartType = axisLabel.getChartType();
								if (chartType instanceof com.tf.cvchart.doc.rec.charttype.BarRecord) {
									com.tf.cvchart.doc.rec.charttype.BarRecord chartType1 = (com.tf.cvchart.doc.rec.charttype.BarRecord) chartType;
									if (chartType1 != null) {
										writeHeader((short) 0x1017);
										// Bar type: overlap, gap, then flags.
										write(chartType1.overlap);
										write(chartType1.gap);
										write(chartType1.flags);
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.LineRecord) {
									com.tf.cvchart.doc.rec.charttype.LineRecord chartTypeDoughnut = (com.tf.cvchart.doc.rec.charttype.LineRecord) chartType;
									if (chartTypeDoughnut != null) {
										writeHeader((short) 0x1018);
										write(chartTypeDoughnut.flags);
										writeAll();
									}
								} else if (chartType instanceof PieRecord) {
									PieRecord chartTypeLine = (PieRecord) chartType;
									if (chartTypeLine != null) {
										writeHeader((short) 0x1019);
										// Pie type: start angle, donut hole size, then flags.
										write(chartTypeLine.startAngle);
										write(chartTypeLine.donutHoleSize);
										write(chartTypeLine.flags);
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.BarOfPieRecord) {
									com.tf.cvchart.doc.rec.charttype.BarOfPieRecord chartTypeBubble = (com.tf.cvchart.doc.rec.charttype.BarOfPieRecord) chartType;
									if (chartTypeBubble != null) {
										writeHeader((short) 0x1061);
										// Bar-of-pie type. The boolean autoSplit becomes one byte
										// (1 or 0). After the split and size fields, hasShadow is
										// written as a two-byte 1 or 0.
										write(chartTypeBubble.pieType);
										if (chartTypeBubble.autoSplit) {
											write((byte) 1);
										} else {
											write((byte) 0);
										}
										write(chartTypeBubble.getSplitType());
										write(chartTypeBubble.splitPosition);
										write(chartTypeBubble.splitPercent);
										write(chartTypeBubble.secondPieSize);
										write(chartTypeBubble.gap);
										write(chartTypeBubble.splitValue);
										if (chartTypeBubble.hasShadow()) {
											write((short) 1);
										} else {
											write((short) 0);
										}
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.AreaRecord) {
									com.tf.cvchart.doc.rec.charttype.AreaRecord chartTypeArea = (com.tf.cvchart.doc.rec.charttype.AreaRecord) chartType;
									if (chartTypeArea != null) {
										writeHeader((short) 0x101a);
										write(chartTypeArea.flags);
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.RadarRecord) {
									com.tf.cvchart.doc.rec.charttype.RadarRecord chartTypeRadar = (com.tf.cvchart.doc.rec.charttype.RadarRecord) chartType;
									if (chartTypeRadar != null) {
										writeHeader((short) 0x103e);
										write(chartTypeRadar.flags);
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.RadarAreaRecord) {
									com.tf.cvchart.doc.rec.charttype.RadarAreaRecord chartTypeArea = (com.tf.cvchart.doc.rec.charttype.RadarAreaRecord) chartType;
									if (chartTypeArea != null) {
										writeHeader((short) 0x1040);
										write(chartTypeArea.flags);
										writeAll();
									}
								} else if (chartType instanceof com.tf.cvchart.doc.rec.charttype.SurfaceRecord) {
									com.tf.cvchart.doc.rec.charttype.SurfaceRecord chartTypeRadar = (com.tf.cvchart.doc.rec.charttype.SurfaceRecord) chartType;
									if (chartTypeRadar != null) {
										writeHeader((short) 0x103f);
										write(chartTypeRadar.getFlags());
										writeAll();
									}
								} else if (chartType instanceof ScatterRecord) {
									ScatterRecord chartTypeSurface = (ScatterRecord) chartType;
									if (chartTypeSurface != null) {
										writeHeader((short) 0x101b);
										// Scatter type: bubble size ratio and bubble size type,
										// then the flags from getFlags.
										write(chartTypeSurface.bubbleSizeRatio);
										write(chartTypeSurface.bubbleSizeType);
										write(chartTypeSurface.getFlags());
										writeAll();
									}
								}
							}
							{
								// Optional bar-of-pie custom record with the point count and point
								// bits.
								com.tf.cvchart.doc.rec.BarOfPieCustomRecord chartLabel = axisLabel.barOfPieCustom;
								if (chartLabel != null) {
									writeHeader((short) 0x1067);
									write(chartLabel.pointCount);
									write(chartLabel.pointBits);
									writeAll();
								}
							}
							{
								// Optional 3D record: rotation, elevation, distance, height,
								// depth, gap and flags, in that order.
								Chart3DRecord chart3D = axisLabel.chart3D;
								if (chart3D != null) {
									writeHeader((short) 0x103a);
									write(chart3D.rotation);
									write(chart3D.elevation);
									write(chart3D.distance);
									write(chart3D.height);
									write(chart3D.depth);
									write(chart3D.gap);
									write(chart3D.flags);
									writeAll();
								}
							}
							{
								// The legend is optional; writeLegend writes its record and nested
								// block only when present.
								writeLegend(axisLabel.legend);
							}
							{
								// Optional series list record: count followed by the series
								// indexes from getSeriesIndexes.
								SeriesListRecord axisLabelSection = axisLabel.seriesList;
								if (axisLabelSection != null) {
									writeHeader((short) 0x1016);
									write(axisLabelSection.count);
									write(axisLabelSection.getSeriesIndexes());
									writeAll();
								}
							}
							{
								// Up bar, then down bar, then drop, high-low, series and leader
								// lines, in this fixed order. Each null entry is skipped.
								writeDropBar(axisLabel.upBar);
							}
							{
								writeDropBar(axisLabel.downBar);
							}
							{
								writeValueAxis(axisLabel.dropLines);
							}
							{
								writeValueAxis(axisLabel.highLowLines);
							}
							{
								writeValueAxis(axisLabel.seriesLines);
							}
							{
								writeValueAxis(axisLabel.leaderLines);
							}
							{
								// Format-level default texts, both optional.
								writeDefaultText(axisLabel.firstDefaultText);
							}
							{
								writeDefaultText(axisLabel.secondDefaultText);
							}
							{
								// dataLabelExtContents is dereferenced by writeChartGroupData
								// without a null check, so every non-null chart format must carry
								// one.
								writeChartGroupData(axisLabel.dataLabelExtContents);
							}
							{
								// Only the single data point of the chart format is written here;
								// writeDataPoint skips null.
								writeDataPoint(axisLabel.dataPoint);
							}
							{
								writeEnd();
							}
						}
					}
					{
						// Closes the axis parent block opened before the position record.
						writeEnd();
					}
				}   
				{
					// The chart title is written first, then the optional data table record with
					// its own block holding the data table's legend.
					writeChartGroup(chart.title);
					DataTableModel labelBlock = chart.dataTable;
					if (labelBlock != null) {
						com.tf.cvchart.doc.rec.DataTableRecord labelFlag = labelBlock.record;
						{
							writeHeader((short) 0x1063);
							// Data table record: flags only, followed by a block containing the
							// data table legend.
							write(labelFlag.flags);
							writeAll();
						}
						{
							writeBegin();
						}
						{
							writeLegend(labelBlock.legend);
						}
						{
							writeEnd();
						}
					}
				}
				{
					// Attached labels are written in list order, each through writeChartGroup,
					// which skips null entries.
					ArrayList dataSeries = chart.getAttachedLabels();
					for (int i = 0; i < dataSeries.size(); i++) {
						ChartTitleModel attachedLabel = chart.getAttachedLabel(i);
						writeChartGroup(attachedLabel);
					}
				}
				{
					// Data label extensions follow in list order; each goes through
					// writeChartGroupSet with its start and end block brackets.
					ArrayList dataSeries = chart.getDataLabelExts();
					for (int i = 0; i < dataSeries.size(); i++) {
						com.tf.cvchart.doc.DataLabelExtModel dataAxis = chart.getDataLabelExt(i);
						writeChartGroupSet(dataAxis);
					}
				}
				{
					// Chart-level lines are written last inside the chart block; null entries are
					// skipped.
					ArrayList valueAxes = chart.getChartLines();
					for (int i = 0; i < valueAxes.size(); i++) {
						com.tf.cvchart.doc.ChartLineModel valueAxis = chart.getChartLine(i);
						writeValueAxis(valueAxis);
					}
				}
				// Closes the chart block opened after the first record.
				writeEnd();
			}

			{
				// Without a data sheet, neither the dimension record nor any cell records are
				// written.
				com.tf.cvchart.doc.ChartDataSheet cellData = chart.dataSheet;
				if (cellData != null) {
					{
						// Rows are written as stored; columns are narrowed to short, and a zero
						// short ends the record.
						writeHeader((short) 0x200);								// DIMENSIONS
						write(cellData.firstRow);
						write(cellData.lastRow);
						write((short) cellData.firstColumn);
						write((short) cellData.lastColumn);
						write((short) 0);
						writeAll();
					}
					{
						// Each record with id 0x1065 carries a type number and is followed by the
						// cells of that type. The types are emitted in the order 2, 1, 3.
						writeHeader((short) 0x1065);
						write((short) 2);
						writeAll();
					}
					{
						writeCellData((byte) 2, cellData);
					}
					{
						writeHeader((short) 0x1065);
						write((short) 1);
						writeAll();
					}
					{
						writeCellData((byte) 1, cellData);
					}
					{
						writeHeader((short) 0x1065);
						write((short) 3);
						writeAll();
					}
					{
						writeCellData((byte) 3, cellData);
					}
				}
			}
			// After the last record, the collected record data is copied in full to output, and
			// the data source is closed. Nothing reaches output before this step.
			appendRecordData();
			recordData = getRecordData();
			IoUtils.copy(recordData.getInputStream(), output);
			recordData.close();
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * Writes a frame with its line format, area format and gel frame.
	 * @param axisGroup
	 * @throws ConversionException 
	 */
	private void writeAxisGroup(FrameModel axisGroup) throws ConversionException {
		// A null frame writes nothing. update() runs before any field of the frame is read. The
		// order is: frame record, begin, line format, area format, gel frame, end.
		if (axisGroup != null) {
			axisGroup.update();
			this.writeDataTable(axisGroup.record);
			this.writeBegin();
			this.writeAreaFormat(axisGroup.lineFormat);
			this.writeBorderFormat(axisGroup.areaFormat);
			this.writeChartData(axisGroup.gelFrame);
			this.writeEnd();
		}
	}

	/**
	 * Writes the frame record.
	 * @param seriesText the frame record that will be written
	 * @throws ConversionException 
	 */
	private void writeDataTable(FrameRecord seriesText) throws ConversionException {
		// Frame record: frame type followed by flags.
		writeHeader((short) 0x1032);
		write(seriesText.frameType);
		write(seriesText.getFlags());
		writeAll();
	}

	/**
	 * Writes the line format record, if present.
	 * @param frameFormat the line format that will be written
	 * @throws ConversionException 
	 */
	private void writeAreaFormat(com.tf.cvchart.doc.rec.LineFormatRecord frameFormat) throws ConversionException {
		// A null line format writes nothing. Otherwise the record holds the RGB color, pattern,
		// weight and flags, followed by the color index converted through toBiffColor.
		if (frameFormat != null) {
			writeHeader((short) 0x1007);
			writeRGB(frameFormat.color);
			write(frameFormat.pattern);
			write(frameFormat.weight);
			write(frameFormat.getFlags());
			write(toBiffColor(frameFormat.colorIndex));
			writeAll();
		}
	}

	/**
	 * Writes the area format record, if present.
	 * @param borderFormat the area format that will be written
	 * @throws ConversionException 
	 */
	private void writeBorderFormat(com.tf.cvchart.doc.rec.AreaFormatRecord borderFormat) throws ConversionException {
		if (borderFormat != null) {
			// A null area format writes nothing. Otherwise the record holds foreground and
			// background RGB, pattern and flags, followed by both color indexes converted through
			// toBiffColor.
			writeHeader((short) 0x100a);
			writeRGB(borderFormat.foregroundColor);
			writeRGB(borderFormat.backgroundColor);
			write(borderFormat.pattern);
			write(borderFormat.getFlags());
			write(toBiffColor(borderFormat.foregroundColorIndex));
			write(toBiffColor(borderFormat.backgroundColorIndex));
			writeAll();
		}
	}

	/**
	 * Writes the gel frame data, split into continue records when it is too long for one record.
	 *  
	 * @param data
	 * @throws ConversionException 
	 */
	private void writeChartData(com.tf.cvchart.doc.rec.GelFrameRecord data) throws ConversionException {
		if (data != null) {
			// Relies on dataSerializer from initWriters. count is the number of full 8224-byte
			// chunks in the serialized bytes.
			byte[] buffer = dataSerializer.serialize(data);
			int length = buffer.length;
			int count = length/8224;
			// Data up to 8224 bytes fits one record with id 0x1066. For example, both 5000 and
			// exactly 8224 bytes take this branch, since 8224 gives count 1 with no remainder.
			if(count == 0 || (count == 1 && length % 8224 == 0)){
				writeHeader((short) 0x1066);
				write(buffer);
				writeAll();
			} else if(count == 1 || (count == 2 && length % 8224 == 0)){
				int record1Length = 8224;
				int recard2Length = length - record1Length;
				byte[] buffer1 = new byte[record1Length];
				byte[] buffer2 = new byte[recard2Length];
				System.arraycopy(buffer, 0, buffer1, 0, buffer1.length);
				System.arraycopy(buffer, buffer1.length, buffer2, 0, buffer2.length);
				writeHeader((short)0x1066);
				write(buffer1);
				writeAll();
				writeHeader((short)0x3C);
				write(buffer2);
				writeAll();
			} else{
				// Longer data is cut into count + 1 chunks of 8224 bytes, the last shorter. The
				// first two chunks get id 0x1066 and later ones 0x3C. For example, 20000 bytes
				// gives count 2 and three chunks of 8224, 8224 and 3552 bytes, under 0x1066,
				// 0x1066 and 0x3C.
				int offset = 0;
				byte[] buffer_1;
				int recordListCount = count + 1;
				for(int i = 0; i < recordListCount; i++){
					// The last chunk is shortened to length minus offset so the arraycopy never
					// reads past the end of the serialized buffer.
					if(offset + 8224 > length){
						buffer_1 = new byte[length - offset];
					}else{
						buffer_1 = new byte[8224];
					}
					System.arraycopy(buffer, offset, buffer_1, 0, buffer_1.length);
					if(i < 2){
						writeHeader((short)0x1066);	
					}
					else{
						writeHeader((short)0x3C);
					}
					write(buffer_1);
					writeAll();
					offset += 8224;
				}
			}
		}
	}

	/**
	 * Writes a series with its links, data points and legend entries.
	 * @param chartGroup
	 * @throws ConversionException 
	 */
	private void writeFillFormat(SeriesModel chartGroup) throws ConversionException {
		// Series record with category and value data types and counts, then bubble type and count.
		// The series model and its record must be non-null.
		SeriesRecord seriesRecord = chartGroup.record;
		writeHeader((short) 0x1003);
		write(seriesRecord.categoryDataType);
		write(seriesRecord.valueDataType);
		write(seriesRecord.categoryCount);
		write(seriesRecord.valueCount);
		write(seriesRecord.bubbleDataType);
		write(seriesRecord.bubbleCount);
		writeAll();

		// Opens the series block, closed at the end of this method. The four link records are
		// always written, in the order title, values, categories, bubble sizes. writeLinkFormat
		// dereferences its argument, so all four links must be non-null.
		writeBegin();
		{
			writeLinkFormat(chartGroup.titleLink);
		}
		{
			writeLinkFormat(chartGroup.valuesLink);
		}
		{
			writeLinkFormat(chartGroup.categoriesLink);
		}
		{
			writeLinkFormat(chartGroup.bubbleSizesLink);
		}
		{
			// The series text is optional, but the data label contents record that follows is
			// required.
			writeTitleText(chartGroup.seriesText);
		}
		{
			writeChartGroupData(chartGroup.dataLabelExtContents);
		}
		// Data points are written in list order; null entries are skipped by writeDataPoint.
		for(int i = 0; i < chartGroup.dataPoints.size(); i++){
			DataPointModel dataPoint = (DataPointModel)chartGroup.dataPoints.get(i);
			writeDataPoint(dataPoint);
		}
		{
			// The chart group link, parent, error bar and trendline records are each optional and
			// always keep this order.
			SeriesToChartGroupRecord chartLabel = chartGroup.getChartGroupLink();
			if (chartLabel != null) {
				writeHeader((short) 0x1045);
				write(chartLabel.chartGroupIndex);
				writeAll();
			}
		}
		{
			SeriesParentRecord chartLine = chartGroup.parent;
			if (chartLine != null) {
				writeHeader((short) 0x104a);
				write(chartLine.parentIndex);
				writeAll();
			}
		}
		{
			ErrorBarRecord chartMarker = chartGroup.errorBar;
			if (chartMarker != null) {
				// Error bar record: type and source, then teeTop as one byte (1 or 0), then a
				// constant byte 1, then value and value count.
				writeHeader((short) 0x105b);
				write(chartMarker.errorBarType);
				write(chartMarker.source);
				if(chartMarker.teeTop){
					write((byte) 1);				
				}
				else{
					write((byte) 0);
				}
				write((byte) 1);
				write(chartMarker.value);
				write(chartMarker.valueCount);
				writeAll();
			}
		}
		{
			TrendlineRecord chartSeries = chartGroup.trendline;
			if (chartSeries != null) {
				writeHeader((short) 0x104b);
				// Trendline record: regression type and order, then the intercept (or the fixed
				// pattern for NaN), then two boolean bytes for equation and R-squared, then the
				// forward and backward forecasts.
				write(chartSeries.regressionType);
				write(chartSeries.order);
				double value_1 = chartSeries.intercept;
				if(Double.isNaN(value_1)){
					// a missing intercept is written as this fixed bit pattern
					write(0xFFFF0100FFFFFFFFL);
				} else{
 					write(value_1);
				}
				if(chartSeries.showEquation){
					write((byte) 1);
				}
				else{
					write((byte) 0);
				}
				if(chartSeries.showRSquared()){
					write((byte) 1);
				}
				else{
					write((byte) 0);
				}
				write(chartSeries.forecastForward);
				write(chartSeries.forecastBackward);
				writeAll();
			}
		}
		{
			// Each non-null legend entry writes its exception record followed by its own begin/end
			// block holding the entry label. A null label leaves the block empty, and null entries
			// produce nothing.
			ArrayList dataSeries = chartGroup.getLegendEntries();
			for(int i = 0; i < dataSeries.size(); i ++){
				LegendEntryModel dataBlock = (LegendEntryModel)dataSeries.get(i);
				if (dataBlock != null) {
					LegendExceptionRecord serieTitle = dataBlock.record;
					writeHeader((short) 0x1043);
					write(serieTitle.entryIndex);
					write(serieTitle.flags);
					writeAll();
					writeBegin();
					{
						writeChartGroup(dataBlock.label);
					}
					writeEnd();
				}
			}
		}
		// Closes the series block opened after the series record.
		writeEnd();
	}
	
	/**
	 * Writes a linked data record; an empty formula is written as two zero bytes.
	 * @param dataFormat
	 * @throws ConversionException 
	 */
	private void writeLinkFormat(com.tf.cvchart.doc.rec.LinkedDataRecord dataFormat) throws ConversionException {
		// Two zero bytes are the fallback formula bytes, used when there is no formula or the
		// encoder returns null. For example, a null formula yields link id, reference type, flags
		// and format index, followed by 0x00 0x00.
		byte[] buffer = new byte[2];
		writeHeader((short) 0x1051);
		write(dataFormat.linkId);
		write(dataFormat.referenceType);
		write(dataFormat.getFlags());
		write(dataFormat.formatIndex);
		if(dataFormat.getFormula() != null){
			// The encoder's output is written as it is, with no added length, so its bytes must be
			// complete on their own.
			buffer = recordWriter.encode(dataFormat.getFormula());
			if(buffer == null){
				buffer = new byte[2];
			}
		}
		write(buffer);
		writeAll();
	}

	/**
	 * Writes the series text record, if present.
	 * @param titleText
	 * @throws ConversionException 
	 */
	private void writeTitleText(SeriesTextRecord titleText) throws ConversionException {
		if (titleText != null) {
			// Series text record: the text id, then the text written through writeUnicode with the
			// writer's encoding.
			writeHeader((short) 0x100D);
			write(titleText.textId);
			String titleString = titleText.getText();
			writeUnicode(titleString, getEncoding());
			writeAll();
		}
	}

	/**
	 * Writes a data point format with its sub-records, if present.
	 * @param dataPoint
	 * @throws ConversionException 
	 */
	private void writeDataPoint(DataPointModel dataPoint) throws ConversionException {
		if (dataPoint != null) {
			// Data format record: point index, series index, series number and flags, followed by
			// a block with the point's sub-records.
			com.tf.cvchart.doc.rec.DataFormatRecord referenceRecord = dataPoint.getRecord();
			writeHeader((short) 0x1006);
			write(referenceRecord.getPointIndex());
			write(referenceRecord.seriesIndex);
			write(referenceRecord.seriesNumber);
			write(referenceRecord.flags);
			writeAll();
			writeBegin();
			{
				// barShape is written without a null check, so every data point that reaches this
				// method needs one. All later sub-records are optional.
				com.tf.cvchart.doc.rec.BarShapeRecord itemBlockSection = dataPoint.barShape;
				writeHeader((short) 0x105f);
				write(itemBlockSection.riser);
				write(itemBlockSection.taper);
				writeAll();
			}
			{
				writeAreaFormat(dataPoint.lineFormat);
			}
			{
				writeBorderFormat(dataPoint.areaFormat);
			}
			{
				PieFormatRecord sectorFormat = dataPoint.pieFormat;
				if (sectorFormat != null) {
					// Optional pie format record holding only the explosion value.
					writeHeader((short) 0x100b);
					write(sectorFormat.explosion);
					writeAll();
				}
			}
			{
				SeriesFormatRecord markerColor = dataPoint.seriesFormat;
				if (markerColor != null) {
					// Optional series format record holding only flags.
					writeHeader((short) 0x105d);
					write(markerColor.flags);
					writeAll();
				}
			}
			{
				MarkerFormatRecord borderColor = dataPoint.markerFormat;
				if (borderColor != null) {
					// Optional marker format: foreground and background RGB, marker type and
					// flags, both converted color indexes, then the size.
					writeHeader((short) 0x1009);
					writeRGB(borderColor.foregroundColor);
					writeRGB(borderColor.backgroundColor);
					write(borderColor.markerType);
					write(borderColor.getFlags());
					write(toBiffColor(borderColor.foregroundColorIndex));
					write(toBiffColor(borderColor.backgroundColorIndex));
					write(borderColor.size);
					writeAll();
				}
			}
			{
				com.tf.cvchart.doc.rec.AttachedLabelRecord textFormat = dataPoint.getAttachedLabel();
				if (textFormat != null) {
					// Optional attached label record holding only flags.
					writeHeader((short) 0x100c);
					write(textFormat.flags);
					writeAll();
				}
			}
			{
				// The point's gel frame goes through writeChartData, so a long one is split into
				// several records.
				writeChartData(dataPoint.gelFrame);
			}
			writeEnd();
		}

	}
	
	/**
	 * Writes an attached label with its sub-records, if present.
	 * @param chartGroup
	 * @throws ConversionException 
	 */
	private void writeChartGroup(ChartTitleModel chartGroup) throws ConversionException {
		if (chartGroup != null) {
			// The text record is written before the block and without a null check. Inside the
			// block, position, link and data label contents are required, while font index, series
			// text, frame and object link are skipped when null.
			writeLegendFormat(chartGroup.text);
			writeBegin();
			writeMarker(chartGroup.position);
			writeAxisIndex(chartGroup.fontIndex);	
			writeLinkFormat(chartGroup.link);
			writeTitleText(chartGroup.getSeriesText());
			writeAxisGroup(chartGroup.frame);
			writeObjectLink(chartGroup.objectLink);
			writeChartGroupData(chartGroup.dataLabelExtContents);
			writeEnd();
		}
	}

	/**
	 * Writes the data label extension contents record; a missing separator is written as an empty string.
	 * @param chartGroup
	 * @throws ConversionException 
	 */
	private void writeChartGroupData(DataLabelExtContentsRecord chartGroup) throws ConversionException {
		// The header is followed by fixed fields in stored order. separatorLength is written from
		// the field regardless of whether a separator string exists. A missing separator is
		// replaced by a single zero short.
		writeHeader((short) 0x086b);
		write(chartGroup.recordType);
		write(chartGroup.frtFlags);
		write(chartGroup.reserved1);
		write(chartGroup.reserved2);
		write(chartGroup.flags);
		write(chartGroup.separatorLength);
		write(chartGroup.separatorFlags);
		if (chartGroup.getSeparator() != null) {
			String values = chartGroup.getSeparator();
			writeUnicode(values, getEncoding(), 2);
		} else {
			write((short) 0);
		}
		writeAll();
	}	

	/**
	 * Writes the text record.
	 * @param legend
	 */
	private void writeLegendFormat(TextRecord legend) throws ConversionException {
		// Text record fields in order: alignments, background mode, text RGB, rectangle, flags,
		// converted color index, secondary flags, rotation.
		writeHeader((short)0x1025);
		write(legend.horizontalAlignment);
		write(legend.verticalAlignment);
		write(legend.getBackgroundMode());
		writeRGB(legend.textColor);
		write(legend.x);
		write(legend.y);
		write(legend.width);
		write(legend.height);
		write(legend.getFlags());
		write(toBiffColor(legend.textColorIndex));
		write(legend.secondaryFlags);
		write(legend.rotation);
		writeAll();
	}	

	/**
	 * Writes the position record.
	 * @param marker
	 */
	private void writeMarker(PositionRecord marker) throws ConversionException {
		// Position record: the two mode values followed by the two corner points. Callers must
		// pass a non-null position.
		writeHeader((short) 0x104f);
		write(marker.topLeftMode);
		write(marker.bottomRightMode);
		write(marker.x1);
		write(marker.y1);
		write(marker.x2);
		write(marker.y2);
		writeAll();
	}	

	/**
	 * Writes the font index record, if present.
	 * @param axisIndex
	 * @throws ConversionException 
	 */
	private void writeAxisIndex(FontIndexRecord axisIndex) throws ConversionException {
		if (axisIndex != null) {
			writeHeader((short) 0x1026);
			// For example, font index 5 is written as 6 and 4 as 5, while 0 to 3 are written
			// unchanged.
			int axisBit = axisIndex.fontIndex;
			// indexes above 3 are shifted by one
			if(axisBit > 0x03) {
				axisBit++;
			}
			write((short) axisBit);
			writeAll();
		}
	}

	/**
	 * Writes the object link record, if present.
	 * @param objectLink
	 * @throws ConversionException 
	 */
	private void writeObjectLink(com.tf.cvchart.doc.rec.ObjectLinkRecord objectLink) throws ConversionException {
		if (objectLink != null) {
			// Object link record: link type, series index and point index.
			writeHeader((short) 0x1027);
			write(objectLink.linkType);
			write(objectLink.seriesIndex);
			write(objectLink.pointIndex);
			writeAll();
		}
	}

	/**
	 * Writes a default text record followed by its attached label, if present.
	 * @param defaultText
	 * @throws ConversionException 
	 */
	private void writeDefaultText(DefaultTextModel defaultText) throws ConversionException {
		// The default text record and its label are skipped together when the model is null. The
		// label itself may still be null, which writeChartGroup ignores.
		if (defaultText != null) {
			writeChartFormat(defaultText.record);
			writeChartGroup(defaultText.label);
		}
	}

	/**
	 * Writes an axis line record followed by its line format, if present.
	 * @param category
	 * @throws ConversionException 
	 */
	private void writeCategory(com.tf.cvchart.doc.AxisLineModel category) throws ConversionException {
		if (category != null) {
			// Axis line record with its line id, followed by the optional line format.
			writeHeader((short) 0x1021);
			write(category.lineId);
			writeAll();
			writeAreaFormat(category.lineFormat);
		}
	}

	/**
	 * Writes a chart line record followed by its line format, if present.
	 * @param valueAxis
	 * @throws ConversionException 
	 */
	private void writeValueAxis(com.tf.cvchart.doc.ChartLineModel valueAxis) throws ConversionException {
		if (valueAxis != null) {
			// Chart line record with its line id, followed by the optional line format through
			// writeAreaFormat.
			short categoryID = valueAxis.lineId;
			writeHeader((short) 0x101c);
			write(categoryID);
			writeAll();
			writeAreaFormat(valueAxis.lineFormat);
		}
	}

	/**
	 * Writes the chart future record information record.
	 * @param plotArea
	 */
	private void writePlotArea(com.tf.cvchart.doc.rec.FrtInfoRecord plotArea) throws ConversionException {
		// Fields are written in stored order: record type and flags, two version values, range
		// count, two start/end range pairs, and a reserved value.
		writeHeader((short) 0x850);
		write(plotArea.recordType);
		write(plotArea.frtFlags);
		write(plotArea.originatorVersion);
		write(plotArea.writerVersion);
		write(plotArea.rangeCount);
		write(plotArea.firstRangeStart);
		write(plotArea.firstRangeEnd);
		write(plotArea.secondRangeStart);
		write(plotArea.secondRangeEnd);
		write(plotArea.reserved);
		writeAll();
	}	

	/**
	 * Writes the start block record.
	 * @param line
	 */
	private void writeLine(StartBlockRecord line) throws ConversionException {
		// Start block record: record type, flags, object kind and context, and two instance
		// values.
		writeHeader((short) 0x852);
		write(line.recordType); 
		write(line.frtFlags);
		write(line.objectKind);
		write(line.objectContext);
		write(line.firstInstance);
		write(line.secondInstance);
		writeAll();
	}	
	
	/**
	 * Writes the end object record.
	 * @param line
	 */
	private void writeDropLines(EndObjectRecord line) throws ConversionException {
		// End object record: record type, flags, object kind and three reserved values.
		writeHeader((short) 0x855);
		write(line.recordType); 
		write(line.frtFlags);
		write(line.objectKind);
		write(line.reserved1);
		write(line.reserved2);
		write(line.reserved3);
		writeAll();
	}	

	/**
	 * Writes the end block record.
	 * @param line
	 */
	private void writeSeriesLine(EndBlockRecord line) throws ConversionException {
		// End block record with the same field layout as the end object record.
		writeHeader((short) 0x0853);
		write(line.recordType); 
		write(line.frtFlags);
		write(line.objectKind);
		write(line.reserved1);
		write(line.reserved2);
		write(line.reserved3);
		writeAll();
	}

	/**
	 * Writes a data label extension group. Its labels are written through the auxiliary writer
	 * and wrapped into FrtWrapper records. The start blocks are closed in reverse order.
	 * @param groupSet
	 * @throws ConversionException 
	 */
	private void writeChartGroupSet(com.tf.cvchart.doc.DataLabelExtModel groupSet) throws ConversionException {
		if (groupSet != null) {
			if (groupSet.frtInfo != null) {
				this.writePlotArea(groupSet.frtInfo);
			}
			// Start blocks are written in list order, and their count is kept so the closing loop
			// can end them in reverse.
			int shapesSize = groupSet.startBlocks.size();
			for (int i = 0; i < shapesSize; i++) {
				StartBlockRecord line_1 = (StartBlockRecord) groupSet.startBlocks.get(i);
				writeLine(line_1);
			}
			{
				if (groupSet.dataLabelExt != null) {
					DataLabelExtRecord upDown = groupSet.dataLabelExt;
					{
						// The data label extension record is written with its reserved fields,
						// followed by the optional start object.
						writeHeader((short) 0x086a);
						write(upDown.recordType);
						write(upDown.frtFlags);
						write(upDown.reserved1);
						write(upDown.reserved2);
						write(upDown.reserved3);
						write(upDown.reserved4);
						writeAll();
					}
					{
						if (groupSet.startObject != null) {
							StartObjectRecord highLow = groupSet.startObject;
							writeHeader((short) 0x0854);
							write(highLow.recordType);
							write(highLow.frtFlags);
							write(highLow.objectKind);
							write(highLow.objectContext);
							write(highLow.firstInstance);
							write(highLow.secondInstance);
							writeAll();
						}
					}
					{
						// The auxiliary writer is built once per instance and reused for later
						// groups. It never passes through writeChart, so initWriters must be
						// called here, or its serializer, encoder and buffer would not exist.
						if (null == this.auxWriter) {
							this.auxWriter = new ChartBiffWriter(workbook, this.ioStream);
							this.auxWriter.initWriters();
						}
						
						// For a wrapped default text, the text record is written into the
						// auxiliary buffer after an offset reset and wrapped. Its label then goes
						// through writeSeriesBuffer, which dereferences it, so a wrapped default
						// text needs a non-null label.
						if (groupSet.wrappedDefaultText != null) {
							ChartBiffWriter auxiliaryWriter = this.auxWriter;
							DefaultTextModel defaultText = groupSet.wrappedDefaultText;
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeChartFormat(defaultText.record);
							writeBufferRecord(auxiliaryWriter);
							this.writeSeriesBuffer(auxiliaryWriter, groupSet, defaultText.label);
						}
						
						if (groupSet.wrappedLabel != null) {
							this.writeSeriesBuffer(this.auxWriter, groupSet, groupSet.wrappedLabel);
						}

						// The plain label is written directly only when neither wrapped form
						// exists.
						if (groupSet.wrappedDefaultText == null && groupSet.wrappedLabel == null && groupSet.label != null) {
							this.writeChartGroup(groupSet.label);
						}
						
						// An explicit end object is used when present. Otherwise, if a start
						// object was written, an end object is created with the start object's
						// objectKind and default values for its other fields. With neither
						// present, no end object is written.
						if (groupSet.endObject != null) {
							this.writeDropLines(groupSet.endObject);
						} else if (groupSet.startObject != null) {
							EndObjectRecord drop = new EndObjectRecord();
							drop.objectKind = groupSet.startObject.objectKind;
							this.writeDropLines(drop);
						}
					}
				} else if (groupSet.label != null) {
					this.writeChartGroup(groupSet.label);
				}
			}
			{
				// One EndBlockRecord is reused and only its objectKind changes between records.
				// Start blocks with kinds K1, K2, K3 are closed as K3, K2, K1.
				EndBlockRecord seriesLine = new EndBlockRecord();
				for (int i = shapesSize - 1; i >= 0; i--) {
					seriesLine.objectKind = ((StartBlockRecord) groupSet.startBlocks.get(i)).objectKind;
					writeSeriesLine(seriesLine);
				}
			}
		}
	}

	/**
	 * Writes the buffered bytes of the auxiliary writer as a FrtWrapper record.
	 */
	private void writeBufferRecord(ChartBiffWriter auxiliaryWriter) throws ConversionException {
		// Wrapper record: the id 0x0851 is repeated as the first field, followed by a zero short
		// and then the auxiliary buffer from index 0, with m_nOffset + 1 as the count argument.
		writeHeader((short) 0x0851);
		write((short) 0x0851);
		write((short) 0);
		write(auxiliaryWriter.m_bBuf, 0, auxiliaryWriter.m_nOffset + 1);
		writeAll();
	}

	/**
	 * Writes an attached label through the auxiliary writer, wrapping each sub-record into a FrtWrapper record.
	 * @param auxiliaryWriter
	 * @param groupSet
	 * @param pChartGroupData
	 */
	private void writeSeriesBuffer(ChartBiffWriter auxiliaryWriter, com.tf.cvchart.doc.DataLabelExtModel groupSet, ChartTitleModel pChartGroupData) throws ConversionException {
		{
			// Before each sub-record the auxiliary offset is reset to 0, so the wrapper that
			// follows copies only what that sub-record wrote, starting at the buffer's beginning.
			auxiliaryWriter.m_nOffset = 0;
			auxiliaryWriter.writeLegendFormat(pChartGroupData.text);
			this.writeBufferRecord(auxiliaryWriter);
		}
		{
			auxiliaryWriter.m_nOffset = 0;
			// The wrapped begin is matched by the wrapped end written at the end of this method.
			auxiliaryWriter.writeBegin();
			this.writeBufferRecord(auxiliaryWriter);
		}
		{
			auxiliaryWriter.m_nOffset = 0;
			auxiliaryWriter.writeMarker(pChartGroupData.position);
			this.writeBufferRecord(auxiliaryWriter);
		}
		{
			// The text, position and link are always written. Font index, series text, frame and
			// object link are wrapped only when present.
			if (pChartGroupData.fontIndex != null) {
				auxiliaryWriter.m_nOffset = 0;
				auxiliaryWriter.writeAxisIndex(pChartGroupData.fontIndex);
				this.writeBufferRecord(auxiliaryWriter);
			}
		}
		{
			auxiliaryWriter.m_nOffset = 0;
			auxiliaryWriter.writeLinkFormat(pChartGroupData.link);
			this.writeBufferRecord(auxiliaryWriter);
		}
		{
			if (pChartGroupData.getSeriesText() != null) {
				auxiliaryWriter.m_nOffset = 0;
				auxiliaryWriter.writeTitleText(pChartGroupData.getSeriesText());
				this.writeBufferRecord(auxiliaryWriter);
			}
		}
		{
			// The frame is emitted as separately wrapped records in the same order as
			// writeAxisGroup: frame record, begin, line format, area format, gel frame, end.
			if (pChartGroupData.frame != null) {
				FrameModel seriesData = pChartGroupData.frame;
				{
					if (seriesData != null) {
						{
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeDataTable(seriesData.record);
							this.writeBufferRecord(auxiliaryWriter);
						}
						{
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeBegin();
							this.writeBufferRecord(auxiliaryWriter);
						}
						{
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeAreaFormat(seriesData.lineFormat);
							this.writeBufferRecord(auxiliaryWriter);
						}
						{
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeBorderFormat(seriesData.areaFormat);
							this.writeBufferRecord(auxiliaryWriter);
						}
						{
							// only gel frames that fit into one record are written here
							if (seriesData.gelFrame != null) {
								// The gel frame is serialized by the auxiliary writer's
								// serializer. Data longer than 8224 bytes, or not an exact single
								// multiple, produces no wrapped record here.
								byte[] buffer = auxiliaryWriter.dataSerializer.serialize(seriesData.gelFrame);
								int length = buffer.length;
								int count = length/8224;
								if (count == 0 || (count == 1 && length % 8224 == 0)) {
									auxiliaryWriter.m_nOffset = 0;
									auxiliaryWriter.writeHeader((short) 0x1066);
									auxiliaryWriter.write(buffer);
									auxiliaryWriter.writeAll();
									this.writeBufferRecord(auxiliaryWriter);
								}
							}
						}
						{
							auxiliaryWriter.m_nOffset = 0;
							auxiliaryWriter.writeEnd();
							this.writeBufferRecord(auxiliaryWriter);
						}
					}
				}
			}
		}
		{
			if (pChartGroupData.objectLink != null) {
				auxiliaryWriter.m_nOffset = 0;
				auxiliaryWriter.writeObjectLink(pChartGroupData.objectLink);
				this.writeBufferRecord(auxiliaryWriter);
			}
		}
		{
			// groupSet.label is written directly into this writer, not wrapped, between the
			// wrapped object link and the wrapped end record.
			if (groupSet.label != null) {
				this.writeChartGroup(groupSet.label);
			}
		}
		{
			auxiliaryWriter.m_nOffset = 0;
			auxiliaryWriter.writeEnd();
			this.writeBufferRecord(auxiliaryWriter);
		}
	}

	/**
	 * Writes the default text record.
	 * @param chartFormat
	 * @throws ConversionException 
	 */
	private void writeChartFormat(com.tf.cvchart.doc.rec.DefaultTextRecord chartFormat) throws ConversionException {
		// Default text record holding only the text id.
		writeHeader((short) 0x1024);
		write(chartFormat.textId);
		writeAll();
	}

	/**
	 * Writes the title of the axis of the given type, if present.
	 * @param axis
	 * @param type
	 * @throws ConversionException 
	 */
	private void writeSeriesPart(ChartAxis axis, byte type) throws ConversionException {

		// Looks up the axis title by type (0, 1 or 2); nothing is written when there is none.
		ChartTitleModel chartGroup = axis.getAxisTitle(type);
		if (chartGroup != null) {
			writeChartGroup(chartGroup);
		}
	}

	/**
	 * Writes the axis of the given type with its sub-records, if present.
	 */
	private void writeSeriesFormatBlock(ChartAxis axis, byte type) throws ConversionException {
		// Axis record: the axis type, then 16 zero bytes, then a block with the optional
		// sub-records in fixed order.
		com.tf.cvchart.doc.AxisModel seperator = axis.getAxis(type);
		if (seperator != null) {
			short iGrouping = seperator.axisType;
			writeHeader((short) 0x101d);
			write(iGrouping);
			write(new byte[16]);
			writeAll();

			writeBegin();
			{
				com.tf.cvchart.doc.rec.CategorySeriesRangeRecord rotationInfo = seperator.categoryRange;
				if (rotationInfo != null) {
					writeHeader((short) 0x1020);
					// Optional category range record: crossing category, label and mark
					// frequencies, and flags.
					write(rotationInfo.crossingCategory);
					write(rotationInfo.labelFrequency);
					write(rotationInfo.markFrequency);
					write(rotationInfo.getFlags());
					writeAll();
				}
			}
			{
				com.tf.cvchart.doc.rec.AxisExtRecord blockBg = seperator.extension;
				if (blockBg != null) {
					writeHeader((short) 0x1062);
					// The four unit and category fields go through writeUnsignedShort, so values
					// from 32768 to 65535 keep their low 16 bits. The time-unit fields and flags
					// are written directly.
					writeUnsignedShort(blockBg.minCategory);
					writeUnsignedShort(blockBg.maxCategory);
					writeUnsignedShort(blockBg.majorUnit);
					write(blockBg.majorTimeUnit);
					writeUnsignedShort(blockBg.minorUnit);
					write(blockBg.minorTimeUnit);
					write(blockBg.baseTimeUnit);
					writeUnsignedShort(blockBg.crossingDate);
					write(blockBg.getFlags());
					writeAll();
				}
			}
			{
				com.tf.cvchart.doc.CategoryLabelModel plotArea1 = seperator.categoryLabels;
				if (plotArea1 != null) {
					// The category label group is written only when its info record is present. It
					// contains the info record, exactly three start blocks from indexes 0 to 2,
					// the label record and the end block. All three start blocks and the end block
					// must be non-null.
					com.tf.cvchart.doc.rec.FrtInfoRecord plotArea2 = plotArea1.frtInfo;
					if (plotArea2 != null) {
						writePlotArea(plotArea2);
						for (int i = 0; i < 3; i ++) {
							writeLine(plotArea1.getStartBlock(i));
						}
						com.tf.cvchart.doc.rec.CategoryLabelRecord blockA = plotArea1.record;
						writeHeader((short) 0x856);
						write(blockA.recordType);
						write(blockA.frtFlags);
						write(blockA.reserved);
						write(blockA.labelOffset);
						write(blockA.alignment);
						write(blockA.flags);
						writeAll();
						writeSeriesLine(plotArea1.endBlock);
					}
				}
			}
			{
				ValueRangeRecord blockAv = seperator.valueRange;
				if (blockAv != null) {
					// Optional value range record: min, max, major and minor units, crossing
					// value, then flags.
					writeHeader((short) 0x101f);
					write(blockAv.min);
					write(blockAv.max);
					write(blockAv.majorUnit);
					write(blockAv.minorUnit);
					write(blockAv.crossingValue);
					write(blockAv.getFlags());
					writeAll();
				}
			}
			{
				NumberFormatIndexRecord blockX = seperator.numberFormat;
				if (blockX != null) {
					writeHeader((short) 0x104e);
					write(blockX.formatIndex);
					writeAll();
				}
			}
			{
				TickRecord blockAu = seperator.tick;
				if (blockAu != null) {
					// Tick record: types, label position and background mode, then the text RGB,
					// 16 zero bytes, flags, converted text color index and rotation.
					writeHeader((short) 0x101e);
					write(blockAu.majorType);
					write(blockAu.minorType);
					write(blockAu.labelPosition);
					write(blockAu.backgroundMode);
					writeRGB(blockAu.textColor);
					write(new byte[16]);
					write(blockAu.getFlags());
					write(toBiffColor(blockAu.getTextColorIndex()));
					write(blockAu.rotation);
					writeAll();
				}
			}
			{
				writeAxisIndex(seperator.fontIndex);
			}
			{
				// The axis line and the major and minor gridlines are written only when not marked
				// as omitted. The walls line has no such flag; writeCategory simply skips a null.
				if (!seperator.isAxisLineOmitted()) {
					writeCategory(seperator.getAxisLine());
				}
			}
			{
				if (!seperator.isMajorGridlinesOmitted()) {
					writeCategory(seperator.getMajorGridlines());
				}
			}
			{
				if (!seperator.isMinorGridlinesOmitted()) {
					writeCategory(seperator.getMinorGridlines());
				}
			}
			{
				writeCategory(seperator.wallsLine);
			}
			{
				// The optional area format and gel frame come last, before the axis block is
				// closed.
				writeBorderFormat(seperator.areaFormat);
			}
			{
				writeChartData(seperator.gelFrame);
			}
			{
				writeEnd();
			}
		}
	}

	/**
	 * Writes the value as a 16-bit word, keeping only the low 16 bits of values above 32767.
	 * @param value
	 */
	private void writeUnsignedShort(int value) {
		// Values above 32767 are masked to 16 bits before the cast; for example, 40000 stays 40000
		// after the mask and is written as the short -25536 (bits 0x9C40). Smaller values,
		// negatives included, are cast directly.
		if (value > 32767)
		{
			value &= 65535;
			short word = (short)value;
			write(word);
		}
		else
		{
			write((short)value);		
		}
	}

	/**
	 * Writes a legend with its position, label and frame, if present.
	 * @param legend
	 * @throws ConversionException 
	 */
	private void writeLegend(com.tf.cvchart.doc.LegendModel legend) throws ConversionException {
		if (legend != null) {
			LegendRecord legendRecord = legend.record;
			// Legend record: rectangle, legend type, spacing and flags. Its block then holds the
			// required position, the optional label and the optional frame.
			writeHeader((short) 0x1015);
			write(legendRecord.x);
			write(legendRecord.y);
			write(legendRecord.width);
			write(legendRecord.height);
			write(legendRecord.legendType);
			write(legendRecord.spacing);
			write(legendRecord.flags);
			writeAll();
			writeBegin();
			writeMarker(legend.position);
			writeChartGroup(legend.label);
			writeAxisGroup(legend.frame);
			writeEnd();
		}
	}

	/**
	 * Writes a drop bar with its line and area format, if present.
	 * @param dropBar
	 * @throws ConversionException 
	 */
	private void writeDropBar(DropBarModel dropBar) throws ConversionException {
		if (dropBar != null) {
			com.tf.cvchart.doc.rec.DropBarRecord dropBarRecord = dropBar.record;
			// Drop bar record holding only the gap. Its block holds the optional line and area
			// formats.
			writeHeader((short) 0x103d);
			write(dropBarRecord.gap);
			writeAll();
			writeBegin();
			writeAreaFormat(dropBar.lineFormat);
			writeBorderFormat(dropBar.areaFormat);
			writeEnd();
		}
	}

	/**
	 * Writes the cells of the given series type as number or label records.
	 * @param seriesType the series type whose cells will be written
	 * @param cellData the cell data
	 */
	private void writeCellData(byte seriesType, com.tf.cvchart.doc.ChartDataSheet cellData) throws ConversionException {
		// blocks is indexed directly by the series type, so it must have at least four entries for
		// the call with type 3. A null block writes no cell records.
		if (cellData.blocks[seriesType] != null) {
			int startRow	= cellData.firstRow;
			int endRow		= cellData.lastRow;
			int startColumn	= cellData.firstColumn;
			int endColumn	= cellData.lastColumn;
			
			// Cells are visited row by row within the stored bounds, with row and column narrowed
			// to short. For example, rows 0 to 1 and columns 0 to 2 give (0,0), (0,1), (0,2),
			// (1,0) and so on; null cells are skipped.
			for (int i = startRow; i <= endRow; i++) {
				for (int k = startColumn; k <= endColumn; k ++) {
					com.tf.cvchart.doc.ChartDataCell cell = cellData.getCell(seriesType, i, k);
					if (cell != null) {
						// A Double value becomes a number record. Any other value becomes a label
						// record only when getText is non-null; otherwise the cell produces
						// nothing.
						if (cell.value instanceof Double) {
							writeHeader((short) 0x0203);			// Number
							write((short) i);
							write((short) k);
							write(cell.formatIndex);
							write(cell.getNumber());
							writeAll();
						} else if (cell.getText() != null) {		// Label
							writeHeader((short) 0x0204);
							write((short) i);
							write((short) k);
							write(cell.formatIndex);
							writeUnicode(cell.getText(), getEncoding(), 2);
							writeAll();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Writes a record with id 0x1033 and no fields. Every call in this writer is paired with a
	 * writeEnd in the same method, keeping the nesting balanced.
	 */
	private void writeBegin() throws ConversionException {
		writeHeader((short) 0x1033);
		writeAll();
	}
	
	/**
	 * Writes a record with id 0x1034 and no fields, closing the innermost open writeBegin.
	 */
	private void writeEnd() throws ConversionException {
		writeHeader((short) 0x1034);
		writeAll();
	}
	
	/**
	 * Replaces the formula encoder, the gel-frame serializer and the record buffer on each call.
	 * The buffer is 8228 bytes, four more than the 8224-byte chunks writeChartData splits data
	 * into.
	 */
	private void initWriters() {
		recordWriter = new FormulaEncoder(false, workbook);
		dataSerializer = new FormatCodeConverter(this.ioStream);
		m_bBuf = new byte[8228];
	
	}
	
	/**
	 * A negative index yields TRANSPARENT, written as 0xFFFF. Any other index is looked up in the
	 * converted color map and raised by 8, so a map entry of 2 is written as 10. An index beyond
	 * the map throws ArrayIndexOutOfBoundsException.
	 */
	private static short toBiffColor(int nColorIndex) {
		return (nColorIndex < 0) ? (short) TRANSPARENT : (short) (ColorIndexConverter.CONVERTED_COLOR_MAP[nColorIndex] + 8);
	}
	
	/**
	 * Value used by toBiffColor for negative color indexes; narrowed to short, it becomes all
	 * sixteen bits set.
	 */
	private static final int TRANSPARENT = -1;
}
