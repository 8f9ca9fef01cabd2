/*
 * Assigns AddFragment's dependencies straight into its fields, one static method per field. The
 * methods do no null checks and need no call order between them. Because the fields are written by
 * direct access, they must stay non-private and reachable from this package.
 */
package lorlafen.mateusz.dayssincelasttime.eventview;

import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.database.events.EventDao;
import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences;
import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade;
import lorlafen.mateusz.dayssincelasttime.tutorial.AddFragmentTutorialSteps;
import lorlafen.mateusz.dayssincelasttime.tutorial.LaunchTutorialUseCase;

/**
 * Static setters that write one dependency each straight into an AddFragment field.
 */
public final class AddFragmentMembersInjector {
  public static void injectEditItemTargets(
      AddFragment instance,
      Provider<AddFragmentTutorialSteps> editItemTargetsProvider
  ) {
    // The Provider itself is stored, so the fragment obtains tutorial steps only when it calls
    // get().
    instance.editItemTargets = editItemTargetsProvider;
  }

  public static void injectImageLoaderFacade(
      AddFragment instance,
      ImageLoaderFacade imageLoaderFacade
  ) {
    instance.imageLoaderFacade = imageLoaderFacade;
  }

  public static void injectLaunchTutorialUseCase(
      AddFragment instance,
      LaunchTutorialUseCase launchTutorialUseCase
  ) {
    instance.launchTutorialUseCase = launchTutorialUseCase;
  }

  public static void injectPreferences(
      AddFragment instance,
      AppPreferences preferences
  ) {
    // The AppPreferences value lands in the field named sharedPrefsManager.
    instance.sharedPrefsManager = preferences;
  }

  public static void injectEventDao(
      AddFragment instance,
      EventDao eventDao
  ) {
    // The EventDao lands in the field named sinceItemsDatabaseOperations.
    instance.sinceItemsDatabaseOperations = eventDao;
  }
}
