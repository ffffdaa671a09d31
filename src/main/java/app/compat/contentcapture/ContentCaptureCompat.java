/*
 * Thin static pass-throughs to Android platform calls: the content-capture session of a View,
 * creation of autofill ids and virtual view structures, notices that views appeared, disappeared
 * or changed text, Insets.of, and ViewGroup.suppressLayout. Each method forwards its arguments
 * unchanged and returns whatever the platform returns. These platform methods exist from API level
 * 29, and ContentCaptureWrapper reaches newAutofillId only after checking SDK_INT >= 29.
 */
package app.compat.contentcapture;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

public abstract class ContentCaptureCompat
{

    public static android.view.contentcapture.ContentCaptureSession getSession(View view)
    {
        return view.getContentCaptureSession();
    }

    /**
     * The long is the id of a virtual child under the host autofillid; the session builds a new
     * AutofillId from the pair.
     */
    public static AutofillId newAutofillId(android.view.contentcapture.ContentCaptureSession contentcapturesession, AutofillId autofillid, long l)
    {
        return contentcapturesession.newAutofillId(autofillid, l);
    }

    public static ViewStructure newVirtualViewStructure(android.view.contentcapture.ContentCaptureSession contentcapturesession, AutofillId autofillid, long l)
    {
        return contentcapturesession.newVirtualViewStructure(autofillid, l);
    }

    public static void notifyViewAppeared(android.view.contentcapture.ContentCaptureSession contentcapturesession, ViewStructure viewstructure)
    {
        contentcapturesession.notifyViewAppeared(viewstructure);
    }

    public static void notifyViewDisappeared(android.view.contentcapture.ContentCaptureSession contentcapturesession, AutofillId autofillid)
    {
        contentcapturesession.notifyViewDisappeared(autofillid);
    }

    public static void notifyViewTextChanged(android.view.contentcapture.ContentCaptureSession contentcapturesession, AutofillId autofillid, String s)
    {
        contentcapturesession.notifyViewTextChanged(autofillid, s);
    }

    /**
     * Reports several virtual children of one host as gone in a single call, one id per array
     * element.
     */
    public static void notifyViewsDisappeared(android.view.contentcapture.ContentCaptureSession contentcapturesession, AutofillId autofillid, long al[])
    {
        contentcapturesession.notifyViewsDisappeared(autofillid, al);
    }

    public static android.graphics.Insets createInsets(int i, int j, int k, int l)
    {
        return Insets.of(i, j, k, l);
    }

    public static void setLayoutSuppressed(ViewGroup viewgroup, boolean flag)
    {
        viewgroup.suppressLayout(flag);
    }
}
