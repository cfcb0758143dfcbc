/*
 * Draws a four-column bar chart of hours per sleep category on a custom view. The constructor
 * stores the pixel bounds and copies the data values. onDraw then draws the axes, the four
 * category labels and an 11-tick vertical scale, and after that the four colored columns on top.
 * Axes, labels and columns all share one Paint, so each drawing step sets its own color before it
 * draws.
 */
package com.example.bsksporthealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ChartView extends View{
	
	private Paint paint;
	private Chart chart;
	private int top, bottom; // 上下起始
	private int left, right; // 左右起始
	private int margin; // 边距
	private int columnWidth; // 柱子宽度
	private int maxHour; // 最大小时数
	private int data_total[]; // 小时数据

	public ChartView(Context context, int data[], int top, int bottom, int left,
			int right, int margin, int columnWidth, int maxHour) {
		super(context);
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		this.margin = margin;
		this.columnWidth = columnWidth;
		this.maxHour = maxHour;
		
		chart = new Chart();
		// Only the first four entries are copied, so later changes to the caller's array do not
		// reach the chart; an array shorter than four throws ArrayIndexOutOfBoundsException here.
		data_total = new int [4];
		for (int i = 0; i < 4; i ++)
			data_total[i] = data[i];
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void drawAxis(Canvas canvas) {
		paint.setColor(Color.rgb(206, 206, 207));
		paint.setStrokeWidth(2);
		// 绘制坐标轴
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		int x = left;
		int y = bottom;
		// One tenth of the axis height, in whole pixels: with top 100 and bottom 600 each tick is
		// 50 px; a remainder is dropped, so with 0 and 505 the top tick lands at 5.
		int hei = (bottom - top) / 10;
		
		// 绘制X轴标签
		for (int i = 0; i < 4; i ++) {
			paint.setColor(Color.rgb(50, 39, 37));
			// Text size follows the left inset, e.g. left 160 gives 20 px text.
			paint.setTextSize(left / 8);
			if (i == 0) {
				// Label i starts at left + (i+1)*margin + i*columnWidth, the same x that drawChart
				// gives column i.
				canvas.drawText("深度睡眠",  margin + x, bottom + 25, paint);
			} else if (i == 1) {
				canvas.drawText("中度睡眠",  margin * 2 + x, bottom + 25, paint);
			} else if (i == 2) {
				canvas.drawText("浅睡眠",  margin * 3 + x, bottom + 25, paint);
			} else if (i == 3) {
				canvas.drawText("极浅睡眠",  margin * 4 + x, bottom + 25, paint);
			}
			x += columnWidth;
		}
		
		// 绘制Y轴 刻度标签
		for (int i = 0; i < 11; i ++) {
			paint.setColor(Color.rgb(50, 39, 37));
			if (i == 0) {
				// The value is multiplied before dividing so integer division keeps precision:
				// maxHour 24 at i = 3 gives 72 / 10 = 7.
				canvas.drawText("(小时) " + maxHour * i / 10, left + 10 - margin * 3, y + 4, paint);
			} else {
				// Wider numbers are shifted further left by extra half-margins so they stay clear
				// of the axis.
				if (maxHour < 99) { // 两位数
					canvas.drawText(maxHour * i / 10 + "", left - margin, y + 4, paint);
				} else if (maxHour < 999) { // 三位数
					canvas.drawText(maxHour * i / 10 + "", left - margin * 3 / 2,
						y + 4, paint);
				} else if (maxHour < 9999) { // 四位数
					canvas.drawText(maxHour * i / 10 + "", left - margin * 2,
							y + 4, paint);
				} else if (maxHour < 99999) { // 五位数
					canvas.drawText(maxHour * i / 10 + "", left - margin * 5 / 2,
							y + 4, paint);
				}
			}
			paint.setColor(Color.rgb(206, 206, 207));
			canvas.drawLine(left, y, left + 5, y, paint);
			y -= hei;
		}
		
	}

	public void drawChart(Canvas canvas) {
		// 将4个柱子依次绘制在不同位置
		int temp = left;
		for (int i = 0; i < 4; i ++) {
			if (i == 0) {
				paint.setColor(Color.rgb(33, 117, 178));
			} else if (i == 1) {
				paint.setColor(Color.rgb(25, 166, 140));
			} else if (i == 2) {
				paint.setColor(Color.rgb(149, 149, 45));
			} else if (i == 3) {
				paint.setColor(Color.rgb(170, 117, 40));
			}
			if (i == 0) {
				chart.setX(margin + temp);
			} else {
				// Each later column starts columnWidth + margin to the right of the previous
				// column's x, which is read back from chart after each draw.
				chart.setX(columnWidth + temp + margin);
			}
			chart.setH(data_total[i]);
			chart.setW(columnWidth);
			chart.setTotal_y(bottom);
			chart.drawSelf(canvas, paint);
			temp = chart.getX();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 绘制坐标轴
		drawAxis(canvas);
		// 绘制柱状图
		drawChart(canvas);
	}

}
