/*
 * Logs in by photographing an ID card: a button opens the OCR camera screen, the returned image is
 * sent to OCR recognition, and the recognized ID number is posted as a card login whose reply goes
 * to the shared onLogin handler. The camera request and its result are tied together by request
 * code 1002 and by the save file path, which getCardID and onActivityResult each derive from
 * FileUtil.getSaveFile. The OCR access token is requested in onCreate, before any recognition can
 * be started from the view.
 */
package com.calranix.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.IDCardRequestParams
import com.calranix.base.SZApplication
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.FileUtil
import com.calranix.utils.ViewHelper
import java.io.File

class LoginWithCardFragment : LoginBaseFragment() {

    init {
        layoutId = R.layout.fragment_login_with_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both callbacks only log, so a token failure shows the user nothing at this point.
        OCR.getInstance(context).initAccessToken(object :
            OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                // 调用成功，返回AccessToken对象
                val token = result.accessToken
                CLog.d("OCR onResult --> ${result.accessToken}")
                CLog.d("OCR license --> ${OCR.getInstance(context).license}")
            }

            override fun onError(error: OCRError) {
                // 调用失败，返回OCRError对象
                CLog.d("OCR onError --> $error")
            }
        }, SZApplication.instance)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The card login button only starts the camera; login itself waits for the OCR result.
        requireView().findViewById<Button>(R.id.btn_login_with_card).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                CLog.d("btn_login_with_card click")

                getCardID()
            }
        })

        val id = requireView().findViewById<TextView>(R.id.login_with_id)
        id.paint.flags = Paint.UNDERLINE_TEXT_FLAG    //下滑线
        requireView().findViewById<TextView>(R.id.login_with_id).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The ID login form's link back here calls onBackPressed, so returning depends on
                // how replaceFragment records this transaction.
                replaceFragment(LoginWithIDFragment())
            }
        })

        val cs = requireView().findViewById<TextView>(R.id.login_connect_service)
        cs.paint.flags = Paint.UNDERLINE_TEXT_FLAG    //下滑线
        requireView().findViewById<TextView>(R.id.login_connect_service).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityHelper.connectService(activity!!)
            }
        })
    }

    /**
     * Shows the loading indicator, sends the ID number to the card login endpoint and, on reply,
     * hides the indicator before handing the result to onLogin.
     */
    private fun loginWithCard(cardId: String) {
        CLog.d("loginWithCard  -> $cardId")

        showLoading()

        NetworkData.instance.userLoginByCard(cardId, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)

                hideLoading()
                onLogin(result)
            }
        })
    }

    /**
     * Opens the camera in ID card front mode and has it write the photo to the save file; 1002 is
     * the code onActivityResult matches.
     */
    private fun getCardID() {
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(activity!!).absolutePath)
        intent.putExtra(
            CameraActivity.KEY_CONTENT_TYPE,
            CameraActivity.CONTENT_TYPE_ID_CARD_FRONT)
        startActivityForResult(intent, 1002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 识别成功回调，身份证识别
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            val contentType =
                data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
            // The image path is recomputed rather than read from the intent, so it must resolve to
            // the same file getCardID handed to the camera.
            val filePath =
                FileUtil.getSaveFile(activity!!).absolutePath
            // The content type returned by the camera picks the card side; an empty or unknown
            // type is dropped without a message.
            if (!TextUtils.isEmpty(contentType)) {
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT == contentType) {
                    recIDCard(
                        IDCardParams.ID_CARD_SIDE_FRONT,
                        filePath
                    )
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK == contentType) {
                    recIDCard(
                        IDCardParams.ID_CARD_SIDE_BACK,
                        filePath
                    )
                }
            }
        }
    }

    /**
     * Sends the image with side, direction detection and quality settings to OCR; only a result
     * carrying an ID number leads to login.
     */
    private fun recIDCard(idCardSide: String, filePath: String) {
        val param = IDCardRequestParams()
        param.imageFile = File(filePath)
        // 设置身份证正反面
        param.idCardSide = idCardSide
        // 设置方向检测
        param.detectDirection = true
        // 设置图像参数压缩质量
        param.imageQuality = 20


        OCR.getInstance(context).recognizeIDCard(param, object : OnResultListener<IDCardResult?> {
            override fun onResult(result: IDCardResult?) {
                // A result without idNumber gets the same toast as an OCR error.
                if (result != null && result.idNumber != null) {
                    CLog.d("recIDCard --> $result")
                    loginWithCard(result.idNumber.words)
                } else {
                    ViewHelper.showToast(R.string.get_card_id_failed)
                }
            }

            override fun onError(error: OCRError) {
                CLog.d("recIDCard error --> ${error.message}")
                ViewHelper.showToast(R.string.get_card_id_failed)
            }
        })
    }
}
