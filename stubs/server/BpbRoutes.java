/*
 * The stub server's paths for purchasing (bpb) and the grab-bread promotion (bread). Part of the stub server (see StubServer).
 * Tables (seed-bpb.json): sellerShops, bpbProducts, bpbSkus (up to 3 tag levels, stock, own price tiers), merchants
 * (merchant notices), deliveryMethods, receivers, bpbOrders, agentApplications, bpbPay; filled by the app: merchantViews
 * (points given once), bpbPayments (pay requests). Bread activities and the vouchers grabbed are guide's giftActivities
 * and giftVouchers, so a grabbed voucher shows under "my coupons"; breadShops gives an activity's shops, areas and breads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class BpbRoutes {

    private interface AccountHandler {
        Object handle(StubServer.Request r, JsonObject account) throws Exception;
    }

    private static final long HOUR = 3600_000L;
    private final Store store;

    private BpbRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new BpbRoutes(server.store).routes(server);
    }

    private void routes(StubServer s) {
        // Seller shops and products (/bpbApi/product/category is guide's, from its productCategories)
        s.route("GET", "/bpbApi/seller/([^/]+)", r -> {
            JsonObject seller = store.first("sellerShops", "id", r.group(1));
            if (seller == null) {
                return missing("供应商");
            }
            JsonArray categories = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject product : products(seller)) {
                JsonObject category = store.first("productCategories", "id", str(product, "categoryId"));
                if (category != null && seen.add(str(category, "id"))) {
                    categories.add(obj("categoryId", str(category, "id"), "categoryName", str(category, "name")));
                }
            }
            return Store.ok(obj("sellerShopId", str(seller, "id"), "sellerShopName", str(seller, "name"),
                    "sellerShopLogo", url(r, str(seller, "logo")), "zone", seller.get("zone"), "address", str(seller, "address"),
                    "mobile", str(seller, "mobile"), "category", categories, "brand", seller.get("brands")));
        });
        s.route("GET", "/bpbApi/seller/([^/]+)/products", r -> {
            JsonObject seller = store.first("sellerShops", "id", r.group(1)), account = account(r, r.param("dyId"));
            if (seller == null) {
                return missing("供应商");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : products(seller)) {
                rows.add(obj("productId", str(p, "id"), "name", str(p, "name"), "productImage", image(r, p),
                        "wholesalePrices", p.get("wholesalePrices"), "status", status(p, account)));
            }
            return page(r, rows);
        });
        s.route("GET", "/bpbApi/seller/([^/]+)/product/([^/]+)", r -> {
            JsonObject product = store.first("bpbProducts", "id", r.group(2));
            if (product == null || !r.group(1).equals(str(product, "sellerShopId"))) {
                return missing("商品");
            }
            JsonArray images = new JsonArray();
            array(product, "images").forEach(i -> images.add(url(r, i.getAsString())));
            return Store.ok(obj("productId", str(product, "id"), "name", str(product, "name"), "isSample", bool(product, "isSample"),
                    "isHasAgentPrice", array(product, "agentPrices").size() > 0, "status", status(product, account(r, r.param("dyId"))),
                    "wholesalePrices", product.get("wholesalePrices"), "agentPrices", array(product, "agentPrices"),
                    "productImage", images, "refundDescription", array(product, "refundDescription"), "seller", sellerJson(sellerOf(product))));
        });
        s.route("GET", "/bpbApi/product/directsellingProduct", r -> {
            JsonObject account = account(r, null);
            if (account == null) {
                return relogin();
            }
            // The products this account has received that the supplier lets it retail.
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject order : orders(account)) {
                if ("afterReceived".equals(str(order, "status"))) {
                    ids.add(str(order, "productId"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids) {
                JsonObject product = store.first("bpbProducts", "id", id), retail = object(product, "retailPrice");
                if (retail != null) {
                    rows.add(obj("name", str(product, "name"), "productId", id, "minRetailingPrice", num(retail, "min"),
                            "maxRetailingPrice", num(retail, "max"), "logoPath", image(r, product)));
                }
            }
            return page(r, rows);
        });
        s.route("GET", "/bpbApi/product/category/search", r -> {
            String category = r.param("categoryId", "");
            return productList(r, p -> category.equals(str(p, "categoryId"))
                    || category.equals(str(store.first("productCategories", "id", str(p, "categoryId")), "parentId")));
        });
        s.route("GET", "/bpbApi/product/search", r -> {
            String name = r.param("name", "").trim();
            return productList(r, p -> str(p, "name").contains(name));
        });
        s.route("GET", "/bpbApi/product/([^/]+)/sku", r -> {
            JsonObject product = store.first("bpbProducts", "id", r.group(1));
            if (product == null) {
                return missing("商品");
            }
            JsonArray titles = array(product, "skuTitles");
            JsonObject root = obj("name", "", "childrenTitle", title(titles, 0), "value", new JsonArray());
            for (JsonObject sku : store.where("bpbSkus", "productId", r.group(1))) {
                JsonObject node = root;
                JsonArray tags = array(sku, "tags");
                for (int level = 0; level < tags.size(); level++) {
                    String tag = tags.get(level).getAsString();
                    JsonObject child = null;
                    for (JsonElement c : node.getAsJsonArray("value")) {
                        if (tag.equals(str(c.getAsJsonObject(), "name"))) {
                            child = c.getAsJsonObject();
                        }
                    }
                    if (child == null) {
                        child = obj("name", tag, "childrenTitle", title(titles, level + 1), "value", new JsonArray());
                        node.getAsJsonArray("value").add(child);
                    }
                    node = child;
                }
                node.add("skuInfo", obj("skuId", str(sku, "id"), "store", (int) num(sku, "store"),
                        "wholesalePrices", tiers(product, sku, "wholesalePrices"), "agentPrices", tiers(product, sku, "agentPrices")));
            }
            return Store.ok(obj("productId", str(product, "id"), "skuInfos", root));
        });

        // Merchant notices and agent applications
        s.route("GET", "/bpbApi/account/([^/]+)/merchants", signedIn((r, account) -> {
            String status = r.param("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : sorted(store.rows("merchants"), "createTime")) {
                if ((status == null || status.equals(merchantStatus(m))) && !"infraction".equals(str(sellerOf(m), "status"))) {
                    JsonArray products = new JsonArray();
                    merchantProducts(m).forEach(p -> products.add(obj("productId", str(p, "id"), "name", str(p, "name"),
                            "productImage", image(r, p))));
                    rows.add(obj("merchantId", str(m, "id"), "title", str(m, "title"), "seller", sellerJson(sellerOf(m)),
                            "products", products, "status", merchantStatus(m), "amount", String.valueOf(products.size()),
                            "createTime", str(m, "createTime"), "validTimeRange", validTime(m)));
                }
            }
            return page(r, rows);
        }));
        s.route("GET", "/bpbApi/account/([^/]+)/merchants/(\\d+)", signedIn((r, account) -> {
            JsonObject m = store.first("merchants", "id", r.group(2));
            if (m == null) {
                return missing("招商信息");
            }
            // The points of a notice are given once per account, on its first reading.
            boolean give = num(m, "score") > 0 && first("merchantViews", v -> key(account).equals(str(v, "account"))
                    && str(m, "id").equals(str(v, "merchantId"))) == null;
            if (give) {
                store.insert("merchantViews", obj("account", key(account), "merchantId", str(m, "id"), "time", now()));
                account.addProperty("score", (int) num(account, "score") + (int) num(m, "score"));
            }
            JsonArray products = new JsonArray();
            merchantProducts(m).forEach(p -> products.add(productJson(r, p, account)));
            return Store.ok(obj("merchantId", str(m, "id"), "status", merchantStatus(m), "title", str(m, "title"),
                    "createTime", str(m, "createTime"), "validTimeRange", validTime(m), "amount", products.size(),
                    "seller", sellerJson(sellerOf(m)), "products", products,
                    "scoreInfo", obj("giveScore", give, "score", String.valueOf((int) num(m, "score")))));
        }));
        s.route("POST", "/bpbApi/account/([^/]+)/applyAgent", signedIn((r, account) -> {
            String productId = r.param("productId", "-1"), merchantId = r.param("merchantId", "-1");
            JsonObject merchant = store.first("merchants", "id", merchantId);
            if (!"-1".equals(productId)) {
                JsonObject product = store.first("bpbProducts", "id", productId);
                if (product == null) {
                    return missing("商品");
                }
                String status = status(product, account);
                return "offline".equals(status) ? agentAnswer(8, "该商品已下架，无法申请代理")
                        : "terminationCollaborate".equals(status) || "invalid".equals(status)
                        ? agentAnswer(10, "您的商品代理资格已被供应商终止，请直接以批发价进行采购")
                        : "approving".equals(status) ? agentAnswer(7, "您的代理申请正在审核中，请耐心等待")
                        : "approved".equals(status) ? agentAnswer(7, "您已是该商品的代理")
                        : array(product, "agentPrices").size() == 0 ? agentAnswer(7, "该商品不支持代理")
                        : agentAnswer(apply(account, product, merchantId), "代理申请已提交，请等待供应商审核");
            }
            if (merchant == null) {
                return missing("招商信息");
            }
            if (!"normal".equals(merchantStatus(merchant))) {
                return agentAnswer(0, "isExpire".equals(merchantStatus(merchant)) ? "该招商信息已过期" : "该招商信息暂不能申请代理");
            }
            int applied = 0;
            for (JsonObject product : merchantProducts(merchant)) {
                String status = status(product, account);
                if (array(product, "agentPrices").size() > 0 && ("normal".equals(status) || "notApprove".equals(status))) {
                    applied += apply(account, product, merchantId);
                }
            }
            return applied == 0 ? agentAnswer(0, "没有可申请代理的商品")
                    : agentAnswer(1, "已为" + applied + "件商品提交代理申请，请等待供应商审核");
        }));

        // Receiver addresses and delivery
        s.route("GET", "/bpbApi/account/([^/]+)/receiverAddress", signedIn((r, account) -> {
            JsonArray list = new JsonArray();
            receivers(account).forEach(a -> list.add(receiverJson(a)));
            return Store.ok(list);
        }));
        s.route("POST", "/bpbApi/account/([^/]+)/receiverAddress", signedIn((r, account) -> {
            JsonObject body = r.json();
            String invalid = invalidReceiver(body);
            if (invalid != null) {
                return Store.envelope(1, invalid, null);
            }
            boolean first = receivers(account).isEmpty();
            JsonObject receiver = store.insert("receivers", obj("account", key(account)));
            fillReceiver(receiver, body, first || bool(body, "isDefault"));
            return Store.envelope(0, "收货地址已保存", obj("receiverId", str(receiver, "id")));
        }));
        s.route("GET", "/bpbApi/account/([^/]+)/receiverAddress/([^/]+)", signedIn((r, account) -> {
            JsonObject receiver = receiver(account, r.group(2));
            return receiver == null ? missing("收货地址") : Store.ok(receiverJson(receiver));
        }));
        s.route("PUT", "/bpbApi/account/([^/]+)/receiverAddress/([^/]+)", signedIn((r, account) -> {
            JsonObject receiver = receiver(account, r.group(2)), body = r.json();
            if (receiver == null) {
                return missing("收货地址");
            }
            String invalid = invalidReceiver(body);
            if (invalid != null) {
                return Store.envelope(1, invalid, null);
            }
            fillReceiver(receiver, body, bool(body, "isDefault"));
            return Store.envelope(0, "收货地址已修改", null);
        }));
        s.route("DELETE", "/bpbApi/account/([^/]+)/receiverAddress/([^/]+)", signedIn((r, account) -> {
            JsonObject receiver = receiver(account, r.group(2));
            if (receiver == null) {
                return missing("收货地址");
            }
            store.remove("receivers", receiver);
            List<JsonObject> left = receivers(account);
            if (bool(receiver, "isDefault") && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", true);
            }
            return Store.envelope(0, "收货地址已删除", null);
        }));
        s.route("GET", "/bpbApi/defaultReceiverAddressAndDeliveryMethod", r -> {
            JsonObject account = account(r, r.param("dyId"));
            if (account == null) {
                return relogin();
            }
            JsonObject receiver = null;
            for (JsonObject a : receivers(account)) {
                if (bool(a, "isDefault")) {
                    receiver = a;
                }
            }
            return Store.ok(obj("receiver", receiver == null ? null : receiverJson(receiver), "deliveryMethod",
                    deliveryMethods(store.first("sellerShops", "id", r.param("shopId")), receiver, r.intParam("amount", 1))));
        });
        s.route("GET", "/bpbApi/deliveryPrice", r -> Store.ok(deliveryMethods(store.first("sellerShops", "id", r.param("shopId")),
                store.first("receivers", "id", r.param("receiverId")), r.intParam("amount", 1))));

        // Orders and paying
        s.route("POST", "/bpbApi/account/([^/]+)/order/submit", signedIn((r, account) -> {
            JsonObject body = r.json();
            JsonObject product = store.first("bpbProducts", "id", str(body, "productId"));
            JsonObject sku = store.first("bpbSkus", "id", str(body, "skuId"));
            int amount = (int) num(body, "amount");
            if (product == null || !"normal".equals(str(product, "status")) || sku == null
                    || !str(product, "id").equals(str(sku, "productId"))) {
                return Store.envelope(1, "商品已下架或规格不存在", null);
            }
            JsonObject receiver = receiver(account, str(body, "receiverId"));
            if (receiver == null) {
                return Store.envelope(1, "请填写收货地址", null);
            }
            JsonObject method = store.first("deliveryMethods", "id", str(body, "deliveryMethodId"));
            if (method == null || !str(product, "sellerShopId").equals(str(method, "sellerShopId"))) {
                return Store.envelope(1, "请选择配送方式", null);
            }
            boolean agent = "approved".equals(status(product, account)) && tiers(product, sku, "agentPrices").size() > 0;
            JsonArray tiers = tiers(product, sku, agent ? "agentPrices" : "wholesalePrices");
            int least = tiers.size() > 0 ? (int) num(tiers.get(0).getAsJsonObject(), "min") : 1;
            if (amount < Math.max(1, least)) {
                return Store.envelope(1, "采购数量不能少于" + Math.max(1, least) + "件", null);
            }
            if (amount > num(sku, "store")) {
                return Store.envelope(1, "库存不足，当前库存" + (int) num(sku, "store") + "件", null);
            }
            double unit = 0;
            for (JsonElement tier : tiers) {
                if (amount >= num(tier.getAsJsonObject(), "min")) {
                    unit = num(tier.getAsJsonObject(), "price");
                }
            }
            sku.addProperty("store", (int) num(sku, "store") - amount);
            JsonObject snapshot = receiverJson(receiver);
            snapshot.addProperty("address", zoneText(object(receiver, "zone")) + str(receiver, "address"));
            JsonObject order = store.insert("bpbOrders", obj("account", key(account), "productId", (int) num(product, "id"),
                    "skuId", (int) num(sku, "id"), "sellerShopId", str(product, "sellerShopId"), "amount", amount, "unitPrice", unit,
                    "agent", agent, "deliveryMethodId", str(method, "id"), "deliveryName", str(method, "name"),
                    "deliveryPrice", deliveryPrice(method, sellerOf(product), receiver, amount), "receiver", snapshot,
                    "remark", str(body, "remark"), "status", "beforePay", "createTime", now()));
            order.addProperty("orderNo", "B" + now().replaceAll("\\D", "").substring(0, 8) + String.format("%04d", order.get("id").getAsLong()));
            return Store.envelope(0, "订单提交成功", obj("orderId", str(order, "orderNo"), "payPrice", total(order)));
        }));
        s.route("GET", "/bpbApi/account/([^/]+)/orders", signedIn((r, account) -> {
            String status = r.param("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : orders(account)) {
                if (status == null || status.equals(str(o, "status"))) {
                    JsonObject product = productOf(o), seller = sellerOf(o);
                    rows.add(obj("orderId", str(o, "orderNo"), "createTime", str(o, "createTime"), "payTime", str(o, "payTime"),
                            "deliveryTime", str(o, "deliveryTime"), "receivedTime", str(o, "receivedTime"),
                            "sellerShopId", str(seller, "id"), "sellerShopName", str(seller, "name"), "productId", (int) num(o, "productId"),
                            "productImage", image(r, product), "isSupportRefund", bool(product, "supportRefund"),
                            "totalPrice", total(o), "amount", (int) num(o, "amount"), "subOrderAmount", 1, "status", str(o, "status"),
                            "statusDescription", statusText(o), "isTimeOutRefund", refundTimedOut(o),
                            "afterSellStatus", o.get("afterSell"), "hasAllowDirectselling", object(product, "retailPrice") != null));
                }
            }
            return page(r, rows);
        }));
        s.route("GET", "/bpbApi/account/([^/]+)/order/([^/]+)(/afterSell)?", signedIn((r, account) -> {
            JsonObject o = order(account, r.group(2));
            return o == null ? missing("订单") : Store.ok(orderDetail(r, o));
        }));
        s.route("GET", "/bpbApi/account/([^/]+)/order/([^/]+)/perpareConfirm", signedIn((r, account) -> {
            JsonObject o = order(account, r.group(2));
            if (o == null) {
                return missing("订单");
            }
            JsonObject product = productOf(o), retail = object(product, "retailPrice");
            JsonArray list = new JsonArray();
            list.add(obj("productId", str(product, "id"), "productName", str(product, "name"), "productImage", image(r, product),
                    "retailPrice", obj("min", num(retail, "min"), "max", num(retail, "max"))));
            return Store.ok(list);
        }));
        s.route("PUT", "/bpbApi/account/([^/]+)/order/([^/]+)/cancel", signedIn((r, account) -> {
            JsonObject o = order(account, r.group(2));
            if (o == null) {
                return missing("订单");
            }
            if (!"beforePay".equals(str(o, "status"))) {
                return Store.envelope(1, "该订单不能取消", null);
            }
            close(o, "买家取消订单");
            return Store.envelope(0, "订单已取消", null);
        }));
        s.route("PUT", "/bpbApi/account/([^/]+)/order/([^/]+)/confirm", signedIn((r, account) -> {
            JsonObject o = order(account, r.group(2));
            if (o == null) {
                return missing("订单");
            }
            if (!"beforeReceived".equals(str(o, "status"))) {
                return Store.envelope(1, "该订单不能确认收货", null);
            }
            o.addProperty("status", "afterReceived");
            o.addProperty("receivedTime", now());
            return Store.envelope(0, "确认收货成功", null);
        }));
        s.route("POST", "/bpbApi/account/([^/]+)/order/([^/]+)/pay", signedIn((r, account) -> {
            JsonObject o = order(account, r.group(2));
            String payType = r.param("payType", "");
            if (o == null) {
                return missing("订单");
            }
            if (!"beforePay".equals(str(o, "status"))) {
                return Store.envelope(1, "cancel".equals(str(o, "status")) ? "订单已关闭" : "订单已支付", null);
            }
            if (!"alipay".equals(payType) && !"wxpay".equals(payType)) {
                return Store.envelope(1, "不支持的支付方式", null);
            }
            // The pay request is recorded; the order stays unpaid until the pay service reports to notifyUrl.
            JsonObject payment = store.insert("bpbPayments", obj("orderNo", str(o, "orderNo"), "payType", payType,
                    "money", total(o), "status", "waiting", "verifyKey", store.newToken(), "time", now()));
            payment.addProperty("paymentId", "P" + str(o, "orderNo") + String.format("%03d", payment.get("id").getAsLong()));
            String nonce = store.newToken();
            JsonObject extra = "alipay".equals(payType)
                    ? obj("aliPayPID", str(store.first("bpbPay", "id", 1), "aliPayPID"), "verifyKey", str(payment, "verifyKey"))
                    : obj("prepayid", "wx" + str(payment, "paymentId"), "packages", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", nonce.substring(0, 16).toUpperCase());
            return Store.envelope(0, "支付订单已创建", obj("payType", payType, "orderNo", str(o, "orderNo"),
                    "paymentId", str(payment, "paymentId"), "extraInfo", extra, "payStatus", "waitPay",
                    "notifyUrl", url(r, "/bpbApi/pay/notify"), "totalNum", (int) num(o, "amount"),
                    "totalPayPrice", Math.round(total(o) * 100), "money", total(o))); // totalPayPrice in fen
        }));
        s.route("POST", "/bpbApi/pay/notify", r -> {
            // What the pay service posts when a payment is done: out_trade_no (the paymentId) and trade_status.
            JsonObject payment = store.first("bpbPayments", "paymentId", r.param("out_trade_no", ""));
            String state = r.param("trade_status", "");
            JsonObject o = payment == null ? null : store.first("bpbOrders", "orderNo", str(payment, "orderNo"));
            boolean paid = o != null && ("TRADE_SUCCESS".equals(state) || "TRADE_FINISHED".equals(state));
            if (paid && "beforePay".equals(str(expire(o), "status"))) {
                payment.addProperty("status", "paid");
                o.addProperty("status", "hasPaid");
                o.addProperty("payTime", now());
                o.addProperty("payType", str(payment, "payType"));
            }
            return new StubServer.Raw(200, "text/plain", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
        });

        // Grab bread (a subject is one of guide's giftActivities)
        s.route("GET", "/shopWs/v2/activity/bread/prepareGrab", r -> {
            JsonObject account = account(r, r.param("dyId")), activity = store.first("giftActivities", "id", r.param("subjectId"));
            if (account == null) {
                return relogin();
            }
            if (activity == null) {
                return missing("活动");
            }
            return Store.ok(obj("activityState", breadState(activity, account, header(r, "NorvivikDeviceID")),
                    "voucherName", str(activity, "voucherName"), "activityName", str(activity, "name"),
                    "unitName", str(activity, "unitName"), "giftName", str(activity, "giftName"), "area", breadAreas(activity)));
        });
        s.route("GET", "/shopWs/activity/bread/area", r -> {
            JsonObject activity = store.first("giftActivities", "id", r.param("subjectId"));
            return activity == null ? missing("活动") : Store.ok(breadAreas(activity));
        });
        s.route("GET", "/shopWs/activity/bread/shop", r -> {
            String area = r.param("areaId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : store.where("breadShops", "activityId", r.param("subjectId", ""))) {
                JsonObject shop = store.first("shops", "id", str(b, "shopId"));
                if (shop != null && (area == null || area.equals(str(b, "areaId")))) {
                    rows.add(obj("shopId", str(shop, "id"), "shopName", str(shop, "name"), "address", str(shop, "address"),
                            "bookCount", (int) num(b, "breads") - breadsLeft(b), "distance", distance(r, shop)));
                }
            }
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("distance").isJsonNull() ? null : row.get("distance").getAsLong(),
                    Comparator.nullsLast(Comparator.naturalOrder())));
            return page(r, rows);
        });
        s.route("POST", "/shopWs/v2/activity/bread/account/([^/]+)/grab", signedIn((r, account) -> {
            JsonObject activity = store.first("giftActivities", "id", r.param("subjectId", ""));
            if (activity == null) {
                return missing("活动");
            }
            String device = header(r, "NorvivikDeviceID"), state = breadState(activity, account, device);
            JsonObject at = first("breadShops", b -> str(activity, "id").equals(str(b, "activityId"))
                    && r.param("shopId", "").equals(str(b, "shopId")));
            JsonObject shop = at == null ? null : store.first("shops", "id", str(at, "shopId"));
            JsonObject voucher = null;
            if ("hasBread".equals(state)) {
                state = "hasVoucher";
            } else if ("success".equals(state) && shop == null) {
                state = "fail";
            } else if ("success".equals(state) && breadsLeft(at) <= 0) {
                state = "noBread";
            } else if ("success".equals(state)) {
                voucher = store.insert("giftVouchers", obj("account", key(account), "activityId", activity.get("id"),
                        "shopId", shop.get("id"), "status", "notUsed", "receiveTime", now(), "deviceId", device));
                voucher.addProperty("voucherCode", String.format("%04d%08d", (long) num(activity, "id"), voucher.get("id").getAsLong()));
            }
            JsonArray mobile = array(shop, "mobile");
            return Store.ok(obj("grabBreadState", state, "breadTotalNum", store.where("giftVouchers", "activityId", str(activity, "id")).size(),
                    "breadVoucher", voucher == null ? null : obj("mobile", mobile.size() > 0 ? mobile.get(0).getAsString() : null,
                            "address", str(shop, "address"), "shopName", str(shop, "name"),
                            "receiveVoucherTime", str(voucher, "receiveTime"), "businessHours", str(activity, "businessHours")),
                    "activityName", str(activity, "name"), "giftName", str(activity, "giftName"),
                    "voucherName", str(activity, "voucherName"), "unitName", str(activity, "unitName")));
        }));
    }

    // ---- accounts

    /** The account named (else the NorvivikDyId header), if the NorvivikAccessToken header is the token login gave it. */
    private JsonObject account(StubServer.Request r, String dyId) {
        JsonObject account = Routes.findAccount(store, dyId != null ? dyId : header(r, "NorvivikDyId"));
        String token = header(r, "NorvivikAccessToken");
        return account != null && token != null && token.equals(str(account, "token")) ? account : null;
    }

    /** A handler for a path whose first group is the signed-in account; result 100 for anyone else. */
    private StubServer.Handler signedIn(AccountHandler handler) {
        return r -> {
            JsonObject account = account(r, r.group(1));
            return account == null ? relogin() : handler.handle(r, account);
        };
    }

    private static JsonObject relogin() {
        return Store.envelope(100, "请重新登录", null);
    }

    private static String key(JsonObject account) {
        return str(account, "account");
    }

    // ---- products, sellers, merchants

    private List<JsonObject> products(JsonObject seller) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("bpbProducts", "sellerShopId", str(seller, "id"))) {
            if (!"offline".equals(str(p, "status"))) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** Products on sale, their seller not offline for an infraction, that keep the filter; sorted as the request names. */
    private Object productList(StubServer.Request r, Predicate<JsonObject> keep) {
        JsonObject account = account(r, r.param("dyId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.rows("bpbProducts")) {
            if ("normal".equals(str(p, "status")) && "normal".equals(str(sellerOf(p), "status")) && keep.test(p)) {
                found.add(p);
            }
        }
        String sort = r.param("sort", "bySales");
        Comparator<JsonObject> order = sort.startsWith("byPrice") ? Comparator.comparing(this::firstPrice)
                : sort.startsWith("byOnline") ? Comparator.comparing((JsonObject p) -> str(p, "onlineTime"))
                : Comparator.comparing(this::sales).reversed();
        found.sort(sort.endsWith("Desc") ? order.reversed() : order);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : found) {
            JsonObject zone = object(sellerOf(p), "zone"), tier = array(p, "wholesalePrices").get(0).getAsJsonObject();
            rows.add(obj("productId", str(p, "id"), "name", str(p, "name"), "productImage", image(r, p),
                    "wholesalePrice", num(tier, "price"), "wholesaleCondition", String.valueOf((int) num(tier, "min")),
                    "sellerShopId", str(p, "sellerShopId"), "hasAgent", "approved".equals(status(p, account)),
                    "zone", obj("province", district(str(zone, "province")), "city", district(str(zone, "city")))));
        }
        return page(r, rows);
    }

    private double firstPrice(JsonObject product) {
        return num(array(product, "wholesalePrices").get(0).getAsJsonObject(), "price");
    }

    /** The seeded sales plus what orders not closed have bought. */
    private double sales(JsonObject product) {
        double sold = num(product, "sales");
        for (JsonObject o : store.where("bpbOrders", "productId", str(product, "id"))) {
            sold += "cancel".equals(str(o, "status")) ? 0 : num(o, "amount");
        }
        return sold;
    }

    /** A product's status as this account sees it: its own, else that of the account's agent application. */
    private String status(JsonObject product, JsonObject account) {
        JsonObject application = application(account, product);
        return !"normal".equals(str(product, "status")) || application == null ? str(product, "status") : str(application, "status");
    }

    private JsonObject application(JsonObject account, JsonObject product) {
        return account == null ? null : first("agentApplications", a -> key(account).equals(str(a, "account"))
                && str(product, "id").equals(str(a, "productId")));
    }

    /** Stores (or renews a refused) application; 1 when one was made. */
    private int apply(JsonObject account, JsonObject product, String merchantId) {
        JsonObject application = application(account, product);
        if (application == null) {
            application = store.insert("agentApplications", obj("account", key(account), "productId", product.get("id")));
        }
        application.addProperty("merchantId", merchantId);
        application.addProperty("status", "approving");
        application.addProperty("time", now());
        return 1;
    }

    private static JsonObject agentAnswer(int status, String message) {
        return Store.envelope(0, message, obj("resultStatus", status, "resultMessage", message));
    }

    private JsonObject productJson(StubServer.Request r, JsonObject p, JsonObject account) {
        return obj("productId", str(p, "id"), "name", str(p, "name"), "wholesalePrices", p.get("wholesalePrices"),
                "agentPrices", array(p, "agentPrices"), "hasAgentPrice", array(p, "agentPrices").size() > 0,
                "productImage", image(r, p), "status", status(p, account));
    }

    /** A SKU's own price tiers, else its product's. */
    private static JsonArray tiers(JsonObject product, JsonObject sku, String field) {
        return sku != null && sku.has(field) ? array(sku, field) : array(product, field);
    }

    private static String title(JsonArray titles, int level) {
        return level < titles.size() ? titles.get(level).getAsString() : "";
    }

    private JsonObject sellerOf(JsonObject row) {
        return row == null ? null : store.first("sellerShops", "id", str(row, "sellerShopId"));
    }

    private JsonObject productOf(JsonObject order) {
        return store.first("bpbProducts", "id", str(order, "productId"));
    }

    private static JsonObject sellerJson(JsonObject seller) {
        return obj("sellerShopId", str(seller, "id"), "sellerShopName", str(seller, "name"), "sellerPhone", str(seller, "mobile"),
                "sellerShopStatus", str(seller, "status"));
    }

    private List<JsonObject> merchantProducts(JsonObject merchant) {
        List<JsonObject> rows = new ArrayList<>();
        array(merchant, "productIds").forEach(id -> {
            JsonObject p = store.first("bpbProducts", "id", id.getAsString());
            if (p != null) {
                rows.add(p);
            }
        });
        return rows;
    }

    private static String merchantStatus(JsonObject m) {
        return bool(m, "frozen") ? "freeze" : today().compareTo(str(m, "startDate")) < 0 ? "notstart"
                : today().compareTo(str(m, "endDate")) > 0 ? "isExpire" : "normal";
    }

    private static String validTime(JsonObject m) {
        return str(m, "startDate") + " 至 " + str(m, "endDate");
    }

    private JsonObject district(String id) {
        JsonObject area = store.first("areas", "id", id);
        return area == null ? null : obj("id", id, "name", str(area, "name"));
    }

    // ---- receivers and delivery

    private List<JsonObject> receivers(JsonObject account) {
        return store.where("receivers", "account", key(account));
    }

    private JsonObject receiver(JsonObject account, String id) {
        JsonObject receiver = store.first("receivers", "id", id);
        return receiver != null && key(account).equals(str(receiver, "account")) ? receiver : null;
    }

    private static JsonObject receiverJson(JsonObject a) {
        return obj("receiverId", str(a, "id"), "receiverName", str(a, "receiverName"), "mobile", str(a, "mobile"),
                "zip", str(a, "zip"), "address", str(a, "address"), "isDefault", bool(a, "isDefault"), "zone", a.get("zone"));
    }

    /** What is wrong with a posted address: a missing field, or a zone that is no region of a city of a province. */
    private String invalidReceiver(JsonObject body) {
        if (blank(str(body, "receiverName"))) {
            return "请填写收货人姓名";
        }
        if (blank(str(body, "mobile")) || !str(body, "mobile").trim().matches("1\\d{10}|[\\d-]{7,13}")) {
            return "请填写正确的联系电话";
        }
        JsonObject zone = object(body, "zone");
        JsonObject region = store.first("areas", "id", str(zone, "region")), city = store.first("areas", "id", str(zone, "city"));
        if (region == null || city == null || !str(city, "id").equals(str(region, "parentid"))
                || !str(city, "parentid").equals(str(zone, "province"))) {
            return "请选择所在地区";
        }
        return blank(str(body, "address")) ? "请填写详细地址" : null;
    }

    private void fillReceiver(JsonObject receiver, JsonObject body, boolean isDefault) {
        for (String field : new String[]{"receiverName", "mobile", "zip", "address"}) {
            receiver.addProperty(field, str(body, field) == null ? "" : str(body, field).trim());
        }
        receiver.add("zone", obj("province", (int) num(object(body, "zone"), "province"),
                "city", (int) num(object(body, "zone"), "city"), "region", (int) num(object(body, "zone"), "region")));
        if (isDefault) {
            store.where("receivers", "account", str(receiver, "account")).forEach(a -> a.addProperty("isDefault", false));
        }
        receiver.addProperty("isDefault", isDefault);
    }

    private String zoneText(JsonObject zone) {
        StringBuilder text = new StringBuilder();
        for (String level : new String[]{"province", "city", "region"}) {
            JsonObject area = store.first("areas", "id", str(zone, level));
            text.append(area == null ? "" : str(area, "name"));
        }
        return text.toString();
    }

    /** The seller's delivery methods priced for the amount and the receiver, cheapest first. */
    private JsonArray deliveryMethods(JsonObject seller, JsonObject receiver, int amount) {
        List<JsonObject> methods = new ArrayList<>();
        for (JsonObject m : store.where("deliveryMethods", "sellerShopId", str(seller, "id"))) {
            methods.add(obj("deliveryMethodId", str(m, "id"), "name", str(m, "name"), "price", deliveryPrice(m, seller, receiver, amount)));
        }
        methods.sort(Comparator.comparing((JsonObject m) -> num(m, "price")));
        JsonArray list = new JsonArray();
        methods.forEach(list::add);
        return list;
    }

    /** base for the first box of perBox pieces, extra for each further box, remote outside the seller's city. */
    private static double deliveryPrice(JsonObject method, JsonObject seller, JsonObject receiver, int amount) {
        int boxes = Math.max(1, (int) Math.ceil(amount / Math.max(1, num(method, "perBox"))));
        boolean remote = receiver != null && !String.valueOf(str(object(receiver, "zone"), "city")).equals(str(object(seller, "zone"), "city"));
        return round(num(method, "base") + (boxes - 1) * num(method, "extra") + (remote ? num(method, "remote") : 0));
    }

    // ---- orders

    private List<JsonObject> orders(JsonObject account) {
        List<JsonObject> orders = store.where("bpbOrders", "account", key(account));
        orders.forEach(this::expire);
        return sorted(orders, "createTime");
    }

    private JsonObject order(JsonObject account, String orderNo) {
        JsonObject order = store.first("bpbOrders", "orderNo", orderNo);
        return order != null && key(account).equals(str(order, "account")) ? expire(order) : null;
    }

    /** An order left unpaid for 24 hours is closed. */
    private JsonObject expire(JsonObject order) {
        if ("beforePay".equals(str(order, "status")) && System.currentTimeMillis() - time(str(order, "createTime")) > 24 * HOUR) {
            close(order, "超时未付款，订单已自动关闭");
        }
        return order;
    }

    /** Closes an unpaid order and puts its pieces back in stock. */
    private void close(JsonObject order, String reason) {
        order.addProperty("status", "cancel");
        order.addProperty("cancelReason", reason);
        JsonObject sku = store.first("bpbSkus", "id", str(order, "skuId"));
        if (sku != null) {
            sku.addProperty("store", (int) num(sku, "store") + (int) num(order, "amount"));
        }
    }

    private static double total(JsonObject order) {
        return round(num(order, "unitPrice") * num(order, "amount") + num(order, "deliveryPrice"));
    }

    private static String statusText(JsonObject order) {
        switch (String.valueOf(str(order, "status"))) {
            case "beforePay": return "等待买家付款";
            case "hasPaid": return "买家已付款，等待卖家发货";
            case "beforeReceived": return "卖家已发货，等待买家确认收货";
            case "afterReceived": return "交易成功";
            case "cancel": return "交易关闭";
            default: return str(object(order, "afterSell"), "afterSellStatusDescription");
        }
    }

    /** Returns and exchanges end 7 days after receipt. */
    private static boolean refundTimedOut(JsonObject order) {
        String received = str(order, "receivedTime");
        return received != null && System.currentTimeMillis() - time(received) > 7 * 24 * HOUR;
    }

    private JsonObject orderDetail(StubServer.Request r, JsonObject o) {
        JsonObject product = productOf(o), seller = sellerOf(o), sku = store.first("bpbSkus", "id", str(o, "skuId"));
        StringBuilder description = new StringBuilder();
        JsonArray titles = array(product, "skuTitles"), tags = array(sku, "tags");
        for (int i = 0; i < tags.size(); i++) {
            description.append(i > 0 ? " " : "").append(title(titles, i)).append("：").append(tags.get(i).getAsString());
        }
        String timeOut = null;
        if ("beforePay".equals(str(o, "status"))) {
            long left = Math.max(0, time(str(o, "createTime")) + 24 * HOUR - System.currentTimeMillis()) / 60000;
            timeOut = left / 60 + "小时" + left % 60 + "分";
        }
        return obj("orderId", str(o, "orderNo"), "product", obj("productId", str(product, "id"), "productName", str(product, "name"),
                        "subOrderId", str(o, "orderNo") + "-1", "productImage", image(r, product), "skuDescription", description.toString(),
                        "price", num(o, "unitPrice"), "amount", String.valueOf((int) num(o, "amount"))),
                "totalPrice", total(o), "receiver", o.get("receiver"),
                "seller", obj("sellerShopId", str(seller, "id"), "sellerShopName", str(seller, "name"), "sellerPhone", str(seller, "mobile")),
                "status", str(o, "status"), "logi", obj("logiCorp", str(o, "deliveryName"), "logiCode", str(o, "logiCode"),
                        "logiCreate", str(o, "deliveryTime"), "logiPrice", num(o, "deliveryPrice")),
                "refundInfo", o.get("refund"), "createTime", str(o, "createTime"), "payTime", str(o, "payTime"),
                "deliveryTime", str(o, "deliveryTime"), "confirmTime", str(o, "receivedTime"), "statusDescription", statusText(o),
                "timeOut", timeOut, "isSupportRefund", bool(product, "supportRefund"), "isTimeOutRefund", refundTimedOut(o),
                "afterSellStatus", o.get("afterSell"), "orderCancelReason", str(o, "cancelReason"));
    }

    // ---- bread

    /** noDeviceID, noStart, activityIsFinish, hasBread, deviceLimit, noBread or success, for this account and device. */
    private String breadState(JsonObject activity, JsonObject account, String device) {
        List<JsonObject> vouchers = store.where("giftVouchers", "activityId", str(activity, "id"));
        boolean held = false, deviceUsed = false, left = false;
        for (JsonObject v : vouchers) {
            held |= key(account).equals(str(v, "account"));
            deviceUsed |= device != null && device.equals(str(v, "deviceId"));
        }
        for (JsonObject b : store.where("breadShops", "activityId", str(activity, "id"))) {
            left |= breadsLeft(b) > 0;
        }
        return blank(device) ? "noDeviceID" : today().compareTo(str(activity, "startDate")) < 0 ? "noStart"
                : today().compareTo(str(activity, "endDate")) > 0 ? "activityIsFinish" : held ? "hasBread"
                : deviceUsed ? "deviceLimit" : vouchers.size() >= num(activity, "total") || !left ? "noBread" : "success";
    }

    private int breadsLeft(JsonObject breadShop) {
        int taken = 0;
        for (JsonObject v : store.where("giftVouchers", "activityId", str(breadShop, "activityId"))) {
            taken += str(breadShop, "shopId").equals(str(v, "shopId")) ? 1 : 0;
        }
        return (int) num(breadShop, "breads") - taken;
    }

    private JsonArray breadAreas(JsonObject activity) {
        Set<String> ids = new LinkedHashSet<>();
        store.where("breadShops", "activityId", str(activity, "id")).forEach(b -> ids.add(str(b, "areaId")));
        JsonArray areas = new JsonArray();
        for (String id : ids) {
            JsonObject area = store.first("areas", "id", id);
            areas.add(obj("areaId", Integer.parseInt(id), "areaName", str(area, "name")));
        }
        return areas;
    }

    // ---- small helpers (shared candidates: header, url, obj, str, num, bool, array, object)

    private JsonObject first(String table, Predicate<JsonObject> keep) {
        for (JsonObject row : store.rows(table)) {
            if (keep.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** Newest first by the field. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        List<JsonObject> copy = new ArrayList<>(rows);
        copy.sort(Comparator.comparing((JsonObject row) -> String.valueOf(str(row, field))));
        Collections.reverse(copy);
        return copy;
    }

    private static JsonObject page(StubServer.Request r, List<JsonObject> rows) {
        return Store.page(rows, r.intParam("page", 1), r.intParam("pageSize", 20));
    }

    private static JsonObject missing(String what) {
        return Store.envelope(1, what + "不存在", null);
    }

    /** Metres from the request's lat/lng (query, else the NorvivikLat/NorvivikLng headers) to the shop; null without them. */
    private static Long distance(StubServer.Request r, JsonObject shop) {
        try {
            double lat = Double.parseDouble(r.param("lat", header(r, "NorvivikLat")));
            double lng = Double.parseDouble(r.param("lng", header(r, "NorvivikLng")));
            if (lat == 0 || lng == 0 || !shop.has("lat")) {
                return null;
            }
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(num(shop, "lat"));
            double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                    + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(num(shop, "lng") - lng) / 2), 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String header(StubServer.Request r, String name) {
        for (Map.Entry<String, String> header : r.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** A path on this server as the absolute URL the app loads it by. */
    static String url(StubServer.Request r, String path) {
        String host = header(r, "Host");
        return path == null || path.isEmpty() ? null : path.startsWith("/") && host != null ? "http://" + host + path : path;
    }

    private static String image(StubServer.Request r, JsonObject product) {
        JsonArray images = array(product, "images");
        return images.size() == 0 ? null : url(r, images.get(0).getAsString());
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : Store.text(o.get(field));
    }

    static double num(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble();
    }

    static boolean bool(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    static JsonObject object(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonObject() ? o.getAsJsonObject(field) : null;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
