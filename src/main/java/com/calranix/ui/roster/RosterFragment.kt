/*
 * Shows the roster with a two-segment control that switches roster_content_frame between a
 * by-staff list (RosterLaborFragment) and a by-department tree (RosterTreeFragment). Both are
 * given the same select flag. The chosen segment is saved in onStop and shown again when the view
 * is rebuilt. A button opens the labor entry screen in report mode.
 */
package com.calranix.ui.roster

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.utils.ActivityHelper
import com.calranix.utils.FragmentHelper

import kotlinx.android.synthetic.main.fragment_roster.view.*

class RosterFragment : BaseFragment() {

    // Segment position: 0 shows the staff list and any other value shows the department tree. It
    // is written in onStop and read in onViewCreated.
    private var index: Int = 0
    private var select: Boolean = false

    init {
        layoutId = R.layout.fragment_roster
        titleId = R.string.quick_entry_roster
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // select stays false when the arguments are missing or have no "select" key.
        if (arguments != null && arguments!!.containsKey("select")) {
            select = arguments!!.getBoolean("select", false)
        }

        // New child fragments are created each time the view is built.
        val staffFragment = RosterLaborFragment.getInstance(select)
        val departmentFragment = RosterTreeFragment.getInstance(select)

        requireView().segment_control.addSegment(compactActivity as FragmentActivity, getString(R.string.contact_by_staff), staffFragment, R.id.roster_content_frame)
        requireView().segment_control.addSegment(compactActivity as FragmentActivity, getString(R.string.contact_by_department), departmentFragment, R.id.roster_content_frame)

        // Shows the segment saved by the last onStop. For example, leaving while on the department
        // segment saves 1, so on return the tree is shown again and setIndex highlights it.
        if (index == 0) {
            FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.roster_content_frame, staffFragment, false, false)
        } else {
            FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.roster_content_frame, departmentFragment, false, false)
        }

        requireView().segment_control.setIndex(index)

        requireView().btn_labor_input.setOnClickListener { ActivityHelper.goLabor(activity!!, "INTENT_ACTION_REPORT") }

        setToolBarGradient()
    }

    override fun onStop() {
        super.onStop()
        index = requireView().segment_control.getIndex()
    }

    companion object {

        @Synchronized
        fun getInstance(select: Boolean = false): RosterFragment {
            val f = RosterFragment()
            val bundle = Bundle()
            bundle.putBoolean("select", select)
            f.arguments = bundle
            return f
        }
    }

}
