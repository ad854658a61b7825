package com.norvivik.solvelia.call.flashlight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

public class FlashLightService extends Service {

	private static PowerManager.WakeLock wakeLock = null; // 唤醒锁对象
	private FlashlightManager mFlashlightController;
	private boolean torchState;
	private boolean isOpen = false;
	private Camera camera;

	private static final int CLOSE_FLASH = 0;
	private static final int OPEN_FLASH = 1;

	private boolean isServiceStop = false;
	/**
	 * OPEN and CLOSE each schedule the other 500 ms later. The flash is on 500 ms and off 500 ms,
	 * a 1 s blink, until the service is destroyed.
	 */
	private Handler flashHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_FLASH:
				// Below API 21 the camera is driven directly. From 21 on, FlashlightManager is
				// used.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					closeFlash();
				} else {
					close_flashlight();
				}
				break;
			case OPEN_FLASH:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					openFlash();
				} else {
					open_flashlight();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A blink cycle always has its next message pending while it runs.
		if (flashHandler.hasMessages(CLOSE_FLASH) || flashHandler.hasMessages(OPEN_FLASH)) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			System.out.println("手机版本在5以下");
			openFlash();
		} else {
			System.out.println("手机版本在5及以上");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The partial wake lock keeps the CPU running, so delayed messages keep firing with
			// the screen off.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RichTorch");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
			
			mFlashlightController = new FlashlightManager(getApplicationContext());

			torchState = false;
			
			open_flashlight();
			
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isServiceStop = true;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	// Controlling flash light on low version phones
	private void openFlash() {
		// The camera is opened on every on phase and released on every off phase.
		camera = Camera.open();
		Camera.Parameters parameter = camera.getParameters();

		if (parameter.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else {
			Toast.makeText(getApplicationContext(), "此设备不支持闪光灯模式", Toast.LENGTH_SHORT).show();
		}

		camera.setParameters(parameter);
		camera.startPreview();
		isOpen = true;
		// The close is scheduled even when torch mode is unsupported, so the cycle keeps running.
		flashHandler.sendEmptyMessageDelayed(CLOSE_FLASH, 500);
	}

	private void closeFlash() {
		// isOpen ensures the camera is only released after openFlash opened it.
		if (isOpen) {
			Camera.Parameters mParemetersEnd = camera.getParameters();
			mParemetersEnd.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(mParemetersEnd);
			camera.stopPreview();
			camera.release();
			isOpen = false;
			// After onDestroy a pending CLOSE still runs once but schedules nothing more.
			if (!isServiceStop) {
				flashHandler.sendEmptyMessageDelayed(OPEN_FLASH, 500);
			}
		}
	}

	// 开启手电筒
		public void open_flashlight() {
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				mFlashlightController.setFlashlight(true);
				// Without the flash feature nothing is scheduled, so the loop ends after the
				// toast.
				flashHandler.sendEmptyMessageDelayed(CLOSE_FLASH, 500);
			} else {
				Toast.makeText(this, "Sorry! your phone hasn't flash light!", Toast.LENGTH_LONG).show();
			}
		}
		// 关闭手电筒
		public void close_flashlight() {
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				mFlashlightController.setFlashlight(false);
				if (!isServiceStop) {
					flashHandler.sendEmptyMessageDelayed(OPEN_FLASH, 500);
				}
			} else {
				Toast.makeText(this, "Sorry! your phone hasn't flash light!", Toast.LENGTH_LONG).show();
			}
		}
}
