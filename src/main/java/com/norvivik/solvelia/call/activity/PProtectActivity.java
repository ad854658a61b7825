package com.norvivik.solvelia.call.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.call.R;
import com.norvivik.solvelia.call.activity.customview.CustomDialog;
import com.norvivik.solvelia.call.activity.customview.CustomDialogOff;
import com.norvivik.solvelia.call.data.prefs.MediaPrefs;
import com.norvivik.solvelia.call.flashlight.FlashLightService;
import com.norvivik.solvelia.call.http.NorvivikAsyncHttpClient;
import com.norvivik.solvelia.call.http.BodyGuardApi;
import com.norvivik.solvelia.call.listener.ShakeListener;
import com.norvivik.solvelia.call.model.BodyGuardSession;
import com.norvivik.solvelia.call.model.FileInfo;
import com.norvivik.solvelia.call.model.MediaInfo;
import com.norvivik.solvelia.call.model.OfflineFileInfo;
import com.norvivik.solvelia.call.model.PostInfo;
import com.norvivik.solvelia.call.utils.CheckSDcard;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.filesystem.FileOutputInterface;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.streamdecode.H264Decode;
import net.majorkernelpanic.streaming.video.VideoQuality;

import org.apache.http.Header;

import timber.log.Timber;

public class PProtectActivity extends Activity implements ShakeListener.OnShakeListener,
    ShakeListener.OnAutoFocusListener, View.OnClickListener, Session.Callback ,FileOutputInterface,android.view.SurfaceHolder.Callback{
    private final String TAG = PProtectActivity.class.getName();

    private final String FAIL_TO_CONNECT_CAMERA = "Fail to connect to camera service";
    private final String SET_AUDIOSOURCE_FAILED = "setAudioSource failed.";

    private final static int DECODE_MSG = 0x01;

    private SurfaceView mSurfaceView;
    Handler blackScreen_handler;//黑屏时的倒数
    Runnable blackScreen_runnable;
    private LinearLayout content;
    private FrameLayout layout_count_time;
    private LinearLayout layout_alarm_voice_on;
    private LinearLayout layout_alarm_voice_off;
    private LinearLayout black_layout;
    private LinearLayout title_layout;
    private LinearLayout tipmsg;
    private ProgressBar progressBar;
    private TextView tv_remainingTime,tv_totalTime;
    private TextView isVisibilityView,title;
    private TextView btn_record;
    private TextView tv_selector;
    private TextView tv_alarm_voice;
    private TextView tv_alarm_voice_off;
    private TextView record_permission_deny;
    private View view;
    public static PProtectActivity instance = null;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Elapsed service seconds since the session-success message.
     */
    private long time = 0;
    private int default_recording_time;//总录制时间
    private int addRecordingTime=0;
    private CharSequence recordTimeText = "";

    LinearLayout layout_camera, layout_hide,layout_wait;
    TextView tv_wait;
    private Toast mToast = null;
    /**
     * Seconds left on the extension popup before the service ends.
     */
    private int count_time = 10;
    protected WaitDialog waitDialog;
    private boolean isCloseAct = false;
    private Button know_btn;//黑屏模式的按钮
    private SharedPreferences blank_screen_sp;//判断是否第一次执行黑屏
    private LinearLayout layout_dialog_record_permission,layout_dialog_location_permission;//悬浮层录制权限未开启
    private Button record_ok_btn,location_ok_btn;//悬浮层录制权限未开启 确定按钮
    private Boolean isRecordPermissionNoticeDismissed = false;//录制权限未开启提示是否已关闭
    private Boolean isLocationPermissionNoticeDismissed = false;//定位未开启提示是否已关闭

    private PopupWindow popupWindow_screen_off, popupWindow_screen_on;
    private View view_on, view_off;
    private int progress;
    private SeekBar seekBar_recording_time_on,seekBar_recording_time_off;
    private TextView tv_ok_on,tv_ok_off,tv_cancel_on,tv_cancel_off,tv_count_on,tv_count_off;
    private ShakeListener mShakeListener = null;

    private Vibrator mVibrator;
    // alarm voice
    MediaPlayer warn_mMediaPlayer;
    private int current_volume;
    private boolean isAlarmVoiceOn;

    private boolean isFlashLightOn;

    private boolean isScreenVisible = true;//是否未黑屏

    private boolean isSetup = false;

    private Session mSession;
    /**
     * Remaining recording seconds; 0 means the limit has not been loaded yet.
     */
    private int recordingTime = 0;
    private int totaltime_min = 0;
    private int remaining_time_min = 0;
    private int remaining_time_sec = 0;

    private int blank_screen_timecount = 0;//判断黑屏10秒

    private AudioManager audioManager = null;

    private BufferedOutputStream h264Bos = null;
    private H264Decode h264Decode = null;
    private BufferedOutputStream audioBos = null;
    private BufferedOutputStream adtsBos = null;
    /**
     * Shared scratch buffer for ADTS headers, written only from writeAudioFileFromBytes.
     */
    private byte[] audioPacketHeader = new byte[7];
    private int count = 0;

    private byte[] sps = null;
    private byte[] pps = null;
    private byte[] head = {0x00,0x00,0x00,0x01};//h264编码视频的开头 encode frame's header

    private BodyGuardSession bodyGuardSession = null;
    private PostInfo postInfo = new PostInfo();
    private boolean isSessionExpired = false;
    private int countAACNum = 0;

    private String aacFilePath = null;
    private String aacFileOfflinePath = null;
    private String h264FileOfflinePath = null;

    private FileInfo fileInfo = null;
    /**
     * Capacity 20, but the JPEG handler keeps it at four entries or fewer.
     */
    private LinkedBlockingQueue<FileInfo> fileInfos = new LinkedBlockingQueue<>(20);
    private ArrayList<MediaInfo> mediaInfoArrayList = null;

    Context context = null;

    /**
     * Threshold compared with CheckSDcard.getSDFreeSize(). Below it, new video files are refused
     * and uploaded files are deleted after each attempt.
     */
    private static int SD_MIN_FREE_SIZE = (100);
    private boolean getrecordPermission = true;

    private OfflineFileInfo audioFilePath;
    private List<OfflineFileInfo> videoFilePath;
    private boolean isLocationEnabled = true;
    private boolean isUploadAudioFileSuccess = false;
    private String customer_service_phone = "4000000000";
    private boolean isSessionStart = false;
    private CustomDialog customDialog;
    private CustomDialogOff customDialogOff;
    boolean isJPEGSending = false;

    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    boolean isMediaParamPrepred = true;
    private boolean isShaked =false;
    boolean isExit = false;
    private boolean isStartUploadJPEG = false;
    private boolean isCanSplit = false;
    private long oldSplitTime = 0;

    /**
     * Writes the picture to a new file and passes the path to the handler, which queues it for
     * upload. Without a path the picture is discarded.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Timber.e(">>>>>>>>>>onPictureTaken");
            try {
                String filePath = getJPEGSavePath();
                if (filePath != null) {
                    FileOutputStream fos = new FileOutputStream(filePath);
                    fos.write(data);
                    fos.close();
                    Message message = new Message();
                    message.what = MSG_JPEG_COMPRESSED_SUCCESS;
                    message.obj = filePath;
                    mHandler.sendMessage(message);
                }
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        }
    };

    File file = null;

    /**
     * Both control_off and onDestroy cancel this timer; Timer.cancel may be called more than once.
     */
    private final Timer locationTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on, so the device stays awake for the whole service.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pprotect);
        removeMessage();

        context = this;
        initView();

        if (getIntent() == null) {

            control_off();

        } else {
            // The API base URLs are static. They are set from the launching intent before this
            // activity makes any request.
            BodyGuardApi.BASE_URL = getIntent().getStringExtra("BASE_URL");
            BodyGuardApi.FILE_UPLOAD_BASE_URL = getIntent().getStringExtra("FILE_UPLOAD_BASE_URL");
            instance = this;

            checkPermission();

            mediaInfoArrayList = MediaPrefs.getInstance().getOfflineMediaInfo();

            // The wait dialog stays up until the session is configured or reports an error; both
            // callbacks dismiss it.
            waitDialog = new WaitDialog(PProtectActivity.this, 180, 180, R.layout.app__wait_dialog,
                R.style.body_app__wait_dialog);
            waitDialog.setCancelable(true);
            waitDialog.show("正在初始化摄像头...");

            // If location is off, its notice appears at once unless the screen is blacked out or
            // the notice was already dismissed.
            isLocationEnabled = isLocationEnabled(context);
            if(!isLocationEnabled){
                if(isScreenVisible && !isLocationPermissionNoticeDismissed)
                layout_dialog_location_permission.setVisibility(View.VISIBLE);
            }

            startLocation();
            if(postInfo == null){
                postInfo = new PostInfo();
            }

            postInfo.setDyId(getIntent().getStringExtra("dyId"));
            postInfo.setPhone(getIntent().getStringExtra("phone"));
            postInfo.setName(getIntent().getStringExtra("name"));

            initPopupWindowScreenOn();//初始化录制时长拉动条sceekbar布局 手摇不锁屏
            initPopupWindowScreenOff();//录制时长拉动条 手摇锁屏

            mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            mShakeListener = new ShakeListener(this);
            mShakeListener.setOnShakeListener(this);
            mShakeListener.setOnAutoFocusListener(this);



            // Audio is AAC at 8000 Hz and 16000 bps; video is H.264 640x480 at 15 fps. The 8000 Hz
            // rate must match the ADTS sampling index, and 640x480 must match H264Decode and the
            // decode message.
            mSession =
                    SessionBuilder.getInstance().setContext(getApplicationContext())
                            .setFileOutputInterface(this)
                            .setAudioEncoder(SessionBuilder.AUDIO_AAC)
                            .setAudioQuality(new AudioQuality(8000, 16000))
                            .setVideoEncoder(SessionBuilder.VIDEO_H264)
                            .setVideoQuality(new VideoQuality(640, 480, 15, 8 * 1024 * 1024))
                            .setSurfaceView(mSurfaceView).setPreviewOrientation(90)
                            .setCallback(this).build();

            // Every later file helper writes under the directories created here. Without external
            // storage, none of the recorders, the volume handling or the black-screen countdown is
            // set up.
            if(createDirectory()){
                // prepare for h264decode and save h264frame to file
                h264Decode = new H264Decode(640, 480);


                // Opens three outputs: the video file, one continuous audio file for the session,
                // and the first short ADTS segment for upload.
                h264FileOfflinePath = getSaveVideoFile();
                aacFileOfflinePath = initSaveAudioFile();
                aacFilePath = getAdtsFileOutputStream();

                audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

                // The current music volume is saved before the alarm raises it to maximum;
                // control_off restores it.
                current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                isAlarmVoiceOn = getIntent().getBooleanExtra("isAlarmVoiceOn", false);
                if (isAlarmVoiceOn) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_PLAY_SOUND);
                    star_warnMedia();
                    layout_alarm_voice_on.setVisibility(View.GONE);
                    layout_alarm_voice_off.setVisibility(View.VISIBLE);
                } else {
                    stop_warnMedia();
                    layout_alarm_voice_on.setVisibility(View.VISIBLE);
                    layout_alarm_voice_off.setVisibility(View.GONE);
                }
                isFlashLightOn = getIntent().getBooleanExtra("isFlashLightOn", false);
                // A countdown posted once a second from onSessionStarted. Run 1 shows 9 and run 9
                // shows 1; run 10 blanks the screen about ten seconds after the session started.
                // It blanks only while isBlankScreenAtTen holds, and tapping the content area can
                // clear that flag.
                blackScreen_handler = new Handler();//第10秒黑屏
                blackScreen_runnable = new Runnable() {
                    @Override
                    public void run() {
                        blank_screen_timecount++;
                        if (blank_screen_timecount < 10) {
                            int timetip = 10 - blank_screen_timecount;
                            know_btn.setText("知道了(" + String.valueOf(timetip) + ")");
                            if (isBlankScreenAtTen)
                                title.setText(String.valueOf(timetip) + "秒后黑屏，摇一摇可连线客服");
                            blackScreen_handler.postDelayed(blackScreen_runnable, 1000);
                        } else {
                            if (isBlankScreenAtTen) {
                                screen_off(true);
                                layout_blank_screen.setVisibility(View.INVISIBLE);

                                // After the first auto-blank, the first-run hint is not shown
                                // again on later launches.
                                SharedPreferences.Editor blank_screen_editor = blank_screen_sp.edit();
                                blank_screen_editor.putBoolean("blank_screen_first", false);
                                blank_screen_editor.commit();
                                hasTenSecond = true;
                            }
                        }
                    }
                };
                saveTime = System.currentTimeMillis();

            }
        }
    }

    /**
     * Asks the server to open a session for this user with the latest known position.
     * isSessionStart is set first because onSessionStarted runs again after restarts, and this
     * prevents a second request.
     */
    public void getHttpSession() {
        isSessionStart = true;
        RequestParams params = new RequestParams();
        params.put("dyId", postInfo.getDyId());
        params.put("phone", postInfo.getPhone());
        // lat and lng come from the periodic location callback. Before the first fix they hold
        // whatever PostInfo starts with.
        params.put("lat",postInfo.getLat());
        params.put("lng",postInfo.getLng());
        params.put("name",postInfo.getName());
        params.setUseJsonStreamer(true);

            Timber.e("getHttpSession()>>>>>>>>>>>>>>>>>>> post :" + params.toString());
        NorvivikAsyncHttpClient.post(
                String.format("/session/%s/start", postInfo.getDyId()),
                params,
                new ResultDataResponseHandler<BodyGuardSession>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                        ResultData<BodyGuardSession> response) {
                        Timber.e("getHttpSession()>>>>>>>>>>>>>>>>>>> onSuccess :"+ rawJsonResponse);

                        // A success with data posts 100, which starts the ticker. A reply without
                        // data posts 105 with the server's message, or null when there is no reply
                        // body.
                        if (response != null && response.resultOk() && response.data != null) {
                            bodyGuardSession = response.data;

                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_REQUEST_SESSION_SUCCESS);
                            }
                        } else {
                            Message message = new Message();
                            message.what = MSG_SESSION_EXCEPTION;
                            message.obj = response != null ? response.message : null;
                            if (mHandler != null) {
                                mHandler.sendMessage(message);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        String rawJsonData, ResultData<BodyGuardSession> errorResponse) {
                    	Timber.e("getHttpSession()>>>>>>>>>>>>>>>>>>> onFailure :"+ throwable.getMessage());
                        // A transport failure wipes every queued message before posting 104, so
                        // deferred work is dropped and the service closes if it was not yet set
                        // up.
                        removeMessage();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_REQUEST_SESSION_FAILED);
                        }

                    }

                    @Override
                    protected TypeToken<ResultData<BodyGuardSession>> responseTypeToken(
                        boolean isFailure) {
                        return new TypeToken<ResultData<BodyGuardSession>>() {
                        };
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * Reports the current position, but only once a session id exists. Only result -1 counts as an
     * expired session. Network failures are ignored; the next even second tries again.
     */
    public void heartbeat() {
        if (bodyGuardSession == null || bodyGuardSession.getSessionId() == null
            || TextUtils.isEmpty(bodyGuardSession.getSessionId())) {

        	Timber.e("heartbeat()>>>>>>>>>>>>>>>>>>> return ");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("lat",postInfo.getLat());
        params.put("lng",postInfo.getLng());
        params.setUseJsonStreamer(true);

        NorvivikAsyncHttpClient.post(
                String.format("/session/%s/heartbeat", bodyGuardSession.getSessionId()), params,
                new ResultNoDataResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                        ResultNoData response) {

                		Timber.e("heartbeat()>>>>>>>>>>>>>>>>>>> onSuccess :" + rawJsonResponse);

                        if (response == null || !response.resultOk()) {
                            // sessionId 失效
                            if (response != null && response.result == -1 && mHandler != null) {
                                mHandler.sendEmptyMessage(MSG_SESSION_EXPIRED);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        String rawJsonData, ResultNoData errorResponse) {

                    }
                });
    }

    /**
     * Tells the server the session has ended. onShake sends type "1"; control_off sends "0" when
     * no shake happened. time is read here, before control_off resets it to 0. The HTTP client is
     * destroyed once this request finishes.
     */
    public void exit(String type) {
        if (bodyGuardSession == null || bodyGuardSession.getSessionId() == null
            || TextUtils.isEmpty(bodyGuardSession.getSessionId())) {

        	Timber.e("exit()>>>>>>>>>>>>>>>>>>> return ");
            return;
        }
        RequestParams params = new RequestParams();

        params.put("serviceSeconds", time); //time  单位秒

        NorvivikAsyncHttpClient.post(
                String.format("/session/%s/end/%s", bodyGuardSession.getSessionId(), type), params,
                new ResultNoDataResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                        ResultNoData response) {

                    	Timber.e("exit()>>>>>>>>>>>>>>>>>>> onSuccess :"+rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                        String rawJsonData, ResultNoData errorResponse) {

                        Timber.e("exit()>>>>>>>>>>>>>>>>>>> onFailure :"+"statusCode:"+statusCode+throwable.getMessage()+" rawJsonData:"+rawJsonData+" errorResponse:"+errorResponse);
                    }

                    @Override
                    public void onFinish() {
                    	Timber.e("exit()>>>>>>>>>>>>>>>>>>> onFinish :");
                        NorvivikAsyncHttpClient.destory();
                    }
                });
    }

    /**
     * Uploads one picture file for the session. It is skipped without a session id, and for
     * "video" files under 2048 bytes. isJPEGSending stays true from here until onFinish, which
     * gates the picture chain in the handler.
     */
    public void uploadFile(final File file, final String fixfileName,final String fileType) throws Exception{
        if (bodyGuardSession == null || bodyGuardSession.getSessionId() == null
            || TextUtils.isEmpty(bodyGuardSession.getSessionId())) {

        	Timber.e("uploadFile()>>>>>>>>>>>>>>>>>>> return ");
            return;
        }
        if(fileType.equals("video") && file.length() < 2048){
        	Timber.e("uploadFile()文件大小小于1>>>>>>>>>>>>>>>>>fileType:"+fileType+"file.length():" +
            file.length() + " file:"+file.getPath());
            return;
        }
        isJPEGSending=true;
    	Timber.e("uploadFile()>>>>>>>>>>>>>>>>>fileType:"+fileType+ "file Length:" + file.length() + " file:"+file.getPath());


        RequestParams params = new RequestParams();
        params.put("fileName", file.getName());

        params.put("fileType", fixfileName);
        params.put("file", file, "application/octet-stream", file.getName());
        params.setHttpEntityIsRepeatable(true);
        params.setUseJsonStreamer(false);

        // The path segment is the file name minus its first five and last five characters:
        // "jpeg-123.jpeg" gives "123".
        NorvivikAsyncHttpClient.uploadFile(this,
                String.format("/file/%s/upload/%s/%s",
                        bodyGuardSession.getSessionId(),
                        file.getName().substring(5, file.getName().length() - 5),
                        fileType), params,new ResultNoDataResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
            	if(response != null && response.resultOk()){
                	if(fileType.equals("video")){
                		Timber.e("uploadFile()>>>>>>>>>>>>>>>>>>> onSuccess :"+ rawJsonResponse);
                	}
            	} else {
            		// Result -100 posts a save failure (107) and -1 an expired session (106). Any
            		// other failure is only logged.
            		if(response != null && response.result == -100){
            			if(mHandler != null){
            				mHandler.sendEmptyMessage(MSG_FILE_SAVE_FAILED);
            			}
            		} else if(response != null && response.result == -1){
            			Timber.e(">>>>>>>>>>>SESSION_EXPIRED");
            			if(mHandler != null){
            				mHandler.sendEmptyMessage(MSG_SESSION_EXPIRED);
            			}
            		}
            	}
            }

            @Override
            public void onFailure(
                    int statusCode,
                    Header[] headers,
                    Throwable throwable,
                    String rawJsonData,
                    ResultNoData errorResponse) {
            	Timber.e("uploadFile()>>>>>>>>>>>>>>>>>>>fileType:"+fileType+" onFailure :"+ throwable.getMessage());
            }

            @Override
            public void onFinish() {
            	// The picture chain restarts after every picture upload, whether it succeeded or
            	// not.
            	if(fileType.equals("video")){
            		Timber.e("uploadFile()>>>>>>>>>>>>>>>>>>> onFinish video:");
            		isStartUploadJPEG = true;
                    if(mHandler != null){
                        mHandler.sendEmptyMessage(MSG_UPLOAD_JPEG_FILE);
                    }
            	}

                isJPEGSending=false;
                // 存储空间不足时上传结束后删除该文件
                if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
                    // When storage is low, the file is removed after the attempt even if the
                    // upload failed.
                    if(file != null){
                        file.delete();
                    }
                }
            }


        });
    }

    /**
     * Uploads one finished ADTS segment, using the same session check, name trimming and result
     * codes as uploadFile. A success sets isUploadAudioFileSuccess, which from then on silences
     * the microphone-permission notice.
     */
    public void uploadAudioFile(final File file, final String fixfileName,final String fileType) throws Exception{
        if (bodyGuardSession == null || bodyGuardSession.getSessionId() == null
            || TextUtils.isEmpty(bodyGuardSession.getSessionId())) {

            Timber.e("uploadAudioFile()>>>>>>>>>>>>>>>>>>> return ");
            return;
        }

        // 文件太小可能存在问题 不上传
        if(fileType.equals("video") && file.length() < 5*1024){
            Timber.e("uploadFile()文件大小小于1>>>>>>>>>>>>>>>>>fileType:"+fileType+"file.length():" +
                file.length() + " file:"+file.getPath());
            return;
        }
        Timber.e("uploadAudioFile()>>>>>>>>>>>>>>>>>fileType:"+fileType+ "file Length:" + file.length() + " file:"+file.getPath());

        RequestParams params = new RequestParams();
        params.put("fileName", file.getName());

        params.put("fileType", fixfileName);
        params.put("file", file, "application/octet-stream", file.getName());
        params.setHttpEntityIsRepeatable(true);
        params.setUseJsonStreamer(false);

        NorvivikAsyncHttpClient.uploadAudioFile(this,
                String.format("/file/%s/upload/%s/%s",
                        bodyGuardSession.getSessionId(),
                        file.getName().substring(5, file.getName().lastIndexOf('.')),
                        fileType), params,new ResultNoDataResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                if(response != null && response.resultOk()){
                    if(fileType.equals("audio")){
                        Timber.e("uploadAudioFile()>>>>>>>>>>>>>>>>>>> onSuccess :"+ rawJsonResponse);
                        isUploadAudioFileSuccess = true;
                    }
                } else {
                    if(response != null && response.result == -100){
                        if(mHandler != null){
                            mHandler.sendEmptyMessage(MSG_FILE_SAVE_FAILED);
                        }
                    } else if(response != null && response.result == -1){
                        Timber.e(">>>>>>>>>>>SESSION_EXPIRED");
                        if(mHandler != null){
                            mHandler.sendEmptyMessage(MSG_SESSION_EXPIRED);
                        }
                    }
                }
            }

            @Override
            public void onFailure(
                    int statusCode,
                    Header[] headers,
                    Throwable throwable,
                    String rawJsonData,
                    ResultNoData errorResponse) {
                Timber.e("uploadAudioFile()>>>>>>>>>>>>>>>>>>>fileType:"+fileType+" onFailure :"+ throwable.getMessage());
            }

            @Override
            public void onFinish() {
                Timber.e("uploadAudioFile()>>>>>>>>>>>>>>>>>>> onFinish :");
                // 存储空间不足时上传结束后删除该文件
                if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
                    // Same low-storage rule as uploadFile: the segment is deleted once the attempt
                    // ends, uploaded or not.
                    if(file != null){
                        file.delete();
                    }
                }

            }


        });
    }

    public void initView() {
        layout_alarm_voice_on = (LinearLayout)findViewById(R.id.layout_alarm_voice);
        layout_alarm_voice_off = (LinearLayout)findViewById(R.id.layout_alarm_voice_off);
        layout_alarm_voice_off.setVisibility(View.GONE);

        layout_count_time = (FrameLayout)findViewById(R.id.layout_count_time);
        layout_count_time.setVisibility(View.INVISIBLE);
        // recording_time arrives in minutes (default 5) and is stored in seconds, so 5 becomes
        // 300.
        default_recording_time = getIntent().getIntExtra("recording_time", 5)*60;

        progressBar = (ProgressBar)findViewById(R.id.pb_timelimit);
        progressBar.setMax(default_recording_time);
        progressBar.setProgress(default_recording_time);
        tv_totalTime = (TextView)findViewById(R.id.tv_total_time);
        tv_remainingTime = (TextView)findViewById(R.id.tv_remaining_time);

        title = (TextView)findViewById(R.id.title);
        title.setText("示例值守中心");
        tipmsg = (LinearLayout)findViewById(R.id.tipmsg);
        content = (LinearLayout)findViewById(R.id.content);
        title_layout = (LinearLayout)findViewById(R.id.title_layout);
        btn_record = (TextView)findViewById(R.id.btn_record);
        tv_selector = (TextView)findViewById(R.id.tv_selector);
        tv_alarm_voice = (TextView)findViewById(R.id.tv_alarm_voice);
        tv_alarm_voice_off = (TextView)findViewById(R.id.tv_alarm_voice_off);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int surfaceWidth = displayMetrics.widthPixels;
        // Dividing first keeps a 3:4 portrait box for the 640x480 preview turned 90 degrees. Width
        // 1080 gives 1440; width 1079 gives 359 * 4 = 1436.
        int surfaceHeight = surfaceWidth/3*4;
        Timber.e("displayMetrics.widthPixels:"+displayMetrics.widthPixels+" displayMetrics.heightPixels:"+displayMetrics.heightPixels);
        Timber.e("surfaceWidth:"+surfaceWidth+" surfaceHeight"+surfaceHeight);
        mSurfaceView = (SurfaceView)findViewById(R.id.camera_preview);
        RelativeLayout.LayoutParams rlSurface = new RelativeLayout.LayoutParams(surfaceWidth,surfaceHeight);
        mSurfaceView.setLayoutParams(rlSurface);
        record_permission_deny = (TextView)findViewById(R.id.record_permission_deny);
        // mHandler is a field initializer, so it already exists when initView runs from onCreate.
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_RECORDERPERMMISIONDENY, 500);
        black_layout = (LinearLayout)findViewById(R.id.black_layout);
        view = findViewById(R.id.view);
        layout_camera = (LinearLayout)findViewById(R.id.layout_camera);
        layout_hide = (LinearLayout)findViewById(R.id.layout_hide);
        layout_wait = (LinearLayout)findViewById(R.id.layout_wait);
        tv_wait = (TextView)findViewById(R.id.tv_wait);
        isVisibilityView = (TextView)findViewById(R.id.isVisibilityView);
        layout_blank_screen = (LinearLayout)findViewById(R.id.layout_blank_screen);
        know_btn = (Button)findViewById(R.id.know_btn);
        know_btn.setText("知道了(10)");
        layout_dialog_record_permission = (LinearLayout)findViewById(R.id.layout_dialog_record_permission);//悬浮层录制权限未开启
        record_ok_btn = (Button)findViewById(R.id.record_ok_btn);//悬浮层录制权限未开启 确定按钮
        layout_dialog_location_permission = (LinearLayout)findViewById(R.id.layout_dialog_loaction_permission);
        location_ok_btn = (Button)findViewById(R.id.location_ok_btn);
        blank_screen_sp = getSharedPreferences("blank_screen_data", Context.MODE_PRIVATE);
        //判断是否第一次执行黑屏
        isFirstBlankScreen = blank_screen_sp.getBoolean("blank_screen_first", true);
        // The first-run black-screen hint shows until one of the dismiss paths stores
        // blank_screen_first = false.
        if(isFirstBlankScreen){
            layout_blank_screen.setVisibility(View.VISIBLE);
        } else {
            layout_blank_screen.setVisibility(View.INVISIBLE);
        }

        mSurfaceView.getHolder().addCallback(this);
        btn_record.setOnClickListener(this);
        tv_selector.setOnClickListener(this);
        isVisibilityView.setOnClickListener(this);
        content.setOnClickListener(this);
        tv_alarm_voice.setOnClickListener(this);
        tv_alarm_voice_off.setOnClickListener(this);
        view.setOnClickListener(this);
        tv_wait.setOnClickListener(this);
        know_btn.setOnClickListener(this);
        record_ok_btn.setOnClickListener(this);
        location_ok_btn.setOnClickListener(this);

    }

    /**
     * Closes any open video stream and opens a new millisecond-named .h264 file. Returns null on
     * low storage or on any I/O failure. Only a file created here is added to videoFilePath for
     * later offline upload, as type "video" with suffix "mp4".
     */
    private String getSaveVideoFile() {

        if(h264Bos != null){
            try {
                h264Bos.flush();
                h264Bos.close();
                h264Bos = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
            mHandler.sendEmptyMessage(MSG_SD_MEMORY_IS_LACK);
            return null;
        }

        String saveVideoFile = video_dir.getPath() + "/video-" + System.currentTimeMillis() + ".h264";

        File videoFile = new File(saveVideoFile);
        if(!videoFile.exists()) {
            try {
                videoFile.createNewFile();
                if (videoFilePath == null) {
                    videoFilePath = new ArrayList<>();
                }
                OfflineFileInfo offlineFileInfo = new OfflineFileInfo();
                offlineFileInfo.setFilePath(saveVideoFile);
                offlineFileInfo.setFixfileName("mp4");
                offlineFileInfo.setFileType("video");
                offlineFileInfo.setIsUploaded(false);
                videoFilePath.add(offlineFileInfo);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(saveVideoFile);
            h264Bos = new BufferedOutputStream(fos);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return saveVideoFile;
    }

    /**
     * Opens the continuous audio file for the whole session. Low storage is only reported; the
     * file is still created. Its record in audioFilePath is what onDestroy saves for later upload.
     */
    private String initSaveAudioFile() {
        if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
            mHandler.sendEmptyMessage(MSG_SD_MEMORY_IS_LACK);
        }
        String saveAudioFile = audio_dir.getPath() + "/audio-" + System.currentTimeMillis() + ".aac";

        File audioFile = new File(saveAudioFile);
        if(!audioFile.exists()) {
            try {
                audioFile.createNewFile();
                if(audioFilePath == null){
                    audioFilePath = new OfflineFileInfo();
                }
                audioFilePath.setFilePath(saveAudioFile);
                audioFilePath.setFixfileName("aac");
                audioFilePath.setFileType("audio");
                audioFilePath.setIsUploaded(false);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(saveAudioFile);
            audioBos = new BufferedOutputStream(fos);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return saveAudioFile;
    }
    static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public void checkPermission() {

        int cameraPermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(instance,
                Manifest.permission.CAMERA)) {

                Timber.v("<<<<<<< ActivityCompat.shouldShowRequestPermissionRationale");
            } else {
                Timber.v("<<<<<<< ActivityCompat.requestPermissions");
                ActivityCompat.requestPermissions(instance,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);

            }
        } else {
            Timber.v("<<<<<<<PERMISSION_GRANTED");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Timber.v("<<<<<<<PackageManager.PERMISSION_GRANTED");

                } else {

                    Timber.v("<<<<<<<PackageManager.PERMISSION_DENIED");

                }
                return;
            }

        }
    }

    /**
     * Closes the current segment stream, if any, and opens the next millisecond-named segment.
     * Returns null and leaves adtsBos null when the old stream will not close or the new file
     * cannot be opened.
     */
    private String getAdtsFileOutputStream() {
        if(adtsBos != null){
            try {
                adtsBos.flush();
                adtsBos.close();
                adtsBos = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
            mHandler.sendEmptyMessage(MSG_SD_MEMORY_IS_LACK);
        }

        String saveAdtsFile = adts_dir.getPath() + "/adts-" + System.currentTimeMillis() + ".aac";

        File adtsFile = new File(saveAdtsFile);
        if(!adtsFile.exists()) {
            try {
                adtsFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(saveAdtsFile);
            adtsBos = new BufferedOutputStream(fos);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return saveAdtsFile;
    }

    /**
     * Creates an empty millisecond-named .jpeg file and returns its path. Returns null if that
     * name already exists, so a second picture in the same millisecond is dropped.
     */
    public String getJPEGSavePath(){

        if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
            mHandler.sendEmptyMessage(MSG_SD_MEMORY_IS_LACK);
        }

        String saveJPEGFile = jpeg_dir.getPath() + "/jpeg-" + System.currentTimeMillis() + ".jpeg";

        File jpegFile = new File(saveJPEGFile);
        if(!jpegFile.exists()) {
            try {
                jpegFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }else{
            return null;
        }

        return saveJPEGFile;
    }

    /**
     * A streaming session is stopped and the activity finished. Otherwise the session is
     * configured, and onSessionConfigured then starts it.
     */
    private void toggleStream() {
        Timber.e("mSession toggleStream()");
        if (mSession != null) {

            if (mSession.isStreaming()) {
               if(mSession != null) {
                   mSession.syncStop();
               }
                finish();
            } else {
                try {
                    mSession.syncConfigure();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            finish();
        }
    }


    /**
     * Static, and does nothing when context is null, which it is after onDestroy.
     */
    public static void showToast(Context context, String title) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View toast_layout = inflater.inflate(R.layout.uc__call__custom_taost, null);
            TextView title_view = (TextView)toast_layout.findViewById(R.id.toast_title);
            title_view.setText(title);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_layout);
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    	Timber.e(">>>>>>>>>>>>>>>>>onResume()");
    }

    @Override
    protected void onDestroy() {
    	Timber.e("onDestroy()");
        context = null;
        stop_warnMedia();

        // Saves a record of this session's local files for later upload, but only while still set
        // up. control_off clears isSetup and deletes the folder, so after a normal end nothing is
        // stored. The list is trimmed by one when it holds more than 20: 21 entries become 20,
        // then 21 again after the add.
        if (isSetup) {
            if(mediaInfoArrayList != null) {
                if (mediaInfoArrayList.size() > 20) {
                    mediaInfoArrayList.remove(0);
                }
                MediaInfo mediaInfo = new MediaInfo();
                // isSetup implies bodyGuardSession was stored before the session-success message.
                mediaInfo.setSessionId(bodyGuardSession.getSessionId());
                mediaInfo.setAudioFilePath(audioFilePath);
                mediaInfo.setVideoFilePath(videoFilePath);
                mediaInfo.setIsUploadFinished(false);
                mediaInfo.setTimestamp(System.currentTimeMillis());
                mediaInfoArrayList.add(mediaInfo);

                MediaPrefs.getInstance().setOfflineMediaInfo(mediaInfoArrayList);
            }
        }
        waitDialog.dismiss();
        h264Decode.closeDecode();
        NorvivikAsyncHttpClient.destory();
        if(mSession != null) {
            try {
                mSession.syncStop();
                mSession.release();
                mSurfaceView.getHolder().removeCallback(this);
                mSession = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isSetup = false;
        isCloseAct = true;
        time = 0;
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Pending messages are removed before mHandler is cleared. The async callbacks check
        // mHandler for null, so they post nothing afterwards.
        removeMessage();
        mHandler = null;
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        if (mVibrator!=null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        setResult(Activity.RESULT_CANCELED);
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
        if (customDialogOff != null && customDialogOff.isShowing()) {
            customDialogOff.dismiss();
            customDialogOff = null;
        }
        locationTimer.cancel();
        super.onDestroy();
    }

    /**
     * Back never finishes directly: control_off ends the service and the activity closes two
     * seconds later.
     */
    @Override
    public void onBackPressed() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        control_off();
    }

    //	清除Handler中的消息
    private void removeMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every message, including the known camera and audio failures, shows in the same dialog once
     * content has been bound.
     */
    private void logError(String msg) {
        Log.e(TAG, "msg:" + msg);

        // Displays a popup to report the eror to the user
        String error = (msg == null ? "Error unknown" : msg);
        switch (error) {
            case "Fail to connect to camera service":
            case "setAudioSource failed.":
            default:
                Timber.e("msg:" + msg);

                if (content != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }

    }


    /**
     * Turns "mm:ss" or "hh:mm:ss" into milliseconds and subtracts them from elapsedRealtime. That
     * gives the base a timer would have had if started that long ago; "01:30" is 90000 ms. Any
     * other field count counts as zero, and non-numeric fields throw NumberFormatException. The
     * int arithmetic overflows past about 596 hours.
     */
    protected long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0])*1000*60 + Integer.parseInt(timeArry[1])*1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0])*1000*60*60 + Integer.parseInt(timeArry[1])*1000*60
                + Integer.parseInt(timeArry[2])*1000;
        }

        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * Reattaches the new surface and resumes what surfaceDestroyed stopped. A session with nothing
     * streaming is configured from scratch. With audio still running, only the video track (index
     * 1) restarts; with video running but no audio, only the audio track (index 0).
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.e(">>>>>>>>>>>surfaceCreated --> mSession.startPreview");
        if(mSession != null && mSession.getVideoTrack() != null) {
            mSession.getVideoTrack().setSurfaceView(mSurfaceView);
        }
        if(mSession != null) {
            try {
                if (!mSession.isAudioStreaming() && !mSession.isVideoStreaming()) {
                    Timber.e(">>>>>>>>>>>!mSession.isAudioStreaming() && !mSession.isVideoStreaming()");
                    mSession.syncConfigure();
                } else {
                    if (!mSession.isVideoStreaming()) {
                        Timber.e(">>>>>>>>>>>!mSession.isVideoStreaming()");
                        mSession.getVideoTrack().startPreview();

                        // onPreviewStarted, which re-enables the camera switch button, is called
                        // by hand 300 ms after the preview restarts.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSession.getCallback() != null) {
                                    mSession.getCallback().onPreviewStarted();
                                }
                            }
                        }, 300);



                        mSession.getVideoTrack().configure();
                        mSession.syncStart(1); // video track
                    } else {
                        if (!mSession.isAudioStreaming()) {

                            mSession.getAudioTrack().configure();
                            mSession.syncStart(0); // audio track

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.e(">>>>>>>>>>>surfaceChanged --> mSession. surfaceChanged");


    }

    /**
     * Stops only the video track, so audio keeps recording while the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.e(">>>>>>>>>>>surfaceDestroyed --> mSession.stop");
        if(mSession != null) {
            try {
                mSession.syncStop(1); // video track
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        Timber.e(">>>>>>>>>>>-->  onPause() ");

    }

    @Override
    protected void onStop() {
        super.onStop();
    	Timber.e(">>>>>>>>>>>-->  onStop() ");

    }

    @Override
    public void onShake() {
        is_shake_now = true;
        // Only the first shake acts. isFirstShake is cleared after the call is placed, and the
        // shake listener is stopped.
        if(isFirstShake) {
            title.setText("即将电话连线客服");
            // exit("1") marks the end as shake-triggered. isShaked, set below, keeps control_off
            // from also sending exit("0").
            exit("1");

            // The recorders are detached and the session released before the phone call starts.
            if(mSession != null) {
                if(mSession.getAudioTrack() != null) {
                    mSession.getAudioTrack().setFileOutputInterface(null);
                }
                if(mSession.getVideoTrack() != null ) {
                    mSession.getVideoTrack().setFileOutputInterface(null);
                }
                try {
                    mSession.syncStop();
                    mSession.release();
                    mSurfaceView.getHolder().removeCallback(this);
                    mSession = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mShakeListener.stop();

            if (mVibrator!=null) {
                // Vibration is requested for 3 s but cancelled after 2 s.
                mVibrator.vibrate(3000);
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mVibrator!=null) {
                        mVibrator.cancel();
                    }
                }
            }, 2000);

            if (isFlashLightOn) {
                if(mSession != null) {
                    if(mSession.getAudioTrack() != null) {
                        mSession.getAudioTrack().setFileOutputInterface(null);
                    }
                    if(mSession.getVideoTrack() != null ) {
                        mSession.getVideoTrack().setFileOutputInterface(null);
                    }
                    try {
                        mSession.syncStop();
                        mSession.release();
                        mSurfaceView.getHolder().removeCallback(this);
                        mSession = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent_ser = new Intent(PProtectActivity.this, FlashLightService.class);
                startService(intent_ser);
            }
            stop_warnMedia();
            layout_alarm_voice_on.setVisibility(View.VISIBLE);
            layout_alarm_voice_off.setVisibility(View.GONE);
            try {
                // Blocks the main thread for 1.5 s before dialing.
                Thread.sleep(1500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // turn to call screen
            Intent dial = new Intent();
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. The
            // session's duty phone wins; otherwise the built-in service number is used.
            dial.setAction(Intent.ACTION_CALL);
            if (bodyGuardSession != null && bodyGuardSession.getDutyPhone() != null && !TextUtils.isEmpty(bodyGuardSession.getDutyPhone())) {
                dial.setData(Uri.parse("tel://" + bodyGuardSession.getDutyPhone()));
            } else {
                dial.setData(Uri.parse("tel://" + customer_service_phone));
            }
            startActivityForResult(dial,0);
            isFirstShake = false;//防止来回摇一摇重复拨打电话
            isShaked = true;
            // is_shake_now, set at the top, keeps control_off from showing the end dialog over the
            // call screen.
            control_off();

        }
    }


    /**
     * Returning from the call screen, for any request code, ends the service and closes the
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        control_off();
        finish();
    }

    /**
     * Forwarded to the session; the callback ignores the result.
     */
    @Override
    public void onAutoFocus() {
        if (mSession!=null) {
            mSession.setAutoFocus(myAutoFocusCallback);
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Manual blackout. It also counts as having seen the first-run hint.
        if (id == R.id.isVisibilityView) {
            if (isScreenVisible) {
                black_layout.setVisibility(View.VISIBLE);
                tipmsg.setVisibility(View.GONE);
                title_layout.setVisibility(View.GONE);
                layout_dialog_location_permission.setVisibility(View.GONE);
                layout_dialog_record_permission.setVisibility(View.GONE);
                isScreenVisible = false;

            }
            //黑屏的同时，必消失
            layout_blank_screen.setVisibility(View.INVISIBLE);
            SharedPreferences.Editor blank_screen_editor = blank_screen_sp.edit();
            blank_screen_editor.putBoolean("blank_screen_first", false);
            blank_screen_editor.commit();

        } else if (id == R.id.view) {
            // Leaving blackout re-shows permission notices the user has not dismissed. It also
            // cancels the ten-second countdown for good, since its handler is cleared and never
            // recreated.
            if (!isScreenVisible) {
                black_layout.setVisibility(View.GONE);
                tipmsg.setVisibility(View.VISIBLE);
                title_layout.setVisibility(View.VISIBLE);
                if(!isLocationEnabled && !isLocationPermissionNoticeDismissed) {
                    layout_dialog_location_permission.setVisibility(View.VISIBLE);
                }
                if(!getrecordPermission && !isRecordPermissionNoticeDismissed){
                    layout_dialog_record_permission.setVisibility(View.VISIBLE);
                }
                isScreenVisible = true;
            }
            if (blackScreen_handler != null) {
                blackScreen_handler.removeCallbacks(blackScreen_runnable);
                blackScreen_handler = null;
            }

            title.setText("摇一摇可连线客服");
        } else if (id == R.id.tv_alarm_voice) {
            layout_alarm_voice_on.setVisibility(View.GONE);
            layout_alarm_voice_off.setVisibility(View.VISIBLE);
            // Music volume goes to maximum before the alarm starts. The level saved in onCreate is
            // restored by control_off.
            if (!isAlarmVoiceOn) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_PLAY_SOUND);
                star_warnMedia();
                isAlarmVoiceOn = true;
            }
        } else if (id == R.id.tv_alarm_voice_off) {
            layout_alarm_voice_on.setVisibility(View.VISIBLE);
            layout_alarm_voice_off.setVisibility(View.GONE);
            if (isAlarmVoiceOn) {
                stop_warnMedia();
                isAlarmVoiceOn = false;
            }
        } else if (id == R.id.btn_record) {
            layout_blank_screen.setVisibility(View.INVISIBLE);
            NorvivikAsyncHttpClient.destory();
            control_off();

        } else if (id == R.id.tv_selector) {
            // Disabled until onPreviewStarted runs for the reopened camera, so a switch cannot
            // start while one is in progress.
            tv_selector.setEnabled(false);
            if(mSession != null) {
                mSession.switchCamera();
            }
        } else if (id == R.id.tv_wait) {

            layout_camera.setVisibility(View.VISIBLE);
            layout_hide.setVisibility(View.VISIBLE);
            layout_wait.setVisibility(View.GONE);
            is_wait = true;
        } else if(id == R.id.know_btn){
            //点完让它消失 然后记住 下次进来不要出现了

            layout_blank_screen.setVisibility(View.INVISIBLE);
            SharedPreferences.Editor blank_screen_editor = blank_screen_sp.edit();
            blank_screen_editor.putBoolean("blank_screen_first", false);
            blank_screen_editor.commit();
        } else if(id == R.id.content){//考虑到用户可能触摸屏幕能够显示界面的情况 所以点空白的地方也算触发click事件
            //由isFirstBlankScreen(用来判断是否第一次执行黑屏)与hasTenSecond配合达到点击空白处的提示文字变回默认
            if(isFirstBlankScreen == false && hasTenSecond == false){
                // On launches after the first, tapping the screen before the auto-blackout cancels
                // it. The countdown keeps running but no longer blanks the screen or updates the
                // title.
                isBlankScreenAtTen  = false;
                title.setText("摇一摇可连线客服");
            }

        } else if(id == R.id.record_ok_btn){
            layout_dialog_record_permission.setVisibility(View.GONE);
            isRecordPermissionNoticeDismissed = true;
        } else if(id == R.id.location_ok_btn) {
            layout_dialog_location_permission.setVisibility(View.GONE);
            isLocationPermissionNoticeDismissed = true;
        }
    }

    boolean is_wait = false;

    boolean isFirstShake = true;
    private LinearLayout layout_blank_screen;
    /**
     * Ends the service. Session teardown runs only on the first call, guarded by isExit;
     * everything after it runs on every call. The end request goes out before time is reset, and
     * the end dialog matches the current screen state.
     */
    private void control_off() {
        if (!isExit) {
            isExit = true;
            if(mSession != null ){
                if(mSession.getAudioTrack() != null){
                    mSession.getAudioTrack().setFileOutputInterface(null);

                }

                if(mSession.getVideoTrack() != null){
                    mSession.getVideoTrack().setFileOutputInterface(null);
                }

                try {
                    mSession.syncStop();
                    mSession.release();
                    mSurfaceView.getHolder().removeCallback(this);

                    mSession = null;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        // Restores the music volume saved in onCreate.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume,
            AudioManager.FLAG_PLAY_SOUND);
        stop_warnMedia();

        if(!isShaked) {
            exit("0");//主动点挂断按钮
        }
        if (isScreenVisible) {

            // The end dialog is skipped once the activity is closing or a shake call is under way.
            // isCloseAct, set right after, limits it to one showing.
            if (!isCloseAct && !is_shake_now) showDialog();
        } else {
            if (!isCloseAct && !is_shake_now) showDialog_off();
        }

        isCloseAct = true;
        // Close H264Decode instance
        h264Decode.closeDecode();
        NorvivikAsyncHttpClient.destory();

        if (blackScreen_handler != null) {
            blackScreen_handler.removeCallbacks(blackScreen_runnable);
            blackScreen_handler = null;
        }
        removeMessage();

        // Deletes this launch's whole recording folder, including files not yet uploaded.
        DeleteFile(root_dir);
        isSetup = false;
        isCloseAct = true;

        locationTimer.cancel();

        time = 0;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //计时停止后2s关闭界面
        mHandler.removeCallbacksAndMessages(null);
        // All other messages are cleared, so only the finish message remains; the activity closes
        // two seconds later.
        mHandler.sendEmptyMessageDelayed(MSG_FINISH_THIS_ACTIVITY, 2000);
    }


    private final static int MSG_FINISH_THIS_ACTIVITY = 12;
    private final static int MSG_DUTY_CENTER_HANG_UP = 16;
    private final static int MSG_CHANGE_RECORDERPERMMISIONDENY = 29;
    private final static int MSG_SD_MEMORY_IS_LACK = 31;
    private final static int MSG_SD_WITHOUT_MOUNTED = 32;

    private final static int MSG_JPEG_COMPRESSED_SUCCESS = 110;
    private final static int MSG_HAS_AAC_FILE = 108; // 获取到aac文件上传音频
    private final static int MSG_REQUEST_SESSION_SUCCESS = 100;     //开始计时
    private final static int MSG_REQUEST_SESSION_FAILED = 104; //请求sesion失败
    private final static int MSG_SESSION_EXCEPTION = 105;
    private final static int MSG_SESSION_EXPIRED = 106;
    private final static int MSG_FILE_SAVE_FAILED = 107;
    private final static int MSG_UPLOAD_JPEG_FILE = 103;//上传图片文件
    private final static int MSG_RECORD_PERMMISION_DENY = 113;//录音权限未打开

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ignored once any audio segment has uploaded. Otherwise the notice is shown
                // unless the screen is blacked out or the user already dismissed it, and the flash
                // is turned off.
                case MSG_RECORD_PERMMISION_DENY:{
                    if(!isUploadAudioFileSuccess) {
                        getrecordPermission = false;
                        Timber.v("getrecordPermission="+getrecordPermission);
                        Timber.v("Constants.SHOW_RECORD_NOTICE");
                        Timber.v("isScreenVisible="+isScreenVisible);
                        //显示自己的提示框
                        if(isScreenVisible) {
                            if(!isRecordPermissionNoticeDismissed) {
                                layout_dialog_record_permission.setVisibility(View.VISIBLE);
                            }
                        }
                        // Turns the flash off on error
                        if (mSession != null && mSession.getVideoTrack() != null) {
                            mSession.getVideoTrack().setFlashState(false);
                        }
                    }
                    break;
                }
                // A new picture is queued only once the server session is set up. At most four
                // paths are kept: when more than three are waiting, the oldest is dropped before
                // adding. So the capacity-20 queue never fills and add() cannot throw.
                case MSG_JPEG_COMPRESSED_SUCCESS: {
                    if(isSetup){
                        if(fileInfos != null) {

                            if(fileInfos.size() > 3){
                                fileInfos.poll();
                            }

                            fileInfo = new FileInfo();
                            fileInfo.setFilePath((String)msg.obj);
                            fileInfo.setFixfileName("jpeg");
                            // Pictures go to the server with file type "video" and suffix "jpeg".
                            // uploadFile's size check and the chain restart in its onFinish both
                            // key on that "video" type.
                            fileInfo.setFileType("video");

                            fileInfos.add(fileInfo);
                        }

                        // Starts the upload chain only if it is idle. Otherwise the running chain
                        // picks this file up after the current upload finishes.
                        if(!isStartUploadJPEG) {
                            mHandler.sendEmptyMessage(MSG_UPLOAD_JPEG_FILE);
                        }
                    }
                    break;
                }

                // Each finished ADTS segment is uploaded as audio, but only once the server
                // session exists. Segments finished before that stay on disk.
                case MSG_HAS_AAC_FILE: {

                    if (isSetup) {
                        try {
                            uploadAudioFile(new File((String)msg.obj), "aac", "audio");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                }
                // Only posted after getHttpSession has stored bodyGuardSession, so code guarded by
                // isSetup can read the session id.
                case MSG_REQUEST_SESSION_SUCCESS: {
                    isSetup = true;

                    layout_camera.setVisibility(View.VISIBLE);
                    layout_hide.setVisibility(View.VISIBLE);
                    layout_wait.setVisibility(View.GONE);
                    layout_count_time.setVisibility(View.VISIBLE);
                    // Any running ticker is cancelled first, so a repeated session-success message
                    // never leaves two tickers counting.
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The tick fires on the Timer thread but does all its work through
                    // runOnUiThread. So time, recordingTime and the views are only touched on the
                    // main thread.
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // time counts elapsed service seconds and keeps going past any
                                    // limit. exit() sends it to the server as serviceSeconds.
                                    time++;//耗时计时器，无论设置上限多少，它始终进行着
                                    if (time < 60) {
                                        if (time < 10) {
                                            recordTimeText = "00:00:0" + time;
                                        } else {
                                            recordTimeText = "00:00:" + time;
                                        }
                                    } else if (time >= 60 && time < 3600) {
                                    	// Single-digit fields are zero-padded. Example: time 75
                                    	// gives min "01" and sec 15, so the text is "00:01:15".
                                    	min = ((time / 60) + "").length() == 2 ? (time / 60) + "" :("0" + (time / 60));
                                    	sec = time - Integer.parseInt(min) * 60;
                                        if (sec < 10) {
                                            recordTimeText = "00:" + min + ":0" + sec;
                                        } else {
                                            recordTimeText = "00:" + min + ":" + sec;
                                        }
                                    } else if (time >= 3600 && time < 86400) {
                                        // Hours, minutes and seconds are peeled off in turn.
                                        // Example: time 3725 gives hour "01", min "02" from 125 /
                                        // 60 and sec 5, so the text is "01:02:05". From 86400
                                        // seconds on no branch matches and the text keeps its last
                                        // value.
                                        hour = ((time / 3600) + "").length() == 2 ? (time / 3600) + "" :("0" + (time / 3600));
                                        min = ((time - Integer.parseInt(hour) * 3600) / 60 +"").length() == 2 ? (time - Integer.parseInt(hour) *3600)/60+""  : "0" + (time - Integer.parseInt(hour) *3600)/60+"";
                                        sec = time - Integer.parseInt(hour) * 3600 - Integer.parseInt(min) * 60;
                                        if (sec < 10) {
                                            recordTimeText = hour+":" + min + ":0" + sec;
                                        } else {
                                            recordTimeText = hour+":" + min + ":" + sec;
                                        }

                                    }
                                    // A heartbeat goes out on every even second, so once every 2
                                    // seconds. The first one is sent right after the timer is
                                    // scheduled.
                                    if(time%2 == 0){
                                        heartbeat();

                                    }

                                    // recordingTime starts at 0, so the first tick loads the limit
                                    // and then counts it down. With the default 5 minutes the
                                    // first remainder shown is 299 seconds. If it reaches 0 again,
                                    // the next tick reloads the full limit.
                                    if (recordingTime == 0) {
                                        recordingTime = default_recording_time;
                                    }

                                    recordingTime--;//剩余录制时间计时器
                                    if(recordingTime >= 0){
                                        progressBar.setMax(default_recording_time);
                                        progressBar.setProgress(recordingTime);
                                        // Example: recordingTime 125 with a 300-second limit shows
                                        // a 5-minute total and 2 minutes 5 seconds remaining.
                                        totaltime_min = default_recording_time / 60;
                                        remaining_time_min = recordingTime / 60;
                                        remaining_time_sec = recordingTime % 60;
                                        tv_totalTime.setText(totaltime_min + "分");
                                        tv_remainingTime.setText("还剩 " + remaining_time_min + " 分 " + remaining_time_sec + " 秒");
                                    }


                                    // Ten seconds before the limit the extension popup appears and
                                    // count_time starts a 10-second countdown. It is the on or off
                                    // variant depending on whether the screen is blacked out, and
                                    // never both at once.
                                    if (default_recording_time-time == 10) {
                                        count_time = 10;
                                        if (mVibrator!=null) {
                                            mVibrator.vibrate(2000);
                                        }

                                        if(count_time == 8){
                                            mVibrator.cancel();
                                        }


                                        if (isScreenVisible) {
                                            if(!popupWindow_screen_on.isShowing() && !popupWindow_screen_off.isShowing()){
                                                popupWindow_screen_on.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                                            }

                                        } else {
                                            if(!popupWindow_screen_on.isShowing() && !popupWindow_screen_off.isShowing()){
                                                popupWindow_screen_off.showAtLocation(content, Gravity.BOTTOM, 0, 0);

                                            }

                                        }

                                    }
                                    // While a popup is open the countdown drops by one per tick.
                                    // Opened at time = limit - 10, it reaches 0 at limit - 1, and
                                    // the service ends on the next tick unless an extension is
                                    // confirmed.
                                    if(popupWindow_screen_on.isShowing() || popupWindow_screen_off.isShowing()){
                                        if(count_time > 0){
                                            count_time--;
                                            if(popupWindow_screen_off.isShowing()){
                                                tv_count_off.setText(count_time+"s");
                                            }
                                            if(popupWindow_screen_on.isShowing()){
                                                tv_count_on.setText(count_time+"s");
                                            }

                                        } else {
                                            if (popupWindow_screen_off.isShowing()) {
                                                popupWindow_screen_off.dismiss();
                                            }
                                            if (popupWindow_screen_on.isShowing()) {
                                                popupWindow_screen_on.dismiss();
                                            }
                                            control_off();
                                        }
                                    }
                                    // Reaching the limit ends the service whether or not the popup
                                    // was answered. Confirming an extension raises
                                    // default_recording_time, so this check and the ten-second
                                    // warning both move out by the added amount.
                                    if(default_recording_time == time) {
                                        if (popupWindow_screen_off.isShowing()) {
                                            popupWindow_screen_off.dismiss();
                                        }
                                        if (popupWindow_screen_on.isShowing()) {
                                            popupWindow_screen_on.dismiss();
                                        }
                                        control_off();
                                    }

                                }
                            });
                        }
                    };

                    timer = new Timer();
                    // The first run is immediate (delay 0), then one run every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                    heartbeat();

                    break;
                }
                case MSG_DUTY_CENTER_HANG_UP: {
                    showToast(context, "值守中心挂机");
                    if (!isSetup) {
                        control_off();
                    }
                    break;
                }
                // Ends the service only if it was never set up. A failure after setup leaves the
                // running service alone.
                case MSG_REQUEST_SESSION_FAILED: {
                	Timber.e("SESSION_FAILED");


                    showToast(context, "值守中心连接失败！");
                    if (!isSetup) {
                        control_off();
                    }
                    break;
                }
                case MSG_SESSION_EXCEPTION: {
                	Timber.e("SESSION_EXCEPTION");
                    showToast(context, (String)msg.obj);
                    break;
                }
                // Only remembered; recording and uploads carry on.
                case MSG_SESSION_EXPIRED: {
                	Timber.e("SESSION_EXPIRED");
                    isSessionExpired = true;
                    break;
                }
                case MSG_FILE_SAVE_FAILED: {
                	Timber.e("FILE_SAVE_FAILED");
                    break;
                }
                case MSG_SD_MEMORY_IS_LACK: {
                	Timber.e("SD卡空间不够,无法录制本地视频");
                    break;
                }
                case MSG_SD_WITHOUT_MOUNTED: {
                    showToast(context, "SD卡不存在");
                    break;
                }
                // Posted by control_off two seconds after the service ends, so the end dialog
                // stays visible briefly before the activity closes.
                case MSG_FINISH_THIS_ACTIVITY:{
                    finish();
                    break;
                }

                // Sends one queued picture per message. uploadFile's onFinish posts this message
                // again after every "video" upload, so the queue drains one file at a time. An
                // empty queue marks the chain idle, and the next picture restarts it.
                case MSG_UPLOAD_JPEG_FILE:{
                    if(isSetup && fileInfos != null){

                        try {
                            fileInfo = fileInfos.poll();
                            if(fileInfo == null){
                            	Timber.e(">>>>>>>>>fileInfo==null");
                                isStartUploadJPEG = false;
                            } else {

                                // While a send is still in flight the polled entry is dropped. Its
                                // file is deleted only when storage is low; otherwise it stays on
                                // disk.
                                if(!isJPEGSending) {
                                    uploadFile(new File(fileInfo.getFilePath()), fileInfo.getFixfileName(), fileInfo.getFileType());

                                } else {
                                	Timber.e(">>>>>>>isJPEGSending:"+isJPEGSending);
                                    if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
                                        file = new File(fileInfo.getFilePath());
                                        if(file != null){
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        	Timber.e(">>>>>>>>>>>>>>fileInfos.poll()  Exception eee:"+ex.getMessage());
                            isStartUploadJPEG = false;
                            ex.printStackTrace();
                        }
                    }
                    break;
                }

            }
        }
    };

    private void showDialog() {
        customDialog = new CustomDialog(PProtectActivity.this);
        customDialog.setTitle(getString(R.string.body_call__service_end));
        if(recordTimeText !=""){
            customDialog.setMessage("服务时长" + recordTimeText);
        }
        customDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();

                }
            }
        });
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();

    }
    private void showDialog_off(){
        customDialogOff = new CustomDialogOff(PProtectActivity.this);
        customDialogOff.setTitle(getString(R.string.body_call__service_end));
        if(recordTimeText !=""){
            customDialogOff.setMessage("服务时长" + recordTimeText);
        }
        customDialogOff.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customDialogOff != null && customDialogOff.isShowing()) {
                    customDialogOff.dismiss();

                }
            }
        });
        customDialogOff.setCanceledOnTouchOutside(false);
        customDialogOff.show();
    }

    /**
     * Releases any previous player first, so only one looping alarm plays.
     */
    private void star_warnMedia() {
        stop_warnMedia();
        warn_mMediaPlayer = MediaPlayer.create(PProtectActivity.this, R.raw.warn_noti);
        warn_mMediaPlayer.setLooping(true);
        warn_mMediaPlayer.start();

    }

    private void stop_warnMedia() {
        if (warn_mMediaPlayer != null) {
            warn_mMediaPlayer.release();
        }
    }

    // ////////////弹出PopuWindow相关/////////////////

    private void initPopupWindowScreenOn() {
        view_on = getLayoutInflater().inflate(R.layout.call_recordingtime_popup_screen_on, null);

        popupWindow_screen_on = new PopupWindow(view_on, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow_screen_on.setOutsideTouchable(true);
        seekBar_recording_time_on = (SeekBar)view_on.findViewById(R.id.seekbar_recording_time);
        tv_ok_on = (TextView)view_on.findViewById(R.id.tv_popup_button_ok);
        tv_cancel_on = (TextView)view_on.findViewById(R.id.tv_popup_button_cancel);
        tv_count_on = (TextView)view_on.findViewById(R.id.tv_popup_count);

        // progress is shared by both popups' sliders. It only feeds the snapping in
        // onStopTrackingTouch; the OK buttons read getProgress() directly.
        progress = 0;
        seekBar_recording_time_on.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the slider to one of three stops: 0–5 becomes 0, 6–14 becomes 10, and 15
                // or more becomes 20. The OK button maps these stops to 300, 600 and 1200 extra
                // seconds.
                if (progress <= 5) {
                    seekBar.setProgress(0);
                } else if (progress > 5 && progress < 15) {
                    seekBar.setProgress(10);
                } else if (progress >= 15) {
                    seekBar.setProgress(20);
                }

            }
        });
        tv_ok_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An untouched slider stays at 0 and adds 300 seconds. The limit and the remaining
                // time grow by the same amount so the progress bar stays consistent. Example: a
                // 300-second limit at time 290 with stop 10 becomes a 900-second limit, and the
                // remaining time rises by 600.
                if (seekBar_recording_time_on.getProgress() == 0) {
                    addRecordingTime = 300;
                } else if (seekBar_recording_time_on.getProgress() == 10) {
                    addRecordingTime = 600;
                } else if (seekBar_recording_time_on.getProgress() == 20) {
                    addRecordingTime = 1200;
                }

                default_recording_time = default_recording_time + addRecordingTime;
                recordingTime = recordingTime + addRecordingTime;
                popupWindow_screen_on.dismiss();
                tipmsg.setVisibility(View.VISIBLE);

            }
        });
        tv_cancel_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecordingTime = 0;

                popupWindow_screen_on.dismiss();
                tipmsg.setVisibility(View.VISIBLE);
            }
        });

    }
    private void initPopupWindowScreenOff() {
        view_off = getLayoutInflater().inflate(R.layout.call_recordingtime_popup_screen_off, null);

        popupWindow_screen_off = new PopupWindow(view_off, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow_screen_off.setOutsideTouchable(true);
        seekBar_recording_time_off = (SeekBar)view_off.findViewById(R.id.seekbar_recording_time);
        tv_ok_off = (TextView)view_off.findViewById(R.id.tv_popup_button_ok);
        tv_cancel_off = (TextView)view_off.findViewById(R.id.tv_popup_button_cancel);
        tv_count_off = (TextView)view_off.findViewById(R.id.tv_popup_count);
        progress = 0;

        seekBar_recording_time_off.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress <= 5) {
                    seekBar.setProgress(0);
                } else if (progress > 5 && progress < 15) {
                    seekBar.setProgress(10);
                } else if (progress >= 15) {
                    seekBar.setProgress(20);
                }

            }
        });
        tv_ok_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mapping as the screen-on popup. This variant leaves tipmsg hidden because
                // the screen is blacked out.
                if (seekBar_recording_time_off.getProgress() == 0) {
                    addRecordingTime = 300;
                } else if (seekBar_recording_time_off.getProgress() == 10) {
                    addRecordingTime = 600;
                } else if (seekBar_recording_time_off.getProgress() == 20) {
                    addRecordingTime = 1200;
                }

                default_recording_time = default_recording_time + addRecordingTime;
                recordingTime = recordingTime + addRecordingTime;
                popupWindow_screen_off.dismiss();

            }
        });
        tv_cancel_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup. The countdown stops because no popup is showing,
                // and the service then ends when time reaches the limit.
                addRecordingTime = 0;
                popupWindow_screen_off.dismiss();
            }
        });

    }

    String hour;
    String min;

    long sec = 0;

    /**
     * true blacks the screen out and hides every overlay. false restores them and re-shows
     * permission notices that were not dismissed.
     */
    private void screen_off(boolean b){
        if (b) {
            black_layout.setVisibility(View.VISIBLE);
            tipmsg.setVisibility(View.GONE);
            title_layout.setVisibility(View.GONE);
            layout_dialog_record_permission.setVisibility(View.GONE);
            layout_dialog_location_permission.setVisibility(View.GONE);
            isScreenVisible = false;

        } else {
            black_layout.setVisibility(View.GONE);
            tipmsg.setVisibility(View.VISIBLE);
            title_layout.setVisibility(View.VISIBLE);
            if(!isLocationEnabled && !isLocationPermissionNoticeDismissed) {
                layout_dialog_location_permission.setVisibility(View.VISIBLE);
            }
            if(!getrecordPermission && !isRecordPermissionNoticeDismissed){
                layout_dialog_record_permission.setVisibility(View.VISIBLE);
            }
            isScreenVisible = true;

        }
    }



    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory.
     * A null listing is treated like an empty directory.
     */
    public void DeleteFile(File file) {
        if (file.exists()) {
            if(file.isFile()) {
                file.delete();
            }
            if(file.isDirectory()) {
                File [] childFile = file.listFiles();

                if (childFile == null || childFile.length == 0) {
                    file.delete();
                }else {
                    for (File f : childFile) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }

    private File root_dir;
    private File video_dir;
    private File audio_dir;
    private File jpeg_dir;
    private File adts_dir;
    private boolean isFirstBlankScreen = true;//判断是否第一次执行黑屏幕
    boolean isBlankScreenAtTen = true;//判断当前是否是十秒后执行黑屏
    boolean hasTenSecond = false;//判断是否已过前面十秒并已黑屏
    long saveTime;

    private boolean is_shake_now = false;

    /**
     * One folder per launch, named by date and time to the second; two launches in the same second
     * share it.
     */
    private String getDirectory(){
        return Environment.getExternalStorageDirectory().toString() + "/bodyGuard/" +
                new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "/";
    }

    /**
     * Returns false only when external storage is missing. Low space is reported, but the
     * directories are still made.
     */
    private boolean createDirectory(){

        if(CheckSDcard.ExistSDCard() == false){
            mHandler.sendEmptyMessage(MSG_SD_WITHOUT_MOUNTED);
            return false;
        } else {
            if(CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE){
                mHandler.sendEmptyMessage(MSG_SD_MEMORY_IS_LACK);
            }

            root_dir = new File(getDirectory());
            if (!root_dir.exists()) {
                root_dir.mkdirs();
            }

            video_dir = new File(root_dir.getPath() + "/video");
            if (!video_dir.exists()) {
                video_dir.mkdirs();
            }

            audio_dir = new File(root_dir.getPath() + "/audio");
            if (!audio_dir.exists()) {
                audio_dir.mkdirs();
            }

            jpeg_dir = new File(root_dir.getPath() + "/jpeg");
            if (!jpeg_dir.exists()) {
                jpeg_dir.mkdirs();
            }

            adts_dir = new File(root_dir.getPath() + "/adts");
            if (!adts_dir.exists()) {
                adts_dir.mkdirs();
            }
            return true;
        }
    }

    @Override
    public void onBitrateUpdate(long bitrate) {

    }


    @Override
    public void onSessionError(int reason, int streamType, Exception e) {
        Timber.e(">>>>>>>>>>>>>>>>>>onSessionError() e"+e.getMessage());
        if(waitDialog != null){
            waitDialog.dismiss();
        }
        switch (reason) {
            case Session.ERROR_CAMERA_ALREADY_IN_USE: {
                Timber.e("ERROR_CAMERA_ALREADY_IN_USE");
                break;
            }
            case Session.ERROR_CONFIGURATION_NOT_SUPPORTED: {
            	Timber.e("ERROR_CONFIGURATION_NOT_SUPPORTED");
                // Unsupported settings are shown to the user together with the rejected quality.
                // This case returns before the shared stack trace.
                VideoQuality quality = mSession.getVideoTrack().getVideoQuality();
                logError("The following settings are not supported on this phone: "
                    + quality.toString() + " (" + e.getMessage() + ")");
                e.printStackTrace();
                return;
            }
            case Session.ERROR_STORAGE_NOT_READY: {
            	Timber.e("ERROR_STORAGE_NOT_READY");
                break;
            }
            case Session.ERROR_CAMERA_HAS_NO_FLASH: {
                Timber.e("ERROR_CAMERA_HAS_NO_FLASH");
                break;
            }
            case Session.ERROR_INVALID_SURFACE: {
                Timber.e("ERROR_INVALID_SURFACE");
                return;
            }
            // Error 6 on stream type 0 (audio) is treated as a microphone-permission problem,
            // unless the user already dismissed that notice.
            case 6: { // IO error
                if (streamType == 0 && !isRecordPermissionNoticeDismissed) { // audio track
                    Timber.v("Session.ERROR_OTHER");
                    mHandler.sendEmptyMessage(MSG_RECORD_PERMMISION_DENY);
                }
                Timber.e("ERROR_IO");
                  break;

            }
            default:
                break;
        }

        if(e != null){
            e.printStackTrace();
        }

    }

    @Override
    public void onPreviewStarted() {
    	Timber.e(">>>>>>>>>>>>>>>>>>onPreviewStarted()");
        if(tv_selector != null) {
            tv_selector.setEnabled(true);
        }
    }

    /**
     * Every configure is followed at once by a start, including the one from surfaceCreated.
     */
    @Override
    public void onSessionConfigured() {
        Timber.e(">>>>>>>>>>>>>>>>>>onSessionConfigured()");
        if(waitDialog != null){
            waitDialog.dismiss();
        }
        if(mSession != null) {
            try {
                mSession.syncStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on every start, including restarts after a camera switch or surface change. Only before
     * setup does it begin the black-screen countdown and ask the server for a session.
     * removeMessage drops messages queued earlier during startup.
     */
    @Override
    public void onSessionStarted() {
    	Timber.e(">>>>>>>>>>>>>>>>>>onSessionStarted()");
        if(!isSetup) {
        	waitDialog.dismiss();
            if (blackScreen_handler != null) {
                blackScreen_handler.postDelayed(blackScreen_runnable, 1000);
            }
            title.setText("10秒后黑屏，摇一摇可连线客服");
            removeMessage();
            if(!isSessionStart) {
                getHttpSession();
            }
        }

    }

    @Override
    public void onSessionStopped() {
    	Timber.e(">>>>>>>>>>>>>>>>>>onSessionStopped()");

    }


    /**
     * Receives each encoded AAC packet and writes it twice. One copy goes to the continuous audio
     * file for the whole session, the other to the current short ADTS segment, which is uploaded
     * while recording goes on. Nothing is written until initSaveAudioFile has opened audioBos.
     */
    @Override public void writeAudioFileFromBytes(byte[] data, int offset, int length, boolean hasADTSHeader) {
    	Timber.e(" AUDIO writeAudioFileFromBytes dataLen:"+length);

        if(audioBos != null){
            countAACNum++;

            try {
                // A header is prepended only when the encoder did not supply one. That way every
                // frame in both files is self-delimiting and the files read as plain ADTS streams.
                if (!hasADTSHeader) {
                    audioBos.write(addADTStoPackage(audioPacketHeader, length+7));
                    audioBos.flush();
                    adtsBos.write(addADTStoPackage(audioPacketHeader, length+7));
                    audioBos.flush();
                }

                audioBos.write(data, offset,
                    length);
                audioBos.flush();
                adtsBos.write(data, offset,
                    length);
                adtsBos.flush();

                // Every 21 packets the segment is closed, its path is handed to the handler for
                // upload and a fresh segment file is opened. If each packet is one 1024-sample AAC
                // frame, 21 packets at 8000 Hz are about 2.7 seconds of audio.
                if(countAACNum == 21){
                    adtsBos.close();
                    adtsBos = null;
                    if(aacFilePath != null){
                        // Once onDestroy has cleared mHandler, the finished segment is not
                        // reported and no new segment is opened.
                        if (mHandler == null) return;
                        Message message = new Message();
                        message.what = MSG_HAS_AAC_FILE;
                        message.obj = aacFilePath;
                        mHandler.sendMessage(message);
                    }
                    aacFilePath = getAdtsFileOutputStream();
                    countAACNum = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override public void writeVideoFileFromBytes(boolean isIFrame, final byte[] data, int offset, final int length) {
    	Timber.e("VIDEO writeVideoFileFromBytes dataLen:" + length);
    }


    /**
     * The decoder consumes frames later through its own handler, so the message carries a private
     * copy rather than the caller's array. The copy starts at index 0 and is data.length long;
     * bytes beyond length stay zero.
     */
    @Override
    public void decodeIFrameFromBytes(final byte[] data, int offset, int length) {
    	Timber.e("decodeIFrameFromBytes dataLen:"+length);

        byte[] frame = new byte[data.length];
        System.arraycopy(data,0,frame,0,length);
        if (h264Decode != null && h264Decode.getHandler() != null) {
            Message msg = new Message();
            msg.what = DECODE_MSG;
            // 640 x 480 must match both the H264Decode size and the VideoQuality set in onCreate.
            msg.arg1 = 640;
            msg.arg2 = 480;
            msg.obj = frame;
            h264Decode.getHandler().sendMessage(msg);

        }
    }

    /**
     * Fills the shared 7-byte buffer with an ADTS header for one raw AAC frame. packetLen must
     * already include the 7 header bytes. The caller must write the buffer out before the next
     * call overwrites it.
     */
    private byte[] addADTStoPackage(byte[] packet, int packetLen){
        //可参照ADTS头文件的格式来理解这段代码，这样才能理解透彻
        int profile=2; // AAC LC
        // Sampling index 11 is 8000 Hz in the ADTS table, matching the AudioQuality(8000, …) given
        // to the session in onCreate. Change both together or the files decode at the wrong rate.
        int freqIdx=11; // 8000Hz
        int chanCfg=1; // mono
        // Bytes 0 and 1 hold the 12-bit sync word 0xFFF, then the MPEG-4 id, layer 0 and
        // protection_absent = 1, giving 0xFF 0xF1. With no CRC the header is 7 bytes rather than
        // 9.
        packet[0] = (byte)0xFF;
        packet[1] = (byte)(0xF0 | (0 << 3) | (0 << 1) | 1);
        // The profile is stored minus one, so AAC LC (2) becomes 1 in the top two bits. With
        // freqIdx 11 and mono this byte is 64 + 44 + 0 = 0x6C.
        packet[2] = (byte)(((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // The 13-bit frame length is split three ways: its top 2 bits go here, the middle 8 bits
        // into byte 4 and the low 3 bits into the top of byte 5. For packetLen 207 (200 payload +
        // 7), byte 3 is 0x40, byte 4 is 25 and byte 5 is (7 << 5) + 0x1F = 0xFF. Lengths above
        // 8191 do not fit.
        packet[3] = (byte)(((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte)((packetLen&0x7FF) >> 3);
        // The 0x1F here and the 0xFC below set buffer fullness to 0x7FF, the variable-bit-rate
        // marker, and one raw data block per frame.
        packet[5] = (byte)(((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte)0xFC;
        return packet;
    }

    /**
     * Periodic fixes run on locationTimer, which control_off and onDestroy cancel. A null fix
     * falls back to the last known position; if that is null too, the previous values stay.
     */
    private void startLocation() {
    	Skeleton.component().location().requestPeriodically(locationTimer, 2000, 1000,
            new LocationFacade.ResultCallback() {

                @Override
                public void onReceiveLocation(@Nullable Geolocation geolocation) {
                    if (geolocation != null) {
                        if(postInfo == null){
                            postInfo = new PostInfo();
                        }
                        postInfo.setLat(geolocation.getLatitude());
                        postInfo.setLng(geolocation.getLongitude());

                        Timber.e("latitude:"+postInfo.getLat()+"   longitude:"+postInfo.getLng());
                    } else {

                        Geolocation lastKnownLocation = Skeleton.component().location().lastKnownLocation();
                        if (lastKnownLocation != null){
                            if(postInfo == null){
                                postInfo = new PostInfo();
                            }
                            postInfo.setLat(lastKnownLocation.getLatitude());
                            postInfo.setLng(lastKnownLocation.getLongitude());

                            Timber.e("latitude:"+postInfo.getLat()+"   longitude:"+postInfo.getLng());
                        }
                    }

                }
            });
    }

    /**
     * From KitKat on, the LOCATION_MODE setting is read and 0 (off) means disabled; a missing
     * setting also leaves 0. Earlier versions count an empty allowed-providers list as disabled.
     */
    public boolean isLocationEnabled(Context context){
        boolean isLocationEnabled = true;
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Timber.e("Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            Timber.e("locationMode="+locationMode);

            if (locationMode == Settings.Secure.LOCATION_MODE_OFF){
                isLocationEnabled = false;
            }
        }else{
            Timber.e("Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
            locationProviders = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Timber.e("locationProviders="+locationProviders);
            if(TextUtils.isEmpty(locationProviders)){
                isLocationEnabled = false;
            }
        }
        return isLocationEnabled;
    }
}
