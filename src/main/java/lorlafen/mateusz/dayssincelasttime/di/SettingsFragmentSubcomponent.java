/*
 * Declares the dagger.android injector for SettingsFragment, plus the factory type that creates
 * one from a fragment instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.fragments.SettingsFragment;

public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    interface SettingsFragmentSubcomponentBuilder extends AndroidInjector.Factory<SettingsFragment> { }
}
