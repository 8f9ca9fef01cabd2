/*
 * Writes a DispatchingAndroidInjector and the AppPreferences into SettingsFragment's fields by
 * direct assignment, one static method each; the preferences go into the field named
 * sharedPrefsManager.
 */
package lorlafen.mateusz.dayssincelasttime.fragments;

import dagger.android.DispatchingAndroidInjector;

import lorlafen.mateusz.dayssincelasttime.utilities.AppPreferences;

public final class SettingsFragmentMembersInjector {
  public static void injectDispatchingAndroidInjector(
      SettingsFragment instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector
  ) {
    instance.androidInjector = dispatchingAndroidInjector;
  }

  public static void injectPreferences(
      SettingsFragment instance,
      AppPreferences preferences
  ) {
    instance.sharedPrefsManager = preferences;
  }
}
