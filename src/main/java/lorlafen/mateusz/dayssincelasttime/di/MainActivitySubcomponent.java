/*
 * Declares the dagger.android injector for MainActivity, plus the factory type that creates one
 * from an activity instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.MainActivity;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface MainActivitySubcomponentBuilder extends AndroidInjector.Factory<MainActivity> { }
}
