/*
 * Supplies ToggleSavedProgramUseCase objects. create stores a single SavedProgramsRepository
 * provider, and every get() fetches a repository from it and passes it to newInstance, which
 * constructs a new use case.
 */
package com.ralvonex.ballylive.feature.domain.usecase;

import com.ralvonex.ballylive.feature.domain.repository.SavedProgramsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ToggleSavedProgramUseCase_Factory implements Factory<ToggleSavedProgramUseCase> {
  private final Provider<SavedProgramsRepository> repositoryProvider;

  /**
   * The constructor is private, so callers get a factory only through create.
   */
  private ToggleSavedProgramUseCase_Factory(
      Provider<SavedProgramsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ToggleSavedProgramUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static ToggleSavedProgramUseCase_Factory create(
      Provider<SavedProgramsRepository> repositoryProvider) {
    return new ToggleSavedProgramUseCase_Factory(repositoryProvider);
  }

  public static ToggleSavedProgramUseCase newInstance(SavedProgramsRepository repository) {
    return new ToggleSavedProgramUseCase(repository);
  }
}
