/*
 * Reports whether this app is allowed app-op 24 by calling AppOpsManager.checkOp through
 * reflection with the op, the caller's uid and this package name. Only MODE_ALLOWED returns true.
 * A missing service, any reflection failure or any other mode returns false.
 */
package com.cylatra.utils.upload;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Description：浮窗权限判断
 */

public class WindowManagerUtils {
    public static boolean getAppOps(Context context) {
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            Class appOpsClass = appOpsManager.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid.
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = ((Integer) method.invoke(appOpsManager, args)).intValue();
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
