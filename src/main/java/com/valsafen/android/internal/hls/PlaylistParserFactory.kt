package com.valsafen.android.internal.hls

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.upstream.ParsingLoadable

/**
 * The playlist parsers of the player's HLS sources. Parsing is done by the wrapped factory (the
 * default media3 parser); media playlists are parsed with the multivariant playlist and the
 * previous version of the same playlist, so delta updates can be merged.
 */
internal class PlaylistParserFactory(private val factory: HlsPlaylistParserFactory) : HlsPlaylistParserFactory {
    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> = factory.createPlaylistParser()

    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist,
        previousMediaPlaylist: HlsMediaPlaylist?
    ): ParsingLoadable.Parser<HlsPlaylist> = factory.createPlaylistParser(multivariantPlaylist, previousMediaPlaylist)
}
