package com.tf.chart.view.ctrl;

import com.tf.chart.view.exception.CannotCompoundOfChartException;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartAxisElement;
import com.tf.cvchart.doc.ChartLegendFormat;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSeriesData;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSortUtil;
import com.tf.cvchart.doc.ChartTitleFormat;
import com.tf.cvchart.doc.ChartTypeGroup;
import com.tf.cvchart.doc.ChartUpDownBars;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.ChartAreaFormat;
import com.tf.cvchart.doc.rec.ChartBorder;
import com.tf.cvchart.doc.rec.ChartDataLabelFormat;
import com.tf.cvchart.doc.rec.ChartDataRange;
import com.tf.cvchart.doc.rec.ChartDisplayFormat;
import com.tf.cvchart.doc.rec.ChartFillFormat;
import com.tf.cvchart.doc.rec.ChartFormatOption;
import com.tf.cvchart.doc.rec.ChartLayoutFormat;
import com.tf.cvchart.doc.rec.ChartLineFormat;
import com.tf.cvchart.doc.rec.ChartPatternFormat;
import com.tf.cvchart.doc.rec.ChartPlotFormat;
import com.tf.cvchart.doc.rec.ChartScaleFormat;
import com.tf.cvchart.doc.rec.ChartSeriesIndexList;
import com.tf.cvchart.doc.rec.ChartShapeFormat;
import com.tf.cvchart.doc.rec.ChartTrendLine;
import com.tf.cvchart.doc.rec.ChartValueOption;
import com.tf.cvchart.doc.rec.charttype.AreaChartType;
import com.tf.cvchart.doc.rec.charttype.BarChartType;
import com.tf.cvchart.doc.rec.charttype.BubbleChartType;
import com.tf.cvchart.doc.rec.charttype.DoughnutChartType;
import com.tf.cvchart.doc.rec.charttype.LineChartType;
import com.tf.cvchart.doc.rec.charttype.PieChartType;
import com.tf.cvchart.doc.rec.charttype.RadarChartType;
import com.tf.cvchart.doc.rec.charttype.StockChartType;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartType;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.cvchart.view.exception.InsufficientCandleDataException;
import com.tf.cvchart.view.exception.InsufficientHiLoDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnCandleDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnHiLoDataException;
import com.tf.spreadsheet.doc.format.ColorPalette;

import java.util.ArrayList;

public final class ExcelChartBuilder extends ChartTypeUtil {

	/**
	 * Scratch list for renumberSeries, cleared at the start of each use, so nothing carries over
	 * between calls.
	 */
	private static ArrayList shortValues = new ArrayList();

	/**
	 * Creates an axis group with category and value axes. Some types also
	 * get a series axis, and non-3D types get a plot area.
	 */
	private static ChartAxis createSeriesFromFormat(ChartModel model,
			byte excelType) {
		ChartAxis axis = new ChartAxis(model);
		axis.setCategoryAxis(createPrimaryFormat(model));
		axis.setValueAxis(createSecondaryFormat(model));
		boolean isEmpty = false;

		// Only these codes get a series axis at this point; other branches add one where they need
		// it.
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
			axis.setSeriesAxis(createEmptyFormat(model));
		}

		// 3D types get no plot area here; applyDefaultStyle may add one later.
		if (!is3D(excelType)) {
			axis.plotArea = ChartLabelUtil.createPlotArea(model);
		}

