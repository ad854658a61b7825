/*
 * Probes the device's media encoders by recording a short H.264 video and a short AAC ADTS audio
 * clip to external storage, then stores parameters read from those files in the StreamPrefs
 * preferences. When the surface is created, the camera is opened and both recorders start, each
 * limited to 5 s. Each recorder's info listener parses its file, writes its preference, deletes
 * the file and sets a flag; whichever listener sets its flag last finishes the activity. Any
 * failure hides the layout and shows a dialog whose button leaves, and a 15 s timer does the same
 * through mHandler if the audio file is still under 1024 bytes. Camera and recorders are freed
 * when the surface is destroyed, on the stop and back buttons, and in onDestroy.
 */
package com.norvivik.solvelia.call.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvivik.solvelia.call.R;
import com.norvivik.solvelia.call.activity.customview.CustomDialog;
import com.norvivik.solvelia.call.utils.PermissionsManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import net.majorkernelpanic.streaming.data.prefs.StreamPrefs;
import net.majorkernelpanic.streaming.mp4.MP4Config;

import timber.log.Timber;

public class GetMediaParamActivity extends Activity  implements SurfaceHolder.Callback{
    private SurfaceView mSurfaceView;
    private Button mBackButton;
    private LinearLayout getParameterLayout;
    private Button mStartButton;
    private Button mStopButton;
    private SurfaceHolder mSurfaceHolder;
    private Camera camera;
    private MediaRecorder mMediaRecorder;
    /**
     * Separate recorder for the audio probe; it runs at the same time as mMediaRecorder, which
     * holds the camera.
     */
    private MediaRecorder mMediaAduioRecorder;
    protected int mOutputFormat;
    /**
     * Shared by testADTS, which writes and parses it, and the timer task, which checks its size.
     */
    final String AUDIO_TESTFILE = Environment.getExternalStorageDirectory().getPath()+"/solvelia-bodyguard-test.adts";
    /**
     * Filled from the first ADTS header found in the audio test file; mConfig packs the other
     * three into one int.
     */
    private int mProfile,mSamplingRateIndex,mChannel,mConfig;
    Activity instance;
    static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    final int  SHOW_PERMISSION_DIALOG = 1;
    private CustomDialog customDialog=null;
    //定义定时器和定时任务
    private Timer timer=null;
    /**
     * One-shot task; both it and timer are cancelled and nulled once the dialog shows or the
     * activity is destroyed.
     */
    private TimerTask timerTask=null;
    /**
     * Each flag is set by its recorder's info listener, and finish() runs only when both are true.
     */
    boolean isAudioParamOK=false,isVideoParamOK=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无title界面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_get_media_param);
        instance=this;
        // Only asks for the permissions; init and the surface callback proceed regardless of the
        // answer.
        checkPermission();
        init();

        //15秒倒计时提示
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Timber.e("TimerTack start");
                File file =new File(AUDIO_TESTFILE);
                Timber.e("file.letngth="+file.length());
                // File.length() returns 0 for a missing file, so a missing file also counts as
                // failure. At 16000 bps, 5 s of audio is about 10000 bytes, far above the 1024
                // threshold.
                if(file.length()<1024){//15s后文件小于1KB则认为失败
                    // The task runs on the Timer's own thread, so the dialog is shown by posting
                    // to mHandler rather than touching views here.
                    mHandler.sendEmptyMessage(SHOW_PERMISSION_DIALOG);//发送通知进行提醒
                }

            }
        };

        timer=new Timer();
        timer.schedule(timerTask, 15*1000); // 15s

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may change
     * views.
     */
    public Handler mHandler = new Handler() {
        //重写父类的handleMessage()方法
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SHOW_PERMISSION_DIALOG:
                    Timber.e("SHOW_PERMISSION_DIALOG");
                    // Hides the layout before the dialog, the same pair of steps every failure
                    // path uses.
                    getParameterLayout.setVisibility(View.GONE);
                    showDialog();
                    if(timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    if(timerTask!=null){
                        timerTask.cancel();
                        timerTask=null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wires all three buttons to one listener that switches on view id, and registers this
     * activity for surface callbacks. The camera and recording only start later, in
     * surfaceCreated.
     */
    private void init() {
        mStartButton=(Button)findViewById(R.id.start_button);
        mStartButton.setOnClickListener(new ButtonClickListenerImpl());
        mStopButton=(Button)findViewById(R.id.stop_button);
        mStopButton.setOnClickListener(new ButtonClickListenerImpl());
        mBackButton=(Button)findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(new ButtonClickListenerImpl());
        mSurfaceView=(SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        //为了 SurfaceView 能支持来自a MediaPlayer/MediaRecorder or Camera等其他组件的数据
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getParameterLayout=(LinearLayout)findViewById(R.id.layout_blank_screen);

    }

    /**
     * Builds, but does not prepare or start, a 5 s H.264 recording of 640x480 at 15 fps into a
     * separate test file; callers call prepare() and start(). The info listener turns the finished
     * file into a preference entry keyed by those same numbers.
     */
    private void initMediaRecorder(){
        final String TESTFILE = Environment.getExternalStorageDirectory().getPath()+"/solvelia-bodyguard-test.mp4";
        Timber.e("Testing H264 support... Test file saved at: " + TESTFILE);
        try {
            File file = new File(TESTFILE);
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try{
            // A failure here shows the dialog but does not stop the method; the recorder is still
            // built.
            camera.stopPreview();
        }catch (Exception e) {
            e.printStackTrace();
            Timber.e("e.getMessage()="+e.getMessage());
            getParameterLayout.setVisibility(View.GONE);
            showDialog();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try{
            // MediaRecorder can only use the camera after it is unlocked from this process;
            // freeCameraResource locks it again before release.
            camera.unlock();
        }catch (Exception e) {
            e.printStackTrace();
            Timber.e("e.getMessage()="+e.getMessage());
        }
        mMediaRecorder= new MediaRecorder();
        mMediaRecorder.reset();
        if(camera != null){
            mMediaRecorder.setCamera(camera); //step2: 设置Camera
        }

        // MediaRecorder requires this order: video source before output format, and output format
        // before encoder, size and frame rate. A different order throws IllegalStateException.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT); //step4: 设置视频图像录制来源
        //设置录制视频文件的格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  // setp 5: 设置视频文件输出格式和编码
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        //视频大小
        mMediaRecorder.setVideoSize(640, 480);
        //每秒的帧数
        mMediaRecorder.setVideoFrameRate(15);

        // Matches the 90 degrees given to the preview in initCamera.
        mMediaRecorder.setOrientationHint(90);
        //设置是视频文件比特率
        mMediaRecorder.setVideoEncodingBitRate(8*1024*1024);
        mMediaRecorder.setOutputFile(TESTFILE);
        //设置最大录制时长 5s
        mMediaRecorder.setMaxDuration(5000);
        //录制事件回调监听
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Only the max-duration event is acted on; other info codes are ignored.
                if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)){   //达到最大录制时长

                    Timber.e("视频已经达到最长录制时间");
                    mBackButton.setVisibility(View.VISIBLE);
                    if (mMediaRecorder != null) {
                        // The preview surface is detached before stop(), and the recorder is
                        // released and nulled so freeMediaRecorderResource later skips it.
                        mMediaRecorder.setPreviewDisplay(null);
                        mMediaRecorder.stop();//停止录像
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                        try {

                            // Any exception from reading the file, including a failed parse, falls
                            // to the catch below and shows the dialog.
                            MP4Config config = new MP4Config(TESTFILE);

                            File file =new File(TESTFILE);
                            if (!file.delete()) Timber.e("Temp file could not be erased");
                            Timber.e("H264 Test succeded...");
                            // The numbers in the key match the frame rate and size set above.
                            String key = "libstreaming-h264-mr-15,640,480";
                            if(StreamPrefs.getInstance().getPrefs()!=null){
                                Timber.e("StreamPrefs.getInstance().getPrefs() != null...");
                                SharedPreferences.Editor editor = StreamPrefs.getInstance().getPrefs().edit();
                                // Stored as "profileLevel,SPS,PPS", with the three values taken
                                // from MP4Config and joined by commas.
                                editor.putString(key, config.getProfileLevel()+","+config.getB64SPS()+","+config.getB64PPS());
                                editor.commit();
                                Timber.e("editor.commit()");
                            }
                            if (!file.delete()) Timber.e("Temp file could not be erased");
                            isVideoParamOK=true;
                            // If audio has not finished yet, the audio listener's own check will
                            // call finish() instead.
                            if(isVideoParamOK&&isAudioParamOK){
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("initMediaRecorder()>>>onInfo()");
                            getParameterLayout.setVisibility(View.GONE);
                            showDialog();
                        }
                    }

                }
            }
        });
    }

    /**
     * Opens the camera, shows its preview in the surface, and then unlocks it for MediaRecorder.
     * Any camera still held is freed first, because the camera cannot be opened twice.
     */
    private void initCamera(){


        if(camera != null){
            freeCameraResource();
        }

        try{
            camera = Camera.open();
        }
        catch(Exception e){
            e.printStackTrace();
            freeCameraResource();
        }

        // If Camera.open() threw, camera stays null, the preview steps are skipped, and
        // initMediaRecorder then runs without setCamera.
        if(camera != null){
            camera.setDisplayOrientation(90);
            try {
                //通过SurfaceView显示取景画面
                camera.setPreviewDisplay(mSurfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            // initMediaRecorder stops the preview and unlocks again before attaching the recorder.
            camera.unlock();
        }
    }

    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        // Lock must come before release because the camera was unlocked for MediaRecorder. Nulling
        // the field makes repeated calls do nothing.
        if(camera!=null){
            Timber.e("freeCameraResource()>>>>>>");
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * 释放录像资源
     */
    private void freeMediaRecorderResource() {
        // Each stop() and release() sits in its own try, so a recorder that was never started, or
        // has already stopped, is still released. Both fields end null, so the method can be
        // called repeatedly.
        if(mMediaRecorder!=null){
            try{
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                mMediaRecorder.release();
            }catch(Exception e){
                e.printStackTrace();
            }
            mMediaRecorder = null;
        }
        if(mMediaAduioRecorder!=null){
            try{
                mMediaAduioRecorder.setOnErrorListener(null);
                mMediaAduioRecorder.stop();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                mMediaAduioRecorder.release();
            }catch(Exception e){
                e.printStackTrace();
            }
            mMediaAduioRecorder = null;
        }
    }

    protected void setOutputFormat(int outputFormat) {
        mOutputFormat = outputFormat;
    }

    /**
     * Records 5 s of mono AAC audio at 8000 Hz and 16000 bps into an ADTS file, and parses the
     * first frame header when recording ends. Configuration, prepare and start errors are thrown
     * to the caller, which shows the dialog.
     */
    private void testADTS() throws  IllegalStateException, IOException {

        try{
            // The AAC_ADTS field is looked up by reflection; if the lookup fails, the literal 6 is
            // used instead.
            setOutputFormat(MediaRecorder.OutputFormat.class.getField("AAC_ADTS").getInt(null));
        }catch(Exception e){
            setOutputFormat(6);
        }
        Timber.e("Testing Adts support... Test file saved at: "+AUDIO_TESTFILE);
        // Thrown before any recorder is created, so nothing needs freeing on this path.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            throw new IllegalStateException("No external storage or external storage not ready !");
        // Only indices 0 to 2 are read; read(buffer, 1, 5) fills indices 1 to 5.
        final byte buffer[] = new byte[9];
        mMediaAduioRecorder = new MediaRecorder();
        mMediaAduioRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaAduioRecorder.setOutputFormat(mOutputFormat);
        mMediaAduioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaAduioRecorder.setAudioChannels(1);
        mMediaAduioRecorder.setAudioSamplingRate(8000);
        mMediaAduioRecorder.setAudioEncodingBitRate(16000);
        mMediaAduioRecorder.setOutputFile(AUDIO_TESTFILE);
        mMediaAduioRecorder.setMaxDuration(5000);
        //录制事件回调监听
        mMediaAduioRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Timber.e(">>>>>>>>>>>mMediaRecorder.onInfo what:"+what);

                if ((what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)){  //达到最大录制时长

                    Timber.e("音频已经达到最长录制时间");
                    // The error listener is cleared before stop(); if stop() throws, the dialog
                    // shows but release and parsing still run.
                    mMediaAduioRecorder.setOnErrorListener(null);
                    try {
                        mMediaAduioRecorder.stop();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Timber.e("testADTS()>>>onInfo()>>>mMediaAduioRecorder.stop();");
                        getParameterLayout.setVisibility(View.GONE);
                        showDialog();
                    }
                    mMediaAduioRecorder.release();
                    mMediaAduioRecorder = null;
                    //测试文件：查找ADTS帧头，读到文件末尾时抛出异常
                    RandomAccessFile raf= null;
                    try{
                        File file = new File(AUDIO_TESTFILE);
                        raf= new RandomAccessFile(file, "r");
                        // Scans byte by byte for the 12-bit sync pattern: a 0xFF byte followed by
                        // a byte whose top four bits are all set. The loop exits only through the
                        // return below or through an exception.
                        while (true) {
                            // On a match the scan continues after the second byte, so a 0xFF in
                            // that position is not rechecked as a new start.
                            if ((raf.readByte()&0xFF)==0xFF) {
                                buffer[0] = raf.readByte();
                                if ((buffer[0]&0xF0) == 0xF0) {
                                    raf.read(buffer, 1, 5);
                                    // Worked example: if buffer[1]=0x6C and buffer[2]=0x40, then
                                    // the sampling index is (0x2C)>>2=11, mProfile=1+1=2,
                                    // mChannel=0|1=1, and
                                    // mConfig=2<<11|11<<7|1<<3=4096+1408+8=5512.
                                    mSamplingRateIndex = (buffer[1]&0x3C)>>2 ;
                                    mProfile = ( ((buffer[1]&0xC0) >> 6) + 1 );
                                    mChannel = ((buffer[1]&0x01)<<2 | (buffer[2]&0xC0)>>6);
                                    mConfig = ( (mProfile&0x1F)<<11 | (mSamplingRateIndex&0x0F)<<7 | (mChannel&0x0F)<<3 );
                                    Timber.e("MPEG VERSION: " +  ((buffer[0]>>3)&0x01) );
                                    Timber.e("PROTECTION: " + (buffer[0]&0x01));
                                    Timber.e("CHANNEL: " + mChannel);
                                    raf.close();

                                    //配置参数
                                    if(StreamPrefs.getInstance().getPrefs()!=null){
                                        Timber.e("StreamPrefs.getInstance().getPrefs() != null...");
                                        SharedPreferences.Editor editor = StreamPrefs.getInstance().getPrefs().edit();
                                        // Stored as "rate,config,channels", so the example above
                                        // gives "8000,5512,1"; the key and the leading 8000 match
                                        // the sampling rate set above.
                                        editor.putString("libstreaming-aac-8000", "8000,"+ mConfig+","+ mChannel);
                                        editor.commit();
                                        Timber.e("editor.commit()");
                                    }

                                    if (!file.delete()) Timber.e("Temp file could not be erased");
                                    isAudioParamOK=true;
                                    if(isVideoParamOK&&isAudioParamOK){
                                        finish();
                                    }
                                    // Leaves the listener; raf is already closed on this path.
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {e.printStackTrace();
                        if(raf!=null){
                            try{ raf.close(); }catch(IOException ignored){}
                        }
                        Timber.e("testADTS()>>>onInfo()");
                        getParameterLayout.setVisibility(View.GONE);
                        showDialog();
                    }
                }
            }
        });
        // Called on the main thread by surfaceCreated or the start button, right after the video
        // recorder has started.
        mMediaAduioRecorder.prepare();
        mMediaAduioRecorder.start();
    }

    /**
     * One instance is created per button, and each instance handles all three ids.
     */
    private class ButtonClickListenerImpl implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if((v.getId())==R.id.start_button){
                // Frees any earlier recorders so a restart does not leave the old ones running.
                // The camera from surfaceCreated is reused.
                freeMediaRecorderResource();
                try{
                    initMediaRecorder();
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                }
                catch(IllegalStateException e){
                    e.printStackTrace();
                    getParameterLayout.setVisibility(View.GONE);
                    showDialog();
                }
                catch(IOException e){
                    e.printStackTrace();
                    getParameterLayout.setVisibility(View.GONE);
                    showDialog();
                }

                // The audio probe runs even when the video probe failed above.
                try {
                    testADTS();
                } catch (Exception e) {
                    e.printStackTrace();
                    getParameterLayout.setVisibility(View.GONE);
                    showDialog();
                }
            }
            if((v.getId())==R.id.stop_button){
                // Recorders are freed before the camera, while they still use it.
                freeMediaRecorderResource();
                freeCameraResource();
                finish();
            }
            if((v.getId())==R.id.back_btn){
                freeMediaRecorderResource();
                freeCameraResource();
                // The dialog is dismissed before finishing so it is not left attached to a
                // finishing activity.
                if(customDialog!=null){
                    if(customDialog.isShowing()){
                        customDialog.dismiss();
                    }
                }
                finish();
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.e("SurfaceView---->Created");
        // The camera needs a live surface for its preview, so opening it and both probes wait for
        // this callback rather than onCreate.
        initCamera();
        try{
            initMediaRecorder();
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        }
        catch (Exception e){
            e.printStackTrace();
            Timber.e("surfaceCreated()>>>>initMediaRecorder()");
            getParameterLayout.setVisibility(View.GONE);
            showDialog();
        }
        try {
            testADTS();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("surfaceCreated()>>>>testADTS()");
            getParameterLayout.setVisibility(View.GONE);
            showDialog();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size and format changes are only logged; the recording keeps its fixed 640x480 size.
        Timber.e("SurfaceView---->Changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.e("SurfaceView---->Destroyed");
        // Camera and recorders are released whenever the surface goes away, the recorders first
        // while they still hold the camera; surfaceCreated opens them again.
        freeMediaRecorderResource();
        freeCameraResource();
    }

    /**
     * 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //在用户选择后回调
        if(!PermissionsManager.get().neverAskForCamera(instance)){
            // Only logs when neverAskForCamera or neverAskForAudio returns false; no state changes
            // and no probe is restarted.
            Timber.e("onRequestPermissionsResult //摄像头权限被禁止");
        }
        if(!PermissionsManager.get().neverAskForAudio(instance)){
            Timber.e("onRequestPermissionsResult//音频录制权限被禁止");
        }

    }
    /**
     * 检查权限
     */
    public void checkPermission(){
        //判断摄像头权限是否已经授权
        if(!PermissionsManager.get().isCameraGranted()){
            // Camera and audio are checked separately, so either request can be made alone or both
            // together.
            Timber.e(" //摄像头权限还未允许");
            //请求摄像头权限
            PermissionsManager.get().requestCameraPermission(instance);
        }
        if(!PermissionsManager.get().isAudioRecordingGranted()){
            Timber.e(" //音频录制权限还未允许");
            PermissionsManager.get().requestAudioRecordingPermission(instance);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same log-only checks as in the permission result callback.
        if(!PermissionsManager.get().neverAskForCamera(instance)){
            Timber.e("onResume //摄像头权限被禁止");
        }
        if(!PermissionsManager.get().neverAskForAudio(instance)){
            Timber.e("onResume//音频录制权限被禁止");
        }

    }

    @Override
    protected void onDestroy() {
        Timber.e("onDestroy（）---->Destroyed");
        // Every exit reports RESULT_CANCELED, including the one reached after both probes succeed.
        setResult(RESULT_CANCELED);//设置返回数据
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        // Drops a dialog message that may already be queued, so it is not handled after
        // destruction.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Recorders are freed after super.onDestroy(), in the same order as in surfaceDestroyed:
        // recorders, then camera.
        freeMediaRecorderResource();
        freeCameraResource();
    }

    /**
     * Creates and shows the dialog only on the first call; later calls do nothing while
     * customDialog is set, so several failures show one dialog.
     */
    private void showDialog() {

        if(customDialog==null){
            customDialog = new CustomDialog(GetMediaParamActivity.this);
            customDialog.setTitle("温馨提示");
            customDialog.setMessage("无法录音\n请在系统设置或安全软件中，允许周边优惠调用录音权限。");

            customDialog.setPositiveButton("离开", new
                    View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if(customDialog!=null){
                                // The activity finishes only if the dialog was still showing when
                                // the button was pressed.
                                if (customDialog.isShowing()) {
                                    customDialog.dismiss();
                                    finish();
                                }
                            }
                        }
                    });
            // Touches outside the dialog do not close it, so the button is the way out.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }

    }
}
