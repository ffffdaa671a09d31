/*
 * Forwards a provider fetch's success unchanged. It replaces any failure with a COMMAND_FAILED
 * error whose message names the provider's simple class name and carries the original message,
 * dropping the original error code.
 */
package tv.belsario.metrics.internal.commands

import org.json.JSONObject

import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.BelsarioError

internal class ProviderFetchCallback(
    private val callback: ICommandCallback<JSONObject>,
    private val fetchCommand: FetchProviderAttributesCommand
) : ICommandCallback<JSONObject> {

    override fun onSuccess(obj: JSONObject?) {
        callback.onSuccess(obj)
    }

    override fun onFailure(err: BelsarioError?) {
        callback.onFailure(
            BelsarioError.newError(
                "COMMAND_FAILED", 
                "Failed to fetch attributes from provider ${fetchCommand.provider.javaClass.simpleName}: ${err?.message}"
            )
        )
    }
}
