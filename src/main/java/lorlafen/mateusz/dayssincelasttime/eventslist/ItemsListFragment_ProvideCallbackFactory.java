/*
 * Supplies the delete callback for the items list. provideCallback passes the fragment to
 * onDeleteAction and checks the returned Function0 for null before handing it out. get() repeats
 * this with a fragment taken from the provider on each call, and create() just wraps that
 * provider.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ItemsListFragment_ProvideCallbackFactory implements Factory<Function0<Unit>> {
  private final Provider<ItemsListFragment> fragmentProvider;

  public ItemsListFragment_ProvideCallbackFactory(Provider<ItemsListFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Function0<Unit> get() {
    return provideCallback(fragmentProvider.get());
  }

  public static ItemsListFragment_ProvideCallbackFactory create(
      Provider<ItemsListFragment> fragmentProvider) {
    return new ItemsListFragment_ProvideCallbackFactory(fragmentProvider);
  }

  public static Function0<Unit> provideCallback(ItemsListFragment fragment) {
    Function0<Unit> callback = ItemsListFragmentKt.onDeleteAction(fragment);
    // A null from onDeleteAction fails here with a NullPointerException carrying this message,
    // rather than surfacing later when the callback is invoked.
    Preconditions.checkNotNull(callback, "Cannot return null from a non-@Nullable @Provides method");
    return callback;
  }
}
