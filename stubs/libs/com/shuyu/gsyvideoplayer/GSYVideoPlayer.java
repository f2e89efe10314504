// Stand-in for GSYVideoPlayer GSYVideoPlayer: a View with title, back, start, full-screen and lock buttons that keeps
// what it is given. It decodes nothing: a started video is prepared and, having no length, completes at once;
// the events go to the callback on the main thread.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;

public abstract class GSYVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 5;
    private static final int STATE_COMPLETE = 6;

    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;
    protected StandardVideoAllCallBack standardVideoAllCallBack;
    protected LockClickListener lockClickListener;
    protected String url;
    protected Object[] objects;
    protected boolean cacheWithPlay;
    protected File cachePath;
    protected boolean ifCurrentIsFullscreen;
    protected boolean touchWiget;
    protected boolean rotateViewAuto;
    protected boolean lockLand;
    protected boolean showFullAnimation;
    protected boolean needLockFull;
    private boolean locked;
    private int state = STATE_NORMAL;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(titleTextView, titleParams);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_lock);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> {
            // Locking here blocks no touches and only reports the new state. In the library, a
            // locked full-screen player ignores touches on its controls until it is unlocked.
            locked = !locked;
            if (lockClickListener != null) lockClickListener.onClick(v, locked);
        });
        addView(lockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public static void releaseAllVideos() {
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        release();
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.objects = objects;
        return !TextUtils.isEmpty(url);
    }

    private void clickStart() {
        if (TextUtils.isEmpty(url)) return;
        if (state == STATE_PLAYING) {
            onVideoPause();
        } else if (state == STATE_PAUSE) {
            state = STATE_PLAYING;
            post(this::playToEnd);
        } else if (state != STATE_PREPARING) {
            GSYVideoManager.instance().setPlayer(this);
            state = STATE_PREPARING;
            post(() -> {
                if (state != STATE_PREPARING) return;
                state = STATE_PLAYING;
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                if (standardVideoAllCallBack != null) standardVideoAllCallBack.onPrepared(url, objects);
                post(this::playToEnd);
            });
        }
    }

    private void playToEnd() {
        if (state != STATE_PLAYING) return;
        state = STATE_COMPLETE;
        startButton.setImageResource(android.R.drawable.ic_media_play);
        if (standardVideoAllCallBack != null) standardVideoAllCallBack.onAutoComplete(url, objects);
    }

    void release() {
        state = STATE_NORMAL;
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void onVideoPause() {
        if (state != STATE_PLAYING) return;
        state = STATE_PAUSE;
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Always 0 here, unlike the library's player, which returns the loaded video's length in
     * milliseconds.
     */
    public int getDuration() {
        return 0;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * This flag and the three setters after it are only stored here. The library's player reads
     * them to allow touch gestures, to rotate by itself, to lock landscape, and to animate the
     * switch to full screen.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        touchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /**
     * This stub only flags this same view and shows the lock button, ignoring context, actionBar
     * and statusBar. The library builds a separate full-screen player in the window and hides the
     * bars when asked.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ifCurrentIsFullscreen = true;
        lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
    }

    protected boolean quitFullscreen() {
        if (!ifCurrentIsFullscreen) return false;
        ifCurrentIsFullscreen = false;
        locked = false;
        lockButton.setVisibility(GONE);
        if (standardVideoAllCallBack != null) standardVideoAllCallBack.onQuitFullscreen(url, objects);
        return true;
    }
}
