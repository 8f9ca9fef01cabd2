/*
 * Supplies a Gson by delegating to GsonModule.INSTANCE.provideGson() and rejecting a null result
 * with checkNotNull; create returns one shared factory held in a holder class initialised on first
 * use, and get calls provideGson each time.
 */
package lorlafen.mateusz.dayssincelasttime.di;

import dagger.internal.Factory;

import com.google.gson.Gson;

public final class GsonFactory
  implements Factory<Gson>
{
  public static GsonFactory create()
  {
    return GsonFactoryHolder.INSTANCE;
  }
  
  public static Gson provideGson()
  {
    Gson gson = GsonModule.INSTANCE.provideGson();
    dagger.internal.Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }
  
  @Override
  public Gson get()
  {
    return provideGson();
  }
  
  private static final class GsonFactoryHolder
  {
    private static final GsonFactory INSTANCE = new GsonFactory();
  }
}
