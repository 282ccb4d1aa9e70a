/*
 * Builds the XML of one chart part from a ChartDoc: doExport passes chartXml's text to setContent.
 * chartXml writes, in this order, the title, the type's chart element with its series and data
 * labels, the two linked axes, the legend, the border and any external data link. Axis settings,
 * axis titles, data labels and the legend come from the chart's first axis parent and that
 * parent's first chart format, with defaults when either is missing.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.Trendline;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;

import java.util.List;

import static com.tf.calc.filter.xlsx.write.CalcWorkbookExporter.esc;

/**
 * A chart part ("xl/charts/chart1.xml"): the chart's style, type, title, series with their
 * references and cached values, data labels, axes with their gridlines and titles, legend and border, as its
 * chart records keep them.
 */
public class ChartExporter extends PartExporter {

	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	private static final String C = "http://schemas.openxmlformats.org/drawingml/2006/chart";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private final ChartDoc chart;

	/** The id of the chart part's relationship to its data (an embedded or linked workbook), or null. */
	private final String externalDataId;

	public ChartExporter(String path, ChartDoc chart, int number) {
		this(path, chart, number, null);
	}

	public ChartExporter(String path, ChartDoc chart, int number, String externalDataId) {
		super(path, "chart" + number + ".xml");
		this.chart = chart;
		this.externalDataId = externalDataId;
	}

	public String getRelationType() {
		return REL + "chart";
	}

	protected String getContentType() {
		return CT + "drawingml.chart+xml";
	}

	public boolean doExport() {
		setContent(chartXml(chart));
		return true;
	}

	/** The chart part: the chart's type, title, series with their references and cached values, axes, legend. */
	private String chartXml(ChartDoc chart) {
		String type = chart.getType();
		boolean pie = ChartDoc.PIE.equals(type);
		// Pie, line and area types each get their own element; every other type, bar and column
		// included, is written as a barChart.
		String element = pie ? "pieChart" : ChartDoc.LINE.equals(type) ? "lineChart" : ChartDoc.AREA.equals(type)
				? "areaChart" : "barChart";
		StringBuilder x = new StringBuilder("<c:chartSpace xmlns:c=\"" + C + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + R
				+ "\"><c:style val=\"" + chart.getStyle() + "\"/><c:chart>");
		// A chart with no axis parent or chart format keeps group or format null. Its axes then
		// get the default gridlines, it gets no data labels, and its legend goes to the right.
		ChartAxis group = chart.axisParents.isEmpty() ? null : chart.getAxisParent(0);
		ChartFormatModel format = group == null || group.chartFormats.isEmpty() ? null : group.getChartFormat(0);
		if (chart.getTitle() != null) {
			x.append("<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>").append(esc(chart.getTitle()))
					.append("</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title>");
		}
		// autoTitleDeleted is 1 exactly when no title was written above.
		x.append("<c:autoTitleDeleted val=\"").append(chart.getTitle() == null ? 1 : 0).append("\"/><c:plotArea><c:layout/><c:")
				.append(element).append('>');
		if (element.equals("barChart")) {
			// Only the BAR type lies horizontally; every other barChart is written as columns.
			x.append("<c:barDir val=\"").append(ChartDoc.BAR.equals(type) ? "bar" : "col")
					.append("\"/><c:grouping val=\"clustered\"/>");
		} else if (!pie) {
			x.append("<c:grouping val=\"standard\"/>");
		}
		x.append("<c:varyColors val=\"").append(pie ? 1 : 0).append("\"/>");
		List<ChartDoc.Series> series = chart.getSeries();
		for (int i = 0; i < series.size(); i++) {
			ChartDoc.Series s = series.get(i);
			// Both idx and order are the series' place in the list, so the third series gets 2 for
			// each.
			x.append("<c:ser><c:idx val=\"").append(i).append("\"/><c:order val=\"").append(i).append("\"/>");
			if (s.nameRef != null) {
				x.append("<c:tx>").append(strRef(chart, s.nameRef)).append("</c:tx>");
			}
			// A trendline belongs to a series by its index, and a pie chart writes none.
			for (Trendline t : chart.getTrendlines()) {
				if (t.series == i && !pie) {
					x.append("<c:trendline>");
					if (t.name != null) {
						x.append("<c:name>").append(esc(t.name.getText())).append("</c:name>");
					}
					x.append("<c:trendlineType val=\"").append(t.type).append("\"/></c:trendline>");
				}
			}
			if (s.categoriesRef != null) {
				x.append("<c:cat>").append(strRef(chart, s.categoriesRef)).append("</c:cat>");
			}
			x.append("<c:val><c:numRef><c:f>").append(esc(s.valuesRef)).append("</c:f><c:numCache><c:formatCode>General</c:formatCode>");
			List<Object> values = chart.getValues(s.valuesRef);
			x.append("<c:ptCount val=\"").append(values.size()).append("\"/>");
			// ptCount counts every value, but only numbers become points, so gaps keep their
			// places: values [4, null, 7] give ptCount 3 and points at idx 0 and 2.
			for (int k = 0; k < values.size(); k++) {
				if (values.get(k) instanceof Number) {
					x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(values.get(k)).append("</c:v></c:pt>");
				}
			}
			x.append("</c:numCache></c:numRef></c:val></c:ser>");
		}
		AttachedLabelRecord labels = format == null || format.dataPoint == null ? null : format.dataPoint.getAttachedLabel();
		// Each flag is one bit: bit 0 shows values, bit 1 percentages, bit 4 category names and
		// bit 6 series names, so flags 17 show values and category names. Flags of 0 write no
		// c:dLbls.
		if (labels != null && labels.flags != 0) {
			x.append("<c:dLbls><c:showLegendKey val=\"0\"/><c:showVal val=\"").append(labels.flags & 1)
					.append("\"/><c:showCatName val=\"").append(labels.flags >> 4 & 1).append("\"/><c:showSerName val=\"")
					.append(labels.flags >> 6 & 1).append("\"/><c:showPercent val=\"").append(labels.flags >> 1 & 1)
					.append("\"/><c:showBubbleSize val=\"0\"/></c:dLbls>");
		}
		if (!pie) {
			// Ids 1 and 2 tie the plot to the category and value axes below, which name each other
			// through crossAx.
			x.append("<c:axId val=\"1\"/><c:axId val=\"2\"/>");
		}
		x.append("</c:").append(element).append('>');
		if (!pie) {
			x.append("<c:catAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling>");
			boolean bar = ChartDoc.BAR.equals(type);
			axis(x, group, (byte) 0, "b", bar);
			x.append("<c:crossAx val=\"2\"/></c:catAx><c:valAx><c:axId val=\"2\"/><c:scaling>"
					+ "<c:orientation val=\"minMax\"/></c:scaling>");
			axis(x, group, (byte) 1, "l", bar);
			x.append("<c:crossAx val=\"1\"/></c:valAx>");
		}
		x.append("</c:plotArea>");
		if (format == null || format.legend != null) {
			// With no chart format the legend type is 3, which LEGEND_PLACES maps to "r". A format
			// whose legend is null writes no legend, and a type outside 0 to 4 is written as "r".
			int place = format == null ? 3 : format.legend.record.legendType;
			x.append("<c:legend><c:legendPos val=\"").append(place >= 0 && place < 5 ? LEGEND_PLACES[place] : "r")
					.append("\"/><c:overlay val=\"0\"/></c:legend>");
		}
		x.append("<c:plotVisOnly val=\"1\"/></c:chart>");
		// the chart area's line: its border
		LineFormatRecord border = chart.header.frame == null ? null : chart.header.frame.lineFormat;
		// A line pattern of 5 writes no fill; any other pattern, or a chart with no frame or line
		// format, gets a solid black border.
		x.append(border != null && border.pattern == 5 ? "<c:spPr><a:ln><a:noFill/></a:ln></c:spPr>"
				: "<c:spPr><a:ln><a:solidFill><a:srgbClr val=\"000000\"/></a:solidFill></a:ln></c:spPr>");
		if (externalDataId != null) {
			x.append("<c:externalData r:id=\"").append(externalDataId).append("\"><c:autoUpdate val=\"0\"/></c:externalData>");
		}
		return x.append("</c:chartSpace>").toString();
	}

