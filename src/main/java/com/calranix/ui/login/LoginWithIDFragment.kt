/*
 * Logs in with a username and password typed into two fields, checking each for emptiness before
 * calling the login endpoint, and offers underlined links back to card login and to
 * ActivityHelper.connectService.
 */
package com.calranix.ui.login

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ViewHelper

class LoginWithIDFragment : LoginBaseFragment() {

    init {
        layoutId = R.layout.fragment_login_with_id
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_login_with_id).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                CLog.d("btn_login_with_id click")

                val username = requireView().findViewById<EditText>(R.id.edt_username)
                // The username is checked before the password, so an empty form shows only the
                // username prompt; either early return leaves the loading indicator hidden.
                if (0 == username.text.toString().length) {
                    ViewHelper.showToast(R.string.input_username)
                    return
                }

                val pwd = requireView().findViewById<EditText>(R.id.edt_password)
                if (0 == pwd.text.toString().length) {
                    ViewHelper.showToast(R.string.input_password)
                    return
                }

                // The indicator shown here is hidden in the reply callback, before onLogin can
                // finish the activity.
                showLoading()

                // Both fields are trimmed before sending; the Fuel result reaches onLogin in
                // LoginBaseFragment, which handles failure toasts and success navigation.
                NetworkData.instance.userLogin(username.text.toString().trim(), pwd.text.toString().trim(),  object : ResultListener{
                    override fun onResult(result: Result<Json, FuelError>) {
                        super.onResult(result)

                        hideLoading()
                        onLogin(result)
                    }
                })
            }
        })

        // Each link text gets the underline paint flag before its click listener is attached.
        val card = requireView().findViewById<TextView>(R.id.login_with_card)
        card.paint.flags = Paint.UNDERLINE_TEXT_FLAG    //下滑线
        requireView().findViewById<TextView>(R.id.login_with_card).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Goes back instead of creating a new card fragment, relying on the card login
                // fragment still being behind this one.
                compactActivity.onBackPressed()
            }
        })

        val fp = requireView().findViewById<TextView>(R.id.forget_password)
        fp.paint.flags = Paint.UNDERLINE_TEXT_FLAG    //下滑线
        requireView().findViewById<TextView>(R.id.forget_password).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                CLog.d("forget_password click")
            }
        })

        val cs = requireView().findViewById<TextView>(R.id.login_connect_service)
        cs.paint.flags = Paint.UNDERLINE_TEXT_FLAG    //下滑线
        // Same service contact action as on the card login screen.
        requireView().findViewById<TextView>(R.id.login_connect_service).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityHelper.connectService(activity!!)
            }
        })
    }


}
