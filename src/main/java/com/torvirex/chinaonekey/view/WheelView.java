package com.torvirex.chinaonekey.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择器：一列文字上下拖动，停下时对齐到最近的一项，正中那一项为选中项
 */
public class WheelView extends View {

	/** 同时显示的行数 */
	private static final int ITEM_NUMBER = 5;

	private final List<Object> itemList = new ArrayList<Object>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;

	private final int unitHeight;
	private final float normalTextSize;
	private final float selectedTextSize;
	private final int normalTextColor = 0xFF999999;
	private final int selectedTextColor = 0xFF333333;

	/** 当前滚动位置（像素），第 i 项居中时为 i * unitHeight */
	private float offset;
	private float lastY;
	/** 为 true 时不再对齐（已对齐过或正在拖动） */
	private boolean snapping = true;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// Truncated to whole pixels, so item positions and snap targets are exact multiples of
		// unitHeight.
		unitHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	/** 在末尾加一项 */
	public void addData(Object data) {
		itemList.add(data);
		invalidate();
	}

	/** 让第 index 项居中；超出范围时取最近的一端 */
	public void setCenterItem(int index) {
		// Stops a running fling, otherwise computeScroll would overwrite the offset set here on
		// the next frame.
		scroller.forceFinished(true);
		offset = clampIndex(index) * unitHeight;
		invalidate();
	}

	/** 当前居中的一项，没有数据时为 null */
	public Object getCenterItem() {
		if (itemList.isEmpty()) {
			return null;
		}
		// Rounds to the nearest row: with a 40 px unit, offset 130 gives 3.25, so row 3.
		return itemList.get(clampIndex(Math.round(offset / unitHeight)));
	}

	private int clampIndex(int index) {
		// With an empty list min(index, -1) is clamped to 0. That is an invalid index, so callers
		// must check for emptiness before get.
		return Math.max(0, Math.min(index, itemList.size() - 1));
	}

	private float maxOffset() {
		// The last item is centred at (size - 1) * unitHeight; with no items this gives 0, not a
		// negative bound.
		return Math.max(0, (itemList.size() - 1) * unitHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred height is five rows plus padding, for example 5 * 40 dp = 200 dp; an exact or
		// smaller spec from the parent wins.
		int height = resolveSize(unitHeight * ITEM_NUMBER + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 选中行上下的两条分隔线
		canvas.drawLine(0, centerY - unitHeight / 2f, getWidth(), centerY - unitHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + unitHeight / 2f, getWidth(), centerY + unitHeight / 2f, linePaint);
		for (int i = 0; i < itemList.size(); i++) {
			float distance = i * unitHeight - offset;
			// Rows farther than half the height plus one row from the centre cannot be visible, so
			// they are skipped.
			if (Math.abs(distance) > centerY + unitHeight) {
				continue;
			}
			// 离中心越近字越大、颜色越深
			float ratio = Math.min(1f, Math.abs(distance) / unitHeight);
			textPaint.setTextSize(selectedTextSize - (selectedTextSize - normalTextSize) * ratio);
			textPaint.setColor(ratio < 0.5f ? selectedTextColor : normalTextColor);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Subtracting the mean of ascent and descent centres the glyphs vertically on the
			// row's midline.
			float baseline = centerY + distance - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(String.valueOf(itemList.get(i)), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			// 拖动中不对齐，抬手后再对齐
			snapping = true;
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up raises the offset; the result stays within 0 and maxOffset.
			offset = Math.max(0, Math.min(maxOffset(), offset + lastY - event.getY()));
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second. It is negated below because a downward finger speed means a
			// shrinking offset.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			// The tracker is released at every gesture end; the next event obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			// Arms the one snap that computeScroll does after the fling ends.
			snapping = false;
			scroller.fling(0, (int) offset, 0, -velocityY, 0, 0, 0, (int) maxOffset());
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrY();
			invalidate();
		} else if (!snapping) {
			// 惯性停下后对齐到最近的一项
			snapping = true;
			// Nearest row's position, e.g. offset 130 with a 40 px unit snaps to 120 over 200 ms.
			// Because snapping is already true, that scroll is not snapped again.
			int target = clampIndex(Math.round(offset / unitHeight)) * unitHeight;
			// Already aligned: no scroll is started.
			if (target != (int) offset) {
				scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
				invalidate();
			}
		}
	}

}
