package lorlafen.mateusz.dayssincelasttime.database;

import dagger.internal.Factory;

/**
 * The factory holds no state, so one shared instance serves all callers, while each get builds a
 * new HistoryRepository.
 */
public final class HistoryDaoFactory implements Factory<HistoryRepository> {
  @Override
  public HistoryRepository get() {
    return new HistoryRepository();
  }

  public static HistoryDaoFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final HistoryDaoFactory INSTANCE = new HistoryDaoFactory();
  }
}
