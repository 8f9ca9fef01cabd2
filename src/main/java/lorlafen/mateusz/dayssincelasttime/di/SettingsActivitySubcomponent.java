/*
 * Declares the dagger.android injector for SettingsActivity, plus the factory type that creates
 * one from an activity instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.SettingsActivity;

public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
    interface SettingsActivitySubcomponentBuilder extends AndroidInjector.Factory<SettingsActivity> { }
}
