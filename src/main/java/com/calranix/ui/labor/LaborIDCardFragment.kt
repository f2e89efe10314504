/*
 * Captures both sides of an ID card with the OCR camera screen, runs OCR on each photo, and fills
 * one IDCardInfo held by the fragment. When every field is filled, it checks the card number with
 * the server and either opens BasicInfoFragment or shows a binding message. Tapping a card image
 * goes through the permission dispatcher to getCardID, which starts the camera with request 1002.
 * onActivityResult stores the photo path, refreshes the thumbnails and calls recIDCard. Its
 * callback writes that side's fields, or clears them through onError. The next button runs
 * dataCheck, then checkLaborStatus, which may chain into getLaborInfo.
 */
package com.calranix.ui.labor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.google.gson.JsonObject
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.IDCardRequestParams
import com.calranix.base.SZApplication
import com.calranix.data.IDCardInfo
import com.calranix.data.LaborCheckResponseData
import com.calranix.data.LaborInfoResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.calranix.utils.CPermissionUtils
import com.calranix.utils.FileUtil
import com.calranix.utils.ViewHelper

import java.io.File

import permissions.dispatcher.PermissionRequest

class LaborIDCardFragment : BaseFragment(){

    /**
     * This is the only state shared by onActivityResult, recIDCard, onError, dataCheck and
     * updateImage. It lives with the fragment instance, not the view, so it survives view
     * recreation.
     */
    private var idCardInfo = IDCardInfo()

    init {
        layoutId = R.layout.fragment_labor_id_card
        titleId = R.string.labor_input
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token request runs once per fragment creation. Both callbacks only log, so a failed
        // token is never shown to the user here.
        OCR.getInstance(context).initAccessToken(object : OnResultListener<AccessToken>{
            override fun onResult(result: AccessToken) {
                result.accessToken
                CLog.d("OCR onResult --> ${result.accessToken}")
                CLog.d("OCR license --> ${OCR.getInstance(context).license}")
            }
            override fun onError(error: OCRError) {
                CLog.d("OCR onError --> $error")
            }
        }, SZApplication.instance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back image passes false and the front image passes true. Both go through the
        // permission check, so getCardID only runs once camera and storage access are held.
        view.findViewById<ImageView>(R.id.img_id_card_back).setOnClickListener {
            getCardIDWithPermissionCheck(false)
        }
        view.findViewById<ImageView>(R.id.img_id_card_front).setOnClickListener {
            getCardIDWithPermissionCheck(true)
        }


        view.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The server check runs only after dataCheck passes. That guarantees idNumber is
            // non-null for the `!!` in checkLaborStatus.
            if (dataCheck()) {
                checkLaborStatus()
            }
        }

        // When the view is recreated, this redraws thumbnails for photos already taken, because
        // idCardInfo outlives the view.
        updateImage()
        setToolBarGradient()
    }

