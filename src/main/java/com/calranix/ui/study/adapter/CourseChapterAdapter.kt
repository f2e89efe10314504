/*
 * Shows an expandable outline in which course chapters and their teaching materials are
 * interleaved in one mutable list. The row type comes from each element's runtime class. Chapters,
 * and any other kind of element, use the chapter layout. Materials use their own layout, with a
 * finished marker. Tapping a chapter inserts its materials right after it, or removes them if a
 * material already follows it. Tapping a material posts a CourseChapterSelectEvent carrying that
 * material on the EventBus. The click handlers edit chapterList in place and send matching
 * item-range notifications, so the list and the adapter stay in step.
 */
package com.calranix.ui.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.data.CourseChapter
import com.calranix.data.TeachingMaterial
import com.calranix.event.CourseChapterSelectEvent
import com.calranix.utils.CLog

class CourseChapterAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds CourseChapter and TeachingMaterial objects side by side. When a chapter is expanded,
     * its materials sit directly after it.
     */
    var chapterList: ArrayList<Any> = arrayListOf()


    companion object {
        const val VIEW_TYPE_CHAPTER = 0
        const val VIEW_TYPE_TEACHING = 1
        const val VIEW_TYPE_OTHER = 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // VIEW_TYPE_OTHER falls back to a ChapterHolder on the chapter layout. Its bind branch
        // sets nothing.
        val holder = when (viewType) {
            VIEW_TYPE_CHAPTER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false)
                ChapterHolder(view)
            }
            VIEW_TYPE_TEACHING -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_course_teaching, parent, false)
                TeachingHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false)
                ChapterHolder(view)
            }
        }

        return holder
    }

    /**
     * The type depends only on the element's class, so the list contents alone decide the layout
     * and the bind branch.
     */
    override fun getItemViewType(position: Int): Int {
        val item = chapterList[position]
        if (item is CourseChapter) {
            return VIEW_TYPE_CHAPTER
        }

        if (item is TeachingMaterial) {
            return VIEW_TYPE_TEACHING
        }

        return VIEW_TYPE_OTHER
    }

    override fun getItemCount(): Int {
        return chapterList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_CHAPTER -> {
                val chapterHolder = holder as ChapterHolder
                val chapter = chapterList[position] as CourseChapter
                chapterHolder.textChapter.text = chapter.chapterName
            }

            VIEW_TYPE_TEACHING -> {
                val teachingHolder = holder as TeachingHolder
                val teaching = chapterList[position] as TeachingMaterial
                teachingHolder.textName.text = teaching.title
                // Only isFinished == 1 shows the selected icon. Zero or any other value shows the
                // unselected one.
                when (teaching.isFinished) {
                    1 -> {
                        teachingHolder.imgSelect.setImageResource(R.drawable.ic_select)
                    }
                    else -> {
                        teachingHolder.imgSelect.setImageResource(R.drawable.ic_unselect)
                    }
                }
            }

            else -> {

            }
        }
    }


    inner class ChapterHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textChapter: TextView = view.findViewById(R.id.text_chapter)

        init {
            // Expands the chapter's teaching materials below it, or collapses them if already shown
            view.setOnClickListener {
                CLog.d("view on click")
                // A click can arrive while the holder's position is pending or detached. Such
                // clicks are ignored, because indexing with NO_POSITION would fail.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val chapter = chapterList[adapterPosition] as CourseChapter

                // The last row has no next element to inspect, so a click on it can only expand.
                if (adapterPosition == chapterList.size - 1) {
                    val teachingMaterialList = chapter.teachingMaterialList

                    if (teachingMaterialList.isNullOrEmpty()) {
                        return@setOnClickListener
                    }

                    // Example: a chapter at index 2 with three materials inserts them at 3, 4 and
                    // 5 and notifies that range. Every later row moves down by three.
                    chapterList.addAll(adapterPosition + 1, teachingMaterialList)
                    notifyItemRangeInserted(adapterPosition + 1, teachingMaterialList.size)
                } else {
                    // The following row shows the chapter's state. Another chapter means it is
                    // collapsed, and a material means it is expanded.
                    val item = chapterList[adapterPosition + 1]
                    if (item is CourseChapter) {
                        val teachingMaterialList = chapter.teachingMaterialList

                        if (teachingMaterialList.isNullOrEmpty()) {
                            return@setOnClickListener
                        }

                        chapterList.addAll(adapterPosition + 1, teachingMaterialList)
                        notifyItemRangeInserted(adapterPosition + 1, teachingMaterialList.size)
                    } else if (item is TeachingMaterial) {
                        val teachingMaterialList = chapter.teachingMaterialList

                        if (teachingMaterialList.isNullOrEmpty()) {
                            return@setOnClickListener
                        }

                        // removeAll drops every element equal to any of this chapter's materials,
                        // wherever it sits. The notification covers the rows directly after the
                        // chapter, the same range the expand step inserted.
                        chapterList.removeAll(teachingMaterialList)
                        notifyItemRangeRemoved(adapterPosition + 1, teachingMaterialList.size)
                    }
                }

            }
        }
    }

    inner class TeachingHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textName: TextView = view.findViewById(R.id.text_name)
        val imgSelect: ImageView = view.findViewById(R.id.img_select)


        init {
            view.setOnClickListener {
                CLog.d("view on click")
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // A material row only posts the event. Any reaction is left to the subscribers of
                // CourseChapterSelectEvent.
                val teachingMaterial = chapterList[adapterPosition] as TeachingMaterial
                EventBus.post(CourseChapterSelectEvent(teachingMaterial))
            }
        }

    }


}
