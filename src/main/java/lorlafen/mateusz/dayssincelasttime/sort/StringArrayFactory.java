package lorlafen.mateusz.dayssincelasttime.sort;

public final class StringArrayFactory {

  /**
   * A null array must not leave this method; the message states that rule.
   */
  public static String[] provideStringArray(SortModule module) {
    String[] values = SortValuesProvider.provide(module);
    f.b.f_2.b(values, "Cannot return null from a non-@Nullable @Provides method");
    return values;
  }
}