		return axis;
	}

	/**
	 * Creates an axis group that only has a plot area.
	 */
	private static ChartAxis createBasicSeries(ChartModel model) {
		ChartAxis axis = new ChartAxis(model);
		axis.plotArea = ChartLabelUtil.createPlotArea(model);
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
		if (isDefault) {
			// 1. Clear all chart data
			model.axesUsed.count = 1;
			model.sheetProperties.setAlwaysAutoPlotArea(false);
			model.textSettings.format = ChartLabelUtil.createTextFormat(model);
			model.allTextFormat = ChartLabelUtil.createDefaultText(model, (short) 2);
			model.dataLabelTextFormat = ChartLabelUtil.createDefaultText(model, (short) 3);

			for (int i = 0, len = model.getSeriesCount(); i < len; i++) {
				ChartSeries series = model.getSeries(i);

				ChartSeriesData seriesData = series.data;
				seriesData.setShape((ChartShapeFormat) null);
				seriesData.areaFormat = null;
				seriesData.labelText = null;

				seriesData.lineFormat = null;
				seriesData.markerFormat = null;

				seriesData.pieFormat = null;
				seriesData.lineOptions = null;
				seriesData.dataLabel = null;

				series.resetFormat();
			}

			for (int i = 0, len = model.axes.size(); i < len; i++) {
				ChartAxis axis = model.getAxis(i);
				axis.setAxisTitle((byte) 0, null);
				axis.setAxisTitle((byte) 1, null);
				axis.setAxisTitle((byte) 2, null);
				axis.setAxisTitle((byte) 0, null);
				axis.setAxisTitle((byte) 1, null);
				axis.setAxisTitle((byte) 2, null);

				for (int k = 0, l = axis.typeGroups.size(); k < l; k++) {
					ChartTypeGroup group = axis.getTypeGroup(k);

					group.defaultSeriesData = null;
					group.downBars = null;
					group.upBars = null;
				}
			}

			model.titleText = null;
			model.dataTable = null;
			model.resetTexts();
			model.resetFrames();
			model.resetFormats();
		}

		// Every series is pointed at group 0 first. The rebuild leaves one type group for the
		// whole model, so a higher index would name a group that no longer exists.
		for (int i = 0, len = model.getSeriesCount(); i < len; i++) {
			model.getSeries(i).getFormat().groupIndex = 0;
		}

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

		if (isDefaultType) {
			createStyledSeries(model, excelType, -1, replaceExisting);
		} else {
			if (isLine(excelType)) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				ChartTypeGroup group = new ChartTypeGroup(model);
				group.setChartType(new LineChartType());
				axis.addTypeGroup(group);

				LineChartType lineType = (LineChartType) group.getChartType();
				switch (excelType) {
				case 14:
				case 15:
				case 17:
				case 18:
					group.formatType = 3;

					lineType.setStacked(true);
					if (group.display3D != null) {
						group.display3D.setClustered(false);
					}
					break;
				default:
					break;
				}

				switch (excelType) {
				case 15:
				case 18:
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
					if (group.defaultSeriesData == null) {
						group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
					}

					ChartDataLabelFormat dataLabel = new ChartDataLabelFormat(
							(short) 0, false);

					group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);
					group.defaultSeriesData.markerFormat = dataLabel;
					break;
				default:
					break;
				}

				// 3D settings
				if (is3D(excelType)) {
					axis.setSeriesAxis(createEmptyFormat(model));
					group.display3D = createPlotStyle(false, true);
					group.display3D.setShowWalls(false);
					group.display3D.setClustered(false);
					group.set3D(true);
					applyDefaultStyle(model, axis);
				}

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isAreaType) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				ChartTypeGroup group = new ChartTypeGroup(model);
				axis.addTypeGroup(group);

				AreaChartType areaType = new AreaChartType();
				switch (excelType) {
				case 32:
				case 33:
				case 35:
				case 36:
					// 'Stacked' and '100%'
					areaType.setStacked(true);
					if (excelType == 33 || excelType == 36) {
						areaType.setPercent(true);
					}
					if (group.has3D()) {
						group.display3D.setClustered(false);
					}
					break;
				default:
					break;
				}
				group.setChartType(areaType);

				axis.getCategoryAxis().categoryRange.crossBetween = false;

				// 3D settings
				if (is3D(excelType)) {
					group.display3D = createPlotStyle(false, true);
					group.set3D(true);
					// Code 34 resets clustered to false below, so this order decides its final
					// value.
					group.display3D.setClustered(true);
					applyDefaultStyle(model, axis);

					if (excelType == 34) {
						axis.setSeriesAxis(createEmptyFormat(model));
						group.display3D.setShowWalls(false);
						group.display3D.setClustered(false);
					}
				}

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isPieType) {
				ChartAxis axis = createBasicSeries(model);
				ChartTypeGroup group = new ChartTypeGroup(model);
				group.setChartType(new PieChartType());
				axis.addTypeGroup(group);
				group.chartFormat.setVaryColors(true);

				// 1. divide a figure
				int size = model.getSeriesCount();
				switch (excelType) {
				case 37:
				case 38:
					group.formatType = 8;

					PieChartType pieType = (PieChartType) group.getChartType();
					pieType.secondPieSize = 50;
					break;
				default:
					break;
				}

				// 2. set the explosion of the slices
				switch (excelType) {
				case 20:
				case 21:
				case 37:

					// Explosion 0 only clears an existing pieFormat, so groups and series without
					// one are skipped.
					if (group.defaultSeriesData != null && group.defaultSeriesData.pieFormat != null) {
						setDataLabelOption(group.defaultSeriesData, (short) 0);
					}

					for (int i = 0; i < size; i++) {
						ChartSeries series = model.getSeries(i);
						setDataLabelOption(series.data, (short) 0);
					}
					break;
				case 23:
				case 24:
				case 38:

					if (group.defaultSeriesData == null) {
						group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
					}
					setDataLabelOption(group.defaultSeriesData, (short) 25);

					for (int i = 0; i < size; i++) {
						ChartSeries series = model.getSeries(i);
						setDataLabelOption(series.data, (short) 25);
					}
					break;
				default:
					break;
				}

				// 3D settings
				if (is3D(excelType)) {
					group.display3D = createPlotStyle(false, true);
					group.set3D(true);
					// Overrides the createPlotStyle defaults of elevation 15 and rotation 20.
					group.display3D.elevation = 30;
					group.display3D.rotation = 0;
				}

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (excelType == 22 || excelType == 25) {
				ChartAxis axis = createBasicSeries(model);

				ChartTypeGroup group = new ChartTypeGroup(model);
				group.setChartType(new BubbleChartType());
				group.seriesLines = new ChartMarker((short) 2);
				axis.addTypeGroup(group);

				group.chartFormat.setVaryColors(true);

				BubbleChartType bubbleType = (BubbleChartType) group
						.getChartType();

				bubbleType.setProperties(
						(excelType == 22 ? (byte) 1 : (byte) 2),
						true, (short) 0, (short) 2, (short) 33, (short) 75,
						(short) 100, bubbleType.style,
						bubbleType.getFlags());

				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isRadar(excelType)) {
				ChartAxis axis = createSeriesFromFormat(model, excelType);
				ChartTypeGroup group = new ChartTypeGroup(model);

				// Replaces the scale created by createSecondaryFormat.
				axis.getValueAxis().tick = new ChartScaleFormat();
				axis.getValueAxis().tick.majorType = 3;

				// Only code 41 becomes a RadarChartType; every other radar code is built as a
				// DoughnutChartType.
				if (excelType == 41) {
					RadarChartType radarType = new RadarChartType();
					radarType.setAxisLabels(true);
					group.setChartType(radarType);
				} else {
					DoughnutChartType doughnutType = new DoughnutChartType();
					doughnutType.setAxisLabels(true);
					group.setChartType(doughnutType);

					if (excelType == 39) {
						if (group.defaultSeriesData == null) {
							group.defaultSeriesData = ChartLabelUtil.createSeriesData(
									model, (short) 0, (short) 0);
						}

						ChartDataLabelFormat dataLabel = new ChartDataLabelFormat();
						dataLabel.markerType = 0;
						dataLabel.auto = false;

						group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
								(short) 0, (short) 0);
						group.defaultSeriesData.markerFormat = dataLabel;
					}
				}

				axis.addTypeGroup(group);
				placeSeries(model, axis, -1, replaceExisting,
						excelType);
			} else if (isSurface(excelType)) {
				// A surface needs at least two series unless the call is internal; otherwise
				// nothing is changed and InsufficientSurfaceDataException is thrown.
				if (isInternal || model.getSeriesList().size() >= 2) {
					ChartAxis axis = new ChartAxis(model);
					axis.setCategoryAxis(createPrimaryFormat(model));
					axis.setValueAxis(createSecondaryFormat(model));
					axis.setSeriesAxis(createEmptyFormat(model));

					axis.getCategoryAxis().categoryRange.crossBetween = true;

					ChartScaleFormat csr = axis.getValueAxis().tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 3;

					csr = axis.getCategoryAxis().tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 1;

					csr = axis.getSeriesAxis().tick;
					csr.majorType = 2;
					csr.minorType = 0;
					csr.labelPosition = 1;

					ChartTypeGroup group = new ChartTypeGroup(model);
					SurfaceChartType surfaceType = new SurfaceChartType();
					surfaceType.fillSurface = excelType == 44 || excelType == 42;
					group.setChartType(surfaceType);

					group.display3D = createPlotStyle(true, false);
					group.set3D(true);
					applyDefaultStyle(model, axis);

					// top view
					if (excelType == 44 || excelType == 45) {
						// Top view overrides the createPlotStyle defaults of distance 30,
						// elevation 15 and rotation 20.
						group.display3D.distance = 0;
						group.display3D.elevation = 90;
						group.display3D.rotation = 0;

						axis.getCategoryAxis().categoryRange.crossBetween = false;

						axis.getValueAxis().areaFormat.auto = false;
						axis.getValueAxis().areaFormat.foreColorIndex = 57;

						axis.getValueAxis().tick.labelPosition = 0;
						axis.getValueAxis().tick.majorType = 0;
					}

					axis.addTypeGroup(group);
					placeSeries(model, axis, -1, false, excelType);
				} else {
					throw new InsufficientSurfaceDataException();
				}
			} else if (isScatterType) {
				ChartAxis axis = new ChartAxis(model);
				// The category slot gets a ChartFillFormat, as the value axis does in
				// createSecondaryFormat, instead of the ChartLayoutFormat of createPrimaryFormat.
				axis.setCategoryAxis(new ChartAxisElement(model,
						(short) 0, new ChartFillFormat(), null));
				axis.setValueAxis(createSecondaryFormat(model));
				axis.plotArea = ChartLabelUtil.createPlotArea(model);

				ChartTypeGroup group = new ChartTypeGroup(model);

				StockChartType stockType = new StockChartType(
						(short) 100, (short) 1);
				if (excelType == 46 || excelType == 47) {
					stockType.bubbles = true;
				}

				group.setChartType(stockType);
				axis.addTypeGroup(group);

				// Codes 29 and 46 keep no group defaults. Codes 28 and 30 drop markers, 26 sets a
				// line pattern, and 27, 28 and 47 smooth the line, with 47 also marking bubbles
				// 3D.
				switch (excelType) {
				case 26:
				case 27:
				case 28:
				case 30:
				case 47:
					group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);

					if (excelType == 28 || excelType == 30) {
						ChartDataLabelFormat property = new ChartDataLabelFormat(
								(short) 0, false);
						group.defaultSeriesData.markerFormat = property;
					}

					if (excelType == 26) {
						ChartFormatOption val = new ChartFormatOption(
								(short) 0);
						val.pattern = 5;
						val.auto = false;
						group.defaultSeriesData.lineFormat = val;
					}

					if (excelType == 27 || excelType == 28 || excelType == 47) {
						ChartTrendLine trendLine = new ChartTrendLine();
						trendLine.setSmoothedLine(true);
						trendLine.setBubbles3D(excelType == 47);

						group.defaultSeriesData.lineOptions = trendLine;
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
				// Each stock code needs an exact series count: 3, 4, 4 and 5 for codes 48 to 51.
				// Anything else throws before the model is touched.
				int size = model.getSeriesList().size();
				switch (excelType) {
				case 48:
					if (size != 3) {
						throw new InsufficientHiLoDataException(
								"InsufficientHiloDataException");
					}
					createHiLoSeries(model, -1, excelType);
					break;
				case 49:
					if (size != 4) {
						throw new InsufficientCandleDataException(
								"InsufficientCandleDataException");
					}
					createCandleSeries(model, -1, excelType);
					break;
				case 50:
					if (size != 4) {
						throw new InsufficientVolumnHiLoDataException(
								"InsufficientVolumnHiLoDataException");
					}
					// Builds a code 0 column chart on axis 0 first. The price chart then becomes
					// axis group 1 via selectedIndex 1, which moves series 1 there; the lines
					// below add series 2 and up. Series 0 stays in the column group.
					createStyledSeries(model, (byte) 0, -1, false);
					createHiLoSeries(model, 1, excelType);

					// move the price series to the second group
					model.getSeries(2).getFormat().groupIndex = 1;
					model.getSeries(3).getFormat().groupIndex = 1;

					setSequentialOrder(model.getAxis(1).getTypeGroup(0),
							model.getSeriesCount());
					updateSeriesOrder(model);
					break;
				case 51:
					if (size != 5) {
						throw new InsufficientVolumnCandleDataException(
								"InsufficientVolumnCandleDataException");
					}
					createStyledSeries(model, (byte) 0, -1, false);
					createCandleSeries(model, 1, excelType);

					// move the price series to the second group
					model.getSeries(2).getFormat().groupIndex = 1;
					model.getSeries(3).getFormat().groupIndex = 1;
					model.getSeries(4).getFormat().groupIndex = 1;

					setSequentialOrder(model.getAxis(1).getTypeGroup(0),
							model.getSeriesCount());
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

		// Must come after the build, because placeSeries replaces the type groups of axis 0 and
		// would drop a format set earlier.
		if (isDefault) {
			model.getAxis(0).getTypeGroup(0).seriesFormat = ChartLabelUtil.createSeriesFormat(model,
					(byte) 3);
		}

		// reset the series line formats for 3D, line, radar and some scatter types
		if (!is3D(excelType)) {
			// Other 2D types return here and keep each series' own lineFormat; only codes 26 to 30
			// fall through.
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

		for (int j = 0; j < model.getSeriesCount(); j++) {
			ChartSeriesData data = model.getSeries(j).data;

			if (data != null && data.lineFormat != null) {
				data.lineFormat = null;
			}
		}
	}

	/**
	 * True when the two groups can share one axis group. If either is format 0 or 1 with
	 * horizontal bars, the other must be format 0 or 1 with the same orientation. Otherwise
	 * formats 0, 1, 2, 3, 6 and 7 all mix, and any other format only matches itself. Example: 2
	 * with 7 passes, 4 with 15 fails.
	 */
	private static boolean isCompatibleFormat(ChartTypeGroup source,
			ChartTypeGroup target) {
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

	private static boolean matchesGroupFlag(ChartTypeGroup source,
			ChartTypeGroup target, short targetType) {
		return ((targetType == 1 || targetType == 0)
				&& hasFlagSet(source) == hasFlagSet(target));
	}

	private static boolean isGroupFlagSet(ChartTypeGroup source,
			short originalType) {
		return ((originalType == 1 || originalType == 0) && hasFlagSet(source));
	}

	/**
	 * Only bar groups can report horizontal; any other chart type counts as not horizontal.
	 */
	private static boolean hasFlagSet(ChartTypeGroup source) {
		return source.isBarType() ? ((BarChartType) source.getChartType()).isHorizontal() :
				false;
	}

	/**
	 * Stricter pairing than isCompatibleFormat: only {0,1}, {2,3}, {6,7}, {4,15} and {9,14} match
	 * within their pair, and 0/1 also need the same bar orientation. Any other format must be
	 * equal. Example: 4 with 15 passes here, 2 with 7 does not.
	 */
	private static boolean areTypesCompatible(ChartTypeGroup source,
			ChartTypeGroup target) {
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

	private static boolean isTypePair(ChartTypeGroup source,
			ChartTypeGroup target, byte type1, byte type2) {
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
		if ((short) model.axes.size() > 1) {
			throw new CannotCompoundOfChartException();
		}

		insertSeriesAt(model, selectedAxis, targetIndex, (short) 0, true);
	}

	private static void insertSeriesAt(ChartModel model,
			ChartAxis selectedAxis, int targetIndex, short sourceIndex,
			boolean renumberAxes) {
		ChartAxis source = model.getAxis((int) sourceIndex);
		ChartTypeGroup targetGroup = selectedAxis.getTypeGroup(0);

		// Set a drawing order sorted by priority.
		int losig = source.typeGroups.size();
		short actualIndex = -1;
		for (int j = 0; j < losig; j++) {
			ChartTypeGroup tempGroup = source.getTypeGroup(j);
			int result = 0;

			// Format 11 always lands after the last group. Any format not listed here throws
			// IllegalArgumentException, so a new format code needs a row in this table.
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
				throw new IllegalArgumentException(
						"Cannot compare chart format.");
			}

			if (result > 0) {
				actualIndex = tempGroup.chartFormat.drawingOrder;
				break;
			}
			actualIndex = (short) (tempGroup.chartFormat.drawingOrder + 1);
		}
		targetGroup.chartFormat.drawingOrder = actualIndex;

		// Runs while targetGroup is not yet in any axis, so only existing groups and series are
		// bumped past its drawing order. Adding the group first would bump it too.
		shiftSeriesIndexes(model, targetGroup, targetIndex);

		if (renumberAxes) {
			model.axesUsed.count = 2;
			model.addAxis(selectedAxis);

			ChartAxis primaryAxis = model.getAxis(0);
			ChartAxis secondaryAxis = model.getAxis(1);

			primaryAxis.axisParent.axisIndex = 0;
			secondaryAxis.axisParent.axisIndex = 1;

			// synchronize the plot areas
			if (primaryAxis.plotArea == null || secondaryAxis.plotArea == null) {
				primaryAxis.plotArea = null;
				secondaryAxis.plotArea = null;
			}

			// synchronize Axis Element format.
			if (secondaryAxis.getCategoryAxis() != null && secondaryAxis.getValueAxis() != null) {
				if (primaryAxis.getCategoryAxis() != null && primaryAxis.getValueAxis() != null) {
					copyAxisFlags(primaryAxis.getCategoryAxis(), secondaryAxis.getCategoryAxis());
				}

				int i = 0;
				ChartAxis ca0 = model.getAxis(i++);
				ChartAxis ca1 = model.getAxis(i++);

				if (isCompatibleFormat(ca0.getTypeGroup(0),
						ca1.getTypeGroup(0)) == true) {
					ChartAxisElement ae1 = secondaryAxis.getCategoryAxis();

					if (ae1 != null && ae1.getAxisLine() == null) {
						ChartLegendFormat value = new ChartLegendFormat(
								(short) 0,
								new ChartFormatOption(
										(short) 5, false, false));
						ae1.setAxisLine(value);
					}
				} else {
					// chart format is not compatible
					copyAxisFlags(primaryAxis.getValueAxis(), secondaryAxis.getValueAxis());
				}

				// Only the primary axis group keeps value gridlines.
				secondaryAxis.getValueAxis().setMajorGridlines(null);
				secondaryAxis.getValueAxis().setMinorGridlines(null);
			}
		} else {
			source.addTypeGroup(targetGroup);
		}
		// Set after any insertion, before renumberSeries compacts drawing orders.
		model.sheetProperties.setManualSeriesAllocation(true);
		renumberSeries(model);
	}

	/**
	 * Sets rhs crossAtMax to whether lhs crossAtMax equals lhs reversed. The local named equal is
	 * true when those two flags differ. Example: lhs neither reversed nor crossing at max gives
	 * rhs crossAtMax true. On each side only the first non-null of categoryRange and valueRange is
	 * used.
	 */
	private static void copyAxisFlags(ChartAxisElement lhs, ChartAxisElement rhs) {
		if (lhs.categoryRange != null) {
			boolean equal = (lhs.categoryRange.isCrossAtMax() == lhs.categoryRange.reversed) ? false : true;
			if (equal) {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(false);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.crossAtMax = false;
				}
			} else {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(true);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.crossAtMax = true;
				}
			}
		} else if (lhs.valueRange != null) {
			boolean equal = (lhs.valueRange.crossAtMax == lhs.valueRange.reversed) ? false : true;
			if (equal) {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(false);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.crossAtMax = false;
				}
			} else {
				if (rhs.categoryRange != null) {
					rhs.categoryRange.setCrossAtMax(true);
				} else if (rhs.valueRange != null) {
					rhs.valueRange.crossAtMax = true;
				}
			}
		}
	}

	/**
	 * Every group and series at or past the chosen drawing order moves up by one. The series at
	 * targetIndex then takes the freed slot.
	 */
	private static void shiftSeriesIndexes(ChartModel model,
			ChartTypeGroup selectedGroup, int targetIndex) {
		ChartAxis axis = null;
		ChartTypeGroup group = null;
		short previousActualIndex = selectedGroup.chartFormat.drawingOrder;

		for (int nDimension = model.axes.size() - 1; nDimension >= 0; nDimension--) {
			axis = model.getAxis(nDimension);

			for (int j = axis.typeGroups.size() - 1; j >= 0; j--) {
				group = axis.getTypeGroup(j);

				if (group.chartFormat.drawingOrder >= previousActualIndex) {
					++group.chartFormat.drawingOrder;
				}
			}
		}

		for (int i = model.getSeriesList().size() - 1; i >= 0; i--) {
			ChartSeries series = model.getSeries(i);

			// Calculate increased series index.
			if (series.getFormat().groupIndex >= previousActualIndex) {
				series.getFormat().groupIndex++;
			}
		}

		setSeriesIndex(model, targetIndex, previousActualIndex);
	}

	/**
	 * Removes the first type group that no series refers to and renumbers the
	 * drawing order of the remaining groups and their series.
	 */
	private static void renumberSeries(final ChartModel model) {
		ChartSeriesFormat fToRemove = null;

		short actualIndex = 0;
		final int len = model.getSeriesList().size();
		final int lenAx = model.axes.size();
		ChartTypeGroup group = null;
		ChartTypeGroup groupToRemove = null;
		ChartAxis groupOwner = null;

		ChartAxis axisToRemove = null;
		ChartSeries series = null;

		// find a TypeGroup to remove
		axisLoop: for (int i = 0; i < lenAx; i++) {
			ChartAxis axis = model.getAxis(i);
			final int lenAy = axis.typeGroups.size();
			for (int j = 0; j < lenAy; j++) {
				group = axis.getTypeGroup(j);
				actualIndex = group.chartFormat.drawingOrder;
				boolean isExist = false;
				for (int k = 0; k < len; k++) {
					series = model.getSeries(k);

					if (series.getFormat().groupIndex == actualIndex) {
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
			groupOwner.typeGroups.remove(groupToRemove);
			if (groupToRemove.seriesFormat != null) {
				fToRemove = groupToRemove.seriesFormat;
			}

			if (groupOwner.typeGroups.size() == 0) {
				axisToRemove = groupOwner;
			}
		}

		if (axisToRemove != null) {
			model.axes.remove(axisToRemove);
		}

		if (model.axes.size() < 2) {
			model.axesUsed.count = 1;
		}

		if (fToRemove != null) {
			model.getAxis(0).getTypeGroup(0).seriesFormat = fToRemove;
		}

		// collect the drawing orders of the remaining groups
		final int numOfAxis = model.axes.size();
		shortValues.clear();
		for (int i = 0; i < numOfAxis; i++) {
			final ChartAxis axi = model.getAxis(i);
			final int numOfAxJ = axi.typeGroups.size();
			for (int j = 0; j < numOfAxJ; j++) {
				group = axi.getTypeGroup(j);
				final short shortVal = group.chartFormat.drawingOrder;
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
		final double[] sorted = ChartSortUtil.sort(pairs);

		final int numOfSeries = model.getSeriesCount();
		for (int i = 0; i < numOfAxsig; i++) {
			for (int j = 0; j < numOfSeries; j++) {
				series = model.getSeries(j);
				// Example: drawing orders {0, 2, 3} become 0, 1, 2, and series in group 2 or 3
				// move to 1 or 2. With sorted ascending, each new index i is no larger than
				// sorted[i], so a series already moved cannot match a later, larger value.
				if (series.getFormat().groupIndex == (short) (int) sorted[i]) {
					series.getFormat().groupIndex = (short) i;
				}
			}

			group = model.getTypeGroup((short) (int) sorted[i]);
			group.chartFormat.drawingOrder = (short) i;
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
		model.getSeries(idx).getFormat().groupIndex = actualIdx;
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
		if (selectedIndex < 0) {
			if (model.axes.size() == 0) {
				model.addAxis(selectedAxis);
			} else {
				// Every caller shown passes an axis holding one type group, so this sets the count
				// to 1.
				model.axesUsed.count = (short) selectedAxis
						.typeGroups.size();

				// plot style copy
				ChartTypeGroup tBaseType = model.getAxis(0).getTypeGroup(
						0);
				ChartTypeGroup tNewType = selectedAxis.getTypeGroup(0);
				if (tBaseType.extension != null) {
					tNewType.extension = tBaseType.extension;
				}

				if (tBaseType.seriesFormat != null) {
					tNewType.seriesFormat = tBaseType.seriesFormat;
				}

				if (tBaseType.shapeProperties != null) {
					tNewType.shapeProperties = tBaseType.shapeProperties;
				}

				if (tBaseType.defaultSeriesData != null && tNewType.defaultSeriesData != null) {
					tNewType.defaultSeriesData
							.setPointFormats(tBaseType.defaultSeriesData
									.getPointFormats());
				} else if (tBaseType.defaultSeriesData != null && tNewType.defaultSeriesData == null) {
					tNewType.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
							(short) 0, (short) 0);
					tNewType.defaultSeriesData
							.setPointFormats(tBaseType.defaultSeriesData.getPointFormats());
				}

				ChartAxis baseAxis = model.getAxis(0);

				ChartAxisElement baseAxisElement0 = baseAxis.getCategoryAxis();
				ChartAxisElement baseAxisElement1 = baseAxis.getValueAxis();
				ChartAxisElement baseAxisElement2 = baseAxis.getSeriesAxis();
				ChartAxisElement newAxisElement0 = selectedAxis
						.getCategoryAxis();
				ChartAxisElement newAxisElement1 = selectedAxis
						.getValueAxis();
				ChartAxisElement newAxisElement2 = selectedAxis
						.getSeriesAxis();

				// 1-1. category axis
				if (baseAxisElement0 == null && newAxisElement0 != null) {
					baseAxis.setCategoryAxis(newAxisElement0);
				} else if (baseAxisElement0 != null && newAxisElement0 == null) {
					baseAxis.setCategoryAxis((ChartAxisElement) null);
				} else if (baseAxisElement0 != null && newAxisElement0 != null) {
					if (newAxisElement0.categoryRange == null
							|| baseAxisElement0.categoryRange == null) {
						baseAxisElement0.categoryRange = newAxisElement0.categoryRange;
					} else {
						baseAxisElement0.categoryRange.crossBetween = newAxisElement0.categoryRange.crossBetween;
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

					if (baseAxisElement0.frameFormat == null
							|| newAxisElement0.frameFormat == null) {
						baseAxisElement0.frameFormat = newAxisElement0.frameFormat;
					}

					if (baseAxisElement0.wallLine == null) {
						baseAxisElement0.wallLine = newAxisElement0.wallLine;
					}

					if (baseAxisElement0.getMajorGridlines() == null) {
						baseAxisElement0.setMajorGridlines(newAxisElement0.getMajorGridlines());
					}
				}

				// 1-2. value axis
				if (baseAxisElement1 == null && newAxisElement1 != null) {
					baseAxis.setValueAxis(newAxisElement1);
				} else if (baseAxisElement1 != null && newAxisElement1 == null) {
					baseAxis.setValueAxis((ChartAxisElement) null);
				} else if (baseAxisElement1 != null && newAxisElement1 != null) {
					if (baseAxisElement1.tick == null
							|| newAxisElement1.tick == null) {
						baseAxisElement1.tick = newAxisElement1.tick;
					}

					if (baseAxisElement1.areaFormat == null
							|| newAxisElement1.areaFormat == null) {
						baseAxisElement1.areaFormat = newAxisElement1.areaFormat;
					}

					if (baseAxisElement1.frameFormat == null
							|| newAxisElement1.frameFormat == null) {
						baseAxisElement1.frameFormat = newAxisElement1.frameFormat;
					}

					if (baseAxisElement1.wallLine == null) {
						baseAxisElement1.wallLine = newAxisElement1.wallLine;
					}

					if (baseAxisElement1.getMajorGridlines() == null) {
						baseAxisElement1.setMajorGridlines(newAxisElement1.getMajorGridlines());
					}

					// Every code except 44 and 45 forces value axis label position 3. Those two
					// keep the position the surface branch chose for its top view.
					if (excelType != 45 && excelType != 44) {
						baseAxisElement1.tick.labelPosition = 3;
					} else {
						baseAxisElement1.tick.labelPosition = newAxisElement1.tick.labelPosition;
					}

					if (excelType == 45) {
						baseAxisElement1.areaFormat = newAxisElement1.areaFormat;
						baseAxisElement1.frameFormat = null;
					} else if ((!isSurface(excelType) && baseAxis.getGroupType() == 10)
							&& (baseAxisElement1.areaFormat != null)) {
						baseAxisElement1.areaFormat.auto = true;
					}
				}

				// 1-3. series axis
				if (baseAxisElement2 == null && newAxisElement2 != null) {
					baseAxis.setSeriesAxis(newAxisElement2);
				} else if (baseAxisElement2 != null && newAxisElement2 == null) {
					baseAxis.setSeriesAxis((ChartAxisElement) null);
				}

				// 1-4. sync the plot area
				baseAxis.plotArea = (selectedAxis.plotArea);

				if (model.axes.size() > 1) {
					model.axes.remove(1);
				}

				model.getAxis(0).typeGroups.clear();
				model.getAxis(0).addTypeGroup(tNewType);
			}
		} else {
			// First looks for a group that areTypesCompatible accepts. A same-format match only
			// moves the series; a different format replaces that group under the same drawing
			// order and pulls every series of that axis into it.
			if (replaceExisting) {
				ChartTypeGroup newGroup = selectedAxis.getTypeGroup(0);
				short actualIdx = -1;

				ChartAxis axis = null;
				ChartTypeGroup group = null;
				// first, find compatible type
				axisLoop: for (int nFig = 0; nFig < model.axes
						.size(); nFig++) {
					axis = model.getAxis(nFig);

					for (int nGroup = 0; nGroup < axis.typeGroups
							.size(); nGroup++) {
						group = axis.getTypeGroup(nGroup);

						final boolean compatible = areTypesCompatible(group,
								newGroup);
						if (compatible == true) {
							actualIdx = group.chartFormat.drawingOrder;
							break axisLoop;
						}
					}
				}

				if (actualIdx >= 0) {
					ChartTypeGroup groupAtActualIdx = model.getTypeGroup(actualIdx);
					newGroup = selectedAxis.getTypeGroup(0);

					ChartSeries series = model.getSeries(selectedIndex);
					if (groupAtActualIdx.formatType == newGroup.formatType) {
						if (newGroup.defaultSeriesData != null) {
							series.data.shape3D = newGroup.defaultSeriesData.shape3D;
							series.data.lineOptions = newGroup.defaultSeriesData.lineOptions;
						} else {
							series.data.shape3D = new ChartDataRange();
							series.data.lineOptions = null;
						}

						// 2-1. case of the same type
						setSeriesIndex(model, selectedIndex, actualIdx);
					} else {
						newGroup.chartFormat.drawingOrder = actualIdx;

						// 2-2. case of a compound chart.
						ChartAxis newAxis = model.getAxisOfGroup(actualIdx);
						ChartSeries ser = null;
						int seriesListSize = model.getAllSeries().size();
						int groupListSize = newAxis.typeGroups.size();
						ChartTypeGroup tGroup = null;

						// All series of every group on this axis collapse onto actualIdx, because
						// the axis ends up holding newGroup in place of the replaced group.
						for (int compJ = 0; compJ < groupListSize; compJ++) {
							tGroup = newAxis.getTypeGroup(compJ);
							for (int compI = 0; compI < seriesListSize; compI++) {
								ser = model.getSeries(compI);
								if (ser.getFormat().groupIndex == tGroup.chartFormat.drawingOrder) {
									ser.getFormat().groupIndex = actualIdx;
								}
							}
						}

						newAxis.typeGroups.remove(groupAtActualIdx);
						newAxis.addTypeGroup(newGroup);
					}

					renumberSeries(model);
					return;
				} else {
					// add a new compound format
					short actualIdx1 = -1;
					ChartAxis axis1 = null;
					ChartTypeGroup group1 = null;

					// find the axis group of a compatible format
					axisLoop: for (int nFig1 = 0; nFig1 < model.axes
							.size(); nFig1++) {
						axis1 = model.getAxis(nFig1);

						for (int nGroup1 = 0; nGroup1 < axis1.typeGroups
								.size(); nGroup1++) {
							group1 = axis1.getTypeGroup(nGroup1);
							final boolean compatible = isCompatibleFormat(
									group1, newGroup);
							if (compatible == true) {
								actualIdx1 = (short) nFig1;
								break axisLoop;
							}
						}
					}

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
		ChartAxis axis = createSeriesFromFormat(model, excelType);
		ChartTypeGroup group = new ChartTypeGroup(model);
		group.setChartType(new BarChartType(
				(short) 0, (short) 150, (short) 0));
		axis.addTypeGroup(group);

		if (is3D(excelType)) {
			group.display3D = createPlotStyle(false, true);
			group.display3D.setClustered(true);
			group.set3D(true);
			applyDefaultStyle(model, axis);
		}

		BarChartType barType = (BarChartType) group.getChartType();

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
				// These codes rely on the 3D block above having created display3D.
				group.display3D.setClustered(false);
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
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
			if (group.defaultSeriesData == null) {
				group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.defaultSeriesData.areaFormat = ChartAreaFormat.createDefault();
			group.defaultSeriesData.lineFormat = new ChartFormatOption(
					(short) 0);
			group.defaultSeriesData.markerFormat = new ChartDataLabelFormat();
			group.defaultSeriesData.pieFormat = new ChartValueOption();
			group.defaultSeriesData.shape3D.rectangularBase = true;
			group.defaultSeriesData.shape3D.topShape = 0;

			for (int i = 0; i < model.getSeriesCount(); i++) {
				model.getSeries(i).data.shape3D.rectangularBase = true;
				model.getSeries(i).data.shape3D.topShape = 0;
			}
			break;
		case 59:
		case 60:
		case 62:
		case 63:
		case 65:
			if (group.defaultSeriesData == null) {
				group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.defaultSeriesData.shape3D.rectangularBase = true;
			group.defaultSeriesData.shape3D.topShape = 1;

			for (int i = 0; i < model.getSeriesCount(); i++) {
				model.getSeries(i).data.shape3D.rectangularBase = true;
				model.getSeries(i).data.shape3D.topShape = 1;
			}
			break;
		case 61:
		case 64:
			if (group.defaultSeriesData == null) {
				group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.defaultSeriesData.shape3D.rectangularBase = true;
			group.defaultSeriesData.shape3D.topShape = 2;

			for (int i = 0; i < model.getSeriesCount(); i++) {
				model.getSeries(i).data.shape3D.rectangularBase = true;
				model.getSeries(i).data.shape3D.topShape = 2;
			}
			break;
		case 66:
		case 67:
		case 69:
		case 70:
		case 72:
			if (group.defaultSeriesData == null) {
				group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}
			group.defaultSeriesData.shape3D.rectangularBase = false;
			group.defaultSeriesData.shape3D.topShape = 1;

			for (int i = 0; i < model.getSeriesCount(); i++) {
				model.getSeries(i).data.shape3D.rectangularBase = false;
				model.getSeries(i).data.shape3D.topShape = 1;
			}
			break;
		case 68:
		case 71:
			if (group.defaultSeriesData == null) {
				group.defaultSeriesData = ChartLabelUtil.createSeriesData(model,
						(short) 0, (short) 0);
			}

			group.defaultSeriesData.shape3D.rectangularBase = false;
			group.defaultSeriesData.shape3D.topShape = 2;

			for (int i = 0; i < model.getSeriesCount(); i++) {
				model.getSeries(i).data.shape3D.rectangularBase = false;
				model.getSeries(i).data.shape3D.topShape = 2;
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
			// Like the clustered reset above, this needs display3D from the 3D block.
			group.display3D.setShowWalls(false);
			group.display3D.setClustered(false);
			break;
		default:
			break;
		}

		placeSeries(model, axis, selectedIndex, replaceExisting,
				excelType);
	}

	/**
	 * apply default style
	 */
	private static void applyDefaultStyle(final ChartModel model,
			final ChartAxis axis) {
		axis.getCategoryAxis().wallLine = new ChartLegendFormat(
				(short) 3,
				new ChartFormatOption((short) 0));
		axis.getCategoryAxis().wallLine.lineFormat.auto = false;
		axis.getCategoryAxis().wallLine.lineFormat.color = ColorPalette.COLORS[15];
		axis.getCategoryAxis().wallLine.lineFormat.colorIndex = 15;
		axis.getCategoryAxis().areaFormat = ChartAreaFormat.createDefault();
		axis.getCategoryAxis().areaFormat.auto = false;
		axis.getCategoryAxis().areaFormat.foreColor = ColorPalette.COLORS[31];
		axis.getCategoryAxis().areaFormat.foreColorIndex = 31;
		axis.getValueAxis().wallLine = new ChartLegendFormat(
				(short) 3,
				new ChartFormatOption((short) 0));
		axis.getValueAxis().areaFormat = ChartAreaFormat.createDefault();

		// The defaults above only survive when the model has no axis yet, or axis 0 has neither a
		// category area format nor a plot area. Otherwise they are overwritten by clones of axis
		// 0's formats. The clones keep the two axes from sharing format objects.
		if (axis != null && model != null && !model.axes.isEmpty()
				&& model.getAxis(0) != null) {
			ChartAxis firstAxis = model.getAxis(0);
			if (firstAxis.getCategoryAxis() != null
					&& firstAxis.getCategoryAxis().areaFormat != null) {
				ChartAxisElement secondAelm = axis.getCategoryAxis();
				if (secondAelm != null) {
					ChartAxisElement firstAelm = firstAxis.getCategoryAxis();

					secondAelm.areaFormat = (ChartAreaFormat) firstAelm.areaFormat
							.clone();
					if (firstAelm.frameFormat != null) {
						secondAelm.frameFormat = (ChartLineFormat) firstAelm.frameFormat
								.clone();
					}

					if (firstAelm.wallLine != null) {
						secondAelm.wallLine = (ChartLegendFormat) firstAelm.wallLine
								.clone();
					}

					if (firstAelm.border != null) {
						secondAelm.border = (ChartBorder) firstAelm.border
								.clone();
					}
				}

				if (firstAxis.plotArea != null) {
					ChartTitleFormat firstTitle = firstAxis.plotArea;
					ChartTitleFormat secondTitle = axis.plotArea;

					if (secondTitle == null) {
						secondTitle = axis.plotArea = new ChartTitleFormat(
								model);
					}

					secondTitle.frame = (ChartPlotFormat) firstTitle.frame
							.clone();

					secondTitle.lineFormat = (ChartFormatOption) firstTitle.lineFormat
							.clone();

					secondTitle.areaFormat = (ChartAreaFormat) firstTitle.areaFormat
							.clone();

					if (firstTitle.frameFormat != null) {
						secondTitle.frameFormat = (ChartLineFormat) firstTitle.frameFormat
								.clone();
					}
					if (firstTitle.border != null) {
						secondTitle.border = (ChartBorder) firstTitle.border
								.clone();
					}
				}
			} else if (firstAxis.plotArea != null) {
				ChartAxisElement secondAelm = axis.getCategoryAxis();
				if (secondAelm != null) {
					ChartTitleFormat firstTitle = firstAxis.plotArea;

					secondAelm.wallLine.lineFormat = (ChartFormatOption) firstTitle.lineFormat
							.clone();

					secondAelm.areaFormat = (ChartAreaFormat) firstTitle.areaFormat
							.clone();

					if (firstTitle.frameFormat != null) {
						secondAelm.frameFormat = (ChartLineFormat) firstTitle.frameFormat
								.clone();
					}
					if (firstTitle.border != null) {
						secondAelm.border = (ChartBorder) firstTitle.border
								.clone();
					}
				}
			}
		}
	}

	/**
	 * A positive val replaces pieFormat with a fresh option holding only that explosion, e.g. 25.
	 * Zero or less only updates an existing pieFormat and never creates one. Null data is ignored.
	 */
	private static void setDataLabelOption(ChartSeriesData data, short val) {
		if (data != null) {
			if (val > 0) {
				ChartValueOption property = new ChartValueOption();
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
		ChartAxis axis = createSeriesFromFormat(model, (byte) 48);
		ChartTypeGroup group = new ChartTypeGroup(model);
		group.formatType = 2;
		axis.addTypeGroup(group);

		initSeriesFormat(model, group);

		// The last series gets a copy of the group defaults with marker type 6 but keeps its own
		// data format. For 3 series this is series 2.
		ChartSeriesData data = (ChartSeriesData) group.defaultSeriesData.clone();
		data.markerFormat.markerType = 6;
		int lastIndex = model.getSeriesList().size() - 1;
		data.setDataFormat(model.getSeries(lastIndex).data.getDataFormat());
		model.getSeries(lastIndex).data = data;

		placeSeries(model, axis, selectedIndex, false, excelType);
	}

	/**
	 * set candle stick series
	 */
	private static void createCandleSeries(final ChartModel model,
			int selectedIndex, byte excelType)
			throws CannotCompoundOfChartException {
		ChartAxis axis = createSeriesFromFormat(model, (byte) 49);
		ChartTypeGroup group = new ChartTypeGroup(model);
		group.formatType = 2;
		axis.addTypeGroup(group);

		initSeriesFormat(model, group);

		// up and down bars
		ChartUpDownBars ud = new ChartUpDownBars(model);
		ChartUpDownBars dw = new ChartUpDownBars(model);

		// Up and down bars get the same gap width of 100, with fill and line left automatic.
		ud.bar.gapWidth = 100;
		ud.areaFormat.auto = true;
		ud.lineFormat.auto = true;

		dw.bar.gapWidth = 100;
		dw.areaFormat.auto = true;
		dw.lineFormat.auto = true;

		group.upBars = (ud);
		group.downBars = (dw);

		placeSeries(model, axis, selectedIndex, false, excelType);
	}

	/**
	 * Lists every series of the model, not only those of this group. Example: 4 series give {1, 2,
	 * 3, 4}.
	 */
	private static void setSequentialOrder(final ChartTypeGroup group,
			int chartSize) {
		final short[] orders = new short[chartSize];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = (short) (i + 1);
		}

		final ChartSeriesIndexList val1 = new ChartSeriesIndexList();
		val1.setIndexes(orders);

		group.seriesIndexList = val1;
	}

	private static void updateSeriesOrder(final ChartModel model) {
		final int len = model.getSeriesList().size();
		for (int i = 0; i < len; i++) {
			final ChartSeries series = model.getSeries(i);

			// the first series is drawn last
			series.data.getDataFormat().seriesOrder = (short) (i == 0 ? len - 1
					: i - 1);
		}
	}

	/**
	 * Group defaults shared by the hi-lo and candle builders: a line type with hi-low lines, line
	 * pattern 5 and marker type 0, both with auto off.
	 */
	private static void initSeriesFormat(final ChartModel model,
			final ChartTypeGroup group) {
		group.setChartType(new LineChartType());
		group.hiLowLines = (new ChartMarker((short) 1, new ChartFormatOption(
				false)));
		final ChartSeriesData data = new ChartSeriesData(model);
		data.lineFormat = ((new ChartFormatOption((short) 0)));
		data.areaFormat = (ChartAreaFormat.createDefault());
		data.markerFormat = ((new ChartDataLabelFormat()));
		data.pieFormat = (new ChartValueOption());
		data.shape3D = (new ChartDataRange());
		data.lineFormat.auto = (false);
		data.lineFormat.pattern = ((short) 5);
		data.markerFormat.auto = false;
		data.markerFormat.markerType = 0;
		group.defaultSeriesData = (data);
	}

	/**
	 * Shared 3D defaults: rotation 20, elevation 15, distance 30, height and depth 100, gap 150.
	 * The pie and top-view branches override some of these afterwards.
	 */
	private static ChartDisplayFormat createPlotStyle(boolean is3D,
			boolean clustered) {
		final ChartDisplayFormat dc = new ChartDisplayFormat();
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

	/**
	 * Kind 2 is used for the series axis slot, as 0 and 1 are for category and value in the two
	 * helpers below.
	 */
	private static ChartAxisElement createEmptyFormat(final ChartModel model) {
		final ChartAxisElement value = new ChartAxisElement(model,
				(short) 2,
				new ChartLayoutFormat());
		return value;
	}

	private static ChartAxisElement createPrimaryFormat(final ChartModel model) {
		ChartLayoutFormat value = new ChartLayoutFormat(
				(short) 1, (short) 1, (short) 1, true, false,
				false);
		ChartPatternFormat val1 = new ChartPatternFormat(false);
		ChartAxisElement elmVal1 = new ChartAxisElement(model,
				(short) 0, value, val1);
		return elmVal1;
	}

	private static ChartAxisElement createSecondaryFormat(final ChartModel model) {
		ChartFillFormat value = new ChartFillFormat();
		ChartLegendFormat val1 = new ChartLegendFormat(
				(short) 1);
		ChartAxisElement elmVal = new ChartAxisElement(model,
				(short) 1, value, val1);
		return elmVal;
	}
}
