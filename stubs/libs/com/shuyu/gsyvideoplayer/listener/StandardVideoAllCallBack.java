// Stand-in for GSYVideoPlayer StandardVideoAllCallBack: the playback events the player reports.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Declares only three of the many playback events that the library's StandardVideoAllCallBack
 * reports.
 */
public interface StandardVideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
