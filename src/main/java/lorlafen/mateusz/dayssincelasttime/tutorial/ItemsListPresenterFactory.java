/*
 * A factory that builds ItemsListTutorialSteps for an ItemsListFragment. get asks the provider for
 * the fragment on each call and hands it to newInstance, so every call creates new tutorial steps.
 * The static create and newInstance let callers build either the factory or the steps directly.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial;

import dagger.internal.Factory;
import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment;

public final class ItemsListPresenterFactory implements Factory<ItemsListTutorialSteps> {
  private final Provider<ItemsListFragment> fragmentProvider;

  public ItemsListPresenterFactory(Provider<ItemsListFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public ItemsListTutorialSteps get() {
    return newInstance(fragmentProvider.get());
  }

  public static ItemsListPresenterFactory create(Provider<ItemsListFragment> fragmentProvider) {
    return new ItemsListPresenterFactory(fragmentProvider);
  }

  public static ItemsListTutorialSteps newInstance(ItemsListFragment fragment) {
    return new ItemsListTutorialSteps(fragment);
  }
}
