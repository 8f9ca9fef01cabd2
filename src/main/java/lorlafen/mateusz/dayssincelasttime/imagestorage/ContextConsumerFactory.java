package lorlafen.mateusz.dayssincelasttime.imagestorage;

import android.content.Context;

import f.b.c_2;

/**
 * Creates a new ImageRepository on every get, using whatever Context the provider returns at that
 * moment.
 */
public final class ContextConsumerFactory implements c_2<ImageRepository> {
  private final j.a.a<Context> contextProvider;

  public ContextConsumerFactory(j.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageRepository get() {
    return newInstance(contextProvider.get());
  }

  public static ContextConsumerFactory create(j.a.a<Context> contextProvider) {
    return new ContextConsumerFactory(contextProvider);
  }

  /**
   * Static entry point that bypasses the provider.
   */
  public static ImageRepository newInstance(Context context) {
    return new ImageRepository(context);
  }
}
