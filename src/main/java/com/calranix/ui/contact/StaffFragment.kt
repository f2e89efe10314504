/*
 * Shows a staff list in a RecyclerView with a side letter bar that scrolls the list to the tapped
 * letter, and lets the user pick one or several staff. getInstance stores the selection flags in
 * the arguments, which onViewCreated reads before building the adapter. The view model's staff
 * list feeds populateStaff, which sorts the first non-empty list and keeps it. alphaIndexer
 * searches that kept list, so its positions match the adapter's rows. A host calls popSelectStaff
 * to post the user's choice as an event.
 */
package com.calranix.ui.contact

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.Staff
import com.calranix.event.StaffListSelectEvent
import com.calranix.event.StaffSelectEvent
import com.calranix.ui.contact.adapter.StaffAdapter
import com.calranix.ui.contact.viewmodel.StaffViewModel
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration
import com.calranix.view.SideBar
import kotlinx.android.synthetic.main.fragment_contact_staff.*
import java.util.Collections
import java.util.Locale

class StaffFragment: BaseFragment(), SideBar.OnTouchingLetterChangedListener {

    init {
        layoutId = R.layout.fragment_contact_staff
    }

    /**
     * Read from the arguments in onViewCreated and passed to StaffAdapter, so they must be set
     * before the adapter is built.
     */
    private var isSelect = false
    private var isMultiSelect = false

    private lateinit var viewModel: StaffViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            isSelect = getBoolean("isSelect")
            isMultiSelect = getBoolean("isMultiSelect")
        }

        val factory = InjectorUtils.provideStaffModelFactory()
        viewModel = ViewModelProvider(this, factory)
            .get(StaffViewModel::class.java)
        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        viewModel.staffList.observe(viewLifecycleOwner, Observer {list ->
            populateStaff(list)
        })
        
        recycle_view.layoutManager = LinearLayoutManager(requireContext())
        recycle_view.addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(0.5f)))
        recycle_view.adapter = StaffAdapter(requireContext(), isSelect, isMultiSelect)
        side_bar.setOnTouchingLetterChangedListener(this)
    }

    private var staffList:List<Staff>? = null

    private fun populateStaff(staffList:List<Staff>) {
        if (recycle_view == null) return

        // An empty emission is ignored, and the adapter keeps whatever it showed before.
        if (staffList.isEmpty()) return
        // Only the first non-empty list is sorted and kept
        if (this.staffList == null || this.staffList!!.isEmpty()) {
            sortList(staffList)
            this.staffList = staffList
        }

        val staffAdapter = recycle_view.adapter as StaffAdapter
        // The adapter and alphaIndexer share this one sorted list, so an index found for a letter
        // is also the row to scroll to.
        staffAdapter.staffList = this.staffList!!
        staffAdapter.notifyDataSetChanged()
    }

    // Assigns each staff its index letter ("#" for none) and sorts by it
    private fun sortList(staffList: List<Staff>) {
        for (i in staffList.indices) {
            val staff = staffList[i]
            if (TextUtils.isEmpty(staff.spell)) {
                staff.alpha = "#"
                continue
            }
            // For example, spell "zhang" gives 'Z'. If ComUtil.isCharacter accepts that char,
            // alpha becomes "Z"; otherwise it becomes "#".
            val firstChar = staff.spell!!.uppercase(Locale.getDefault())[0]
            if (ComUtil.isCharacter(firstChar)) {
                staff.alpha = StringBuilder().append(firstChar).toString().uppercase(Locale.getDefault())
            } else {
                staff.alpha = "#"
            }
        }
        // Collections.sort sorts the list in place and is stable, so staff with the same alpha
        // keep their incoming order.
        Collections.sort(staffList, PinyinComparator())
    }

    /**
     * Returns the index of the first staff whose spell starts with s, as given or upper-cased, or
     * -1 if the list is unset or nothing matches.
     */
    private fun alphaIndexer(s: String): Int {
        var position = -1
        if (staffList != null) {
            for (i in staffList!!.indices) {
                val sortSpell = staffList!![i].spell
                if (TextUtils.isEmpty(sortSpell)) continue
                if (sortSpell!!.startsWith(s) || sortSpell.uppercase(Locale.getDefault()).startsWith(s)) {
                    position = i
                    break
                }
            }
        }
        return position
    }

    override fun onTouchingLetterChanged(s: String) {
        // A letter with no match leaves the scroll position unchanged.
        if (alphaIndexer(s) >= 0) {
            val position = alphaIndexer(s)
            recycle_view.scrollToPosition(position)
        }
    }

    inner class PinyinComparator : Comparator<Staff> {
        override fun compare(p0: Staff, p1: Staff): Int {
            // Compares alpha strings by char code, so "#" sorts ahead of upper-case letters.
            return p0.alpha!!.compareTo(p1.alpha!!)
        }
    }

    companion object {

        @Synchronized
        fun getInstance(isSelect:Boolean=false
                        , isMultiSelect:Boolean=false): StaffFragment {
            val fragment = StaffFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isSelect", isSelect)
                putBoolean("isMultiSelect", isMultiSelect)
            }
            return fragment
        }
    }

    /**
     * Requires the view to exist, because it reads the adapter. Returns true only when an event
     * was posted; with nothing selected it shows a toast and returns false.
     */
    fun popSelectStaff(): Boolean {
        var isSelect = false
        if (isMultiSelect) {
            val adapter = recycle_view.adapter as StaffAdapter
            val selectStaffList = adapter.getSelectStaffList()
            if (selectStaffList.isEmpty()) {
                ViewHelper.showToast(R.string.not_select_yet)
            } else {
                EventBus.post(StaffListSelectEvent(selectStaffList))
                isSelect = true
            }
        } else {
            val adapter = recycle_view.adapter as StaffAdapter
            val selectStaff = adapter.getSelectStaff()
            if (selectStaff == null) {
                ViewHelper.showToast(R.string.not_select_yet)
            } else {
                EventBus.post(StaffSelectEvent(selectStaff))
                isSelect = true
            }
        }
        return isSelect
    }
}
