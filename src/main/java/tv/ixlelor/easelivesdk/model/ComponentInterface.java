package tv.ixlelor.easelivesdk.model;

/**
 * A part of the SDK that follows the host's life cycle: IxleLor passes create, load, pause and
 * destroy on to each of its plugins.
 */
public interface ComponentInterface {
    void create();

    void load();

    void pause();

    void destroy();
}
