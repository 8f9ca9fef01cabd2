/*
 * Static helpers that each write one dependency straight into a field of an ItemsListFragment: the
 * list adapter, the tutorial use case, a provider of tutorial steps, or the preferences object.
 * They do nothing else, so those fields stay unset until the matching helper is called.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import javax.inject.Provider;
import lorlafen.mateusz.dayssincelasttime.adapters.SinceItemsListAdapter;
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences;
import lorlafen.mateusz.dayssincelasttime.tutorial.ItemsListTutorialSteps;
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase;

public final class ItemsListFragment_MembersInjector {
  public static void injectAdapter(ItemsListFragment instance, SinceItemsListAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectLaunchTutorialUseCase(ItemsListFragment instance,
      LaunchTutorialUseCase launchTutorialUseCase) {
    instance.launchTutorialUseCase = launchTutorialUseCase;
  }

  public static void injectMainActivityTargets(ItemsListFragment instance,
      Provider<ItemsListTutorialSteps> mainActivityTargets) {
    // A Provider is stored rather than a value, so the fragment resolves its tutorial steps only
    // when it calls get(), and that binding's scope decides whether repeated calls share one
    // instance.
    instance.mainActivityTargets = mainActivityTargets;
  }

  public static void injectSharedPrefsManager(ItemsListFragment instance,
      AppPreferences sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }
}
