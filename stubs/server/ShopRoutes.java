/*
 * The stub server's paths for the merchant side (shop): a merchant's shop, its appeal, discounts, coupon ads,
 * direct-selling discounts, goods and services, orders, vouchers and messages. Part of the stub server (see StubServer).
 * Tables: the guide's shops (an owned one has "owner"), items (a released discount or ad has adType, startTime,
 * endTime and maybe offline) and coupons (the merchant's dates in startTime/endTime, the guide's startDate/endDate
 * derived from them); of seed-shop.json: industries (the category tree a shop is created under), shopAttributes,
 * communities, productOrders, appeals, shopMessages; brandsUnofficial is filled by the app. Purchasing's bpbProducts
 * (what a shop may direct-sell) and merchants (brand notices) are read. Shop paths act for the account of the
 * NorvivikDyId/NorvivikAccessToken headers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class ShopRoutes {

    private interface Signed {
        Object handle(StubServer.Request r, JsonObject account) throws Exception;
    }

    private interface Owned {
        Object handle(StubServer.Request r, JsonObject account, JsonObject shop) throws Exception;
    }

    /** A merchant may publish this many discounts and coupon ads at once unless the shop row says otherwise. */
    private static final int MAX_DISCOUNTS = 5, MAX_VOUCHERS = 3;
    /** The radii (metres) an ad may cover. */
    private static final int[] COVERAGE = {1000, 3000, 5000};
    /** The stock of a coupon ad released without a limit. */
    private static final int UNLIMITED = 9999;

    private final Store store;

    private ShopRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new ShopRoutes(server.store).routes(server);
    }

    private void routes(StubServer s) {
        // Has-shop and appeal routing, the appeal itself
        s.route("GET", "/shopWs/account/([^/]+)/shopAndComplainStatus", signed(true, (r, account) -> {
            JsonObject shop = shopOf(account), appeal = openAppeal(account);
            return Store.ok(obj("hasShop", shop != null, "hasComplain", appeal != null,
                    "complainStatus", appeal == null ? "noComplain" : str(appeal, "status"),
                    "shopId", shop != null ? num(shop, "id") : appeal != null ? num(appeal, "shopId") : 0));
        }));
        s.route("GET", "/shopWs/account/([^/]+)/hasShop", signed(true, (r, account) -> {
            JsonObject shop = shopOf(account);
            return Store.ok(obj("hasShop", shop != null, "shopBusinessType", shop == null ? "" : str(shop, "businessType"),
                    "recommendInfo", obj("recommendId", shop == null ? "" : text(shop, "recommendId"), "isImproveShop", bool(shop, "improved"))));
        }));
        s.route("POST", "/shopWs/v2/appeal", signed(false, (r, account) -> {
            JsonObject body = r.json(), shop = store.first("shops", "id", str(body, "shopId"));
            String mobile = text(body, "mobile").trim();
            if (shop == null) {
                return fail("申诉的店铺不存在");
            }
            if (account(account).equals(str(shop, "owner"))) {
                return fail("这是您自己的店铺，无需申诉");
            }
            JsonObject open = openAppeal(account);
            if (open != null && "complaining".equals(str(open, "status"))) {
                return fail("您已有申诉正在审核中");
            }
            if (text(body, "name").trim().isEmpty() || mobile.isEmpty() || strings(body.get("imagePath")).isEmpty()
                    || text(body, "businessLicense").trim().isEmpty() && text(body, "identityCard").trim().isEmpty()) {
                return fail("请填写完整的申诉资料");
            }
            if (!store.checkCode("10091", mobile, str(body, "verifCode"))) {
                return fail("验证码错误");
            }
            store.codes.remove("10091:" + mobile);
            if (open != null) {
                open.addProperty("status", "closed");
            }
            store.insert("appeals", obj("account", account(account), "shopId", num(shop, "id"), "name", text(body, "name").trim(),
                    "mobile", mobile, "businessLicense", text(body, "businessLicense").trim(),
                    "identityCard", text(body, "identityCard").trim(), "imagePath", body.get("imagePath"),
                    "status", "complaining", "createTime", now()));
            notify(account, "申诉已提交", "您对“" + str(shop, "name") + "”的申诉已提交，请等待审核。");
            return Store.envelope(0, "申诉已提交，请等待审核", null);
        }));

        // Categories, attributes and communities
        s.route("GET", "/shopWs/industryCategories(?:/(product|service)Categories)?", r ->
                Store.ok(tree("industries", r.group(1), "0")));
        s.route("GET", "/shopWs/shopAttributes", r -> Store.ok(map(store.rows("shopAttributes"), a -> node(a, new JsonArray()))));
        s.route("GET", "/shopWs/(product|service)Categories", r ->
                Store.ok(categories("product".equals(r.group(1)) ? "goods" : "service")));
        s.route("GET", "/shopWs/shop/(\\d+)/discountAndCoupon/categories", r -> {
            JsonObject shop = store.first("shops", "id", r.group(1));
            return shop == null ? missing("店铺") : Store.ok(categories(itemType(shop)));
        });
        s.route("GET", "/shopWs/shop/ground_community/search", r -> {
            String city = r.param("city", ""), keyword = r.param("keyWord", "").trim();
            return page(r, map(rows("communities", c -> (city.equals(str(c, "cityId")) || city.equals(str(c, "regionId")))
                    && text(c, "name").contains(keyword)), c -> obj("id", num(c, "id"), "name", str(c, "name"))));
        });

        // Messages
        s.route("GET", "/shopWs/account/([^/]+)/guideMessages", signed(true, (r, account) -> page(r, map(
                sorted(store.where("shopMessages", "account", account(account)), newest("publishTime")),
                m -> obj("guideMessageId", str(m, "id"), "hasRead", bool(m, "read"), "title", str(m, "title"),
                        "content", str(m, "content"), "publishTime", str(m, "publishTime"))))));
        s.route("PUT", "/shopWs/account/([^/]+)/guideMessage/reads", signed(true, (r, account) -> {
            List<String> ids = strings(r.json().get("guideMessageIds"));
            int marked = 0;
            for (JsonObject m : store.where("shopMessages", "account", account(account))) {
                if (ids.contains(str(m, "id")) && !bool(m, "read")) {
                    m.addProperty("read", true);
                    marked++;
                }
            }
            return Store.envelope(0, "已读" + marked + "条", null);
        }));
        // Brand notices (purchasing's merchants) running now that the account has not opened yet (purchasing keeps merchantViews).
        s.route("GET", "/bpbApi/account/([^/]+)/merchants/hasNotRead", signed(true, (r, account) -> Store.ok(obj("hasNotRead",
                !rows("merchants", m -> !bool(m, "frozen") && today().compareTo(text(m, "startDate")) >= 0 && today().compareTo(text(m, "endDate")) <= 0
                        && rows("merchantViews", v -> account(account).equals(str(v, "account")) && str(m, "id").equals(str(v, "merchantId"))).isEmpty())
                        .isEmpty()))));

        // The shop: create, edit, read, improve, summary, coverage
        s.route("POST", "/shopWs/v7/shop", signed(false, (r, account) -> {
            if (shopOf(account) != null) {
                return fail("您已经拥有店铺");
            }
            JsonObject body = r.json();
            if (text(body, "businessLicense", "authentication").trim().isEmpty() || strings(sub(body, "authentication").get("licenseImagePath")).isEmpty()) {
                return fail("请填写营业执照号码并上传营业执照");
            }
            JsonObject shop = obj("owner", account(account), "businessType", bool(body, "isProductCategory") ? "product" : "service",
                    "authState", -1, "improved", false, "views", 0, "homeDelivery", false, "linkman", str(account, "nickName"),
                    "images", new JsonArray(), "brands", new JsonArray(), "communities", new JsonArray(), "shopArea", "-1",
                    "createTime", now());
            Object refused = saveShop(body, shop, bool(r.params, "hasContinueSave"));
            if (refused != null) {
                return refused;
            }
            store.insert("shops", shop);
            for (JsonObject appeal : store.where("appeals", "account", account(account))) {
                if ("complainUnPass".equals(str(appeal, "status"))) {
                    appeal.addProperty("status", "closed");
                }
            }
            notify(account, "店铺创建成功", "您的店铺“" + str(shop, "name") + "”已创建，营业执照正在审核中。");
            return Store.ok(shopJson(r, shop));
        }));
        s.route("PUT", "/shopWs/v4/shop/(\\d+)", owned((r, account, shop) -> {
            JsonObject copy = shop.deepCopy();
            Object refused = saveShop(r.json(), copy, bool(r.params, "hasContinueSave"));
            if (refused != null) {
                return refused;
            }
            copy.entrySet().forEach(e -> shop.add(e.getKey(), e.getValue()));
            return Store.envelope(0, "店铺信息修改成功", null);
        }));
        s.route("GET", "/shopWs/v5/shop/(\\d+)", owned((r, account, shop) -> Store.ok(obj("name", str(shop, "name"),
                "isProductCategory", "product".equals(str(shop, "businessType")), "shopCategories", named("industries", shop.get("shopCategories")),
                "shopZone", shop.get("zone"), "mobile", first(shop.get("mobile")), "address", str(shop, "address"),
                "recommendId", text(shop, "recommendId"), "lat", num(shop, "lat"), "lng", num(shop, "lng"),
                "authentication", obj("businessLicense", str(shop, "businessLicense"),
                        "licenseImagePath", strings(shop.get("licenseImages")).isEmpty() ? null : urls(r, shop.get("licenseImages")))))));
        s.route("GET", "/shopWs(?:/v2)?/shop/(\\d+)/improveShop", owned((r, account, shop) -> Store.ok(completed(r, shop))));
        s.route("PUT", "/shopWs(?:/v2)?/shop/(\\d+)/improveShop", owned((r, account, shop) -> {
            JsonObject body = r.json();
            if (body.has("shopAttribute") && body.get("shopAttribute").isJsonObject()) {
                JsonObject attribute = store.first("shopAttributes", "id", str(body.getAsJsonObject("shopAttribute"), "id"));
                shop.add("attributeId", attribute == null ? JsonNull.INSTANCE : attribute.get("id"));
            }
            if (body.has("shopCategories")) {
                shop.add("shopCategories", ids("industries", body.get("shopCategories")));
            }
            if (body.has("nearbyCommunity")) {
                shop.add("communities", ids("communities", body.get("nearbyCommunity")));
            }
            if (body.has("brands")) {
                // An official brand comes with its own name; any other name is the shop's own brand (id 0 when new).
                JsonArray brands = new JsonArray();
                for (JsonElement b : array(body, "brands")) {
                    String name = text(b.getAsJsonObject(), "name").trim();
                    JsonObject brand = store.first("brands", "id", str(b.getAsJsonObject(), "id"));
                    if (brand != null && (name.isEmpty() || name.equals(str(brand, "name")))) {
                        brands.add(obj("id", num(brand, "id"), "unofficial", false));
                    } else if (!name.isEmpty()) {
                        brand = rows("brandsUnofficial", u -> name.equals(str(u, "name")) && str(shop, "id").equals(str(u, "shopId")))
                                .stream().findFirst().orElse(null);
                        if (brand == null) {
                            brand = store.insert("brandsUnofficial", obj("shopId", num(shop, "id"), "name", name));
                        }
                        brands.add(obj("id", num(brand, "id"), "unofficial", true));
                    }
                }
                shop.add("brands", brands);
            }
            if (body.has("imagePaths")) {
                shop.add("images", body.get("imagePaths"));
                if (!strings(body.get("imagePaths")).isEmpty()) {
                    shop.add("logo", body.getAsJsonArray("imagePaths").get(0));
                }
            }
            if (body.has("description")) {
                shop.addProperty("description", text(body, "description").trim());
            }
            if (body.has("shopArea")) {
                String area = text(body, "shopArea").trim();
                shop.addProperty("shopArea", area.matches("\\d+") ? area : "-1");
            }
            shop.addProperty("improved", bool(shop, "improved") || body.size() > 0);
            return Store.ok(obj("shopId", num(shop, "id"), "brandsUnofficial", map(
                    rows("brandsUnofficial", u -> str(shop, "id").equals(str(u, "shopId"))), u -> obj("id", num(u, "id"), "name", str(u, "name")))));
        }));
        s.route("GET", "/shopWs/v7/shop/(\\d+)/summary", owned((r, account, shop) -> {
            int state = (int) num(shop, "authState");
            return Store.ok(obj("shopName", str(shop, "name"), "shopBusinessType", str(shop, "businessType"),
                    "address", str(shop, "address"), "logoPath", url(r, str(shop, "logo")), "perfectionDegree", String.valueOf(perfection(shop)),
                    "authenticationState", state, "isAuthentication", state == 1,
                    "totalDiscountAds", String.valueOf(liveDiscounts(shop).size()), "totalVouchersAds", String.valueOf(liveCoupons(shop).size()),
                    "allowPublishDiscountAdMaxNum", maxDiscounts(shop), "allowPublishVouchersAdMaxNum", maxVouchers(shop),
                    "hasAllowDirectselling", "product".equals(str(shop, "businessType"))));
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/coverage", r -> {
            JsonObject shop = store.first("shops", "id", r.group(1));
            return shop == null ? missing("店铺") : Store.ok(coverage(shop));
        });

        // Discounts (quick release), their list, offline and delete
        s.route("GET", "/shopWs/v2/shop/(\\d+)/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            return item == null ? missing("优惠信息") : Store.ok(discountJson(r, item));
        }));
        s.route("POST", "/shopWs/v2/shop/(\\d+)/discount", owned((r, account, shop) ->
                saveDiscount(account, shop, obj("shopId", num(shop, "id"), "views", 0, "createTime", now(), "quick", true), r.json(), false)));
        s.route("PUT", "/shopWs/v2/shop/(\\d+)/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            return item == null ? missing("优惠信息") : saveDiscount(account, shop, item, r.json(), false);
        }));
        s.route("PUT", "/shopWs/shop/(\\d+)/(?:dicount|directselling/discount)/(\\d+)/offline", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            if (item == null) {
                return missing("优惠信息");
            }
            item.addProperty("offline", true);
            return Store.envelope(0, "已下架", null);
        }));
        s.route("DELETE", "/shopWs/shop/(\\d+)/(?:ad|directselling/discount)/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            if (item == null) {
                return missing("广告");
            }
            dropAd(item);
            return Store.envelope(0, "已删除", null);
        }));
        s.route("GET", "/shopWs(?:/v2)?/discount/shop/(\\d+)/manager", owned((r, account, shop) -> {
            String status = r.param("status", "all");
            List<JsonObject> all = new ArrayList<>(rows("items", i -> str(shop, "id").equals(str(i, "shopId")) && "discount".equals(str(i, "adType"))));
            all.addAll(store.where("coupons", "shopId", str(shop, "id")));
            return page(r, map(sorted(rows(all, a -> "all".equals(status) || status.equals(adStatus(a))), newest("createTime")),
                    a -> a.has("voucherType") ? couponRow(r, a) : discountRow(r, a)));
        }));

        // Coupon ads: all-shop and single-item
        s.route("POST", "/shopWs/v2/shop/(\\d+)/(all|single)CouponAd", owned((r, account, shop) ->
                saveCoupon(r, account, shop, null, "all".equals(r.group(2)))));
        s.route("PUT", "/shopWs/v2/shop/(\\d+)/(all|single)CouponAd/(\\d+)", owned((r, account, shop) -> {
            JsonObject coupon = couponOf(shop, r.group(3));
            return coupon == null ? missing("代金券") : saveCoupon(r, account, shop, coupon, "all".equals(r.group(2)));
        }));
        s.route("GET", "/shopWs/v2/shop/(\\d+)/(all|single)CouponAd/(\\d+)", owned((r, account, shop) -> {
            // The single-coupon screen sends the coupon ad's id; a product's id finds the product's coupon.
            JsonObject coupon = couponOf(shop, r.group(3));
            if (coupon == null && "single".equals(r.group(2))) {
                coupon = rows("coupons", c -> str(shop, "id").equals(str(c, "shopId")) && r.group(3).equals(str(c, "productId")))
                        .stream().findFirst().orElse(null);
            }
            return coupon == null ? missing("代金券") : Store.ok(couponAdJson(r, coupon));
        }));
        s.route("PUT", "/shopWs/shop/(\\d+)/offlineCouponAd/(\\d+)", owned((r, account, shop) -> {
            JsonObject coupon = couponOf(shop, r.group(2));
            if (coupon == null) {
                return missing("代金券");
            }
            coupon.addProperty("offline", true);
            couponDates(coupon);
            return Store.envelope(0, "已下架", null);
        }));
        s.route("DELETE", "/shopWs/shop/(\\d+)/couponAd/(\\d+)", owned((r, account, shop) -> {
            JsonObject coupon = couponOf(shop, r.group(2));
            if (coupon == null) {
                return missing("代金券");
            }
            if (!store.where("myCoupons", "couponAdId", str(coupon, "id")).isEmpty()) {
                return fail("该代金券已有用户领取，不能删除，请先下架");
            }
            store.remove("coupons", coupon);
            return Store.envelope(0, "已删除", null);
        }));

        // Direct-selling discounts
        s.route("GET", "/bpbApi/product/(\\d+)/directsellingProductDetail", r -> {
            JsonObject product = store.first("bpbProducts", "id", r.group(1));
            if (product == null) {
                return missing("商品");
            }
            JsonObject category = store.first("productCategories", "id", str(product, "categoryId")), retail = sub(product, "retailPrice");
            return Store.ok(obj("productId", str(product, "id"), "name", str(product, "name"), "description", str(product, "description"),
                    "imagePath", urls(r, product.get("images")), "category", category == null ? null : obj("id", num(category, "id"), "name", str(category, "name")),
                    "maxRetailingPrice", retail.get("max"), "minRetailingPrice", retail.get("min")));
        });
        s.route("GET", "/shopWs/shop/(\\d+)/directselling/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            if (item == null || !bool(item, "directSelling")) {
                return missing("直销信息");
            }
            JsonObject info = discountJson(r, item);
            info.add("marketPrice", info.remove("originalPrice"));
            return Store.ok(info);
        }));
        s.route("POST", "/shopWs/shop/(\\d+)/directselling/discount", owned((r, account, shop) ->
                saveDiscount(account, shop, obj("shopId", num(shop, "id"), "views", 0, "createTime", now(), "quick", true,
                        "directSelling", true, "hasShowMarketPrice", true), r.json(), true)));
        s.route("PUT", "/shopWs/shop/(\\d+)/directselling/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = adOf(shop, r.group(2));
            return item == null || !bool(item, "directSelling") ? missing("直销信息") : saveDiscount(account, shop, item, r.json(), true);
        }));

        // Goods and services (the older screens), their ads, the coverage an ad reaches
        s.route("GET", "/shopWs/shop/(\\d+)/(products|communityServices)", owned((r, account, shop) -> {
            String type = "products".equals(r.group(2)) ? "goods" : "service", filter = r.param("filter", "all");
            List<JsonObject> items = sorted(rows("items", i -> str(shop, "id").equals(str(i, "shopId")) && type.equals(str(i, "type"))
                    && ("all".equals(filter) || filter.equals(itemStatus(i)))), newest("createTime"));
            return page(r, map(items, i -> "goods".equals(type) ? goodsJson(r, i) : serviceJson(r, i)));
        }));
        s.route("POST", "/shopWs/shop/(\\d+)/(product|communityService)", owned((r, account, shop) -> {
            JsonObject item = obj("shopId", num(shop, "id"), "views", 0, "createTime", now());
            Object refused = saveItem(r.json(), item, "product".equals(r.group(2)));
            if (refused != null) {
                return refused;
            }
            store.insert("items", item);
            return Store.ok(obj("product".equals(r.group(2)) ? "productId" : "communityServiceId", str(item, "id")));
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/(product|communityService)/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(3), r.group(2));
            return item == null ? missing("商品") : Store.ok("product".equals(r.group(2)) ? goodsJson(r, item) : serviceJson(r, item));
        }));
        s.route("PUT", "/shopWs/shop/(\\d+)/(product|communityService)/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(3), r.group(2));
            if (item == null) {
                return missing("商品");
            }
            JsonObject copy = item.deepCopy();
            Object refused = saveItem(r.json(), copy, "product".equals(r.group(2)));
            if (refused != null) {
                return refused;
            }
            copy.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
            return Store.envelope(0, "保存成功", null);
        }));
        s.route("DELETE", "/shopWs/shop/(\\d+)/(product|communityService)/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(3), r.group(2));
            if (item == null) {
                return missing("商品");
            }
            if (live(item) || !rows("coupons", c -> str(item, "id").equals(str(c, "productId"))).isEmpty()) {
                return fail("请先删除广告！");
            }
            store.remove("items", item);
            return Store.envelope(0, "已删除", null);
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/(product|communityService)/(\\d+)/ad", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(3), r.group(2));
            return item == null || !item.has("startTime") ? missing("广告") : Store.ok(obj("startTime", str(item, "startTime") + " 00:00:00",
                    "endTime", str(item, "endTime") + " 23:59:59", "currentPrice", num(item, "currentPrice"),
                    "coverageArea", num(item, "coverageArea"), "coveragePeopleNum", people(shop, num(item, "coverageArea")),
                    "adPrice", num(item, "adPrice"), "hasDiscount", bool(item, "hasDiscount"), "discountPrice", (int) num(item, "discountPrice"),
                    "everyBodyDiscountNum", (int) num(item, "everyBodyDiscountNum"), "totalDiscountNum", (int) num(item, "totalDiscountNum")));
        }));
        saved(s, "/shopWs/shop/(\\d+)/(product|communityService)/(\\d+)/ad", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(3), r.group(2));
            return item == null ? missing("商品") : saveAd(account, shop, item, r.json(), "ad");
        }));
        s.route("DELETE", "/shopWs/shop/(\\d+)/communityService/(\\d+)/ad", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(2), "communityService");
            if (item == null || !item.has("startTime")) {
                return missing("广告");
            }
            dropAd(item);
            return Store.envelope(0, "已删除", null);
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(2), "product");
            return item == null || !"discount".equals(str(item, "adType")) ? missing("促销广告") : Store.ok(obj(
                    "startTime", str(item, "startTime") + " 00:00:00", "endTime", str(item, "endTime") + " 23:59:59",
                    "coverageArea", num(item, "coverageArea"), "coveragePeopleNum", people(shop, num(item, "coverageArea")),
                    "marketPrice", price(num(item, "originalPrice")), "discountPrice", price(num(item, "currentPrice"))));
        }));
        saved(s, "/shopWs/shop/(\\d+)/discount/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(2), "product");
            return item == null ? missing("商品") : saveAd(account, shop, item, r.json(), "discount");
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/singleCouponAd/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(2), "product"), coupon = productCoupon(item);
            return coupon == null ? missing("代金券广告") : Store.ok(obj("startTime", str(coupon, "startTime") + " 00:00:00",
                    "endTime", str(coupon, "endTime") + " 23:59:59", "marketPrice", price(num(item, "originalPrice")),
                    "couponPrice", price(num(coupon, "reduce")), "totalCoupons", String.valueOf((long) num(coupon, "total")),
                    "limitType", str(coupon, "limitType"), "hasExpire", "adExpire".equals(adStatus(coupon))));
        }));
        s.route("POST", "/shopWs/shop/(\\d+)/singleCouponAd/(\\d+)", owned((r, account, shop) -> {
            JsonObject item = itemOf(shop, r.group(2), "product");
            return item == null ? missing("商品") : saveAd(account, shop, item, r.json(), "coupon");
        }));
        s.route("GET", "/shopWs/(product|communityService)/(\\d+)/coverage", r -> {
            JsonObject item = store.first("items", "id", r.group(2));
            return item == null ? missing("商品") : Store.ok(coverage(store.first("shops", "id", str(item, "shopId"))));
        });

        // What the shop's ads look like to users
        s.route("GET", "/shopWs/shop/(\\d+)/(products|communityServices)Preview", owned((r, account, shop) -> {
            List<JsonObject> items = sorted(rows("items", i -> str(shop, "id").equals(str(i, "shopId"))
                    && ("products".equals(r.group(2)) ? "goods" : "service").equals(str(i, "type"))), newest("createTime"));
            if ("products".equals(r.group(2))) {
                return Store.ok(obj("shop", shopJson(r, shop), "products", map(rows(items, ShopRoutes::live), i -> productInfo(r, i, 0)),
                        "imagePathUrl", url(r, str(shop, "logo"))));
            }
            JsonObject service = items.stream().filter(ShopRoutes::live).findFirst().orElse(items.isEmpty() ? null : items.get(0));
            return Store.ok(obj("shop", shopJson(r, shop), "imagePathUrl", url(r, str(shop, "logo")), "communityService", service == null ? null
                    : obj("name", str(service, "name"), "description", text(service, "description"),
                    "communityServiceCategory", str(store.first("categories", "id", str(service, "categoryId")), "name"),
                    "currentPrice", price(num(service, "currentPrice")), "originalPrice", price(num(service, "originalPrice")),
                    "imagePaths", urls(r, service.get("images")))));
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/recommendPreview", owned((r, account, shop) -> Store.ok(shopJson(r, shop))));
        s.route("GET", "/shopWs/shop/(\\d+)/(product|communityService)Ads", owned((r, account, shop) -> Store.ok(map(
                rows("items", i -> str(shop, "id").equals(str(i, "shopId")) && live(i)
                        && ("product".equals(r.group(2)) ? "goods" : "service").equals(str(i, "type"))),
                i -> "product".equals(r.group(2)) ? obj("shopName", str(shop, "name"), "productName", str(i, "name"),
                        "currentPrice", price(num(i, "currentPrice")), "originalPrice", price(num(i, "originalPrice")),
                        "distance", "0m", "delivery", bool(shop, "homeDelivery"))
                        : obj("name", str(i, "name"), "distance", "0m", "logoPath", url(r, str(i, "logo")), "description", text(i, "description"))))));

        // Orders of the shop's goods
        s.route("GET", "/shopWs/shop/(\\d+)/productOrders/(confirmed|unconfirmed)", owned((r, account, shop) -> page(r, map(
                sorted(rows("productOrders", o -> str(shop, "id").equals(str(o, "shopId")) && bool(o, "confirmed") == "confirmed".equals(r.group(2))),
                        newest("orderTime")),
                o -> {
                    JsonArray products = new JsonArray();
                    for (JsonElement line : array(o, "products")) {
                        JsonObject item = store.first("items", "id", str(line.getAsJsonObject(), "itemId"));
                        if (item != null) {
                            products.add(productInfo(r, item, (int) num(line.getAsJsonObject(), "quantity")));
                        }
                    }
                    return obj("productOrderNumber", str(o, "orderNo"), "customerName", str(o, "customerName"), "products", products);
                }))));
        s.route("GET", "/shopWs/shop/(\\d+)/productOrder/([^/]+)", owned((r, account, shop) -> {
            JsonObject order = orderOf(shop, r.group(2));
            if (order == null) {
                return missing("订单");
            }
            JsonArray products = new JsonArray();
            for (JsonElement line : array(order, "products")) {
                JsonObject item = store.first("items", "id", str(line.getAsJsonObject(), "itemId"));
                if (item != null) {
                    products.add(obj("name", str(item, "name"), "logoPath", url(r, str(item, "logo")),
                            "orderQuantity", num(line.getAsJsonObject(), "quantity"), "price", num(item, "currentPrice")));
                }
            }
            return Store.ok(obj("orderNumber", str(order, "orderNo"), "customerName", str(order, "customerName"),
                    "orderTime", str(order, "orderTime"), "receiveTime", str(order, "receiveTime"), "receiveAddress", str(order, "receiveAddress"),
                    "contactName", str(order, "contactName"), "contactMobile", str(order, "contactMobile"), "products", products));
        }));
        s.route("PUT", "/shopWs/shop/(\\d+)/productOrder/([^/]+)/confirm", owned((r, account, shop) -> {
            JsonObject order = orderOf(shop, r.group(2));
            if (order == null) {
                return missing("订单");
            }
            if (bool(order, "confirmed")) {
                return fail("该订单已确认");
            }
            order.addProperty("confirmed", true);
            order.addProperty("confirmTime", now());
            return Store.envelope(0, "订单已确认", null);
        }));

        // Authentication (with an ad saved at once) and voucher checks
        s.route("GET", "/shopWs/shop/(\\d+)/authentication", owned((r, account, shop) -> Store.ok(obj("name", str(shop, "authName"),
                "mobile", str(shop, "authMobile"), "businessLicense", str(shop, "businessLicense"), "identityCard", str(shop, "identityCard"),
                "licenseImagePath", urls(r, shop.get("licenseImages"))))));
        s.route("PUT", "/shopWs/shop/(\\d+)/(?:product)?[aA]uthentication", owned((r, account, shop) -> {
            JsonObject body = r.json(), auth = sub(body, "authentication");
            String name = text(auth, "name").trim(), mobile = text(auth, "mobile").trim(), licence = text(auth, "businessLicense").trim();
            String card = text(auth, "identityCard").trim();
            if (name.isEmpty() || mobile.isEmpty() || licence.isEmpty() && card.isEmpty() || strings(auth.get("licenseImagePath")).isEmpty()) {
                return fail("请填写完整的认证资料");
            }
            if (bool(r.params, "isCheckIdentityCard") && !card.isEmpty() && !card.matches("\\d{15}|\\d{17}[\\dXx]")) {
                return fail("请输入真实的身份证号码");
            }
            if (!store.checkCode("100512", mobile, str(auth, "verifyCode"))) {
                return fail("验证码错误");
            }
            for (JsonObject other : rows("shops", o -> o != shop)) {
                int used = !card.isEmpty() && card.equals(str(other, "identityCard")) ? 1119
                        : !licence.isEmpty() && licence.equals(str(other, "businessLicense")) ? 1127 : mobile.equals(str(other, "authMobile")) ? 1128 : 0;
                if (used != 0) {
                    return Store.envelope(used, "该资料已被其他店铺用于认证", null);
                }
            }
            store.codes.remove("100512:" + mobile);
            boolean same = name.equals(str(shop, "authName")) && licence.equals(text(shop, "businessLicense")) && card.equals(text(shop, "identityCard"));
            shop.addProperty("authState", same && num(shop, "authState") == 1 ? 1 : -1);
            shop.addProperty("authName", name);
            shop.addProperty("authMobile", mobile);
            shop.addProperty("businessLicense", licence);
            shop.addProperty("identityCard", card);
            shop.add("licenseImages", auth.get("licenseImagePath"));
            JsonObject item = bool(body, "hasAd") ? store.first("items", "id", str(body, "busiId")) : null;
            boolean saved = false;
            if (item != null && str(shop, "id").equals(str(item, "shopId"))) {
                String type = text(body, "adType");
                Object answer = saveAd(account, shop, item, sub(body, "adInfo"), "discount".equals(type) || "coupon".equals(type) ? type : "ad");
                saved = answer instanceof JsonObject && num((JsonObject) answer, "result") == 0;
            }
            return Store.ok(obj("authId", str(shop, "id"), "hasSaveAd", saved, "mobile", mobile));
        }));
        s.route("POST", "/shopWs/shop/(\\d+)/voucher/shopUse", owned((r, account, shop) -> {
            String code = text(r.json(), "voucherCode").trim();
            JsonObject mine = store.first("myCoupons", "couponCode", code), gift = store.first("giftVouchers", "voucherCode", code);
            JsonObject coupon = mine == null ? null : store.first("coupons", "id", str(mine, "couponAdId"));
            JsonObject activity = gift == null ? null : store.first("giftActivities", "id", str(gift, "activityId"));
            JsonObject held = coupon != null && str(shop, "id").equals(str(coupon, "shopId")) ? mine
                    : activity != null && str(shop, "id").equals(str(activity, "shopId")) ? gift : null;
            if (held == null) {
                return fail("券码无效或不是本店的券");
            }
            String state = held == mine ? str(mine, "state") : str(gift, "status"), end = str(held == mine ? coupon : activity, "endDate");
            if (!"notUsed".equals(state)) {
                return fail("hasUsed".equals(state) ? "该券已使用" : "该券尚未付款");
            }
            if (end != null && today().compareTo(end) > 0) {
                return fail("该券已过期");
            }
            held.addProperty(held == mine ? "state" : "status", "hasUsed");
            held.addProperty("usedTime", now());
            double value = held == mine ? num(coupon, "reduce") : num(activity, "voucherPrice");
            return Store.envelope(0, "验证成功：" + (held == mine ? str(coupon, "name") : str(activity, "voucherName")),
                    obj("discountPrice", (int) value, "usedStatus", true, "usedTime", str(held, "usedTime"), "usedType", held == mine ? "discount" : "bread"));
        }));
        s.route("GET", "/shopWs/shop/(\\d+)/discountVoucher/consume", owned((r, account, shop) -> page(r, map(
                sorted(usedCoupons(shop), newest("usedTime")), c -> obj("voucherCode", str(c, "couponCode"), "usedTime", str(c, "usedTime"),
                        "couponDiscountPrice", num(store.first("coupons", "id", str(c, "couponAdId")), "reduce"), "orderId", str(c, "orderNo"))))));
        s.route("GET", "/shopWs/shop/(\\d+)/voucher/usedDetail", owned((r, account, shop) -> page(r, map(
                sorted(rows("giftVouchers", g -> "hasUsed".equals(str(g, "status"))
                        && str(shop, "id").equals(str(store.first("giftActivities", "id", str(g, "activityId")), "shopId"))), newest("usedTime")),
                g -> obj("voucherCode", str(g, "voucherCode"), "useVoucherTime", str(g, "usedTime"),
                        "voucherName", str(store.first("giftActivities", "id", str(g, "activityId")), "voucherName"))))));
        s.route("GET", "/shopWs/shop/(\\d+)/shopVoucher/statistics", owned((r, account, shop) -> {
            List<JsonObject> used = usedCoupons(shop);
            double money = used.stream().mapToDouble(c -> num(store.first("coupons", "id", str(c, "couponAdId")), "reduce")).sum();
            JsonArray activities = map(store.where("giftActivities", "shopId", str(shop, "id")), a -> {
                List<JsonObject> vouchers = store.where("giftVouchers", "activityId", str(a, "id"));
                return obj("statisticsTime", today(), "exchangeProductName", str(a, "giftName"), "title", str(a, "name"),
                        "activityTime", str(a, "startDate") + "至" + str(a, "endDate"), "exchangeTime", str(a, "businessHours"),
                        "price", price(num(a, "voucherPrice")), "orderCount", String.valueOf(vouchers.size()),
                        "usedCount", String.valueOf(rows(vouchers, v -> "hasUsed".equals(str(v, "status"))).size()));
            });
            JsonObject stats = page(r, activities);
            return Store.ok(obj("coupon", obj("name", "代金券", "statisticsTime", "截至" + today(), "totalCouponMoney", price(money),
                    "totalUsedCount", String.valueOf(used.size())), "activity", stats.get("data")));
        }));
    }

    /** A path that both releases (POST) and edits (PUT). */
    private static void saved(StubServer s, String path, StubServer.Handler handler) {
        s.route("POST", path, handler);
        s.route("PUT", path, handler);
    }

    /** The SMS types of the shop's forms (appeal 10091, authentication 100512): the app takes their code only as four characters. */
    static boolean fourCharacterCode(String msgType) {
        return "10091".equals(msgType) || "100512".equals(msgType);
    }

    /** A four-digit code kept for the receiver as Store.newCode keeps its own (for sendCodeMsg to make for those types). */
    static String newFourDigitCode(Store store, String type, String receiver) {
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        store.codes.put(type + ":" + receiver, code);
        return code;
    }

    // ---- accounts and shops

    /** The account a request acts for (the path's dyId, else the NorvivikDyId header), if its token is the one login gave. */
    private JsonObject account(StubServer.Request r, String dyId) {
        JsonObject account = Routes.findAccount(store, dyId != null ? dyId : IRoutes.header(r, "NorvivikDyId"));
        String token = IRoutes.header(r, "NorvivikAccessToken");
        return account != null && token != null && token.equals(str(account, "token")) ? account : null;
    }

    private StubServer.Handler signed(boolean idInPath, Signed handler) {
        return r -> {
            JsonObject account = account(r, idInPath ? IRoutes.decode(r.group(1)) : null);
            return account == null ? Store.envelope(100, "请重新登录", null) : handler.handle(r, account);
        };
    }

    /** A path whose first group is a shop id: the shop must be the signed-in account's. */
    private StubServer.Handler owned(Owned handler) {
        return signed(false, (r, account) -> {
            JsonObject shop = store.first("shops", "id", r.group(1));
            return shop == null || !account(account).equals(str(shop, "owner")) ? fail("店铺不存在或不属于当前账号")
                    : handler.handle(r, account, shop);
        });
    }

    private static String account(JsonObject account) {
        return str(account, "account");
    }

    private JsonObject shopOf(JsonObject account) {
        return store.first("shops", "owner", account(account));
    }

    /** The account's newest appeal still under review or refused (a refused one can be made again). */
    private JsonObject openAppeal(JsonObject account) {
        List<JsonObject> open = rows("appeals", a -> account(account).equals(str(a, "account"))
                && ("complaining".equals(str(a, "status")) || "complainUnPass".equals(str(a, "status"))));
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    private void notify(JsonObject account, String title, String content) {
        store.insert("shopMessages", obj("account", account(account), "title", title, "content", content, "read", false, "publishTime", now()));
    }

    /**
     * Checks a create or edit form (MerchantInfo) and writes it into the shop row; answers the refusal, or null.
     * Result 1120 (address far from the map point) and 1121 (other warnings, ";"-separated) ask the app to confirm,
     * which it does by sending the same form with hasContinueSave.
     */
    private Object saveShop(JsonObject body, JsonObject shop, boolean confirmed) {
        String name = text(body, "name").trim(), address = text(body, "address").trim(), mobile = text(body, "mobile").trim();
        JsonObject zone = sub(body, "shopZone");
        JsonObject region = store.first("areas", "id", str(zone, "region")), city = store.first("areas", "id", str(zone, "city"));
        if (name.length() < 3 || name.length() > 20) {
            return fail("请输入3-20个字的店铺名称");
        }
        if (region == null || city == null || num(region, "parentid") != num(city, "id")) {
            return fail("请选择省市区");
        }
        if (address.length() < 4) {
            return fail("请输入4-50个字的店铺地址");
        }
        if (body.has("shopCategories") && body.getAsJsonArray("shopCategories").size() == 0) {
            return fail("请选择经营类目");
        }
        double lat = num(body, "lat"), lng = num(body, "lng");
        if (lat == 0 && lng == 0) {
            lat = num(region, "latitude");
            lng = num(region, "longitude");
        }
        if (!confirmed) {
            if (metres(lat, lng, num(region, "latitude"), num(region, "longitude")) > 10000) {
                return Store.envelope(1120, "填写的地址与地图标注的位置距离太远", null);
            }
            List<String> warnings = new ArrayList<>();
            for (JsonObject other : rows("shops", o -> o != shop && !str(o, "id").equals(str(shop, "id")))) {
                if (name.equals(str(other, "name")) && num(other, "cityId") == num(city, "id")) {
                    warnings.add("本市已有同名店铺“" + name + "”");
                }
                if (!mobile.isEmpty() && strings(other.get("mobile")).contains(mobile)) {
                    warnings.add("电话" + mobile + "已被其他店铺使用");
                }
            }
            if (!warnings.isEmpty()) {
                return Store.envelope(1121, String.join(";", warnings), null);
            }
        }
        shop.addProperty("name", name);
        shop.addProperty("address", address);
        shop.add("mobile", mobile.isEmpty() ? new JsonArray() : array(mobile));
        shop.addProperty("lat", lat);
        shop.addProperty("lng", lng);
        shop.add("cityId", city.get("id"));
        shop.add("zone", obj("province", num(city, "parentid"), "city", num(city, "id"), "region", num(region, "id")));
        if (body.has("shopCategories")) {
            shop.add("shopCategories", ids("industries", body.get("shopCategories")));
        }
        if (body.has("recommendId")) {
            shop.addProperty("recommendId", text(body, "recommendId").trim());
        }
        JsonObject authentication = sub(body, "authentication");
        if (!text(authentication, "businessLicense").trim().isEmpty()) {
            shop.addProperty("businessLicense", text(authentication, "businessLicense").trim());
        }
        if (!strings(authentication.get("licenseImagePath")).isEmpty()) {
            shop.add("licenseImages", authentication.get("licenseImagePath"));
        }
        return null;
    }

    /** Shop, as a creation answers it and the previews read it. */
    private JsonObject shopJson(StubServer.Request r, JsonObject shop) {
        return obj("shopId", num(shop, "id"), "name", str(shop, "name"), "address", str(shop, "address"),
                "description", str(shop, "description"), "logoPath", url(r, str(shop, "logo")), "mobile", shop.get("mobile"),
                "imagePaths", urls(r, shop.get("images")), "delivery", bool(shop, "homeDelivery"));
    }

    /** CompletedShopInfo: what improving the shop set. */
    private JsonObject completed(StubServer.Request r, JsonObject shop) {
        JsonObject attribute = store.first("shopAttributes", "id", str(shop, "attributeId"));
        JsonArray brands = new JsonArray();
        for (JsonElement b : array(shop, "brands")) {
            JsonObject ref = b.getAsJsonObject();
            JsonObject brand = store.first(bool(ref, "unofficial") ? "brandsUnofficial" : "brands", "id", str(ref, "id"));
            if (brand != null) {
                brands.add(obj("id", num(brand, "id"), "name", str(brand, "name"), "level", num(brand, "level"),
                        "imgPath", url(r, str(brand, "imageUrl")), "parentId", num(brand, "parentId")));
            }
        }
        return obj("shopAttribute", attribute == null ? null : obj("id", num(attribute, "id"), "name", str(attribute, "name")),
                "description", text(shop, "description"), "shopCategories", named("industries", shop.get("shopCategories")),
                "nearbyCommunity", named("communities", shop.get("communities")), "brands", brands,
                "imagePaths", urls(r, shop.get("images")), "shopArea", str(shop, "shopArea") == null ? "-1" : str(shop, "shopArea"));
    }

    /** How complete the shop's information is, in percent. */
    private static int perfection(JsonObject shop) {
        int percent = 0;
        percent += str(shop, "name") != null ? 15 : 0;
        percent += !strings(shop.get("mobile")).isEmpty() ? 10 : 0;
        percent += str(shop, "address") != null ? 20 : 0;
        percent += str(shop, "businessLicense") != null ? 10 : 0;
        percent += !strings(shop.get("licenseImages")).isEmpty() ? 10 : 0;
        percent += str(shop, "attributeId") != null ? 5 : 0;
        percent += array(shop, "shopCategories").size() > 0 ? 5 : 0;
        percent += array(shop, "brands").size() > 0 ? 5 : 0;
        percent += array(shop, "communities").size() > 0 ? 5 : 0;
        percent += array(shop, "images").size() > 0 ? 5 : 0;
        percent += !text(shop, "description").isEmpty() ? 5 : 0;
        percent += num(shop, "shopArea") > 0 ? 5 : 0;
        return percent;
    }

    /** CoverBean: for each radius, the people (three to a household) of the communities within it. */
    private JsonArray coverage(JsonObject shop) {
        JsonArray cover = new JsonArray();
        for (int radius : COVERAGE) {
            long people = 0;
            for (JsonObject c : store.rows("communities")) {
                if (metres(num(shop, "lat"), num(shop, "lng"), num(c, "lat"), num(c, "lng")) <= radius) {
                    people += 3 * (long) num(c, "households");
                }
            }
            cover.add(obj("coverageArea", radius, "coveragePeopleNum", people));
        }
        return cover;
    }

    private int maxDiscounts(JsonObject shop) {
        return shop.has("maxDiscountAds") ? (int) num(shop, "maxDiscountAds") : MAX_DISCOUNTS;
    }

    private int maxVouchers(JsonObject shop) {
        return shop.has("maxVoucherAds") ? (int) num(shop, "maxVoucherAds") : MAX_VOUCHERS;
    }

    /** The shop's discounts (adType discount) or, with "ad", its older screens' plain ads, running or waiting. */
    private List<JsonObject> liveDiscounts(JsonObject shop) {
        return liveAds(shop, "discount");
    }

    private List<JsonObject> liveAds(JsonObject shop, String adType) {
        return rows("items", i -> str(shop, "id").equals(str(i, "shopId")) && adType.equals(str(i, "adType")) && live(i));
    }

    private List<JsonObject> liveCoupons(JsonObject shop) {
        return rows("coupons", c -> str(shop, "id").equals(str(c, "shopId")) && live(c));
    }

    private static boolean live(JsonObject ad) {
        String status = adStatus(ad);
        return "ading".equals(status) || "waitAd".equals(status);
    }

    // ---- discounts: items of the shop with adType, startTime, endTime

    /** The shop's item with that id (a product or service; a released one carries its ad). */
    private JsonObject adOf(JsonObject shop, String id) {
        JsonObject item = store.first("items", "id", id);
        return item != null && str(shop, "id").equals(str(item, "shopId")) ? item : null;
    }

    /** waitAd, ading, adExpire, adOffline from the ad's dates and offline flag; noAd without dates. */
    private static String adStatus(JsonObject ad) {
        String start = str(ad, "startTime"), end = str(ad, "endTime");
        return start == null ? "noAd" : bool(ad, "offline") ? "adOffline" : today().compareTo(start) < 0 ? "waitAd"
                : end != null && today().compareTo(end) > 0 ? "adExpire" : "ading";
    }

    /** Discount (and DirectSellingProductDiscountInfo, with marketPrice for originalPrice). */
    private JsonObject discountJson(StubServer.Request r, JsonObject item) {
        int categoryId = (int) num(item, item.has("pickedCategory") ? "pickedCategory" : "categoryId");
        JsonObject category = store.first("categories", "id", categoryId);
        if (category == null) {
            category = store.first("productCategories", "id", categoryId);
        }
        return obj("name", str(item, "name"), "description", text(item, "description"), "categoryId", categoryId,
                "category", obj("id", categoryId, "name", str(category, "name")), "imagePath", urls(r, item.get("images")),
                "originalPrice", num(item, "originalPrice"), "discountPrice", num(item, "currentPrice"),
                "startTime", str(item, "startTime"), "endTime", str(item, "endTime"), "status", adStatus(item));
    }

    /** Releases or edits a discount (Discount or DirectSellingProductDiscountInfo) on the item row. */
    private Object saveDiscount(JsonObject account, JsonObject shop, JsonObject item, JsonObject body, boolean direct) {
        String name = text(body, "name").trim(), start = date(str(body, "startTime")), end = date(str(body, "endTime"));
        double market = num(body, direct ? "marketPrice" : "originalPrice"), price = num(body, "discountPrice");
        String categoryId = str(body, "categoryId");
        JsonObject category = store.first("categories", "id", categoryId), bpbCategory = store.first("productCategories", "id", categoryId);
        if (name.isEmpty()) {
            return fail("请填写优惠名称");
        }
        if (category == null && bpbCategory == null) {
            return fail("请选择优惠分类");
        }
        if (price <= 0 && !direct || price < 0 || market > 0 && price >= market) {
            return fail("优惠价须大于0且低于原价");
        }
        if (start == null || end == null || end.compareTo(start) < 0) {
            return fail("请选择正确的投放时间");
        }
        boolean wasLive = item.has("startTime") && live(item);
        JsonObject copy = item.deepCopy();
        copy.addProperty("startTime", start);
        copy.addProperty("endTime", end);
        copy.remove("offline");
        if (!wasLive && live(copy) && liveDiscounts(shop).size() >= maxDiscounts(shop)) {
            return Store.envelope(1127, "免费期间，您最多只能发布" + maxDiscounts(shop) + "条优惠信息", null);
        }
        item.addProperty("startTime", start);
        item.addProperty("endTime", end);
        item.remove("offline");
        item.addProperty("name", name);
        item.addProperty("description", text(body, "description").trim());
        item.addProperty("adType", "discount");
        item.addProperty("originalPrice", market > 0 ? market : price);
        item.addProperty("currentPrice", price > 0 ? price : market);
        // A direct-selling product keeps its purchase category for the guide and a discount category for the lists.
        item.addProperty("pickedCategory", categoryId);
        item.addProperty("type", category != null ? str(category, "type") : itemType(shop));
        if (category != null) {
            item.add("categoryId", category.get("id"));
        } else {
            item.add("bpbCategoryId", bpbCategory.get("id"));
            JsonArray own = categories(itemType(shop));
            item.add("categoryId", own.size() > 0 ? own.get(0).getAsJsonObject().get("id") : JsonNull.INSTANCE);
        }
        item.add("images", body.has("imagePath") ? body.get("imagePath") : new JsonArray());
        item.add("logo", strings(item.get("images")).isEmpty() ? JsonNull.INSTANCE : item.getAsJsonArray("images").get(0));
        if (!item.has("id")) {
            store.insert("items", item);
            notify(account, direct ? "直销信息已发布" : "优惠信息已发布", "“" + name + "”已发布，投放时间" + start + "至" + end + "。");
        }
        return Store.envelope(0, "保存成功", null);
    }

    /** DiscountBean for a discount. */
    private JsonObject discountRow(StubServer.Request r, JsonObject item) {
        return obj("adId", str(item, "id"), "busiId", str(item, "id"), "shopId", str(item, "shopId"), "status", adStatus(item),
                "views", String.valueOf((long) num(item, "views")), "discountName", str(item, "name"), "logoPath", url(r, str(item, "logo")),
                "discountType", "discount", "originalPrice", num(item, "originalPrice"), "voucherPrice", num(item, "currentPrice"),
                "canReducedPrice", Math.round((num(item, "originalPrice") - num(item, "currentPrice")) * 100) / 100.0, "fullPrice", 0, "marketPrice", num(item, "originalPrice"),
                "isDirectsellingProduct", bool(item, "directSelling"), "hasLimitCoupons", false, "totalReceiveds", "0", "totalVoucherCount", "0");
    }

    /** The shop's product (goods) or communityService (service) with that id. */
    private JsonObject itemOf(JsonObject shop, String id, String kind) {
        JsonObject item = adOf(shop, id);
        return item != null && ("product".equals(kind) ? "goods" : "service").equals(str(item, "type")) ? item : null;
    }

    /** The status the goods and service lists show: the product's coupon ad, else its own ad. */
    private String itemStatus(JsonObject item) {
        JsonObject coupon = productCoupon(item);
        return coupon != null ? adStatus(coupon) : adStatus(item);
    }

    private JsonObject productCoupon(JsonObject item) {
        List<JsonObject> coupons = item == null ? new ArrayList<>() : rows("coupons", c -> str(item, "id").equals(str(c, "productId")));
        return coupons.isEmpty() ? null : coupons.get(coupons.size() - 1);
    }

    /** Writes a goods or service form (GoodsBean, ServiceBean fields) into the item; answers the refusal, or null. */
    private Object saveItem(JsonObject body, JsonObject item, boolean goods) {
        String name = text(body, "name").trim();
        List<String> categoryIds = strings(body.get(goods ? "productCategories" : "communityServiceCategories"));
        JsonObject category = categoryIds.isEmpty() ? null : store.first("categories", "id", categoryIds.get(0));
        if (name.isEmpty()) {
            return fail(goods ? "请输入商品名称" : "请输入服务名称");
        }
        if (category == null || !(goods ? "goods" : "service").equals(str(category, "type"))) {
            return fail("请选择分类");
        }
        item.addProperty("name", name);
        item.addProperty("description", text(body, "description").trim());
        item.addProperty("type", goods ? "goods" : "service");
        item.add("categoryId", category.get("id"));
        if (!goods) {
            double current = num(body, "currentPrice"), original = num(body, "originalPrice");
            if (current <= 0) {
                return fail("请输入服务价格");
            }
            item.addProperty("currentPrice", current);
            item.addProperty("originalPrice", original > 0 ? original : current);
        } else if (!item.has("originalPrice")) {
            item.addProperty("originalPrice", 0);
            item.addProperty("currentPrice", 0);
        }
        item.add("images", body.has("imagePath") ? body.get("imagePath") : new JsonArray());
        item.add("logo", strings(item.get("images")).isEmpty() ? JsonNull.INSTANCE : item.getAsJsonArray("images").get(0));
        return null;
    }

    /**
     * Saves an older screen's ad on an item: "ad" (ServiceAds: coverage, price, coupon support), "discount" (DiscountAds:
     * market and discount price) or "coupon" (CouponAdsBean: a single-item coupon ad). Result 1127 past the free limit.
     */
    private Object saveAd(JsonObject account, JsonObject shop, JsonObject item, JsonObject body, String type) {
        String start = date(str(body, "startTime")), end = date(str(body, "endTime"));
        if (start == null || end == null || end.compareTo(start) < 0) {
            return fail("请选择正确的投放时间");
        }
        if ("coupon".equals(type)) {
            double reduce = num(body, body.has("couponPrice") ? "couponPrice" : "discountPrice"), market = num(body, "marketPrice");
            JsonObject coupon = productCoupon(item);
            if (reduce < 1 || market > 0 && reduce >= market || num(body, "totalCoupons") < 1) {
                return fail("请填写正确的代金券金额和数量");
            }
            JsonObject row = coupon != null ? coupon : obj("shopId", num(shop, "id"), "voucherType", "signleCouponAd", "productId", num(item, "id"),
                    "categoryId", num(item, "categoryId"), "payPrice", 0, "canUseCount", 1, "views", 0, "fastSelect", new JsonArray(),
                    "hasLimitCoupons", true, "images", new JsonArray(), "createTime", now());
            boolean wasLive = coupon != null && live(coupon);
            row.addProperty("startTime", start);
            row.addProperty("endTime", end);
            row.remove("offline");
            if (!wasLive && live(row) && liveCoupons(shop).size() >= maxVouchers(shop)) {
                return Store.envelope(1127, "免费期间，您最多只能发布" + maxVouchers(shop) + "张代金券", null);
            }
            row.addProperty("name", str(item, "name") + "代金券");
            row.addProperty("reduce", reduce);
            row.addProperty("fullPrice", 0);
            row.addProperty("total", (int) num(body, "totalCoupons"));
            row.addProperty("limitType", text(body, "limitType").matches("onceDay|limitOne|notLimit") ? text(body, "limitType") : "onceDay");
            couponDates(row);
            if (market > 0) {
                item.addProperty("originalPrice", market);
                item.addProperty("currentPrice", market);
            }
            if (coupon == null) {
                store.insert("coupons", row);
                notify(account, "代金券已发布", "“" + str(row, "name") + "”已发布，投放时间" + start + "至" + end + "。");
            }
            return Store.envelope(0, "保存成功", null);
        }
        double market = num(body, "marketPrice"), price = num(body, "discountPrice");
        if ("discount".equals(type) && (price <= 0 || market > 0 && price >= market)) {
            return fail("促销价须大于0且低于市场价");
        }
        boolean wasLive = item.has("startTime") && live(item);
        JsonObject copy = item.deepCopy();
        copy.addProperty("startTime", start);
        copy.addProperty("endTime", end);
        copy.remove("offline");
        if (!wasLive && live(copy) && liveAds(shop, type).size() >= maxDiscounts(shop)) {
            return Store.envelope(1127, "免费期间，您最多只能发布" + maxDiscounts(shop) + "个广告", null);
        }
        copy.addProperty("adType", type);
        copy.addProperty("coverageArea", num(body, "coverageArea") > 0 ? (int) num(body, "coverageArea") : COVERAGE[1]);
        if ("discount".equals(type)) {
            copy.addProperty("originalPrice", market > 0 ? market : price);
            copy.addProperty("currentPrice", price);
        } else {
            copy.addProperty("adPrice", num(body, "adPrice"));
            copy.addProperty("hasDiscount", bool(body, "hasDiscount"));
            copy.addProperty("discountPrice", bool(body, "hasDiscount") ? num(body, "discountPrice") : 0);
            copy.addProperty("everyBodyDiscountNum", (int) num(body, "everyBodyDiscountNum"));
            copy.addProperty("totalDiscountNum", (int) num(body, "totalDiscountNum"));
        }
        boolean released = !item.has("startTime");
        copy.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
        if (released) {
            notify(account, "广告已发布", "“" + str(item, "name") + "”的广告已发布，投放时间" + start + "至" + end + "。");
        }
        return Store.envelope(0, "保存成功", null);
    }

    /** Takes an item's ad away; an item made by releasing a discount goes with it. */
    private void dropAd(JsonObject item) {
        if (bool(item, "quick")) {
            store.remove("items", item);
            return;
        }
        for (String field : new String[]{"adType", "startTime", "endTime", "offline", "coverageArea", "adPrice", "hasDiscount",
                "discountPrice", "everyBodyDiscountNum", "totalDiscountNum"}) {
            item.remove(field);
        }
        item.add("currentPrice", item.get("originalPrice"));
    }

    /** GoodsBean. */
    private JsonObject goodsJson(StubServer.Request r, JsonObject item) {
        JsonObject coupon = productCoupon(item), category = store.first("categories", "id", str(item, "categoryId"));
        String adType = coupon != null ? "coupon" : item.has("startTime") ? str(item, "adType") : null;
        return obj("productId", str(item, "id"), "name", str(item, "name"), "productName", str(item, "name"),
                "description", text(item, "description"), "imagePath", urls(r, item.get("images")), "logoPath", url(r, str(item, "logo")),
                "productCategories", category == null ? new JsonArray() : list(obj("productCategoryId", num(category, "id"), "name", str(category, "name"))),
                "adStatus", itemStatus(item), "adType", adType, "totalView", String.valueOf((long) num(item, "views")),
                "markePrice", price(num(item, "originalPrice")), "discountPrice", price(num(item, "currentPrice")),
                "couponDiscountPrice", price(coupon != null ? num(coupon, "reduce") : num(item, "discountPrice")),
                "receivedTotalCoupons", String.valueOf(coupon == null ? 0 : store.where("myCoupons", "couponAdId", str(coupon, "id")).size()),
                "publicTotalCoupons", String.valueOf(coupon == null ? (long) num(item, "totalDiscountNum") : (long) num(coupon, "total")));
    }

    /** ServiceBean. */
    private JsonObject serviceJson(StubServer.Request r, JsonObject item) {
        JsonObject category = store.first("categories", "id", str(item, "categoryId"));
        return obj("communityServiceId", str(item, "id"), "name", str(item, "name"), "description", text(item, "description"),
                "imagePath", urls(r, item.get("images")), "logoPath", url(r, str(item, "logo")),
                "originalPrice", price(num(item, "originalPrice")), "currentPrice", price(num(item, "currentPrice")),
                "price", price(num(item, "currentPrice")), "totalView", String.valueOf((long) num(item, "views")),
                "communityServiceCategories", category == null ? new JsonArray()
                        : list(obj("communityServiceCategoryId", num(category, "id"), "name", str(category, "name"))),
                "adStatus", adStatus(item), "hasDiscount", bool(item, "hasDiscount"), "discountNum", "0",
                "totalDiscountNum", (int) num(item, "totalDiscountNum"));
    }

    /** ProductInfo: an item, with how many of it an order holds. */
    private JsonObject productInfo(StubServer.Request r, JsonObject item, int quantity) {
        return obj("name", str(item, "name"), "description", text(item, "description"), "logoPath", url(r, str(item, "logo")),
                "price", price(num(item, "currentPrice")), "currentPrice", price(num(item, "currentPrice")),
                "discountPrice", price(num(item, "currentPrice")), "marketPrice", price(num(item, "originalPrice")), "orderQuantity", quantity);
    }

    private JsonObject orderOf(JsonObject shop, String orderNo) {
        JsonObject order = store.first("productOrders", "orderNo", orderNo);
        return order != null && str(shop, "id").equals(str(order, "shopId")) ? order : null;
    }

    /** The claimed coupons of the shop's coupon ads that a voucher check used. */
    private List<JsonObject> usedCoupons(JsonObject shop) {
        return rows("myCoupons", c -> "hasUsed".equals(str(c, "state"))
                && str(shop, "id").equals(str(store.first("coupons", "id", str(c, "couponAdId")), "shopId")));
    }

    /** The people an ad of that radius reaches around the shop. */
    private long people(JsonObject shop, double radius) {
        long people = 0;
        for (JsonElement c : coverage(shop)) {
            if (num(c.getAsJsonObject(), "coverageArea") <= radius) {
                people = (long) num(c.getAsJsonObject(), "coveragePeopleNum");
            }
        }
        return people;
    }

    // ---- coupon ads: the guide's coupons of the shop

    private JsonObject couponOf(JsonObject shop, String id) {
        JsonObject coupon = store.first("coupons", "id", id);
        return coupon != null && str(shop, "id").equals(str(coupon, "shopId")) ? coupon : null;
    }

    /** The guide's dates: the merchant's, ending yesterday once the ad is offline. */
    private static void couponDates(JsonObject coupon) {
        coupon.add("startDate", coupon.get("startTime"));
        coupon.addProperty("endDate", bool(coupon, "offline")
                ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) : str(coupon, "endTime"));
    }

    /** Releases (coupon null) or edits a coupon ad (CouponAd); a single-item coupon makes or updates its product. */
    private Object saveCoupon(StubServer.Request r, JsonObject account, JsonObject shop, JsonObject coupon, boolean all) {
        JsonObject body = r.json(), rules = sub(body, "couponRules"), detail = sub(body, "coupon");
        String start = date(str(rules, "startTime")), end = date(str(rules, "endTime")), limit = text(rules, "limitType");
        boolean limited = bool(rules, "hasLimitCoupons");
        double reduce = all ? num(detail, "canReducedPrice") : num(rules, "discountPrice"), full = num(detail, "fullPrice");
        double price = num(rules, "price"), total = num(rules, "totalCoupons");
        String name = all ? "全店通用代金券" : text(detail, "couponName").trim(), goods = text(rules, "name").trim();
        JsonObject category = store.first("categories", "id", str(detail, "categoryId"));
        if (name.isEmpty() || !all && (goods.isEmpty() || category == null)) {
            return fail("请填写代金券名称、商品名称和分类");
        }
        if (reduce < 1 || all && reduce >= full || !all && reduce >= price) {
            return fail(all ? "减免金额须小于消费满额" : "减免金额须小于商品价格");
        }
        if (limited && total < 1) {
            return fail("请填写发放数量");
        }
        if (!limit.matches("onceDay|limitOne|notLimit")) {
            return fail("请选择领取限制");
        }
        if (start == null || end == null || end.compareTo(start) < 0) {
            return fail("请选择正确的投放时间");
        }
        JsonObject row = coupon != null ? coupon.deepCopy() : obj("shopId", num(shop, "id"), "payPrice", 0, "canUseCount", 1,
                "views", 0, "createTime", now());
        row.addProperty("startTime", start);
        row.addProperty("endTime", end);
        row.remove("offline");
        if (!(coupon != null && live(coupon)) && live(row) && liveCoupons(shop).size() >= maxVouchers(shop)) {
            return Store.envelope(1127, "免费期间，您最多只能发布" + maxVouchers(shop) + "张代金券", null);
        }
        row.addProperty("voucherType", all ? "shopCouponAd" : "signleCouponAd");
        row.addProperty("name", name);
        row.addProperty("reduce", reduce);
        row.addProperty("fullPrice", all ? full : 0);
        row.addProperty("total", limited ? (int) total : UNLIMITED);
        row.addProperty("hasLimitCoupons", limited);
        row.addProperty("limitType", limit);
        row.add("fastSelect", rules.has("fastSelect") ? rules.get("fastSelect") : new JsonArray());
        row.addProperty("otherDesc", text(rules, "otherDesc"));
        row.addProperty("recommendedNo", text(rules, "recommendedNo"));
        row.addProperty("description", text(detail, "description"));
        row.add("images", detail.has("imagePath") ? detail.get("imagePath") : new JsonArray());
        if (!all) {
            row.add("categoryId", category.get("id"));
            JsonObject product = adOf(shop, str(row, "productId") != null ? str(row, "productId") : text(body, "productId"));
            if (product == null) {
                product = store.insert("items", obj("shopId", num(shop, "id"), "views", 0, "createTime", now()));
            }
            product.addProperty("name", goods);
            product.addProperty("type", str(category, "type"));
            product.add("categoryId", category.get("id"));
            product.addProperty("originalPrice", price);
            product.addProperty("currentPrice", price);
            product.addProperty("description", text(detail, "description"));
            if (!strings(row.get("images")).isEmpty() || !product.has("images")) {
                product.add("images", row.get("images"));
                product.add("logo", strings(row.get("images")).isEmpty() ? JsonNull.INSTANCE : row.getAsJsonArray("images").get(0));
            }
            row.add("productId", product.get("id"));
        }
        couponDates(row);
        if (coupon == null) {
            store.insert("coupons", row);
            notify(account, "代金券已发布", "“" + name + "”已发布，投放时间" + start + "至" + end + "。");
        } else {
            row.entrySet().forEach(e -> coupon.add(e.getKey(), e.getValue()));
        }
        return Store.envelope(0, "保存成功", null);
    }

    /** CouponAd: the ad with its rules and its coupon. */
    private JsonObject couponAdJson(StubServer.Request r, JsonObject coupon) {
        boolean all = "shopCouponAd".equals(str(coupon, "voucherType"));
        JsonObject product = store.first("items", "id", str(coupon, "productId"));
        JsonObject category = store.first("categories", "id", str(coupon, "categoryId"));
        boolean limited = bool(coupon, "hasLimitCoupons");
        return obj("couponAdId", str(coupon, "id"), "productId", str(coupon, "productId"), "couponType", all ? "all" : "sign",
                "couponRules", obj("totalCoupons", limited ? String.valueOf((long) num(coupon, "total")) : "", "startTime", str(coupon, "startTime"),
                        "endTime", str(coupon, "endTime"), "name", str(product, "name"), "price", num(product, "originalPrice"),
                        "discountPrice", price(num(coupon, "reduce")), "fastSelect", coupon.get("fastSelect"), "otherDesc", text(coupon, "otherDesc"),
                        "recommendedNo", text(coupon, "recommendedNo"), "hasLimitCoupons", limited, "limitType", str(coupon, "limitType"),
                        "status", adStatus(coupon)),
                "coupon", obj("fullPrice", (int) num(coupon, "fullPrice"), "canReducedPrice", price(num(coupon, "reduce")),
                        "couponName", str(coupon, "name"), "categoryId", num(coupon, "categoryId"),
                        "category", category == null ? null : obj("id", num(category, "id"), "name", str(category, "name")),
                        "description", text(coupon, "description"), "imagePath", urls(r, coupon.get("images"))));
    }

    /** DiscountBean for a coupon ad. */
    private JsonObject couponRow(StubServer.Request r, JsonObject coupon) {
        JsonObject product = store.first("items", "id", str(coupon, "productId"));
        JsonObject shop = store.first("shops", "id", str(coupon, "shopId"));
        String logo = !strings(coupon.get("images")).isEmpty() ? strings(coupon.get("images")).get(0)
                : product != null ? str(product, "logo") : str(shop, "logo");
        boolean all = "shopCouponAd".equals(str(coupon, "voucherType"));
        return obj("adId", str(coupon, "id"), "busiId", all ? str(coupon, "id") : str(coupon, "productId"), "shopId", str(coupon, "shopId"),
                "status", adStatus(coupon), "views", String.valueOf((long) num(coupon, "views")), "discountName", str(coupon, "name"),
                "logoPath", url(r, logo), "discountType", "voucher", "voucherType", str(coupon, "voucherType"),
                "originalPrice", num(product, "originalPrice"), "canReducedPrice", num(coupon, "reduce"), "voucherPrice", num(coupon, "reduce"),
                "fullPrice", num(coupon, "fullPrice"), "marketPrice", num(product, "originalPrice"), "isDirectsellingProduct", false,
                "hasLimitCoupons", bool(coupon, "hasLimitCoupons"),
                "totalReceiveds", String.valueOf(store.where("myCoupons", "couponAdId", str(coupon, "id")).size()),
                "totalVoucherCount", String.valueOf((long) num(coupon, "total")));
    }

    // ---- categories

    /** The industry tree under the parent, of one type (product, service) or both. */
    private JsonArray tree(String table, String type, String parentId) {
        return map(rows(table, c -> parentId.equals(str(c, "parentId")) && (type == null || type.equals(str(c, "type")))),
                c -> node(c, tree(table, type, str(c, "id"))));
    }

    private static JsonObject node(JsonObject row, JsonArray children) {
        return obj("id", num(row, "id"), "name", str(row, "name"), "children", children);
    }

    /** The guide's categories of an item type (goods, service), as TreeElement and Category read them. */
    private JsonArray categories(String type) {
        return map(rows("categories", c -> type.equals(str(c, "type"))), c -> node(c, new JsonArray()));
    }

    /** What a shop's discounts are: goods for a product shop, else service. */
    private static String itemType(JsonObject shop) {
        return "product".equals(str(shop, "businessType")) ? "goods" : "service";
    }

    /** The ids of the {id, ...} objects that are rows of the table. */
    private JsonArray ids(String table, JsonElement objects) {
        JsonArray ids = new JsonArray();
        for (JsonElement o : objects != null && objects.isJsonArray() ? objects.getAsJsonArray() : new JsonArray()) {
            JsonObject row = o.isJsonObject() ? store.first(table, "id", str(o.getAsJsonObject(), "id")) : null;
            if (row != null) {
                ids.add(row.get("id"));
            }
        }
        return ids;
    }

    /** {id, name} of each id in a table. */
    private JsonArray named(String table, JsonElement ids) {
        JsonArray out = new JsonArray();
        for (String id : strings(ids)) {
            JsonObject row = store.first(table, "id", id);
            if (row != null) {
                out.add(obj("id", num(row, "id"), "name", str(row, "name")));
            }
        }
        return out;
    }

    // ---- rows, order, paging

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

    private static Comparator<JsonObject> newest(String field) {
        return Comparator.comparing((JsonObject row) -> text(row, field)).thenComparing(row -> num(row, "id")).reversed();
    }

    private static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonObject> to) {
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(to.apply(row)));
        return out;
    }

    private static JsonObject page(StubServer.Request r, JsonArray all) {
        List<JsonObject> rows = new ArrayList<>();
        all.forEach(e -> rows.add(e.getAsJsonObject()));
        return Store.page(rows, r.intParam("page", 1), r.intParam("pageSize", 20));
    }

    // ---- small JSON, text and place helpers

    private static JsonObject fail(String message) {
        return Store.envelope(1, message, null);
    }

    private static JsonObject missing(String what) {
        return Store.envelope(1, what + "不存在", null);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive(whole((Number) v)) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** A whole double as a long, so that ids and counts read as ints. */
    private static Number whole(Number n) {
        return n instanceof Double && n.doubleValue() == Math.rint(n.doubleValue()) && !Double.isInfinite(n.doubleValue())
                ? (Number) n.longValue() : n;
    }

    private static JsonArray array(String... values) {
        JsonArray out = new JsonArray();
        for (String value : values) {
            out.add(value);
        }
        return out;
    }

    private static JsonArray list(JsonElement... values) {
        JsonArray out = new JsonArray();
        for (JsonElement value : values) {
            out.add(value);
        }
        return out;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** The texts of a JSON array (empty for anything else). */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> {
                if (!v.isJsonNull()) {
                    out.add(Store.text(v));
                }
            });
        }
        return out;
    }

    private static String first(JsonElement e) {
        List<String> values = strings(e);
        return values.isEmpty() ? "" : values.get(0);
    }

    private static JsonObject sub(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonObject() ? o.getAsJsonObject(field) : new JsonObject();
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : Store.text(o.get(field));
    }

    /** The field's text, "" when absent; with a path, the field of that nested object. */
    private static String text(JsonObject o, String field, String... path) {
        for (String step : path) {
            o = sub(o, step);
        }
        String value = str(o, field);
        return value == null ? "" : value;
    }

    private static double num(JsonObject o, String field) {
        try {
            return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() && "true".equalsIgnoreCase(Store.text(o.get(field)));
    }

    private static boolean bool(java.util.Map<String, String> params, String name) {
        return "true".equalsIgnoreCase(params.get(name));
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

    /** The yyyy-MM-dd a date or date-time text starts with, or null. */
    private static String date(String text) {
        return text != null && text.trim().matches("\\d{4}-\\d{2}-\\d{2}.*") ? text.trim().substring(0, 10) : null;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A path on this server as the absolute URL the app loads it by. */
    private static String url(StubServer.Request r, String path) {
        String host = IRoutes.header(r, "Host");
        return path == null || path.isEmpty() ? null : path.startsWith("/") && host != null ? "http://" + host + path : path;
    }

    private static JsonArray urls(StubServer.Request r, JsonElement paths) {
        JsonArray out = new JsonArray();
        strings(paths).forEach(p -> out.add(url(r, p)));
        return out;
    }
}
