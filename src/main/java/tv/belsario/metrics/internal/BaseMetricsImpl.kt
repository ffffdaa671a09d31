/*
 * Implements the metrics pipeline shared by the sender and receiver variants. Events logged before
 * an active config exists are queued, and once initPostConfig supplies an active ConfigManager
 * they are replayed in order. Each sent event is merged with custom attributes and with base
 * properties, whose timestamp and network fields are refreshed per event. It is then optionally
 * enriched by registered providers before going to MetricsRouter. Custom properties use this
 * object's lock, base properties and the saved queue each use their own.
 */
package tv.belsario.metrics.internal

import android.content.Context
import android.util.Pair

import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

import tv.belsario.config.api.ConfigManager
import tv.belsario.config.environment.Environment
import tv.belsario.config.environment.net.NetworkInfo
import tv.belsario.metrics.IMetrics
import tv.belsario.metrics.MetricsProperties
import tv.belsario.metrics.BelsarioAttributesProvider
import tv.belsario.metrics.internal.ads.AdvertisingIdClientFactory
import tv.belsario.metrics.internal.ads.AdvertisingIdClientInterface
import tv.belsario.metrics.internal.commands.CollectAttributesCommand
import tv.belsario.metrics.internal.config.ProviderAttributesConfig
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

/**
 * Base class containing shared Metrics implementation across SenderSDK
 * and ReceiverSDK.
 */
