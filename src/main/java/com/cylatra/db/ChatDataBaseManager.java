/*
 * Stores chat messages in one SQLite table and pages them back. insertMsg writes a row with a type
 * flag, private for a PrivateMessage and public for any other, and writes the new row id back on
 * the message. The three query methods each build a filter and pass it to queryMsgs, which adds
 * the anchor condition, the order and the limit. toMessage then rebuilds each row as the matching
 * message class.
 */
package com.cylatra.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cylatra.app.NetMettingApplication;
import com.cylatra.entity.chat.AbsChatMessage;
import com.cylatra.entity.chat.PrivateMessage;
import com.cylatra.entity.chat.PublicMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天记录存储: public and private messages are kept in the chat table and read back page by
 * page, ordered by their row id (the order they arrived in).
 */
public class ChatDataBaseManager {

	public static final int TYPE_PUBLIC = 0;
	public static final int TYPE_PRIVATE = 1;

	private static ChatDataBaseManager instance;

	private DbOperator dbOperator;

	private ChatDataBaseManager() {
		// Uses the context captured by NetMettingApplication, so the first getInstance must come
		// after the app's init has run.
		dbOperator = DbOperator.getInstance(NetMettingApplication.getAppContext());
	}

	public synchronized static ChatDataBaseManager getInstance() {
		if (instance == null) {
			instance = new ChatDataBaseManager();
		}
		return instance;
	}

	/**
	 * 保存一条消息, 并把行id设回消息上
	 */
	public long insertMsg(AbsChatMessage msg) {
		ContentValues cv = new ContentValues();
		// Any message that is not a PrivateMessage, a system message included, is stored as
		// public.
		cv.put(CylaTraSqliteHelper.COLUMN_TYPE, msg instanceof PrivateMessage ? TYPE_PRIVATE : TYPE_PUBLIC);
		cv.put(CylaTraSqliteHelper.COLUMN_SEND_ID, msg.getSendUserId());
		cv.put(CylaTraSqliteHelper.COLUMN_SEND_NAME, msg.getSendUserName());
		cv.put(CylaTraSqliteHelper.COLUMN_RECEIVE_ID, msg.getReceiveUserId());
		if (msg instanceof PrivateMessage) {
			// Public rows leave the receive-name column null.
			cv.put(CylaTraSqliteHelper.COLUMN_RECEIVE_NAME, ((PrivateMessage) msg).getReceiveName());
		}
		cv.put(CylaTraSqliteHelper.COLUMN_TEXT, msg.getText());
		cv.put(CylaTraSqliteHelper.COLUMN_RICH, msg.getRich());
		cv.put(CylaTraSqliteHelper.COLUMN_TIME, msg.getTime());
		long id = dbOperator.insertSql(CylaTraSqliteHelper.TABLE_CHAT, null, cv);
		// The id set here is the anchor that later page queries compare against.
		msg.setId(id);
		return id;
	}

	/**
	 * 公聊消息. With older true, up to limit messages before anchorId, else up to limit after it;
	 * either way in arrival order.
	 */
	public List<AbsChatMessage> queryPublicMsgs(long anchorId, boolean older, int limit) {
		return queryMsgs(CylaTraSqliteHelper.COLUMN_TYPE + "=?", new String[] { String.valueOf(TYPE_PUBLIC) },
				anchorId, older, limit);
	}

	/**
	 * 只看自己发的公聊消息
	 */
	public List<AbsChatMessage> querySelfMsgs(long selfId, long anchorId, boolean older, int limit) {
		return queryMsgs(CylaTraSqliteHelper.COLUMN_TYPE + "=? AND " + CylaTraSqliteHelper.COLUMN_SEND_ID + "=?",
				new String[] { String.valueOf(TYPE_PUBLIC), String.valueOf(selfId) }, anchorId, older, limit);
	}

	/**
	 * 与某人的私聊消息, in both directions
	 */
	public List<AbsChatMessage> queryPrivateMsgs(long selfId, long toId, long anchorId, boolean older, int limit) {
		// The two bracketed pairs match self-to-other and other-to-self, so the arguments below
		// must follow the order self, other, other, self.
		String where = CylaTraSqliteHelper.COLUMN_TYPE + "=? AND ((" + CylaTraSqliteHelper.COLUMN_SEND_ID + "=? AND "
				+ CylaTraSqliteHelper.COLUMN_RECEIVE_ID + "=?) OR (" + CylaTraSqliteHelper.COLUMN_SEND_ID + "=? AND "
				+ CylaTraSqliteHelper.COLUMN_RECEIVE_ID + "=?))";
		return queryMsgs(where, new String[] { String.valueOf(TYPE_PRIVATE), String.valueOf(selfId),
				String.valueOf(toId), String.valueOf(toId), String.valueOf(selfId) }, anchorId, older, limit);
	}

	private List<AbsChatMessage> queryMsgs(String where, String[] args, long anchorId, boolean older, int limit) {
		List<AbsChatMessage> list = new ArrayList<AbsChatMessage>();
		// The anchor goes last in the arguments because the id condition is appended last to the
		// selection.
		String[] selectionArgs = new String[args.length + 1];
		System.arraycopy(args, 0, selectionArgs, 0, args.length);
		selectionArgs[args.length] = String.valueOf(anchorId);
		// Example: with anchorId 50, older true and limit 20, this reads ids below 50 newest
		// first, 49 down to 30 when all exist, and the list is then reversed to 30..49. With older
		// false it reads ids from 51 upwards in ascending order. An anchorId of 0 with older false
		// starts at the first row.
		String selection = where + " AND " + CylaTraSqliteHelper.COLUMN_ID + (older ? "<?" : ">?");
		String orderBy = CylaTraSqliteHelper.COLUMN_ID + (older ? " DESC" : " ASC");
		Cursor cursor = dbOperator.query(CylaTraSqliteHelper.TABLE_CHAT, null, selection, selectionArgs, null, null,
				orderBy, String.valueOf(limit));
		// A null cursor gives an empty list rather than an error.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(toMessage(cursor));
			}
		} finally {
			cursor.close();
		}
		// Older pages are read newest first, so they are turned back into arrival order.
		if (older) {
			Collections.reverse(list);
		}
		return list;
	}

	private AbsChatMessage toMessage(Cursor cursor) {
		AbsChatMessage msg;
		// Any type other than private comes back as a PublicMessage.
		if (cursor.getInt(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_TYPE)) == TYPE_PRIVATE) {
			PrivateMessage privateMessage = new PrivateMessage();
			privateMessage.setReceiveName(cursor.getString(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_RECEIVE_NAME)));
			msg = privateMessage;
		} else {
			msg = new PublicMessage();
		}
		msg.setId(cursor.getLong(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_ID)));
		msg.setSendUserId(cursor.getLong(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_SEND_ID)));
		msg.setSendUserName(cursor.getString(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_SEND_NAME)));
		msg.setReceiveUserId(cursor.getLong(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_RECEIVE_ID)));
		msg.setText(cursor.getString(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_TEXT)));
		msg.setRich(cursor.getString(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_RICH)));
		msg.setTime(cursor.getLong(cursor.getColumnIndex(CylaTraSqliteHelper.COLUMN_TIME)));
		return msg;
	}

	/**
	 * 清除聊天记录, on the calling thread.
	 */
	public void deleteChatContentSync() {
		// With a null where clause, every row of the table is deleted.
		dbOperator.deleteSql(CylaTraSqliteHelper.TABLE_CHAT, null, null);
	}
}
