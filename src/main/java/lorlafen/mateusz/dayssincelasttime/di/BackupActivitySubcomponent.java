/*
 * Declares the dagger.android injector for BackupActivity, plus the factory type that creates one
 * from an activity instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.BackupActivity;

public interface BackupActivitySubcomponent extends AndroidInjector<BackupActivity> {
    interface BackupActivitySubcomponentBuilder extends AndroidInjector.Factory<BackupActivity> { }
}
