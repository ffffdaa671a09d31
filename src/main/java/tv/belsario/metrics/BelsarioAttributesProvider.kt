package tv.belsario.metrics

import org.json.JSONObject

import tv.belsario.utils.ICommandCallback

/**
 * Supplies extra attributes for the metrics events whose name matches the pattern it was added
 * with (IMetrics.addProvider). It answers through the callback, once per request.
 */
interface BelsarioAttributesProvider {
    fun fetchAttributes(callback: ICommandCallback<JSONObject>)
}
