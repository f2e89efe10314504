/*
 * Describes one message by type and level codes, with optional content, value and push time, and a
 * read flag that defaults to false.
 */
package com.calranix.data

data class Message(
    var id: String,
    var userId: Int?,
    var messageType: Int,
    var messageLevel: Int,
    var messageContent: String?,
    var primaryValue: Int?,
    var requestPushTime: Long?,
    var read: Boolean = false
) {
    /**
     * The level codes are meant for messageLevel and skip from two to nine.
     */
    companion object {
        const val LEVEL_ONE = 1
        const val LEVEL_TWO = 2
        const val LEVEL_NINE = 9

        /**
         * The type codes are meant for messageType and fall into groups by tens: 1, 11 to 14, 21,
         * and 31 to 37.
         */
        const val TYPE_NOTICE = 1
        const val TYPE_PROGRESS = 11
        const val TYPE_SAFETY = 12
        const val TYPE_QUALITY = 13
        const val TYPE_BREAK_POINT = 14
        const val TYPE_PAPER = 21
        const val TYPE_WARNING_TOWER = 31
        const val TYPE_WARNING_ELEVATOR = 32
        const val TYPE_WARNING_ENVIRONMENT = 33
        const val TYPE_WARNING_HEALTH = 34
        const val TYPE_SAFETY_OVERDUE = 35
        const val TYPE_QUALITY_OVERDUE = 36
        const val TYPE_PROGRESS_STAGE = 37
    }
}
