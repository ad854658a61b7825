package com.norvivik.solvelia.body.app;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.body.app.ui.GuideActivity;
import com.norvivik.solvelia.body.app.ui.MainActivity;
import com.norvivik.solvelia.body.app.ui.SeekHelpRecoderActivity;
import com.norvivik.solvelia.body.app.ui.TeachVideoPlayActivity;
import com.norvivik.solvelia.body.i.activities.BillInfoActivity;
import com.norvivik.solvelia.body.i.activities.MyselfActivity;
import com.norvivik.solvelia.body.i.activities.AlarmSettingActivity;
import com.norvivik.solvelia.body.i.activities.FeedBackActivity;
import com.norvivik.solvelia.body.i.activities.ModifyNickNameActivity;
import com.norvivik.solvelia.body.i.activities.PaySelectActivity;
import com.norvivik.solvelia.body.i.activities.RetrievePwdActivity;
import com.norvivik.solvelia.body.i.activities.SettingActivity;
import com.norvivik.solvelia.body.i.activities.PersonalInfoActivity;
import com.norvivik.solvelia.body.i.activities.RegisterActivity;
import com.norvivik.solvelia.body.i.activities.RechargeActivity;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.call.activity.GetMediaParamActivity;
import com.norvivik.solvelia.call.activity.PProtectActivity;
import com.norvivik.solvelia.call.flashlight.FlashLightService;

import net.majorkernelpanic.streaming.data.prefs.StreamPrefs;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import com.alipay.sdk.app.PayTask;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.norvivik.solvelia.body.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.body.i.data.prefs.AlarmSettingPrefs;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.call.data.prefs.MediaPrefs;
import com.norvivik.solvelia.i.util.ItemClickUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;

import server.Store;

