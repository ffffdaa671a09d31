/*
 * Holds a CatalogApi instance but declares no members of its own.
 */
package app.chat

import app.catalog.CatalogApi

class ChannelApi(private val api: CatalogApi)
