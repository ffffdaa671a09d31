package com.valsafen.android.internal.player.media3

import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import com.valsafen.android.internal.network.HttpNetwork

/**
 * Creates the HTTP data sources through which manifests and media are loaded, with the network's
 * timeouts. Default request properties apply to every source created by this factory, including
 * those created before they were set.
 */
class HttpDataSourceFactory(network: HttpNetwork) : HttpDataSource.Factory {
    private val delegate = DefaultHttpDataSource.Factory()
        .setConnectTimeoutMs(network.connectTimeoutMs)
        .setReadTimeoutMs(network.readTimeoutMs)
        .setAllowCrossProtocolRedirects(true)

    override fun createDataSource(): HttpDataSource {
        return delegate.createDataSource()
    }

    override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSourceFactory {
        delegate.setDefaultRequestProperties(defaultRequestProperties)
        return this
    }
}
