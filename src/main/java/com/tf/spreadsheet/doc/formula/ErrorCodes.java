package com.tf.spreadsheet.doc.formula;

/**
 * The formula error codes. An error is kept either as its index 0..6 (#NULL!, #DIV/0!, #VALUE!,
 * #REF!, #NAME?, #NUM!, #N/A) or as its code in the file formats (0x00, 0x07, 0x0F, 0x17, 0x1D,
 * 0x24, 0x2A); ERROR_INDEX maps both to the index, ERROR_CODES maps the index to the file code.
 */
public interface ErrorCodes {

	byte[] ERROR_CODES = {0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A};

	byte[] ERROR_INDEX = {
		0, 1, 2, 3, 4, 5, 6, 1, 0, 0, 0, 0, 0, 0, 0, 2,
		0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 4, 0, 0,
		0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 6};
}
