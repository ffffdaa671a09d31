package app.player2;

import app.holder.HashMixer;
import app.text.StringUtil;

/**
 * Value holder for three playback flags. equals and hashCode both cover all three fields, so a new
 * field has to be added to both to keep equal states hashing alike.
 */
public final class PlaybackSessionState {
    public final boolean isPlaying;
    public final boolean isBuffering;
    public final boolean isEnded;

    public PlaybackSessionState(boolean isPlaying, boolean isBuffering, boolean isEnded) {
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
        this.isEnded = isEnded;
    }

    public final boolean getEnded() {
        return this.isEnded;
    }

    public final boolean getPlaying() {
        return this.isPlaying;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlaybackSessionState)) return false;
        PlaybackSessionState state = (PlaybackSessionState) obj;
        return this.isPlaying == state.isPlaying && this.isBuffering == state.isBuffering && this.isEnded == state.isEnded;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.isPlaying);
        // Fields are folded in declaration order with a factor of 31 between steps.
        result = HashMixer.mix(result * 31, 31, this.isBuffering);
        return result + Boolean.hashCode(this.isEnded);
    }

    @Override
    public final String toString() {
        return StringUtil.appendAndClose(new StringBuilder("PlaybackSessionState(isPlaying=").append(this.isPlaying).append(", isBuffering=").append(this.isBuffering).append(", isEnded="), this.isEnded, ")");
    }
}
