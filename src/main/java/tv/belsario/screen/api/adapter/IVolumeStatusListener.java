package tv.belsario.screen.api.adapter;

/**
 * Listener for volume status that an adapter holds for its chain.
 */
public interface IVolumeStatusListener {
}
