package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calcchart.ChartActionCallback;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chart commands: finds the chart they work on (the selected chart shape, or the
 * chart of the active sheet over the active cell) and tells the screen when a chart changed.
 * A chart comes as a chart of the sheet (its type, title, series) and, for charts read with
 * their chart records, as those records (legend, axes, labels...).
 */
public abstract class ChartActionBase extends CalcEditorAction implements ChartActionCallback {

	public ChartActionBase(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	public ChartActionBase(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	/** The selected shape when it holds a chart; null otherwise. */
	protected final CVHostControlShape getChartShape() {
		IShape shape = getEditorActivity().getSelectedShape();
		return shape instanceof CVHostControlShape ? (CVHostControlShape) shape : null;
	}

	/** The chart records of the selected chart; null when it has none. */
	protected final ChartModel getChartModel() {
		CVHostControlShape shape = getChartShape();
		return shape == null ? null : shape.getChart();
	}

	/**
	 * The sheet chart the command works on: the selected chart, else the chart of the active
	 * sheet whose place holds the active cell; null when there is none.
	 */
	protected final ChartDoc getChartDoc() {
		ChartDoc chart = findChartDoc();
		if (chart != null) {
			lastChart = chart;
		}
		return chart;
	}

	/** The chart a chart command worked on last (the data range command gives it the selected cells). */
	static ChartDoc lastChart;

	private ChartDoc findChartDoc() {
		CVHostControlShape shape = getChartShape();
		if (shape != null && shape.getHostedObject() instanceof ChartObject) {
			return ((ChartObject) shape.getHostedObject()).chartData;
		}
		if (shape != null && shape.getChart() instanceof ChartDoc) { // a chart of a sheet, selected
			return (ChartDoc) shape.getChart();
		}
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return null;
		}
		CellRange2 selection = sheet.getSelection();
		for (ChartDoc chart : sheet.getCharts()) {
			// the chart over the active cell (its anchor ends at its last cell's top left)
			CellRange a = chart.getAnchor();
			if (a != null && a.contains(selection.getActiveRow(), selection.getActiveColumn())
					&& selection.getActiveRow() < a.getLastRow() && selection.getActiveColumn() < a.getLastCol()) {
				return chart;
			}
		}
		return sheet.getSheetType() == 2 ? sheet.getChartDoc() : null;
	}

	/** The chart groups of chart records (their legends, labels...). */
	protected static List<ChartFormatModel> getChartFormats(ChartModel chart) {
		List<ChartFormatModel> formats = new ArrayList<ChartFormatModel>();
		for (int i = 0; i < chart.axisParents.size(); i++) {
			for (Object format : chart.getAxisParent(i).chartFormats) {
				formats.add((ChartFormatModel) format);
			}
		}
		return formats;
	}

	public void beforeChartAction(ChartModel model, Worksheet worksheet) {
	}

	/** A chart changed: the screen draws it again and the document is modified. */
	public void afterChartAction(ChartModel model) {
		chartChanged();
	}

	/** Makes a change of a chart's records (redo) as one undoable step, which undo takes back. */
	protected final void change(String name, final Runnable undo, final Runnable redo) {
		redo.run();
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit(name, new Runnable() {
			public void run() {
				undo.run();
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				redo.run();
				chartChanged();
			}
		}));
		chartChanged();
	}

	protected final void chartChanged() {
		CVHostControlShape shape = getChartShape();
		if (shape != null) {
			shape.setChanged(true);
		}
		getEditorActivity().propertyChange(CVMutableEvent.obtain(getEditorActivity(), "cellContent", null, null));
	}

