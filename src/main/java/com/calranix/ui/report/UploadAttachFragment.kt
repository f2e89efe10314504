/*
 * Keeps the list of report attachments and uploads them one at a time, with each network callback
 * starting the next upload. An attachment counts as uploaded once its oUrl is set, so each round
 * rescans the list and sends the first entry still without one. The listener hears true when none
 * are left, or false at the first failure.
 */
package com.calranix.ui.report

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.BaseFragment
import com.calranix.data.Attach
import com.calranix.data.UploadAttachResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog
import com.calranix.utils.FileUtil

open class UploadAttachFragment : BaseFragment() {

    /**
     * Subclasses add and remove entries here, and the uploader fills in the server fields in
     * place.
     */
    var attaches =  ArrayList<Attach>()

    /**
     * Example: with three entries where only the second has an oUrl, the first is sent, the rescan
     * then sends the third, and the next rescan finds none and reports true. An empty list reports
     * success at once.
     */
    fun uploadAttach(listener: UploadAttachListener) {
        if (attaches.isEmpty()) {
            listener.onUpload(true)
        } else {
            for (attach in attaches) {
                CLog.d("attach -> $attach")
                if (attach.oUrl.isNullOrEmpty()) {
                    uploadAttach(attach, listener)
                    return
                }
            }

            listener.onUpload(true)
        }
    }

    private fun uploadAttach(attach : Attach, listener: UploadAttachListener) {
        var file : String?
        val ctx = context ?: return
        if (attach.uri != null) {
            file = FileUtil.saveImage(ctx, attach.uri!!)
        } else if (attach.bitmap != null) {
            file = FileUtil.saveImage(ctx, attach.bitmap!!)
        } else {
            // An entry with neither a URI nor a bitmap gets an empty path, which is reported as a
            // failure.
            file = ""
        }

        if (file.isNullOrEmpty()) {
            listener.onUpload(false)
        } else {
            NetworkData.instance.uploadAttach(file, object : ResultListener {
                override fun onResult(result: Result<Json, FuelError>) {
                    super.onResult(result)
                    when (result) {
                        is Result.Failure -> {
                            listener.onUpload(false)
                        }
                        is Result.Success -> {
                            CLog.d("uploadAttach result--> ${result.value.obj()}")
                            var data = gson.fromJson<UploadAttachResponseData>(result.value.obj().toString(), UploadAttachResponseData::class.java)
                            // Only resultCode 1 with at least one image counts as success. The
                            // first image supplies oUrl and the file name, while ext and fileSize
                            // come from the top level of the response.
                            if (data.resultCode == 1) {
                                if (data.data?.images.isNullOrEmpty()) {
                                    listener.onUpload(false)
                                } else {
                                    attach.oUrl = data.data?.images?.get(0)?.oUrl
                                    attach.oFileName = data.data?.images?.get(0)?.oFileName
                                    attach.ext = data.ext
                                    attach.fileSize = data.fileSize
                                    uploadAttach(listener)
                                }
                            } else {
                                listener.onUpload(false)
                            }
                        }
                    }
                }
            })
        }
    }
}
