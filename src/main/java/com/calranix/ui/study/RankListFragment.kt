/*
 * Shows a points leaderboard, with the user's own rank in a header row and all ranks in a list
 * below it. onViewCreated first builds the RecyclerView and RankAdapter, then gets RankModel and
 * observes its myRank and rankList LiveData against the view lifecycle, and finally asks the
 * application object for rank data. populateMyRank fills the header from a PointRank, or from
 * dashes when there is none, and populateRankList swaps the adapter's data.
 */
package com.calranix.ui.study

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.PointRank
import com.calranix.ui.study.adapter.RankAdapter
import com.calranix.ui.study.viewmodel.RankModel
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.LinearItemDecoration

class RankListFragment: BaseFragment() {

    init {
        layoutId = R.layout.fragment_rank
    }

    /**
     * Obtained in onViewCreated with the factory from InjectorUtils and scoped to this fragment by
     * ViewModelProvider(this).
     */
    private lateinit var viewModel: RankModel

    private var adapter: RankAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds the list and adapter before any observer is registered, so every rank update has
        // an adapter to write into.
        initUI()

        viewModel = InjectorUtils.provideRankModelFactory().let {
            ViewModelProvider(this, it).get(RankModel::class.java)
        }
        // myRank is nullable on the model; when it is null no header observer is attached.
        // Observing with viewLifecycleOwner drops both observers when the view is destroyed, so a
        // rebuilt view does not collect duplicates.
        viewModel.myRank?.observe(viewLifecycleOwner, Observer {
            CLog.d("viewModel myRank -> $it")
            populateMyRank(it)
        })
        viewModel.rankList.observe(viewLifecycleOwner, Observer {
            CLog.d("viewModel rankList -> $it")
            populateRankList(it)
        })

        // Requested on every view creation, and only after both observers are in place.
        SZApplication.instance.getRank()
    }

    fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LinearLayoutManager(requireContext())
        // Rows are separated by a 1dp vertical gap.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            LinearItemDecoration(RecyclerView.VERTICAL, ComUtil.dpToPx(1)))

        adapter = RankAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
    }

    private fun populateMyRank(rank: PointRank?) {
        // With no rank for the user, the numeric rank text is shown as a dash, the icon is hidden,
        // and the name falls back to the signed-in user's nickname from the application object.
        if (rank == null) {
            requireView().findViewById<TextView>(R.id.text_rank).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_icon).visibility =
                View.GONE

            requireView().findViewById<TextView>(R.id.text_rank).text = "-"
            requireView().findViewById<TextView>(R.id.text_name).text =
                SZApplication.instance.user?.nickName
            requireView().findViewById<TextView>(R.id.text_learn).text = "-"
            requireView().findViewById<TextView>(R.id.text_question).text = "-"
            requireView().findViewById<TextView>(R.id.text_percentage).text = "-"
            requireView().findViewById<TextView>(R.id.text_point).text = "-"
        } else {
            requireView().findViewById<TextView>(R.id.text_name).text = rank.userName
            requireView().findViewById<TextView>(R.id.text_learn).text = rank.learningNum.toString()
            requireView().findViewById<TextView>(R.id.text_question).text = rank.questionNum.toString()
            // A null percentage is shown as 0%; otherwise the value is converted with toInt before
            // the percent sign is appended.
            requireView().findViewById<TextView>(R.id.text_percentage).text = "${rank.percentage?.toInt() ?: 0}" + "%"
            requireView().findViewById<TextView>(R.id.text_point).text = rank.points.toString()

            // Places 1 to 3 show a drawable icon instead of a number, and any other ranking,
            // including 0 or a negative value, is shown as text. Each branch sets both
            // visibilities because the same views are reused when a later update moves the user
            // into or out of the top three.
            when (rank.ranking) {
                1 -> {
                    requireView().findViewById<TextView>(R.id.text_rank).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layout_icon).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.image_icon).setImageResource(
                        R.drawable.ic_rank_1
                    )
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.text_rank).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layout_icon).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.image_icon).setImageResource(
                        R.drawable.ic_rank_2
                    )
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.text_rank).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layout_icon).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.image_icon).setImageResource(
                        R.drawable.ic_rank_3
                    )
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.text_rank).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_icon).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.text_rank).text = rank.ranking.toString()
                }
            }
        }
    }

    private fun populateRankList(rankList: List<PointRank>) {
        // An empty list is ignored, so whatever the adapter already shows stays on screen.
        if (rankList.isEmpty()) {
            return;
        }

        // The whole list is replaced and redrawn at once, with no per-item change notifications.
        adapter?.rankList = rankList
        adapter?.notifyDataSetChanged()
    }
}
