/*
 * Declares an injector for App whose nested Builder is its injector factory.
 */
package lorlafen.mateusz.dayssincelasttime.di

import dagger.android.AndroidInjector
import lorlafen.mateusz.dayssincelasttime.App

interface AppComponent : AndroidInjector<App> {
    interface Builder : AndroidInjector.Factory<App>
}
