/*
 * Wraps another BaseChannel as a decorator. connect and disconnect pass straight through. send
 * runs the beforeSend hook and then forwards to the wrapped channel. Incoming messages emitted by
 * the wrapped channel arrive at onReceive, pass the beforeReceive hook, and are re-emitted to this
 * extension's own receivers. Extensions can be stacked, and getBaseChannel unwraps the stack to
 * the innermost plain channel.
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;

public abstract class BaseChannelExtension
        extends BaseChannel {

    protected static String BASE_TAG = "BaseChannelExtension";

    protected String LOG_TAG = this.getClass().getSimpleName();

    protected BaseChannel mExtendedChannel;

    public BaseChannelExtension(BaseChannel baseChannel) {
        super(baseChannel.getChannelID());

        mExtendedChannel = baseChannel;
        // This registration is what routes the wrapped channel's incoming messages through this
        // extension's onReceive.
        mExtendedChannel.addReceiver(this);

        // extent runs inside this constructor, before the subclass's own field initializers. A
        // field that extent sets must therefore have no initializer of its own, or that
        // initializer would overwrite it.
        extent();
    }

    protected abstract void extent();

    @Override
    public void connect(IChannelProvider.IChannelStatusCallback iChannelStatusCallback) {
        mExtendedChannel.connect(iChannelStatusCallback);
    }

    @Override
    public void disconnect() {
        mExtendedChannel.disconnect();
    }

    //NOTE: Returns true by default. Extended classes can override and return false to drop the message.
    protected boolean beforeSend(SyncMessage cmd) {
        return true;
    }
    @Override
    public void send(SyncMessage cmd, ICommandCallback<Boolean> responseCallback) {

        // When a hook drops a message, responseCallback is never invoked.
        if(beforeSend(cmd)) {
            mExtendedChannel.send(cmd, responseCallback);
        } else{
            log("DROP", cmd);
        }
    }

    //NOTE: Returns true by default. Extended classes can override and return false to drop the message.
    protected boolean beforeReceive(SyncMessage cmd) {
        return true;
    }
    @Override
    public void onReceive(SyncMessage cmd) {

        if(beforeReceive(cmd)) {
            // The base onReceive logs RECV and emits to the receivers of this extension, not of
            // the wrapped channel.
            super.onReceive(cmd);
        } else {
            log("DROP", cmd);
        }
    }

    public BaseChannel getBaseChannel() {

        // Recurses through nested extensions. For example,
        // DuplicateCheckExtension(SendDelayExtension(base)) returns base.
        if (mExtendedChannel instanceof BaseChannelExtension) {
            return ((BaseChannelExtension) mExtendedChannel).getBaseChannel();
        } else {
            return mExtendedChannel;
        }
    }

    @Override
    public String getChannelID() {

        // Each extension delegates downward until a plain channel returns its mChannelID.
        return mExtendedChannel.getChannelID();
    }
}
