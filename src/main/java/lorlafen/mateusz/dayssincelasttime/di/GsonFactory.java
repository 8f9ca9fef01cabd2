package lorlafen.mateusz.dayssincelasttime.di;

import com.google.gson.Gson;

/**
 * get() stores nothing and asks GsonModule on every call.
 */
public final class GsonFactory
  implements f.b.c_2<Gson>
{
  public static GsonFactory create()
  {
    return GsonFactoryHolder.INSTANCE;
  }
  
  public static Gson provideGson()
  {
    Gson gson = GsonModule.INSTANCE.provideGson();
    f.b.f_2.b(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }
  
  @Override
  public Gson get()
  {
    return provideGson();
  }
  
  /**
   * JVM class initialization creates INSTANCE once, lazily, on first create().
   */
  private static final class GsonFactoryHolder
  {
    private static final GsonFactory INSTANCE = new GsonFactory();
  }
}
