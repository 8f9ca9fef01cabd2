/*
 * Dagger factory that yields an Integer-returning function for an AddFragment by passing the
 * fragment from its provider to AddFragmentIdProviders.addFragmentIdProvider. get() fetches the
 * fragment and calls that method again on every call. create and the constructor only store the
 * provider.
 */
package lorlafen.mateusz.dayssincelasttime.eventview.ids;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;

/**
 * Supplies the kotlin.jvm.functions.Function0<Integer> that AddFragmentIdProviders builds for a fragment.
 */
public final class AddFragmentFunctionFactory implements Factory<kotlin.jvm.functions.Function0<Integer>> {
  private final Provider<AddFragment> fragmentProvider;

  public AddFragmentFunctionFactory(Provider<AddFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  public static AddFragmentFunctionFactory create(Provider<AddFragment> fragmentProvider) {
    return new AddFragmentFunctionFactory(fragmentProvider);
  }

  public static kotlin.jvm.functions.Function0<Integer> provideFunction(AddFragment fragment) {
    // A null from addFragmentIdProvider throws NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(AddFragmentIdProviders.addFragmentIdProvider(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public kotlin.jvm.functions.Function0<Integer> get() {
    return provideFunction(fragmentProvider.get());
  }
}
