package com.norvivik.solvelia.guide;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static com.norvivik.solvelia.guide.GuideJobsTest.collected;
import static com.norvivik.solvelia.guide.GuideJobsTest.inDialog;
import static com.norvivik.solvelia.guide.GuideJobsTest.menu;
import static com.norvivik.solvelia.guide.GuideJobsTest.tap;
import static com.norvivik.solvelia.guide.GuideJobsTest.until;
import static com.norvivik.solvelia.guide.GuideJobsTest.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.ui.collect.CollectionsActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentActivity;
import com.norvivik.solvelia.guide.ui.comment.CommentAddFragment;
import com.norvivik.solvelia.guide.ui.food.FoodListActivity;
import com.norvivik.solvelia.guide.ui.product.FavourableListActivity;
import com.norvivik.solvelia.guide.ui.product.ProductDetailActivity;
import com.norvivik.solvelia.guide.ui.shop.ShopDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.GiftVoucherDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.own.MyVouchersActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * More of the discount guide's jobs, each from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideCommentCollectAndRedeemJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
        DgModel.singleton = null;
    }

    /** Each test's Application is a fresh process: the next start makes the guide's model anew. */
    @After
    public void dropModel() throws Exception {
        DgModel.singleton = null;
        // The fast-double-click guard keeps the last tap's time, which the next test's clock starts behind.
        java.lang.reflect.Field last = com.norvivik.solvelia.i.util.ItemClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static ShopDetailActivity shop(HomeActivity home) {
        home.findViewById(R.id.delicacy_layout).performClick();
        tap(next(FoodListActivity.class, 10000), "川味坊火锅");
        ShopDetailActivity shop = next(ShopDetailActivity.class, 10000);
        waitFor(shop, "双人火锅套餐");
        return shop;
    }

    private static android.view.View form(CommentActivity activity) {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown instanceof CommentAddFragment ? ((CommentAddFragment) shown).getView() : null;
    }

    @Test
    public void aCommentAddedFromAShopsCommentListShowsInTheList() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        ShopDetailActivity shop = shop(home);
        shop.findViewById(R.id.comment_layout).performClick();
        CommentActivity list = next(CommentActivity.class, 10000);
        Toolbar bar = (Toolbar) list.findViewById(R.id.app_toolbar);
        list.onMenuItemClick(bar.getMenu().findItem(R.id.action_add_comment));
        idleUntil(() -> form(list) != null, 10000);
        String text = "味道不错" + System.nanoTime();
        ((RatingBar) form(list).findViewById(R.id.comment_rating)).setRating(4);
        ((EditText) form(list).findViewById(R.id.comment_content)).setText(text);
        list.onMenuItemClick(bar.getMenu().findItem(R.id.action_submit));
        waitFor(next(CommentActivity.class, 10000), text);
    }

    @Test
    public void aReportOnAShopIsStored() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        ShopDetailActivity shop = shop(home);
        shop.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.lodge_complaint_menu);
        LodgeComplaintActivity report = next(LodgeComplaintActivity.class, 10000);
        String text = "价格不符" + System.nanoTime();
        ((EditText) report.findViewById(R.id.lodge_complaint_content)).setText(text);
        report.findViewById(R.id.lodge_complaint_submit).performClick();
        until(() -> AppTestSupport.server().store.rows("reports").stream().anyMatch(r -> text.equals(r.get("content").getAsString())
                && "880001".equals(r.get("account").getAsString())), report);
    }

    @Test
    public void aCollectedProductIsListedInMyCollections() {
        HomeActivity home = startHome();
        signIn(home, "880004", "123456");
        home.findViewById(R.id.favourable_layout).performClick();
        tap(next(FavourableListActivity.class, 10000), "双人火锅套餐");
        ProductDetailActivity detail = next(ProductDetailActivity.class, 10000);
        waitFor(detail, "川味坊火锅");
        detail.findViewById(R.id.app_toolbar_more).performClick();
        menu(R.id.collect_menu);
        until(() -> collected("880004", "product", "1"), detail);
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(R.id.layout_mycollect) != null, 10000);
        home.findViewById(R.id.layout_mycollect).performClick();
        waitFor(next(CollectionsActivity.class, 10000), "双人火锅套餐");
    }

    @Test
    public void aGiftVoucherRedeemedByTheClerkIsUsed() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        home.findViewById(R.id.rb_personal).performClick();
        idleUntil(() -> home.findViewById(R.id.layout_myticket) != null, 10000);
        home.findViewById(R.id.layout_myticket).performClick();
        tap(next(MyVouchersActivity.class, 10000), "面包兑换券");
        GiftVoucherDetailActivity gift = next(GiftVoucherDetailActivity.class, 10000);
        waitFor(gift, "店员销券");
        gift.findViewById(R.id.change_button).performClick();
        inDialog("我是店员");
        until(() -> "hasUsed".equals(AppTestSupport.server().store.first("giftVouchers", "id", "1").get("status").getAsString()), gift);
        // the redemption's answer, shown while my coupons (behind) reload
        AlertDialog[] done = new AlertDialog[1];
        until(() -> (done[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && visibleTexts(d.getWindow().getDecorView()).contains("兑换成功")).findFirst().orElse(null)) != null, gift);
        done[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(next(GiftVoucherDetailActivity.class, 30000), gift.getString(R.string.dg_ticket_details_has_used_text));
    }
}
