/*
 * A base ViewModel providing a main-thread Handler, a Gson instance and an `EventHandler` whose
 * subscriptions are disposed in `onCleared`.
 */
package com.calranix.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.calranix.utils.CLog

open class BaseViewModel : ViewModel() {
    val eventHandler = EventHandler()

    val handler: Handler = Handler(Looper.getMainLooper())
    val gson = Gson()

    override fun onCleared() {
        super.onCleared()
        eventHandler.dispose()
        CLog.e("BaseViewModel onCleared")
    }
}
