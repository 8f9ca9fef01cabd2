package lorlafen.mateusz.dayssincelasttime.tutorial;

import lorlafen.mateusz.dayssincelasttime.eventslist.ItemsListFragment;

/**
 * Produces a new ItemsListTutorialSteps on every get, bound to the fragment the provider currently
 * returns; nothing is cached.
 */
public final class ItemsListPresenterFactory implements f.b.c_2<ItemsListTutorialSteps> {
  private final j.a.a<ItemsListFragment> fragmentProvider;

  public ItemsListPresenterFactory(j.a.a<ItemsListFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public ItemsListTutorialSteps get() {
    return newInstance(fragmentProvider.get());
  }

  public static ItemsListPresenterFactory create(j.a.a<ItemsListFragment> fragmentProvider) {
    return new ItemsListPresenterFactory(fragmentProvider);
  }

  public static ItemsListTutorialSteps newInstance(ItemsListFragment fragment) {
    return new ItemsListTutorialSteps(fragment);
  }
}
