/*
 * Declares the dagger.android injector for BackupFragment, plus the factory type that creates one
 * from a fragment instance.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.android.AndroidInjector;

import lorlafen.mateusz.dayssincelasttime.backup.BackupFragment;

public interface BackupFragmentSubcomponent extends AndroidInjector<BackupFragment> {
    interface BackupFragmentSubcomponentBuilder extends AndroidInjector.Factory<BackupFragment> { }
}
