/*
 * Renders a points ranking, one row per PointRank in rankList, which the caller assigns. Each row
 * shows the rank, name, learning and question counts, a percentage and points. Ranks 1 to 3
 * replace the rank number with a medal image.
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
import com.calranix.data.PointRank

class RankAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var rankList : List<PointRank>? = null;

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_rank,parent,false);
        return RankHolder(view);
    }

    override fun getItemCount(): Int {
        // A null or empty list yields 0 rows, so the non-null assertion in onBindViewHolder is
        // never reached without data.
        return if (rankList.isNullOrEmpty()) 0 else rankList!!.size;
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        var rankHolder = holder as RankHolder;
        var rank = rankList!![position];
        rankHolder.textRank.text = rank.ranking.toString();
        rankHolder.textName.text = rank.userName;
        rankHolder.textLearn.text = rank.learningNum.toString();
        rankHolder.textQuestion.text = rank.questionNum.toString();
        // A null percentage shows as 0%; otherwise its toInt() value is shown with a percent sign
        // appended.
        rankHolder.textPercentage.text = (rank.percentage?.toInt()?:0).toString()+'%';
        rankHolder.textPoint.text = rank.points.toString();
        // Every branch sets both visibilities because holders are recycled. A holder last used for
        // ranking 1 and rebound to ranking 4 must hide the icon layout and show the number again.
        // Ranking 2, by contrast, shows ic_rank_2 and hides the number.
        when(rank.ranking) {
            1 -> {
                rankHolder.layoutIcon.visibility = View.VISIBLE;
                rankHolder.textRank.visibility = View.GONE;
                rankHolder.imageIcon.setImageResource(R.drawable.ic_rank_1);
            }
            2 -> {
                rankHolder.layoutIcon.visibility = View.VISIBLE;
                rankHolder.textRank.visibility = View.GONE;
                rankHolder.imageIcon.setImageResource(R.drawable.ic_rank_2);
            }
            3 -> {
                rankHolder.layoutIcon.visibility = View.VISIBLE;
                rankHolder.textRank.visibility = View.GONE;
                rankHolder.imageIcon.setImageResource(R.drawable.ic_rank_3);
            }
            else -> {
                rankHolder.layoutIcon.visibility = View.GONE;
                rankHolder.textRank.visibility = View.VISIBLE;
                rankHolder.textRank.text = rank.ranking.toString();
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding only assigns values.
     */
    inner class RankHolder(view: View):RecyclerView.ViewHolder(view) {
        val textRank = view.findViewById<TextView>(R.id.text_rank);
        val textName = view.findViewById<TextView>(R.id.text_name);
        val textLearn = view.findViewById<TextView>(R.id.text_learn);
        val textQuestion = view.findViewById<TextView>(R.id.text_question);
        val textPercentage = view.findViewById<TextView>(R.id.text_percentage);
        val textPoint = view.findViewById<TextView>(R.id.text_point);
        val layoutIcon = view.findViewById<View>(R.id.layout_icon);

        val imageIcon = view.findViewById<ImageView>(R.id.image_icon);
    }
}
