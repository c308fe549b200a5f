/*
 * Info menu page with help, about and server-address entries, each opening another activity, plus
 * an UpdateView bound to the same inflated layout. It registers on EventBus in onCreate and
 * unregisters in onDestroy, turning update events into UpdateView changes: a reset when the app is
 * already current, a download percentage while loading, or an install prompt once the download is
 * complete.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.view.UpdateView;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

/**
 * 自定义信息类
 * 含关于，帮助，更新，服务器地址设置
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
	private View mView;
	private UpdateView mUpdateView;

	/** 自定义页面加载 **/
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature has to come before setContentView, which Android enforces by
		// throwing otherwise.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EventBus.getDefault().register(this);
		mView = View.inflate(this, R.layout.info, null);
		this.setContentView(mView);
		((TextView) this.findViewById(R.id.title)).setText(R.string.info);
		this.findViewById(R.id.btnback).setOnClickListener(this);
		this.findViewById(R.id.helpLayout).setOnClickListener(this);
		this.findViewById(R.id.aboutLayout).setOnClickListener(this);
		this.findViewById(R.id.addrLayout).setOnClickListener(this);
		initUpdateView();
	}

	/** 布局绑定 **/
	private void initUpdateView() {
		// UpdateView gets the inflated root, so it can only be built after mView exists.
		mUpdateView = new UpdateView(this, mView);
	}

	/** 返回 **/
	private void goBack() {
		mTopAnimFlag = true;
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is not consumed, so default back handling runs as well after goBack.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		int id = v.getId();
		if (id == R.id.aboutLayout) { // 关于
			bundle = new Bundle();
			bundle.putString("title", this.getResources().getString(R.string.about));
			// The about text is a format string filled with the current year from GenseeUtils.
			bundle.putString("text", String.format(this.getResources().getString(R.string.about_text),
					GenseeUtils.getCurrentYear()));
			startIntent(TextActivity.class, bundle);
		} else if (id == R.id.helpLayout) { // 帮助
			bundle = new Bundle();
			bundle.putString("title", this.getResources().getString(R.string.help));
			// Chinese systems get help_browser_url; every other language gets help_browser_url_en.
			if (StringUtil.isChineseLanguage()) { // 简体中文
				bundle.putString("url", this.getResources().getString(R.string.help_browser_url));
			} else { // English
				bundle.putString("url", this.getResources().getString(R.string.help_browser_url_en));
			}

			// Tells the browser page not to keep the screen on.
			bundle.putBoolean("isKeepScreenOn", false);
			startIntent(EmSelfBrowserActivity.class, bundle);
		} else if (id == R.id.addrLayout) { // 服务器地址设置
			startIntent(ServerAddressSettingActivity.class);
		} else if (id == R.id.btnback) { // 返回
			goBack();
		}
	}

	@Override
	protected void onDestroy() {
		// onEventBus处理
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 事件监听
	 */
	public void onEventMainThread(EventBusObject busObj) {
		String text;
		switch (busObj.getType()) {
		case EventBusType.OnUpdateListener.TYPE_UPDATE_FAIL: // 已经是最新版本
			// The reset is used when the update check reports that the app is already current.
			mUpdateView.initUpdateView();
			break;
		case EventBusType.OnUpdateListener.TYPE_UPDATE_COMPLETE: // 下载完成
			text = getString(R.string.update_has_download_install_tips);
			mUpdateView.setPercentTips(text);
			break;
		case EventBusType.OnUpdateListener.TYPE_UPDATE_PERCENT: // 下载百分比
			// The payload must be an Integer; 42 gives the loading text followed by "42%".
			Integer number = (Integer) busObj.getObj();
			text = getResources().getString(R.string.update_down_loading_app) + number + "%";
			mUpdateView.setPercentTips(text);
			break;
		default:
			break;
		}
	}
}
