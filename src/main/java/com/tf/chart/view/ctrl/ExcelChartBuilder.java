/*
 * Turns a numeric chart-type code into chart-format groups on a ChartModel. It can replace the
 * type of the whole chart, or move one series into a compatible group or a second axis group.
 * applyChartType checks series counts and optionally clears formatting. It then builds a fresh
 * ChartAxis with axes, an optional plot area and one ChartFormatModel for the code's family, and
 * hands it to placeSeries. With a negative index, placeSeries merges that axis into axis group 0;
 * otherwise it reuses a compatible group or goes through addSeries and insertSeriesAt to build a
 * compound chart. Groups and series are linked only by a group's record.drawingOrder matching a
 * series' chartGroupIndex, and renumberSeries drops an unreferenced group and compacts both to
 * 0..n-1.
 */
package com.tf.chart.view.ctrl;

import com.tf.chart.view.exception.CannotCompoundOfChartException;
import com.tf.cvchart.doc.AxisLineModel;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartLineModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.DropBarModel;
import com.tf.cvchart.doc.FrameModel;
import com.tf.cvchart.doc.LegendModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.AxisExtRecord;
import com.tf.cvchart.doc.rec.BarShapeRecord;
import com.tf.cvchart.doc.rec.CategorySeriesRangeRecord;
import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.FrameRecord;
import com.tf.cvchart.doc.rec.GelFrameRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.SeriesFormatRecord;
import com.tf.cvchart.doc.rec.SeriesListRecord;
import com.tf.cvchart.doc.rec.TickRecord;
import com.tf.cvchart.doc.rec.ValueRangeRecord;
import com.tf.cvchart.doc.rec.charttype.AreaRecord;
import com.tf.cvchart.doc.rec.charttype.BarOfPieRecord;
import com.tf.cvchart.doc.rec.charttype.BarRecord;
import com.tf.cvchart.doc.rec.charttype.LineRecord;
import com.tf.cvchart.doc.rec.charttype.PieRecord;
import com.tf.cvchart.doc.rec.charttype.RadarAreaRecord;
import com.tf.cvchart.doc.rec.charttype.RadarRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.cvchart.view.exception.InsufficientCandleDataException;
import com.tf.cvchart.view.exception.InsufficientHiLoDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnCandleDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnHiLoDataException;
import com.tf.spreadsheet.doc.format.ColorPalette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static methods and state; is3D, isLine, isRadar and isSurface are called unqualified
 * and resolve through the ChartTypeUtil supertype.
 */
public final class ExcelChartBuilder extends ChartTypeUtil {

	/**
	 * Scratch list of boxed Short drawing orders, shared by every caller because it is static;
	 * renumberSeries clears it before filling it, so its contents never outlive one renumbering.
	 */
	private static ArrayList shortValues = new ArrayList();

	/**
	 * Creates an axis group with category and value axes. Some types also
	 * get a series axis, and non-3D types get a plot area.
	 */
	private static ChartAxis createSeriesFromFormat(ChartModel model,
			byte excelType) {
		// Slot 0 gets the category axis from createPrimaryFormat and slot 1 the value axis from
		// createSecondaryFormat; the later getAxis((byte) 0) and getAxis((byte) 1) reads in
		// applyChartType and applyDefaultStyle depend on both being present.
		ChartAxis axis = new ChartAxis();
		axis.setAxis(createPrimaryFormat(model));
		axis.setAxis(createSecondaryFormat(model));
		boolean isEmpty = false;

		// These codes also get a type-2 axis; apart from 34 they are exactly the codes
		// createStyledSeries later un-clusters with walls hidden.
		switch (excelType) {
		case 6:
		case 34:
		case 58:
		case 65:
		case 72:
			isEmpty = true;
			break;
		default:
			break;
		}

		if (isEmpty) {
			axis.setAxis(createEmptyFormat(model));
		}

		// 3D codes leave frame null here; placeSeries copies selectedAxis.frame onto axis group 0,
		// so the old plot area is dropped unless applyDefaultStyle creates a frame from the
		// existing chart.
		if (!is3D(excelType)) {
			axis.frame = ChartLabelUtil.createPlotArea(model);
		}

		return axis;
	}

	/**
	 * Creates an axis group that only has a plot area.
	 */
	private static ChartAxis createBasicSeries(ChartModel model) {
		// Pie and bar-of-pie groups use this; since it sets no axes, placeSeries removes every
		// axis slot from axis group 0 when it merges the result.
		ChartAxis axis = new ChartAxis();
		axis.frame = ChartLabelUtil.createPlotArea(model);
		return axis;
	}

	/**
	 * Applies the given excel chart type to the model. If isDefault is set,
	 * the existing chart formatting is cleared first.
	 */
	public static void applyChartType(ChartModel model, byte excelType,
			int selectedIndex, boolean isDefault, boolean replaceExisting,
			boolean isInternal) throws CannotCompoundOfChartException,
			InsufficientSurfaceDataException, InsufficientCandleDataException,
			InsufficientHiLoDataException,
			InsufficientVolumnCandleDataException,
			InsufficientVolumnHiLoDataException {
		// All series-count checks run before the model is modified, so any of these exceptions
		// leaves it unchanged. For example, code 49 with 3 series throws
		// InsufficientCandleDataException, and a surface code with one series throws unless
		// isInternal is set.
		int seriesCount = model.getSeriesList().size();
		if (isSurface(excelType) && !isInternal && seriesCount < 2) {
			throw new InsufficientSurfaceDataException();
		}
		if (excelType == 48 && seriesCount != 3) {
			throw new InsufficientHiLoDataException(
					"InsufficientHiloDataException");
		}
		if (excelType == 49 && seriesCount != 4) {
			throw new InsufficientCandleDataException(
					"InsufficientCandleDataException");
		}
		if (excelType == 50 && seriesCount != 4) {
			throw new InsufficientVolumnHiLoDataException(
					"InsufficientVolumnHiLoDataException");
		}
		if (excelType == 51 && seriesCount != 5) {
			throw new InsufficientVolumnCandleDataException(
					"InsufficientVolumnCandleDataException");
		}

		// Without isDefault, existing titles, labels and series formats stay in place and
		// placeSeries merges the new group over them.
		if (isDefault) {
			// 1. Clear all chart data
			model.axesUsed.axesCount = 1;
			model.sheetProperties.setAlwaysAutoPlotArea(false);
			// The two default texts are rebuilt rather than set to null.
			model.firstDefaultText = ChartLabelUtil.createDefaultText(model, (short) 2);
			model.secondDefaultText = ChartLabelUtil.createDefaultText(model, (short) 3);

			for (int i = 0, len = model.getSeriesList().size(); i < len; i++) {
				SeriesModel series = model.getSeries(i);

				// Each per-series format record is dropped so the new type starts from its own
				// defaults; resetFormat then handles whatever else the series keeps.
				DataPointModel seriesData = series.getSeriesData();
				seriesData.gelFrame = null;
				seriesData.areaFormat = null;

				seriesData.lineFormat = null;
				seriesData.markerFormat = null;

				seriesData.pieFormat = null;
				seriesData.seriesFormat = null;
				seriesData.setAttachedLabel(null);

				series.resetFormat();
			}

			for (int i = 0, len = model.axisParents.size(); i < len; i++) {
				ChartAxis axis = model.getAxisParent(i);
				axis.setAxisTitle((byte) 0, null);
				axis.setAxisTitle((byte) 1, null);
				axis.setAxisTitle((byte) 2, null);
				axis.setAxisTitle((byte) 0, null);
				axis.setAxisTitle((byte) 1, null);
				axis.setAxisTitle((byte) 2, null);

				// Only the group-level data point and up/down bars are cleared; the groups
				// themselves are replaced later when placeSeries installs the new group.
				for (int k = 0, l = axis.chartFormats.size(); k < l; k++) {
					ChartFormatModel group = axis.getChartFormat(k);

					group.dataPoint = null;
					group.downBar = null;
					group.upBar = null;
				}
			}

			// Title and data table go too, then the model-level text, frame and format lists are
			// reset.
			model.title = null;
			model.dataTable = null;
			model.resetTexts();
			model.resetFrames();
			model.resetFormats();
		}

		// Every series is pointed back at group index 0 before the new group is built, so with
		// index -1 all of them end up in the single group placeSeries installs; stock codes 50 and
		// 51 move some of them again afterwards.
		for (int i = 0, len = model.getSeriesList().size(); i < len; i++) {
			model.getSeries(i).getChartGroupLink().chartGroupIndex = 0;
		}

		// The codes collected here are all built by createStyledSeries as one BarRecord group; the
		// others fall to the family branches below.
		boolean isDefaultType = false;
		switch (excelType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			isDefaultType = true;
			break;
		default:
			break;
		}

		// Area, pie and scatter membership comes from fixed code lists, while line, radar and
		// surface membership comes from the inherited isLine, isRadar and isSurface.
		boolean isAreaType = false;
		switch (excelType) {
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			isAreaType = true;
			break;
		default:
			break;
		}

		boolean isPieType = false;
		switch (excelType) {
		case 20:
		case 21:
		case 23:
		case 24:
		case 37:
		case 38:
			isPieType = true;
			break;
		default:
			break;
		}

		boolean isScatterType = false;
		switch (excelType) {
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 46:
		case 47:
			isScatterType = true;
			break;
		default:
			break;
		}

		// Families are tested in this order. A code that matches none of them throws
		// IllegalArgumentException, after the optional clearing above has already run.
		if (isDefaultType) {
			createStyledSeries(model, excelType, -1, replaceExisting);
		} else {
			if (isLine(excelType)) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				// The group is added to the axis before it is tuned; lineType is read back from
				// the group, so later edits land on the record the group holds.
				ChartFormatModel group = new ChartFormatModel();
				group.setChartType(new LineRecord());
				axis.chartFormats.add(group);

				LineRecord lineType = (LineRecord) group.getChartType();
				switch (excelType) {
				case 14:
				case 15:
				case 17:
				case 18:
					// formatType 3 is the value isCompatibleFormat, areTypesCompatible and
					// insertSeriesAt compare if a series is later moved between groups.
					group.formatType = 3;

					lineType.setStacked(true);
					if (group.chart3D != null) {
						group.chart3D.setClustered(false);
					}
					break;
				default:
					break;
				}

				switch (excelType) {
				case 15:
				case 18:
					// Percent is only set for 15 and 18, both also in the stacked list above.
					lineType.setPercent(true);
					break;
				default:
					break;
				}

				switch (excelType) {
				case 13:
				case 14:
				case 15:
					// line without markers
					if (group.dataPoint == null) {
						// Codes 13 to 15 end with a group data point holding a MarkerFormatRecord
						// built with (0, false); placeSeries keeps it when it carries the group
						// over to axis group 0.
						group.dataPoint = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
					}

					MarkerFormatRecord dataLabel = new MarkerFormatRecord(
							(short) 0, false);

					group.dataPoint = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);
					group.dataPoint.markerFormat = dataLabel;
					break;
				default:
					break;
				}

				// 3D settings
				if (is3D(excelType)) {
					// 3D line codes add the type-2 axis, hide walls and turn clustering off. They
					// then get wall and area styling through applyDefaultStyle, which needs slots
					// 0 and 1 already set by createSeriesFromFormat.
					axis.setAxis(createEmptyFormat(model));
					group.chart3D = createPlotStyle(false, true);
					group.chart3D.setShowWalls(false);
					group.chart3D.setClustered(false);
					applyDefaultStyle(model, axis);
				}

				// Index -1 makes placeSeries replace the chart type of the whole model;
				// replaceExisting only matters for a non-negative index.
				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isAreaType) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				ChartFormatModel group = new ChartFormatModel();
				axis.chartFormats.add(group);

