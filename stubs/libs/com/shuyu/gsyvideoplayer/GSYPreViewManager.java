// Stand-in for GSYVideoPlayer GSYPreViewManager: the seek-preview player; none is ever opened here.
package com.shuyu.gsyvideoplayer;

public class GSYPreViewManager {
    private static final GSYPreViewManager INSTANCE = new GSYPreViewManager();

    public static GSYPreViewManager instance() {
        return INSTANCE;
    }

    /**
     * Releases nothing in this stub, unlike the library, whose preview manager frees its media
     * player.
     */
    public void releaseMediaPlayer() {
    }
}
