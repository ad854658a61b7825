/*
 * Drives one download through DownManager, then installs and launches the downloaded package, and
 * shows the state as this button's label and a fill bar. initDownButtonStat stores the url, name
 * and package, sets the label from what DownLoadDao has recorded, and attaches to any DownManager
 * already registered for the url. startDown then either installs a finished file or creates,
 * registers, starts or pauses the manager. The button observes its manager: each update goes
 * through a Handler that turns the manager's state into the label and the progress used by onDraw.
 * Installing registers a PACKAGE_ADDED receiver that relabels the button and opens the app; a
 * failed install shows a dialog whose confirm button calls startDown again.
 */
package com.norvivik.solvelia.game.activity.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.dao.DownLoadDao;
import com.norvivik.solvelia.game.dao.impl.DownLoadDaoImpl;
import com.norvivik.solvelia.game.util.DownManager;
import com.norvivik.solvelia.game.util.PackageUtil;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.util.Observable;
import java.util.Observer;

public class CustomButton extends Button implements Observer {

    private String TAG = "DownButton";
    private Paint mPaint = null;
    private int progress = 0;
    private Paint mPaintBorder = null;
    /**
     * Set when the DAO reports the url as fully downloaded; it makes startDown install instead of
     * download, and a failed install clears it.
     */
    private boolean downOver = false;

    private DownLoadDao downLoadDao;
    public DownManager downManager;
    /**
     * Built at most once per button, so repeated taps neither upload the download count again nor
     * create a second manager while addDownloaders keeps returning null.
     */
    private DownManager pendingManager;
    private boolean receiverRegistered = false;

    private String url;
    private String name;
    public String packageName;
    private int fileSize;
    Context context;

