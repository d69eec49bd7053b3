package com.torvirex.chinaonekey.utils;

import android.content.Context;

/**
 * 造一组日历页 (给 ViewPager 轮流使用), 并统一切换月 / 周视图.
 */
public class CalendarViewBuilder {
	private CalendarView[] calendarViews;

	public CalendarView[] createMassCalendarViews(Context context, int count, CalendarView.CallBack callBack) {
		calendarViews = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			calendarViews[i] = new CalendarView(context, CalendarView.MONTH_STYLE, callBack);
		}
		return calendarViews;
	}

	/** CalendarView.MONTH_STYLE (0) 或 CalendarView.WEEK_STYLE (1) */
	public void swtichCalendarViewsStyle(int style) {
		if (calendarViews != null) {
			for (CalendarView view : calendarViews) {
				view.switchStyle(style);
			}
		}
	}
}
