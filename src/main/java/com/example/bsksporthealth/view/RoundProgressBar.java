package com.example.bsksporthealth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.example.bsksporthealth.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws up to four progress arcs on one oval, each placed after the end of the one before, over an
 * optional full background ring and a translucent secondary arc, all measured against
 * mMaxProgress. XML attributes choose the max, fill or stroke style, stroke width and color.
 * onSizeChanged fits the oval using inWidth or the padding. startCartoom animates: a
 * java.util.Timer task posts TIMER_ID messages every mTimerInterval ms to a Handler, which moves
 * all four values up together until they pass a temporary max, then puts the saved max back.
 */
public class RoundProgressBar extends TextView {
	private static TypedArray array;
	private Paint mFramePaint;
	private Paint mRoundPaints;
	// 4个进度条画笔
	private Paint mPaint1;
	private Paint mPaint2;
	private Paint mPaint3;
	private Paint mPaint4;
	// 第二进度条
	private Paint mSecondaryPaint;
	// 最底部大圆环画笔
	private Paint mBottomPaint;
	private RectF mRoundOval;
	private int mStartProgress; // 开始位置
	private int mCurProgress1;
	private int mCurProgress2;
	private int mCurProgress3;
	private int mCurProgress4;
	private int mMaxProgress;
	private int mSaveMax;
	private boolean mBRoundPaintsFill;
	private int mSidePaintInterval;
	private int mSecondaryCurProgress; // 第二进度
	private static final int TIMER_ID = 0x100;
	private int mTimerInterval;
	private float mCurFloatProcess;
	private long mCurTime;
	private float mProcessRInterval;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private boolean mBCartoom;
	private Handler mHandler;
	/**
	 * Static, so every instance shares this value and the last constructor or onSizeChanged to
	 * write it wins.
	 */
	private static int mPaintWidth;
	private int mPaintColor;
	private boolean mBShowBottom;
	private int inWidth;

