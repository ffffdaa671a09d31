/*
 * One result callback whose reaction depends on kind. Kind 0 logs the outcome of an IPv6 address
 * fetch; on failure, kind 3 and any value outside 0 to 3 log a failed sync message send, while 1
 * and 2 do nothing. On success every kind except 0 casts the result to Boolean and ignores it.
 */
package app.config;

import app.logging.Logger2;
import app.result.ErrorResult;
import app.result.ResultCallback2;

public final class ConfigFailureCallback
    implements ResultCallback2
{

    public final int kind;

    public ConfigFailureCallback(int i)
    {
        kind = i;
    }

    private final void logFailure(ErrorResult errorresult)
    {
    }

    private final void logError(ErrorResult errorresult)
    {
    }

    @Override
    public final void onFailure(ErrorResult errorresult)
    {
        switch (kind)
        {
        case 0:
            Logger2.info("e", "Fetching IPv6 Address failed with error = " + errorresult.error);
            return;

        case 1:
        case 2:
            break;

        case 3:
            Logger2.debug("VZBSDK_SyncController", "Could not send HELLO rsp/upd msg");
            break;

        default:
            Logger2.debug("VZBSDK_SyncController", "Could not send OLLEH msg");
            return;
        }
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // For kinds other than 0 the result must be a Boolean or null, since any other type throws
        // ClassCastException at the cast; for kind 0 a null result logs nothing.
        switch (kind)
        {
        case 0:
        {
            String s = (String)obj;
            if (s != null)
            {
                Logger2.info("e", "Fetching IPv6 address successful, IPv6 = ".concat(s));
            }
            return;
        }

        case 1:
        {
            Boolean flag = (Boolean)obj;
            return;
        }

        case 2:
        {
            Boolean flag = (Boolean)obj;
            return;
        }

        case 3:
        {
            Boolean flag = (Boolean)obj;
            return;
        }

        default:
        {
            Boolean flag = (Boolean)obj;
            return;
        }
        }
    }
}
