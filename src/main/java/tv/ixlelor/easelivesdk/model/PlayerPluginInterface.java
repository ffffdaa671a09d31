package tv.ixlelor.easelivesdk.model;

/**
 * The video player as the SDK sees it: a component that can be given the URL of the stream to play.
 */
public interface PlayerPluginInterface extends ComponentInterface {
    void setUrl(String url);
}
