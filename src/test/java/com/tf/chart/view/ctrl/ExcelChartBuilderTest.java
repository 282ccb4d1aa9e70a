/*
 * Calls ExcelChartBuilder.applyChartType directly on bare ChartModels from chartOf, one gallery
 * code per test. The tests check the axis groups, chart-group records, series links and per-series
 * data points it creates. Codes that need a minimum number of series must throw without changing
 * the model. The last test checks that clone, resetFrames and copyFrom together put back the very
 * same header frame object.
 */
package com.tf.chart.view.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.FrameModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.SeriesToChartGroupRecord;
import com.tf.cvchart.doc.rec.charttype.BarRecord;
import com.tf.cvchart.doc.rec.charttype.LineRecord;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.cvchart.view.exception.InsufficientHiLoDataException;

import org.junit.Test;

/** The rules ExcelChartBuilder builds a chart's groups by, for the codes of the chart gallery. */
public class ExcelChartBuilderTest {

	/**
	 * Each series gets a seriesIndex equal to its position and a fresh SeriesToChartGroupRecord
	 * for applyChartType to fill in; the model starts with no axis groups.
	 */
	private static ChartModel chartOf(int seriesCount) {
		ChartModel m = new ChartModel();
		for (int i = 0; i < seriesCount; i++) {
			SeriesModel s = new SeriesModel();
			s.getSeriesData().getRecord().seriesIndex = (short) i;
			s.setChartGroupLink(new SeriesToChartGroupRecord());
			m.getSeriesList().add(s);
		}
		return m;
	}

	@Test
	public void a3DStacked100PercentBarIsHorizontalStackedAndNotClustered() throws Exception {
		ChartModel m = chartOf(2);
		// Code 12; the remaining arguments are the same in every test.
		ExcelChartBuilder.applyChartType(m, (byte) 12, -1, true, false, false);

		assertEquals(1, m.axisParents.size());
		ChartAxis axes = m.getAxisParent(0);
		ChartFormatModel group = axes.getChartFormat(0);
		BarRecord bar = (BarRecord) group.getChartType();
		assertEquals(7, bar.flags); // horizontal, stacked, 100 %
		assertEquals(-100, bar.overlap);
		assertEquals(1, group.formatType);
		assertNotNull(group.chart3D);
		// Bit 2 of the 3-D record's flags must be clear for this code.
		assertEquals(0, group.chart3D.flags & 2);
		// a 3-D chart has walls but no plot area frame, and no series axis for this code
		assertNull(axes.frame);
		assertNotNull(axes.getAxis((byte) 0).wallsLine);
		assertNull(axes.getAxis((byte) 2));
		assertNotNull(group.legend);
	}

	@Test
	public void aHighLowCloseStockNeedsThreeSeriesAndMarksItsCloseSeriesAlone() throws Exception {
		ChartModel two = chartOf(2);
		try {
			// Code 48 with only 2 series throws InsufficientHiLoDataException, and axisParents
			// stays empty, so the check comes before any group is built.
			ExcelChartBuilder.applyChartType(two, (byte) 48, -1, true, false, false);
			fail();
		} catch (InsufficientHiLoDataException expected) {
			assertTrue(two.axisParents.isEmpty());
		}

		ChartModel m = chartOf(3);
		ExcelChartBuilder.applyChartType(m, (byte) 48, -1, true, false, false);
		ChartFormatModel group = m.getAxisParent(0).getChartFormat(0);
		assertTrue(group.getChartType() instanceof LineRecord);
		assertNotNull(group.highLowLines);
		// The third series (index 2) gets its own data point with marker type 6 and pointIndex
		// 0xFFFF, its only entry. The group's default marker is a separate object that stays at
		// type 0, so other series keep no marker.
		DataPointModel close = m.getSeries(2).getSeriesData();
		assertEquals(6, close.markerFormat.markerType);
		assertEquals(2, close.getRecord().seriesIndex);
		assertEquals((short) 0xFFFF, close.getRecord().pointIndex);
		assertNotSame(group.dataPoint.markerFormat, close.markerFormat);
		assertEquals(0, group.dataPoint.markerFormat.markerType);
		assertEquals(1, m.getSeries(2).dataPoints.size());
	}

