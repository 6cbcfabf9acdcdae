/*
 * Splash screen that shows a full-screen layout for three seconds, then opens MainActivity and
 * finishes. onDestroy cancels the timer so that leaving early does not launch MainActivity.
 */
package com.telrania.vehiclephotoframes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.telrania.vehiclephotoframes.R;

public final class LaunchActivity extends Activity {
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // Runs for 3000 ms with 1000 ms ticks. onTick does nothing, so only onFinish matters.
        // start() returns the timer, so the field holds the running timer that onDestroy cancels.
        this.timer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                LaunchActivity.this.startActivity(intent);
                // Finishing after the launch means Back from MainActivity does not return to the
                // splash.
                LaunchActivity.this.finish();
            }
        }.start();
    }

    /** Leaving the splash (Back) before the three seconds are up opens nothing. */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
