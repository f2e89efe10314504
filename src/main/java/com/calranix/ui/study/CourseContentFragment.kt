/*
 * Shows a plain text body for a course in a single text view. The text is passed through the
 * arguments Bundle by getInstance.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import com.calranix.R
import com.calranix.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_course_content.*

class CourseContentFragment : BaseFragment() {

    lateinit var content: String

    init {
        layoutId = R.layout.fragment_course_content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, calling toString on null gives the literal text "null".
        content = arguments?.getString("content").toString()
        text_content.text = content
    }

    companion object {
        @Synchronized
        fun getInstance(content: String): CourseContentFragment {
            return CourseContentFragment().apply {
                arguments = Bundle().also {
                    it.putString("content", content)
                }
            }
        }
    }
}
