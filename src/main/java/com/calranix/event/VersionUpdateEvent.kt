package com.calranix.event

/**
 * 检测到有新版本事件
 */
data class VersionUpdateEvent(
    val version: String,
    val desc: String,
    val url: String
)
