package com.torvirex.chinaonekey.utils;

import java.util.Calendar;

/**
 * 日历上的一天 (month 从 1 开始)
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 今天 */
	public static CustomDate today() {
		return from(Calendar.getInstance());
	}

	static CustomDate from(Calendar c) {
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	Calendar toCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	boolean isSameDay(CustomDate d) {
		return d != null && d.year == year && d.month == month && d.day == day;
	}

	boolean isSameMonth(CustomDate d) {
		return d != null && d.year == year && d.month == month;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
