/*
 * Keeps three alarm settings in a private SharedPreferences file: a recording time and two flags,
 * one for uploading video and one for the flash light. A shared instance is created on the first
 * getInstance() call from the application context that Skeleton.app() returns. The constructor is
 * public, but every instance opens the same named file. Saves use apply(), and a read of a key
 * that was never written returns 5 for the recording time and false for each flag.
 */
package com.norvivik.solvelia.body.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class AlarmSettingPrefs {
    private static AlarmSettingPrefs instance;
    private SharedPreferences prefs;
    private static final String PREF_NAME = "bodyguard_alarm_setting";
    public static final String DEFAULT_RECORDING_TIME = "recording_time";
    public static final String IS_UPLOAD_VIDEO = "is_upload_video";
    public static final String IS_FLASH_LIGHT = "is_flash_light";
    
    /**
     * Synchronized so that concurrent first calls build only one shared instance.
     */
    public synchronized static AlarmSettingPrefs getInstance() {
        if (instance == null) {
            instance = new AlarmSettingPrefs(Skeleton.app());
        }
        return instance;
    }

    public AlarmSettingPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveRecordingTime(int recording_time) {
        prefs.edit().putInt(DEFAULT_RECORDING_TIME, recording_time).apply();
    }
    
    public int getRecordingTime(){
        return prefs.getInt(DEFAULT_RECORDING_TIME, 5);
    }
    
    
    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public void saveIsUploadVideo(Boolean is_upload_video) {
        prefs.edit().putBoolean(IS_UPLOAD_VIDEO, is_upload_video).apply();
    }

    public boolean getIsUploadVideo() {
        return prefs.getBoolean(IS_UPLOAD_VIDEO, false);
    }

    public void saveIsFlashLight(Boolean is_flash_light) {
        prefs.edit().putBoolean(IS_FLASH_LIGHT, is_flash_light).apply();
    }

    public boolean getIsFlashLight() {
        return prefs.getBoolean(IS_FLASH_LIGHT, false);
    }

}
