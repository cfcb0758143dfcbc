/*
 * ListView with a load-more footer. initLoadingViews inflates the footer, adds an empty header and
 * the footer (neither selectable) and starts in the loading state. showFooterView then switches
 * the footer between a spinner with loading text and the all-loaded text, and does nothing before
 * initLoadingViews.
 */
package com.example.bsksporthealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带"加载更多"底部视图的列表
 */
public class WaderListView extends ListView {
	private View footerView;
	private View progressBar;
	private TextView tvText;

	public WaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initLoadingViews(int layoutRes, int progressBarId, int textViewId) {
		footerView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		progressBar = footerView.findViewById(progressBarId);
		tvText = (TextView) footerView.findViewById(textViewId);
		// 列表头(无高度)+数据项+加载项: 调用方以 first+visible-2 作为最后一条数据的位置
		addHeaderView(new View(getContext()), null, false);
		addFooterView(footerView, null, false);
		showFooterView(1);
	}

	/** 1 正在加载, 3 已全部加载 */
	public void showFooterView(int state) {
		if (footerView == null) {
			return;
		}
		// Any state other than 1 shows the all-loaded form, not only 3.
		progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		tvText.setText(state == 1 ? "正在加载..." : "已全部加载");
	}
}
