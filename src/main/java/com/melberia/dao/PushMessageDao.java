/*
 * Stores and reads ChatMessage rows in the PushMsgs SQLite table through CaidanOpenHelper. Each
 * public method builds a new helper, opens its own database, runs its statements and closes the
 * database in a finally block, so no connection is shared between calls. A SQLException is caught
 * and passed to LogUtils.logError instead of being thrown, so callers get null, an empty list or
 * an unchanged table. deleteMessages first reads each row through queryMessage to learn its
 * attachment, then deletes the rows in one transaction, and removes attachment files only if that
 * transaction finished without error.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ChatMessage;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;
import com.melberia.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PushMessageDao {
	
	/**
	 * 获取一个推送信息
	 * 
	 * @param context
	 * @param id
	 */
	private static ChatMessage queryMessage(Context context, int id) {
		// Stays null when no row has this ID or the query throws; deleteMessages relies on that
		// null to skip such ids.
		ChatMessage message = null;
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		try {
			cor = sdb.rawQuery("select * from PushMsgs where ID=?", new String[] { String.valueOf(id)});
			// If several rows share the ID, only the first one the cursor returns is loaded.
			if (cor.moveToNext()) {
				message = new ChatMessage();
				message.loadWithStatus(cor);
			}
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return message;
	}
	
	/**
	 * 获取两个用户之间的所有聊天记录
	 * 
	 * @param context
	 * @param userID
	 * @param friendID
	 */
	public static ArrayList getChatHistory(Context context, int userID, int friendID) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		// Holds ChatMessage objects; it is returned empty, never null, when nothing matches or the
		// query fails.
		ArrayList messages = new ArrayList();
		try {
			// The two ids are bound in both orders so messages sent either way are returned,
			// newest first, limited to MsgType 5, 6 or 7; for example userID 3 and friendID 8 bind
			// 3,8,8,3 and match both 3→8 and 8→3 rows.
			cor = sdb.rawQuery("select * from PushMsgs where (MsgType=5 or MsgType=6 or MsgType=7) and ((FromID=? and ToID=?) or (FromID=? and ToID=?)) order by SendTime desc", new String[] { String.valueOf(userID), String.valueOf(friendID), String.valueOf(friendID), String.valueOf(userID) });
			while (cor.moveToNext()) {
				ChatMessage message = new ChatMessage();
				message.loadWithStatus(cor);
				messages.add(message);
			}
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return messages;
	}
	
	/**
	 * 插入一个推送信息
	 * 
	 * @param context
	 * @param message
	 */
	public static void insertMessage(Context context, ChatMessage message) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			// Values are bound by position, so the column list and the Object array must be kept
			// in the same order when either is edited.
			sdb.execSQL("insert into PushMsgs (ID, FromID, ToID, Msg, MsgType, SendTime, Status, EvalID, Attach, MsgCount, HotelName, HotelFace, FriendName, FriendFace, ReadStatus, SendStatus) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { message.id, 
									   message.fromId,
									   message.toId, 
									   message.msg, 
									   message.msgType, 
									   message.sendTime, 
									   message.status, 
									   message.evalId, 
									   message.attach, 
									   message.msgCount, 
									   message.hotelName, 
									   message.hotelFace, 
									   message.friendName, 
									   message.friendFace,
									   message.readStatus,
									   message.sendStatus });
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}
	
	/**
	 * 插入多个推送信息
	 * 
	 * @param context
	 * @param messages
	 */
	public static void insertMessages(Context context, List messages) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		// All inserts share one transaction: if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row added by this call.
		sdb.beginTransaction();
		try {
			for (Object obj : messages) {
				// Each element must be a ChatMessage; another type throws ClassCastException,
				// which is not caught here, though the finally block still ends the transaction
				// and closes the database.
				ChatMessage message = (ChatMessage) obj;
				sdb.execSQL("insert into PushMsgs (ID, FromID, ToID, Msg, MsgType, SendTime, Status, EvalID, Attach, MsgCount, HotelName, HotelFace, FriendName, FriendFace, ReadStatus, SendStatus) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { message.id, 
									   message.fromId,
									   message.toId, 
									   message.msg, 
									   message.msgType, 
									   message.sendTime, 
									   message.status, 
									   message.evalId, 
									   message.attach, 
									   message.msgCount, 
									   message.hotelName, 
									   message.hotelFace, 
									   message.friendName, 
									   message.friendFace,
									   message.readStatus,
									   message.sendStatus });	
			}
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}
	
	/**
	 * 获取两个用户之间最近30条聊天记录
	 * 
	 * @param context
	 * @param fromId
	 * @param toId
	 */
	public static ArrayList getRecentChatHistory(Context context, int fromId, int toId) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		ArrayList messages = new ArrayList();
		try {
			// Same two-way match as getChatHistory, but the bound limit of 30 keeps only the
			// newest 30 messages, still ordered newest first.
			cor = sdb.rawQuery("select * from PushMsgs where (MsgType=5 or MsgType=6 or MsgType=7) and ((FromID=? and ToID=?) or (FromID=? and ToID=?)) order by SendTime desc limit ? offset 0", 
					new String[] { String.valueOf(fromId), String.valueOf(toId), String.valueOf(toId), String.valueOf(fromId), String.valueOf(30) });
			while (cor.moveToNext()) {
				ChatMessage message = new ChatMessage();
				message.loadWithStatus(cor);
				messages.add(message);
			}
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return messages;
	}
	
	/**
	 * 删除多个推送信息及其附件
	 * 
	 * @param context
	 * @param ids
	 */
	public static void deleteMessages(Context context, List ids) {
		// Attachments are gathered before the delete because the Attach paths can no longer be
		// read once the rows are gone.
		List attachs = new ArrayList();
		for (Object idObj : ids) {
			// ids must hold Integer values; each lookup opens and closes its own database through
			// queryMessage.
			int id = (Integer) idObj;
			ChatMessage message = queryMessage(context, id);
			// Only messages whose Attach is non-empty and contains a dot are kept; a null Attach
			// would throw NullPointerException here.
			if (message != null && !message.attach.equals("") && message.attach.indexOf('.') != -1) {
				attachs.add(message);
			}
		}
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		sdb.beginTransaction();
		// Set to false only by the catch, so files are removed only when the row deletion
		// committed.
		boolean flag = true;
		try {
			for (Object obj : ids) {
				int id = (Integer) obj;
				sdb.execSQL("delete from PushMsgs where ID=?", new Object[] { id });
			}
			sdb.setTransactionSuccessful();
		} catch (SQLException e) {
			flag = false;
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
		if (flag) {
			for (Object attachObj : attachs) {
				ChatMessage message = (ChatMessage) attachObj;
				// For paths containing /m/, everything up to and including the last slash is
				// appended to the app's files directory and that whole folder is deleted; for
				// example /m/12/a.jpg removes filesDir/m/12/.
				if (message.attach.indexOf("/m/") != -1) {
					FileUtils.deleteRecursively(new File(context.getFilesDir().getPath() + message.attach.substring(0, message.attach.lastIndexOf('/') + 1)));
				} else if (message.attach.toLowerCase(Locale.getDefault()).startsWith(CommonUtils.LOCAL_PATH_PREFIX)) {
					FileUtils.deleteFile(new File(message.attach));
				}
			}
		}
	}
	
	/**
	 *   更新推送ID，并将发送状态设为1
	 * 
	 * @param context
	 * @param oldId
	 * @param newId
	 */
	public static void updateMessageId(Context context, int oldId , int newId) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			// Changes the row's ID from oldId to newId and sets SendStatus to 1 in one statement;
			// if no row has oldId, nothing changes and no error is raised.
			sdb.execSQL("update PushMsgs set SendStatus=?, ID=? where ID=?", new Object[] { 1, newId, oldId });
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}
	/**
	 *  更新消息发送状态
	 * 
	 * @param context
	 * @param messageId
	 * @param sendStatus
	 */
	public static void updateSendStatus(Context context, int messageId , int sendStatus) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			// When no row has messageId the update touches nothing and reports nothing.
			sdb.execSQL("update PushMsgs set SendStatus=? where ID=?", new Object[] { sendStatus,messageId });
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}

}
