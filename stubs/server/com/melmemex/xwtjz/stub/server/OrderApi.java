// Stand-in for the school back end's order area: call accounts, packages and tariffs, call and recharge
// records, orders and payment requests for call packages and the gaokao (bole) service. Orders stay unpaid
// until the payment side confirms them (StubServer.payOrder); free trial orders are paid at once.
package com.melmemex.xwtjz.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static com.melmemex.xwtjz.stub.server.Store.s;

final class OrderApi {

    static void register(StubServer srv) {
        srv.on("GET", "api/mdm/app/school/getInfoById", false,
                r -> Store.copy(r.store.need("schools", r.str("id"), "学校不存在"), "id", "fullName", "telephoneCharges"));
        srv.on("GET", "api/mdm/app/parent/getMealByGradeId", false, r -> meals(r, "meals", "id", "name", "remarks", "fee", "discount", "sipTimes", "days"));
        srv.on("GET", "api/school/app/studentAccountByParid", false, OrderApi::callAccounts);
        srv.on("GET", "api/school/app/student/getAccountById", false,
                r -> r.store.callAccountView(r.store.child(r.user(), r.str("studentId"))));
        srv.on("GET", "api/mdm/app/parent/searchListByStuId", false, OrderApi::tariffs);
        srv.on("GET", "api/order/app/parent/beforeSave", false, r -> r.store.callAccountView(chargeable(r, r.str("studentId"))));
        srv.on("POST", "api/order/app/parent/saveOrder", false, r -> saveCallOrder(r, false));
        srv.on("POST", "api/order/app/parent/saveOrderFree", false, r -> saveCallOrder(r, true));
        srv.on("POST", "api/pay/aliPay/appPay", false, r -> aliPay(r, "call"));
        srv.on("POST", "api/pay/v3/appPay", false, r -> wxPay(r, "call"));
        srv.on("POST", "api/order/app/parent/searchRecordByPage", false, OrderApi::callRecords);
        srv.on("POST", "api/order/app/parent/searchRechargeByPage", false, OrderApi::recharges);
        srv.on("GET", "api/school/app/student/getBoleAccountListByParentId", false, OrderApi::boleAccounts);
        srv.on("GET", "api/mdm/app/parent/getBoleMealList", false, OrderApi::boleMeals);
        srv.on("POST", "api/order/app/parent/saveBoleOrder", false, r -> saveBoleOrder(r, false));
        srv.on("POST", "api/order/app/parent/saveBoleOrderFree", false, r -> saveBoleOrder(r, true));
        srv.on("POST", "api/pay/aliPay/appPayBole", false, r -> aliPay(r, "bole"));
        srv.on("POST", "api/pay/v3/appPayBole", false, r -> wxPay(r, "bole"));
        srv.on("POST", "api/order/app/searchBoleRechargePage", false, OrderApi::boleRecharges);
        srv.on("POST", "api/order/app/searchBoleUsePage", false, OrderApi::boleUses);
    }

    private static String payTypeName(String type) {
        return "1".equals(type) ? "微信支付" : "2".equals(type) ? "支付宝" : "免费试用";
    }

    /** The school's packages (meals or boleMeals) for a grade; a package without gradeIds is for all grades. */
    private static List<JsonObject> packages(Store st, String collection, String schoolId, String gradeId) {
        return st.all(collection, m -> s(m, "schoolId").equals(schoolId)
                && (!m.has("gradeIds") || gradeId == null || Store.strings(m, "gradeIds").contains(gradeId)));
    }

