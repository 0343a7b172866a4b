/* Stand-in for xUtils 2 (not served): a WHERE condition for DbUtils, its value kept as a parameter. */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final String mSql;
	private final Object mValue;

	private WhereBuilder(String sql, Object value) {
		mSql = sql;
		mValue = value;
	}

	/** columnName op value, for example b("orderId", "=", id); a null value with = or != tests IS [NOT] NULL. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		String operator = op.trim().toUpperCase();
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("operator " + op);
		}
		String column = "\"" + columnName.replace("\"", "\"\"") + "\"";
		if (value == null) {
			if (operator.equals("=")) {
				return new WhereBuilder(column + " IS NULL", null);
			}
			if (operator.equals("!=") || operator.equals("<>")) {
				return new WhereBuilder(column + " IS NOT NULL", null);
			}
		}
		return new WhereBuilder(column + " " + operator + " ?", value);
	}

	public String getSql() {
		return mSql;
	}

	/** The parameters for getSql(): none or the one value. */
	public Object[] getArgs() {
		return mSql.endsWith("?") ? new Object[] { mValue } : new Object[0];
	}
}
