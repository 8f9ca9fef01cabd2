/*
 * Creates ImageLoaderFacade instances that need no inputs. create returns one shared factory held
 * in InstanceHolder, while get makes a new facade on every call.
 */
package lorlafen.mateusz.dayssincelasttime.utilities;

import dagger.internal.Factory;

public final class SettingsFactory implements Factory<ImageLoaderFacade> {
  @Override
  public ImageLoaderFacade get() {
    return newInstance();
  }

  public static SettingsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ImageLoaderFacade newInstance() {
    return new ImageLoaderFacade();
  }

  private static final class InstanceHolder {
    private static final SettingsFactory INSTANCE = new SettingsFactory();
  }
}
