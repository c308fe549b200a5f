/*
 * Builds a bottom dialog that shares one text with an optional subject through WeChat, the
 * qq_layout package, the messaging app or mail. createDialog must run before show, because show
 * does nothing while no dialog exists; setContent and setTitle can be called any time and are read
 * at tap time. Each tap first strips the short-link updating tip from mContent. The chosen option
 * then checks that its target package is installed, builds an intent or WeChat request, and closes
 * the dialog through cancel. When isFrameWork() is true, the WeChat and qq_layout rows are hidden.
 */
package com.cylatra.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.utils.ToastUtils;
import com.jaldavex.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogView implements View.OnClickListener {
	private Context mContext;
	private Dialog mDialog;
	private String mContent;
	/**
	 * Sent as the subject extra; starts empty rather than null until setTitle is called.
	 */
	private String mTitle = "";

	private LinearLayout mWeixinLayout;
	private LinearLayout mQQLayout;
	private LinearLayout mMessageLayout;
	private LinearLayout mEmailLayout;
	private TextView mShareContent;

	public ShareDialogView(Context context) {
		mContext = context;
	}

	/**
	 * Builds the view and listeners only once but reapplies the window settings on every call:
	 * full width, content height, pinned to the bottom and half dimmed.
	 */
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.DialogNoTitle);
			View view = buildView();
			mDialog.setContentView(view);
		}
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.alpha = 1;
		params.dimAmount = 0.5f;
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setAttributes(params);
		mDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		return mDialog;
	}

	public void setContent(String content) {
		mContent = content;
		// The text view exists only after createDialog has run. Before that, only the field is
		// updated, and createDialog shows it.
		if (mShareContent != null) {
			mShareContent.setText(mContent);
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Does nothing until createDialog has run, and skips a second show while the dialog is already
	 * visible.
	 */
	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * cancel, unlike dismiss, also fires any cancel listener the caller set on the Dialog returned
	 * by createDialog.
	 */
	public void cancel() {
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	private View buildView() {
		View view = View.inflate(mContext, R.layout.share_dialog_layout, null);
		mShareContent = (TextView) view.findViewById(R.id.share_content);
		mShareContent.setText(mContent);
		mWeixinLayout = (LinearLayout) view.findViewById(R.id.weixin_layout);
		mQQLayout = (LinearLayout) view.findViewById(R.id.qq_layout);
		mMessageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
		mEmailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		mWeixinLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mMessageLayout.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);
		// GONE removes both rows from the layout, so those two options cannot be tapped at all.
		if (NetMettingApplication.getInstance().getSdkUIController().isFrameWork()) {
            mWeixinLayout.setVisibility(View.GONE);
            mQQLayout.setVisibility(View.GONE);
        }
		return view;
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, cancel included, so the tip is gone from mContent before any
		// intent or request reads it; the text already shown in mShareContent is left unchanged.
		replaceUpdatingContentStr();
		int id = v.getId();
		if (id == R.id.share_cancel) {
			cancel();
		} else if (id == R.id.weixin_layout) {
			// hasTheApp shows the not-installed toast itself, so returning here leaves the dialog
			// open with that toast.
			if (!hasTheApp("com.tencent.mm")) {
				return;
			}
			shareToWeChat(mContent);
		} else if (id == R.id.qq_layout) {
			if (!hasTheApp("com.tencent.mobileqq")) {
				return;
			}
			showShareContent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		} else if (id == R.id.message_layout) {
			// If mms is missing but contacts is present, sharing goes through contacts. If neither
			// is present, the hasTheApp call below shows the toast and returns.
			if (!hasCommonApp("com.android.mms")) {
				if (hasCommonApp("com.android.contacts")) {
					showShareContent("com.android.contacts", findComposeActivity("com.android.contacts"), findComposeActivity("com.android.contacts") == null);
					return;
				}
			}
			if (!hasTheApp("com.android.mms")) {
				return;
			}
			// Example: if only ConversationComposer resolves, activityName is that class and the
			// intent targets it; if none resolves, it is null and only setPackage limits the
			// target.
			String activityName = findComposeActivity("com.android.mms");
			showShareContent("com.android.mms", activityName, activityName == null ? true : false);
		} else if (id == R.id.email_layout) {
			sendEmailShare();
			cancel();
		}
	}

	/**
	 * Tries three fixed class names in order under the given package and returns the first one the
	 * package manager resolves, or null.
	 */
	private String findComposeActivity(String packageName) {
		List<String> messageList = new ArrayList<>();
		messageList.add("com.android.mms.ui.ComposeMessageActivity");
		messageList.add("com.android.mms.ui.ConversationComposer");
		messageList.add("com.android.mms.ui.ComposeMessageRouterActivity");
		for (int i = 0; i < messageList.size(); i++) {
			Intent intent = new Intent();
			intent.setClassName(packageName, messageList.get(i));
			if (mContext.getPackageManager().resolveActivity(intent, 0) != null) {
				return messageList.get(i);
			}
		}
		return null;
	}

	private void sendEmailShare() {
		Intent semail = new Intent(Intent.ACTION_SEND);
		semail.setType("message/rfc822");
		semail.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		semail.putExtra(Intent.EXTRA_TEXT, mContent);
		semail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// When no mail app matches, the intent stays implicit and the system picks the handler. With
		// no handler at all, the not-installed toast shows.
		Pair<String, String> packageInfo = getPackageInfo(mContext, semail);

		if (packageInfo != null) {
			semail.setClassName(packageInfo.first, packageInfo.second);
		}

		try {
			mContext.startActivity(semail);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showNoAppToast();
		}
	}

	/**
	 * Picks the first handler whose package ends in ".gm" or whose lowercased class name contains
	 * "mail", and whose app label contains "邮件" or "mail". The label match is case sensitive.
	 * Returns null when none qualifies or a lookup throws.
	 */
	private Pair<String, String> getPackageInfo(Context context, Intent intent) {
		try {
			PackageManager packageManager = context.getPackageManager();

			List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);

			ResolveInfo resolveInfo = null;
			for (ResolveInfo info : resInfos) {
				if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("mail")) {
					PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);
					String appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();

					if (!TextUtils.isEmpty(appLabel) && (appLabel.contains("邮件") || appLabel.contains("mail"))) {
						resolveInfo = info;
						break;
					}
				}
			}

			if (resolveInfo != null) {
				return new Pair<String, String>(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
			} else {
				Log.i("Test", "no found gmail package...");
			}

		} catch (Exception e) {
			Log.i("Test", "umengsocial");
		}

		return null;
	}

	private void showShareContent(String packageName, String activity) {
		showShareContent(packageName, activity, false);
	}

	/**
	 * With onlyOpenApp false, the intent names the exact activity; otherwise the system picks
	 * within the package. A null chooser or a start failure shows the toast, and the dialog is
	 * cancelled in every case.
	 */
	private void showShareContent(String packageName, String activity, boolean onlyOpenApp) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		if (!onlyOpenApp) {
			intent.setClassName(packageName, activity);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooserIntent = Intent.createChooser(intent, mContext.getResources().getString(R.string.share_title));
		if (chooserIntent == null) {
			showNoAppToast();
		} else {
			try {
				mContext.startActivity(chooserIntent);
			} catch (Exception e) {
				e.printStackTrace();
				showNoAppToast();
			}
		}
		cancel();
	}

	/**
	 * Same check as hasCommonApp, plus the not-installed toast when the package is missing.
	 */
	private boolean hasTheApp(String pck) {
		List<String> packageList = getAllAppPck();
		if (packageList == null) {
			return false;
		}
		final boolean installed = packageList.contains(pck);
		if (installed == false) {
			showNoAppToast();
		}
		return installed;
	}

	private boolean hasCommonApp(String pck) {
		List<String> packageList = getAllAppPck();
		if (packageList == null) {
			return false;
		}
		return packageList.contains(pck);
	}

	private void showNoAppToast() {
		String noAppTip = mContext.getResources().getString(R.string.share_app_not_install);
		ToastUtils.showCommonToast(noAppTip);
	}

	/**
	 * Each install check rebuilds and logs this whole list, so one message tap can query the
	 * package manager up to three times.
	 */
	private List<String> getAllAppPck() {
		List<PackageInfo> installPackageList = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		List<String> packageList = new ArrayList<>();
		for (PackageInfo info : installPackageList) {
			packageList.add(info.packageName);
		}

		Log.i("Test", "packageList : " + packageList.toString());
		System.out.println("packageList : " + packageList.toString());
		return packageList;
	}

	/**
	 * Targets a single chat through the application's shared WeChat API object, and cancels the
	 * dialog as soon as sendReq returns.
	 */
	private void shareToWeChat(String content) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // 自己随便写，用于在回调的时候分辨是谁的回调
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; // 选择发送到朋友还是朋友圈，我这里选择的是朋友，如果想发送到朋友圈，设置成
														// SendMessageToWX.Req.WXSceneTimeline
		NetMettingApplication.getInstance().getWeChatApi().sendReq(req);
		cancel();
	}

	private String buildTransaction(final String type) {
		// Example: type "text" at millisecond value 12345 gives "text12345"; a null type gives
		// only "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 去掉短连接正在更新中的文字
	 */
	private void replaceUpdatingContentStr() {
		if (TextUtils.isEmpty(mContent)) {
			return;
		}
		String updatingText = mContext.getString(R.string.short_url_updating_url_tips);
		// Removes every copy of the tip from mContent itself, so isContentUpdatingTips then
		// returns false until setContent puts the tip back.
		mContent = mContent.replace(updatingText, "");
	}

	public boolean isContentUpdatingTips() {
		return !TextUtils.isEmpty(mContent) && mContent.contains(mContext.getString(R.string.short_url_updating_url_tips));
	}
}
