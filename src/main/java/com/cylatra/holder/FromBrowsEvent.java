/*
 * Handles a deep link that opened the app from a browser. A link made of the scheme alone opens
 * the join screen. Otherwise the host part is base64-decoded, split on "%%" and decrypted into
 * JSON holding username, pCode and type. The nickname is saved, and checkCurrentStatus decides
 * what to do based on whether a session is already broadcasting. The boolean result tells the
 * caller whether to go straight on with the browser join flow.
 */
package com.cylatra.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cylatra.activity.JoinSelectActivity;
import com.cylatra.app.NetMettingApplication;
import com.cylatra.app.SharePreferences;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.AppDialogMessage;
import com.cylatra.entity.EventBusType;
import com.cylatra.utils.DecryptUtils;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 *   处理从浏览器打开的事件
 */
public class FromBrowsEvent {

    private static final String TAG = "FromBrowsEvent";

    /**
     * 处理从浏览器打开的事件
     * @return
     * false 表示从浏览器查看会议需要根据其他会议状态来决定的，比如，如果当前正在一个会议中，提示用户是否加入其他会议
     * true 表示用户没有在会议中，直接走从浏览器打开的会议流程
     */
    public boolean fromBrowsIntentData(Context mContext, Intent intent){
        // A null intent or an intent without data counts as a normal launch.
        if (intent == null || (intent != null && intent.getData() == null)){
            return true;
        }

        Log(TAG, "FromBrowsEvent fromBrowsIntentData from web browse...");

        Uri mUri = intent.getData();
        Log(TAG, "Short link Uri : " + mUri.toString());

        if(mUri != null) {
            try {
                String scheme = mUri.getScheme();
                String uriStr = mUri.toString();
                String schemeOnly = scheme + "://";
                if (scheme != null && uriStr != null && uriStr.length() == schemeOnly.length()) {
                    Intent joinIntent = new Intent(mContext, JoinSelectActivity.class);
                    mContext.startActivity(joinIntent);
                    ((Activity)mContext).finish();
                } else {
                    String host = mUri.getHost();

                    String decoded = DecryptUtils.getFromBase64(host);
                    if(!TextUtils.isEmpty(decoded)){
                        // The decoded text must split into exactly three parts. Only the first two
                        // go to decrypt. An empty decode or any other part count falls through to
                        // return false.
                        String[] sourceStrArray = decoded.split("%%");
                        if (sourceStrArray.length == 3){//如果说长度不为3表示密码错乱了
                            String meetingParams =  DecryptUtils.decrypt(sourceStrArray[0],sourceStrArray[1]);
                            // A decrypt result that is not valid JSON throws JSONException, which
                            // the catch below turns into true.
                            JSONObject json = new JSONObject(meetingParams);
                            Log(TAG, "meetingParams : " + meetingParams + "    json : " + json.toString());
                            String pname = "";
                            if(json.has("username")){
                                // The name is URL-decoded as UTF-8. Empty or "SortUrlLogin" counts
                                // as no name: the stored nickname is kept, or set to Build.MODEL
                                // if none is stored.
                                pname = URLDecoder.decode(json.get("username").toString(), "utf-8");
                                if(!TextUtils.isEmpty(pname) && !"SortUrlLogin".equals(pname)){//正常
                                    SharePreferences.getIns().putLoginNick(pname);
                                }else {//从浏览器打开给的昵称或者是null应用为正常打开，此时判断本地是否有昵称，有继续使用本地的，没有使用手机型号
                                    if(TextUtils.isEmpty(SharePreferences.getIns().getLoginNick())){//本地没有昵称,
                                        SharePreferences.getIns().putLoginNick(Build.MODEL);
                                    }
                                }
                            }else {//本地没有昵称,使用手机型号
                                if(TextUtils.isEmpty(SharePreferences.getIns().getLoginNick())){//本地没有昵称,
                                    SharePreferences.getIns().putLoginNick(Build.MODEL);
                                }
                            }
                            String pCode = "";
                            if(json.has("pCode")){
                                pCode = json.get("pCode").toString();
                            }
                            // type defaults to "0" when the key is absent; it is read here but not
                            // passed on.
                            String type = "0";
                            if(json.has("type")){
                                type = json.get("type").toString();
                            }

                            // checkCurrentStatus runs before the name check below. Its side
                            // effects (storing pCode, finishing the activity, posting a dialog)
                            // happen even when the method then returns false.
                            boolean joinDirectly = checkCurrentStatus(mContext,pCode,type,pname);

                            // This applies only outside a session. A missing name posts
                            // TYPE_SHORT_URL_NO_NAME and returns false instead of joining
                            // directly.
                            if (!NetMettingApplication.getInstance().isSessionBroadcasting()){//在没有会议的情况下才判断
                                if(TextUtils.isEmpty(pname) || "SortUrlLogin".equals(pname)){
                                    RtSDKLive.getInstance().sendEventBusMessage(EventBusType.OnRequestShortUrl.TYPE_SHORT_URL_NO_NAME, null, null);
                                    LogUtils.i(TAG, "userName is null or SortUrlLogin...");
                                    return false;
                                }
                            }

                            return joinDirectly;

                        }

                    }

                }

            } catch (Exception e) {
                // Any failure while parsing or decrypting falls back to true, the normal flow.
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }

        return false;
    }


    /**
     * Returns true only when no session is broadcasting, after saving pCode as the login pass.
     * Inside a session it returns false. If the pCode matches the stored pass (for example both
     * "123"), it just finishes the activity. Otherwise it posts a confirm dialog carrying pCode
     * and pName plus an in-meeting event, then finishes. The context must be an Activity.
     */
    public static boolean checkCurrentStatus(Context context,String pCode,String type,String pName){
        if(NetMettingApplication.getInstance().isSessionBroadcasting()){//如果从浏览器打开的时候发现在会议中，则有两种情况，一种是在同一个会议中，直接finish到母窗体，另一个是在另一个会议中，提示用户是否加入新会议
            if(!TextUtils.isEmpty(pCode) && pCode.equals(SharePreferences.getIns().getLoginPass())){//在同一个会议中
                ((Activity)context).finish();
            }else {//在另一个会议中，让用户选择离开旧会议加入新会议或者重新进入旧会议
                AppDialogMessage message = new AppDialogMessage();
                message.setMessage(context.getString(R.string.person_is_transform_meeting));
                message.setNegativeStr(context.getString(R.string.cancel));
                message.setPositiveStr(context.getString(R.string.ok));
                // Whoever handles the dialog uses this type string to recognize a request to join
                // another session.
                message.setType("APP_DIALOG_FROM_BROWS_JOIN_ANOTHER_SESSION");
                message.setpCode(pCode);
                message.setpName(pName);
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.AppDialogType.TYPE_APP_DIALOG_SHOW, null, message);
                RtSDKLive.getInstance().sendEventBusMessage(EventBusType.BrowsListener.TYPE_IN_MEETING_DIALOG, null, null);
                ((Activity)context).finish();
                Log(TAG, "session broadcasting... in another session");
            }


        }else {//如果从浏览器打开的时候没有发现在会议中，这里先记录pCode
            SharePreferences.getIns().putLoginPass(pCode);
            return true;
        }
        return false;
    }

    private static void Log(String tag, String msg){
        LogUtils.i(tag, msg);
    }
}