    /**
     * Sets up only the green fill paint; the context, DAO and border paint are assigned by the
     * attribute constructor.
     */
    public CustomButton(Context context) {
        super(context);

        //设置画笔
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true); //抗锯齿
    }


    /**
     * Keeps the context, which the handler, installApp and setOpenAppClick use, and builds the DAO
     * and both paints.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        downLoadDao = new DownLoadDaoImpl(getContext());

        //设置画笔
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#b5ebe0"));
        mPaint.setAntiAlias(true); //抗锯齿

        mPaintBorder = new Paint();
        mPaintBorder.setAntiAlias(true); //抗锯齿
        mPaintBorder.setColor(Color.BLACK); //画笔颜色
        mPaintBorder.setStyle(Paint.Style.STROKE);//设置空心
        mPaintBorder.setStrokeWidth(1.0f);//边框宽度
    }

    public void initDownButtonStat(String url, String name, String packageName) {
        this.url = url;
        this.name = name;
        this.packageName = packageName;

        // A url with stored records shows the paused label; isDownOver is consulted only when
        // hasNoInfos reports none, and then marks the button for install.
        if (!isFirst(url)) {
            setBtText("暂停");
        } else if (isDownOver(url)) {
            setBtText("安装");
            downOver = true;
        }

        // Reattaching to a manager already registered for the url lets a download started earlier
        // keep updating this button.
        if (DownManager.getDownManager(url) != null) {
            downManager = DownManager.getDownManager(url);
            downManager.addObserver(this);//添加监听
        }
    }

    /**
     * 添加到下载队列
     */

    public void startDown(int gid) {
        // The receiver is registered before the install starts, so the PACKAGE_ADDED broadcast
        // that follows can reach it.
        if (downOver) { //下载完毕，点击安装
            //添加广播接收者，pacakgeAdd的广播
            setReceiverListener();
            installApp(getFilepath(url));
        } else {

            // When addDownloaders returns null, downManager stays null and the label becomes 等待;
            // the next tap retries the registration with the same pendingManager.
            if (downManager == null) {
                if (pendingManager == null) {
                    //上传游戏下载次数
                    updateGameDownloadCount(gid);

                    pendingManager = new DownManager(url, name, this);
                    pendingManager.getDownloaderInfors(); //获得downloaderinfor
                }
                pendingManager.addObserver(this);
                downManager = DownManager.addDownloaders(url, pendingManager);
            }

            if (downManager != null) {
                // Tapping toggles: a running download pauses, and any other state starts or
                // resumes; only INIT first resets the label to 0%.
                if (downManager.getState() == DownManager.DOWNLOADING) { //正在下载，点击暂停
                    downManager.pause();
                } else {//没有下载或者暂停需要下载
                    if (downManager.getState() == DownManager.INIT) { //正在准备数据,第一次点击开始下载
                        setBtText("0%");
                    }

                    downManager.startDownload();
                }
            } else {
                setBtText("等待");
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        //画背景颜色
        canvas.getClipBounds(rect);
        tempRecr = new RectF(rect.left + 1, rect.top + 2, rect.right - 2, rect.bottom - 2);
        tempRecr.right = (int) ((progress / 100.0f) * rect.right - 1);
        canvas.drawRoundRect(tempRecr, 10, 10, mPaint);
        super.onDraw(canvas);

    }

    //绘制进度条	
    private RectF tempRecr = null;
    Rect rect = new Rect();

    public void setBtText(String s) {
        setText(s);
    }

    /**
     * Created with the thread that builds the button, so label and toast changes run there even
     * when update() is called from a download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (downManager == null) { //exception
                Toast.makeText(getContext(), "系统异常", Toast.LENGTH_LONG).show();
            } else if (downManager.getState() == DownManager.OVER) {
                setBtText("安装");
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                //添加广播接收者，pacakgeAdd的广播
                setReceiverListener();
                installApp(downManager.getFilePath());
            } else if (downManager.getState() == DownManager.PAUSE) {
                setBtText("暂停");
            } else if (downManager.getState() == DownManager.FAIL) {
                setBtText("下载失败");
                Toast.makeText(getContext(), "下载异常暂停", Toast.LENGTH_LONG).show();
            } else if (downManager.getState() == DownManager.WAIT) {    //当前处于等待状态，请耐心等待
                setBtText("等待");
            } else { //下载中
                // Every state not matched above, INIT included, lands here; the stored progress is
                // what onDraw uses for the bar width.
                progress = downManager.getProgress();
                setBtText(progress + "%");
            }
        }
    };

    //设置安装广播接收者的参数
    public void setReceiverListener() {
        String ACTION = "android.intent.action.PACKAGE_ADDED";
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION); //添加广播时出现的意图！
        // Both the install tap and the OVER message call this method; the flag keeps the same
        // receiver from being registered twice.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addDataScheme("package"); //这里很重要的就是必须加上package！
        filter.addCategory("");
        //注册广播接收者
        if (!receiverRegistered) {
            getContext().registerReceiver(packgerAddReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the context from holding a receiver for a view that is
        // gone.
        if (receiverRegistered) {
            getContext().unregisterReceiver(packgerAddReceiver);
            receiverRegistered = false;
        }
    }

    //设置按钮单击事件
    public void setOpenAppClick(String pName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pName);
        context.startActivity(intent);
    }

    private BroadcastReceiver packgerAddReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "myReceiver receive", Toast.LENGTH_SHORT).show();
			 /* 获得包的名 
			  * 	packageName =>>  package:com.android.xxx... ,所以需要substring
			  */
            String pName = intent.getDataString().substring(8);
            if (pName.equals(packageName)) {
                setText("打开");
                setOpenAppClick(pName); //打开
            }
            // 取消注册的广播
            context.unregisterReceiver(packgerAddReceiver);
            receiverRegistered = false;
        }
    };


    //安装应用程序
    public void installApp(final String filePaht) {

        // Installation runs off the UI thread. A failure resets downOver and posts to installFailedHandler,
        // so the dialog appears on the UI thread.
        new Thread(new Runnable() {
            public void run() {

                // The install runs on this worker thread; only a failure is reported back.
                boolean installSuccess = PackageUtil.installNormal(context, filePaht);

                if (!installSuccess) {
                    downOver = false;
                    installFailedHandler.sendEmptyMessage(0);
                }

            }
        }).start();
    }


    /**
     * Overriding dispatchMessage means any message sent here shows the dialog, and it shows on the
     * thread that created the button.
     */
    private Handler installFailedHandler = new Handler() {

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            CustomDialog.showDlg2(getContext(), true, null,
                    "文件不存在或已移除，请重新下载安装", "取消", new LeftBtnAction(), "确定", new RightBtnAction());


        }
    };

    private class LeftBtnAction implements CustomDialog.DialogAction {
        @Override
        public void onDialogButtonClicked(Dialog dlg) {
            dlg.dismiss();
        }
    }

    private class RightBtnAction implements CustomDialog.DialogAction {
        @Override
        public void onDialogButtonClicked(Dialog dlg) {
            dlg.dismiss();
            // A gid of -1 skips the download-count upload, and with downOver cleared by the failed
            // install, the tap goes down the download path again.
            startDown(-1);
        }
    }


    public void setDownLoaders(DownManager dm) {
        this.downManager = dm;
    }

    @Override
    public void update(Observable observable, Object data) {
        // May be called from a download thread, so only a message is posted and all view work
        // happens in handler.
        Logger.D(TAG, "customButton update()");
        handler.sendEmptyMessage(0); //发送刷新消息 
    }


    private boolean isFirst(String downUrl) {
        Logger.D(TAG, "url is :" + downUrl);
        // Returns true when the DAO holds no records for the url.
        if (downLoadDao.hasNoInfos(downUrl)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDownOver(String downUrl) {
        Logger.D(TAG, "url is :" + downUrl);
        if (downLoadDao.isDownOver(downUrl)) {
            return true;
        } else {
            return false;
        }
    }


    private String getFilepath(String downUrl) {
        Logger.D(TAG, "url is :" + downUrl);
        return downLoadDao.getFilepath(downUrl);
    }


    /**
     * 上传游戏下载次数
     */
    public void updateGameDownloadCount(int gid) {

        // Only positive ids are reported. The GET is not awaited, and its outcome is only logged.
        if (gid > 0) {

            RequestParams params = new RequestParams();
            params.put("gid", gid + "");

            SysApplication.getHttpClient().get(UrlCommand.UPDATE_GAME_DOWNLOAD_COUNT, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Logger.D(TAG, "content is :" + content);
                }


                @Override
                protected void sendFinishMessage() {
                    super.sendFinishMessage();
                }
            });

        }

    }

}
