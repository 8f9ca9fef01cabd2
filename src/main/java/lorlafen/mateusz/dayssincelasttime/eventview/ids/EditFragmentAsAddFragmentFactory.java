/*
 * Dagger factory that offers the EditFragment from its provider wherever an AddFragment is
 * requested. get() fetches the edit fragment on every call and returns that same instance through
 * its supertype, so no new object is made.
 */
package lorlafen.mateusz.dayssincelasttime.eventview.ids;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.eventview.AddFragment;
import lorlafen.mateusz.dayssincelasttime.eventview.EditFragment;

public final class EditFragmentAsAddFragmentFactory implements Factory<AddFragment> {
  private final Provider<EditFragment> editFragmentProvider;

  public EditFragmentAsAddFragmentFactory(Provider<EditFragment> editFragmentProvider) {
    this.editFragmentProvider = editFragmentProvider;
  }

  public static EditFragmentAsAddFragmentFactory create(Provider<EditFragment> editFragmentProvider) {
    return new EditFragmentAsAddFragmentFactory(editFragmentProvider);
  }

  public static AddFragment provideAddFragment(EditFragment fragment) {
    // The edit fragment itself is provided as its AddFragment supertype.
    EditFragmentIdProviders.toAddFragment(fragment);
    // The instance returned is the argument itself; checkNotNull throws NullPointerException with
    // this message when the provider supplied null.
    Preconditions.checkNotNull(fragment, "Cannot return null from a non-@Nullable @Provides method");
    return fragment;
  }

  @Override
  public AddFragment get() {
    return provideAddFragment(editFragmentProvider.get());
  }
}
