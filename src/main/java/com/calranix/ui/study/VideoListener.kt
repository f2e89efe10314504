/*
 * A base for player listeners. A subclass reacts only to the events it overrides, and the url and
 * extra objects the player passes are ignored by these empty bodies.
 */
package com.calranix.ui.study

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack

/**
 * Player callbacks that do nothing, so a screen overrides only the ones it needs.
 */
open class VideoListener : StandardVideoAllCallBack {

    override fun onPrepared(url: String?, vararg objects: Any?) {}

    override fun onAutoComplete(url: String?, vararg objects: Any?) {}

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {}
}
