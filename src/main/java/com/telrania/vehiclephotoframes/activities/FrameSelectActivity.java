/*
 * Shows a grid of 26 frame thumbnails, records which one the user taps in a static index, and then
 * leaves. onCreate loads each drawable fN into the view tvN with Glide and routes every tap to
 * onClick, which stores N and calls proceed(). proceed() reads MainActivity's own index: if it is
 * 0, this screen opens PreviewActivity itself; otherwise it returns RESULT_OK to its caller.
 * Because selectedIndex is static and exposed through Companion, other screens read the pick after
 * this activity has finished.
 */
package com.telrania.vehiclephotoframes.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrania.vehiclephotoframes.R;

public final class FrameSelectActivity extends Activity implements View.OnClickListener {
    /**
     * The only instance, since Companion's constructor is private. Other classes call
     * FrameSelectActivity.Companion.getSelectedIndex() to read the pick.
     */
    public static final Companion Companion = new Companion();
    /**
     * It is static, so it outlives each activity instance. It starts at 0, the Java default, and
     * each tap stores a value from 1 to 26. onCreate never resets it, so a second visit keeps
     * reporting the old pick until a new tap.
     */
    private static int selectedIndex;
    /**
     * Each frameViewN holds the view with id tvN. The same N names drawable fN and is the value
     * onClick stores. The fields are declared in alphabetical order of name, not numeric order.
     */
    private ImageView frameView1;
    private ImageView frameView10;
    private ImageView frameView11;
    private ImageView frameView12;
    private ImageView frameView13;
    private ImageView frameView14;
    private ImageView frameView15;
    private ImageView frameView16;
    private ImageView frameView17;
    private ImageView frameView18;
    private ImageView frameView19;
    private ImageView frameView2;
    private ImageView frameView20;
    private ImageView frameView21;
    private ImageView frameView22;
    private ImageView frameView23;
    private ImageView frameView24;
    private ImageView frameView25;
    private ImageView frameView26;
    private ImageView frameView3;
    private ImageView frameView4;
    private ImageView frameView5;
    private ImageView frameView6;
    private ImageView frameView7;
    private ImageView frameView8;
    private ImageView frameView9;

