/*
 * Dagger factory that builds an Integer-returning function for an EditFragment by handing the
 * fragment from its provider to EditFragmentIdProviders.editFragmentIdProvider. Each get() repeats
 * both steps, while create and the constructor only keep the provider for later.
 */
package lorlafen.mateusz.dayssincelasttime.eventview.ids;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment;

/**
 * Supplies the kotlin.jvm.functions.Function0<Integer> from EditFragmentIdProviders for an EditFragment.
 */
public final class EditFragmentFunctionFactory implements Factory<kotlin.jvm.functions.Function0<Integer>> {
  private final Provider<EditFragment> editFragmentProvider;

  public EditFragmentFunctionFactory(Provider<EditFragment> editFragmentProvider) {
    this.editFragmentProvider = editFragmentProvider;
  }

  public static EditFragmentFunctionFactory create(Provider<EditFragment> editFragmentProvider) {
    return new EditFragmentFunctionFactory(editFragmentProvider);
  }

  public static kotlin.jvm.functions.Function0<Integer> provideFunction(EditFragment fragment) {
    // A null function from editFragmentIdProvider raises NullPointerException with this message
    // rather than reaching the caller.
    return Preconditions.checkNotNull(EditFragmentIdProviders.editFragmentIdProvider(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public kotlin.jvm.functions.Function0<Integer> get() {
    // The fragment is resolved at call time, not when the factory is built.
    return provideFunction(editFragmentProvider.get());
  }
}
