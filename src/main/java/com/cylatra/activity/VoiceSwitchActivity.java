/*
 * Runs a screen where the user enters a phone number, dials it into the live room's audio through
 * RtSdk and can later hang up. mPhoneStatus moves between three stages, driven by number edits,
 * button clicks and EventBus callbacks delivered on the main thread. A countdown of
 * TOTAL_TIMED_NUM seconds runs as a chain of Handler messages, and if it goes past zero the call
 * is cancelled. State that must outlive the screen is kept in the PhoneStatusEvent singleton:
 * goBack records when the countdown began and whether the button was enabled, and
 * initializeLastStatus resumes from that on the next visit. The screen registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.cylatra.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.CallingPhoneStatus;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.PhoneStatusEvent;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.utils.ToastUtils;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

public class VoiceSwitchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stages of the call button: INITIALIZE means disabled, FIRST means a click dials, and SECOND
     * means a click hangs up.
     */
    private static final int PHONE_STAGE_INITIALIZE = 0;
    private static final int PHONE_STAGE_FIRST = 1;
    private static final int PHONE_STAGE_SECOND = 2;

    /**
     * Handler message codes. UPDATE starts a chain, LINK_DECLINE posts DECLINE one second later,
     * DECLINE ticks and links again, and REMOVE_TIMER applies a UI reset chosen by the message's
     * string tag.
     */
    private static final int FLAG_TIMER_UPDATE = 0x11101;
    private static final int FLAG_TIMER_UPDATE_LINK_DECLINE = 0x11102;
    private static final int FLAG_TIMER_DECLINE = 0x11103;
    private static final int FLAG_REMOVE_TIMER = 0x11104;
    private static final int FLAG_TYPE_ROOM_PHONE_AVAILABLE = 0x11105;

    /**
     * Traced through the handler, the ticks show 59 down to 0, and the tick after 0 expires the
     * call, about 61 seconds after the start.
     */
    private static final int TOTAL_TIMED_NUM = 59;

    private int mPhoneStatus = PHONE_STAGE_INITIALIZE;

    /**
     * Seconds left in the countdown, both shown and ticked by FLAG_TIMER_DECLINE.
     * removeTimerUpdateHandler and restoreInitializebyCallback reset it to TOTAL_TIMED_NUM.
     */
    private int mTimekeeper = TOTAL_TIMED_NUM;

    private TextView mPhoneStatusTips;
    private EditText mPhoneNumEt;
    private TextView mCallingBtn;
    private RtSdk mRtSdk;
    /**
     * Snapshot from RtSDKLive, refreshed only when a TYPE_ROOM_PHONE_AVAILABLE event arrives.
     */
    private boolean isPhoneAvailable;
    private PhoneStatusEvent mPhoneEvent;
    /**
     * Status text saved before an availability refresh so it can be shown again. It is not
     * overwritten while the unavailable tip is on screen.
     */
    private String mLastStatusTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.voice_switch_activity);
        // initView runs first because initData writes into mPhoneNumEt. Since the text watcher is
        // already attached, that write also sets the stage and the idle tip.
        initView();
        initData();

        // phone whether is avaiable
        initphoneStatusTips();

        // after the availability, so that a call in progress keeps its restored state
        initializeLastStatus(savedInstanceState);
    }

    /**
     * Wires the views. A touch anywhere on the layout hides the keyboard, and the call button
     * starts disabled until a valid number is present.
     */
    private void initView() {
        View layout = findViewById(R.id.phone_switch_layout);
        layout.setOnTouchListener(new MHideSoftInputImpl());

        findViewById(R.id.btnback).setOnClickListener(this);
        mPhoneStatusTips = (TextView) findViewById(R.id.phone_status_tips);
        mPhoneNumEt = (EditText) findViewById(R.id.insert_phone_number);
        mCallingBtn = (TextView) findViewById(R.id.calling_btn);
        mCallingBtn.setOnClickListener(this);
        mCallingBtn.setEnabled(false);
        mCallingBtn.setOnTouchListener(new MCallingBtnTouchListener());

        mPhoneNumEt.addTextChangedListener(new MPhoneTextChangedListener());
        mPhoneNumEt.setOnClickListener(this);
        findViewById(R.id.phone_number_clear_img).setOnClickListener(this);
    }

    /**
     * Marks the screen as open in PhoneStatusEvent, which onDestroy clears, and fills in the saved
     * number with the cursor at its end.
     */
    private void initData() {
        mRtSdk = RtSDKLive.getInstance().getRtSDK();
        isPhoneAvailable = RtSDKLive.getInstance().isPhoneAvailable();
        mPhoneEvent = PhoneStatusEvent.getInstance();
        mPhoneEvent.setStartVoiceSwitchActivity(true);
        String number = SharePreferences.getIns().getPhoneNumber();
        if (!TextUtils.isEmpty(number)) {
            mPhoneNumEt.setText(number);
            mPhoneNumEt.setSelection(mPhoneNumEt.length());
        }
    }

    /**
     * When the phone feature is unavailable, it locks the field and button and shows the
     * unavailable tip. Otherwise it unlocks the field and derives the stage from whether the
     * number passes isAllPhoneNumber.
     */
    private void initphoneStatusTips() {
        if (!isPhoneAvailable) {
            phoneStatusTips(getString(R.string.number_invisible_tips));
            mPhoneNumEt.setEnabled(false);
            mCallingBtn.setEnabled(false);
            mCallingBtn.setTextColor(getResources().getColor(R.color.button_text_color));
        } else {
            mPhoneNumEt.setEnabled(true);
            String phoneNumber = mPhoneNumEt.getText().toString().trim();
            boolean isAllPhoneNum = StringUtil.isAllPhoneNumber(phoneNumber);
            onPhoneClickInitStatus(isAllPhoneNum);
        }
    }

    /**
     * If the phone has already joined, it shows the hang-up state. Otherwise, when the stored time
     * is valid, it resumes the countdown for the remaining seconds, and if the stored button state
     * was disabled it locks the field and returns to INITIALIZE.
     */
    private void initializeLastStatus(Bundle bundle) {
        if (mPhoneEvent.isPhoneInMeeting()) {
            handlePhoneInMeeting();
        } else {
            if (!mPhoneEvent.isInvalidTime()) {
                long lastTime = mPhoneEvent.getLastFinishSysMillis();
                // Elapsed seconds since the countdown began. For example, 24 seconds elapsed gives
                // mTimekeeper 59 - 24 = 35. An elapsed time of 59 or more resumes nothing.
                int second = (int) ((System.currentTimeMillis() - lastTime) / 1000);

                if (second < TOTAL_TIMED_NUM) {
                    if (isPhoneAvailable) {
                        mTimekeeper = TOTAL_TIMED_NUM - second;
                        initializeHandupBtn();
                        timerUpdateHandler(null);
                    }
                }

                if (!mPhoneEvent.isBtnEnable()) {
                    mPhoneNumEt.setEnabled(false);
                    onPhoneClickInitStatus(false);
                }
            }
        }
    }

    /**
     * Puts the button in hang-up mode (SECOND), shows the calling text with the current
     * mTimekeeper, and locks the number field.
     */
    private void initializeHandupBtn() {
        mPhoneStatus = PHONE_STAGE_SECOND;
        mCallingBtn.setEnabled(true);
        mCallingBtn.setText(getResources().getString(R.string.phone_bottom_btn_hand_up_tips));
        mPhoneStatusTips
            .setText(String.format(getString(R.string.phone_status_calling), mTimekeeper));
        GenseeUtils.hideSoftInputmethod(VoiceSwitchActivity.this);
        mPhoneNumEt.setEnabled(false);
        mCallingBtn.setBackgroundResource(R.drawable.btn_phone_cancel_selector);
        mCallingBtn.setTextColor(getResources().getColor(R.color.btn_phone_cancel_calling_press));
    }

    /**
     * Synchronized so that overlapping clicks run one at a time. FIRST dials and SECOND hangs up.
     */
    private synchronized void onPhoneClick() {
        if (mPhoneStatus == PHONE_STAGE_FIRST) {
            // Dialing is refused while PhoneStatusEvent holds no host info.
            if (!PhoneStatusEvent.getInstance().isConstainsHostInfo()) {
                ToastUtils.showCommonToast(getString(R.string.phone_no_calling_with_no_host));
                return;
            }

            // These flags tell handleCallbackCode that the next status callback belongs to this
            // dial.
            PhoneStatusEvent.getInstance().setSelfDialNum(true);
            PhoneStatusEvent.getInstance().setChangeUserData(true);

            // The counter is reset before timerUpdateHandler so the countdown starts at 59. The
            // number is saved for the next visit, and the user is renamed with the number taken
            // from PhoneStatusEvent.
            mTimekeeper = TOTAL_TIMED_NUM;
            mPhoneNumEt.setEnabled(false);
            mCallingBtn.setEnabled(false);
            mCallingBtn.setTextColor(getResources().getColor(R.color.button_text_color));
            timerUpdateHandler(null);
            SharePreferences.getIns().putPhoneNumber(mPhoneNumEt.getText().toString().trim());
            mRtSdk.roomCallPhone(mPhoneNumEt.getText().toString().trim(), null);
            mRtSdk.roomRename(mRtSdk.getSelfUserInfo().getId(), SharePreferences.getIns()
                .getLoginNick(), PhoneStatusEvent.getInstance().getPhoneNumber(), null);
        } else if (mPhoneStatus == PHONE_STAGE_SECOND) { // hand up
            mPhoneNumEt.setEnabled(false);
            mCallingBtn.setEnabled(false);
            mCallingBtn.setTextColor(getResources().getColor(R.color.button_text_color));
            // The "handup" tag makes the handler later show the hang-down tip and re-run
            // initphoneStatusTips, which re-enables the field and button when the feature is
            // available.
            removeTimerUpdateHandler("handup");
            mCallingBtn.setBackgroundResource(R.drawable.btn_phone_calling_selector);
            mRtSdk.roomCancelCalling(mPhoneNumEt.getText().toString().trim(), null);
            mRtSdk.roomRename(mRtSdk.getSelfUserInfo().getId(), SharePreferences.getIns()
                .getLoginNick(), "", null);
            phoneStatusTips(getString(R.string.phone_number_hand_down));
        }
    }

    /**
     * true sets FIRST with an enabled button. false sets INITIALIZE with a disabled button. Both
     * show the call label.
     */
    private void onPhoneClickInitStatus(boolean isEnable) {
        if (isEnable) {
            mPhoneStatus = PHONE_STAGE_FIRST;
            mCallingBtn.setEnabled(true);
            mCallingBtn.setTextColor(getResources().getColor(R.color.btn_phone_calling_press));
            mCallingBtn.setText(getResources().getString(R.string.phone_bottom_btn_call_tips));
        } else {
            mPhoneStatus = PHONE_STAGE_INITIALIZE;
            mCallingBtn.setEnabled(false);
            mCallingBtn.setTextColor(getResources().getColor(R.color.button_text_color));
            mCallingBtn.setText(getResources().getString(R.string.phone_bottom_btn_call_tips));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnback) {
            goBack();
        } else if (id == R.id.calling_btn) {
            GenseeUtils.hideSoftInputmethod(VoiceSwitchActivity.this);
            if (!GenseeUtils.isNetEnableTips(this)) {
                return;
            }

            if (!isPhoneAvailable) {
                // The "invisible" tag only makes the handler re-run initphoneStatusTips.
                removeTimerUpdateHandler("invisible");
                return;
            }

            // The number checked comes from PhoneStatusEvent, not from the field. In stage SECOND
            // the check is skipped so hang-up stays possible.
            if (PhoneStatusEvent.getInstance().isNumberInMeeting(
                PhoneStatusEvent.getInstance().getPhoneNumber())
                && mPhoneStatus != PHONE_STAGE_SECOND) {
                phoneStatusTips(getString(R.string.number_in_meeting_tips));
                return;
            }

            onPhoneClick();
        } else if (id == R.id.phone_number_clear_img) {
            if (mPhoneNumEt.isEnabled()) {
                mPhoneNumEt.setText("");
                mPhoneNumEt.requestFocus();
            }
        } else if (id == R.id.insert_phone_number) {
            // Tapping the field resets the tip to idle.
            phoneStatusTips(getString(R.string.phone_status_idle));
        }
    }

    /**
     * EventBus calls this method on the main thread, so it may touch views directly.
     */
    public void onEventMainThread(EventBusObject event) {
        switch (event.getType()) {
            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_AVAILABLE:
                isPhoneAvailable = RtSDKLive.getInstance().isPhoneAvailable();
                Log(TAG, "EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_AVAILABLE isPhoneAvailable : "
                    + isPhoneAvailable);
                // Keeps the current tip unless it is the unavailable one, so it can be put back
                // once the phone becomes available again.
                String currentTips = mPhoneStatusTips.getText().toString();
                if (!currentTips.equals(getString(R.string.number_invisible_tips))) {
                    mLastStatusTips = currentTips;
                }
                initphoneStatusTips();
                if (isPhoneAvailable) {
                    phoneStatusTips(mLastStatusTips);
                }
                break;

            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_CALLING_STATUS:
                handleCallbackCode((CallingPhoneStatus) event.getObj());
                break;

            // The phone has joined. It renames the user with the number, stops the countdown, and
            // the "phoneInMeeting" tag makes the handler show the hang-up button and the success
            // tip.
            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_IN_MEETING:
                mRtSdk.roomRename(mRtSdk.getSelfUserInfo().getId(), SharePreferences.getIns()
                    .getLoginNick(), PhoneStatusEvent.getInstance().getPhoneNumber(), null);
                removeTimerUpdateHandler("phoneInMeeting");
                break;

            case EventBusType.OnRoomPhoneListener.TYPE_ROOM_PHONE_OUT_MEETING:
                // FIRST is set here, but the "handup" handling then re-runs initphoneStatusTips,
                // which re-derives the stage from the number.
                onPhoneClickInitStatus(true);
                removeTimerUpdateHandler("handup");
                break;

            default:
                break;
        }
    }

    /**
     * Acts only while PhoneStatusEvent reports the phone as joined.
     */
    private void handlePhoneInMeeting() {
        if (mPhoneEvent.isPhoneInMeeting()) {
            initializeHandupBtn();
            phoneStatusTips(getString(R.string.phone_status_success));
        }
    }

    /**
     * Ignores callbacks unless this screen dialed (isSelfDialNum). Status 3 switches to the
     * hang-up state. Any other status clears the dial flags, stops the countdown, resets the
     * screen and shows the text from handleCallingPhoneStatus.
     */
    private void handleCallbackCode(final CallingPhoneStatus callingPhoneStatus) {
        boolean isSelfDialNum = PhoneStatusEvent.getInstance().isSelfDialNum();
        Log(TAG, "handleCallbackCode CallingPhoneStatus toString : "
            + callingPhoneStatus.toString() + " isSelfDialNum : " + isSelfDialNum);

        if (callingPhoneStatus.getStatus() != 3
            && isSelfDialNum) {

            mPhoneEvent.setBtnEnable(true);
            PhoneStatusEvent.getInstance().setSelfDialNum(false);
            PhoneStatusEvent.getInstance().setChangeUserData(false);

            final String statusTips = callingPhoneStatus.handleCallingPhoneStatus(
                callingPhoneStatus, VoiceSwitchActivity.this);
            Log(TAG, "handleCallbackCode statusTips : " + statusTips);
            // With a null tag, REMOVE_TIMER only logs, so the UI reset is done right here by
            // restoreInitializebyCallback.
            removeTimerUpdateHandler(null);
            restoreInitializebyCallback();
            final String string = mPhoneStatusTips.getText().toString().trim();

            // If the user already hung up, the hang-down tip set by onPhoneClick is kept rather
            // than replaced.
            if (!getString(R.string.phone_number_hand_down).equals(string)) {
                phoneStatusTips(statusTips);
            }
        } else if (callingPhoneStatus.getStatus() == 3
            && isSelfDialNum) {
            mPhoneEvent.setBtnEnable(true);
            mPhoneEvent.joinMeetingRenameUserData();
            initializeHandupBtn();
        }
    }

    /**
     * Shows the given tips in the status text on the UI thread.
     */
    private void phoneStatusTips(final String tips) {
        // runOnUiThread runs at once on the main thread and otherwise posts, so this may be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoneStatusTips.setText(tips);
            }
        });
    }

    /**
     * restore the initialize status
     */
    private void restoreInitializebyCallback() {
        // The SECOND stage set here is temporary. onPhoneClickInitStatus below replaces it with
        // FIRST or INITIALIZE depending on the number.
        mTimekeeper = TOTAL_TIMED_NUM;
        mPhoneStatus = PHONE_STAGE_SECOND;
        mPhoneNumEt.setEnabled(true);
        mCallingBtn.setBackgroundResource(R.drawable.btn_phone_calling_selector);
        // Cancels the call and clears the number from the user's display data.
        mRtSdk.roomCancelCalling(mPhoneNumEt.getText().toString().trim(), null);
        mRtSdk.roomRename(mRtSdk.getSelfUserInfo().getId(), SharePreferences.getIns()
            .getLoginNick(), "", null);

        String phoneNumber = mPhoneNumEt.getText().toString().trim();
        boolean isAllPhoneNum = StringUtil.isAllPhoneNumber(phoneNumber);
        onPhoneClickInitStatus(isAllPhoneNum);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBack stores the countdown state first, and the key is then still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        GenseeUtils.hideSoftInputmethod(VoiceSwitchActivity.this);
        // While the countdown runs, it stores its start time and the button state for
        // initializeLastStatus. Otherwise it stores -1.
        if (isTimerUpdate) {
            // Back-computes the start time. For example, mTimekeeper 40 means 19 seconds have
            // passed, so the stored time is now minus 19000 ms.
            long lastTime = System.currentTimeMillis() - (TOTAL_TIMED_NUM - mTimekeeper) * 1000;
            mPhoneEvent.setLastFinishSysMillis(lastTime);
            mPhoneEvent.setBtnEnable(mCallingBtn.isEnabled());
        } else {
            mPhoneEvent.setLastFinishSysMillis(-1);
        }

        mTopAnimFlag = true;
        
        finish();
    }

    @Override
    protected void onDestroy() {
        Log(
            TAG,
            "onDestroy ... mHandler.removeMessages : FLAG_TIMER_UPDATE, FLAG_TIMER_UPDATE_LINK_DECLINE, FLAG_TIMER_DECLINE");
        // Drops the countdown chain so no tick reaches this screen after it is destroyed.
        mHandler.removeMessages(FLAG_TIMER_UPDATE);
        mHandler.removeMessages(FLAG_TIMER_UPDATE_LINK_DECLINE);
        mHandler.removeMessages(FLAG_TIMER_DECLINE);
        mPhoneEvent.setStartVoiceSwitchActivity(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * True while the countdown runs. Every DECLINE tick checks it, so a tick already queued does
     * nothing once it is cleared.
     */
    private boolean isTimerUpdate = false;

    /**
     * Removes any pending chain messages before posting UPDATE, so only one chain ticks at a time.
     * obj rides along the chain only for logging.
     */
    private void timerUpdateHandler(Object obj) {
        Log(TAG, "timerUpdateHandler : " + obj);
        isTimerUpdate = true;
        mHandler.removeMessages(FLAG_TIMER_UPDATE);
        mHandler.removeMessages(FLAG_TIMER_UPDATE_LINK_DECLINE);
        mHandler.removeMessages(FLAG_TIMER_DECLINE);
        Message message = mHandler.obtainMessage();
        message.what = FLAG_TIMER_UPDATE;
        if (null != obj) {
            message.obj = obj;
        }
        mHandler.sendMessage(message);
    }

    /**
     * Clears the flag, drops the chain, resets the counter and posts REMOVE_TIMER. The tag picks
     * the UI reset, and null means none.
     */
    private void removeTimerUpdateHandler(Object obj) {
        Log(TAG, "removeTimerUpdateHandler : " + obj);
        isTimerUpdate = false;
        mHandler.removeMessages(FLAG_TIMER_UPDATE);
        mHandler.removeMessages(FLAG_TIMER_UPDATE_LINK_DECLINE);
        mHandler.removeMessages(FLAG_TIMER_DECLINE);
        mTimekeeper = TOTAL_TIMED_NUM;
        Message message = mHandler.obtainMessage();
        if (null != obj) {
            message.obj = obj;
        }
        message.what = FLAG_REMOVE_TIMER;
        mHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_TIMER_UPDATE:
                    Object object = msg.obj;
                    Log(TAG, "FLAG_TIMER_UPDATE : " + object);
                    Message message = mHandler.obtainMessage();
                    message.what = FLAG_TIMER_UPDATE_LINK_DECLINE;
                    if (null != object) {
                        message.obj = object;
                    }
                    mHandler.sendMessage(message);
                    break;

                case FLAG_TIMER_UPDATE_LINK_DECLINE:
                    Object link = msg.obj;
                    Log(TAG, "FLAG_TIMER_UPDATE_LINK_DECLINE : " + link);
                    Message declineMsg = mHandler.obtainMessage();
                    declineMsg.what = FLAG_TIMER_DECLINE;
                    if (null != link) {
                        declineMsg.obj = link;
                    }
                    // This is the only delay in the chain, so each tick is one second apart.
                    mHandler.sendMessageDelayed(declineMsg, 1 * 1000);
                    break;

                case FLAG_TIMER_DECLINE:
                    Object decline = msg.obj;
                    Log(TAG, "FLAG_TIMER_DECLINE : " + decline + "  mTimekeeper : " + mTimekeeper);
                    if (isTimerUpdate) {
                        String tips = getString(R.string.phone_status_calling_timer);
                        // Shows the current value, then decrements it. At 0 it shows 0 and leaves
                        // -1, and the next tick expires the call.
                        if (mTimekeeper >= 0) {
                            String string = String.format(tips, mTimekeeper);
                            mTimekeeper--;
                            phoneStatusTips(string);
                            Message linkMsg = mHandler.obtainMessage();
                            linkMsg.what = FLAG_TIMER_UPDATE_LINK_DECLINE;
                            if (null != decline) {
                                linkMsg.obj = decline;
                            }

                            mHandler.sendMessage(linkMsg);

                        } else {
                            // On expiry it cancels the call and resets the screen, then clears the
                            // flag and any queued link so the chain ends.
                            timerExpire();
                            isTimerUpdate = false;
                            mHandler.removeMessages(FLAG_TIMER_UPDATE_LINK_DECLINE);
                        }
                    } else {
                        // The flag was cleared elsewhere, so the chain stops here without showing
                        // anything.
                        mHandler.removeMessages(FLAG_TIMER_UPDATE_LINK_DECLINE);
                    }

                    break;

                case FLAG_REMOVE_TIMER:
                    Object remove_timer = msg.obj;
                    Log(TAG, "FLAG_REMOVE_TIMER : " + remove_timer);
                    // "handup" shows the hang-down tip and re-derives the state. "invisible" only
                    // re-derives it. "phoneInMeeting" shows the hang-up button and the success
                    // tip.
                    if (null != remove_timer) {
                        String obj = (String) remove_timer;
                        if ("handup".equals(obj)) {
                            Log(TAG, "case FLAG_REMOVE_TIMER handup");
                            phoneStatusTips(getString(R.string.phone_number_hand_down));
                            initphoneStatusTips();

                        } else if ("invisible".equals(obj)) {
                            Log(TAG, "case FLAG_REMOVE_TIMER invisible");
                            initphoneStatusTips();

                        } else if ("phoneInMeeting".equals(obj)) {
                            Log(TAG, "case FLAG_REMOVE_TIMER phoneInMeeting");
                            initializeHandupBtn();
                            mPhoneStatusTips.setText(getString(R.string.phone_status_success));
                        }
                    }

                    break;

                case FLAG_TYPE_ROOM_PHONE_AVAILABLE:
                    initphoneStatusTips();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Re-enables the field, shows the failure tip, derives the stage from the number, cancels the
     * call, clears the number from the user data, and clears the change-user-data flag.
     */
    private void timerExpire() {
        mPhoneNumEt.setEnabled(true);
        phoneStatusTips(getString(R.string.phone_calling_fail_tips));
        String phoneNumber = mPhoneNumEt.getText().toString().trim();
        boolean isAllPhoneNum = StringUtil.isAllPhoneNumber(phoneNumber);
        onPhoneClickInitStatus(isAllPhoneNum);
        mRtSdk.roomCancelCalling(mPhoneNumEt.getText().toString().trim(), null);
        mRtSdk.roomRename(mRtSdk.getSelfUserInfo().getId(), SharePreferences.getIns()
            .getLoginNick(), "", null);
        PhoneStatusEvent.getInstance().setChangeUserData(false);
    }

    /**
     * Each edit recomputes the stage from the number and resets the tip to idle. Setting the text
     * from code, including clearing it, also triggers this.
     */
    private class MPhoneTextChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (null != s) {
                String phoneNumber = s.toString().trim();
                boolean isAllPhoneNum = StringUtil.isAllPhoneNumber(phoneNumber);
                onPhoneClickInitStatus(isAllPhoneNum);
                phoneStatusTips(getString(R.string.phone_status_idle));
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class MHideSoftInputImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            GenseeUtils.hideSoftInputmethod(VoiceSwitchActivity.this);
            // Returning false lets the touch continue on to normal handling.
            return false;
        }
    }

    /**
     * While the button is pressed its text is white. When the finger leaves the button's vertical
     * bounds or is lifted, the stage color comes back. Returning false still lets the click
     * through.
     */
    private class MCallingBtnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mCallingBtn.setTextColor(Color.WHITE);
                    float y = event.getRawY();
                    int top = v.getTop();
                    int bottom = v.getBottom();

                    // raw Y includes the status bar height
                    y = y - ConfigApp.HEIGHT_STATUSBAR;
                    if (y < top || y > bottom) {
                        actionEventUp();
                        Log(TAG, "actionEventUp...moving or down..");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    actionEventUp();
                    break;

                default:
                    break;
            }
            return false;
        }

        /**
         * FIRST uses the call color. INITIALIZE and SECOND use the cancel color.
         */
        private void actionEventUp() {
            if (mPhoneStatus == PHONE_STAGE_FIRST) {
                mCallingBtn.setTextColor(getResources().getColor(R.color.btn_phone_calling_press));
            } else {
                mCallingBtn.setTextColor(getResources().getColor(
                    R.color.btn_phone_cancel_calling_press));
            }
        }
    }

    /**
     * Forwards the message to LogUtils at info level.
     */
    private void Log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
