/*
 * A factory that builds AddFragmentTutorialSteps for an AddFragment. get asks the provider for the
 * fragment on each call and hands it to newInstance, so every call creates new tutorial steps. The
 * static create and newInstance let callers build either the factory or the steps directly.
 */
package lorlafen.mateusz.dayssincelasttime.tutorial;

import dagger.internal.Factory;
import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;

public final class AddFragmentPresenterFactory implements Factory<AddFragmentTutorialSteps> {
  private final Provider<AddFragment> fragmentProvider;

  public AddFragmentPresenterFactory(Provider<AddFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public AddFragmentTutorialSteps get() {
    return newInstance(fragmentProvider.get());
  }

  public static AddFragmentPresenterFactory create(Provider<AddFragment> fragmentProvider) {
    return new AddFragmentPresenterFactory(fragmentProvider);
  }

  public static AddFragmentTutorialSteps newInstance(AddFragment fragment) {
    return new AddFragmentTutorialSteps(fragment);
  }
}
