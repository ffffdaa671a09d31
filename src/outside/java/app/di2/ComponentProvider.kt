/*
 * Builds one view model per call, picked by the switchId fixed at construction, so each provider
 * instance stands for a single screen's view model. Each branch takes its dependencies from
 * initState or state.initState by calling get() on a holder and casting the result to the expected
 * type. Some of those dependencies are first wrapped in use case or interactor objects that are
 * created anew on that call. state also supplies the navigator and the saved state handle where a
 * branch needs them. Any id outside 0 to 13 throws instead of returning null.
 */
package app.di2

import Cd.S_2
import Eb.c_2

import androidx.lifecycle.viewModelScope

import app.account.AccountViewModel
import app.ads.AdManager
import app.analytics.AnalyticsTracker
import app.analytics.mixpanel.MixpanelManager
import app.feed.AuthRepository
import app.auth.AuthTokenProvider
import app.channels.ChannelsViewModel
import app.config.AppConfig
import app.chat.ChannelRepository
import app.data.DebugSettingsRepository
import app.data.FavoritesRepository
import app.data.HistoryRepository
import app.data.NotificationRepository
import app.data.ProfileSource
import app.data.ProgramRepository
import app.data.ReminderRepository
import app.data.SearchRepository
import app.data.SettingsRepository
import app.data.SignInRepository
import app.debug.DebugSettingsViewModel
import app.device.DeviceManager
import app.device.DeviceViewModel
import app.domain.ProfileAuthInteractor
import app.domain.ProfileChannelsInteractor
import app.domain.SignInUseCase
import app.favorites.MyFavoritesViewModel
import app.flags.FeatureFlags
import app.main.MainViewModel
import app.main.StartupViewModel
import app.player2.PlaybackController
import app.player.PlaybackViewModel
import app.player.PlayerManager
import app.player.PlayerStateStore
import app.player.PlayerViewModel
import app.prefs.AppPreferences
import app.profile.ProfileRepository
import app.programs.ProgramsViewModel
import app.realtime.ViewerCountSocket
import app.schedule.ReminderViewModel
import app.schedule.ScheduleViewModel
import app.search.SearchViewModel
import app.signin.SignInViewModel
import app.usecase.ChannelUseCase
import app.usecase.GetChannelsUseCase
import app.usecase.HistoryUseCase
import app.usecase.ProfileContentUseCase
import app.usecase.ProgramUseCase
import app.usecase.base.LoadUseCase
import app.usecase.common.ObserveUseCase

import kotlinx.coroutines.flow.stateIn

/**
 * initState and state are read inside get() rather than at construction, so every holder is
 * resolved again each time a view model is requested.
 */
