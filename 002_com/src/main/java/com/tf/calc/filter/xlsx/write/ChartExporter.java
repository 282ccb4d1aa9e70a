package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.Trendline;

import java.util.List;

import static com.tf.calc.filter.xlsx.write.CalcWorkbookExporter.esc;

/**
 * A chart part ("xl/charts/chart1.xml"): the chart's type, title, series with their references
 * and cached values, axes and legend.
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
		String element = pie ? "pieChart" : ChartDoc.LINE.equals(type) ? "lineChart" : ChartDoc.AREA.equals(type)
				? "areaChart" : "barChart";
		StringBuilder x = new StringBuilder("<c:chartSpace xmlns:c=\"" + C + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + R
				+ "\"><c:chart>");
		if (chart.getTitle() != null) {
			x.append("<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>").append(esc(chart.getTitle()))
					.append("</a:t></a:r></a:p></c:rich></c:tx><c:overlay val=\"0\"/></c:title>");
		}
		x.append("<c:autoTitleDeleted val=\"").append(chart.getTitle() == null ? 1 : 0).append("\"/><c:plotArea><c:layout/><c:")
				.append(element).append('>');
		if (element.equals("barChart")) {
			x.append("<c:barDir val=\"").append(ChartDoc.BAR.equals(type) ? "bar" : "col")
					.append("\"/><c:grouping val=\"clustered\"/>");
		} else if (!pie) {
			x.append("<c:grouping val=\"standard\"/>");
		}
		x.append("<c:varyColors val=\"").append(pie ? 1 : 0).append("\"/>");
		List<ChartDoc.Series> series = chart.getSeries();
		for (int i = 0; i < series.size(); i++) {
			ChartDoc.Series s = series.get(i);
			x.append("<c:ser><c:idx val=\"").append(i).append("\"/><c:order val=\"").append(i).append("\"/>");
			if (s.nameRef != null) {
				x.append("<c:tx>").append(strRef(chart, s.nameRef)).append("</c:tx>");
			}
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
			for (int k = 0; k < values.size(); k++) {
				if (values.get(k) instanceof Number) {
					x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(values.get(k)).append("</c:v></c:pt>");
				}
			}
			x.append("</c:numCache></c:numRef></c:val></c:ser>");
		}
		if (!pie) {
			x.append("<c:axId val=\"1\"/><c:axId val=\"2\"/>");
		}
		x.append("</c:").append(element).append('>');
		if (!pie) {
			x.append("<c:catAx><c:axId val=\"1\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/>"
					+ "<c:axPos val=\"b\"/><c:crossAx val=\"2\"/></c:catAx><c:valAx><c:axId val=\"2\"/><c:scaling>"
					+ "<c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/><c:axPos val=\"l\"/>"
					+ "<c:majorGridlines/><c:crossAx val=\"1\"/></c:valAx>");
		}
		x.append("</c:plotArea><c:legend><c:legendPos val=\"r\"/><c:overlay val=\"0\"/></c:legend><c:plotVisOnly val=\"1\"/>");
		x.append("</c:chart>");
		if (externalDataId != null) {
			x.append("<c:externalData r:id=\"").append(externalDataId).append("\"><c:autoUpdate val=\"0\"/></c:externalData>");
		}
		return x.append("</c:chartSpace>").toString();
	}

	private static String strRef(ChartDoc chart, String ref) {
		StringBuilder x = new StringBuilder("<c:strRef><c:f>").append(esc(ref)).append("</c:f><c:strCache>");
		List<Object> values = chart.getValues(ref);
		x.append("<c:ptCount val=\"").append(values.size()).append("\"/>");
		for (int k = 0; k < values.size(); k++) {
			if (values.get(k) != null) {
				x.append("<c:pt idx=\"").append(k).append("\"><c:v>").append(esc(String.valueOf(values.get(k))))
						.append("</c:v></c:pt>");
			}
		}
		return x.append("</c:strCache></c:strRef>").toString();
	}
}
