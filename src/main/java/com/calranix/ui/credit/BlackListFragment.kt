/*
 * Shows a paged, letter-sorted list of LaborInfo loaded through NetworkData.getBlackList, with
 * pull-to-refresh, load-more and a SideBar that jumps to a letter. Each successful page is
 * appended to blackList, which is cleared first on a refresh. The page's last id is stored for the
 * next request, and updateUI then sorts the whole list and hands it to the adapter. The fields
 * outlive the view, so a recreated view reuses the loaded data.
 */
package com.calranix.ui.credit

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrDefaultHandler
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.BlackListResponseData
import com.calranix.data.LaborInfo
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.credit.adapter.BlackListAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.view.LinearItemDecoration
import com.calranix.view.SideBar

import java.util.Collections
import java.util.Comparator

class BlackListFragment : BaseFragment(), SideBar.OnTouchingLetterChangedListener {

    init {
        layoutId = R.layout.fragment_black_list
    }

    private var blackList = ArrayList<LaborInfo>()
    private var adapter: BlackListAdapter? = null
    /**
     * Header/footer wrapper that the RecyclerView actually holds; data is pushed to the inner
     * adapter.
     */
    private var mAdapter: RecyclerAdapterWithHF? = null
    /**
     * Last id of the newest server page, taken before sorting, so it follows server order rather
     * than display order.
     */
    private var lastServerId: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).ptrHandler = object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                getData(true)
            }
        }

        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun loadMore() {
                getData()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(0.5F)))
        adapter = BlackListAdapter(requireContext())

        mAdapter = RecyclerAdapterWithHF(adapter)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setAdapter(mAdapter)

        requireView().findViewById<SideBar>(R.id.side_bar).setOnTouchingLetterChangedListener(this)

        // Fetches only when nothing is loaded yet; otherwise updateUI below redraws the kept list.
        if (blackList.isEmpty()) {
            getData(true)
        }

        updateUI()
    }

    private fun updateUI() {
        // Also called from network callbacks, so it does nothing once the view is gone.
        if (view?.findViewById<RecyclerView>(R.id.recycle_view) == null) return
        sortList(blackList)
        adapter?.blackList = blackList
        adapter?.notifyDataSetChanged()
    }

    override fun onTouchingLetterChanged(s: String) {
        //该字母首次出现的位置
        if (alphaIndexer(s) >= 0) {
            val position = alphaIndexer(s)
            requireView().findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(position)
        }
    }

    private fun getData(isRefresh: Boolean = false) {
        // Paging is keyset-based: a load-more sends the last id the server sent, while a refresh
        // sends null to start over.
        val lastId = if (blackList.isEmpty() || isRefresh) null else lastServerId
        // With an empty blackList even a load-more sends null, so it fetches the first page but
        // appends instead of clearing.
        NetworkData.instance.getBlackList(lastId, object : ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                if (result is Result.Success) {
                    CLog.d("getBlackList result --> ${result.value.obj()}")
                    val responseData = gson.fromJson(result.value.obj().toString(), BlackListResponseData::class.java)

                    // requireView throws after the view is destroyed, so it is reached only after
                    // view?.findViewById confirms the view still exists.
                    if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                        if (isRefresh) {
                            requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).refreshComplete()
                        }
                        else {
                            requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).loadMoreComplete(false)
                        }
                    }

                    val resultCode = responseData.resultCode
                    val list = responseData.data
                    // A resultCode other than 1 or missing data leaves blackList, lastServerId and
                    // the load-more switch unchanged; the spinner was already stopped above.
                    if (resultCode == 1 && list != null) {
                        if (isRefresh) {
                            blackList.clear()
                        }

                        if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                            // A full page of LOAD_NUM items keeps load-more on; any shorter page,
                            // including an empty one, turns it off.
                            requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).loadMoreEnable = (list.size == NetworkData.LOAD_NUM)
                        }

                        blackList.addAll(list)
                        // An empty page keeps the previous lastServerId.
                        if (list.isNotEmpty()) lastServerId = list[list.size - 1].id

                        updateUI()
                    }
                }
                else if (view?.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout) != null) {
                    if (isRefresh) {
                        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).refreshComplete()
                    }
                    else {
                        requireView().findViewById<PtrClassicFrameLayout>(R.id.ptr_layout).loadMoreComplete(true)
                    }
                }
            }
        })
    }

    /**
     * Sets alpha to the uppercased first letter of spell when ComUtil.isCharacter accepts it, else
     * "#", so "zhang" gives "Z" and a null spell gives "#". Collections.sort is stable, so items
     * with the same letter keep their arrival order.
     */
    private fun sortList(list: List<LaborInfo>) {
        for (laborInfo in list) {
            if (TextUtils.isEmpty(laborInfo.spell)) {
                laborInfo.alpha = "#"
            }
            else {
                val c = laborInfo.spell!!.toUpperCase()[0]

                if (ComUtil.isCharacter(c)) {
                    laborInfo.alpha = c.toString().toUpperCase()
                }
                else {
                    laborInfo.alpha = "#"
                }
            }
        }

        Collections.sort(list, PinyinComparator())
    }

    /**
     * Matches spell rather than alpha by prefix, first as-is and then uppercased, so "Z" finds
     * "zhang". It returns the first index in the sorted blackList, or -1, and skips null or empty
     * spell.
     */
    private fun alphaIndexer(s: String): Int {
        for (i in 0 until blackList.size) {
            val alpha = blackList[i].spell
            if (alpha != null && !TextUtils.isEmpty(alpha)) {
                if (alpha.startsWith(s)) {
                    return i
                }
                else if (alpha.toUpperCase().startsWith(s)) {
                    return i
                }
            }
        }

        return -1
    }

    inner class PinyinComparator :  Comparator<LaborInfo>{
        override fun compare(o1: LaborInfo, o2: LaborInfo): Int {
            // Depends on sortList having set alpha on every item first; a null alpha would throw
            // here.
            return o1.alpha!!.compareTo(o2.alpha!!)
        }
    }
}
