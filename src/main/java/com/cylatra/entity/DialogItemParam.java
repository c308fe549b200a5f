/*
 * Holds two arrays of resolved color values, one with two entries for the host case and one with a
 * single entry for the attendee case.
 */
package com.cylatra.entity;

import com.cylatra.app.NetMettingApplication;
import com.jaldavex.R;

/**
 * Dialog条目参数.
 */
public class DialogItemParam {
	/**
	 * LeaveMeetingRoomParam参数接口.
	 */
	public interface LeaveMeetingRoomParam {
		/**
		 * Resolved once, when the interface is first used, so the application context must already
		 * exist at that point.
		 */
		public static final int[] LEAVE_PARAM_HOST_COLOR = { 
			NetMettingApplication.getAppContext().getResources().getColor(R.color.dialog_btn_text_new),
			NetMettingApplication.getAppContext().getResources().getColor(R.color.leave_meeting_room_light_red)
		}; 
		
		public static final int[] LEAVE_PARAM_ATTENDEE_COLOR = { 
			NetMettingApplication.getAppContext().getResources().getColor(R.color.dialog_btn_text_new)
		};
	}
}
