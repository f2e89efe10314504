/*
 * Shows one course's chapters in a vertical list and keeps them current while the fragment is
 * started. The course arrives as a Parcelable argument set by getInstance, and onViewCreated reads
 * it before building the list. Course update events from the event bus that carry the same course
 * id replace the stored course and refresh the adapter in place. The existing order of shown items
 * is kept.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Course
import com.calranix.data.CourseChapter
import com.calranix.data.TeachingMaterial
import com.calranix.event.CourseUpdateEvent
import com.calranix.ui.study.adapter.CourseChapterAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_course_chapter.*

class CourseChapterFragment : BaseFragment() {

    // Set in onViewCreated before any use; accessing it earlier throws.
    private lateinit var course: Course
    private var adapter: CourseChapterAdapter? = null

    init {
        layoutId = R.layout.fragment_course_chapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The double-bang throws if the fragment was created without the "course" argument, so
        // instances must come from getInstance.
        course = arguments?.getParcelable<Course>("course")!!
        initUI()
    }

    override fun onStart() {
        super.onStart()
        // Events are handled on the main thread because the handler touches the adapter and its
        // list.
        eventHandler.add(EventBus.observe(CourseUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { courseUpdateEvent ->
                CLog.d("eventHandler CourseUpdateEvent")
                // Only updates for the course this fragment shows are applied; events for other
                // courses are ignored.
                if (course.id == courseUpdateEvent.course.id) {
                    course = courseUpdateEvent.course
                    updateAdapter()
                }
            })
    }

    fun initUI() {
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        recycle_view.addItemDecoration(
            LinearItemDecoration(
                LinearLayoutManager.VERTICAL,
                ComUtil.dpToPx(5)
            )
        )
        adapter = CourseChapterAdapter(requireContext())
        recycle_view.adapter = adapter
        populate()
    }

    private fun populate() {
        // A course with no chapters leaves the list as it is rather than clearing it.
        if (course.chapterEntityList == null || course.chapterEntityList!!.isEmpty()) {
            return
        }
        adapter?.chapterList?.clear()
        adapter?.chapterList?.addAll(course.chapterEntityList!!)
        adapter?.notifyDataSetChanged()
    }

    // Replaces the shown chapters and materials with their updated versions, keeping the current order.
    private fun updateAdapter() {
        if (course.chapterEntityList == null || course.chapterEntityList!!.isEmpty()) {
            return
        }
        // Nothing shown yet, so the new chapters are added directly with no matching needed.
        if (adapter?.chapterList.isNullOrEmpty()) {
            adapter?.chapterList?.addAll(course.chapterEntityList!!)
        } else {
            // The adapter list may mix chapters and materials; it is rebuilt item by item in the
            // same order. Any item whose id has no match in the new data is dropped.
            val copyChapterList = arrayListOf<Any>()
            // Holds the last chapter that matched, so the materials after it are looked up in that
            // chapter's new material list.
            var chapterEntity: CourseChapter? = null
            adapter?.chapterList?.forEach {
                if (it is CourseChapter) {
                    course.chapterEntityList!!.forEach { chapterNew ->
                        if (it.id == chapterNew.id) {
                            copyChapterList.add(chapterNew)
                            chapterEntity = chapterNew
                        }
                    }
                } else if (it is TeachingMaterial && chapterEntity != null) {
                    // A matched chapter with no materials means this material is skipped, not
                    // kept.
                    if (chapterEntity?.teachingMaterialList == null || chapterEntity?.teachingMaterialList!!.isEmpty()) {
                        // Returns only from the outer forEach lambda, which skips this one item
                        // and goes on with the next.
                        return@forEach
                    }
                    chapterEntity?.teachingMaterialList?.forEach { teaching ->
                        if (it.id == teaching.id) {
                            copyChapterList.add(teaching)
                        }
                    }
                }
            }
            // The list is swapped only after the full pass, because it is still being iterated
            // above.
            adapter?.chapterList?.clear()
            adapter?.chapterList?.addAll(copyChapterList)
        }
        adapter?.notifyDataSetChanged()
    }

    companion object {
        @Synchronized
        fun getInstance(course: Course): CourseChapterFragment {
            return CourseChapterFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("course", course)
                }
            }
        }
    }


}
