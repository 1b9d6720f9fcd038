// Stand-in for the app's web service: accounts, login, profiles, relations, dictionaries and chat.
package standin.server;

import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.env;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.msg;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.rows;
import static standin.server.Store.copy;
import static standin.server.Store.digits;
import static standin.server.Store.hash;
import static standin.server.Store.matches;
import static standin.server.Store.now;
import static standin.server.Store.nowSpace;
import static standin.server.Store.num;
import static standin.server.Store.o;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Method;
import standin.server.Store.Sess;

final class Accounts {
    /** Name of the customer sign-up call (its sender is missing from the app; payload of buildDeviceRegisterRequest). */
    static final String SIGN_UP = "FriendRegisterForAPP";

    static void register(Map<String, Method> m) {
        Store st = StandInServer.store();

        // ---- verification codes, login, sessions ----
        m.put("MobileVerification", r -> {
            String mobile = r.s("mobile", "Mobile", "phone");
            if (!mobile.matches("\\+?\\d{5,20}")) throw fail("请输入正确的手机号");
            String code = digits(6);
            st.codes.put(mobile, code);
            return msg(code);
        });
        m.put("ForgetPasswordWithPhone", r -> {
            String phone = r.s("phone", "mobile");
            JSONObject who = r.i("userType") == 1 ? st.hotelByMobile(phone) : st.userByMobile(phone);
            if (who == null) throw fail("该手机号尚未注册");
            String code = digits(6);
            st.codes.put(phone, code);
            if (r.i("userType") == 0) st.verified.put("0:" + who.getInt("ID"), System.currentTimeMillis());
            return msg(code);
        });
        m.put("UpdatePasswordByValidCode", r -> {
            String mobile = r.s("mobile", "phone"), pwd = r.s("newPwd");
            JSONObject h = r.i("userType") == 1 ? st.hotelByMobile(mobile) : null;
            if (h == null) throw fail("该手机号尚未注册");
            if (pwd.length() < 3 || pwd.length() > 16) throw fail("密码长度为3-16位");
            useCode(st, mobile, r.s("validCode", "code"));
            h.put("_pwd", hash(pwd));
            return ok("");
        });
        m.put("ReplacMobile", r -> {
            JSONObject who = r.who();
            boolean user = r.sess().type == 0;
            String old = r.s("oldMobile"), mobile = r.s("newMobile");
            if (!old.isEmpty() && !old.equals(who.getString("Mobile"))) return env(true, -1, "原手机号不正确", "");
            if ((user ? st.userByMobile(mobile) : st.hotelByMobile(mobile)) != null) return env(true, -1, "该手机号已被使用", "");
            if (!r.s("code").equals(st.codes.get(mobile))) return env(true, -1, "验证码错误", "");
            st.codes.remove(mobile);
            if (user && who.getString("UserName").equals(who.getString("Mobile"))) who.put("UserName", mobile);
            who.put("Mobile", mobile);
            return env(true, -3, "手机号已更换，请重新登录", "");
        });
        m.put("LoginForHotelValid", r -> {
            JSONObject h = st.hotelByMobile(r.s("account", "mobile"));
            if (h == null || !matches(h.getString("_pwd"), r.s("pwd"))) throw fail("账号或密码错误");
            return env(true, 0, st.login(1, h.getInt("ID")), st.hotelView(h, null, 0, 0));
        });
        m.put("HotelRegisterForAPP", r -> {
            String mobile = r.s("mobile"), pwd = r.s("pwd");
            if (mobile.isEmpty() || pwd.length() < 3) throw fail("请填写手机号和密码");
            if (r.s("hotelName").isEmpty()) throw fail("请填写店名");
            if (st.hotelByMobile(mobile) != null) throw fail("该手机号已注册");
            JSONObject h = st.newHotel(mobile);
            h.put("_pwd", hash(pwd));
            r.into(h, "lat=Latitude", "lng=Longitude", "hotelType=HotelType", "hotelName=ItemName", "isTakeway=IsTakeaway",
                    "contactPhone=ContactPhone", "dishClassIds=DishClass", "province=Province", "city=City", "county=County",
                    "addr=Addr", "tags=Tag", "clientToken=_push");
            st.setArea(h, r.i("extAreaID"));
            return env(true, 0, st.login(1, h.getInt("ID")), st.hotelView(h, null, 0, 0));
        });
        m.put(SIGN_UP, r -> {
            String mobile = r.s("mobile", "Mobile");
            useCode(st, mobile, r.s("Code", "code", "validCode"));
            JSONObject u = st.userByMobile(mobile);
            // A new number from a device bound to an account moves that account to it (a customer's change of phone).
            for (JSONObject bound : st.users.values())
                if (u == null && !r.s("IMSI").isEmpty() && r.s("IMSI").equals(bound.getString("_imsi"))) {
                    if (bound.getString("UserName").equals(bound.getString("Mobile"))) bound.put("UserName", mobile);
                    u = bound.put("Mobile", mobile);
                }
            if (u == null) {
                u = st.newUser(mobile);
                for (JSONObject c : st.coupons.values())
                    if (mobile.equals(c.optString("_toMobile"))) c.put("FriendID", u.getInt("ID")).put("_toMobile", "");
            }
            st.logout(0, u.getInt("ID"));
            r.into(u, "IMSI=_imsi", "trueName=TrueName", "lat=Latitude", "lng=Longitude");
            return env(true, 0, st.login(0, u.getInt("ID")), st.userView(u, null, 0, 0));
        });
        m.put("UpdatePassword", r -> {
            JSONObject h = r.hotel();
            if (!matches(h.getString("_pwd"), r.s("oldPwd"))) throw fail("原密码错误");
            if (r.s("newPwd").length() < 6) throw fail("新密码至少6位");
            h.put("_pwd", hash(r.s("newPwd")));
            return ok("");
        });
        m.put("ExitLogin", r -> {
            r.who().put("_push", "");
            st.sessions.remove(r.token());
            return ok("");
        });
        m.put("CheckFriendAuthorize", r -> {
            JSONObject u = r.user();
            String imsi = r.s("IMSI"), bound = u.getString("_imsi");
            if (!imsi.isEmpty() && !bound.isEmpty() && !imsi.equals(bound)) throw fail(-3, "该手机号已在其他设备上绑定");
            return env(true, st.hotelByMobile(u.getString("Mobile")) != null ? 1 : 0, "", "");
        });
        m.put("FriendUnbundling", r -> {
            JSONObject u = r.user();
            u.put("_imsi", "").put("_push", "");
            st.logout(0, u.getInt("ID"));
            return ok("");
        });
        m.put("UpdateClientToken", r -> {
            r.who().put("_push", r.s("clientToken") + "|" + r.s("clientChannel"));
            return ok("");
        });
        m.put("GetLastVersion", r -> ok(st.ref.getJSONObject("version")));

        // ---- customer profile and presence ----
        m.put("QueryFriendInfoByID", r -> {
            Sess s = r.sess();
            JSONObject u = st.users.get(r.i("id", "ID", "userID"));
            if (u == null) throw fail("用户不存在");
            return ok(st.userView(u, s, r.d("lat"), r.d("lng")));
        });
        m.put("QueryFriendInfoByMobile", r -> {
            Sess s = r.sess();
            JSONObject u = st.userByMobile(r.s("mobile"));
            if (u == null) throw fail(-1, "该商家暂未开通客服");
            return ok(st.userView(u, s, r.d("lat"), r.d("lng")));
        });
        m.put("UpdateBaseInfoForFriend", r -> {
            JSONObject u = r.user();
            r.into(u, "trueName=TrueName", "sex=Sex", "birthday=Birthday", "email=Email", "introduction=Introduction",
                    "tags=Tag", "province=Province", "city=City", "county=County", "homeTown=HomeTown", "address=Address");
            if (r.d("lat") != 0) r.into(u, "lat=Latitude", "lng=Longitude");
            return ok("");
        });
        m.put("UpdateAvatar", r -> {
            JSONObject who = r.who();
            if (r.file == null) throw fail("请选择图片");
            who.put("Face", st.save("HotelImage", who.getInt("ID"), r.fileName, r.file));
            return msg(who.getString("Face"));
        });
        m.put("UpdateMyLatLng", r -> {
            JSONObject who = r.who();
            r.into(who, "lat=Latitude", "lng=Longitude");
            if (r.sess().type == 0) who.put("LastViewNearDate", nowSpace());
            return ok("");
        });
        m.put("QueryNearFriends", r -> {
            Sess s = r.sess();
            double lat = r.d("lat"), lng = r.d("lng"), max = r.d("distance");
            String kw = r.s("keyword");
            int sex = r.s("sexType").isEmpty() ? -1 : r.i("sexType");
            if (s.type == 0 && lat != 0) r.into(st.users.get(s.id), "lat=Latitude", "lng=Longitude");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : st.users.values()) {
                JSONObject v = st.userView(u, s, lat, lng);
                double d = v.getDouble("Distance");
                if (s.type == 0 && u.getInt("ID") == s.id || sex >= 0 && u.getInt("Sex") != sex || max > 0 && (d < 0 || d > max)
                        || !kw.isEmpty() && !u.getString("TrueName").contains(kw) && !u.getString("Mobile").contains(kw)) continue;
                out.add(v);
            }
            out.sort(StandInServer.NEAR);
            return ok(rows(out, r.i("maxRowid", "maxRowId", "maxRowID"), 20));
        });
        m.put("QueryLastOnlineDate", r -> {
            r.sess();
            JSONObject u = st.users.get(r.i("userid", "UserID", "userID", "id", "ID"));
            if (u == null) throw fail("用户不存在");
            return ok(u.getString("LastOnlineDate"));
        });
        m.put("UploadLogFile", r -> {
            Sess s = r.sess();
            if (r.s("text").isEmpty()) throw fail("日志为空");
            st.logs.add(o("UserID", s.id, "UserType", s.type, "Content", r.s("text"), "Time", now()));
            return ok("");
        });
        m.put("FeedbackInformationSend", r -> {
            Sess s = r.sess();
            if (r.s("Content", "content").isEmpty()) throw fail("请填写内容");
            st.feedback.add(o("UserID", s.id, "UserType", s.type, "Content", r.s("Content", "content"), "Time", now()));
            return ok("");
        });

