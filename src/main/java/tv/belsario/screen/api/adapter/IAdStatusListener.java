package tv.belsario.screen.api.adapter;

/**
 * Told by a player adapter when an ad starts and when the main video takes over again.
 */
public interface IAdStatusListener {
    void onAdStart(String adId);

    void onAdCompleted();
}
