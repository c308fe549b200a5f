package com.cylatra.entity;

/**
 * 用到EventBus的地方class.
 * <p>
 * Every value in this class is distinct, and each group mostly owns its own thousand
 * block, so one int names one event whichever group it comes from. Keep new values
 * distinct. Names repeat across groups: TYPE_REQUEST_LOG_IN_SUCCESS is 1009 in
 * LoginNetState and 7009 in OnRoomReconnetState, so always qualify them with the
 * interface. Blocks are not assigned in declaration order, since 31001 is declared before
 * 30001. TYPE_VIDEO_LEAVE is 102999, far outside the other blocks.
 */
public class EventBusType {
	// ---------VideoFragment start----------------------------
	/**
	 * 工具栏跳转VideoActivity页面
	 */
	public final static int TYPE_VIDEO_ROOM_JOIN = 1000;
	/**
	 * VideoActivity通知离开房间
	 */
	public final static int TYPE_VIDEO_ON_ROOM_LEAVE = 1001;
	/**
	 * 打开摄像头
	 */
	public final static int TYPE_VIDEO_OPEN_CAMERA = 1002;
	/**
	 * 关闭摄像头
	 */
	public final static int TYPE_VIDEO_CLOSE_CAMERA = 1003;
	/**
	 * 打开语音
	 */
	public final static int TYPE_VIDEO_OPEN_MIC = 1004;
	/**
	 * 关闭语音
	 */
	public final static int TYPE_VIDEO_CLOSE_MIC = 1005;
	/**
	 * 摄像测试记录
	 */
	public final static int TYPE_VIDEO_AUDIO_LEVEL = 1006;
	/**
	 * 离开视频页面
	 */
	public final static int TYPE_VIDEO_LEAVE = 102999;
	// ---------VideoFragment end------------------------------

	// ---------LoginNetState Start----------------------------
	public interface LoginNetState {
		/**
		 * 视频成员管理join回调，网络状态正常
		 */
		public final static int TYPE_REQUEST_LOG_IN_SUCCESS = 1009;
		/**
		 * 视频成员管理join回调，网络状态有码， 理论上讲进入成功，网络正常
		 */
		public final static int TYPE_REQUEST_LOG_IN_ERROR = 1010;
		/**
		 * 视频成员管理join回调，网络状态超时
		 */
		public final static int TYPE_REQUEST_LOG_IN_TIMEOUT = 1011;
		/**
		 * 视频成员管理join回调，无网络
		 */
		public final static int TYPE_REQUEST_LOG_IN_NO_NET = 1012;
	}

	// ---------OnRoomReconnetState Start---------------------
	public interface OnRoomReconnetState {
		/**
		 * 视频成员管理join回调，网络状态正常，应该移除提示框
		 */
		public final static int TYPE_REQUEST_LOG_IN_SUCCESS = 7009;
		/**
		 * 视频成员管理join回调，网络状态有码， 理论上讲进入成功，网络正常，应该移除提示框
		 */
		public final static int TYPE_REQUEST_LOG_IN_ERROR = 7010;
		/**
		 * 视频成员管理join回调，网络状态超时，应该移除提示框
		 */
		public final static int TYPE_REQUEST_LOG_IN_TIMEOUT = 7011;
		/**
		 * 视频成员管理join回调，无网络
		 */
		public final static int TYPE_REQUEST_LOG_IN_NO_NET = 7012;
		/***
		 * 网络切换中途无网络
		 */
		public final static int TYPE_ON_NET_SWITCH_DISABLE = 7013;
	}

	// ---------OnBackToFont Start---------------------------
	public interface OnBackToFont {
		public final static int TYPE_IS_FONT = 8001;
		public final static int TYPE_IS_BACK = 8002;
		/**
		 * TYPE_HOME_FONT and TYPE_HOME_BACK form a second pair beside TYPE_IS_FONT and
		 * TYPE_IS_BACK.
		 */
		public final static int TYPE_HOME_FONT = 8003;
		public final static int TYPE_HOME_BACK = 8004;
	}
	// ---------OnBackToFont END----------------------------