	@Test
	public void aVolumeStockPutsThePricesOnASecondAxisGroup() throws Exception {
		ChartModel m = chartOf(4);
		// Code 50 with 4 series puts series 0 on a bar group in axis parent 0. Series 1-3 go on a
		// line group of a second axis parent with axisIndex 1 and drawingOrder 1.
		ExcelChartBuilder.applyChartType(m, (byte) 50, -1, true, false, false);

		assertEquals(2, m.axisParents.size());
		assertEquals(2, m.axesUsed.axesCount);
		assertEquals(1, m.getAxisParent(1).record.axisIndex);
		assertTrue(m.getAxisParent(0).getChartFormat(0).getChartType() instanceof BarRecord);
		ChartFormatModel prices = m.getAxisParent(1).getChartFormat(0);
		assertTrue(prices.getChartType() instanceof LineRecord);
		assertEquals(1, prices.record.drawingOrder);
		assertEquals(0, m.getSeries(0).getChartGroupLink().chartGroupIndex);
		for (int i = 1; i < 4; i++) {
			assertEquals(1, m.getSeries(i).getChartGroupLink().chartGroupIndex);
		}
		assertEquals(4, prices.seriesList.count);
		// Bit 0 of the sheet properties flags must be set for this code.
		assertEquals(1, m.sheetProperties.flags & 1);
		// the volume's series is drawn last
		assertEquals(3, m.getSeries(0).getSeriesData().getRecord().seriesNumber);
	}

	@Test
	public void aSurfaceNeedsTwoSeries() throws Exception {
		try {
			// One series throws InsufficientSurfaceDataException. Two series build axis 2 and set
			// bit 0 of the SurfaceRecord flags.
			ExcelChartBuilder.applyChartType(chartOf(1), (byte) 42, -1, true, false, false);
			fail();
		} catch (InsufficientSurfaceDataException expected) {
		}
		ChartModel m = chartOf(2);
		ExcelChartBuilder.applyChartType(m, (byte) 42, -1, true, false, false);
		assertNotNull(m.getAxisParent(0).getAxis((byte) 2));
		assertEquals(1, ((com.tf.cvchart.doc.rec.charttype.SurfaceRecord) m.getAxisParent(0).getChartFormat(0).getChartType()).flags & 1);
	}

	@Test
	public void theChartTypeOfASurfaceTellsWireframeAndContour() throws Exception {
		// Each code from 42 to 45 must be read back unchanged by ChartDocUtil.getChartType, so the
		// model stores whatever tells these codes apart.
		for (byte code = 42; code <= 45; code++) {
			ChartModel m = chartOf(2);
			ExcelChartBuilder.applyChartType(m, code, -1, true, false, false);
			assertEquals(code, ChartDocUtil.getChartType(m));
		}
	}

	@Test
	public void aRefusedSurfaceLeavesTheChartAsItWas() throws Exception {
		ChartModel m = chartOf(1);
		FrameModel frame = m.header.frame;
		// The link index is set to 1 beforehand, so a partial rebuild that reset it would show;
		// the frame is compared by identity.
		m.getSeries(0).getChartGroupLink().chartGroupIndex = 1;
		try {
			ExcelChartBuilder.applyChartType(m, (byte) 42, -1, true, false, false);
			fail();
		} catch (InsufficientSurfaceDataException expected) {
		}
		assertSame(frame, m.header.frame);
		assertEquals(1, m.getSeries(0).getChartGroupLink().chartGroupIndex);
	}

	@Test
	public void undoGivesBackTheChartAreaFrameARebuildReplaced() {
		// Runs for both a bare ChartModel and a ChartDoc. The clone is taken before resetFrames,
		// and copyFrom must restore the same frame object, not an equal copy.
		for (ChartModel m : new ChartModel[] {chartOf(2), new ChartDoc(null)}) {
			FrameModel frame = m.header.frame;
			ChartModel before = m.clone();
			m.resetFrames();
			m.copyFrom(before);
			assertSame(frame, m.header.frame);
		}
	}
}