    private static Object meals(Req r, String collection, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject m : packages(r.store, collection, r.need("schoolId", "缺少学校"), r.str("gradeId"))) out.add(Store.copy(m, keys));
        return out;
    }

    private static Object callAccounts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : r.store.children(r.userId())) out.add(r.store.callAccountView(st));
        return out;
    }

    private static Object tariffs(Req r) {
        JsonObject stu = r.store.child(r.user(), r.str("studentId"));
        JsonArray out = new JsonArray();
        for (JsonObject t : r.store.all("tariffs", t -> s(t, "schoolId").equals(s(stu, "schoolId")))) {
            JsonObject o = Store.copy(t, "vpType", "vpTypeName", "vpPrice", "vpUnit", "remarks", "schoolId");
            o.addProperty("studentId", s(stu, "id"));
            out.add(o);
        }
        return out;
    }

    /** The child, whose school must take call recharges. */
    private static JsonObject chargeable(Req r, String studentId) {
        JsonObject stu = r.store.child(r.user(), studentId);
        if (!"Y".equals(s(r.store.byId("schools", s(stu, "schoolId")), "telephoneCharges"))) throw new ApiError(500, "该学校暂未开通话费充值");
        return stu;
    }

    private static JsonObject newOrder(Req r, String kind, JsonObject stu, String payType, BigDecimal fee, JsonObject meal) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.store.newId("ord"));
        o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.store.digits(6));
        o.addProperty("kind", kind);
        o.addProperty("parentId", r.userId());
        o.addProperty("studentId", s(stu, "id"));
        o.addProperty("schoolId", s(stu, "schoolId"));
        o.addProperty("payType", payType);
        o.addProperty("fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("mealId", s(meal, "id"));
        o.addProperty("mealName", s(meal, "name"));
        o.addProperty("stype", "0");
        o.addProperty("createTime", Store.now());
        r.store.add("orders", o);
        return o;
    }

    private static JsonObject orderView(JsonObject o) {
        return Store.copy(o, "id", "orderNo", "stype", "fee", "payType", "mealId", "mealName", "studentId", "schoolId", "createTime");
    }

    private static void trialOnce(Store st, String studentId, String mealId) {
        if (st.first("orders", o -> studentId.equals(s(o, "studentId")) && mealId.equals(s(o, "mealId")) && "1".equals(s(o, "stype"))) != null) {
            throw new ApiError(500, "已试用过该套餐");
        }
    }

    /** The package the request names (null when none), which must be one of the child's grade. */
    private static JsonObject orderMeal(Req r, String collection, JsonObject stu) {
        if (r.str("mealId") == null) return null;
        JsonObject meal = r.store.first(collection, m -> s(m, "id").equals(r.str("mealId")));
        if (meal == null || !packages(r.store, collection, s(stu, "schoolId"), s(stu, "gradeId")).contains(meal)) throw new ApiError(500, "套餐不存在");
        return meal;
    }

    /** A free package, tried once per child: its order is paid at once. */
    private static Object freeOrder(Req r, String kind, JsonObject stu, BigDecimal fee, JsonObject meal) {
        if (meal == null || fee.signum() != 0) throw new ApiError(500, "该套餐不是免费套餐");
        trialOnce(r.store, s(stu, "id"), s(meal, "id"));
        JsonObject o = newOrder(r, kind, stu, "0", fee, meal);
        pay(r.store, o);
        return orderView(o);
    }

    private static Object saveCallOrder(Req r, boolean free) {
        JsonObject stu = chargeable(r, r.str("studentId"));
        String payType = r.str("payType");
        JsonObject meal = orderMeal(r, "meals", stu);
        BigDecimal fee = meal != null ? Store.money(s(meal, "discount")) : Store.money(r.str("fee"));
        if (free) return freeOrder(r, "call", stu, fee, meal);
        if (!"1".equals(payType) && !"2".equals(payType)) throw new ApiError(500, "请选择支付方式");
        if (fee.signum() <= 0) throw new ApiError(500, meal != null ? "该套餐为免费套餐" : "请输入订单金额！");
        if (fee.scale() > 2) throw new ApiError(500, "金额格式不正确");
        return orderView(newOrder(r, "call", stu, payType, fee, meal));
    }

    private static Object saveBoleOrder(Req r, boolean free) {
        JsonObject stu = r.store.child(r.user(), r.str("accountId"));
        JsonObject meal = orderMeal(r, "boleMeals", stu);
        BigDecimal fee = meal != null ? Store.money(s(meal, "fee")) : Store.money(r.str("fee"));
        if (free) return freeOrder(r, "bole", stu, fee, meal);
        if (fee.signum() <= 0) throw new ApiError(500, meal != null ? "该套餐为免费套餐" : "请输入订单金额！");
        if (fee.scale() > 2) throw new ApiError(500, "金额格式不正确");
        return orderView(newOrder(r, "bole", stu, "", fee, meal));
    }

    /** An unpaid order of this parent, of the given kind. */
    private static JsonObject unpaid(Req r, String kind) {
        JsonObject o = r.store.byId("orders", r.str("orderId"));
        if (o == null || !r.userId().equals(s(o, "parentId")) || !kind.equals(s(o, "kind"))) throw new ApiError(500, "订单不存在");
        if (!"0".equals(s(o, "stype"))) throw new ApiError(500, "订单已支付");
        return o;
    }

    private static String sha256(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Object aliPay(Req r, String kind) throws Exception {
        JsonObject o = unpaid(r, kind);
        o.addProperty("payType", "2");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", s(o, "orderNo"));
        biz.addProperty("total_amount", s(o, "fee"));
        biz.addProperty("subject", kind.equals("call") ? "话费充值" : "高考服务");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0";
        // In this stub the sign is only a Base64 SHA-256 digest of the unsigned string, while
        // Alipay reads sign_type=RSA2 as an RSA signature over that string made with the app's
        // private key, so Alipay itself would not accept this order string.
        return unsigned + "&sign=" + URLEncoder.encode(sha256(unsigned), "UTF-8");
    }

    private static Object wxPay(Req r, String kind) throws Exception {
        JsonObject o = unpaid(r, kind);
        o.addProperty("payType", "1");
        JsonObject p = new JsonObject();
        p.addProperty("appid", "wx0000000000000000");
        p.addProperty("mchid", "1900000000");
        p.addProperty("prepayId", "wx" + r.store.hex(14));
        p.addProperty("noncestr", r.store.hex(16));
        p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.addProperty("orderInfo", s(o, "orderNo"));
        JsonArray sig = new JsonArray();
        // In this stub the signature is only a Base64 SHA-256 digest of the joined lines, while
        // WeChat Pay's v3 API expects an RSA signature with SHA-256 made with the merchant's
        // private key.
        sig.add(sha256(s(p, "appid") + "\n" + s(p, "timestamp") + "\n" + s(p, "noncestr") + "\nprepay_id=" + s(p, "prepayId") + "\n"));
        p.add("signature", sig);
        return p;
    }

    /** The payment is confirmed: the order's package, money or times go to the child's account and a recharge record is made. */
    static void pay(Store st, JsonObject o) {
        if (!"0".equals(s(o, "stype"))) throw new ApiError(500, "订单已支付");
        o.addProperty("stype", "1");
        o.addProperty("payTime", Store.now());
        String sid = s(o, "studentId");
        BigDecimal fee = Store.money(s(o, "fee"));
        JsonObject stu = st.byId("students", sid);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", st.newId("rc"));
        rec.addProperty("orderId", s(o, "id"));
        rec.addProperty("orderNo", s(o, "orderNo"));
        rec.addProperty("parentId", s(o, "parentId"));
        rec.addProperty("studentId", sid);
        rec.addProperty("payType", s(o, "payType"));
        rec.addProperty("mealName", s(o, "mealName"));
        rec.addProperty("fee", s(o, "fee"));
        rec.addProperty("status", "1");
        rec.addProperty("createTime", s(o, "createTime"));
        rec.addProperty("chargeTime", s(o, "payTime"));
        if ("call".equals(s(o, "kind"))) {
            JsonObject a = st.callAccount(sid);
            JsonObject meal = st.byId("meals", s(o, "mealId"));
            if (meal != null) {
                a.addProperty("computeSip", String.valueOf(Store.num(s(a, "computeSip")) + Store.num(s(meal, "sipTimes"))));
                String exp = st.validExpire(sid);
                a.addProperty("memberExpire", Store.addDays(exp == null ? Store.today() : exp, Store.num(s(meal, "days"))));
            } else {
                a.addProperty("balanceAccount", Store.money(s(a, "balanceAccount")).add(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
                JsonObject sp = st.first("tariffs", t -> s(t, "schoolId").equals(s(stu, "schoolId")) && "SP".equals(s(t, "vpType")));
                int minutes = fee.divide(Store.money(s(sp, "vpPrice")), 0, RoundingMode.DOWN).intValue();
                a.addProperty("balanceSip", String.valueOf(Store.num(s(a, "balanceSip")) + minutes));
            }
            st.add("recharges", rec);
        } else {
            JsonObject a = boleAccount(st, sid);
            JsonObject meal = st.byId("boleMeals", s(o, "mealId"));
            if (meal != null && Store.num(s(meal, "type")) == 1) {
                String exp = s(a, "expireDate");
                a.addProperty("expireDate", Store.addDays(exp == null || exp.compareTo(Store.today()) < 0 ? Store.today() : exp, Store.num(s(meal, "days"))));
            } else {
                int times = meal != null ? Store.num(s(meal, "times"))
                        : fee.divide(Store.money(s(st.byId("schools", s(stu, "schoolId")), "boleTimePrice")), 0, RoundingMode.DOWN).intValue();
                a.addProperty("times", Store.num(s(a, "times")) + times);
            }
            st.add("boleRecharges", rec);
        }
    }

    private static Object callRecords(Req r) {
        JsonObject stu = r.store.child(r.user(), r.sp("studentId"));
        String day = r.sp("createTime"), type = r.sp("vpType");
        List<JsonObject> items = r.store.all("callRecords", c -> s(c, "studentId").equals(s(stu, "id"))
                && (type == null || type.equals(s(c, "vpType"))) && (day == null || Store.inDays(s(c, "createTime"), day, day)));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject o = Store.copy(c, "id", "vpType", "rdTimer", "createTime", "callTime", "studentCard");
            o.addProperty("studentId", s(stu, "id"));
            o.addProperty("studentName", s(stu, "studentName"));
            o.addProperty("parentId", r.userId());
            o.addProperty("vpTypeName", s(r.store.first("tariffs", t -> s(t, "schoolId").equals(s(stu, "schoolId"))
                    && s(t, "vpType").equals(s(c, "vpType"))), "vpTypeName"));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object recharges(Req r) {
        String pid = r.userId(), day = r.sp("createTime");
        List<JsonObject> items = r.store.all("recharges", c -> pid.equals(s(c, "parentId")) && (day == null || Store.inDays(s(c, "createTime"), day, day)));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject stu = r.store.byId("students", s(c, "studentId"));
            JsonObject o = Store.copy(c, "id", "orderId", "orderNo", "studentId", "parentId", "status", "createTime", "chargeTime");
            o.addProperty("riAmount", s(c, "fee"));
            o.addProperty("payTypeName", payTypeName(s(c, "payType")));
            o.addProperty("studentName", s(stu, "studentName"));
            o.addProperty("gradeName", r.store.name("grades", s(stu, "gradeId"), "fullName"));
            o.addProperty("className", r.store.name("classes", s(stu, "classId"), "fullName"));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    static JsonObject boleAccount(Store st, String studentId) {
        JsonObject a = st.first("boleAccounts", x -> studentId.equals(s(x, "accountId")));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("accountId", studentId);
            a.addProperty("times", 0);
            a.addProperty("dtimes", 0);
            st.add("boleAccounts", a);
        }
        return a;
    }

    private static JsonObject boleView(Store st, JsonObject stu) {
        JsonObject a = boleAccount(st, s(stu, "id"));
        JsonObject o = Store.copy(a, "accountId", "expireDate");
        o.addProperty("id", s(stu, "id"));
        o.addProperty("times", Store.num(s(a, "times")));
        o.addProperty("dtimes", Store.num(s(a, "dtimes")));
        o.addProperty("accountName", s(stu, "studentName"));
        o.addProperty("headImg", s(stu, "headImg"));
        st.addSexAndClass(o, stu);
        return o;
    }

    private static Object boleAccounts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject st : r.store.children(r.userId())) out.add(boleView(r.store, st));
        return out;
    }

    private static Object boleMeals(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : packages(r.store, "boleMeals", r.need("schoolId", "缺少学校"), r.str("gradeId"))) {
            JsonObject o = Store.copy(m, "id", "name", "content", "fee", "days");
            o.addProperty("type", Store.num(s(m, "type")));
            o.addProperty("times", Store.num(s(m, "times")));
            o.addProperty("mealKind", Store.num(s(m, "mealKind")));
            out.add(o);
        }
        return out;
    }

    private static Object boleRecharges(Req r) {
        JsonObject stu = r.store.child(r.user(), r.sp("studentId"));
        String day = r.sp("dateStr");
        List<JsonObject> items = r.store.all("boleRecharges", c -> s(stu, "id").equals(s(c, "studentId"))
                && (day == null || Store.inDays(s(c, "createTime"), day, day)));
        items.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject o = Store.copy(c, "id", "orderNo", "fee", "mealName", "status", "chargeTime");
            o.addProperty("accountId", s(stu, "id"));
            o.addProperty("accountName", s(stu, "studentName"));
            o.addProperty("payTypeName", payTypeName(s(c, "payType")));
            o.addProperty("submitTime", s(c, "createTime"));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }

    private static Object boleUses(Req r) {
        JsonObject stu = r.store.child(r.user(), r.sp("studentId"));
        List<JsonObject> items = r.store.all("boleUses", c -> s(stu, "id").equals(s(c, "accountId")));
        items.sort((a, b) -> s(b, "useTime").compareTo(s(a, "useTime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) {
            JsonObject o = Store.copy(c, "id", "accountId", "useTime", "moduleName");
            o.addProperty("accountName", s(stu, "studentName"));
            out.add(o);
        }
        return Store.page(out, r.pageNum(), r.pageSize());
    }
}
