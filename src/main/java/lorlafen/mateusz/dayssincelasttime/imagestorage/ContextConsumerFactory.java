/*
 * A Dagger factory that builds an ImageRepository from a Context. get pulls a Context from the
 * provider on each call and passes it to newInstance, so each call yields a new repository.
 */
package lorlafen.mateusz.dayssincelasttime.imagestorage;

import javax.inject.Provider;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextConsumerFactory implements Factory<ImageRepository> {
  private final Provider<Context> contextProvider;

  public ContextConsumerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageRepository get() {
    return newInstance(contextProvider.get());
  }

  public static ContextConsumerFactory create(Provider<Context> contextProvider) {
    return new ContextConsumerFactory(contextProvider);
  }

  public static ImageRepository newInstance(Context context) {
    return new ImageRepository(context);
  }
}
