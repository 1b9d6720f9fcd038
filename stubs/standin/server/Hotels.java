// Stand-in for the app's web service and the hotel's in-store server: hotel profile, search, settings, statistics, table scan, AskOrder/OpenRoom.
package standin.server;

import static standin.server.StandInServer.CLIENT_SN;
import static standin.server.StandInServer.env;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.msg;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.rows;
import static standin.server.Store.money;
import static standin.server.Store.now;
import static standin.server.Store.o;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Method;
import standin.server.StandInServer.Req;
import standin.server.Store.Sess;

/**
 * Fills the name-to-handler map with request handlers that read and change the shared in-memory
 * Store from StandInServer.store(): hotel lookup and search, profile, takeaway, payment, cover,
 * printer and discount settings, order statistics and reports, a QR code, and the table scan.
 * Search builds a viewer-relative copy of each hotel, swaps latitude and longitude when latitude
 * exceeds 90 in size, filters by zone, distance, keyword and a predicate, sorts nearest first,
 * optionally verified hotels first, and returns 20 rows. AskOrder and OpenRoom first pass local,
 * which checks the client serial and finds the hotel by its in-store account.
 */
final class Hotels {
    /** Address of the in-store server handed out in room codes of hotels with an in-store account (ICaidanAccount > 0). */
    static final String LOCAL_IP = "127.0.0.1";

