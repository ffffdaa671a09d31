/*
 * Holds every argument of one PlayerOverlay call so the call can be replayed later with a
 * composer. invoke unboxes but ignores its flags argument, derives two changed-flag values from
 * titleRes and subtitleRes, and forwards all other captured fields, in constructor order, to
 * PlayerScreenKt.PlayerOverlay with the given composer, returning Unit.
 */
package app.player2;

import callback.BinaryCallback;
import callback.NoArgCallback;
import callback.UnaryCallback;
import compose.ui.focus.FocusRequester;
import compose.ui.CoroutineContext;
import compose.runtime.Composer2;
import compose.runtime.ComposeHelpers;
import app.core.Unit;

public final class PlayerContentRenderer implements BinaryCallback {
    public final CoroutineContext modifier;
    public final SliderState playerState;
    public final boolean showControls;
    public final int seekPosition;
    public final int bufferedPosition;
    public final boolean isMuted;
    public final NoArgCallback onToggleMute;
    public final FocusRequester chatState;
    public final boolean isPaused;
    public final NoArgCallback onPlayPause;
    public final UnaryCallback onSeek;
    public final UnaryCallback onScrub;
    public final boolean showAd;
    public final boolean isAdPlaying;
    public final NoArgCallback onAdSkip;
    public final NoArgCallback onAdClick;
    public final UnaryCallback onAdPosition;
    public final NoArgCallback onClose;
    public final NoArgCallback onShare;
    public final NoArgCallback onFullscreen;
    public final boolean showQuality;
    public final boolean showLive;
    public final boolean isExpanded;
    public final int overlayIndex;
    public final boolean isSheetOpen;
    public final int sheetHeight;
    public final float scale;
    public final boolean showCaptions;
    public final boolean showHud;
    /**
     * Not forwarded as a PlayerOverlay argument; invoke uses it only as the source of the first
     * changed-flag value.
     */
    public final int titleRes;
    /**
     * Likewise used only to derive the second changed-flag value passed to PlayerOverlay.
     */
    public final int subtitleRes;

    /**
     * Stores each argument unchanged; nothing is checked here, so nulls reach PlayerOverlay as
     * given.
     */
    public PlayerContentRenderer(CoroutineContext modifier, SliderState playerState, boolean showControls, int seekPosition, int bufferedPosition, boolean isMuted, NoArgCallback onToggleMute, FocusRequester chatState, boolean isPaused, NoArgCallback onPlayPause, UnaryCallback onSeek, UnaryCallback onScrub, boolean showAd, boolean isAdPlaying, NoArgCallback onAdSkip, NoArgCallback onAdClick, UnaryCallback onAdPosition, NoArgCallback onClose, NoArgCallback onShare, NoArgCallback onFullscreen, boolean showQuality, boolean showLive, boolean isExpanded, int overlayIndex, boolean isSheetOpen, int sheetHeight, float scale, boolean showCaptions, boolean showHud, int titleRes, int subtitleRes) {
        this.modifier = modifier;
        this.playerState = playerState;
        this.showControls = showControls;
        this.seekPosition = seekPosition;
        this.bufferedPosition = bufferedPosition;
        this.isMuted = isMuted;
        this.onToggleMute = onToggleMute;
        this.chatState = chatState;
        this.isPaused = isPaused;
        this.onPlayPause = onPlayPause;
        this.onSeek = onSeek;
        this.onScrub = onScrub;
        this.showAd = showAd;
        this.isAdPlaying = isAdPlaying;
        this.onAdSkip = onAdSkip;
        this.onAdClick = onAdClick;
        this.onAdPosition = onAdPosition;
        this.onClose = onClose;
        this.onShare = onShare;
        this.onFullscreen = onFullscreen;
        this.showQuality = showQuality;
        this.showLive = showLive;
        this.isExpanded = isExpanded;
        this.overlayIndex = overlayIndex;
        this.isSheetOpen = isSheetOpen;
        this.sheetHeight = sheetHeight;
        this.scale = scale;
        this.showCaptions = showCaptions;
        this.showHud = showHud;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The composer argument must be a Composer2; anything else makes this cast throw
        // ClassCastException.
        Composer2 composerObj = (Composer2) composer;
        ((Integer) flags).intValue();
        // The lowest bit is ORed into titleRes before updateChangedFlags, so for example a
        // titleRes of 6 enters as 7, while subtitleRes is passed without that bit.
        int changedInt = ComposeHelpers.updateChangedFlags(this.titleRes | 1);
        int changed1Int = ComposeHelpers.updateChangedFlags(this.subtitleRes);
        // Argument order must match PlayerOverlay's parameter list exactly, since many values
        // share a type: swapping two booleans or two NoArgCallbacks here would still compile but
        // change behaviour.
        PlayerScreenKt.PlayerOverlay(this.modifier, this.playerState, this.showControls, this.seekPosition, this.bufferedPosition, this.isMuted, this.onToggleMute, this.chatState, this.isPaused, this.onPlayPause, this.onSeek, this.onScrub, this.showAd, this.isAdPlaying, this.onAdSkip, this.onAdClick, this.onAdPosition, this.onClose, this.onShare, this.onFullscreen, this.showQuality, this.showLive, this.isExpanded, this.overlayIndex, this.isSheetOpen, this.sheetHeight, this.scale, this.showCaptions, this.showHud, composerObj, changedInt, changed1Int);
        return Unit.INSTANCE;
    }
}
