/*
 * Declares the dagger.android injector for EditFragment, plus the factory type that creates one
 * from a fragment instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment;

public interface EditFragmentSubcomponent extends AndroidInjector<EditFragment> {
    interface EditFragmentSubcomponentBuilder extends AndroidInjector.Factory<EditFragment> { }
}
