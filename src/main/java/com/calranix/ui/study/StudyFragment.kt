/*
 * Builds a study screen with three tabs, exercise papers, courses and the ranking list, switched
 * by a SegmentControlView that places child fragments into study_content_frame. onViewCreated
 * registers the segments, shows the fragment for the stored index and highlights that segment.
 * onStop writes the selected segment back into index, so the same tab returns when the view is
 * rebuilt.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.utils.FragmentHelper
import com.calranix.view.SegmentControlView

class StudyFragment : BaseFragment() {
    init {
        layoutId = R.layout.fragment_study
        titleId = R.string.quick_entry_study
    }

    /**
     * Holds the selected tab: 0 for papers, 1 for courses, anything else for ranking. It lives
     * only in this instance and is not saved to a bundle, so it starts again at 0 when the
     * fragment itself is recreated.
     */
    private var index = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fresh child fragments are created each time the view is built.
        val fragPaper = PaperFragment()
        val fragCourse = CourseFragment()
        val fragRank = RankListFragment()

        // The order of the addSegment calls sets the index: exercise is 0, study is 1 and ranking
        // is 2.
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(
            compactActivity as FragmentActivity,
            getString(R.string.study_exercise),
            fragPaper,
            R.id.study_content_frame
        )
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(
            compactActivity as FragmentActivity,
            getString(R.string.study),
            fragCourse,
            R.id.study_content_frame
        )
        requireView().findViewById<SegmentControlView>(R.id.segment_control).addSegment(
            (compactActivity as FragmentActivity),
            getString(R.string.study_ranking_list),
            fragRank,
            R.id.study_content_frame
        )

        // Puts the fragment for the stored index into the frame; any index above 1 falls through
        // to the ranking list.
        when (index) {
            0 -> FragmentHelper.replaceFragment(
                compactActivity as FragmentActivity,
                R.id.study_content_frame,
                fragPaper,
                false,
                false
            )

            1 -> FragmentHelper.replaceFragment(
                compactActivity as FragmentActivity,
                R.id.study_content_frame,
                fragCourse,
                false,
                false
            )

            else -> FragmentHelper.replaceFragment(
                compactActivity as FragmentActivity,
                R.id.study_content_frame,
                fragRank,
                false,
                false
            )
        }

        // Keeps the control's highlighted segment in step with the fragment just shown.
        requireView().findViewById<SegmentControlView>(R.id.segment_control).setIndex(index)
        setToolBarGradient()
    }

    override fun onStop() {
        super.onStop()
        // The view still exists during onStop, so the control can be read here before the view is
        // torn down.
        index = requireView().findViewById<SegmentControlView>(R.id.segment_control).getIndex()
    }
}