/**
 * The bodyguard part's jobs, from the app's start (home, bodyguard tab) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
        coldStart();
    }

    /**
     * Each test's app is a fresh process: the part's singletons (the URLs AppMain sets once among them) and the
     * double-tap guard's clock start empty, as on a cold start.
     */
    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeScreens();
        coldStart();
    }

    static void coldStart() throws Exception {
        for (Class<?> type : new Class<?>[]{UrlCommand.class, AccountCache.class, AppPrefs.class, AlarmSettingPrefs.class, LoginPrefs.class,
                StreamPrefs.class, MediaPrefs.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field last = ItemClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    static Store store() {
        return AppTestSupport.server().store;
    }

    /** Home, signed in, bodyguard tab, the intro page (first run), its start button, the bodyguard home logged in. */
    static MainActivity openBodyguard(String account) {
        HomeActivity home = startHome();
        signIn(home, account, "123456");
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_bodyguard).performClick();
        MainActivity main = next(MainActivity.class, 30000);
        if (main.isFinishing()) {
            // The first run of the bodyguard home shows its intro page first.
            GuideActivity guide = next(GuideActivity.class, 30000);
            click(guide.findViewById(R.id.btn_activate));
            main = next(MainActivity.class, 30000);
        }
        idleUntil(() -> AccountCache.getInstance().isAccountLogin(), 20000);
        return main;
    }

    /** A tap, after the half second the app's double-tap guard wants. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
    }

    /** Opens the bodyguard home's menu and taps an entry. */
    static void menu(MainActivity main, int entry) {
        click(main.findViewById(R.id.menu_img));
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(entry));
    }

    static int minutes(String dyId) {
        return store().first("guardAccounts", "dyId", dyId).get("surplusTime").getAsInt();
    }

    static void hold(MainActivity main) {
        View button = main.findViewById(R.id.progress_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void firstLoginOfADiscountAccountCreatesItsBodyguardAccount() {
        openBodyguard("880002");
        JsonObject guard = store().first("guardAccounts", "dyId", "880002");
        assertEquals(60, guard.get("surplusTime").getAsInt());
        assertEquals(60, AccountCache.getInstance().getAccount().getSurplusTime());
    }

    @Test
    public void introPagePlaysTheIntroVideo() {
        ConnectivityManager cm = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.product_presentation_layout);
        GuideActivity guide = next(GuideActivity.class, 30000);
        click(guide.findViewById(R.id.intruduction_view));
        TeachVideoPlayActivity video = next(TeachVideoPlayActivity.class, 30000);
        assertTrue(video.getIntent().getStringExtra("spurl").endsWith("bodyguard.mp4"));
        // A drag past the only page's edge leaves for the bodyguard home, once.
        View pager = guide.findViewById(R.id.viewpager);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int homes = 0;
        for (Intent started; (started = shadowOf(AppTestSupport.app()).getNextStartedActivity()) != null; ) {
            homes += MainActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void securityCentreShowsTheServersMinutes() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        String left = String.valueOf(minutes("880001"));
        idleUntil(() -> visibleTexts(centre.getWindow().getDecorView()).toString().contains(left), 30000);
    }

    @Test
    public void dutyListShowsTheHelpRecords() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.for_record_layout);
        SeekHelpRecoderActivity list = next(SeekHelpRecoderActivity.class, 30000);
        idleUntil(() -> visibleTexts(list.getWindow().getDecorView()).toString().contains("25分钟"), 30000);
    }

    @Test
    public void billListShowsTheOrders() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.bill_layout));
        BillInfoActivity bills = next(BillInfoActivity.class, 30000);
        idleUntil(() -> visibleTexts(bills.getWindow().getDecorView()).toString().contains("20.0元"), 30000);
    }

    /** Security centre, recharge two hours, submit: the pay screen for the new order. */
    static void recharge(MainActivity main, int[] ordersBefore) {
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.recharge));
        RechargeActivity recharge = next(RechargeActivity.class, 30000);
        click(recharge.findViewById(R.id.btn_recharge_person_add));
        ordersBefore[0] = store().where("guardOrders", "dyId", "880001").size();
        click(recharge.findViewById(R.id.bodyguard_btn_submit_order));
    }

    @Test
    public void rechargeMakesAnOrderThatWeChatAndAlipayLeaveUnpaid() {
        MainActivity main = openBodyguard("880001");
        int before = minutes("880001");
        int[] orders = new int[1];
        recharge(main, orders);
        PaySelectActivity pay = next(PaySelectActivity.class, 30000);
        List<JsonObject> all = store().where("guardOrders", "dyId", "880001");
        assertEquals(orders[0] + 1, all.size());
        JsonObject order = all.get(all.size() - 1);
        assertEquals(120, order.get("timeLength").getAsInt());
        click(pay.findViewById(R.id.bodyguard_weixin_layout));
        click(pay.findViewById(R.id.bodyguard_btn_enter_pay));
        idleUntil(() -> order.has("payType") && order.get("payType").getAsInt() == 6, 30000);
        click(pay.findViewById(R.id.bodyguard_zhifubao_layout));
        click(pay.findViewById(R.id.bodyguard_btn_enter_pay));
        idleUntil(() -> order.get("payType").getAsInt() == 1, 30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, order.get("payState").getAsInt());
        assertEquals(before, minutes("880001"));
        assertNull(store().first("guardPayLogs", "outTradeNo", order.get("orderId").getAsString()));
    }

    /** Alipay answering "paid": test code only. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo) {
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidAlipayOrderSendsItsPayLog() {
        MainActivity main = openBodyguard("880001");
        recharge(main, new int[1]);
        PaySelectActivity pay = next(PaySelectActivity.class, 30000);
        List<JsonObject> all = store().where("guardOrders", "dyId", "880001");
        String orderId = all.get(all.size() - 1).get("orderId").getAsString();
        click(pay.findViewById(R.id.bodyguard_zhifubao_layout));
        click(pay.findViewById(R.id.bodyguard_btn_enter_pay));
        idleUntil(() -> store().first("guardPayLogs", "outTradeNo", orderId) != null, 30000);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void holdToAlarmRunsTheGuardSessionWithTheAlarmSettingsUntilAShakeCallsTheDutyPhone() throws Exception {
        SensorManager sensors = (SensorManager) AppTestSupport.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.layout_alarmset));
        AlarmSettingActivity alarm = next(AlarmSettingActivity.class, 30000);
        click(alarm.findViewById(R.id.layout_default_recordingtime_20));
        alarm.findViewById(R.id.flashlight_btn).performClick();
        alarm.finish();
        centre.finish();
        // Back on the bodyguard home, which reads the alarm settings as it resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(20, ((SeekBar) main.findViewById(R.id.seekbar_recording_time)).getProgress());

        hold(main);
        // No encoder parameters stored yet: the parameter screen records a clip with each encoder and reads them.
        GetMediaParamActivity params = next(GetMediaParamActivity.class, 20000);
        SurfaceView preview = params.findViewById(com.norvivik.solvelia.call.R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // What a device's encoders write until their 5 s limit: AAC ADTS (LC, 8 kHz, mono), and an MP4 with its avcC box.
        recorded(params, "mMediaAduioRecorder", new byte[]{0x21, (byte) 0xff, (byte) 0xf1, 0x6c, 0x40, 0x1f, (byte) 0xfc, 0x21});
        assertFalse(params.isFinishing());
        recorded(params, "mMediaRecorder", box("moov", box("trak", box("mdia", box("minf", box("stbl", box("stsd", new byte[8],
                box("avc1", new byte[78], box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe1, 0, 4, 0x67, 0x42,
                        (byte) 0xc0, 0x1e, 1, 0, 2, 0x68, (byte) 0xce})))))))));
        assertTrue(params.isFinishing());
        assertEquals("8000,5512,1", StreamPrefs.getInstance().getPrefs().getString("libstreaming-aac-8000", null));
        assertTrue(StreamPrefs.getInstance().getVideoParam());
        shadowOf(main).receiveResult(params.getIntent(), Activity.RESULT_CANCELED, null);

        int sessions = store().where("guardSessions", "dyId", "880001").size();
        click(main.findViewById(R.id.tv_10_min));
        hold(main);
        PProtectActivity guard = next(PProtectActivity.class, 20000);
        assertEquals(10, guard.getIntent().getIntExtra("recording_time", 0));
        assertTrue(guard.getIntent().getBooleanExtra("isFlashLightOn", false));
        SurfaceView surface = guard.findViewById(com.norvivik.solvelia.call.R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idleUntil(() -> store().where("guardSessions", "dyId", "880001").size() > sessions, 30000);
        List<JsonObject> all = store().where("guardSessions", "dyId", "880001");
        JsonObject session = all.get(all.size() - 1);
        assertEquals("active", session.get("status").getAsString());
        idleUntil(() -> session.getAsJsonArray("locations").size() > 1, 30000);

        byte[] frame = new byte[50];
        for (int i = 0; i < 21; i++) {
            guard.writeAudioFileFromBytes(frame, 0, frame.length, false);
        }
        idleUntil(() -> !store().where("guardFiles", "sessionId", session.get("sessionId").getAsString()).isEmpty(), 30000);

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 30}).build());
        Intent call = shadowOf(guard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://4008009110", call.getDataString());
        boolean flashing = false;
        for (Intent service; (service = shadowOf(AppTestSupport.app()).getNextStartedService()) != null; ) {
            flashing |= FlashLightService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(flashing);
        // the flashing holds a wake lock until the service stops
        Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1).destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        idleUntil(() -> "ended".equals(session.get("status").getAsString()), 30000);
        assertEquals(1, session.get("endType").getAsInt());
    }

    /** The screen's recorder (its field) wrote these bytes and reached its maximum duration. */
    static void recorded(Activity screen, String field, byte[] bytes) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) f.get(screen);
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), bytes);
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
    }

    /** An MP4 box: its size, its type, its content. */
    static byte[] box(String type, byte[]... parts) {
        ByteBuffer box = ByteBuffer.allocate(8 + Arrays.stream(parts).mapToInt(part -> part.length).sum());
        box.putInt(box.capacity()).put(type.getBytes(StandardCharsets.US_ASCII));
        Arrays.stream(parts).forEach(box::put);
        return box.array();
    }

    /** Security centre, personal info, log out: the bodyguard's own login screen. */
    static com.norvivik.solvelia.body.i.activities.LoginActivity logOut(MainActivity main) {
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.my_security_info_layout));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 30000);
        idleUntil(() -> visibleTexts(info.getWindow().getDecorView()).toString().contains("880001"), 30000);
        click(info.findViewById(R.id.btn_user_exit));
        return next(com.norvivik.solvelia.body.i.activities.LoginActivity.class, 30000);
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : visibleTexts(ShadowToast.getLatestToast().getView()).toString();
    }

    @Test
    public void afterLogoutAWrongPasswordIsRefusedAndTheRightOneLogsIn() {
        MainActivity main = openBodyguard("880001");
        com.norvivik.solvelia.body.i.activities.LoginActivity login;
        // A slow network: the profile refreshes of the security centre and personal info answer after the log-out.
        synchronized (store()) {
            login = logOut(main);
        }
        long answered = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertFalse(AccountCache.getInstance().isAccountLogin());
        ((EditText) login.findViewById(R.id.edUserName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edPassword)).setText("654321");
        click(login.findViewById(R.id.btn_login_submit));
        TextView tip = login.findViewById(R.id.tv_login_fail_tip);
        idleUntil(() -> tip.getText().toString().equals("密码错误"), 30000);
        assertFalse(AccountCache.getInstance().isAccountLogin());

        ((EditText) login.findViewById(R.id.edPassword)).setText("123456");
        click(login.findViewById(R.id.btn_login_submit));
        next(HomeActivity.class, 30000);
        assertEquals("880001", AccountCache.getInstance().getAccount().getUser().getDyId());
    }

    @Test
    public void registersWithTheSmsCodeAfterAWrongOneIsRefused() {
        com.norvivik.solvelia.body.i.activities.LoginActivity login = logOut(openBodyguard("880001"));
        click(login.findViewById(R.id.btn_register_submit));
        RegisterActivity register = next(RegisterActivity.class, 30000);
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        ((EditText) register.findViewById(R.id.et_phone_register)).setText(phone);
        click(register.findViewById(R.id.btn_sms_code_btn));
        idleUntil(() -> store().codes.containsKey("10084:" + phone), 30000);
        String code = store().codes.get("10084:" + phone);
        ((EditText) register.findViewById(R.id.etValidateCode)).setText(code.equals("111111") ? "222222" : "111111");
        ((EditText) register.findViewById(R.id.et_pwd_phone_register)).setText("abc123");
        ((CheckBox) register.findViewById(R.id.checkbox_agreement)).setChecked(true);
        click(register.findViewById(R.id.btn_register));
        idleUntil(() -> toast().contains("验证码错误"), 30000);
        assertNull(store().first("guardAccounts", "phone", phone));

        ((EditText) register.findViewById(R.id.etValidateCode)).setText(code);
        click(register.findViewById(R.id.btn_register));
        next(HomeActivity.class, 30000);
        assertEquals(phone, AccountCache.getInstance().getAccount().getUser().getPhone());
        assertEquals(60, store().first("guardAccounts", "phone", phone).get("surplusTime").getAsInt());
    }

    @Test
    public void personalInfoSavesTheNickname() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.my_security_info_layout));
        PersonalInfoActivity info = next(PersonalInfoActivity.class, 30000);
        click(info.findViewById(R.id.layout_user_nickname));
        ModifyNickNameActivity edit = next(ModifyNickNameActivity.class, 30000);
        String name = "保镖" + (char) (0x4E00 + System.nanoTime() % 5000);
        ((EditText) edit.findViewById(R.id.et_content)).setText(name);
        click(edit.findViewById(R.id.btn_save));
        idleUntil(() -> name.equals(store().first("guardAccounts", "dyId", "880001").get("nickName").getAsString()), 30000);
        idleUntil(edit::isFinishing, 30000);
    }

    @Test
    public void settingsSendTheFeedbackAndCheckTheVersion() {
        MainActivity main = openBodyguard("880001");
        menu(main, R.id.security_center_layout);
        MyselfActivity centre = next(MyselfActivity.class, 30000);
        click(centre.findViewById(R.id.layout_set));
        SettingActivity settings = next(SettingActivity.class, 30000);
        click(settings.findViewById(R.id.layout_feedback));
        FeedBackActivity feedback = next(FeedBackActivity.class, 30000);
        // A paste past the 200-character limit is cut to it.
        ((EditText) feedback.findViewById(R.id.feedback_ed)).getText().append(new String(new char[205]).replace('\0', '意'));
        assertEquals(200, ((EditText) feedback.findViewById(R.id.feedback_ed)).length());
        String text = "求助后电话接通很快 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_ed)).setText(text);
        click(feedback.findViewById(R.id.submit_btn));
        idleUntil(() -> store().first("guardFeedback", "content", text) != null, 30000);
        assertEquals("880001", store().first("guardFeedback", "content", text).get("dyId").getAsString());

        click(settings.findViewById(R.id.layout_version));
        idleUntil(() -> toast().contains("当前版本已是最新版本"), 30000);
    }

    @Test
    public void retrievesThePasswordWithTheSmsCode() {
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        JsonObject guard = new JsonObject();
        guard.addProperty("dyId", "97" + phone);
        guard.addProperty("phone", phone);
        guard.addProperty("password", "old");
        synchronized (store()) {
            store().insert("guardAccounts", guard);
        }
        com.norvivik.solvelia.body.i.activities.LoginActivity login = logOut(openBodyguard("880001"));
        // An unregistered phone, the screen left before the server answers.
        click(login.findViewById(R.id.bnt_forget_password));
        RetrievePwdActivity left = next(RetrievePwdActivity.class, 30000);
        ((EditText) left.findViewById(R.id.et_phone_retrieve)).setText("13500000000");
        synchronized (store()) {
            click(left.findViewById(R.id.btn_sms_code_btn));
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
        }
        idleUntil(() -> toast().contains("该手机号未注册"), 30000);
        click(login.findViewById(R.id.bnt_forget_password));
        RetrievePwdActivity retrieve = next(RetrievePwdActivity.class, 30000);
        ((EditText) retrieve.findViewById(R.id.et_phone_retrieve)).setText(phone);
        click(retrieve.findViewById(R.id.btn_sms_code_btn));
        idleUntil(() -> store().codes.containsKey("10085:" + phone), 30000);
        ((EditText) retrieve.findViewById(R.id.etValidateCode)).setText(store().codes.get("10085:" + phone));
        click(retrieve.findViewById(R.id.btn_retrieve_pwd_by_phone_next));
        idleUntil(() -> retrieve.findViewById(R.id.layout_retrieve_pwd_modify_pwd).getVisibility() == View.VISIBLE, 30000);
        ((EditText) retrieve.findViewById(R.id.new_pwd_edit)).setText("xyz789");
        ((EditText) retrieve.findViewById(R.id.pwd_valid_edit)).setText("xyz789");
        click(retrieve.findViewById(R.id.btn_modify_pwd_submit));
        idleUntil(() -> !"old".equals(guard.get("password").getAsString()), 30000);
        assertEquals(MD5Util.string2MD5("xyz789"), guard.get("password").getAsString());
    }
}
