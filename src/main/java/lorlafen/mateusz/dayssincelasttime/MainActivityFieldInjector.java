package lorlafen.mateusz.dayssincelasttime;

import app.viewmodel.ViewModelFactory;

/**
 * Static setter writing MainActivity's view model factory.
 */
public final class MainActivityFieldInjector {
  public static void injectViewModelFactory(MainActivity instance, ViewModelFactory<MainActivityViewModel> viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
