/*
 * Builds SinceItemsRepository around an EventDao. get fetches the DAO from the provider on each
 * call and wraps it in a new repository through newInstance, so nothing is cached here.
 */
package lorlafen.mateusz.dayssincelasttime.utilities;

import dagger.internal.Factory;

import javax.inject.Provider;

import lorlafen.mateusz.dayssincelasttime.database.events.EventDao;

public final class RepositoryFactory implements Factory<SinceItemsRepository> {
  private final Provider<EventDao> databaseProvider;

  public RepositoryFactory(Provider<EventDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SinceItemsRepository get() {
    return newInstance(databaseProvider.get());
  }

  public static RepositoryFactory create(Provider<EventDao> databaseProvider) {
    return new RepositoryFactory(databaseProvider);
  }

  public static SinceItemsRepository newInstance(EventDao database) {
    return new SinceItemsRepository(database);
  }
}
