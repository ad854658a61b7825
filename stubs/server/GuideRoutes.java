/*
 * The stub server's paths for the discount guide (guide): shops, products, coupons, vouchers, orders, comments, collections, messages. Part of the stub server (see StubServer).
 * Tables (seed-guide.json): shops, items (goods and services; directSelling ones too; lists leave out those whose
 * merchant took them offline or whose endTime has passed), categories, foodCategories,
 * productCategories, coupons (coupon ads), myCoupons (claimed), ticketOrders, giftActivities, giftVouchers (held),
 * ads, comments, messages, pages; collections and reports are filled by the app.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class GuideRoutes {

    /** A handler for a path whose first group is the signed-in account's id. */
    private interface AccountHandler {
        Object handle(StubServer.Request r, JsonObject account) throws Exception;
    }

    private final Store store;

    private GuideRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new GuideRoutes(server.store).routes(server);
    }

    private void routes(StubServer s) {
        // Places and categories
        s.route("GET", "/shopWs/v2/sys/hotCity", r -> Store.ok(map(rows("areas", a -> bool(a, "isPopularCity")),
                a -> obj("cityId", a.get("id"), "cityName", str(a, "name"), "lat", a.get("latitude"), "lng", a.get("longitude")))));
        s.route("GET", "/shopWs/v2/adIndustryCategories", r -> Store.ok(map(store.rows("categories"),
                c -> obj("id", str(c, "id"), "name", str(c, "name"), "type", str(c, "type")))));
        s.route("GET", "/shopWs/foodCategories", r -> Store.ok(obj("id", 0, "name", "美食", "subCategory",
                map(store.rows("foodCategories"), c -> obj("id", c.get("id"), "name", str(c, "name"))))));
        s.route("GET", "/bpbApi/product/category", r -> Store.ok(productCategories(r, "0")));

        // Home, ads, messages, pages and images
        s.route("GET", "/shopWs/v3/discount/ads/index", r -> {
            Integer city = city(r);
            List<JsonObject> ads = rows("ads", a -> city == null || !a.has("cityId") || city == num(a, "cityId"));
            List<JsonObject> area = rows(ads, a -> "specialArea".equals(str(a, "slot")));
            List<JsonObject> near = sorted(rows("shops", sh -> inCity(sh, city)), byDistance(r, sh -> sh));
            return Store.ok(obj("bannerAd", map(rows(ads, a -> "banner".equals(str(a, "slot"))), a -> advert(r, a)),
                    "specialAreaAd", area.isEmpty() ? null : advert(r, area.get(0)),
                    "specialAd", map(rows(ads, a -> "special".equals(str(a, "slot"))), a -> advert(r, a)),
                    "nearbyShop", map(near.subList(0, Math.min(3, near.size())), sh -> shopJson(r, sh, null))));
        });
        s.route("GET", "/shopWs/discount/ads/marquee", r -> {
            Integer city = city(r);
            List<JsonObject> items = sorted(rows("items", i -> "goods".equals(str(i, "type")) && discounted(i) && live(i)
                    && inCity(shopOf(i), city)), newest());
            return Store.ok(map(items, i -> obj("itemId", str(i, "id"), "title", str(shopOf(i), "name") + "：" + str(i, "name"))));
        });
        s.route("GET", "/shopWs/discount/ads/guesslike", r -> {
            Integer city = city(r);
            List<JsonObject> services = sorted(rows("items", i -> "service".equals(str(i, "type")) && live(i) && inCity(shopOf(i), city)),
                    Comparator.comparing((JsonObject i) -> num(i, "views")).reversed());
            return page(r, map(services, i -> obj("communityServiceId", str(i, "id"), "title", str(i, "name"),
                    "subTitle", str(shopOf(i), "name"), "logoPath", url(r, str(i, "logo")))));
        });
        s.route("GET", "/shopWs/discount/activity/message", r -> page(r, map(
                sorted(store.rows("messages"), Comparator.comparing((JsonObject m) -> str(m, "sendTime")).reversed()),
                m -> obj("imagePath", url(r, str(m, "imagePath")), "title", str(m, "title"), "subTitle", str(m, "subTitle"),
                        "busiId", str(m, "busiId"), "staticHtml", url(r, str(m, "staticHtml")), "msgType", str(m, "msgType"),
                        "sendTime", str(m, "sendTime")))));
        s.route("GET", "/files/(.+)\\.png", r -> new StubServer.Raw(200, "image/png", png(r.group(1))));
        s.route("GET", "/files/(.+)\\.html", r -> {
            JsonObject page = store.first("pages", "path", r.group(1));
            if (page == null) {
                return new StubServer.Raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + str(page, "title") + "</title></head><body><h1>"
                    + str(page, "title") + "</h1><p>" + str(page, "body") + "</p></body></html>";
            return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // Discounts, specials, food, search, direct selling
        s.route("GET", "/shopWs/v2/ads/productAndService/search/?", r -> {
            Integer city = city(r);
            String type = r.param("adType"), category = r.param("categoryId"), keyword = r.param("keyWord");
            List<JsonObject> items = rows("items", i -> (type == null || type.equals(str(i, "type"))) && live(i)
                    && (category == null || "0".equals(category) || category.equals(str(i, "categoryId")))
                    && matches(keyword, str(i, "name"), str(i, "description"), str(shopOf(i), "name"))
                    && inCity(shopOf(i), city));
            JsonObject account = account(r, null);
            return page(r, map(sorted(items, order(r, this::shopOf)), i -> adProduct(r, i, account)));
        });
        s.route("GET", "/shopWs/v2/discount/activity/serviceOrProduct", r -> {
            String type = "serviceSpecial".equals(r.param("type")) ? "service" : "goods";
            JsonObject account = account(r, null);
            return Store.ok(map(sorted(rows("items", i -> type.equals(str(i, "type")) && live(i) && inSubject(i, r.param("subjectId"))),
                    byDistance(r, this::shopOf)), i -> adProduct(r, i, account)));
        });
        s.route("GET", "/shopWs/discount/activity/coupons", r -> {
            JsonObject account = account(r, null);
            return Store.ok(map(sorted(rows("coupons", c -> !ended(c) && inSubject(c, r.param("subjectId"))),
                    byDistance(r, this::shopOf)), c -> couponJson(r, c, account, null)));
        });
        s.route("GET", "/shopWs/discount/ads/foodSearch", r -> {
            Integer city = city(r);
            int category = r.intParam("categoryId", -1);
            return page(r, map(sorted(rows("shops", sh -> sh.has("foodCategoryId") && inCity(sh, city)
                    && (category == -1 || category == num(sh, "foodCategoryId"))), byDistance(r, sh -> sh)), sh -> food(r, sh)));
        });
        s.route("GET", "/shopWs/discount/ads/globalSearch", r -> {
            Integer city = city(r);
            String keyword = r.param("keyWord");
            return page(r, map(sorted(rows("shops", sh -> inCity(sh, city) && (matches(keyword, str(sh, "name"), str(sh, "description"))
                            || !rows("items", i -> str(sh, "id").equals(str(i, "shopId")) && live(i) && matches(keyword, str(i, "name"))).isEmpty()
                            || !rows("coupons", c -> str(sh, "id").equals(str(c, "shopId")) && matches(keyword, str(c, "name"))).isEmpty())),
                    byDistance(r, sh -> sh)), sh -> food(r, sh)));
        });
        s.route("GET", "/shopWs/directselling/search", r -> {
            Integer city = city(r);
            String category = r.param("categoryId");
            List<JsonObject> items = rows("items", i -> bool(i, "directSelling") && live(i) && inCity(shopOf(i), city)
                    && (category == null || "-1".equals(category) || category.equals(str(i, "bpbCategoryId"))
                    || category.equals(str(store.first("productCategories", "id", str(i, "bpbCategoryId")), "parentId"))));
            return page(r, map(sorted(items, order(r, this::shopOf)), i -> obj("shop", shopJson(r, shopOf(i), null),
                    "product", itemJson(r, i, null))));
        });
        s.route("GET", "/shopWs/directselling/product/([^/]+)/details", r -> {
            JsonObject item = viewed(store.first("items", "id", r.group(1)));
            return item == null ? missing("商品") : Store.ok(obj("shop", shopJson(r, shopOf(item), account(r, null)),
                    "product", itemJson(r, item, account(r, null))));
        });

        // Shops, products and services
        s.route("GET", "/shopWs/shopInfo/([^/]+)/detail", r -> {
            JsonObject shop = store.first("shops", "id", r.group(1));
            return shop == null ? missing("商户") : Store.ok(shopJson(r, shop, account(r, null)));
        });
        s.route("GET", "/shopWs/shopInfo/([^/]+)/couponAndDiscount/detail", r -> {
            JsonObject shop = store.first("shops", "id", r.group(1));
            if (shop == null) {
                return missing("商户");
            }
            JsonObject account = account(r, null);
            JsonArray offers = new JsonArray();
            for (JsonObject coupon : rows("coupons", c -> r.group(1).equals(str(c, "shopId")) && !ended(c))) {
                offers.add(obj("type", "singleAndAllCoupon", "singleAndAllCoupon", couponJson(r, coupon, account, null)));
            }
            for (JsonObject item : rows("items", i -> r.group(1).equals(str(i, "shopId")) && live(i))) {
                offers.add(obj("type", "discount", "discount", itemJson(r, item, account)));
            }
            return Store.ok(obj("shop", shopJson(r, shop, account), "couponAndDiscount", offers));
        });
        s.route("GET", "/shopWs/shopInfo/([^/]+)/coupons/detail", r -> {
            JsonObject account = account(r, null);
            return Store.ok(map(rows("coupons", c -> r.group(1).equals(str(c, "shopId")) && !ended(c)),
                    c -> couponJson(r, c, account, null)));
        });
        s.route("GET", "/shopWs/v4/product/([^/]+)/shop/detail", r -> detail(r, viewed(store.first("items", "id", r.group(1))), "product"));
        s.route("GET", "/shopWs/v4/communityService/byShopId/([^/]+)/shop/detail", r -> {
            List<JsonObject> services = rows("items", i -> r.group(1).equals(str(i, "shopId")) && "service".equals(str(i, "type")));
            return detail(r, services.isEmpty() ? null : viewed(services.get(0)), "communityService");
        });
        s.route("GET", "/shopWs/v4/communityService/([^/]+)/shop/detail", r -> detail(r, viewed(store.first("items", "id", r.group(1))), "communityService"));
        s.route("GET", "/shopWs/shop/([^/]+)/comments", r -> page(r, map(comments(r.group(1)), this::commentJson)));
        s.route("POST", "/shopWs/shop/([^/]+)/account/([^/]+)/comments", r -> {
            JsonObject account = account(r, r.group(2));
            if (account == null) {
                return relogin();
            }
            JsonObject body = r.json();
            String content = str(body, "content");
            int rank = (int) num(body, "rank");
            if (store.first("shops", "id", r.group(1)) == null) {
                return missing("商户");
            }
            if (content == null || content.trim().isEmpty() || rank < 0 || rank > 5) {
                return Store.envelope(1, "请填写评论内容和评分", null);
            }
            String name = str(account, "nickName") != null ? str(account, "nickName") : str(account, "account");
            JsonObject comment = store.insert("comments", obj("shopId", r.group(1), "account", key(account), "name", name,
                    "content", content.trim(), "rank", rank, "createDate", now()));
            return Store.ok(commentJson(comment));
        });

        // Collections and reports
        s.route("GET", "/shopWs/account/([^/]+)/collect/(shops|products|communityService)", signedIn((r, account) -> {
            String type = r.group(2).equals("shops") ? "merchant" : r.group(2).equals("products") ? "product" : "communityService";
            List<JsonObject> kept = rows("collections", c -> key(account).equals(str(c, "account")) && type.equals(str(c, "type"))
                    && target(type, str(c, "itemId")) != null);
            Collections.reverse(kept);
            return page(r, map(kept, c -> "merchant".equals(type) ? shopJson(r, target(type, str(c, "itemId")), account)
                    : itemJson(r, target(type, str(c, "itemId")), account)));
        }));
        s.route("POST", "/shopWs/v2/account/([^/]+)/collect", signedIn((r, account) -> {
            String type = r.param("type", ""), itemId = r.param("itemId", "");
            if (target(type, itemId) == null) {
                return missing("收藏的内容");
            }
            if (collection(account, type, itemId) == null) {
                store.insert("collections", obj("account", key(account), "type", type, "itemId", itemId, "time", now()));
            }
            return Store.envelope(0, "收藏成功", null);
        }));
        s.route("DELETE", "/shopWs/account/([^/]+)/collect", signedIn((r, account) -> {
            for (JsonObject kept; (kept = collection(account, r.param("type", ""), r.param("itemId", ""))) != null; ) {
                store.remove("collections", kept);
            }
            return Store.envelope(0, "已取消收藏", null);
        }));
        s.route("POST", "/shopWs/account/([^/]+)/report", signedIn((r, account) -> {
            String type = r.param("type", ""), id = r.param("id", ""), content = r.param("content", "").trim();
            if (target(type, id) == null) {
                return missing("举报的内容");
            }
            if (content.isEmpty()) {
                return Store.envelope(1, "请填写举报内容", null);
            }
            store.insert("reports", obj("account", key(account), "type", type, "itemId", id, "content", content, "time", now()));
            return Store.envelope(0, "举报成功，我们会尽快处理", null);
        }));

        // The coupon centre, claims and ticket orders
        s.route("GET", "/shopWs/v3/shop/coupons", r -> {
            Integer city = city(r);
            String category = r.param("categoryId"), adType = r.param("adType"), filter = r.param("filter", "all");
            String keyword = r.param("keyWord");
            JsonObject account = account(r, null);
            List<JsonObject> coupons = rows("coupons", c -> !ended(c) && inCity(shopOf(c), city)
                    && (category == null || "0".equals(category) || ("1".equals(category) ? shopCoupon(c)
                    : category.equals(str(productOf(c), "categoryId"))))
                    && (adType == null || adType.equals(str(productOf(c), "type")))
                    && matches(keyword, str(c, "name"), str(shopOf(c), "name"))
                    && ("grabFinish".equals(filter) ? soldOut(c) : "limitReceived".equals(filter) ? !"notLimit".equals(str(c, "limitType"))
                    : !"noLimitReceived".equals(filter) || "notLimit".equals(str(c, "limitType"))));
            return page(r, map(sorted(coupons, order(r, this::shopOf)), c -> couponJson(r, c, account, null)));
        });
        s.route("GET", "/shopWs/v2/shopInfo/([^/]+)/(single|all)CouponDetail/([^/]+)", r -> {
            JsonObject coupon = store.first("coupons", "id", r.group(3));
            if (coupon == null || !r.group(1).equals(str(coupon, "shopId"))) {
                return missing("优惠券");
            }
            return Store.ok(couponDetail(r, coupon, account(r, null), null));
        });
        s.route("GET", "/shopWs/v2/account/([^/]+)/(single|all)CouponDetail/([^/]+)", signedIn((r, account) -> {
            JsonObject mine = store.first("myCoupons", "id", r.group(3));
            if (mine == null || !key(account).equals(str(mine, "account"))) {
                return missing("优惠券");
            }
            return Store.ok(couponDetail(r, couponOf(mine), account, mine));
        }));
        s.route("POST", "/shopWs/account/([^/]+)/claimCoupon/([^/]+)", signedIn((r, account) -> {
            JsonObject coupon = store.first("coupons", "id", r.group(2));
            if (coupon == null) {
                return missing("优惠券");
            }
            String status = !mayClaim(account, coupon, 1) ? "fail" : num(coupon, "payPrice") > 0 ? "charge" : "success";
            JsonObject mine = "success".equals(status) ? claim(account, coupon, "notUsed", null) : null;
            return Store.ok(obj("couponId", mine == null ? null : str(mine, "id"), "receiveStatus", status,
                    "singlePrice", num(coupon, "payPrice")));
        }));
        s.route("POST", "/shopWs/account/([^/]+)/claimCoupon/([^/]+)/submitOrder", signedIn((r, account) -> {
            JsonObject coupon = store.first("coupons", "id", r.group(2));
            if (coupon == null) {
                return missing("优惠券");
            }
            double price = num(coupon, "payPrice"), total = num(r.json(), "totalPayPrice");
            int number = price > 0 ? (int) Math.round(total / price) : 0;
            if (number < 1 || Math.abs(number * price - total) > 0.001) {
                return Store.envelope(1, "订单金额不正确", null);
            }
            if (!mayClaim(account, coupon, number)) {
                return Store.envelope(1, "该券已抢完或已达领取上限", null);
            }
            JsonObject order = store.insert("ticketOrders", obj("account", key(account), "couponAdId", str(coupon, "id"),
                    "number", number, "totalPayPrice", total, "status", "unPaid", "orderTime", now()));
            order.addProperty("orderNo", "T" + now().replaceAll("\\D", "") + String.format("%04d", order.get("id").getAsLong()));
            for (int i = 0; i < number; i++) {
                claim(account, coupon, "unPaid", str(order, "orderNo"));
            }
            JsonObject product = productOf(coupon);
            return Store.ok(obj("orderNo", str(order, "orderNo"), "totalPayPrice", total, "ticketPrice", price, "number", number,
                    "ticketName", str(coupon, "name"), "shopName", str(shopOf(coupon), "name"),
                    "productId", str(product, "id"), "couponAdId", str(coupon, "id")));
        }));
        s.route("POST", "/shopWs/account/([^/]+)/order/([^/]+)/pay", signedIn((r, account) -> {
            JsonObject order = store.first("ticketOrders", "orderNo", r.group(2));
            if (order == null || !key(account).equals(str(order, "account"))) {
                return missing("订单");
            }
            if ("overdue".equals(orderState(order))) {
                return Store.envelope(1, "订单已过期", null);
            }
            String payType = str(r.json(), "payType");
            boolean known = "alipay".equals(payType) || "wxpay".equals(payType);
            String status = "paid".equals(str(order, "status")) ? "paid" : known ? "success" : "fail";
            if ("success".equals(status)) {
                order.addProperty("payType", payType);
            }
            List<JsonObject> coupons = store.where("myCoupons", "orderNo", str(order, "orderNo"));
            String nonce = store.newToken();
            JsonObject extra = "wxpay".equals(payType) ? obj("prepayid", "wx" + str(order, "orderNo"), "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", nonce.substring(0, 16).toUpperCase(),
                    "packages", "Sign=WXPay") : null;
            return Store.envelope(0, known ? "订单已提交" : "不支持的支付方式", obj("orderNo", str(order, "orderNo"),
                    "totalPayPrice", Math.round(num(order, "totalPayPrice") * 100), // in fen
                    "payStatus", status, "totalNum", (int) num(order, "number"),
                    "couponId", coupons.isEmpty() ? null : str(coupons.get(0), "id"), "extraInfo", extra));
        }));
        s.route("GET", "/shopWs/account/([^/]+)/myOrder", signedIn((r, account) -> {
            List<JsonObject> orders = store.where("ticketOrders", "account", key(account));
            Collections.reverse(orders);
            return page(r, map(orders, o -> {
                JsonObject coupon = couponOf(o);
                return obj("orderNo", str(o, "orderNo"), "shopName", str(shopOf(coupon), "name"), "productName", str(coupon, "name"),
                        "totalPayPrice", num(o, "totalPayPrice"), "orderTime", str(o, "orderTime"), "orderStatus", orderState(o),
                        "logoPath", couponLogo(r, coupon));
            }));
        }));

        // My coupons and gift vouchers
        s.route("GET", "/shopWs/v2/account/([^/]+)/myDiscounts", signedIn((r, account) -> {
            String state = r.param("couponState");
            List<JsonObject> vouchers = new ArrayList<>();
            for (JsonObject mine : sorted(myCoupons(account), newest("claimTime"))) {
                if (state == null || state.equals(couponState(mine))) {
                    vouchers.add(voucherJson(r, mine));
                }
            }
            for (JsonObject mine : sorted(store.where("giftVouchers", "account", key(account)), newest("receiveTime"))) {
                if (state == null || state.equals(giftState(mine))) {
                    vouchers.add(giftJson(r, mine));
                }
            }
            return page(r, vouchers);
        }));
        s.route("GET", "/shopWs/account/([^/]+)/myDiscounts/statistics", signedIn((r, account) -> {
            List<String> states = new ArrayList<>();
            myCoupons(account).forEach(c -> states.add(couponState(c)));
            store.where("giftVouchers", "account", key(account)).forEach(g -> states.add(giftState(g)));
            return Store.ok(obj("totalNotUsed", Collections.frequency(states, "notUsed"),
                    "totalUnPaid", Collections.frequency(states, "unPaid"), "totalHasUsed", Collections.frequency(states, "hasUsed"),
                    "totalOverdue", Collections.frequency(states, "overdue")));
        }));
        s.route("GET", "/shopWs/shop/giftvoucher", r -> {
            Integer city = city(r);
            JsonObject account = account(r, null);
            return page(r, map(rows("giftActivities", a -> city == null || !a.has("cityId") || city == num(a, "cityId")), a -> {
                List<JsonObject> held = rows("giftVouchers", g -> account != null && key(account).equals(str(g, "account"))
                        && str(a, "id").equals(str(g, "activityId")));
                String status = !held.isEmpty() ? "hasReceived" : !started(a) ? "noStart" : ended(a) ? "activityIsFinish"
                        : store.where("giftVouchers", "activityId", str(a, "id")).size() >= num(a, "total") ? "noBread" : "processing";
                return obj("activityName", str(a, "name"), "staticHtml", url(r, str(a, "staticHtml")),
                        "couponActivityTime", str(a, "startDate") + "至" + str(a, "endDate"),
                        "totalReceiveds", store.where("giftVouchers", "activityId", str(a, "id")).size(),
                        "activityId", a.get("id"), "activityDesc", str(a, "description"), "voucherName", str(a, "voucherName"),
                        "voucherId", held.isEmpty() ? null : str(held.get(0), "id"), "imagePath", url(r, str(a, "imagePath")),
                        "voucherType", str(a, "type"), "status", status, "voucherPrice", num(a, "voucherPrice"), "shopId", str(a, "shopId"));
            }));
        });
        s.route("GET", "/shopWs/v2/account/([^/]+)/voucher/([^/]+)/breadVoucherDetail", signedIn((r, account) -> {
            JsonObject voucher = store.first("giftVouchers", "id", r.group(2));
            if (voucher == null || !key(account).equals(str(voucher, "account"))) {
                return missing("礼品券");
            }
            JsonObject activity = store.first("giftActivities", "id", str(voucher, "activityId"));
            JsonObject shop = store.first("shops", "id", str(activity, "shopId"));
            JsonArray mobile = shop != null && shop.has("mobile") ? shop.getAsJsonArray("mobile") : new JsonArray();
            return Store.ok(obj("voucherId", str(voucher, "id"), "usedTime", str(voucher, "usedTime"),
                    "voucherCode", str(voucher, "voucherCode"), "voucherName", str(activity, "voucherName"),
                    "giftName", str(activity, "giftName"), "unitName", str(activity, "unitName"),
                    "receiveVoucherTime", str(voucher, "receiveTime"), "shopName", str(shop, "name"), "address", str(shop, "address"),
                    "mobile", mobile.size() > 0 ? mobile.get(0).getAsString() : null, "businessHours", str(activity, "businessHours"),
                    "status", giftState(voucher)));
        }));
        s.route("POST", "/shopWs/account/([^/]+)/voucher/use", signedIn((r, account) -> {
            String code = str(r.json(), "code");
            JsonObject voucher = store.first("giftVouchers", "voucherCode", code);
            JsonObject coupon = store.first("myCoupons", "couponCode", code);
            JsonObject held = voucher != null ? voucher : coupon;
            if (held == null || code == null || !key(account).equals(str(held, "account"))) {
                return Store.envelope(1, "券码无效", null);
            }
            String state = voucher != null ? giftState(voucher) : couponState(coupon);
            if (!"notUsed".equals(state)) {
                return Store.envelope(1, "hasUsed".equals(state) ? "该券已使用" : "overdue".equals(state) ? "该券已过期" : "该券尚未付款", null);
            }
            held.addProperty(voucher != null ? "status" : "state", "hasUsed");
            held.addProperty("usedTime", now());
            return Store.envelope(0, "兑换成功", obj("usedStatus", true, "usedTime", str(held, "usedTime")));
        }));
    }

    // ---- accounts

    /**
     * The account a request acts for: the given id (a path segment), else the dyId query, else the NorvivikDyId
     * header; null when there is none or when the NorvivikAccessToken header is not the token login gave it.
     */
    private JsonObject account(StubServer.Request r, String dyId) {
        JsonObject account = Routes.findAccount(store, dyId != null ? dyId : r.param("dyId", header(r, "NorvivikDyId")));
        String token = header(r, "NorvivikAccessToken");
        return account != null && token != null && token.equals(str(account, "token")) ? account : null;
    }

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

    private JsonObject collection(JsonObject account, String type, String itemId) {
        for (JsonObject c : store.where("collections", "account", key(account))) {
            if (type.equals(str(c, "type")) && itemId.equals(str(c, "itemId"))) {
                return c;
            }
        }
        return null;
    }

    private boolean collected(JsonObject account, String type, String itemId) {
        return account != null && collection(account, type, itemId) != null;
    }

    /** What a collection or report names: a shop ("merchant") or an item ("product", "communityService"). */
    private JsonObject target(String type, String id) {
        return "merchant".equals(type) ? store.first("shops", "id", id)
                : "product".equals(type) || "communityService".equals(type) ? store.first("items", "id", id) : null;
    }

    // ---- what the app reads

    private JsonObject shopJson(StubServer.Request r, JsonObject shop, JsonObject account) {
        String id = str(shop, "id");
        List<JsonObject> comments = comments(id);
        List<JsonObject> items = rows("items", i -> id.equals(str(i, "shopId")));
        return obj("shopId", id, "shopName", str(shop, "name"), "address", str(shop, "address"),
                "description", str(shop, "description"), "linkman", str(shop, "linkman"), "logoPath", url(r, str(shop, "logo")),
                "imagePaths", urls(r, shop.get("images")), "mobile", shop.get("mobile"), "distance", distance(r, shop),
                "lat", num(shop, "lat"), "lng", num(shop, "lng"),
                "comments", map(comments.subList(0, Math.min(3, comments.size())), this::commentJson),
                "totalComments", comments.size(), "hasCollect", collected(account, "merchant", id), "isValid", true,
                "hasService", items.stream().anyMatch(i -> "service".equals(str(i, "type"))),
                "hasProduct", items.stream().anyMatch(i -> "goods".equals(str(i, "type"))),
                "homeDelivery", bool(shop, "homeDelivery"));
    }

    /** An item under every name the app reads it by: Product, CommunityService, DiscountProduct, DirectSellingProduct. */
    private JsonObject itemJson(StubServer.Request r, JsonObject item, JsonObject account) {
        String id = str(item, "id"), type = str(item, "type");
        JsonObject category = store.first("categories", "id", str(item, "categoryId"));
        JsonArray images = urls(r, item.get("images"));
        return obj("itemId", id, "productId", id, "communityServiceId", id, "discountId", id, "name", str(item, "name"),
                "itemName", str(item, "name"), "itemType", type, "logoPath", url(r, str(item, "logo")),
                "description", str(item, "description"), "currentPrice", num(item, "currentPrice"),
                "originalPrice", num(item, "originalPrice"), "marketPrice", num(item, "originalPrice"),
                "discountPrice", num(item, "currentPrice"), "hasDiscount", discounted(item),
                "hasCollect", collected(account, "service".equals(type) ? "communityService" : "product", id),
                "descriptionImagePath", images, "imagePaths", images, "views", (int) num(item, "views"), "isValid", live(item),
                "communityServiceCategory", str(category, "name"), "distance", distance(r, shopOf(item)),
                "isDirectsellingProduct", bool(item, "directSelling"), "hasShowMarketPrice", bool(item, "hasShowMarketPrice"));
    }

    private JsonObject adProduct(StubServer.Request r, JsonObject item, JsonObject account) {
        return obj("shop", shopJson(r, shopOf(item), account), "productAndService", itemJson(r, item, account));
    }

    /** ProductDetail or ServiceDetail: the item under the given key, with its shop. */
    private Object detail(StubServer.Request r, JsonObject item, String key) {
        if (item == null) {
            return missing("商品");
        }
        JsonObject account = account(r, null);
        return Store.ok(obj("shop", shopJson(r, shopOf(item), account), key, itemJson(r, item, account)));
    }

    private JsonObject food(StubServer.Request r, JsonObject shop) {
        JsonArray offers = new JsonArray();
        for (JsonObject c : rows("coupons", c -> str(shop, "id").equals(str(c, "shopId")) && !ended(c))) {
            offers.add(obj("title", str(c, "name"), "discountPriceDesc", shopCoupon(c)
                            ? "满" + price(num(c, "fullPrice")) + "减" + price(num(c, "reduce")) : "立减" + price(num(c, "reduce")) + "元",
                    "isDirectsellingProduct", false, "discountType", "coupon"));
        }
        for (JsonObject i : rows("items", i -> str(shop, "id").equals(str(i, "shopId")) && discounted(i) && live(i))) {
            offers.add(obj("title", str(i, "name"), "discountPriceDesc", price(num(i, "currentPrice")) + "元",
                    "isDirectsellingProduct", bool(i, "directSelling"), "discountType", "discount"));
        }
        return obj("shop", shopJson(r, shop, null), "couponAndDiscount", offers);
    }

    private JsonObject advert(StubServer.Request r, JsonObject ad) {
        return obj("type", str(ad, "type"), "subjectId", ad.get("subjectId"), "activityInfo", ad.get("activityInfo"),
                "staticHtml", url(r, str(ad, "staticHtml")), "imagePath", url(r, str(ad, "imagePath")),
                "mainTitle", str(ad, "mainTitle"), "subTitle", str(ad, "subTitle"));
    }

    private JsonObject commentJson(JsonObject c) {
        return obj("name", str(c, "name"), "content", str(c, "content"), "rank", (int) num(c, "rank"), "createDate", str(c, "createDate"));
    }

    private List<JsonObject> comments(String shopId) {
        return sorted(store.where("comments", "shopId", shopId), newest("createDate"));
    }

    private JsonArray productCategories(StubServer.Request r, String parentId) {
        return map(rows("productCategories", c -> parentId.equals(str(c, "parentId") == null ? "0" : str(c, "parentId"))),
                c -> obj("categoryId", str(c, "id"), "categoryName", str(c, "name"), "categoryLogo", url(r, str(c, "logo")),
                        "subCategory", productCategories(r, str(c, "id"))));
    }

    // ---- coupons: ads in "coupons", claimed ones in "myCoupons", paid ones ordered in "ticketOrders"

    /** Coupons: the ad as this account sees it; with mine, that claimed coupon (its code and state). */
    private JsonObject couponJson(StubServer.Request r, JsonObject coupon, JsonObject account, JsonObject mine) {
        String id = str(coupon, "id");
        List<JsonObject> held = rows("myCoupons", c -> account != null && key(account).equals(str(c, "account")) && id.equals(str(c, "couponAdId")));
        JsonObject unpaid = held.stream().filter(c -> "unPaid".equals(couponState(c))).findFirst().orElse(null);
        String status = unpaid != null ? "unPaid" : soldOut(coupon) ? "grabFinish" : held.isEmpty() ? "notReceiving" : "hasReceived";
        JsonObject shown = mine != null ? mine : unpaid != null ? unpaid : held.isEmpty() ? null : held.get(held.size() - 1);
        JsonObject shop = shopOf(coupon), product = productOf(coupon);
        int taken = store.where("myCoupons", "couponAdId", id).size();
        return obj("voucherType", str(coupon, "voucherType"), "couponsId", shown == null ? "-1" : str(shown, "id"),
                "couponName", str(coupon, "name"), "fastSelect", coupon.get("fastSelect"),
                "otherDesc", "已领" + taken + "张，剩余" + Math.max(0, (int) num(coupon, "total") - taken) + "张",
                "couponActivityTime", str(coupon, "startDate") + "至" + str(coupon, "endDate"), "limitType", str(coupon, "limitType"),
                "totalReceiveds", taken, "address", str(shop, "address"), "logoPath", couponLogo(r, coupon),
                "distance", distance(r, shop), "couponDiscountPrice", num(coupon, "reduce"), "canReducedPrice", num(coupon, "reduce"),
                "fullPrice", num(coupon, "fullPrice"), "marketPrice", product != null ? num(product, "originalPrice") : num(coupon, "fullPrice"),
                "payPrice", num(coupon, "payPrice"), "couponState", mine == null ? null : couponState(mine),
                "couponCode", mine == null ? null : str(mine, "couponCode"), "canUseCount", (long) num(coupon, "canUseCount"),
                "shopId", str(coupon, "shopId"), "shopName", str(shop, "name"), "couponAdId", id,
                "isLimit", !"notLimit".equals(str(coupon, "limitType")), "status", status,
                "isCanClaim", mayClaim(account, coupon, 1), "orderInfo", unpaid == null ? null : orderInfo(unpaid),
                "hasFreeCoupon", num(coupon, "payPrice") <= 0);
    }

    /** CouponsDetail: the coupon, and its shop with the product a single coupon is for. */
    private JsonObject couponDetail(StubServer.Request r, JsonObject coupon, JsonObject account, JsonObject mine) {
        JsonObject shop = shopJson(r, shopOf(coupon), account), product = productOf(coupon);
        JsonArray mobile = shop.get("mobile").isJsonArray() ? shop.getAsJsonArray("mobile") : new JsonArray();
        shop.addProperty("mobile", mobile.size() > 0 ? mobile.get(0).getAsString() : null);
        shop.addProperty("productId", str(product, "id"));
        shop.addProperty("productName", str(product, "name"));
        shop.addProperty("imageDesc", product != null ? str(product, "description") : str(shopOf(coupon), "description"));
        shop.add("imagePath", product != null ? urls(r, product.get("images")) : shop.get("imagePaths"));
        return obj("shop", shop, "coupon", couponJson(r, coupon, account, mine));
    }

    /** Voucher (my coupons): a claimed coupon. */
    private JsonObject voucherJson(StubServer.Request r, JsonObject mine) {
        JsonObject coupon = couponOf(mine), shop = shopOf(coupon);
        return obj("activityName", null, "activityVoucherName", str(coupon, "name"), "shopId", str(shop, "id"),
                "shopName", str(shop, "name"), "logoPath", couponLogo(r, coupon), "distance", distance(r, shop),
                "couponDiscountPrice", num(coupon, "reduce"), "canReducedPrice", num(coupon, "reduce"),
                "fullPrice", num(coupon, "fullPrice"), "voucherId", str(mine, "id"),
                "voucherActivityTime", str(coupon, "startDate") + "至" + str(coupon, "endDate"),
                "voucherType", str(coupon, "voucherType"), "discountType", "voucher",
                "orderInfo", "unPaid".equals(couponState(mine)) ? orderInfo(mine) : null);
    }

    /** Voucher (my coupons): a held gift voucher. */
    private JsonObject giftJson(StubServer.Request r, JsonObject voucher) {
        JsonObject activity = store.first("giftActivities", "id", str(voucher, "activityId"));
        JsonObject shop = store.first("shops", "id", str(activity, "shopId"));
        return obj("activityName", str(activity, "name"), "activityVoucherName", str(activity, "voucherName"),
                "shopId", str(shop, "id"), "shopName", str(shop, "name"), "logoPath", url(r, str(activity, "imagePath")),
                "distance", distance(r, shop), "couponDiscountPrice", num(activity, "voucherPrice"), "canReducedPrice", 0,
                "fullPrice", 0, "voucherId", str(voucher, "id"),
                "voucherActivityTime", str(activity, "startDate") + "至" + str(activity, "endDate"),
                "voucherType", "bodyguard".equals(str(activity, "type")) ? "bodyguard" : null, "discountType", "discount",
                "orderInfo", null);
    }

    /** The account's claimed coupons; the coupons of one unpaid order count once, as that order. */
    private List<JsonObject> myCoupons(JsonObject account) {
        Set<String> orders = new HashSet<>();
        return rows("myCoupons", c -> key(account).equals(str(c, "account"))
                && !("unPaid".equals(couponState(c)) && !orders.add(str(c, "orderNo"))));
    }

    private JsonObject orderInfo(JsonObject mine) {
        JsonObject order = store.first("ticketOrders", "orderNo", str(mine, "orderNo"));
        return obj("orderNo", str(mine, "orderNo"), "payPrice", order == null ? 0 : num(order, "totalPayPrice"));
    }

    private JsonObject claim(JsonObject account, JsonObject coupon, String state, String orderNo) {
        JsonObject mine = store.insert("myCoupons", obj("account", key(account), "couponAdId", str(coupon, "id"),
                "state", state, "orderNo", orderNo, "claimTime", now()));
        mine.addProperty("couponCode", String.format("%06d%06d", (long) num(coupon, "id"), mine.get("id").getAsLong()));
        return mine;
    }

    /** Whether the account may take count more of the coupon now: in its dates, in stock, within its limit. */
    private boolean mayClaim(JsonObject account, JsonObject coupon, int count) {
        if (ended(coupon) || !started(coupon)
                || store.where("myCoupons", "couponAdId", str(coupon, "id")).size() + count > num(coupon, "total")) {
            return false;
        }
        String limit = str(coupon, "limitType");
        if (account == null || "notLimit".equals(limit)) {
            return true;
        }
        List<JsonObject> held = rows("myCoupons", c -> key(account).equals(str(c, "account")) && str(coupon, "id").equals(str(c, "couponAdId"))
                && ("limitOne".equals(limit) || String.valueOf(str(c, "claimTime")).startsWith(today())));
        return held.isEmpty() && count == 1;
    }

    private boolean soldOut(JsonObject coupon) {
        return store.where("myCoupons", "couponAdId", str(coupon, "id")).size() >= num(coupon, "total");
    }

    private static boolean ended(JsonObject dated) {
        String end = str(dated, "endDate");
        return end != null && today().compareTo(end) > 0;
    }

    /** An item is on offer unless its merchant took its discount offline or the discount's endTime has passed. */
    private static boolean live(JsonObject item) {
        String end = str(item, "endTime");
        return !bool(item, "offline") && (end == null || today().compareTo(end) <= 0);
    }

    private static boolean started(JsonObject dated) {
        String start = str(dated, "startDate");
        return start == null || today().compareTo(start) >= 0;
    }

    private static boolean shopCoupon(JsonObject coupon) {
        return "shopCouponAd".equals(str(coupon, "voucherType"));
    }

    /** notUsed, unPaid, hasUsed, or overdue once the coupon's dates have passed unused. */
    private String couponState(JsonObject mine) {
        String state = str(mine, "state");
        return !"hasUsed".equals(state) && ended(couponOf(mine)) ? "overdue" : state;
    }

    private String giftState(JsonObject voucher) {
        String state = str(voucher, "status");
        return !"hasUsed".equals(state) && ended(store.first("giftActivities", "id", str(voucher, "activityId"))) ? "overdue" : state;
    }

    private String orderState(JsonObject order) {
        String state = str(order, "status");
        return "unPaid".equals(state) && ended(couponOf(order)) ? "overdue" : state;
    }

    private String couponLogo(StubServer.Request r, JsonObject coupon) {
        JsonObject product = productOf(coupon);
        return url(r, str(coupon, "logo") != null ? str(coupon, "logo") : product != null ? str(product, "logo") : str(shopOf(coupon), "logo"));
    }

    private JsonObject couponOf(JsonObject row) {
        return store.first("coupons", "id", str(row, "couponAdId"));
    }

    private JsonObject productOf(JsonObject coupon) {
        return coupon.has("productId") ? store.first("items", "id", str(coupon, "productId")) : null;
    }

    private JsonObject shopOf(JsonObject row) {
        return row == null ? null : store.first("shops", "id", str(row, "shopId"));
    }

    // ---- filters, order, paging

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        return rows(store.rows(table), keep);
    }

    private static List<JsonObject> rows(List<JsonObject> rows, Predicate<JsonObject> keep) {
        return rows.stream().filter(keep).collect(Collectors.toList());
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> order) {
        List<JsonObject> copy = new ArrayList<>(rows);
        copy.sort(order);
        return copy;
    }

    private static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonObject> to) {
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(to.apply(row)));
        return out;
    }

    private static JsonObject page(StubServer.Request r, JsonArray all) {
        List<JsonObject> rows = new ArrayList<>();
        all.forEach(e -> rows.add(e.getAsJsonObject()));
        return page(r, rows);
    }

    private static JsonObject page(StubServer.Request r, List<JsonObject> rows) {
        return Store.page(rows, r.intParam("page", 1), r.intParam("pageSize", 20));
    }

    /** The sort the request names: news, viewHot, desc/asc (by amount), else nearest first. */
    private Comparator<JsonObject> order(StubServer.Request r, Function<JsonObject, JsonObject> place) {
        String sort = r.param("sort", "");
        if (sort.equals("news")) {
            return newest();
        }
        if (sort.equals("viewHot")) {
            // Items by their views, coupon ads by how often they were claimed.
            return Comparator.comparing((JsonObject row) -> row.has("voucherType")
                    ? store.where("myCoupons", "couponAdId", str(row, "id")).size() : num(row, "views")).reversed();
        }
        if (sort.equals("desc") || sort.equals("asc")) {
            Comparator<JsonObject> byAmount = Comparator.comparing((JsonObject row) -> num(row, "reduce"));
            return sort.equals("desc") ? byAmount.reversed() : byAmount;
        }
        return byDistance(r, place);
    }

    private Comparator<JsonObject> byDistance(StubServer.Request r, Function<JsonObject, JsonObject> place) {
        return Comparator.comparing((JsonObject row) -> distance(r, place.apply(row)), Comparator.nullsLast(Comparator.naturalOrder()));
    }

    private static Comparator<JsonObject> newest() {
        return newest("createTime");
    }

    private static Comparator<JsonObject> newest(String field) {
        return Comparator.comparing((JsonObject row) -> String.valueOf(str(row, field))).reversed();
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String text : texts) {
            if (text != null && text.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inSubject(JsonObject row, String subjectId) {
        if (row.has("subjects")) {
            for (JsonElement subject : row.getAsJsonArray("subjects")) {
                if (subject.getAsString().equals(subjectId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean discounted(JsonObject item) {
        return num(item, "currentPrice") < num(item, "originalPrice");
    }

    private static boolean inCity(JsonObject shop, Integer city) {
        return city == null || (shop != null && city == num(shop, "cityId"));
    }

    /** The city the request names (cityId query, else the NorvivikCityId header); null for none. */
    private static Integer city(StubServer.Request r) {
        try {
            int city = Integer.parseInt(r.param("cityId", header(r, "NorvivikCityId")).trim());
            return city > 0 ? city : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres from the request's lat/lng (query, else the NorvivikLat/NorvivikLng headers) to the place; null without both. */
    private static Long distance(StubServer.Request r, JsonObject place) {
        Double lat = coordinate(r, "lat", "NorvivikLat"), lng = coordinate(r, "lng", "NorvivikLng");
        if (lat == null || lng == null || place == null || !place.has("lat")) {
            return null;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(num(place, "lat"));
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(num(place, "lng") - lng) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    private static Double coordinate(StubServer.Request r, String param, String header) {
        try {
            double value = Double.parseDouble(r.param(param, header(r, header)));
            return value == 0 ? null : value;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String header(StubServer.Request r, String name) {
        for (Map.Entry<String, String> header : r.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** A path on this server as the absolute URL the app loads it by. */
    private static String url(StubServer.Request r, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String host = header(r, "Host");
        return path.startsWith("/") && host != null ? "http://" + host + path : path;
    }

    private static JsonArray urls(StubServer.Request r, JsonElement paths) {
        JsonArray out = new JsonArray();
        if (paths != null && paths.isJsonArray()) {
            paths.getAsJsonArray().forEach(p -> out.add(url(r, p.getAsString())));
        }
        return out;
    }

    private static JsonObject viewed(JsonObject item) {
        if (item != null) {
            item.addProperty("views", num(item, "views") + 1);
        }
        return item;
    }

    private static JsonObject missing(String what) {
        return Store.envelope(1, what + "不存在", null);
    }

    // ---- small JSON and text helpers

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : Store.text(o.get(field));
    }

    private static double num(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble();
    }

    private static boolean bool(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static String price(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};

    /** A 32x32 PNG of one colour that the name picks, so that different images tell apart. */
    static byte[] png(String name) throws IOException {
        int rgb = PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length];
        byte[] raw = new byte[32 * (1 + 32 * 3)];
        for (int y = 0, i = 0; y < 32; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 32; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(data, "IDAT", deflated.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream data, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        data.writeInt(body.length);
        data.writeBytes(type);
        data.write(body);
        data.writeInt((int) crc.getValue());
    }
}
