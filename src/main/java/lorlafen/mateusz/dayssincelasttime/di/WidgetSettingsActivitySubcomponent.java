/*
 * Declares the dagger.android injector for WidgetSettingsActivity, plus the factory type that
 * creates one from a given activity instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.WidgetSettingsActivity;

public interface WidgetSettingsActivitySubcomponent extends AndroidInjector<WidgetSettingsActivity> {
    interface WidgetSettingsActivitySubcomponentBuilder extends AndroidInjector.Factory<WidgetSettingsActivity> { }
}
