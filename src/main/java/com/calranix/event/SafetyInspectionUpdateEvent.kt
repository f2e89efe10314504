package com.calranix.event

/**
 * 安全隐患检查上传刷新通知
 */
class SafetyInspectionUpdateEvent {
}
