/*
 * Plain course-type record with sort order, level and parent links.
 */
package com.calranix.data

data class CourseType(
    val id: Int,
    val name: String,
    val sortNo: Int,
    val dlevel: Int,
    val parentId: Int,
    val parentIds: String
)
