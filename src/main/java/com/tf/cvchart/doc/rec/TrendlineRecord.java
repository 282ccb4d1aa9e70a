package com.tf.cvchart.doc.rec;

/**
 * The SERAUXTREND record (0x104B): a trendline's type (0 polynomial, 1 exponential, 2 logarithmic, 3 power, 4 moving average), order or period, intercept (NaN: none), and forecasts.
 */
public class TrendlineRecord {

	public byte regressionType;

	public byte order = (byte) 1;

	public double intercept = Double.NaN;

	public boolean showEquation;

	public boolean rSquared;

	public double forecastForward;

	public double forecastBackward;

	public boolean showRSquared() {
		return rSquared;
	}
}
