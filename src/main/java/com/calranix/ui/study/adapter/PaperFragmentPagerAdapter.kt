/*
 * Pages through the questions of one Paper, creating a PaperQuestionFragment for each entry of
 * paperQuestionEntityList and passing the paper's isAnalysis flag. With no paper or no list, the
 * count is zero.
 */
package com.calranix.ui.study.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.calranix.data.Paper
import com.calranix.ui.study.PaperQuestionFragment

/**
 * 试卷详情的FragmentPagerAdapter
 */
class PaperFragmentPagerAdapter(var context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var paper: Paper? = null

    override fun getItem(position: Int): Fragment {
        val testPaper = paper ?: return Fragment()
        val list = testPaper.paperQuestionEntityList
        if (list == null || list.isEmpty()) {
            return Fragment()
        }
        return PaperQuestionFragment.getInstance(list[position], testPaper.isAnalysis)
    }

    override fun getCount(): Int {
        val testPaper = paper ?: return 0
        val list = testPaper.paperQuestionEntityList
        return list?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        val list = paper?.paperQuestionEntityList
        // FragmentPagerAdapter tags cached fragments by this id, so mixing in isFinished means new
        // fragments are built instead of reused once the paper is finished; for example, id 7
        // gives 70 before finishing and 71 after.
        return (list!![position].id * 10 + paper!!.isFinished!!).toLong()
    }

}
