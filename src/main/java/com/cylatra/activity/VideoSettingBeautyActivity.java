/*
 * Lets the user toggle the video beauty flag with a switch. Each change of the switch's checked
 * state is stored in SharePreferences and posted as a beauty-switch event bus message. The switch
 * starts from the stored flag. A touch press, the change listener and the click handler each read
 * or write that same stored flag, so the order in which they run matters. Leaving sets a result
 * and finishes, after which VideoSettingActivity re-reads the flag.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

public class VideoSettingBeautyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VideoSettingBeautyActivity";

    private Switch mSwitchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting_beauty_activity_layout);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        findViewById(R.id.btnback).setOnClickListener(this);
        mSwitchBtn = findViewById(R.id.switch_btn);
        boolean isBeautyFlag = SharePreferences.getIns().getVideoSettingBeautyFlag();
        // Set before the change listener is attached, so restoring the initial state neither
        // stores nor broadcasts anything.
        mSwitchBtn.setChecked(isBeautyFlag);
        LogUtils.i(TAG, "initView isBeautyFlag : " + isBeautyFlag);
        mSwitchBtn.setOnClickListener(this);

        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists and broadcasts every checked-state change, whichever path triggered it:
                // touch, click or initial setup after attachment.
                SharePreferences.getIns().putVideoSettingBeautyFlag(isChecked);
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnVideoSettingBeautyListener.TYPE_VIDEO_SETTING_BEAUTY_SWITCH, null, null);
            }
        });

        mSwitchBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the switch is set opposite to the stored flag; if that changes the
                // state, the change listener stores and broadcasts it before the click is handled.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean isBeautyFlag = SharePreferences.getIns().getVideoSettingBeautyFlag();
                    mSwitchBtn.setChecked(!isBeautyFlag);
                }
                // Returning false leaves the touch to normal processing, so the click listener
                // still fires.
                return false;
            }
        });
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
        } else if (id == R.id.switch_btn) {
            // Reads the flag as the touch handler and change listener left it, then sets both the
            // switch and the stored value to its opposite.
            boolean isBeautyFlag = SharePreferences.getIns().getVideoSettingBeautyFlag();
            LogUtils.i(TAG, "onClick isBeautyFlag : " + !isBeautyFlag);
            mSwitchBtn.setChecked(!isBeautyFlag);
            SharePreferences.getIns().putVideoSettingBeautyFlag(!isBeautyFlag);
        }
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // VideoSettingActivity refreshes by request code and does not read this result code.
        setResult(6002);
        this.finish();
    }

}
