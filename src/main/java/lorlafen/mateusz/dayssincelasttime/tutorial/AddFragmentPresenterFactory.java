package lorlafen.mateusz.dayssincelasttime.tutorial;

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;

/**
 * Produces a new AddFragmentTutorialSteps on every get, bound to the fragment the provider
 * currently returns.
 */
public final class AddFragmentPresenterFactory implements f.b.c_2<AddFragmentTutorialSteps> {
  private final j.a.a<AddFragment> fragmentProvider;

  public AddFragmentPresenterFactory(j.a.a<AddFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public AddFragmentTutorialSteps get() {
    return newInstance(fragmentProvider.get());
  }

  public static AddFragmentPresenterFactory create(j.a.a<AddFragment> fragmentProvider) {
    return new AddFragmentPresenterFactory(fragmentProvider);
  }

  public static AddFragmentTutorialSteps newInstance(AddFragment fragment) {
    return new AddFragmentTutorialSteps(fragment);
  }
}
