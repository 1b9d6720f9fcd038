// Stand-in for the app's web service: goods types, goods, room types, rooms, activities and coupons of a hotel.
package standin.server;

import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.env;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.json;
import static standin.server.StandInServer.msg;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.rows;
import static standin.server.StandInServer.sorted;
import static standin.server.Store.copy;
import static standin.server.Store.digits;
import static standin.server.Store.fill;
import static standin.server.Store.now;
import static standin.server.Store.nowSpace;
import static standin.server.Store.num;
import static standin.server.Store.o;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Method;
import standin.server.StandInServer.Req;
import standin.server.Store.Sess;

final class Catalog {
    static void register(Map<String, Method> m) {
        Store st = StandInServer.store();

        // ---- goods types and goods ----
        m.put("QueryGoodsTypeSP1", r -> {
            Sess s = r.sess();
            int hid = hotelId(r, s), today = 1 << (LocalDate.now().getDayOfWeek().getValue() - 1);
            List<JSONObject> out = new ArrayList<>();
            // By SortNum descending, the order the merchant's goods list keeps (CategoryGroup.compareTo).
            List<JSONObject> types = new ArrayList<>(st.goodsTypes.values());
            types.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("SortNum")).reversed());
            for (JSONObject t : types)
                if (t.getInt("HotelID") == hid && (s.type == 1 || t.getInt("ShowWeek") == 0 || (t.getInt("ShowWeek") & today) != 0)) out.add(t);
            return ok(arr(out));
        });
        m.put("PublishGoodsTypeForWeekSP1", r -> {
            JSONObject h = r.hotel(), in = r.obj("wsGoodType");
            int id = (int) num(in.optString("ID"));
            JSONObject t = id == 0 ? o("HotelID", h.getInt("ID"), "ID", st.id(), "Name", "", "ParentID", 0, "Remark", "",
                    "SortNum", 0, "ShowWeek", 127, "Sundry", 0) : copy(own(st.goodsTypes, id, h));
            fill(t, in, "Name", "ParentID", "Remark", "SortNum", "ShowWeek", "Sundry");
            if (t.getString("Name").isEmpty()) throw fail("请填写分类名称");
            st.goodsTypes.put(t.getInt("ID"), t);
            return ok(t);
        });
        m.put("RemoveGoodsType", r -> {
            JSONObject t = own(st.goodsTypes, r.i("ID", "id"), r.hotel());
            st.goodsTypes.remove(t.getInt("ID"));
            st.goods.values().removeIf(g -> g.optInt("GoodsType") == t.optInt("ID"));
            return ok("");
        });
        m.put("QueryGoodsSP1", r -> {
            Sess s = r.sess();
            int hid = hotelId(r, s), type = r.i("goodsType");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : sorted(st.goods.values(), "SortNum"))
                if (g.getInt("HotelID") == hid && (type <= 0 || g.getInt("GoodsType") == type) && (s.type == 1 || g.getBoolean("IsEnable"))) out.add(g);
            return ok(rows(out, r.i("maxRowID", "maxRowId"), 20));
        });
        m.put("QueryGoodsWithHotRank", r -> {
            r.sess();
            JSONObject h = st.hotels.get(r.i("hotelID"));
            if (h == null) throw fail("商家不存在");
            List<JSONObject> hot = new ArrayList<>();
            for (JSONObject g : st.goods.values())
                if (g.getInt("HotelID") == h.getInt("ID") && g.getBoolean("IsEnable") && (g.getInt("PraiseNum") > 0 || g.getBoolean("IsRecommend"))) hot.add(g);
            hot.sort((a, b) -> b.optInt("PraiseNum") - a.optInt("PraiseNum"));
            JSONObject discount = copy(h.getJSONObject("_promo")).put("OpenOnlinePayment", h.getInt("OpenOnlinePayment"));
            return ok(new JSONArray().put(discount).put(arr(hot.subList(0, Math.min(10, hot.size())))));
        });
        m.put("PublishGoods", r -> {
            JSONObject h = r.hotel(), in = r.obj("wsGood");
            int id = (int) num(in.optString("ID"));
            JSONObject g = id == 0 ? o("ID", st.id(), "HotelID", h.getInt("ID"), "GoodsType", 0, "ItemName", "", "Unit", "份",
                    "UnitID", 0, "Price", "0", "VipPrice", "0", "Pictures", "", "Thumbs", "", "AID", 0, "AImgs", "",
                    "IsEnable", true, "IsRecommend", false, "IsPromotion", false, "Remark", "", "Stock", 0, "ViewNum", 0,
                    "SortNum", 0, "PraiseNum", 0, "AddDate", now(), "EditDate", now(), "OrderFoodNum", 0.0, "OrderRemark", "")
                    : copy(own(st.goods, id, h));
            fill(g, in, "GoodsType", "ItemName", "Unit", "UnitID", "Price", "VipPrice", "Pictures", "IsRecommend",
                    "IsPromotion", "Remark", "Stock", "AID", "AImgs", "IsEnable", "SortNum");
            if (g.getString("ItemName").isEmpty()) throw fail("请填写菜名");
            own(st.goodsTypes, g.getInt("GoodsType"), h);
            if (num(g.getString("Price")) < 0 || num(g.getString("VipPrice")) < 0) throw fail("价格无效");
            g.put("Price", json(num(g.getString("Price")))).put("VipPrice", json(num(g.getString("VipPrice")))).put("EditDate", now());
            st.goods.put(g.getInt("ID"), g);
            return ok(g);
        });
        m.put("RemoveGoods", r -> {
            st.goods.remove(own(st.goods, r.i("ID", "id"), r.hotel()).getInt("ID"));
            return ok("");
        });
        m.put("UploadGoodsPic", r -> picture(st, st.goods, r));
        m.put("Praise", r -> {
            Sess s = r.sess();
            JSONObject g = st.goods.get(r.i("goodsID", "GoodsID"));
            if (g == null) throw fail("菜品不存在");
            if (!st.praises.add(s.type + ":" + s.id + ":" + g.getInt("ID"))) throw fail("您已经赞过了");
            g.put("PraiseNum", g.getInt("PraiseNum") + 1);
            return ok("");
        });

        // ---- room types and rooms ----
        m.put("QueryRoomsType", r -> {
            int hid = hotelId(r, r.sess());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : sorted(st.roomTypes.values(), "SortNum")) if (t.getInt("HotelID") == hid) out.add(t);
            return ok(arr(out));
        });
        m.put("PublishRoomsType", r -> {
            JSONObject h = r.hotel(), in = r.obj("wsRoomsType");
            int id = (int) num(in.optString("ID"));
            JSONObject t = id == 0 ? o("ID", st.id(), "HotelID", h.getInt("ID"), "Name", "", "ParentID", 0, "Remark", "",
                    "IsPreRoomType", false, "SortNum", 0, "AID", 0) : copy(own(st.roomTypes, id, h));
            fill(t, in, "Name", "ParentID", "Remark", "IsPreRoomType", "SortNum", "AID");
            if (t.getString("Name").isEmpty()) throw fail("请填写类型名称");
            st.roomTypes.put(t.getInt("ID"), t);
            return ok(t);
        });
        m.put("RemoveRoomsType", r -> {
            JSONObject t = own(st.roomTypes, r.i("id", "ID"), r.hotel());
            st.roomTypes.remove(t.getInt("ID"));
            st.rooms.values().removeIf(x -> x.optInt("RoomsTypeID") == t.optInt("ID"));
            return ok("");
        });
        m.put("QueryRooms", r -> {
            int hid = hotelId(r, r.sess()), type = r.i("roomType", "roomsTypeID");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : sorted(st.rooms.values(), "OrderBy"))
                if (x.getInt("HotelID") == hid && (type <= 0 || x.getInt("RoomsTypeID") == type)) out.add(x);
            return ok(arr(out));
        });
        m.put("QueryRoomsForPreRoomType", r -> {
            int hid = hotelId(r, r.sess());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : sorted(st.rooms.values(), "OrderBy")) {
                JSONObject t = st.roomTypes.get(x.getInt("RoomsTypeID"));
                if (x.getInt("HotelID") == hid && t != null && t.getBoolean("IsPreRoomType")) out.add(x);
            }
            return ok(arr(out));
        });
        m.put("PublishRooms", r -> {
            JSONObject h = r.hotel(), in = r.obj("wsRooms");
            int id = (int) num(in.optString("ID"));
            JSONObject x = id == 0 ? o("ID", st.id(), "HotelID", h.getInt("ID"), "RoomsTypeID", 0, "ItemNum", "", "Status", 0,
                    "Thumbs", "", "Pictures", "", "ViewNum", 0, "OrderBy", 0, "AddDate", now(), "EditDate", now(), "Remark", "",
                    "AID", 0) : copy(own(st.rooms, id, h));
            fill(x, in, "RoomsTypeID", "ItemNum", "State=Status", "Remark", "AID", "OrderBy");
            if (x.getString("ItemNum").isEmpty()) throw fail("请填写台号");
            own(st.roomTypes, x.getInt("RoomsTypeID"), h);
            st.rooms.put(x.getInt("ID"), x.put("EditDate", now()));
            return ok(x);
        });
        m.put("RemoveRooms", r -> {
            st.rooms.remove(own(st.rooms, r.i("id", "ID"), r.hotel()).getInt("ID"));
            return ok("");
        });
        m.put("UploadRoomsPic", r -> picture(st, st.rooms, r));

        // ---- activities and activity codes ----
        m.put("HotelReleaseActivities", r -> {
            JSONObject h = r.hotel();
            String title = r.s("Title"), start = r.s("StartTime"), end = r.s("EndTime");
            if (title.isEmpty()) throw fail("请填写活动标题");
            if (!end.isEmpty() && end.compareTo(start) < 0) throw fail("结束时间不能早于开始时间");
            int id = st.id();
            st.activities.put(id, o("ID", id, "HotelID", h.getInt("ID"), "HotelName", h.getString("ItemName"), "Addr", h.getString("Addr"),
                    "Reminder", r.s("Reminder"), "Face", h.getString("Face"), "Title", title, "Countent", r.s("Countent"),
                    "Images", r.file == null ? "" : st.save("HotelImage", h.getInt("ID"), r.fileName, r.file), "Type", 1,
                    "ReleaseTime", nowSpace(), "StartTime", start, "EndTime", end, "HotelType", h.getInt("HotelType"),
                    "ContactPhone", h.getString("ContactPhone"), "lat", h.getDouble("Latitude"), "lng", h.getDouble("Longitude")));
            return msg(String.valueOf(id));
        });
        m.put("QueryActivitiesToFriend", r -> {
            JSONObject me = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : newest(st.activities.values())) {
                if (!ended(a)) out.add(a);
                me.put("_actSeen", Math.max(me.optInt("_actSeen"), a.getInt("ID")));
            }
            return ok(arr(out));
        });
        m.put("QueryActivitiesToHotel", r -> {
            Sess s = r.sess();
            int hid = hotelId(r, s);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : newest(st.activities.values())) if (a.getInt("HotelID") == hid) out.add(a);
            return ok(rows(out, r.i("maxRow", "maxRowID"), 15));
        });
        m.put("DeleteHotelActivities", r -> {
            st.activities.remove(own(st.activities, r.i("ID", "id"), r.hotel()).getInt("ID"));
            return ok("");
        });
        m.put("CreateActivityCode", r -> {
            JSONObject me = r.user(), a = st.activities.get(r.i("activityID"));
            if (a == null) throw fail("活动不存在");
            if (ended(a)) throw fail("活动已结束");
            JSONObject c = actCode(st, me.getInt("ID"), a.getInt("ID"));
            if (c == null) {
                c = o("ID", st.id(), "ActivityID", a.getInt("ID"), "HotelID", a.getInt("HotelID"), "FriendID", me.getInt("ID"),
                        "Code", unique(st.actCodes, 9), "Used", false, "CreateDate", now(), "UsedDate", "");
                st.actCodes.put(c.getInt("ID"), c);
            }
            return env(true, 0, c.getString("Code"), Store.qrBase64(Store.qrText("1|" + me.getInt("ID") + "|" + a.getInt("ID"))));
        });
        m.put("CheckActivityCode", r -> {
            JSONObject me = r.user(), a = st.activities.get(r.i("activityID"));
            if (a == null) throw fail("活动不存在");
            JSONObject c = actCode(st, me.getInt("ID"), a.getInt("ID"));
            return env(true, ended(a) ? 1 : c != null && c.getBoolean("Used") ? 2 : 3, "", "");
        });
        m.put("UseActivityCode", r -> {
            JSONObject h = r.hotel(), c = null;
            String code = r.s("activityCode").replace(" ", "");
            for (JSONObject x : st.actCodes.values())
                if (code.isEmpty() ? x.getInt("FriendID") == r.i("fid") && x.getInt("ActivityID") == r.i("aid") : x.getString("Code").equals(code)) c = x;
            if (c == null || c.getInt("HotelID") != h.getInt("ID")) throw fail("无效的活动码");
            if (c.getBoolean("Used")) throw fail("该活动码已使用");
            JSONObject a = st.activities.get(c.getInt("ActivityID"));
            if (a == null || ended(a)) throw fail("活动已结束");
            if (a.getString("StartTime").compareTo(nowSpace()) > 0) throw fail("活动尚未开始");
            c.put("Used", true).put("UsedDate", now());
            return ok("");
        });

        // ---- coupon templates and issued coupons ----
        m.put("HotelReleaseCoupon", r -> {
            JSONObject h = r.hotel();
            JSONObject t = r.i("ID") == 0 ? o("ID", st.id(), "HotelID", h.getInt("ID"), "Mode", 0, "HasAccounts", 0, "CouponType", 1,
                    "NominalValue", 0, "MinConsumption", 0, "ConsumerObjects", 0, "StartTime", "", "StopTime", "", "IsPeriodTime", 0,
                    "StartPeriodTime", "", "StopPeriodTime", "", "Week", 127, "Title", "", "Images", "", "Directions", "",
                    "Enable", 1, "OtherMark", 0, "HasCount", 0) : copy(own(st.couponTpls, r.i("ID"), h));
            r.into(t, "NominalValue", "MinConsumption", "ConsumerObjects", "StartTime", "StopTime", "IsPeriodTime",
                    "StartPeriodTime", "StopPeriodTime", "Week", "Title", "Directions", "Enable");
            if (t.getInt("NominalValue") <= 0) throw fail("请填写面值");
            if (!t.getString("StopTime").isEmpty() && day(t.getString("StopTime")).compareTo(day(t.getString("StartTime"))) < 0) throw fail("结束时间不能早于开始时间");
            if (r.file != null) t.put("Images", st.save("HotelImage", h.getInt("ID"), r.fileName, r.file));
            st.couponTpls.put(t.getInt("ID"), t);
            return ok(o("ID", t.getInt("ID"), "Images", t.getString("Images")));
        });
        m.put("UpdateCoupon", r -> {
            own(st.couponTpls, r.i("ID"), r.hotel()).put("Enable", r.i("Enable") == 1 || r.b("Enable") ? 1 : 0);
            return ok("");
        });
        m.put("RemoveCoupon", r -> {
            st.couponTpls.remove(own(st.couponTpls, r.i("ID", "id"), r.hotel()).getInt("ID"));
            return ok("");
        });
        m.put("QueryCouponForHotel", r -> {
            JSONObject h = r.hotel();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : newest(st.couponTpls.values())) if (t.getInt("HotelID") == h.getInt("ID")) out.add(t);
            return ok(rows(out, r.i("maxRowID", "maxRow"), 15));
        });
        m.put("QueryCouponForFriend", r -> {
            JSONObject me = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newest(st.coupons.values())) if (c.getInt("FriendID") == me.getInt("ID")) out.add(couponView(st, c));
            JSONObject e = ok(rows(out, r.i("maxRowID"), 15));
            return e.put("url", e.get("data"));
        });
        m.put("CreateCouponCode", r -> {
            JSONObject me = r.user(), c = st.coupons.get(r.i("ID"));
            if (c == null || c.getInt("FriendID") != me.getInt("ID")) throw fail("优惠券不存在");
            return ok(Store.qrBase64(Store.qrText("2|" + me.getInt("ID") + "|" + c.getInt("ID"))));
        });
        m.put("FriendTurnCoupon", r -> {
            JSONObject me = r.user(), c = st.coupons.get(r.i("ID"));
            String mobile = r.s("Mobile", "mobile");
            if (c == null || c.getInt("FriendID") != me.getInt("ID")) throw fail("优惠券不存在");
            if (c.getInt("Status") != 1) throw fail("该优惠券已使用");
            if (expired(c)) throw fail("该优惠券已过期");
            if (mobile.isEmpty() || mobile.equals(me.getString("Mobile"))) throw fail("请填写对方的手机号");
            JSONObject to = st.userByMobile(mobile);
            c.put("FriendID", to == null ? 0 : to.getInt("ID")).put("_toMobile", to == null ? mobile : "").put("Source", 2);
            return msg("OK");
        });
        m.put("UseCouponyCode", r -> {
            JSONObject h = r.hotel(), c = null;
            String code = r.s("CouponCode").replace(" ", "");
            for (JSONObject x : st.coupons.values())
                if (code.isEmpty() ? x.getInt("ID") == r.i("cid") && (r.i("fid") == 0 || x.getInt("FriendID") == r.i("fid")) : x.getString("Code").equals(code)) c = x;
            if (c == null || c.getInt("HotelID") != h.getInt("ID")) throw fail("无效的优惠券");
            if (c.getInt("Status") != 1) throw fail("该优惠券已使用");
            if (expired(c)) throw fail("该优惠券已过期");
            if (day(c.getString("StartTime")).compareTo(LocalDate.now().toString()) > 0) throw fail("尚未到使用时间");
            int today = 1 << (LocalDate.now().getDayOfWeek().getValue() - 1);
            if (c.getInt("Week") > 0 && (c.getInt("Week") & today) == 0) throw fail("今日不可使用");
            String time = LocalTime.now().toString().substring(0, 5);
            if (c.getInt("IsPeriodTime") == 1 && !c.getString("StopPeriodTime").isEmpty() && (time.compareTo(c.getString("StartPeriodTime")) < 0 || time.compareTo(c.getString("StopPeriodTime")) > 0))
                throw fail("当前时段不可使用");
            c.put("Status", 2).put("_usedDate", now());
            return msg("OK");
        });
    }

    /** Gives the customer one coupon of each enabled, unexpired template of the hotel he does not hold yet (called on follow). */
    static void issueCoupons(Store st, int hotelId, int userId) throws JSONException {
        for (JSONObject t : st.couponTpls.values()) {
            if (t.getInt("HotelID") != hotelId || t.getInt("Enable") != 1 || expired(t)) continue;
            boolean has = false;
            for (JSONObject c : st.coupons.values()) has |= c.getInt("CouponID") == t.getInt("ID") && c.getInt("_firstOwner") == userId;
            if (has) continue;
            JSONObject c = o("ID", st.id(), "CouponID", t.getInt("ID"), "HotelID", hotelId, "FriendID", userId, "Code", unique(st.coupons, 10),
                    "Status", 1, "Source", 1, "_firstOwner", userId, "_toMobile", "");
            for (String k : new String[]{"NominalValue", "MinConsumption", "StartTime", "StopTime", "IsPeriodTime",
                    "StartPeriodTime", "StopPeriodTime", "Week", "Title", "Images", "Directions"}) c.put(k, t.get(k));
            st.coupons.put(c.getInt("ID"), c);
            t.put("HasCount", t.getInt("HasCount") + 1);
        }
    }

    private static JSONObject couponView(Store st, JSONObject c) throws JSONException {
        JSONObject v = copy(c), u = st.users.get(c.getInt("FriendID")), h = st.hotels.get(c.getInt("HotelID"));
        return v.put("TrueName", u == null ? "" : Accounts.name(u)).put("Face", u == null ? "" : u.getString("Face"))
                .put("ItemName", h == null ? "" : h.getString("ItemName")).put("isExpired", expired(c) ? 0 : 1);
    }

    /** The caller's own hotel id for a merchant, else the requested hotelID. */
    private static int hotelId(Req r, Sess s) {
        return r.i("hotelID") == 0 && s.type == 1 ? s.id : r.i("hotelID");
    }

    /** The picture of one of the hotel's rows (its ID is the path's first argument): Pictures and Thumbs take its URL. */
    private static JSONObject picture(Store st, Map<Integer, JSONObject> table, Req r) throws Exception {
        JSONObject h = r.hotel(), row = own(table, (int) num(r.arg(1)), h);
        if (r.file == null) throw fail("请选择图片");
        String url = st.save("HotelImage", h.getInt("ID"), r.fileName, r.file);
        row.put("Pictures", url).put("Thumbs", url);
        return msg(url);
    }

    /** An entity of the hotel; anything else is refused. */
    static JSONObject own(Map<Integer, JSONObject> table, int id, JSONObject hotel) {
        JSONObject e = table.get(id);
        if (e == null || e.optInt("HotelID") != hotel.optInt("ID") && !String.valueOf(hotel.optInt("ID")).equals(e.optString("HotelID")))
            throw fail("记录不存在或不属于本店");
        return e;
    }

    private static JSONObject actCode(Store st, int friendId, int activityId) {
        for (JSONObject c : st.actCodes.values()) if (c.optInt("FriendID") == friendId && c.optInt("ActivityID") == activityId) return c;
        return null;
    }

    private static String unique(Map<Integer, JSONObject> table, int len) {
        while (true) {
            String code = digits(len);
            boolean used = false;
            for (JSONObject x : table.values()) used |= code.equals(x.optString("Code"));
            if (!used) return code;
        }
    }

    private static boolean ended(JSONObject activity) {
        String end = activity.optString("EndTime");
        return !end.isEmpty() && end.compareTo(nowSpace()) < 0;
    }

    private static boolean expired(JSONObject coupon) {
        String stop = day(coupon.optString("StopTime"));
        return !stop.isEmpty() && stop.compareTo(LocalDate.now().toString()) < 0;
    }

    /** The yyyy-MM-dd part of a date text ("2014/5/1 ..." included), or "". */
    static String day(String s) {
        String[] p = s.trim().split("[-/ T]");
        return p.length < 3 || !p[0].matches("\\d{4}") ? "" : String.format("%s-%02d-%02d", p[0], (int) num(p[1]), (int) num(p[2]));
    }
}