        // ---- relations ----
        m.put("FriendsAdd", r -> {
            JSONObject me = r.user(), u = st.userByMobile(r.s("mobile"));
            if (u == null || u == me) return env(true, -1, "该号码尚未使用本应用", "");
            st.rel(0, me.getInt("ID"), 0, u.getInt("ID"), true).put("Rel", true);
            return ok(o("ID", u.getInt("ID"), "Face", u.getString("Face"), "Tag", u.getString("Tag")));
        });
        Method unrelate = r -> {
            Sess s = r.sess();
            JSONObject rel = st.rel(s.type, s.id, r.i("toUserType", "userType"), r.i("toUserID", "userID"), false);
            if (rel != null) rel.put("Rel", false);
            return ok("");
        };
        m.put("FriendsRemove", unrelate);
        m.put("UnRelation", unrelate);
        m.put("UpdateIgnore", r -> {
            Sess s = r.sess();
            st.rel(s.type, s.id, r.i("toUserType"), r.i("toUserID"), true).put("Black", r.b("toBlack"));
            return ok("");
        });
        m.put("ScanCodeAndFriendsSet", r -> {
            JSONObject me = r.user();
            int target = r.i("UserID", "userID");
            if (!st.users.containsKey(target)) throw fail("用户不存在");
            st.rel(0, me.getInt("ID"), 0, target, true).put("Rel", true);
            st.scansOf("0:" + target).add(me.getInt("ID"));
            return ok("");
        });
        m.put("ScanCodeAndFriendsGet", r -> {
            Sess s = r.sess();
            Integer from = st.scansOf(s.type + ":" + s.id).pollLast();
            JSONObject u = from == null ? null : st.users.get(from);
            if (u == null) return ok("");
            return ok(o("ID", from, "Mobile", u.getString("Mobile"), "Face", u.getString("Face"), "Tag", u.getString("Tag"), "TrueName", u.getString("TrueName")));
        });
        m.put("AddRelation", r -> {
            Sess s = r.sess();
            int type = r.s("userType").isEmpty() ? 1 : r.i("userType"), id = r.i("userID", "toUserID");
            if ((type == 1 ? st.hotels : st.users).get(id) == null) throw fail("对方不存在");
            JSONObject rel = st.rel(s.type, s.id, type, id, true);
            if (!rel.getBoolean("Rel")) rel.put("Rel", true).put("AddTime", now());
            rel.put("NoteName", r.s("noteName"));
            if (type == 1 && s.type == 0) Catalog.issueCoupons(st, id, s.id);
            return ok("");
        });
        m.put("QueryHotelForMyFollowCount", r -> {
            Sess s = r.sess();
            return msg(String.valueOf(st.relsFrom(s.type, s.id, 1)));
        });
        m.put("QueryHotelForMyFollow", r -> {
            Sess s = r.sess();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject h : st.hotels.values())
                if (st.related(s.type, s.id, 1, h.getInt("ID"))) out.add(st.hotelView(h, s, r.d("lat"), r.d("lng")));
            return ok(rows(out, r.i("maxRowId", "maxRowID"), 20));
        });
        m.put("QueryHotelMemberCount", r -> {
            JSONObject h = r.hotel();
            int n = 0;
            for (JSONObject rel : st.relsTo(1, h.getInt("ID"))) if (rel.getString("AddTime").startsWith(LocalDate.now().toString())) n++;
            return msg(String.valueOf(n));
        });
        m.put("QueryHotelMember", r -> {
            JSONObject h = r.hotel();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rel : newest(st.relsTo(1, h.getInt("ID")))) {
                JSONObject u = rel.getInt("OwnerType") == 0 ? st.users.get(rel.getInt("OwnerID")) : null;
                if (u != null) out.add(o("ID", rel.getInt("ID"), "AddTime", rel.getString("AddTime"), "TrueName", name(u),
                        "FriendID", u.getInt("ID"), "Face", u.getString("Face")));
            }
            return ok(rows(out, r.i("maxRow", "maxRowID"), 30));
        });

        // ---- dictionaries (reference-data.json) ----
        m.put("QueryDishSortForType", r -> {
            r.sess();
            List<JSONObject> out = new ArrayList<>();
            JSONArray a = st.ref.getJSONArray("cuisines");
            for (int i = 0; i < a.length(); i++) if (r.i("recommend") != 1 || a.getJSONObject(i).getBoolean("IsHot")) out.add(a.getJSONObject(i));
            return ok(arr(out));
        });
        m.put("QueryTagsByType", r -> {
            r.sess();
            List<JSONObject> out = new ArrayList<>();
            JSONArray a = st.ref.getJSONArray("tags");
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("EnumType") == r.i("tagsType")) out.add(a.getJSONObject(i));
            return ok(arr(out));
        });
        m.put("QueryAreaSorts", r -> {
            r.sess();
            return ok(arr(st.areas(r.i("mobile", "county", "countyCode"))));
        });

        // ---- chat ----
        m.put("SendMsgAttach", r -> {
            int local = (int) num(r.arg(5)), to = (int) num(r.arg(1)), toType = (int) num(r.arg(2)), kind = (int) num(r.arg(3));
            Sess s = r.sess();
            if ((toType == 1 ? st.hotels : st.users).get(to) == null) throw fail(local, "对方不存在");
            JSONObject back = st.rel(toType, to, s.type, s.id, false);
            if (back != null && back.getBoolean("Black")) throw fail(local, "对方已屏蔽你的消息");
            String text = r.s("text"), attach = "", body = text;
            if (kind == 1 || kind == 2) {
                if (r.file == null) throw fail(local, "附件为空");
                attach = st.save(kind == 2 ? "Voice" : "HotelImage", s.id, r.fileName, r.file);
                body = kind == 2 ? r.arg(4) : "";
            } else if (kind == 3 || kind == 4) {
                int i = kind == 3 ? text.indexOf('|') : text.lastIndexOf('▲');
                String head = i < 0 ? text : text.substring(0, i), tail = i < 0 ? "" : text.substring(i + 1);
                attach = kind == 3 ? head : tail;
                body = kind == 3 ? tail : head;
            }
            int id = st.id();
            st.msgs.put(id, o("ID", id, "FromID", s.id, "ToID", to, "Msg", body, "Attach", attach,
                    "MsgType", s.type == 0 ? (toType == 0 ? 6 : 7) : (toType == 0 ? 5 : 8), "EvalID", s.id, "SendTime", now(),
                    "Status", 0, "MsgCount", 0, "HotelName", "", "HotelFace", "", "FriendName", "", "FriendFace", "",
                    "_fromType", s.type, "_toType", toType, "_delFrom", false, "_delTo", false));
            return env(true, local, String.valueOf(id), "");
        });
        m.put("QueryMsgListByFromID", r -> {
            Sess s = r.sess();
            int pid = r.i("fromID", "FromID"), ptype = r.s("fromType").isEmpty() ? 1 - s.type : r.i("fromType"), after = r.i("maxRowID", "maxRowId");
            List<JSONObject> out = new ArrayList<>();
            // Only what the device does not hold yet: the partner's messages not fetched before.
            for (JSONObject msg : newest(st.msgs.values())) {
                if (out.size() == 100 || msg.getInt("ID") <= after || !between(msg, s, ptype, pid) || !toMe(msg, s) || msg.getInt("Status") == 1) continue;
                msg.put("Status", 1);
                out.add(view(st, msg, s));
            }
            return ok(arr(out));
        });
        m.put("QueryLastMsgList", r -> {
            Sess s = r.sess();
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (JSONObject msg : newest(st.msgs.values())) {
                boolean mine = fromMe(msg, s);
                if (!mine && !toMe(msg, s)) continue;
                String key = mine ? msg.getInt("_toType") + ":" + msg.getInt("ToID") : msg.getInt("_fromType") + ":" + msg.getInt("FromID");
                JSONObject row = rows.get(key);
                if (row == null) rows.put(key, row = view(st, msg, s).put("Status", 1));
                if (!mine && msg.getInt("Status") == 0) row.put("MsgCount", row.getInt("MsgCount") + 1).put("Status", 0);
            }
            List<JSONObject> out = new ArrayList<>(rows.values());
            int n = 0;
            for (JSONObject order : st.orders.values())
                if ((s.type == 0 ? order.getInt("FriendID") : order.getInt("HotelID")) == s.id && order.getInt(s.type == 0 ? "_unreadF" : "_unreadH") > 0) n++;
            if (n > 0) out.add(notice(s, s.type == 0 ? 9 : 4, n, "您有" + n + "个订单有新动态"));
            if (s.type == 0) {
                int k = 0, seen = st.users.get(s.id).optInt("_actSeen");
                for (JSONObject a : st.activities.values()) if (a.getInt("ID") > seen && st.related(0, s.id, 1, a.getInt("HotelID"))) k++;
                if (k > 0) out.add(notice(s, 2, k, "您关注的商家有" + k + "个新活动"));
            }
            return ok(arr(out));
        });
        m.put("DeletePushMsg", r -> {
            Sess s = r.sess();
            for (String id : r.list("listID")) {
                JSONObject msg = st.msgs.get((int) num(id));
                if (msg != null && fromMe(msg, s)) msg.put("_delFrom", true);
                if (msg != null && toMe(msg, s)) msg.put("_delTo", true);
            }
            return ok("");
        });
    }

    static void useCode(Store st, String mobile, String code) {
        if (code.isEmpty() || !code.equals(st.codes.get(mobile))) throw fail("验证码错误");
        st.codes.remove(mobile);
    }

    static String name(JSONObject e) {
        if (e.has("ItemName")) return e.optString("ItemName");
        return e.optString("TrueName").isEmpty() ? e.optString("Mobile") : e.optString("TrueName");
    }

    private static boolean fromMe(JSONObject msg, Sess s) {
        return msg.optInt("_fromType") == s.type && msg.optInt("FromID") == s.id && !msg.optBoolean("_delFrom");
    }

    private static boolean toMe(JSONObject msg, Sess s) {
        return msg.optInt("_toType") == s.type && msg.optInt("ToID") == s.id && !msg.optBoolean("_delTo");
    }

    /** Whether the message is between the caller and partner (ptype, pid). */
    private static boolean between(JSONObject msg, Sess s, int ptype, int pid) {
        return fromMe(msg, s) && msg.optInt("_toType") == ptype && msg.optInt("ToID") == pid
                || toMe(msg, s) && msg.optInt("_fromType") == ptype && msg.optInt("FromID") == pid;
    }

    /** The message as the caller sees it: EvalID is the other party; the sender fills the name slot of its kind, the receiver the other. */
    private static JSONObject view(Store st, JSONObject msg, Sess s) throws JSONException {
        JSONObject v = copy(msg);
        boolean mine = fromMe(msg, s);
        v.put("EvalID", mine ? msg.getInt("ToID") : msg.getInt("FromID"));
        int ft = msg.getInt("_fromType");
        JSONObject from = (ft == 1 ? st.hotels : st.users).get(msg.getInt("FromID"));
        JSONObject to = (msg.getInt("_toType") == 1 ? st.hotels : st.users).get(msg.getInt("ToID"));
        String fs = ft == 1 ? "Hotel" : "Friend", ts = ft == 1 ? "Friend" : "Hotel";
        v.put(fs + "Name", from == null ? "" : name(from)).put(fs + "Face", from == null ? "" : from.getString("Face"));
        v.put(ts + "Name", to == null ? "" : name(to)).put(ts + "Face", to == null ? "" : to.getString("Face"));
        return v;
    }

    private static JSONObject notice(Sess s, int type, int count, String text) {
        return o("ID", 0, "FromID", 0, "ToID", s.id, "Msg", text, "Attach", "", "MsgType", type, "EvalID", 0, "SendTime", now(),
                "Status", 0, "MsgCount", count, "HotelName", "", "HotelFace", "", "FriendName", "", "FriendFace", "");
    }
}
