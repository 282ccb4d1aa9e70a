/*
 * Computes one aggregate value for a row of the pivot cache over the given columns, choosing the
 * routine by the func code. Each column's cell is resolved by IndexTable.getValue to a position in
 * the source's ValueList and then read with valueAt. Sources without text go through
 * evaluateNumeric, which always yields a DecimalValue. Otherwise evaluate runs its own loop or
 * calls evaluateCount, evaluateMinMax or evaluateStatistic. These loops share one rule: types 3
 * and 7 are read as DecimalValue numbers, types 4 and 5 add nothing but mark the row as having
 * values, type 8 is skipped, and any other type is returned at once as the whole result.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.dex.StatisticsFunctions;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据汇总计算器，根据聚合函数计算指定范围内的汇总值
 *
 * <p>该类提供静态方法，根据不同的聚合函数类型进行求和、计数、平均、
 * 最大、最小、乘积、标准差、方差等汇总计算。</p>
 */
public final class PivotAggregates {

	/**
	 * 根据指定的聚合函数计算汇总值
	 *
	 * @param config 透视表配置
	 * @param func 聚合函数类型
	 * @return 计算结果的PivotValue对象
	 */
	public static PivotValue evaluate(PivotConfig config, int rowId, int[] columns, byte func) {
		// The source must be a CellSource for the cast below to succeed; its ValueList and the
		// cache's IndexTable are then passed to every helper this method calls.
		PivotSource source = config.cache.getSource(rowId);
		ValueList values = ((CellSource) source).values; // 获取值列表
		IndexTable table = config.cache.indexTable; // 获取索引表
		PivotValue value; // 计算结果

		// 不含非数值时直接按数值计算
		if (!source.hasText()) {
			// Without text every cell is handled as numeric, so the result is wrapped in a
			// DecimalValue and never becomes EmptyValue or ErrorValue.
			value = new DecimalValue(evaluateNumeric(table, values, rowId, func, columns));
		} else {
			switch (func) {
			// Any func code not listed below falls into this summing branch, not only the sum
			// code.
			default: { // 求和
				double total = 0d; // 总和
				boolean haveEmpty = false; // 是否有有效值
				boolean haveError = false; // 是否有类型 8 的值
				// Example: a type 3 cell holding 2.0, a type 5 cell and a type 7 cell holding 1.5
				// give total 3.5 with haveEmpty true, so the result is 3.5.
				for (int column : columns) {
					PivotValue v = values.valueAt(table.getValue(rowId, column)); // 获取值
					switch (v.getType()) {
					case 3:
					case 7:
						total += ((DecimalValue) v).getDouble();
						haveEmpty = true;
						break;
					case 4:
					case 5:
						haveEmpty = true;
						break;
					case 8:
						haveError = true;
						break;
					// An unexpected type ends the aggregate immediately, and that cell's own value
					// becomes the result.
					default:
						return v;
					}
				}
				// EmptyValue comes only when every column was type 8; with no columns at all both
				// flags stay false and the sum is 0.
				if (!haveEmpty && haveError) {
					value = new EmptyValue();
				} else {
					value = new DecimalValue(total);
				}
			}
				break;
			case 5: { // 平均值
				double total = 0d; // 总和
				int count = 0; // 数量
				boolean haveEmpty = false; // 是否有有效值
				boolean haveError = false; // 是否有类型 8 的值
				for (int column : columns) {
					PivotValue v = values.valueAt(table.getValue(rowId, column)); // 获取值
					switch (v.getType()) {
					case 3:
					case 7:
						total += ((DecimalValue) v).getDouble();
						// Only numeric cells raise the count, so types 4 and 5 do not pull the
						// average down: 4.0, a type 4 cell and 2.0 average to 3.0.
						++count;
						haveEmpty = true;
						break;
					case 4:
					case 5:
						haveEmpty = true;
						break;
					case 8:
						haveError = true;
						break;
					default:
						return v;
					}
				}
				if (!haveEmpty && haveError) {
					value = new EmptyValue();
				} else if (count == 0) {
					value = new ErrorValue((byte) 1);
				} else {
					value = new DecimalValue(total / count);
				}
			}
				break;
			case 3: {
				// The last argument chooses whether types 4, 5 and 7 are counted as well as type
				// 3.
				value = evaluateCount(table, values, rowId, columns, true);
			}
				break;
			case 4: {
				value = evaluateCount(table, values, rowId, columns, false);
			}
				break;
			case 6: {
				// true asks evaluateMinMax for the maximum, false for the minimum.
				value = evaluateMinMax(table, values, rowId, true, columns);
			}
				break;
			case 7: {
				value = evaluateMinMax(table, values, rowId, false, columns);
			}
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				// evaluateStatistic picks the library function from the same func code.
				value = evaluateStatistic(table, values, rowId, columns, func);
				break;
			}
		}

		return value;
	}

