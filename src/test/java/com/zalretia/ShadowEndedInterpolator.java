package com.zalretia;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's legacy graphics leave out Interpolator's native part, so a timed interpolation never
 * ends: a fading scroll bar (an analytics screen's ScrollView) redraws, each redraw moves the clock on,
 * and idling never returns. Here every interpolation is at its end at once (scroll bars hide without fading).
 */
@Implements(Interpolator.class)
public class ShadowEndedInterpolator {
    @Implementation
    protected static int nativeTimeToValues(long instance, int msec, float[] values) {
        return Interpolator.Result.FREEZE_END.ordinal();
    }
}