    /**
     * The server response decides the route. With resultCode 1 and data present: a null or 0
     * userId is treated as a new worker and opens BasicInfoFragment with card data only. A userId
     * with a null or 0 projectId loads that worker's record. For example, userId 57 with projectId
     * 0 calls getLaborInfo(57). Any other projectId means the worker is already bound, and the
     * toast tells the current project (Preference.projectID) apart from another one.
     */
    private fun checkLaborStatus() {
        showLoading()
        NetworkData.instance.checkLaborByCardNumber(idCardInfo.idNumber!!, object : ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // hideLoading runs before the success check, so the spinner also clears on a
                // failed request. A failure shows nothing else.
                hideLoading()
                if (result is Result.Success<Json>){
                    CLog.d("checkLaborByCardNumber result --> ${result.value.obj()}")
                    val checkResult = gson.fromJson(result.value.obj().toString(), LaborCheckResponseData::class.java)
                    if (checkResult.resultCode == 1){
                        if (checkResult.data != null){
                            if (checkResult.data!!.userId == null || checkResult.data!!.userId == 0){
                                replaceFragment(BasicInfoFragment.getInstance(idCardInfo))
                            } else if (checkResult.data!!.projectId == null || checkResult.data!!.projectId == 0){
                                getLaborInfo(checkResult.data!!.userId!!)
                            } else {
                                if (checkResult.data!!.projectId == Preference.projectID){
                                    ViewHelper.showToast(R.string.labor_has_bind_program)
                                } else {
                                    ViewHelper.showToast(R.string.labor_bind_other_program)
                                }
                            }
                        } else {
                            ViewHelper.showToast(R.string.data_error)
                        }
                    } else {
                        // A resultCode other than 1 shows the server message only when it is
                        // non-empty; otherwise nothing is shown.
                        if (!checkResult.resultMsg.isNullOrEmpty()){
                            ViewHelper.showToast(checkResult.resultMsg!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the existing worker record and hands both it and the scanned card data to
     * BasicInfoFragment. Failure handling mirrors checkLaborStatus.
     */
    private fun getLaborInfo(userId: Int) {
        showLoading()
        NetworkData.instance.getLaborInfo(userId, object : ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                hideLoading()
                if (result is Result.Success<Json>){
                    CLog.d("getLaborInfo result --> ${result.value.obj()}")
                    val checkResult = gson.fromJson(result.value.obj().toString(), LaborInfoResponseData::class.java)
                    if (checkResult.resultCode == 1){
                        if (checkResult.data != null){
                            replaceFragment(BasicInfoFragment.getInstance(idCardInfo, checkResult.data))
                        } else {
                            ViewHelper.showToast(R.string.data_error)
                        }
                    } else {
                        if (!checkResult.resultMsg.isNullOrEmpty()){
                            ViewHelper.showToast(checkResult.resultMsg!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * All twelve fields must be non-null: nine from OCR (front and back) plus the two photo paths
     * and the portrait path. Only null is tested, so empty strings pass. Because onError nulls a
     * side's OCR fields, a failed recognition of either side blocks the next button.
     */
    private fun dataCheck(): Boolean {
        var result = false
        idCardInfo.apply {
            result = (address != null) && (name != null) && (idNumber != null) && (birth != null) && (gender != null)
                    && (nation != null) && (signDate != null) && (expiryDate != null) && (issueAuthority != null)
                    && (pathFront != null) && (pathBack != null) && (avatarPath != null)
        }

        if (!result){
            ViewHelper.showToast(R.string.id_card_info_error)
            return false
        }
        return true
    }

    /**
     * A null or empty path shows the placeholder drawable; otherwise Glide loads the stored file.
     * It uses `view!!`, so it may only be called while the view exists.
     */
    private fun updateImage() {
        CLog.d("pathFront --> ${idCardInfo.pathFront}")
        CLog.d("pathBack --> ${idCardInfo.pathBack}")
        if (idCardInfo.pathFront.isNullOrEmpty()){
            view!!.findViewById<ImageView>(R.id.img_id_card_front).setImageResource(R.drawable.img_id_card_front)
        } else {
            Glide.with(this).load(idCardInfo.pathFront).into(view!!.findViewById(R.id.img_id_card_front))
        }

        if (idCardInfo.pathBack.isNullOrEmpty()) {
            view!!.findViewById<ImageView>(R.id.img_id_card_back).setImageResource(R.drawable.img_id_card_back)
        } else {
            Glide.with(this).load(idCardInfo.pathBack).into(view!!.findViewById(R.id.img_id_card_back))
        }
    }


    /**
     * The output path comes from FileUtil.getSaveFile(activity), and onActivityResult reads the
     * same path back. Both sides are therefore written to that path, and each capture is copied
     * out before the next one. The content type tells CameraActivity which side to frame, and it
     * comes back in the result extras.
     */
    fun getCardID(cardSideIsFront: Boolean) {
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(activity!!).absolutePath)
        if (cardSideIsFront){
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_ID_CARD_FRONT)
        } else {
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_ID_CARD_BACK)
        }
        startActivityForResult(intent, 1002)

    }

    /**
     * No dialog is shown. proceed immediately issues the system permission request.
     */
    fun showRationaleForGetCardID(request: PermissionRequest) {
        CLog.d("showRationaleForGetCardID ")
        request.proceed()
    }

    /**
     * A plain denial and "never ask again" both end in CPermissionUtils.onNeverAskAgain.
     */
    fun onGetCardIDDenied() {
        CLog.d("onGetCardIDDenied ")
        CPermissionUtils.onNeverAskAgain(compactActivity)

    }

    fun onGetCardIDNeverAskAgain() {
        CLog.d("onGetCardIDNeverAskAgain ")
        CPermissionUtils.onNeverAskAgain(compactActivity)
    }

    /**
     * The inner call has two arguments, so it resolves to the dispatcher's extension function
     * rather than recursing into this override.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A cancelled capture or a missing intent is ignored, so the previous photo and fields
            // for that side stay as they were.
            requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null -> {
                val contentType: String? = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
                // The path is derived again from getSaveFile rather than read from the intent, so
                // it must match the one given to the camera in getCardID.
                val filePath = FileUtil.getSaveFile(activity!!).absolutePath
                CLog.d("take id card : contentType -> $contentType, filePath -> $filePath")
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT == contentType) {
                        // The path returned by FileUtil.copyFile is kept for display and
                        // validation, while OCR reads the capture path itself.
                        idCardInfo.pathFront = FileUtil.copyFile(filePath)
                        recIDCard("front", filePath)
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK == contentType) {
                        idCardInfo.pathBack = FileUtil.copyFile(filePath)
                        recIDCard("back", filePath)
                    }
                }
                // This runs for any accepted result, even when the content type matches neither
                // side.
                updateImage()
            }
            else -> {
            }
        }
    }

    /**
     * The side string "front" or "back" is sent to OCR and also decides which fields the callback
     * writes. A result counts only when it is non-null and its imageStatus is "normal".
     */
    private fun recIDCard(idCardSide: String, filePath: String) {
        CLog.d("recIDCard : idCardSide -> $idCardSide, filePath -> $filePath")
        val params = IDCardRequestParams()
        params.imageFile = File(filePath)
        params.idCardSide = idCardSide
        params.detectDirection = true
        params.imageQuality = 20
        OCR.getInstance(context).recognizeIDCard(params, object : OnResultListener<IDCardResult?> {
                        override fun onResult(result: IDCardResult?) {
                            CLog.d("recognizeIDCard ---> $result")
                            if (result != null && result.imageStatus == "normal") {
                                if (idCardSide == "front") {
                                    // Each field is stored as the string form of the corresponding
                                    // OCR result object.
                                    idCardInfo.birth = result.birthday.toString()
                                    idCardInfo.address = result.address.toString()
                                    idCardInfo.gender = result.gender.toString()
                                    idCardInfo.nation = result.ethnic.toString()
                                    idCardInfo.name = result.name.toString()
                                    idCardInfo.idNumber = result.idNumber.toString()
                                    // The portrait is taken from the "photo" entry of the raw JSON
                                    // response and saved by FileUtil.saveBase64Photo. The returned
                                    // path becomes avatarPath.
                                    val photoStr = gson.fromJson(result.jsonRes, JsonObject::class.java)["photo"].toString()
                                    idCardInfo.avatarPath = FileUtil.saveBase64Photo(photoStr)
                                    CLog.d("avatarPath --> ${idCardInfo.avatarPath}")
                                } else {
                                    idCardInfo.signDate = result.signDate.toString()
                                    idCardInfo.expiryDate = result.expiryDate.toString()
                                    idCardInfo.issueAuthority= result.issueAuthority.toString()
                                }
                            } else {
                                // A null result or an abnormal image status is treated like an
                                // error: this side's fields are cleared and the failure toast is
                                // shown. The photo path stays, so the thumbnail remains while
                                // dataCheck fails.
                                onError(idCardSide)
                                ViewHelper.showToast(R.string.get_card_id_failed)
                            }
                        }
                        override fun onError(error: OCRError) {
                            onError(idCardSide)
                            CLog.d("recIDCard error --> ${error.message}")
                            ViewHelper.showToast(R.string.get_card_id_failed)
                        }
                    }
                )
    }

    /**
     * Clears only the OCR fields of the given side; photo paths are left alone. For example, a
     * failed back scan nulls signDate, expiryDate and issueAuthority but keeps the front data.
     */
    private fun onError(idCardSide: String) {
        if (idCardSide == "front") {
            idCardInfo.birth = null
            idCardInfo.address= null
            idCardInfo.gender = null
            idCardInfo.nation = null
            idCardInfo.name= null
            idCardInfo.idNumber= null
            idCardInfo.avatarPath= null
        } else {
            idCardInfo.signDate = null
            idCardInfo.expiryDate= null
            idCardInfo.issueAuthority= null
        }
    }
}
