/*
 * Supplies the quick-sort option strings for a QuickSortDialog, throwing NullPointerException with
 * a message if they come back null.
 */
package lorlafen.mateusz.dayssincelasttime.sort;

public final class StringArrayFactory {

  public static String[] proxyProvideStringArray(QuickSortDialog dialog) {
    String[] values = QuickSortValuesKt.quickSortValues(dialog);
    dagger.internal.Preconditions.checkNotNull(values, "Cannot return null from a non-@Nullable @Provides method");
    return values;
  }
}
