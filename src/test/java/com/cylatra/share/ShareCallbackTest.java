/*
 * Checks that WXEntryActivity finishes for each answer code the chat app's SDK can return, and
 * also for an intent that carries no answer. answerTo primes WXAPIFactory with the next error code
 * and sends a request through the application's chat API. It then takes the answer intent that the
 * application was asked to start.
 */
package com.cylatra.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J31: the chat app's answer to a share comes back to WXEntryActivity, which takes it and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

	/** Sends a share as the share dialog does and returns the chat app's answer intent. */
	private static Intent answerTo(int errCode) {
		// Set before sendReq so that this request's answer carries the code.
		WXAPIFactory.setNextErrCode(errCode);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text1";
		NetMettingApplication.getInstance().getWeChatApi().sendReq(req);
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachAnswerIsHandledAndTheEntryScreenCloses() {
		// The final 7 is not one of the named constants, so an unlisted code is covered as well.
		int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
				BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_COMM, 7};
		for (int code : codes) {
			Intent answer = answerTo(code);
			assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void anIntentWithoutAnAnswerStillCloses() {
		// An empty Intent has no answer extras; the screen must still finish.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		assertTrue(entry.isFinishing());
	}
}
