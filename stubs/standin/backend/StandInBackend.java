package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (a server that commands lockers, not rebuilt). A small HTTP
 * server on 127.0.0.1 that answers every endpoint of ApiService under /h/&lt;part&gt;/&lt;path&gt;,
 * wrapped as {code, msg, data}: code 1 is success, -2 an unknown token, 2 an overdue order.
 * Its answers come from the requests and from an in-memory state seeded by seed.json. Nothing is
 * ever paid: pay/status answers unpaid until a test's own call to markPaid.
 */
public class StandInBackend {

    private static final long HOUR = 3600 * 1000L;
    private static final long[] UNIT_MILLIS = {60 * 1000L, HOUR, 24 * HOUR, 7 * 24 * HOUR, 30 * 24 * HOUR, 365 * 24 * HOUR};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new SecureRandom();
    private final JsonObject seed;
    private final HttpServer server;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int upgradeCode;
    private int nextId = 1000;

    private static class User {
        String phone;
        String cabinPwd;
        String captcha;
        String realName;
        String idCard;
        String photo;
        final List<String> applied = new ArrayList<>();
        final List<Long> readMessages = new ArrayList<>();
    }

    private static class Order {
        String id;
        String phone;
        JsonObject cabin;
        JsonObject spec;
        String latticeNum;
        JsonObject price;
        String coupon;
        BigDecimal cost;
        int status = 3;
        boolean open;
        long begin;
        long expire;
        long end;
        JsonObject pendingPrice;
    }

    private static class Payment {
        final List<Order> orders = new ArrayList<>();
        int nextStep;
        boolean paid;
    }

