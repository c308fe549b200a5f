/*
 * Shows the video settings screen with two rows: a beauty on/off label and a resolution label,
 * both read from SharePreferences rather than passed between screens. Tapping a row opens its
 * sub-screen for a result. onActivityResult then re-reads preferences to refresh the matching
 * label. Returning from the resolution screen also posts an event bus message so listeners can
 * react to the new resolution.
 */
package com.cylatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.pojo.VideoResolution;
import com.jaldavex.R;

public class VideoSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label showing whether beauty is on; it is filled in initView and refreshed after request
     * 6001 returns.
     */
    private TextView mSwitchTv;
    /**
     * Label for the stored resolution; it must be assigned before setResolutionValue runs, which
     * initVideoResolution ensures.
     */
    private TextView mResolutionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting_activity_layout);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        findViewById(R.id.btnback).setOnClickListener(this);
        findViewById(R.id.video_setting_beauty_layout).setOnClickListener(this);
        mSwitchTv = findViewById(R.id.video_setting_beauty_switch);
        boolean isBeautyFlag = SharePreferences.getIns().getVideoSettingBeautyFlag();
        mSwitchTv.setText(isBeautyFlag ? getString(R.string.video_setting_beauty_open) : getString(R.string.video_setting_beauty_close));

        initVideoResolution();
    }

    /**
     * 设置分辨率
     */
    private void initVideoResolution() {
        findViewById(R.id.video_setting_resolution).setOnClickListener(this);
        mResolutionTv = findViewById(R.id.video_setting_resolution_switch);
        setResolutionValue();
    }

    /**
     * 设置分辨率
     */
    private void setResolutionValue() {
        // Maps the stored quality key to a label. Only the RESOLUTION_20 and RESOLUTION_40 keys
        // get their own text; any other stored value, including one matching neither key, falls
        // through to the RESOLUTION_60 label.
        int videoSelectResolution = SharePreferences.getIns().getVideoSelectQuality();
        if (videoSelectResolution == VideoResolution.RESOLUTION_20.getKey()) {
            mResolutionTv.setText(VideoResolution.RESOLUTION_20.getValue());
        } else if (videoSelectResolution == VideoResolution.RESOLUTION_40.getKey()) {
            mResolutionTv.setText(VideoResolution.RESOLUTION_40.getValue());
        } else {
            mResolutionTv.setText(VideoResolution.RESOLUTION_60.getValue());
        }
    }


    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnback) {
            goBack();
        } else if (id == R.id.video_setting_beauty_layout) {
            // Request code 6001 tells onActivityResult to refresh the beauty label on return.
            startActivityForResult(new Intent(this, VideoSettingBeautyActivity.class), 6001);
            overridePendingTransition(R.anim.enter_right, R.anim.enter_left);
        } else if (id == R.id.video_setting_resolution) {
            // Request code 6002 marks the resolution screen; its return refreshes the label and
            // posts the resolution-switch event.
            startActivityForResult(new Intent(this, VideoResolutionKt.class), 6002);
            overridePendingTransition(R.anim.enter_right, R.anim.enter_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are not checked, so the labels are rebuilt from preferences
        // whatever the sub-screen returned and reflect whatever it saved.
        if (requestCode == 6001) {
            boolean isBeautyFlag = SharePreferences.getIns().getVideoSettingBeautyFlag();
            mSwitchTv.setText(isBeautyFlag ? getString(R.string.video_setting_beauty_open) : getString(R.string.video_setting_beauty_close));
        } else if (requestCode == 6002) {
            setResolutionValue();
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.TYPE_SWITCH_VIDEO_RESOLUTION, null, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // After finishing, the key event is still passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        this.finish();
    }

}
