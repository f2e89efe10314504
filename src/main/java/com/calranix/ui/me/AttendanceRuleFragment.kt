/*
 * A screen with no logic of its own. layoutId and titleId are set in init, at construction and
 * before any lifecycle callback, and the toolbar gets its gradient once the view exists.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.View
import com.calranix.R
import com.calranix.base.BaseFragment

/**
 * Shows the attendance rules as one fixed text under the toolbar.
 */
class AttendanceRuleFragment : BaseFragment() {

    init {
        layoutId = R.layout.fragment_attendance_rule
        titleId = R.string.attendance_rule_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBarGradient()
    }
}
