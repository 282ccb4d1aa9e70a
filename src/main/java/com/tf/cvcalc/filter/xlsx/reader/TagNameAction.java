/*
 * Assigns a trendline's name text while a DrawingML chart is imported.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.TextRecord;

/**
 * chartDoc.getTrendlines() 의 마지막 값에 trendline 의 name 을 넣어 준다.
 */
class TagNameAction extends StringTagAction {

	TagNameAction(final DrawingMLChartImporter drawingMLChartImporter) {

		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	final private DrawingMLChartImporter drawingMLChartImporter;

	@Override
	protected void handleString(String value) {

		// The name is set only for non-pivot charts, under a trendline parent, with non-empty
		// text; a trendline must already be in the list, because an empty list makes get(-1)
		// throw.
		if (!drawingMLChartImporter.axisInformation.isPivot) {

			if (drawingMLChartImporter.getParent().equals("trendline")) {

				if (value != null && value.length() != 0) {

					drawingMLChartImporter.chartDoc.getTrendlines().get(drawingMLChartImporter.chartDoc.getTrendlines().size() - 1)
							.name = new TextRecord(value);
				}
			}
		}
	}
}
