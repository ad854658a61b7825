package com.norvivik.solvelia.call.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * 摄像头与录音权限的检查和申请（运行时权限）。
 */
public class PermissionsManager {

    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_RECORD_AUDIO = 102;

    private static PermissionsManager instance;

    public static synchronized PermissionsManager get() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean isCameraGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isAudioRecordingGranted() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public void requestAudioRecordingPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO);
    }

    /**
     * 权限被拒绝且系统不再弹出申请（用户选了“不再询问”）时为 true。
     */
    public boolean neverAskForCamera(Activity activity) {
        return neverAsk(activity, Manifest.permission.CAMERA);
    }

    public boolean neverAskForAudio(Activity activity) {
        return neverAsk(activity, Manifest.permission.RECORD_AUDIO);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Skeleton.app(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean neverAsk(Activity activity, String permission) {
        return !isGranted(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
