package com.calranix.event

/**
 * 更新警报事件
 */
class WarningUpdateEvent
