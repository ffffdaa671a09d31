/*
 * Adds mutable playback settings (position, looping, muted and repeat mode) to AutoplayInfo. It
 * also owns two byte buffers: the input one built with PlayerController.INITIAL_BYTES and the
 * output one built with 4.
 */
package playback;

import autoplay.AutoplayInfo;

import favorites.FavoritesRepository;

import buffer.ByteArrayBuffer;

import player.PlayerController;

public final class PlaybackState extends AutoplayInfo {
    public int position;
    public boolean looping;
    public boolean muted;
    public int repeatMode;

    public final ByteArrayBuffer inputQueue;
    public final ByteArrayBuffer outputQueue;

    public PlaybackState(FavoritesRepository favoritesRepository) {
        super(favoritesRepository);
        this.inputQueue = new ByteArrayBuffer(PlayerController.INITIAL_BYTES);
        this.outputQueue = new ByteArrayBuffer(4);
    }
}
