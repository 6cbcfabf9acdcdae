package com.telrania.vehiclephotoframes.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrania.vehiclephotoframes.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Grid of 26 frame thumbnails. A tap stores the frame number (1 to 26) in a static field and
 * leaves this screen. The back icon leaves with RESULT_CANCELED.
 */
public final class FrameSelectActivity extends Activity implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so it outlives this instance and is shared process-wide. It is 0 until the first
     * frame tap and keeps the last pick after a back or cancel.
     */
    private static int selectedIndex;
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
     * opens PreviewActivity itself. Otherwise it returns RESULT_OK (-1) to the activity that
     * started it. Either way it finishes, so it is never left on the back stack.
     */
    private final void proceed() {
        if (MainActivity.Companion.getSelectedIndex() == 0) {
            startActivity(new Intent((Context) this, PreviewActivity.class));
        } else {
            setResult(-1);
        }
        finish();
    }

    /**
     * Leaves selectedIndex as it was and sets no result of its own.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps each thumbnail id tvN to frame number N. N must stay equal to the drawable fN loaded
     * into the same view in onCreate, or a tap would pick a frame other than the one shown.
     */
    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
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
            // Clicks from any other view leave selectedIndex unchanged and keep the screen open.
            default:
                return;
        }
        // Comes after the assignment, so the new index is already readable through Companion when
        // this activity finishes.
        proceed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE. It must be requested before setContentView, or Android throws.
        requestWindowFeature(1);
        // FLAG_FULLSCREEN (1024) as both value and mask, which hides the status bar.
        getWindow().setFlags(1024, 1024);
        // Landscape (0) when MainActivity's index is nonzero, portrait (1) when it is 0. The same
        // test chooses the exit path in proceed().
        setRequestedOrientation(MainActivity.Companion.getSelectedIndex() != 0 ? 0 : 1);
        setContentView(R.layout.activity_frame_select);
        // Every tvN in the layout must be an ImageView, since any other view type fails on the
        // cast below.
        View findViewById = findViewById(R.id.tv1);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.tv1)");
        this.frameView1 = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.tv2);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.tv2)");
        this.frameView2 = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.tv3);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.tv3)");
        this.frameView3 = (ImageView) findViewById3;
        View findViewById4 = findViewById(R.id.tv4);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.tv4)");
        this.frameView4 = (ImageView) findViewById4;
        View findViewById5 = findViewById(R.id.tv5);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(R.id.tv5)");
        this.frameView5 = (ImageView) findViewById5;
        View findViewById6 = findViewById(R.id.tv6);
        Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(R.id.tv6)");
        this.frameView6 = (ImageView) findViewById6;
        View findViewById7 = findViewById(R.id.tv7);
        Intrinsics.checkExpressionValueIsNotNull(findViewById7, "findViewById(R.id.tv7)");
        this.frameView7 = (ImageView) findViewById7;
        View findViewById8 = findViewById(R.id.tv8);
        Intrinsics.checkExpressionValueIsNotNull(findViewById8, "findViewById(R.id.tv8)");
        this.frameView8 = (ImageView) findViewById8;
        View findViewById9 = findViewById(R.id.tv9);
        Intrinsics.checkExpressionValueIsNotNull(findViewById9, "findViewById(R.id.tv9)");
        this.frameView9 = (ImageView) findViewById9;
        View findViewById10 = findViewById(R.id.tv10);
        Intrinsics.checkExpressionValueIsNotNull(findViewById10, "findViewById(R.id.tv10)");
        this.frameView10 = (ImageView) findViewById10;
        View findViewById11 = findViewById(R.id.tv11);
        Intrinsics.checkExpressionValueIsNotNull(findViewById11, "findViewById(R.id.tv11)");
        this.frameView11 = (ImageView) findViewById11;
        View findViewById12 = findViewById(R.id.tv12);
        Intrinsics.checkExpressionValueIsNotNull(findViewById12, "findViewById(R.id.tv12)");
        this.frameView12 = (ImageView) findViewById12;
        View findViewById13 = findViewById(R.id.tv13);
        Intrinsics.checkExpressionValueIsNotNull(findViewById13, "findViewById(R.id.tv13)");
        this.frameView13 = (ImageView) findViewById13;
        View findViewById14 = findViewById(R.id.tv14);
        Intrinsics.checkExpressionValueIsNotNull(findViewById14, "findViewById(R.id.tv14)");
        this.frameView14 = (ImageView) findViewById14;
        View findViewById15 = findViewById(R.id.tv15);
        Intrinsics.checkExpressionValueIsNotNull(findViewById15, "findViewById(R.id.tv15)");
        this.frameView15 = (ImageView) findViewById15;
        View findViewById16 = findViewById(R.id.tv16);
        Intrinsics.checkExpressionValueIsNotNull(findViewById16, "findViewById(R.id.tv16)");
        this.frameView16 = (ImageView) findViewById16;
        View findViewById17 = findViewById(R.id.tv17);
        Intrinsics.checkExpressionValueIsNotNull(findViewById17, "findViewById(R.id.tv17)");
        this.frameView17 = (ImageView) findViewById17;
        View findViewById18 = findViewById(R.id.tv18);
        Intrinsics.checkExpressionValueIsNotNull(findViewById18, "findViewById(R.id.tv18)");
        this.frameView18 = (ImageView) findViewById18;
        View findViewById19 = findViewById(R.id.tv19);
        Intrinsics.checkExpressionValueIsNotNull(findViewById19, "findViewById(R.id.tv19)");
        this.frameView19 = (ImageView) findViewById19;
        View findViewById20 = findViewById(R.id.tv20);
        Intrinsics.checkExpressionValueIsNotNull(findViewById20, "findViewById(R.id.tv20)");
        this.frameView20 = (ImageView) findViewById20;
        View findViewById21 = findViewById(R.id.tv21);
        Intrinsics.checkExpressionValueIsNotNull(findViewById21, "findViewById(R.id.tv21)");
        this.frameView21 = (ImageView) findViewById21;
        View findViewById22 = findViewById(R.id.tv22);
        Intrinsics.checkExpressionValueIsNotNull(findViewById22, "findViewById(R.id.tv22)");
        this.frameView22 = (ImageView) findViewById22;
        View findViewById23 = findViewById(R.id.tv23);
        Intrinsics.checkExpressionValueIsNotNull(findViewById23, "findViewById(R.id.tv23)");
        this.frameView23 = (ImageView) findViewById23;
        View findViewById24 = findViewById(R.id.tv24);
        Intrinsics.checkExpressionValueIsNotNull(findViewById24, "findViewById(R.id.tv24)");
        this.frameView24 = (ImageView) findViewById24;
        View findViewById25 = findViewById(R.id.tv25);
        Intrinsics.checkExpressionValueIsNotNull(findViewById25, "findViewById(R.id.tv25)");
        this.frameView25 = (ImageView) findViewById25;
        View findViewById26 = findViewById(R.id.tv26);
        Intrinsics.checkExpressionValueIsNotNull(findViewById26, "findViewById(R.id.tv26)");
        this.frameView26 = (ImageView) findViewById26;
        // Thumbnail N shows drawable fN, which matches the number onClick stores for tvN.
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f1)).into((ImageView) this.frameView1);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f2)).into((ImageView) this.frameView2);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f3)).into((ImageView) this.frameView3);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f4)).into((ImageView) this.frameView4);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f5)).into((ImageView) this.frameView5);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f6)).into((ImageView) this.frameView6);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f7)).into((ImageView) this.frameView7);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f8)).into((ImageView) this.frameView8);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f9)).into((ImageView) this.frameView9);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f10)).into((ImageView) this.frameView10);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f11)).into((ImageView) this.frameView11);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f12)).into((ImageView) this.frameView12);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f13)).into((ImageView) this.frameView13);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f14)).into((ImageView) this.frameView14);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f15)).into((ImageView) this.frameView15);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f16)).into((ImageView) this.frameView16);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f17)).into((ImageView) this.frameView17);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f18)).into((ImageView) this.frameView18);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f19)).into((ImageView) this.frameView19);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f20)).into((ImageView) this.frameView20);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f21)).into((ImageView) this.frameView21);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f22)).into((ImageView) this.frameView22);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f23)).into((ImageView) this.frameView23);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f24)).into((ImageView) this.frameView24);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f25)).into((ImageView) this.frameView25);
        Glide.with((Activity) this).load(Integer.valueOf(R.drawable.f26)).into((ImageView) this.frameView26);
        // Listeners are attached only after all 26 views are bound. A tap on any of them goes
        // through onClick.
        ImageView imageView = this.frameView1;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv1");
        }
        imageView.setOnClickListener(this);
        ImageView imageView2 = this.frameView2;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv2");
        }
        imageView2.setOnClickListener(this);
        ImageView imageView3 = this.frameView3;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv3");
        }
        imageView3.setOnClickListener(this);
        ImageView imageView4 = this.frameView4;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv4");
        }
        imageView4.setOnClickListener(this);
        ImageView imageView5 = this.frameView5;
        if (imageView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv5");
        }
        imageView5.setOnClickListener(this);
        ImageView imageView6 = this.frameView6;
        if (imageView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv6");
        }
        imageView6.setOnClickListener(this);
        ImageView imageView7 = this.frameView7;
        if (imageView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv7");
        }
        imageView7.setOnClickListener(this);
        ImageView imageView8 = this.frameView8;
        if (imageView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv8");
        }
        imageView8.setOnClickListener(this);
        ImageView imageView9 = this.frameView9;
        if (imageView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv9");
        }
        imageView9.setOnClickListener(this);
        ImageView imageView10 = this.frameView10;
        if (imageView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv10");
        }
        imageView10.setOnClickListener(this);
        ImageView imageView11 = this.frameView11;
        if (imageView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv11");
        }
        imageView11.setOnClickListener(this);
        ImageView imageView12 = this.frameView12;
        if (imageView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv12");
        }
        imageView12.setOnClickListener(this);
        ImageView imageView13 = this.frameView13;
        if (imageView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv13");
        }
        imageView13.setOnClickListener(this);
        ImageView imageView14 = this.frameView14;
        if (imageView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv14");
        }
        imageView14.setOnClickListener(this);
        ImageView imageView15 = this.frameView15;
        if (imageView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv15");
        }
        imageView15.setOnClickListener(this);
        ImageView imageView16 = this.frameView16;
        if (imageView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv16");
        }
        imageView16.setOnClickListener(this);
        ImageView imageView17 = this.frameView17;
        if (imageView17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv17");
        }
        imageView17.setOnClickListener(this);
        ImageView imageView18 = this.frameView18;
        if (imageView18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv18");
        }
        imageView18.setOnClickListener(this);
        ImageView imageView19 = this.frameView19;
        if (imageView19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv19");
        }
        imageView19.setOnClickListener(this);
        ImageView imageView20 = this.frameView20;
        if (imageView20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv20");
        }
        imageView20.setOnClickListener(this);
        ImageView imageView21 = this.frameView21;
        if (imageView21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv21");
        }
        imageView21.setOnClickListener(this);
        ImageView imageView22 = this.frameView22;
        if (imageView22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv22");
        }
        imageView22.setOnClickListener(this);
        ImageView imageView23 = this.frameView23;
        if (imageView23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv23");
        }
        imageView23.setOnClickListener(this);
        ImageView imageView24 = this.frameView24;
        if (imageView24 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv24");
        }
        imageView24.setOnClickListener(this);
        ImageView imageView25 = this.frameView25;
        if (imageView25 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv25");
        }
        imageView25.setOnClickListener(this);
        ImageView imageView26 = this.frameView26;
        if (imageView26 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv26");
        }
        imageView26.setOnClickListener(this);
        // The back icon cancels with RESULT_CANCELED (0) and closes without touching
        // selectedIndex. Companion therefore still reports the previous pick, or 0 if none was
        // made.
        findViewById(R.id.backiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FrameSelectActivity.this.setResult(0);
                FrameSelectActivity.this.finish();
            }
        });
    }

    /**
     * Static access to selectedIndex. The value lasts for the life of the process, not across a
     * process restart.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is never read. This constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns 0 until a frame is tapped, and 1 to 26 afterwards.
         */
        public final int getSelectedIndex() {
            return FrameSelectActivity.selectedIndex;
        }
    }
}
