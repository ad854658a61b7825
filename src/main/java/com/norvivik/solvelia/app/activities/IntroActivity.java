package com.norvivik.solvelia.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

/**
 * Shows the intro of a new version once, then opens the next screen. When this version's intro
 * has been seen, it opens the next screen at once.
 */
public class IntroActivity extends BaseActivity {

    private static final String EXTRA_NEXT = "app:intro_next";

    public static Intent actionView(Context context, Intent next) {
        return new Intent(context, IntroActivity.class).putExtra(EXTRA_NEXT, next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String version = "intro:" + Skeleton.component().packageInfo().versionName;
        if (AppPrefs.getInstance().hasNewIntroShown(version)) {
            openNext();
            return;
        }
        setContentView(R.layout.app__activity_intro);
        findViewById(R.id.intro_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.getInstance().updateNewIntroShownVersion(version);
                openNext();
            }
        });
    }

    private void openNext() {
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            startActivity(next);
        }
        finish();
    }
}
