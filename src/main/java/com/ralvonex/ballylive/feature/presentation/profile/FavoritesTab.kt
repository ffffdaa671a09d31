/*
 * Defines two favorites tabs, Teams then Prospects, in that order.
 */
package com.ralvonex.ballylive.feature.presentation.profile

enum class FavoritesTab { Teams, Prospects }
