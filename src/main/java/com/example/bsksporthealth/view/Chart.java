/*
 * One bar of a bar chart. drawSelf fills a rectangle w wide and h tall whose bottom edge sits at
 * total_y, since canvas y grows downward.
 */
package com.example.bsksporthealth.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 柱状图中的一根柱子
 */
public class Chart {
	private int x;
	private int h;
	private int w;
	private int total_y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setTotal_y(int total_y) {
		this.total_y = total_y;
	}

	public void drawSelf(Canvas canvas, Paint paint) {
		canvas.drawRect(x, total_y - h, x + w, total_y, paint);
	}
}
