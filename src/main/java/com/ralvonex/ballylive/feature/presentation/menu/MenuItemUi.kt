/*
 * Holds one menu entry's title, icon resources and target MenuScreen; activeIconRes defaults to
 * null.
 */
package com.ralvonex.ballylive.feature.presentation.menu

import com.ralvonex.ballylive.feature.presentation.home.MenuScreen

internal data class MenuItemUi(
    val title: String,
    val iconRes: Int,
    val activeIconRes: Int? = null,
    val screen: MenuScreen
)
