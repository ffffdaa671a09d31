/*
 * Resume point for QrCodeLoader.loadQrCode: on resume it calls loadQrCode with a null first
 * argument and itself, returning the outcome unwrapped.
 */
package app.chat;

import java.io.IOException;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final QrCodeLoader this$0;

    public StreamContinuation(QrCodeLoader qrCodeLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = qrCodeLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadQrCode(null, this);
    }
}
