/*
 * Shows a fixed layout whose close view finishes the activity and returns to the screen that
 * opened it. The activity keeps no state of its own.
 */
package com.ixtenix.gingersbirthday.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixtenix.gingersbirthdayfree.R;

/**
 * The age rating notice, opened from the age badge.
 */
public class ChinaAgeRemindActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.china_age_remind);
        findViewById(R.id.ageRemindClose).setOnClickListener(v -> finish());
    }
}
