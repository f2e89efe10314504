/*
 * Shows a pull-to-refresh, load-more list of courses fetched page by page from NetworkData.
 * Pull-down and CourseUpdateEvent both call getData(true), which restarts from the first page,
 * while load-more calls getData(), which continues after the last loaded course id. Results
 * accumulate in courseList, which populateUI hands to CourseAdapter. The adapter is wrapped in
 * RecyclerAdapterWithHF before it is attached to the list.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Course
import com.calranix.data.CourseListResponseData
import com.calranix.event.CourseUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.study.adapter.CourseAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_exercise.*
import java.util.ArrayList

class CourseFragment() : BaseFragment() {
    private var adapter: CourseAdapter? = null
    /**
     * Held by the fragment rather than the view, so it outlives a destroyed view; onViewCreated
     * fetches only while it is still empty.
     */
    private var courseList: ArrayList<Course> = ArrayList()
    /**
     * Header/footer wrapper that is set on the RecyclerView; data changes are signalled on the
     * inner adapter.
     */
    private var mAdapter: RecyclerAdapterWithHF? = null

    init {
        this.layoutId = R.layout.fragment_exercise
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // When the view is recreated with courses already loaded, initUI has just shown them
        // through populateUI, so no request is sent.
        if (courseList.isEmpty()) {
            getData(true)
        }
    }

    fun initUI() {
        ptr_layout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                getData(true)
            }
        })
        ptr_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                getData()
            }
        })
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        recycle_view.addItemDecoration(
            LinearItemDecoration(
                RecyclerView.VERTICAL,
                ComUtil.dpToPx(5)
            )
        )
        adapter = CourseAdapter(requireContext())
        mAdapter = RecyclerAdapterWithHF(adapter)
        recycle_view.adapter = mAdapter
        // Shows whatever courseList already holds, which is empty on the first pass.
        populateUI()
    }

    private fun getData(isRefresh: Boolean = false) {
        // A refresh or an empty list sends null as lastId to get the first page; otherwise the
        // last course's id is passed, e.g. 57 when the list ends with that course.
        val lastId = if (courseList.isEmpty() || isRefresh) {
            null
        } else {
            courseList[courseList.size - 1].id
        }
        NetworkData.instance.getCourseList(lastId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                when (result) {
                    is Result.Failure -> {
                        // The view may be gone by the time the response arrives, so the layout is
                        // touched only while it still exists, and the indicator finished is the
                        // one the request started from.
                        ptr_layout?.also {
                            if (isRefresh) {
                                ptr_layout.refreshComplete()
                            } else {
                                ptr_layout.loadMoreComplete(true)
                            }
                        }
                        result.error.message?.let { ViewHelper.showToast(it) }
                    }
                    is Result.Success -> {
                        CLog.d("getCourseList result --> ${result.value.obj()}")
                        val responseData =
                            gson.fromJson(
                                result.value.obj().toString(),
                                CourseListResponseData::class.java
                            )
                        ptr_layout?.also {
                            if (isRefresh) {
                                ptr_layout.refreshComplete()
                            } else {
                                ptr_layout.loadMoreComplete(false)
                            }
                        }
                        when (responseData.resultCode) {
                            1 -> {
                                // A null data leaves the list unchanged but still repaints it.
                                if (responseData.data != null) {
                                    if (isRefresh) {
                                        // Cleared only once the new page has arrived, so a failed
                                        // refresh keeps the old items on screen.
                                        courseList.clear()
                                    }
                                    ptr_layout?.also {
                                        // Only a full page of 100 items means more may follow
                                        ptr_layout.loadMoreEnable = responseData.data!!.size == NetworkData.LOAD_NUM
                                    }
                                    courseList.addAll(responseData.data!!)
                                }
                                populateUI()
                            }
                            else -> {
                                // Any other result code leaves courseList as it was and only shows
                                // the server's message if there is one.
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

    fun populateUI() {
        // Skips the update when the view is destroyed or initUI has not yet built the adapter,
        // which happens when an event-triggered refresh finishes without a view.
        if (recycle_view != null && adapter != null) {
            adapter!!.courseList = courseList
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate, before any view exists, and stored in eventHandler2; each
        // CourseUpdateEvent, delivered on the main thread, reloads from the first page.
        eventHandler2.add(
            EventBus.observe(CourseUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CourseUpdateEvent> {
                    override fun accept(event: CourseUpdateEvent) {
                        getData(true)
                    }
                })
        )
    }

}
