package com.calranix.event

/**
 * 突破口更新通知
 */
class BreakPointUpdateEvent {
}
