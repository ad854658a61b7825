package com.norvivik.solvelia.body.app;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.body.app.BodyJobsTest.click;
import static com.norvivik.solvelia.body.app.BodyJobsTest.menu;
import static com.norvivik.solvelia.body.app.BodyJobsTest.openBodyguard;
import static com.norvivik.solvelia.body.app.BodyJobsTest.store;
import static com.norvivik.solvelia.body.app.BodyJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.body.app.ui.MainActivity;
import com.norvivik.solvelia.body.i.activities.AboutUsActivity;
import com.norvivik.solvelia.body.i.activities.ModifyContactPerson;
import com.norvivik.solvelia.body.i.activities.ModifyContactPersonName;
import com.norvivik.solvelia.body.i.activities.ModifyGenderActivity;
import com.norvivik.solvelia.body.i.activities.ModifySignatureActivity;
import com.norvivik.solvelia.body.i.activities.MySecurityInfoActivity;
import com.norvivik.solvelia.body.i.activities.MyselfActivity;
import com.norvivik.solvelia.body.i.activities.PersonalInfoActivity;
import com.norvivik.solvelia.body.i.activities.SettingActivity;
import com.norvivik.solvelia.body.i.activities.VerificaPhoneActivity;
import com.norvivik.solvelia.body.i.activities.WebViewActivity;
import com.norvivik.solvelia.body.i.activities.VerificalEmailActivity;
import com.norvivik.solvelia.body.i.util.AccountCache;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * More of the bodyguard part's jobs (personal info, avatar, security info, settings), from the app's start
 * against the server stand-in. Shares BodyJobsTest's cold start and steps.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyPersonalInfoAndSettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BodyJobsTest.startServer();
    }

    /** Lets the requests a test's last screen sent answer in its own app, not in the next test's. */
    @After
    public void tearDown() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end, 5000);
        AppTestSupport.closeScreens();
        BodyJobsTest.coldStart();
    }

    /** The edit screens check for a network first. */
    @Before
    public void online() {
        ConnectivityManager cm = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static PersonalInfoActivity personalInfo(String account) {
        MainActivity main = openBodyguard(account);
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 5000);
        click(centre.findViewById(R.id.my_security_info_layout));
        return next(PersonalInfoActivity.class, 5000);
    }

    static JsonObject guard(String dyId) {
        return store().first("guardAccounts", "dyId", dyId);
    }

    static String unique(String prefix) {
        return prefix + (char) (0x4E00 + System.nanoTime() % 5000);
    }

    @Test
    public void personalInfoSavesSignatureGenderBirthdayAndEmergencyContact() {
        PersonalInfoActivity info = personalInfo("880001");
        JsonObject g = guard("880001");

        // A signature stored past the 60-character limit opens cut to it.
        String longer = new String(new char[65]).replace('\0', '安');
        g.addProperty("signature", longer);
        AccountCache.getInstance().getAccount().getUser().setSignature(longer);
        click(info.findViewById(R.id.layout_user_signature));
        ModifySignatureActivity signature = next(ModifySignatureActivity.class, 5000);
        assertEquals(60, ((EditText) signature.findViewById(R.id.et_content)).length());
        String text = unique("平安");
        ((EditText) signature.findViewById(R.id.et_content)).setText(text);
        click(signature.findViewById(R.id.btn_save));
        idleUntil(() -> text.equals(g.get("signature").getAsString()), 10000);

        int sex = g.has("sex") && g.get("sex").getAsInt() == 1 ? 2 : 1;
        click(info.findViewById(R.id.layout_user_sex));
        ModifyGenderActivity gender = next(ModifyGenderActivity.class, 5000);
        click(gender.findViewById(sex == 1 ? R.id.layout_male : R.id.layout_remale));
        click(gender.findViewById(R.id.rightBtn));
        idleUntil(() -> g.has("sex") && g.get("sex").getAsInt() == sex, 10000);

        String phone = String.format("138%08d", System.nanoTime() % 100000000);
        click(info.findViewById(R.id.layout_user_contact));
        ModifyContactPerson contact = next(ModifyContactPerson.class, 5000);
        ((EditText) contact.findViewById(R.id.et_content)).setText(phone);
        click(contact.findViewById(R.id.btn_save));
        idleUntil(() -> phone.equals(g.get("emergencyPhone").getAsString()), 10000);

        String name = unique("李");
        click(info.findViewById(R.id.layout_user_Name));
        ModifyContactPersonName contactName = next(ModifyContactPersonName.class, 5000);
        ((EditText) contactName.findViewById(R.id.et_content)).setText(name);
        click(contactName.findViewById(R.id.btn_save));
        idleUntil(() -> name.equals(g.get("emergencyName").getAsString()), 10000);
        assertEquals(phone, g.get("emergencyPhone").getAsString());

        click(info.findViewById(R.id.layout_user_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int day = 1 + (int) (System.nanoTime() % 28);
        date.updateDate(1990, 4, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String birth = String.format("1990-05-%02d", day);
        idleUntil(() -> birth.equals(g.get("brithday").getAsString()), 10000);
    }

    @Test
    public void bindsAMobileWithItsSmsCodeAndAnEmail() {
        MainActivity main = openBodyguard("880002");
        // Only an account with neither bound opens the two screens (its first login copies the e-mail).
        JsonObject bound = guard("880002");
        bound.addProperty("phone", "");
        bound.addProperty("email", "");
        menu(main, R.id.security_center_layout);
        click(next(MyselfActivity.class, 5000).findViewById(R.id.my_security_info_layout));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 5000);
        idleUntil(() -> AccountCache.getInstance().getAccount().getUser().getEmail().isEmpty(), 10000);
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        click(info.findViewById(R.id.layout_user_phone));
        VerificaPhoneActivity verify = next(VerificaPhoneActivity.class, 5000);
        ((EditText) verify.findViewById(R.id.et_phone)).setText(phone);
        click(verify.findViewById(R.id.btn_sms_code_btn));
        idleUntil(() -> store().codes.containsKey("10086:" + phone), 10000);
        ((EditText) verify.findViewById(R.id.et_sms_code)).setText(store().codes.get("10086:" + phone));
        click(verify.findViewById(R.id.rightBtn));
        idleUntil(() -> phone.equals(bound.get("phone").getAsString()), 10000);

        String mail = "g" + System.nanoTime() + "@example.com";
        click(info.findViewById(R.id.layout_user_email));
        VerificalEmailActivity email = next(VerificalEmailActivity.class, 5000);
        ((EditText) email.findViewById(R.id.verify_et_mail)).setText(mail);
        click(email.findViewById(R.id.rightBtn));
        idleUntil(() -> mail.equals(bound.get("email").getAsString()), 10000);
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndBecomesTheHeadPhoto() throws Exception {
        PersonalInfoActivity info = personalInfo("880001");
        click(info.findViewById(R.id.layout_user_photo));
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.btn_pick_photo));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File image = File.createTempFile("avatar", ".png");
        byte[] png = new byte[64];
        new java.util.Random().nextBytes(png);
        Files.write(image.toPath(), png);
        int uploads = store().rows("guardUploads").size();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idleUntil(() -> store().rows("guardUploads").size() > uploads, 10000);
        JsonObject upload = store().rows("guardUploads").get(store().rows("guardUploads").size() - 1);
        assertEquals(Base64.getEncoder().encodeToString(png), upload.get("data").getAsString());
        String url = "/uploadfile/file/" + upload.get("id").getAsString();
        idleUntil(() -> guard("880001").get("imagePath").getAsString().endsWith(url), 10000);
    }

    @Test
    public void securityInfoShowsTheServersProfileAndLeadsToPersonalInfo() {
        MainActivity main = openBodyguard("880001");
        JsonObject g = guard("880001");
        String contact = unique("王");
        g.addProperty("emergencyName", contact);
        g.addProperty("name", "");
        menu(main, R.id.security_center_layout);
        click(next(MyselfActivity.class, 5000).findViewById(R.id.layout_my_security_degree));
        MySecurityInfoActivity info = next(MySecurityInfoActivity.class, 5000);
        TextView name = info.findViewById(R.id.security_tv_Name);
        idleUntil(() -> contact.equals(name.getText().toString()), 10000);
        assertEquals("未填写", ((TextView) info.findViewById(R.id.security_tv_name)).getText().toString());
        click(info.findViewById(R.id.perfect_info_btn));
        next(PersonalInfoActivity.class, 5000);
    }

    @Test
    public void settingsShareWithoutWeChatInstalledAndAbout() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        click(next(MyselfActivity.class, 5000).findViewById(R.id.layout_set));
        SettingActivity settings = next(SettingActivity.class, 5000);
        click(settings.findViewById(R.id.layout_share_app));
        idleUntil(() -> shadowOf(AppTestSupport.app()).getLatestPopupWindow() != null
                && shadowOf(AppTestSupport.app()).getLatestPopupWindow().isShowing(), 5000);
        click(shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat_timeline));
        idleUntil(() -> toast().contains("您还未安装微信客户端"), 5000);

        click(settings.findViewById(R.id.layout_about_app));
        next(WebViewActivity.class, 5000);
        click(settings.findViewById(R.id.layout_about_us));
        next(AboutUsActivity.class, 5000);
    }
}
