// Stand-in for the app's web service: orders, order items and comments.
package standin.server;

import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.rows;
import static standin.server.Store.now;
import static standin.server.Store.num;
import static standin.server.Store.o;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Method;
import standin.server.StandInServer.Req;
import standin.server.Store.Sess;

final class Orders {
    static void register(Map<String, Method> m) {
        Store st = StandInServer.store();

        m.put("SaveOrder", r -> {
            Sess s = r.sess();
            JSONObject me = r.user(), h = st.hotels.get(r.i("hotelID"));
            if (h == null) throw fail("商家不存在");
            List<String> ids = r.list("listGoodsID"), amounts = r.list("listGoodsAmount"), remarks = r.list("listGoodsRemark");
            int from = r.s("OrderFromType", "orderFromType").isEmpty() ? (r.b("isPreOrder") ? 2 : r.i("roomID") > 0 ? 1 : 0) : r.i("OrderFromType", "orderFromType");
            if (ids.isEmpty() && from != 2) throw fail("请选择菜品");
            if (from == 0 && !h.getBoolean("IsTakeaway")) throw fail("该商家暂不支持外卖");
            JSONObject room = st.rooms.get(r.i("roomID"));
            if (room != null && room.getInt("HotelID") != h.getInt("ID")) throw fail("台号不存在");
            int oid = st.id();
            List<JSONObject> lines = new ArrayList<>();
            double subtotal = 0, packed = 0;
            for (int i = 0; i < ids.size(); i++) {
                JSONObject g = st.goods.get((int) num(ids.get(i)));
                double qty = i < amounts.size() ? num(amounts.get(i)) : 1;
                if (g == null || g.getInt("HotelID") != h.getInt("ID") || !g.getBoolean("IsEnable")) throw fail("部分菜品已下架，请重新选择");
                if (qty <= 0) throw fail("菜品数量无效");
                JSONObject type = st.goodsTypes.get(g.getInt("GoodsType"));
                // The app charges the member price only for a dish on promotion; packing goes by it whenever there is one.
                String member = num(g.getString("VipPrice")) > 0 ? g.getString("VipPrice") : "0";
                String vip = g.getBoolean("IsPromotion") ? member : "0";
                subtotal += num(vip.equals("0") ? g.getString("Price") : vip) * qty;
                if (num(member.equals("0") ? g.getString("Price") : member) > 5) packed += qty;
                lines.add(o("ID", st.id(), "OrderID", oid, "GoodsID", g.getInt("ID"), "GoodsTypeID", g.getInt("GoodsType"),
                        "FoodName", g.getString("ItemName"), "FoodNum", qty, "Price", g.getString("Price"), "VIPPrice", vip,
                        "Unit", g.getString("Unit"), "Remark", i < remarks.size() ? remarks.get(i) : "", "CreateDate", now(),
                        "LatestUpdateDate", now(), "_sundry", type != null && type.getInt("Sundry") == 1));
            }
            // Packing as the takeaway screen charges it: per dish priced above 5, else once.
            double pack = from == 0 ? h.getDouble("PackCost") * (packed > 0 ? packed : 1) : 0;
            double deduction = Math.min(r.i("userDeduction") > 0 ? discountNow(h.getJSONObject("_promo")) : 0, subtotal + pack);
            String remark = r.s("preMark", "PreMark");
            JSONObject o = o("ID", oid, "OrderNum", "W" + LocalDate.now().toString().replace("-", "") + String.format("%06d", oid),
                    "HotelID", h.getInt("ID"), "HotelName", h.getString("ItemName"), "HotelMobile", h.getString("Mobile"),
                    "HotelContactPhone", h.getString("ContactPhone"), "FriendID", me.getInt("ID"), "FriendMobile", me.getString("Mobile"),
                    "UserName", r.s("userName").isEmpty() ? Accounts.name(me) : r.s("userName"),
                    "Mobile", r.s("mobile").isEmpty() ? me.getString("Mobile") : r.s("mobile"), "Sex", r.i("sex"),
                    "Address", r.s("address"), "RoomNum", r.s("roomName").isEmpty() && room != null ? room.getString("ItemNum") : r.s("roomName"),
                    "ARoomID", room == null ? 0 : room.getInt("ID"), "PersonCount", r.i("personConut", "personCount"),
                    "DinnerTime", dinnerTime(r.s("dinnerTime")), "preMark", remark, "PreMark", remark, "Status", 0, "PayStatus", 0,
                    "OrderFromType", from, "DeductionCost", deduction, "DiscountsType", deduction > 0 ? r.i("userDeduction") : 0,
                    "PackCost", pack, "PrintCount", 0, "MsgCount", 0, "CancelReason", "", "EditTime", now(), "AddDate", now(),
                    "GroupID", 0, "Members", "", "GroupTitle", "", "_roomId", room == null ? 0 : room.getInt("ID"),
                    "_accountType", r.i("accountType"), "_unreadF", 0, "_unreadH", 1, "_paid", 0.0);
            st.orders.put(oid, o);
            for (JSONObject line : lines) st.items.put(line.getInt("ID"), line);
            return ok(st.orderView(o, s));
        });
        Method list = r -> {
            Sess s = r.sess();
            int status = r.s("status").isEmpty() ? -3 : r.i("status"), hid = r.i("hotelID");
            int from = r.s("orderFromType").isEmpty() ? -1 : r.i("orderFromType");
            String kw = r.s("keyWord"), min = Catalog.day(r.s("minTime")), max = Catalog.day(r.s("maxTime"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : newest(st.orders.values())) {
                JSONObject v = st.orderView(o, s);
                String day = o.getString("AddDate").substring(0, 10);
                if ((s.type == 0 ? o.getInt("FriendID") : o.getInt("HotelID")) != s.id || s.type == 0 && hid > 0 && o.getInt("HotelID") != hid
                        || from >= 0 && o.getInt("OrderFromType") != from
                        || (status == -4 ? v.getInt("MsgCount") == 0 : status != -3 && o.getInt("Status") != status)
                        || !min.isEmpty() && day.compareTo(min) < 0 || !max.isEmpty() && day.compareTo(max) > 0
                        || !kw.isEmpty() && !(o.getString("OrderNum") + "|" + o.getString("Mobile") + "|" + o.getString("UserName")
                        + "|" + o.getString("FriendMobile")).contains(kw)) continue;
                out.add(v);
            }
            JSONObject e = ok(rows(out, r.i("maxRowID", "maxRowId"), 20));
            return e.put("url", e.get("data"));
        };
        m.put("QueryMyOrderListSP1", list);
        m.put("QueryMyOrderListWithNew", list);
        m.put("QueryOrderByOrderIDSP1", r -> {
            Sess s = r.sess();
            JSONObject o = mine(st, r, r.i("orderID", "ID"));
            o.put(s.type == 0 ? "_unreadF" : "_unreadH", 0);
            JSONArray normal = new JSONArray(), sundry = new JSONArray();
            for (JSONObject i : st.itemsOf(o.getInt("ID"))) (i.getBoolean("_sundry") ? sundry : normal).put(i);
            return ok(o("ordersDetailSP1", st.orderView(o, s), "ordersDetail", normal, "SundrylOrdersDetail", sundry));
        });
        m.put("QueryOrderByOrderID", r -> ok(arr(st.itemsOf(mine(st, r, r.i("orderID", "ID")).getInt("ID")))));
        m.put("QueryOrderInfoByOrderID", r -> {
            JSONObject o = mine(st, r, r.i("orderID", "ID"));
            return ok(o("Orders", st.orderView(o, r.sess()), "OrdersDetail", arr(st.itemsOf(o.getInt("ID")))));
        });
        m.put("QueryAnnalStatus", r -> {
            JSONObject o = r.i("orderID") == 0 ? null : mine(st, r, r.i("orderID"));
            JSONObject h = st.hotels.get(o == null ? r.i("hotelID") : o.getInt("HotelID"));
            if (h == null) throw fail("商家不存在");
            return ok(o("OpenOnlinePayment", h.getInt("OpenOnlinePayment"), "ICaidanAccount", h.getInt("ICaidanAccount"),
                    "PayStatus", o == null ? 0 : o.getInt("PayStatus")));
        });
        m.put("ChangeOrderStatus", r -> {
            Sess s = r.sess();
            JSONObject o = mine(st, r, r.i("orderID", "ID"));
            int cur = o.getInt("Status"), to = r.i("cStatus");
            if (!r.s("mStatus").isEmpty() && r.i("mStatus") != cur) throw fail("订单状态已变更，请刷新");
            // The merchant may also invalidate (-2) an order the customer cancelled (-1), as its order detail offers.
            boolean allowed = s.type == 0 ? cur == 0 && to == -1 : cur >= 0 && cur < 4 && (to == -1 || to == -2 || to > cur && to <= 5) || cur == -1 && to == -2;
            if (!allowed) throw fail("订单当前状态不能进行此操作");
            if (to < 0 && (o.getInt("PayStatus") == 1 || o.getInt("PayStatus") == 4)) Money.refund(st, o);
            o.put("Status", to).put("EditTime", now());
            if (to < 0) o.put("CancelReason", r.s("reason"));
            String other = s.type == 0 ? "_unreadH" : "_unreadF";
            o.put(other, o.getInt(other) + 1);
            return ok("");
        });
        m.put("ChangeOrderPrintCount", r -> {
            r.hotel();
            JSONObject o = mine(st, r, r.i("orderID", "ID"));
            o.put("PrintCount", o.getInt("PrintCount") + 1);
            return ok(o.getInt("PrintCount"));
        });

        // ---- comments ----
        m.put("QueryCommentByUser", r -> {
            r.sess();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : newest(st.comments.values()))
                if (c.getInt("HotelID") == r.i("userID", "toUserID")) {
                    JSONObject u = st.users.get(c.getInt("ByUserID")), v = Store.copy(c);
                    if (u != null) v.put("ByUserName", Accounts.name(u)).put("Face", u.getString("Face")).put("Verification", u.getInt("Verification"));
                    out.add(v);
                }
            return ok(rows(out, r.i("maxRowID", "maxRowId"), 20));
        });
        m.put("CommentUser", r -> {
            JSONObject me = r.user(), h = st.hotels.get(r.i("toUserID", "userID"));
            double score = r.d("score");
            if (h == null) throw fail("商家不存在");
            if (r.s("content").isEmpty()) throw fail("请填写评价内容");
            if (score < 0.5 || score > 5) throw fail("请为商家打分");
            int id = st.id();
            st.comments.put(id, o("ID", id, "HotelID", h.getInt("ID"), "ByUserID", me.getInt("ID"), "ByUserType", 0, "Title", "",
                    "Content", r.s("content"), "CreateDate", now(), "LatestUpdateDate", now(), "ReContent", "", "ReTime", "",
                    "ScoreID", 0, "ByUserName", Accounts.name(me), "Verification", 0, "Face", me.getString("Face"), "Score", score));
            rescore(st, h);
            return ok("");
        });
        m.put("UpdateComment", r -> {
            JSONObject me = r.user(), c = st.comments.get(r.i("commentID"));
            if (c == null || c.getInt("ByUserID") != me.getInt("ID")) throw fail("评价不存在");
            double score = r.s("scoure", "score").isEmpty() ? c.getDouble("Score") : r.d("scoure", "score");
            if (score < 0.5 || score > 5) throw fail("请为商家打分");
            if (!r.s("content").isEmpty()) c.put("Content", r.s("content"));
            c.put("Score", score).put("LatestUpdateDate", now());
            rescore(st, st.hotels.get(c.getInt("HotelID")));
            return ok("");
        });
    }

