/*
 * A process-wide RxJava PublishSubject bus: `post` emits to current subscribers, `observe` filters
 * by type, and late subscribers miss earlier events.
 */
package com.calranix.base

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventBus {
    private val bus = PublishSubject.create<Any>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType)
    }

    inline fun <reified T : Any> observe(): Observable<T> {
        return observe(T::class.java)
    }
}
