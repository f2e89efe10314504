/*
 * Carries the updated course to whichever code receives this event.
 */
package com.calranix.event

import com.calranix.data.Course

data class CourseUpdateEvent(
    val course: Course
)
