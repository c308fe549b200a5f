/*
 * Scrolls one line of text from the right edge to the left twice, then stops its timer and calls
 * the listener's scrollClose. initScrollTextView resets the state and starts a Timer that posts
 * countTx to the UI thread every 150 ms. countTx moves the x position and invalidates, and onDraw
 * draws the text at that position. The step size is set on the first draw after init, from the
 * text width plus the view width.
 */
package com.cylatra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollTextView extends TextView {

	private final static int SCROLL_TIME = 6000; // 每轮滚动时长(毫秒)
	private float textLength = 0f; // 文本长度
	private float tx = 0f; // 横坐标
	private float ty = 0f; // 纵坐标
	private Paint paint = null;// 画笔
	private Timer timer;// 滚动定时器
	private String text = "";// 要显示的文字
	private boolean bInit = false; 
	private int perMoveLenght = 0; // 每次移动的距离

	private int haveScrollTime = 0; // 已滚动时间
	private int nScrollCount = 0; // 已滚动次数
	private int nTimerCount = 0; // 定时器触发次数
	private int nWidth = 0; // 控件宽度
	private final static int PER_SCROLL_TIME = 150; // 每次滚动150毫秒
	
	public interface OnAutoScrollTextViewListener {
		public void scrollClose();
	}
	
	private OnAutoScrollTextViewListener onAutoScrollTextViewListener;
	
	public void setOnAutoScrollTextViewListener(OnAutoScrollTextViewListener onAutoScrollTextViewListener) {
		this.onAutoScrollTextViewListener = onAutoScrollTextViewListener;
	}
	
	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initScrollTextView(WindowManager mWm, String string, int color) {
		paint = getPaint();
		paint.setColor(color); // 设置画笔颜色
		text = string;
		bInit = true;
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		perMoveLenght = 0;
		haveScrollTime = 0;
		nScrollCount = 0;
		textLength = paint.measureText(text);
		ty = getTextSize() + getPaddingTop();
		nTimerCount = 0;
		nWidth =0;
		timer = new Timer();
		timer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						// Posting runs countTx on the UI thread, so position updates and drawing
						// happen on the same thread.
						AutoScrollTextView.this.post(new Runnable() {
							public void run() {
								countTx();
							}
						});
					}
				},
				PER_SCROLL_TIME,PER_SCROLL_TIME); // 每过150毫秒执行一次任务
		invalidate();// 调用更新显示
	}

	protected void onDraw(Canvas canvas) {
		if(bInit){
			nWidth = getWidth();
			bInit = false;
			// The full travel is split into 40 steps: text 200 px wide in a 600 px view moves 20
			// px per tick. 40 ticks of 150 ms equal the 6000 ms SCROLL_TIME, so each pass ends as
			// the text leaves the left edge.
			perMoveLenght =  (int)(textLength + getWidth())/40;  //每次移动的距离
			// Subtracting the ticks already counted keeps the position correct if the first draw
			// comes after some ticks have run.
			tx = getWidth() - nTimerCount * perMoveLenght;// 最右边开始滚动
		}
		canvas.drawText(text, tx, ty, paint);// 绘制文字
		super.onDraw(canvas);
	}

	private void countTx(){
		haveScrollTime += PER_SCROLL_TIME;
		tx -= perMoveLenght;// 向左移动像素
		nTimerCount ++;
		invalidate();
		// A pass ends after 40 ticks. The first time, the text restarts from the right edge; the
		// second time, close is called.
		if (haveScrollTime >= SCROLL_TIME) {
			nScrollCount ++;
			if(nScrollCount >= 2){
				close();
			}
			else{
				//重新开始滚动 
				haveScrollTime = 0;
				nTimerCount = 0;
				tx = nWidth;
			}
		}
	}
	
	private void close(){
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if(onAutoScrollTextViewListener != null){
			onAutoScrollTextViewListener.scrollClose();
		}
	}
}
