/*
 * ListView with pull-to-refresh. A header measured in the constructor is hidden by a negative top
 * padding equal to its height, and it opens when the user drags down while the first row is
 * visible. setState drives all header visuals through DONE, PULL, RELEASE and REFRESHING. Lifting
 * the finger in RELEASE enters REFRESHING and calls the listener, and the header stays open until
 * onRefreshComplete returns to DONE and records the time.
 */
package com.example.bsksporthealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsksporthealth.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表
 */
public class WaderRefreshListView extends ListView {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * Finger movement is divided by this, so the header opens at half the drag distance.
	 */
	private static final int RATIO = 2;
	private View headView, arrowImg, progressBar;
	private TextView tipsText, lastUpdateText;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public WaderRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.list_head_refresh, this, false);
		arrowImg = headView.findViewById(R.id.list_head_refresh_arrow_img);
		progressBar = headView.findViewById(R.id.list_head_refresh_progressBar);
		tipsText = (TextView) headView.findViewById(R.id.list_head_refresh_tips_textview);
		lastUpdateText = (TextView) headView.findViewById(R.id.list_head_refresh_lastupdate_textview);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
		lastUpdateText.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts, or later continues, while the first row is visible;
			// -1 means no drag.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// With an 80-pixel header, a 120-pixel drag gives dy 60 (PULL) and a 160-pixel
				// drag gives 80 (RELEASE).
				int dy = (int) (ev.getY() - startY) / RATIO;
				if (dy > 0) {
					setState(dy >= headHeight ? RELEASE : PULL);
					// Top padding of dy - headHeight moves the header down with the finger, and
					// returning true keeps the list from scrolling during the pull.
					headView.setPadding(0, dy - headHeight, 0, 0);
					setSelection(0);
					return true;
				}
				// Moving back above the start point hides the header again.
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		// All other events, including moves not consumed above, go on to normal list handling.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrowImg.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		arrowImg.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL) {
			tipsText.setText("下拉刷新");
		} else if (state == RELEASE) {
			tipsText.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsText.setText("正在加载...");
			// Zero padding shows the whole header while refreshing; DONE hides it again with
			// negative padding.
			headView.setPadding(0, 0, 0, 0);
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}
}
