/*
 * Gathers attributes for one event name by asking every provider whose regex fully matches the
 * name, merging each provider's JSON keys into one shared object, and reporting that object once
 * all matching providers have answered. execute stores the caller's callback and hands the base
 * Command a wrapper that turns an EXCEEDED_TIMEOUT failure into a success carrying a copy of what
 * was merged so far. action picks the providers and starts one FetchProviderAttributesCommand for
 * each, using the configured timeout. Each provider's success or failure bumps a shared counter
 * under a lock on collectedAttributes, and the report is sent when that count reaches the provider
 * total.
 */
package tv.belsario.metrics.internal.commands

import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

import tv.belsario.metrics.BelsarioAttributesProvider
import tv.belsario.metrics.internal.config.ProviderAttributesConfig
import tv.belsario.utils.Command
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

internal class CollectAttributesCommand(
    private val eventName: String,
    private val providers: Map<BelsarioAttributesProvider, Pattern>,
    private val config: ProviderAttributesConfig
) : Command<JSONObject>() {

    /**
     * Shared merge target that also serves as the lock. When two providers both return key "a",
     * the one that answers last overwrites the other.
     */
    internal val collectedAttributes: JSONObject = JSONObject()
    /**
     * Counts answered providers, successes and failures alike, and is only read or changed inside
     * synchronized(collectedAttributes).
     */
    private var completedProviders: Int = 0
    /**
     * Set by action before any fetch starts, and checkCompletion reads its size, so no completion
     * check can run before action.
     */
    private lateinit var totalProviders: List<BelsarioAttributesProvider>
    private var originalCallback: ICommandCallback<JSONObject>? = null

    companion object {
        const val LOG_TAG_CLASS = "VZBMetrics_CollectAttributesCommand"
    }

    override fun execute(callback: ICommandCallback<JSONObject>) {
        originalCallback = callback
        
        val wrappedCallback = createTimeoutHandlingCallback(callback)
        super.execute(wrappedCallback)
    }

    private fun createTimeoutHandlingCallback(originalCallback: ICommandCallback<JSONObject>): ICommandCallback<JSONObject> {
        return object : ICommandCallback<JSONObject> {
            override fun onSuccess(obj: JSONObject?) {
                originalCallback.onSuccess(obj)
            }

            override fun onFailure(err: BelsarioError?) {
                Logger.v(LOG_TAG_CLASS, 
                    "Failure occurred while collecting attributes, error: ${err?.error}, message: ${err?.message}")
                
                // On timeout, report whatever attributes were collected so far
                if (err?.error == "EXCEEDED_TIMEOUT") {
                    // Copies through toString under the same lock, so providers still merging
                    // cannot change the object that is handed out.
                    val snapshot = synchronized(collectedAttributes) { JSONObject(collectedAttributes.toString()) }
                    originalCallback.onSuccess(snapshot)
                } else {
                    originalCallback.onFailure(err)
                }
            }
        }
    }

    override fun action(callback: ICommandCallback<JSONObject>) {
        totalProviders = findMatchingProviders()
        
        // With no matching provider the counter could never reach the total, so an empty object is
        // reported here instead.
        if (totalProviders.isEmpty()) {
            Logger.d(LOG_TAG_CLASS, "No matching providers found. Returning empty attributes.")
            callback.onSuccess(JSONObject())
            return
        }

        totalProviders.forEach { provider ->
            fetchAttributesFromProvider(provider, callback)
        }
    }

    private fun findMatchingProviders(): List<BelsarioAttributesProvider> {
        // matches() requires the whole event name to match, so a pattern "play" does not select
        // the event "playStart".
        return providers.filterValues { pattern -> pattern.matcher(eventName).matches() }
            .keys.toList()
    }

    private fun fetchAttributesFromProvider(provider: BelsarioAttributesProvider, callback: ICommandCallback<JSONObject>) {
        val fetchCommand = createFetchCommand(provider)
        
        fetchCommand.execute(object: ICommandCallback<JSONObject> {
            override fun onSuccess(with: JSONObject?) {
                handleProviderSuccess(with, provider, callback)
            }

            override fun onFailure(err: BelsarioError?) {
                Logger.e(LOG_TAG_CLASS, "Failed to fetch attributes from provider $provider: error: ${err?.error}, message: ${err?.message}")
                handleProviderFailure(err, provider, callback)
            }
        })
    }

    private fun createFetchCommand(provider: BelsarioAttributesProvider): Command<JSONObject> {
        val fetchCommand = FetchProviderAttributesCommand(provider)
        fetchCommand.setTimeout(config.timeout)
        return fetchCommand
    }

    private fun handleProviderSuccess(result: JSONObject?, provider: BelsarioAttributesProvider, callback: ICommandCallback<JSONObject>) {
        synchronized(collectedAttributes) {
            try {
                mergeAttributes(result)
                checkCompletion(callback)
            } catch (exception: Exception) {
                Logger.e(LOG_TAG_CLASS, "Error merging attributes from provider ${provider.javaClass.simpleName}", exception)
                checkCompletion(callback)
            }
        }
    }

    private fun handleProviderFailure(err: BelsarioError?, provider: BelsarioAttributesProvider, callback: ICommandCallback<JSONObject>) {
        synchronized(collectedAttributes) {
            checkCompletion(callback)
        }
    }

    @Throws(JSONException::class)
    private fun mergeAttributes(result: JSONObject?) {
        result?.let { jsonObject ->
            jsonObject.keys()?.forEach { key ->
                collectedAttributes.put(key, jsonObject.get(key))
            }
        }
    }

    // Reports the collected attributes once every matching provider has answered
    private fun checkCompletion(callback: ICommandCallback<JSONObject>) {
        // Runs once per provider answer, so with three providers the third answer makes the count
        // 3 and triggers the report.
        completedProviders++
        
        if (completedProviders == totalProviders.size) {
            callback.onSuccess(collectedAttributes)
        }
    }
}