	public RoundProgressBar(Context context) {
		super(context);
		initParam();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParam();
		array = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		mMaxProgress = array.getInt(R.styleable.RoundProgressBar_max, 1000);
		mSaveMax = mMaxProgress;
		mBRoundPaintsFill = array.getBoolean(R.styleable.RoundProgressBar_fill, true);
		if (!mBRoundPaintsFill) {
			mRoundPaints.setStyle(Paint.Style.STROKE);
			mSecondaryPaint.setStyle(Paint.Style.STROKE);
			mPaint1.setStyle(Paint.Style.STROKE);
			mPaint2.setStyle(Paint.Style.STROKE);
			mPaint3.setStyle(Paint.Style.STROKE);
			mPaint4.setStyle(Paint.Style.STROKE);
		}
		// inWidth is still 0 here, so the default interval is 0; onSizeChanged replaces this value
		// with inWidth anyway.
		mSidePaintInterval = array.getInt(R.styleable.RoundProgressBar_Inside_Interval, inWidth);
		mBShowBottom = array.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		mPaintWidth = array.getInt(R.styleable.RoundProgressBar_Paint_Width, 35);
		// In fill mode the arcs are drawn as wedges from the center, so the stroke width is forced
		// to 0.
		if (mBRoundPaintsFill) {
			mPaintWidth = 0;
		}
		mRoundPaints.setStrokeWidth(mPaintWidth);
		mSecondaryPaint.setStrokeWidth(mPaintWidth);
		mBottomPaint.setStrokeWidth(mPaintWidth);
		mPaint1.setStrokeWidth(mPaintWidth);
		mPaint2.setStrokeWidth(mPaintWidth);
		mPaint3.setStrokeWidth(mPaintWidth);
		mPaint4.setStrokeWidth(mPaintWidth);
		mPaintColor = array.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xFFFFCC00);
		mRoundPaints.setColor(mPaintColor);
		// Keeps the RGB of the main color and sets alpha to 0x66, making the secondary arc a
		// translucent copy of it.
		int color = (mPaintColor & 0x00FFFFFF) | 0x66000000;
		mSecondaryPaint.setColor(color);
		array.recycle();
	}

	private void initParam() {
		mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(0);
		mFramePaint.setColor(0xFFBF0164);

		mPaintWidth = 0;
		mPaintColor = 0xFFFFCC00;
		mRoundPaints = new Paint();
		mRoundPaints.setAntiAlias(true);
		mRoundPaints.setStyle(Paint.Style.FILL);
		mRoundPaints.setStrokeWidth(mPaintWidth);
		mRoundPaints.setColor(mPaintColor);

		mSecondaryPaint = new Paint();
		mSecondaryPaint.setAntiAlias(true);
		mSecondaryPaint.setStyle(Paint.Style.FILL);
		mSecondaryPaint.setStrokeWidth(mPaintWidth);
		int color = (mPaintColor & 0x00FFFFFF) | 0x66000000;
		mSecondaryPaint.setColor(color);

		mBottomPaint = new Paint();
		mBottomPaint.setAntiAlias(true);
		mBottomPaint.setStyle(Paint.Style.FILL);
		mBottomPaint.setStrokeWidth(mPaintWidth);
		mBottomPaint.setColor(0xFF8CA404);

		mPaint1 = new Paint();
		mPaint1.setAntiAlias(true);
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setStrokeWidth(mPaintWidth);
		mPaint1.setColor(0xFF00A7E4);

		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setStrokeWidth(mPaintWidth);
		mPaint2.setColor(0xFF0C5AA2);

		mPaint3 = new Paint();
		mPaint3.setAntiAlias(true);
		mPaint3.setStyle(Paint.Style.FILL);
		mPaint3.setStrokeWidth(mPaintWidth);
		mPaint3.setColor(0xFF8CA404);

		mPaint4 = new Paint();
		mPaint4.setAntiAlias(true);
		mPaint4.setStyle(Paint.Style.FILL);
		mPaint4.setStrokeWidth(mPaintWidth);
		mPaint4.setColor(0xFFF29A00);

		// Canvas angles run clockwise from 3 o'clock, so -90 starts every arc at 12 o'clock.
		mStartProgress = -90;
		mCurProgress1 = 0;
		mCurProgress2 = 0;
		mCurProgress3 = 0;
		mCurProgress4 = 0;
		mMaxProgress = 1000;
		mSaveMax = 1000;
		mBRoundPaintsFill = true;
		mBShowBottom = true;
		mSidePaintInterval = 0;
		mSecondaryCurProgress = 0;
		mRoundOval = new RectF(0, 0, 0, 0);
		mTimerInterval = 25;
		mCurFloatProcess = 0.0f;
		mProcessRInterval = 0.0f;
		mBCartoom = false;

		// Built with the no-argument constructor, so it runs on the looper of the thread that
		// creates the view; the Timer thread only posts messages and the progress changes happen
		// here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != TIMER_ID) {
					return;
				}
				if (!mBCartoom) {
					return;
				}

				// The float accumulator keeps fractional steps, and each value is truncated to int
				// only when it is applied.
				mCurFloatProcess += mProcessRInterval;
				setProgress1((int) mCurFloatProcess, inWidth);
				setProgress2((int) mCurFloatProcess, inWidth);
				setProgress3((int) mCurFloatProcess);
				setProgress4((int) mCurFloatProcess);
				// Once past the temporary max, the animation stops, the real max is put back and
				// the task is cancelled; the Timer itself stays alive for the next start.
				if (mCurFloatProcess > mMaxProgress) {
					mBCartoom = false;
					mMaxProgress = mSaveMax;
					if (null != mTimerTask) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
				}
			}
		};
		mTimer = new Timer();
	}

	public synchronized void setProgress1(int progress, int width) {
		// 0.9% of the given width, e.g. 1000 gives 9. onSizeChanged reads it as both inset and
		// stroke width, so it must be set before the layout pass to take effect.
		inWidth = (int) (width * 0.009);
		this.mCurProgress1 = progress;
		if (mCurProgress1 < 0) {
			mCurProgress1 = 0;
		}
		// Values are clamped to [0, mMaxProgress], which during an animation is the temporary max.
		if (mCurProgress1 > mMaxProgress) {
			mCurProgress1 = mMaxProgress;
		}
		invalidate();
	}
	public synchronized void setProgress2(int progress, int width) {
		inWidth = (int) (width * 0.009);
		this.mCurProgress2 = progress;
		if (mCurProgress2 < 0) {
			mCurProgress2 = 0;
		}
		if (mCurProgress2 > mMaxProgress) {
			mCurProgress2 = mMaxProgress;
		}
		invalidate();
	}
	public synchronized void setProgress3(int progress) {
		this.mCurProgress3 = progress;
		if (mCurProgress3 < 0) {
			mCurProgress3 = 0;
		}
		if (mCurProgress3 > mMaxProgress) {
			mCurProgress3 = mMaxProgress;
		}
		invalidate();
	}
	public synchronized void setProgress4(int progress) {
		this.mCurProgress4 = progress;
		if (mCurProgress4 < 0) {
			mCurProgress4 = 0;
		}
		if (mCurProgress4 > mMaxProgress) {
			mCurProgress4 = mMaxProgress;
		}
		invalidate();
	}
	public synchronized int getProgress1() {
		return mCurProgress1;
	}
	public synchronized int getProgress2() {
		return mCurProgress2;
	}
	public synchronized int getProgress3() {
		return mCurProgress3;
	}
	public synchronized int getProgress4() {
		return mCurProgress4;
	}
	public synchronized void setSecondaryProgress(int progress) {
		this.mSecondaryCurProgress = progress;
		if (mSecondaryCurProgress < 0) {
			mSecondaryCurProgress = 0;
		}
		if (mSecondaryCurProgress > mMaxProgress) {
			mSecondaryCurProgress = mMaxProgress;
		}
		invalidate();
	}
	public synchronized int getSecondaryProgress() {
		return mSecondaryCurProgress;
	}
	
	/**
	 * A max of 0 or less is ignored. mSaveMax is updated too, so the end of an animation restores
	 * this value.
	 */
	public synchronized void setMax(int max) {
		if (max > 0) {
			mMaxProgress = max;
			if (mCurProgress1 > max) {
				mCurProgress1 = max;
			}
			if (mSecondaryCurProgress > max) {
				mSecondaryCurProgress = max;
			}
			mSaveMax = mMaxProgress;
			invalidate();
		}
	}
	public synchronized int getMax() {
		return mMaxProgress;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("", "W = " + w + ", H = " + h);
		// Both fields take inWidth here, replacing any XML value. With w = h = 400 and inWidth 9,
		// half the stroke is 4, so the oval spans 13 to 387.
		mSidePaintInterval = inWidth;
		mPaintWidth = inWidth;
		if (0 != mSidePaintInterval) {
			mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval,
					mPaintWidth / 2 + mSidePaintInterval, w - mPaintWidth / 2
							- mSidePaintInterval, h - mPaintWidth / 2
							- mSidePaintInterval);
		} else {
			// When inWidth is 0, the view's padding is used as the inset instead.
			int sl = getPaddingLeft();
			int sr = getPaddingRight();
			int st = getPaddingTop();
			int sb = getPaddingBottom();
			mRoundOval.set(mPaintWidth / 2 + sl, mPaintWidth / 2 + st, w - sr
					- mPaintWidth / 2, h - sb - mPaintWidth / 2);
		}
	}

	public synchronized void startCartoom(int time) {
		// Ignored when time is not positive or an animation is already running.
		if (time > 0 && !mBCartoom) {
			mBCartoom = true;
			if (null != mTimerTask) {
				mTimerTask.cancel();
				mTimerTask = null;
			}

			// Passing width 0 also resets inWidth to 0.
			setProgress1(0, 0);
			setProgress2(0, 0);
			setProgress3(0);
			setProgress4(0);
			setSecondaryProgress(0);
			mSaveMax = mMaxProgress;
			// time is in seconds: with time 3, max = 400 * 3 = 1200 and the step is 25 * 1200 /
			// 3000 = 10. That makes 120 ticks of 25 ms, about 3000 ms in total. The step works out
			// to 10 for any time.
			mMaxProgress = 10000 / mTimerInterval * time;
			mProcessRInterval = (float) mTimerInterval * mMaxProgress
					/ (time * 1000);
			mCurFloatProcess = 0.0f;
			mCurTime = 0;

			mTimerTask = new MyTimerTask();
			// The first tick comes after one interval, and the task then repeats at that period on
			// the Timer's background thread.
			mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
		}
	}

	/**
	 * Restores the saved max and zeros the four main values; the secondary progress is left as it
	 * is.
	 */
	public synchronized void stopCartoom() {
		mBCartoom = false;
		mMaxProgress = mSaveMax;
		setProgress1(0, 0);
		setProgress2(0, 0);
		setProgress3(0);
		setProgress4(0);
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The full ring is drawn first so the progress arcs paint over it.
		if (mBShowBottom) {
			canvas.drawArc(mRoundOval, 0, 360, mBRoundPaintsFill,
					mBottomPaint);
		}
		
		float seconds = (float) mSecondaryCurProgress / (float) mMaxProgress;
		float s = 360.0f * seconds;
		canvas.drawArc(mRoundOval, mStartProgress, s, mBRoundPaintsFill,
				mSecondaryPaint);
		
		float r1 = (float) mCurProgress1 / (float) mMaxProgress;
		float d1 = 360.0f * r1;
		canvas.drawArc(mRoundOval, mStartProgress, d1, mBRoundPaintsFill,
				mPaint1);

		// 后续各段依次接在前一段结束的角度之后
		float r2 = (float) mCurProgress2 / (float) mMaxProgress;
		float d2 = 360.0f * r2;
		// The sweep is truncated to whole degrees before use as an offset, so the next segment can
		// overlap by a fraction of a degree: a sweep of 89.6 starts the next one at 89.
		int weep = (int) d1;
		canvas.drawArc(mRoundOval, mStartProgress + weep, d2, mBRoundPaintsFill,
				mPaint2);

		float r3 = (float) mCurProgress3 / (float) mMaxProgress;
		float d3 = 360.0f * r3;
		int weep3 = (int) d2;
		canvas.drawArc(mRoundOval, mStartProgress + weep + weep3, d3, mBRoundPaintsFill,
				mPaint3);

		float r4 = (float) mCurProgress4 / (float) mMaxProgress;
		float d4 = 360.0f * r4;
		int weep4 = (int) d3;
		canvas.drawArc(mRoundOval, mStartProgress + weep + weep3 + weep4, d4, mBRoundPaintsFill,
				mPaint4);
	}
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and only posts a message, so the view state is changed on
			// the handler's thread.
			Message msg = mHandler.obtainMessage(TIMER_ID);
			msg.sendToTarget();
		}
	}
}
