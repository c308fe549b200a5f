/*
 * Shows a dialog screen whose text, buttons and behaviour come from an AppDialogMessage parcel in
 * the launching intent. onCreate inflates the layout, initView binds the views, and then initData
 * fills them and maps the message's type string to mFinishType. A button click goes through
 * onClick and doFinishedClick to doPositionEvent or doNagetiveEvent. Those handlers switch on
 * mFinishType to post event-bus messages, open settings, install an update, return to the splash
 * screen or just close. pCode and pName come from the same parcel and are read only by those
 * handlers.
 */
package com.cylatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatra.app.ActivityManager;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusType;
import com.cylatra.holder.AppUpdateEvent;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.PermissionUtils;
import com.cylatra.view.FeedbackDialogView;
import com.jaldavex.R;

public class AppDialogActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "AppDialogActivity";
    
    /**
     * Dialog kinds chosen from the message type string; each one selects a branch in both click
     * handlers.
     */
    private static final int TYPE_ROOM_VIDEO_FINISHED = 1;
    
    private static final int TYPE_ROOM_VIDEO_COMMON = 2;
    
    private static final int TYPE_COMMON_POSITION = 3;
    
    /**
     * Click kinds, a separate set from the dialog kinds above, passed from onClick to
     * doFinishedClick.
     */
    private static final int TYPE_POSITION = 10;//确定事件
    
    private static final int TYPE_NAGETIVE = 11;//取消事件
    
    private static final int TYPE_IN_MEETING = 12;//用户已经进入到会议
    
    private static final int TYPE_FEED_BACK_DIALOG = 13;//用户反馈信息弹窗类型
    
    private static final int TYPE_UPDATE_DIALOG = 14;//升级弹窗类型
    
    private static final int TYPE_PERMISSION_DIALOG = 15;//根据其它地方的跳转，设置权限相关弹窗类型
    
    private static final int TYPE_FROM_BROWS_ANOTHER_SESSION = 4;//邀请进入会议c参与用户跳转过来类型
    
    private RelativeLayout mContentLayout;
    
    private TextView mTitle;
    
    private TextView mMessage;
    
    private Button mPositiveButton;
    
    private Button mNegativeButton;
    
    private View mBottomLine;
    
    private View mBottomCenterLine;
    
    /**
     * Stays at its default 0 when the type string matches none of the known values; neither switch
     * handles 0, so both buttons then leave the screen open.
     */
    private int mFinishType;
    
    /**
     * The join-another-session branch stores this as the login pass, and the permission branch
     * compares it with "0" to pick which settings screen opens.
     */
    private String pCode;
    
    /**
     * Checked only when joining another session, to choose which short-URL event is posted.
     */
    private String pName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls return null; initData
        // in turn needs the views that initView binds.
        setContentView(R.layout.dialog);
        initView();
        initData();
    }
    
    private void initView(){
        mTitle = (TextView) findViewById(R.id.title);
        mContentLayout = (RelativeLayout)findViewById(R.id.content);
        mMessage = (TextView)findViewById(R.id.message);
        mBottomLine = findViewById(R.id.iv_bottom);
        mPositiveButton = (Button)findViewById(R.id.positiveButton);
        mBottomCenterLine = findViewById(R.id.iv_bottom_center);
        mNegativeButton = (Button)findViewById(R.id.negativeButton);
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
    }
    
    private void initData(){
        // The intent must carry this extra; without it msg is null and the first getter throws
        // NullPointerException.
        AppDialogMessage msg = (AppDialogMessage) getIntent().getParcelableExtra("APP_DIALOG_MESSAGE");
        String title = msg.getTitle();
        String message = msg.getMessage();
        String positive = msg.getPositiveStr();
        String nagetive = msg.getNegativeStr();
        String type = msg.getType();
        pCode = msg.getpCode();
        pName = msg.getpName();
        
        mMessage.setText(message);
        // An empty or null title, message or button label hides that view instead of showing blank
        // text.
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setText(title);
        }
        
        // The centre divider sits between the two buttons, so it is hidden as soon as either
        // button is hidden; e.g. a message with only a negative label shows one button and no
        // divider.
        if(TextUtils.isEmpty(positive)){
            mPositiveButton.setVisibility(View.GONE);
            mBottomCenterLine.setVisibility(View.GONE);
        }else {
            mPositiveButton.setText(positive);
        }
        
        if(TextUtils.isEmpty(nagetive)){
            mNegativeButton.setVisibility(View.GONE);
            mBottomCenterLine.setVisibility(View.GONE);
        }else{
            mNegativeButton.setText(nagetive);
        }
        
        if(TextUtils.isEmpty(message)){
            mMessage.setVisibility(View.GONE);
        }
        
        // Each type string maps to one kind. UPDATE_CHECKING_LOADING becomes TYPE_COMMON_POSITION,
        // which has no case in either click handler, so its buttons do nothing.
        if("FINISHIMG_VIDEOIMG".equals(type)){
            mFinishType = TYPE_ROOM_VIDEO_FINISHED;
        }else if("DIALOG_COMMON".equals(type)){
            mFinishType = TYPE_ROOM_VIDEO_COMMON;
        }else if("UPDATE_CHECKING_LOADING".equals(type)){
            mFinishType = TYPE_COMMON_POSITION;
        }else if("APP_DIALOG_FROM_BROWS_JOIN_ANOTHER_SESSION".equals(type)){
        	mFinishType = TYPE_FROM_BROWS_ANOTHER_SESSION;
        }  else if("APP_DIALOG_IN_MEETING".equals(type)){
            mFinishType = TYPE_IN_MEETING;
        }else if("APP_DIALOG_FEED_BACK_SPLASH_TYPE".equals(type)){
            mFinishType = TYPE_FEED_BACK_DIALOG;
        }else if("APP_UPDATE_DIALOG_TYPE_9".equals(type)){
            mFinishType = TYPE_UPDATE_DIALOG;
        }else if("APP_PERMISSION_DIALOG".equals(type)){
            mFinishType = TYPE_PERMISSION_DIALOG;
        }
        Log(TAG,"getIntent-->AppDialogMessage-->msg : "+msg.toString());
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positiveButton) {
            doFinishedClick(TYPE_POSITION);
        } else if (id == R.id.negativeButton) {
            doFinishedClick(TYPE_NAGETIVE);
        }
    }
    
    /**
     * Routes the click kind to its handler; any other value is ignored.
     */
    private void doFinishedClick(int type){
        if(type == TYPE_POSITION){
            doPositionEvent();
        } else if (type == TYPE_NAGETIVE) {
            doNagetiveEvent();
        }
    }
    
    /**
     * Positive button. Most handled kinds simply close. Video-finished goes back to the splash
     * screen. Joining another session posts a join event, saves pCode as the login pass and posts
     * a short-URL event before closing.
     */
    private void doPositionEvent(){
        switch (mFinishType) {
        case TYPE_ROOM_VIDEO_FINISHED:
            skipToSplashActivity();
            break;
        case TYPE_FROM_BROWS_ANOTHER_SESSION:
        	//登出当前用户，恢复默认值
			RtSDKLive.getInstance().sendEventBusMessage(EventBusType.BrowsListener.TYPE_JOIN_ANOTHER_SESSION, null, null);
			SharePreferences.getIns().putLoginPass(pCode);
			// pName counts as a name only when it is non-empty and not the literal "SortUrlLogin";
			// e.g. pName "SortUrlLogin" posts TYPE_SHORT_URL_NO_NAME.
			if(!TextUtils.isEmpty(pName) && !"SortUrlLogin".equals(pName)){
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_HAS_NAME, null, null);
			}else{
				RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_NO_NAME, null, null);
			}
			finish();
        	break;
        case TYPE_ROOM_VIDEO_COMMON:
            finish();
            break;
        case TYPE_IN_MEETING:
            finish();
            break;
        case TYPE_FEED_BACK_DIALOG:
            finish();
            break;
        case TYPE_UPDATE_DIALOG:
            finish();
            break;
        case TYPE_PERMISSION_DIALOG:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Negative button. For some kinds it is the action button: it starts the feedback upload,
     * installs the update from the stored path, or opens permission settings, then closes.
     * TYPE_IN_MEETING has no case here, so its negative button does nothing.
     */
    private void doNagetiveEvent(){
        switch (mFinishType) {
        case TYPE_ROOM_VIDEO_FINISHED:
            skipToSplashActivity();
            break;
        case TYPE_FEED_BACK_DIALOG:
            new FeedbackDialogView().startUploadService(this);
            finish();
            break;
        case TYPE_ROOM_VIDEO_COMMON:
            finish();
            break;
        case TYPE_FROM_BROWS_ANOTHER_SESSION:
            finish();
            break;
        case TYPE_UPDATE_DIALOG:
            AppUpdateEvent.getInstance().installApk(SharePreferences.getIns().getNewAppPath());
            finish();
            break;
        case TYPE_PERMISSION_DIALOG:
            // "0" opens the overlay-window settings; any other value, null included, opens the app
            // settings.
            if("0".equals(pCode)){
                PermissionUtils.startAppWindowAlertSettings(this);
            }else{
                PermissionUtils.startAppSettings(this);
            }
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Used by both buttons of the video-finished dialog, so either choice leads back to the splash
     * screen. The SDK release runs last, after this activity has been told to finish.
     */
    private void skipToSplashActivity() {
        ActivityManager.getIns().clear(true);
        NetMettingApplication.getInstance().getSdkUIController().skipToSplashActivity(this);
        finish();
        RtSDKLive.getInstance().getRtSDK().release(null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from reaching the default
        // handling, so the dialog is left through its buttons.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Thin wrapper that sends info-level output through LogUtils.
     */
    private void Log(String tag,String msg){
        LogUtils.i(tag, msg);
    }
}
