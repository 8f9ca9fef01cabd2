package lorlafen.mateusz.dayssincelasttime.database;

import dagger.internal.Factory;
import javax.inject.Provider;
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi;

/**
 * Dagger factory that builds a SinceItemsDatabaseManager from an ImageRepositoryApi and a
 * HistoryRepository.
 */
public final class SinceItemRepository_Factory implements Factory<SinceItemsDatabaseManager> {
  private final Provider<ImageRepositoryApi> dependencyProvider;

  private final Provider<HistoryRepository> daoProvider;

  public SinceItemRepository_Factory(Provider<ImageRepositoryApi> dependencyProvider,
      Provider<HistoryRepository> daoProvider) {
    this.dependencyProvider = dependencyProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public SinceItemsDatabaseManager get() {
    // Nothing is cached here: each get() resolves both providers and builds a new manager.
    return newInstance(dependencyProvider.get(), daoProvider.get());
  }

  public static SinceItemRepository_Factory create(Provider<ImageRepositoryApi> dependencyProvider,
      Provider<HistoryRepository> daoProvider) {
    return new SinceItemRepository_Factory(dependencyProvider, daoProvider);
  }

  public static SinceItemsDatabaseManager newInstance(ImageRepositoryApi dependency,
      HistoryRepository dao) {
    return new SinceItemsDatabaseManager(dependency, dao);
  }
}
