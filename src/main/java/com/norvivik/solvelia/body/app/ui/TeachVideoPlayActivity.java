/*
 * Plays one video full screen from the address passed in the "spurl" extra, with a spinner shown
 * while it loads. onStart sets the URI and starts IsPlayThread, which polls the prepared flag set
 * by the OnPreparedListener. The thread posts message 5 once the video is prepared, or message 6
 * after 20 seconds. Message 5 starts LoadingVedioThread, which keeps comparing the buffered time
 * with the play position and posts 1 (pause behind the spinner) or 2 (resume). All view and dialog
 * work runs in mHandler on the main thread, and playback ends through the return label, a double
 * back press or an unknown playback error.
 */
package com.norvivik.solvelia.body.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.ui.customview.CustomToast;
import com.norvivik.solvelia.body.app.ui.customview.MyVideoView;

import java.util.Calendar;

public class TeachVideoPlayActivity extends BaseActivity {
    private MyVideoView videoView;// 视频播放View
    private MediaController mediaController;// 视频控制界面
    TextView returnTV;//返回键

    private Uri videoUri; //视频网络地址

    private ProgressDialog mProgressDialog = null; //加载
    private boolean isProgressDialogShow = false;

    private boolean isPlaying = false;
    /**
     * Written on the main thread by onPrepared and read by the polling thread, hence volatile;
     * onStart resets it before each new load.
     */
    private volatile boolean isPrepared = false;

    /**
     * LoadingVedioThread writes the duration, position and buffer values, and the handler saves
     * and restores the paused position; times are in milliseconds.
     */
    private int mDuration, mCurrentPosition, mCurrentBufferPercentage,
            mCurrentBufferPosition, mPositionWhenPaused;
    private IsPlayThread isPlayThread;
    private LoadingVedioThread loadingVedioThread;

