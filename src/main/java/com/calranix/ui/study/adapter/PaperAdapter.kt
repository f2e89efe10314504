/*
 * Shows a nullable list of Paper entries as rows inflated from item_exercise, and opens a detail
 * screen through ActivityHelper when a row is tapped. The list lives in a public property that
 * both binding and click handling read, and getItemCount reports zero while it is null.
 * onBindViewHolder fills in the dates, title and deadline, then picks one of three row states:
 * finished when isFinished is 1, else expired when isExpired is 1, else to-do.
 */
package com.calranix.ui.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.data.Paper
import com.calranix.utils.ActivityHelper
import com.calranix.utils.ComUtil
import com.calranix.utils.ResUtil

/**
 * 试卷列表Adapter
 */
class PaperAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not refresh any rows by itself, so the caller has to notify the
     * adapter; taps look up whichever list is held at the moment of the tap.
     */
    var paperList: List<Paper>? = null

    /**
     * 试卷ViewHolder
     */
    inner class ExerciseHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 发布时间
         */
        val textPublishTime = view.findViewById<TextView>(R.id.text_publish_time)

        /**
         * 标题
         */
        val textTitle = view.findViewById<TextView>(R.id.text_title)

        /**
         * 结束时间
         */
        val textDeadline = view.findViewById<TextView>(R.id.text_deadline)

        /**
         * 待做
         */
        val textToDo = view.findViewById<TextView>(R.id.text_to_do)

        /**
         * 完成情况
         */
        val textFinish = view.findViewById<TextView>(R.id.text_finish)

        /**
         * 正确率
         */
        val textAccuracy = view.findViewById<TextView>(R.id.text_accuracy)

        /**
         * 完成布局
         */
        val layoutFinished = view.findViewById<LinearLayout>(R.id.layout_finished)

        /**
         * 设置点击事件
         */
        init {
            view.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while the row is being removed or rebound,
                // so a tap in that window is ignored; a null list fails on the !! below.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Indexes by the holder's current position rather than the one it was bound at, so
                // a tap opens the paper now shown in that row.
                val paper = paperList?.get(adapterPosition)
                ActivityHelper.openPagerDetail(context, paper!!.id)
            }
        }
    }

    /**
     * attachToRoot is false so the parent supplies layout params while RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.item_exercise, parent, false)
        return ExerciseHolder(view)
    }

    override fun getItemCount() = paperList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder builds only ExerciseHolder and no view types are declared, so this
        // cast holds.
        val holderItem = holder as ExerciseHolder
        val paper = paperList?.get(position)

        //设置发布时间
        holderItem.textPublishTime.text =
                ComUtil.convertLongToTime(paper?.createTime, "yyyy-MM-dd")

        //设置标题
        holderItem.textTitle.text = paper?.title

        //设置截止时间
        holderItem.textDeadline.text =
                context.getString(R.string.exercise_deadline,
                        ComUtil.convertLongToTime(paper?.endTime, "yyyy-MM-dd"))

        //完成情况
        if (paper?.isFinished == 1) {
            // 已做
            holderItem.textToDo.visibility = View.INVISIBLE
            // Holders are recycled, so each branch sets the visibility of the views it depends on;
            // otherwise a row last bound as finished would keep its old result shown.
            holderItem.layoutFinished.visibility = View.VISIBLE
            holderItem.textAccuracy.visibility = View.VISIBLE
            // Accuracy is getScore scaled against score, so getScore 45 of score 60 gives 45 * 100
            // / 60 = 75, shown with a trailing percent sign.
            holderItem.textAccuracy.text = context.getString(R.string.exercise_accuracy,
                    paper.getScore!! * 100 / paper.score!!) + "%"
            holderItem.textFinish.setText(R.string.exercise_finished)
            holderItem.textFinish.setTextColor(ResUtil.getColor(R.color.textPrimary))
        } else if (paper?.isExpired == 1) {
            //已过期
            holderItem.textToDo.visibility = View.INVISIBLE
            holderItem.layoutFinished.visibility = View.VISIBLE
            holderItem.textAccuracy.visibility = View.INVISIBLE
            holderItem.textFinish.setText(R.string.exercise_expired)
            holderItem.textFinish.setTextColor(ResUtil.getColor(R.color.red))
        } else {
            // Reached when neither flag is 1, including for a null paper; hiding layoutFinished
            // covers whatever a recycled row showed before.
            holderItem.textToDo.visibility = View.VISIBLE
            holderItem.layoutFinished.visibility = View.INVISIBLE
        }
    }


}
