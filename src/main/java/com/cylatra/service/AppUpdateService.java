/*
 * IntentService that, for each intent handled on its worker thread, only calls
 * AppUpdateEvent.getInstance() and does not read the intent.
 */
package com.cylatra.service;

import android.app.IntentService;
import android.content.Intent;

import com.cylatra.holder.AppUpdateEvent;

/**
 *@Description:更新APP程序的服务Service
 */
public class AppUpdateService extends IntentService {
    /**
     * 工作线程名固定为 "AppUpdateService"
     */
    public AppUpdateService() {
        super("AppUpdateService");
    }

    private static final String TAG = "AppUpdateService";

    @Override
    protected void onHandleIntent(Intent intent) {
        AppUpdateEvent.getInstance();
    }

}
