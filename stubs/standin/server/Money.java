// Stand-in for the app's web service: wallets, payments, recharges (with the payment notice), withdrawals and pay accounts.
package standin.server;

import static standin.server.StandInServer.BASE;
import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.env;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.json;
import static standin.server.StandInServer.msg;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.rows;
import static standin.server.Store.digits;
import static standin.server.Store.hash;
import static standin.server.Store.matches;
import static standin.server.Store.money;
import static standin.server.Store.now;
import static standin.server.Store.num;
import static standin.server.Store.o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Method;
import standin.server.StandInServer.Req;
import standin.server.Store.Sess;

final class Money {
    /** Where the payment services report a paid recharge (form: out_trade_no, total_fee, trade_status). */
    static final String NOTIFY_URL = BASE + "PayNotify";
    private static final long VERIFIED_FOR_MS = 10 * 60 * 1000;

    static void register(Map<String, Method> m) {
        Store st = StandInServer.store();

        m.put("QueryWallet", r -> {
            Sess s = r.sess();
            JSONObject w = st.wallet(s.type, s.id);
            if (w == null || w.getString("_pwd").isEmpty()) return env(true, 50001, "尚未开通钱包", "");
            return ok(o("Balance", w.getDouble("Balance"), "AccountCount", s.type == 1 ? cards(st, s.id).size() : 0));
        });
        m.put("OpenWallet", r -> {
            Sess s = r.sess();
            JSONObject w = st.openWallet(s.type, s.id);
            if (!w.getString("_pwd").isEmpty()) throw fail("钱包已开通");
            w.put("_pwd", hash(sixDigits(r.s("password"))));
            return ok("");
        });
        m.put("ValidatePassWord", r -> {
            Sess s = r.sess();
            check(opened(st, s.type, s.id), r.s("password"));
            st.verified.put(s.type + ":" + s.id, System.currentTimeMillis());
            return msg("OK");
        });
        m.put("ForgetPassWord", r -> {
            Sess s = r.sess();
            JSONObject w = opened(st, s.type, s.id);
            Long at = st.verified.remove(s.type + ":" + s.id);
            if (at == null || System.currentTimeMillis() - at > VERIFIED_FOR_MS) throw fail("请先验证原支付密码或手机号");
            w.put("_pwd", hash(sixDigits(r.s("password")))).put("_fails", 0);
            return ok("");
        });
        m.put("FriendPayForPondWithPwd", r -> {
            JSONObject me = r.user();
            String[] a = args(r, 7);
            double amount = money(num(a[0]));
            check(opened(st, 0, me.getInt("ID")), a[3]);
            JSONObject o = st.orders.get((int) num(a[1]));
            if (o == null || o.getInt("FriendID") != me.getInt("ID")) throw fail("订单不存在");
            if (o.getInt("HotelID") != (int) num(a[6])) throw fail("收款商家不符");
            if (o.getInt("PayStatus") != 0) throw fail("订单已支付");
            if (o.getInt("Status") < 0) throw fail("订单已取消");
            if (Math.abs(amount - st.total(o)) > 0.005) throw fail("支付金额与订单金额不符");
            pay(st, me.getInt("ID"), o.getInt("HotelID"), amount, o, 1, 64, a[4]);
            o.put("PayStatus", 1).put("_paid", amount).put("_unreadH", o.getInt("_unreadH") + 1);
            return msg("OK");
        });
        m.put("FriendPayWithPwd", r -> {
            JSONObject me = r.user();
            String[] a = args(r, 7);
            double amount = money(num(a[0]));
            check(opened(st, 0, me.getInt("ID")), a[3]);
            if (!st.hotels.containsKey((int) num(a[6]))) throw fail("收款商家不存在");
            if (amount <= 0 || amount > 10000) throw fail("金额应在0-10000元之间");
            pay(st, me.getInt("ID"), (int) num(a[6]), amount, null, 128, 128, a[4]);
            return msg("OK");
        });
        m.put("FriendPayForPondCancel", r -> {
            JSONObject me = r.user();
            int id = r.i("orderID", "OrderID", "ID");
            JSONObject o = st.orders.get(id == 0 ? (int) num(args(r, 7)[1]) : id);
            if (o == null || o.getInt("FriendID") != me.getInt("ID")) throw fail("订单不存在");
            if (o.getInt("PayStatus") != 1 && o.getInt("PayStatus") != 4) throw fail("订单未支付");
            refund(st, o);
            return msg("OK");
        });
        m.put("GenerationPay", r -> {
            Sess s = r.sess();
            int type = r.i("payType");
            double amount = money(r.d("moeny", "Moeny", "money"));
            if (type != 2 && type != 4) throw fail("不支持的支付方式");
            if (amount <= 0) throw fail("充值金额无效");
            String num = "CZ" + s.type + now().replaceAll("\\D", "") + st.id() + digits(4), sign = Store.sha(num + "&" + json(amount)).substring(0, 32);
            st.recharges.put(num, o("OrderNum", num, "OwnerType", s.type, "OwnerID", s.id, "PayType", type, "Money", amount,
                    "ClientOrderNo", r.s("verificationCode"), "OrderInfo", r.s("orderInfo"), "Status", 0, "AddTime", now()));
            // The reply is built here rather than obtained from a payment service: prepayid is the
            // local order number, appid, partner and seller ids are fixed texts, appkey is empty,
            // and sign comes from Store.sha over the order number and amount. WeChat Pay, by
            // contrast, hands out the prepayid from its own order call, and its app payment checks
            // a signature made over these fields with the merchant's key.
            return ok(type == 4 ? o("notify_url", NOTIFY_URL, "sign", sign, "seller_id", "standin-seller", "partner", "standin-partner", "orderNum", num)
                    : o("appid", "YOUR_WECHAT_APP_ID", "noncestr", digits(16), "package", "Sign=WXPay", "partnerid", "standin-partner",
                    "prepayid", num, "sign", sign, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "appkey", ""));
        });
        m.put("QueryPayRecord", r -> {
            Sess s = r.sess();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : newest(st.txns.values())) if (t.getInt("UserType") == s.type && t.getInt("UserID") == s.id) out.add(t);
            return ok(rows(out, r.i("maxRowID", "maxRowId"), 20));
        });
        m.put("HotelWithdrawForPW", r -> {
            JSONObject h = r.hotel();
            String[] a = args(r, 7);
            JSONObject card = st.cards.get((int) num(a[0])), w = opened(st, 1, h.getInt("ID"));
            if (card == null || !card.getString("HotelID").equals(String.valueOf(h.getInt("ID")))) throw fail("银行卡不存在");
            check(w, a[5]);
            double amount = money(num(a[3]));
            if (amount <= 0) throw fail("提现金额无效");
            if (amount > w.getDouble("Balance")) throw fail("余额不足");
            st.move(1, h.getInt("ID"), -amount);
            st.txn(1, h.getInt("ID"), 1, h.getInt("ID"), amount, 4, 0, null, card.getString("CardAccount"), 0, "提现处理中");
            return msg("OK");
        });
        m.put("CreateQRCodeForHotel", r -> {
            JSONObject h = r.hotel();
            double amount = money(r.d("Moeny", "moeny"));
            if (amount <= 0 || amount > 10000) throw fail("金额应在0-10000元之间");
            String name = r.s("hotelName").isEmpty() ? h.getString("ItemName") : r.s("hotelName");
            String text = Store.qrText(h.getInt("ID") + "|" + json(amount) + "|" + name);
            return env(true, 0, st.qrFile(h.getInt("ID"), text), text);
        });