internal abstract class BaseMetricsImpl(
    context: Context,
) : IMetrics {

    companion object {
        const val LOG_TAG = "BaseMetricsImpl"
        const val CONFIG_METRICS_PROVIDER_ATTRS_REL_PATH = "metricsParams.providerAttributes"
    }

    /**
     * The bypass flag is stored with the queued event so the replay treats providers the way the
     * original call asked.
     */
    private data class SavedEventData(
        val properties: MetricsProperties,
        val bypassAttributeProviders: Boolean
    )

    // Dependencies
    protected var configManager: ConfigManager? = null
    /**
     * Stays null until initPostConfig, and while it is null sendMetrics drops events.
     */
    var metricsRouter: MetricsRouter? = null

    // Providers
    private val attributeProviders = ConcurrentHashMap<BelsarioAttributesProvider, Pattern>()
    /**
     * Holds the default until initPostConfig reads it from config. Its enable flag and timeout
     * control provider collection in log.
     */
    private var providerAttributesConfig = ProviderAttributesConfig.default()

    // Properties
    val baseProperties = JSONObject()
    /**
     * Holds keys already prefixed with CUSTOM_ and uppercased. They are merged into every sent
     * event.
     */
    val customProperties = JSONObject()
    protected val advertisingIdClient: AdvertisingIdClientInterface = AdvertisingIdClientFactory.getAdvertisingIdClient(context, deviceType)
    /**
     * Holds events logged while shouldLog is false, in call order, with their properties not yet
     * merged.
     */
    private val savedMetricsModels = mutableListOf<Pair<String, SavedEventData>>()

    /**
     * Device type string (sender/receiver).
     */
    abstract val deviceType: String

    override fun init(isRemote: Boolean, context: Context) {
        // Empty override
    }

    /**
     * The order of these steps matters. configManager must be set before checkAndLogSavedMetrics
     * so that shouldLog can pass. The router and the default properties must exist before the
     * replay so queued events are routed and carry APP_ID and distinct_id.
     */
    override fun initPostConfig(configManager: ConfigManager) {
        Logger.v(LOG_TAG, "[INIT_POST_CONFIG]")
        this.configManager = configManager
        val providerAttrsConfigJson: JSONObject = configManager.getFeatureJSONObjectConfig(CONFIG_METRICS_PROVIDER_ATTRS_REL_PATH, JSONObject())
        providerAttributesConfig = ProviderAttributesConfig.fromJson(providerAttrsConfigJson)

        metricsRouter = MetricsRouter(configManager)
        populateDefaultProperties(configManager)
        checkAndLogSavedMetrics()
    }

    /**
     * Override this method to provide default metrics properties.
     */
    protected open fun populateDefaultProperties(configManager: ConfigManager) {
        // This runs once per initPostConfig. The values stay in baseProperties and are merged into
        // every later event.
        try {
            baseProperties.put(MetricsProperties.Key.APP_ID.name, configManager.appID)
            baseProperties.put(MetricsProperties.Key.distinct_id.name, configManager.deviceID)
        } catch (jsEx: JSONException) {
            Logger.e(LOG_TAG, "Error populating default metrics properties: ", jsEx)
        }
    }

    override fun log(event: String, attributes: JSONObject, bypassAttributeProviders: Boolean) {
        // Convert to MetricsProperties and use internal method.
        val metricsProperties = MetricsProperties()
        metricsProperties.append(attributes)
        log(event, metricsProperties, bypassAttributeProviders)
    }

    /**
     * Merging happens only when an event is actually sent. A queued event therefore gets the
     * custom, base and dynamic values current at replay time, including a VZB_TIMESTAMP from the
     * replay.
     */
    private fun log(event: String, properties: MetricsProperties, bypassAttributeProviders: Boolean) {
        if (!shouldLog()) {
            Logger.w(LOG_TAG, "Metrics is not setup with config, configManager = $configManager is config active? = ${configManager?.isActiveMode}, saving for later")

            addToSavedMetrics(event, properties, bypassAttributeProviders)
            return
        }

        // Combine properties.
        synchronized(this) { properties.combine(customProperties) }

        // The refresh and the merge run under one lock. This keeps writers using the same lock,
        // such as addDefaultAttributes, from changing baseProperties between the refresh and the
        // copy.
        synchronized(baseProperties) {
            // Refresh dynamic properties.
            populateDynamicProperties()
            // Combine with base properties.
            properties.combine(baseProperties)
        }

        // If provider attributes enabled in config, collect from all
        // providers first, then send. Else, send directly.
        if (!bypassAttributeProviders && providerAttributesConfig.enable) {
            // The event is sent from either callback. A provider failure still delivers the event,
            // just without provider attributes.
            val cmd = CollectAttributesCommand(event, attributeProviders, providerAttributesConfig)
            cmd.setTimeout(providerAttributesConfig.timeout)
            cmd.execute(object : ICommandCallback<JSONObject> {
                override fun onSuccess(result: JSONObject?) {
                    val combinedProperties = properties.also {
                        // A null result counts as an empty object. The merge writes into the same
                        // properties instance that is then sent.
                        it.combine(result ?: JSONObject())
                    }
                    sendMetrics(event, combinedProperties)
                }

                override fun onFailure(error: BelsarioError?) {
                    Logger.e(LOG_TAG, "Failed to collect attributes from providers: ${error?.message}")
                    sendMetrics(event, properties)
                }
            })
        } else {
            sendMetrics(event, properties)
        }
    }

    /**
     * If no router exists yet, the event is discarded here rather than queued.
     */
    private fun sendMetrics(event: String, properties: MetricsProperties) {
        metricsRouter?.send(event, properties)
    }

    /**
     * Pattern.compile throws PatternSyntaxException for an invalid regex before the map is
     * touched. Adding the same provider again replaces its pattern.
     */
    override fun addProvider(provider: BelsarioAttributesProvider, eventRegex: String) {
        val pattern = Pattern.compile(eventRegex)
        attributeProviders[provider] = pattern
    }

    override fun removeProvider(provider: BelsarioAttributesProvider) {
        attributeProviders.remove(provider)
    }

    /**
     * Skips config checks, queueing, merged properties and providers, and sends the attributes
     * straight to the url.
     */
    override fun logToUrlWithoutDependencies(event: String, attributes: JSONObject, url: String) {
        MetricsTransport().encodeAndTransmitData(event, attributes, url, null)
    }

    /**
     * Override this method to populate device type specific dynamic
     * properties.
     */
    protected open fun populateDynamicProperties() {
        // Example: a null ssid becomes an empty string and is stored as UNKNOWN. These keys are
        // rewritten on every sent event, so the same keys set through addDefaultAttributes get
        // overwritten.
        try {
            baseProperties.put(
                MetricsProperties.Key.VZB_TIMESTAMP.name,
                Calendar.getInstance().timeInMillis
            )
            val networkInfo: NetworkInfo = Environment.getNetworkInfo()
            val ssid = networkInfo.ssid ?: ""
            val bssid = networkInfo.bssid ?: ""
            val externalIp = networkInfo.externalIpAddress ?: ""
            val isConnectedToWiFi = networkInfo.isConnectedToLocalNetwork
            baseProperties.put(MetricsProperties.Key.WIFI_CONNECTED.name, isConnectedToWiFi)
            baseProperties.put(MetricsProperties.Key.WIFI_SSID.name, if (ssid.isEmpty()) "UNKNOWN" else ssid)
            baseProperties.put(MetricsProperties.Key.WIFI_BSSID.name, if (bssid.isEmpty()) "UNKNOWN" else bssid)
            baseProperties.put(MetricsProperties.Key.EXTERNAL_IP_ADDRESS.name, if (externalIp.isEmpty()) "UNKNOWN" else externalIp)
        } catch (jsEx: JSONException) {
            Logger.e(LOG_TAG, "Error populating dynamic metrics properties: ", jsEx)
        }
    }

    @Synchronized
    override fun addCustomAttributes(attributes: JSONObject) {
        // Example: the key userId is stored as CUSTOM_USERID. A failing key is logged and skipped,
        // and the remaining keys are still added.
        val keys = attributes.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                val customKey = String.format("CUSTOM_%s", key)
                // Standardize format to uppercase
                customProperties.put(customKey.uppercase(), attributes.opt(key))
            } catch (exception: Exception) {
                Logger.e(LOG_TAG, "Error prefixing custom attribute keys", exception)
            }
        }
    }

    override fun addDefaultAttributes(attributes: JSONObject) {
        // Keys are stored unprefixed, so they can replace APP_ID, distinct_id or any other base
        // key.
        val keys = attributes.keys()
        while (keys.hasNext()) {
            val key: String? = keys.next()
            try {
                synchronized(baseProperties) { baseProperties.put(key, attributes.opt(key)) }
            } catch (exception: Exception) {
                Logger.e(LOG_TAG, "Error prefixing default attribute keys", exception)
            }
        }
    }

    private fun addToSavedMetrics(event: String, properties: MetricsProperties, bypassAttributeProviders: Boolean) {
        synchronized(savedMetricsModels) {
            savedMetricsModels.add(Pair(event, SavedEventData(properties, bypassAttributeProviders)))
        }
    }

    /**
     * An inactive config leaves the queue for a later initPostConfig. Otherwise a snapshot is
     * taken and cleared under the lock, so the loop never iterates the live list while log runs.
     */
    private fun checkAndLogSavedMetrics() {
        if (!shouldLog()) {
            Logger.w(LOG_TAG, "Metrics is not setup with config, configManager = $configManager is config active? = ${configManager?.isActiveMode} ")
            return
        }

        Logger.v(LOG_TAG, "have saved metrics models? = ${savedMetricsModels.isNotEmpty()}")
        if (savedMetricsModels.isNotEmpty()) {
            // Config is active at this point, so each saved event goes through log in the order it
            // was queued. The list is emptied before they are sent.
            val savedEvents = synchronized(savedMetricsModels) {
                savedMetricsModels.toList().also { savedMetricsModels.clear() }
            }
            for (eventModel in savedEvents) {
                Logger.v(LOG_TAG, "logging saved event = ${eventModel.first}")
                val eventVal = eventModel.first
                val properties = eventModel.second.properties
                log(eventVal, properties, eventModel.second.bypassAttributeProviders)
            }
        }
    }

    /**
     * Returns true only once configManager is set and reports active mode.
     */
    private fun shouldLog(): Boolean {
        return configManager != null && configManager!!.isActiveMode
    }
}
