package com.cylatra.utils.upload;

import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Description：浮窗权限判断
 */

public class WindowManagerUtils {
    /**
     * Calls AppOpsManager.checkOp through reflection with op 24, this app's uid and its package.
     * Only mode 0 (MODE_ALLOWED) counts as granted; any other mode or any exception gives false.
     */
    public static boolean getAppOps(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(24);
            // Outside a binder call this is the app's own uid.
            arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
            boolean bool;
            if (m != 0) {
                return false;
            } else {
                bool = true;
            }

            return bool;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
