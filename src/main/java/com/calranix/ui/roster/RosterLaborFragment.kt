/*
 * Shows labor entries in a vertical list ordered by first letter, with a side bar that scrolls to
 * a touched letter. Each list emitted by RosterLaborViewModel goes to populateLabor. There,
 * sortList sets every entry's alpha key and sorts the list in place, then the list is cached in
 * laborList and given to RosterAdapter. Letter scrolling searches that cache through alphaIndexer,
 * so it does nothing until a non-empty list has arrived.
 */
package com.calranix.ui.roster

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.RosterLabor
import com.calranix.ui.roster.adapter.RosterAdapter
import com.calranix.ui.roster.viewmodel.RosterLaborViewModel
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.LinearItemDecoration
import com.calranix.view.SideBar
import java.util.Collections
import java.util.Comparator

class RosterLaborFragment : BaseFragment(), SideBar.OnTouchingLetterChangedListener {

    companion object {
        /**
         * Stores select in the arguments bundle rather than a constructor, so the framework
         * restores it when it recreates the fragment.
         */
        @Synchronized
        fun getInstance(select: Boolean = false): RosterLaborFragment {
            return RosterLaborFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("select", select)
                }
            }
        }
    }

    init {
        layoutId = R.layout.fragment_contact_staff
    }

    private var laborList: List<RosterLabor>? = null
    private var select = false

    private lateinit var viewModel: RosterLaborViewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            if (requireArguments().containsKey("select")) {
                select = requireArguments().getBoolean("select", false)
            }
        }

        val factory = InjectorUtils.provideRosterLaborModelFactory()
        viewModel = ViewModelProvider(this, factory).get(RosterLaborViewModel::class.java)
        // LiveData delivers only once the fragment is started, which is after the adapter below is
        // assigned, so the cast in populateLabor finds a RosterAdapter.
        viewModel.laborList.observe(
            this,
            Observer<List<RosterLabor>> { laborList -> populateLabor(laborList) })


        val rv = requireView().findViewById<RecyclerView>(R.id.recycle_view)
        rv.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            LinearItemDecoration(
                LinearLayout.VERTICAL,
                ComUtil.dpToPx(0.5f)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter =
            RosterAdapter(requireContext(), select)

        val sideBar = requireView().findViewById<SideBar>(R.id.side_bar)
        sideBar.setOnTouchingLetterChangedListener(this)
    }


    private fun populateLabor(laborList: List<RosterLabor>) {
        if (requireView().findViewById<RecyclerView>(R.id.recycle_view) == null) {
            return
        }
        // An empty emission is ignored, leaving the previous list on screen.
        if (laborList.isEmpty()) {
            return
        }
        // Each new non-empty list is sorted and cached, so the adapter shows the latest emission.
        if (this.laborList !== laborList) {
            sortList(laborList)
            this.laborList = laborList
        }

        val adapter = requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter as RosterAdapter
        adapter.rosterLaborList = this.laborList!!
        adapter.notifyDataSetChanged()
    }

    override fun onTouchingLetterChanged(s: String) {
        // A result of -1 means no entry matches, and the list stays where it is.
        if (alphaIndexer(s) >= 0) {
            val position = alphaIndexer(s)
            requireView().findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(position)
        }
    }

    private fun sortList(list: List<RosterLabor>) {
        for (labor in list) {
            if (TextUtils.isEmpty(labor.spell)) {
                labor.alpha = "#"
                continue
            }
            // Only the first character of the uppercased spell decides the key; for example spell
            // "wang" gives 'W', which becomes alpha "W" if ComUtil.isCharacter accepts it.
            val ch = labor.spell!!.toUpperCase()[0]
            if (ComUtil.isCharacter(ch)) {
                //是字符
                labor.alpha = ch.toString().toUpperCase()
            } else {
                //非字符
                labor.alpha = "#"
            }
        }
        // Sorting by alpha alone keeps the incoming order within each letter because
        // Collections.sort is stable, and "#" sorts before "A" in string order.
        Collections.sort(list,
            PinyinComparator()
        )
    }

    /**
     * 根据首字母 定位选中的位置
     */
    private fun alphaIndexer(s: String): Int {
        // Returns the first index whose spell starts with s as given or uppercased; for example s
        // "C" matches spell "chen" through "CHEN".
        laborList?.let {
            for (i in 0 until it.size) {
                val spell = it[i].spell
                if (!TextUtils.isEmpty(spell) && (spell!!.startsWith(s) || spell.toUpperCase().startsWith(s))
                ) {
                    return i
                }
            }
        }
        return -1
    }

    inner class PinyinComparator : Comparator<RosterLabor> {
        override fun compare(o1: RosterLabor, o2: RosterLabor): Int {
            // Both alpha values must already be set by sortList, otherwise the non-null assertion
            // throws.
            return o1.alpha!!.compareTo(o2.alpha!!)
        }
    }

}
