/*
 * Checks the server for a newer app build, saves the offered version in VersionPrefs, and shows an
 * update dialog that downloads or installs the APK. checkAppUpdate stores the caller's callback
 * and sends the request through VersionUtil. The response handler forwards start, finish, success
 * and failure to that callback, then passes a VersionMessage to showUpdateAppDialog. The dialog's
 * buttons pass through a network-type check to downloadApp. downloadApp either installs an APK
 * already on disk, as flagged by VersionUtil's static state, or starts a DownLoad whose progress
 * is written back into the dialog.
 */
package com.norvivik.solvelia.ext.version.update;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.ext.version.update.data.api.VersionMessage;
import com.norvivik.solvelia.ext.version.update.data.prefs.VersionPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.version.VersionFacade;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * One instance holds the callback, dialog and download of its latest checkAppUpdate call, so later
 * calls overwrite that state.
 */
public class VersionUpdateHelper {

    /**
     * Used to build dialogs, show toasts and query the network type.
     */
    private Context mContext;

    /**
     * Replaced on each showUpdateAppDialog call; the download callbacks update whichever dialog is
     * stored here when they fire.
     */
    private UpdateVersionDialog updateVersionDialog;

    /**
     * The running download, kept so the optional-update cancel button can stop it; null until
     * downloadApp starts one.
     */
    private DownLoad downLoad;

    /**
     * Set by checkAppUpdate and may be null, so every use is null-checked.
     */
    private VersionFacade.CheckVersionCallback checkVersionCallback;

    public VersionUpdateHelper(Context context) {
        mContext = context;
    }

    public void checkAppUpdate(VersionFacade.CheckVersionCallback callback) {
        checkVersionCallback = callback;
        // A versionCode of zero or below sends no request, and the callback then receives no
        // events at all.
        int versionCode = Skeleton.component().packageInfo().versionCode;
        if (versionCode > 0) {
            getServiceVersion(versionCode);
        }
    }

