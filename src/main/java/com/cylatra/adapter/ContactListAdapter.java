/*
 * Lists meeting users (UserInfo) with a client-type icon, the name, a bracketed role or self tag,
 * mic, camera and hand-up indicators, and a red dot driven by a per-user flag. setList reads that
 * flag map from ChatImpl, copies the given entries into the adapter's own list and asks the list
 * to redraw. getView reuses rows through the ViewHolder tag. It then checks ContactVideoAudioEvent
 * for pending audio or video operations, ChatImpl's phone-user map for a linked phone user, and
 * RtSDKLive's self user to mark the local user.
 */
package com.cylatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.routine.UserInfo;
import com.cylatra.activity.ContactListFragment;
import com.cylatra.base.RtSDKLive;
import com.cylatra.holder.ContactVideoAudioEvent;
import com.cylatra.holder.chat.impl.ChatImpl;
import com.cylatra.utils.DisplayMetricsUtil;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.jaldavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private static final String TAG = "ContactListAdapter";

	/**
	 * Per-user-id flag re-read from ChatImpl on each setList: true hides the red dot, false shows
	 * it, and an id with no entry hides it.
	 */
	private HashMap<Long, Boolean> mTipsMap;
	/**
	 * The adapter's own list object; the UserInfo entries in it are the same objects the caller
	 * passed.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	private Context mContext;

	public ContactListAdapter(Context context, List<UserInfo> list) {
		mContext = context;
		setList(list);
	}
	
	/**
	 * 设置数据
	 * @param list
	 */
	public void setList(List<UserInfo> list) {
		mTipsMap = ChatImpl.getInstance().getUserMap();
		clone(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 拷贝数据源
	 * @param list
	 */
	private void clone(List<UserInfo> list) {
		// A null list empties the adapter instead of failing.
		if (null != list) {
			mList.clear();
			for (UserInfo user : list) {
				mList.add(user);
			}
		} else {
			mList.clear();
		}
		LogUtils.i(TAG, "clone list data and notifyDataSetChanged. mList.size : "
				+ mList.size());
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside 0 to size-1, as List.get does.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.contact_list_item,
					null);
			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.chat_item_icon);
			holder.mName = (TextView) convertView
					.findViewById(R.id.chat_item_name);
			holder.mNameTips = (TextView) convertView
					.findViewById(R.id.chat_item_name_tips);
			holder.mMic = (ImageView) convertView
					.findViewById(R.id.chat_item_mic);
			holder.mCamera = (ImageView) convertView
					.findViewById(R.id.chat_item_camera);
			holder.mHandup = (ImageView) convertView
					.findViewById(R.id.chat_item_handup);
			holder.mPointTips = (ImageView) convertView
					.findViewById(R.id.chat_red_point);
			holder.mMicLoading = (ProgressBar) convertView
					.findViewById(R.id.chat_mic_loading);
			holder.mCameraLoading = (ProgressBar) convertView
					.findViewById(R.id.chat_camera_loading);

			// The tag lets a later call that gets this view as convertView reuse the holder
			// without more findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo user = (UserInfo) getItem(position);

		if (null != user) {

			holder.mIcon.setImageBitmap(getClientIcon(user));
			holder.mName.setText(user.getName());
			holder.mNameTips.setText(getNameTips(user));
		}

		// An empty tip lets the name grow to 150 dp; any tip caps the name at 100 dp so both fit.
		// dip2px converts the dp value for the screen density.
		if (TextUtils.isEmpty(getNameTips(user))) {
			holder.mName.setMaxWidth(DisplayMetricsUtil.dip2px(mContext, 150));
		} else {
			holder.mName.setMaxWidth(DisplayMetricsUtil.dip2px(mContext, 100));
		}

		// @ 是否显示小红点
		showPointTips(user,holder);
		
		// 音频操作进行中时显示加载
		if(ContactVideoAudioEvent.getInstance().isAudioProgress(user.getId())){
			// The mic is made INVISIBLE rather than GONE, so it keeps its space in the row while
			// the spinner shows.
			holder.mMicLoading.setVisibility(View.VISIBLE);
			holder.mMic.setVisibility(View.INVISIBLE);
		}else{
			holder.mMicLoading.setVisibility(View.GONE);
			// @ 关联了电话用户时按电话用户的音频状态显示电话图标
			if (null != user && !TextUtils.isEmpty(StringUtil.getUserDataRefUserInfo(user))) {
				// The linked id is the user's reference string with every '-' removed and parsed
				// as a long, so a reference "12-34" looks up phone user 1234. When that phone user
				// exists, its audio state picks the open or closed phone icon.
				UserInfo phoneUser = ChatImpl.getInstance().getPhoneUser()
						.get(StringUtil.parseLong(StringUtil.getUserDataRefUserInfo(user).replace("-", "")));
				if (null != phoneUser) {
					holder.mMic.setVisibility(View.VISIBLE);
					holder.mMic.setImageBitmap(phoneUser.IsAudioOpen()? getImageBitmap(R.drawable.chat_icon_phone_open):getImageBitmap(R.drawable.chat_icon_phone_close));
				} else {
					// No phone user was found for the reference, so the user's own audio device
					// and state decide the mic icon.
					if(null != user && user.hasAudioDevice()){
						holder.mMic.setVisibility(View.VISIBLE);
						holder.mMic.setImageBitmap(user.IsAudioOpen()?getImageBitmap(R.drawable.chat_mic_open):getImageBitmap(R.drawable.chat_mic_close));
					}else{
						holder.mMic.setVisibility(View.INVISIBLE);
					}
				}
				
			} else {
				if(null != user && user.hasAudioDevice()){
					// Same client type 12 as in getClientIcon: shows phone icons instead of mic
					// icons.
					if (user.getClientType() == 12) {
						holder.mMic.setVisibility(View.VISIBLE);
						holder.mMic.setImageBitmap(user.IsAudioOpen()? getImageBitmap(R.drawable.chat_icon_phone_open):getImageBitmap(R.drawable.chat_icon_phone_close));
					} else {
						holder.mMic.setVisibility(View.VISIBLE);
						holder.mMic.setImageBitmap(user.IsAudioOpen()?getImageBitmap(R.drawable.chat_mic_open):getImageBitmap(R.drawable.chat_mic_close));
					}
				}else{
					// A user with no audio device gets no mic icon, but the slot stays INVISIBLE
					// so the columns stay aligned.
					holder.mMic.setVisibility(View.INVISIBLE);
				}
			}
		}
	
		// 视频操作进行中时显示加载
		if(ContactVideoAudioEvent.getInstance().isVideoProgress(user.getId())){
			
			holder.mCameraLoading.setVisibility(View.VISIBLE);
			holder.mCamera.setVisibility(View.INVISIBLE);
		}else{
			// Camera follows the same pattern as the mic: a spinner while a video operation is
			// pending, otherwise an open or closed icon if the user has a video device.
			holder.mCameraLoading.setVisibility(View.GONE);
			if (null != user && user.hasVideoDevice()) {
				holder.mCamera.setVisibility(View.VISIBLE);
				holder.mCamera.setImageBitmap(user.IsVideoOpen()?getImageBitmap(R.drawable.chat_camera_open):getImageBitmap(R.drawable.chat_camera_close));
			}else{
				holder.mCamera.setVisibility(View.INVISIBLE);
			}
		}

		// Every branch sets visibility explicitly, so a recycled row never keeps another user's
		// hand-up icon.
		if (null != user && user.IsHandup()) {
			holder.mHandup.setVisibility(View.VISIBLE);
			holder.mHandup.setImageBitmap(getImageBitmap(R.drawable.chat_handup));
		} else {
			holder.mHandup.setVisibility(View.INVISIBLE);
		}

		
		return convertView;
	}

	/**
	 * Returns at once when ContactListFragment.isShowPrivateChat is false, leaving the dot's
	 * visibility as the recycled row last had it.
	 */
	private void showPointTips(UserInfo user,ViewHolder holder) {
		if(!ContactListFragment.isShowPrivateChat){
			return;
		}
		
		long mUid = user.getId();
		// For user 42, the map {42→false} shows the dot, while {42→true} or no entry for 42 hides
		// it.
		if (mTipsMap.containsKey(mUid)) {
			if (mTipsMap.get(mUid)) {
				holder.mPointTips.setVisibility(View.GONE);
			} else {
				holder.mPointTips.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mPointTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes a new Bitmap from resources on every call; getView calls it for each icon of each
	 * row it binds.
	 */
	private Bitmap getImageBitmap(int resId) {
		return BitmapFactory.decodeResource(mContext.getResources(), resId);
	}
	
	/**
	 * The checks run in order and the first match wins, so a user matching several flags gets the
	 * earliest icon; a type matching none falls back to the PC icon.
	 */
	private Bitmap getClientIcon(UserInfo user) {
		if (user.IsAndroidPhoneClient()) {
			return getImageBitmap(R.drawable.chat_anroid);
		} else if (user.IsIPhoneClient()) {
			return getImageBitmap(R.drawable.chat_iphone);
		} else if (user.IsIPadClient()) {
			return getImageBitmap(R.drawable.chat_ipad);
		} else if (user.IsPcClient()) {
			return getImageBitmap(R.drawable.chat_pc);
		} else if (user.IsMacClient()) {
			return getImageBitmap(R.drawable.chat_mac);
		} else if (user.IsMobileClient()) {
			return getImageBitmap(R.drawable.chat_icon_phone);
		} else if (user.getClientType() == 12 ) {
			// 12 电话会议
			return getImageBitmap(R.drawable.chat_icon_phone);
		} else {
			return getImageBitmap(R.drawable.chat_pc);
		}
	}

	/**
	 * Host and presenter get their role word in brackets, and the "myself" word is added when the
	 * user's id equals the local user's id from RtSDKLive. For other users, a positive getOrder()
	 * gives the local user a bracket of the top word plus "myself", and gives anyone else
	 * chat_contact_top_tips. Otherwise the local user gets chat_contact_myself alone and anyone
	 * else gets an empty string.
	 */
	private String getNameTips(UserInfo user) {
		String bracketsTip = "";
		if (user.IsHost()) {
			// @ 主持人
			bracketsTip = "(" + getString(R.string.chat_contact_host) + ")";
			if (user.getId() == RtSDKLive.getInstance().getRtSDK()
					.getSelfUserInfo().getId()) {
				bracketsTip = "("
						+ getString(R.string.chat_contact_host) + "，"
						+ getString(R.string.chat_contact_myself_word)
						+ ")";
			}
		} else if (user.IsPresentor()) {
			// @ 演讲者
			bracketsTip = "(" + getString(R.string.chat_contact_presentor) + ")";
			if (user.getId() == RtSDKLive.getInstance().getRtSDK()
					.getSelfUserInfo().getId()) {
				bracketsTip = "("
						+ getString(R.string.chat_contact_presentor) + "，"
						+ getString(R.string.chat_contact_myself_word)
						+ ")";
			}
		} else {
			// @ 普通用户
			if(user.getId() == RtSDKLive.getInstance().getRtSDK()
					.getSelfUserInfo().getId()) {
				bracketsTip = user.getOrder() > 0 ? "(" + getString(R.string.chat_contact_top_word) + "，"
						+ getString(R.string.chat_contact_myself_word)
						+ ")"
						: getString(R.string.chat_contact_myself);
			} else {
				bracketsTip = user.getOrder() > 0 ?  getString(R.string.chat_contact_top_tips) : "";
			}
		}
		return bracketsTip;
	}
	
	private String getString(int resId) {
		return mContext.getResources().getString(resId);
	}

	/**
	 * Holds a row's child views; it is stored as the row view's tag, so a recycled row is rebound
	 * without looking its views up again.
	 */
	public static class ViewHolder {
		public ImageView mIcon;
		public TextView mName;
		public TextView mNameTips;
		public ImageView mMic;
		public ImageView mCamera;
		public ImageView mHandup;
		public ImageView mPointTips;
		public ProgressBar mMicLoading;
		public ProgressBar mCameraLoading;
	}

}
