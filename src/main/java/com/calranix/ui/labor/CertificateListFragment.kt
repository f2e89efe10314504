/*
 * Shows the certificates of one labor record in a list and lets the user add, edit or delete them.
 * The record arrives as a Parcelable argument, and its licenseEntityList is both the adapter's
 * data and the list that deletes and update events change in place. Additions and edits go to
 * CertificateFragment with the record id, while deletes go to the server first. An update event
 * received on the main thread replaces the whole list. Each change ends in populateList, which
 * needs the adapter created in onViewCreated.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.data.LaborCertificate
import com.calranix.data.LaborInfo
import com.calranix.data.ResponseData
import com.calranix.event.LaborCertificateUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.labor.adapter.CertificateAdapter
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper
import com.calranix.view.LinearItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers

class CertificateListFragment : BaseFragment() {

    lateinit var adapter: CertificateAdapter

    /**
     * Set from the arguments in onViewCreated; stays null when the fragment was built without a
     * record.
     */
    var laborInfo: LaborInfo? = null
    /**
     * The setter is exposed to the JVM as setId. The value is copied from laborInfo.id, so it
     * becomes null when the record has no id, and the add and edit handlers require it to be
     * non-null.
     */
    @set:JvmName("setId")
    var id_2: Int? = 0


    init {
        layoutId = R.layout.fragment_labor_input_two
        titleId = R.string.labor_input
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is kept in eventHandler2. The event's list replaces the record's list
        // reference, so later deletes act on the new list.
        eventHandler2.add(EventBus.observe(LaborCertificateUpdateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    CLog.d("eventHandler2 LaborCertificateUpdateEvent -> ${it.certificateList}")

                    laborInfo?.licenseEntityList = it.certificateList
                    populateList()

                }))


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (null != arguments) {
            val b = arguments
            // getInstance only stores this key for a non-null record, so an absent key leaves
            // laborInfo and id_2 at their defaults.
            if (b!!.containsKey("laborInfo")) {
                laborInfo = b.getParcelable("laborInfo")
                id_2 = laborInfo?.id
            }
        }

        adapter = CertificateAdapter(requireContext(), object : CertificateListener {
            override fun onDelete(position: Int) {
                // The position is an index into the record's list, the same list the adapter
                // shows, so the two must stay in step.
                deleteCertificate(laborInfo?.licenseEntityList?.get(position)!!)
            }

            override fun onEdit(position: Int) {

                replaceFragment(CertificateFragment.getInstance(id_2!!, laborInfo?.licenseEntityList?.get(position)))
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(LinearItemDecoration(1,
                    ComUtil.dpToPx(5)))
            adapter = this@CertificateListFragment.adapter
        }
        populateList()

        requireView().findViewById<ImageView>(R.id.img_add).setOnClickListener {
            //创建证件信息
            replaceFragment(CertificateFragment.getInstance(id_2!!, null))
        }

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            //跳转到绑定项目
            replaceFragment(BindProjectFragment.getInstance(laborInfo))

        }

        setToolBarGradient()
    }

    private fun populateList() {
        // Hands over the list reference itself and redraws every row; a null record gives the
        // adapter a null list.
        adapter.certificateList = laborInfo?.licenseEntityList
        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Always sets an arguments Bundle, even an empty one, so the arguments check in
         * onViewCreated passes.
         */
        @Synchronized
        fun getInstance(laborInfo: LaborInfo?): CertificateListFragment {
            val result = CertificateListFragment()
            val b = Bundle()
            if (laborInfo != null) {
                b.putParcelable("laborInfo", laborInfo)
            }
            result.arguments = b
            return result
        }
    }

    private fun deleteCertificate(certificate: LaborCertificate) {
        showLoading()
        // The certificate must have an id. hideLoading runs for every result, success or failure,
        // and a network failure changes nothing else.
        NetworkData.instance.deleteLaborCertificate(certificate.id!!, object : ResultListener {


            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                hideLoading()
                if (result is Result.Success) {
                    CLog.d("deleteLaborCertificate result --> ${result.value.obj()}")
                    val responseData = gson.fromJson(
                            result.value.obj().toString(),
                            ResponseData::class.java
                    )

                    // A resultCode of 1 counts as success: the certificate is removed from the
                    // local list by equality and the list is redrawn, with no reload from the
                    // server. Any other code shows resultMsg as a toast only when it is non-empty.
                    if (responseData.resultCode == 1) {
                        laborInfo?.licenseEntityList?.remove(certificate)
                        populateList()
                    } else {
                        if (responseData.resultMsg.isNullOrEmpty().not()) {
                            ViewHelper.showToast(responseData.resultMsg!!)
                        }
                    }
                }
            }
        })
    }
}