    /**
     * Time of the last back press that only showed the exit hint; the next press is compared
     * against it.
     */
    private long mExitTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app__teach_video_play);
        videoView = (MyVideoView) findViewById(R.id.teach_video_play);
        videoView.setOnErrorListener(videoErrorListener);
        returnTV = (TextView) findViewById(R.id.play_return);
        videoUri = Uri.parse(getIntent().getStringExtra("spurl"));
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        initProgressDialog();

        returnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                finish();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                closeProgressDialog();
                // Moves to 1 ms instead of starting playback; the user starts it from the
                // controller shown next.
                videoView.seekTo(1);
                // Setting this lets IsPlayThread stop polling and post message 5.
                isPrepared = true;
                mediaController.show();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the end, moves back to 1 ms so the video can be played again from the
                // controller.
                videoView.seekTo(1);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before setVideoURI so the new poller waits for this load's onPrepared and not an
        // earlier one.
        isPrepared = false;
        videoView.setVideoURI(videoUri);
        mProgressDialog.show();
        // Each onStart builds a fresh poller with its own start time, giving this load a new
        // 20-second window.
        isPlayThread = new IsPlayThread();
        new Thread(isPlayThread).start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved in onPause or by message 1; on the first resume the field is
        // still 0.
        if (mPositionWhenPaused >= 0) {
            videoView.seekTo(mPositionWhenPaused);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before pausing so onResume can seek back to it.
        mPositionWhenPaused = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the buffer poller's loop and drops pending pause and resume messages so none of
        // them act on a stopped screen.
        if (loadingVedioThread != null) {
            loadingVedioThread.running = false;
        }
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    /**
     * 初始化进度progressDialog
     */
    public void initProgressDialog() {
        // 初始化进度progressDialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("视频加载中...");
        // Back can cancel the spinner, but a touch outside it cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭进度progressDialog
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 监听播放错误
     */
    public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // Only the unknown-error code is acted on: show a message, then after 2 seconds
                // close the spinner and finish. Other codes get no handling here.
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    CustomToast.showToast(TeachVideoPlayActivity.this, "无法播放视频");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            TeachVideoPlayActivity.this.finish();
                        }
                    }, 2000);
                    break;
            }
            // Returning false reports the error to VideoView as not handled.
            return false;
        }
    };

    /**
     * 退出播放
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first press, or one more than 2 seconds after the last hint, only shows the hint
            // and records the time; a press within 2 seconds stops playback and finishes. For
            // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 3 s only show the
            // hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                CustomToast.showToast(this, "再按一次退出播放");
                mExitTime = System.currentTimeMillis();
            } else {
                closeProgressDialog();
                videoView.stopPlayback();
                this.finish();
            }
            // Back is consumed in both cases, so the default back handling is not run for it.
            back = true;
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * 等待视频准备完成，20秒内未完成则超时退出
     */
    class IsPlayThread implements Runnable {
        /**
         * The start time is taken when the object is built in onStart, not when run begins.
         */
        Long startMin = Calendar.getInstance().getTimeInMillis();
        Long endMin;

        public void run() {
            // Loops without sleeping until the video is prepared or 20 seconds have passed, then
            // hands the outcome to the main thread through mHandler.
            while (true) {
                endMin = Calendar.getInstance().getTimeInMillis();
                if (isPrepared) {
                    mHandler.sendEmptyMessage(5);
                    break;
                }
                // 20 * 1000 ms is the 20-second limit; message 6 shows the timeout and finishes.
                if (endMin - startMin > 20 * 1000) {
                    mHandler.sendEmptyMessage(6);
                    break;
                }
            }
        }
    }

    /**
     * 自定义一个Handler控制缓冲提示
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Buffer running low: show the spinner, save the position and pause. The isShowing
                // check keeps repeated 1s from saving the position again.
                case 1:
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                        mPositionWhenPaused = videoView.getCurrentPosition();
                        videoView.pause();
                    }
                    break;
                case 2:
                    // Enough is buffered: hide the spinner and resume from the saved position.
                    // Nothing happens if the spinner is not showing, so repeated 2s have no
                    // effect.
                    if (mProgressDialog.isShowing()) {
                        closeProgressDialog();
                        videoView.seekTo(mPositionWhenPaused);
                        videoView.start();
                    }
                    break;
                case 3:
                    videoView.stopPlayback();
                    if (mProgressDialog.isShowing()) {
                        closeProgressDialog();

                        CustomToast.showToast(TeachVideoPlayActivity.this, "加载超时");
                        TeachVideoPlayActivity.this.finish();
                    }
                    break;
                case 4:
                    mProgressDialog.show();
                    break;
                case 5:// 开启视频缓冲
                    if (mProgressDialog.isShowing()) {
                        closeProgressDialog();
                    }
                    // Tells any earlier buffer poller to leave its loop before a new one starts.
                    if (loadingVedioThread != null) {
                        loadingVedioThread.running = false;
                    }
                    loadingVedioThread = new LoadingVedioThread();
                    new Thread(loadingVedioThread).start();
                    break;
                // Prepare timeout; unlike message 3, the toast and finish happen even when the
                // spinner was already dismissed.
                case 6:
                    videoView.stopPlayback();
                    if (mProgressDialog.isShowing()) {
                        closeProgressDialog();
                    }
                    CustomToast.showToast(TeachVideoPlayActivity.this, "加载超时");
                    TeachVideoPlayActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * 开启视频缓冲
     */

    class LoadingVedioThread implements Runnable {
        volatile boolean running = true;

        @Override
        public void run() {
            // Runs until onStop or a later message 5 clears the flag, or until the buffer reaches
            // 99%.
            while (running) {
                // The duration is read again only while it is still non-positive.
                if (mDuration <= 0) {
                    mDuration = videoView.getDuration();
                }
                mCurrentPosition = videoView.getCurrentPosition();
                mCurrentBufferPercentage = videoView.getBufferPercentage();
                // At 99% or more the video counts as fully loaded, so playback resumes once and
                // polling stops.
                if (mCurrentBufferPercentage >= 99) {
                    mHandler.sendEmptyMessage(2);
                    break;
                }
                // Turns the percentage into a buffered time. For example, 50% of a 60000 ms video
                // is 30000 ms: at position 27000 ms the lead is 3000 ms, over 2000, so message 2
                // (resume) is sent; at 29000 ms the lead is 1000 ms, so message 1 (pause) is sent.
                mCurrentBufferPosition = (int) ((mCurrentBufferPercentage / 100.0) * mDuration);
                if ((mCurrentBufferPosition - mCurrentPosition) > 2 * 1000) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

}
