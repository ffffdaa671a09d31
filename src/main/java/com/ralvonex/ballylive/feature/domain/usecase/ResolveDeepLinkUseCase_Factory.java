/*
 * Builds ResolveDeepLinkUseCase objects for Dagger. create wraps a PlaybackRepository provider and
 * a ChannelRepository provider. Each get() asks the playback provider first and the channel
 * provider second, then hands both values to newInstance, which calls the use case constructor.
 * newInstance can also be called directly with repositories already at hand.
 */
package com.ralvonex.ballylive.feature.domain.usecase;

import com.ralvonex.ballylive.feature.domain.repository.ChannelRepository;
import com.ralvonex.ballylive.feature.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResolveDeepLinkUseCase_Factory implements Factory<ResolveDeepLinkUseCase> {
  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private ResolveDeepLinkUseCase_Factory(Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  @Override
  public ResolveDeepLinkUseCase get() {
    // Both providers are queried on every call, so whether two use cases share a repository
    // depends on how the repository is bound, not on this factory.
    return newInstance(playbackRepositoryProvider.get(), channelRepositoryProvider.get());
  }

  public static ResolveDeepLinkUseCase_Factory create(
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new ResolveDeepLinkUseCase_Factory(playbackRepositoryProvider, channelRepositoryProvider);
  }

  public static ResolveDeepLinkUseCase newInstance(PlaybackRepository playbackRepository,
      ChannelRepository channelRepository) {
    return new ResolveDeepLinkUseCase(playbackRepository, channelRepository);
  }
}
