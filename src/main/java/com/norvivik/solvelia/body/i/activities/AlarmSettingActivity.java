/*
 * A screen for three alarm options stored in AlarmSettingPrefs: a default recording time of 5, 10
 * or 20, an upload-video switch and a flashlight switch. Each change is saved as soon as the user
 * makes it. getLoaclSetting reads the stored values back into the views on create and on every
 * resume. For the recording time, one of three check images marks the chosen row, and the showImg
 * methods leave exactly one of them visible.
 */
package com.norvivik.solvelia.body.i.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.data.prefs.AlarmSettingPrefs;

/**
 * 报警设置
 */
public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
    protected final static String TAG = "AlarmSettingActivity";
    private RelativeLayout layout_default_recordingtime_5;
    private RelativeLayout layout_default_recordingtime_10;
    private RelativeLayout layout_default_recordingtime_20;
    private ImageView img_recordingtime_5;
    private ImageView img_recordingtime_10;
    private ImageView img_recordingtime_20;

    private ToggleButton btn_upload_video;
    private ToggleButton btn_flashlight;

    /**
     * Copies of the stored values, refreshed by getLoaclSetting; the live state is held by the
     * views and the preferences, not by these fields.
     */
    private int recordingtime;
    private boolean isuploadvideo;
    private boolean isflashlight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_alarm_setting);
        initTopButton(R.string.body_uc__alarmsetting_title, R.drawable.uc__left_back, 0);
        // initView must come first, because getLoaclSetting writes into the views that initView
        // looks up.
        initView();
        getLoaclSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored values every time the screen returns to the foreground.
        getLoaclSetting();
    }

    private void initView() {
        layout_default_recordingtime_5 = (RelativeLayout) findViewById(R.id.layout_default_recordingtime_5);
        layout_default_recordingtime_10 = (RelativeLayout) findViewById(R.id.layout_default_recordingtime_10);
        layout_default_recordingtime_20 = (RelativeLayout) findViewById(R.id.layout_default_recordingtime_20);
        btn_upload_video = (ToggleButton) findViewById(R.id.upload_video_btn);
        btn_flashlight = (ToggleButton) findViewById(R.id.flashlight_btn);
        img_recordingtime_5 = (ImageView) findViewById(R.id.img_recordingtime_5);
        img_recordingtime_10 = (ImageView) findViewById(R.id.img_recordingtime_10);
        img_recordingtime_20 = (ImageView) findViewById(R.id.img_recordingtime_20);

        layout_default_recordingtime_5.setOnClickListener(this);
        layout_default_recordingtime_10.setOnClickListener(this);
        layout_default_recordingtime_20.setOnClickListener(this);

        // Writes the new state straight to the preferences. This also runs when getLoaclSetting
        // changes the checked state, which saves back the value it has just read.
        btn_upload_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    AlarmSettingPrefs.getInstance().saveIsUploadVideo(true);
                } else {
                    AlarmSettingPrefs.getInstance().saveIsUploadVideo(false);
                }
            }
        });
        btn_flashlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    AlarmSettingPrefs.getInstance().saveIsFlashLight(true);
                } else {
                    AlarmSettingPrefs.getInstance().saveIsFlashLight(false);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Each row moves the check image and also stores its value; the stored value is what
        // getLoaclSetting restores later.
        if (viewId == R.id.layout_default_recordingtime_5) {
            showImg5();
            AlarmSettingPrefs.getInstance().saveRecordingTime(5);
        } else if (viewId == R.id.layout_default_recordingtime_10) {
            showImg10();
            AlarmSettingPrefs.getInstance().saveRecordingTime(10);

        } else if (viewId == R.id.layout_default_recordingtime_20) {
            showImg20();
            AlarmSettingPrefs.getInstance().saveRecordingTime(20);

        }

    }

    public void getLoaclSetting() {
        // Before any value has been saved, whatever AlarmSettingPrefs returns decides the first
        // display.
        recordingtime = AlarmSettingPrefs.getInstance().getRecordingTime();
        isuploadvideo = AlarmSettingPrefs.getInstance().getIsUploadVideo();
        isflashlight = AlarmSettingPrefs.getInstance().getIsFlashLight();
        // A stored time other than 5, 10 or 20 matches no branch and leaves the images as they
        // are.
        if (recordingtime == 5) {
            showImg5();
        } else if (recordingtime == 10) {
            showImg10();
        } else if (recordingtime == 20) {
            showImg20();
        }
        // setChecked fires the listeners set in initView only when the state actually changes.
        if (isuploadvideo == true) {
            btn_upload_video.setChecked(true);

        } else {
            btn_upload_video.setChecked(false);

        }
        if (isflashlight == true) {
            btn_flashlight.setChecked(true);

        } else {
            btn_flashlight.setChecked(false);

        }
    }

    //显示高亮设置等级
    public void showImg5() {
        img_recordingtime_5.setVisibility(View.VISIBLE);
        img_recordingtime_10.setVisibility(View.GONE);
        img_recordingtime_20.setVisibility(View.GONE);
    }

    public void showImg10() {
        img_recordingtime_5.setVisibility(View.GONE);
        img_recordingtime_10.setVisibility(View.VISIBLE);
        img_recordingtime_20.setVisibility(View.GONE);
    }

    public void showImg20() {
        img_recordingtime_5.setVisibility(View.GONE);
        img_recordingtime_10.setVisibility(View.GONE);
        img_recordingtime_20.setVisibility(View.VISIBLE);
    }
}
