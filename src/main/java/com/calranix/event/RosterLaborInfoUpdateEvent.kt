package com.calranix.event

/**
 * 实名制工人信息修改通知
 */
class RosterLaborInfoUpdateEvent {
}
