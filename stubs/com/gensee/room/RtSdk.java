/*
 * Stand-in for the room/media SDK: a client of an in-process room, as a meeting server would relay
 * it. The room is named by the launch code (LaunchCode); every participant of a room is an RtSdk
 * of this process (or a phone it dialled), so a test can play a second participant through the
 * same API. Requests change the room (Room) and come back to the participants as callbacks; every
 * callback and every OnTaskRet result is posted to the main looper.
 */
package com.gensee.room;

import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.routine.ExtraInitParam;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class RtSdk {
	private static final String KEY_ENABLE_PUBLIC_CHAT = "room.enable.public.chat";
	/** The message a document view (GSDocViewGx) shows a page for. */
	private static final int DOC_VIEW_SHOW_PAGE = 140;
	private static final int CALL_ENDED = 0;
	private static final int CALL_IN_ROOM = 3;
	private static final int CALL_REASON_FAILED = 0;
	private static final int CALL_REASON_BY_HOST = 1;
	private static final int CALL_REASON_BY_SELF = 2;
	private static final int CALL_REASON_NOT_ALLOWED = 9;
	private static final int LEAVE_BY_SELF = 0;
	private static final int LEAVE_ROOM_CLOSED = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DocModule docModule = new DocModule(this);
	private final Set<Long> displayed = new HashSet<>();
	private volatile IRoomCallBack roomCallBack;
	private volatile IAudioCallBack audioCallBack;
	private volatile IVideoCallBack videoCallBack;
	private volatile IDocCallBack docCallBack;
	private volatile IAsCallBack asCallBack;
	private volatile IChatCallBack chatCallBack;
	private volatile ILodCallBack lodCallBack;
	private volatile GSDocViewGx docView;
	private ExtraInitParam extraInitParam;
	private boolean allowLodWithMic;
	private LaunchCode launchCode;
	/** The room this client is in; null while it is in none. */
	private Room room;
	private long selfId = -1;
	private boolean speakerOpen;
	private String curIdc;

	/** Reads the launch code; onInit(true), or onInit(false) for a code that is none. */
	public void initWithLaunchCode(String domain, String code, IRoomCallBack callBack) {
		synchronized (Room.LOCK) {
			if (room != null) {
				// The client moves on to the new code: the others see it go.
				leaveRoom(false, false);
			}
			roomCallBack = callBack;
			launchCode = LaunchCode.decode(code);
			final boolean ok = launchCode != null;
			onRoom(cb -> cb.onInit(ok));
		}
	}

	public void setExtraInitParam(ExtraInitParam param) {
		extraInitParam = param;
	}

	public void join(OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (launchCode == null || room != null) {
				ret(ret, false, launchCode == null ? "no launch code read" : "already in the room");
				return;
			}
			IRoomCallBack callBack = roomCallBack;
			String platform = callBack == null ? null : callBack.onSettingQuery("app.platform");
			room = Room.open(launchCode.room);
			Room.Member me = room.addClient(launchCode.nickname, launchCode.host, clientType(platform), this);
			selfId = me.id;
			displayed.clear();
			speakerOpen = false;
			if (curIdc == null) curIdc = Room.currentIdc();
			final UserInfo self = me.info();
			final List<UserInfo> present = room.infos();
			final Map<String, Long> data = new LinkedHashMap<>(room.data);
			final int siteId = Room.siteId();
			final String classId = room.name;
			final boolean phone = extraInitParam != null && extraInitParam.isEnablePhoneSupport();
			onRoom(cb -> {
				cb.onRoomJoin(0, self, true);
				cb.onSettingSet("site.id", siteId);
				cb.onSettingSet("training.class.id", classId);
				cb.onSettingSet("training.user.my.id", String.valueOf(self.getId()));
				for (Map.Entry<String, Long> e : data.entrySet()) {
					cb.onRoomData(e.getKey(), e.getValue());
				}
				for (UserInfo u : present) {
					cb.onRoomUserJoin(u);
				}
				cb.onRoomPhoneServiceStatus(phone);
			});
			room.toOthers(selfId, s -> s.onRoom(cb -> cb.onRoomUserJoin(self)));
			if (audioCallBack != null) confirmAudio();
			if (videoCallBack != null) confirmVideo();
			if (docCallBack != null) confirmDoc();
			if (asCallBack != null) confirmAs();
			if (chatCallBack != null) confirmChat();
			ret(ret, true, null);
		}
	}

	/** Leaves the room: onRoomLeave(0) here, onRoomUserLeave for the others. A host with close ends the room for all (onRoomLeave(3)). */
	public void leave(boolean close, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			leaveRoom(close, true);
			ret(ret, true, null);
		}
	}

	/** Frees the client: leaves the room it is in (as leave) and forgets the launch code. */
	public void release(OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room != null) {
				leaveRoom(false, true);
			}
			launchCode = null;
			ret(ret, true, null);
		}
	}

	private void leaveRoom(boolean close, boolean tellSelf) {
		final Room r = room;
		final long id = selfId;
		Room.Member me = r.member(id);
		if (me.video) {
			r.toOthers(id, s -> s.onVideo(cb -> cb.onVideoLeave(id)));
		}
		if (r.sharerId == id) {
			r.sharerId = -1;
			r.toOthers(id, s -> s.onAs(IAsCallBack::onAsEnd));
		}
		r.members.remove(id);
		final UserInfo info = me.info();
		r.toAll(s -> s.onRoom(cb -> cb.onRoomUserLeave(info)));
		if (close && me.is(UserInfo.ROLE_HOST)) {
			for (RtSdk s : r.clients()) {
				s.dropped(LEAVE_ROOM_CLOSED);
			}
			r.close();
		} else {
			r.closeIfEmpty();
		}
		dropped(tellSelf ? LEAVE_BY_SELF : -1);
	}

	/** Out of the room; reason -1 tells the client nothing. */
	private void dropped(final int reason) {
		room = null;
		selfId = -1;
		displayed.clear();
		if (reason >= 0) onRoom(cb -> cb.onRoomLeave(reason));
	}

	public UserInfo getSelfUserInfo() {
		synchronized (Room.LOCK) {
			return room == null ? null : room.member(selfId).info();
		}
	}

	/** @return the participant, or null when no participant has that id */
	public UserInfo getUserById(long id) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(id);
			return m == null ? null : m.info();
		}
	}

	public List<UserInfo> getAllUsers() {
		synchronized (Room.LOCK) {
			return room == null ? new ArrayList<UserInfo>() : room.infos();
		}
	}

	/** Sets a room data value; every participant gets onRoomData (joiners get all values set). */
	public void roomSetData(final String key, final long value, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			room.data.put(key, value);
			room.toAll(s -> s.onRoom(cb -> cb.onRoomData(key, value)));
			ret(ret, true, null);
		}
	}

	public void roomHandup(final String data, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			Room.Member me = room.member(selfId);
			if (!me.handup) {
				me.handup = true;
				updated(me);
				final long id = selfId;
				room.toAll(s -> s.onRoom(cb -> cb.onRoomHandup(id, data)));
			}
			ret(ret, true, null);
		}
	}

	/** Puts the own hand down, or with all every raised hand. */
	public void roomHanddown(boolean all, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			for (Room.Member m : new ArrayList<>(room.members.values())) {
				if (m.handup && (all || m.id == selfId)) {
					m.handup = false;
					updated(m);
					final long id = m.id;
					room.toAll(s -> s.onRoom(cb -> cb.onRoomHanddown(id)));
				}
			}
			ret(ret, true, null);
		}
	}

	public void roomRename(long userId, String name, OnTaskRet ret) {
		roomRename(userId, name, null, ret);
	}

	/** Renames a participant and, unless userData is null, sets its user data. */
	public void roomRename(long userId, String name, String userData, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(userId);
			if (m == null) {
				ret(ret, false, "no such participant");
				return;
			}
			m.name = name;
			if (userData != null) m.userData = userData;
			updated(m);
			ret(ret, true, null);
		}
	}

	/** Makes the participant the presenter; the one before loses the role. */
	public void roomGrantPresentor(long userId, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member target = room == null ? null : room.member(userId);
			if (target == null) {
				ret(ret, false, "no such participant");
				return;
			}
			for (Room.Member m : room.members.values()) {
				if (m != target && m.is(UserInfo.ROLE_PRESENTOR)) {
					m.role &= ~UserInfo.ROLE_PRESENTOR;
					updated(m);
				}
			}
			if (!target.is(UserInfo.ROLE_PRESENTOR)) {
				target.role |= UserInfo.ROLE_PRESENTOR;
				updated(target);
			}
			ret(ret, true, null);
		}
	}

	public void openUserAudio(long userId, OnTaskRet ret) {
		setAudio(userId, true, ret);
	}

	public void closeUserAudio(long userId, OnTaskRet ret) {
		setAudio(userId, false, ret);
	}

	public void audioOpenMic(OnTaskRet ret) {
		setAudio(selfId, true, ret);
	}

	public void audioCloseMic(OnTaskRet ret) {
		setAudio(selfId, false, ret);
	}

	/** The participant's client gets onAudioMicOpened/Closed, everyone onRoomUserUpdate. */
	private void setAudio(long userId, final boolean open, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(userId);
			if (m == null) {
				ret(ret, false, "no such participant");
				return;
			}
			if (m.audio != open) {
				m.audio = open;
				if (m.sdk != null) {
					m.sdk.onAudio(cb -> {
						if (open) cb.onAudioMicOpened();
						else cb.onAudioMicClosed();
					});
				}
				updated(m);
			}
			ret(ret, true, null);
		}
	}

	public void audioOpenSpeaker(OnTaskRet ret) {
		setSpeaker(true, ret);
	}

	public void audioCloseSpeaker(OnTaskRet ret) {
		setSpeaker(false, ret);
	}

	private void setSpeaker(final boolean open, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			if (speakerOpen != open) {
				speakerOpen = open;
				onAudio(cb -> {
					if (open) cb.onAudioSpeakerOpened();
					else cb.onAudioSpeakerClosed();
				});
			}
			ret(ret, true, null);
		}
	}

	public void videoOpenCamera(OnTaskRet ret) {
		setVideo(selfId, true, ret);
	}

	public void videoCloseCamera(OnTaskRet ret) {
		setVideo(selfId, false, ret);
	}

	public void roomOpenUserVideo(long userId, OnTaskRet ret) {
		setVideo(userId, true, ret);
	}

	public void roomCloseUserVideo(long userId, OnTaskRet ret) {
		setVideo(userId, false, ret);
	}

	/**
	 * The participant's client gets onVideoCameraOpened/Closed, everyone onRoomUserUpdate, the
	 * others onVideoJoin/onVideoLeave.
	 */
	private void setVideo(long userId, final boolean open, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(userId);
			if (m == null || !m.info().hasVideoDevice()) {
				ret(ret, false, m == null ? "no such participant" : "the participant has no camera");
				return;
			}
			if (m.video != open) {
				m.video = open;
				if (m.sdk != null) {
					m.sdk.onVideo(cb -> {
						if (open) cb.onVideoCameraOpened();
						else cb.onVideoCameraClosed();
					});
				}
				updated(m);
				final UserInfo info = m.info();
				final long id = m.id;
				room.toOthers(id, s -> s.onVideo(cb -> {
					if (open) cb.onVideoJoin(info);
					else cb.onVideoLeave(id);
				}));
			}
			ret(ret, true, null);
		}
	}

	/** Marks the participant's video as the active one (or not); every client gets onVideoActived. */
	public void videoActive(long userId, final boolean active, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(userId);
			if (m == null) {
				ret(ret, false, "no such participant");
				return;
			}
			m.actived = active;
			final UserInfo info = m.info();
			room.toAll(s -> s.onVideo(cb -> cb.onVideoActived(info, active)));
			ret(ret, true, null);
		}
	}

	/** From now on this client gets the participant's frames (onVideoDisplay, then onVideoDataRender). */
	public void displayVideo(long userId, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member m = room == null ? null : room.member(userId);
			if (m == null) {
				ret(ret, false, "no such participant");
				return;
			}
			if (displayed.add(userId)) {
				final UserInfo info = m.info();
				onVideo(cb -> cb.onVideoDisplay(info));
			}
			ret(ret, true, null);
		}
	}

	public void unDisplayVideo(final long userId, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (!displayed.remove(userId)) {
				ret(ret, false, "not displayed");
				return;
			}
			onVideo(cb -> cb.onVideoUndisplay(userId));
			ret(ret, true, null);
		}
	}

	/** To every other participant; refused for an attendee while room data room.enable.public.chat is 0. */
	public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			Room.Member me = room.member(selfId);
			Long enabled = room.data.get(KEY_ENABLE_PUBLIC_CHAT);
			if (enabled != null && enabled == 0 && !me.is(UserInfo.ROLE_HOST) && !me.is(UserInfo.ROLE_PRESENTOR)) {
				ret(ret, false, "public chat is disabled");
				return;
			}
			final UserInfo sender = me.info();
			final String content = msg.getContent();
			final String rich = msg.getRichText();
			room.toOthers(selfId, s -> s.onChat(cb -> cb.onChatWithPublic(sender, content, rich)));
			ret(ret, true, null);
		}
	}

	/** To the receiver set in the message. */
	public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member to = room == null ? null : room.member(msg.getReceiverId());
			if (to == null || to.sdk == null || to.id == selfId) {
				ret(ret, false, "no such receiver");
				return;
			}
			final UserInfo sender = room.member(selfId).info();
			final String content = msg.getContent();
			final String rich = msg.getRichText();
			to.sdk.onChat(cb -> cb.onChatWithPersion(sender, content, rich));
			ret(ret, true, null);
		}
	}

	/**
	 * Dials a phone into the room: it joins with its number (dashes dropped) as id, name and user
	 * data, client type 12; this client then gets onRoomPhoneCallingStatus(number, 0, 3). A call
	 * that cannot be made ends at once with status 0 (reason 9 without phone support, else 0).
	 */
	public void roomCallPhone(final String number, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			if (room == null) {
				ret(ret, false, "not in a room");
				return;
			}
			long id = phoneId(number);
			final int reason;
			if (extraInitParam == null || !extraInitParam.isEnablePhoneSupport()) {
				reason = CALL_REASON_NOT_ALLOWED;
			} else if (id <= 0 || room.member(id) != null) {
				reason = CALL_REASON_FAILED;
			} else {
				reason = -1;
			}
			if (reason >= 0) {
				onRoom(cb -> cb.onRoomPhoneCallingStatus(number, reason, CALL_ENDED));
				ret(ret, false, "the call cannot be made");
				return;
			}
			final UserInfo phone = room.addPhone(id, number, selfId).info();
			room.toAll(s -> s.onRoom(cb -> cb.onRoomUserJoin(phone)));
			onRoom(cb -> cb.onRoomPhoneCallingStatus(number, 0, CALL_IN_ROOM));
			ret(ret, true, null);
		}
	}

	/** Hangs a dialled phone up: it leaves; its caller gets status 0 (reason 2 own hang-up, 1 by another). */
	public void roomCancelCalling(String number, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			Room.Member phone = room == null ? null : room.member(phoneId(number));
			if (phone == null || phone.sdk != null) {
				ret(ret, false, "no such call");
				return;
			}
			room.members.remove(phone.id);
			final UserInfo info = phone.info();
			room.toAll(s -> s.onRoom(cb -> cb.onRoomUserLeave(info)));
			Room.Member caller = room.member(phone.callerId);
			if (caller != null) {
				final int reason = caller.id == selfId ? CALL_REASON_BY_SELF : CALL_REASON_BY_HOST;
				final String called = phone.userData;
				caller.sdk.onRoom(cb -> cb.onRoomPhoneCallingStatus(called, reason, CALL_ENDED));
			}
			ret(ret, true, null);
		}
	}

	/** The number without dashes as a number; 0 when it is none. */
	private static long phoneId(String number) {
		String digits = number == null ? "" : number.replace("-", "");
		if (digits.isEmpty() || digits.length() > 18 || !digits.chars().allMatch(Character::isDigit)) {
			return 0;
		}
		return Long.parseLong(digits);
	}

	/** The room's IDCs (room.properties). */
	public IDCInfo[] getIDCs() {
		return Room.idcs();
	}

	public String getCurIDC() {
		return curIdc == null ? Room.currentIdc() : curIdc;
	}

	public void setCurIDC(String idc, OnTaskRet ret) {
		for (IDCInfo info : Room.idcs()) {
			if (info.getId().equals(idc)) {
				curIdc = idc;
				ret(ret, true, null);
				return;
			}
		}
		ret(ret, false, "no such IDC");
	}

	public void setAudioCallback(IAudioCallBack callBack) {
		synchronized (Room.LOCK) {
			audioCallBack = callBack;
			if (room != null && callBack != null) confirmAudio();
		}
	}

	public void setVideoCallBack(IVideoCallBack callBack) {
		synchronized (Room.LOCK) {
			videoCallBack = callBack;
			if (room != null && callBack != null) confirmVideo();
		}
	}

	public void setDocCallback(IDocCallBack callBack) {
		synchronized (Room.LOCK) {
			docCallBack = callBack;
			if (room != null && callBack != null) confirmDoc();
		}
	}

	public void setAsCallBack(IAsCallBack callBack) {
		synchronized (Room.LOCK) {
			asCallBack = callBack;
			if (room != null && callBack != null) confirmAs();
		}
	}

	public void setChatCallback(IChatCallBack callBack) {
		synchronized (Room.LOCK) {
			chatCallBack = callBack;
			if (room != null && callBack != null) confirmChat();
		}
	}

	/** Recorded media is not played in this room, so the callback is kept and never called. */
	public void setLodCallBack(ILodCallBack callBack) {
		lodCallBack = callBack;
	}

	public void setAllowLodWithMic() {
		allowLodWithMic = true;
	}

	/** The view the room shows the current document page in. */
	public void setGSDocViewGx(GSDocViewGx view) {
		synchronized (Room.LOCK) {
			docView = view;
			if (room != null && view != null) showInView(room.currentPage());
		}
	}

	/** The local camera view: its frames go to the room while this client's video is open. */
	public void setLocalVideoView(GSLocalVideoView view) {
		view.setRtSdk(this);
	}

	public DocModule getDocModule() {
		return docModule;
	}

	private void confirmAudio() {
		onAudio(cb -> cb.onAudioJoinConfirm(true));
	}

	private void confirmVideo() {
		final List<UserInfo> open = new ArrayList<>();
		for (Room.Member m : room.members.values()) {
			if (m.video && m.id != selfId) open.add(m.info());
		}
		onVideo(cb -> {
			cb.onVideoJoinConfirm(true);
			for (UserInfo u : open) {
				cb.onVideoJoin(u);
			}
		});
	}

	private void confirmDoc() {
		final List<PduDoc> docs = new ArrayList<>(room.docs.values());
		onDoc(cb -> {
			cb.onDocJoinConfirm(true);
			for (PduDoc d : docs) {
				cb.onDocOpened(d);
			}
		});
		PduPage page = room.currentPage();
		if (page != null) showPage(page);
	}

	private void confirmAs() {
		final long sharer = room.sharerId;
		final long id = selfId;
		onAs(cb -> {
			cb.onAsJoinConfirm(true);
			if (sharer != -1 && sharer != id) cb.onAsBegin(sharer);
		});
	}

	private void confirmChat() {
		onChat(cb -> cb.onChatJoinConfirm(true));
	}

	/** Everyone gets onRoomUserUpdate with the participant as it is now. */
	private void updated(Room.Member m) {
		final UserInfo info = m.info();
		room.toAll(s -> s.onRoom(cb -> cb.onRoomUserUpdate(info)));
	}

	PduDoc currentDoc() {
		synchronized (Room.LOCK) {
			return room == null ? null : room.docs.get(room.currentDocId);
		}
	}

	/** DocModule.gotoPage: with sync the room moves to the page for everyone, else only this client shows it. */
	void gotoPage(PduPage page, boolean sync, OnTaskRet ret) {
		synchronized (Room.LOCK) {
			PduDoc doc = room == null || page == null ? null : room.docs.get(page.getDocId());
			if (doc == null || !doc.getPages().contains(page)) {
				ret(ret, false, "no such page in the room");
				return;
			}
			if (sync) {
				room.currentDocId = page.getDocId();
				room.currentPageId = page.getPageId();
				room.toAll(s -> s.showPage(page));
			} else {
				showPage(page);
			}
			ret(ret, true, null);
		}
	}

	private void showPage(final PduPage page) {
		final int docId = page.getDocId();
		onDoc(cb -> {
			cb.onDocGotoPage(docId, page.getPageId(), 0);
			cb.onDocPageReady(docId, page, page.getData());
		});
		showInView(page);
	}

	/** Hands the page (null: none) to the document view through the view's own handler. */
	private void showInView(final PduPage page) {
		post(() -> {
			GSDocViewGx view = docView;
			if (view != null) {
				Handler h = view.getHandler();
				h.sendMessage(h.obtainMessage(DOC_VIEW_SHOW_PAGE, page));
			}
		});
	}

	// ---------------------------------------------------------------------------------------
	// The other side: what a participant's own client hands to the room. GSLocalVideoView hands
	// this client's camera frames through sendVideoFrame; a test plays a remote participant's
	// client by calling these on that participant's RtSdk.
	// ---------------------------------------------------------------------------------------

	/**
	 * A frame of this participant's camera: NV21 (YUV 4:2:0, width x height Y bytes, then
	 * interleaved V/U), carried only while its video is open. Every participant that displays
	 * this one (displayVideo) gets it through onVideoDataRender.
	 *
	 * @return whether the room carried the frame
	 */
	public boolean sendVideoFrame(byte[] nv21, final int width, final int height) {
		synchronized (Room.LOCK) {
			Room.Member me = room == null ? null : room.member(selfId);
			if (me == null || !me.video) return false;
			final byte[] frame = nv21.clone();
			final long id = selfId;
			for (RtSdk s : room.clients()) {
				if (s != this && s.displayed.contains(id)) {
					s.onVideo(cb -> cb.onVideoDataRender(id, width, height, 0, 0f, frame));
				}
			}
			return true;
		}
	}

	/**
	 * Opens a document with its pages (each an encoded image) in the room and shows its first page:
	 * every participant gets onDocOpened, onDocGotoPage and onDocPageReady, and its document view
	 * the page. Pages are moved with getDocModule().gotoPage(page, true, ret).
	 *
	 * @return the document id, or -1 when not in a room or without pages
	 */
	public int openDoc(String name, List<PduPage> pages) {
		synchronized (Room.LOCK) {
			if (room == null || pages.isEmpty()) return -1;
			final PduDoc doc = new PduDoc(Room.newDocId(), name, pages);
			room.docs.put(doc.getDocId(), doc);
			room.currentDocId = doc.getDocId();
			room.currentPageId = 0;
			final PduPage first = doc.getPages().get(0);
			room.toAll(s -> {
				s.onDoc(cb -> cb.onDocOpened(doc));
				s.showPage(first);
			});
			return doc.getDocId();
		}
	}

	/**
	 * Closes a document: every participant gets onDocClosed; when it was shown, the room moves to
	 * the first page of the last document still open, or shows none.
	 *
	 * @return false when the room has no such document
	 */
	public boolean closeDoc(final int docId) {
		synchronized (Room.LOCK) {
			if (room == null || room.docs.remove(docId) == null) return false;
			room.toAll(s -> s.onDoc(cb -> cb.onDocClosed(docId)));
			if (room.currentDocId == docId) {
				room.currentDocId = -1;
				for (int id : room.docs.keySet()) {
					room.currentDocId = id;
				}
				room.currentPageId = 0;
				final PduPage page = room.currentPage();
				room.toAll(s -> {
					if (page != null) s.showPage(page);
					else s.showInView(null);
				});
			}
			return true;
		}
	}

	/**
	 * Starts sharing this participant's screen: the others get onAsBegin.
	 *
	 * @return false when not in a room or another participant shares
	 */
	public boolean beginScreenShare() {
		synchronized (Room.LOCK) {
			if (room == null || (room.sharerId != -1 && room.sharerId != selfId)) return false;
			if (room.sharerId != selfId) {
				room.sharerId = selfId;
				final long id = selfId;
				room.toOthers(id, s -> s.onAs(cb -> cb.onAsBegin(id)));
			}
			return true;
		}
	}

	/**
	 * A frame of the shared screen (NV21, width x height): the others get onAsData.
	 *
	 * @return false when this participant does not share
	 */
	public boolean sendScreenFrame(byte[] nv21, final int width, final int height) {
		synchronized (Room.LOCK) {
			if (room == null || room.sharerId != selfId) return false;
			final byte[] frame = nv21.clone();
			room.toOthers(selfId, s -> s.onAs(cb -> cb.onAsData(frame, width, height)));
			return true;
		}
	}

	/**
	 * Ends this participant's screen share: the others get onAsEnd.
	 *
	 * @return false when this participant does not share
	 */
	public boolean endScreenShare() {
		synchronized (Room.LOCK) {
			if (room == null || room.sharerId != selfId) return false;
			room.sharerId = -1;
			room.toOthers(selfId, s -> s.onAs(IAsCallBack::onAsEnd));
			return true;
		}
	}

	// ---------------------------------------------------------------------------------------

	private static int clientType(String platform) {
		if ("pc".equals(platform)) return UserInfo.CLIENT_PC;
		if ("mac".equals(platform)) return UserInfo.CLIENT_MAC;
		if ("iphone".equals(platform)) return UserInfo.CLIENT_IPHONE;
		if ("ipad".equals(platform)) return UserInfo.CLIENT_IPAD;
		if ("pad".equals(platform)) return UserInfo.CLIENT_ANDROID_PAD;
		return UserInfo.CLIENT_ANDROID_PHONE;
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	private void ret(final OnTaskRet ret, final boolean ok, final String why) {
		if (ret != null) post(() -> ret.onTaskRet(ok, ok ? 0 : -1, ok ? "" : why));
	}

	void onRoom(final Consumer<IRoomCallBack> call) {
		post(() -> {
			IRoomCallBack cb = roomCallBack;
			if (cb != null) call.accept(cb);
		});
	}

	void onAudio(final Consumer<IAudioCallBack> call) {
		post(() -> {
			IAudioCallBack cb = audioCallBack;
			if (cb != null) call.accept(cb);
		});
	}

	void onVideo(final Consumer<IVideoCallBack> call) {
		post(() -> {
			IVideoCallBack cb = videoCallBack;
			if (cb != null) call.accept(cb);
		});
	}

	void onDoc(final Consumer<IDocCallBack> call) {
		post(() -> {
			IDocCallBack cb = docCallBack;
			if (cb != null) call.accept(cb);
		});
	}

	void onAs(final Consumer<IAsCallBack> call) {
		post(() -> {
			IAsCallBack cb = asCallBack;
			if (cb != null) call.accept(cb);
		});
	}

	void onChat(final Consumer<IChatCallBack> call) {
		post(() -> {
			IChatCallBack cb = chatCallBack;
			if (cb != null) call.accept(cb);
		});
	}
}
