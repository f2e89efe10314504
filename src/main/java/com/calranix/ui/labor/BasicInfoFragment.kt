/*
 * Collects or edits a worker's basic record, using either a scanned ID card (idCardInfo) for a new
 * record or an existing record (laborInfo), both taken from the fragment arguments. onViewCreated
 * fills the views and seeds the shared attaches list with three images in a fixed order: avatar,
 * card front, card back. It also wires four rows to pickers built from dictionary lists cached
 * from the view model. Pressing next first runs uploadAttach; only on success does saveLabor (no
 * laborInfo) or updateLabor run. Both send their response through onResult, which on resultCode 1
 * stores the returned data in laborInfo and opens CertificateListFragment.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import cn.qqtheme.framework.wheelpicker.SinglePicker

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.data.Attach
import com.calranix.data.Dict
import com.calranix.data.IDCardInfo
import com.calranix.data.LaborBasicInfo
import com.calranix.data.LaborBasicInfoResponseData
import com.calranix.data.LaborInfo
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.ui.labor.viewmodel.LaborBasicViewModel
import com.calranix.ui.report.UploadAttachFragment
import com.calranix.ui.report.UploadAttachListener
import com.calranix.utils.CLog
import com.calranix.utils.DictManager
import com.calranix.utils.FileUtil
import com.calranix.utils.InjectorUtils
import com.calranix.utils.ViewHelper

/**
 * describe: 录入工人基本信息
 */
class BasicInfoFragment : UploadAttachFragment() {

    /**
     * Both are public and are also filled from the arguments in onViewCreated. laborInfo being
     * non-null selects the update path on save. idCardInfo is applied after laborInfo in updateUI
     * and initAttach, so when both are given the card data overwrites the shared image views,
     * identity texts and attaches.
     */
    var idCardInfo: IDCardInfo? = null
    var laborInfo: LaborInfo? = null

    private lateinit var viewModel: LaborBasicViewModel
    /**
     * Cached dictionary lists stay null until the view model's LiveData emits. showPicker reads
     * them at click time and shows a data error toast while they are null or empty.
     */
    private var creditLevel: List<Dict>? = null
    private var education: List<Dict>? = null
    private var maritalStatus: List<Dict>? = null
    private var political: List<Dict>? = null

