/*
 * Hosts a two-page ViewPager, contacts first and chat second, switched by swiping or by two radio
 * buttons, plus a header icon that toggles whether public chat is allowed. mPageIndex records the
 * current page and decides whether chat events light the red dot and whether the header shows the
 * speech icon or the online count. EventBus delivers chat arrivals, host changes, public-chat
 * state and online-count updates on the main thread; the activity registers in onCreate and
 * unregisters in onDestroy, and also pushes and pops itself on ActivityManager. Toggling public
 * chat writes a room value through the SDK and shows a progress bar while the request is pending.
 */
package com.cylatra.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.cylatra.app.ActivityManager;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.EventBusObject;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.GenseeUtils;
import com.jaldavex.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 聊天和联系人切换显示页面
 */
public class ContactActivity extends FragmentActivity implements View.OnClickListener {
    private static final int PAGE_FIRST = 0;
    private static final int PAGE_SECOND = 1;
    /**
     * Changed only by tab clicks and onPageSelected; starts on the contacts page to match the
     * pager's first item.
     */
    private int mPageIndex = PAGE_FIRST;
    private RadioButton mContactBtn, mChat;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ImageView mSpeechImg;
    private TextView mChatPersonNum;
    private ProgressBar mEnableChatBar;
    private ImageView mChatRedPoint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getIns().push(this);
        EventBus.getDefault().register(this);

