/*
 * Holds one chat message, fills it from server JSON or from a database row, and derives display
 * facts from its fields. parseMessages walks a JSON array and passes each element string to
 * parseMessage, keeping the non-null results; loadFromCursor and loadWithStatus overwrite an
 * existing instance column by column. getAttachType, getPreviewText, parseIntPair and
 * parseCoordinates all inspect the attach string. getMsgSide and getMsgOrientation decode msgType
 * using the codes 5 to 8 that resolveLayoutType produces. Messages order by ascending id through
 * compareTo.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;
import com.melberia.view.exts.MapLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessage
  implements Serializable, Comparable
{
  public String attach;
  public String friendFace;
  public String friendName;
  public int fromId;
  public String hotelFace;
  public String hotelName;
  public int id;
  public String msg;
  public int msgCount;
  public int msgType;
  public int evalId;
  public String sendTime;
  public int status;
  public int toId;
  public MapLocation itemView;

    /**
     * Maps (session.userType, contact.userType) to a code: (0,0) gives 6, (0,1) gives 7, (1,0)
     * gives 5 and (1,1) gives 8. Any other user type on either side returns 0. Decoding these
     * codes with getMsgSide returns the session's user type, and getMsgOrientation returns the
     * contact's; for example, 7 gives side 0 and orientation 1.
     */
    public static int resolveLayoutType(LoginSession session, Contact contact) {
        int layoutType = 0;
        if (session.userType == 0) {
            if (contact.userType == 0) {
                layoutType = 6;
            } else if (contact.userType == 1) {
                layoutType = 7;
            }
        } else if (session.userType == 1) {
            if (contact.userType == 0) {
                layoutType = 5;
            } else if (contact.userType == 1) {
                layoutType = 8;
            }
        }
        return layoutType;
    }

    /**
     * Returns an empty list, never null, when the text is not a JSON array. The catch sits outside
     * the loop, so an exception part way through keeps the messages already added and drops the
     * rest.
     */
    public static List parseMessages(String resultText) {
        List messageList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(resultText);
            for (int i = 0; i < jsonArray.length(); ++i) {
                ChatMessage message = parseMessage(jsonArray.getString(i));
                if (message != null) {
                    messageList.add(message);
                }
            }
        } catch (JSONException localJSONException) {
        }
        return messageList;
    }

    /**
     * Returns null only for empty text or text that is not a JSON object. The instance is created
     * before any key is read, so a missing or mistyped key ends the reads at that point and
     * returns a partly filled message whose later fields keep their defaults.
     */
    private static ChatMessage parseMessage(String resultText) {
        ChatMessage chatMessage = null;
        if (!CommonUtils.isEmpty(resultText)) {
            try {
                JSONObject jsonObject = new JSONObject(resultText);
                chatMessage = new ChatMessage();
                chatMessage.attach = jsonObject.getString("Attach");
                chatMessage.fromId = jsonObject.getInt("FromID");
                chatMessage.id = jsonObject.getInt("ID");
                chatMessage.msg = jsonObject.getString("Msg");
                chatMessage.msgType = jsonObject.getInt("MsgType");
                chatMessage.evalId = jsonObject.getInt("EvalID");

                chatMessage.sendTime = jsonObject.getString("SendTime");
                chatMessage.status = jsonObject.getInt("Status");

                chatMessage.toId = jsonObject.getInt("ToID");
                chatMessage.msgCount = jsonObject.getInt("MsgCount");
                chatMessage.hotelName = jsonObject.getString("HotelName");
                chatMessage.hotelFace = jsonObject.getString("HotelFace");
                chatMessage.friendName = jsonObject.getString("FriendName");
                chatMessage.friendFace = jsonObject.getString("FriendFace");
            } catch (JSONException e) {
            }
        }
        return chatMessage;
    }

  /**
   * Side 1 takes the hotel face. Side 0, and the -1 returned for unknown msgType codes, take the
   * friend face.
   */
  public final String getAvatarUrl()
  {
    return getMsgSide() == 1 ? this.hotelFace : this.friendFace;
  }

  /**
   * Reads the same fourteen columns that parseMessage reads as JSON keys, from the row the cursor
   * currently points at. The cursor must already be moved onto a row. readStatus and sendStatus
   * keep their previous values here.
   */
  public final void loadFromCursor(Cursor cursor)
  {
    attach = cursor.getString(cursor.getColumnIndex("Attach"));
    fromId = cursor.getInt(cursor.getColumnIndex("FromID"));
    id = cursor.getInt(cursor.getColumnIndex("ID"));
    msg = cursor.getString(cursor.getColumnIndex("Msg"));
    msgType = cursor.getInt(cursor.getColumnIndex("MsgType"));
    evalId = cursor.getInt(cursor.getColumnIndex("EvalID"));
    sendTime = cursor.getString(cursor.getColumnIndex("SendTime"));
    status = cursor.getInt(cursor.getColumnIndex("Status"));
    toId = cursor.getInt(cursor.getColumnIndex("ToID"));
    msgCount = cursor.getInt(cursor.getColumnIndex("MsgCount"));
    hotelName = cursor.getString(cursor.getColumnIndex("HotelName"));
    hotelFace = cursor.getString(cursor.getColumnIndex("HotelFace"));
    friendName = cursor.getString(cursor.getColumnIndex("FriendName"));
    friendFace = cursor.getString(cursor.getColumnIndex("FriendFace"));
  }

  /**
   * The checks run in a fixed order and the first match wins. A '|' anywhere gives 4, an .amr
   * ending gives 2, and a .jpg or .png ending gives 1; extension tests ignore case. A comma gives
   * 3, and anything else, including an empty attach, gives 0. For example, "a|b.jpg" is 4 because
   * the '|' test comes first, and "31.2,121.5" is 3.
   */
  public final int getAttachType()
  {
    int type = 0;
    String at = attach;
    if (!CommonUtils.isEmpty(at))
    {
      if (at.indexOf('|') != -1) {
        type = 4;
      } else if (at.toLowerCase(Locale.getDefault()).endsWith(".amr")) {
        type = 2;
      } else if ((at.toLowerCase(Locale.getDefault()).endsWith(".jpg")) || (at.toLowerCase(Locale.getDefault()).endsWith(".png"))) {
        type = 1;
      } else if (at.indexOf(',') != -1) {
        type = 3;
      }
    }

    return type;
  }

  /**
   * Same as loadFromCursor, but it also reads the ReadStatus and SendStatus columns, so the query
   * behind the cursor must select those two columns.
   */
  public final void loadWithStatus(Cursor cursor)
  {
    attach = cursor.getString(cursor.getColumnIndex("Attach"));
    fromId = cursor.getInt(cursor.getColumnIndex("FromID"));
    id = cursor.getInt(cursor.getColumnIndex("ID"));
    msg = cursor.getString(cursor.getColumnIndex("Msg"));
    msgType = cursor.getInt(cursor.getColumnIndex("MsgType"));
    evalId = cursor.getInt(cursor.getColumnIndex("EvalID"));
    sendTime = cursor.getString(cursor.getColumnIndex("SendTime"));
    status = cursor.getInt(cursor.getColumnIndex("Status"));
    toId = cursor.getInt(cursor.getColumnIndex("ToID"));
    msgCount = cursor.getInt(cursor.getColumnIndex("MsgCount"));
    hotelName = cursor.getString(cursor.getColumnIndex("HotelName"));
    hotelFace = cursor.getString(cursor.getColumnIndex("HotelFace"));
    friendName = cursor.getString(cursor.getColumnIndex("FriendName"));
    friendFace = cursor.getString(cursor.getColumnIndex("FriendFace"));
    readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
    sendStatus = cursor.getInt(cursor.getColumnIndex("SendStatus"));
  }

  /**
   * Uses the same tests, in the same order, as getAttachType, so the preview always agrees with
   * the attachment type. A voice attachment appends msg followed by two single quotes. With no
   * attachment, only the text before the first ▲ is kept; "hi▲x" becomes "hi". When nothing
   * matches, msg is returned unchanged.
   */
  public final String getPreviewText()
  {
    String preview = msg;
    String at = attach;
    if (!CommonUtils.isEmpty(at))
    {
      if (at.indexOf('|') != -1) {
        preview = "名片消息";
      } else if (at.toLowerCase(Locale.getDefault()).endsWith(".amr")) {
        preview = "语音消息 " + msg + "''";
      } else if ((at.toLowerCase(Locale.getDefault()).endsWith(".jpg")) || (at.toLowerCase(Locale.getDefault()).endsWith(".png"))) {
        preview = "图片消息";
      } else if (at.indexOf(',') != -1) {
        preview = "分享了地理位置";
      }

    } else if (msg.contains("▲")) {
      preview = msg.substring(0, msg.indexOf("▲"));
    }

    return preview;
  }

  @Override
  public final int compareTo(Object other)
  {
    int result = 0;
    ChatMessage that = (ChatMessage)other;

    // Compares the ids instead of subtracting them, so extreme values cannot overflow. The cast
    // throws ClassCastException if another type is passed in.
    if (this.id > that.id)
      result = 1;
    else if (this.id < that.id)
      result = -1;

    return result;
  }

    /**
     * Returns 0 for codes 6 and 7, 1 for codes 5 and 8, and -1 for any other msgType.
     */
    public final int getMsgSide() {
        int result = -1;

        switch (msgType) {
            case 6:
            case 7:
                result = 0;
                break;
            case 5:
            case 8:
                result = 1;
                break;
        }

        return result;
    }

  /**
   * Groups the codes differently from getMsgSide: 5 and 6 give 0, 7 and 8 give 1, and anything
   * else gives -1.
   */
  public final int getMsgOrientation()
  {
    int result = -1;

    switch (msgType)
    {
    case 6:
    case 5:
      result = 0;
      break;
    case 7:
    case 8:
      result = 1;
      break;
    }

    return result;
  }

  /**
   * sendStatus and readStatus are filled only by loadWithStatus.
   */
  public int sendStatus;
  public int readStatus;
  public int playState;
  public int playProgress;

  /**
   * Accepts only an attach of exactly two '|'-separated parts; any other shape returns {-1, -1}.
   * For example, "12|34" gives {12, 34}, while "1|2|3" stays {-1, -1}. A non-numeric part throws
   * NumberFormatException.
   */
  public final int[] parseIntPair() {

    int[] result = {-1, -1};
    if (!CommonUtils.isEmpty(attach)) {
      // The -1 limit keeps trailing empty strings, so "5|" splits into two parts and parseInt("")
      // throws instead of the input being skipped.
      String[] language = attach.split("\\|", -1);

      if (language.length == 2) {
        result[0] = Integer.parseInt(language[0]);
        result[1] = Integer.parseInt(language[1]);
      }
    }

    return result;
  }

  /**
   * Parses only when getAttachType is 3, which requires a comma, no '|', and none of the three
   * file endings. Exactly two comma parts are required: "31.2,121.5" gives {31.2, 121.5}, and any
   * other shape gives {0, 0}. Non-numeric parts throw NumberFormatException.
   */
  public final double[] parseCoordinates()
  {
    double[] result = {0.0D, 0.0D};

    int attachType = getAttachType();
    if (attachType == 3) {

      String[] split = attach.split(",");
      if (split.length == 2) {
        result[0] = Double.parseDouble(attach.split(",")[0]);
        result[1] = Double.parseDouble(attach.split(",")[1]);
      }
    }
    return result;
  }
}
