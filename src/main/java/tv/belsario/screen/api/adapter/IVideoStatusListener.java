package tv.belsario.screen.api.adapter;

/**
 * Listener for video status that an adapter holds for its chain.
 */
public interface IVideoStatusListener {
}
