package com.torvirex.chinaonekey.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

/**
 * 日历页 (在代码里画): 月视图 6 行 x 7 列, 周视图只画第一行的 7 天, 周日开头.
 * 今天用蓝字, 选中的一天 (各页共用) 画圆底白字, 月视图中不属本月的日期为灰字.
 * 行高 cellSpace 通过 CallBack.onMesureCellHeight 告知, 点一天回调 clickDate.
 */
public class CalendarView extends View {
	public static final int MONTH_STYLE = 0;
	public static final int WEEK_STYLE = 1;
	private static final int TOTAL_COL = 7;
	private static final int TOTAL_ROW = 6;

	/** 选中的日期, 各页共用 */
	private static CustomDate sClickDate;

	public interface CallBack {
		/** 行高 (像素) */
		void onMesureCellHeight(int cellSpace);

		/** 点了某一天 */
		void clickDate(CustomDate date);

		/** 翻页后显示的月 (周) 变了 */
		void changeDate(CustomDate date);
	}

	private CallBack mCallBack;
	private int style;
	/** 月视图: 所显示月份中的一天; 周视图: 所显示那一周中的一天 */
	private CustomDate mShowDate;
	private int mCellSpace;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY;
	private int touchSlop;

	public CalendarView(Context context, int style, CallBack mCallBack) {
		super(context);
		this.style = style;
		this.mCallBack = mCallBack;
		mShowDate = CustomDate.today();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor("#FF8C00"));
		setBackgroundColor(Color.WHITE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCellSpace = Math.min(h / TOTAL_ROW, w / TOTAL_COL);
		mTextPaint.setTextSize(mCellSpace / 3f);
		if (mCallBack != null) {
			mCallBack.onMesureCellHeight(mCellSpace);
		}
	}

	/** 第一个格子 (周日) 的日期 */
	private Calendar firstCell() {
		Calendar c = mShowDate.toCalendar();
		if (style == MONTH_STYLE) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	private int rows() {
		return style == MONTH_STYLE ? TOTAL_ROW : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCellSpace <= 0) {
			return;
		}
		float colWidth = getWidth() / (float) TOTAL_COL;
		CustomDate today = CustomDate.today();
		Calendar c = firstCell();
		for (int row = 0; row < rows(); row++) {
			for (int col = 0; col < TOTAL_COL; col++) {
				CustomDate date = CustomDate.from(c);
				float cx = colWidth * col + colWidth / 2;
				float cy = mCellSpace * row + mCellSpace / 2f;
				if (date.isSameDay(sClickDate)) {
					canvas.drawCircle(cx, cy, mCellSpace * 0.4f, mCirclePaint);
					mTextPaint.setColor(Color.WHITE);
				} else if (date.isSameDay(today)) {
					mTextPaint.setColor(Color.parseColor("#1E88E5"));
				} else if (style == MONTH_STYLE && !date.isSameMonth(mShowDate)) {
					mTextPaint.setColor(Color.parseColor("#BBBBBB"));
				} else {
					mTextPaint.setColor(Color.parseColor("#333333"));
				}
				canvas.drawText(String.valueOf(date.day), cx,
						cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) < touchSlop && Math.abs(event.getY() - mDownY) < touchSlop
					&& mCellSpace > 0) {
				int col = (int) (mDownX / (getWidth() / (float) TOTAL_COL));
				int row = (int) (mDownY / mCellSpace);
				if (col >= 0 && col < TOTAL_COL && row >= 0 && row < rows()) {
					Calendar c = firstCell();
					c.add(Calendar.DAY_OF_MONTH, row * TOTAL_COL + col);
					sClickDate = CustomDate.from(c);
					invalidate();
					if (mCallBack != null) {
						mCallBack.clickDate(sClickDate);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/** 切换月视图 / 周视图; 切到周视图时显示选中日 (或今天, 或 1 号) 所在的那一周 */
	public void switchStyle(int style) {
		if (style == WEEK_STYLE && this.style == MONTH_STYLE) {
			if (mShowDate.isSameMonth(sClickDate)) {
				mShowDate = sClickDate;
			} else if (mShowDate.isSameMonth(CustomDate.today())) {
				mShowDate = CustomDate.today();
			} else {
				mShowDate = new CustomDate(mShowDate.year, mShowDate.month, 1);
			}
		}
		this.style = style;
		invalidate();
	}

	public CustomDate getShowDate() {
		return mShowDate;
	}

	/** 显示 from 之后第 step 个月 (周视图: 第 step 周), step 为负则往前 */
	public void showDate(CustomDate from, int step) {
		Calendar c = from.toCalendar();
		if (style == MONTH_STYLE) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, step);
		} else {
			c.add(Calendar.DAY_OF_MONTH, 7 * step);
		}
		mShowDate = CustomDate.from(c);
		invalidate();
	}

	/** 通知 CallBack 当前显示的日期 */
	public void notifyDateChanged() {
		if (mCallBack != null) {
			mCallBack.changeDate(mShowDate);
		}
	}
}