    companion object {

        /**
         * 信用等级
         */
        const val PICKER_TYPE_CREDIT_LEVEL = 1

        /**
         * 文化程度
         */
        const val PICKER_TYPE_EDUCATION = 2

        /**
         * 婚姻状况
         */
        const val PICKER_TYPE_MARITAL_STATUS = 3

        /**
         * 政治面貌
         */
        const val PICKER_TYPE_POLITICAL = 4

        /**
         * The bundle keys "idCardInfo" and "laborInfo" must match the keys read in onViewCreated.
         * A null argument leaves its key out, so the matching field keeps its current value
         * instead of being set to null.
         */
        @Synchronized
        fun getInstance(idCardInfo: IDCardInfo?, laborInfo: LaborInfo? = null): BasicInfoFragment {
            val fragment = BasicInfoFragment()
            val bundle = Bundle()
            if (idCardInfo != null) {
                bundle.putParcelable("idCardInfo", idCardInfo)
            }
            if (laborInfo != null) {
                bundle.putParcelable("laborInfo", laborInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * layoutId and titleId are inherited from UploadAttachFragment and are set here at
     * construction, before any view exists.
     */
    init {
        layoutId = R.layout.fragment_labor_input_one
        titleId = R.string.labor_input
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each key is checked before reading, so a field assigned directly on the instance is not
        // overwritten with null when the bundle lacks that key.
        if (arguments != null) {
            if (requireArguments().containsKey("idCardInfo")) {
                idCardInfo = requireArguments().getParcelable("idCardInfo")
            }
            if (requireArguments().containsKey("laborInfo")) {
                laborInfo = requireArguments().getParcelable("laborInfo")
            }
        }

        val factory: ViewModelProvider.Factory = InjectorUtils.provideLaborBasicModelFactory()
        // The view model is scoped to this fragment through the factory from InjectorUtils.
        viewModel = ViewModelProvider(this, factory)[LaborBasicViewModel::class.java]

        // Each observer only caches the latest list. If a row is tapped before the first emission,
        // showPicker finds null and returns after a toast.
        viewModel.creditLevel.observe(this) { creditLevel = it }
        viewModel.education.observe(this) { education = it }
        viewModel.maritalStatus.observe(this) { maritalStatus = it }
        viewModel.political.observe(this) { political = it }

        // All four rows open the same showPicker and differ only in the type constant, which picks
        // both the list shown and the TextView that receives the choice.
        requireView().findViewById<RelativeLayout>(R.id.layout_marital_status)
            .setOnClickListener { showPicker(PICKER_TYPE_MARITAL_STATUS) }

        requireView().findViewById<RelativeLayout>(R.id.layout_education_degree)
            .setOnClickListener { showPicker(PICKER_TYPE_EDUCATION) }

        requireView().findViewById<RelativeLayout>(R.id.layout_politic_countenance)
            .setOnClickListener { showPicker(PICKER_TYPE_POLITICAL) }

        requireView().findViewById<RelativeLayout>(R.id.layout_credit_level)
            .setOnClickListener { showPicker(PICKER_TYPE_CREDIT_LEVEL) }

        // updateUI fills the texts that updateLabor later reads back, so it has to run before any
        // save.
        updateUI()

        // saveLabor and updateLabor read attaches[0..2], so the list needs all three entries by
        // then. When both info objects are null, neither init method touches attaches.
        initAttach()

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {

            saveBasicInfo()
        }

        setToolBarGradient()
    }

    private fun initAttach() {
        // The call order matters: the card version clears the list again and replaces stored URLs
        // with local file URIs when both objects are present.
        initAttachFromLaborInfo()
        initAttachFromIdCardInfo()
    }

    /**
     * 添加工人基本信息中的的图片
     */
    private fun initAttachFromLaborInfo() {
        if (laborInfo != null) {
            attaches.clear()
            // Stored URLs go in the fourth constructor slot. Index 0 is the avatar, 1 the card
            // front and 2 the card back, the same indices the save requests read.
            attaches.add(Attach(null, null, null, laborInfo?.avatar, null, null))
            attaches.add(Attach(null, null, null, laborInfo?.idCardFont, null, null))
            attaches.add(Attach(null, null, null, laborInfo?.idCardBack, null, null))
        }
    }

    /**
     * 添加身份证信息中的图片
     */
    private fun initAttachFromIdCardInfo() {
        if (idCardInfo != null) {
            attaches.clear()
            // The !! on each path throws if the card info lacks any of the three image paths. The
            // local URI goes in the first constructor slot.
            attaches.add(
                Attach(FileUtil.getUriFromPath(idCardInfo?.avatarPath!!), null, null, null, null, null)
            )
            attaches.add(
                Attach(FileUtil.getUriFromPath(idCardInfo?.pathFront!!), null, null, null, null, null)
            )
            attaches.add(
                Attach(FileUtil.getUriFromPath(idCardInfo?.pathBack!!), null, null, null, null, null)
            )
        }
    }

    /**
     * 保存工人基本信息
     */
    private fun saveBasicInfo() {
        // Loading stays visible through the upload and the request. It is hidden here on upload
        // failure, or in the result listener of either request.
        showLoading()
        uploadAttach(object : UploadAttachListener {
            override fun onUpload(isSuccess: Boolean) {
                if (isSuccess) {
                    // onResult assigns laborInfo after a successful create, so any later save from
                    // this same instance takes the update path.
                    if (laborInfo == null) {
                        // 保存录入工人信息
                        saveLabor()
                    } else {
                        // 修改录入工人信息
                        updateLabor()
                    }
                } else {
                    hideLoading()
                    ViewHelper.showToast(R.string.upload_id_card_info_failed)
                }
            }

        })
    }

    /**
     * 保存用户信息
     */
    private fun saveLabor() {
        // A new record is sent with id 0. Identity fields come straight from idCardInfo rather
        // than from the views. If idCardInfo is null they are null and the three dates become ""
        // through birthFormat. The three picker texts are converted from the displayed key to the
        // stored value through DictManager, and the image URLs are read from attaches after
        // uploadAttach has reported success.
        NetworkData.instance.saveLaborBasicInfo(
            LaborBasicInfo(
                id = 0,
                name = idCardInfo?.name,
                gender = idCardInfo?.gender,
                nation = idCardInfo?.nation,
                birthday = birthFormat(idCardInfo?.birth),
                address = idCardInfo?.address,
                idCardType = 11,
                idCard = idCardInfo?.idNumber,
                dateStart = birthFormat(idCardInfo?.signDate),
                dateExpire = birthFormat(idCardInfo?.expiryDate),
                mobile = requireView().findViewById<EditText>(R.id.edit_mobile).text.toString(),
                residenceTel = requireView().findViewById<EditText>(R.id.edit_phone).text.toString(),
                contact = requireView().findViewById<EditText>(R.id.edit_emergency_contact).text.toString(),
                contactMobile = requireView().findViewById<EditText>(R.id.edit_emergency_contact_phone).text.toString(),
                maritalStatus = DictManager.getInstance().getDictValue(
                    "COMMON_MARITAL_STATUS",
                    requireView().findViewById<TextView>(R.id.text_marital_status).text.toString()
                ),
                education = DictManager.getInstance().getDictValue(
                    "COMMON_EDUCATION",
                    requireView().findViewById<TextView>(R.id.text_education_degree).text.toString()
                ),
                political = DictManager.getInstance().getDictValue(
                    "COMMON_POLITICAL",
                    requireView().findViewById<TextView>(R.id.text_politic_countenance).text.toString()
                ),
                avatar = attaches[0].oUrl,
                idCardFont = attaches[1].oUrl,
                idCardBack = attaches[2].oUrl
            ),
            object : ResultListener {
                override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                    super.onResult(result)
                    // The loading state is cleared for both outcomes, and a failure is shown.
                    hideLoading()
                    when (result) {

                        is Result.Success -> {
                            CLog.d("saveLaborBasicInfo result --> ${result.value.obj()}")
                            // The listener's own onResult takes a Result, so this call resolves to
                            // the fragment's private onResult(String). The JSON object is turned
                            // into a string and parsed again with gson there.
                            onResult(result.value.obj().toString())
                        }

                        is Result.Failure -> ViewHelper.showToast(R.string.data_error)

                    }
                }

            }
        )
    }

    /**
     * 修改用户信息
     */
    private fun updateLabor() {
        // Validity dates prefer a freshly scanned card and otherwise keep the stored certificate
        // dates. Both then go through birthFormat, so compact yyyyMMdd input is dashed and already
        // dashed input is left as it is.
        val dateStart = if (idCardInfo != null) idCardInfo?.signDate
        else laborInfo?.certificateValidatyStart
        val dateExpire = if (idCardInfo != null) idCardInfo?.expiryDate
        else laborInfo?.certificateValidatyEnd
        // Unlike saveLabor, identity fields are read back from the TextViews that updateUI filled,
        // so they show card data when a card was scanned and stored data otherwise. The id uses
        // !!, which holds because this path only runs when laborInfo is non-null.
        NetworkData.instance.updateLaborBasicInfo(
            LaborBasicInfo(
                id = laborInfo?.id!!,
                name = requireView().findViewById<TextView>(R.id.text_name).text.toString(),
                gender = requireView().findViewById<TextView>(R.id.text_gender).text.toString(),
                nation = requireView().findViewById<TextView>(R.id.text_nation).text.toString(),
                birthday = birthFormat(
                    requireView().findViewById<TextView>(R.id.text_birth).text.toString()
                ),
                address = requireView().findViewById<TextView>(R.id.text_address).text.toString(),
                idCardType = 11,
                idCard = requireView().findViewById<TextView>(R.id.text_id_number).text.toString(),
                dateStart = birthFormat(dateStart),
                dateExpire = birthFormat(dateExpire),
                mobile = requireView().findViewById<EditText>(R.id.edit_mobile).text.toString(),
                residenceTel = requireView().findViewById<EditText>(R.id.edit_phone).text.toString(),
                contact = requireView().findViewById<EditText>(R.id.edit_emergency_contact).text.toString(),
                contactMobile = requireView().findViewById<EditText>(R.id.edit_emergency_contact_phone).text.toString(),
                maritalStatus = DictManager.getInstance().getDictValue(
                    "COMMON_MARITAL_STATUS",
                    requireView().findViewById<TextView>(R.id.text_marital_status).text.toString()
                ),
                education = DictManager.getInstance().getDictValue(
                    "COMMON_EDUCATION",
                    requireView().findViewById<TextView>(R.id.text_education_degree).text.toString()
                ),
                political = DictManager.getInstance().getDictValue(
                    "COMMON_POLITICAL",
                    requireView().findViewById<TextView>(R.id.text_politic_countenance).text.toString()
                ),
                avatar = attaches[0].oUrl,
                idCardFont = attaches[1].oUrl,
                idCardBack = attaches[2].oUrl
            ),
            object : ResultListener {
                override fun onResult(result: com.github.kittinunf.result.Result<Json, FuelError>) {
                    super.onResult(result)
                    // As in saveLabor, loading is cleared before the outcome is handled, and a
                    // failure only shows the data error toast.
                    hideLoading()
                    when (result) {

                        is Result.Success -> {
                            CLog.d("updateLaborBasicInfo result --> ${result.value.obj()}")
                            onResult(result.value.obj().toString())
                        }

                        is Result.Failure -> ViewHelper.showToast(R.string.data_error)

                    }
                }
            }
        )
    }

    /**
     * 处理保存返回结果
     */
    private fun onResult(result: String) {
        // Any resultCode other than 1 is treated as failure. The loading indicator has already
        // been hidden by the caller.
        val data = gson.fromJson(result, LaborBasicInfoResponseData::class.java)
        when (data.resultCode) {
            1 -> {
                /**
                 * 保存用户值
                 */
                if (laborInfo != null) {
                    // On update, fields are copied into the existing laborInfo object rather than
                    // replacing it, so properties not listed here, such as id, keep their current
                    // values.
                    laborInfo?.userName = data.data?.userName
                    laborInfo?.gender = data.data?.gender
                    laborInfo?.nationality = data.data?.nationality
                    laborInfo?.birthday = data.data?.birthday
                    laborInfo?.residenceAddress = data.data?.residenceAddress
                    laborInfo?.certificateType = data.data?.certificateType
                    laborInfo?.cardNumber = data.data?.cardNumber
                    laborInfo?.certificateValidatyStart = data.data?.certificateValidatyStart
                    laborInfo?.certificateValidatyEnd = data.data?.certificateValidatyEnd
                    laborInfo?.mobile = data.data?.mobile
                    laborInfo?.residenceTel = data.data?.residenceTel
                    laborInfo?.contact = data.data?.contact
                    laborInfo?.contactMobile = data.data?.contactMobile
                    laborInfo?.maritalStatus = data.data?.maritalStatus
                    laborInfo?.education = data.data?.education
                    laborInfo?.political = data.data?.political
                    laborInfo?.avatar = data.data?.avatar
                    laborInfo?.idCardFont = data.data?.idCardFont
                    laborInfo?.idCardBack = data.data?.idCardBack
                } else {
                    // On create, the returned record becomes laborInfo and may be null if the
                    // response has no data. It is handed on as is.
                    laborInfo = data.data
                }

                // Success always leaves this screen for the certificate list and carries the
                // latest laborInfo.
                replaceFragment(
                    CertificateListFragment.getInstance(laborInfo)
                )
            }

            else -> {
                // A failure without a message gives no feedback beyond the hidden loading
                // indicator.
                val msg = data.resultMsg
                if (!msg.isNullOrEmpty()) {
                    ViewHelper.showToast(msg)
                }
            }
        }
    }

    /**
     * 数据格式化
     */
    private fun birthFormat(date: String?): String {
        // Three cases: null or empty gives "", so the request still carries a non-null string. A
        // value with no dash is read as compact yyyyMMdd and gets dashes inserted, e.g. "19900512"
        // becomes "1990-05-12". A value that already has a dash is returned as is. A dashless
        // value shorter than 6 characters is also returned as is.
        return if (date.isNullOrEmpty()) ""
        else if (!date.contains("-") && date.length >= 6) date.substring(0, 4) + "-" +
                date.substring(4, 6) + "-" + date.substring(6)
        else date
    }

    /**
     * 以弹窗形式展示maritalStatus(婚姻状况)、education(文化程度)、
     * political(政治面貌)、creditLevel(信用等级)数据选择列表
     *
     * @param pickerType picker类型
     */
    private fun showPicker(pickerType: Int) {

        // A new picker is built on every tap, so the list always reflects the cache at that
        // moment.
        val singlePicker = SinglePicker<String>(requireActivity())

        // 获取显示的列表数据
        val nameData: MutableList<String> = java.util.ArrayList()
        // An unknown pickerType leaves dictList null.
        var dictList: List<Dict>? = null
        when (pickerType) {
            PICKER_TYPE_CREDIT_LEVEL -> dictList = creditLevel
            PICKER_TYPE_EDUCATION -> dictList = education
            PICKER_TYPE_MARITAL_STATUS -> dictList = maritalStatus
            PICKER_TYPE_POLITICAL -> dictList = political
        }

        // Only types 1 through 4 get the emptiness check. Any other value skips it and opens a
        // picker with no items.
        if (pickerType in PICKER_TYPE_CREDIT_LEVEL..PICKER_TYPE_POLITICAL) {
            // 如果是以上四个任意列表，先判断list，如果为空或者null则直接弹出toast
            if (dictList.isNullOrEmpty()) {
                ViewHelper.showToast(R.string.data_error)
                return
            } else {
                // The picker shows dictKey names. At save time the displayed name is mapped back
                // to the stored value with getDictValue, and updateUIFromLaborInfo maps the other
                // way with getDictKey.
                dictList.forEach { dict ->
                    nameData.add(dict.dictKey)
                }
            }
        }

        singlePicker.setData(nameData)
        // The wheel starts on the first entry, but nothing is written until an item is selected.
        singlePicker.setDefaultItemPosition(0)
        singlePicker.setItemWidthInDp(180)
        // The selection is only written to the TextView and kept in no field. That TextView is the
        // value the save methods read.
        singlePicker.setOnItemSelectedListener { position, item ->

            CLog.d("picker select position -> $position, value -> $item")

            when (pickerType) {
                PICKER_TYPE_CREDIT_LEVEL -> requireView().findViewById<TextView>(R.id.text_credit_level)
                    .text = item
                PICKER_TYPE_EDUCATION -> requireView().findViewById<TextView>(R.id.text_education_degree)
                    .text = item
                PICKER_TYPE_MARITAL_STATUS -> requireView().findViewById<TextView>(R.id.text_marital_status)
                    .text = item
                PICKER_TYPE_POLITICAL -> requireView().findViewById<TextView>(R.id.text_politic_countenance)
                    .text = item
            }
        }
        // A selection never changes the cached lists, so the picker can be reopened with the same
        // data.
        singlePicker.showAtBottom()
    }

    /**
     * 更新UI，动态变化数据
     */
    private fun updateUI() {
        // Labor info is applied first and card info second. The card therefore overwrites images
        // and identity texts, while phone, contact and dictionary fields come only from laborInfo.
        updateUIFromLaborInfo()
        updateUIFromIdCardInfo()
    }

    /**
     * 详情数据
     */
    private fun updateUIFromIdCardInfo() {
        // Glide loads local file paths here, whereas updateUIFromLaborInfo loads stored URLs into
        // the same three ImageViews.
        if (idCardInfo != null) {
            /**
             * 显示图片
             */
            Glide.with(this)
                .load(idCardInfo?.avatarPath)
                .into(requireView().findViewById<ImageView>(R.id.img_avatar))
            Glide.with(this)
                .load(idCardInfo?.pathFront)
                .into(requireView().findViewById<ImageView>(R.id.img_id_card_front))
            Glide.with(this)
                .load(idCardInfo?.pathBack)
                .into(requireView().findViewById<ImageView>(R.id.img_id_card_back))

            /**
             * 显示文本
             */
            requireView().findViewById<TextView>(R.id.text_name).text = idCardInfo?.name
            requireView().findViewById<TextView>(R.id.text_gender).text = idCardInfo?.gender
            requireView().findViewById<TextView>(R.id.text_nation).text = idCardInfo?.nation
            // The birth date is shown as scanned. updateLabor reformats this text with birthFormat
            // when sending.
            requireView().findViewById<TextView>(R.id.text_birth).text = idCardInfo?.birth
            requireView().findViewById<TextView>(R.id.text_address).text = idCardInfo?.address
            requireView().findViewById<TextView>(R.id.text_id_type).text =
                getString(R.string.id_card)
            requireView().findViewById<TextView>(R.id.text_id_number).text = idCardInfo?.idNumber
            // The period is shown as start and end joined by a dash, e.g. "20200101-20400101". A
            // null side appears as the text "null".
            requireView().findViewById<TextView>(R.id.text_validity_period).text =
                "${idCardInfo?.signDate}-${idCardInfo?.expiryDate}"
        }
    }

    /**
     * 详情数据
     */
    private fun updateUIFromLaborInfo() {
        // The stored record fills every field the form has, including the editable contact fields
        // that card info never sets.
        if (laborInfo != null) {
            /**
             * 显示图片
             */
            Glide.with(this)
                .load(laborInfo?.avatar)
                .into(requireView().findViewById<ImageView>(R.id.img_avatar))
            Glide.with(this)
                .load(laborInfo?.idCardFont)
                .into(requireView().findViewById<ImageView>(R.id.img_id_card_front))
            Glide.with(this)
                .load(laborInfo?.idCardBack)
                .into(requireView().findViewById<ImageView>(R.id.img_id_card_back))

            /**
             * 显示文本
             */
            requireView().findViewById<TextView>(R.id.text_name).text = laborInfo?.userName
            requireView().findViewById<TextView>(R.id.text_gender).text = laborInfo?.gender
            requireView().findViewById<TextView>(R.id.text_nation).text = laborInfo?.nationality
            requireView().findViewById<TextView>(R.id.text_birth).text = laborInfo?.birthday
            requireView().findViewById<TextView>(R.id.text_address).text =
                laborInfo?.residenceAddress
            requireView().findViewById<TextView>(R.id.text_id_type).text =
                getString(R.string.id_card)
            requireView().findViewById<TextView>(R.id.text_id_number).text = laborInfo?.cardNumber
            // Same start-end layout as the card version, using the stored certificate dates.
            requireView().findViewById<TextView>(R.id.text_validity_period).text =
                "${laborInfo?.certificateValidatyStart}-${laborInfo?.certificateValidatyEnd}"
            // setText puts the stored contact values into the editable fields, and both save
            // methods read them back from there.
            requireView().findViewById<EditText>(R.id.edit_mobile).setText(laborInfo?.mobile)
            requireView().findViewById<EditText>(R.id.edit_phone).setText(laborInfo?.residenceTel)
            requireView().findViewById<EditText>(R.id.edit_emergency_contact)
                .setText(laborInfo?.contact)
            requireView().findViewById<EditText>(R.id.edit_emergency_contact_phone)
                .setText(laborInfo?.contactMobile)
            // getDictKey turns the stored code into the display name the picker uses, so the save
            // path can map it back with getDictValue.
            requireView().findViewById<TextView>(R.id.text_marital_status).text =
                DictManager.getInstance().getDictKey("COMMON_MARITAL_STATUS", laborInfo?.maritalStatus)
            requireView().findViewById<TextView>(R.id.text_education_degree).text =
                DictManager.getInstance().getDictKey("COMMON_EDUCATION", laborInfo?.education)
            requireView().findViewById<TextView>(R.id.text_politic_countenance).text =
                DictManager.getInstance().getDictKey("COMMON_POLITICAL", laborInfo?.political)
        }
    }
}
