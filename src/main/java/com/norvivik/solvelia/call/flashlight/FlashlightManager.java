package com.norvivik.solvelia.call.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 手电筒开关（Android 5.0 及以上）：6.0 起用 CameraManager 的手电筒模式，5.x 用相机的 torch 闪光模式。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlashlightManager {

    private final Context context;
    private Camera camera;

    public FlashlightManager(Context context) {
        this.context = context;
    }

    public void setFlashlight(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTorchMode(enabled);
        } else if (enabled) {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } else if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setTorchMode(boolean enabled) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean hasFlash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    manager.setTorchMode(id, enabled);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
