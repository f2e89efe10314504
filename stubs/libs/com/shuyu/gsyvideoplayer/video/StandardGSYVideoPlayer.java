// Stand-in for GSYVideoPlayer StandardGSYVideoPlayer: the player with its callback and lock listener, and the way
// back from full screen.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        standardVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    /** Leaves full screen in the players of the context's activity; true when one was in full screen. */
    public static boolean backFromWindowFull(Context context) {
        // Only an Activity context works here and any other context gives false; the library first
        // unwraps a ContextWrapper to find its activity.
        return context instanceof Activity && backFromWindowFull(((Activity) context).getWindow().getDecorView());
    }

    private static boolean backFromWindowFull(View view) {
        if (view instanceof StandardGSYVideoPlayer) return ((StandardGSYVideoPlayer) view).quitFullscreen();
        boolean quit = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) quit |= backFromWindowFull(group.getChildAt(i));
        }
        return quit;
    }
}
