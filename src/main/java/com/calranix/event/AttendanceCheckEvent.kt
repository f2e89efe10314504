package com.calranix.event

/**
 * 更新考勤信息通知
 */
class AttendanceCheckEvent {
}
