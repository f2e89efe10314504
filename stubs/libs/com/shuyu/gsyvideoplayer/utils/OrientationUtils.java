// Stand-in for GSYVideoPlayer OrientationUtils: turns the activity between portrait and landscape for the player,
// on a click or, while enabled, as the device turns.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable = true;

    /**
     * player is ignored here. The library's OrientationUtils uses it to update the player's
     * full-screen button while it turns the screen.
     */
    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if (!enable || angle == ORIENTATION_UNKNOWN) return;
                boolean landscape = angle > 60 && angle < 120 || angle > 240 && angle < 300;
                setOrientation(landscape);
            }
        };
        listener.enable();
    }

    private void setOrientation(boolean landscape) {
        int orientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (activity.getRequestedOrientation() != orientation) activity.setRequestedOrientation(orientation);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void resolveByClick() {
        setOrientation(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void backToProtVideo() {
        setOrientation(false);
    }

    public void releaseListener() {
        listener.disable();
    }
}
