package tv.belsario.screen.api.adapter;

/**
 * The base of the adapter chain: every other adapter is linked in front of it, and it has no
 * next, so commands that reach it end here.
 */
public class DefaultAdapter extends VZBAdapter {

    public DefaultAdapter() {
        super();
    }
}
