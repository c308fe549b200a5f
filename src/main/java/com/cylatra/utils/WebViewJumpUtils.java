/*
 * Opens in-app web pages in EmSelfBrowserActivity. The two jump methods pair a localized title
 * with a fixed address and pass them to jumpWebViewActivity, which packs both into the intent
 * extras and starts the browser.
 */
package com.cylatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylatra.activity.EmSelfBrowserActivity;
import com.jaldavex.R;

public class WebViewJumpUtils {

    public static void jumpPrivacyPolicy(Context context) {
        String title = context.getResources().getString(R.string.privacy_policy_str);
        String url = "https://www.meeting.example/agreement/policy/";
        jumpWebViewActivity(context, title, url);
    }

    public static void jumpServiceAgreement(Context context) {
        String title = context.getResources().getString(R.string.Terms_of_service_str);
        String url ="https://www.meeting.example/agreement/terms/";
        jumpWebViewActivity(context, title, url);
    }

    /**
     * Title and address travel under the keys "title" and "url".
     */
    public static void jumpWebViewActivity(Context context, String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString("title",title );
        bundle.putString("url", url);
        Intent intent = new Intent(context, EmSelfBrowserActivity.class);
        intent.putExtras(bundle);
        // Outside an activity (e.g. the application context) the browser needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide transition applies only when an Activity started the browser; other contexts
        // have no transition to override.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.enter_right, R.anim.enter_left);
        }
    }
}
