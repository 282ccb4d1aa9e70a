package com.seltatec.ole;

/**
 * The class id of an OLE2 storage (16 bytes, GUID layout).
 */
public class ClassID extends org.apache.poi.hpsf.ClassID {

	/** Excel 97-2003 workbook: {00020820-0000-0000-C000-000000000046}. */
	public static final ClassID CLSID_EXCEL = new ClassID("{00020820-0000-0000-C000-000000000046}");

	public ClassID() {
		super();
	}

	public ClassID(String guid) {
		super(guid);
	}

	public ClassID(byte[] src, int offset) {
		super(src, offset);
	}
}
