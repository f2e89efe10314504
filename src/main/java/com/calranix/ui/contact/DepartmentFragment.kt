/*
 * Shows the department root entries from UserManager in a vertical list with thin dividers. In
 * select mode it hands the user's pick to listeners through EventBus. The mode flags come from the
 * getInstance bundle and are given to StaffDepAdapter, which holds the selection. popSelectStaff
 * reads the selection back from that adapter, so it must only be called while the view exists,
 * because it uses requireView.
 */
package com.calranix.ui.contact

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.StaffDep
import com.calranix.event.StaffDepListSelectEvent
import com.calranix.event.StaffDepSelectEvent
import com.calranix.ui.contact.adapter.StaffDepAdapter
import com.calranix.utils.ComUtil
import com.calranix.utils.UserManager
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

class DepartmentFragment : BaseFragment(){
    init {
        layoutId = R.layout.fragment_contact_department
    }
    private var isSelect =false
    private var isMultiSelect = false
    /**
     * Fetched once when the fragment object is constructed, not each time its view is created.
     */
    private val staffDepList: ArrayList<StaffDep> = UserManager.getInstance().getDepRoot()
    companion object {
        @Synchronized fun getInstance(isSelect: Boolean = false, isMultiSelect :Boolean = false): DepartmentFragment {
            val fragment = DepartmentFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSelect", isSelect)
            bundle.putBoolean("isMultiSelect", isMultiSelect)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        if(bundle !=null){
            isSelect = bundle.getBoolean("isSelect")
            isMultiSelect =bundle.getBoolean("isMultiSelect")

        }
        requireView().findViewById<RecyclerView>(R.id.recycle_view) .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view) .addItemDecoration(
            LinearItemDecoration(
                LinearLayout.VERTICAL,
                ComUtil.dpToPx(0.5f)))
        requireView().findViewById<RecyclerView>(R.id.recycle_view) .adapter = StaffDepAdapter(requireContext(), isSelect,isMultiSelect)
        (requireView().findViewById<RecyclerView>(R.id.recycle_view) .adapter as StaffDepAdapter).staffDepList = staffDepList
    }

    /**
     * In multi-select mode it posts a list event, otherwise a single-item event. It returns true
     * only after posting. An empty set or a null pick shows a toast and returns false.
     */
    fun popSelectStaff() : Boolean{
        if(isMultiSelect){
            val selSet = (requireView().findViewById<RecyclerView>(R.id.recycle_view) .adapter as StaffDepAdapter).getSelectStaffDepList()
            if(selSet.isEmpty()){
                ViewHelper.showToast(R.string.not_select_yet)
            } else {
                EventBus.post(StaffDepListSelectEvent(selSet))
                return true
            }
        } else {
            val sel = (requireView().findViewById<RecyclerView>(R.id.recycle_view) .adapter as StaffDepAdapter).getSelectStaffDep()
            if(sel ==null){
                ViewHelper.showToast(R.string.not_select_yet)
            } else {
                EventBus.post(StaffDepSelectEvent(sel))
                return true
            }
        }
        return false
    }
}
