package tv.belsario.metrics.internal.commands

import org.json.JSONObject

import tv.belsario.metrics.BelsarioAttributesProvider
import tv.belsario.utils.Command
import tv.belsario.utils.ICommandCallback

/**
 * Asks one provider for its attributes; a failure names the provider.
 */
internal class FetchProviderAttributesCommand(
    val provider: BelsarioAttributesProvider
) : Command<JSONObject>() {

    override fun action(callback: ICommandCallback<JSONObject>) {
        provider.fetchAttributes(ProviderFetchCallback(callback, this))
    }
}