	// ---------课件开启关闭等页面切换通知
	/**
	 * 打开课件
	 */
	public final static int TYPE_DOC_OPEN = 1023;
	/**
	 * 关闭课件
	 */
	public final static int TYPE_DOC_CLOSE = 1024;

	// ---------OnPermissionStart---------------------------
	public interface OnPermission {
		/**
		 * 摄像头授权
		 */
		public final static int TYPE_CAMERA_NO_PERMISSION = 9001;
		/**
		 * 摄像头授权实现之后的dialog dismiss
		 */
		public final static int TYPE_CAMERA_DIALOG_FINISH = 9002;

	}

	// ---------OnPermissionEnd-----------------------------

	// ---------NetMettingWindowAlertStart------------------
	public interface OnWindowAlert {
		/**
		 * 打开摄像头
		 */
		public final static int TYPE_OPEN_CAMERA = 11001;

		/**
		 * 关闭摄像头
		 */
		public final static int TYPE_CLOSE_CAMERA = 11002;

		/**
		 * 移除发现的服务
		 */
		public final static int TYPE_STOP_SERVICES = 11003;
	}

	// ---------NetMettingWindowAlertEnd--------------------

	// ---------OrientationStart----------------------------
	public interface Orientation {
		/**
		 * 竖屏
		 */
		public final static int TYPE_ORIENTATION_PORT = 12001;
		/**
		 * 横屏
		 */
		public final static int TYPE_ORIENTATION_LAND = 12002;

	}

	// ---------OrientationEnd------------------------------
	// ---------OnLodCallBack Start-------------------------
	public interface OnLodCallBack {
		/**
		 * These numbers are labels, not an order: pause (13004) is numbered after stop, so don't
		 * compare them with < or >.
		 */
		public final static int TYPE_LOD_START = 13001;
		public final static int TYPE_LOD_PLAYING = 13002;
		public final static int TYPE_LOD_STOP = 13003;
		public final static int TYPE_LOD_PAUSE = 13004;
	}

	// ---------OnLodCallBack END---------------------------

	// ---------OnVideoCallBack Start-------------------------
	public interface OnVideoCallBack {
		/**
		 * 进入回调
		 */
		public final static int TYPE_VIDEO_JOIN_CONFIRM = 14001;

	}

	// ---------OnVideoCallBack END---------------------------

	// ---------OnRoomReconnecting Start--------------------
	public interface OnRoomReconnecting {
		/**
		 * 如果是显示的请求加入的ConfirmDialog的话打开MeetingRecognition显示提示
		 */
		public final static int TYPE_ROOM_RECONNECTING_JOIN = 15001;
		/**
		 * 通知LocalVideoFragment和其他autoHideLayout显示
		 */
		public final static int TYPE_LOCAL_VIDEO_STATE = 15002;
		/**
		 * Title显示连接的状态
		 */
		public final static int TYPE_SESSION_INFO_RENAME = 15003;
		/**
		 * 音频按钮刷新
		 */
		public final static int TYPE_AUDIO_STATE = 15004;
		/**
		 * 主持人点击语音广播响应
		 */
		public final static int TYPE_VIDEO_BROADCASTING_STATE = 15005;
	}

	// ---------OnRoomReconnecting END----------------------

	// ---------onLodMicState Start-----------------------------
	public interface onLodMicState {
		/**
		 * 视频语音状态可用，按钮能点击
		 */
		public final static int TYPE_ON_LOD_MIC_ENABLE = 16001;
		/**
		 * 视频语音状态不可用，按钮不能点击
		 */
		public final static int TYPE_ON_LOD_MIC_DISABLE = 16002;
	}

	// ---------onLodMicState End-------------------------------

	// ---------onHandUpOrDown Start-----------------------------
	public interface onHandUpOrDown {
		/**
		 * 显示举手
		 */
		public final static int TYPE_ON_HAND_UP = 17001;
		/**
		 * 显示降低
		 */
		public final static int TYPE_ON_HAND_DOWN = 17002;
	}

