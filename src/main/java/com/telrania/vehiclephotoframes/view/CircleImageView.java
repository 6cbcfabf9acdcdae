package com.telrania.vehiclephotoframes.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view of the layouts; the drawing is de.hdodenhof's CircleImageView (which takes
 * only the centerCrop scale type).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
