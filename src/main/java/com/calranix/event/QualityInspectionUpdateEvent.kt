package com.calranix.event

/**
 * 质量隐患检查上传刷新通知
 */
class QualityInspectionUpdateEvent {
}
