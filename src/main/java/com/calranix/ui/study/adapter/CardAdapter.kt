/*
 * Shows one answer card per question of the assigned paper, each with the question's 1-based
 * number and the answer code that was entered. When the paper is in analysis mode, the card's
 * background marks the answer as right or wrong against the question's answer code; otherwise
 * every card gets the same neutral style.
 */
package com.calranix.ui.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.Paper
import com.calranix.utils.ResUtil

class CardAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Source of every row; while null the list is empty. Assigning it calls no notify method, so
     * rows already bound keep their old values until the list is refreshed.
     */
    var paper: Paper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false)
        return CardHolder(view)
    }

    override fun getItemCount(): Int {
        // Count is the size of the question list, or 0 when either the paper or its list is null.
        return paper?.paperQuestionEntityList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = holder as CardHolder
        // Binding only happens when the count is nonzero, which needs both the paper and its list
        // to be non-null, so the !! on paper holds here.
        val question = paper!!.paperQuestionEntityList?.get(position)!!
        cardHolder.textChoice.text = question.yourAnswerCode

        // The number is 1-based: position 0 is formatted into exercise_id as 1.
        cardHolder.textId.text = String.format(ResUtil.getString(R.string.exercise_id),position + 1)

        if (paper?.isAnalysis == true) {
            // Compared with Kotlin ==, so a matching code gets the right background and any
            // mismatch gets the wrong one.
            if (question.yourAnswerCode == question.questionAnswerCode) {
                cardHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_right)
            } else {
                cardHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_wrong)
            }
            cardHolder.textChoice.setTextColor(ResUtil.getColor(R.color.white))
        } else {
            // Outside analysis the answer is not judged, so every card shares this style.
            cardHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_not_select)
            cardHolder.textChoice.setTextColor(ResUtil.getColor(R.color.textPrimary))
        }
    }

    inner class CardHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textId: TextView = view.findViewById(R.id.text_id)
        val textChoice: TextView = view.findViewById(R.id.text_choice)

    }
}