	/**
	 * Collects the numbers of type 3 and 7 cells in column order and hands them as a double array
	 * to a StatisticsFunctions routine for codes 8 to 11; any other code reaches the default,
	 * VARP. Types 4 and 5 add nothing to the array but keep the result numeric.
	 */
	private static PivotValue evaluateStatistic(IndexTable table, ValueList values, int rowId, int[] columns, byte func) {
		PivotValue value;
		List v = new ArrayList(columns.length);
		boolean haveEmpty = false; // 是否有有效值
		boolean haveError = false; // 是否有类型 8 的值
		for (int i : columns) {
			value = values.valueAt(table.getValue(rowId, i));
			switch (value.getType()) {
			case 3:
			case 7:
				v.add(Double.valueOf(((DecimalValue) value).getDouble()));
				haveEmpty = true;
				break;
			case 4:
			case 5:
				haveEmpty = true;
				break;
			case 8:
				haveError = true;
				break;
			default:
				return value;
			}
		}

		// Same empty rule as the sum: EmptyValue only when the cells seen were all type 8.
		if (!haveEmpty && haveError) {
			value = new EmptyValue();
		} else {
			// The boxed list is copied into a primitive array, which the library methods take.
			double[] vs = new double[v.size()];
			for (int l = 0; l < vs.length; ++l) {
				int m = l;
				vs[l] = ((Double) v.get(m)).doubleValue();
			}
			double result;
			switch (func) {
			case 8:
				result = StatisticsFunctions.getInstance().PRODUCT_product(vs);
				break;
			case 9:
				result = StatisticsFunctions.getInstance().STDEV_stdev(vs);
				break;
			case 10:
				result = StatisticsFunctions.getInstance().STDEVP_stdevp(vs);
				break;
			case 11:
				result = StatisticsFunctions.getInstance().VAR_var(vs);
				break;
			default:
				result = StatisticsFunctions.getInstance().VARP_varp(vs);
				break;
			}
			value = new DecimalValue(result);
		}
		return value;
	}

	/**
	 * Scans the cells once, seeding result from the first numeric cell and then keeping the larger
	 * or smaller value according to max. If no numeric cell was seen but a type 4 or 5 cell was,
	 * the result is 0. Example with max false: 5.0, a type 4 cell and 2.0 give 2.0.
	 */
	private static PivotValue evaluateMinMax(IndexTable table, ValueList values, int rowId, boolean max, int[] columns) {
		boolean isFirst = true;
		double result = 0;
		PivotValue value;
		boolean haveEmpty = false;
		boolean haveError = false;
		for (int i : columns) {
			value = values.valueAt(table.getValue(rowId, i));
			switch (value.getType()) {
			case 3:
			case 7:
				// isFirst keeps the initial 0 out of the comparison, so all-negative or
				// all-positive inputs keep their true extreme.
				if (isFirst) {
					result = ((DecimalValue) value).getDouble();
					isFirst = false;
				} else {
					result =
						max ? Math.max(result, ((DecimalValue) value).getDouble())
							: Math.min(result, ((DecimalValue) value).getDouble());
				}
				haveEmpty = true;
				break;
			case 4:
			case 5:
				haveEmpty = true;
				break;
			case 8:
				haveError = true;
				break;
			default:
				return value;
			}
		}
		if (!haveEmpty && haveError) {
			value = new EmptyValue();
		} else {
			value = new DecimalValue(result);
		}
		return value;
	}

