package lorlafen.mateusz.dayssincelasttime.utilities;

import f.b.c_2;

import j.a.a;

import lorlafen.mateusz.dayssincelasttime.database.events.EventDao;

/**
 * Every get builds a new SinceItemsRepository around the DAO the provider returns; instances are
 * not shared.
 */
public final class RepositoryFactory implements c_2<SinceItemsRepository> {
  private final a<EventDao> databaseProvider;

  public RepositoryFactory(a<EventDao> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SinceItemsRepository get() {
    return newInstance(databaseProvider.get());
  }

  public static RepositoryFactory create(a<EventDao> databaseProvider) {
    return new RepositoryFactory(databaseProvider);
  }

  public static SinceItemsRepository newInstance(EventDao database) {
    return new SinceItemsRepository(database);
  }
}
