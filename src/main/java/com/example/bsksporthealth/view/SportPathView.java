/*
 * Draws a month's daily values as up to two series over a grid. The y scale runs from minValue up
 * to the larger of maxValue and the data's maximum, and the x axis runs from day 1 to the month's
 * length. Callers set colours, margins, month, range and data through the setters, and none of
 * them calls invalidate, so changes show at the next draw. Each point is placed by the day of
 * month parsed from its bean's date, and type 0 joins the points with lines.
 */
package com.example.bsksporthealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.bsksporthealth.bean.Achievement.DynamicTrendPointBean;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 运动趋势月度折线图: 横轴为日期, 纵轴为数值
 */
public class SportPathView extends View {
	private int lineColor1, pointColor1, lineColor2, pointColor2, gridColor;
	private String unit = "";
	/**
	 * Margins in pixels: left holds the value labels, top holds the unit text, and bottom holds
	 * the day labels.
	 */
	private int left = 50, top = 50, bottom = 150;
	private int textSize = 15;
	private int year, month, today;
	private int days = 30;
	private float maxValue = 10, minValue = 0;
	private int divisions = 10;
	private int type;
	private ArrayList<DynamicTrendPointBean> series1, series2;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SportPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetColor(Context context, int c1, int c2, int c3, int c4, int c5) {
		lineColor1 = context.getResources().getColor(c1);
		pointColor1 = context.getResources().getColor(c2);
		lineColor2 = context.getResources().getColor(c3);
		pointColor2 = context.getResources().getColor(c4);
		gridColor = context.getResources().getColor(c5);
	}

	public void SetUnid(String unit) {
		this.unit = unit;
	}

	public void SetLeft(int left) {
		this.left = left;
	}

	public void SetPaint(Context context, int textSize, int top, int bottom) {
		this.textSize = textSize;
		this.top = top;
		this.bottom = bottom;
	}

	public void SetMonthDays(int year, int month, int today) {
		this.year = year;
		this.month = month;
		this.today = today;
	}

	/**
	 * Sets days to the length of the given month; for example, February in a leap year gives 29.
	 * month is 1-based and converted for Calendar, and the clone leaves the caller's calendar
	 * unchanged. max is used only if that length is not positive.
	 */
	public void SetYMax(Calendar c, int max, int year, int month) {
		Calendar cal = (Calendar) c.clone();
		cal.set(year, month - 1, 1);
		days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (days <= 0) {
			days = max;
		}
	}

	public void setXCount(int max, int min, int divisions) {
		this.maxValue = max;
		this.minValue = min;
		this.divisions = divisions;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void SetShowDate(ArrayList<DynamicTrendPointBean> series1, ArrayList<DynamicTrendPointBean> series2) {
		// The lists are copied, so later changes the caller makes to them do not change what is
		// drawn.
		this.series1 = series1 == null ? null : new ArrayList<DynamicTrendPointBean>(series1);
		this.series2 = series2 == null ? null : new ArrayList<DynamicTrendPointBean>(series2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int right = getWidth() - textSize;
		int base = getHeight() - bottom;
		// Nothing is drawn until the margins leave a plot area of positive width and height.
		if (right <= left || base <= top) {
			return;
		}
		// The top of the scale grows to fit the data; for example, maxValue 10 with a reading of
		// 12.5 gives a top of 12.5, so no point lands above the grid.
		float max = Math.max(maxValue, Math.max(maxOf(series1), maxOf(series2)));
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		paint.setColor(gridColor);
		canvas.drawText(unit, 2, top - textSize, paint);
		for (int i = 0; i <= divisions; i++) {
			// Grid lines split the plot into equal steps upward from base; with base 300, top 50
			// and 10 divisions, each step is 25 pixels.
			float y = base - (base - top) * i / (float) divisions;
			canvas.drawLine(left, y, right, y, paint);
			float v = minValue + (max - minValue) * i / divisions;
			// Whole values print without decimals and others with one; for example, 5.0 shows as 5
			// and 2.5 shows as 2.5.
			String label = v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v);
			canvas.drawText(label, left - paint.measureText(label) - 5, y + textSize / 3, paint);
		}
		canvas.drawLine(left, top, left, base, paint);
		for (int d = 1; d <= days; d++) {
			// Labels day 1 and every multiple of five, each centred on its x position.
			if (d == 1 || d % 5 == 0) {
				String label = String.valueOf(d);
				canvas.drawText(label, dayX(d, right) - paint.measureText(label) / 2, base + textSize + 5, paint);
			}
		}
		Calendar now = Calendar.getInstance();
		// The today line is drawn only when the year and 1-based month set through SetMonthDays
		// match the current date.
		if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month && today >= 1) {
			canvas.drawLine(dayX(today, right), top, dayX(today, right), base, paint);
		}
		drawSeries(canvas, series1, lineColor1, pointColor1, right, base, max);
		drawSeries(canvas, series2, lineColor2, pointColor2, right, base, max);
	}

	private void drawSeries(Canvas canvas, ArrayList<DynamicTrendPointBean> list, int lineColor, int pointColor,
			int right, int base, float max) {
		if (list == null) {
			return;
		}
		// Arrays are indexed by day of month, so slot 0 is unused. A later bean for the same day
		// overwrites an earlier one, and days outside 1..days are ignored.
		float[] values = new float[days + 1];
		boolean[] has = new boolean[days + 1];
		for (DynamicTrendPointBean b : list) {
			int d = dayOf(b.getDate());
			if (d >= 1 && d <= days) {
				values[d] = b.getData();
				has[d] = true;
			}
		}
		float lastX = -1, lastY = -1;
		paint.setStrokeWidth(3);
		for (int d = 1; d <= days; d++) {
			if (!has[d]) {
				continue;
			}
			float x = dayX(d, right);
			// Values below minValue are raised to the baseline. y is the value's share of the
			// range, measured up from base; for example, 5 in a range of 0..10 with base 300 and
			// top 50 lands at 175.
			float y = base - (base - top) * (Math.max(values[d], minValue) - minValue) / (max - minValue);
			// Days with no data are skipped, so each line runs from the previous day that has
			// data, across any gap.
			if (type == 0 && lastX >= 0) {
				paint.setColor(lineColor);
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			paint.setColor(pointColor);
			canvas.drawCircle(x, y, 5, paint);
			lastX = x;
			lastY = y;
		}
	}

	private float dayX(int day, int right) {
		// Spreads the days evenly, with day 1 at left and the last day at right; a 30-day month
		// has 29 gaps. Math.max stops a one-day month from dividing by zero.
		return left + (right - left) * (day - 1) / (float) Math.max(days - 1, 1);
	}

	private static int dayOf(String date) {
		try {
			// Takes the third dash-separated field of the text before the first space, so text
			// such as "Y-M-17 08:00" gives 17. Anything that cannot be parsed gives -1, and that
			// bean is not drawn.
			return Integer.parseInt(date.trim().split(" ")[0].split("-")[2]);
		} catch (Exception e) {
			return -1;
		}
	}

	private static float maxOf(ArrayList<DynamicTrendPointBean> list) {
		// Starts at 0, so a null or empty list adds nothing and negative values never raise the
		// scale.
		float m = 0;
		if (list != null) {
			for (DynamicTrendPointBean b : list) {
				m = Math.max(m, b.getData());
			}
		}
		return m;
	}
}
