/*
 * Dagger factory for the application Context: each get calls AmaModule.provideApplicationContext
 * on the module it was built with, and throws a NullPointerException if that returns null. The
 * static create and provideApplicationContext let callers use it without holding an instance.
 */
package com.brinera.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmaModule_ProvideApplicationContextFactory implements Factory<Context> {
  private final AmaModule module;

  public AmaModule_ProvideApplicationContextFactory(AmaModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static AmaModule_ProvideApplicationContextFactory create(AmaModule module) {
    return new AmaModule_ProvideApplicationContextFactory(module);
  }

  public static Context provideApplicationContext(AmaModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext());
  }
}
