package com.telrania.vehiclephotoframes.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A non-cancelable dialog with a spinner and a line of text, shown while an image is being
 * prepared. Its content is built in code.
 */
public class ProgressDialog2 extends Dialog {

    private TextView loadingText;

    public ProgressDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        loadingText = new TextView(context);
        loadingText.setPadding(padding, 0, 0, 0);
        layout.addView(loadingText);

        setContentView(layout);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
