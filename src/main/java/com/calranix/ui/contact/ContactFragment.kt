/*
 * Builds a contact screen that switches between a staff list and a department list, in either
 * browse or select mode. The mode flags arrive through the bundle set by getInstance and are
 * passed on to both child fragments. They also decide whether the header or the bottom confirm bar
 * is shown. The segment position is saved in index on stop and reapplied when the view is rebuilt.
 * The confirm button asks the child for the current segment to publish its selection and leaves
 * the screen only when that succeeds.
 */
package com.calranix.ui.contact

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.utils.FragmentHelper
import com.calranix.view.SegmentControlView

class ContactFragment : BaseFragment() {
    init {
        layoutId = R.layout.fragment_contact
        titleId = R.string.title_contact
    }
    private var isSelect =false
    private var isMultiSelect = false
    /**
     * Segment to show when the view is created: 0 opens the staff list and any other value opens
     * the department list. Only onStop changes it.
     */
    private var index = 0
    companion object {
        @Synchronized fun getInstance(isSelect: Boolean = false, isMultiSelect :Boolean = false): ContactFragment {
            val fragment = ContactFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSelect", isSelect)
            bundle.putBoolean("isMultiSelect", isMultiSelect)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave both flags false, so the screen opens in browse mode with the
        // header visible.
        val bundle = arguments
        if(bundle !=null){
            isSelect = bundle.getBoolean("isSelect")
            isMultiSelect =bundle.getBoolean("isMultiSelect")

        }
        if(isSelect){
            this.setToolBarGradient()
            requireView().findViewById<View>(R.id.view_head).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
        } else {
            actionBar?.setDisplayHomeAsUpEnabled(false)
            requireView().findViewById<View>(R.id.view_head).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
        }
        // Fresh child instances are built each time the view is created, and the confirm listener
        // below captures these exact instances.
        val staffFragment = StaffFragment.getInstance(isSelect, isMultiSelect)
        val departmentFragment = DepartmentFragment.getInstance(isSelect, isMultiSelect)
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,getString(R.string.contact_by_staff),staffFragment ,R.id.contact_content_frame)
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(compactActivity as FragmentActivity,getString(R.string.contact_by_department) ,departmentFragment, R.id.contact_content_frame)
        // For example, if index was saved as 1 before the view was torn down, the department list
        // is placed first and the segment control is set to 1 to match.
        if(index==0) {
            FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.contact_content_frame, staffFragment, false, false)
        } else {
            FragmentHelper.replaceFragment(compactActivity as FragmentActivity, R.id.contact_content_frame, departmentFragment, false, false)
        }

        requireView().findViewById<SegmentControlView>(R.id.segment_control).setIndex(index)
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The segment read at click time picks the child, and back navigation happens only
            // when that child's popSelectStaff returns true. On false the screen stays open.
            if(requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()==0) {
                if(staffFragment.popSelectStaff()) {
                    activity?.onBackPressed()
                }
            } else {
                if(departmentFragment.popSelectStaff()) {
                    activity?.onBackPressed()
                }
            }
        }
    }
    override fun onStop() {
        super.onStop()
        // Read here, while the view still exists, so that returning to this fragment reselects the
        // same segment.
        index=requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()
    }
}
