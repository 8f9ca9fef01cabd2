/*
 * Assigns each of App's three injected fields through its own static setter, so an injector can
 * fill them from outside the class. Each setter only assigns, with no null check, so a second call
 * replaces the earlier value.
 */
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

  public static void injectSinceItemsRepository(App instance, SinceItemsRepository sinceItemsRepository) {
    instance.sinceItemsRepository = sinceItemsRepository;
  }

  public static void injectImageLoaderFacade(App instance, ImageLoaderFacade imageLoaderFacade) {
    instance.imageLoaderFacade = imageLoaderFacade;
  }
}
