/*
 * Resume point for ChannelRepository.findPlayableChannel: it records the delivered value, flags
 * label and returns that method's outcome as is, without a Result wrapper.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoginContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public LoginContinuation(ChannelRepository channelRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.findPlayableChannel(this);
    }
}
