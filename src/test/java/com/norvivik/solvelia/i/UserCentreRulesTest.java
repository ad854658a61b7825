package com.norvivik.solvelia.i;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.i.UserCentre.freshAccount;
import static com.norvivik.solvelia.i.UserCentre.freshPhone;
import static com.norvivik.solvelia.i.UserCentre.meTab;
import static com.norvivik.solvelia.i.UserCentre.stored;
import static com.norvivik.solvelia.i.UserCentre.tap;
import static com.norvivik.solvelia.i.UserCentre.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.i.activities.FeedBackActivity;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.activities.PersonalInfoActivity;
import com.norvivik.solvelia.i.activities.PwdModifyActivity;
import com.norvivik.solvelia.i.activities.RegisterActivity;
import com.norvivik.solvelia.i.activities.RetrievePwdActivity;
import com.norvivik.solvelia.i.activities.SettingActivity;
import com.norvivik.solvelia.i.data.prefs.ConfigPrefs;
import com.norvivik.solvelia.i.util.AccountCache;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import server.Store;

/**
 * The rules and error paths the user centre's jobs rest on, each from the app's start against the
 * server stand-in: what is refused, and what the app then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {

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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity loginFromMeTab(HomeActivity home) {
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        return next(LoginActivity.class, 30000);
    }

    @Test
    public void registrationRefusesAMalformedPhoneAndAWrongCode() {
        HomeActivity home = startHome();
        tap(loginFromMeTab(home).findViewById(R.id.btn_register_submit));
        RegisterActivity register = next(RegisterActivity.class, 30000);
        EditText phoneField = (EditText) register.findViewById(R.id.et_phone_register);
        phoneField.setText("12345");
        tap(register.findViewById(R.id.btn_sms_code_btn));
        assertEquals("请输入正确的手机号码", String.valueOf(phoneField.getError()));

        String phone = freshPhone();
        phoneField.setText(phone);
        tap(register.findViewById(R.id.btn_sms_code_btn));
        Store store = AppTestSupport.server().store;
        idleUntil(() -> store.codes.containsKey("10087:" + phone), 30000);
        String wrong = store.codes.get("10087:" + phone).equals("111111") ? "222222" : "111111";
        type(register, R.id.etValidateCode, wrong);
        type(register, R.id.et_pwd_phone_register, "abc123");
        ((CheckBox) register.findViewById(R.id.checkbox_agreement)).setChecked(true);
        tap(register.findViewById(R.id.btn_register));
        toasted("验证码错误");
        assertFalse(AccountCache.getInstance().hasAccountLogin());
        assertNull(store.first("accounts", "phone", phone));
    }

    @Test
    public void passwordRetrievalRefusesAnUnknownPhoneAndAWrongCode() {
        String phone = freshPhone();
        freshAccount(phone);
        HomeActivity home = startHome();
        tap(loginFromMeTab(home).findViewById(R.id.bnt_forget_password));
        RetrievePwdActivity retrieve = next(RetrievePwdActivity.class, 30000);
        type(retrieve, R.id.et_phone_retrieve, freshPhone());
        tap(retrieve.findViewById(R.id.btn_sms_code_btn));
        toasted("该手机号未注册");

        type(retrieve, R.id.et_phone_retrieve, phone);
        tap(retrieve.findViewById(R.id.btn_sms_code_btn));
        Store store = AppTestSupport.server().store;
        idleUntil(() -> store.codes.containsKey("10088:" + phone), 30000);
        type(retrieve, R.id.etValidateCode, store.codes.get("10088:" + phone).equals("111111") ? "222222" : "111111");
        tap(retrieve.findViewById(R.id.btn_retrieve_pwd_by_phone_next));
        toasted("验证码错误");
        assertEquals(View.GONE, retrieve.findViewById(R.id.layout_retrieve_pwd_modify_pwd).getVisibility());
    }

    @Test
    public void aPasswordChangeNeedsTheOldPassword() {
        String id = freshAccount(freshPhone());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        tap(meTab(home).getView().findViewById(R.id.layout_user));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 30000);
        tap(info.findViewById(R.id.layout_user_pwd_modify));
        PwdModifyActivity pwd = next(PwdModifyActivity.class, 30000);
        type(pwd, R.id.original_pwd_edit, "999999");
        type(pwd, R.id.new_pwd_edit, "abcdef");
        type(pwd, R.id.pwd_valid_edit, "abcdef");
        tap(pwd.findViewById(R.id.btn_submit));
        toasted("原密码错误");
        assertEquals(Texts.md5(false, "123456"), stored(id).get("password").getAsString());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        HomeActivity home = startHome();
        tap(meTab(home).getView().findViewById(R.id.layout_set));
        SettingActivity settings = next(SettingActivity.class, 30000);
        tap(settings.findViewById(R.id.layout_feedback));
        FeedBackActivity feedback = next(FeedBackActivity.class, 30000);
        int before = AppTestSupport.server().store.rows("feedback").size();
        tap(feedback.findViewById(R.id.submit_btn));
        toasted("反馈意见不能为空！");
        assertEquals(before, AppTestSupport.server().store.rows("feedback").size());
    }

    @Test
    public void anAccountSignedInTodayCannotSignInAgain() {
        String id = freshAccount(freshPhone());
        stored(id).addProperty("signDate", LocalDate.now().toString());
        HomeActivity home = startHome();
        signIn(home, id, "123456");
        TextView signButton = (TextView) meTab(home).getView().findViewById(R.id.rightBtn);
        assertEquals(AppTestSupport.app().getString(R.string.uc__signed), signButton.getText().toString());
        assertFalse(signButton.hasOnClickListeners());
    }

    @Test
    public void aBlockedChannelHidesTheGameEntry() {
        ConfigPrefs.getInstance().setShowGame(true);
        Store store = AppTestSupport.server().store;
        JsonObject blocked = new JsonObject();
        blocked.addProperty("channel", AppTestSupport.app().getString(R.string.config_product_flavor_id));
        blocked.addProperty("hasBlocked", true);
        synchronized (store) {
            store.insert("gameConfig", blocked);
        }
        try {
            HomeActivity home = startHome();
            idleUntil(() -> !ConfigPrefs.getInstance().canShowGame(), 30000);
            assertEquals(View.GONE, meTab(home).getView().findViewById(R.id.layout_game).getVisibility());
        } finally {
            synchronized (store) {
                store.remove("gameConfig", blocked);
            }
        }
    }
}
