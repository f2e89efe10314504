/*
 * Shows the department tree from RosterManager in a vertical list through RosterTreeAdapter. The
 * root list is read once, when the fragment object is built, and is handed to the adapter with the
 * select flag each time the view is created.
 */
package com.calranix.ui.roster

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.ui.roster.adapter.RosterTreeAdapter
import com.calranix.utils.ComUtil
import com.calranix.utils.RosterManager
import com.calranix.view.LinearItemDecoration

class RosterTreeFragment() : BaseFragment() {

    companion object {
        @Synchronized
        fun getInstance(select: Boolean = false): RosterTreeFragment {
            return RosterTreeFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("select", select)
                }
            }
        }
    }

    init {
        layoutId = R.layout.fragment_contact_department
    }

    /**
     * Initialized at construction, so it is fetched before any view exists and not fetched again
     * for later views of this instance.
     */
    private val laborDepList = RosterManager.getInstance().getDepRoot()
    private var select = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            if (requireArguments().containsKey("select")) {
                select = requireArguments().getBoolean("select", false)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(
            LinearItemDecoration(
                LinearLayout.VERTICAL,
                ComUtil.dpToPx(0.5f)
            )
        )
        // A new adapter is built on every view creation, so laborDepList must be assigned to it
        // again right after.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = RosterTreeAdapter(requireContext(), select)

        (requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter as RosterTreeAdapter)
            .laborDepList = laborDepList

    }
}
