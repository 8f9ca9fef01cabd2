/*
 * Adds Observable helpers: a 300 millisecond debounce, a 300 millisecond throttleLast that keeps
 * each window's latest item, and a pass-through that logs every element with its stream name.
 */
package app.rxutil

import io.reactivex.rxjava3.core.Observable
import timber.log.Timber
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.debounceDefaultUi(): Observable<T> = debounce(300, TimeUnit.MILLISECONDS)

fun <T> Observable<T>.throttleDefaultUi(): Observable<T> = throttleLast(300, TimeUnit.MILLISECONDS)

fun <T> Observable<T>.logElements(streamName: String): Observable<T> = doOnNext({
    Timber.i("Stream: $streamName | Current element: ${it.toString()}")
})
