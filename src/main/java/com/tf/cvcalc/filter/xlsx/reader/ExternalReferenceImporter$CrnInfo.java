package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The row of cached cells being read from an external book's sheet data.
 */
class ExternalReferenceImporter$CrnInfo {
  int colFirst;
  int colLast;
  int row;
  /** 1 number, 2 string, 4 boolean, 16 error. */
  int cellType;
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$CrnInfo(ExternalReferenceImporter importer) {
    this.importer = importer;
    init();
  }

  void init() {
    colFirst = Integer.MAX_VALUE;
    colLast = -1;
    row = 0;
    cellType = 1;
  }
}
