/*
 * Checks with one GET request that a project id exists for the chosen environment, and returns Ok
 * with the project name or ProjectNotFound. validateProject first looks in an in-memory map keyed
 * by projectId|env. On a miss it builds the URL with baseUrl, fetches it through fetchJson, and
 * stores the name on success. A network error, a non-2xx status, a blank body or JSON that fails
 * to parse all make fetchJson return null, which becomes ProjectNotFound. Failures are not cached,
 * so a later call tries the request again.
 */
package com.ralvonex.ballylive.feature.ixlelor

import android.util.Log

import com.ralvonex.ballylive.feature.domain.model.IxleLorConfig

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Sniff test for an IxleLor config.
 *
 * Runs in one HTTP call:
 * - `GET /api/v1/projects/live/:projectId?env=...` — to confirm the project id
 *   exists for the chosen environment.
 */
class IxleLorConfigValidator {

    sealed class Result {
        data class Ok(val projectName: String) : Result()
        data class ProjectNotFound(val projectId: String) : Result()
    }

    /**
     * The callTimeout of 4 seconds limits the whole call, while connecting and reading are each
     * limited to 3 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .callTimeout(4, TimeUnit.SECONDS)
        .build()

    /** Successful validations, keyed by `projectId|env`. Kept in memory only. */
    private val validated = ConcurrentHashMap<String, String>()

    suspend fun validateProject(config: IxleLorConfig): Result = withContext(Dispatchers.IO) {
        val cacheKey = "${config.projectId}|${config.env}"
        // A cache hit skips the network. For example, a second call with projectId "a" and env
        // "prod" returns the name stored by the first call.
        validated[cacheKey]?.let { cached ->
            Log.d(TAG, "🔎 project validation cache hit ($cacheKey)")
            return@withContext Result.Ok(cached)
        }

        val base = baseUrl(config)
        val projectUrl = "$base/projects/live/${config.projectId}?env=${config.env}"

        Log.d(TAG, "🔎 validating project…")
        Log.d(TAG, "🔎   GET $projectUrl")

        val projectJson = fetchJson(projectUrl) ?: return@withContext Result.ProjectNotFound(config.projectId)

        // If the response has no "name" field, the placeholder "<unknown>" is cached and returned
        // as the name.
        val name = projectJson.optString("name", "<unknown>")
        Log.d(TAG, "🔎   project ok: name=\"$name\" id=${projectJson.optString("id")}")

        validated[cacheKey] = name
        Result.Ok(name)
    }

    private fun fetchJson(url: String): JSONObject? = runCatching {
        val req = Request.Builder().url(url).get().build()
        client.newCall(req).execute().use { response ->
            val body = response.body?.string()
            Log.d(
                TAG,
                "🔎   ← ${response.code} ${response.message} " +
                    "${body?.length ?: 0}B " +
                    "from ${response.request.url.encodedPath}",
            )
            // A non-2xx status or an empty body gives null without throwing.
            if (!response.isSuccessful || body.isNullOrBlank()) return@use null
            // Malformed JSON throws here, and runCatching turns that into null.
            JSONObject(body)
        }
    }.onFailure { t ->
        Log.w(TAG, "🔎   ← network error for $url: ${t.message}")
    }.getOrNull()

    private fun baseUrl(config: IxleLorConfig): String {
        // Only env "prod", in any letter case, selects the production host. Every other env value,
        // including a blank one, selects the staging host.
        val host = if (config.env.equals("prod", ignoreCase = true)) {
            "${config.accountId}-cdn.cloud.ixlelor.tv"
        } else {
            "${config.accountId}-staging-cdn.cloud.ixlelor.tv"
        }
        // The system property "ixlelor.hostPrefix" replaces "https://" (tests: the stand-in).
        return System.getProperty("ixlelor.hostPrefix", "https://") + "$host/api/v1"
    }

    companion object {
        private const val TAG = "IxleLorValidator"
    }
}
