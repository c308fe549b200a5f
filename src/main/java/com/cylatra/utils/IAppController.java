/*
 * Callback type through which code asks the host to restart the application.
 */
package com.cylatra.utils;

public interface IAppController {

    /**
     * 应用内重启app，重新初始化
     */
    void restartApp();
}
