package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing curves for AnimUtils.
 */
class PathInterpolatorCompat {

    static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
