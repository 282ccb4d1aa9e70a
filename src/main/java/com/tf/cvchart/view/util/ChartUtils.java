/*
 * Static helpers that take a ChartView or ChartModel and do the chart-side work. They build title
 * and trendline label text, choose a data label mode bit set, round small axis values, and format
 * date values for axis labels. They also check that surface and bubble charts have enough data
 * points, and fold pairs of series into bubble series. The date formatter builds three shared date
 * formats once, under the class lock, and reuses them on every later call. mergeSeriesPairs edits
 * the model in place and removes the series it has merged.
 */
package com.tf.cvchart.view.util;

import com.tf.common.manager.TextManager;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.DataLinkRecord;
import com.tf.cvchart.doc.rec.TrendlineRecord;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartResources;
import com.tf.cvchart.view.ChartView;
import com.tf.cvchart.view.ctrl.ChartViewController;
import com.tf.spreadsheet.doc.format.CellFormatUtil;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.FormatStringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

public class ChartUtils {

	public static String formatTitle(ChartTitleModel chartTitleModel, ChartView chartView){
		return ChartLabelUtil.getTitleText(chartTitleModel, chartView.getChartDoc(),
				chartView.getChartContext().getLabelLocale());
	}

	/**
	 * Returns a bit set that is never nonzero when the document has two or more axis groups. The
	 * branches are tried in order: a deleted group gives 1, a surface group gives 2, a pie with
	 * data labels gives 1, and a pie without data labels gives 1 only when type is 1 and
	 * seriesView is false. Example: one axis group and a pie group with labels gives 1. A non-pie
	 * group with labels gives 0.
	 */
	public static byte getDataLabelMode(ChartView chartView, ChartGroup seriesData, int type, boolean seriesView){
		byte bits = 0;
		boolean pieLabel = seriesData.chartType.isPie();
		boolean hasDataLabels = seriesData.hasDataLabels();
		boolean isDeleted = seriesData.isDeleted();
		boolean isBackgroundLabel = seriesData.isSurface();
		// type and seriesView are read only in the last branch, so they affect nothing for
		// deleted, surface or labelled groups.
		if(chartView.getChartDoc().axisGroups.size() <= 1){
			if(isDeleted){
				bits |= 1;
			} else if(isBackgroundLabel){
				bits |= 2;
			} else if(hasDataLabels) {
				if (pieLabel) {
					bits |= 1;
				}
			} else if((type == 1 && !seriesView && pieLabel)){
				bits |= 1;
			}
		}
		
		return bits;
	}
	
	public static String formatPeriodLabel(ChartView chartView, TrendlineRecord avRecord,
			int index){
		// The label name is taken from trendlineNames by trendline type. Type 0 uses index 1 when
		// order is 1 and index 0 otherwise, and types 1 to 3 use indexes 2 to 4. Type 4 puts the
		// order into the PERIOD placeholder of index 5. Any other type leaves the name empty, so
		// the result is just " (series name)".
		byte id = avRecord.type;
		String str = "";
		
		switch (id) {
		case 0:
			int frqt = avRecord.order;
			if (frqt == 1) {
				str = ChartResources.trendlineNames[1];
			} else {
				str = ChartResources.trendlineNames[0];
			}
			break;
		case 1:
			str = ChartResources.trendlineNames[2];
			break;
		case 2:
			str = ChartResources.trendlineNames[3];
			break;
		case 3:
			str = ChartResources.trendlineNames[4];
			break;
		case 4:
			str = TextManager.replace(ChartResources.trendlineNames[5], "PERIOD", String.valueOf(avRecord.order));
			break;
		default:
			break;
		}
		return str + " (" + chartView.getSeriesName(index, true) + ")";

	}

	/**
	 * Used to round values, keeping only n digits Rounds to
	 * preset number of numerically significant values
	 */
	public static final double roundToSignificant(double val, double interval) {
		double returnValue = val;
		// Only values whose magnitude is below 1 are rounded, and larger values come back
		// unchanged.
		if (!(Math.abs(val) >= 1)) {
			// The scale is set to minus the floor of log10(interval), so the kept digits reach
			// down to the interval's leading digit. Example: interval 0.02 gives log10 -1.69,
			// floor -2, scale 2, and 0.12345 rounds HALF_EVEN to 0.12. An interval of 10 gives
			// scale -1, which rounds any value below 1 to 0.
			int decimalpos = (int) Math.floor(Math.log10(interval));
			BigDecimal rounder = new BigDecimal(val);
			rounder = rounder.setScale(-decimalpos, RoundingMode.HALF_EVEN);
			returnValue = rounder.doubleValue();
		}

		return returnValue;
	}
	
	/**
	 * These three formats are shared by all calls and threads. They are created together on the
	 * first formatDateValue call and are never replaced.
	 */
	private static CellNumberFormat shortDateFormat = null;
	private static CellNumberFormat monthDateFormat = null;	
	private static CellNumberFormat yearDateFormat  = null;

