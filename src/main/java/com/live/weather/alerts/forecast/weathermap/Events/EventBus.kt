/*
 * Relays posted objects through one shared stream; a typed helper narrows that stream to a single
 * class.
 */
package com.live.weather.alerts.forecast.weathermap.Events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EventBus
{

    companion object {
        /**
         * Late subscribers miss earlier events, since a PublishSubject replays nothing.
         */
        val publisher: PublishSubject<Any> = PublishSubject.create()

        fun post(event: Any) {
            publisher.onNext(event)
        }

        private inline fun <reified T> subscribe(): Observable<T>
        {
            return publisher.filter { it is T }.map { it as T }
        }
    }

}
