/*
 * Singleton RxJava error consumer that sends each throwable to Timber's error log.
 */
package app.rxutil

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