	public static String formatDateValue(int formatId, double value, boolean defaultFormat, ChartViewController model, short tickLabelSkip) {
		String sResult = "";
		
		ChartView chtv = model.getChartView();
		FormatStringUtil fsutil = chtv.getFormatStringUtil();
		CellFormatUtil cfutil = chtv.getCellFormatUtil();
		
		// The class lock makes sure only one caller compiles the formats. All three are assigned
		// in the same block, so checking shortDateFormat alone tells whether they exist.
		synchronized (ChartUtils.class) {
			if(shortDateFormat == null) {
				shortDateFormat = new CellNumberFormat("yy-mm-dd", cfutil.compile("yy-mm-dd"));
				monthDateFormat = new CellNumberFormat("yyyy-mm", cfutil.compile("yyyy-mm"));
				yearDateFormat = new CellNumberFormat("yyyy", cfutil.compile("yyyy"));
			}
		}

		CellNumberFormat cfInst;	

		// An id past the last format index falls back to format 0. Example: with 5 formats, id 5
		// becomes 0 and id 4 is kept.
		if (fsutil.getFormatCount() - 1 < formatId) {
			formatId = 0;
		}
		
		// The default formats get coarser as tickLabelSkip grows: 0 gives yy-mm-dd, 1 gives
		// yyyy-mm, and any other value gives yyyy. The document's format list is only used when
		// defaultFormat is false.
		if(defaultFormat) {
			switch(tickLabelSkip) {
			case 0:
				cfInst = shortDateFormat;
				break;
			case 1:
				cfInst = monthDateFormat;
				break;
			default:
				cfInst = yearDateFormat;
				break;
			}
		} else {		
			cfInst = (CellNumberFormat) fsutil.getFormat(formatId);
		}
		
		char[] chs = cfutil.format(cfInst.compiledFormat, value, chtv.getFormatOption());                               		

		// When the formatter returns no characters, the label is the empty string.
		sResult = chs == null? "" : new String(chs);	
		
		return sResult;
	}
	
	
	public static void checkDataSufficiency(ChartModel model) throws InsufficientBubbleDataException, InsufficientSurfaceDataException{		
		// Only the first chart group of axis group 0 decides which rule applies.
		ChartGroup fSeries = model.getAxisGroup(0).getChartGroup(0);
		int valueCount = model.getDataPointCount();
		// A surface chart needs at least 2 data points. A bubble chart fails with 0 points, and
		// fails with exactly 1 point only when series 0's bubble size link has referenceType 1.
		if (fSeries.isSurface()) {
			if (valueCount < 2) {
				throw new InsufficientSurfaceDataException();
			}
		} else if (fSeries.isBubble()) {
			if (valueCount > 0) {
				if (valueCount == 1 && model.getSeries(0).bubbleSizeLink.referenceType == 1) {
					throw new InsufficientBubbleDataException();
				}
			} else {
				throw new InsufficientBubbleDataException();
			}
		}
	}
	
	public static void mergeSeriesPairs(ChartModel model) throws InsufficientBubbleDataException{
		// With fewer than two series, the single series gets a bubble size link copied from its
		// value link when it has none. The copy shares the value range, and the method throws if
		// the series is missing or has neither link reference.
		int fSeriesCount = model.getSeriesList().size();	
		if(fSeriesCount < 2){ 
			Series series = model.getSeries(0);
			if(series == null){ 
				throw new InsufficientBubbleDataException(); 
			} else { 
				if(series.bubbleSizeLink.getReference() == null){ 
					if(series.valueLink.getReference() == null){
						throw new InsufficientBubbleDataException(); 
					} else { 
						DataLinkRecord BLRecord =
								(DataLinkRecord)series.valueLink.clone();
						series.ranges.bubbleSizeRange = series.ranges.valueRange;
						BLRecord.linkType = 3;
						series.bubbleSizeLink = BLRecord;
					}
				}
			}
		} else {
	        // Each series at an even index takes the next series as its bubble data: the next
	        // series' category link becomes the bubble size link, and the next series' value range
	        // becomes the bubble size range. Example: with 5 series, 0 takes 1 and 2 takes 3,
	        // while 4 has no partner and keeps its links. The kept series get data format
	        // seriesIndex 0, 1 and 2, and series 1 and 3 are removed.
	        ArrayList rseries = new ArrayList();
			short dataSeriesIndex = 0;
			for(int i = 0; i < fSeriesCount; ++i){
				Series series = model.getSeries(i);
				if(i % 2 == 0){
					if(i + 1 <= fSeriesCount - 1){
						final Series nextSeries = model.getSeries(i + 1);
						// The record itself is reused rather than copied, so setting linkType 3
						// changes the object taken from the series that is about to be removed.
						final DataLinkRecord nexBLRecord = nextSeries.categoryLink;
						nexBLRecord.linkType = 3;
						series.bubbleSizeLink = nexBLRecord;
						series.ranges.bubbleCategoryRange = nextSeries.ranges.categoryRange;
						series.ranges.bubbleSizeRange = nextSeries.ranges.valueRange;	
						rseries.add(nextSeries);
					}
					
					final DataFormatRecord dataList = series.formats.getDataFormat();
					dataList.seriesIndex = dataSeriesIndex++;
				}
			}
			
			// Removal waits until after the loop so that getSeries(i) indexes do not shift while
			// pairs are still being read.
			for(Iterator i = rseries.iterator(); i.hasNext();){
				Series removeSeries = (Series)i.next();
				model.removeSeries(removeSeries);
			}
		}	
	}
	
}
