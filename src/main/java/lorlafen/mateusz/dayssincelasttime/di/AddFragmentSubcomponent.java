/*
 * Declares the dagger.android injector for AddFragment, plus the factory type that creates one
 * from a given fragment instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;

public interface AddFragmentSubcomponent extends AndroidInjector<AddFragment> {
    interface AddFragmentSubcomponentBuilder extends AndroidInjector.Factory<AddFragment> { }
}
