package tv.belsario.screen.api.adapter;

/**
 * Base of the adapters that stand for the TV's own remote: a player adapter at the head of the
 * chain that holds the activity the remote's keys go to and passes each command on.
 */
public class BasePhysicalRemoteAdapter extends BelsarioPlayerAdapter {

    public BasePhysicalRemoteAdapter() {
        super();
    }

    public BasePhysicalRemoteAdapter(VZBAdapter adapter) {
        super(adapter);
    }
}
