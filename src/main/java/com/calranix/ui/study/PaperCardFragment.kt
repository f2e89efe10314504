/*
 * Shows an answer card for one Paper as a five-column grid and lets the user submit it. The paper
 * arrives as a parcelable argument set by getInstance, and populateUI builds the grid, buttons and
 * count for either the finished or the unfinished state. Submitting sends every question's answer.
 * On success, getPagerDetail refetches the paper, broadcasts it as a PaperUpdateEvent and redraws
 * the card with the returned version.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.ExamDetailResponseData
import com.calranix.data.Paper
import com.calranix.data.PaperAnswer
import com.calranix.data.QuestionAnswer
import com.calranix.data.ResponseData
import com.calranix.event.PaperUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.study.adapter.CardAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ViewHelper
import kotlinx.android.synthetic.main.fragment_pager_card.*
import java.util.ArrayList

class PaperCardFragment : BaseFragment() {
    /**
     * Replaced by the server's copy after a successful submit, so it can differ from the argument
     * it started as.
     */
    private var paper: Paper? = null
    private var adapter: CardAdapter? = null

    init {
        this.layoutId = R.layout.fragment_pager_card
        this.titleId = R.string.exercise_card
    }

    companion object {
        @Synchronized
        fun getInstance(paper: Paper): PaperCardFragment {
            // Packs the paper into the arguments under "paper", the key onViewCreated reads back,
            // so it survives fragment recreation.
            val fnt = PaperCardFragment()
            val bundle = Bundle()
            bundle.putParcelable("paper", paper)
            fnt.arguments = bundle
            return fnt
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! means the fragment must be built through getInstance; a missing argument throws
        // here.
        paper = arguments?.getParcelable<Paper>("paper")!!
        setToolBarGradient()
        populateUI()
    }

    private fun populateUI() {
        // Called again after submit, so the layout manager, adapter and click listeners are
        // rebuilt each time rather than updated.
        recycle_view.layoutManager = GridLayoutManager(requireContext(), 5)
        adapter = CardAdapter(requireContext())
        recycle_view.adapter = adapter
        adapter?.paper = paper
        adapter?.notifyDataSetChanged()
        // Value 1 marks a finished paper: only the right button stays, leading back, and the score
        // dial appears. Otherwise continue goes back and submit calls paperSubmit.
        if (paper?.isFinished == 1) {
            btn_left.visibility = View.GONE
            btn_right.visibility = View.VISIBLE
            btn_right.setText(R.string.exercise_go_analysis)

            dialScoreView.visibility = View.VISIBLE
            // Shown as a percentage of the paper's full score: 45 earned of 60 gives 45 * 100 / 60
            // = 75.
            dialScoreView.setValue(paper?.getScore!! * 100 / paper?.score!!)
        } else {
            btn_left.visibility = View.VISIBLE
            btn_right.visibility = View.VISIBLE
            btn_left.setText(R.string.exercise_goon)
            btn_right.setText(R.string.exercise_submit)

            dialScoreView.visibility = View.GONE
        }
        text_count.text = getCount()
        btn_left.setOnClickListener {
            activity?.onBackPressed()
        }
        btn_right.setOnClickListener {
            if (paper?.isFinished == 1) {
                activity?.onBackPressed()
            } else {
                paperSubmit()
            }
        }
    }

    // Finished papers count correct answers, unfinished ones count answered questions
    private fun getCount(): String {
        paper?.paperQuestionEntityList?.also {
            if (it.isEmpty()) return ""
            // For example, ten questions with seven answered give "7/10" on an unfinished paper.
            val count = it.filter { question ->
                if (paper?.isFinished == 1) {
                    question.yourAnswer == question.questionAnswer
                } else {
                    !question.yourAnswer.isNullOrEmpty()
                }
            }.count()
            return "$count/${it.size}"
        }
        return ""
    }

    private fun paperSubmit() {
        // Nothing is sent for a paper without questions, and no loading indicator is shown.
        if (paper?.paperQuestionEntityList == null || paper?.paperQuestionEntityList!!.isEmpty()) return
        val list = ArrayList<QuestionAnswer>().apply {
            // Unanswered questions are still included, carrying whatever yourAnswer holds.
            paper?.paperQuestionEntityList?.forEach { question ->
                add(QuestionAnswer(question.yourAnswer, question.questionId))
            }
        }
        // On success this indicator stays up across both requests and is hidden by getPagerDetail;
        // it is hidden here only on failure or a non-1 code.
        showLoading()
        NetworkData.instance
            .paperSubmit(PaperAnswer(paper!!.id, list), object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Failure -> {
                            hideLoading()
                            result.error.message?.let { ViewHelper.showToast(it) }
                        }
                        is Result.Success -> {
                            CLog.d("paperSubmit result --> ${result.value.obj()}")
                            val responseData =
                                gson.fromJson(
                                    result.value.obj().toString(),
                                    ResponseData::class.java
                                )
                            when (responseData.resultCode) {
                                1 -> {
                                    getPagerDetail()

                                    SZApplication.instance.getRank()
                                }
                                else -> {
                                    hideLoading()
                                    if (!responseData.resultMsg.isNullOrEmpty()) {
                                        ViewHelper.showToast(responseData.resultMsg!!)
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun getPagerDetail() {
        NetworkData.instance
            .getExamDetail(paper?.id!!, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    // Hidden first so the indicator from paperSubmit ends whatever the outcome; a
                    // failed request is otherwise ignored and the old paper stays on screen.
                    hideLoading()
                    when (result) {
                        is Result.Failure -> {}
                        is Result.Success -> {
                            CLog.d("getExamDetail result --> ${result.value.obj()}")
                            val responseData =
                                gson.fromJson(
                                    result.value.obj().toString(),
                                    ExamDetailResponseData::class.java
                                )
                            when (responseData.resultCode) {
                                1 -> {
                                    if (responseData.data != null) {
                                        paper = responseData.data
                                        // Subscribers to PaperUpdateEvent receive the same updated
                                        // paper.
                                        EventBus.post(PaperUpdateEvent(paper!!))
                                    }
                                    // populateUI touches views directly, so it runs only while the
                                    // view exists; with null data it redraws the paper already
                                    // held.
                                    if (view != null) populateUI()
                                }
                                else -> {
                                    if (!responseData.resultMsg.isNullOrEmpty()) {
                                        ViewHelper.showToast(responseData.resultMsg!!)
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

}