	// ---------onHandUpOrDown END-------------------------------
	// ---------OnSensorListener Start-----------------------------
	public interface OnSensorListener {
		/**
		 * 音频按钮刷新
		 */
		public final static int TYPE_ON_SENSOR_EVENT = 18001;
	}
	// ---------OnSensorListener END-------------------------------

	// ---------OnMasterChangedCallBack Start-----------------------------
	public interface OnMasterChangedCallBack {
		/**
		 * 主持人回调
		 */
		public final static int TYPE_ON_MASTER_CHANGED_CALL_BACK = 19001;
	}

	// ---------OnMasterChangedCallBack END-------------------------------

	// ---------OnDocLimitListener Start-----------------------------
	public interface OnDocLimitListener {
		/**
		 * 服务器限制文档加载设置
		 */
		public final static int TYPE_ON_DOC_LIMIT_NUM = 20001;
	}

	// ---------OnDocLimitListener END-------------------------------

	// ---------OnAudioListener Start-----------------------------
	public interface OnAudioListener {
		/**
		 * 音量设置
		 */
		public final static int TYPE_ON_AUDIO_VOLUME = 21001;
	}

	// ---------OnAudioListener END-------------------------------

	// ---------OnPhoneListener Start-----------------------------
	public interface OnPhoneListener {
		/**
		 * 电话状态,调用onPhoneState(phoneState == 1)
		 */
		public final static int TYPE_ON_PHONE_WORKING_STATE = 22001;
		/**
		 * 电话状态,调用onPhoneState(phoneState == 0)
		 */
		public final static int TYPE_ON_PHONE_IDLE_STATE = 22002;
	}

	// ---------OnPhoneListener END-------------------------------

	// ---------BrowsListener Start-----------------------------
	public interface BrowsListener {
		/**
		 * 打开网页分享 弹出另开会议弹窗
		 */
		public final static int TYPE_JOIN_ANOTHER_SESSION = 23001;
		/**
		 * 打开网页分享 弹出另开会议弹窗
		 */
		public final static int TYPE_IN_MEETING_DIALOG = 23002;
	}

	// ---------BrowsListener END-------------------------------

	// ---------ProgressListener START----------------------------
	public interface ProgressListener {
		/**
		 * 显示ProgressBar
		 */
		public final static int TYPE_PROGRESS_SHOW = 24001;
		/**
		 * 移除ProgressBar
		 */
		public final static int TYPE_PROGRESS_DISMISS = 24002;
	}

	// ---------ProgressListener END----------------------------
	// ---------OnRoomPhoneListener START----------------------------
	public interface OnRoomPhoneListener {
		/**
		 * 打点可以点击
		 */
		public final static int TYPE_ROOM_PHONE_AVAILABLE = 25001;
		/**
		 * 打点呼叫中
		 */
		public final static int TYPE_ROOM_PHONE_CALLING_STATUS = 25002;
		/**
		 * 打点连接成功
		 */
		public final static int TYPE_ROOM_PHONE_IN_MEETING = 25003;
		/**
		 * 离开打点
		 */
		public final static int TYPE_ROOM_PHONE_OUT_MEETING = 25004;
	}

	// ---------OnRoomPhoneListener END-------------------------------

	// ---------OnChatMode START-------------------------------------
	public interface OnChatMode {
		/**
		 * 公聊可聊权限提示
		 */
		public final static int TYPE_ROOM_CHAT_PUBLIC = 26001;
	}

	// ---------OnChatMode END-------------------------------

	// ---------OnContactListener START-------------------------------------
	public interface OnContactListener {
		/**
		 * 会议人员增加
		 */
		public final static int TYPE_NUM_PERSON_CONTACT = 27001;
	}

	// ---------OnContactListener END-------------------------------

