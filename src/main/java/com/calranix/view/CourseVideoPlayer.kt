/*
 * Video player for the course screen: setCourseDetail writes the given course's name into the
 * player's title text, so it is called once the course is known.
 */
package com.calranix.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.calranix.data.Course

/**
 * The course screen's player; it takes the course name as the video title.
 */
class CourseVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setCourseDetail(course: Course) {
        titleTextView.text = course.name
    }
}
