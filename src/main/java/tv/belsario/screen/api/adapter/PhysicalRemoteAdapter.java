package tv.belsario.screen.api.adapter;

/**
 * The physical remote adapter without key events: it holds the activity and passes every
 * command on to the rest of the chain.
 */
public class PhysicalRemoteAdapter extends BasePhysicalRemoteAdapter {

    public PhysicalRemoteAdapter() {
        super();
    }

    public PhysicalRemoteAdapter(VZBAdapter adapter) {
        super(adapter);
    }
}
