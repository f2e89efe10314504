/*
 * Shows each course as a card with its name, type, completion percentage and first image, and
 * opens the course detail screen when a card is tapped. courseList is read on every bind and on
 * every click. Replacing it triggers no notify call, so the caller refreshes the adapter. Each
 * bind expects the course and its finishRate to be present.
 */
package com.calranix.ui.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.data.Course
import com.calranix.utils.ActivityHelper

class CourseAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var courseList: List<Course>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false)
        return CourseHolder(view)
    }

    override fun getItemCount(): Int {
        return courseList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val courseHolder = holder as CourseHolder
        val course = courseList?.get(position)

        courseHolder.textTitle.text = course?.name
        // A safe call followed by toString gives the text "null" when courseType is null.
        courseHolder.textType.text = course?.courseType.toString()

        // The converted value feeds both the percentage label and the progress bar, so the two
        // always agree.
        val progress = course?.finishRate?.toInt()
        courseHolder.textProgress.text = "$progress%"
        courseHolder.progress.progress = progress!!

        val imagesList = course!!.imagesList
        // Only the first image's filePath is loaded into the icon. A null or empty image list
        // skips the Glide call.
        if (!imagesList.isNullOrEmpty()) {
            Glide.with(context).load(imagesList[0].filePath).into(courseHolder.imgIcon)
        }
    }


    inner class CourseHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imgIcon: ImageView = view.findViewById(R.id.img_icon)
        val textTitle: TextView = view.findViewById(R.id.text_title)
        val textType: TextView = view.findViewById(R.id.text_type)
        val progress: ProgressBar = view.findViewById(R.id.progress)
        val textProgress: TextView = view.findViewById(R.id.text_progress)


        init {
            // The listener is set once per holder. It reads adapterPosition when clicked, so it
            // follows whichever course the recycled holder is bound to at that moment.
            view.setOnClickListener {
                ActivityHelper.openCourseDetail(context, courseList?.get(adapterPosition)!!)
            }
        }
    }

}
