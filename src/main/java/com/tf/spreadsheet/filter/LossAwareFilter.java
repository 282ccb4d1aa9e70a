package com.tf.spreadsheet.filter;

/**
 * A filter that tells which features of a document its format loses.
 */
public interface LossAwareFilter {

	LossItem[] getStaticLossList();

	LossItem[] getDynamicLossList();
}
