/*
 * Wraps one IMetrics delegate and forwards every metrics call to it. init picks SenderMetricsImpl
 * or ReceiverMetricsImpl once. Callers must call init first and then initPostConfig. Until init
 * has run, each other method logs a warning and returns without forwarding.
 */
package tv.belsario.metrics

import android.content.Context

import org.json.JSONObject

import tv.belsario.config.api.ConfigManager
import tv.belsario.metrics.internal.ReceiverMetricsImpl
import tv.belsario.metrics.internal.SenderMetricsImpl
import tv.belsario.utils.Logger

class BelsarioMetrics : IMetrics {

	companion object {
		private const val LOG_TAG = "BelsarioMetrics"
	}

	/**
	 * This lateinit property is set only by the first init call, and the isInitialized checks
	 * below guard every read of it.
	 */
	lateinit var metricsImpl: IMetrics
	var isInitialized = false

	/**
	 * Only the first call takes effect. isRemote true builds a SenderMetricsImpl and false builds
	 * a ReceiverMetricsImpl, while later calls are logged and ignored even if their arguments
	 * differ. The delegate's own init is not invoked; it gets the context through its constructor.
	 */
	override fun init(isRemote: Boolean, context: Context) {
		if (!isInitialized) {
			isInitialized = true
			Logger.i(LOG_TAG, "[INIT]")
			metricsImpl = if (isRemote) {
				SenderMetricsImpl(context)
			} else {
				ReceiverMetricsImpl(context)
			}
		} else {
			Logger.v(LOG_TAG, "[DUPLICATE_INIT] Metrics is already initialized")
		}
	}

	/**
	 * Handing the config to the delegate is what lets its queued events start sending. A call made
	 * before init drops the config, so initPostConfig would have to be called again after init.
	 */
	override fun initPostConfig(configManager: ConfigManager) {
		Logger.i(LOG_TAG, "[INIT_POST_CONFIG] isInitialized = $isInitialized")
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling initPostConfig(configManager: ConfigManager)")
			return
		}
		metricsImpl.initPostConfig(configManager)
	}

	/**
	 * The event is forwarded unchanged, and bypassAttributeProviders lets the delegate skip
	 * provider attribute collection for this one event.
	 */
	override fun log(event: String, attributes: JSONObject, bypassAttributeProviders: Boolean) {
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling log()")
			return
		}
		metricsImpl.log(event, attributes, bypassAttributeProviders)
	}

    override fun logToUrlWithoutDependencies(event: String, attributes: JSONObject, url: String) {
        if (!isInitialized) {
            Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling logToUrlWithoutDependencies(event: String, attributes: JSONObject, url: String)")
            return
        }
        metricsImpl.logToUrlWithoutDependencies(event, attributes, url)
    }

	override fun addCustomAttributes(attributes: JSONObject) {
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling addCustomAttributes(attributes: JSONObject)")
			return
		}
		metricsImpl.addCustomAttributes(attributes)
	}

	override fun addDefaultAttributes(attributes: JSONObject) {
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling addDefaultAttributes(attributes: JSONObject)")
			return
		}
		metricsImpl.addDefaultAttributes(attributes)
	}

	override fun addProvider(provider: BelsarioAttributesProvider, eventRegex: String) {
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling registerAttributeProvider()")
			return
		}
		metricsImpl.addProvider(provider, eventRegex)
	}

	override fun removeProvider(provider: BelsarioAttributesProvider) {
		if (!isInitialized) {
			Logger.w(LOG_TAG, "[NOT_INITIALIZED] Call init(isRemote: Boolean, context: Context) before calling deregisterAttributeProvider()")
			return
		}
		metricsImpl.removeProvider(provider)
	}
}
