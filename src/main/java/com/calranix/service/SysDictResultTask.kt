/*
 * Runnable that carries the listener and the raw result from SysDictResultListener onto the
 * network executor thread.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result

class SysDictResultTask(private val listener: SysDictResultListener, private val result: Result<Json, FuelError>) : Runnable {
    override fun run() {
    }
}
