package com.norvivik.solvelia.i;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static com.norvivik.solvelia.i.UserCentre.freshAccount;
import static com.norvivik.solvelia.i.UserCentre.freshPhone;
import static com.norvivik.solvelia.i.UserCentre.meTab;
import static com.norvivik.solvelia.i.UserCentre.nextStarted;
import static com.norvivik.solvelia.i.UserCentre.stored;
import static com.norvivik.solvelia.i.UserCentre.tap;
import static com.norvivik.solvelia.i.UserCentre.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.norvivik.solvelia.i.activities.AboutClientActivity;
import com.norvivik.solvelia.i.activities.FeedBackActivity;
import com.norvivik.solvelia.i.activities.ImageViewActivity;
import com.norvivik.solvelia.i.activities.ModifyGenderActivity;
import com.norvivik.solvelia.i.activities.ModifyNickNameActivity;
import com.norvivik.solvelia.i.activities.ModifySignatureActivity;
import com.norvivik.solvelia.i.activities.PersonalInfoActivity;
import com.norvivik.solvelia.i.activities.PwdModifyActivity;
import com.norvivik.solvelia.i.activities.RetrievePwdActivity;
import com.norvivik.solvelia.i.activities.SettingActivity;
import com.norvivik.solvelia.i.activities.ValidatePhoneActivity;
import com.norvivik.solvelia.i.activities.VerificalEmailActivity;
import com.norvivik.solvelia.i.activities.WebViewActivity;
import com.norvivik.solvelia.i.data.prefs.ConfigPrefs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.activities.RegisterActivity;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.shop.activity.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The discount user centre's jobs, each from the app's start (launcher to home, then the "me" tab)
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void freshProcess() {
        UserCentre.freshProcess();
    }

    @After
    public void closeScreens() {
        AppTestSupport.closeScreens();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logsInFromTheMeTabAndEveryObserverHearsIt() {
        MyselfFragment me = meTab(startHome());
        assertTrue(visibleTexts(me.getView()).contains("未登录"));
        tap(me.getView().findViewById(R.id.layout_user));
        LoginActivity login = next(LoginActivity.class, 30000);
        type(login, R.id.edUserName, "880001");
        type(login, R.id.edPassword, "654321");
        tap(login.findViewById(R.id.btn_login_submit));
        TextView fail = (TextView) login.findViewById(R.id.tv_login_fail_tip);
        idleUntil(() -> fail.getText().toString().equals("帐号或密码错误，请重新输入"), 30000);
        assertTrue(!AccountCache.getInstance().hasAccountLogin());

        type(login, R.id.edPassword, "123456");
        tap(login.findViewById(R.id.btn_login_submit));
        idleUntil(() -> AccountCache.getInstance().hasAccountLogin() && login.isFinishing(), 30000);
        assertEquals("880001", DgModel.model().getAccountId());
        assertEquals("880001", Login.dyID);
        assertEquals(880001, SysApplication.getDyId());
        assertEquals("880001", com.norvivik.solvelia.bpb.BpbModel.model().getAccountId());
        idleUntil(() -> UserCentre.pushAlias().endsWith("880001"), 30000);
        assertEquals("880001", com.norvivik.solvelia.i.util.AccountUtil.getUserInfoFromLocal(app()).getAccount());
    }

    @Test
    public void registersWithAPhoneAndAnSmsCodeThenLogsInWithIt() {
        HomeActivity home = startHome();
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        LoginActivity login = next(LoginActivity.class, 30000);
        tap(login.findViewById(R.id.btn_register_submit));
        RegisterActivity register = next(RegisterActivity.class, 30000);
        String phone = freshPhone();
        type(register, R.id.et_phone_register, phone);
        tap(register.findViewById(R.id.btn_sms_code_btn));
        String key = "10087:" + phone;
        idleUntil(() -> AppTestSupport.server().store.codes.containsKey(key), 30000);
        type(register, R.id.etValidateCode, AppTestSupport.server().store.codes.get(key));
        type(register, R.id.et_pwd_phone_register, "abc123");
        ((android.widget.CheckBox) register.findViewById(R.id.checkbox_agreement)).setChecked(true);
        tap(register.findViewById(R.id.btn_register));
        idleUntil(() -> AccountCache.getInstance().hasAccountLogin(), 30000);
        assertEquals(phone, AccountCache.getInstance().getAccount().getPhone());
        // the next start signs the new user in again
        home = startHome();
        assertEquals(phone, AccountCache.getInstance().getAccount().getPhone());

        AccountCache.getInstance().logoutAccount();
        signIn(home, phone, "abc123");
        assertEquals(phone, AccountCache.getInstance().getAccount().getPhone());
    }

    @Test
    public void retrievesAPasswordBySmsAndByEmail() {
        String phone = freshPhone();
        String id = freshAccount(phone);
        stored(id).addProperty("email", id + "@example.com");
        HomeActivity home = startHome();
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        LoginActivity login = next(LoginActivity.class, 30000);
        tap(login.findViewById(R.id.bnt_forget_password));
        RetrievePwdActivity retrieve = next(RetrievePwdActivity.class, 30000);
        type(retrieve, R.id.et_phone_retrieve, phone);
        tap(retrieve.findViewById(R.id.btn_sms_code_btn));
        String key = "10088:" + phone;
        idleUntil(() -> AppTestSupport.server().store.codes.containsKey(key), 30000);
        type(retrieve, R.id.etValidateCode, AppTestSupport.server().store.codes.get(key));
        tap(retrieve.findViewById(R.id.btn_retrieve_pwd_by_phone_next));
        View modify = retrieve.findViewById(R.id.layout_retrieve_pwd_modify_pwd);
        idleUntil(() -> modify.getVisibility() == View.VISIBLE, 30000);
        type(retrieve, R.id.new_pwd_edit, "new123");
        type(retrieve, R.id.pwd_valid_edit, "new123");
        tap(retrieve.findViewById(R.id.btn_modify_pwd_submit));
        idleUntil(retrieve::isFinishing, 30000);
        signIn(home, phone, "new123");

        tap(login.findViewById(R.id.bnt_forget_password));
        RetrievePwdActivity byEmail = next(RetrievePwdActivity.class, 30000);
        tap(byEmail.findViewById(R.id.btn_link_goto_email_retrieve_pwd));
        type(byEmail, R.id.et_retrieve_pwd_by_email, id + "@example.com");
        tap(byEmail.findViewById(R.id.btn_retrieve_pwd_by_email_submit));
        idleUntil(byEmail::isFinishing, 30000);
        assertTrue(AppTestSupport.server().store.codes.containsKey("findPwdEmail:" + id + "@example.com"));
    }

    @Test
    public void meTabShowsProfileAndPointsSignsInDailyAndLinksOut() {
        String id = freshAccount(freshPhone());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        MyselfFragment me = meTab(home);
        assertTrue(visibleTexts(me.getView()).contains("新用户(" + id + ")"));
        assertTrue(visibleTexts(me.getView()).contains("积分20"));
        TextView signButton = (TextView) me.getView().findViewById(R.id.rightBtn);
        assertEquals(app().getString(R.string.uc__sign_in), signButton.getText().toString());
        tap(signButton);
        idleUntil(() -> signButton.getText().toString().equals(app().getString(R.string.uc__signed)), 30000);
        assertTrue(visibleTexts(me.getView()).contains("积分25"));
        assertEquals(25, stored(id).get("score").getAsInt());

        UserCentre.drain();
        tap(me.getView().findViewById(R.id.layout_mycollect));
        assertEquals(com.norvivik.solvelia.guide.ui.collect.CollectionsActivity.class.getName(), nextStarted());
        tap(me.getView().findViewById(R.id.layout_myticket));
        assertTrue(nextStarted().endsWith("MyVouchersActivity"));
        tap(me.getView().findViewById(R.id.layout_game));
        assertEquals(com.norvivik.solvelia.game.activity.MainActivity.class.getName(), nextStarted());
        tap(me.getView().findViewById(R.id.layout_set));
        assertEquals(SettingActivity.class.getName(), nextStarted());
        tap(me.getView().findViewById(R.id.layout_user));
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted());
        tap(me.getView().findViewById(R.id.btn_integral_link));
        assertEquals(WebViewActivity.class.getName(), nextStarted());
        tap(me.getView().findViewById(R.id.layout_managershop));
        assertTrue(nextStarted().startsWith("com.norvivik.solvelia.shop."));
    }

    @Test
    public void leavingTheMeTabBeforeTheShopLookupAnswersKeepsTheAppRunning() {
        HomeActivity home = startHome();
        signIn(home, "880003", "123456");
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        TextView shop = (TextView) home.findViewById(R.id.mgr_shop_text);
        // the user leaves before the shop lookup of the tab answers
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        idleUntil(() -> shop.getText().toString().equals(app().getString(R.string.uc__mgr_discount)), 30000);
    }

    @Test
    public void anAccountWithoutAPhoneIsPromptedAndBindsOneBySms() {
        String id = freshAccount(null);
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        meTab(home);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        ValidatePhoneActivity validate = next(ValidatePhoneActivity.class, 30000);
        String phone = freshPhone();
        type(validate, R.id.et_phone, phone);
        tap(validate.findViewById(R.id.btn_sms_code_btn));
        String key = "10089:" + phone;
        idleUntil(() -> AppTestSupport.server().store.codes.containsKey(key), 30000);
        type(validate, R.id.et_sms_code, AppTestSupport.server().store.codes.get(key));
        tap(validate.findViewById(R.id.rightBtn));
        idleUntil(validate::isFinishing, 30000);
        assertEquals(phone, stored(id).get("phone").getAsString());
        assertEquals(phone, AccountCache.getInstance().getAccount().getPhone());
    }

    @Test
    public void personalInfoEditsTheProfileAndThePassword() {
        String id = freshAccount(freshPhone());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 30000);

        tap(info.findViewById(R.id.layout_user_nickname));
        ModifyNickNameActivity nick = next(ModifyNickNameActivity.class, 30000);
        type(nick, R.id.et_content, "小明");
        tap(nick.findViewById(R.id.btn_save));
        idleUntil(nick::isFinishing, 30000);
        assertEquals("小明", stored(id).get("nickName").getAsString());

        tap(info.findViewById(R.id.layout_user_sex));
        ModifyGenderActivity gender = next(ModifyGenderActivity.class, 30000);
        tap(gender.findViewById(R.id.layout_remale));
        tap(gender.findViewById(R.id.rightBtn));
        idleUntil(gender::isFinishing, 30000);
        assertEquals(2, stored(id).get("sex").getAsInt());

        // A signature cached past the 60-character limit opens cut to it.
        AccountCache.getInstance().getAccount().setSignature(new String(new char[65]).replace('\0', '安'));
        tap(info.findViewById(R.id.layout_user_signature));
        ModifySignatureActivity signature = next(ModifySignatureActivity.class, 30000);
        assertEquals(60, ((EditText) signature.findViewById(R.id.et_content)).length());
        type(signature, R.id.et_content, "天天向上");
        tap(signature.findViewById(R.id.btn_save));
        idleUntil(signature::isFinishing, 30000);
        assertEquals("天天向上", stored(id).get("signature").getAsString());

        tap(info.findViewById(R.id.layout_user_email));
        VerificalEmailActivity email = next(VerificalEmailActivity.class, 30000);
        type(email, R.id.verify_et_mail, id + "@example.com");
        tap(email.findViewById(R.id.rightBtn));
        idleUntil(() -> AppTestSupport.server().store.codes.containsKey("checkEmail:" + id + "@example.com"), 30000);

        tap(info.findViewById(R.id.layout_user_pwd_modify));
        PwdModifyActivity pwd = next(PwdModifyActivity.class, 30000);
        type(pwd, R.id.original_pwd_edit, "123456");
        type(pwd, R.id.new_pwd_edit, "abcdef");
        type(pwd, R.id.pwd_valid_edit, "abcdef");
        tap(pwd.findViewById(R.id.btn_submit));
        idleUntil(pwd::isFinishing, 30000);
        assertEquals(com.norvivik.solvelia.common.util.Texts.md5(false, "abcdef"), stored(id).get("password").getAsString());
    }

    @Test
    public void personalInfoUploadsAnAvatarFromTheGalleryAndLogsOut() throws Exception {
        String id = freshAccount(freshPhone());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 30000);
        tap(info.findViewById(R.id.layout_user_photo));
        android.widget.PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        UserCentre.drain();
        tap(menu.getContentView().findViewById(R.id.btn_pick_photo));
        android.content.Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(app().getCacheDir(), "avatar.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(image)));
        idleUntil(() -> AccountCache.getInstance().getAccount().getImagePath().contains("/uploadfile/file/"), 30000);
        assertEquals(AccountCache.getInstance().getAccount().getImagePath(), stored(id).get("imagePath").getAsString());

        tap(info.findViewById(R.id.btn_user_exit));
        idleUntil(info::isFinishing, 30000);
        assertTrue(!AccountCache.getInstance().hasAccountLogin());
        assertTrue(!new File(app().getCacheDir(), "account.cache").exists());
    }

    @Test
    public void settingsShareCheckTheVersionSendFeedbackShowAboutAndExit() {
        String id = freshAccount(freshPhone());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        tap(meTab(home).getView().findViewById(R.id.layout_set));
        SettingActivity settings = next(SettingActivity.class, 30000);

        tap(settings.findViewById(R.id.layout_share_app));
        idleUntil(() -> shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing(), 30000);
        // The share stand-in has no WeChat app installed: the channel answers and the screen says so.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat_timeline));
        toasted("您还未安装微信客户端");

        tap(settings.findViewById(R.id.layout_version));
        toasted("当前版本已是最新版本");

        UserCentre.drain();
        tap(settings.findViewById(R.id.layout_feedback));
        FeedBackActivity feedback = next(FeedBackActivity.class, 30000);
        type(feedback, R.id.feedback_ed, "希望多些商家 " + id);
        tap(feedback.findViewById(R.id.submit_btn));
        idleUntil(() -> AppTestSupport.server().store.first("feedback", "dyId", id) != null, 30000);

        tap(settings.findViewById(R.id.layout_about_app));
        AboutClientActivity about = next(AboutClientActivity.class, 30000);
        assertTrue(((TextView) about.findViewById(R.id.tv_current_version)).getText().toString().contains("1.6.0"));

        tap(settings.findViewById(R.id.btn_user_exit));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        tap(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> home.isFinishing() && settings.isFinishing(), 30000);
    }

    @Test
    public void theGameEntryFollowsTheServersConfigurationAtStart() {
        HomeActivity home = startHome();
        idleUntil(() -> ConfigPrefs.getInstance().canShowGame(), 30000);
        assertEquals(View.VISIBLE, meTab(home).getView().findViewById(R.id.layout_game).getVisibility());
    }

    @Test
    public void theIntegralPageAndTheAvatarOpenAsTheCodeOpensThem() {
        String id = freshAccount(freshPhone());
        stored(id).addProperty("imagePath", AppTestSupport.server().baseUrl() + "/app_icon.png");
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        MyselfFragment me = meTab(home);
        tap(me.getView().findViewById(R.id.btn_integral_link));
        WebViewActivity web = next(WebViewActivity.class, 30000);
        WebView page = (WebView) web.findViewById(R.id.content_view);
        assertEquals("file:///android_asset/integral_instruction.htm", shadowOf(page).getLastLoadedUrl());

        tap(me.getView().findViewById(R.id.iv_user_photo));
        ImageViewActivity image = next(ImageViewActivity.class, 30000);
        idleUntil(() -> ((android.widget.ImageView) image.findViewById(R.id.iv_image)).getDrawable() != null, 30000);
        tap(image.findViewById(R.id.activity_image_view));
        assertTrue(image.isFinishing());
    }
}