    private StandInBackend(JsonObject seed) throws IOException {
        this.seed = seed;
        publishVersion(seed.getAsJsonObject("update").get("upgrade_code").getAsInt());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 with the state of seed.json.
     */
    public static StandInBackend start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = StandInBackend.class.getResourceAsStream("seed.json")) {
            return new StandInBackend(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The code last sent by SMS to the phone, as the log shows it.
     */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    /**
     * The captcha last drawn for the phone, as the log shows it.
     */
    public synchronized String captcha(String phone) {
        User user = users.get(phone);
        return user == null ? null : user.captcha;
    }

    /**
     * A test's own call: the payment of the transaction goes through.
     */
    public synchronized void markPaid(String transactionId) {
        Payment payment = payments.get(transactionId);
        payment.paid = true;
        long now = System.currentTimeMillis();
        for (Order order : payment.orders) {
            if (order.status == 3) {
                order.status = 2;
                order.begin = now;
                order.expire = now + duration(order.price);
            } else if (order.pendingPrice != null) {
                order.cost = order.cost.add(overtimeFee(order)).add(money(order.pendingPrice));
                order.expire = Math.max(order.expire, now) + duration(order.pendingPrice);
            } else {
                order.cost = order.cost.add(overtimeFee(order));
                order.expire = Math.max(order.expire, now);
                if (payment.nextStep == 4 || payment.nextStep == 7) {
                    finish(order, payment.nextStep == 7);
                }
            }
            order.pendingPrice = null;
        }
    }

    /**
     * A test's own call: the order ran out the given time ago.
     */
    public synchronized void overdue(String orderId, long millis) {
        orders.get(orderId).expire = System.currentTimeMillis() - millis;
    }

    /**
     * A test's own call: the newest version's code, as info/view gives it, and a small file for
     * it under files/ that its upgrade_download points at.
     */
    public synchronized void publishVersion(int upgradeCode) {
        this.upgradeCode = upgradeCode;
        files.put("witbox-" + upgradeCode + ".apk", ("WitBox version " + upgradeCode).getBytes(StandardCharsets.UTF_8));
    }

    private void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            byte[] request = readAll(in);
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    body = files.get(path.substring(7));
                }
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Map<String, List<String>> form = parseForm(exchange.getRequestHeaders().getFirst("Content-Type"), request);
                Object reply;
                synchronized (this) {
                    reply = answer(path.replaceFirst("^/h/", ""), exchange.getRequestHeaders().getFirst("token"), form);
                }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            status = 500;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(1, "成功", data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply(0, msg, null);
    }

    private Object answer(String endpoint, String token, Map<String, List<String>> form) {
        log(endpoint + " " + form.keySet());
        if (endpoint.equals("user/sendVerificationCode")) {
            String phone = first(form, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail("手机号码不正确");
            }
            // The code is only logged and kept for sentCode; no SMS goes out.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            log("SMS to " + phone + ": " + code);
            return ok(null);
        }
        if (endpoint.equals("user/login")) {
            String phone = first(form, "phone");
            String code = first(form, "verificationCode");
            if (code == null || !code.equals(codes.get(phone))) {
                return fail("验证码错误");
            }
            codes.remove(phone);
            String newToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(newToken, phone);
            users.computeIfAbsent(phone, p -> new User()).phone = phone;
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("token", newToken);
            login.put("customerServerNumber", seed.get("customerServerNumber").getAsString());
            login.put("picImage", null);
            return ok(login);
        }
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) {
            return reply(-2, "登录过期，请重新登录", null);
        }
        User user = users.get(phone);
        switch (endpoint) {
            case "user/logout":
                tokens.remove(token);
                return ok(null);
            case "app/info/view":
                JsonObject update = seed.getAsJsonObject("update").deepCopy();
                update.addProperty("upgrade_code", upgradeCode);
                update.addProperty("upgrade_download", url() + "/files/witbox-" + upgradeCode + ".apk");
                return ok(update);
            case "index/init":
                return ok(index(user));
            case "index/qrcode":
                return qrcode(user, first(form, "qrData"));
            case "ministore/applyview":
                JsonObject store = cabin(first(form, "entity.cabinId"));
                if (store == null || store.get("type").getAsInt() != 1) {
                    return fail("该迷你店不存在");
                }
                user.applied.add(store.get("id").getAsString());
                return ok(null);
            case "cabin/list":
                return cabins(first(form, "query.type"));
            case "cabin/getPriceList":
                return priceList(first(form, "cabinId"), first(form, "specId"));
            case "cabin/calculate":
                return calculate(first(form, "priceId"), first(form, "couponId"));
            case "coupon/info/list":
                return ok(seed.get("coupons"));
            case "order/lock":
                return lock(user, form);
            case "order/renewLock":
                return renew(user, first(form, "orderId"), first(form, "ruleId"));
            case "order/list":
                return orderList(user, form);
            case "order/countOvertime":
                return overtime(user, first(form, "orderId"), false);
            case "order/temporaryOpen":
                return overtime(user, first(form, "orderId"), true);
            case "order/createOpenPwd":
                return openPwd(user, first(form, "orderId"));
            case "order/finish":
                return finishOrder(user, first(form, "orderId"), "true".equals(first(form, "open")));
            case "order/cancelOrder":
                return cancel(user, first(form, "orderId"));
            case "order/getNonePayOrderList":
                return unpaid(user);
            case "hire/pay":
                return pay(user, form);
            case "hire/pay/status":
                Payment payment = payments.get(first(form, "transactionId"));
                return payment != null && payment.paid ? ok(null) : fail("订单未支付");
            case "member/message/list":
                return messages(user, form);
            case "member/message/updateStatus":
                for (String id : form.getOrDefault("id", new ArrayList<>())) {
                    user.readMessages.add(Long.valueOf(id));
                }
                return ok(null);
            case "member/updateCabinPwd":
                String pwd = first(form, "cabinPwd");
                if (pwd == null || !pwd.matches("\\d{6}")) {
                    return fail("密码须为6位数字");
                }
                user.cabinPwd = pwd;
                return ok(null);
            case "member/auth":
                return auth(user, form);
            case "securitycode/createCode":
                user.captcha = String.format("%04d", random.nextInt(10000));
                log("captcha for " + phone + ": " + user.captcha);
                return ok(captchaImage(user.captcha));
            case "file/upload":
                byte[] data = form.containsKey("uploadFile") ? form.get("uploadFile").get(0).getBytes(StandardCharsets.ISO_8859_1) : null;
                if (data == null || data.length == 0) {
                    return fail("文件为空");
                }
                String name = "f" + (nextId++) + ".png";
                files.put(name, data);
                Map<String, Object> upload = new HashMap<>();
                upload.put("url", url() + "/files/" + name);
                return ok(upload);
            default:
                return reply(404, "未知接口 " + endpoint, null);
        }
    }

