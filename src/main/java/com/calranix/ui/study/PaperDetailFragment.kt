/*
 * Shows one exam paper as a swipeable pager of questions, with previous and next buttons below it.
 * The paper id comes from the arguments that getInstance sets. onViewCreated fetches the paper
 * once through getExamDetail and keeps it in paper, and populateUI hands it to
 * PaperFragmentPagerAdapter and refreshes the buttons. populateButton and doNext both compare the
 * current page plus one with the question count to find the last page. There, next either closes
 * the screen for an analysis paper or opens PaperCardFragment. Two bus subscriptions keep paper
 * current: a whole-paper update redraws the pager, and an updated question is swapped into the
 * list and moves to the next page.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.ExamDetailResponseData
import com.calranix.data.Paper
import com.calranix.data.PaperQuestion
import com.calranix.event.PaperQuestionUpdateEvent
import com.calranix.event.PaperUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.study.adapter.PaperFragmentPagerAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ViewHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_exercise_detail.*

class PaperDetailFragment : BaseFragment() {

    // Fields outlive the view, so once loaded the paper is reused by getPagerDetail instead of
    // fetched again; it stays null until the first successful load.
    private var paper: Paper? = null
    private var pagerId = 0
    private var position = 0
    private var adapter: PaperFragmentPagerAdapter? = null

    init {
        layoutId = R.layout.fragment_exercise_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read from the key that getInstance stores.
        pagerId = arguments?.getInt("id")!!

        getPagerDetail()
        setToolBarGradient()
    }

    private fun getPagerDetail() {
        // A paper already held means only the view was rebuilt, so the pager is redrawn without a
        // request.
        if (paper != null) {
            populateUI()
            return
        }
        NetworkData.instance.getExamDetail(pagerId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getExamDetail result --> " + result.get().obj())
                    val data = gson.fromJson(
                        result.get().obj().toString(),
                        ExamDetailResponseData::class.java
                    )
                    // A resultCode of 1 means success; if data is null, paper keeps its previous
                    // value and populateUI still runs with it.
                    if (data.resultCode == 1) {
                        if (data.data != null) {
                            paper = data.data
                        }

                        populateUI()
                    } else {
                        // A failed request, or a failed code without a message, changes nothing on
                        // screen.
                        if (data.resultMsg.isNullOrEmpty()) {
                            return
                        }
                        ViewHelper.showToast(data.resultMsg!!)
                    }
                }
            }
        })
    }

    fun populateUI() {
        // The response can arrive after the view is gone, when the synthetic viewPager is null;
        // nothing is drawn then.
        if (viewPager == null) {
            return
        }
        // A new adapter on each call, so an updated paper is drawn from scratch.
        adapter = PaperFragmentPagerAdapter(requireContext(), childFragmentManager)
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                CLog.d("onPageScrolled -> $position")
            }

            override fun onPageSelected(position: Int) {
                CLog.d("onPageSelected -> $position")
                // Button state depends on the page index, so it is refreshed on every page change.
                populateButton()
            }

            override fun onPageScrollStateChanged(state: Int) {
                CLog.d("onPageScrollStateChanged -> $state")
            }
        })
        viewPager.currentItem = position
        adapter?.paper = paper
        adapter?.notifyDataSetChanged()

        populateButton()

        actionBar?.setTitle(paper?.title)
    }

    fun populateButton() {

        // The previous button is greyed on the first page, where its click does nothing.
        if (viewPager.currentItem == 0) {
            btn_preview.setBackgroundResource(R.drawable.bg_button_solid_gray)
        } else {
            btn_preview.setBackgroundResource(R.drawable.bg_button_solid_dark_primary)
        }

        // 1-based page number: with 5 questions, index 4 gives 5, which equals the size, so the
        // last-page label shows; a null list never matches, so the label stays exercise_next.
        val curPosition = viewPager.currentItem + 1
        if (curPosition == paper?.paperQuestionEntityList?.size) {
            if (paper?.isAnalysis == true) {
                btn_next.text = getString(R.string.close)
            } else {
                btn_next.text = getString(R.string.exercise_card)
            }
        } else {
            btn_next.text = getString(R.string.exercise_next)
        }

        btn_preview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (viewPager.currentItem > 0) {
                    viewPager.currentItem = viewPager.currentItem - 1
                }
            }
        })

        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doNext()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventHandler2.add(
            EventBus.observe<PaperUpdateEvent>(PaperUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<PaperUpdateEvent> {
                    // Ignored until the paper has loaded, so an update cannot replace a paper this
                    // screen has not shown.
                    override fun accept(event: PaperUpdateEvent) {
                        CLog.d("eventHandler PaperUpdateEvent")
                        paper ?: return
                        paper = event.paper
                        populateUI()
                    }
                })
        )
    }

    override fun onStart() {
        super.onStart()

        // Registered on each onStart, unlike the paper subscription made in onCreate.
        eventHandler.add(
            EventBus.observe<PaperQuestionUpdateEvent>(PaperQuestionUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<PaperQuestionUpdateEvent> {
                    override fun accept(event: PaperQuestionUpdateEvent) {
                        CLog.d("eventHandler CourseUpdateEvent")
                        paper ?: return
                        if (paper?.paperQuestionEntityList.isNullOrEmpty()) {
                            return
                        }
                        // Builds a new list in the same order, replacing the entry whose id
                        // matches the event's question and keeping all others.
                        val list = ArrayList<PaperQuestion>()
                        paper!!.paperQuestionEntityList!!.forEach {
                            if (it.id == event.question.id) {
                                list.add(event.question)
                            } else {
                                list.add(it)
                            }
                        }
                        paper!!.paperQuestionEntityList = list

                        // Updating a question advances the pager, just as pressing next does.
                        doNext()
                    }
                })
        )
    }

    private fun doNext() {
        val curPosition = viewPager.currentItem + 1
        // Same last-page test as populateButton, so the action matches the label shown: back for
        // an analysis paper, otherwise the answer card for the current paper.
        if (curPosition == paper?.paperQuestionEntityList?.size) {
            if (paper?.isAnalysis == true) {
                activity?.onBackPressed()
            } else {
                replaceFragment(PaperCardFragment.getInstance(paper!!))
            }
        } else {
            // Not the last page, so move one page forward; the page listener then refreshes the
            // buttons.
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    companion object {
        @Synchronized
        fun getInstance(id: Int): PaperDetailFragment {
            var fragment = PaperDetailFragment()
            var bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
