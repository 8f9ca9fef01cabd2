/*
 * Supplies a new, default-configured Gson instance on each call to provideGson.
 */
package lorlafen.mateusz.dayssincelasttime.di

import com.google.gson.Gson

object GsonModule {
    fun provideGson(): Gson {
        return Gson()
    }
}