        // ---- pay accounts (bank cards) ----
        m.put("BindingPayAccount", r -> {
            JSONObject h = r.hotel();
            String account = r.s("CardAccount").replace(" ", "");
            if (account.length() < 4) throw fail("卡号无效");
            if (r.s("Name").isEmpty()) throw fail("请填写持卡人姓名");
            JSONObject c = o("ID", st.id(), "IsDefault", cards(st, h.getInt("ID")).isEmpty(), "Mobile", r.s("Mobile"), "Name", r.s("Name"),
                    "HotelID", String.valueOf(h.getInt("ID")), "CardType", r.i("CardType") == 2 ? 2 : 1, "CardAccount", account);
            st.cards.put(c.getInt("ID"), c);
            return ok(c);
        });
        m.put("QueryPayAccount", r -> ok(arr(cards(st, r.hotel().getInt("ID")))));
        m.put("UnBindingPayAccount", r -> {
            JSONObject h = r.hotel(), c = Catalog.own(st.cards, r.i("ID", "id"), h);
            st.cards.remove(c.getInt("ID"));
            List<JSONObject> left = cards(st, h.getInt("ID"));
            if (c.getBoolean("IsDefault") && !left.isEmpty()) left.get(0).put("IsDefault", true);
            return msg("OK");
        });
    }

    /** The payment service's notice: credits the pending recharge once, when it reports the trade paid with the right amount. */
    static String notify(Req r) throws JSONException {
        Store st = StandInServer.store();
        JSONObject rc = st.recharges.get(r.s("out_trade_no"));
        if (rc == null) return "fail";
        if (!r.s("trade_status").equals("TRADE_SUCCESS") && !r.s("trade_status").equals("TRADE_FINISHED") || rc.getInt("Status") == 1) return "success";
        if (Math.abs(r.d("total_fee") - rc.getDouble("Money")) > 0.005) return "fail";
        rc.put("Status", 1);
        int type = rc.getInt("OwnerType"), id = rc.getInt("OwnerID");
        st.move(type, id, rc.getDouble("Money"));
        st.txn(type, id, type, id, rc.getDouble("Money"), 2, rc.getInt("PayType"), o("ID", 0, "OrderNum", rc.getString("OrderNum")), "", 1, "在线充值");
        return "success";
    }

    /** Gives back what the customer paid for the order (hotel wallet to customer wallet); PayStatus 8. */
    static void refund(Store st, JSONObject o) throws JSONException {
        double paid = o.getDouble("_paid");
        int fid = o.getInt("FriendID"), hid = o.getInt("HotelID");
        st.move(1, hid, -paid);
        st.move(0, fid, paid);
        st.txn(0, fid, 1, hid, paid, 8, 1, o, "", 1, "订单取消退款");
        st.txn(1, hid, 0, fid, paid, 8, 1, o, "", 1, "订单取消退款");
        o.put("PayStatus", 8);
    }

    private static void pay(Store st, int userId, int hotelId, double amount, JSONObject order, int outKind, int inKind, String remark) throws JSONException {
        if (amount > st.wallet(0, userId).getDouble("Balance")) throw fail("余额不足");
        st.move(0, userId, -amount);
        st.move(1, hotelId, amount);
        st.txn(0, userId, 1, hotelId, amount, outKind, 1, order, "", 1, remark);
        st.txn(1, hotelId, 0, userId, amount, inKind, 1, order, "", 1, remark);
    }

    private static JSONObject opened(Store st, int type, int id) {
        JSONObject w = st.wallet(type, id);
        if (w == null || w.optString("_pwd").isEmpty()) throw fail(50001, "尚未开通钱包");
        return w;
    }

    /** Checks the pay password; five wrong tries in a row lock the wallet until the password is reset. */
    private static void check(JSONObject w, String pwd) throws JSONException {
        if (w.getInt("_fails") >= 5) throw fail(50004, "密码错误次数过多，请找回支付密码");
        if (!matches(w.getString("_pwd"), pwd)) {
            w.put("_fails", w.getInt("_fails") + 1);
            throw fail(50004, "支付密码错误");
        }
        w.put("_fails", 0);
    }

    private static String sixDigits(String pwd) {
        if (!pwd.matches("\\d{6}")) throw fail("支付密码为6位数字");
        return pwd;
    }

    private static List<JSONObject> cards(Store st, int hotelId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.cards.values()) if (c.optString("HotelID").equals(String.valueOf(hotelId))) out.add(c);
        return out;
    }

    /** The '&'-joined signature arguments (sent as "data", or any value holding enough '&'), split into n fields. */
    private static String[] args(Req r, int n) {
        String sig = r.s("data", "sig", "sign", "signature", "args", "text");
        for (Iterator<String> it = r.p.keys(); sig.split("&", -1).length <= n - 1 && it.hasNext(); ) {
            String v = r.p.optString(it.next());
            if (v.split("&", -1).length > n - 1) sig = v;
        }
        String[] a = sig.split("&", -1);
        if (a.length < n) throw fail("参数错误");
        return a;
    }
}
