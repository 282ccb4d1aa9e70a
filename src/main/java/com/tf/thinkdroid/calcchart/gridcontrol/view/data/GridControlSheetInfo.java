/*
 * Carries a grid of cell strings and a grid-visibility flag through an Android Parcel. setCells
 * derives the row count from the outer array and the column count from its first row.
 * writeToParcel emits both counts, then every cell row by row, then the flag. readFromParcel reads
 * them back in that same order, sizing a fresh array from the counts before filling it.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GridControlSheetInfo implements Parcelable {
	
	private String[][] cells;
	
	private int columnCount;
	
	private int rowCount;
	
	private boolean gridVisible;

	public GridControlSheetInfo(String[][] cells, boolean gridVisible) {
		// clone copies only the outer array, so the row arrays stay shared with the caller.
		setCells(cells != null ? cells.clone() : null);
		this.gridVisible = gridVisible;
	}
		
	public GridControlSheetInfo(Parcel source) {
		readFromParcel(source);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new GridControlSheetInfo(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new GridControlSheetInfo[size];
		}
	};

	private void readFromParcel(Parcel source) {
		columnCount = source.readInt();
		rowCount = source.readInt();

		cells = new String[rowCount][columnCount];
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				cells[i][j] = source.readString();
			}
		}
		
		boolean[] gridVisibles = new boolean[1];
		source.readBooleanArray(gridVisibles);
		gridVisible = gridVisibles[0];
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final void setCells(String[][] cells) {
		this.cells = cells;
		this.rowCount = cells == null ? 0 : cells.length;
		// Only the first row sets the width: {{"a","b"},{"c"}} gives 2 rows and 2 columns, and a
		// null array gives 0 and 0.
		this.columnCount = (rowCount == 0 || cells[0] == null) ? 0 : cells[0].length;
	}

	public final int getRowCount() {
		return rowCount;
	}
	
	public final String[][] getCells() {
		return (cells != null) ? cells.clone() : null;
	}
	
	public final boolean isGridVisible() {
		return gridVisible;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(columnCount);
		dest.writeInt(rowCount);
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				dest.writeString(cells[i][j]);
			}
		}
		
		dest.writeBooleanArray(new boolean[] { gridVisible });
	}
}
