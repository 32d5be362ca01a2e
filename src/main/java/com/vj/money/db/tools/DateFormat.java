/*
 * Eight date patterns, each paired with a Joda-Time formatter that is built from the pattern the
 * first time it is asked for and then kept on the constant.
 */
package com.vj.money.db.tools;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public enum DateFormat {
	DD$MM$YYYY("dd/MM/yyyy"),
	DD$MM$YY("dd/MM/yy"),
	
	DD_MM_YYYY("dd-MM-yyyy"),
	DD_MM_YY("dd-MM-yy"),
	
	YYYY_MM_DD("yyyy-MM-dd"),
	YY_MM_DD("yy-MM-dd"),
	YYYY$MM$DD("yyyy/MM/dd"),
	YY$MM$DD("yy/MM/dd");

	public transient DateTimeFormatter formatter;
	public String fmt;
	
	DateFormat(String p) {
		fmt = p;
	}
	/**
	 * Maps a position to the constant in declaration order, so index 4 gives yyyy-MM-dd; an index
	 * outside 0 to 7 throws.
	 */
	public static DateFormat get(int ulp) {
		DateFormat[] values = DateFormat.values();
		return values[ulp];
	}
	public DateTimeFormatter getFormatter() {
		if (formatter == null) {
			formatter = DateTimeFormat.forPattern(fmt);
		}
		return formatter;
	}

}
