/*
 * Collects Disposables through `add` and disposes each of them, in the order added, when `dispose`
 * is called.
 */
package com.calranix.base

import io.reactivex.disposables.Disposable

class EventHandler {
    val subscribers = arrayListOf<Disposable>()

    fun add(sub: Disposable) {
        subscribers.add(sub)
    }

    fun dispose() {
        subscribers.forEach {
            it.dispose()
        }
    }
}