	/**
	 * Counts cells: type 3 always, types 4, 5 and 7 only when isAll is true. For cells of types 3,
	 * 7 and 4 the result is 3 with isAll and 1 without. The count is a double so it can go
	 * straight into a DecimalValue.
	 */
	private static PivotValue evaluateCount(IndexTable table, ValueList values, int rowId, int[] columns,
			boolean isAll) {
		boolean haveEmpty = false; // 是否有有效值
		boolean haveError = false; // 是否有类型 8 的值
		double count = 0d;
		PivotValue value;
		for (int i : columns) {
			value = values.valueAt(table.getValue(rowId, i));
			switch (value.getType()) {
			case 3:
				++count;
				haveEmpty = true;
				break;
			case 7:
				if (isAll) {
					++count;
				}
				haveEmpty = true;
				break;
			case 4:
			case 5:
				if (isAll) {
					++count;
				}
				haveEmpty = true;
				break;
			case 8:
				haveError = true;
				break;
			default:
				return value;
			}
		}

		if (!haveEmpty && haveError) {
			value = new EmptyValue();
		} else {
			value = new DecimalValue(count);
		}
		return value;
	}

	/**
	 * Path for rows whose source has no text; it skips the type 8 and unknown-type checks and
	 * returns a plain double. Code 3 returns the number of columns without reading any cell, while
	 * max, min and code 4 read each cell and use only type 3. Sum and average use
	 * BinarySearch.sumValues, and codes 8 to 12 pass the array from BinarySearch.collectValues to
	 * StatisticsFunctions.
	 */
	private static double evaluateNumeric(IndexTable table, ValueList values, int rowId, byte func, int[] columns) {
		int size = columns.length;
		double result = 0; // 结果
		switch (func) {
		default: // 求和
			result = BinarySearch.sumValues(table, values, rowId, columns);
			break;
		case 3: // 计数
			result = size;
			break;
		case 5: // 平均值
			result = BinarySearch.sumValues(table, values, rowId, columns) / size;
			break;
		case 6: { // 最大值
			// When no column is type 3, f stays true and the result stays 0.
			boolean f = true;
			result = 0;
			for (int i : columns) {
				PivotValue v = values.valueAt(table.getValue(rowId, i));
				if (v.getType() == 3) {
					if (f) {
						result = ((DecimalValue) v).getDouble();
						f = false;
					} else {
						result = Math.max(result, ((DecimalValue) v).getDouble());
					}
				}
			}
		}
			break;
		case 7: { // 最小值
			boolean f = true;
			result = 0;
			for (int i : columns) {
				PivotValue v = values.valueAt(table.getValue(rowId, i));
				if (v.getType() == 3) {
					if (f) {
						result = ((DecimalValue) v).getDouble();
						f = false;
					} else {
						result = Math.min(result, ((DecimalValue) v).getDouble());
					}
				}
			}
		}
			break;
		case 4: { // 计数值
			for (int i : columns) {
				PivotValue v = values.valueAt(table.getValue(rowId, i));
				if (v.getType() == 3) {
					++result;
				}
			}
		}
			break;
		case 8: { // 乘积
			double[] vs = BinarySearch.collectValues(table, values, rowId, columns);
			result = StatisticsFunctions.getInstance().PRODUCT_product(vs);
		}
			break;
		case 9: { // 标准差的估计值
			double[] vs = BinarySearch.collectValues(table, values, rowId, columns);
			result = StatisticsFunctions.getInstance().STDEV_stdev(vs);
		}
			break;
		case 10: { // 标准差
			double[] vs = BinarySearch.collectValues(table, values, rowId, columns);
			result = StatisticsFunctions.getInstance().STDEVP_stdevp(vs);
		}
			break;
		case 11: { // 方差的估计值
			double[] vs = BinarySearch.collectValues(table, values, rowId, columns);
			result = StatisticsFunctions.getInstance().VAR_var(vs);
		}
			break;
		case 12: { // 方差
			double[] vs = BinarySearch.collectValues(table, values, rowId, columns);
			result = StatisticsFunctions.getInstance().VARP_varp(vs);
		}
			break;
		}
		return result;
	}
}