    /** An order of the caller (the customer who placed it or the hotel that received it). */
    static JSONObject mine(Store st, Req r, int id) {
        Sess s = r.sess();
        JSONObject o = st.orders.get(id);
        if (o == null || (s.type == 0 ? o.optInt("FriendID") : o.optInt("HotelID")) != s.id) throw fail("订单不存在");
        return o;
    }

    private static void rescore(Store st, JSONObject h) throws JSONException {
        if (h == null) return;
        int n = 0;
        double sum = 0;
        for (JSONObject c : st.comments.values())
            if (c.getInt("HotelID") == h.getInt("ID")) {
                n++;
                sum += c.getDouble("Score");
            }
        h.put("Evaluate", n).put("TotalScore", n == 0 ? 0.0 : Math.round(sum / n * 10) / 10.0);
    }

    /** The hotel's time-window deduction that applies now (IsEnable bit 1 = noon, bit 2 = night). */
    private static double discountNow(JSONObject p) throws JSONException {
        String t = LocalTime.now().toString().substring(0, 5);
        int on = p.getInt("IsEnable");
        if ((on & 1) != 0 && within(t, p.getString("NoonStartTime"), p.getString("NoonEndTime"))) return p.getDouble("NoonDiscountPrice");
        if ((on & 2) != 0 && within(t, p.getString("NightStartTime"), p.getString("NightEndTime"))) return p.getDouble("NightDiscountPrice");
        return 0;
    }

    private static boolean within(String t, String from, String to) {
        return t.compareTo(pad(from)) >= 0 && t.compareTo(pad(to)) <= 0;
    }

    private static String pad(String hm) {
        String[] p = hm.split(":");
        return p.length < 2 ? hm : String.format("%02d:%02d", (int) num(p[0]), (int) num(p[1]));
    }

    /** Meal time as sent by the scan screen, URL-encoded "y/M/d/H:m", as "yyyy-MM-dd HH:mm"; other texts stay as sent. */
    private static String dinnerTime(String s) {
        for (int i = 0; i < 2 && s.contains("%"); i++) s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})/(\\d{1,2}):(\\d{1,2})").matcher(s);
        return m.matches() ? String.format("%s-%02d-%02d %02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))) : s;
    }
}
