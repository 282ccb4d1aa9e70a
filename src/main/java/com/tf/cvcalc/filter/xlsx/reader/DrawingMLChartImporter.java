package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.Trendline;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Worksheet;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads a chart part: the chart's type, style, title and its series' references, and its legend,
 * data labels, axes, their gridlines and titles, and border, given to the chart records of its type once it is read.
 */
public class DrawingMLChartImporter extends XMLPartImporter {

	final ChartDoc chartDoc;

	/** What is known of the chart's axes: whether they come from a pivot table. */
	static final class AxisInformation {
		boolean isPivot;
	}

	final AxisInformation axisInformation = new AxisInformation();

	/** The names of the elements open around the one being read. */
	private final java.util.ArrayDeque<String> open = new java.util.ArrayDeque<String>();
	private ChartDoc.Series series;
	/** Where the text read belongs: "title", "tx", "cat", "val" or null. */
	private String context;
	private StringBuilder text;

	/** The legend's place (0 bottom, 1 top right, 2 top, 3 right, 4 left), -1 when the chart has none. */
	private int legend = -1;
	/** The parts the chart's data labels show (attached label flags). */
	private short labels;
	/** Of the category and value axes: whether deleted, whether with major and minor gridlines. */
	private final boolean[][] axes = new boolean[2][3];
	/** The axis being read (0 category, 1 value), -1 outside one. */
	private int axis = -1;
	/** The category and value axes' titles (null none). */
	private final String[] titles = new String[2];
	/** Whether the chart space's line is drawn (its border), null while no line is read. */
	private Boolean border;

	public DrawingMLChartImporter(XMLPartImporter parent, OpenedStorage storage, String partName,
			DocumentSession session, Worksheet sheet) throws PartNotFoundException {
		super(parent, storage, partName, session);
		this.chartDoc = new ChartDoc(sheet);
	}

	public ChartDoc getChartDoc() {
		return chartDoc;
	}

	/** The name of the element around the current one ("" at the top). */
	String getParent() {
		java.util.Iterator<String> it = open.iterator();
		it.next();
		return it.hasNext() ? it.next() : "";
	}

	private static boolean on(Attributes a) {
		String val = a.getValue("val");
		return val == null || "1".equals(val) || "true".equals(val);
	}

	@Override
	protected void beforeStart(String tag, Attributes a) {
		open.push(tag);
		String parent = getParent();
		switch (tag) {
			case "style":
				if ("chartSpace".equals(parent) || "Choice".equals(parent) || "Fallback".equals(parent)) {
					int style = Integer.parseInt(a.getValue("val"));
					chartDoc.setStyle(style > 100 ? style - 100 : style); // c14:style counts from 101
				}
				break;
			case "legend":
				legend = 3;
				break;
			case "legendPos":
				legend = java.util.Arrays.asList("b", "tr", "t", "r", "l").indexOf(a.getValue("val"));
				break;
			case "showVal":
			case "showPercent":
			case "showCatName":
			case "showSerName":
				if ("dLbls".equals(parent) && series == null && on(a)) {
					labels |= tag.equals("showVal") ? 0x01 : tag.equals("showPercent") ? 0x02 : tag.equals("showCatName") ? 0x10 : 0x40;
				}
				break;
			case "catAx":
			case "dateAx":
			case "valAx":
				axis = tag.equals("valAx") ? 1 : 0;
				break;
			case "delete":
				if (axis >= 0) {
					axes[axis][0] = on(a);
				}
				break;
			case "majorGridlines":
			case "minorGridlines":
				if (axis >= 0) {
					axes[axis][tag.equals("majorGridlines") ? 1 : 2] = true;
				}
				break;
			case "noFill":
			case "solidFill":
			case "gradFill":
			case "pattFill":
				if ("ln".equals(parent) && open.size() == 4 && border == null) {
					// chartSpace, spPr, ln: the chart area's line
					border = !tag.equals("noFill");
				}
				break;
			case "pivotSource":
				axisInformation.isPivot = true;
				break;
			case "trendline": {
				Trendline t = new Trendline();
				t.series = chartDoc.getSeries().size() - 1;
				chartDoc.getTrendlines().add(t);
				break;
			}
			case "trendlineType":
				if (!chartDoc.getTrendlines().isEmpty()) {
					chartDoc.getTrendlines().get(chartDoc.getTrendlines().size() - 1).type = a.getValue("val");
				}
				break;
			case "barChart":
			case "bar3DChart":
				chartDoc.setType(ChartDoc.COLUMN);
				break;
			case "barDir":
				chartDoc.setType("bar".equals(a.getValue("val")) ? ChartDoc.BAR : ChartDoc.COLUMN);
				break;
			case "lineChart":
			case "line3DChart":
				chartDoc.setType(ChartDoc.LINE);
				break;
			case "pieChart":
			case "pie3DChart":
			case "doughnutChart":
				chartDoc.setType(ChartDoc.PIE);
				break;
			case "areaChart":
			case "area3DChart":
				chartDoc.setType(ChartDoc.AREA);
				break;
			case "ser":
				series = new ChartDoc.Series();
				chartDoc.getSeries().add(series);
				break;
			case "title":
				if (series == null) {
					context = "title";
					text = new StringBuilder();
				}
				break;
			case "tx":
			case "cat":
			case "val":
				if (series != null) {
					context = tag;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void afterEnd(String tag) {
		open.poll();
		if (tag.equals("catAx") || tag.equals("dateAx") || tag.equals("valAx")) {
			axis = -1;
		} else if (tag.equals("chartSpace")) {
			chartDoc.applyType(legend, labels, axes, border != null && border, titles);
		}
	}

	@Override
	protected void initTagActions() {
		actions.put("name", new TagNameAction(this));
		actions.put("f", new TagAction() {
			private final StringBuilder f = new StringBuilder();

			@Override
			public void start(String tag, Attributes a) {
				f.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				f.append(ch, start, length);
			}

			@Override
			public void end(String tag) {
				if (series == null || context == null) {
					return;
				}
				switch (context) {
					case "tx": series.nameRef = f.toString(); break;
					case "cat": series.categoriesRef = f.toString(); break;
					case "val": series.valuesRef = f.toString(); break;
					default: break;
				}
			}
		});
		actions.put("t", new TagAction() {
			@Override
			public void characters(char[] ch, int start, int length) {
				if ("title".equals(context) && text != null) {
					text.append(ch, start, length);
				}
			}
		});
		actions.put("title", new TagAction() {
			@Override
			public void end(String tag) {
				if ("title".equals(context) && text != null) {
					if (axis >= 0) { // an axis' title
						titles[axis] = text.toString();
					} else {
						chartDoc.setTitle(text.toString());
					}
					context = null;
					text = null;
				}
			}
		});
		actions.put("ser", new TagAction() {
			@Override
			public void end(String tag) {
				series = null;
				context = null;
			}
		});
	}
}
