/*
 * Shows one paper question: an optional description text above a list of the question's items
 * drawn by PaperQuestionAdapter, with the image area always hidden. getInstance packs the question
 * and an analysis flag into the arguments bundle, onViewCreated unpacks them, and populateUI then
 * builds the view. The arguments must therefore be in place before the view is created.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.PaperQuestion
import com.calranix.ui.study.adapter.PaperQuestionAdapter
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration

class PaperQuestionFragment : BaseFragment() {

    companion object {
        /**
         * Create the fragment through this factory; the bundle keys written here are the ones
         * onViewCreated reads back, so they must stay in step.
         */
        @Synchronized
        fun getInstance(paperQuestion: PaperQuestion, analysis: Boolean): PaperQuestionFragment {
            val fragment = PaperQuestionFragment()
            val bundle = Bundle()
            bundle.putParcelable("paperQuestion", paperQuestion)
            bundle.putBoolean("analysis", analysis)
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        layoutId = R.layout.fragment_pager_question
    }

    private var paperQuestion: PaperQuestion? = null
    private var analysis = false
    private var adapter: PaperQuestionAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments bundle or the question is missing, the non-null assertion throws, so
        // the fragment depends on being made through getInstance.
        paperQuestion = arguments?.getParcelable("paperQuestion")!!
        analysis = arguments?.getBoolean("analysis", false)!!
        populateUI()
    }

    private fun populateUI() {
        if (paperQuestion != null && requireView().findViewById<TextView>(R.id.content_text) != null) {

            // A null or empty description hides the text view entirely instead of leaving a blank
            // gap above the list.
            if (paperQuestion?.questionDesc.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.content_text).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.content_text).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.content_text).text = paperQuestion?.questionDesc
            }

            requireView().findViewById<ImageView>(R.id.content_image).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
                LinearLayoutManager(requireContext())
            // Leaves a 5dp gap between rows; this runs once per created view, so each new
            // RecyclerView gets exactly one decoration.
            requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(LinearItemDecoration(RecyclerView.VERTICAL, ComUtil.dpToPx(5)))
            // The analysis flag is fixed when the adapter is built, while the question is handed
            // over afterwards and notifyDataSetChanged redraws the already attached list with it.
            adapter = PaperQuestionAdapter(requireContext(), analysis)
            requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
            adapter?.question = paperQuestion
            adapter?.notifyDataSetChanged()
        }
    }
}
