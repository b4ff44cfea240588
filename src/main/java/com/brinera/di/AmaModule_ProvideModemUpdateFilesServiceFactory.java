/*
 * Dagger factory for ModemUpdateFilesService: get hands the stored AmaModule to the static
 * provideModemUpdateFilesService, which calls the module's provider method on every call and
 * rejects a null result with a NullPointerException.
 */
package com.brinera.di;

import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmaModule_ProvideModemUpdateFilesServiceFactory implements Factory<ModemUpdateFilesService> {
  // Held for the factory's lifetime, so every get goes through this same module.
  private final AmaModule module;

  public AmaModule_ProvideModemUpdateFilesServiceFactory(AmaModule module) {
    this.module = module;
  }

  @Override
  public ModemUpdateFilesService get() {
    return provideModemUpdateFilesService(module);
  }

  public static AmaModule_ProvideModemUpdateFilesServiceFactory create(AmaModule module) {
    return new AmaModule_ProvideModemUpdateFilesServiceFactory(module);
  }

  public static ModemUpdateFilesService provideModemUpdateFilesService(AmaModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideModemUpdateFilesService());
  }
}
