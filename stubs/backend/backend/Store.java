/**
 * Stand-in for the delivery platform's data and business rules, served by {@link Backend}.
 * Couriers, open areas, orders, the app version and stored files are seeded from
 * {@code stubs/backend/data.json} (or the file named by the system property {@code backend.data});
 * SMS codes, tokens and the public key live here too. Every call answers
 * {@code {state, message, data}}; a failed rule answers a non-200 state with a message.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** A courier (飞人) account. */
    public static class Courier {
        public String superDeliveryId, mobile, password, realName = "", memberNickName = "", imAccout = "", imPwd = "";
        public String deliveryURL = "", levelName = "普通飞人", deliveryInvitationCode = "", creditScore = "100";
        public int status = 2, workStatus, checkStatus = 3, gender;
        public float serviceScore = 5;
        public String balance = "0.00", province = "", city = "", county = "", aliPayAccount = "", otherPhone = "";
        public String identityCardNo = "", identityCardFront = "", identityCardBack = "", identityCardGroup = "";
        public String orderCountToday = "0", distanceToday = "0.0", moneyToday = "0.00";
        public String orderCountAll = "0", distanceAll = "0.0", moneyAll = "0.00";
        public String lat = "", lng = "", deviceId = "";
    }

    /** One stop of an order. */
    public static class Address {
        public String content, address, street, customerName, customerMobile, lat, lng;
    }

    /** An order: 2 waiting, 3/4 taken, 5/6 done, 9 cancelled; deliveryId is the courier who took it. */
    public static class Order {
        public String orderSn, areaCode, deliveryId = "", categoryName, orderContent, orderTime, createTime;
        public String totalAmount, mileages, weight, phone, imAccout, name, headImage;
        public int status, oneKeyOrder, kind, orderType;
        public List<Address> orderAddresses = new ArrayList<>();
        public boolean deleted;
    }

    /** An open service area (district). */
    public static class Area {
        public String letter, provinceName, provinceCode, cityName, cityCode, countryName, countryCode;
    }

    /** The app version on offer. */
    public static class Version {
        public int id, code, appType, clientType, isForce;
        public String version, description, downAddress;
    }

    public List<Courier> couriers = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Version version = new Version();
    /** Size in bytes of the app download served at the version's downAddress. */
    public int apkSize;
    /** Stored files by path (base64): the seeded images and every upload. */
    public Map<String, String> files = new HashMap<>();
    /** The current public key; a request carrying another one gets state 10088. */
    public String publicKey;
    /** SMS codes by "phone:businessType". */
    public Map<String, String> codes = new HashMap<>();
    /** Courier ids by token. */
    public Map<String, String> tokens = new HashMap<>();
    public List<Map<String, Object>> evaluations = new ArrayList<>();
    public List<Map<String, Object>> withdrawals = new ArrayList<>();

    interface Rule {
        Map<String, Object> on(Courier me, Map<String, Object> p);
    }

    private final transient Map<String, Rule> open = new HashMap<>();
    private final transient Map<String, Rule> auth = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();
    private static final Gson GSON = new Gson();

    /** Loads the seed data file. */
    public static Store load() {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            Store store = GSON.fromJson(in, Store.class);
            if (store.publicKey == null || store.publicKey.isEmpty()) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                store.publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            }
            return store;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("backend data " + file, e);
        }
    }

    public Store() {
        open.put("api/Common/getAppVersion", (me, p) -> reply(200, "success", version));
        open.put("api/security/publicKey", (me, p) -> reply(200, "success", map("publicKey", publicKey)));
        open.put("api/agency/common/getOpenArea", (me, p) -> reply(200, "success", openAreas()));
        open.put("api/agency/common/getCheckCode", (me, p) -> sendCode(s(p, "memberPhone", "mobile"), i(p, "businessType", "type")));
        open.put("api/agency/common/login", (me, p) -> login(p));
        open.put("api/agency/common/register", (me, p) -> register(p));
        open.put("api/agency/common/resetPassword", (me, p) -> {
            Courier c = byMobile(s(p, "memberPhone"));
            if (c == null) return reply(500, "该手机号未注册", null);
            if (!useCode(c.mobile, 3, s(p, "checkCode"))) return reply(500, "验证码错误", null);
            c.password = s(p, "newPassword");
            return reply(200, "密码重置成功", map("isSuccess", 1));
        });
        open.put("Common/getSysTime.jhtml", (me, p) -> {
            Map<String, Object> r = reply(0, "success", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("code", 0);
            return r;
        });
        auth.put("api/superDelivery/updateSuperDeliveryPwd", (me, p) -> updatePwd(me, p));
        auth.put("api/agency/common/updatePassword", (me, p) -> {
            if (!me.password.equals(s(p, "oldPassword"))) return reply(500, "原密码错误", null);
            me.password = s(p, "newPassword");
            return reply(200, "修改成功", map("isSuccess", 1));
        });
        auth.put("api/agency/delivery/deliveryCenterInfo", (me, p) -> reply(200, "success", map(
                "province", me.province, "city", me.city, "county", me.county, "aliPayAccount", me.aliPayAccount,
                "checkStatus", me.checkStatus, "workStatus", me.workStatus, "deliveryId", me.superDeliveryId,
                "deliveryURL", me.deliveryURL, "realName", me.realName, "levelName", me.levelName,
                "deliveryInvitationCode", me.deliveryInvitationCode, "balance", me.balance, "creditScore", me.creditScore,
                "status", me.status, "orderCountToday", me.orderCountToday, "distanceToday", me.distanceToday,
                "moneyToday", me.moneyToday, "orderCountAll", me.orderCountAll, "distanceAll", me.distanceAll,
                "moneyAll", me.moneyAll)));
        auth.put("api/agency/delivery/deliveryCenter", (me, p) -> reply(200, "success", map(
                "serviceScore", me.serviceScore, "orderCount", me.orderCountToday, "moneyToday", me.moneyToday)));
        auth.put("api/agency/delivery/changeWorkState", (me, p) -> {
            me.workStatus = 1 - me.workStatus;
            return reply(200, me.workStatus == 1 ? "开始工作" : "开始休息", null);
        });
        auth.put("api/agency/orderManage/userReleaseOrder", (me, p) -> {
            List<Order> onWork = new ArrayList<>(), waiting = new ArrayList<>();
            for (Order o : newestFirst()) {
                if (mine(me, o) && (o.status == 3 || o.status == 4)) onWork.add(o);
                else if (o.status == 2 && o.areaCode.equals(s(p, "areaCode"))) waiting.add(o);
            }
            return reply(200, "success", map("onWork", views(onWork), "waitRobbs", views(page(waiting, p))));
        });
        auth.put("api/agency/orderManage/deliveryRobbOrder", (me, p) -> {
            Order o = order(s(p, "orderSn"));
            if (o == null) return reply(500, "订单不存在", null);
            if (o.status != 2) return reply(500, "该订单已被抢", null);
            o.status = 3;
            o.kind = 1;
            o.deliveryId = me.superDeliveryId;
            return reply(200, "抢单成功", map("isSuccess", 1));
        });
        auth.put("api/agency/orderManage/deliveryOrderDetail", (me, p) -> {
            Order o = order(s(p, "orderSn"));
            return o == null || o.deleted ? reply(500, "订单不存在", null) : reply(200, "success", view(o));
        });
        auth.put("api/agency/orderManage/deliveryConfirmOrder", (me, p) -> {
            Order o = order(s(p, "orderSn"));
            if (o == null || !mine(me, o)) return reply(500, "订单不存在", null);
            if (o.status != 3 && o.status != 4) return reply(500, "订单状态已变更", null);
            o.status = 5;
            o.kind = 0;
            me.balance = add(me.balance, o.totalAmount, 2);
            me.moneyToday = add(me.moneyToday, o.totalAmount, 2);
            me.moneyAll = add(me.moneyAll, o.totalAmount, 2);
            me.distanceToday = add(me.distanceToday, o.mileages, 1);
            me.distanceAll = add(me.distanceAll, o.mileages, 1);
            me.orderCountToday = add(me.orderCountToday, "1", 0);
            me.orderCountAll = add(me.orderCountAll, "1", 0);
            return reply(200, "订单已完成", null);
        });
        auth.put("api/agency/orderManage/cancelOrder", (me, p) -> {
            Order o = order(s(p, "orderSn"));
            if (o == null || !mine(me, o)) return reply(500, "订单不存在", null);
            if (o.status != 3 && o.status != 4) return reply(500, "订单状态已变更", null);
            o.status = 9;
            o.kind = 0;
            return reply(200, "订单已取消", null);
        });
        auth.put("api/agency/orderManage/orderList", (me, p) -> {
            List<Integer> statuses = new ArrayList<>();
            for (Object v : p.get("orderStatusList") instanceof Collection ? (Collection<?>) p.get("orderStatusList") : new ArrayList<>()) {
                statuses.add((int) Double.parseDouble(String.valueOf(v)));
            }
            List<Order> list = new ArrayList<>();
            for (Order o : newestFirst()) {
                if (mine(me, o) && statuses.contains(o.status)) list.add(o);
            }
            return reply(200, "success", views(page(list, p)));
        });
        auth.put("api/agency/orderManage/deleteOrder", (me, p) -> {
            Order o = order(s(p, "orderSn"));
            if (o == null || !mine(me, o)) return reply(500, "订单不存在", null);
            if (o.status != 5 && o.status != 6 && o.status != 9) return reply(500, "进行中的订单不能删除", null);
            o.deleted = true;
            return reply(200, "删除成功", null);
        });
        auth.put("api/agency/delivery/withdrawInit", (me, p) -> reply(200, "success",
                map("alipayAccount", me.aliPayAccount, "totalAmount", me.balance)));
        auth.put("api/agency/delivery/deliveryRequestWithdrawal", (me, p) -> {
            BigDecimal amount = new BigDecimal(s(p, "drawAccount"));
            if (amount.signum() <= 0) return reply(500, "提现金额有误", null);
            if (amount.compareTo(new BigDecimal(me.balance)) > 0) return reply(500, "提现金额不能大于账户余额", null);
            me.balance = add(me.balance, amount.negate().toPlainString(), 2);
            withdrawals.add(map("deliveryId", me.superDeliveryId, "aliPayAccount", s(p, "aliPayAccount"),
                    "amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString()));
            return reply(200, "提现申请成功", null);
        });
        auth.put("api/superDeliveryOrder/deliveryEvaluateUser", (me, p) -> {
            Map<String, Object> evaluation = new LinkedHashMap<>(p);
            evaluation.put("deliveryId", me.superDeliveryId);
            evaluations.add(evaluation);
            return reply(200, "评价成功", null);
        });
        auth.put("api/agency/delivery/getAuthStatus", (me, p) -> reply(200, "success", me.checkStatus));
        auth.put("api/agency/delivery/getAuthData", (me, p) -> reply(200, "success", map(
                "realName", me.realName, "otherPhone", me.otherPhone, "aliPayAccount", me.aliPayAccount,
                "identityCardNo", me.identityCardNo, "gender", me.gender, "identityCardFront", me.identityCardFront,
                "identityCardBack", me.identityCardBack, "identityCardGroup", me.identityCardGroup)));
        auth.put("api/agency/delivery/finishData", (me, p) -> {
            me.realName = s(p, "realName");
            me.otherPhone = s(p, "otherPhone");
            me.aliPayAccount = s(p, "aliPayAccount");
            me.identityCardNo = s(p, "identityCardNo");
            me.gender = i(p, "gender");
            me.identityCardFront = s(p, "identityCardFront");
            me.identityCardBack = s(p, "identityCardBack");
            me.identityCardGroup = s(p, "identityCardGroup");
            me.checkStatus = 1;
            return reply(200, "提交成功", null);
        });
        auth.put("api/agency/delivery/editHeadImage", (me, p) -> {
            me.deliveryURL = s(p, "headImage");
            return reply(200, "修改成功", null);
        });
        auth.put("api/agency/delivery/heartBeatInfo", (me, p) -> {
            me.lat = s(p, "deliveryLat");
            me.lng = s(p, "deliveryLng");
            me.deviceId = s(p, "deliveryDeviceId");
            return reply(200, "发送成功", null);
        });
    }

    /** Answers one API call; null when the path is no API path. */
    public synchronized Map<String, Object> call(String path, Map<String, Object> p, String token) {
        Rule rule = open.get(path);
        if (rule != null) return rule.on(null, p);
        rule = auth.get(path);
        if (rule == null) return null;
        if (path.equals("api/superDelivery/updateSuperDeliveryPwd") && i(p, "type") == 2) return rule.on(null, p);
        Courier me = byId(tokens.get(token));
        return me == null ? reply(401, "登录已失效", null) : rule.on(me, p);
    }

    /** Keeps an uploaded file and returns its path. */
    public synchronized String upload(String fileName, byte[] data) {
        int dot = fileName.lastIndexOf('.');
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? fileName.substring(dot) : ".png");
        files.put(path, Base64.getEncoder().encodeToString(data));
        return path;
    }

    /** The bytes stored at a path (an upload, a seeded file or the app download), or null. */
    public synchronized byte[] file(String path) {
        if (files.containsKey(path)) return Base64.getDecoder().decode(files.get(path));
        if (version.downAddress == null || !path.equals(URI.create(version.downAddress).getPath().substring(1))) return null;
        byte[] apk = new byte[apkSize];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        return apk;
    }

    public synchronized Courier byMobile(String mobile) {
        for (Courier c : couriers) if (c.mobile.equals(mobile)) return c;
        return null;
    }

    public synchronized Courier byId(String id) {
        for (Courier c : couriers) if (c.superDeliveryId.equals(id)) return c;
        return null;
    }

    public synchronized Order order(String orderSn) {
        for (Order o : orders) if (o.orderSn.equals(orderSn)) return o;
        return null;
    }

    private Map<String, Object> sendCode(String phone, int type) {
        Courier c = byMobile(phone);
        if (type == 0 && c != null) return reply(500, "该手机号已注册", null);
        if (type != 0 && c == null) return reply(500, "该手机号未注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + ":" + type, code);
        System.out.println("[sms] " + phone + " businessType " + type + " code " + code);
        return reply(200, "发送成功", null);
    }

    private boolean useCode(String phone, int type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + ":" + type))) return false;
        codes.remove(phone + ":" + type);
        return true;
    }

    private Map<String, Object> login(Map<String, Object> p) {
        Courier c = byMobile(s(p, "memberPhone"));
        if (c == null) return reply(500, "该手机号未注册", null);
        if (i(p, "loginMethod") == 1) {
            if (!useCode(c.mobile, 1, s(p, "checkCode"))) return reply(500, "验证码错误", null);
        } else if (!c.password.equals(s(p, "password"))) {
            return reply(500, "账号或密码错误", null);
        }
        return reply(200, "登录成功", map("superDeliveryId", c.superDeliveryId, "token", token(c), "mobile", c.mobile,
                "imAccout", c.imAccout, "imPwd", c.imPwd, "memberNickName", c.memberNickName, "avatar", c.deliveryURL));
    }

    private Map<String, Object> register(Map<String, Object> p) {
        String phone = s(p, "memberPhone");
        if (byMobile(phone) != null) return reply(500, "该手机号已注册", null);
        if (!useCode(phone, 0, s(p, "checkCode"))) return reply(500, "验证码错误", null);
        Map<?, ?> vo = p.get("registerAddressVo") instanceof Map ? (Map<?, ?>) p.get("registerAddressVo") : new HashMap<>();
        int id = 1001;
        for (Courier c : couriers) id = Math.max(id, Integer.parseInt(c.superDeliveryId) + 1);
        Courier c = new Courier();
        c.superDeliveryId = String.valueOf(id);
        c.mobile = phone;
        c.password = s(p, "password");
        c.memberNickName = phone;
        c.imAccout = "qishou" + id;
        c.imPwd = "im" + id;
        c.deliveryInvitationCode = "FM" + id;
        c.province = String.valueOf(vo.get("provinceCode"));
        c.city = String.valueOf(vo.get("cityCode"));
        c.county = String.valueOf(vo.get("districtCode"));
        couriers.add(c);
        return reply(200, "注册成功", map("token", token(c), "memberId", c.superDeliveryId));
    }

    private Map<String, Object> updatePwd(Courier me, Map<String, Object> p) {
        if (!publicKey.equals(s(p, "publicKey"))) return reply(10088, "公钥已过期", null);
        Courier c = me != null ? me : byMobile(s(p, "mobile"));
        if (c == null) return reply(500, "该手机号未注册", null);
        if (me == null && !useCode(c.mobile, 3, s(p, "code"))) return reply(500, "验证码错误", null);
        if (me != null && !me.password.equals(s(p, "code"))) return reply(500, "原密码错误", null);
        c.password = s(p, "newPwd");
        return reply(200, "修改成功", null);
    }

    private List<Map<String, Object>> openAreas() {
        List<Area> sorted = new ArrayList<>(areas);
        sorted.sort(Comparator.comparing(a -> a.letter));
        List<Map<String, Object>> rows = new ArrayList<>();
        String letter = null;
        for (Area a : sorted) {
            if (!a.letter.equals(letter)) rows.add(map("type", "0", "countryName", a.letter, "cityName", a.letter));
            letter = a.letter;
            rows.add(map("type", "1", "provinceName", a.provinceName, "provinceCode", a.provinceCode, "cityName", a.cityName,
                    "cityCode", a.cityCode, "countryName", a.countryName, "countryCode", a.countryCode));
        }
        return rows;
    }

    private String token(Courier c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c.superDeliveryId);
        return token;
    }

    private static boolean mine(Courier me, Order o) {
        return me.superDeliveryId.equals(o.deliveryId) && !o.deleted;
    }

    private List<Order> newestFirst() {
        List<Order> list = new ArrayList<>(orders);
        list.sort((a, b) -> Long.compare(Long.parseLong(b.createTime), Long.parseLong(a.createTime)));
        return list;
    }

    private static <T> List<T> page(List<T> list, Map<String, Object> p) {
        int size = p.containsKey("pageSize") ? i(p, "pageSize") : 10;
        int from = (Math.max(p.containsKey("pageNum") ? i(p, "pageNum") : 1, 1) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(from + size, list.size()));
    }

    /** An order as the app reads it (without the server's own fields). */
    private static JsonObject view(Order o) {
        JsonObject json = GSON.toJsonTree(o).getAsJsonObject();
        json.remove("areaCode");
        json.remove("deliveryId");
        json.remove("deleted");
        return json;
    }

    private static List<JsonObject> views(List<Order> orders) {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders) list.add(view(o));
        return list;
    }

    private static String add(String a, String b, int scale) {
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A request value as a string (whole JSON numbers without ".0"); "" when absent. */
    static String s(Map<String, Object> p, String... keys) {
        for (String key : keys) {
            Object v = p.get(key);
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
            if (v != null) return String.valueOf(v);
        }
        return "";
    }

    static int i(Map<String, Object> p, String... keys) {
        String v = s(p, keys);
        return v.isEmpty() ? -1 : (int) Double.parseDouble(v);
    }

    static Map<String, Object> reply(int state, String message, Object data) {
        return map("state", state, "message", message, "data", data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return map;
    }
}
