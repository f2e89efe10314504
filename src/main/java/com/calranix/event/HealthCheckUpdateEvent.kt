package com.calranix.event

/**
 * 健康检查上传刷新通知
 */
class HealthCheckUpdateEvent {
}
