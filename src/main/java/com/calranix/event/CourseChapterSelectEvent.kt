/*
 * Carries the teaching material picked as a course chapter to subscribers.
 */
package com.calranix.event

import com.calranix.data.TeachingMaterial

data class CourseChapterSelectEvent(
    val teachingMaterial: TeachingMaterial
)