	/**
	 * Gives a chart the series of a data range (a series a column, as the chart wizard reads a
	 * range; byRows: a series a row), as one undoable step.
	 */
	protected final void setData(final ChartDoc chart, com.tf.spreadsheet.doc.CellRange data, boolean byRows) {
		Worksheet sheet = chart.getSheet();
		final List<ChartDoc.Series> before = new ArrayList<ChartDoc.Series>(chart.getSeries());
		final List<ChartDoc.Series> after = byRows ? seriesByRows(sheet, data)
				: ChartDoc.build(sheet, data, chart.getType()).getSeries();
		chart.getSeries().clear();
		chart.getSeries().addAll(after);
		SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Chart Data", new Runnable() {
			public void run() {
				chart.getSeries().clear();
				chart.getSeries().addAll(before);
				chartChanged();
			}
		}, new Runnable() {
			public void run() {
				chart.getSeries().clear();
				chart.getSeries().addAll(after);
				chartChanged();
			}
		}));
		chartChanged();
	}

	/** The series of a range read a row a series: names in the first column, categories in the first row, when text. */
	static List<ChartDoc.Series> seriesByRows(Worksheet sheet, com.tf.spreadsheet.doc.CellRange data) {
		boolean names = data.getColCount() > 1 && sheet.getCellValue(data.getLastRow(), data.getFirstCol()) instanceof String;
		boolean categories = data.getRowCount() > 1 && sheet.getCellValue(data.getFirstRow(), data.getLastCol()) instanceof String;
		int firstRow = data.getFirstRow() + (categories ? 1 : 0);
		int firstCol = data.getFirstCol() + (names ? 1 : 0);
		String prefix = "'" + sheet.getName().replace("'", "''") + "'!";
		List<ChartDoc.Series> list = new ArrayList<ChartDoc.Series>();
		for (int r = firstRow; r <= data.getLastRow(); r++) {
			ChartDoc.Series s = new ChartDoc.Series();
			if (names) {
				s.nameRef = prefix + abs(r, data.getFirstCol());
			}
			if (categories) {
				s.categoriesRef = prefix + abs(data.getFirstRow(), firstCol) + ":" + abs(data.getFirstRow(), data.getLastCol());
			}
			s.valuesRef = prefix + abs(r, firstCol) + ":" + abs(r, data.getLastCol());
			list.add(s);
		}
		return list;
	}

	private static String abs(int row, int col) {
		return "$" + com.tf.spreadsheet.doc.CellRefParser.columnName(col) + "$" + (row + 1);
	}

	/**
	 * The data range of a chart: the cells its series' names, categories and values come from;
	 * null when it has no series. Whether its series run along rows is told in byRows[0].
	 */
	static com.tf.spreadsheet.doc.CellRange dataRange(ChartDoc chart, boolean[] byRows) {
		com.tf.spreadsheet.doc.CellRange all = null;
		boolean rows = false;
		for (ChartDoc.Series s : chart.getSeries()) {
			for (String ref : new String[] { s.nameRef, s.categoriesRef, s.valuesRef }) {
				com.tf.spreadsheet.doc.CellRange r = parse(chart.getSheet(), ref);
				if (r == null) {
					continue;
				}
				if (ref == s.valuesRef) {
					rows = r.getRowCount() == 1 && r.getColCount() > 1;
				}
				all = all == null ? r : new com.tf.spreadsheet.doc.CellRange(Math.min(all.getFirstRow(), r.getFirstRow()),
						Math.min(all.getFirstCol(), r.getFirstCol()), Math.max(all.getLastRow(), r.getLastRow()),
						Math.max(all.getLastCol(), r.getLastCol()));
			}
		}
		if (byRows != null) {
			byRows[0] = rows;
		}
		return all;
	}

	/** A range reference of a series ('Sheet'!$A$1:$A$5); null when it is none. */
	static com.tf.spreadsheet.doc.CellRange parse(Worksheet sheet, String ref) {
		if (ref == null) {
			return null;
		}
		String cells = ref.substring(ref.lastIndexOf('!') + 1).replace("$", "");
		com.tf.spreadsheet.doc.CellRange r = new com.tf.spreadsheet.doc.CellRange();
		return com.tf.spreadsheet.doc.CellRefParser.parse(sheet, r, 0, 0, cells, false) ? r : null;
	}

	/** Opens the format popup of the command's chart element. */
	protected final void showOptions() {
		getEditorActivity().getEditorViewController().showMenuItem(getActionID());
	}
}
