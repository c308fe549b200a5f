/*
 * Stand-in (not the real SDK) for the share SDK com.tencent.mm.sdk.openapi. No chat app is served
 * here, so the API made by this factory plays its part in-process: sendReq keeps the request
 * (sentRequests, for tests) and answers at once as the chat app's return would, by starting the
 * app's com.cylatra.wxapi.WXEntryActivity (in the context's package) with extras that
 * handleIntent turns back into a BaseResp carrying the request's transaction and errCode
 * ERR_OK, or the code a test set with setNextErrCode.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

	private static final String ENTRY_ACTIVITY = "com.cylatra.wxapi.WXEntryActivity";
	private static final String EXTRA_APP_ID = "com.tencent.mm.sdk.openapi.appId";
	private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.openapi.errCode";
	private static final String EXTRA_TRANSACTION = "com.tencent.mm.sdk.openapi.transaction";

	private static final List<BaseReq> sSent = new ArrayList<>();
	private static int sNextErrCode = BaseResp.ErrCode.ERR_OK;

	private WXAPIFactory() {
	}

	/** checkSignature has no meaning in-process and is not used. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	/** For tests only: every request sent so far, oldest first (a copy). */
	public static synchronized List<BaseReq> sentRequests() {
		return new ArrayList<>(sSent);
	}

	/** For tests only: the errCode the next answer carries; later answers carry ERR_OK again. */
	public static synchronized void setNextErrCode(int errCode) {
		sNextErrCode = errCode;
	}

	private static synchronized int takeNextErrCode(BaseReq req) {
		sSent.add(req);
		int errCode = sNextErrCode;
		sNextErrCode = BaseResp.ErrCode.ERR_OK;
		return errCode;
	}

	private static final class Api implements IWXAPI {
		private final Context mContext;
		private final String mAppId;

		Api(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			int errCode = takeNextErrCode(req);
			Intent intent = new Intent();
			intent.setClassName(mContext.getPackageName(), ENTRY_ACTIVITY);
			intent.putExtra(EXTRA_APP_ID, mAppId);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)
					|| !TextUtils.equals(mAppId, intent.getStringExtra(EXTRA_APP_ID))) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