    static void register(Map<String, Method> m) {
        Store st = StandInServer.store();

        m.put("QueryHotelsInfoByID", r -> {
            Sess s = r.sess();
            JSONObject h = st.hotels.get(r.i("id", "ID", "hotelID"));
            if (h == null) throw fail("商家不存在");
            return ok(st.hotelView(h, s, r.d("lat"), r.d("lng")));
        });
        m.put("QueryHotelByName", r -> {
            String dc = r.s("dishClassId");
            boolean id = dc.matches("-?\\d+");
            return ok(search(st, r, r.s("hotelName") + (id ? "" : dc), h -> (!id || cuisine(h, dc)) && area(h, r.i("areaID")), r.i("vhotel") == 1));
        });
        m.put("QueryHotelByDishClass", r -> ok(search(st, r, "", h -> cuisine(h, r.s("dishIDs")) && area(h, r.i("areaSortsId")), r.i("vhotel") == 1)));
        m.put("QueryHotelByKeyword", r -> ok(search(st, r, r.s("keyword"), h -> true, false)));
        m.put("QueryNearTakeaway", r -> {
            String dc = r.s("dishClassID");
            boolean id = dc.matches("-?\\d+");
            return ok(search(st, r, id ? "" : dc, h -> h.optBoolean("IsTakeaway") && cuisine(h, r.s("vhotel"))
                    && (id ? cuisine(h, dc) : true) && (h.optDouble("Distance") < 0 || h.optInt("TakeawayLimit") <= 0
                    || h.optDouble("Distance") <= h.optInt("TakeawayLimit")), false));
        });
        m.put("QueryHotelByKeywordPromptForID", r -> {
            r.sess();
            String kw = r.s("keyword");
            JSONArray out = new JSONArray();
            for (JSONObject h : st.hotels.values())
                if (!kw.isEmpty() && h.getString("ItemName").contains(kw) && zone(h, r.i("zoneID")) && out.length() < 10)
                    out.put(o("ItenName", h.getString("ItemName"), "ID", h.getInt("ID")));
            return ok(out);
        });
        m.put("UpdateBaseInfoForHotel", r -> {
            JSONObject h = r.hotel();
            r.into(h, "lat=Latitude", "lng=Longitude", "itemName=ItemName", "dishClassIds=DishClass", "isTakeway=IsTakeaway",
                    "contactPhone=ContactPhone", "province=Province", "city=City", "county=County", "addr=Addr", "tags=Tag",
                    "minPrice=MinPrice", "maxPrice=MaxPrice");
            if (r.p.has("areaSortID")) st.setArea(h, r.i("areaSortID"));
            return ok("");
        });
        m.put("UpdateHotelTakeawayInfo", r -> {
            r.into(r.hotel(), "isTakeaway=IsTakeaway", "takeawayLimit=TakeawayLimit", "takeawayTime=TakeawayTime",
                    "deliveryCost=DeliveryCost", "packCost=PackCost");
            return ok("");
        });
        m.put("StartHotelPayment", r -> {
            JSONObject h = r.hotel();
            if (r.i("state") < 0 || r.i("state") > 2) throw fail("无效的支付设置");
            h.put("OpenOnlinePayment", r.i("state"));
            return ok("");
        });
        m.put("QueryFrontCover", r -> {
            JSONObject c = r.hotel().optJSONObject("_cover");
            if (c == null) throw fail(-1, "尚未设置封面");
            return ok(c);
        });
        m.put("UpdateFrontCover", r -> {
            JSONObject h = r.hotel(), c = h.optJSONObject("_cover");
            if (c == null) h.put("_cover", c = o("ID", st.id(), "HotelID", h.getInt("ID"), "FrontCover", "", "EnableCover", false));
            if (r.file != null) c.put("FrontCover", st.save("HotelImage", h.getInt("ID"), r.fileName, r.file));
            if (!r.arg(1).isEmpty()) c.put("EnableCover", r.arg(1).equalsIgnoreCase("true"));
            return env(true, 0, c.getString("FrontCover"), c);
        });
        m.put("UpdateBackground", r -> {
            JSONObject h = r.hotel();
            h.put("Background", r.file == null ? "" : st.save("HotelImage", h.getInt("ID"), r.fileName, r.file));
            return msg(h.getString("Background"));
        });
        m.put("QueryTimePeriodDiscount", r -> ok(r.hotel().getJSONObject("_promo")));
        m.put("UpdateTimePeriodDiscount", r -> {
            r.into(r.hotel().getJSONObject("_promo"), "IsEnable", "NoonStartTime", "NoonEndTime", "NightStartTime",
                    "NightEndTime", "NoonDiscountPrice", "NightDiscountPrice");
            return msg("OK");
        });
        m.put("BusinessPreferential", r -> {
            r.sess();
            throw fail(-1, "暂无团购优惠");
        });
        m.put("QueryHotelCost", r -> {
            JSONObject h = r.hotel();
            int id = h.getInt("ID"), posts = 0, fansNow = 0, fansLast = 0;
            String month = now().substring(0, 7), last = LocalDate.now().minusMonths(1).toString().substring(0, 7);
            Set<Integer> clients = new HashSet<>();
            double total = 0, deducted = 0, moneyNow = 0, moneyLast = 0;
            for (JSONObject o : st.orders.values()) {
                if (o.getInt("HotelID") != id) continue;
                clients.add(o.getInt("FriendID"));
                if (o.getInt("Status") < 1) continue;
                double t = st.total(o);
                total += t;
                deducted += o.getDouble("DeductionCost");
                if (o.getString("AddDate").startsWith(month)) moneyNow += t;
                if (o.getString("AddDate").startsWith(last)) moneyLast += t;
            }
            for (JSONObject rel : st.relsTo(1, id)) {
                if (rel.getString("AddTime").startsWith(month)) fansNow++;
                if (rel.getString("AddTime").startsWith(last)) fansLast++;
            }
            for (JSONObject a : st.activities.values()) if (a.getInt("HotelID") == id) posts++;
            return ok(o("ServiceClientCount", st.relsTo(1, id).size(), "OrderClientCount", clients.size(),
                    "HotelCount", st.hotels.size(), "UserCount", st.users.size(), "PostCount", posts, "ADCost", 0.0,
                    "TotalMoney", money(total), "DeductibleMoney", money(deducted), "RegisterTime", h.getString("_registerTime"),
                    "IsBindICaiDan", h.getInt("ICaidanAccount") > 0, "FirstMonthUserCount", fansNow, "LastMonthUserCount", fansLast,
                    "FirstMonthUserMoney", money(moneyNow), "LastMonthUserMoney", money(moneyLast)));
        });
        m.put("QueryBusinessReport", r -> {
            JSONObject h = r.hotel();
            String from = r.s("startDate"), to = r.s("endDate");
            int[] count = new int[4];
            double[] sum = new double[4];
            double deducted = 0;
            int withDeduction = 0;
            for (JSONObject o : st.orders.values()) {
                String day = o.getString("AddDate").substring(0, 10);
                if (o.getInt("HotelID") != h.getInt("ID") || !from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                int k = o.getInt("Status") == 0 ? 0 : o.getInt("Status") == -1 ? 2 : o.getInt("Status") == -2 ? 3 : 1;
                count[k]++;
                sum[k] += st.total(o);
                if (k == 1 && o.getDouble("DeductionCost") > 0) {
                    deducted += o.getDouble("DeductionCost");
                    withDeduction++;
                }
            }
            return ok(o("NewOrderCount", count[0], "NewOrderMoney", money(sum[0]), "NormalCount", count[1], "NormalMoney", money(sum[1]),
                    "CancelCount", count[2], "CancelMoney", money(sum[2]), "InvalidCount", count[3], "InvalidMoney", money(sum[3]),
                    "DeductionCost", money(deducted), "HasDeductionCost", (double) withDeduction));
        });
        m.put("CreateQRCode", r -> {
            Sess s = r.sess();
            String text = Store.qrText(s.type == 0 ? "0|" + s.id : "2|0|" + s.id + "|0");
            return env(true, 0, st.qrFile(s.id, text), text);
        });

        // ---- printer settings ----
        m.put("SelectHotelPriterInfo", r -> ok(r.hotel().optJSONObject("_printer")));
        m.put("UpdateHotelPriterInfo", r -> {
            JSONObject h = r.hotel(), p = h.optJSONObject("_printer");
            if (!r.s("printerAddress").matches("(\\d{1,3}\\.){3}\\d{1,3}")) throw fail("打印机地址无效");
            if (r.i("printPaperType") != 1 && r.i("printPaperType") != 2) throw fail("纸张类型无效");
            if (r.i("printerOrderNum") < 1 || r.i("printerOrderNum") > 3) throw fail("打印份数应为1-3份");
            if (p == null) h.put("_printer", p = o("ID", st.id(), "PrinterAddress", "", "PrinterPaperType", 1, "PrinterOrderNum", 1));
            r.into(p, "printerAddress=PrinterAddress", "printPaperType=PrinterPaperType", "printerOrderNum=PrinterOrderNum");
            return ok(p);
        });

        // ---- table scan and the in-store server ----
        m.put("ScanHotelByRoomCode", r -> {
            r.sess();
            JSONObject h = st.hotels.get(r.i("hotelID")), room = st.rooms.get(r.i("roomID"));
            if (h == null) throw fail("商家不存在");
            if (room != null && room.getInt("HotelID") != h.getInt("ID")) room = null;
            if (r.i("roomID") != 0 && room == null) throw fail("台号不存在");
            JSONObject cover = h.optJSONObject("_cover");
            boolean showCover = cover != null && cover.getBoolean("EnableCover") && !cover.getString("FrontCover").isEmpty();
            int local = h.getInt("ICaidanAccount");
            JSONObject code = o("CodeType", showCover ? -1 : 0, "CoverUrl", showCover ? cover.getString("FrontCover") : "",
                    "AID", room == null ? 0 : room.getInt("AID"), "RoomName", room == null ? "" : room.getString("ItemNum"),
                    "HotelName", h.getString("ItemName"), "ICaidanAccount", local, "LocalIP", local > 0 ? LOCAL_IP : "");
            JSONArray data = new JSONArray().put(code);
            if (room != null) {
                room.put("ViewNum", room.getInt("ViewNum") + 1);
                data.put(openItems(st, room.getInt("ID")));
            }
            return env(true, 1, code.getString("RoomName"), data);
        });
        m.put("AskOrder", r -> {
            JSONObject h = local(st, r);
            JSONArray goods = r.p.optJSONArray("listGoods");
            if (goods == null || goods.length() == 0) throw fail("请选择菜品");
            st.localOrders.add(o("HotelID", h.getInt("ID"), "RoomID", r.i("roomID"), "Phone", r.s("phone"), "Goods", goods, "Time", now()));
            return ok("");
        });
        m.put("OpenRoom", r -> {
            JSONObject h = local(st, r), room = null;
            for (JSONObject x : st.rooms.values())
                if (x.getInt("HotelID") == h.getInt("ID") && (x.getInt("AID") == r.i("roomID") || x.getInt("ID") == r.i("roomID"))) room = x;
            if (room == null) throw fail("台号不存在");
            room.put("Status", 1);
            return ok(openItems(st, room.getInt("ID")));
        });
    }

    /** The hotel whose in-store account the request names, after the terminal check. */
    private static JSONObject local(Store st, Req r) {
        if (!CLIENT_SN.equals(r.s("clientSN"))) throw fail("终端未授权");
        for (JSONObject h : st.hotels.values()) if (h.optInt("ICaidanAccount") > 0 && h.optInt("ICaidanAccount") == r.i("hotelID")) return h;
        throw fail("本店未开通店内点餐");
    }

    /** Items of the room's open (unpaid, not cancelled) scan order, split into normal and sundry lines. */
    static JSONObject openItems(Store st, int roomId) throws JSONException {
        JSONArray normal = new JSONArray(), sundry = new JSONArray();
        JSONObject open = null;
        for (JSONObject o : st.orders.values())
            if (o.getInt("_roomId") == roomId && o.getInt("OrderFromType") == 1 && o.getInt("Status") >= 0 && o.getInt("Status") < 4 && o.getInt("PayStatus") == 0) open = o;
        if (open != null) for (JSONObject i : st.itemsOf(open.getInt("ID"))) (i.getBoolean("_sundry") ? sundry : normal).put(i);
        return o("listOrderDetail", normal, "listOrderDetailForSundry", sundry);
    }

    /**
     * Hotels matching keyword, city zone, distance and a filter on the viewer-relative copy; nearest first, after the verified
     * ones (VerifyState 1 or 2) when verifiedFirst (the shop lists' 排序 tab, vhotel 1); 20 a page.
     */
    private static JSONArray search(Store st, Req r, String kw, Predicate<JSONObject> filter, boolean verifiedFirst) throws JSONException {
        Sess s = r.sess();
        double lat = r.d("lat"), lng = r.d("lng"), max = r.d("distance");
        if (Math.abs(lat) > 90) {
            double t = lat;
            lat = lng;
            lng = t;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : st.hotels.values()) {
            JSONObject v = st.hotelView(h, s, lat, lng);
            double d = v.getDouble("Distance");
            if (!zone(h, r.i("zoneID")) || max > 0 && d > max || !filter.test(v)
                    || !kw.isEmpty() && !h.getString("ItemName").contains(kw) && !h.getString("Addr").contains(kw) && !h.getString("Tag").contains(kw)) continue;
            out.add(v);
        }
        out.sort(StandInServer.NEAR);
        if (verifiedFirst) out.sort(Comparator.comparing((JSONObject v) -> v.optInt("VerifyState") == 0));
        int at = r.i("maxRowId", "maxRowID", "maxRowid");
        // The takeaway list asks by page number, the shop lists and the search by start row (rows held + 1: 21, 41, …).
        return at > 20 ? rows(out, at, 20) : page(out, at, 20);
    }

    private static boolean zone(JSONObject h, int zone) {
        int city = h.optInt("City");
        return zone <= 0 || city <= 0 || city == zone || h.optInt("Province") == zone || h.optInt("County") == zone;
    }

    /** Whether the hotel serves one of the comma-listed cuisine ids (none, 0 or -1 = any). */
    private static boolean cuisine(JSONObject h, String ids) {
        List<String> has = Arrays.asList(h.optString("DishClass").replace(" ", "").split(","));
        for (String id : ids.replace(" ", "").split(",")) if (id.isEmpty() || id.equals("0") || id.equals("-1") || has.contains(id)) return true;
        return false;
    }

    private static boolean area(JSONObject h, int area) {
        return area <= 0 || h.optInt("AreaSortID") == area || h.optInt("AreaSortParentID") == area;
    }
}
