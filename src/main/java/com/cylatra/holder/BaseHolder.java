package com.cylatra.holder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Holder基类: 持有根视图和数据, 并带一个主线程Handler, 消息交给onMessage处理
 */
public abstract class BaseHolder implements View.OnClickListener {

	protected View rootView;
	protected Object data;

	/**
	 * Messages and runnables run on the main looper, so subclasses may touch views in onMessage
	 * whatever thread sent them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg.what, msg.obj, msg.getData());
		}
	};

	public BaseHolder(View view, Object data) {
		this.rootView = view;
		this.data = data;
		initData(data);
		initComp(data);
	}

	protected abstract void initData(Object data);

	/**
	 * Looks up the views. Called from the constructor, before the subclass's field initializers
	 * run.
	 */
	protected abstract void initComp(Object data);

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public Context getContext() {
		return rootView.getContext();
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public void show(boolean show) {
		rootView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	public void onMessage(int what, Object obj, Bundle data) {
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void sendMessage(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}
}
