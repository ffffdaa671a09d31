package com.valsafen.android.internal.view

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.internal.network.HttpNetwork

import java.io.ByteArrayInputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An image loader to load images into an [ImageView].
 */
internal class ImageLoader(private val network: HttpNetwork) {

    /**
     * SupervisorJob keeps one failed load from cancelling the scope. The handler receives failures
     * that are not caught in launched jobs.
     */
    private val exceptionHandler = ImageLoaderExceptionHandler()
    private val superVisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + superVisorJob + exceptionHandler)
    private var activeJob: Job? = null

    /**
     * Load image asynchronously from a URL.
     *
     * @param url The URL to the image.
     */
    suspend fun load(url: String): Drawable = withContext(Dispatchers.IO) {
        // 3. make the network call from the IO dispatcher thread
        val request = network.createInterceptableRequest(
            method = "GET",
            url = URL(url),
            headers = mutableMapOf<String, String>(),
            mediaType = RequestMediaType.IMAGE
        )
        val response = request.open()
        val data = response.getBody()
        BitmapDrawable(null, ByteArrayInputStream(data))
    }

    /**
     * Load image asynchronously from a URL into an [ImageView].
     *
     * @param url The URL to the image.
     * @param view The [ImageView] to display the image in.
     */
    fun loadIntoImageView(url: String, view: ImageView) {
        // Only one load runs at a time, so an older, slower response cannot replace a newer image.
        activeJob?.cancel()

        // Cancelling does not interrupt the blocking network read, so ensureActive drops a result
        // that arrives after cancellation.
        val job = scope.launch {
            // 1. load the image, the network call itself runs on the IO dispatcher
            val result = load(url)

            // 4. see if the coroutine is still active, avoid race condition
            ensureActive()

            // 5. return on main thread
            view.setImageDrawable(result)
        }

        activeJob = job

        // A later loadIntoImageView may already have replaced activeJob, so it is cleared only if
        // it still holds this job.
        job.invokeOnCompletion { e ->
            if (activeJob == job)
                activeJob = null
        }
    }

    /**
     * The scope stays usable after this; only the current load stops.
     */
    fun cancel() {
        activeJob?.cancel()
    }

    fun destroy() {
        cancel()
        // Once the scope is cancelled, later launches never run their block, so the loader cannot
        // be reused.
        scope.cancel()
    }
}
