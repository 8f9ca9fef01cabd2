/*
 * Implemented by screens that supply their own name for analytics screen tracking.
 */
package lorlafen.mateusz.dayssincelasttime.tracking

public interface ScreenAnalyticsProvider {
  public abstract fun getScreenAnalyticsName(): String
}