	// ---------OnRequestShortUrl START-------------------------------------
	public interface OnRequestShortUrl {
		/**
		 * 主动请求短地址
		 */
		public final static int TYPE_GET_REQUEST_SHORT_URL = 28001;
		/**
		 * 被动获取-无名称
		 */
		public final static int TYPE_SHORT_URL_NO_NAME = 28002;
		/**
		 * 被动获取-有名称
		 */
		public final static int TYPE_SHORT_URL_HAS_NAME = 28003;
		/**
		 * 分享Dlg进行User添加
		 */
		public final static int TYPE_SHORT_URL_UPDATE_TO_SHARE_DIALOG = 28004;
	}

	// ---------OnRequestShortUrl END-------------------------------------
	
	// ---------OnUpdateListener START-------------------------------------
	public interface OnUpdateListener {
		/**
		 * 开始下载
		 */
		public static final int TYPE_UPDATE_START = 29001;
		/**
		 * 终端下载
		 */
		public static final int TYPE_UPDATE_STOP = 29002;
		/**
		 * 下载失败
		 */
		public static final int TYPE_UPDATE_FAIL = 29003;
		/**
		 * 下载完成
		 */
		public static final int TYPE_UPDATE_COMPLETE = 29004;
		/**
		 * 下载进度
		 */
		public static final int TYPE_UPDATE_PERCENT = 29005;
	}
	
	// ---------OnUpdateListener END-------------------------------------

	// ---------消息设置 start ---------
	public interface ChatModeType {
		/**
		 * ChatModeType uses the 2001-2009 block. 2001 and 2002 name the deny and allow-all
		 * settings.
		 */
		public final static int TYPE_CHAT_MODE_DENY = 2001;
		public final static int TYPE_CHAT_MODE_ALLOW_ALL = 2002;
		public final static int TYPE_CHAT_ENABLE = 2003;
		/**
		 * 2004 is the chat join confirmation, separate from the received-message kinds below.
		 */
		public final static int TYPE_CHAT_JOIN_CONFIRM = 2004;
		// 收到聊天信息类型
		public final static int TYPE_CHAT_ON_PUBLIC = 2005;
		/**
		 * 2005-2009 are kinds of received chat message, numbered on from TYPE_CHAT_ON_PUBLIC.
		 */
		public final static int TYPE_CHAT_ON_PRIVATE = 2006;
		public final static int TYPE_CHAT_ON_PUBLIC_READED = 2007;
		public final static int TYPE_CHAT_ON_PRIVATE_RECEIVE = 2008;
		/**
		 * The numbers don't pair public with private: public readed is 2007, while temp readed is
		 * 2009.
		 */
		public final static int TYPE_CHAT_ON_PUBLIC_TEMP_READED = 2009;

	}

	// ----------视频移动类型 start --------
	public interface PageViewType {
		// 移动到指定页
		public final static int TYPE_MOVE_CURRENT_FLYING = 4001;
		/**
		 * The page targets continue from 4001: 4002 is the first page and 4003 the second.
		 */
		public final static int TYPE_MOVE_FIRST_PAGE = 4002;
		public final static int TYPE_MOVE_SECOND_PAGE = 4003;
	}

	// 加入房间
	public final static int TYPE_ROOM_USER_JOIN = 1030;
	// 离开房间
	public final static int TYPE_ROOM_USER_LEAVE = 1031;
	// 房间用户信息更新
	public final static int TYPE_ROOM_USER_UPDATE = 1032;

	// ----------ScrollView滑屏类型 start --------
	public interface OnDoublePointerViewTouch {
		// 双指滑动事件
		public final static int TYPE_ACTION_POINTER_DOWN = 5001;
		/**
		 * 5001-5006 run in declaration order with no gaps, so the next free value is 5007.
		 */
		public final static int TYPE_ACTION_UP = 5002;
		public final static int TYPE_CATION_PAGE_DOWN = 5003;
		public final static int TYPE_ACTION_FIRST_PAGE_DOWN = 5004;
		public final static int TYPE_ACTION_MOVING = 5005;
		/**
		 * Pager movement (5006) is kept apart from TYPE_ACTION_MOVING (5005), so handlers can tell
		 * the two moves apart.
		 */
		public final static int TYPE_ACTION_VIEWPAGER_MOVING = 5006;
	}

