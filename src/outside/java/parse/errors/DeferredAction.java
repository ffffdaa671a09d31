package parse.errors;

import buffer.DataBuffer;
import callback.NoArgCallback;
import common.Unit;
import stream.Connection;
import stream.ResetCode;

import java.io.IOException;

/**
 * One callback for two jobs, chosen by kind. 0 builds an "expected but got" message, and 1 cancels
 * a stream.
 */
public final class DeferredAction implements NoArgCallback {
    public final int kind;

    public final Object subject;

    public final int start;

    public final Object source;

    public final int length;

    public DeferredAction(Connection connection, int start, DataBuffer buffer, int length, boolean z) {
        this.kind = 1;
        this.source = connection;
        this.start = start;
        this.subject = buffer;
        this.length = length;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                String expected = ((ControlsLayout) this.source).description;
                int end = this.length + this.start;
                // subSequence excludes its end, so end + 1 takes length + 1 characters. For
                // example, start 2 and length 3 gives indices 2 to 5.
                return "Expected " + expected + " but got " + ((String) this.subject).subSequence(this.start, end + 1).toString();
            }
            default: {
                Connection connection = (Connection) this.source;
                int streamId = this.start;
                DataBuffer buffer = (DataBuffer) this.subject;
                int byteCount = this.length;
                try {
                    // keeps the IOException handler valid for callees that throw it undeclared
                    if (false) {
                        throw (IOException) null;
                    }
                    // Order: skip the stream's bytes, reset with CANCEL, then drop the id from
                    // pendingStreams.
                    buffer.skip(byteCount);
                    connection.writer.resetStream(streamId, ResetCode.CANCEL);
                    // The removal happens while holding the connection's monitor.
                    synchronized (connection) {
                        connection.pendingStreams.remove(streamId);
                    }
                } catch (IOException ignored) {
                }
                // An IOException stops the remaining steps, but the callback still returns
                // normally.
                return Unit.INSTANCE;
            }
        }
    }

    public DeferredAction(ControlsLayout controlsLayout, String text, int start, int length) {
        this.kind = 0;
        this.source = controlsLayout;
        this.subject = text;
        this.start = start;
        this.length = length;
    }
}
