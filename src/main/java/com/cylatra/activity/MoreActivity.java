/*
 * Shows the settings menu and sends each tapped row to its own screen: name change, help, network
 * selection, feedback and video settings. The help row is hidden when the SDK UI controller
 * reports framework mode. The back key and the back button both go through goBack.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.utils.StringUtil;
import com.jaldavex.R;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more);

        findViewById(R.id.btnback).setOnClickListener(this);
        View helpLayout = findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(this);
        if(NetMettingApplication.getInstance().getSdkUIController().isFrameWork()){
            helpLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.changeNameLayout).setOnClickListener(this);
        findViewById(R.id.netLayout).setOnClickListener(this);

        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.video_setting_layout).setOnClickListener(this);
    }

    private void goBack() {
        // Sets the BaseActivity flag before finishing, so both ways of leaving this screen do so
        // consistently.
        mTopAnimFlag = true;
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here, so the default key handling never runs for it.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.changeNameLayout) {
            startIntent(NameChangeActivity.class);
        } else if (id == R.id.helpLayout) {
            // The help screen gets a title and a URL chosen by language: Chinese devices get
            // help_browser_url and all other devices get the _en variant.
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.help));
            if (StringUtil.isChineseLanguage()) {
                bundle.putString("url", getResources().getString(R.string.help_browser_url));
            } else {
                bundle.putString("url", getResources().getString(R.string.help_browser_url_en));
            }
            startIntent(EmSelfBrowserActivity.class, bundle);
        } else if (id == R.id.netLayout) {// 电信、联通、移动
            startIntent(NetworkSelectActivity.class);
        } else if (id == R.id.btnback) {
            goBack();
        } else if (id == R.id.feedback_layout) {
            startIntent(FeedbackProblemActivity.class);
        } else if (id == R.id.video_setting_layout) {
            startIntent(VideoSettingActivity.class);
        }

    }

}
