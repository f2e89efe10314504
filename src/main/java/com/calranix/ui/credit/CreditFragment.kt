/*
 * Hosts two tabs, credit records and the black list, which swap into credit_content_frame through
 * a SegmentControlView, plus a button that opens credit recording. The selected tab index is read
 * in onStop and restored the next time the view is created.
 */
package com.calranix.ui.credit

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.utils.ActivityHelper
import com.calranix.utils.FragmentHelper
import com.calranix.view.SegmentControlView

class CreditFragment : BaseFragment() {
    /**
     * Survives view recreation within the same fragment instance, but it is not written to
     * savedInstanceState.
     */
    private var index = 0

    init {
        layoutId = R.layout.fragment_credit
        titleId = R.string.credit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // New child fragments are made each time the view is built, so the tab contents start
        // fresh.
        val recordsFragment = RecordsFragment()
        val blackListFragment = BlackListFragment()
        val segmentControlView = requireView().findViewById<SegmentControlView>(R.id.segment_control)
        segmentControlView.addSegment(compactActivity, getString(R.string.credit_records), recordsFragment, R.id.credit_content_frame)
        segmentControlView.addSegment(compactActivity, getString(R.string.credit_black_list), blackListFragment, R.id.credit_content_frame)
        if (index == 0) {
            FragmentHelper.replaceFragment(compactActivity, R.id.credit_content_frame, recordsFragment, false, false)
        } else {
            FragmentHelper.replaceFragment(compactActivity, R.id.credit_content_frame, blackListFragment, false, false)
        }
        requireView().findViewById<SegmentControlView>(R.id.segment_control).setIndex(index)
        requireView().findViewById<Button>(R.id.btn_record).setOnClickListener { ActivityHelper.recordCredit(requireContext()) }
        setToolBarGradient()
    }

    override fun onStop() {
        super.onStop()
        // Captured here because the view, and with it the segment control, is torn down after
        // onStop.
        index = requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()
    }
}
