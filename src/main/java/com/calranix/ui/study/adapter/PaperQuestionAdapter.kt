/*
 * Shows one multiple-choice question as a list with one row per option, plus a final analysis row
 * when analysis is true. The caller sets question and analysis, getItemCount and getItemViewType
 * work out the rows from the option list, and onBindViewHolder styles each option by comparing its
 * optionCode with yourAnswerCode and, in analysis mode, with questionAnswerCode. In answering
 * mode, a tap writes the chosen option onto the question object itself, posts a
 * PaperQuestionUpdateEvent carrying that same object, and rebinds every row.
 */
package com.calranix.ui.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calranix.R
import com.calranix.base.EventBus
import com.calranix.data.PaperQuestion
import com.calranix.event.PaperQuestionUpdateEvent
import com.calranix.utils.CLog

class PaperQuestionAdapter(var context: Context, var analysis:Boolean=false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_QUESTION = 0;
        const val VIEW_TYPE_ANALYSIS = 1;
    }

    /**
     * While this is null, getItemCount returns 0, so onBindViewHolder's non-null assertions are
     * only reached once a question with options is set.
     */
    var question: PaperQuestion? = null;

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only two view types exist, so any value other than VIEW_TYPE_QUESTION inflates the
        // analysis layout.
        if (viewType == VIEW_TYPE_QUESTION) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_question,parent,false);

            return QuestionHolder(view);
        }else{
            var view = LayoutInflater.from(context).inflate(R.layout.item_analysis,parent,false);
            return AnalysisHolder(view);
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The analysis row is always the last position: with 4 options and analysis on, itemCount
        // is 5, so position 4 is the analysis row and positions 0 to 3 are options.
        if (analysis && position==itemCount-1) {
            return VIEW_TYPE_ANALYSIS;
        } else {
            return VIEW_TYPE_QUESTION;
        }
    }

    override fun getItemCount(): Int {
        var count = 0;
        // A null or empty option list gives 0 rows even in analysis mode, so the analysis row
        // never appears on its own.
        var options = question?.questionOptionEntityList;
        if (!options.isNullOrEmpty()) {
            count = options.size;
            if (analysis) {
                count = count+1;
            }
        }
        return count;
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        var viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_QUESTION) {
            var questionHolder = holder as QuestionHolder;
            // The position indexes the option list directly, which works because the analysis row
            // only ever comes after the last option.
            var option = question!!.questionOptionEntityList!![position];
            questionHolder.textChoice.text = option.optionCode;
            if (option.optionName.isNullOrEmpty()) {
                questionHolder.textContent.visibility = View.GONE;
            } else {
                questionHolder.textContent.visibility = View.VISIBLE;
                questionHolder.textContent.text = option.optionName;
            }
            if (option.optionImage.isNullOrEmpty()) {
                questionHolder.imageContent.visibility = View.GONE;
            } else {
                questionHolder.imageContent.visibility = View.VISIBLE;
                Glide.with(context).load(option.optionImage).into(questionHolder.imageContent);
            }
            if (analysis) {
                // Analysis styling has three cases: chosen and correct gets the selected look,
                // chosen and wrong gets the wrong background with a red key letter, and not chosen
                // gets the unselected look.
                if (option.optionCode == question?.yourAnswerCode) {
                    if (option.optionCode == question?.questionAnswerCode) {
                        questionHolder.layoutItem.setBackgroundResource(R.drawable.bg_choice_item_select);
                        questionHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_select);
                        questionHolder.textContent.setTextColor(getColor(R.color.white));
                        questionHolder.textChoice.setTextColor(getColor(R.color.textPrimary));
                    } else {
                        questionHolder.layoutItem.setBackgroundResource(R.drawable.bg_choice_item_wrong);
                        questionHolder.textChoice.setTextColor(getColor(R.color.red));
                        questionHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_select);
                        questionHolder.textContent.setTextColor(getColor(R.color.white));
                    }
                } else {
                    questionHolder.layoutItem.setBackgroundResource(R.drawable.bg_choice_item_not_select);
                    questionHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_not_select);
                    questionHolder.textContent.setTextColor(getColor(R.color.textPrimary));
                }
            } else {
                if (option.optionCode == question?.yourAnswerCode) {
                    questionHolder.layoutItem.setBackgroundResource(R.drawable.bg_choice_item_select);
                    questionHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_select);
                    questionHolder.textContent.setTextColor(getColor(R.color.white));
                }else{
                    questionHolder.layoutItem.setBackgroundResource(R.drawable.bg_choice_item_not_select);
                    questionHolder.textChoice.setBackgroundResource(R.drawable.bg_choice_key_not_select);
                    questionHolder.textContent.setTextColor(getColor(R.color.textPrimary));
                }
                // Resets the key letter colour on every answering-mode row, whichever branch ran
                // above.
                questionHolder.textChoice.setTextColor(getColor(R.color.textPrimary));
            }
        }else{
            var analysisHolder = holder as AnalysisHolder;
            analysisHolder.textCorrectAnswer.text = question!!.questionAnswerCode;
            analysisHolder.textYourAnswer.text = question!!.yourAnswerCode;
            analysisHolder.textAnalysis.text = question!!.questionAnalysis;
        }
    }

    /**
     * Looks up a colour resource through the adapter's context, so every holder shares one place
     * for colour lookups.
     */
    private fun getColor(color: Int): Int {
        return context.resources.getColor(color);
    }

    inner class QuestionHolder(view: View):RecyclerView.ViewHolder(view) {
        val layoutItem = view.findViewById<View>(R.id.layout_item);
        val textChoice = view.findViewById<TextView>(R.id.text_choice);
        val textContent = view.findViewById<TextView>(R.id.text_content);
        val imageContent = view.findViewById<ImageView>(R.id.image_content);
       init {
           // The listener is installed once per holder, so it reads adapterPosition at click time
           // rather than capturing the position from bind. It returns early on NO_POSITION, and
           // does nothing in analysis mode.
           view.setOnClickListener {
               CLog.d("view on click")
               if(!analysis) {
                   if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                   var option = question!!.questionOptionEntityList!![adapterPosition];
                   // yourAnswer stores the option id as a string, but binding compares
                   // yourAnswerCode, so both must be set together.
                   question?.yourAnswer = option.id.toString();
                   question?.yourAnswerCode = option.optionCode;
                   EventBus.post(PaperQuestionUpdateEvent(question!!));
                  // Rebinds all rows so that the previously chosen option loses its highlight as
                  // the new one gains it.
                  notifyDataSetChanged();
               }
           }
       }


    }

    /**
     * Only used for the final row in analysis mode, showing the correct code, the user's code and
     * the analysis text.
     */
    inner class AnalysisHolder(view: View):RecyclerView.ViewHolder(view) {
        val textCorrectAnswer = view.findViewById<TextView>(R.id.text_correct_answer);
        val textYourAnswer = view.findViewById<TextView>(R.id.text_your_answer);
        val textAnalysis = view.findViewById<TextView>(R.id.text_analysis);
        val imageAnalysis = view.findViewById<ImageView>(R.id.image_analysis);

    }


}