    private void getServiceVersion(final int versionCode) {
        // The handler compares the server's versionNum with the versionCode captured here, not
        // with the value stored in prefs.
        VersionUtil.requestAppVersion(new ResultDataResponseHandler<VersionMessage>() {

            @Override
            public void onStart() {
                super.onStart();
                if (checkVersionCallback != null) {
                    checkVersionCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (checkVersionCallback != null) {
                    checkVersionCallback.onFinish();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<VersionMessage> response) {
                // A non-ok result or missing data shows the server's message as a toast and never
                // calls the callback's onSuccess.
                if (response.resultOk() && (response.data != null)) {
                    VersionMessage vData = response.data;
                    // Only a strictly higher server versionNum counts as an update; e.g. server 12
                    // against installed 12 reports onSuccess(false).
                    if (vData.versionNum > versionCode) {
                        if (checkVersionCallback != null) {
                            checkVersionCallback.onSuccess(true);
                        }
                        // Runs before the dialog is shown so that VersionUtil.IS_DOWNLOADED,
                        // APK_PATH and APK_SHA1 already describe this apkVersionNum when the user
                        // taps update.
                        VersionUtil.saveApkVersionNum2SharedPre(vData.apkVersionNum);
                        // Persisting the whole message lets onFailure rebuild it when a later
                        // request cannot reach the server.
                        VersionPrefs.getInstance().setHasNewVersion(vData.hasNewVersion);
                        VersionPrefs.getInstance().setHasForced(vData.hasForced);
                        VersionPrefs.getInstance().setUpdateUrl(vData.updateUrl);
                        VersionPrefs.getInstance().setVersionNum(vData.versionNum);
                        VersionPrefs.getInstance().setPatchUrl(vData.patchUrl);
                        VersionPrefs.getInstance().setApkVersionNum(vData.apkVersionNum);

                        showUpdateAppDialog(vData);
                    } else {
                        if (checkVersionCallback != null) {
                            checkVersionCallback.onSuccess(false);
                        }
                    }
                } else {
                    Toasts.show(mContext, response.message);
                }
            }

            @Override
            protected TypeToken<ResultData<VersionMessage>> responseTypeToken(boolean isFailure) {
                // The same type is returned whatever isFailure is, so error bodies are also parsed
                // into ResultData<VersionMessage>.
                return new TypeToken<ResultData<VersionMessage>>() {
                };
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<VersionMessage> errorResponse) {
                if (checkVersionCallback != null) {
                    checkVersionCallback.onFailure();
                }
                // Offline fallback: only a stored forced update newer than the installed code is
                // shown again; optional updates are dropped when the request fails.
                if (VersionPrefs.getInstance().getVersionNum() > versionCode
                        && VersionPrefs.getInstance().getHasForced()) {

                    VersionMessage message = new VersionMessage();
                    message.hasNewVersion = VersionPrefs.getInstance().getHasNewVersion();
                    message.hasForced = VersionPrefs.getInstance().getHasForced();
                    message.updateUrl = VersionPrefs.getInstance().getUpdateUrl();
                    message.versionNum = VersionPrefs.getInstance().getVersionNum();
                    message.patchUrl = VersionPrefs.getInstance().getPatchUrl();
                    message.apkVersionNum = VersionPrefs.getInstance().getApkVersionNum();
                    // Refreshes the static download state for the cached version, as the success
                    // path does.
                    VersionUtil.saveApkVersionNum2SharedPre(message.apkVersionNum);

                    showUpdateAppDialog(message);
                }
            }
        });
    }

    private void showUpdateAppDialog(final VersionMessage vData) {
        // When hasNewVersion is false nothing is shown, even though onSuccess(true) may already
        // have been reported.
        if (vData.hasNewVersion) {
            updateVersionDialog = new UpdateVersionDialog(mContext);
            String currentVersionName = Skeleton.component().packageInfo().versionName;
            String updateHint = "是否从当前版本（" + currentVersionName + "）升级到最新版本（"
                    + vData.apkVersionNum + "）？";
            updateVersionDialog.setVersion(updateHint);
            // Back-press cannot dismiss the dialog, and the forced branch also hides the cancel
            // button, so no control here closes it.
            updateVersionDialog.setCancelable(false);
            if (vData.hasForced) {
                updateVersionDialog.setCancelIsShow(false);
                // Forced updates download the full updateUrl, while the optional branch below uses
                // patchUrl.
                updateVersionDialog.setUpdateEvent("立即更新", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Connection type 1 downloads at once, any other non-zero type first asks
                        // for confirmation, and 0 shows a connection-failure toast.
                        if (NetStateUtil.getNetType(mContext).getConnType() == 1) {
                            downloadApp(vData.updateUrl);
                        } else if (NetStateUtil.getNetType(mContext).getConnType() != 0) {
                            alertUpdateAppOnNonWifi(vData.updateUrl);
                        } else if (NetStateUtil.getNetType(mContext).getConnType() == 0) {
                            Toasts.show(mContext, "更新失败，无法连接到服务器");
                        }
                    }
                });
            } else {
                updateVersionDialog.setCancelEvent("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (updateVersionDialog.isShowing()) {
                            updateVersionDialog.dismiss();
                        }
                        // Cancelling also stops a download that is already running.
                        if (downLoad != null) {
                            downLoad.cancelDownload();
                        }
                    }
                });
                updateVersionDialog.setUpdateEvent("立即更新", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetStateUtil.getNetType(mContext).getConnType() == 1) {
                            downloadApp(vData.patchUrl);
                        } else if (NetStateUtil.getNetType(mContext).getConnType() != 0) {
                            alertUpdateAppOnNonWifi(vData.patchUrl);
                        } else if (NetStateUtil.getNetType(mContext).getConnType() == 0) {
                            Toasts.show(mContext, "更新失败，无法连接到服务器");
                        }
                    }
                });
            }

            updateVersionDialog.show();
        }
    }

    private void alertUpdateAppOnNonWifi(final String fileUrl) {
        // Confirming calls downloadApp with the same URL; the negative button and an outside touch
        // only close the prompt.
        CommonDialogs.simpleDialogBuilder(mContext)
                .setTitle("温馨提示")
                .setMessage("非WIFI网络连接，是否继续更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApp(fileUrl);
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void downloadApp(String fileUrl) {
        // When the APK for this version is already on disk with a checksum, it is installed from
        // APK_PATH and no URL is needed.
        if (VersionUtil.IS_DOWNLOADED) {
            DownLoad.InstallDownloadedApkTask installTask = new DownLoad.InstallDownloadedApkTask(mContext, VersionUtil.APK_SHA1);
            installTask.executeOnDefaultThreadPool(new String[]{VersionUtil.APK_PATH});
        } else {
            // An empty URL is only logged, and the dialog stays in its normal state.
            if (TextUtils.isEmpty(fileUrl)) {
                Timber.e("downloadApp<<The fileUrl is null or empty");
                return;
            }
            if (updateVersionDialog != null) {
                // Marks the dialog busy before the download starts; the callbacks below clear that
                // state.
                updateVersionDialog.setUpdatingState(true);
            }

            downLoad = new DownLoad(new DownLoad.DownloadCallback() {

                @Override
                public void onSuccess() {
                    if (updateVersionDialog != null) {
                        updateVersionDialog.setUpdatingState(false);
                        // Restores the label that onProgress overwrote during the download.
                        updateVersionDialog.setUpdateText("立即更新");
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the button becomes clickable again so the user can retry.
                    if (updateVersionDialog != null) {
                        updateVersionDialog.setUpdatingState(false);
                        updateVersionDialog.setUpdateText("下载失败");
                    }
                }

                @Override
                public void onProgress(int count, int total) {
                    if (updateVersionDialog != null) {
                        // Percentage of count over total, truncated; e.g. count 1536 of total 2048
                        // gives 0.75 × 100 = 75.
                        int progress = (int) ((double) count / (double) total * 100.0);
                        updateVersionDialog.setUpdateText("正在下载 " + progress + "%");
                    }
                }
            });
            downLoad.startDownLoad(fileUrl, mContext);
        }
    }
}