	// ----------AutoWakeLocack start --------
	public interface WakeLocakManagerType {
		/**
		 * This group starts at 6000, not at 6001 like the other groups.
		 */
		public final static int TYPE_ACTION_WAKE_INIT = 6000;
		public final static int TYPE_ACTION_WAKE = 6001;
		public final static int TYPE_ACTION_RELEASE = 6002;
	}

	// ---------AppDialogType START-------------------------------------
	public interface AppDialogType {
		/**
		 * The only value in the 3000 block.
		 */
		public final static int TYPE_APP_DIALOG_SHOW = 3001;
	}

	// ---------AppDialogType END-------------------------------

	public final static int TYPE_VIDEO_NOT_MYSLEF_ID_DISPLAY = 1019;
	/**
	 * This pairs with 1019 above, and both sit in the top-level 1000 block.
	 */
	public final static int TYPE_VIDEO_NOT_MYSLEF_ID_UNDISPLAY = 1020;
	/**
	 * 通知后台线程更新，中间消息不马上显示
	 */
	public final static int TYPE_BROADCASTING_JOIN_CALL_BACK = 1013;

	/**
	 * Begin and end are 1021 and 1022, while the join callback is 1013, so the three broadcasting
	 * values are not contiguous.
	 */
	public final static int TYPE_BROADCASTING_BEGIN_CALL_BACK = 1021;

	/**
	 * Closes the pair opened by 1021.
	 */
	public final static int TYPE_BROADCASTING_END_CALL_BACK = 1022;
	/**
	 * 全体禁言
	 */
	public final static int TYPE_ALL_MUTE = 1025;
	/**
	 * 全体可发言
	 */
	public final static int TYPE_ALL_CAN_SPEAK = 1026;
	/**
	 * 翻页LandOrDocIDListener响应
	 */
	public final static int TYPE_DOC_GO_TO_PAGE = 1027;
	/**
	 * 课件成功
	 */
	public final static int TYPE_GIF_SUCCESS = 1028;

	// ----------课件或者互动成功之后的回调
	public final static int TYPE_AUDIO_JOIN_CONFIRM = 1017;
	/**
	 * Audio打开扬声器
	 */
	public final static int TYPE_AUDIO_OPEN_SPEAKER = 1015;
	/**
	 * Audio关闭扬声器
	 */
	public final static int TYPE_AUDIO_CLOSE_SPEAKER = 1016;
	/**
	 * 显示本地课件更多按钮
	 */
	public final static int TYPE_VIDEO_LOCAL_FRAGMENT_MORE_VIEW = 1018;
	/**
	 * myviseo摄像头打开之后的回调 显示自己的音量和数字 保持自己的数据信息
	 */
	public final static int TYPE_VIDEO_OPEN_MIC_CALLBACK = 1033;
	/**
	 * Doc课件进入回调
	 */
	public final static int TYPE_DOC_JOIN_CONFIRM = 1035;
	/**
	 *打开白板课件回调
	 */
	public final static int TYPE_AS_DATA_JOIN_CONFIRM = 1036;
	/**
	 *切换视频分辨率
	 */
	public final static int TYPE_SWITCH_VIDEO_RESOLUTION = 1037;
	// ---------OnCustomizedListener Start-----------------------------
	public interface OnCustomizedListener {
		/**
		 * 开启重拨回调
		 */
		public final static int TYPE_CUSTOMIZED_REQUEST_CALL_BACK = 31001;
	}

	// ---------OnCustomizedListener END-------------------------------

	// ---------OnVideoSettingBeautyListener Start-----------------------------
	public interface OnVideoSettingBeautyListener {
		/**
		 * 美颜开关
		 */
		public final static int TYPE_VIDEO_SETTING_BEAUTY_SWITCH = 30001;
	}

	// ---------OnVideoSettingBeautyListener END-------------------------------
	/**
	 * 同步翻页类型
	 */
	public final static int TYPE_DOC_PAGE_READY = 1034;
}
