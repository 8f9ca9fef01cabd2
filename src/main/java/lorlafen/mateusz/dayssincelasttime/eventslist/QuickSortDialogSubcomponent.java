/*
 * Dagger subcomponent that injects a QuickSortDialog, with a nested Builder serving as its
 * injector factory.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import dagger.android.AndroidInjector;
import lorlafen.mateusz.dayssincelasttime.sort.QuickSortDialog;

public interface QuickSortDialogSubcomponent extends AndroidInjector<QuickSortDialog> {
  interface Builder extends AndroidInjector.Factory<QuickSortDialog> {
  }
}