        setContentView(R.layout.contact_list_and_chat_layout);
        initView();
        initData();
    }

    /**
     * 页面的初始化
     */
    private void initView() {
        findViewById(R.id.btnback).setOnClickListener(this);
        mContactBtn = (RadioButton) findViewById(R.id.tv_contact);
        mChat = (RadioButton) findViewById(R.id.tv_chat);
        mViewPager = (ViewPager) findViewById(R.id.vp_fragment);
        mSpeechImg = (ImageView) findViewById(R.id.speech_img);
        mEnableChatBar = (ProgressBar) findViewById(R.id.enable_public_chat_bar);
        mChatRedPoint = (ImageView)findViewById(R.id.contact_chat_red_point);
        mChatPersonNum = (TextView) findViewById(R.id.chat_person_num);

        mSpeechImg.setVisibility(View.GONE);
        mChatPersonNum.setVisibility(View.VISIBLE);

        // 设置按钮监听
        mContactBtn.setOnClickListener(this);
        mChat.setOnClickListener(this);

        mSpeechImg.setOnClickListener(this);

        // 初始化页面
        setRadionButtonbg(true);

        //设置公聊状态
        chatEnablePublicImg(!RtSDKLive.getInstance().isEnablePublicChat());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mFragmentList = new ArrayList<Fragment>();
        ContactListFragment conFragment = new ContactListFragment();
        ChatFragment chatFragment = new ChatFragment();

        mFragmentList.add(conFragment);
        mFragmentList.add(chatFragment);

        CustomPagerAdapter adapter = new CustomPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        // The adapter must be set before the current item, since setCurrentItem needs an adapter
        // to select a page.
        mViewPager.setCurrentItem(PAGE_FIRST);
        mViewPager.setOnPageChangeListener(mPageChangeListener);

        // The caller can ask for the unread dot to be shown from the start.
        if (getIntent().getBooleanExtra("isShowPublicChatRedPoint", false)) {
            mChatRedPoint.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the leftmost visible page here, so during a drag from contacts to
            // chat position stays 0 and the header only switches once the chat page fills the
            // screen.
            if (position == PAGE_FIRST){
                mSpeechImg.setVisibility(View.GONE);
                mChatPersonNum.setVisibility(View.VISIBLE);
            }else if (position == PAGE_SECOND){
                mSpeechImg.setVisibility(View.VISIBLE);
                mChatPersonNum.setVisibility(View.GONE);
                // Hides the speech icon again for non-hosts, so among these users only the host
                // keeps it.
                showViewInvisible();
                mChatRedPoint.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Updates mPageIndex and the tab state once a page is selected.
            onPageChangListener(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 设置按钮背景
     * @param flag
     */
    private void setRadionButtonbg(boolean flag) {
        // true selects the contacts tab, false the chat tab.
        if (flag) {
            mContactBtn.setChecked(true);
            mChat.setChecked(false);

            mContactBtn.setTextColor(getResources().getColor(R.color.contact_title_checked));
            mChat.setTextColor(getResources().getColor(R.color.white));
        } else {
            // Runs before the chat tab is checked and sends the read event only if the unread dot
            // is not visible at that moment.
            sendPublicMsgReaded();
            mContactBtn.setChecked(false);
            mChat.setChecked(true);

            mContactBtn.setTextColor(getResources().getColor(R.color.white));
            mChat.setTextColor(getResources().getColor(R.color.contact_title_checked));
        }
    }

    public void onEventMainThread(EventBusObject busObj) {
        switch (busObj.getType()) {
            case EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC:
            case EventBusType.ChatModeType.TYPE_CHAT_ON_PRIVATE: // 聊天消息
                // The dot is lit only while the contacts page is current.
                if (PAGE_FIRST == mPageIndex) {
                    mChatRedPoint.setVisibility(View.VISIBLE);
                }
                break;
            case EventBusType.OnMasterChangedCallBack.TYPE_ON_MASTER_CHANGED_CALL_BACK: // 用户权限更换
                onEventMasterChanged();
                break;
            case EventBusType.OnChatMode.TYPE_ROOM_CHAT_PUBLIC: // 公聊状态改变
                // Refreshes the icon; on the chat page this also hides the progress bar shown by
                // onClickSpeechImg.
                chatEnablePublicImg(!RtSDKLive.getInstance().isEnablePublicChat());
                break;
            case EventBusType.OnContactListener.TYPE_NUM_PERSON_CONTACT: // 在线人数变化
                // The payload goes through String.valueOf, so whatever object is sent is shown as
                // its text form.
                mChatPersonNum.setText(String.valueOf(busObj.getObj()));
                break;
            default:
                break;
        }
    }

    private void onEventMasterChanged(){
        // Losing host status hides the icon; gaining it does not show it here, it appears on the
        // next switch to the chat page.
        boolean isMaster = NetMettingApplication.getInstance().isHostLogin();
        if (!isMaster) {
            mSpeechImg.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天发送已读
     */
    private void sendPublicMsgReaded() {
        // The read event carries two null arguments and is sent only when no unread dot is
        // showing.
        if (mChatRedPoint.getVisibility() != View.VISIBLE) {
            RtSDKLive.getInstance().sendEventBusMessage(EventBusType.ChatModeType.TYPE_CHAT_ON_PUBLIC_READED, null, null);
        }

    }

    /**
     * 更新公聊开关图标
     */
    private void chatEnablePublicImg(boolean isEnable) {
        // The progress bar and icons are reset here only on the chat page.
        if (PAGE_SECOND == mPageIndex) {
        	mEnableChatBar.setVisibility(View.GONE);
            mSpeechImg.setVisibility(View.VISIBLE);
            mChatPersonNum.setVisibility(View.GONE);
            showViewInvisible();
        }

        if (isEnable) {
            // isEnable true (public chat off) shows make_no_speech; false shows make_speech.
            mSpeechImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.make_no_speech));
        } else {
            mSpeechImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.make_speech));
        }
    }

    /**
     * 切换公聊状态
     */
    private void onClickSpeechImg() {
        // Both header items give way to the progress bar while the request is pending.
        mSpeechImg.setVisibility(View.GONE);
    	mChatPersonNum.setVisibility(View.GONE);
    	mEnableChatBar.setVisibility(View.VISIBLE);
        GenseeUtils.hideSoftInputmethod(this);
        RtSdk sdk = RtSDKLive.getInstance().getRtSDK();
        // Write the opposite of the current state: 0 when enabled, 1 when disabled. A failed
        // task brings the icon back.
        OnTaskRet onFailRestore = new OnTaskRet() {
            @Override
            public void onTaskRet(boolean arg0, int arg1, String arg2) {
                // Only failures are handled here; after a success the bar stays until the
                // public-chat state event refreshes the header.
                if (!arg0) {
                    initChatBar();
                }
            }
        };
        if (RtSDKLive.getInstance().isEnablePublicChat()) {
            sdk.roomSetData(RtSDKLive.KEY_ENABLE_PUBLIC_CHAT, 0L, onFailRestore);
        } else {
            sdk.roomSetData(RtSDKLive.KEY_ENABLE_PUBLIC_CHAT, 1L, onFailRestore);
        }
    }

    private void initChatBar(){
        // The callback's thread is not set by this code, so the view changes are run through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEnableChatBar.setVisibility(View.GONE);
                if (PAGE_SECOND == mPageIndex) {
                    mSpeechImg.setVisibility(View.VISIBLE);
                    mChatPersonNum.setVisibility(View.GONE);
                    showViewInvisible();
                }
                // Re-reads the SDK state, so after a failed write the icon again matches the
                // unchanged value.
                chatEnablePublicImg(!RtSDKLive.getInstance().isEnablePublicChat());
            }
        });
    }

    /**
     * 点击事件的实现
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnback) {
            goBack();
        } else if (id == R.id.tv_contact) {
            GenseeUtils.hideSoftInputmethod(this);

            mSpeechImg.setVisibility(View.GONE);
            mChatPersonNum.setVisibility(View.VISIBLE);

            mPageIndex = PAGE_FIRST;
            // setCurrentItem leads to onPageSelected, which applies the same index and tab state
            // again.
            mViewPager.setCurrentItem(PAGE_FIRST);
            setRadionButtonbg(true);
        } else if (id == R.id.tv_chat) {
            // The dot is cleared before setRadionButtonbg(false), so sendPublicMsgReaded finds it
            // hidden and sends the read event.
            mChatRedPoint.setVisibility(View.GONE);

            mSpeechImg.setVisibility(View.VISIBLE);
            mChatPersonNum.setVisibility(View.GONE);
            showViewInvisible();

            mPageIndex = PAGE_SECOND;
            mViewPager.setCurrentItem(PAGE_SECOND);
            setRadionButtonbg(false);
        } else if (id == R.id.speech_img) { // 控制发言
            // Only the host or the presenter may toggle, and only when the network check passes.
            if((NetMettingApplication.getInstance().isHostLogin()
                    || RtSDKLive.getInstance().getRtSDK().getSelfUserInfo().IsPresentor()) && GenseeUtils.isNetEnableTips(ContactActivity.this)) {
                onClickSpeechImg();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is not consumed, so the default back handling still runs after goBack has
            // finished the activity.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一页面
     */
    private void goBack() {
        // The read event is sent only if no unread dot is visible.
        sendPublicMsgReaded();
        GenseeUtils.hideSoftInputmethod(this);
        this.finish();
        // Called after finish, so the exit animation applies to this activity leaving.
        overridePendingTransition(R.anim.exit_bottom, R.anim.exit_top);
    }

    /**
     * 页面适配器
     */
    class CustomPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the list it is given; list order fixes page indexes, 0 contacts and 1 chat.
         */
        List<Fragment> mFragments;

        public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate, just as pop balances the push on ActivityManager.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityManager.getIns().pop(this);
    }

    private void onPageChangListener(int arg0) {
        // Only two pages exist, so any other index is ignored.
        switch (arg0) {
            case PAGE_FIRST: // 联系人
                GenseeUtils.hideSoftInputmethod(this);
                mPageIndex = PAGE_FIRST;
                setRadionButtonbg(true);
                break;
            case PAGE_SECOND: // 聊天
                mPageIndex = PAGE_SECOND;
                setRadionButtonbg(false);
                break;
        }
    }

    private void showViewInvisible() {
        // Only the host login keeps the icon visible; for anyone else it is hidden.
        boolean isPublisher = NetMettingApplication.getInstance().isHostLogin();
        if (!isPublisher) {
            mSpeechImg.setVisibility(View.GONE);
        }
    }
}
