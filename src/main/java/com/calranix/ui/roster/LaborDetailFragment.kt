/*
 * Shows one labor worker's details. The worker id comes from the fragment arguments, the record is
 * fetched through NetworkData, and its JSON is parsed with gson into LaborInfoResponseData. The
 * result is kept in laborInfo and drawn by updateUI, which fills the labeled text fields and the
 * certificate list. A RosterLaborInfoUpdateEvent fetches again, so edits made elsewhere show up.
 * The edit menu action passes whatever laborInfo holds at that moment to ActivityHelper.goLabor.
 */
package com.calranix.ui.roster

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.LaborInfo
import com.calranix.data.LaborInfoResponseData
import com.calranix.event.RosterLaborInfoUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.roster.adapter.RosterCertificateAdapter
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.DictManager
import com.calranix.utils.RosterManager
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_labor_detail.view.*

class LaborDetailFragment : BaseFragment() {

    // Stays 0 until onViewCreated reads the "id" argument, so a fetch started by the event before
    // then asks for id 0.
    private var laborId = 0
    // Stays null until a response arrives with resultCode 1 and non-null data. While it is null,
    // updateUI does nothing and the edit action passes null.
    private var laborInfo: LaborInfo? = null
    // Assigned in onViewCreated before anything can draw into it, because updateUI only runs its
    // body once the view exists.
    private lateinit var certificateAdapter: RosterCertificateAdapter

    init {
        layoutId = R.layout.fragment_labor_detail
        titleId = R.string.detail_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment has no arguments, and getInt gives 0 when the "id" key is
        // missing, so create the fragment through getInstance.
        laborId = arguments?.getInt("id")!!

        // A vertical list of certificates with a 0.5dp divider between rows.
        requireView().recycle_view_certificate.layoutManager = LinearLayoutManager(context!!)
        requireView().recycle_view_certificate.addItemDecoration(LinearItemDecoration(RecyclerView.VERTICAL, ComUtil.dpToPx(0.5f)))

        certificateAdapter = RosterCertificateAdapter(this.context!!)
        requireView().recycle_view_certificate.adapter = certificateAdapter

        // The request is asynchronous, so its result is drawn later by its own callback.
        getLaborDetail()

        // The fragment instance keeps laborInfo when only its view is rebuilt, so this redraws at
        // once without waiting for the new request. On a first show laborInfo is still null and
        // this does nothing.
        updateUI()

        setToolBarGradient()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                // laborInfo is null if the edit action is tapped before the first successful load.
                ActivityHelper.goLabor(requireContext(), "INTENT_ACTION_EDIT", laborInfo)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Subscribed in onCreate, so it follows the fragment instance rather than its view.
        // Results are delivered on the main thread.
        eventHandler2.add(EventBus.observe(RosterLaborInfoUpdateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            CLog.d("eventHandler2 RosterLaborInfoUpdateEvent")
            getLaborDetail()
        }))
    }

    /**
     * 获取劳务人员信息
     */
    private fun getLaborDetail() {
        NetworkData.instance.getLaborInfo(laborId, object : ResultListener {
            // Calls super.onResult first. A failed result gets no further handling here.
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getLaborInfo result --> ${result.value.obj()}")
                    // The response JSON object is turned back into a string and then parsed by
                    // gson.
                    val data: LaborInfoResponseData = gson.fromJson<LaborInfoResponseData>(result.value.obj().toString(), LaborInfoResponseData::class.java)
                    // Only resultCode 1 counts as success. A success with null data shows
                    // data_error, and any other code shows the server's resultMsg.
                    when (data.resultCode) {
                        1 -> {
                            if (data.data != null) {
                                laborInfo = data.data
                                updateUI()
                            } else {
                                ViewHelper.showToast(R.string.data_error)
                            }
                        }
                        else -> {
                            // An empty or missing message means the failure is silent.
                            if (!data.resultMsg.isNullOrEmpty()) {
                                ViewHelper.showToast(data.resultMsg!!)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 更新视图
     */
    private fun updateUI() {
        // The view check matters because a response can arrive after the view is destroyed, and
        // requireView would then throw.
        if (laborInfo != null && view != null) {
            // The same avatar drawable is the placeholder and the error image, and the photo is
            // cropped to a circle.
            val options = RequestOptions()
                    .placeholder(R.drawable.ic_avatar_man)
                    .error(R.drawable.ic_avatar_man)
                    .transform(CircleCrop())
            Glide.with(this)
                    .load(laborInfo?.avatar)
                    .apply(options)
                    .into(requireView().img_avatar)

            // Each field shows its label string followed by the value.
            requireView().text_name.text = "${getString(R.string.name)}${laborInfo?.userName}"
            // The age is computed from the birthday by ComUtil.getAgeByBirth and followed by the
            // years_old suffix.
            requireView().text_age.text = "${getString(R.string.age)}${ComUtil.getAgeByBirth(laborInfo?.birthday)}${getString(R.string.years_old)}"
            // Coded values are turned into display text through DictManager, using the dictionary
            // name given as the first argument.
            requireView().text_gender.text = "${getString(R.string.gender)}${DictManager.getInstance().getDictKey("COMMON_GENDER", laborInfo?.gender)}"
            requireView().text_nation.text = "${getString(R.string.nation)}${DictManager.getInstance().getDictKey("COMMON_NATION", laborInfo?.nationality)}"
            requireView().text_birth.text = "${getString(R.string.birth)}${laborInfo?.birthday}"
            requireView().text_address.text = "${getString(R.string.address)}${laborInfo?.residenceAddress}"
            // Always shows the id_card string as the type, whatever the record holds.
            requireView().text_id_type.text = "${getString(R.string.id_type)}${getString(R.string.id_card)}"
            requireView().text_id_number.text = "${getString(R.string.id_number)}${laborInfo?.cardNumber}"
            requireView().text_validity_period.text = "${getString(R.string.validity_period)}${laborInfo?.certificateValidatyEnd}"
            requireView().text_mobile.text = "${getString(R.string.mobile)}${laborInfo?.mobile}"
            requireView().text_emergency_contact.text = "${getString(R.string.emergency_contact)}${laborInfo?.contact}"
            requireView().text_emergency_contact_phone.text = "${getString(R.string.emergency_contact_phone)}${laborInfo?.contactMobile}"
            // The company name is looked up in RosterManager by the project entity's unitId. The
            // safe calls carry null through if the entity or the unit is missing.
            requireView().text_company.text = "${getString(R.string.company)}${RosterManager.getInstance().getLaborUnit(laborInfo?.prjLaborEntity?.unitId)?.unitName}"
            requireView().text_duty.text = "${getString(R.string.duty)}${DictManager.getInstance().getDictKey("LABOR_POSITION", laborInfo?.prjLaborEntity?.positionId)}"
            requireView().text_work_type.text = "${getString(R.string.work_type)}${DictManager.getInstance().getDictKey("PROJECT_WORK_TYPE", laborInfo?.prjLaborEntity?.jobId)}"
            requireView().text_credit_level.text = "${getString(R.string.credit_level)}${DictManager.getInstance().getDictKey("COMMON_CREDIT_LEVEL", laborInfo?.creditLevel)}"

            // Replaces the whole list and refreshes every row.
            certificateAdapter.certificateList = laborInfo?.licenseEntityList
            certificateAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        @Synchronized
        fun getInstance(id: Int): LaborDetailFragment {
            // Stores the id in the arguments, which onViewCreated reads back.
            val f = LaborDetailFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            f.arguments = bundle
            return f
        }
    }
}