    private Map<String, Object> index(User user) {
        int unread = 0;
        for (JsonElement message : seed.getAsJsonArray("messages")) {
            if (!user.readMessages.contains(message.getAsJsonObject().get("id").getAsLong())) {
                unread++;
            }
        }
        int tasking = 0, waitpay = 0, delay = 0;
        for (Order order : orders.values()) {
            if (order.phone.equals(user.phone)) {
                tasking += order.status == 2 ? 1 : 0;
                waitpay += order.status == 3 ? 1 : 0;
                delay += order.status == 2 && overtimeMillis(order) > 0 ? 1 : 0;
            }
        }
        Map<String, Object> init = new LinkedHashMap<>();
        init.put("newMsgCount", unread);
        init.put("orderTaskingCount", tasking);
        init.put("orderWaitpayCount", waitpay);
        init.put("orderDelayCount", delay);
        init.put("isAuthentication", user.realName != null ? 1 : 0);
        init.put("cabinPwd", user.cabinPwd);
        return init;
    }

    private JsonObject cabin(String cabinId) {
        for (JsonElement cabin : seed.getAsJsonArray("cabins")) {
            if (cabin.getAsJsonObject().get("id").getAsString().equals(cabinId)) {
                return cabin.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean taken(JsonObject cabin, String latticeNum) {
        for (Order order : orders.values()) {
            if (order.cabin == cabin && order.latticeNum.equals(latticeNum) && (order.status == 2 || order.status == 3)) {
                return true;
            }
        }
        return false;
    }

    private List<String> free(JsonObject cabin, JsonObject spec) {
        List<String> free = new ArrayList<>();
        for (JsonElement lattice : spec.getAsJsonArray("lattices")) {
            if (!taken(cabin, lattice.getAsString())) {
                free.add(lattice.getAsString());
            }
        }
        return free;
    }

    /**
     * The cabin as MapDataResp reads it, with its lattice counts.
     */
    private JsonObject cabinResp(JsonObject cabin) {
        JsonObject resp = cabin.deepCopy();
        resp.remove("specs");
        int total = 0, usable = 0;
        for (JsonElement spec : cabin.getAsJsonArray("specs")) {
            total += spec.getAsJsonObject().getAsJsonArray("lattices").size();
            usable += free(cabin, spec.getAsJsonObject()).size();
        }
        resp.addProperty("latticeCount", total);
        resp.addProperty("usableCount", usable);
        return resp;
    }

    private Object cabins(String type) {
        JsonArray result = new JsonArray();
        for (JsonElement cabin : seed.getAsJsonArray("cabins")) {
            if (cabin.getAsJsonObject().get("type").getAsString().equals(type)) {
                result.add(cabinResp(cabin.getAsJsonObject()));
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        return ok(data);
    }

    private Object qrcode(User user, String qrData) {
        JsonObject known = qrData == null ? null : seed.getAsJsonObject("qrcodes").getAsJsonObject(qrData);
        if (known == null) {
            return fail("无法识别的二维码");
        }
        JsonObject cabin = cabin(known.get("cabinId").getAsString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", known.get("type").getAsInt());
        data.put("cabinId", cabin.get("id").getAsString());
        int running = 0;
        for (Order order : orders.values()) {
            running += order.phone.equals(user.phone) && order.cabin == cabin && order.status == 2 ? 1 : 0;
        }
        data.put("orderNum", running);
        if (known.has("latticeNum")) {
            String latticeNum = known.get("latticeNum").getAsString();
            JsonObject spec = cabin.getAsJsonArray("specs").get(0).getAsJsonObject();
            data.put("latticeId", cabin.get("id").getAsString() + "-" + latticeNum);
            data.put("latticeNum", latticeNum);
            data.put("specId", spec.get("id").getAsString());
            data.put("usable", !taken(cabin, latticeNum));
        } else {
            data.put("usable", cabinResp(cabin).get("usableCount").getAsInt() > 0);
        }
        return ok(data);
    }

    private Object priceList(String cabinId, String specId) {
        JsonObject cabin = cabin(cabinId);
        if (cabin == null) {
            return fail("柜子不存在");
        }
        JsonArray specs = new JsonArray();
        for (JsonElement element : cabin.getAsJsonArray("specs")) {
            JsonObject spec = element.getAsJsonObject();
            if (specId != null && !specId.equals(spec.get("id").getAsString())) {
                continue;
            }
            JsonObject item = spec.deepCopy();
            item.remove("lattices");
            item.add("priceList", item.remove("prices"));
            item.addProperty("usableNum", free(cabin, spec).size());
            specs.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cabin", cabinResp(cabin));
        data.put("specList", specs);
        return ok(data);
    }

    private JsonObject[] findPrice(String priceId) {
        for (JsonElement cabin : seed.getAsJsonArray("cabins")) {
            for (JsonElement spec : cabin.getAsJsonObject().getAsJsonArray("specs")) {
                for (JsonElement price : spec.getAsJsonObject().getAsJsonArray("prices")) {
                    if (price.getAsJsonObject().get("id").getAsString().equals(priceId)) {
                        return new JsonObject[]{cabin.getAsJsonObject(), spec.getAsJsonObject(), price.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private JsonObject coupon(String couponId) {
        for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
            if (coupon.getAsJsonObject().get("id").getAsString().equals(couponId)) {
                return coupon.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The price less the coupon, never below 0.01.
     */
    private BigDecimal discounted(JsonObject price, JsonObject coupon) {
        BigDecimal total = money(price);
        if (coupon != null && coupon.get("isExpire").getAsInt() == 0) {
            total = total.subtract(coupon.get("freeValue").getAsBigDecimal()).max(new BigDecimal("0.01"));
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    private Object calculate(String priceId, String couponId) {
        JsonObject[] found = priceId == null ? null : findPrice(priceId);
        if (found == null) {
            return fail("租用规则不存在");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("price", discounted(found[2], couponId == null ? null : coupon(couponId)));
        return ok(data);
    }

    private static BigDecimal money(JsonObject price) {
        return price.get("price").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    private static long duration(JsonObject price) {
        return UNIT_MILLIS[price.get("timesUnit").getAsInt()] * price.get("timesValue").getAsLong();
    }

    private Object lock(User user, Map<String, List<String>> form) {
        JsonObject cabin = cabin(first(form, "cabinId"));
        JsonObject[] found = findPrice(first(form, "ruleId"));
        if (cabin == null || found == null || found[0] != cabin) {
            return fail("租用信息不正确");
        }
        JsonObject spec = found[1];
        List<String> free = free(cabin, spec);
        String latticeId = first(form, "latticeId");
        String latticeNum = latticeId != null ? latticeId.substring(latticeId.lastIndexOf('-') + 1) : free.isEmpty() ? null : free.get(0);
        if (latticeNum == null || !free.contains(latticeNum)) {
            return fail("您来晚了，已经没有空余的" + (cabin.get("type").getAsInt() == 0 ? "格子" : "仓位"));
        }
        Order order = new Order();
        order.id = "O" + (nextId++);
        order.phone = user.phone;
        order.cabin = cabin;
        order.spec = spec;
        order.latticeNum = latticeNum;
        order.price = found[2];
        JsonObject coupon = first(form, "couponId") == null ? null : coupon(first(form, "couponId"));
        order.coupon = coupon == null ? null : coupon.get("title").getAsString();
        order.cost = discounted(found[2], coupon);
        orders.put(order.id, order);
        return ok(lockResp(order, order.cost, 0));
    }

    private Map<String, Object> lockResp(Order order, BigDecimal payMoney, long overtime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", order.id);
        data.put("cabinId", order.cabin.get("id").getAsString());
        data.put("cabinNum", order.cabin.get("cabinNum").getAsString());
        data.put("latticeId", order.cabin.get("id").getAsString() + "-" + order.latticeNum);
        data.put("latticeNum", order.latticeNum);
        data.put("lockTime", 300);
        data.put("overtime", overtime);
        data.put("payMoney", payMoney);
        return data;
    }

    private Order own(User user, String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        return order != null && order.phone.equals(user.phone) ? order : null;
    }

    private long overtimeMillis(Order order) {
        return order.status == 2 ? Math.max(0, System.currentTimeMillis() - order.expire) : 0;
    }

    /**
     * 1 yuan for every started hour past the end.
     */
    private BigDecimal overtimeFee(Order order) {
        long hours = (overtimeMillis(order) + HOUR - 1) / HOUR;
        return BigDecimal.valueOf(hours).setScale(2, RoundingMode.HALF_UP);
    }

    private Object renew(User user, String orderId, String ruleId) {
        Order order = own(user, orderId);
        if (order == null || order.status != 2) {
            return fail("订单不存在");
        }
        BigDecimal payMoney = overtimeFee(order);
        order.pendingPrice = null;
        if (ruleId != null) {
            JsonObject[] found = findPrice(ruleId);
            if (found == null || found[1] != order.spec) {
                return fail("租用规则不存在");
            }
            order.pendingPrice = found[2];
            payMoney = payMoney.add(money(found[2]));
        }
        return ok(lockResp(order, payMoney, overtimeMillis(order)));
    }

    private Map<String, Object> delayData(Order order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("overtime", overtimeMillis(order));
        data.put("overtimeFee", overtimeFee(order));
        return data;
    }

    private Object overtime(User user, String orderId, boolean open) {
        Order order = own(user, orderId);
        if (order == null || order.status != 2) {
            return fail("订单不存在");
        }
        if (open && overtimeMillis(order) > 0) {
            return reply(2, "订单已超时，请先支付超时费用", delayData(order));
        }
        if (open) {
            // Only logged; no locker is opened.
            log("open " + order.cabin.get("cabinNum").getAsString() + "-" + order.latticeNum + " for a while");
        }
        return ok(delayData(order));
    }

    private void finish(Order order, boolean open) {
        order.status = 5;
        order.open = open;
        order.end = System.currentTimeMillis();
        // Only logged; no locker is commanded.
        log("open " + order.cabin.get("cabinNum").getAsString() + "-" + order.latticeNum + " and free it");
    }

    private Object finishOrder(User user, String orderId, boolean open) {
        Order order = own(user, orderId);
        if (order == null || order.status != 2) {
            return fail("订单不存在");
        }
        if (overtimeMillis(order) > 0) {
            return reply(2, "订单已超时，请先支付超时费用", delayData(order));
        }
        finish(order, open);
        return ok(delayData(order));
    }

    private Object cancel(User user, String orderId) {
        Order order = own(user, orderId);
        if (order == null || order.status != 3) {
            return fail("订单不能取消");
        }
        order.status = 0;
        return ok(null);
    }

    private Object openPwd(User user, String orderId) {
        Order order = own(user, orderId);
        if (order == null || order.status != 2) {
            return fail("订单不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("url", url() + "/share/" + code);
        share.put("title", "开柜码 " + code);
        share.put("desc", order.cabin.get("cabinBriefAddress").getAsString() + " " + order.latticeNum + "号");
        share.put("icon", null);
        share.put("transaction", "share-" + order.id);
        share.put("appid", "wx-standin");
        share.put("shareCircle", false);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("validTime", 1800);
        data.put("code", code);
        data.put("share", share);
        return ok(data);
    }

    private Map<String, Object> orderItem(Order order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", order.id);
        item.put("type", order.cabin.get("type").getAsInt());
        item.put("cabinId", order.cabin.get("id").getAsString());
        item.put("cabinNum", order.cabin.get("cabinNum").getAsString());
        item.put("latticeId", order.cabin.get("id").getAsString() + "-" + order.latticeNum);
        item.put("latticeNum", order.latticeNum);
        item.put("cabinBriefAddress", order.cabin.get("cabinBriefAddress").getAsString());
        item.put("status", order.status);
        item.put("latticeSpec", order.spec.get("id").getAsString());
        item.put("orderBeginTime", order.begin);
        item.put("orderEndTime", order.end);
        item.put("orderExpireTime", order.expire);
        item.put("cost", order.cost);
        item.put("useTime", order.begin == 0 ? 0 : (order.end != 0 ? order.end : System.currentTimeMillis()) - order.begin);
        item.put("duration", duration(order.price));
        item.put("overtime", overtimeMillis(order));
        item.put("overtimeFee", overtimeFee(order));
        item.put("open", order.open);
        item.put("coupon", order.coupon);
        item.put("mobile", seed.get("customerServerNumber").getAsString());
        item.put("pwdType", order.cabin.get("pwdType").getAsInt());
        return item;
    }

    private static Map<String, Object> page(List<?> all, int currPage, int pageSize) {
        int from = Math.min(all.size(), (currPage - 1) * pageSize);
        int totalPage = (all.size() + pageSize - 1) / pageSize;
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("currPage", currPage);
        pageInfo.put("prePageResult", pageSize);
        pageInfo.put("totalPage", totalPage);
        pageInfo.put("totalResult", all.size());
        pageInfo.put("hasNextPage", currPage < totalPage);
        pageInfo.put("hasPrePage", currPage > 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageInfo", pageInfo);
        data.put("result", all.subList(from, Math.min(all.size(), from + pageSize)));
        return data;
    }

    private Object orderList(User user, Map<String, List<String>> form) {
        String status = first(form, "query.status");
        String cabinId = first(form, "query.cabinId");
        List<Object> all = new ArrayList<>();
        List<Order> newestFirst = new ArrayList<>(orders.values());
        java.util.Collections.reverse(newestFirst);
        for (Order order : newestFirst) {
            if (order.phone.equals(user.phone) && order.status != 0
                    && (status == null || status.equals(String.valueOf(order.status)))
                    && (cabinId == null || cabinId.equals(order.cabin.get("id").getAsString()))) {
                all.add(orderItem(order));
            }
        }
        return ok(page(all, intOf(form, "pageInfo.currPage", 1), intOf(form, "pageInfo.pageSize", 20)));
    }

    private Object unpaid(User user) {
        Map<JsonObject, List<Object>> byCabin = new LinkedHashMap<>();
        BigDecimal payFee = BigDecimal.ZERO.setScale(2);
        for (Order order : orders.values()) {
            if (order.phone.equals(user.phone) && order.status == 3) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", order.id);
                item.put("latticeId", order.cabin.get("id").getAsString() + "-" + order.latticeNum);
                item.put("latticeNum", order.latticeNum);
                item.put("mark", order.spec.get("specName").getAsString());
                item.put("icon", null);
                item.put("duration", duration(order.price));
                item.put("waitCost", order.cost);
                byCabin.computeIfAbsent(order.cabin, c -> new ArrayList<>()).add(item);
                payFee = payFee.add(order.cost);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<JsonObject, List<Object>> entry : byCabin.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("cabin", cabinResp(entry.getKey()));
            group.put("orders", entry.getValue());
            data.add(group);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("payFee", payFee);
        resp.put("data", data);
        return ok(resp);
    }

    private Object pay(User user, Map<String, List<String>> form) {
        Payment payment = new Payment();
        payment.nextStep = intOf(form, "nextStep", 0);
        String orderId = first(form, "orderId");
        for (Order order : orders.values()) {
            if (order.phone.equals(user.phone) && (orderId != null ? order.id.equals(orderId) : order.status == 3)) {
                payment.orders.add(order);
            }
        }
        if (payment.orders.isEmpty()) {
            return fail("没有需要支付的订单");
        }
        String transactionId = "T" + (nextId++);
        payments.put(transactionId, payment);
        log("prepay " + transactionId + " " + first(form, "money") + " yuan by channel " + first(form, "payChannel"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "wx-standin");
        data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("nonceStr", Long.toHexString(random.nextLong()));
        data.put("partnerid", "standin");
        data.put("prepayid", "prepay-" + transactionId);
        data.put("pkg", "Sign=WXPay");
        // A string hash of the transaction id and amount only, not a signed request.
        data.put("sign", Integer.toHexString((transactionId + first(form, "money")).hashCode()));
        data.put("transactionId", transactionId);
        return ok(data);
    }

    private Object messages(User user, Map<String, List<String>> form) {
        List<Object> all = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement element : seed.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            message.addProperty("createTime", now - message.remove("daysAgo").getAsLong() * 24 * HOUR);
            message.addProperty("msgRead", user.readMessages.contains(message.get("id").getAsLong()) ? 1 : 0);
            all.add(message);
        }
        return ok(page(all, intOf(form, "pageInfo.currPage", 1), intOf(form, "pageInfo.prePageResult", 20)));
    }

    private Object auth(User user, Map<String, List<String>> form) {
        String captcha = first(form, "entity.imgCode");
        String photo = first(form, "entity.groupPhoto");
        if (user.captcha == null || !user.captcha.equalsIgnoreCase(captcha)) {
            return fail("图形验证码错误");
        }
        if (photo == null || !files.containsKey(photo.substring(photo.lastIndexOf('/') + 1))) {
            return fail("请先上传证件照片");
        }
        user.realName = first(form, "entity.realName");
        user.idCard = first(form, "entity.idCard");
        user.photo = photo;
        user.captcha = null;
        log("auth " + user.phone + ": " + user.realName + " " + user.idCard);
        return ok(null);
    }

    private static String captchaImage(String code) {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() || values.get(0).isEmpty() || values.get(0).equals("null") ? null : values.get(0);
    }

    private static int intOf(Map<String, List<String>> form, String key, int fallback) {
        String value = first(form, key);
        return value == null ? fallback : (int) Double.parseDouble(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Form fields of an urlencoded or a multipart body; a multipart file's bytes are kept as
     * ISO-8859-1 text.
     */
    private static Map<String, List<String>> parseForm(String contentType, byte[] body) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                form.computeIfAbsent(key, k -> new ArrayList<>()).add(part.substring(split + 4, part.length() - 2));
            }
            return form;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }
}
