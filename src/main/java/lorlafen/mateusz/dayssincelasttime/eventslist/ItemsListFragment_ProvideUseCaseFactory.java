/*
 * Supplies the fragment's sort listener as a SortOrderCallback through the static provideUseCase,
 * which asks sortListener for the callback and rejects a null result with an exception.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import lorlafen.mateusz.dayssincelasttime.sort.SortOrderCallback;

public final class ItemsListFragment_ProvideUseCaseFactory implements Factory<SortOrderCallback> {
  // No fragment provider is held; only the static provider method is used.
  @Override
  public SortOrderCallback get() {
    // get() fails at once, so the callback can only be obtained through provideUseCase with a
    // fragment passed in.
    throw new UnsupportedOperationException();
  }

  public static SortOrderCallback provideUseCase(ItemsListFragment instance) {
    SortOrderCallback sortListener = ItemsListFragmentKt.sortListener(instance);
    Preconditions.checkNotNull(sortListener, "Cannot return null from a non-@Nullable @Provides method");
    return sortListener;
  }
}