class ComponentProvider(
    val initState: AppInitState,
    val state: AppState,
    val switchId: Int
) : c_2 {
    /**
     * Every call builds a new view model and new wrappers. A cast throws ClassCastException if a
     * holder yields another type, and an unknown id such as 14 ends in an AssertionError carrying
     * that id.
     */
    override fun get(): Any? =
        when (switchId) {
            // Only plain initState holders are passed here, with no wrappers, so the view model
            // gets exactly what each get() returns.
            0 -> StartupViewModel(
                initState.playerManager.get() as PlayerManager,
                initState.playerStateStore.get() as PlayerStateStore,
                initState.adManager.get() as AdManager,
                initState.authRepository.get() as AuthRepository,
                initState.debugSettingsRepository.get() as DebugSettingsRepository,
                initState.deviceManager.get() as DeviceManager,
                initState.appConfig.get() as AppConfig
            )
            // The profile dependency is wrapped twice: a ProfileSource over the profile
            // repository, then a LoadUseCase over that. Favorites are wrapped in ObserveUseCase,
            // while history is wrapped in LoadUseCase.
            1 -> MainViewModel(
                LoadUseCase(ProfileSource(state.initState.profileRepository.get() as ProfileRepository, 0), 27),
                initState.debugSettingsRepository.get() as DebugSettingsRepository,
                initState.authRepository.get() as AuthRepository,
                initState.settingsRepository.get() as SettingsRepository,
                initState.analyticsTracker.get() as AnalyticsTracker,
                initState.notificationRepository.get() as NotificationRepository,
                ObserveUseCase(state.initState.favoritesRepository.get() as FavoritesRepository),
                LoadUseCase(state.initState.historyRepository.get() as HistoryRepository),
                initState.featureFlags.get() as FeatureFlags
            )
            2 -> PlaybackViewModel(
                initState.playbackController.get() as PlaybackController
            )
            // The debug settings repository and the Mixpanel manager are both resolved before the
            // view model exists, but the Mixpanel value is not kept.
            3 -> {
                val debugSettingsRepository = initState.debugSettingsRepository.get() as DebugSettingsRepository
                initState.mixpanelManager.get() as MixpanelManager
                val viewModel = DebugSettingsViewModel()
                // The debug settings flows are shared in the view model's scope
                debugSettingsRepository.bufferLength.stateIn(viewModel.viewModelScope, S_2.a(2), 16)
                // Each stateIn gets its own initial value, here 16, 60, true and the default
                // environment. Each shared state reports that value until the repository's flow
                // emits.
                debugSettingsRepository.timeoutSeconds.stateIn(viewModel.viewModelScope, S_2.a(2), 60)
                debugSettingsRepository.showOverlay.stateIn(viewModel.viewModelScope, S_2.a(2), true)
                debugSettingsRepository.environment.stateIn(
                    viewModel.viewModelScope,
                    S_2.a(2),
                    AppPreferences.DEFAULT_ENVIRONMENT
                )
                // The view model is returned only after all four flows have been started in its
                // scope, so they run until that scope is cancelled when the view model is cleared.
                viewModel
            }
            // SignInUseCase pairs the sign-in repository with a ProfileSource built the same way
            // as in the main branch.
            4 -> SignInViewModel(
                SignInUseCase(
                    state.initState.signInRepository.get() as SignInRepository,
                    ProfileSource(state.initState.profileRepository.get() as ProfileRepository, 0)
                ),
                initState.playbackController.get() as PlaybackController,
                initState.analyticsTracker.get() as AnalyticsTracker
            )
            // The channel repository is resolved once for each wrapper. This branch uses
            // ChannelUseCase with 1, and the player branch also builds one with 0.
            5 -> ChannelsViewModel(
                ObserveUseCase(state.initState.channelRepository.get() as ChannelRepository),
                GetChannelsUseCase(state.initState.channelRepository.get() as ChannelRepository),
                ChannelUseCase(state.initState.channelRepository.get() as ChannelRepository, 1),
                state.navigator(),
                HistoryUseCase(state.initState.historyRepository.get() as HistoryRepository),
                initState.analyticsTracker.get() as AnalyticsTracker,
                initState.adManager.get() as AdManager,
                initState.featureFlags.get() as FeatureFlags
            )
            6 -> DeviceViewModel(
                initState.deviceManager.get() as DeviceManager
            )
            // Search is the only branch here that takes the navigator alongside raw repositories
            // and no wrappers.
            7 -> SearchViewModel(
                initState.searchRepository.get() as SearchRepository,
                initState.analyticsTracker.get() as AnalyticsTracker,
                state.navigator(),
                initState.authRepository.get() as AuthRepository
            )
            // Both ProgramUseCase instances wrap the same repository and differ only in the second
            // argument, 0 then 1. They have the same type, so only their position tells the view
            // model which is which, and swapping them would still compile.
            8 -> ProgramsViewModel(
                ProgramUseCase(state.initState.programRepository.get() as ProgramRepository, 0),
                ProgramUseCase(state.initState.programRepository.get() as ProgramRepository, 1),
                initState.authRepository.get() as AuthRepository,
                state.navigator(),
                HistoryUseCase(state.initState.historyRepository.get() as HistoryRepository),
                initState.viewerCountSocket.get() as ViewerCountSocket,
                initState.featureFlags.get() as FeatureFlags,
                initState.adManager.get() as AdManager
            )
            9 -> ReminderViewModel(
                initState.reminderRepository.get() as ReminderRepository
            )
            10 -> AccountViewModel(
                initState.authRepository.get() as AuthRepository,
                initState.analyticsTracker.get() as AnalyticsTracker
            )
            // Two separate ProfileContentUseCase objects are built from identical
            // ProfileChannelsInteractor setups, each resolving the profile, auth and channel
            // repositories on its own. As in the programs branch, their order is the only thing
            // that distinguishes them.
            11 -> MyFavoritesViewModel(
                ProfileContentUseCase(
                    ProfileChannelsInteractor(
                        state.initState.profileRepository.get() as ProfileRepository,
                        state.initState.authRepository.get() as AuthRepository,
                        state.initState.channelRepository.get() as ChannelRepository
                    )
                ),
                ProfileContentUseCase(
                    ProfileChannelsInteractor(
                        state.initState.profileRepository.get() as ProfileRepository,
                        state.initState.authRepository.get() as AuthRepository,
                        state.initState.channelRepository.get() as ChannelRepository
                    )
                ),
                initState.authRepository.get() as AuthRepository,
                state.navigator(),
                HistoryUseCase(state.initState.historyRepository.get() as HistoryRepository),
                initState.viewerCountSocket.get() as ViewerCountSocket,
                initState.featureFlags.get() as FeatureFlags,
                initState.adManager.get() as AdManager
            )
            // The channel repository is passed raw and also inside GetChannelsUseCase and
            // ChannelUseCase, so the view model sees the same source through three entry points.
            12 -> ScheduleViewModel(
                initState.authRepository.get() as AuthRepository,
                initState.settingsRepository.get() as SettingsRepository,
                initState.channelRepository.get() as ChannelRepository,
                GetChannelsUseCase(state.initState.channelRepository.get() as ChannelRepository),
                ChannelUseCase(state.initState.channelRepository.get() as ChannelRepository, 1),
                initState.analyticsTracker.get() as AnalyticsTracker,
                initState.featureFlags.get() as FeatureFlags
            )
            // This is the largest graph, with twenty positional arguments. It mixes raw
            // repositories with wrappers over those same repositories, builds ChannelUseCase with
            // both 0 and 1, and gives ProfileSource a 1 where other branches give 0. Reordering
            // two arguments of the same type, such as the two ChannelUseCase values, compiles but
            // swaps their roles.
            13 -> PlayerViewModel(
                state.savedStateHandle,
                initState.playbackController.get() as PlaybackController,
                initState.profileRepository.get() as ProfileRepository,
                initState.authRepository.get() as AuthRepository,
                ObserveUseCase(state.initState.channelRepository.get() as ChannelRepository),
                ChannelUseCase(state.initState.channelRepository.get() as ChannelRepository, 0),
                GetChannelsUseCase(state.initState.channelRepository.get() as ChannelRepository),
                ChannelUseCase(state.initState.channelRepository.get() as ChannelRepository, 1),
                initState.analyticsTracker.get() as AnalyticsTracker,
                LoadUseCase(state.initState.favoritesRepository.get() as FavoritesRepository),
                ObserveUseCase(state.initState.programRepository.get() as ProgramRepository),
                ProfileSource(state.initState.profileRepository.get() as ProfileRepository, 1),
                initState.viewerCountSocket.get() as ViewerCountSocket,
                initState.featureFlags.get() as FeatureFlags,
                initState.playerStateStore.get() as PlayerStateStore,
                ProfileAuthInteractor(
                    state.initState.profileRepository.get() as ProfileRepository,
                    state.initState.authRepository.get() as AuthRepository
                ),
                initState.authTokenProvider.get() as AuthTokenProvider,
                initState.programRepository.get() as ProgramRepository,
                ProgramUseCase(state.initState.programRepository.get() as ProgramRepository, 1),
                initState.deviceManager.get() as DeviceManager
            )
            else -> throw AssertionError(switchId)
        }
}
