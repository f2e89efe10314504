// Stand-in for GSYVideoPlayer GSYVideoManager: remembers the player in use and the time-out it was given.
package com.shuyu.gsyvideoplayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private WeakReference<GSYVideoPlayer> player = new WeakReference<>(null);
    private int timeOut;
    private boolean needTimeOutOther;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /**
     * Only stored here, and no code in this stub reads it; the library's manager uses the time-out
     * while loading a video.
     */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
        this.needTimeOutOther = needTimeOutOther;
    }

    void setPlayer(GSYVideoPlayer player) {
        GSYVideoPlayer current = this.player.get();
        if (current != null && current != player) current.release();
        this.player = new WeakReference<>(player);
    }

    public void releaseMediaPlayer() {
        GSYVideoPlayer current = player.get();
        if (current != null) current.release();
        player = new WeakReference<>(null);
    }
}
