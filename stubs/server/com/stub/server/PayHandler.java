// Stand-in for the pay server (PayService): makes the order for a course, class or teacher
// subscription and answers the Alipay / WeChat charge data. No payment service exists here, so
// every order stays unpaid and the pay-result calls answer unpaid (1; 3 would be paid).
package com.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import static com.stub.server.Router.BAD_PARAM;
import static com.stub.server.Router.NOT_FOUND;
import static com.stub.server.Router.fail;
import static com.stub.server.Router.ok;
import static com.stub.server.Store.dbl;
import static com.stub.server.Store.holds;
import static com.stub.server.Store.num;
import static com.stub.server.Store.str;

public final class PayHandler {
    private static final int ALIPAY = 1, WXPAY = 2, WX_PAGE = 3;

    private final Store store;

    PayHandler(Store store) {
        this.store = store;
    }

    /** fields: sourceType (1 course, 2 class, 9 subscription), platType, [pageMode], bizParams (JSON), num, token */
    void routes(Router r) {
        r.auth("api/pay/aliPayCharge", q -> charge(q, ALIPAY));
        r.auth("api/pay/wxPayCharge", q -> charge(q, WXPAY));
        r.auth("api/pay/wxPagePayCharge", q -> charge(q, WX_PAGE));
        r.auth("api/pay/coursePayResult", q -> result(q, 1));
        r.auth("api/pay/classPayResult", q -> result(q, 2));
    }

    /** a subscription offer's price: monthly consult price x multiple x discount (折: 10 = full price) */
    static double mealPrice(JsonObject teacher, JsonObject meal) {
        double p = dbl(teacher.getAsJsonObject("microTalk"), "price") * dbl(meal, "multiple") * num(meal, "subscribeDiscount") / 10;
        return Math.round(p * 100) / 100.0;
    }

    private JsonObject charge(Router.Req q, int way) {
        JsonObject biz;
        try {
            biz = new JsonParser().parse(q.str("bizParams")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(BAD_PARAM, "订单参数错误");
        }
        long type = q.num("sourceType", 0), uid = q.uid();
        String key = type == 1 ? "courseId" : type == 2 ? "classId" : type == 9 ? "teacherId" : null;
        if (key == null || !biz.has(key)) return fail(BAD_PARAM, "订单参数错误");
        long itemId = biz.get(key).getAsLong(), mealType = type == 9 && biz.has("type") ? biz.get("type").getAsLong() : 0;
        JsonObject item = store.byId(type == 1 ? "courses" : type == 2 ? "classes" : "users", itemId);
        JsonObject meal = store.meal(mealType);
        if (item == null || type == 9 && (meal == null || !item.has("microTalk"))) return fail(NOT_FOUND, "购买的内容不存在");
        double fee = type == 9 ? mealPrice(item, meal) : dbl(item, item.has("salePrice") ? "salePrice" : "price");
        if (fee <= 0) return fail(BAD_PARAM, "免费内容无需支付");
        if (type == 1 && store.attends(q.user, item) || type == 2 && holds(item, "students", uid)
                || type != 9 && num(store.order(uid, type, itemId), "orderStatus") == Store.PAID) {
            return fail(BAD_PARAM, "已购买，无需重复支付");
        }
        JsonObject o = store.order(uid, type, itemId);
        if (o == null || num(o, "orderStatus") != Store.UNPAID || num(o, "mealType") != mealType) {
            o = new JsonObject();
            o.addProperty("userId", uid);
            o.addProperty("sourceType", type);
            o.addProperty("itemId", itemId);
            o.addProperty("teacherId", type == 9 ? itemId : num(item, "teacherId"));
            o.addProperty("mealType", mealType);
            o.addProperty("fee", fee);
            o.addProperty("orderStatus", Store.UNPAID);
            store.insert("orders", o);
            o.addProperty("orderNum", "BS" + Store.fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", num(o, "id")));
        }
        o.addProperty("payType", way == ALIPAY ? 1 : 2);
        String orderNum = str(o, "orderNum"), page = store.origin + "/pay/page?orderNum=" + orderNum;
        JsonObject d = new JsonObject();
        d.addProperty("orderNum", orderNum);
        if (way == ALIPAY) {
            // Without pageMode this is a bare query string of order number, amount and subject,
            // with no app id or signature, unlike an Alipay app-pay order string, which is signed
            // and carries these fields inside biz_content.
            d.addProperty("aliAppPayResult", q.str("pageMode").isEmpty()
                    ? "out_trade_no=" + orderNum + "&total_amount=" + fee + "&subject=" + str(item, type == 9 ? "nickName" : "title") : page);
        } else if (way == WXPAY) {
            JsonObject p = new JsonObject();
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            // The partner id is a fixed value here, whereas a WeChat Pay merchant uses its own
            // issued id.
            p.addProperty("partnerId", "stub");
            p.addProperty("prepayId", orderNum);
            p.addProperty("packagee", "Sign=WXPay");
            p.addProperty("nonceStr", nonce);
            p.addProperty("timeStamp", ts);
            // The sign is just a hex hashCode of order number, nonce and timestamp, unlike WeChat
            // Pay, where it is computed over the pay fields with the merchant key.
            p.addProperty("sign", Integer.toHexString((orderNum + nonce + ts).hashCode()));
            d.add("wxAppPayParam", p);
        } else {
            JsonObject extra = new JsonObject();
            extra.addProperty("orderFee", String.valueOf(fee));
            extra.addProperty("orderNum", orderNum);
            JsonObject resp = ok(new JsonPrimitive(page));
            resp.add("extra", extra);
            return resp;
        }
        return ok(d);
    }

    /** GetPayResultResp: the order's status (orderId is its id or number) */
    private JsonObject result(Router.Req q, long type) {
        String id = q.str("orderId");
        JsonObject o = id.matches("\\d+") ? store.byId("orders", Long.parseLong(id)) : null;
        if (o == null) o = store.find("orders", "orderNum", id);
        if (o == null || num(o, "userId") != q.uid() || num(o, "sourceType") != type) return fail(NOT_FOUND, "订单不存在");
        return ok(new JsonPrimitive(num(o, "orderStatus")));
    }
}