	/** The legend's places (legend types 0 to 4) as c:legendPos gives them. */
	private static final String[] LEGEND_PLACES = { "b", "tr", "t", "r", "l" };

	/**
	 * An axis' c:delete (its line hidden), place, gridlines and title: the vertical axis' (the value
	 * axis', a bar chart's category axis') is the chart's axis title in slot 0, the horizontal one's in 1.
	 */
	private static void axis(StringBuilder x, ChartAxis group, byte type, String place, boolean bar) {
		AxisModel axis = group == null ? null : group.getAxis(type);
		x.append("<c:delete val=\"").append(axis != null && axis.isAxisLineOmitted() ? 1 : 0).append("\"/><c:axPos val=\"")
				.append(place).append("\"/>");
		// With no axis model, only the value axis (type 1) gets major gridlines; minor gridlines
		// need a model that does not omit them.
		if (axis == null ? type == 1 : !axis.isMajorGridlinesOmitted()) {
			x.append("<c:majorGridlines/>");
		}
		if (axis != null && !axis.isMinorGridlinesOmitted()) {
			x.append("<c:minorGridlines/>");
		}
		// The slot flips for a bar chart. A column chart's value axis (type 1, bar false) reads
		// slot 0 and its category axis reads slot 1. A bar chart's category axis (type 0, bar
		// true) reads slot 0.
		ChartTitleModel title = group == null ? null : group.getAxisTitle((byte) ((type == 1) != bar ? 0 : 1));
		if (title != null) {
			x.append("<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>").append(esc(ChartLabelUtil.getTitleText(title, null, null)))
					.append("</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title>");
		}
	}

	private static String strRef(ChartDoc chart, String ref) {
		StringBuilder x = new StringBuilder("<c:strRef><c:f>").append(esc(ref)).append("</c:f><c:strCache>");
		List<Object> values = chart.getValues(ref);
		x.append("<c:ptCount val=\"").append(values.size()).append("\"/>");
		for (int k = 0; k < values.size(); k++) {
			// Only non-null values become points, written as escaped text; ptCount still counts
			// them all, so each point keeps its index.
			if (values.get(k) != null) {
				x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(esc(String.valueOf(values.get(k))))
						.append("</c:v></c:pt>");
			}
		}
		return x.append("</c:strCache></c:strRef>").toString();
	}
}
