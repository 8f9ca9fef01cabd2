package lorlafen.mateusz.dayssincelasttime;

import dagger.android.DispatchingAndroidInjector;

import lorlafen.mateusz.dayssincelasttime.utilities.ImageLoaderFacade;
import lorlafen.mateusz.dayssincelasttime.utilities.SinceItemsRepository;

/**
 * Static setters writing App's injected fields.
 */
public final class AppFieldInjector {
  public static void injectAndroidInjector(App instance, DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectSettingsRepository(App instance, SinceItemsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectSettingsStore(App instance, ImageLoaderFacade imageLoaderFacade) {
    instance.imageLoaderFacade = imageLoaderFacade;
  }
}
