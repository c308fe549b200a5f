/*
 * Entry point for host apps. init passes the application context to the application singleton.
 * join saves the server address, port, nickname and room password to SharePreferences and then
 * opens the loading activity. setOnMeetingListener wraps the host callback in a SdkUIController
 * that reports room exits.
 */
package com.cylatra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cylatra.activity.LoginLoadingActivityEx;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;

public class Net263MeetingSDK {

    public static void init(Context appContext) {
        NetMettingApplication.getInstance().init(appContext);
    }

    /**
     * 登录房间
     *
     * @param ip       服务器地址
     * @param port     服务器端口
     * @param nickName 昵称
     * @param pwd      房间密码
     */
    public void join(Activity activity, String ip, String port, String nickName, String pwd) {
        // The four values are written before startActivity, so they are already stored when the
        // loading activity is launched.
        SharePreferences.getIns().putDomain_CylaTra(ip);
        SharePreferences.getIns().putNumberCylaTra(port);
        SharePreferences.getIns().putLoginNick(nickName);
        SharePreferences.getIns().putLoginPass(pwd);
        Intent intent = new Intent(activity.getApplicationContext(), LoginLoadingActivityEx.class);//加载页面入口
        activity.startActivity(intent);
    }

    /**
     * 离开房间监听
     *
     * @param listener OnMeetingListener
     */
    public void setOnMeetingListener(OnMeetingListener listener) {
        NetMettingApplication.getInstance().setSdkUIController(new SdkUIController(listener));
    }

}
