/*
 * Builds a SinceItemsDatabaseManager from an image repository and a history repository. get()
 * pulls a value from each provider and passes both to newInstance, which calls the constructor
 * directly, so each get() yields a new manager. create() only wraps the two providers.
 */
package lorlafen.mateusz.dayssincelasttime.database;

import dagger.internal.Factory;
import javax.inject.Provider;
import lorlafen.mateusz.dayssincelasttime.image.ImageRepositoryApi;

public final class SinceItemRepository_Factory implements Factory<SinceItemsDatabaseManager> {
  private final Provider<ImageRepositoryApi> imageRepositoryProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  public SinceItemRepository_Factory(Provider<ImageRepositoryApi> imageRepositoryProvider,
      Provider<HistoryRepository> historyRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
  }

  @Override
  public SinceItemsDatabaseManager get() {
    // Both providers are resolved again on each call, so whether the repositories are shared
    // depends on how their own bindings are scoped.
    return newInstance(imageRepositoryProvider.get(), historyRepositoryProvider.get());
  }

  public static SinceItemRepository_Factory create(Provider<ImageRepositoryApi> imageRepositoryProvider,
      Provider<HistoryRepository> historyRepositoryProvider) {
    return new SinceItemRepository_Factory(imageRepositoryProvider, historyRepositoryProvider);
  }

  public static SinceItemsDatabaseManager newInstance(ImageRepositoryApi imageRepository,
      HistoryRepository historyRepository) {
    return new SinceItemsDatabaseManager(imageRepository, historyRepository);
  }
}
