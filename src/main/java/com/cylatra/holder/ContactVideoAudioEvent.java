/*
 * Tracks, per user id, pending video, audio and presenter changes, so that a progress mark shows
 * for at most MILLIS_PROGRESS_DELAY milliseconds after a change is requested. add and addPresentor
 * record a request with its timestamp. updateInfo folds in the user state reported later and marks
 * the entry refreshed. The query methods combine the progress flag, the refreshed flag and the
 * elapsed time. initMapHandleMsg re-arms delayed Handler messages for entries still inside their
 * window, timed to fire when that window ends.
 */
package com.cylatra.holder;

import android.os.Handler;
import android.os.Message;

import com.gensee.routine.UserInfo;
import com.cylatra.activity.ContactListFragment;
import com.cylatra.entity.ContactParameter;
import com.cylatra.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ContactVideoAudioEvent {
	
	private static final String TAG = "ContactVideoAudioEvent";

	//process 8 second
	public static final int MILLIS_PROGRESS_DELAY = 8000;
	
	/**
	 * Keyed by user id; each value holds request flags, timestamps and the latest UserInfo.
	 */
	private Map<Long,ContactParameter> map = new HashMap<Long, ContactParameter>();
	
	private static final ContactVideoAudioEvent instance = new ContactVideoAudioEvent();
	
	private ContactVideoAudioEvent() {
		
	}
	
	public static  ContactVideoAudioEvent getInstance() {
		return instance;
	}
	
	/**
	 * Creates or updates the entry for id. A videoState or audioState of -1 leaves the progress
	 * flag as it is, 1 sets it true, and any other value sets it false. An update time of -1
	 * likewise keeps the stored time. The open flags, the refreshed flags and userInfo are always
	 * overwritten.
	 */
	public void add(long id, int videoState, boolean videoIsOpen, boolean videorRefreshed, long videoUpdateTime,
			int audioState, boolean audioIsOpen, boolean audioRefreshed, long audioUpdateTime,
			UserInfo userInfo) {
		if (map.containsKey(id)) {
			ContactParameter existPar = map.get(id);
			if (videoState != -1) {
				existPar.setVideoProgress(videoState == 1 ? true : false);
			}
			if (videoUpdateTime != -1) {
				existPar.setVideoUpdateTime(videoUpdateTime);
			}
			existPar.setVideoOpened(videoIsOpen);
			if (audioState != -1) {
				existPar.setAudioProgress(audioState == 1 ? true : false);
			}
			existPar.setAudioOpened(audioIsOpen);
			existPar.setVideoRefreshed(videorRefreshed);
			existPar.setAudioRefreshed(audioRefreshed);
			existPar.setInfo(userInfo);
			if (audioUpdateTime != -1) {
				existPar.setAudioUpdateTime(audioUpdateTime);
			}
			map.put(id, existPar);
		} else {
			ContactParameter par = new ContactParameter();
			if (videoState != -1) {
				par.setVideoProgress(videoState == 1 ? true : false);
			}
			par.setVideoOpened(videoIsOpen);
			if (videoUpdateTime != -1) {
				par.setVideoUpdateTime(videoUpdateTime);
			}
			if (audioState != -1) {
				par.setAudioProgress(audioState == 1 ? true : false);
			}
			par.setAudioOpened(audioIsOpen);
			par.setVideoRefreshed(videorRefreshed);
			par.setAudioRefreshed(audioRefreshed);
			par.setInfo(userInfo);
			if (audioUpdateTime != -1) {
				par.setAudioUpdateTime(audioUpdateTime);
			}
			map.put(id, par);

		}
	}
	
	/**
	 * Merges a newly reported UserInfo into an existing entry and does nothing for unknown ids. A
	 * progress flag clears only when the reported open state differs from the stored one. For
	 * example, with video in progress, opened false, and a UserInfo reporting video open, the
	 * result is opened true and progress false. Both timestamps become now and both refreshed
	 * flags become true, so afterwards isVideoProgress and isAudioProgress return false for this
	 * id.
	 */
	public void updateInfo(UserInfo userInfo) {
		if (map.containsKey(userInfo.getId())) {
			
			ContactParameter existPar = map.get(userInfo.getId());
			
			boolean vProgress = existPar.isVideoProgress();
			boolean vOpened = existPar.isVideoOpened();
			boolean aProgress = existPar.isAudioProgress();
			boolean aOpened = existPar.isAudioOpened();
			
			boolean videoOpeneUserInfo = userInfo.IsVideoOpen();
			boolean videoAudioUserInfo = userInfo.IsAudioOpen();
			
			if (vProgress) {
				if (vOpened != videoOpeneUserInfo) {
					vOpened = videoOpeneUserInfo;
					vProgress = false;
				}
			}
			
			if (aProgress) {
				if (aOpened != videoAudioUserInfo) {
					aOpened = videoAudioUserInfo;
					aProgress = false;
				}
			}
			
			ContactParameter these = new ContactParameter();
			these.setVideoProgress(vProgress);
			these.setVideoOpened(vOpened);
			these.setAudioProgress(aProgress);
			these.setAudioOpened(aOpened);
			these.setVideoUpdateTime(System.currentTimeMillis());
			these.setAudioUpdateTime(System.currentTimeMillis());
			these.setVideoRefreshed(true);
			these.setAudioRefreshed(true);
			boolean formerPresentor = existPar.isIsPresentorBefore();
			boolean later = existPar.isIsPresentorAfter();
			these.setIsPresentorBefore(formerPresentor);
			these.setIsPresentorAfter(later);
			these.setPresentorUpdateTime(existPar.getPresentorUpdateTime());
			// While before and after differ, before takes the reported presenter state. If that
			// now equals after, isPresentorStatus turns false for this id.
			if (formerPresentor != later) {
				these.setIsPresentorBefore(userInfo.IsPresentor());
			}
			these.setInfo(userInfo);
			map.put(userInfo.getId(), these);
		}
	}
	
	/**
	 * True only when the video progress flag is set, the entry is not refreshed, and at most 8000
	 * ms have passed since the video update time. For example, an update 3000 ms ago gives true
	 * and one 9000 ms ago gives false. Unknown ids give false.
	 */
	public boolean isVideoProgress(long id) {
		boolean ret = false;
		if (map.containsKey(id)) {
			
			ContactParameter existPar = map.get(id);
			boolean videoProgress = existPar.isVideoProgress();
			long costMillis = System.currentTimeMillis() - existPar.getVideoUpdateTime();
			boolean videoRefreshed = existPar.isVideoRefreshed();
			
			if (!videoRefreshed) {
				if (videoProgress && costMillis <= MILLIS_PROGRESS_DELAY) {
					ret= true;
				}
			}
		}
		Log(TAG, "isVideoProgress : " + ret);
		return ret;
	}
	
	/**
	 * Audio counterpart of isVideoProgress, applying the same three conditions to the audio
	 * fields.
	 */
	public boolean isAudioProgress(long id) {
		boolean ret = false;
		if (map.containsKey(id)) {
			ContactParameter existPar = map.get(id);
			boolean videoProgress = existPar.isAudioProgress();
			long costMillis = System.currentTimeMillis() - existPar.getAudioUpdateTime();
			boolean audioRefreshed = existPar.isAudioRefreshed();

			Log(TAG, "audioProgress : " + videoProgress +"  audioRefreshed : " + audioRefreshed);
			
			if (!audioRefreshed) {
				if (videoProgress && costMillis <= MILLIS_PROGRESS_DELAY) {
					ret= true;
				}
			}
		}
		
		Log(TAG, "isAudioProgress : " + ret);
		return ret;
	}
	
	public boolean isVideorRefreshed(long id) {
		boolean ret = false;
		if (map.containsKey(id)) {
			ContactParameter existPar = map.get(id);
			ret = existPar.isVideoRefreshed();
		}
		return ret;
	}
	
	public boolean isAudioRefreshed(long id) {
		boolean ret = false;
		if (map.containsKey(id)) {
			ContactParameter existPar = map.get(id);
			ret = existPar.isAudioRefreshed();
		}
		return ret;
	}
	
	public void clear() {
		map.clear();
	}

	public void removeDataById(long id) {
		if (map.containsKey(id)) {
			map.remove(id);
		}
	}

	/**
	 * 为仍在进行中的视频、音频和主持人状态变化发送延时消息
	 */
	public void initMapHandleMsg(Handler handler) {
		// For each entry still inside a window, schedules a message for the time that window has
		// left. An update 3000 ms ago gives a delay of 8000 − 3000 = 5000 ms. The three checks run
		// independently, so one user can get up to three messages, each carrying the stored
		// UserInfo as obj.
		Iterator<Entry<Long, ContactParameter>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Long, ContactParameter> entry = iterator.next();
			long id = entry.getKey();
			ContactParameter contactParameter = entry.getValue();
			UserInfo userInfo = contactParameter.getInfo();

			Log(TAG, "RtSDKLive.getInstance().getRtSDK().getUserById(id) : info "
					+ (userInfo == null ? "null" : "info !=null " + userInfo.toString()));

			if (this.isVideoProgress(id)) {
				long costVideoMillis = MILLIS_PROGRESS_DELAY - (System.currentTimeMillis() - contactParameter.getVideoUpdateTime());
				sendHandlerMsg(handler, ContactListFragment.TYPE_ACTIVE_VIDEO_PROGRESS_FLAG, costVideoMillis, userInfo);
				Log("ContactListFragment", "costVideoMillis : " + costVideoMillis);
			}

			if (this.isAudioProgress(id)) {
				long costAudioMillis = MILLIS_PROGRESS_DELAY - (System.currentTimeMillis() - contactParameter.getAudioUpdateTime());
				sendHandlerMsg(handler, ContactListFragment.TYPE_ACTIVE_AUDIO_PROGRESS_FLAG, costAudioMillis, userInfo);
				Log("ContactListFragment", "costAudioMillis : " + costAudioMillis);
			}

			if (this.isPresentorChangedTimeout(id)) {
				long costPresentor = MILLIS_PROGRESS_DELAY - (System.currentTimeMillis() - contactParameter.getPresentorUpdateTime());
				sendHandlerMsg(handler, ContactListFragment.TYPE_ACTIVE_PRESENTOR_FLAG, costPresentor, userInfo);
				Log("ContactListFragment", "costPresentor : " + costPresentor + " info : " + userInfo.toString());
			}
		}
	}

	/**
	 * The message comes from obtainMessage, so its target is this handler.
	 */
	private void sendHandlerMsg(Handler handler, int what, long cost, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, cost);
	}

	/**
	 * Ends a pending video change: the flag goes false and the time goes to 0, which also puts the
	 * elapsed time far past 8000 ms. Unknown ids are ignored.
	 */
	public void clearVideData(long id) {
		if (map.containsKey(id)) {
			ContactParameter contactParameter = map.get(id);
			contactParameter.setVideoProgress(false);
			contactParameter.setVideoUpdateTime(0);
		}
	}


	/**
	 * Audio counterpart of clearVideData, with the same effect on the audio fields.
	 */
	public void clearAudioData(long id) {
		if (map.containsKey(id)) {
			ContactParameter contactParameter = map.get(id);
			contactParameter.setAudioProgress(false);
			contactParameter.setAudioUpdateTime(0);
		}
	}

	/**
	 * Records a presenter change stamped with the current time. For an existing entry, the video
	 * and audio fields are left as they are.
	 */
	public void addPresentor(long id, boolean beforePresentor, boolean afterPresentor, UserInfo userInfo) {
		if (map.containsKey(id)) {
			ContactParameter contactParameter = map.get(id);
			contactParameter.setIsPresentorBefore(beforePresentor);
			contactParameter.setIsPresentorAfter(afterPresentor);
			contactParameter.setPresentorUpdateTime(System.currentTimeMillis());
			contactParameter.setInfo(userInfo);
			map.put(id, contactParameter);
		} else {
			ContactParameter these = new ContactParameter();
			these.setIsPresentorBefore(beforePresentor);
			these.setIsPresentorAfter(afterPresentor);
			these.setPresentorUpdateTime(System.currentTimeMillis());
			these.setInfo(userInfo);
			map.put(id, these);
		}
	}

	/**
	 * True while before and after differ and no more than 8000 ms have passed since addPresentor
	 * stamped the entry; older changes give false.
	 */
	public boolean isPresentorChangedTimeout(long id) {
		boolean rst = false;
		if (map.containsKey(id)) {
			ContactParameter contactParameter = map.get(id);
			boolean beforePresentor = contactParameter.isIsPresentorBefore();
			boolean afterPresentor = contactParameter.isIsPresentorAfter();
			long presentorUpdateTime = contactParameter.getPresentorUpdateTime();
			if ((System.currentTimeMillis() - presentorUpdateTime) <= MILLIS_PROGRESS_DELAY) {
				if (beforePresentor != afterPresentor) {
					rst = true;
				}
			}
		}
		return rst;
	}

	/**
	 * 主持人状态是否正在切换
	 */
	public boolean isPresentorStatus(long id) {
		// Ignores time: stays true for as long as before and after differ.
		boolean rst = false;
		if (map.containsKey(id)) {
			ContactParameter contactParameter = map.get(id);
			boolean beforePresentor = contactParameter.isIsPresentorBefore();
			boolean afterPresentor = contactParameter.isIsPresentorAfter();
			if (beforePresentor != afterPresentor) {
				rst = true;
			}
		}
		return rst;
	}

	private void Log(String tag, String msg) {
		LogUtils.i(tag, msg);
	}
	
}
