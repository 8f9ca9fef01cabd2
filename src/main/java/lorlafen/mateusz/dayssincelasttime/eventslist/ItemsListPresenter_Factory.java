/*
 * Builds an ItemsRemovingHelper from a SinceItemsDatabaseManager and a no-argument callback. get()
 * takes a value from each provider on every call and passes both to newInstance, which invokes the
 * constructor directly, so every get() returns a new helper. create() only stores the two
 * providers for later calls.
 */
package lorlafen.mateusz.dayssincelasttime.eventslist;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lorlafen.mateusz.dayssincelasttime.database.SinceItemsDatabaseManager;

public final class ItemsListPresenter_Factory implements Factory<ItemsRemovingHelper> {
  private final Provider<SinceItemsDatabaseManager> repositoryProvider;

  private final Provider<Function0<Unit>> callbackProvider;

  public ItemsListPresenter_Factory(Provider<SinceItemsDatabaseManager> repositoryProvider,
      Provider<Function0<Unit>> callbackProvider) {
    this.repositoryProvider = repositoryProvider;
    this.callbackProvider = callbackProvider;
  }

  @Override
  public ItemsRemovingHelper get() {
    return newInstance(repositoryProvider.get(), callbackProvider.get());
  }

  public static ItemsListPresenter_Factory create(
      Provider<SinceItemsDatabaseManager> repositoryProvider,
      Provider<Function0<Unit>> callbackProvider) {
    return new ItemsListPresenter_Factory(repositoryProvider, callbackProvider);
  }

  public static ItemsRemovingHelper newInstance(SinceItemsDatabaseManager repository,
      Function0<Unit> callback) {
    return new ItemsRemovingHelper(repository, callback);
  }
}
