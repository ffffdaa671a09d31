/*
 * Builds LegalContentViewModel instances from a provider of its repository. create stores the
 * provider once, and each get call resolves the repository and hands it to newInstance, which
 * calls the view model's constructor.
 */
package com.ralvonex.ballylive.feature.presentation.profile;

import com.ralvonex.ballylive.feature.domain.repository.LegalContentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LegalContentViewModel_Factory implements Factory<LegalContentViewModel> {
  private final Provider<LegalContentRepository> repositoryProvider;

  private LegalContentViewModel_Factory(Provider<LegalContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LegalContentViewModel get() {
    // The repository is requested again on every call and nothing is cached here, so each get
    // returns a newly constructed view model.
    return newInstance(repositoryProvider.get());
  }

  public static LegalContentViewModel_Factory create(
      Provider<LegalContentRepository> repositoryProvider) {
    return new LegalContentViewModel_Factory(repositoryProvider);
  }

  // Lets callers that already hold a repository build the view model without going through a
  // provider.
  public static LegalContentViewModel newInstance(LegalContentRepository repository) {
    return new LegalContentViewModel(repository);
  }
}
