package com.tf.calc.doc.pivot;

/**
 * A pivot cache field read from the cells of a source range: its distinct values.
 */
public final class CellSource extends PivotSource {

	public final ValueList values = new ValueList();

	@Override
	public boolean hasText() {
		for (int i = 0; i < values.size(); i++) {
			byte t = values.valueAt(i).getType();
			if (t != 3 && t != 7) {
				return true;
			}
		}
		return false;
	}
}
