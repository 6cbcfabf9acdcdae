package com.telrania.vehiclephotoframes.multitouch_utils;

import android.graphics.PointF;

/**
 * A 2D vector in view coordinates (y grows downwards).
 */
public class Vector2D extends PointF {

    /**
     * Signed angle in degrees that turns vector1 onto vector2, in [-180, 180]. Because y grows
     * downwards, a positive angle is a clockwise turn on screen, the same sense as
     * View.setRotation: from (1, 0) to (0, 1) gives 90, from (0, 1) to (1, 0) gives -90.
     */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        double degrees = Math.toDegrees(Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x));
        if (degrees > 180.0) {
            degrees -= 360.0;
        } else if (degrees < -180.0) {
            degrees += 360.0;
        }
        return (float) degrees;
    }
}
