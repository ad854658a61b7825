package com.norvivik.solvelia.guide;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.guide.data.api.AdLike;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.ui.collect.CollectionsActivity;
import com.norvivik.solvelia.guide.ui.food.FoodListActivity;
import com.norvivik.solvelia.bpb.ui.merchants.MerchantsBaseInfoActivity;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.guide.ui.misc.StaticHtmlActivity;
import com.norvivik.solvelia.guide.ui.search.SearchActivity;
import com.norvivik.solvelia.guide.ui.search.SearchResultActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.GetVoucherActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketBuyActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.ShopCouponDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.misc.VoucherQrCodeShowActivity;
import com.norvivik.solvelia.guide.ui.product.FavourableListActivity;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.selling.DirectSellingProductActivity;
import com.norvivik.solvelia.guide.ui.selling.DirectSellingProductDetailActivity;
import com.norvivik.solvelia.guide.ui.service.ServiceDetailActivity;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.ui.special.CouponSpecialActivity;
import com.norvivik.solvelia.guide.ui.special.FavourableSpecialListActivity;
import com.norvivik.solvelia.guide.ui.voucher.center.VoucherCenterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The discount guide's jobs, each from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
        DgModel.singleton = null;
    }

    /** Each test's Application is a fresh process: the next start makes the guide's model anew. */
    @After
    public void dropModel() {
        DgModel.singleton = null;
        Locale.setDefault(LOCALE);
    }

    private static final Locale LOCALE = Locale.getDefault();

    @Test
    public void discountListFromHomeOpensAProductThatIsCollected() {
        HomeActivity home = startHome();
        signIn(home, "880002", "123456");
        home.findViewById(R.id.favourable_layout).performClick();
        FavourableListActivity list = next(FavourableListActivity.class, 30000);
        waitFor(list, "双人火锅套餐");
        // a discount that its merchant took offline, and one whose end date has passed, are left out
        AdapterView<?> offers = (AdapterView<?>) list.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offers.getCount(); i++) {
            names.add(offers.getItemAtPosition(i) instanceof AdProduct ? ((AdProduct) offers.getItemAtPosition(i)).product.name : null);
        }
        assertTrue(names.toString(), names.contains("麻辣牛肉拼盘") && !names.contains("冬日暖锅套餐") && !names.contains("夏日冰粉特惠"));
        // a phone whose language writes decimals with a comma shows the prices too
        Locale.setDefault(Locale.GERMANY);
        tap(list, "双人火锅套餐");
        ProductDetailActivity detail = next(ProductDetailActivity.class, 30000);
        waitFor(detail, "川味坊火锅");
        detail.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.collect_menu);
        until(() -> collected("880002", "product", "1"), detail);
    }

    @Test
    public void foodListFromHomeOpensAShop() {
        HomeActivity home = startHome();
        home.findViewById(R.id.delicacy_layout).performClick();
        FoodListActivity food = next(FoodListActivity.class, 30000);
        tap(food, "川味坊火锅");
        waitFor(next(ShopDetailActivity.class, 10000), "双人火锅套餐");
    }

    @Test
    public void couponCentreFromHomeClaimsAFreeCouponAndShowsItsCode() {
        HomeActivity home = startHome();
        signIn(home, "880003", "123456");
        home.findViewById(R.id.voucher_layout).performClick();
        tap(next(VoucherCenterActivity.class, 10000), "全店通用");
        GetVoucherActivity claim = next(GetVoucherActivity.class, 30000);
        waitFor(claim, "川味坊火锅");
        claim.findViewById(R.id.coupon_get_btn).performClick();
        inDialog(claim.getString(R.string.dg_immediately_use));
        ShopCouponDetailActivity mine = next(ShopCouponDetailActivity.class, 30000);
        JsonObject[] claimed = new JsonObject[1];
        until(() -> (claimed[0] = AppTestSupport.server().store.rows("myCoupons").stream().filter(c -> "880003".equals(c.get("account").getAsString())
                && "1".equals(c.get("couponAdId").getAsString())).findFirst().orElse(null)) != null, mine);
        waitFor(mine, "川味坊火锅");
        mine.findViewById(R.id.coupon_get_btn).performClick();
        VoucherQrCodeShowActivity code = next(VoucherQrCodeShowActivity.class, 30000);
        assertEquals(claimed[0].get("couponCode").getAsString(), ((TextView) code.findViewById(R.id.voucher_code)).getText().toString());
    }

    @Test
    public void directSellingFromHomeOpensAProduct() {
        HomeActivity home = startHome();
        home.findViewById(R.id.sell_product_layout).performClick();
        DirectSellingProductActivity list = next(DirectSellingProductActivity.class, 30000);
        tap(list, "手工曲奇礼盒");
        waitFor(next(DirectSellingProductDetailActivity.class, 10000), "甜心烘焙坊");
    }

    @Test
    public void homeAdsOpenTheirSubjects() {
        HomeActivity home = startHome();
        waitFor(home, "代金券专区");
        tap(home, "代金券专区");
        waitFor(next(CouponSpecialActivity.class, 10000), "双人套餐抵用券");
        ((ViewGroup) home.findViewById(R.id.ad_subject)).getChildAt(0).findViewById(R.id.icon).performClick();
        waitFor(next(FavourableSpecialListActivity.class, 10000), "芒果千层蛋糕");
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_top_banner_viewpager);
        banner.setCurrentItem(0, false);
        tapOn(banner);
        waitFor(next(StaticHtmlActivity.class, 10000), "新店开业");
        banner.setCurrentItem(1, false);
        tapOn(banner);
        next(com.norvivik.solvelia.bread.ui.MainActivity.class, 30000);
    }

    @Test
    public void nearbyShopAndGuessYouLikeOpenTheirDetails() {
        HomeActivity home = startHome();
        waitFor(home, "靓丽美发沙龙");
        tap(home, "靓丽美发沙龙");
        waitFor(next(ShopDetailActivity.class, 10000), "精剪造型");
        waitFor(guessYouLike(home, "日常保洁3小时"), "家政无忧");
    }

    @Test
    public void aServiceCollectedFromItsDetailIsListedInMyCollectionsUntilRemoved() {
        HomeActivity home = startHome();
        signIn(home, "880004", "123456");
        ServiceDetailActivity detail = guessYouLike(home, "日常保洁3小时");
        waitFor(detail, "家政无忧");
        // discounted (150 → 120): 优惠价 with the discount price, the original struck through
        TextView oldPrice = (TextView) detail.findViewById(R.id.product_old_price);
        assertEquals("优惠价", ((TextView) detail.findViewById(R.id.product_price)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.product_new_price)).getText().toString().contains("120"));
        assertTrue(oldPrice.isShown() && oldPrice.getText().toString().contains("150")
                && (oldPrice.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        detail.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.collect_menu);
        until(() -> collected("880004", "communityService", "5"), detail);
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(R.id.layout_mycollect) != null, 10000);
        home.findViewById(R.id.layout_mycollect).performClick();
        CollectionsActivity mine = next(CollectionsActivity.class, 10000);
        mine.findViewById(R.id.service_collections).performClick();
        waitFor(mine, "日常保洁3小时");
        // the menu now offers to remove it
        detail.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.collect_menu);
        until(() -> !collected("880004", "communityService", "5")
                && !visibleTexts(mine.getWindow().getDecorView()).contains("日常保洁3小时"), mine);
    }

    @Test
    @Config(shadows = SearchableShadow.class)
    public void searchFromTheDiscountListFindsShopsAndRefusesAnEmptyQuery() {
        HomeActivity home = startHome();
        home.findViewById(R.id.favourable_layout).performClick();
        FavourableListActivity list = next(FavourableListActivity.class, 30000);
        Toolbar bar = (Toolbar) list.findViewById(R.id.app_toolbar);
        list.onMenuItemClick(bar.getMenu().findItem(R.id.action_search));
        SearchActivity search = next(SearchActivity.class, 30000);
        EditText query = (EditText) search.findViewById(R.id.search_content);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.dg_search_input_hint), ShadowToast.getTextOfLatestToast());
        query.setText("火锅");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(next(SearchResultActivity.class, 10000), "川味坊火锅");
    }

    @Test
    public void messageCentreFromTheHomeAlertOpensAMerchantMessage() {
        HomeActivity home = startHome();
        signIn(home, "880003", "123456");
        home.findViewById(R.id.rb_personal).performClick();
        home.findViewById(R.id.rb_home).performClick();
        // This home's own popup: a home left by an earlier test can show its popup later, so the
        // latest popup is not always this one.
        PopupWindow popup = messagePopup(home);
        idleUntil(popup::isShowing, 20000);
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
        }
        popup.getContentView().findViewById(R.id.home_ad_img).performClick();
        MessageActivity messages = next(MessageActivity.class, 20000);
        tap(messages, "商户消息");
        next(MerchantsBaseInfoActivity.class, 30000);
    }

    @Test
    public void aPaidCouponIsOrderedAndStaysUnpaidWhenThePaymentAnswersNotPaid() {
        HomeActivity home = startHome();
        signIn(home, "880002", "123456");
        home.findViewById(R.id.voucher_layout).performClick();
        tap(next(VoucherCenterActivity.class, 10000), "双人套餐抵用券");
        GetVoucherActivity claim = next(GetVoucherActivity.class, 30000);
        waitFor(claim, "川味坊火锅");
        claim.findViewById(R.id.coupon_get_btn).performClick();
        next(TicketBuyActivity.class, 10000).findViewById(R.id.btn_enter_buy).performClick();
        TicketPayActivity pay = next(TicketPayActivity.class, 30000);
        pay.findViewById(R.id.btn_enter_pay).performClick();
        until(() -> AppTestSupport.server().store.rows("ticketOrders").stream().anyMatch(o -> "880002".equals(o.get("account").getAsString())
                && o.has("payType") && "unPaid".equals(o.get("status").getAsString())), pay);
    }

    // ---- helpers

    /** Opens the service that the home tab's 猜你喜欢 list shows under the title. */
    private static ServiceDetailActivity guessYouLike(HomeActivity home, String title) {
        AdapterView<?> likes = (AdapterView<?>) home.findViewById(android.R.id.list);
        until(() -> likes.getCount() > 0 && likes.getItemAtPosition(likes.getCount() - 1) instanceof AdLike, home);
        for (int i = 0; i < likes.getCount(); i++) {
            if (likes.getItemAtPosition(i) instanceof AdLike && title.equals(((AdLike) likes.getItemAtPosition(i)).title)) {
                likes.performItemClick(null, i, 0);
            }
        }
        return next(ServiceDetailActivity.class, 10000);
    }

    static void waitFor(Activity activity, String text) {
        until(() -> visibleTexts(activity.getWindow().getDecorView()).contains(text), activity);
    }

    /** Waits for the condition; on timeout says what the screen shows and the last toast. */
    static void until(java.util.concurrent.Callable<Boolean> condition, Activity activity) {
        try {
            idleUntil(condition, 30000);
        } catch (AssertionError e) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows "
                    + visibleTexts(activity.getWindow().getDecorView()) + ", toast: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the button of the dialog shown last, as a user does. */
    static void inDialog(String text) {
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 30000);
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** Taps the row or clickable view that shows the text, as a user does. */
    static void tap(Activity activity, String text) {
        waitFor(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    static void tapOn(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static PopupWindow messagePopup(HomeActivity home) {
        try {
            java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("messagePopup");
            field.setAccessible(true);
            return (PopupWindow) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks an item of the popup menu that the screen showed last. */
    static void menu(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean collected(String account, String type, String itemId) {
        for (JsonObject c : AppTestSupport.server().store.rows("collections")) {
            if (account.equals(c.get("account").getAsString()) && type.equals(c.get("type").getAsString())
                    && itemId.equals(c.get("itemId").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