				AreaRecord areaType = new AreaRecord();
				switch (excelType) {
				case 32:
				case 33:
				case 35:
				case 36:
					// 'Stacked' and '100%'
					areaType.setStacked(true);
					// Codes 33 and 36 are a subset of the stacked list, so percent areas are
					// always stacked too.
					if (excelType == 33 || excelType == 36) {
						areaType.setPercent(true);
					}
					if (group.chart3D != null) {
						group.chart3D.setClustered(false);
					}
					break;
				default:
					break;
				}
				group.setChartType(areaType);

				// The category range from createPrimaryFormat has crossBetween switched off for
				// every area code, 2D or 3D.
				axis.getAxis((byte) 0).categoryRange.setCrossBetween(false);

				// 3D settings
				if (is3D(excelType)) {
					// 3D areas start clustered with the default wall styling. Code 34, which
					// already got a type-2 axis in createSeriesFromFormat, is then passed another
					// one, hides its walls and drops clustering again.
					group.chart3D = createPlotStyle(false, true);
					group.chart3D.setClustered(true);
					applyDefaultStyle(model, axis);

					if (excelType == 34) {
						axis.setAxis(createEmptyFormat(model));
						group.chart3D.setShowWalls(false);
						group.chart3D.setClustered(false);
					}
				}

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isPieType) {
				ChartAxis axis = createBasicSeries(model);
				ChartFormatModel group = new ChartFormatModel();
				group.setChartType(new PieRecord());
				axis.chartFormats.add(group);
				// Every pie code varies colors per point.
				group.record.setVaryColors(true);

				// 1. divide a figure
				int size = model.getSeriesList().size();
				switch (excelType) {
				case 37:
				case 38:
					// Codes 37 and 38 get formatType 8 and a donutHoleSize of 50 on the same
					// PieRecord the group holds.
					group.formatType = 8;

					PieRecord pieType = (PieRecord) group.getChartType();
					pieType.donutHoleSize = 50;
					break;
				default:
					break;
				}

				// 2. set the explosion of the slices
				switch (excelType) {
				// For 20, 21 and 37, explosion 0 goes through setDataLabelOption, which only
				// touches pieFormat records that already exist. For 23, 24 and 38, a fresh
				// PieFormatRecord with explosion 25 replaces any existing one, on the group data
				// point and on each series.
				case 20:
				case 21:
				case 37:

					if (group.dataPoint != null && group.dataPoint.pieFormat != null) {
						setDataLabelOption(group.dataPoint, (short) 0);
					}

					for (int i = 0; i < size; i++) {
						SeriesModel series = model.getSeries(i);
						setDataLabelOption(series.getSeriesData(), (short) 0);
					}
					break;
				case 23:
				case 24:
				case 38:

					if (group.dataPoint == null) {
						group.dataPoint = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
					}
					setDataLabelOption(group.dataPoint, (short) 25);

					for (int i = 0; i < size; i++) {
						SeriesModel series = model.getSeries(i);
						setDataLabelOption(series.getSeriesData(), (short) 25);
					}
					break;
				default:
					break;
				}

				// 3D settings
				if (is3D(excelType)) {
					// 3D pies override createPlotStyle's elevation 15 and rotation 20 with 30 and
					// 0.
					group.chart3D = createPlotStyle(false, true);
					group.chart3D.elevation = 30;
					group.chart3D.rotation = 0;
				}

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (excelType == 22 || excelType == 25) {
				ChartAxis axis = createBasicSeries(model);

				ChartFormatModel group = new ChartFormatModel();
				group.setChartType(new BarOfPieRecord());
				// Series lines built as ChartLineModel type 2 are attached to this group.
				group.seriesLines = new ChartLineModel((short) 2);
				axis.chartFormats.add(group);

				group.record.setVaryColors(true);

				BarOfPieRecord bubbleType = (BarOfPieRecord) group
						.getChartType();

				// Only the first argument depends on the code: 1 for 22 and 2 for 25. The current
				// splitValue and shadow flag are passed back in, so setProperties keeps them.
				bubbleType.setProperties(
						(excelType == 22 ? (byte) 1 : (byte) 2),
						true, (short) 0, (short) 2, (short) 33, (short) 75,
						(short) 100, bubbleType.splitValue,
						bubbleType.hasShadow());

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isRadar(excelType)) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				ChartFormatModel group = new ChartFormatModel();

				// The value axis (slot 1) gets a new TickRecord with majorType 3 for every radar
				// code.
				axis.getAxis((byte) 1).tick = new TickRecord();
				axis.getAxis((byte) 1).tick.majorType = 3;

				// Only code 41 becomes a RadarAreaRecord; every other radar code is built as a
				// RadarRecord.
				if (excelType == 41) {
					RadarAreaRecord radarType = new RadarAreaRecord();
					radarType.setAxisLabels(true);
					group.setChartType(radarType);
				} else {
					RadarRecord doughnutType = new RadarRecord();
					doughnutType.setAxisLabels(true);
					group.setChartType(doughnutType);

					// Code 39 gives the group data point a non-auto MarkerFormatRecord with
					// markerType 0.
					if (excelType == 39) {
						if (group.dataPoint == null) {
							group.dataPoint = ChartLabelUtil.createSeriesData(
									model, (short) 0, (short) 0);
						}

						MarkerFormatRecord dataLabel = new MarkerFormatRecord();
						dataLabel.markerType = 0;
						dataLabel.setAuto(false);

						group.dataPoint = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
						group.dataPoint.markerFormat = dataLabel;
					}
				}

				// The group is added only after its chart type is chosen; placeSeries then reads
				// it as the axis's first group.
				axis.chartFormats.add(group);
				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isSurface(excelType)) {
				// Repeats the count check from the top: a surface needs at least two series unless
				// isInternal is set.
				if (isInternal || model.getSeriesList().size() >= 2) {
					// All three axis slots are created here directly, and no plot area frame is
					// set.
					ChartAxis axis = new ChartAxis();
					axis.setAxis(createPrimaryFormat(model));
					axis.setAxis(createSecondaryFormat(model));
					axis.setAxis(createEmptyFormat(model));

					axis.getAxis((byte) 0).categoryRange.setCrossBetween(true);

					// Ticks on all three axes get majorType 2 and minorType 0; the value axis
					// differs only in labelPosition 3, against 1 for the other two.
					TickRecord csr = axis.getAxis((byte) 1).tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 3;

					csr = axis.getAxis((byte) 0).tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 1;

					csr = axis.getAxis((byte) 2).tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 1;

					ChartFormatModel group = new ChartFormatModel();
					SurfaceRecord surfaceType = new SurfaceRecord();
					// Only codes 42 and 44 fill the surface.
					surfaceType.setFillSurface(excelType == 44 || excelType == 42);
					group.setChartType(surfaceType);

					// Perspective on and clustering off, the reverse of the arguments every other
					// family passes.
					group.chart3D = createPlotStyle(true, false);
					applyDefaultStyle(model, axis);

					// top view
					if (excelType == 44 || excelType == 45) {
						// For the top view, the camera goes to distance 0, elevation 90 and
						// rotation 0, and crossBetween is undone. The value axis gets a non-auto
						// fill with palette index 57, and its tick labelPosition and majorType go
						// to 0; placeSeries later copies that labelPosition for these two codes.
						group.chart3D.distance = 0;
						group.chart3D.elevation = 90;
						group.chart3D.rotation = 0;

						axis.getAxis((byte) 0).categoryRange.setCrossBetween(false);

						axis.getAxis((byte) 1).areaFormat.setAuto(false);
						axis.getAxis((byte) 1).areaFormat.foregroundColorIndex = 57;

						axis.getAxis((byte) 1).tick.labelPosition = 0;
						axis.getAxis((byte) 1).tick.majorType = 0;
					}

					axis.chartFormats.add(group);
					// replaceExisting is passed as false, which makes no difference with index -1.
					placeSeries(model, axis, -1, false, excelType);
				} else {
					throw new InsufficientSurfaceDataException();
				}
			} else if (isScatterType) {
				ChartAxis axis = new ChartAxis();
				// The category slot gets a ValueRangeRecord, as the value axis does in
				// createSecondaryFormat, instead of the CategorySeriesRangeRecord of createPrimaryFormat.
				axis.setAxis(new AxisModel(
						(short) 0, new ValueRangeRecord(), null));
				axis.setAxis(createSecondaryFormat(model));
				axis.frame = ChartLabelUtil.createPlotArea(model);

				ChartFormatModel group = new ChartFormatModel();

				ScatterRecord stockType = new ScatterRecord(
						(short) 100, (short) 1);
				// Codes 46 and 47 turn the ScatterRecord into bubbles.
				if (excelType == 46 || excelType == 47) {
					stockType.setBubbles(true);
				}

				group.setChartType(stockType);
				axis.chartFormats.add(group);

				switch (excelType) {
				case 26:
				case 27:
				case 28:
				case 30:
				case 47:
					// Codes 29 and 46 get no group data point. 28 and 30 get a non-auto marker, 26
					// a non-auto line with pattern 5, and 27, 28 and 47 a smoothed
					// SeriesFormatRecord, with bubbles3D only for 47.
					group.dataPoint = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);

					if (excelType == 28 || excelType == 30) {
						MarkerFormatRecord property = new MarkerFormatRecord(
								(short) 0, false);
						group.dataPoint.markerFormat = property;
					}

					if (excelType == 26) {
						LineFormatRecord val = new LineFormatRecord(
								(short) 0);
						val.pattern = 5;
						val.setAuto(false);
						group.dataPoint.lineFormat = val;
					}

					if (excelType == 27 || excelType == 28 || excelType == 47) {
						SeriesFormatRecord trendLine = new SeriesFormatRecord();
						trendLine.setSmoothedLine(true);
						trendLine.setBubbles3D(excelType == 47);

						group.dataPoint.seriesFormat = trendLine;
					}
					break;
				default:
					break;
				}

				// create a series
				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (excelType == 48 || excelType == 49
					|| excelType == 50 || excelType == 51) {
				// Each stock code needs an exact series count: 3, 4, 4 and 5 for codes 48 to 51,
				// checked before the model is touched (at the top of the method).
				switch (excelType) {
				case 48:
					// 48 and 49 replace the whole chart with one stock group through selectedIndex
					// -1.
					createHiLoSeries(model, -1, excelType);
					break;
				case 49:
					createCandleSeries(model, -1, excelType);
					break;
				case 50:
					// Code 50: a plain code-0 bar group first replaces the chart. createHiLoSeries
					// with index 1 then goes through addSeries, which builds a second axis group
					// and puts series 1 in it. Series 2 and 3 are set to group index 1 as well,
					// and series 0 stays behind.
					createStyledSeries(model, (byte) 0, -1, false);
					createHiLoSeries(model, 1, excelType);

					// move the price series to the second group
					model.getSeries(2).getChartGroupLink().chartGroupIndex = 1;
					model.getSeries(3).getChartGroupLink().chartGroupIndex = 1;

					// The second axis group's first group gets series-list indexes 1 to n, e.g. 1,
					// 2, 3, 4 for four series, and updateSeriesOrder rotates series numbers so
					// series 0 takes the last one.
					setSequentialOrder(model.getAxisParent(1).getChartFormat(0),
							model.getSeriesList().size());
					updateSeriesOrder(model);
					break;
				case 51:
					// Code 51 takes the same path with candles: series 1 lands in the new axis
					// group through createCandleSeries, and series 2 to 4 are set to index 1.
					createStyledSeries(model, (byte) 0, -1, false);
					createCandleSeries(model, 1, excelType);

					// move the price series to the second group
					model.getSeries(2).getChartGroupLink().chartGroupIndex = 1;
					model.getSeries(3).getChartGroupLink().chartGroupIndex = 1;
					model.getSeries(4).getChartGroupLink().chartGroupIndex = 1;

					setSequentialOrder(model.getAxisParent(1).getChartFormat(0),
							model.getSeriesList().size());
					updateSeriesOrder(model);
					break;
				default:
					break;
				}
			} else {
				throw new IllegalArgumentException(":: Unsupported excel type : "
						+ excelType);
			}
		}

		if (isDefault) {
			// Runs after placeSeries has installed the new group, so the fresh record from
			// ChartLabelUtil.createSeriesFormat is stored as the legend of the group now first in
			// axis group 0.
			model.getAxisParent(0).getChartFormat(0).legend = ChartLabelUtil.createSeriesFormat(model,
					(byte) 3);
		}

		// reset the series line formats for 3D, line, radar and some scatter types
		if (!is3D(excelType)) {
			// Non-3D codes outside line, radar and scatter codes 26 to 30 return here and keep
			// their per-series line formats.
			if (!isLine(excelType) && !isRadar(excelType)) {
				switch (excelType) {
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
					break;
				default:
					return;
				}
			}
		}

		// For the rest, each series' own lineFormat is set to null; series without data are
		// skipped.
		for (int j = 0; j < model.getSeriesList().size(); j++) {
			DataPointModel data = model.getSeries(j).getSeriesData();

			if (data != null && data.lineFormat != null) {
				data.lineFormat = null;
			}
		}
	}

	/**
	 * Decides whether two groups may share an axis group when a series is moved. A horizontal bar
	 * group of formatType 0 or 1 on either side only matches another horizontal bar of type 0 or
	 * 1. Otherwise types 0, 1, 2, 3, 6 and 7 all match each other, and any other type only matches
	 * itself. Example: a vertical type-0 group and a type-2 group match, while type 8 and type 2
	 * do not.
	 */
	private static boolean isCompatibleFormat(ChartFormatModel source,
			ChartFormatModel target) {
		boolean isCompatible = true;
		short originalType = (short) source.formatType;
		short targetType = (short) target.formatType;

		if (isGroupFlagSet(source, originalType)) {
			isCompatible = matchesGroupFlag(source, target, targetType);
		} else if (isGroupFlagSet(target, targetType)) {
			isCompatible = matchesGroupFlag(source, target, originalType);
		} else {
			switch (originalType) {
			case 3:
			case 2:
			case 1:
			case 0:
			case 6:
			case 7:
				switch (targetType) {
				case 3:
				case 2:
				case 1:
				case 0:
				case 6:
				case 7:
					break;
				default:
					isCompatible = false;
					break;
				}
				break;
			default:
				if (source.formatType != targetType) {
					isCompatible = false;
				}
				break;
			}
		}

		return isCompatible;
	}

	/**
	 * True only when targetType is 0 or 1 and both groups have the same horizontal-bar flag.
	 */
	private static boolean matchesGroupFlag(ChartFormatModel source,
			ChartFormatModel target, short targetType) {
		return ((targetType == 1 || targetType == 0)
				&& hasFlagSet(source) == hasFlagSet(target));
	}

	/**
	 * True for a group of formatType 0 or 1 whose chart type is a horizontal BarRecord.
	 */
	private static boolean isGroupFlagSet(ChartFormatModel source,
			short originalType) {
		return ((originalType == 1 || originalType == 0) && hasFlagSet(source));
	}

	private static boolean hasFlagSet(ChartFormatModel source) {
		// Any chart type other than BarRecord counts as not horizontal.
		return source.getChartType() instanceof BarRecord ? ((BarRecord) source.getChartType()).isHorizontal() :
				false;
	}

	/**
	 * Stricter match, tried first by placeSeries. Types 0 and 1 match only with the same
	 * horizontal flag; the pairs 2/3, 6/7, 4/15 and 9/14 match within themselves; anything else
	 * needs an equal formatType. Example: 4 with 15 matches, 4 with 8 does not.
	 */
	private static boolean areTypesCompatible(ChartFormatModel source,
			ChartFormatModel target) {
		boolean isCompatible = true;

		if (isTypePair(source, target, (byte) 0, (byte) 1)) {
			if (hasFlagSet(source) != hasFlagSet(target)) {
				isCompatible = false;
			}
		} else if (!isTypePair(source, target, (byte) 2, (byte) 3)
				&& !isTypePair(source, target, (byte) 6, (byte) 7)
				&& !isTypePair(source, target, (byte) 4,
						(byte) 15) && !isTypePair(source, target, (byte) 9,
						(byte) 14)) {
			if (source.formatType != target.formatType) {
				isCompatible = false;
			}
		}

		return isCompatible;
	}

	private static boolean isTypePair(ChartFormatModel source,
			ChartFormatModel target, byte type1, byte type2) {
		// True when both formatTypes fall in {type1, type2}; equal types inside the pair count
		// too.
		return (source.formatType == type1 || source.formatType == type2) &&
			(target.formatType == type1 || target.formatType == type2);
	}

	/**
	 * Adds the axis group as a second axis group of a compound chart.
	 * 
	 * @throws CannotCompoundOfChartException
	 *             if the model already has more than one axis group
	 */
	private static void addSeries(ChartModel model, ChartAxis selectedAxis,
			int targetIndex) throws CannotCompoundOfChartException {
		// A model that already holds two or more axis groups can take no further compound group.
		if ((short) model.axisParents.size() > 1) {
			throw new CannotCompoundOfChartException();
		}

		insertSeriesAt(model, selectedAxis, targetIndex, (short) 0, true);
	}

	private static void insertSeriesAt(ChartModel model,
			ChartAxis selectedAxis, int targetIndex, short sourceIndex,
			boolean renumberAxes) {
		// Places selectedAxis's first group among the groups of axis group sourceIndex by drawing
		// order, and moves series targetIndex into it. It then adds selectedAxis as the second
		// axis group (renumberAxes) or just adds the group to the source axis group, and
		// renumbers.
		ChartAxis source = model.getAxisParent((int) sourceIndex);
		ChartFormatModel targetGroup = selectedAxis.getChartFormat(0);

		// Set a drawing order sorted by priority.
		int losig = source.chartFormats.size();
		// Stays -1 when the source axis group has no groups.
		short actualIndex = -1;
		// Groups are scanned in list order. result > 0 means the new group is drawn before
		// tempGroup and takes its order; otherwise it goes after it. Example: target formatType 4
		// against a first group of type 0 gives result 1, so it takes that order, and
		// shiftSeriesIndexes pushes the old group up by one.
		for (int j = 0; j < losig; j++) {
			ChartFormatModel tempGroup = source.getChartFormat(j);
			int result = 0;

			switch (targetGroup.formatType) {
			case 0:
			case 1:
				switch (tempGroup.formatType) {
				case 0:
				case 1:
					result = 0;
					break;
				case 15:
				case 14:
				case 9:
				case 8:
				case 7:
				case 6:
				case 4:
					result = -1;
					break;
				default:
					result = 1;
					break;
				}
				break;
			case 2:
			case 3:
			case 5:
				switch (tempGroup.formatType) {
				case 2:
				case 3:
				case 5:
					result = 0;
					break;
				default:
					result = -1;
					break;
				}
				break;
			case 4:
			case 8:
			case 15:
				switch (tempGroup.formatType) {
				case 15:
				case 8:
				case 4:
					result = 0;
					break;
				default:
					result = 1;
					break;
				}
				break;
			case 9:
			case 14:
				switch (tempGroup.formatType) {
				case 9:
				case 14:
					result = 0;
					break;
				case 15:
				case 8:
				case 4:
					result = -1;
					break;
				default:
					result = 1;
					break;
				}
				break;
			case 6:
			case 7:
				switch (tempGroup.formatType) {
				case 7:
				case 6:
					result = 0;
					break;
				case 15:
				case 14:
				case 9:
				case 8:
				case 4:
					result = -1;
					break;
				default:
					result = 1;
					break;
				}
				break;
			case 11:
				result = 0;
				break;
			default:
				// A target formatType outside the listed values aborts with
				// IllegalArgumentException before anything has been changed.
				throw new IllegalArgumentException(
						"Cannot compare chart format.");
			}

			if (result > 0) {
				actualIndex = tempGroup.record.drawingOrder;
				break;
			}
			actualIndex = (short) (tempGroup.record.drawingOrder + 1);
		}
		targetGroup.record.drawingOrder = actualIndex;

		// Must run before the group is added to the model; otherwise its own drawingOrder, being
		// equal to the slot, would also be shifted.
		shiftSeriesIndexes(model, targetGroup, targetIndex);

		if (renumberAxes) {
			// The new axis group goes to index 1; addSeries allows at most one before it.
			model.axesUsed.axesCount = 2;
			model.axisParents.add(selectedAxis);

			ChartAxis primaryAxis = model.getAxisParent(0);
			ChartAxis secondaryAxis = model.getAxisParent(1);

			primaryAxis.record.axisIndex = 0;
			secondaryAxis.record.axisIndex = 1;

			// synchronize the plot areas
			if (primaryAxis.frame == null || secondaryAxis.frame == null) {
				primaryAxis.frame = null;
				secondaryAxis.frame = null;
			}

			// synchronize Axis Element format.
			if (secondaryAxis.getAxis((byte) 0) != null && secondaryAxis.getAxis((byte) 1) != null) {
				if (primaryAxis.getAxis((byte) 0) != null && primaryAxis.getAxis((byte) 1) != null) {
					copyAxisFlags(primaryAxis.getAxis((byte) 0), secondaryAxis.getAxis((byte) 0));
				}

				int i = 0;
				ChartAxis ca0 = model.getAxisParent(i++);
				ChartAxis ca1 = model.getAxisParent(i++);

				if (isCompatibleFormat(ca0.getChartFormat(0),
						ca1.getChartFormat(0)) == true) {
					AxisModel ae1 = secondaryAxis.getAxis((byte) 0);

					if (ae1 != null && ae1.getAxisLine() == null) {
						AxisLineModel value = new AxisLineModel(
								(short) 0,
								new LineFormatRecord(
										(short) 5, false, false));
						ae1.setAxisLine(value);
					}
				} else {
					// chart format is not compatible
					copyAxisFlags(primaryAxis.getAxis((byte) 1), secondaryAxis.getAxis((byte) 1));
				}

				// The secondary value axis never keeps its own major or minor gridlines.
				secondaryAxis.getAxis((byte) 1).setMajorGridlines(false);
				secondaryAxis.getAxis((byte) 1).setMinorGridlines(false);
			}
		} else {
			source.chartFormats.add(targetGroup);
		}
		// Manual series allocation is switched on whenever a series is placed in a separate group;
		// renumberSeries then compacts the drawing orders.
		model.sheetProperties.setManualSeriesAllocation(true);
		renumberSeries(model);
	}

	private static void copyAxisFlags(AxisModel lhs, AxisModel rhs) {
		// Sets rhs crossAtMax from lhs: when lhs's crossAtMax and reversed flags differ, rhs gets
		// false; when they agree, it gets true. lhs's category range is read in preference to its
		// value range, and rhs's category range is written in preference to its value range.
		// Example: lhs crossAtMax false and reversed false gives rhs crossAtMax true.
		if (lhs.categoryRange != null) {
			boolean equal = (lhs.categoryRange.isCrossAtMax() == lhs.categoryRange.isReversed()) ? false : true;
			if (equal) {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(false);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.setCrossAtMax(false);
				}
			} else {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(true);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.setCrossAtMax(true);
				}
			}
		} else if (lhs.valueRange != null) {
			boolean equal = (lhs.valueRange.isCrossAtMax() == lhs.valueRange.isReversed()) ? false : true;
			if (equal) {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(false);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.setCrossAtMax(false);
				}
			} else {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(true);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.setCrossAtMax(true);
				}
			}
		}
	}

	private static void shiftSeriesIndexes(ChartModel model,
			ChartFormatModel selectedGroup, int targetIndex) {
		ChartAxis axis = null;
		ChartFormatModel group = null;
		// Opens a slot at selectedGroup's drawing order. Every group in the model at or above it,
		// and every series pointing at such an order, moves up by one; then series targetIndex is
		// pointed at the freed slot. Example: slot 1 with groups 0, 1, 2 gives 0, 2, 3, and series
		// of the old group 1 now point at 2.
		short previousActualIndex = selectedGroup.record.drawingOrder;

		for (int nDimension = model.axisParents.size() - 1; nDimension >= 0; nDimension--) {
			axis = model.getAxisParent(nDimension);

			for (int j = axis.chartFormats.size() - 1; j >= 0; j--) {
				group = axis.getChartFormat(j);

				if (group.record.drawingOrder >= previousActualIndex) {
					++group.record.drawingOrder;
				}
			}
		}

		for (int i = model.getSeriesList().size() - 1; i >= 0; i--) {
			SeriesModel series = model.getSeries(i);

			// Calculate increased series index.
			if (series.getChartGroupLink().chartGroupIndex >= previousActualIndex) {
				series.getChartGroupLink().chartGroupIndex++;
			}
		}

		setSeriesIndex(model, targetIndex, previousActualIndex);
	}

	/**
	 * Removes the first type group that no series refers to and renumbers the
	 * drawing order of the remaining groups and their series.
	 */
	private static void renumberSeries(final ChartModel model) {
		LegendModel fToRemove = null;

		short actualIndex = 0;
		final int len = model.getSeriesList().size();
		final int lenAx = model.axisParents.size();
		ChartFormatModel group = null;
		ChartFormatModel groupToRemove = null;
		ChartAxis groupOwner = null;

		ChartAxis axisToRemove = null;
		SeriesModel series = null;

		// find a TypeGroup to remove
		axisLoop: for (int i = 0; i < lenAx; i++) {
			ChartAxis axis = model.getAxisParent(i);
			final int lenAy = axis.chartFormats.size();
			for (int j = 0; j < lenAy; j++) {
				group = axis.getChartFormat(j);
				actualIndex = group.record.drawingOrder;
				boolean isExist = false;
				for (int k = 0; k < len; k++) {
					series = model.getSeries(k);

					if (series.getChartGroupLink().chartGroupIndex == actualIndex) {
						isExist = true;
						break;
					}
				}

				if (isExist == false) {
					groupToRemove = group;
					groupOwner = axis;
					break axisLoop;
				}
			}
		}

		if (groupToRemove != null) {
			groupOwner.chartFormats.remove(groupToRemove);
			// A removed group's legend is handed to the first group of axis group 0. An axis group
			// left empty is removed too, and axesCount falls to 1 once fewer than two axis groups
			// remain.
			if (groupToRemove.legend != null) {
				fToRemove = groupToRemove.legend;
			}

			if (groupOwner.chartFormats.size() == 0) {
				axisToRemove = groupOwner;
			}
		}

		if (axisToRemove != null) {
			model.axisParents.remove(axisToRemove);
		}

		if (model.axisParents.size() < 2) {
			model.axesUsed.axesCount = 1;
		}

		if (fToRemove != null) {
			model.getAxisParent(0).getChartFormat(0).legend = fToRemove;
		}

		// collect the drawing orders of the remaining groups
		final int numOfAxis = model.axisParents.size();
		// Drawing orders of all remaining groups are gathered, sorted and mapped to their ranks:
		// orders 0, 2, 3 become 0, 1, 2, and matching series follow their group. Ascending order
		// keeps this in-place mapping from colliding, since each rank is never larger than the
		// order it replaces and later orders are larger still.
		shortValues.clear();
		for (int i = 0; i < numOfAxis; i++) {
			final ChartAxis axi = model.getAxisParent(i);
			final int numOfAxJ = axi.chartFormats.size();
			for (int j = 0; j < numOfAxJ; j++) {
				group = axi.getChartFormat(j);
				final short shortVal = group.record.drawingOrder;
				shortValues.add(Short.valueOf(shortVal));
			}
		}

		final int numOfAxsig = shortValues.size();
		double[] pairs = new double[numOfAxsig];
		for (int i = 0; i < numOfAxsig; i++) {
			final short value = ((Short) shortValues.get(i)).shortValue();
			pairs[i] = value;
		}
		// sort
		Arrays.sort(pairs);
		final double[] sorted = pairs;

		final int numOfSeries = model.getSeriesList().size();
		for (int i = 0; i < numOfAxsig; i++) {
			for (int j = 0; j < numOfSeries; j++) {
				series = model.getSeries(j);
				if (series.getChartGroupLink().chartGroupIndex == (short) (int) sorted[i]) {
					series.getChartGroupLink().chartGroupIndex = (short) i;
				}
			}

			// The group is looked up by passing its old order value to model.getChartFormat before
			// it is given its rank.
			group = model.getChartFormat((short) (int) sorted[i]);
			group.record.drawingOrder = (short) i;
		}
	}

	/**
	 * Sets the group index of a series.
	 * 
	 * @param idx
	 *            index of the series
	 * @param actualIdx
	 *            drawing order of the group
	 */
	private static void setSeriesIndex(final ChartModel model, int idx,
			final short actualIdx) {
		model.getSeries(idx).getChartGroupLink().chartGroupIndex = actualIdx;
	}

	/**
	 * With a negative selectedIndex the new axis group replaces the chart
	 * type of the whole model. Otherwise the selected series is moved to a
	 * compatible group, or a compound chart is built.
	 * 
	 * @throws CannotCompoundOfChartException
	 */
	private static void placeSeries(final ChartModel model,
			final ChartAxis selectedAxis, final int selectedIndex,
			boolean replaceExisting, byte excelType)
			throws CannotCompoundOfChartException {
		// Negative index: the new group and its axes are merged into axis group 0 instead of
		// adding selectedAxis itself, so axis-level formatting of the existing chart survives
		// where both sides have it.
		if (selectedIndex < 0) {
			if (model.axisParents.size() == 0) {
				model.axisParents.add(selectedAxis);
			} else {
				// axesCount becomes the number of groups in selectedAxis, which is 1 for every
				// builder in this class.
				model.axesUsed.axesCount = (short) selectedAxis
						.chartFormats.size();

				// plot style copy
				ChartFormatModel tBaseType = model.getAxisParent(0).getChartFormat(
						0);
				ChartFormatModel tNewType = selectedAxis.getChartFormat(0);
				// The old legend, and the presence of a group data point, carry over to the new
				// group.
				if (tBaseType.legend != null) {
					tNewType.legend = tBaseType.legend;
				}

				if (tBaseType.dataPoint != null && tNewType.dataPoint != null) {
				} else if (tBaseType.dataPoint != null && tNewType.dataPoint == null) {
					tNewType.dataPoint = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);
				}

				ChartAxis baseAxis = model.getAxisParent(0);

				AxisModel baseAxisElement0 = baseAxis.getAxis((byte) 0);
				AxisModel baseAxisElement1 = baseAxis.getAxis((byte) 1);
				AxisModel baseAxisElement2 = baseAxis.getAxis((byte) 2);
				AxisModel newAxisElement0 = selectedAxis
						.getAxis((byte) 0);
				AxisModel newAxisElement1 = selectedAxis
						.getAxis((byte) 1);
				AxisModel newAxisElement2 = selectedAxis
						.getAxis((byte) 2);

				// 1-1. category axis
				if (baseAxisElement0 == null && newAxisElement0 != null) {
					baseAxis.setAxis(newAxisElement0);
				} else if (baseAxisElement0 != null && newAxisElement0 == null) {
					baseAxis.removeAxis((byte) 0);
				} else if (baseAxisElement0 != null && newAxisElement0 != null) {
					// On the category axis, fields replaced when either side is null take the new
					// value, which can clear the old one. tick, wallsLine and gridlines are only
					// filled in when the old axis lacks them, and crossBetween is copied when both
					// ranges exist.
					if (newAxisElement0.categoryRange == null
							|| baseAxisElement0.categoryRange == null) {
						baseAxisElement0.categoryRange = newAxisElement0.categoryRange;
					} else {
						baseAxisElement0.categoryRange.setCrossBetween(newAxisElement0.categoryRange.isCrossBetween());
					}

					if (baseAxisElement0.tick == null) {
						baseAxisElement0.tick = newAxisElement0.tick;
					}

					if (baseAxisElement0.valueRange == null
							|| newAxisElement0.valueRange == null) {
						baseAxisElement0.valueRange = newAxisElement0.valueRange;
					}

					if (baseAxisElement0.areaFormat == null
							|| newAxisElement0.areaFormat == null) {
						baseAxisElement0.areaFormat = newAxisElement0.areaFormat;
					}

					if (baseAxisElement0.gelFrame == null
							|| newAxisElement0.gelFrame == null) {
						baseAxisElement0.gelFrame = newAxisElement0.gelFrame;
					}

					if (baseAxisElement0.wallsLine == null) {
						baseAxisElement0.wallsLine = newAxisElement0.wallsLine;
					}

					if (baseAxisElement0.getMajorGridlines() == null) {
						baseAxisElement0.setMajorGridlines(newAxisElement0.getMajorGridlines() != null);
					}
				}

				// 1-2. value axis
				if (baseAxisElement1 == null && newAxisElement1 != null) {
					baseAxis.setAxis(newAxisElement1);
				} else if (baseAxisElement1 != null && newAxisElement1 == null) {
					baseAxis.removeAxis((byte) 1);
				} else if (baseAxisElement1 != null && newAxisElement1 != null) {
					if (baseAxisElement1.tick == null
							|| newAxisElement1.tick == null) {
						baseAxisElement1.tick = newAxisElement1.tick;
					}

					if (baseAxisElement1.areaFormat == null
							|| newAxisElement1.areaFormat == null) {
						baseAxisElement1.areaFormat = newAxisElement1.areaFormat;
					}

					if (baseAxisElement1.gelFrame == null
							|| newAxisElement1.gelFrame == null) {
						baseAxisElement1.gelFrame = newAxisElement1.gelFrame;
					}

					if (baseAxisElement1.wallsLine == null) {
						baseAxisElement1.wallsLine = newAxisElement1.wallsLine;
					}

					if (baseAxisElement1.getMajorGridlines() == null) {
						baseAxisElement1.setMajorGridlines(newAxisElement1.getMajorGridlines() != null);
					}

					// Value-axis labels are forced to position 3, except for the top-view codes 44
					// and 45, which keep the new axis's position.
					if (excelType != 45 && excelType != 44) {
						baseAxisElement1.tick.labelPosition = 3;
					} else {
						baseAxisElement1.tick.labelPosition = newAxisElement1.tick.labelPosition;
					}

					// Code 45 takes the new non-auto fill and drops the gel frame. For other
					// non-surface codes over an old group of formatType 10, an existing value-axis
					// fill is set back to auto.
					if (excelType == 45) {
						baseAxisElement1.areaFormat = newAxisElement1.areaFormat;
						baseAxisElement1.gelFrame = null;
					} else if ((!isSurface(excelType) && baseAxis.getChartFormat(0).formatType == 10)
							&& (baseAxisElement1.areaFormat != null)) {
						baseAxisElement1.areaFormat.setAuto(true);
					}
				}

				// 1-3. series axis
				if (baseAxisElement2 == null && newAxisElement2 != null) {
					// The series axis is only added or removed, never merged.
					baseAxis.setAxis(newAxisElement2);
				} else if (baseAxisElement2 != null && newAxisElement2 == null) {
					baseAxis.removeAxis((byte) 2);
				}

				// 1-4. sync the plot area
				baseAxis.frame = (selectedAxis.frame);

				// Any second axis group of a compound chart is discarded, and axis group 0 ends
				// with the new group alone.
				if (model.axisParents.size() > 1) {
					model.axisParents.remove(1);
				}

				model.getAxisParent(0).chartFormats.clear();
				model.getAxisParent(0).chartFormats.add(tNewType);
			}
		} else {
			if (replaceExisting) {
				// Non-negative index with replaceExisting: first look for an existing group that
				// areTypesCompatible accepts, and reuse its drawing order.
				ChartFormatModel newGroup = selectedAxis.getChartFormat(0);
				short actualIdx = -1;

				ChartAxis axis = null;
				ChartFormatModel group = null;
				// first, find compatible type
				axisLoop: for (int nFig = 0; nFig < model.axisParents
						.size(); nFig++) {
					axis = model.getAxisParent(nFig);

					for (int nGroup = 0; nGroup < axis.chartFormats
							.size(); nGroup++) {
						group = axis.getChartFormat(nGroup);

						final boolean compatible = areTypesCompatible(group,
								newGroup);
						if (compatible == true) {
							actualIdx = group.record.drawingOrder;
							break axisLoop;
						}
					}
				}

				// actualIdx stays -1 when nothing matched, so this branch only runs with a real
				// drawing order.
				if (actualIdx >= 0) {
					ChartFormatModel groupAtActualIdx = model.getChartFormat(actualIdx);
					newGroup = selectedAxis.getChartFormat(0);

					SeriesModel series = model.getSeries(selectedIndex);
					// Same formatType: the series copies the new group's bar shape and series
					// format, or gets a fresh BarShapeRecord and none, then joins the existing
					// group.
					if (groupAtActualIdx.formatType == newGroup.formatType) {
						if (newGroup.dataPoint != null) {
							series.getSeriesData().barShape = newGroup.dataPoint.barShape;
							series.getSeriesData().seriesFormat = newGroup.dataPoint.seriesFormat;
						} else {
							series.getSeriesData().barShape = new BarShapeRecord();
							series.getSeriesData().seriesFormat = null;
						}

						// 2-1. case of the same type
						setSeriesIndex(model, selectedIndex, actualIdx);
					} else {
						// Compatible but different formatType: the new group takes the matched
						// order, every series of every group in that axis group is pointed at it,
						// and it replaces the matched group. renumberSeries then drops a group
						// left without series.
						newGroup.record.drawingOrder = actualIdx;

						// 2-2. case of a compound chart.
						ChartAxis newAxis = model.getAxisParentOf(actualIdx);
						SeriesModel ser = null;
						int seriesListSize = model.getSeriesList().size();
						int groupListSize = newAxis.chartFormats.size();
						ChartFormatModel tGroup = null;

						for (int compJ = 0; compJ < groupListSize; compJ++) {
							tGroup = newAxis.getChartFormat(compJ);
							for (int compI = 0; compI < seriesListSize; compI++) {
								ser = model.getSeries(compI);
								if (ser.getChartGroupLink().chartGroupIndex == tGroup.record.drawingOrder) {
									ser.getChartGroupLink().chartGroupIndex = actualIdx;
								}
							}
						}

						newAxis.chartFormats.remove(groupAtActualIdx);
						newAxis.chartFormats.add(newGroup);
					}

					renumberSeries(model);
					return;
				} else {
					// add a new compound format
					short actualIdx1 = -1;
					ChartAxis axis1 = null;
					ChartFormatModel group1 = null;

					// find the axis group of a compatible format
					axisLoop: for (int nFig1 = 0; nFig1 < model.axisParents
							.size(); nFig1++) {
						axis1 = model.getAxisParent(nFig1);

						for (int nGroup1 = 0; nGroup1 < axis1.chartFormats
								.size(); nGroup1++) {
							group1 = axis1.getChartFormat(nGroup1);
							final boolean compatible = isCompatibleFormat(
									group1, newGroup);
							if (compatible == true) {
								actualIdx1 = (short) nFig1;
								break axisLoop;
							}
						}
					}

					// If none is found, addSeries builds a second axis group, throwing
					// CannotCompoundOfChartException if two already exist; otherwise the group
					// joins the found axis group.
					if (actualIdx1 < 0) {
						// compatible format doesn't exist
						addSeries(model, selectedAxis, selectedIndex);
					} else {
						insertSeriesAt(model, selectedAxis, selectedIndex,
								actualIdx1, false);
					}
					return;
				}
			} else {
				// Without replaceExisting the series always gets its own second axis group.
				addSeries(model, selectedAxis, selectedIndex);
			}
		}
	}

	/**
	 * Creates a column or bar chart type group
	 */
	private static void createStyledSeries(final ChartModel model,
			byte excelType, int selectedIndex, boolean replaceExisting)
			throws CannotCompoundOfChartException {
		// createSeriesFromFormat adds the type-2 axis for 6, 58, 65 and 72, the same codes that
		// hide walls at the end of this method.
		ChartAxis axis = createSeriesFromFormat(model, excelType);
		ChartFormatModel group = new ChartFormatModel();
		// Every bar or column code starts from the same BarRecord; the switches below only add
		// orientation, stacking, percent and shape.
		group.setChartType(new BarRecord(
				(short) 0, (short) 150, (short) 0));
		axis.chartFormats.add(group);

		if (is3D(excelType)) {
			group.chart3D = createPlotStyle(false, true);
			group.chart3D.setClustered(true);
			applyDefaultStyle(model, axis);
		}

		BarRecord barType = (BarRecord) group.getChartType();

		// horizontal bars
		switch (excelType) {
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 55:
		case 56:
		case 57:
		case 62:
		case 63:
		case 64:
		case 69:
		case 70:
		case 71:
			barType.setHorizontal(true);
			break;
		default:
			break;
		}

		switch (excelType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 8:
		case 9:
		case 11:
		case 12:
		case 53:
		case 54:
		case 56:
		case 57:
		case 60:
		case 61:
		case 63:
		case 64:
		case 67:
		case 68:
		case 70:
		case 71:
			// stacked series overlap
			group.formatType = 1;
			barType.overlap = -100;
			barType.setStacked(true);

			switch (excelType) {
			case 4:
			case 5:
			case 11:
			case 12:
			case 53:
			case 54:
			case 56:
			case 57:
			case 60:
			case 61:
			case 63:
			case 64:
			case 67:
			case 68:
			case 70:
			case 71:
				// This nested list is the stacked codes minus 1, 2, 8 and 9.
				group.chart3D.setClustered(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		switch (excelType) {
		case 2:
		case 5:
		case 9:
		case 12:
		case 54:
		case 57:
		case 61:
		case 64:
		case 68:
		case 71:
			// 100% stacked
			barType.setPercent(true);
			break;
		default:
			break;
		}

		// 3D shape of the bars
		switch (excelType) {
		// Each case writes one riser/taper pair to the group data point and to every series' data
		// point. The pairs are (0,0) for 52 to 58, (0,1) for 59, 60, 62, 63, 65, (0,2) for 61 and
		// 64, (1,1) for 66, 67, 69, 70, 72, and (1,2) for 68 and 71. Only the 52 to 58 case also
		// gives the group fresh area, line, marker and pie records.
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
			if (group.dataPoint == null) {
				group.dataPoint = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.dataPoint.areaFormat = new AreaFormatRecord();
			group.dataPoint.lineFormat = new LineFormatRecord(
					(short) 0);
			group.dataPoint.markerFormat = new MarkerFormatRecord();
			group.dataPoint.pieFormat = new PieFormatRecord();
			group.dataPoint.barShape.riser = 0;
			group.dataPoint.barShape.taper = 0;

			for (int i = 0; i < model.getSeriesList().size(); i++) {
				model.getSeries(i).getSeriesData().barShape.riser = 0;
				model.getSeries(i).getSeriesData().barShape.taper = 0;
			}
			break;
		case 59:
		case 60:
		case 62:
		case 63:
		case 65:
			if (group.dataPoint == null) {
				group.dataPoint = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.dataPoint.barShape.riser = 0;
			group.dataPoint.barShape.taper = 1;

			for (int i = 0; i < model.getSeriesList().size(); i++) {
				model.getSeries(i).getSeriesData().barShape.riser = 0;
				model.getSeries(i).getSeriesData().barShape.taper = 1;
			}
			break;
		case 61:
		case 64:
			if (group.dataPoint == null) {
				group.dataPoint = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.dataPoint.barShape.riser = 0;
			group.dataPoint.barShape.taper = 2;

			for (int i = 0; i < model.getSeriesList().size(); i++) {
				model.getSeries(i).getSeriesData().barShape.riser = 0;
				model.getSeries(i).getSeriesData().barShape.taper = 2;
			}
			break;
		case 66:
		case 67:
		case 69:
		case 70:
		case 72:
			if (group.dataPoint == null) {
				group.dataPoint = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.dataPoint.barShape.riser = 1;
			group.dataPoint.barShape.taper = 1;

			for (int i = 0; i < model.getSeriesList().size(); i++) {
				model.getSeries(i).getSeriesData().barShape.riser = 1;
				model.getSeries(i).getSeriesData().barShape.taper = 1;
			}
			break;
		case 68:
		case 71:
			if (group.dataPoint == null) {
				group.dataPoint = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}

			group.dataPoint.barShape.riser = 1;
			group.dataPoint.barShape.taper = 2;

			for (int i = 0; i < model.getSeriesList().size(); i++) {
				model.getSeries(i).getSeriesData().barShape.riser = 1;
				model.getSeries(i).getSeriesData().barShape.taper = 2;
			}
			break;
		default:
			break;
		}

		switch (excelType) {
		case 6:
		case 58:
		case 65:
		case 72:
			// Codes 6, 58, 65 and 72 hide walls and drop clustering, overriding the 3D setup
			// above.
			group.chart3D.setShowWalls(false);
			group.chart3D.setClustered(false);
			break;
		default:
			break;
		}

		// selectedIndex and replaceExisting pass straight through; applyChartType always calls
		// this with -1, including for stock codes 50 and 51.
		placeSeries(model, axis, selectedIndex, replaceExisting,
				excelType);
	}

	/**
	 * apply default style
	 */
	private static void applyDefaultStyle(final ChartModel model,
			final ChartAxis axis) {
		// Slots 0 and 1 must already exist on axis. The category axis gets a non-auto wall line
		// with palette color 15 and a non-auto area with palette color 31, and the value axis a
		// fresh wall line and area, before any copying from the existing chart.
		axis.getAxis((byte) 0).wallsLine = new AxisLineModel(
				(short) 3,
				new LineFormatRecord((short) 0));
		axis.getAxis((byte) 0).wallsLine.lineFormat.setAuto(false);
		axis.getAxis((byte) 0).wallsLine.lineFormat.color = new Color(ColorPalette.COLORS[15]);
		axis.getAxis((byte) 0).wallsLine.lineFormat.colorIndex = 15;
		axis.getAxis((byte) 0).areaFormat = new AreaFormatRecord();
		axis.getAxis((byte) 0).areaFormat.setAuto(false);
		axis.getAxis((byte) 0).areaFormat.foregroundColor = new Color(ColorPalette.COLORS[31]);
		axis.getAxis((byte) 0).areaFormat.foregroundColorIndex = 31;
		axis.getAxis((byte) 1).wallsLine = new AxisLineModel(
				(short) 3,
				new LineFormatRecord((short) 0));
		axis.getAxis((byte) 1).areaFormat = new AreaFormatRecord();

		// When the model already has an axis group 0, which is the chart being replaced, its look
		// carries over. Its category-axis fill, gel frame, wall line and plot frame records are
		// taken through clone() onto the new axis. If it has no category-axis fill but has a plot
		// frame, that frame's line, fill and gel frame style the new category axis instead.
		if (axis != null && model != null && !model.axisParents.isEmpty()
				&& model.getAxisParent(0) != null) {
			ChartAxis firstAxis = model.getAxisParent(0);
			if (firstAxis.getAxis((byte) 0) != null
					&& firstAxis.getAxis((byte) 0).areaFormat != null) {
				AxisModel secondAelm = axis.getAxis((byte) 0);
				if (secondAelm != null) {
					AxisModel firstAelm = firstAxis.getAxis((byte) 0);

					secondAelm.areaFormat = (AreaFormatRecord) firstAelm.areaFormat
							.clone();
					if (firstAelm.gelFrame != null) {
						secondAelm.gelFrame = (GelFrameRecord) firstAelm.gelFrame
								.clone();
					}

					if (firstAelm.wallsLine != null) {
						secondAelm.wallsLine = (AxisLineModel) firstAelm.wallsLine
								.clone();
					}

				}

				if (firstAxis.frame != null) {
					FrameModel firstTitle = firstAxis.frame;
					FrameModel secondTitle = axis.frame;

					if (secondTitle == null) {
						// A frame is created when the new axis has none, which gives 3D builds a
						// plot area even though createSeriesFromFormat skipped it.
						secondTitle = axis.frame = new FrameModel();
					}

					secondTitle.record = (FrameRecord) firstTitle.record
							.clone();

					secondTitle.lineFormat = (LineFormatRecord) firstTitle.lineFormat
							.clone();

					secondTitle.areaFormat = (AreaFormatRecord) firstTitle.areaFormat
							.clone();

					if (firstTitle.gelFrame != null) {
						secondTitle.gelFrame = (GelFrameRecord) firstTitle.gelFrame
								.clone();
					}
				}
			} else if (firstAxis.frame != null) {
				AxisModel secondAelm = axis.getAxis((byte) 0);
				if (secondAelm != null) {
					FrameModel firstTitle = firstAxis.frame;

					secondAelm.wallsLine.lineFormat = (LineFormatRecord) firstTitle.lineFormat
							.clone();

					secondAelm.areaFormat = (AreaFormatRecord) firstTitle.areaFormat
							.clone();

					if (firstTitle.gelFrame != null) {
						secondAelm.gelFrame = (GelFrameRecord) firstTitle.gelFrame
								.clone();
					}
				}
			}
		}
	}

	private static void setDataLabelOption(DataPointModel data, short val) {
		// A positive val always installs a fresh PieFormatRecord with that explosion, discarding
		// any previous one; zero or negative only overwrites an existing record, and null data is
		// ignored. Example: 25 creates a record with explosion 25, while 0 on a point without
		// pieFormat does nothing.
		if (data != null) {
			if (val > 0) {
				PieFormatRecord property = new PieFormatRecord();
				property.explosion = val;
				data.pieFormat = property;
			} else {
				if (data.pieFormat != null) {
					data.pieFormat.explosion = val;
				}
			}
		}
	}

	/**
	 * set Hi Lo series
	 */
	private static void createHiLoSeries(final ChartModel model,
			int selectedIndex, byte excelType)
			throws CannotCompoundOfChartException {
		// The axes are always built with code 48, whatever excelType is; the caller's excelType
		// only reaches placeSeries.
		ChartAxis axis = createSeriesFromFormat(model, (byte) 48);
		ChartFormatModel group = new ChartFormatModel();
		// formatType 2 is shared by hi-lo and candle groups, so areTypesCompatible treats two such
		// groups as matching.
		group.formatType = 2;
		axis.chartFormats.add(group);

		initSeriesFormat(model, group);

		// The last series gets a clone of the group data point with markerType 6, but keeps its
		// own record through setRecord; for code 48 that is series 2 of 3, for code 50 series 3 of
		// 4.
		DataPointModel data = (DataPointModel) group.dataPoint.clone();
		data.markerFormat.markerType = 6;
		int lastIndex = model.getSeriesList().size() - 1;
		data.setRecord(model.getSeries(lastIndex).getSeriesData().getRecord());
		model.getSeries(lastIndex).setSeriesData(data);

		// replaceExisting is false, so a non-negative index always goes through addSeries.
		placeSeries(model, axis, selectedIndex, false, excelType);
	}

	/**
	 * set candle stick series
	 */
	private static void createCandleSeries(final ChartModel model,
			int selectedIndex, byte excelType)
			throws CannotCompoundOfChartException {
		ChartAxis axis = createSeriesFromFormat(model, (byte) 49);
		ChartFormatModel group = new ChartFormatModel();
		group.formatType = 2;
		axis.chartFormats.add(group);

		initSeriesFormat(model, group);

		// up and down bars
		DropBarModel ud = new DropBarModel();
		DropBarModel dw = new DropBarModel();

		// Up and down bars both get gap 100 and automatic fill and line.
		ud.record.gap = 100;
		ud.areaFormat.setAuto(true);
		ud.lineFormat.setAuto(true);

		dw.record.gap = 100;
		dw.areaFormat.setAuto(true);
		dw.lineFormat.setAuto(true);

		group.upBar = (ud);
		group.downBar = (dw);

		placeSeries(model, axis, selectedIndex, false, excelType);
	}

	private static void setSequentialOrder(final ChartFormatModel group,
			int chartSize) {
		// Fills the group's series list with 1 to chartSize; for five series the indexes are 1, 2,
		// 3, 4, 5.
		final short[] orders = new short[chartSize];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = (short) (i + 1);
		}

		final SeriesListRecord val1 = new SeriesListRecord();
		val1.setIndexes(orders);

		group.seriesList = val1;
	}

	private static void updateSeriesOrder(final ChartModel model) {
		final int len = model.getSeriesList().size();
		for (int i = 0; i < len; i++) {
			final SeriesModel series = model.getSeries(i);

			// the first series is drawn last
			series.getSeriesData().getRecord().seriesNumber = (short) (i == 0 ? len - 1
					: i - 1);
		}
	}

	private static void initSeriesFormat(final ChartModel model,
			final ChartFormatModel group) {
		// Shared by hi-lo and candle: a LineRecord group with high-low lines, and a group data
		// point whose line is non-auto with pattern 5 and whose marker is non-auto with markerType
		// 0.
		group.setChartType(new LineRecord());
		group.highLowLines = (new ChartLineModel((short) 1, new LineFormatRecord(
				false)));
		final DataPointModel data = new DataPointModel();
		data.lineFormat = ((new LineFormatRecord((short) 0)));
		data.areaFormat = (new AreaFormatRecord());
		data.markerFormat = ((new MarkerFormatRecord()));
		data.pieFormat = (new PieFormatRecord());
		data.barShape = (new BarShapeRecord());
		data.lineFormat.setAuto(false);
		data.lineFormat.pattern = ((short) 5);
		data.markerFormat.setAuto(false);
		data.markerFormat.markerType = 0;
		group.dataPoint = (data);
	}

	private static Chart3DRecord createPlotStyle(boolean is3D,
			boolean clustered) {
		// Common 3D defaults, which callers override afterwards: pies set elevation 30 and
		// rotation 0, and top-view surfaces set elevation 90 and distance 0.
		final Chart3DRecord dc = new Chart3DRecord();
		dc.rotation = 20;
		dc.elevation = ((short) 15);
		dc.distance = ((short) 30);
		dc.height = ((short) 100);
		dc.depth = ((short) 100);
		dc.gap = ((short) 150);
		dc.setPerspective(is3D);
		dc.setClustered(clustered);
		dc.setAutoScale(true);
		return dc;
	}

	private static AxisModel createEmptyFormat(final ChartModel model) {
		// Type-2 axis built around a default CategorySeriesRangeRecord.
		final AxisModel value = new AxisModel(
				(short) 2,
				new CategorySeriesRangeRecord());
		return value;
	}

	private static AxisModel createPrimaryFormat(final ChartModel model) {
		// Type-0 category axis with an AxisExtRecord; scatter builds use a type-0 axis holding a
		// ValueRangeRecord instead.
		CategorySeriesRangeRecord value = new CategorySeriesRangeRecord(
				(short) 1, (short) 1, (short) 1, true, false,
				false);
		AxisExtRecord val1 = new AxisExtRecord();
		AxisModel elmVal1 = new AxisModel(
				(short) 0, value, val1);
		return elmVal1;
	}

	private static AxisModel createSecondaryFormat(final ChartModel model) {
		// Type-1 value axis with a default ValueRangeRecord and an AxisLineModel of type 1.
		ValueRangeRecord value = new ValueRangeRecord();
		AxisLineModel val1 = new AxisLineModel(
				(short) 1);
		AxisModel elmVal = new AxisModel(
				(short) 1, value, val1);
		return elmVal;
	}
}