    /**
     * Runs only after selectedIndex has been set. When MainActivity's index is 0, this screen
     * opens PreviewActivity itself. Otherwise it returns RESULT_OK to the activity that
     * started it. Either way it finishes, so it is never left on the back stack.
     */
    private final void proceed() {
        // This tests MainActivity's index, not this class's selectedIndex. onCreate uses the same
        // test to pick the orientation.
        if (MainActivity.Companion.getSelectedIndex() == 0) {
            startActivity(new Intent(this, PreviewActivity.class));
        } else {
            // No data Intent is attached, so the caller must read the choice through
            // Companion.getSelectedIndex().
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sets no result, so the caller receives the Activity default, RESULT_CANCELED.
        // selectedIndex is left unchanged.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view's id to its number. For example, a tap on tv14 stores 14 and then
        // falls through to proceed().
        switch (v.getId()) {
            case R.id.tv1:
                selectedIndex = 1;
                break;
            case R.id.tv10:
                selectedIndex = 10;
                break;
            case R.id.tv11:
                selectedIndex = 11;
                break;
            case R.id.tv12:
                selectedIndex = 12;
                break;
            case R.id.tv13:
                selectedIndex = 13;
                break;
            case R.id.tv14:
                selectedIndex = 14;
                break;
            case R.id.tv15:
                selectedIndex = 15;
                break;
            case R.id.tv16:
                selectedIndex = 16;
                break;
            case R.id.tv17:
                selectedIndex = 17;
                break;
            case R.id.tv18:
                selectedIndex = 18;
                break;
            case R.id.tv19:
                selectedIndex = 19;
                break;
            case R.id.tv2:
                selectedIndex = 2;
                break;
            case R.id.tv20:
                selectedIndex = 20;
                break;
            case R.id.tv21:
                selectedIndex = 21;
                break;
            case R.id.tv22:
                selectedIndex = 22;
                break;
            case R.id.tv23:
                selectedIndex = 23;
                break;
            case R.id.tv24:
                selectedIndex = 24;
                break;
            case R.id.tv25:
                selectedIndex = 25;
                break;
            case R.id.tv26:
                selectedIndex = 26;
                break;
            case R.id.tv3:
                selectedIndex = 3;
                break;
            case R.id.tv4:
                selectedIndex = 4;
                break;
            case R.id.tv5:
                selectedIndex = 5;
                break;
            case R.id.tv6:
                selectedIndex = 6;
                break;
            case R.id.tv7:
                selectedIndex = 7;
                break;
            case R.id.tv8:
                selectedIndex = 8;
                break;
            case R.id.tv9:
                selectedIndex = 9;
                break;
            // An unlisted id returns before proceed(), so the activity stays open and
            // selectedIndex is unchanged.
            default:
                return;
        }
        // Reached only after a case has matched, so selectedIndex is already updated before any
        // caller or PreviewActivity can read it.
        proceed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN as both value and mask, which hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Landscape when MainActivity's index is nonzero, portrait when it is 0. The same test
        // chooses the exit path in proceed().
        setRequestedOrientation(MainActivity.Companion.getSelectedIndex() != 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_frame_select);
        // These lookups must follow setContentView, or they return null. The casts rely on the
        // layout declaring every tvN as an ImageView.
        this.frameView1 = (ImageView) findViewById(R.id.tv1);
        this.frameView2 = (ImageView) findViewById(R.id.tv2);
        this.frameView3 = (ImageView) findViewById(R.id.tv3);
        this.frameView4 = (ImageView) findViewById(R.id.tv4);
        this.frameView5 = (ImageView) findViewById(R.id.tv5);
        this.frameView6 = (ImageView) findViewById(R.id.tv6);
        this.frameView7 = (ImageView) findViewById(R.id.tv7);
        this.frameView8 = (ImageView) findViewById(R.id.tv8);
        this.frameView9 = (ImageView) findViewById(R.id.tv9);
        this.frameView10 = (ImageView) findViewById(R.id.tv10);
        this.frameView11 = (ImageView) findViewById(R.id.tv11);
        this.frameView12 = (ImageView) findViewById(R.id.tv12);
        this.frameView13 = (ImageView) findViewById(R.id.tv13);
        this.frameView14 = (ImageView) findViewById(R.id.tv14);
        this.frameView15 = (ImageView) findViewById(R.id.tv15);
        this.frameView16 = (ImageView) findViewById(R.id.tv16);
        this.frameView17 = (ImageView) findViewById(R.id.tv17);
        this.frameView18 = (ImageView) findViewById(R.id.tv18);
        this.frameView19 = (ImageView) findViewById(R.id.tv19);
        this.frameView20 = (ImageView) findViewById(R.id.tv20);
        this.frameView21 = (ImageView) findViewById(R.id.tv21);
        this.frameView22 = (ImageView) findViewById(R.id.tv22);
        this.frameView23 = (ImageView) findViewById(R.id.tv23);
        this.frameView24 = (ImageView) findViewById(R.id.tv24);
        this.frameView25 = (ImageView) findViewById(R.id.tv25);
        this.frameView26 = (ImageView) findViewById(R.id.tv26);
        // Glide decodes each drawable off the main thread and scales it to its view.
        // Glide.with(this) ties the loads to this activity's lifecycle, so pending loads stop when
        // it is destroyed.
        Glide.with(this).load(R.drawable.f1).into(frameView1);
        Glide.with(this).load(R.drawable.f2).into(frameView2);
        Glide.with(this).load(R.drawable.f3).into(frameView3);
        Glide.with(this).load(R.drawable.f4).into(frameView4);
        Glide.with(this).load(R.drawable.f5).into(frameView5);
        Glide.with(this).load(R.drawable.f6).into(frameView6);
        Glide.with(this).load(R.drawable.f7).into(frameView7);
        Glide.with(this).load(R.drawable.f8).into(frameView8);
        Glide.with(this).load(R.drawable.f9).into(frameView9);
        Glide.with(this).load(R.drawable.f10).into(frameView10);
        Glide.with(this).load(R.drawable.f11).into(frameView11);
        Glide.with(this).load(R.drawable.f12).into(frameView12);
        Glide.with(this).load(R.drawable.f13).into(frameView13);
        Glide.with(this).load(R.drawable.f14).into(frameView14);
        Glide.with(this).load(R.drawable.f15).into(frameView15);
        Glide.with(this).load(R.drawable.f16).into(frameView16);
        Glide.with(this).load(R.drawable.f17).into(frameView17);
        Glide.with(this).load(R.drawable.f18).into(frameView18);
        Glide.with(this).load(R.drawable.f19).into(frameView19);
        Glide.with(this).load(R.drawable.f20).into(frameView20);
        Glide.with(this).load(R.drawable.f21).into(frameView21);
        Glide.with(this).load(R.drawable.f22).into(frameView22);
        Glide.with(this).load(R.drawable.f23).into(frameView23);
        Glide.with(this).load(R.drawable.f24).into(frameView24);
        Glide.with(this).load(R.drawable.f25).into(frameView25);
        Glide.with(this).load(R.drawable.f26).into(frameView26);
        // All 26 views share this activity as their listener, and onClick tells them apart by view
        // id.
        frameView1.setOnClickListener(this);
        frameView2.setOnClickListener(this);
        frameView3.setOnClickListener(this);
        frameView4.setOnClickListener(this);
        frameView5.setOnClickListener(this);
        frameView6.setOnClickListener(this);
        frameView7.setOnClickListener(this);
        frameView8.setOnClickListener(this);
        frameView9.setOnClickListener(this);
        frameView10.setOnClickListener(this);
        frameView11.setOnClickListener(this);
        frameView12.setOnClickListener(this);
        frameView13.setOnClickListener(this);
        frameView14.setOnClickListener(this);
        frameView15.setOnClickListener(this);
        frameView16.setOnClickListener(this);
        frameView17.setOnClickListener(this);
        frameView18.setOnClickListener(this);
        frameView19.setOnClickListener(this);
        frameView20.setOnClickListener(this);
        frameView21.setOnClickListener(this);
        frameView22.setOnClickListener(this);
        frameView23.setOnClickListener(this);
        frameView24.setOnClickListener(this);
        frameView25.setOnClickListener(this);
        frameView26.setOnClickListener(this);
        // The back icon cancels with RESULT_CANCELED and closes without touching
        // selectedIndex. Companion therefore still reports the previous pick, or 0 if none was
        // made.
        findViewById(R.id.backiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FrameSelectActivity.this.setResult(RESULT_CANCELED);
                FrameSelectActivity.this.finish();
            }
        });
    }

    /**
     * Holds a static-style accessor for selectedIndex so that callers have only a getter and no
     * way to write the value.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns 0 until the user has tapped a frame in the current process; after that, it
         * returns the last tapped value, from 1 to 26.
         */
        public final int getSelectedIndex() {
            return FrameSelectActivity.selectedIndex;
        }
    }
}
