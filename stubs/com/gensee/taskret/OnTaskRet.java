/*
 * Stand-in for the room/media SDK: the result of a request. The in-process room
 * (com.gensee.room.RtSdk) answers every request through it on the main looper.
 */
package com.gensee.taskret;

public interface OnTaskRet {
	/**
	 * @param ret  true when the room carried the request out
	 * @param code 0 on success, -1 when refused
	 * @param msg  "" on success, else why it was refused
	 */
	void onTaskRet(boolean ret, int code, String msg);
}
