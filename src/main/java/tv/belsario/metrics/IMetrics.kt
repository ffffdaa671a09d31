/*
 * Declares the metrics contract shared by the facade and the sender and receiver implementations.
 * It covers two-step setup (init, then initPostConfig), event logging, attribute registration and
 * per-event providers matched by regex.
 */
package tv.belsario.metrics

import android.content.Context

import org.json.JSONObject

import tv.belsario.config.api.ConfigManager

interface IMetrics {
	fun init(isRemote: Boolean, context: Context)
	fun initPostConfig(configManager: ConfigManager)

	fun log(event: String, attributes: JSONObject, bypassAttributeProviders: Boolean = false)

    fun logToUrlWithoutDependencies(event: String, attributes: JSONObject, url: String)

	fun addCustomAttributes(attributes: JSONObject)
	fun addDefaultAttributes(attributes: JSONObject)

	fun addProvider(provider: BelsarioAttributesProvider, eventRegex: String)
	fun removeProvider(provider: BelsarioAttributesProvider)
}
