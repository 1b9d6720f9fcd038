/*
 * Reads and writes rows of the LiveMsg table, where each row holds the latest state of one
 * conversation between two user IDs, stored for a local user in ForUserID. Every method opens its
 * own CaidanOpenHelper database and closes it before returning, so calls share no connection. A
 * caught SQLException leaves the method returning whatever it had built so far: null, an empty
 * list or a partial list. saveMessages is the merge entry point: it loads the owner's stored rows,
 * matches each incoming message to a row by the unordered FromID/ToID pair, and routes it to
 * insertMessages or the private updateMessages. deleteMessage removes one conversation row, then
 * clears that conversation's history and attachment files through PushMessageDao.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.model.ChatMessage;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.database.CaidanOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class LiveMsgDao {
	/**
	 * Returns the first chat-type row (MsgType 5, 6 or 7) for the conversation between senderId
	 * and ownerId in either direction, stored for recipientId. Returns null when nothing matches
	 * or the query fails.
	 */
	public static ChatMessage findMessage(Context context, int senderId, int ownerId, int recipientId) {
		ChatMessage result = null;
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getReadableDatabase();


		StringBuilder sql = new StringBuilder();
		sql.append("select * from LiveMsg where (MsgType=");
		sql.append(5);
		sql.append(" or MsgType=");
		sql.append(6);
		sql.append(" or MsgType=");
		sql.append(7);
		sql.append(") ");
		sql.append("and ((FromID=? and ToID=?) ");
		sql.append("or (FromID=? and ToID=?)) ");
		sql.append("and ForUserID=?");

		Cursor cursor = null;
		try {
			// Arguments fill the placeholders in order: the first pair matches senderId→ownerId
			// and the second ownerId→senderId. With senderId 3 and ownerId 8, rows stored as 3→8
			// or 8→3 both match.
			cursor = db.rawQuery(sql.toString(), new String[]{
					String.valueOf(senderId),
					String.valueOf(ownerId),
					String.valueOf(ownerId),
					String.valueOf(senderId),
					String.valueOf(recipientId)
			});

			// Only the first row is read. The query has no order by clause, so when several rows
			// match, SQLite decides which one comes first.
			if (cursor.moveToNext()) {
				ChatMessage cMsg = new ChatMessage();
				cMsg.loadFromCursor(cursor);
				result = cMsg;
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			// The cursor is closed before the database it reads from.
			db.close();
		}

		return result;
	}

	/**
	 * Lists up to 100 conversation rows of types 5–7 for userId. Rows with a higher MsgCount come
	 * first, and ties are broken by the newest SendTime.
	 */
	public static ArrayList loadChatList(Context context, int userId) {
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getReadableDatabase();
		ArrayList chatList = new ArrayList();
		Cursor cursor = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from LiveMsg ");
			sql.append("where (MsgType=");
			sql.append(5);
			sql.append(" or MsgType=");
			sql.append(6);
			sql.append(" or MsgType=");
			sql.append(7);
			sql.append(") ");
			sql.append("and ForUserID=? ");
			sql.append("order by MsgCount desc, SendTime desc ");
			sql.append("limit ? ");
			sql.append("offset 0");
			// The row limit is bound as the text "100", which SQLite converts to an integer for
			// LIMIT.
			cursor = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(userId),
					String.valueOf(100)
			});

			while (cursor.moveToNext()) {
				ChatMessage cMsg = new ChatMessage();
				cMsg.loadFromCursor(cursor);
				chatList.add(cMsg);
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return chatList;
	}

	/**
	 * A null message is ignored. Otherwise the conversation row is deleted by its ID, and then
	 * every history message between its fromId and toId is removed along with their local files.
	 */
	public static void deleteMessage(Context context, ChatMessage chatMsg) {
		if(chatMsg == null) {
			return;
		}

		int messageId = chatMsg.id;

		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
		try {
			db.execSQL("delete from LiveMsg where ID=?",
					new Object[] { Integer.valueOf(messageId) });
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			db.close();
		}

		int fromId = chatMsg.fromId;
        int toId = chatMsg.toId;

        // Each history row returned here is queued for deletion by ID. Rows whose attach contains
        // a dot are also kept aside, so their files can be removed after the rows are gone.
        List chatMsgs = PushMessageDao.getChatHistory(context, fromId, toId);
        List msgWithAttachList = new ArrayList<ChatMessage>();
        List msgIds = new ArrayList<Integer>();

        for (ChatMessage cm : (List<ChatMessage>) chatMsgs) {
            // equals is called on attach, so every history message needs a non-null attach value.
            if (!cm.attach.equals("") && cm.attach.indexOf('.') != -1) {
                msgWithAttachList.add(cm);
            }

            msgIds.add(Integer.valueOf(cm.id));
        }

        // History rows are deleted before any file, so a failure while deleting files leaves no
        // rows pointing at them.
        PushMessageDao.deleteMessages(context, msgIds);

        for (ChatMessage msgWithAttach : (List<ChatMessage>) msgWithAttachList) {
            // For an attach path containing "/m/", the part up to and including the last slash is
            // appended to the app files directory and deleted as a folder. For example,
            // "/m/12/a.jpg" deletes filesDir + "/m/12/" recursively.
            if (msgWithAttach.attach.indexOf("/m/") != -1) {
                File file = new File(context.getFilesDir().getPath() +
                        msgWithAttach.attach.substring(0, msgWithAttach.attach.lastIndexOf('/') + 1));

                FileUtils.deleteRecursively(file);
            } else if (msgWithAttach.attach.toLowerCase(Locale.getDefault()).startsWith(CommonUtils.localPathPrefix)) {
                FileUtils.deleteFile(new File(msgWithAttach.attach));
            }
        }
	}

	/**
	 * Overwrites the content columns of the conversation row between chatMsg.fromId and
	 * chatMsg.toId, in either direction, stored for recipientId. ID, FromID and ToID are left as
	 * they were, and if no row matches, nothing is written.
	 */
	public static void updateMessage(Context context, ChatMessage chatMsg, int recipientId) {
		StringBuilder sql = new StringBuilder();
		sql.append("update LiveMsg ");
		sql.append("set Msg=?, ");
		sql.append("MsgType=?, ");
		sql.append("SendTime=?, ");
		sql.append("Status=?, ");
		sql.append("EvalID=?, ");
		sql.append("Attach=?, ");
		sql.append("MsgCount=?, ");
		sql.append("HotelName=?, ");
		sql.append("HotelFace=?, ");
		sql.append("FriendName=?, ");
		sql.append("FriendFace=? ");
		sql.append("where ((FromID=? and ToID=?) ");
		sql.append("or (FromID=? and ToID=?)) ");
		sql.append("and ForUserID=?");

		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
		try {
			// The first eleven values fill the set clause in order. They are followed by fromId,
			// toId, toId, fromId for the two directions, and recipientId for ForUserID.
			db.execSQL(sql.toString(), new Object[] {
					chatMsg.msg,
					Integer.valueOf(chatMsg.msgType),
                    chatMsg.sendTime,
					Integer.valueOf(chatMsg.status),
					Integer.valueOf(chatMsg.evalId),
                    chatMsg.attach,
					Integer.valueOf(chatMsg.msgCount),
                    chatMsg.hotelName,
                    chatMsg.hotelFace,
                    chatMsg.friendName,
                    chatMsg.friendFace,
					Integer.valueOf(chatMsg.fromId),
					Integer.valueOf(chatMsg.toId),
					Integer.valueOf(chatMsg.toId),
					Integer.valueOf(chatMsg.fromId),
					Integer.valueOf(recipientId)
			});
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			db.close();
		}
	}

	/**
	 * Matching uses the owner's rows read once before the loop, so cost grows with incoming
	 * messages times stored rows. A conversation that appears twice in messages but not yet in the
	 * table is added to insertList twice.
	 */
	public static void saveMessages(Context context, List messages, int ownerId) {
		List insertList = new ArrayList();
		List updateList = new ArrayList();
        List originalMessages = loadAllMessages(context, ownerId);

		for(ChatMessage newMsg : (List<ChatMessage>)messages) {
			boolean found = false;

			Iterator iterator = originalMessages.iterator();
			while (iterator.hasNext()) {
                ChatMessage origin = (ChatMessage) iterator.next();

				// The pair is compared without regard to direction, so an incoming 8→3 matches a
				// stored 3→8.
				if ((newMsg.fromId == origin.fromId && newMsg.toId == origin.toId) ||
						(newMsg.fromId == origin.toId && newMsg.toId == origin.fromId)) {
					// Keep the stored friend name for an existing conversation unless the "add" flag is set
					if (!CommonUtils.getBoolean(context, "add")) {
						// When the stored name is a mobile number, the name UserDao finds for that
						// number is used if there is one. If UserDao finds no name, the stored
						// number is kept.
						if (AppUtil.isMobileNumber(origin.friendName)) {
							String friendName = UserDao.getUserNameByMobile(context, origin.friendName);
							if (friendName != null) {
								newMsg.friendName = friendName;
							} else {
								newMsg.friendName = origin.friendName;
							}
						} else {
							newMsg.friendName = origin.friendName;
						}
					}

					// The flag is cleared on the first match, so any later match in the same call
					// keeps the stored name.
					CommonUtils.putBoolean(context, "add", false);
					found = true;
					// Only the first stored row with the same pair is considered.
					break;
				}
			}

			if(found) {
				updateList.add(newMsg);
			} else {
				insertList.add(newMsg);
			}
		}

		// Inserts run before updates, and each list is written in its own transaction.
		if(insertList.size() > 0) {
			insertMessages(context, insertList, ownerId);
		}

		if(updateList.size() > 0) {
			updateMessages(context, updateList, ownerId);
		}
	}

	/**
	 * Lists up to 100 rows of MsgType 7 or 8 for userId, in the same order as loadChatList. Type 7
	 * rows appear in both lists.
	 */
	public static ArrayList loadServiceMessages(Context context, int userId) {
        CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getReadableDatabase();
		ArrayList msgList = new ArrayList();
		Cursor cursor = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from LiveMsg ");
			sql.append("where (MsgType=");
			sql.append(7);
			sql.append(" or MsgType=");
			sql.append(8);
			sql.append(") ");
			sql.append("and ForUserID=? ");
			sql.append(" order by MsgCount desc, SendTime desc ");
			sql.append("limit ? ");
			sql.append("offset 0");
			cursor = db.rawQuery(sql.toString(), new String[] {
					String.valueOf(userId),
					String.valueOf(100)
			});

			while (cursor.moveToNext()) {
				ChatMessage cMsg = new ChatMessage();
				cMsg.loadFromCursor(cursor);
				msgList.add(cMsg);
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return msgList;
	}

	/**
	 * Writes every message in one transaction. If any insert throws, setTransactionSuccessful is
	 * skipped, so endTransaction rolls back the whole batch.
	 */
	public static void insertMessages(Context context, List messages, int recipientId) {
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for(ChatMessage cMsg : (List<ChatMessage>)messages) {
				StringBuilder sqlBuilder = new StringBuilder();
				sqlBuilder.append("insert into LiveMsg ");
				sqlBuilder.append("(ID, FromID, ToID, Msg, MsgType, SendTime, ");
				sqlBuilder.append("Status, EvalID, Attach, MsgCount, HotelName, ");
				sqlBuilder.append("HotelFace, FriendName, FriendFace, ForUserID) ");
				sqlBuilder.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

				String sql = sqlBuilder.toString();
				// The fifteen values follow the column list. The row ID comes from the message
				// itself, and recipientId is stored as ForUserID.
				Object[] bindArgs = new Object[15];
				bindArgs[0] = Integer.valueOf(cMsg.id);
				bindArgs[1] = Integer.valueOf(cMsg.fromId);
				bindArgs[2] = Integer.valueOf(cMsg.toId);
				bindArgs[3] = cMsg.msg;
				bindArgs[4] = Integer.valueOf(cMsg.msgType);
                bindArgs[5] = cMsg.sendTime;
				bindArgs[6] = Integer.valueOf(cMsg.status);
				bindArgs[7] = Integer.valueOf(cMsg.evalId);
                bindArgs[8] = cMsg.attach;
				bindArgs[9] = Integer.valueOf(cMsg.msgCount);
                bindArgs[10] = cMsg.hotelName;
                bindArgs[11] = cMsg.hotelFace;
                bindArgs[12] = cMsg.friendName;
                bindArgs[13] = cMsg.friendFace;
				bindArgs[14] = Integer.valueOf(recipientId);
				db.execSQL(sql, bindArgs);
			}
			db.setTransactionSuccessful();
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns every LiveMsg row stored for ownerId, of any type and in no set order, with no
	 * limit. saveMessages uses it to decide between insert and update.
	 */
	public static ArrayList loadAllMessages(Context context, int ownerId) {
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getReadableDatabase();
		ArrayList msgList = new ArrayList();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from LiveMsg where ForUserID=?", new String[] {
					String.valueOf(ownerId)
			});

			while (cursor.moveToNext()) {
				ChatMessage cMsg = new ChatMessage();
				cMsg.loadFromCursor(cursor);
				msgList.add(cMsg);
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return msgList;
	}

	/**
	 * Batch form of updateMessage. All rows are updated in one transaction that is rolled back
	 * entirely if any update throws.
	 */
	private static void updateMessages(Context context, List messages, int ownerId) {
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for(ChatMessage msg : (List<ChatMessage>)messages) {
				StringBuilder sqlBuilder = new StringBuilder();
				sqlBuilder.append("update LiveMsg ");
				sqlBuilder.append("set Msg=?, ");
				sqlBuilder.append("MsgType=?, ");
				sqlBuilder.append("SendTime=?, ");
				sqlBuilder.append("Status=?, ");
				sqlBuilder.append("EvalID=?, ");
				sqlBuilder.append("Attach=?, ");
				sqlBuilder.append("MsgCount=?, ");
				sqlBuilder.append("HotelName=?, ");
				sqlBuilder.append("HotelFace=?, ");
				sqlBuilder.append("FriendName=?, ");
				sqlBuilder.append("FriendFace=? ");
				sqlBuilder.append("where ((FromID=? and ToID=?) ");
				sqlBuilder.append("or (FromID=? and ToID=?)) ");
				sqlBuilder.append("and ForUserID=?");

				String sql = sqlBuilder.toString();
				// Sixteen values: eleven for the set clause, then the two directions of the pair,
				// then ownerId for ForUserID.
				Object[] bindArgs = new Object[16];
				bindArgs[0] = msg.msg;
				bindArgs[1] = Integer.valueOf(msg.msgType);
                bindArgs[2] = msg.sendTime;
				bindArgs[3] = Integer.valueOf(msg.status);
				bindArgs[4] = Integer.valueOf(msg.evalId);
                bindArgs[5] = msg.attach;
				bindArgs[6] = Integer.valueOf(msg.msgCount);
                bindArgs[7] = msg.hotelName;
                bindArgs[8] = msg.hotelFace;
                bindArgs[9] = msg.friendName;
                bindArgs[10] = msg.friendFace;
				bindArgs[11] = Integer.valueOf(msg.fromId);
				bindArgs[12] = Integer.valueOf(msg.toId);
				bindArgs[13] = Integer.valueOf(msg.toId);
				bindArgs[14] = Integer.valueOf(msg.fromId);
				bindArgs[15] = Integer.valueOf(ownerId);
				db.execSQL(sql, bindArgs);
			}
			db.setTransactionSuccessful();
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
