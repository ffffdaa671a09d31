/*
 * Signals a configuration problem as an IllegalStateException that carries only a message.
 */
package com.ralvonex.ballylive.feature.data.repository

class PubNubConfigurationException(message: String) : IllegalStateException(message)
