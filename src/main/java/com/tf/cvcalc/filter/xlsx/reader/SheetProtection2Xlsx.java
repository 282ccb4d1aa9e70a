package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The attributes of the sheetProtection element by the option bit of SheetProtection they set:
 * an attribute "1" protects (the action is not allowed).
 */
public final class SheetProtection2Xlsx {

	public static final Object[][] OPTIONS = {{"objects", 1}, {"scenarios", 2}, {"formatCells", 4},
			{"formatColumns", 8}, {"formatRows", 16}, {"insertColumns", 32}, {"insertRows", 64},
			{"insertHyperlinks", 128}, {"deleteColumns", 256}, {"deleteRows", 512}, {"selectLockedCells", 1024},
			{"sort", 2048}, {"autoFilter", 4096}, {"pivotTables", 8192}, {"selectUnlockedCells", 16384}};

	private SheetProtection2Xlsx() {
	}
}
