package com.calranix.event

/**
 * 项目切换事件
 */

class ProjectChangeEvent {
}
