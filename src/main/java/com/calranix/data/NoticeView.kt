/*
 * NoticeView holds only a notice id, and it is not Parcelable.
 */
package com.calranix.data

data class NoticeView(
        val id: Int
)
