/*
 * Shows a full-screen translucent dialog holding a four-column grid of eight fixed quick entries,
 * and dismisses it when the surrounding content area is tapped. The entries are handed to
 * QuickActionAdapter, which decides where each tap leads by matching the entry's numeric id.
 */
package com.calranix.ui.quick

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.data.QuickEntry
import com.calranix.ui.quick.adapter.QuickActionAdapter
import com.calranix.utils.ResUtil

class ActionDialogFragment : DialogFragment() {
    /**
     * Set this before the view is created to inflate another layout; that layout still needs a
     * RelativeLayout with id content and a RecyclerView with id actionRecyclerView, or the lookups
     * below fail.
     */
    var layoutId: Int = R.layout.dialog_action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, so it belongs in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.ThemeOverlay_Material)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(ResUtil.getColor(R.color.translucent_50_white))
        )

        // Tapping the backdrop closes the dialog; taps on grid items go to the item views' own
        // listeners instead.
        requireView().findViewById<RelativeLayout>(R.id.content).setOnClickListener { dismiss() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.actionRecyclerView)
        // With four columns, the eight entries fill two rows.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The third argument is the id that QuickActionAdapter switches on: ids 1 to 7 open
        // specific screens and 8 falls to its default branch.
        val entries = arrayListOf(
            QuickEntry(R.drawable.ic_quick_action_notice, R.string.quick_action_notice, 1),
            QuickEntry(R.drawable.ic_quick_action_daily, R.string.quick_action_daily, 2),
            QuickEntry(R.drawable.ic_quick_action_safety, R.string.quick_action_safety, 3),
            QuickEntry(R.drawable.ic_quick_action_quality, R.string.quick_action_quality, 4),
            QuickEntry(R.drawable.ic_quick_action_stop, R.string.quick_action_stop, 5),
            QuickEntry(R.drawable.ic_quick_action_progress, R.string.quick_action_progress, 6),
            QuickEntry(R.drawable.ic_quick_action_labor, R.string.quick_action_labor, 7),
            QuickEntry(R.drawable.ic_quick_action_service, R.string.quick_action_service, 8)
        )

        // context!! throws if the fragment is detached; it is attached while onViewCreated runs.
        val adapter = QuickActionAdapter(context!!)
        adapter.quickEntries = entries
        // The adapter is set after its entries are assigned, so the first layout pass already sees
        // all eight.
        requireView().findViewById<RecyclerView>(R.id.actionRecyclerView).adapter = adapter
    }
}
