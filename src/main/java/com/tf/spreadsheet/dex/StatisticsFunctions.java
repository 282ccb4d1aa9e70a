package com.tf.spreadsheet.dex;

/**
 * The statistics of a list of numbers that summaries use: product, standard deviation and
 * variance, of a sample and of a population. A sample of fewer than two numbers has no deviation
 * or variance (NaN), as a population of none.
 */
public final class StatisticsFunctions {

	private static final StatisticsFunctions INSTANCE = new StatisticsFunctions();

	private StatisticsFunctions() {
	}

	public static StatisticsFunctions getInstance() {
		return INSTANCE;
	}

	public double PRODUCT_product(double[] values) {
		if (values.length == 0) {
			return 0;
		}
		double p = 1;
		for (double v : values) {
			p *= v;
		}
		return p;
	}

	public double VAR_var(double[] values) {
		return values.length < 2 ? Double.NaN : squares(values) / (values.length - 1);
	}

	public double VARP_varp(double[] values) {
		return values.length == 0 ? Double.NaN : squares(values) / values.length;
	}

	public double STDEV_stdev(double[] values) {
		return Math.sqrt(VAR_var(values));
	}

	public double STDEVP_stdevp(double[] values) {
		return Math.sqrt(VARP_varp(values));
	}

	/** The sum of the squared deviations from the mean. */
	private static double squares(double[] values) {
		double mean = 0;
		for (double v : values) {
			mean += v;
		}
		mean /= values.length;
		double s = 0;
		for (double v : values) {
			s += (v - mean) * (v - mean);
		}
		return s;
	}
}
