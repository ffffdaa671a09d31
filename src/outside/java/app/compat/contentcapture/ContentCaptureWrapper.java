/*
 * Pairs a content-capture session with its host view to create autofill ids for virtual children
 * of that view; the session is held as Object and cast back only after the API level check.
 */
package app.compat.contentcapture;

import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

import app.bridge.DispatchHandler;
import app.util.ContextUtils;

import java.util.Objects;

public final class ContentCaptureWrapper
{

    public final Object session;
    public final View view;

    public ContentCaptureWrapper(ContentCaptureSession contentcapturesession, View view1)
    {
        session = contentcapturesession;
        view = view1;
    }

    public final AutofillId newAutofillIdForView(long l)
    {
        // Below API 29 the result is null. Otherwise the host id is taken from a holder on the
        // view, and requireNonNull throws if that holder is missing.
        if (android.os.Build.VERSION.SDK_INT >= 29)
        {
            ContentCaptureSession contentcapturesession = (ContentCaptureSession)session;
            DispatchHandler handler = ContextUtils.getAutofillIdHolder(view);
            Objects.requireNonNull(handler);
            return ContentCaptureCompat.newAutofillId(contentcapturesession, (AutofillId)handler.value, l);
        } else
        {
            return null;
        }
    }
}
