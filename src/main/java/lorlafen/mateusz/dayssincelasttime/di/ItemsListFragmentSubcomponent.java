/*
 * Declares the dagger.android injector for ItemsListFragment, plus the factory type that creates
 * one from a fragment instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment;

public interface ItemsListFragmentSubcomponent extends AndroidInjector<ItemsListFragment> {
  interface ItemsListFragmentSubcomponentBuilder extends AndroidInjector.Factory<ItemsListFragment> {}
}
